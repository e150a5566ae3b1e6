/*
 * Receives the answer to the delete dialog: confirming deletes the tweet whose id was captured at
 * bind time, at the position read on click, and cancelling changes nothing.
 */
package com.melvitix.mc.in.adapter;

import com.melvitix.mc.in.callback.OnDialogCallBack;

class DeleteConfirmCallback implements OnDialogCallBack {
    final DeleteClickListener listener;
    final int position;

    DeleteConfirmCallback(DeleteClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        listener.holder.adapter.deleteTweet(this.position, listener.info.getTweetId());
    }

    @Override
    public void onCancle() {

    }
}
