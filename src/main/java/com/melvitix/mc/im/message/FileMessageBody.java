package com.melvitix.mc.im.message;

import android.os.Parcel;

import com.melvitix.mc.im.callback.MCCallBack;

import java.io.File;

/**
 * 功能描述: <br>
 * 文件类消息体的基类：图片、语音、视频、文件与图文<br>
 * fileName is the name the file server stores, localUrl the path on this device, remoteUrl the
 * address to download it from. Subclasses parcel these four first, in this order.
 */
public abstract class FileMessageBody extends MessageBody {

	String fileName;
	String localUrl;
	String remoteUrl;
	String secret;
	/**
	 * Told about a running download; transient, so it is neither parcelled nor stored.
	 */
	public transient MCCallBack downloadCallback = null;
	public boolean downloaded = false;

	FileMessageBody() {
	}

	/**
	 * 发送的文件：localUrl and fileName come from the file.
	 */
	FileMessageBody(File file) {
		this.localUrl = file.getAbsolutePath();
		this.fileName = file.getName();
	}

	/**
	 * 接收的文件：only the name and the remote address are known.
	 */
	FileMessageBody(String fileName, String remoteUrl) {
		this.fileName = fileName;
		this.remoteUrl = remoteUrl;
	}

	FileMessageBody(Parcel source) {
		this.fileName = source.readString();
		this.localUrl = source.readString();
		this.remoteUrl = source.readString();
		this.secret = source.readString();
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	/**
	 * The address a tap on the message opens: the remote resource itself.
	 */
	public String getClickUrl() {
		return remoteUrl;
	}

	public void setDownloadCallback(MCCallBack downloadCallback) {
		this.downloadCallback = downloadCallback;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(localUrl);
		dest.writeString(remoteUrl);
		dest.writeString(secret);
	}
}
