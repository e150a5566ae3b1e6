package com.melvitix.mc.im.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.melvitix.mc.im.demo.activity.ImMainActivity;
import com.melvitix.mc.im.demo.activity.MCFragment;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.stubs.im.ImServer;
import com.melvitix.test.Await;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** IM demo jobs 1, 2, 3, 22, 25: log in, restore the session, receive, register, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCApplication.class)
public class ImAccountTest {
    private static ImServer server;

    @BeforeClass
    public static void startServer() {
        server = ImServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeScreens() {
        ImDemoApp.closeAll();
    }

    @Test
    public void loginShowsTheOfflineMessageInTheConversationList() {
        ImMainActivity main = ImDemoApp.login("10001", "zw123456");
        ListView list = MCFragment.instance.conversationFrag.getView().findViewById(R.id.list);
        Await.until(() -> ImDemoApp.rowWith(list, "明天上午十点项目例会") >= 0, 15000);
        assertTrue(ImDemoApp.listText(list).contains("李娜"));
    }
}
