/*
 * Adds a voice clip's duration in seconds, the sender's display details and the mass-send
 * recipients to the shared file fields. Both constructors take the duration as given rather than
 * reading it from the file. Parcelling appends only the duration and the recipients after the base
 * fields, which are read back in that order. Avatar, nick and department are not parcelled, so a
 * parcelled copy reports them as empty strings.
 */
package com.melvitix.mc.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: <br>
 * 语音消息体，length为秒数<br>
 */
public class VoiceMessageBody extends FileMessageBody implements Parcelable {

	int length;
	String fromUserAvatar;
	String fromUserNick;
	String fromUserDeptName;
	/**
	 * Starts empty, so getMassMembersCount gives "0" for a new body; the parcel constructor
	 * replaces it with the list it reads.
	 */
	List<String> massMembers = new ArrayList<String>();

	public VoiceMessageBody(File file, int length) {
		super(file);
		this.length = length;
	}

	public VoiceMessageBody(String fileName, String remoteUrl, int length) {
		super(fileName, remoteUrl);
		this.length = length;
	}

	private VoiceMessageBody(Parcel source) {
		super(source);
		this.length = source.readInt();
		this.massMembers = source.createStringArrayList();
	}

	public int getLength() {
		return length;
	}

	public String getFromUserAvatar() {
		// A missing avatar is returned as "", never null; the nick and department getters behave
		// the same way.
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
		// The count is returned as text; for example, two recipients give "2".
		return String.valueOf(massMembers.size());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(length);
		dest.writeStringList(massMembers);
	}

	@Override
	public String toString() {
		return "voice:" + fileName + ",localUrl:" + localUrl + ",remoteUrl:" + remoteUrl + ",length:" + length;
	}

	public static final Parcelable.Creator<VoiceMessageBody> CREATOR = new Creator<VoiceMessageBody>() {

		@Override
		public VoiceMessageBody[] newArray(int size) {
			return new VoiceMessageBody[size];
		}

		@Override
		public VoiceMessageBody createFromParcel(Parcel source) {
			return new VoiceMessageBody(source);
		}
	};
}
