/*
 * Shows a context menu for one chat message and reports the chosen action to the caller. onCreate
 * reads the message type, list position, direction and chat type from the intent and hides the
 * rows that do not apply. Each row handler either returns a result code with the position or
 * changes the speaker setting, and every path ends by finishing the activity.
 */
package com.melvitix.mc.im.demo.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgDirection;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.imdemo_v2.R;

public class ShowMenuActivity extends BaseActivity {
    private RelativeLayout rl_copy;
    private RelativeLayout rl_forward;
    private RelativeLayout rl_delete;

    private RelativeLayout rl_revert;

    private RelativeLayout rl_mode_in_ring;
    private RelativeLayout rl_mode_in_call;
    private int position;
    private int type;
    private int chatType;
    private int direction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_showmenu_text);
        rl_copy = (RelativeLayout) findViewById(R.id.rl_copy);
        rl_forward = (RelativeLayout) findViewById(R.id.rl_forward);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        rl_revert = (RelativeLayout) findViewById(R.id.rl_revert);
        rl_mode_in_call = (RelativeLayout) findViewById(R.id.rl_mode_in_call);
        rl_mode_in_ring = (RelativeLayout) findViewById(R.id.rl_mode_in_ring);

        // Each extra defaults to -1 when missing. -1 matches no ordinal, so an unknown type hides
        // only the two mode rows.
        type = getIntent().getIntExtra("type", -1);
        position = getIntent().getIntExtra("position", -1);
        direction = getIntent().getIntExtra("direction", -1);
        chatType = getIntent().getIntExtra("chatType", -1);

        // Both audio mode rows start hidden; only the VOICE branch shows one of them.
        rl_mode_in_ring.setVisibility(View.GONE);
        rl_mode_in_call.setVisibility(View.GONE);

        // Types are compared by enum ordinal, so the caller must put MsgType ordinals in "type".
        if (type == MsgType.TXT.ordinal()) {
            // Revert is offered only for messages whose direction is not RECEIVE.
            if (MsgDirection.valueOf(direction) == MsgDirection.RECEIVE) {
                rl_revert.setVisibility(View.GONE);
            }
        } else if (type == MsgType.IMAGE.ordinal()) {
            rl_copy.setVisibility(View.GONE);
            if (MsgDirection.valueOf(direction) == MsgDirection.RECEIVE) {
                rl_revert.setVisibility(View.GONE);
            }
        } else if (type == MsgType.VOICE.ordinal()) {
            rl_copy.setVisibility(View.GONE);
            rl_forward.setVisibility(View.GONE);
            if (MsgDirection.valueOf(direction) == MsgDirection.RECEIVE) {
                rl_revert.setVisibility(View.GONE);
            }

            // The ring row is shown when getUseSpeaker is true, otherwise the call row; only one
            // of the two is ever visible.
            if (MC_IM.getInstance().getConfig().getUseSpeaker()) {
                rl_mode_in_ring.setVisibility(View.VISIBLE);
                rl_mode_in_call.setVisibility(View.GONE);
            } else {
                rl_mode_in_ring.setVisibility(View.GONE);
                rl_mode_in_call.setVisibility(View.VISIBLE);
            }
        } else if (type == MsgType.SHARE.ordinal()) {
            rl_copy.setVisibility(View.GONE);
            rl_forward.setVisibility(View.GONE);
            rl_revert.setVisibility(View.GONE);
        }

        // Mass-send chats never offer revert, whatever the message type.
        if (chatType == ChatType.MASSSEND.ordinal()) {
            rl_revert.setVisibility(View.GONE);
        }
    }

    /**
     * Result codes 90 to 93 (copy, delete, forward, revert) each carry the position back so the
     * caller can find the message. The View parameter is the signature that layout onClick
     * attributes require.
     */
    public void copy(View v) {
        setResult(90, new Intent().putExtra("position", position));
        finish();
    }

    public void delete(View v) {
        setResult(91, new Intent().putExtra("position", position));
        finish();
    }

    public void forward(View v) {
        setResult(92, new Intent().putExtra("position", position));
        finish();
    }

    public void revert(View v) {
        setResult(93, new Intent().putExtra("position", position));
        finish();
    }

    /**
     * Changes only the speaker setting and sets no result, so the caller gets the activity's
     * default result.
     */
    public void shiftCall(View v) {
        MCConfig.getInstance().setUseSpeaker(false);
        finish();
    }

    public void shiftRing(View v) {
        MCConfig.getInstance().setUseSpeaker(true);
        finish();
    }

    /**
     * Activity.onTouchEvent receives only touches that no view consumed, so a tap outside the menu
     * rows closes the menu.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
