/*
 * Pins down, one test each, the rules the circle screens rely on. On publish, these are refusing
 * empty text and coping with an unreachable server. The tests also cover the nine-photo cap in the
 * publish grid and the album, the camera waiting for its permission, RefreshManager's paging, a
 * photo's fields surviving a Parcel, and missing counts in a post's JSON. The photos helper writes
 * real PNG files through CofTestSupport, so screens that read file paths find them.
 */
package com.melvitix.mc.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.activity.COFMyListActivity;
import com.melvitix.mc.in.activity.COFPublishActivity;
import com.melvitix.mc.in.activity.COFUserPhotoShowActivity;
import com.melvitix.mc.in.callback.RefreshDataCallBack;
import com.melvitix.mc.in.dao.COFDataDao;
import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.mc.in.datamodel.UserImageFolderInfo;
import com.melvitix.mc.in.datamodel.UserImageInfo;
import com.melvitix.mc.in.manager.RefreshManager;
import com.melvitix.test.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rules the COF jobs rest on: publishing, the nine-photo cap, the camera, paging, what travels in intents. */
@RunWith(RobolectricTestRunner.class)
public class CofRulesTest {

    /**
     * Writes files named 0.png up to n-1.png in one folder under external storage, so n = 3 gives
     * 0.png, 1.png and 2.png; each caller picks its own folder so tests do not share files.
     */
    private static ArrayList<UserImageInfo> photos(String folder, int n) {
        ArrayList<UserImageInfo> list = new ArrayList<>();
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        for (int i = 0; i < n; i++) {
            UserImageInfo info = new UserImageInfo();
            info.setFilePath(CofTestSupport.png(dir, i + ".png").getAbsolutePath());
            list.add(info);
        }
        return list;
    }

