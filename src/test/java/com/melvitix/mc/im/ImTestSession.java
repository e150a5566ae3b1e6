package com.melvitix.mc.im;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.demo.broadcast.LoginMC;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.transport.WebSocketClientManager;
import com.melvitix.mc.im.util.FileUtils;
import com.melvitix.test.Await;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Puts a user into the IM session the way LoginMC does after IMlogin.do (current user, that
 * user's database, media directories, caches), and takes it out again, so each test starts clean;
 * or logs a user in as the host app does.
 */
final class ImTestSession {

    private ImTestSession() {
    }

    static User start(String userName) {
        SessionManager.getInstance().logout(null);
        User me = new User(userName);
        me.setNick("我");
        SessionManager.getInstance().setCurrentUser(me);
        DBManager.getInstance(userName);
        FileUtils.getInstance().initDirs(null, userName, MC_IM.getInstance().getContext());
        MC_IM.getInstance().getUserManager().loadAllContacts();
        MC_IM.getInstance().getGroupManager().loadAllGroups();
        MC_IM.getInstance().getConversationManager().loadAllConversations();
        MC_IM.getInstance().getTagManager().loadAllTags();
        return me;
    }

    static void end() {
        SessionManager.getInstance().logout(null);
    }

    /** Logs {@code user} in as the host app does (LoginMC.loginMessageCenter) and waits for the WebSocket link. */
    static void login(Context context, String user) {
        final boolean[] done = {false};
        LoginMC.getInstance().loginMessageCenter(context, user, null, "", doneIn(done));
        Await.until(() -> done[0] && WebSocketClientManager.getInstance().isConnected(), 10000);
    }

    /** A callback that sets done[0] on success and fails the test on an error. */
    static MCCallBack doneIn(final boolean[] done) {
        return new MCCallBack() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int code, String error) {
                throw new AssertionError(code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        };
    }

    /** Another user's request to the business API, as that user's app would send it. */
    static JSONObject post(String name, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("mc.im.url") + name + ".do").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return JSON.parseObject(s.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
