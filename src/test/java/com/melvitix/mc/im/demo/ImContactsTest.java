/*
 * Exercises the contact tab of the demo app as user 10001 against the test server. contacts logs
 * in and returns the contact list once friends have loaded. profileOf and addFound walk from that
 * list to a profile or to the friend-request screen. Other users take part either as a connected
 * ImPeer that receives notices, or through ImPeer.call, which makes a server request on a user's
 * behalf. Results are awaited because they depend on server replies and pushes.
 */
package com.melvitix.mc.im.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.demo.activity.AddContactActivity;
import com.melvitix.mc.im.demo.activity.AddContactConfirmActivity;
import com.melvitix.mc.im.demo.activity.AddContactPreActivity;
import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.demo.activity.MCFragment;
import com.melvitix.mc.im.demo.activity.UserInfoActivity;
import com.melvitix.mc.im.demo.activity.UserListActivity;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.test.Await;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The friend list and a profile, finding and adding a user (already friends is refused), a friend request, deleting a friend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCApplication.class)
public class ImContactsTest {
    @Rule
    public final ImDemoApp.Server server = new ImDemoApp.Server();

    /** Logs in as 张伟 and, once the friend list has arrived, shows the contact tab. */
    private static ListView contacts() {
        // Waiting for user 10003 in the user manager shows that the friend list has arrived; only
        // then is the tab shown and that friend's row awaited.
        ImDemoApp.login("10001", "zw123456");
        Await.until(() -> MC_IM.getInstance().getUserManager().getUser("10003") != null, 15000);
        MCFragment.instance.getView().findViewById(R.id.tv_tab_contact).performClick();
        ListView list = MCFragment.instance.contactFrag.getView().findViewById(R.id.list);
        Await.until(() -> ImDemoApp.rowWith(list, "王强") >= 0, 5000);
        return list;
    }

    /**
     * The profile is started from the main fragment's activity, so the new activity is looked for
     * there.
     */
    private static UserInfoActivity profileOf(ListView contacts, String nick) {
        ImDemoApp.clickRow(contacts, nick);
        return ImDemoApp.open(MCFragment.instance.getActivity(), UserInfoActivity.class);
    }

