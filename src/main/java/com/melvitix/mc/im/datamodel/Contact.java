/*
 * A contact record with a username, display nick, avatar and department name. It can be serialized
 * with Java serialization or written to an Android Parcel. Group and PublicNum extend it and add
 * their own fields.
 */
package com.melvitix.mc.im.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 联系人基类：用户、群组、公众号都以username作为唯一标识。
 * Only username, nick, avatar and deptname travel through a Parcel.
 */
public class Contact implements Parcelable, Serializable {

    private String username;
    private String nick;
    private String avatar;
    private String deptname;

    /**
     * Always builds a plain Contact, so a Group or PublicNum sent through a Parcel comes back as a
     * Contact holding only these four fields.
     */
    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {

        @Override
        public Contact createFromParcel(Parcel source) {
            // The read order must match the write order in writeToParcel; changing only one side
            // shifts every value into the wrong field.
            Contact contact = new Contact(source.readString());
            contact.setNick(source.readString());
            contact.setAvatar(source.readString());
            contact.setDeptname(source.readString());
            return contact;
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public Contact() {
    }

    public Contact(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeString(deptname);
    }

    @Override
    public String toString() {
        // Returns the bare username, so string joins and default list rendering show the id, or
        // null when it is unset.
        return username;
    }
}
