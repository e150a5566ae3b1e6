/*
 * Shows the friend-invitation list through NewContactAdapter and offers a search entry that opens
 * AddContactConfirmActivity and closes this screen. onCreate loads the invitations and sets the
 * adapter. It then deletes invitations whose status is BEAGREED and marks BEINVITEED ones as
 * READED. Finally it calls getUnReadContact and zeroes the unread count on the "item_new_friends"
 * entry of the user map. The static instance field lets other code call refresh, which reloads the
 * list on the UI thread.
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.InviteMsgStatus;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.adapter.NewContactAdapter;
import com.melvitix.mc.im.demo.annotation.NonRespClick;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.message.InviteMessage;
import com.melvitix.mc.imdemo_v2.R;

import java.util.List;
import java.util.Map;

public class AddContactPreActivity extends BaseActivity {

	private ListView list;
	private NewContactAdapter adapter;
	private List<InviteMessage> inviteMsgs;
	/**
	 * Assigned in onCreate to the most recently created screen, so refresh reaches whichever
	 * instance was created last.
	 */
	public static AddContactPreActivity instance;

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_activity_addcontact_pre);
		instance = this;
		list = (ListView) findViewById(R.id.list);
		TextView et_search = (TextView) findViewById(R.id.et_search);
		et_search.setOnClickListener(new View.OnClickListener() {
			@NonRespClick
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddContactPreActivity.this, AddContactConfirmActivity.class);
				startActivity(intent);
				// This screen closes once search opens, so Back from search skips it.
				finish();
			}
		});

		inviteMsgs = MC_IM.getInstance().getUserManager().getInviteMessageList();

		adapter = new NewContactAdapter(this, inviteMsgs);
		list.setAdapter(adapter);
		// Invitations with a null status, or any status other than these two, are left unchanged.
		for (InviteMessage invite : inviteMsgs) {
			if (invite.getStatus() != null && invite.getStatus().equals(InviteMsgStatus.BEAGREED)) {
				// Deleted by the sender's id, so the invitation disappears from later loads of the
				// list.
				MC_IM.getInstance().getUserManager().deleteInviteMessage(invite.getFrom());
			} else if (invite.getStatus() != null && invite.getStatus().equals(InviteMsgStatus.BEINVITEED)) {
				invite.setStatus(InviteMsgStatus.READED);
				MC_IM.getInstance().getUserManager().updateInviteMessage(invite);
			}
		}
		MC_IM.getInstance().getUserManager().getUnReadContact();

		Map<String, User> userlist = MC_IM.getInstance().getUserManager().getAllUser();
		// "item_new_friends" is looked up as a map key; if the map lacks it, the unread reset is
		// skipped.
		User newFriends = userlist.get("item_new_friends");
		if (newFriends != null) {
			newFriends.setUnreadMsgCount(0);
		}
	}

	/**
	 * Can be called from any thread because the work is posted to the UI thread; it builds a new
	 * adapter from a fresh list but does not repeat the status updates done in onCreate.
	 */
	public void refresh() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				inviteMsgs = MC_IM.getInstance().getUserManager().getInviteMessageList();
				adapter = new NewContactAdapter(AddContactPreActivity.this, inviteMsgs);
				list.setAdapter(adapter);
				Map<String, User> userlist = MC_IM.getInstance().getUserManager().getAllUser();
				User newFriends = userlist.get("item_new_friends");
				if (newFriends != null) {
					if (newFriends.getUnreadMsgCount() != 0) {
						newFriends.setUnreadMsgCount(0);
					}
				}
			}
		});
	}
}
