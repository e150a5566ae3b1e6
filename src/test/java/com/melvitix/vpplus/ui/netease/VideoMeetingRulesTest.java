/*
 * Robolectric tests of what meeting creation and joining refuse. An account without creation
 * rights sees no create button, and the create screen answers an empty or blank name, or an empty
 * password, with a toast and starts nothing. A wrong room password brings an error toast and
 * leaves the room list open. The room-list helpers come from VideoMeetingJobsTest, with the same
 * servers rule.
 */
package com.melvitix.vpplus.ui.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.melvitix.test.Await;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.fragment.account.ChatRoomMenuFragment;
import com.melvitix.vpplus.ui.fragment.login.LoginFlow;
import com.melvitix.vpplus.ui.fragment.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Who may create a meeting, and what creating and joining one refuse. */
@RunWith(RobolectricTestRunner.class)
public class VideoMeetingRulesTest {
    @Rule
    public final LoginFlow.Servers servers = new LoginFlow.Servers();

    @Test
    public void onlyRoomCreatorsMayCreate() {
        MainActivity main = LoginFlow.login("wangqiang@vp.example", "wq123456");
        ChatRoomMenuFragment menu = LoginFlow.openAction(main, "2512", ChatRoomMenuFragment.class);
        View search = menu.getView().findViewById(R.id.chatroom_search_btn);
        // The test waits for the search button first, so the create button's state is read only
        // once the menu has filled in.
        LoginFlow.until(() -> search.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, menu.getView().findViewById(R.id.chatroom_create_btn).getVisibility());
    }

    @Test
    public void newRoomNeedsNameAndPassword() {
        LoginFlow.login(LoginFlow.EMAIL, LoginFlow.PASSWORD);
        // The create screen is built straight from an intent, skipping the menu.
        EnterRoomActivity create = LoginFlow.build(EnterRoomActivity.class, new android.content.Intent(LoginFlow.app(), EnterRoomActivity.class));
        create.roomPassEdit.setText("1234");
        create.findViewById(R.id.done).performClick();
        assertEquals("房间名称不能为空", ShadowToast.getTextOfLatestToast());
        // A name of only spaces is refused the same way as an empty one.
        create.roomNameEdit.setText("  ");
        create.findViewById(R.id.done).performClick();
        assertEquals("房间名称不能为空", ShadowToast.getTextOfLatestToast());
        create.roomNameEdit.setText("周会");
        create.roomPassEdit.setText("");
        create.findViewById(R.id.done).performClick();
        assertEquals("房间密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // No refused attempt started another activity.
        assertNull(shadowOf(LoginFlow.app()).getNextStartedActivity());
    }

    @Test
    public void wrongRoomPasswordIsRefused() {
        MainActivity main = LoginFlow.login("lina@vp.example", "ln123456");
        RoomListActivity list = VideoMeetingJobsTest.openRoomList(main);
        VideoMeetingJobsTest.enterRoom(list, "10086001", "0000");
        // The test polls until this toast appears, then idles 200 ms so that a late finish of the
        // list would still show in the assert.
        LoginFlow.until(() -> "房间号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Await.idleFor(200);
        assertFalse(list.isFinishing());
    }
}