    @Test
    public void publishWithoutTextIsRefused() {
        CofTestSupport.login("10002", "李娜");
        COFPublishActivity activity = Robolectric.buildActivity(COFPublishActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_content)).setText("   ");
        activity.findViewById(R.id.ll_right).performClick();
        assertEquals("请输入要发表的内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void publishWithTheServerUnreachableClosesTheLoadingDialog() throws Exception {
        CofTestSupport.login("10002", "李娜");
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket at once leaves that port with
        // nothing listening, so connections to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Points the requests that follow at the closed port.
        MCConfig.getInstance().setAddress("http://localhost:" + closedPort + "/short/");
        COFPublishActivity activity = Robolectric.buildActivity(COFPublishActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_content)).setText("发不出去");
        activity.findViewById(R.id.ll_right).performClick();
        Await.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // On failure, the loading dialog must be dismissed and the screen must stay open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void publishTakesAtMostNinePhotosAndHidesAddWhenFull() {
        CofTestSupport.login("10002", "李娜");
        ActivityController<COFPublishActivity> controller = Robolectric.buildActivity(COFPublishActivity.class).setup();
        Bundle bundle = new Bundle();
        // Twelve photos arrive, three more than the cap.
        bundle.putParcelableArrayList("List", photos("DCIM/Many", 12));
        controller.newIntent(new Intent(controller.get(), COFPublishActivity.class).putExtras(bundle));
        GridView grid = controller.get().findViewById(R.id.gv_publish_imges);
        // Only nine are kept, and with nine there is no add cell.
        assertEquals(9, grid.getAdapter().getCount());
        Dialog before = ShadowDialog.getLatestDialog();
        // Cell 8 is the ninth photo; tapping it opens no new dialog, which shows it is not the add
        // cell.
        CofTestSupport.tapItem(grid, 8);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void albumGridRefusesATenthPhoto() {
        CofTestSupport.login("10002", "李娜");
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Ten");
        // The returned list is not used; only the files matter, since the album screen finds them
        // through the folder's path.
        photos("DCIM/Ten", 10);
        UserImageFolderInfo folder = new UserImageFolderInfo();
        folder.setDir(dir.getAbsolutePath());
        Intent intent = new Intent().putExtra("Detail", folder);
        COFUserPhotoShowActivity activity = Robolectric.buildActivity(COFUserPhotoShowActivity.class, intent).setup().get();
        final RecyclerView cells = activity.findViewById(R.id.recyclerview);
        // All ten cells must be laid out before they are clicked by index.
        Await.until(() -> cells.getChildCount() == 10, 10000);
        for (int i = 0; i < 10; i++) {
            cells.getChildAt(i).findViewById(R.id.iv_selector).performClick();
            // A short idle after each tap lets that tap's handling run before the next one.
            Await.idleFor(20);
        }
        assertEquals("只能选择9个", ShadowToast.getTextOfLatestToast());
        // The title reads selected over cap, and it stays at 9/9 after the refused tenth tap.
        assertEquals("9/9", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void cameraOpensOnlyAfterThePermissionAndOnceAndItsPhotoJoinsTheGrid() {
        CofTestSupport.login("10002", "李娜");
        CofTestSupport.mediaStore();
        COFPublishActivity activity = Robolectric.buildActivity(COFPublishActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_publish_imges);
        CofTestSupport.tapItem(grid, 0);
        ListView choices = CofTestSupport.latestDialog().findViewById(R.id.listview);
        CofTestSupport.tapItem(choices, 0);
        // the permission is asked for, and no camera yet
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // After the grant, delivering the permission callback with request code 100 starts the
        // camera.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A second poll finds nothing, so exactly one camera intent was started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The returned photo joins the grid: one photo cell plus the add cell.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void loadMoreAsksNextPageRetriesAFailedOneAndStopsAtPageCount() {
        CofTestSupport.login("10003", "王强");
        COFMyListActivity activity = Robolectric.buildActivity(COFMyListActivity.class).setup().get();
        final List<Integer> asked = new ArrayList<>();
        RefreshManager manager = new RefreshManager(activity, new RefreshDataCallBack() {
            @Override
            public void getData(int currentPage) {
                asked.add(currentPage);
            }
        });
        // finishGetData reports the total page count after a load, here 2; -1 reports that the
        // load failed.
        manager.finishGetData(2);   // first page: two pages in all
        CofTestSupport.drag(activity.findViewById(R.id.refreshlayout), -400);
        // The first drag up asks for page 1.
        Await.until(() -> asked.size() == 1, 5000);
        manager.finishGetData(-1);  // that page failed
        CofTestSupport.drag(activity.findViewById(R.id.refreshlayout), -400);
        // After the failure, the drag asks for page 1 again instead of moving past it.
        Await.until(() -> asked.size() == 2, 5000);
        manager.finishGetData(2);
        CofTestSupport.drag(activity.findViewById(R.id.refreshlayout), -400);
        // With two pages in all and page 1 loaded, this drag asks for nothing; idling 600 ms lets
        // the end-of-data toast show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The two entries are the first request and its retry; no third page was asked for.
        assertEquals("[1, 1]", asked.toString());
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoKeepsItsNameThroughAnIntent() {
        UserImageInfo info = new UserImageInfo("http://files.example/a.png");
        info.setImageName("a.png");
        ArrayList<UserImageInfo> list = new ArrayList<>();
        list.add(info);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("List", list);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is reset to 0 before reading
        // back.
        parcel.setDataPosition(0);
        // The class loader lets the read rebuild the UserImageInfo items in the list.
        Bundle back = parcel.readBundle(getClass().getClassLoader());
        UserImageInfo copy = (UserImageInfo) back.getParcelableArrayList("List").get(0);
        assertEquals("a.png", copy.getImageName());
        assertEquals("http://files.example/a.png", copy.getUrl());
    }

    @Test
    public void postWithoutCountsReadsAsZero() {
        // The post's JSON has no like or comment count fields.
        List<CircleOfFriendInfo> posts = COFDataDao.getCircleOfFriendInfoList(JSON.parseObject(
                "{\"MessageList\":[{\"TweetId\":\"x\",\"Tweet\":\"t\",\"CreateTime\":\"1\",\"User\":{\"UserName\":\"u\"}}]}"));
        // Missing counts read as 0 instead of failing.
        assertEquals(0, posts.get(0).getZanCount());
        assertEquals(0, posts.get(0).getCommentCount());
    }
}
