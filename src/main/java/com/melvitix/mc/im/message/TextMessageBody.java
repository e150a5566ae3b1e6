/*
 * Plain text payload with optional sender display fields and a list of mass-send members. Only the
 * text and the member list cross the parcel, in that order, so after unparcelling the sender
 * getters return empty strings.
 */
package com.melvitix.mc.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能描述: <br>
 * 为文本实现的消息体类<br>
 * 
 */
public class TextMessageBody extends MessageBody implements Parcelable {

	String fromUserAvatar;
	String fromUserNick;
	String fromUserDeptName;
	String message;

	/**
	 * Starts empty, so a new body reports a count of "0"; setMassMembers stores the given list by
	 * reference.
	 */
	List<String> massMembers = new ArrayList<String>();

	public TextMessageBody(String message) {
		super();
		// Every carriage return becomes a newline, so "a\r\nb" turns into "a\n\nb"; a null message
		// throws NullPointerException.
		this.message = message.replaceAll("\r", "\n");
	}

	private TextMessageBody(Parcel source) {
		super();
		this.message = source.readString();
		// Must follow readString, matching writeToParcel; a null list written there reads back as
		// null.
		this.massMembers = source.readArrayList(List.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getFromUserAvatar() {
		return fromUserAvatar == null ? "" : fromUserAvatar;
	}

	public String getFromUserDeptName() {
		return fromUserDeptName == null ? "" : fromUserDeptName;
	}

	public String getFromUserNick() {
		return fromUserNick == null ? "" : fromUserNick;
	}

	public List<String> getMassMembers() {
		return massMembers;
	}

	public String getMassMembersCount() {
		// The member count as a string, e.g. three members gives "3"; a null list set through
		// setMassMembers throws NullPointerException.
		return String.valueOf(massMembers.size());
	}

	public String getMessage() {
		return message;
	}

	public void setFromUserAvatar(String fromUserAvatar) {
		this.fromUserAvatar = fromUserAvatar;
	}

	public void setFromUserDeptName(String fromUserDeptName) {
		this.fromUserDeptName = fromUserDeptName;
	}

	public void setFromUserNick(String fromUserNick) {
		this.fromUserNick = fromUserNick;
	}

	public void setMassMembers(List<String> massMembers) {
		this.massMembers = massMembers;
	}

	@Override
	public String toString() {
		return "txt:\"" + message + "\"";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message);
		dest.writeList(massMembers);
	}

	public static final Parcelable.Creator<TextMessageBody> CREATOR = new Creator<TextMessageBody>() {

		@Override
		public TextMessageBody[] newArray(int size) {
			return new TextMessageBody[size];
		}

		@Override
		public TextMessageBody createFromParcel(Parcel source) {
			return new TextMessageBody(source);
		}
	};

}
