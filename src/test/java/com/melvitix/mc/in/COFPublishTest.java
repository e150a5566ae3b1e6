/*
 * Runs one post through its whole life, across three logins on the same server. The author's
 * publish screen receives two generated photos as the album would hand them back, then publishes
 * with text and waits for the screen to finish. A friend then finds the post in the feed, opens
 * its first photo in the pager and long-presses it to save it. In the detail, the friend adds a
 * comment and a like. The author then sees one comment and one like in the own-posts list and
 * deletes the post from its detail. The friend's feed loses the post after a pull down.
 * CofTestSupport.login switches which user the later calls act as, and each step waits on visible
 * state with Await.
 */
package com.melvitix.mc.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.activity.COFDetailActivity;
import com.melvitix.mc.in.activity.COFMyListActivity;
import com.melvitix.mc.in.activity.COFPublishActivity;
import com.melvitix.mc.in.activity.COFShowImgVpActivity;
import com.melvitix.mc.in.datamodel.UserImageInfo;
import com.melvitix.mc.in.presenter.MainCircleOfFriendsPresenter;
import com.melvitix.test.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * COF-5 from one user to another: 演示用户 publishes a post with two photos (each uploaded first);
 * his friend 张伟 sees it in the feed, saves a photo from the pager (COF-7), comments and likes it;
 * the author deletes it from its detail and it leaves 张伟's feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class COFPublishTest {

    @Test
    public void postWithTwoPhotosIsSeenCommentedLikedThenDeletedByItsAuthor() throws Exception {
        CofTestSupport.login("10000000000", "演示用户");
        ActivityController<COFPublishActivity> controller = Robolectric.buildActivity(COFPublishActivity.class).setup();
        COFPublishActivity activity = controller.get();
        // the album hands its choice back through onNewIntent
        ArrayList<UserImageInfo> list = new ArrayList<>();
        for (String name : new String[]{"publish1.png", "publish2.png"}) {
            UserImageInfo picked = new UserImageInfo();
            picked.setFilePath(CofTestSupport.png(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), name).getAbsolutePath());
            list.add(picked);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("List", list);
        controller.newIntent(new Intent(activity, COFPublishActivity.class).putExtras(bundle));
        // Three cells: the two photos plus one more, the add cell, which CofRulesTest shows is
        // dropped once nine photos fill the grid.
        assertEquals(3, ((GridView) activity.findViewById(R.id.gv_publish_imges)).getAdapter().getCount());
        // Reset so the assert after publishing proves that this publish set the flag.
        MainCircleOfFriendsPresenter.isCofListChange = false;
        ((EditText) activity.findViewById(R.id.edt_content)).setText("带图的动态");
        activity.findViewById(R.id.ll_right).performClick();
        // The publish screen finishing is the sign of success; this wait is twice as long as the
        // others.
        Await.until(activity::isFinishing, 20000);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertTrue(MainCircleOfFriendsPresenter.isCofListChange);

        // a friend sees it with both photos, and saves the first from the full-screen pager
        CofTestSupport.login("10001", "张伟");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final RecyclerView feed = CofTestSupport.showFeed(host).getView().findViewById(R.id.recyclerview);
        Await.until(() -> CofTestSupport.row(feed, "带图的动态") != null, 10000);
        GridView photos = CofTestSupport.row(feed, "带图的动态").findViewById(R.id.gv_imges);
        // The feed row's grid shows just the two photos, with no add cell.
        assertEquals(2, photos.getAdapter().getCount());
        // Builds the first cell straight from the adapter and clicks its image, instead of finding
        // the cell among the grid's children.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv).performClick();
        final COFShowImgVpActivity pager = CofTestSupport.follow(host, COFShowImgVpActivity.class);
        final SubsamplingScaleImageView image = pager.findViewById(R.id.imageView);
        Await.until(() -> {
            // The 360 by 1200 bitmap matches the @Config screen qualifiers; drawing on each poll
            // gives the view the draw calls it needs before isReady turns true.
            image.draw(new Canvas(Bitmap.createBitmap(360, 1200, Bitmap.Config.ARGB_8888)));   // the screen draws it
            return image.isReady();
        }, 10000);
        // Both the down time and the event time are taken from the current uptime, so the press
        // counts as starting now.
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));   // held down: a long press
        // Idling 800 ms with no up event turns the press into a long press, which opens a dialog;
        // its first item saves the photo.
        Await.idleFor(800);
        CofTestSupport.tapItem((ListView) CofTestSupport.latestDialog().findViewById(R.id.listview), 0);
        String saved = ShadowToast.getTextOfLatestToast();
        // The toast is an 8-character prefix followed by the saved path, so substring(8) cuts the
        // prefix and the file must exist with content; the toast itself is the failure message.
        assertTrue(saved, saved.startsWith("图片已成功保存到") && new File(saved.substring(8)).length() > 0);

        // comments and likes it in its detail
        CofTestSupport.row(feed, "带图的动态").findViewById(R.id.ll_top).performClick();
        COFDetailActivity detail = CofTestSupport.follow(host, COFDetailActivity.class);
        final RecyclerView rows = detail.findViewById(R.id.recyclerview);
        // Two items, the post row and the likes row, because the new post has no comments yet.
        Await.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2, 10000);
        ((EditText) detail.findViewById(R.id.edt_comment)).setText("拍得好");
        detail.findViewById(R.id.tv_send).performClick();
        // The sent comment adds a third item.
        Await.until(() -> rows.getAdapter().getItemCount() == 3, 10000);
        detail.findViewById(R.id.ll_bottom_right).findViewById(R.id.iv_zan).performClick();
        // The likes row is child 1; the wait ends once the friend's name appears there.
        Await.until(() -> rows.getChildCount() > 1 && ((TextView) rows.getChildAt(1).findViewById(R.id.praiseListView)).getText().toString().contains("张伟"), 10000);

        // the author opens it from his own posts and deletes it there
        CofTestSupport.login("10000000000", "演示用户");
        COFMyListActivity mine = Robolectric.buildActivity(COFMyListActivity.class).setup().get();
        final RecyclerView myRows = mine.findViewById(R.id.recyclerview);
        Await.until(() -> CofTestSupport.row(myRows, "带图的动态") != null, 10000);
        // The author's list must show exactly one comment and one like, both from the friend.
        assertEquals("1", ((TextView) CofTestSupport.row(myRows, "带图的动态").findViewById(R.id.tv_comment_count)).getText().toString());
        assertEquals("1", ((TextView) CofTestSupport.row(myRows, "带图的动态").findViewById(R.id.tv_zan_count)).getText().toString());
        CofTestSupport.row(myRows, "带图的动态").findViewById(R.id.ll_top).performClick();
        final COFDetailActivity own = CofTestSupport.follow(mine, COFDetailActivity.class);
        final RecyclerView ownRows = own.findViewById(R.id.recyclerview);
        Await.until(() -> ownRows.getChildCount() > 0, 10000);
        ownRows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        CofTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        // After a confirmed delete, the detail screen finishes itself, so its finishing marks
        // success.
        Await.until(own::isFinishing, 10000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // and the friend's feed no longer has it once pulled down
        CofTestSupport.login("10001", "张伟");
        // The host's feed view is still on screen; the drag reloads it, now acting as the friend.
        CofTestSupport.drag(host.findViewById(R.id.refreshlayout), 400);
        // Requiring at least one child keeps the wait from passing on a feed that is empty
        // mid-reload.
        Await.until(() -> feed.getChildCount() > 0 && CofTestSupport.row(feed, "带图的动态") == null, 10000);
    }
}
