/*
 * Reports progress, success or an error text for a file transfer.
 */
package com.melvitix.mc.im.callback;

//下载或上传回调
public interface HttpFileCallback {
	void onError(String error);
	void onProgress(int progress);
	void onSuccess(String successInfo);
}
