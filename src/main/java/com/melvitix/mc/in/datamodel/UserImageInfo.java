/*
 * Describes one image, which may come from a file path, a URL or an int resource id, along with a
 * string selection state and a name. The three constructors cover the empty case, resource id only
 * and URL only; COFDataDao uses the URL form for feed images. It is Parcelable so that lists of it
 * can travel inside CircleOfFriendInfo.
 */
package com.melvitix.mc.in.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人相册,上传照片信息
 */
public class UserImageInfo implements Parcelable {
	private String filePath;	// 照片路径
	private String isSelected;	// 照片选中状态
	private String url;	//照片URL
	private String imageName;		//照片名称
	/**
	 * Stays 0 unless set through the int constructor or setResId.
	 */
	private int resId;	// 图片资源ID

	public static final Parcelable.Creator<UserImageInfo> CREATOR = new Parcelable.Creator<UserImageInfo>() {

		@Override
		public UserImageInfo[] newArray(int size) {
			return new UserImageInfo[size];
		}

		@Override
		public UserImageInfo createFromParcel(Parcel source) {
			// Reads the fields writeToParcel writes, in the same order.
			UserImageInfo image = new UserImageInfo();
			image.filePath = source.readString();
			image.isSelected = source.readString();
			image.url = source.readString();
			image.imageName = source.readString();
			image.resId = source.readInt();
			return image;
		}
	};

	public UserImageInfo() {
	}

	/**
	 * Leaves every String field null.
	 */
	public UserImageInfo(int resId) {
		this.resId = resId;
	}

	/**
	 * COFDataDao calls this with each ImageList element's string form; the other strings stay null
	 * and resId stays 0.
	 */
	public UserImageInfo(String imageUrl) {
		this.url = imageUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getImageName() {
		return imageName;
	}

	public String getIsSelected() {
		return isSelected;
	}

	public int getResId() {
		return resId;
	}

	public String getUrl() {
		return url;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setImageName(String imgName) {
		this.imageName = imgName;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// CircleOfFriendInfo's writeList depends on this layout for each image in its ImageList.
		dest.writeString(filePath);
		dest.writeString(isSelected);
		dest.writeString(url);
		dest.writeString(imageName);
		dest.writeInt(resId);
	}
}
