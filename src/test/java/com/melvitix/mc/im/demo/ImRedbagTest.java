/*
 * Follows one red packet end to end. User 10001 opens a chat with user 10002 from the contact list
 * and sends the packet through the red-packet screen's result. User 10002 then logs in, opens the
 * conversation and sees the remark. User 10001 comes back as a raw ImPeer socket to collect the
 * notice that the packet was taken. The sent message must be of type REDBAG and must settle at
 * INPROGRESS.
 */
package com.melvitix.mc.im.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.demo.activity.ImMainActivity;
import com.melvitix.mc.im.demo.activity.MCFragment;
import com.melvitix.mc.im.demo.activity.RedbagActivity;
import com.melvitix.mc.im.demo.activity.UserInfoActivity;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.test.Await;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** 张伟 sends 李娜 a red packet from the chat; 李娜 opens the chat and takes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCApplication.class)
public class ImRedbagTest {
    @Rule
    public final ImDemoApp.Server server = new ImDemoApp.Server();

    @Test
    public void sentFromTheChatAndTakenByTheFriend() {
        ImDemoApp.login("10001", "zw123456");
        Await.until(() -> MC_IM.getInstance().getUserManager().getUser("10002") != null, 15000);
        MCFragment.instance.getView().findViewById(R.id.tv_tab_contact).performClick();
        ListView contacts = MCFragment.instance.contactFrag.getView().findViewById(R.id.list);
        Await.until(() -> ImDemoApp.rowWith(contacts, "李娜") >= 0, 5000);
        ImDemoApp.clickRow(contacts, "李娜");
        UserInfoActivity lina = ImDemoApp.open(MCFragment.instance.getActivity(), UserInfoActivity.class);
        lina.findViewById(R.id.btn_sendmsg).performClick();
        ChatActivity chat = ImDemoApp.open(lina, ChatActivity.class);

        // the red-packet screen hands its fields back under REQUEST_CODE_REDBAG
        chat.startActivityForResult(new Intent(chat, RedbagActivity.class), ChatActivity.REQUEST_CODE_REDBAG);
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        RedbagActivity redbag = ImDemoApp.start(RedbagActivity.class, request.intent);
        ((EditText) redbag.findViewById(R.id.et_payer_ac_no)).setText("6225880000000001");
        ((EditText) redbag.findViewById(R.id.et_amount)).setText("8.88");
        ((EditText) redbag.findViewById(R.id.et_remark)).setText("恭喜发财");
        redbag.findViewById(R.id.btn_send).performClick();
        // The red-packet screen's result code and intent are fed back to the chat under the
        // original request. This is what makes the chat build and send the message read just
        // below.
        shadowOf(chat).receiveResult(request.intent, shadowOf(redbag).getResultCode(), shadowOf(redbag).getResultIntent());
        MCMessage sent = chat.conversation.getLastMessage();
        assertEquals(MsgType.REDBAG, sent.getType());
        // After INPROGRESS is reached, the test idles for 500 and checks again. This shows that
        // the status stays at INPROGRESS and does not move on by itself.
        Await.until(() -> sent.getStatus() == MsgStatus.INPROGRESS, 15000);
        Await.idleFor(500);
        assertEquals(MsgStatus.INPROGRESS, sent.getStatus());

        // 李娜 finds it in her conversation list; showing it in the chat takes it
        ImMainActivity main = ImDemoApp.switchUser("10002", "ln123456");
        ListView conversations = MCFragment.instance.conversationFrag.getView().findViewById(R.id.list);
        Await.until(() -> ImDemoApp.rowWith(conversations, "[红包]") >= 0, 15000);
        ImDemoApp.clickInRow(conversations, "[红包]", R.id.re_parent);
        ChatActivity withZhang = ImDemoApp.open(main, ChatActivity.class);
        ListView messages = withZhang.findViewById(R.id.list);
        // The last adapter row is the newest message. Its view is built directly from the adapter
        // to read the remark, which must match the one typed on the red-packet screen.
        assertEquals("恭喜发财", ((android.widget.TextView) messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages)
                .findViewById(R.id.tv_remark)).getText().toString());

        // 张伟 is told
        ImDemoApp.closeAll();
        // The app's screens are closed first. User 10001 then logs in again over its own
        // WebSocket, where ImPeer.onText collects each complete frame into received.
        ImPeer zhang = ImPeer.connect("10001");
        try {
            // The list's toString joins every received frame. The wait passes once any frame
            // carries the notice with the amount 8.88.
            Await.until(() -> zhang.received.toString().contains("李娜领取了你的红包8.88元"), 15000);
        } finally {
            // The socket is closed even if the wait fails, so it does not stay open into the next
            // test.
            zhang.close();
        }
    }
}
