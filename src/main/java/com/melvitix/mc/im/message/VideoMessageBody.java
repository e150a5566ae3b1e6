/*
 * Adds a video's duration in seconds, its byte length and its thumbnail locations to the shared
 * file fields. A sent video carries a local thumbnail path and its byte length. A received one
 * carries the thumbnail address and the duration, and its byte length is left at 0. Parcelling
 * appends the thumbnail url, thumbnail secret, local thumbnail, duration and byte length after the
 * base fields, and the parcel constructor reads them back in that same order.
 */
package com.melvitix.mc.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * 功能描述: <br>
 * 视频消息体，length为秒数，videoFileLength为字节数<br>
 */
public class VideoMessageBody extends FileMessageBody implements Parcelable {

	int length;
	/**
	 * Has no setter; only the sending constructor and the parcel constructor fill it.
	 */
	long videoFileLength;
	String thumbnailUrl;
	/**
	 * Has no setter either, so only a parcel fills it.
	 */
	String thumbnailSecret;
	String localThumb;

	/**
	 * 发送的视频：thumbPath is the local thumbnail picture.
	 */
	public VideoMessageBody(File videoFile, String thumbPath, int length, long videoFileLength) {
		super(videoFile);
		this.localThumb = thumbPath;
		this.length = length;
		this.videoFileLength = videoFileLength;
	}

	public VideoMessageBody(String fileName, String remoteUrl, String thumbnailUrl, int length) {
		super(fileName, remoteUrl);
		this.thumbnailUrl = thumbnailUrl;
		this.length = length;
	}

	private VideoMessageBody(Parcel source) {
		super(source);
		this.thumbnailUrl = source.readString();
		this.thumbnailSecret = source.readString();
		this.localThumb = source.readString();
		this.length = source.readInt();
		this.videoFileLength = source.readLong();
	}

	public int getLength() {
		return length;
	}

	public long getVideoFileLength() {
		return videoFileLength;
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

	public String getLocalThumb() {
		return localThumb;
	}

	public void setLocalThumb(String localThumb) {
		this.localThumb = localThumb;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(thumbnailUrl);
		dest.writeString(thumbnailSecret);
		dest.writeString(localThumb);
		dest.writeInt(length);
		dest.writeLong(videoFileLength);
	}

	@Override
	public String toString() {
		// Neither the byte length nor the thumbnails appear in this text.
		return "video:" + fileName + ",localUrl:" + localUrl + ",remoteUrl:" + remoteUrl + ",length:" + length;
	}

	public static final Parcelable.Creator<VideoMessageBody> CREATOR = new Creator<VideoMessageBody>() {

		@Override
		public VideoMessageBody[] newArray(int size) {
			return new VideoMessageBody[size];
		}

		@Override
		public VideoMessageBody createFromParcel(Parcel source) {
			return new VideoMessageBody(source);
		}
	};
}
