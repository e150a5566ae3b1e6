/*
 * Reports a file upload's JSON result or its error text.
 */
package com.melvitix.mc.im.callback;

import com.alibaba.fastjson.JSONObject;

//上传文件回调
public interface HttpUploadFileCallback {
	void onError(String error);
	void onSuccess(JSONObject successInfo);
}
