/*
 * Opens the full-screen image pager in select mode on three generated photos, one of them already
 * ticked. It checks that the done button counts ticks against a cap of nine and that the page
 * counter follows the ViewPager. It also checks that finishing starts the activity named in the
 * launch call, passing only the ticked photos. The pager is launched through ActUtil from a plain
 * host activity and picked up with CofTestSupport.follow.
 */
package com.melvitix.mc.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.activity.COFPublishActivity;
import com.melvitix.mc.in.activity.COFShowImgVpActivity;
import com.melvitix.mc.in.datamodel.UserImageInfo;
import com.melvitix.mc.in.util.ActUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/** COF-7: the full-screen pager in select mode, counting ticks and handing the choice on. */
@RunWith(RobolectricTestRunner.class)
public class COFImagePagerTest {

    @Test
    public void pagerCountsTicksIncludingOnesMadeInTheGridAndHandsThemOn() {
        CofTestSupport.login("10002", "李娜");
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Pager");
        ArrayList<UserImageInfo> images = new ArrayList<>();
        for (String name : new String[]{"1.png", "2.png", "3.png"}) {
            UserImageInfo info = new UserImageInfo();
            info.setFilePath(CofTestSupport.png(dir, name).getAbsolutePath());
            images.add(info);
        }
        // "1" marks the second photo as selected, so the pager must start with one tick even
        // though none was made in it.
        images.get(1).setIsSelected("1");   // ticked in the grid before
        Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens on page 0 in select mode; the class name passed last is the one the done action
        // starts, as the final asserts check.
        ActUtil.startShowImgVpActivity(grid, 0, 0, "1", images, COFPublishActivity.class.getName());

        COFShowImgVpActivity pager = CofTestSupport.follow(grid, COFShowImgVpActivity.class);
        TextView done = pager.findViewById(R.id.tv_right);
        TextView counter = pager.findViewById(R.id.tv_left);
        // The done label reads selected over cap: one tick from the grid out of at most nine.
        assertEquals("完成(1/9)", done.getText().toString());
        assertEquals("1/3", counter.getText().toString());

        // Ticks the page being shown, the first photo, which raises the count to two.
        pager.findViewById(R.id.tv_select).performClick();
        assertEquals("完成(2/9)", done.getText().toString());
        ((ViewPager) pager.findViewById(R.id.vp_show_img)).setCurrentItem(2);
        // The counter is one-based, so index 2 of three pages shows 3/3.
        assertEquals("3/3", counter.getText().toString());

        pager.findViewById(R.id.ll_right).performClick();
        Intent next = shadowOf(pager).getNextStartedActivity();
        assertEquals(COFPublishActivity.class.getName(), next.getComponent().getClassName());
        // Two photos go on: the one ticked before launch and the one ticked in the pager; the
        // third photo was only viewed, so it stays out.
        assertEquals(2, next.getExtras().getParcelableArrayList("List").size());
    }
}
