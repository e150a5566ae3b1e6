/*
 * Downloads the attachment of a received file-type message. It picks the remote source (thumbnail
 * URLs for images and videos) and builds a local target path per message type. It adds
 * share-secret and thumbnail request headers and passes everything to
 * HttpFileManager.downloadFile. The callback records FAIL or SUCCESS through updateMsgState and
 * forwards progress and results to the body's downloadCallback. For voice, video and file messages
 * it also re-saves the encoded body on success.
 */
package com.melvitix.mc.im.thread;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.HttpFileCallback;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.message.FileMessageBody;
import com.melvitix.mc.im.message.ImageMessageBody;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.MessageEncoder;
import com.melvitix.mc.im.message.VideoMessageBody;
import com.melvitix.mc.im.transport.HttpFileManager;
import com.melvitix.mc.im.util.FileUtils;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;

import java.io.File;
import java.util.HashMap;

public class ReceiveFileMessageThread implements Runnable {

	private MCMessage msg;
	/**
	 * Cast in the constructor, so the message body must be a FileMessageBody; run further casts it
	 * to ImageMessageBody or VideoMessageBody by message type.
	 */
	private FileMessageBody msgbody;
	private static final String TAG = LogUtils
			.makeLogTag(ReceiveFileMessageThread.class);
	private boolean encrypted = false;

	public ReceiveFileMessageThread(MCMessage msg) {
		this.msg = msg;
		msgbody = (FileMessageBody) msg.getBody();
	}

	public ReceiveFileMessageThread(MCMessage msg, boolean encrypted) {
		this.msg = msg;
		msgbody = (FileMessageBody) msg.getBody();
		this.encrypted = encrypted;
	}

