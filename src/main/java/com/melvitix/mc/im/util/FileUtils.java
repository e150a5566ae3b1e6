/*
 * Builds and creates a per-user folder tree for voice, image, chat history, video, file and avatar
 * data, then writes images into it and opens files with other apps. Callers get the single
 * instance from getInstance and must call initDirs before any instance method, because initDirs
 * sets the shared static pathPrefix and fills every per-user path field that the getters and save
 * methods read. Each folder is placed under the external storage directory while it exists;
 * otherwise it goes under the app's internal files directory. Write failures are logged, and the
 * methods report them only through their return values.
 */
package com.melvitix.mc.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件处理类 负责管理语音、图片、聊天记录、视频、文件及头像的本地存储路径
 */
public class FileUtils {
	private static final String TAG = LogUtils.makeLogTag(FileUtils.class);
	// 路径
	public static String pathPrefix;// 路径前缀
	/**
	 * Holds only the internal files-directory fallback; the external directory is never stored
	 * here.
	 */
	private static File storageDir = null;
	private File localAvatarPath;// 保存本地头像路径
	private File voicePath = null;
	/**
	 * Directory segments with leading and trailing slashes, the same segments the voice, chat,
	 * image, video and file generators append as literals.
	 */
	public static final String voicePathName = "/voice/";
	public static final String historyPathName = "/chat/";
	public static final String imagePathName = "/image/";
	public static final String meetingPathName = "/meeting/";
	public static final String videoPathName = "/video/";
	public static final String filePathName = "/file/";
	public static final String netdiskDownloadPathName = "/netdisk/";
	private File imagePath = null;// 保存缩略图路径
	private File historyPath = null;// 保存聊天记录数据库路径
	private File videoPath = null;// 收发视频路径
	private File filePath = null;// 收发文件路径

	private static FileUtils instance = null;

	/**
	 * 单例模式
	 */
	public static FileUtils getInstance() {
		// The first call creates the instance with every path field null; they stay null until
		// initDirs runs.
		if (null == instance) {
			instance = new FileUtils();
		}
		return instance;
	}

	/**
	 * 生成语音保存路径
	 * 
	 * @return File对象
	 */
	private static File generateVoicePath(String corpName, String userName, Context context) {
		String voice = null;
		if (corpName == null) {
			// With a null corpName and user "alice" this gives
			// "/Android/data/<package>/alice/voice/"; with corpName "acme" it gives
			// ".../acme/alice/voice/". The avatar, image, chat, video and file generators below
			// follow the same pattern.
			voice = pathPrefix + userName + "/voice/";
		} else {
			voice = pathPrefix + corpName + "/" + userName + "/voice/";
		}
		return new File(getStorageDir(context), voice);
	}

	/**
	 * 生成本地头像保存路径
	 * 
	 * @return File对象
	 */
	private static File generateAvatarPath(String corpName, String userName, Context context) {

		String avatar = null;

		if (corpName == null) {
			avatar = pathPrefix + userName + "/avatar/";
		} else {
			avatar = pathPrefix + corpName + "/" + userName + "/avatar/";
		}

		return new File(getStorageDir(context), avatar);
	}

	/**
	 * 生成图片保存路径
	 * 
	 * @return File对象
	 */
	private static File generateImagePath(String corpName, String userName, Context context) {
		String image = null;
		if (corpName == null) {
			image = pathPrefix + userName + "/image/";
		} else {
			image = pathPrefix + corpName + "/" + userName + "/image/";
		}
		return new File(getStorageDir(context), image);
	}

	/**
	 * 生成聊天记录保存 的路径
	 * 
	 * @return File对象
	 */
	private static File generateHistoryPath(String corpName, String userName, Context context) {
		String image = null;
		if (corpName == null) {
			image = pathPrefix + userName + "/chat/";
		} else {
			image = pathPrefix + corpName + "/" + userName + "/chat/";
		}
		return new File(getStorageDir(context), image);
	}

	/**
	 * 生成收发视频保存路径
	 * 
	 * @return File对象
	 */
	private static File generateVideoPath(String corpName, String userName, Context context) {
		String video = null;
		if (corpName == null) {
			video = pathPrefix + userName + "/video/";
		} else {
			video = pathPrefix + corpName + "/" + userName + "/video/";
		}
		return new File(getStorageDir(context), video);
	}

