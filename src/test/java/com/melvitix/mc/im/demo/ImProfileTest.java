/*
 * Exercises the own profile and the enterprise address book through the demo's screens against a
 * test IM server that the Server rule supplies for each test. Every test first logs in as user
 * 10001 through contactHeader, which also switches to the contact tab, so the header entries (edit
 * nick, edit signature, my info, address book) can be clicked. Each screen a click starts is taken
 * up with ImDemoApp.open and driven in turn. Results are checked on the session's current user, on
 * the text of profile screens and on list rows. The profile test ends by logging in as user 10002
 * to check that a friend sees the new nick.
 */
package com.melvitix.mc.im.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.demo.activity.AddressBookSearchActivity;
import com.melvitix.mc.im.demo.activity.DeptMemberActivity;
import com.melvitix.mc.im.demo.activity.DeptNamesActivity;
import com.melvitix.mc.im.demo.activity.DeptTypesActivity;
import com.melvitix.mc.im.demo.activity.MCFragment;
import com.melvitix.mc.im.demo.activity.UpdateUserInfoActivity;
import com.melvitix.mc.im.demo.activity.UserInfoActivity;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.test.Await;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The enterprise address book and its pinyin search; editing the own nick, signature and avatar (the own profile shows phone and signature), seen by a friend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCApplication.class)
public class ImProfileTest {
    @Rule
    public final ImDemoApp.Server server = new ImDemoApp.Server();

    /**
     * Runs before every test. The avatar step writes a picture under external storage, which would
     * not be usable while the storage state is unmounted.
     */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Logs in as 张伟 and shows the contact tab, whose header holds the entries. */
    private static android.view.View contactHeader() {
        // Each test logs in again from scratch, because the Server rule gives every test its own
        // server.
        ImDemoApp.login("10001", "zw123456");
        // User 10003 is awaited so the contact data is loaded before the contact tab is shown. The
        // tab's header comes from the fragment's view, so the fragment has to be visible first.
        Await.until(() -> MC_IM.getInstance().getUserManager().getUser("10003") != null, 15000);
        MCFragment.instance.getView().findViewById(R.id.tv_tab_contact).performClick();
        Await.until(() -> MCFragment.instance.contactFrag.isVisible(), 5000);
        return MCFragment.instance.contactFrag.getView();
    }

    @Test
    public void editOwnNickSignatureAndAvatar() throws Exception {
        // Later steps reuse this one header view. Each edit screen is opened from it in turn, and
        // each must finish saving before the next click.
        android.view.View header = contactHeader();
        header.findViewById(R.id.tv_edit_nick).performClick();
        UpdateUserInfoActivity nick = ImDemoApp.open(MCFragment.instance.getActivity(), UpdateUserInfoActivity.class);
        // a nick the server refuses is not kept
        ((EditText) nick.findViewById(R.id.et_content)).setText("张<伟>");
        // The nick holds angle brackets, which the server refuses. The test expects the
        // server-busy toast, an unchanged session nick and no dialog left showing.
        nick.findViewById(R.id.tv_save).performClick();
        Await.until(() -> "服务器繁忙请重试...".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals("张伟", SessionManager.getInstance().getCurrentUser().getNick());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) nick.findViewById(R.id.et_content)).setText("张伟伟");
        // The same screen is reused for an accepted nick. The session user's nick only changes
        // once the server has taken it.
        nick.findViewById(R.id.tv_save).performClick();
        Await.until(() -> "张伟伟".equals(SessionManager.getInstance().getCurrentUser().getNick()), 15000);

        header.findViewById(R.id.tv_edit_sign).performClick();
        UpdateUserInfoActivity sign = ImDemoApp.open(MCFragment.instance.getActivity(), UpdateUserInfoActivity.class);
        ((EditText) sign.findViewById(R.id.et_content)).setText("专注移动办公与协同");
        sign.findViewById(R.id.tv_save).performClick();
        Await.until(() -> "专注移动办公与协同".equals(SessionManager.getInstance().getCurrentUser().getSign()), 15000);

