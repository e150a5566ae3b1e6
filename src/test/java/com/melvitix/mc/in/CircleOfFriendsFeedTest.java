/*
 * Reaches the circle feed as a user would, through a tab on the IM main activity, and checks its
 * first load and a reload. With a single friend, the feed holds exactly that friend's one post.
 * After a new post is published and the list is dragged down, the feed holds two posts, with the
 * new one on top. The fragment is read from the host's mcFragment field once its view exists.
 */
package com.melvitix.mc.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melvitix.mc.im.demo.activity.ImMainActivity;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.fragment.CircleOfFriendsFragment;
import com.melvitix.test.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** COF-1: the circle feed, reached from the IM main page's tab, loaded from the server and reloaded by a pull down. */
@RunWith(RobolectricTestRunner.class)
public class CircleOfFriendsFeedTest {

    @Test
    public void feedShowsFriendsPostsAndPullDownReloads() {
        // 陈静's only friend is 王强, whose post t2 is the whole feed
        CofTestSupport.login("10004", "陈静");
        ImMainActivity host = Robolectric.buildActivity(ImMainActivity.class).setup().get();
        // The circle tab lives in mcFragment's view, so the wait stops the test from clicking
        // before that view exists.
        Await.until(() -> host.mcFragment.getView() != null, 10000);
        host.mcFragment.getView().findViewById(R.id.tv_tab_circle).performClick();
        // Both the fragment and its view are awaited, since either can still be null right after
        // the click.
        Await.until(() -> host.mcFragment.circleFrag != null && host.mcFragment.circleFrag.getView() != null, 10000);
        CircleOfFriendsFragment fragment = host.mcFragment.circleFrag;
        final RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);

        Await.until(() -> list.getChildCount() == 1, 10000);
        assertEquals("王强", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("工时日历终于联调通过了", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        CofTestSupport.publish(host, "新的动态");
        CofTestSupport.drag(fragment.getView().findViewById(R.id.refreshlayout), 400);
        // Two rows: the seeded post plus the new one.
        Await.until(() -> list.getChildCount() == 2, 10000);
        assertNotNull(CofTestSupport.row(list, "新的动态"));
        // Index 0 holds the new post, so the newest post is listed first.
        assertEquals("新的动态", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }
}
