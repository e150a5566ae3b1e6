/*
 * Replacement server for tests and local runs (not part of the app): reply shapes of the VP+
 * stand-in server, as BaseActivity.handleResponse reads them.
 */
package com.melvitix.stubs.vp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

/** Object replies carry errcode "0" (or errcode/errmsg); arrays and quoted values go out as they are. */
final class VpReplies {
    private VpReplies() {
    }

    static String ok(JSONObject o) {
        o.put("errcode", "0");
        o.put("errmsg", "");
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    static String ok() {
        return ok(new JSONObject());
    }

    static String err(String msg) {
        JSONObject o = new JSONObject();
        o.put("errcode", "1");
        o.put("errmsg", msg);
        return o.toJSONString();
    }

    /** A JSON array or any other value, written as JSON (a String becomes a quoted string). */
    static String json(Object value) {
        return JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
    }
}
