/*
 * Picks photos from the device album for the publish screen without the IM test server, using only
 * CofTestSupport. Two PNG files are registered in a camera folder. The test goes from the publish
 * grid through a dialog choice to the folder list, then to the photo grid, selects both photos and
 * returns. The intent that the photo grid starts is handed back to the same publish activity
 * controller, so the grid should grow in place.
 */
package com.melvitix.mc.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.activity.COFPublishActivity;
import com.melvitix.mc.in.activity.COFUserPhotoActivity;
import com.melvitix.mc.in.activity.COFUserPhotoShowActivity;
import com.melvitix.test.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** COF-6: pick photos from the device album (folders, then a grid) and hand them to the publish screen. */
@RunWith(RobolectricTestRunner.class)
public class COFAlbumTest {

    @Test
    public void albumFolderThenGridSelectionGoesBackToPublish() {
        CofTestSupport.login("10002", "李娜");
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Both files sit in one folder, so the album is expected to show a single folder with a
        // count of 2.
        CofTestSupport.mediaStore(CofTestSupport.png(camera, "a.png"), CofTestSupport.png(camera, "b.png"));

        ActivityController<COFPublishActivity> publishController = Robolectric.buildActivity(COFPublishActivity.class).setup();
        COFPublishActivity publish = publishController.get();
        GridView grid = publish.findViewById(R.id.gv_publish_imges);
        CofTestSupport.tapItem(grid, 0);
        ListView choices = CofTestSupport.latestDialog().findViewById(R.id.listview);
        // Item 0 of the grid is tapped while no photos are picked, which opens a dialog. Its
        // second choice is the one that leads to the album screen.
        CofTestSupport.tapItem(choices, 1);

        COFUserPhotoActivity album = CofTestSupport.follow(publish, COFUserPhotoActivity.class);
        final RecyclerView folders = album.findViewById(R.id.recyclerview);
        Await.until(() -> folders.getChildCount() == 1, 10000);
        assertEquals("相机", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());
        folders.getChildAt(0).findViewById(R.id.rl_item).performClick();

        COFUserPhotoShowActivity photos = CofTestSupport.follow(album, COFUserPhotoShowActivity.class);
        final RecyclerView cells = photos.findViewById(R.id.recyclerview);
        Await.until(() -> cells.getChildCount() == 2, 10000);
        cells.getChildAt(0).findViewById(R.id.iv_selector).performClick();
        // The second cell's selector is clicked only once it has a click listener, so the click is
        // not lost on a cell that is not ready yet.
        Await.until(() -> cells.getChildAt(1).findViewById(R.id.iv_selector).hasOnClickListeners(), 10000);
        cells.getChildAt(1).findViewById(R.id.iv_selector).performClick();
        // After two picks the title reads 2/9. That text is the sign that both selections were
        // counted before confirming.
        Await.until(() -> "2/9".equals(((TextView) photos.findViewById(R.id.tv_title)).getText().toString()), 10000);
        photos.findViewById(R.id.ll_right).performClick();

        Intent back = shadowOf(photos).getNextStartedActivity();
        assertEquals(COFPublishActivity.class.getName(), back.getComponent().getClassName());
        // The intent goes to the existing controller as a new intent, not as a new activity, so
        // the same grid reference is checked. Three cells means the two picked photos plus the
        // cell that was tapped at the start.
        publishController.newIntent(back);
        assertEquals(3, grid.getAdapter().getCount());
    }
}