	/**
	 * 生成聊天记录数据库路径
	 * 
	 * @return File对象
	 */
	private static File generateMessagePath(String corpName, String userName, Context context) {
		// The database sits one level below the chat folder, for example
		// ".../alice/chat/alice/Msg.db".
		return new File(FileUtils.generateHistoryPath(corpName, userName, context),
				userName + File.separator + "Msg.db");
	}

	/**
	 * 收发文件保存路径
	 * 
	 * @return File对象
	 */
	private static File generateFiePath(String corpName, String userName, Context context) {
		String files = null;
		if (corpName == null) {
			files = pathPrefix + userName + "/file/";
		} else {
			files = pathPrefix + corpName + "/" + userName + "/file/";
		}
		return new File(getStorageDir(context), files);
	}

	/**
	 * 判断当前外部存储设备是否可用 不可用返回false 可用返回true
	 */
	public static boolean isExStorageWritable() {
		String state = Environment.getExternalStorageState();
		// Only a read-write mount counts; a read-only mount reports a different state and yields
		// false.
		return Environment.MEDIA_MOUNTED.equals(state);

	}

	/**
	 * 获取保存数据文件夹的对象
	 * 
	 * @return File对象
	 */
	private static File getStorageDir(Context context) {
		File state = null;
		// While the external directory exists it is returned without being cached, so every call
		// checks it again. Once it is missing, the internal files directory is cached and returned
		// from then on, even if external storage later reappears.
		if (storageDir == null) {
			state = Environment.getExternalStorageDirectory();
			if (state.exists()) {
				return state;
			}
			storageDir = context.getFilesDir();
		}
		
		return storageDir;
	}

	/**
	 * 获得语音存储路径
	 * 
	 */
	public File getVoicePath() {

		return voicePath;
	}

	/**
	 * 获得本地头像存储路径
	 */
	public String getAvatarPath() {

		// A trailing slash is added so callers can append a file name directly; this needs
		// initDirs to have set localAvatarPath first.
		return localAvatarPath.getAbsolutePath() + "/";
	}

	/**
	 * 获得图片缩略图存储路径
	 */
	public File getImagePath() {

		return imagePath;
	}

	/**
	 * 获取保存信息文件夹的对象
	 * 
	 * @return File对象
	 */
	public File getHistoryPath() {

		return historyPath;
	}

	/**
	 * 获取保存视频文件对象
	 * 
	 * @return File对象
	 */
	public File getVideoPath() {
		return videoPath;
	}


	public File getFilePath() {
		return filePath;
	}

	/**
	 * 初始化文件路径
	 */
	public void initDirs(String corpName, String userName, Context context) {
		// The prefix must be set before any generate call, because each generator concatenates it
		// into the path.
		pathPrefix = "/Android/data/" + context.getPackageName() + "/";
		voicePath = generateVoicePath(corpName, userName, context);
		// Each folder is created only when missing, and a failed mkdirs goes unreported. Calling
		// initDirs again with another user repoints every path field to that user's folders.
		if (!voicePath.exists()) {
			voicePath.mkdirs();
		}
		imagePath = generateImagePath(corpName, userName, context);
		if (!imagePath.exists()) {
			imagePath.mkdirs();
		}
		historyPath = generateHistoryPath(corpName, userName, context);
		if (!historyPath.exists()) {
			historyPath.mkdirs();
		}
		videoPath = generateVideoPath(corpName, userName, context);
		if (!videoPath.exists()) {
			videoPath.mkdirs();
		}
		filePath = generateFiePath(corpName, userName, context);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		localAvatarPath = generateAvatarPath(corpName, userName, context);
		if (!localAvatarPath.exists()) {
			localAvatarPath.mkdirs();
		}
	}

	/**
	 * 判断头像是否存在
	 */
	public boolean isBitmapExists(String fileName) {
		// Checks only the avatar folder, so it needs initDirs to have run.
		File file = new File(localAvatarPath, fileName);
		return file.exists();
	}

	/**
	 * 保存头像图片
	 */
	public void saveBitmap(String fileName, Bitmap bmp) {
		// A missing or read-only external mount ends the save with only a log entry, and the
		// caller receives no result.
		if (!FileUtils.isExStorageWritable()) {
			Log.i(TAG, "SD卡不可用，保存失败");
			return;
		}
		if (null != bmp) {
			try {
				File picturePath = new File(localAvatarPath.getAbsolutePath(), fileName);
				// Written beside and renamed when complete: another loader that finds the file
				// decodes a whole image, never one still being written.
				File partPath = new File(localAvatarPath.getAbsolutePath(), fileName + ".part");
				FileOutputStream out = new FileOutputStream(partPath);
				try {
					// The check matches "png" or "PNG" anywhere in the name: "a.png" is saved as
					// PNG, and so is "png_1.jpg", while "a.Png" falls through to JPEG.
					if (fileName.indexOf("png") != -1 || fileName.indexOf("PNG") != -1) {
						bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					} else {
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
					}
					out.flush();
				} finally {
					out.close();
				}
				partPath.renameTo(picturePath);
			} catch (FileNotFoundException e) {
				Log.i(TAG, e.getMessage());
			} catch (IOException e) {
				Log.i(TAG, e.getMessage());
			}
		}
	}

