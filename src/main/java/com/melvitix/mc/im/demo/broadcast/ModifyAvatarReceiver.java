/*
 * Takes the image path from a broadcast, compresses the image and saves the compressed copy
 * locally, then uploads that copy to the server. When the upload returns "0000", the new avatar
 * file name is written to the session user, the cached contact for that user and local user info.
 * Other outcomes only show a toast or write a log line. The context from the last onReceive is
 * kept in a field so the upload callbacks can show toasts with it.
 */
package com.melvitix.mc.im.demo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.avatar.BitmapCache;
import com.melvitix.mc.im.callback.HttpUploadFileCallback;
import com.melvitix.mc.im.local.LocalUserInfo;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.manager.UserManager;
import com.melvitix.mc.im.transport.HttpFileManager;
import com.melvitix.mc.im.util.FileUtils;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.im.util.MediaUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 头像修改广播接收类
 */
public class ModifyAvatarReceiver extends BroadcastReceiver {
    private static final String TAG = LogUtils.makeLogTag(ModifyAvatarReceiver.class);
	private BitmapCache bitmapCache;
	/**
	 * Set on each onReceive; the upload callbacks use whatever context the most recent broadcast
	 * supplied.
	 */
	Context context;
	
	/**
	 * 头像文件上传服务器服务
	 * @param imagePath 头像本地文件路径
	 */
	private void uploadAvatarInServer(String imagePath) {
		// A null path or a file that does not exist ends the method silently, with no log and no
		// toast.
		if (imagePath != null) {
			String url = null;
            String fileName = null;
			byte[] bytes = null;
			// 采用map传参
			Map<String, String> params = new HashMap<String, String>();
			// 获取图片路径
            File file = new File(imagePath);
            if (file.exists()) {
                // The name is the text after the last slash: "/sdcard/pic/a.jpg" gives "a.jpg",
                // and a path with no slash gives lastIndexOf -1, +1 = 0, so the whole path.
                fileName = imagePath.substring(imagePath
                        .lastIndexOf("/") + 1);
                // 实现图片分级压缩
                bytes = MediaUtils.compressAvatar(imagePath);
                // The returned value is the saved local copy; null or empty means the save failed,
                // and the upload is then skipped with only a log line.
                url = FileUtils.getInstance().saveCompressAvatar(fileName, bytes);
                	
                if (url != null && !"".equals(url)) {
					Log.i(TAG, ">>>>>> 头像保存本地成功");
					// The compressed local copy, not the original image, is what gets sent as
					// "file".
					params.put("file", url);
					params.put("FileName", fileName);
					params.put("UserName",
							SessionManager.getInstance().getUserName());
					params.put("AppId", "IM");

					HttpFileManager httpFileManager = new HttpFileManager(context,
							MCConfig.getInstance().getUrl(70), params);

					// Copied to a final local so the anonymous callback can read it.
					final String tmpfileName = fileName;
					// 上传头像
					httpFileManager.uploadFile(new HttpUploadFileCallback() {

						@Override
						public void onSuccess(JSONObject result) {
							try {
								String ReturnCode = result.getString("ReturnCode");
								if ("0000".equals(ReturnCode)) {
									Log.i(TAG, ">>>>>> 头像上传服务器成功");
									// 设置当前持有人头像
									SessionManager.getInstance().getCurrentUser().setAvatar(tmpfileName);
									if (UserManager.getInstance().getUser(
											SessionManager.getInstance().getUserName()) != null) {
										UserManager.getInstance()
												.getUser(SessionManager.getInstance().getUserName()).setAvatar(tmpfileName);
									}
									LocalUserInfo.getInstance(context).setUserInfo(
											"avatar",
											tmpfileName);
									} else if ("9994".equals(ReturnCode)) {
										Toast.makeText(context, "文件格式错误,头像上传失败",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "头像上传失败",
											Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								Toast.makeText(context, "数据解析错误...",
									Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}

						@Override
						public void onError(String error) {
							Toast.makeText(context, "头像上传失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					Log.i(TAG, ">>>>>> 头像保存本地失败");
				}
            }
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String imagePath = intent.getStringExtra("uri");
		Log.i(TAG, ">>>>>>" + imagePath);
		// Kept before the upload starts because the callbacks toast through this field rather than
		// through the onReceive argument.
		this.context = context;
		bitmapCache = new BitmapCache();
		// 头像文件上传服务器服务
		uploadAvatarInServer(imagePath);
	}

}
