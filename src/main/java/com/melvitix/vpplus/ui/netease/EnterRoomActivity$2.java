/*
 * Keeps the shared chat room config's video flag in step with the audio/video radio group.
 * rb_audio sets it to false, rb_video sets it to true, and any other checked id leaves it
 * unchanged.
 */
package com.melvitix.vpplus.ui.netease;

import android.widget.RadioGroup;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.chatroom.NimCache;

final class EnterRoomActivity$2 implements RadioGroup.OnCheckedChangeListener {
    final EnterRoomActivity activity;

    EnterRoomActivity$2(EnterRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if(checkedId == com.melvitix.vpplus.R.id.rb_audio) {
            NimCache.getChatRoomConfig().setVideo(false);
        } else if(checkedId == com.melvitix.vpplus.R.id.rb_video) {
            NimCache.getChatRoomConfig().setVideo(true);
        }

    }
}
