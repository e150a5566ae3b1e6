/*
 * Robolectric tests that drive the video-meeting screens end to end: they log in through
 * LoginFlow, open the chat-room menu, and then either create and host a room or find and enter one
 * as a member. Each screen change follows the same order: wait for the next activity's intent with
 * LoginFlow.awaitStarted, then build that activity with LoginFlow.build. The helpers openRoomList
 * and enterRoom are static and package-visible, so VideoMeetingRulesTest reuses them.
 */
package com.melvitix.vpplus.ui.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.melvitix.test.Await;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.chatroom.NimCache;
import com.melvitix.vpplus.chatroom.entertainment.activity.AudienceActivity;
import com.melvitix.vpplus.chatroom.entertainment.activity.AudienceZoomActivity;
import com.melvitix.vpplus.chatroom.entertainment.activity.LiveActivity;
import com.melvitix.vpplus.chatroom.entertainment.ui.InteractiveGroupLayout;
import com.melvitix.vpplus.model.RoomList;
import com.melvitix.vpplus.ui.fragment.account.ChatRoomMenuFragment;
import com.melvitix.vpplus.ui.fragment.login.LoginFlow;
import com.melvitix.vpplus.ui.fragment.main.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J17 create and host a video meeting, J18 find one, join it with its password and zoom in on a member. */
@RunWith(RobolectricTestRunner.class)
public class VideoMeetingJobsTest {
    /**
     * Declared as a JUnit rule, so it is applied around each test, and every login below runs
     * while it is in effect.
     */
    @Rule
    public final LoginFlow.Servers servers = new LoginFlow.Servers();

    @Before
    public void setUp() {
        // Camera and microphone are granted on the app's shadow before each test, so any
        // permission check the meeting screens make sees them as granted.
        shadowOf(LoginFlow.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private static View menuButton(MainActivity main, int id) {
        // The button is polled until it is visible, for up to LoginFlow.WAIT, so callers only get
        // it once it is shown.
        ChatRoomMenuFragment menu = LoginFlow.openAction(main, "2512", ChatRoomMenuFragment.class);
        View button = menu.getView().findViewById(id);
        Await.until(() -> button.getVisibility() == View.VISIBLE, LoginFlow.WAIT);
        return button;
    }

    /**
     * After the list has at least one item, a 100 ms idle gives the rows time to lay out, so
     * enterRoom can find a row's view by its position.
     */
    static RoomListActivity openRoomList(MainActivity main) {
        menuButton(main, R.id.chatroom_search_btn).performClick();
        RoomListActivity list = LoginFlow.build(RoomListActivity.class, LoginFlow.awaitStarted(RoomListActivity.class));
        Await.until(() -> list.adapter.getItemCount() > 0, LoginFlow.WAIT);
        Await.idleFor(100);
        return list;
    }

    /** A tap on the room's row, then its password in the dialog that opens. */
    static void enterRoom(RoomListActivity list, String roomId, String password) {
        // If roomId repeats, the last match wins. With no match, position stays -1.
        int position = -1;
        for (int i = 0; i < list.adapter.getItemCount(); i++) {
            if (roomId.equals(((RoomList) list.adapter.getItem(i)).roomId)) {
                position = i;
            }
        }
        View row = list.recyclerView.getLayoutManager().findViewByPosition(position);
        // The tap goes to the row's centre, in the RecyclerView's coordinates; a row with left 0
        // and width 720 gives x = 360.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point are sent through the RecyclerView,
        // so they travel the way a real tap does rather than calling a listener directly.
        list.recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // This idle lets the dialog open before the latest dialog is read.
        Await.idleFor(400);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EnterRoomDialog);
        ((EditText) dialog.findViewById(R.id.room_pass_edit)).setText(password);
        // The outcome (a new screen or an error toast) is checked by the callers.
        dialog.findViewById(R.id.btnPositive).performClick();
    }

    @Test
    public void hostCreatesAMeetingThatOthersCanFind() {
        MainActivity main = LoginFlow.login(LoginFlow.EMAIL, LoginFlow.PASSWORD);
        menuButton(main, R.id.chatroom_create_btn).performClick();
        EnterRoomActivity create = LoginFlow.build(EnterRoomActivity.class, LoginFlow.awaitStarted(EnterRoomActivity.class));
        create.roomNameEdit.setText("需求评审");
        create.roomPassEdit.setText("2468");
        create.findViewById(R.id.rb_num_2).performClick();
        create.findViewById(R.id.done).performClick();
        // With both a name and a password set, done closes the create screen, unlike the refused
        // cases in VideoMeetingRulesTest.
        assertTrue(create.isFinishing());

        LiveActivity live = LoginFlow.build(LiveActivity.class, LoginFlow.awaitStarted(LiveActivity.class));
        live.findViewById(R.id.start_live_btn).performClick();
        // The control layout turning visible is what marks the host as live in the room.
        Await.until(() -> live.findViewById(R.id.control_layout).getVisibility() == View.VISIBLE, LoginFlow.WAIT);
        // the host entered the room it created, with the NIM account the server gave it
        assertEquals("10001", NimCache.getChatRoomInfo().getCreator());

        // The room list is opened again from the main activity and must show the new room by name.
        RoomListActivity list = openRoomList(main);
        boolean listed = false;
        for (int i = 0; i < list.adapter.getItemCount(); i++) {
            // The |= keeps listed true once any row matches.
            listed |= "需求评审".equals(((RoomList) list.adapter.getItem(i)).name);
        }
        assertTrue(listed);

        live.findViewById(R.id.live_close_btn).performClick();
        assertTrue(live.isFinishing());
    }

    @Test
    public void memberJoinsWithPasswordAndZoomsIn() {
        // A second account joins, as a member rather than as the creator.
        MainActivity main = LoginFlow.login("lina@vp.example", "ln123456");
        RoomListActivity list = openRoomList(main);
        // VideoMeetingRulesTest tries this same room with "0000" and is refused; "8888" is
        // accepted here.
        enterRoom(list, "10086001", "8888");

        AudienceActivity audience = LoginFlow.build(AudienceActivity.class, LoginFlow.awaitStarted(AudienceActivity.class));
        // Entering the room also finishes the room list.
        assertTrue(list.isFinishing());
        InteractiveGroupLayout group = audience.findViewById(R.id.interaction_group_view);
        // The test waits for exactly one member, then idles so that member's view holder exists at
        // adapter position 0.
        Await.until(() -> group.getMemberSize() == 1, LoginFlow.WAIT);
        Await.idleFor(100);

        group.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.interaction_scale_btn).performClick();
        Intent zoomIntent = LoginFlow.awaitStarted(AudienceZoomActivity.class);
        // The zoom intent carries the tapped member's account in the "audience" extra.
        assertEquals(group.getMembers().get(0).getAccount(), zoomIntent.getStringExtra("audience"));
        AudienceZoomActivity zoom = LoginFlow.build(AudienceZoomActivity.class, zoomIntent);
        View close = zoom.findViewById(R.id.zoom_close_btn);
        assertEquals(View.VISIBLE, close.getVisibility());

        // closing the zoomed window closes that member's window in the room too
        close.performClick();
        assertTrue(zoom.isFinishing());
        // The 1200 ms idle lets the close reach the room before its member count is checked.
        Await.idleFor(1200);
        assertEquals(0, group.getMemberSize());
    }
}
