package com.melvitix.mc.im.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片处理与本地媒体路径
 */
public class MediaUtils {
	private static final String TAG = LogUtils.makeLogTag(MediaUtils.class);

	/**
	 * JPEG bytes of the bitmap, lowering the quality in steps of 10 until they fit in maxKb.
	 */
	public static byte[] compressImage(Bitmap bitmap, int maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() / 1024 > maxKb && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	/**
	 * The picture at path scaled to at most 320 by 320 and compressed to at most 100 KB.
	 */
	public static byte[] compressAvatar(String path) {
		Bitmap bitmap = decodeScaleImage(path, 320, 320);
		return bitmap == null ? null : compressImage(bitmap, 100);
	}

	/**
	 * Decodes with the largest power-of-two sample size that keeps the picture at least width by
	 * height, and turns it upright by its EXIF orientation.
	 */
	public static Bitmap decodeScaleImage(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		int degree = readPictureDegree(path);
		if (bitmap != null && degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	/**
	 * The size a chat row shows the bitmap at: its own size, scaled down to fit 160 by 160.
	 * Keys "width" and "height"; a null bitmap gives 0 by 0.
	 */
	public static Map<String, Float> getBitmapSize(Bitmap bitmap) {
		Map<String, Float> size = new HashMap<String, Float>();
		float width = bitmap == null ? 0 : bitmap.getWidth();
		float height = bitmap == null ? 0 : bitmap.getHeight();
		float scale = Math.max(width, height) > 160 ? 160 / Math.max(width, height) : 1;
		size.put("width", width * scale);
		size.put("height", height * scale);
		return size;
	}

	/**
	 * Where a downloaded picture is kept: the user's image directory plus its file name.
	 */
	public static String getLocalFilePath(String remoteUrl, String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			fileName = remoteUrl.substring(Math.max(remoteUrl.lastIndexOf('/'), remoteUrl.lastIndexOf('=')) + 1);
		}
		return FileUtils.getInstance().getImagePath() + "/" + new File(fileName).getName();
	}

	/**
	 * The local path of a picture given by file name, or by address when isUrl (the text after
	 * its last '/' or '=').
	 */
	public static String getLocalImagePath(String name, boolean isUrl) {
		if (isUrl) {
			name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('=')) + 1);
		}
		return FileUtils.getInstance().getImagePath() + "/" + new File(name).getName();
	}

	/**
	 * The thumbnail path ReceiveFileMessageThread downloads a received picture to.
	 */
	public static String getThumbnailImagePath1(String fileName) {
		return FileUtils.getInstance().getImagePath() + "/th" + new File(String.valueOf(fileName)).getName();
	}

	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Adds the picture to the system gallery and tells the media scanner about it.
	 */
	public static void saveImageToGallery(Context context, File file, String fileName) {
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
		} catch (Exception e) {
			Log.e(TAG, ">>>>>> 保存到相册失败：" + e.getMessage());
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}
}