	@Override
	public void run() {
		try {
			// INPROGRESS is set only in memory; the database row first changes when the download
			// fails or succeeds.
			msg.setStatus(MsgStatus.INPROGRESS);
			String localUrl = msgbody.getLocalUrl();
			String remoteUrl = msgbody.getRemoteUrl();
			String fileName = msgbody.getFileName();
			if (fileName != null) {
				// Only the last path segment is kept, e.g. "dir/a.jpg" becomes "a.jpg", so it can
				// be appended to the local directories below.
				fileName = new File(fileName).getName();
			}

			if (msg.getType() == MsgType.IMAGE) {
				// Images fall back to the original remote URL when the thumbnail URL is empty;
				// videos always use the thumbnail URL.
				if (!TextUtils.isEmpty(((ImageMessageBody) msgbody)
						.getThumbnailUrl())) {
					remoteUrl = ((ImageMessageBody) msgbody)
							.getThumbnailUrl();
				}
			} else if (msg.getType() == MsgType.VIDEO) {
				remoteUrl = ((VideoMessageBody) msgbody)
						.getThumbnailUrl();
			}

			// 如果是接受到图片，需要将同步图片的内容转换为图片本地uri
			if (msg.getType() == MsgType.IMAGE) {
				// For "a.jpg" the target becomes imagePath + "/tha.jpg"; for images this path is
				// not written back to the body.
				localUrl = FileUtils.getInstance().getImagePath() + "/th"
						+ fileName;
			} else if (msg.getType() == MsgType.VIDEO) { // 视频
				// For video, only the thumbnail is downloaded to this path; the body's local URL
				// is set to videoPath/<name>.mp4 for the full video.
				localUrl = FileUtils.getInstance().getImagePath() + "/th"
						+ fileName;
				((VideoMessageBody) msgbody).setLocalThumb(localUrl);
				msgbody.setLocalUrl(FileUtils.getInstance().getVideoPath() + "/"
							+ fileName + ".mp4");
			} else if (msg.getType() == MsgType.VOICE) { // 语音
				localUrl = FileUtils.getInstance().getVoicePath() + "/th"+ fileName;
				msgbody.setLocalUrl(localUrl);

			} else if (msg.getType() == MsgType.FILE) { // 接收到文件
				localUrl = FileUtils.getInstance().getFilePath() + "/th"+ fileName;
				msgbody.setLocalUrl(localUrl);
			} else if (msg.getType() == MsgType.GRAPHIS) { // 接收到动态表情
				// GRAPHIS keeps the body's existing local URL as the download target and only
				// writes back the stripped file name.
				msgbody.setFileName(fileName);
			}
			// A missing name fails before any network call, and the FAIL status is persisted and
			// reported with code -1.
			if (TextUtils.isEmpty(fileName) || fileName.equals("th")) {
				msg.setStatus(MsgStatus.FAIL);
				updateMsgState();
				if (msgbody.downloadCallback != null) {
					msgbody.downloadCallback.onError(-1,"file name is null or empty");
				}
				return;
			}
			HttpFileManager download = new HttpFileManager(
					MC_IM.getInstance().getContext(), null);
			Log.d(TAG, "localUrl:"+msgbody.getLocalUrl()+" remoteurl:"+remoteUrl + " localThumbUrl:"+localUrl);
			// A final copy for the anonymous callback: the path that was actually downloaded to,
			// used to delete a partial file on error and to log its size on success.
			final String localThumbnailFilePath = localUrl;
			HashMap<String, String> addHeaderMap = new HashMap<>();

			if (msg.getType() == MsgType.IMAGE){
				// An image uses its thumbnail secret, falling back to the body secret; video uses
				// only its thumbnail secret; voice uses the body secret; file and GRAPHIS send no
				// secret.
				String secret = ((ImageMessageBody) msgbody).getThumbnailSecret() ;
				if( secret == null || secret.equals("") )
					secret = msgbody.getSecret() ;
				if( secret != null && !secret.equals("") )
				   addHeaderMap.put("share-secret", secret);
			}else if (msg.getType() == MsgType.VIDEO) {
				String secret = ((VideoMessageBody) msgbody).getThumbnailSecret() ;
				if( secret != null && !secret.equals("") )
				   addHeaderMap.put("share-secret", secret);
			}else if (msg.getType() == MsgType.VOICE && msgbody.getSecret() != null){
               addHeaderMap.put("share-secret", msgbody.getSecret());
        	}

			if (msg.getType() == MsgType.IMAGE || msg.getType() == MsgType.VIDEO){
				addHeaderMap.put("thumbnail", "true");
			}
			
			download.downloadFile(remoteUrl, localUrl,addHeaderMap,
					new HttpFileCallback() {
						@Override
						public void onError(String error) {
							msg.setStatus(MsgStatus.FAIL);
							Log.e("receiver", "download file localThumbnailFilePath:"+localThumbnailFilePath+",error:"+error);
							
							// A leftover partial file is removed only if it is a regular file; a
							// failed delete is logged and does not stop the state update.
							if( localThumbnailFilePath != null && new File(localThumbnailFilePath).exists() ){
								File file = new File(localThumbnailFilePath);
								try {
									if (file.isFile()) {
										file.delete();
									}
								} catch (Exception e) {
									Log.d("receiver", "temp file del fail."+localThumbnailFilePath);
								}
							}
							updateMsgState();
							if (msgbody.downloadCallback != null) {
								msgbody.downloadCallback.onError(-1, error);
							}
						}
						@Override
						public void onProgress(int progress) {
							if (msgbody.downloadCallback != null) {
								msgbody.downloadCallback.onProgress(progress, null);
							}
						}
						@Override
						public void onSuccess(String result) {
							File file = new File(localThumbnailFilePath);
							Log.d("receiver", "file downloaded:"+localThumbnailFilePath+" size:"+file.length());
							// downloaded is set before the SUCCESS status is persisted and before
							// listeners are told.
							msgbody.downloaded =true;
							msg.setStatus(MsgStatus.SUCCESS);
							updateMsgState();
							if (msgbody.downloadCallback != null) {
								// Progress 100 is reported before onSuccess, so progress listeners
								// always reach completion first.
								msgbody.downloadCallback.onProgress(100, null);
								msgbody.downloadCallback.onSuccess();
							}
							// Voice, video and file re-save the whole encoded body, which persists
							// the local URL set above.
							if (msg.getType() == MsgType.VOICE
									|| msg.getType() == MsgType.VIDEO
									|| msg.getType() == MsgType.FILE) {
								updateMsgBody(msg);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the whole message JSON into the msgbody column; the row is chosen by the thread's own
	 * msg id, not the parameter's.
	 */
	protected void updateMsgBody(MCMessage message) {
		ContentValues values = new ContentValues();
		values.put("msgbody", MessageEncoder.msg2Json(message));
		DBManager.getInstance().updateChat(msg.getMsgId(), values);
	}

	/**
	 * Persists only the status ordinal and leaves the other columns untouched.
	 */
	protected void updateMsgState() {
		ContentValues values = new ContentValues();
		values.put("status", msg.getStatus().ordinal());
		DBManager.getInstance().updateChat(msg.getMsgId(), values);
	}
}
