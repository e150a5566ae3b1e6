/*
 * Drives MainActivity's handleResponse, request and handleError with a Recorder callback, and
 * checks which replies reach handleResponse, when shouldHandle is consulted, and which toast or
 * logout follows. WithServer starts the VP+ replacement server once for the class and runs
 * freshProcess before each test, so loginId, EventBus subscribers and activities of earlier tests
 * do not leak in. Each test builds its own screen.
 */
package com.melvitix.vpplus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melvitix.vpplus.VpCoreTests;
import com.melvitix.test.Await;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.ui.fragment.login.LoginActivity;
import com.melvitix.vpplus.ui.fragment.login.LoginFlow;
import com.melvitix.vpplus.ui.fragment.main.MainActivity;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * How BaseActivity decides between success and failure of a server reply, and what each failure
 * does.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityRulesTest extends VpCoreTests.WithServer {

    /** Records what reaches the callback; shouldHandle answers with the given value. */
    static final class Recorder extends ResponseHandler {
        /**
         * The fixed answer shouldHandle gives: true tells the activity that the callback dealt
         * with the error, so no toast follows.
         */
        final boolean handles;
        final List<String> responses = new ArrayList<>();
        /**
         * Every string passed to shouldHandle, which is an error reply body or a failure message.
         */
        final List<String> errors = new ArrayList<>();

        Recorder(boolean handles) {
            this.handles = handles;
        }

        /**
         * Records before answering, so errors counts each consultation even when handles is false.
         */
        @Override
        public boolean shouldHandle(String response) {
            errors.add(response);
            return handles;
        }

        @Override
        public void handleResponse(String response) {
            responses.add(response);
        }
    }

    private static MainActivity screen() {
        Intent intent = new Intent();
        intent.putExtra("menu", "{}");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void objectRepliesNeedErrcodeZeroOtherRepliesPassStraight() {
        MainActivity activity = screen();
        Recorder recorder = new Recorder(false);

        // Trace: an object with errcode "0" passes, an array passes although its element has
        // errcode 9, and a bare JSON string passes, so three responses are expected.
        activity.handleResponse("{\"errcode\":\"0\",\"x\":1}", recorder);
        activity.handleResponse("[{\"errcode\":\"9\"}]", recorder);
        activity.handleResponse("\"token\"", recorder);
        assertEquals(3, recorder.responses.size());

        // an object without errcode 0 is an error: the callback is asked, then a toast shows
        activity.handleResponse("{\"errmsg\":\"无权限\"}", recorder);
        // The toast is posted to the main looper, so it must be idled before the latest toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, recorder.responses.size());
        // Responses stay at 3 and errors grow to 1: the failing object reached shouldHandle only.
        assertEquals(1, recorder.errors.size());
        assertEquals("无权限", ShadowToast.getTextOfLatestToast());

        // a callback that handles the error itself gets no toast
        Recorder handling = new Recorder(true);
        activity.handleResponse("{\"errcode\":\"1\",\"errmsg\":\"余额不足\"}", handling);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, handling.errors.size());
        // The latest toast is still the earlier text, which shows that no new toast appeared for
        // the handled error.
        assertEquals("无权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notLoggedInReplyLogsOutToTheLoginScreen() {
        MainActivity activity = screen();
        // A non-null loginId, so the test can see the logout clear it.
        AppState.loginId = "someone@vp.example";
        Recorder recorder = new Recorder(true);
        // no session with the server yet
        activity.request("allMenuList.json", null, recorder);
        // The login screen is started by the logout, not by the recorder, which would have
        // answered true.
        assertNotNull(LoginFlow.awaitStarted(LoginActivity.class));
        assertNull(AppState.loginId);
        // the callback is not consulted for this error
        assertTrue(recorder.errors.isEmpty());
        assertTrue(recorder.responses.isEmpty());
    }

    @Test
    public void networkFailuresGiveFixedMessages() {
        MainActivity activity = screen();
        Recorder recorder = new Recorder(false);
        // A ConnectException becomes a fixed message, and shouldHandle receives that message
        // rather than the exception's own text; with handles false, the same message is toasted.
        activity.handleError(new ConnectException("Connection refused"), recorder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无法连接到服务器，请稍后重试", recorder.errors.get(0));
        assertEquals("无法连接到服务器，请稍后重试", ShadowToast.getTextOfLatestToast());

        // a cancelled call is not reported
        ShadowToast.reset();
        // The reset above makes a null latest toast mean that nothing was shown for this failure.
        // The text "Canceled" still reaches shouldHandle as errors index 1, and the activity is
        // not finishing.
        activity.handleError(new java.io.IOException("Canceled"), recorder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Canceled", recorder.errors.get(1));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
