/*
 * Holds a room name and id that Gson parses from JSON and that can be passed as a Parcelable. Its
 * fields are public, and it has a public no-argument constructor, so callers can also build
 * instances by hand.
 */
package com.melvitix.vpplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RoomList implements Parcelable {
    public String name;
    public String roomId;

    protected RoomList(Parcel in) {
        name = in.readString();
        roomId = in.readString();
    }

    public RoomList(){

    }

    public static final Creator<RoomList> CREATOR = new Creator<RoomList>() {
        @Override
        public RoomList createFromParcel(Parcel in) {
            return new RoomList(in);
        }

        @Override
        public RoomList[] newArray(int size) {
            return new RoomList[size];
        }
    };

    public static List<RoomList> arrayFromData(String str) {

        Type listType = new TypeToken<ArrayList<RoomList>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static RoomList objectFromData(String str) {

        return new Gson().fromJson(str, RoomList.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Formats both fields as "[name, roomId]"; for name "A" and roomId "101" it gives "[A,
        // 101]", and a null field prints as "null".
        return String.format("[%s, %s]",name,roomId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(roomId);
    }
}
