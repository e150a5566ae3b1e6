/*
 * Receives the parsed JSON body of an HTTP request.
 */
package com.melvitix.mc.im.callback;

import com.alibaba.fastjson.JSONObject;

//数据获取回调
public interface HttpDataCallBack {
	void onDataCallBack(JSONObject data);
}
