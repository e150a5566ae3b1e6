/*
 * Top-anchored dialog that asks for a room password before entering a room. show2 builds it with
 * the room and a submit callback and shows it. onCreate then inflates the layout, fills in the
 * room's name and id, and attaches one EnterRoomDialog$1 to both buttons. show also posts
 * KeyboardUtils$1 with the input manager and the password field after a delay. The package-private
 * fields room and searchInput, and the inherited filterCallback, are read by EnterRoomDialog$1
 * when a button is pressed.
 */
package com.melvitix.vpplus.ui.netease;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.RoomList;
import com.melvitix.vpplus.ui.dialog.GravityDialog;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;
import com.melvitix.vpplus.util.KeyboardUtils$1;

public final class EnterRoomDialog extends GravityDialog {

    /**
     * Room being entered; its name and id are displayed and sent back on confirm.
     */
    RoomList room;

    /**
     * Password field; it is null until onCreate has run.
     */
    EditText searchInput;

    /**
     * Private so callers go through show2; the callback is kept in the inherited filterCallback
     * field.
     */
    private EnterRoomDialog(Context context, RoomList room,
                            SubmitCallback finishCallback) {
        super(context);

        this.filterCallback = finishCallback;
        this.room = room;
    }

    public static void show2(Context context, RoomList room,
                             SubmitCallback callback) {
        new EnterRoomDialog(context, room, callback).show();
    }

    /**
     * A single listener serves both buttons and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new EnterRoomDialog$1(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyGravity(Gravity.TOP);
        setContentView(R.layout.dialog_enter_room);

        findViewById(R.id.btnPositive).setOnClickListener(clickListener);
        findViewById(R.id.btnClose).setOnClickListener(clickListener);
        searchInput = (EditText) findViewById(R.id.room_pass_edit);
        TextView roomNameTV = (TextView) findViewById(R.id.tvRoomName);
        roomNameTV.setText(room.name);
        TextView roomIdTV = (TextView) findViewById(R.id.tvRoomId);
        roomIdTV.setText(room.roomId);
    }

    @Override
    public final void show() {
        // super.show() must come first: Dialog.show() runs onCreate on the first show, and that is
        // where searchInput is assigned, so reading it earlier would give null.
        super.show();
        // 延时显示输入框
        View view = searchInput;
        InputMethodManager imm
                = (InputMethodManager) view.getContext()
                .getSystemService("input_method");
        // The 500 ms delay lets the dialog finish showing before KeyboardUtils$1 runs with the
        // field.
        view.postDelayed(new KeyboardUtils$1(imm, view), 500L);
    }
}
