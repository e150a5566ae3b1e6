/*
 * Share payload holding raw text in a loose "{key:value,...}" form plus optional sender nick,
 * avatar and department. getMessage turns the text into an ordered key-value map, using trimString
 * to drop spaces and quotes. Only the text crosses the parcel, so the sender fields come back null
 * and their getters report empty strings.
 */
package com.melvitix.mc.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * 功能描述: <br>
 * 为分享消息实现的消息体类<br>
 * 
 */
public class ShareMessageBody extends MessageBody implements Parcelable {
    private final static String TAG = LogUtils.makeLogTag(ShareMessageBody.class);
    String fromUserAvatar;
    String fromUserNick;
    String fromUserDeptName;
    private String message;

    public ShareMessageBody(String message) {
        super();
        this.message = message;
    }

    public ShareMessageBody(Parcel source) {
        super();
        this.message = source.readString();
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

    /**
     * 获取共享内容
     * 
     * @return
     */
    public Map getMessage() {
        // LinkedHashMap keeps keys in text order; a repeated key overwrites the value but keeps
        // its first position.
        Map map = new LinkedHashMap();
        String content = this.message;

        if (content != null) {
            // One brace is stripped from each end if present.
            if (content.startsWith("{")) {
                content = content.substring(1, content.length());
            }
            if (content.endsWith("}")) {
                content = content.substring(0, content.length() - 1);
            }
            // A plain comma split, so a comma inside a value cuts it: "note:a,b" yields note=a and
            // the piece "b" is dropped for lacking a colon.
            String[] parts = content.split(",");
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                int index = part.indexOf(":");
                if (index != -1) {
                    // Pieces without a colon or with a blank key are skipped.
                    if (!"".equals(trimString(part.substring(0, index)))) {
                        map.put(trimString(part.substring(0, index)), trimString(part.substring(index + 1, part.length())));
                    }
                }
            }

            // Each parsed entry is logged at info level.
            Iterator keySet = map.keySet().iterator();
            while (keySet.hasNext()) {
                String key = (String) keySet.next();
                Object age = map.get(key);
               Log.i(TAG, ">>>>>> key:" + key + "  age:" + age);
            }
        }

        return map;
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

    @Override
    public String toString() {
        return "分享的内容：" + message;
    }

    /**
     * Null becomes "". After trimming, one leading and one trailing double quote are removed, so "
     * \"ab\" " becomes ab and a lone quote becomes ""; inner quotes stay.
     */
    public String trimString(String str) {
        if (str == null) {
            return "";
        }
        str = str.trim();
        if (str.startsWith("\"")) {
            str = str.substring(1, str.length());
        }
        if (str.endsWith("\"")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    public static final Parcelable.Creator CREATOR = new Creator() {

        @Override
        public Object[] newArray(int size) {
            return new ShareMessageBody[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return new ShareMessageBody(source);
        }
    };

}
