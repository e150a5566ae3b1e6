/*
 * Covers tags for user 10001: creating, renaming and deleting one, and mass-sending text and a
 * picture to the existing tag 项目组. tagList logs in, waits for the tag and a contact to load, and
 * opens the tag list. tag looks tags up by name in the TagManager, and openTag opens a tag's info
 * screen from the list. Mass-send tests connect ImPeer sockets for the recipients before the app
 * logs in. The tests then check what those sockets receive and close them in finally.
 */
package com.melvitix.mc.im.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.datamodel.Tag;
import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.demo.activity.CreateTagActivity;
import com.melvitix.mc.im.demo.activity.MCFragment;
import com.melvitix.mc.im.demo.activity.MassSendMsgActivity;
import com.melvitix.mc.im.demo.activity.TagInfoActivity;
import com.melvitix.mc.im.demo.activity.TagListActivity;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.test.Await;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Create, rename and delete a tag; mass-send to a tag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCApplication.class)
public class ImTagTest {
    @Rule
    public final ImDemoApp.Server server = new ImDemoApp.Server();

    /** Logs in as 张伟 and opens the tag list from the contact tab. */
    private static TagListActivity tagList() {
        ImDemoApp.login("10001", "zw123456");
        // Both a contact and the seeded tag must be loaded. Otherwise the list could open empty
        // and openTag could find no row.
        Await.until(() -> MC_IM.getInstance().getUserManager().getUser("10003") != null
                && tag("项目组") != null, 15000);
        MCFragment.instance.getView().findViewById(R.id.tv_tab_contact).performClick();
        Await.until(() -> MCFragment.instance.contactFrag.isVisible(), 5000);
        MCFragment.instance.contactFrag.getView().findViewById(R.id.tv_tags).performClick();
        return ImDemoApp.open(MCFragment.instance.getActivity(), TagListActivity.class);
    }

    /**
     * Returns the first tag whose name matches, or null if none does. Renames and deletions are
     * therefore seen as a lookup that turns null or non-null.
     */
    private static Tag tag(String name) {
        for (Tag tag : MC_IM.getInstance().getTagManager().getAllTags()) {
            if (name.equals(tag.getTagName())) {
                return tag;
            }
        }
        return null;
    }

    private static TagInfoActivity openTag(TagListActivity tags, String name) {
        ImDemoApp.clickInRow(tags.findViewById(R.id.listview), name, R.id.rl_item);
        return ImDemoApp.open(tags, TagInfoActivity.class);
    }

    @Test
    public void createRenameAndDeleteATag_aTakenNameIsRefused() {
        TagListActivity tags = tagList();
        tags.findViewById(R.id.tv_add_tag).performClick();
        CreateTagActivity create = ImDemoApp.open(tags, CreateTagActivity.class);
        // Exactly one member is picked here, which is why the saved tag is later expected to count
        // one member.
        ImDemoApp.clickRow(create.findViewById(R.id.listview), "李娜");
        create.findViewById(R.id.tv_checked).performClick();
        TagInfoActivity info = ImDemoApp.open(create, TagInfoActivity.class);
        // a name already taken is refused by the server (1015) and the screen stays
        ((EditText) info.findViewById(R.id.et_tag_name)).setText("项目组");
        info.findViewById(R.id.tv_checked).performClick();
        Await.until(() -> "标签名称已存在".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertFalse(info.isFinishing());
        ((EditText) info.findViewById(R.id.et_tag_name)).setText("同事");
        info.findViewById(R.id.tv_checked).performClick();
        // A successful save leads back to TagListActivity. That screen is waited for before the
        // member count is read from the TagManager.
        ImDemoApp.awaitNextActivity(info, TagListActivity.class);
        assertEquals(1, tag("同事").getMemberCount());

        // A fresh tag list is started with a null intent, so the rename and delete below work from
        // a list that shows the saved tag.
        TagListActivity list = ImDemoApp.start(TagListActivity.class, null);
        TagInfoActivity edit = openTag(list, "同事");
        ((EditText) edit.findViewById(R.id.et_tag_name)).setText("好同事");
        edit.findViewById(R.id.tv_checked).performClick();
        Await.until(() -> tag("好同事") != null, 15000);

        TagInfoActivity delete = openTag(list, "好同事");
        // The id is read before deleting, because tag returns null afterwards. It is needed to
        // reopen the screen for the gone tag.
        long deletedId = tag("好同事").getTagId();
        delete.findViewById(R.id.btn_deltag).performClick();
        ImDemoApp.confirmDialog();
        Await.until(() -> tag("好同事") == null, 15000);

        // the screen opened for a tag that is gone closes instead of failing on save or back
        TagInfoActivity gone = ImDemoApp.start(TagInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TagInfoActivity.class).putExtra("tagId", deletedId));
        assertTrue(gone.isFinishing());
    }

    @Test
    public void massSendToATag() {
        // Both recipients connect before the sender logs in, so they are online when the mass
        // message is sent.
        ImPeer lina = ImPeer.connect("10002");
        ImPeer wang = ImPeer.connect("10003");
        try {
            TagInfoActivity info = openTag(tagList(), "项目组");
            info.findViewById(R.id.btn_mass_send).performClick();
            MassSendMsgActivity mass = ImDemoApp.open(info, MassSendMsgActivity.class);
            ((EditText) mass.findViewById(R.id.et_sendmessage)).setText("本周五前提交工时");
            mass.findViewById(R.id.btn_send).performClick();
            ChatActivity chat = ImDemoApp.open(mass, ChatActivity.class);
            assertEquals(ChatType.MASSSEND, chat.conversation.getLastMessage().getChatType());
            // Both sockets must hold a receiveMsgReturn frame whose MultiContent Text equals the
            // sent text. One recipient alone is not enough.
            Await.until(() -> lina.hasReceivedText("本周五前提交工时") && wang.hasReceivedText("本周五前提交工时"), 15000);
        } finally {
            lina.close();
            wang.close();
        }
    }

    @Test
    public void massSendAPictureToATag_theRowCountsTheRecipients() throws Exception {
        ImPeer lina = ImPeer.connect("10002");
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            // The storage state is mounted here, since this class has no @Before to do it, and the
            // picture is written under external storage.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/plan.png");
            picture.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(ImMediaTest.PNG);
            }
            TagInfoActivity info = openTag(tagList(), "项目组");
            info.findViewById(R.id.btn_mass_send).performClick();
            MassSendMsgActivity mass = ImDemoApp.open(info, MassSendMsgActivity.class);
            mass.findViewById(R.id.btn_picture).performClick();
            // The picture button's gallery request is only recorded. The test answers it with
            // RESULT_OK and a file Uri to the written picture, as a gallery would.
            Intent gallery = shadowOf(mass).getNextStartedActivityForResult().intent;
            shadowOf(mass).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            ChatActivity chat = ImDemoApp.open(mass, ChatActivity.class);
            Await.until(() -> lina.hasReceivedType("IMAGE"), 15000);
            ListView messages = chat.findViewById(R.id.list);
            // rowWith returns the matching row's index. Comparing it with count minus one means
            // the recipients row must be the last row, with both tag members counted.
            Await.until(() -> ImDemoApp.rowWith(messages, "2位收件人:") == messages.getAdapter().getCount() - 1, 15000);
        } finally {
            lina.close();
        }
    }
}
