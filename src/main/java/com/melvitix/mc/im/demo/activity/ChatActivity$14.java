package com.melvitix.mc.im.demo.activity;

import com.melvitix.mc.im.demo.base.BaseActivity;

class ChatActivity$14 implements BaseActivity.PermissionCallback {
    final ChatActivity chatActivity;

    ChatActivity$14(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override // com.melvitix.mc.im.demo.base.BaseActivity.PermissionCallback
    public void hasPermission() {
        this.chatActivity.selectImageFromCamera();
    }

    @Override // com.melvitix.mc.im.demo.base.BaseActivity.PermissionCallback
    public void noPermission() {
    }
}
