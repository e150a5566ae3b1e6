/*
 * Sends one JSONObject as an OkHttp request body typed as UTF-8 JSON. build() hands the builder's
 * own object to the body, and contentLength and writeTo serialize it afresh on each call, so a
 * later put on either one changes what is measured and sent.
 */
package com.melvitix.android.net;

import android.text.TextUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json请求body。
 */
public final class JsonRequestBody extends RequestBody {

    private static final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    public final JSONObject json;

    private JsonRequestBody(JSONObject json) {
        this.json = json;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    /**
     * When measuring, the JSON goes into a scratch buffer only to count its UTF-8 bytes, so sink
     * is ignored and may be null; otherwise it is written into the sink's buffer and 0 is
     * returned. For {"a":1} the count is 7.
     */
    private long writeJson(BufferedSink sink, boolean contentLength) {
        Buffer buffer;
        if (contentLength) {
            buffer = new Buffer();
        } else {
            buffer = sink.buffer();
        }
        buffer.writeUtf8(json.toString());

        final long length;
        if (contentLength) {
            length = buffer.size();
            buffer.clear();
        } else {
            length = 0;
        }

        return length;
    }

    @Override
    public long contentLength() {
        return writeJson(null, true);
    }

    @Override
    public void writeTo(BufferedSink sink) {
        writeJson(sink, false);
    }

    public static final class Builder {

        private JSONObject json;

        public Builder() {
            json = new JSONObject();
        }

        /**
         * Null, empty or unparsable text yields an empty object rather than an exception.
         */
        public Builder(String data) {
            try {
                if (TextUtils.isEmpty(data)) {
                    json = new JSONObject();
                } else {
                    json = new JSONObject(data);
                }
            } catch (JSONException e) {
                json = new JSONObject();
            }
        }

        public Builder put(String key, Object value) {
            try {
                // wrap turns maps, collections and arrays into nested JSON; a pair that JSONObject
                // rejects is dropped silently.
                json.put(key, JSONObject.wrap(value));
            } catch (JSONException exception) {
            }

            return this;
        }

        public Builder putAll(Map<String, Object> map) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                if (key == null) {
                    throw new NullPointerException("key == null");
                }
                put(key, entry.getValue());
            }
            return this;
        }

        public JsonRequestBody build() {
            return new JsonRequestBody(json);
        }
    }

    public JsonRequestBody put(String key, Object value) {
        try {
            // Stored without wrap, unlike Builder.put; a rejected pair is only logged.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
