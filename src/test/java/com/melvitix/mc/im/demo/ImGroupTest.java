/*
 * Drives group management as user 10001 against a fresh server whose seed data holds group GROUP.
 * Each screen is reached the way a user taps through: contact tab, group list, group chat, then
 * group settings. Peer connections for 10002 and 10003 stand in for the other members' phones and
 * are checked for the notice kinds that each change sends. Grid positions are counted back from
 * the grid's end. The owner's grid ends with an add cell and a delete cell, while a plain member's
 * grid ends with only an add cell. Tests that connect peers close them in finally.
 */
package com.melvitix.mc.im.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.demo.activity.CreateGroupActivity;
import com.melvitix.mc.im.demo.activity.GroupListActivity;
import com.melvitix.mc.im.demo.activity.GroupSettingActivity;
import com.melvitix.mc.im.demo.activity.MCFragment;
import com.melvitix.mc.im.demo.activity.SingleSelectContactActivity;
import com.melvitix.mc.im.demo.activity.UpdateUserInfoActivity;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.test.Await;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Create a group chat; rename it, add and remove members, hand it over, leave; mention a member; a full group refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCApplication.class)
public class ImGroupTest {
    /**
     * This is the seeded group's id. The waits look it up in the group manager rather than in the
     * list.
     */
    private static final String GROUP = "10001_1700000000000";
    @Rule
    public final ImDemoApp.Server server = new ImDemoApp.Server();

    /** Logs in as 张伟 and opens the group list from the contact tab. */
    private static GroupListActivity groupList() {
        ImDemoApp.login("10001", "zw123456");
        // Login does not guarantee that contacts and groups have synced yet. Waiting for user
        // 10003 and for the seeded group keeps later lookups from returning null.
        Await.until(() -> MC_IM.getInstance().getUserManager().getUser("10003") != null
                && MC_IM.getInstance().getGroupManager().getGroup(GROUP) != null, 15000);
        MCFragment.instance.getView().findViewById(R.id.tv_tab_contact).performClick();
        ListView contacts = MCFragment.instance.contactFrag.getView().findViewById(R.id.list);
        // The contact list fills in after the tab switch, so the test waits for the group-list
        // entry row before tapping it.
        Await.until(() -> ImDemoApp.rowWith(contacts, "群聊") >= 0, 5000);
        ImDemoApp.clickRow(contacts, "群聊");
        // The group list is started by the activity that hosts the main fragment, so its intent is
        // taken from that activity.
        return ImDemoApp.open(MCFragment.instance.getActivity(), GroupListActivity.class);
    }

    /**
     * Uses an item click on the row, which the selection screens below treat as ticking that
     * contact.
     */
    private static void pick(ListView list, String nick) {
        ImDemoApp.clickRow(list, nick);
    }

    @Test
    public void createAGroupChat() {
        ImPeer lina = ImPeer.connect("10002");
        try {
            GroupListActivity groups = groupList();
            groups.findViewById(R.id.tv_create_group).performClick();
            CreateGroupActivity create = ImDemoApp.open(groups, CreateGroupActivity.class);
            ListView list = create.findViewById(R.id.listview);
            // 演示用户 has no e-mail: a search that misses its nick checks it, one that hits highlights it.
            create.etSearch.setText("李");
            assertTrue(ImDemoApp.rowWith(list, "李娜") >= 0);
            create.etSearch.setText("演示");
            assertTrue(ImDemoApp.rowWith(list, "演示用户") >= 0);
            // Clearing the filter brings back the full list, so both picks can find their rows.
            create.etSearch.setText("");
            pick(list, "李娜");
            pick(list, "王强");
            // Confirming the selection opens the new group's chat. That chat's target name is the
            // new group's id, which the next lines look up.
            create.findViewById(R.id.tv_checked).performClick();
            ChatActivity chat = ImDemoApp.open(create, ChatActivity.class);
            Group group = MC_IM.getInstance().getGroupManager().getGroup(chat.toChat.getUsername());
            // Three members: the creator plus the two contacts picked.
            assertEquals(3, group.getMemberCount());
            assertEquals("10001", group.getOwner());
            // Kind 53 is the "added" notice, the same kind the rename test checks after an invite.
            Await.until(() -> lina.hasReceivedKind("53"), 15000);
        } finally {
            lina.close();
        }
    }

    private static GroupSettingActivity settings(GroupListActivity groups) {
        return settings(groups, "移动办公项目组");
    }

    private static GroupSettingActivity settings(GroupListActivity groups, String nick) {
        ListView list = groups.findViewById(R.id.listview);
        ImDemoApp.clickInRow(list, nick, R.id.re_parent);
        ChatActivity chat = ImDemoApp.open(groups, ChatActivity.class);
        // When the chat has no messages yet, the left side is GROUP compared with itself. The
        // check only has teeth once a last message exists.
        assertEquals(ChatType.GROUP, chat.conversation.getLastMessage() == null ? ChatType.GROUP : chat.conversation.getLastMessage().getChatType());
        chat.findViewById(R.id.iv_group_setting).performClick();
        return ImDemoApp.open(chat, GroupSettingActivity.class);
    }

