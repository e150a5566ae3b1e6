/*
 * Screen for creating a chat room. It clears the shared chat room cache, restores the saved screen
 * count into a radio group, and attaches listeners that record the audio/video choice and the
 * screen count as the user changes them. Pressing done fills the config and opens the live screen,
 * and any result that comes back also closes this screen.
 */
package com.melvitix.vpplus.ui.netease;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.chatroom.NimCache;
import com.melvitix.vpplus.chatroom.NimPreferences;
import com.melvitix.vpplus.chatroom.entertainment.activity.LiveActivity;
import com.melvitix.vpplus.ui.activity.BaseActivity;
import com.melvitix.vpplus.widget.VPToolbar;

public class EnterRoomActivity extends BaseActivity {

    EditText roomNameEdit;
    EditText roomPassEdit;

    public EnterRoomActivity() {
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, EnterRoomActivity.class);
        context.startActivity(intent);
    }

    /**
     * Package-visible so the done handler in the click listener can launch the live screen from
     * this activity.
     */
    static void startLiveActivity(EnterRoomActivity activity) {
        LiveActivity.start(activity, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes on any returned result, whatever the request or result code.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before any listener below can write to the chat room config.
        NimCache.clear();

        this.setContentView(R.layout.activity_enter_room);
        VPToolbar toolbar = (VPToolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new EnterRoomActivity$1(this));
        toolbar.setTitle(R.string.create_room);

        this.roomNameEdit = (EditText) this.findViewById(R.id.room_name_edit);
        this.roomPassEdit = (EditText) this.findViewById(R.id.room_pass_edit);
        RadioGroup sumTypeBtn = (RadioGroup) this.findViewById(R.id.rg_screenSum);
        RadioGroup avTypeBtn = (RadioGroup) this.findViewById(R.id.rg_avType);

        // A stored 2 or 4 selects its button, and any other value, for example 0 or 3, falls back
        // to rb_num_1.
        int sum = NimPreferences.getScreenSum();
        if (2 == sum) {
            sumTypeBtn.check(R.id.rb_num_2);
        } else if (4 == sum) {
            sumTypeBtn.check(R.id.rb_num_4);
        } else {
            sumTypeBtn.check(R.id.rb_num_1);
        }

        // Listeners are attached only after the initial check, so restoring the saved count does
        // not fire the screen listener. Otherwise a stored 0 would be rewritten as 1.
        avTypeBtn.setOnCheckedChangeListener(new EnterRoomActivity$2(this));
        sumTypeBtn.setOnCheckedChangeListener(new EnterRoomActivity$3(this));
        this.findViewById(R.id.done).setOnClickListener(this.clickListener);
        this.findViewById(R.id.live_activity).setOnClickListener(this.clickListener);
        this.findViewById(R.id.enter_room).setOnClickListener(this.clickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Instance field initializers run during construction, before onCreate, so this listener
     * already exists when onCreate attaches it to the three buttons.
     */
    private View.OnClickListener clickListener = new EnterRoomActivity$4(this);
}
