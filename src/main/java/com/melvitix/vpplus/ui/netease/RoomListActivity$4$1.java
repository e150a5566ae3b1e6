/*
 * Submit callback for the password dialog opened from a list tap. It stores the entered password
 * on the activity and builds a JSON body with the selected room's id as "roomid" and the password
 * as "roomPwd". It then posts that body to queryNeteaseRoom.json, with RoomListActivity$6 handling
 * the reply.
 */
package com.melvitix.vpplus.ui.netease;

import android.os.Bundle;

import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class RoomListActivity$4$1 implements SubmitCallback {

	final RoomListActivity$4 act4;
	
	RoomListActivity$4$1(RoomListActivity$4 roomactivity4) {
		this.act4 = roomactivity4;
	}
	
	@Override
	public void onSubmit(Bundle params) {
		act4.activity.roomPassword = params.getString("ROOM_PWD");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", act4.activity.selectedRoom.roomId);
            jsonObject.put("roomPwd", act4.activity.roomPassword);
        } catch (JSONException e) {
            // If a put fails, the request is still sent with whatever fields were added before the
            // failure.
            e.printStackTrace();
        }
        act4.activity.request("queryNeteaseRoom.json", jsonObject, new RoomListActivity$6(act4.activity));
	}

}