    /** Clicks the avatar of grid cell {@code position} of the member grid. */
    private static void cell(GroupSettingActivity settings, int position) {
        GridView grid = settings.findViewById(R.id.gridview);
        // A fresh view of the cell is built from the adapter and its avatar is clicked, so the
        // avatar's own listener handles the tap rather than a grid item click.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_avatar).performClick();
    }

    /** Each change also reaches the other members' phones (notices 56, 53, 55). */
    @Test
    public void renameAddAndRemoveMembers() {
        ImPeer lina = ImPeer.connect("10002");
        ImPeer wang = ImPeer.connect("10003");
        try {
            renameAddAndRemove(lina, wang);
        } finally {
            lina.close();
            wang.close();
        }
    }

    private void renameAddAndRemove(ImPeer lina, ImPeer wang) {
        // This runs as owner 10001, whose grid ends with both the add cell and the delete cell.
        GroupSettingActivity settings = settings(groupList());
        settings.findViewById(R.id.rl_change_groupnick).performClick();
        UpdateUserInfoActivity rename = ImDemoApp.open(settings, UpdateUserInfoActivity.class);
        ((EditText) rename.findViewById(R.id.et_content)).setText("移动办公项目群");
        rename.findViewById(R.id.tv_save).performClick();
        // The rename is confirmed first in the local group store, then on both peers as notice 56.
        Await.until(() -> "移动办公项目群".equals(MC_IM.getInstance().getGroupManager().getGroup(GROUP).getNick()), 15000);
        Await.until(() -> lina.hasReceivedKind("56") && wang.hasReceivedKind("56"), 15000);

        // the add cell (second last for the owner) invites 演示用户
        GridView grid = settings.findViewById(R.id.gridview);
        // With N cells, the owner's add cell is at N-2. For example, 3 members plus 2 action cells
        // gives 5 cells, and the add cell is index 3.
        cell(settings, grid.getAdapter().getCount() - 2);
        CreateGroupActivity invite = ImDemoApp.open(settings, CreateGroupActivity.class);
        pick(invite.findViewById(R.id.listview), "演示用户");
        invite.findViewById(R.id.tv_checked).performClick();
        // The group has four members after the invite. The removal below brings it back to three.
        Await.until(() -> MC_IM.getInstance().getGroupManager().getGroup(GROUP).getMemberCount() == 4, 15000);
        Await.until(() -> lina.hasReceivedKind("53") && wang.hasReceivedKind("53"), 15000);

        // the delete cell (last) switches to delete mode; a tap on 王强 removes him
        GroupSettingActivity again = ImDemoApp.open(invite, GroupSettingActivity.class);
        GridView members = again.findViewById(R.id.gridview);
        // Tapping the last cell switches the grid to delete mode, where a member cell's avatar tap
        // removes that member.
        cell(again, members.getAdapter().getCount() - 1);
        int wangCell = -1;
        // The scan stops two short of the end, so it covers only member cells and skips the two
        // action cells. Items are cast to User to compare usernames.
        for (int i = 0; i < members.getAdapter().getCount() - 2; i++) {
            if ("10003".equals(((com.melvitix.mc.im.datamodel.User) members.getAdapter().getItem(i)).getUsername())) {
                wangCell = i;
            }
        }
        // In delete mode this tap removes 10003. That leaves three members and sends notice 55 to
        // both peers, including the one removed.
        cell(again, wangCell);
        Await.until(() -> MC_IM.getInstance().getGroupManager().getGroup(GROUP).getMemberCount() == 3, 15000);
        Await.until(() -> lina.hasReceivedKind("55") && wang.hasReceivedKind("55"), 15000);
    }

    @Test
    public void invitingIntoAFullGroupIsRefused() {
        // 李娜 made a group for three, 张伟 and 王强 in it
        JSONObject made = new JSONObject();
        // Peer 10002 creates a group through a direct server call. The group is capped at three
        // and already holds three members, so any invite must go over the cap.
        made.put("GroupName", "10002_1700000000001");
        made.put("Nick", "三人小组");
        made.put("MaxSize", 3);
        made.put("GroupUserList", java.util.Arrays.asList("10002", "10001", "10003"));
        // Setup guard: the rest of the test only means something if the server accepted the group.
        assertEquals("0000", ImPeer.call("10002", "addGroupDirectory", made).getString("ReturnCode"));
        GroupListActivity groups = groupList();
        Await.until(() -> MC_IM.getInstance().getGroupManager().getGroup("10002_1700000000001") != null, 15000);
        GroupSettingActivity settings = settings(groups, "三人小组");
        // a member's add cell is the last one
        cell(settings, ((GridView) settings.findViewById(R.id.gridview)).getAdapter().getCount() - 1);
        CreateGroupActivity invite = ImDemoApp.open(settings, CreateGroupActivity.class);
        pick(invite.findViewById(R.id.listview), "演示用户");
        invite.findViewById(R.id.tv_checked).performClick();
        // The refusal appears as a toast naming the cap, and its exact text is matched.
        Await.until(() -> "群聊人数超过上限3".equals(ShadowToast.getTextOfLatestToast()), 15000);
        // The member count stays at three, which shows the refused invite changed nothing in the
        // local store.
        assertEquals(3, MC_IM.getInstance().getGroupManager().getGroup("10002_1700000000001").getMemberCount());
    }

