package com.melvitix.mc.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 
 * 功能描述: <br>
 * 通知消息<br>
 * 
 */
public class NoticeMessageBody extends MessageBody implements Parcelable {

	/**
	 * Holds the notice as a parsed JSON object. groupName is kept beside it.
	 */
	private JSONObject message;

	private String groupName;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * If the text cannot be parsed, the error is only printed and message stays null.
	 * writeToParcel and toString both accept a null message.
	 */
	public NoticeMessageBody(String message) {
		super();
		try {
			this.message = JSON.parseObject(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public NoticeMessageBody(JSONObject message) {
		super();
		try {
			this.message = message;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JSONObject getMessage() {
		return message;
	}

	public void setMessage(JSONObject message) {
		this.message = message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The JSON text is parcelled first, followed by groupName.
		dest.writeString(message == null ? null : message.toJSONString());
		dest.writeString(groupName);
	}

	public static final Parcelable.Creator<NoticeMessageBody> CREATOR = new Creator<NoticeMessageBody>() {
		@Override
		public NoticeMessageBody[] newArray(int size) {
			return new NoticeMessageBody[size];
		}
		@Override
		public NoticeMessageBody createFromParcel(Parcel source) {
			String content = source.readString();
			NoticeMessageBody body = new NoticeMessageBody(content);
			body.setGroupName(source.readString());
			return body;
		}
	};

	@Override
	public String toString() {
		return String.valueOf(message);
	}
}
