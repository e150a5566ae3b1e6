/*
 * Drives a post's detail screen from the feed. A logged-in user opens a seeded post, and the test
 * waits for the detail list to show the post row, the likes row and the comments. It then sends a
 * comment and toggles the like off, checking the list, the input field and the like button after
 * each step. Two private helpers read the likes row, always taken as the list's second child: one
 * reads its liker names, the other the file names behind its avatars. Every wait goes through
 * Await.until with a timeout, since loading finishes after the clicks return.
 */
package com.melvitix.mc.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.activity.COFDetailActivity;
import com.melvitix.test.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** COF-3: a post's detail from the feed: comments and likes, sending a comment, toggling the like. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class COFDetailTest {

    /**
     * Returns an empty string instead of failing while the list has fewer than two rows or the row
     * has no names view, so it can be polled inside Await.until before the likes row is bound.
     */
    private static String likers(RecyclerView list) {
        View row = list.getChildCount() > 1 ? list.getChildAt(1) : null;
        TextView names = row == null ? null : (TextView) row.findViewById(R.id.praiseListView);
        return names == null ? "" : names.getText().toString();
    }

    /** The files the likes row's avatars show. */
    private static String likerAvatars(RecyclerView list) {
        // Unlike likers, this assumes the likes row is already there; called before the list has a
        // second child it fails on a null row.
        LinearLayout slots = list.getChildAt(1).findViewById(R.id.ll_container);
        StringBuilder files = new StringBuilder();
        for (int i = 0; i < slots.getChildCount(); i++) {
            View iv = slots.getChildAt(i).findViewById(R.id.iv);
            if (iv != null) {
                String url = String.valueOf(iv.getTag());
                // Keeps only what follows the last '=' of each avatar's tag, so a tag ending
                // "=avatar_10001.png" gives "avatar_10001.png"; a tag with no '=' is kept whole,
                // because lastIndexOf returns -1 and substring then starts at 0.
                files.append(url.substring(url.lastIndexOf('=') + 1)).append(' ');
            }
        }
        // trim drops the space appended after the last file name, so one avatar yields a single
        // bare name.
        return files.toString().trim();
    }

    @Test
    public void detailShowsCommentsAndLikesAndTakesCommentAndLike() {
        CofTestSupport.login("10001", "张伟");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final RecyclerView feed = CofTestSupport.showFeed(host).getView().findViewById(R.id.recyclerview);
        Await.until(() -> CofTestSupport.row(feed, "周末部门团建，感谢大家！") != null, 10000);
        CofTestSupport.row(feed, "周末部门团建，感谢大家！").findViewById(R.id.ll_top).performClick();

        COFDetailActivity detail = CofTestSupport.follow(host, COFDetailActivity.class);
        final RecyclerView list = detail.findViewById(R.id.recyclerview);
        // post row, likes row, then the two seeded comments
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4, 10000);
        // Child 2 is the first comment row, coming after the post row and the likes row.
        assertEquals("下次还去！", ((TextView) list.getChildAt(2).findViewById(R.id.tv_comment_content)).getText().toString());
        Await.until(() -> likers(list).contains("张伟"), 10000);
        // Names come in the order of the avatar slots, so the logged-in user 10001 is read before
        // 10003.
        assertEquals("avatar_10001.png avatar_10003.png", likerAvatars(list));
        // somebody else's post: no delete
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_delete).getVisibility());
        // the like button of the bottom bar (the likes row has an icon of the same id)
        ImageView zan = detail.findViewById(R.id.ll_bottom_right).findViewById(R.id.iv_zan);
        // The button starts selected because the logged-in user is already among the likers.
        assertTrue(zan.isSelected());

        EditText edit = detail.findViewById(R.id.edt_comment);
        TextView send = detail.findViewById(R.id.tv_send);
        // Whitespace-only text must leave send disabled, so blank input counts as empty.
        edit.setText("   ");
        assertFalse(send.isEnabled());
        edit.setText("好照片");
        assertTrue(send.isEnabled());
        send.performClick();
        Await.until(() -> list.getAdapter().getItemCount() == 5, 10000);
        // After a successful send, the list grows from four to five items and the input field is
        // emptied.
        assertEquals("", edit.getText().toString());

        zan.performClick();
        Await.until(() -> !likers(list).contains("张伟"), 10000);
        assertFalse(zan.isSelected());
        // After the unlike, only the avatar of user 10003 remains in the likes row.
        assertEquals("avatar_10003.png", likerAvatars(list));
    }
}
