/*
 * Covers the user's own-posts list. A user with one seeded post sees only that post, with its
 * delete action, and tapping the row's like raises and then restores the like count. A second test
 * publishes a post and drags the list to reload it. It then deletes the post after confirming and
 * checks that the row count drops by one, a toast appears and the shared change flag is set. After
 * each like tap the row is fetched again by index instead of reusing the first reference.
 */
package com.melvitix.mc.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.activity.COFMyListActivity;
import com.melvitix.mc.in.presenter.MainCircleOfFriendsPresenter;
import com.melvitix.test.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** COF-2 (my posts) and COF-4 (like and delete from a list row). */
@RunWith(RobolectricTestRunner.class)
public class COFMyListTest {

    @Test
    public void myListShowsOwnPostsOnlyAndLikeTogglesOnTheRow() {
        // 王强 has one post (t2) and friends whose posts stay out of this list
        CofTestSupport.login("10003", "王强");
        COFMyListActivity activity = Robolectric.buildActivity(COFMyListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Exactly one row: posts by this user's friends must not appear here.
        Await.until(() -> list.getChildCount() == 1, 10000);
        View row = list.getChildAt(0);
        assertEquals("工时日历终于联调通过了", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // Delete shows on the user's own post; COFDetailTest checks that it is hidden on someone
        // else's.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_delete).getVisibility());

        final TextView count = row.findViewById(R.id.tv_zan_count);
        // The count is read as a number so the asserts below work from whatever like total the
        // seed has.
        final int before = Integer.parseInt(count.getText().toString());
        row.findViewById(R.id.ll_zan).performClick();
        // Waits on the like icon's selected state, then compares the count with the one read
        // before, for example 3 becoming 4.
        Await.until(() -> list.getChildAt(0).findViewById(R.id.iv_zan).isSelected(), 10000);
        assertEquals(String.valueOf(before + 1), ((TextView) list.getChildAt(0).findViewById(R.id.tv_zan_count)).getText().toString());
        list.getChildAt(0).findViewById(R.id.ll_zan).performClick();
        Await.until(() -> !list.getChildAt(0).findViewById(R.id.iv_zan).isSelected(), 10000);
        assertEquals(String.valueOf(before), ((TextView) list.getChildAt(0).findViewById(R.id.tv_zan_count)).getText().toString());
    }

    @Test
    public void deleteFromRowAsksFirstThenRemovesThePost() {
        CofTestSupport.login("13800000009", "刘洋");
        COFMyListActivity activity = Robolectric.buildActivity(COFMyListActivity.class).setup().get();
        CofTestSupport.publish(activity, "要删除的动态");
        // The post was published outside the list, so dragging the refresh layout reloads the list
        // to include it.
        CofTestSupport.drag(activity.findViewById(R.id.refreshlayout), 400);
        final RecyclerView list = activity.findViewById(R.id.recyclerview);
        Await.until(() -> CofTestSupport.row(list, "要删除的动态") != null, 10000);
        // The row count after the reload is the baseline; success means exactly one fewer.
        final int rows = list.getAdapter().getItemCount();

        // Cleared first, so the final assert shows that this delete set the flag and not an
        // earlier step.
        MainCircleOfFriendsPresenter.isCofListChange = false;
        CofTestSupport.row(list, "要删除的动态").findViewById(R.id.tv_delete).performClick();
        CofTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        Await.until(() -> list.getAdapter().getItemCount() == rows - 1, 10000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(MainCircleOfFriendsPresenter.isCofListChange);
    }
}