    @Test
    public void friendListAndProfile() {
        ListView list = contacts();
        String shown = ImDemoApp.listText(list);
        // Besides friends, the list holds fixed entries for requests and notices and for group
        // chats.
        assertTrue(shown.contains("申请与通知") && shown.contains("群聊") && shown.contains("李娜") && shown.contains("赵敏"));

        UserInfoActivity lina = profileOf(list, "李娜");
        // Only the job title is awaited; once it is shown, the other profile fields are read
        // directly.
        Await.until(() -> "部门经理".contentEquals(((TextView) lina.findViewById(R.id.tv_job)).getText()), 15000);
        assertEquals("10002", ((TextView) lina.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("研发一部", ((TextView) lina.findViewById(R.id.tv_deptname)).getText().toString());
        // The sex icon is checked by the drawable resource it was created from.
        assertEquals(R.drawable.mc_ic_female, shadowOf(((ImageView) lina.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
        // For a friend the button reads 发起消息 and opens a chat with that user, whereas addFound
        // expects 添加好友 for someone who is not yet a friend.
        assertEquals("发起消息", ((TextView) lina.findViewById(R.id.btn_sendmsg)).getText().toString());
        lina.findViewById(R.id.btn_sendmsg).performClick();
        assertEquals("10002", ImDemoApp.open(lina, ChatActivity.class).toChat.getUsername());
    }

    /** 申请与通知 → search → the found user's profile, which offers 添加好友 → the request screen. */
    private static AddContactActivity addFound(ListView list, String query, String nick) {
        ImDemoApp.clickRow(list, "申请与通知");
        AddContactPreActivity pre = ImDemoApp.open(MCFragment.instance.getActivity(), AddContactPreActivity.class);
        pre.findViewById(R.id.et_search).performClick();
        AddContactConfirmActivity confirm = ImDemoApp.open(pre, AddContactConfirmActivity.class);
        ((EditText) confirm.findViewById(R.id.et_search)).setText(query);
        confirm.findViewById(R.id.re_search).performClick();
        UserListActivity found = ImDemoApp.open(confirm, UserListActivity.class);
        // The click goes to the row's rl_item view rather than to the row itself.
        ImDemoApp.clickInRow(found.findViewById(R.id.lv_list), nick, R.id.rl_item);
        UserInfoActivity profile = ImDemoApp.open(found, UserInfoActivity.class);
        assertEquals("添加好友", ((TextView) profile.findViewById(R.id.btn_sendmsg)).getText().toString());
        profile.findViewById(R.id.btn_sendmsg).performClick();
        return ImDemoApp.open(profile, AddContactActivity.class);
    }

    @Test
    public void findAUserAndSendAFriendRequest() {
        // The receiving user is connected before the request is sent, so it is online when the
        // notice is pushed. It is closed in finally even if a wait times out.
        ImPeer liu = ImPeer.connect("13800000009");
        try {
            AddContactActivity add = addFound(contacts(), "13800000009", "刘洋");
            add.findViewById(R.id.tv_send).performClick();
            Await.until(() -> add.isFinishing(), 15000);
            // the request reaches 刘洋's phone (notice 50)
            Await.until(() -> liu.hasReceivedKind("50"), 15000);
        } finally {
            liu.close();
        }
    }

    @Test
    public void acceptAFriendRequest() {
        ListView list = contacts();
        // 陈静's request (sent while 张伟 was away) arrives after login and shows on the tab
        TextView badge = MCFragment.instance.getView().findViewById(R.id.tv_unread_address_number);
        // The badge shows a count of 1 for the single pending request.
        Await.until(() -> badge.getVisibility() == android.view.View.VISIBLE, 15000);
        assertEquals("1", badge.getText().toString());
        ImDemoApp.clickRow(list, "申请与通知");
        AddContactPreActivity pre = ImDemoApp.open(MCFragment.instance.getActivity(), AddContactPreActivity.class);
        ListView invites = pre.findViewById(R.id.list);
        Await.until(() -> ImDemoApp.rowWith(invites, "陈静") >= 0, 15000);
        // Accepting opens a chat with 10004. Friendship is then awaited, and the fragment is
        // refreshed before the row is checked.
        ImDemoApp.clickInRow(invites, "陈静", R.id.btn_accept);
        ChatActivity chat = ImDemoApp.open(pre, ChatActivity.class);
        assertEquals("10004", chat.toChat.getUsername());
        Await.until(() -> MC_IM.getInstance().getUserManager().getUser("10004").isFriend(), 15000);
        MCFragment.instance.contactFrag.refresh();
        assertTrue(ImDemoApp.rowWith(list, "陈静") >= 0);
    }

    @Test
    public void addingSomeoneAlreadyAFriend_isAnsweredAlreadyFriends() {
        ListView list = contacts();
        // 张伟's other phone accepts 陈静's request; this one still offers to add her
        JSONObject accept = new JSONObject();
        accept.put("FriendName", "10004");
        // 0000 is the ReturnCode the test takes as success for the call made as 10001.
        assertEquals("0000", ImPeer.call("10001", "addFriendRes", accept).getString("ReturnCode"));
        AddContactActivity add = addFound(list, "10004", "陈静");
        add.findViewById(R.id.tv_send).performClick();
        // The request screen finishes and the answer is shown as a toast; afterwards 10004 is a
        // friend locally too.
        Await.until(add::isFinishing, 15000);
        assertEquals("你们已经是好友了", ShadowToast.getTextOfLatestToast());
        assertTrue(MC_IM.getInstance().getUserManager().getUser("10004").isFriend());
    }

    @Test
    public void deleteAFriend() {
        ListView list = contacts();
        UserInfoActivity profile = profileOf(list, "赵敏");
        // Deleting needs the confirm dialog. Afterwards the profile closes, the row is gone, and
        // 10005 is either unknown or no longer a friend.
        profile.findViewById(R.id.btn_delfriend).performClick();
        ImDemoApp.confirmDialog();
        Await.until(profile::isFinishing, 15000);
        assertEquals(-1, ImDemoApp.rowWith(list, "赵敏"));
        assertTrue(MC_IM.getInstance().getUserManager().getUser("10005") == null
                || !MC_IM.getInstance().getUserManager().getUser("10005").isFriend());
    }
}