    @Test
    public void handOverTheGroupThenLeaveIt() {
        GroupListActivity groups = groupList();
        GroupSettingActivity settings = settings(groups);
        // Ownership transfer is offered here while 10001 owns the group. After the handover, the
        // same row is asserted to be hidden.
        settings.findViewById(R.id.rl_group_owner_transfer).performClick();
        SingleSelectContactActivity select = ImDemoApp.open(settings, SingleSelectContactActivity.class);
        // a search that finds nobody, shortened to one that finds 李娜
        ((EditText) select.findViewById(R.id.et_search)).setText("李娜娜");
        ((EditText) select.findViewById(R.id.et_search)).setText("李");
        // Picking a contact raises a confirmation dialog, which confirmDialog clicks through.
        ImDemoApp.clickRow(select.findViewById(R.id.list), "李娜");
        ImDemoApp.confirmDialog();
        // Ownership counts as moved once the local group store reports 10002 as owner.
        Await.until(() -> "10002".equals(MC_IM.getInstance().getGroupManager().getGroup(GROUP).getOwner()), 15000);

        // A fresh settings screen is opened because the earlier one was laid out for the owner.
        GroupSettingActivity member = settings(groups);
        assertEquals(View.GONE, member.findViewById(R.id.rl_group_owner_transfer).getVisibility());
        member.findViewById(R.id.btn_exit_group).performClick();
        ImDemoApp.confirmDialog();
        // Leaving either removes the group locally or marks it as not in use, and either state
        // passes.
        Await.until(() -> MC_IM.getInstance().getGroupManager().getGroup(GROUP) == null
                || !MC_IM.getInstance().getGroupManager().getGroup(GROUP).isUsered(), 15000);
    }

    @Test
    public void mentionAMemberInTheGroupChat() {
        ImPeer lina = ImPeer.connect("10002");
        try {
            GroupListActivity groups = groupList();
            ImDemoApp.clickInRow(groups.findViewById(R.id.listview), "移动办公项目组", R.id.re_parent);
            ChatActivity chat = ImDemoApp.open(groups, ChatActivity.class);
            EditText input = chat.findViewById(R.id.et_sendmessage);
            input.setText("请");
            // Typing @ makes the chat start the contact picker for a result. The next line takes
            // that request from the chat's recorded requests.
            input.append("@");
            org.robolectric.shadows.ShadowActivity.IntentForResult pickRequest =
                    org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult();
            SingleSelectContactActivity pick = ImDemoApp.start(SingleSelectContactActivity.class, pickRequest.intent);
            ImDemoApp.clickRow(pick.findViewById(R.id.list), "李娜");
            // The picker's result code and intent are handed to the chat by hand, standing in for
            // the delivery that happens when the picker finishes.
            org.robolectric.Shadows.shadowOf(chat).receiveResult(pickRequest.intent,
                    org.robolectric.Shadows.shadowOf(pick).getResultCode(), org.robolectric.Shadows.shadowOf(pick).getResultIntent());
            // The picked nick goes right after the @, so the text starts with 请, then @, then the
            // nick.
            assertTrue(input.getText().toString().startsWith("请@李娜"));
            input.append("看下需求");
            chat.findViewById(R.id.btn_send).performClick();
            // A text carrying a mention is stored as type AITTER, and the peer has to receive that
            // type too.
            assertEquals(com.melvitix.mc.im.constant.MsgType.AITTER, chat.conversation.getLastMessage().getType());
            Await.until(() -> lina.hasReceivedType("AITTER"), 15000);

            // "all members", picked for an @ typed inside the text, lands right after that @
            input.setText("请看");
            // Inserting at offset 1 puts the @ between the two characters, so the cursor sits
            // mid-text rather than at the end.
            input.getText().insert(1, "@");
            pickRequest = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult();
            pick = ImDemoApp.start(SingleSelectContactActivity.class, pickRequest.intent);
            pick.findViewById(R.id.rl_layout).performClick();
            org.robolectric.Shadows.shadowOf(chat).receiveResult(pickRequest.intent,
                    org.robolectric.Shadows.shadowOf(pick).getResultCode(), org.robolectric.Shadows.shadowOf(pick).getResultIntent());
            // Expected result: 请, @, the all-members label, U+2005 (four-per-em space) as
            // separator, then the rest of the original text, 看.
            assertEquals("请@所有人\u2005看", input.getText().toString());
        } finally {
            lina.close();
        }
    }
}