        // the own profile, as the server now has it
        header.findViewById(R.id.tv_my_info).performClick();
        // The signature is awaited rather than asserted, since this screen shows what the server
        // returns and not what the session already holds. Nick and phone are checked only after it
        // arrives.
        UserInfoActivity me = ImDemoApp.open(MCFragment.instance.getActivity(), UserInfoActivity.class);
        Await.until(() -> "专注移动办公与协同".contentEquals(((TextView) me.findViewById(R.id.tv_signature)).getText()), 15000);
        assertEquals("张伟伟", ((TextView) me.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("13800000001", ((TextView) me.findViewById(R.id.tv_tel_number)).getText().toString());

        // a new avatar picture is handed to ModifyAvatarReceiver, which uploads it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/me.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(ImMediaTest.PNG);
        }
        // The extra named uri carries a plain absolute path, not a content or file URI. The avatar
        // is awaited as the bare file name me.png.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.melvitix.mc.modifyavatar").putExtra("uri", picture.getAbsolutePath()));
        Await.until(() -> "me.png".equals(SessionManager.getInstance().getCurrentUser().getAvatar()), 15000);

        // a friend who logs in next sees the new nick in the contact list
        ImDemoApp.switchUser("10002", "ln123456");
        MCFragment.instance.getView().findViewById(R.id.tv_tab_contact).performClick();
        ListView friends = MCFragment.instance.contactFrag.getView().findViewById(R.id.list);
        Await.until(() -> ImDemoApp.rowWith(friends, "张伟伟") >= 0, 15000);
    }

    @Test
    public void browseTheAddressBookToAMember() {
        contactHeader().findViewById(R.id.tv_address_book).performClick();
        DeptTypesActivity types = ImDemoApp.open(MCFragment.instance.getActivity(), DeptTypesActivity.class);
        ListView typeList = types.findViewById(R.id.list);
        // The adapter is checked for null first, so rowWith is not called on a list whose data has
        // not yet arrived.
        Await.until(() -> typeList.getAdapter() != null && ImDemoApp.rowWith(typeList, "总部部门") >= 0, 15000);
        ImDemoApp.clickRow(typeList, "总部部门");
        DeptNamesActivity depts = ImDemoApp.open(types, DeptNamesActivity.class);
        ListView deptList = depts.findViewById(R.id.list);
        assertTrue(ImDemoApp.listText(deptList).contains("销售部"));
        // The department check only asserts that another department is listed. The click then goes
        // into a different one, whose member list must hold both checked names.
        ImDemoApp.clickRow(deptList, "研发一部");
        DeptMemberActivity members = ImDemoApp.open(depts, DeptMemberActivity.class);
        ListView memberList = members.findViewById(R.id.list);
        assertTrue(ImDemoApp.listText(memberList).contains("王强"));
        ImDemoApp.clickRow(memberList, "李娜");
        UserInfoActivity lina = ImDemoApp.open(members, UserInfoActivity.class);
        assertEquals("李娜", ((TextView) lina.findViewById(R.id.tv_nick)).getText().toString());
    }

    @Test
    public void searchTheAddressBookByPinyin() {
        contactHeader().findViewById(R.id.tv_address_book).performClick();
        DeptTypesActivity types = ImDemoApp.open(MCFragment.instance.getActivity(), DeptTypesActivity.class);
        types.findViewById(R.id.rl_search).performClick();
        AddressBookSearchActivity search = ImDemoApp.open(types, AddressBookSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("lina");
        search.findViewById(R.id.tv_search).performClick();
        ListView found = search.findViewById(R.id.list);
        Await.until(() -> found.getAdapter() != null && ImDemoApp.rowWith(found, "李娜") >= 0, 15000);
        assertEquals(-1, ImDemoApp.rowWith(found, "王强"));
        ImDemoApp.clickRow(found, "李娜");
        UserInfoActivity lina = ImDemoApp.open(search, UserInfoActivity.class);
        // The username field shows the account id, so the opened profile is confirmed to be user
        // 10002 and not just a row with the same text.
        assertEquals("10002", ((TextView) lina.findViewById(R.id.tv_username)).getText().toString());
    }
}