	/**
	 * 保存压缩后普通图片
	 * 
	 * @return 成功返回保存路径，失败返回错误信息
	 */
	public String saveCompressBitmap(String fileName, byte[] bmp) {
		// Success and failure both return a String: the absolute path of the saved file, or one of
		// the Chinese error messages, so callers must tell them apart by content.
		String response = null;
		if (!FileUtils.isExStorageWritable()) {
			response = "SD卡不可用，压缩保存失败";
			return response;
		}
		if (null == bmp) {
			response = "图片为空,压缩保存失败";
			return response;
		}
		try {
			File picturePath = new File(imagePath.getAbsolutePath(), fileName);
			// The bytes are written unchanged into the thumbnail folder, and any existing file
			// with the same name is overwritten.
			FileOutputStream out = new FileOutputStream(picturePath);
			try {
				out.write(bmp);
				out.flush();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			Log.i(TAG, e.getMessage());
			response = "图片写入失败,压缩保存失败";
			return response;
		} catch (IOException e) {
			Log.i(TAG, e.getMessage());
			response = "图片写入失败,压缩保存失败";
			return response;
		}

		// The path is built and returned after the try block, only once the write succeeded.
		return imagePath.getAbsolutePath() + "/" + fileName;
	}

	/**
	 * 保存压缩后的头像
	 * 
	 */
	public String saveCompressAvatar(String fileName, byte[] bmp) {
		// A missing READ_EXTERNAL_STORAGE grant and an unmounted card log the same text and both
		// return null. Null always means failure, and a path string means the avatar was written.
		if (ContextCompat.checkSelfPermission(MC_IM.getInstance().getContext(),
				android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			Log.i(TAG, "SD卡不可用，压缩头像保存失败");
			return null;
		} else if (!FileUtils.isExStorageWritable()) {
			Log.i(TAG, "SD卡不可用，压缩头像保存失败");
			return null;
		}
		if (null == bmp) {
			Log.i(TAG, "图片为空,压缩头像保存失败");
			return null;
		}
		try {
			File picturePath = new File(localAvatarPath.getAbsolutePath(), fileName);
			FileOutputStream out = new FileOutputStream(picturePath);
			try {
				out.write(bmp);
				out.flush();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			Log.i(TAG, e.getMessage());
			return null;
		} catch (IOException e) {
			Log.i(TAG, e.getMessage());
			return null;
		}
		return localAvatarPath.getAbsolutePath() + "/" + fileName;
	}

	/**
	 * 根据文件扩展名获取MIME类型
	 */
	public static String getMIMEType(File file) {
		String type;
		String fName = file.getName();
		// 获取扩展名
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		type = mime.getMimeTypeFromExtension(end);
		return type;
	}

	/**
	 * 根据文件名的扩展名获取MIME类型
	 */
	public static String getMIMEType(String fName) {
		String type;
		// 获取扩展名
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		type = mime.getMimeTypeFromExtension(end);
		return type;
	}

	/**
	 * 获得缓存文件
	 * 
	 */
	public static File getTempPath(File file) {
		// Only builds the name, for example "/x/a.jpg" becomes "/x/a.jpg.tmp"; no file is created.
		File tempImagePath = new File(file.getAbsoluteFile() + ".tmp");
		return tempImagePath;
	}

	/**
	 * 打开对应的文件
	 * 
	 * @param file
	 * @param activity
	 */
	public static void openFile(File file, Activity activity) {
		Intent intent = new Intent();
		// NEW_TASK is added on top of the activity's own task, and the viewer is chosen by the
		// data type below.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setAction(android.content.Intent.ACTION_VIEW);
		// The type may be null for an unknown extension, and the intent is still sent with that
		// type.
		String type = getMIMEType(file);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, type);
		// Any exception, including the case where no installed app handles the type, is caught and
		// shown to the user as a short toast instead of crashing the caller.
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "没有找到打开此类文件的程序",
					Toast.LENGTH_SHORT).show();
		}
	}

}
