package com.melvitix.mc.im.demo.activity;

import com.melvitix.mc.im.demo.base.BaseActivity;

class ChatActivity$15 implements BaseActivity.PermissionCallback {
    final ChatActivity chatActivity;

    ChatActivity$15(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override // com.melvitix.mc.im.demo.base.BaseActivity.PermissionCallback
    public void hasPermission() {
        // The local image picker opens only after permission is granted; a denial is silently
        // ignored.
        this.chatActivity.selectImageFromLocal();
    }

    @Override // com.melvitix.mc.im.demo.base.BaseActivity.PermissionCallback
    public void noPermission() {
    }
}
