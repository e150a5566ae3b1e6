/*
 * Adds the sender's original file name and its length in bytes to the shared file fields. When
 * built from a local file, both come from that file. When built from a received name and address,
 * they stay null and 0 until set. Parcelling appends them after the base fields, and the parcel
 * constructor reads them back in the same order.
 */
package com.melvitix.mc.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * 功能描述: <br>
 * 普通文件消息体：srcFileName is the name the sender's file had, fileSize its length in bytes<br>
 */
public class NormalFileMessageBody extends FileMessageBody implements Parcelable {

	String srcFileName;
	long fileSize;

	public NormalFileMessageBody(File file) {
		super(file);
		// For a sent file this equals the base fileName.
		this.srcFileName = file.getName();
		// File.length() returns 0 for a file that does not exist, so a missing file gives size 0.
		this.fileSize = file.length();
	}

	public NormalFileMessageBody(String fileName, String remoteUrl) {
		super(fileName, remoteUrl);
	}

	private NormalFileMessageBody(Parcel source) {
		super(source);
		this.srcFileName = source.readString();
		this.fileSize = source.readLong();
	}

	public String getSrcFileName() {
		return srcFileName;
	}

	public void setSrcFileName(String srcFileName) {
		this.srcFileName = srcFileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(srcFileName);
		dest.writeLong(fileSize);
	}

	@Override
	public String toString() {
		return "file:" + srcFileName + ",localUrl:" + localUrl + ",remoteUrl:" + remoteUrl + ",size:" + fileSize;
	}

	public static final Parcelable.Creator<NormalFileMessageBody> CREATOR = new Creator<NormalFileMessageBody>() {

		@Override
		public NormalFileMessageBody[] newArray(int size) {
			return new NormalFileMessageBody[size];
		}

		@Override
		public NormalFileMessageBody createFromParcel(Parcel source) {
			return new NormalFileMessageBody(source);
		}
	};
}
