/*
 * Follows a notification from the comment to the messages list. One user comments on another's
 * post through the IM manager. The post's author then opens the feed, waits for the message banner
 * and follows it to the messages list. There the test checks that the list size matches the banner
 * count, that the comment row shows the commenter, text and avatar, and that the commenter's like
 * appears in some row. Clearing is tried twice, first cancelled and then confirmed.
 */
package com.melvitix.mc.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.activity.COFMsgListActivity;
import com.melvitix.test.Await;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** COF-8: a friend's comment on my post shows the feed's banner, which opens the messages list; its "clear" after a confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class COFMsgListTest {

    /** The comment stays on the server: later tests get a newly seeded one. */
    @After
    public void newServer() {
        CofTestSupport.stopServer();
    }

    @Test
    public void friendsCommentShowsTheBannerWhichListsItAndClearEmptiesOnlyAfterConfirm() {
        // 王强 comments on 李娜's post t1 (which he already likes)
        CofTestSupport.login("10003", "王强");
        // Answer serves as a completion handle: await blocks until the send is answered, so the
        // comment exists on the server before the login switches.
        CofTestSupport.Answer sent = new CofTestSupport.Answer();
        MC_IM.getInstance().getCircleOfFriendManager().sendComment("t1", "周一见", sent);
        sent.await();

        // Logging in as the post's author before building the host makes the feed load that user's
        // messages.
        CofTestSupport.login("10002", "李娜");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final View feed = CofTestSupport.showFeed(host).getView();
        Await.until(() -> feed.findViewById(R.id.ll_msg).getVisibility() == View.VISIBLE, 10000);
        String banner = ((TextView) feed.findViewById(R.id.tv_msg_count)).getText().toString();
        feed.findViewById(R.id.ll_msg).performClick();

        COFMsgListActivity activity = CofTestSupport.follow(host, COFMsgListActivity.class);
        final RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Waits until every adapter item is laid out as a child, so the loop below can reach each
        // row by index.
        Await.until(() -> list.getChildCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount(), 10000);
        int count = list.getAdapter().getItemCount();
        // The banner is the item count followed by a fixed suffix, so two items give "2条新消息".
        assertEquals(count + "条新消息", banner);
        View comment = list.getChildAt(0);
        assertEquals("王强", ((TextView) comment.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("周一见", ((TextView) comment.findViewById(R.id.tv_content)).getText().toString());
        // The avatar's tag holds a URL whose part after the last '=' names the commenter's avatar
        // file.
        assertTrue(comment.findViewById(R.id.iv_head).getTag().toString().endsWith("=avatar_10003.png"));
        boolean liked = false;
        for (int i = 0; i < count; i++) {
            View row = list.getChildAt(i);
            // The like may sit in any row, so the loop ORs the check across every row instead of
            // testing a fixed position.
            liked |= row.findViewById(R.id.iv_like).getVisibility() == View.VISIBLE
                    && "王强".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        }
        assertTrue(liked);

        activity.findViewById(R.id.ll_right).performClick();
        // Cancelling the confirmation must leave every item in place.
        CofTestSupport.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(count, list.getAdapter().getItemCount());
        activity.findViewById(R.id.ll_right).performClick();
        CofTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        // Only the positive button empties the list, and it does so at once, with no wait.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
