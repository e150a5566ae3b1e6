package com.melvitix.mc.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.activity.COFPublishActivity;
import com.melvitix.mc.in.callback.DataCallBack;
import com.melvitix.mc.in.datamodel.UserImageInfo;
import com.melvitix.mc.in.presenter.MainCircleOfFriendsPresenter;
import com.melvitix.test.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/** COF-5: publish a post with a photo; the photo is uploaded first and the post names its URL. */
@RunWith(RobolectricTestRunner.class)
public class COFPublishTest {

    @Test
    public void publishUploadsThePhotoThenPostsTextWithItsUrl() throws Exception {
        CofTestSupport.login("10000000000", "演示用户");
        ActivityController<COFPublishActivity> controller = Robolectric.buildActivity(COFPublishActivity.class).setup();
        COFPublishActivity activity = controller.get();

        // the album hands its choice back through onNewIntent
        File photo = CofTestSupport.png(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), "publish.png");
        UserImageInfo picked = new UserImageInfo();
        picked.setFilePath(photo.getAbsolutePath());
        ArrayList<UserImageInfo> list = new ArrayList<>();
        list.add(picked);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("List", list);
        controller.newIntent(new Intent(activity, COFPublishActivity.class).putExtras(bundle));
        assertEquals(2, ((GridView) activity.findViewById(R.id.gv_publish_imges)).getAdapter().getCount());

        MainCircleOfFriendsPresenter.isCofListChange = false;
        ((EditText) activity.findViewById(R.id.edt_content)).setText("带图的动态");
        activity.findViewById(R.id.ll_right).performClick();
        Await.until(activity::isFinishing, 20000);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertTrue(MainCircleOfFriendsPresenter.isCofListChange);

        final JSONObject[] mine = {null};
        MC_IM.getInstance().getCircleOfFriendManager().getCircleOfFriendInfoList("MyTweet", 0, new DataCallBack() {
            @Override
            public void onSuccess(Object o) {
                mine[0] = (JSONObject) o;
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        Await.until(() -> mine[0] != null, 10000);
        JSONObject post = mine[0].getJSONArray("MessageList").getJSONObject(0);
        assertEquals("带图的动态", post.getString("Tweet"));
        JSONArray images = post.getJSONArray("ImageList");
        assertEquals(1, images.size());
        try (InputStream in = new URL(images.getString(0)).openStream()) {
            assertTrue(in.read() >= 0);
        }
    }
}
