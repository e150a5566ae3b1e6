/*
 * Handles the reply to queryNeteaseRoom.json. It copies the room's screen count, video flag, pull
 * URL, id and orientation into the NimCache configs. It then logs in through NimClientHelper with
 * the returned accid and token. RoomListActivity$7 hides the loading indicator on either outcome;
 * on success, the inline handler opens AudienceActivity for the selected room and closes the list.
 * Any exception thrown while this method runs, including one from a reply that is not JSON, ends
 * in the room-not-found toast.
 */
package com.melvitix.vpplus.ui.netease;

import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.chatroom.NimCache;
import com.melvitix.vpplus.chatroom.NimClientHelper;
import com.melvitix.vpplus.chatroom.entertainment.activity.AudienceActivity;
import com.melvitix.vpplus.util.ToastUtils2;

import org.json.JSONObject;

final class RoomListActivity$6 extends ResponseHandler {
	final RoomListActivity activity;

    RoomListActivity$6(RoomListActivity activity) {
    	this.activity = activity;
	}

	@Override
	public final void handleResponse(String result) {
		try {
            JSONObject jsonObject = new JSONObject(result);
            String screenNum = jsonObject.optString("screenNum");
            String orientation = jsonObject.optString("orientation");
            // Defaults to 1 when the field is missing or not an integer: optString gives "" for a
            // missing key, parseInt throws, and the 1 stays. A value of "2" gives 2.
            int screenNumInt = 1;
            try {
                screenNumInt = Integer.parseInt(screenNum);
            } catch (NumberFormatException e) {

            }

            int orientationInt = 1;
            try {
                orientationInt = Integer.parseInt(orientation);
            } catch (NumberFormatException e) {

            }

            NimCache.getChatRoomConfig().setScreenNum(screenNumInt);
            // The flag is true only when avType is exactly "VIDEO"; lower case, any other value or
            // a missing key sets it to false.
            NimCache.getChatRoomConfig().setVideo(
                    "VIDEO".equals(jsonObject
                            .optString("avType")));
            NimCache.getLiveRoomConfig().setRtmpPullUrl(
                    jsonObject.optString("rtmbUrl"));
            NimCache.getLiveRoomConfig().setRoomId(
                    jsonObject.optString("roomId"));
            NimCache.getLiveRoomConfig().setOrientation(orientationInt);

            String name = jsonObject.opt("accid").toString();
            String token = jsonObject.opt("token").toString();

            // Shown before login starts; RoomListActivity$7 hides it in both onSuccess and
            // onFailed.
            activity.showLoading();

            NimClientHelper.login(name, token,
                    new RoomListActivity$7(activity, new ResponseHandler() {
                        @Override
                        public final void handleResponse(String result) {
                            // selectedRoom still holds the room tapped in RoomListActivity$4,
                            // since only the next tap reassigns it.
                            AudienceActivity.start(activity, activity.selectedRoom.roomId);
                            activity.finish();
                        }
                    }));


        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.showToast(activity, "房间号不存在");
        }
	}
}
