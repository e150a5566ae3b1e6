/*
 * Adds to the shared file fields an image's thumbnail address, its pixel size, the sender's
 * display details and the mass-send recipients. A sent image takes its size from the file's
 * header. A received one gets its local path from its file name. Parcelling writes the base fields
 * first, then the thumbnail url, thumbnail secret, height, width and members. The parcel
 * constructor must read them back in exactly that order, or every later field is misread.
 */
package com.melvitix.mc.im.message;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvitix.mc.im.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: <br>
 * 图片消息体<br>
 * A received image keeps its thumbnail under MediaUtils.getThumbnailImagePath1(fileName) and the
 * full picture at localUrl, both under the user's image directory.
 */
public class ImageMessageBody extends FileMessageBody implements Parcelable {

	String thumbnailUrl;
	String thumbnailSecret;
	int height;
	int width;
	String fromUserAvatar;
	String fromUserNick;
	String fromUserDeptName;
	/**
	 * Starts empty rather than null, so getMassMembersCount gives "0" for a new body; the parcel
	 * constructor replaces it with the list it reads.
	 */
	List<String> massMembers = new ArrayList<String>();

	/**
	 * 发送的图片：the size is read from the file's header.
	 */
	public ImageMessageBody(File file) {
		super(file);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are decoded, so no bitmap is allocated. If the file cannot be decoded,
		// outHeight and outWidth come back as -1 and are stored as they are.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localUrl, options);
		this.height = options.outHeight;
		this.width = options.outWidth;
	}

	/**
	 * 接收的图片：only the names and addresses are known; the full picture goes to the local
	 * image path for its file name.
	 */
	public ImageMessageBody(String fileName, String remoteUrl, String thumbnailUrl) {
		super(fileName, remoteUrl);
		this.thumbnailUrl = thumbnailUrl;
		// With a null name, localUrl stays null and no local path is built.
		if (fileName != null) {
			this.localUrl = MediaUtils.getLocalImagePath(fileName, false);
		}
	}

	private ImageMessageBody(Parcel source) {
		super(source);
		this.thumbnailUrl = source.readString();
		this.thumbnailSecret = source.readString();
		this.height = source.readInt();
		this.width = source.readInt();
		// Avatar, nick and department are not parcelled. A parcelled copy therefore reports them
		// as empty strings through their getters.
		this.massMembers = source.createStringArrayList();
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getThumbnailSecret() {
		return thumbnailSecret;
	}

	public void setThumbnailSecret(String thumbnailSecret) {
		this.thumbnailSecret = thumbnailSecret;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public String getFromUserAvatar() {
		// A null value is returned as "", as are the nick and department below.
		return fromUserAvatar == null ? "" : fromUserAvatar;
	}

	public void setFromUserAvatar(String fromUserAvatar) {
		this.fromUserAvatar = fromUserAvatar;
	}

	public String getFromUserNick() {
		return fromUserNick == null ? "" : fromUserNick;
	}

	public void setFromUserNick(String fromUserNick) {
		this.fromUserNick = fromUserNick;
	}

	public String getFromUserDeptName() {
		return fromUserDeptName == null ? "" : fromUserDeptName;
	}

	public void setFromUserDeptName(String fromUserDeptName) {
		this.fromUserDeptName = fromUserDeptName;
	}

	public List<String> getMassMembers() {
		return massMembers;
	}

	public void setMassMembers(List<String> massMembers) {
		this.massMembers = massMembers;
	}

	public String getMassMembersCount() {
		// The count is returned as text; for example, three members give "3".
		return String.valueOf(massMembers.size());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(thumbnailUrl);
		dest.writeString(thumbnailSecret);
		dest.writeInt(height);
		dest.writeInt(width);
		dest.writeStringList(massMembers);
	}

	@Override
	public String toString() {
		// Height, width, secrets and members are left out of this text.
		return "image:" + fileName + ",localUrl:" + localUrl + ",remoteUrl:" + remoteUrl + ",thumbnail:" + thumbnailUrl;
	}

	public static final Parcelable.Creator<ImageMessageBody> CREATOR = new Creator<ImageMessageBody>() {

		@Override
		public ImageMessageBody[] newArray(int size) {
			return new ImageMessageBody[size];
		}

		@Override
		public ImageMessageBody createFromParcel(Parcel source) {
			return new ImageMessageBody(source);
		}
	};
}
