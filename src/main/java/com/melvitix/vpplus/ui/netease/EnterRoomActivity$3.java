/*
 * Saves the chosen screen count to preferences whenever the screen radio group changes. rb_num_1,
 * rb_num_2 and rb_num_4 store 1, 2 and 4, and any other id, such as -1 when the group is cleared,
 * writes nothing.
 */
package com.melvitix.vpplus.ui.netease;

import android.widget.RadioGroup;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.chatroom.NimPreferences;

final class EnterRoomActivity$3 implements RadioGroup.OnCheckedChangeListener {
    final EnterRoomActivity activity;

    EnterRoomActivity$3(EnterRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if(checkedId == com.melvitix.vpplus.R.id.rb_num_1) {
            NimPreferences.saveScreenSum(1);
        } else if(checkedId == com.melvitix.vpplus.R.id.rb_num_2) {
            NimPreferences.saveScreenSum(2);
        } else if(checkedId == com.melvitix.vpplus.R.id.rb_num_4) {
            NimPreferences.saveScreenSum(4);
        }

    }
}
