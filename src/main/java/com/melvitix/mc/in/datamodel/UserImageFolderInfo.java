/*
 * Describes one local album folder: its path, the path of its first image, a display name and an
 * image count. setDir derives the raw name from the last path segment. getName maps that name
 * through a small lowercase dictionary to a Chinese label, falling back to the raw name or
 * "Picture". The dictionary is static but filled by an instance initializer, so it stays empty
 * until the first instance is created and is replaced with each new one.
 */
package com.melvitix.mc.in.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvitix.mc.in.util.Util;

import java.util.HashMap;

/**
 * 相册目录信息
 */
public class UserImageFolderInfo implements Parcelable {

	private String dir;	// 目录名(带路径)
	private String firstImagePath;	// 第一张图片的绝对路径
	private String name;	// 目录名
	private int count;	// 图片数量
	private static HashMap<String, String> nameDictMap = new HashMap<String, String>();
	{
		nameDictMap = new HashMap<String, String>();
		nameDictMap.put("wallpaper", "壁纸");
		nameDictMap.put("weixin", "微信");
		nameDictMap.put("screenshots", "截图");
		nameDictMap.put("camera", "相机");
		nameDictMap.put("weibo", "微博");
		nameDictMap.put("download", "下载");
		nameDictMap.put("sdcard1", "SD卡");
	}

	public static final Parcelable.Creator<UserImageFolderInfo> CREATOR = new Parcelable.Creator<UserImageFolderInfo>() {

		@Override
		public UserImageFolderInfo[] newArray(int size) {
			return new UserImageFolderInfo[size];
		}

		@Override
		public UserImageFolderInfo createFromParcel(Parcel source) {
			UserImageFolderInfo images = new UserImageFolderInfo();
			images.dir = source.readString();
			images.firstImagePath = source.readString();
			// The raw folder name is parcelled; translation happens only when getName is called.
			images.name = source.readString();
			images.count = source.readInt();
			return images;
		}
	};

	/**
	 * For example, "Camera" lowercases to "camera" and returns 相机, "DCIM" has no entry and comes
	 * back as "DCIM", and a name that Util.isStringNull flags returns "Picture".
	 */
	private static String translateName(String name) {
		String retName = "Picture";
		if (!Util.isStringNull(name)) {
			String str = nameDictMap.get(name.toLowerCase());
			if (!Util.isStringNull(str)) {
				retName = str;
			} else {
				retName = name;
			}
		}
		return retName;
	}
	
	public int getCount() {
		return count;
	}

	public String getDir() {
		return dir;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	/**
	 * Returns the translated label, not the stored raw name.
	 */
	public String getName() {
		return translateName(name);
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDir(String dir) {
		this.dir = dir;
		// lastIndexOf gives -1 when there is no slash, so the whole dir becomes the name;
		// "/sdcard/DCIM/Camera" gives "Camera". dir must be non-null here.
		int lastIndexOf = this.dir.lastIndexOf("/");
		this.name = this.dir.substring(lastIndexOf + 1);
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dir);
		dest.writeString(firstImagePath);
		dest.writeString(name);
		dest.writeInt(count);
	}

}
