package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.widget.Toast;

import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.manager.UserManager;

/**
 * Result of deleting from the popup menu. Success reloads the unread count and contact list, opens
 * the main screen with fragindex 1 (the contact tab), and closes this screen.
 */
class UserInfoActivity$3$1 implements MCCallBack {

    final UserInfoActivity$3 listener;

    UserInfoActivity$3$1(final UserInfoActivity$3 arg1) {
        listener = arg1;
    }

    public void onError(int i, String s) {
        Toast.makeText(listener.activity, s, Toast.LENGTH_SHORT).show();

        // Error 1019 also removes the contact locally and closes the screen, but does not open
        // MCFragment.
        if (i == 1019) {
            UserManager.getInstance().deletedLocalContact(listener.activity.username);
            MCFragment.instance.updateUnreadCount();
            MCFragment.instance.contactFrag.refresh();
            listener.activity.finish();
        }
    }

    public void onProgress(int i, String s) {
    }

    public void onSuccess() {
        MCFragment.instance.updateUnreadCount();
        MCFragment.instance.contactFrag.refresh();
        Intent intent = new Intent(listener.activity, ImMainActivity.class);
        intent.putExtra("fragindex", 1);
        listener.activity.startActivity(intent);
        listener.activity.finish();
    }
}
