/*
 * Tests ApiClient against a local MockWebServer. Each test queues canned replies, makes one or two
 * calls and waits up to 10 s with Await.until for a callback. It then checks what the callback got
 * and what the server received. Result records values, errors and progress, and whether every call
 * arrived on the main looper; Text routes string callbacks into a Result. decrypt undoes the DES
 * wrapping that the body hook puts on request data.
 */
package com.melvitix.android.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.util.Base64;

import com.melvitix.test.Await;
import com.melvitix.vpplus.common.ApiClient;
import com.melvitix.vpplus.common.AppState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The HTTP layer as ApiClient joins it: body hook, main-looper delivery, downloads, cookies, errors. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 takes any free port on loopback. The base URL ends in /timesheet/, so a relative
        // name such as appGuideImgUrl.json reaches /timesheet/appGuideImgUrl.json, as the first
        // test asserts.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        ApiClient.init(RuntimeEnvironment.getApplication(), server.url("/timesheet/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // AppState.loginId is static and one test sets it, so it is cleared here so that later
        // tests do not send it.
        AppState.loginId = null;
        server.shutdown();
    }

    /** What reached a callback, and whether each call came on the main looper. */
    static final class Result<T> extends RequestExecutor.ResultCallback<T> {
        T value;
        Throwable error;
        /**
         * Starts true and is ANDed on every call, so a single callback off the main looper leaves
         * it false for the rest of the test.
         */
        boolean onMain = true;
        /**
         * Each entry is {bytesRead, contentLength, 1 if done else 0}.
         */
        final List<long[]> progress = new ArrayList<>();

        private void mark() {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void callback(T values) {
            mark();
            value = values;
        }

        @Override
        public boolean onError(Throwable t) {
            mark();
            error = t;
            return true;
        }

        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
            mark();
            progress.add(new long[]{bytesRead, contentLength, done ? 1 : 0});
        }

        /**
         * Progress updates alone do not end the wait; only a value or an error does.
         */
        boolean done() {
            return value != null || error != null;
        }
    }

    /**
     * Sends ApiClient's string callbacks into a Result so that text calls get the same checks.
     */
    static final class Text extends ApiClient.StringCallback {
        final Result<String> r = new Result<>();

        @Override
        public void callback(String values) {
            r.callback(values);
        }

        @Override
        public boolean onError(Throwable t) {
            return r.onError(t);
        }
    }

    /**
     * Reverses the body hook's encryption: the text is decoded from Base64, DES-decrypted with
     * this key and parsed as JSON. The test can pass only if the hook used the same key and
     * encoding.
     */
    private static JSONObject decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("CHANGEME".getBytes(StandardCharsets.UTF_8), "DES"));
        return new JSONObject(new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8));
    }

    @Test
    public void jsonPostIsWrappedByTheBodyHookAndAnsweredOnTheMainLooper() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"errcode\":\"0\",\"n\":1}"));
        // Set so the test can check that the hook copies the login id into the encrypted data.
        AppState.loginId = "zhangwei@vp.example";
        Text text = new Text();
        ApiClient.postText("appGuideImgUrl.json", "{\"type\":\"android\"}", text);
        Await.until(text.r::done, 10000);
        assertEquals("{\"errcode\":\"0\",\"n\":1}", text.r.value);
        assertTrue(text.r.onMain);

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/timesheet/appGuideImgUrl.json", request.getPath());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        JSONObject outer = new JSONObject(request.getBody().readUtf8());
        assertEquals("VPAndroid", outer.getString("ChannelId"));
        assertEquals(1, outer.getInt("VersionCode"));
        // the caller's fields and the common ones travel DES-encrypted in Data
        JSONObject data = decrypt(outer.getString("Data"));
        assertEquals("android", data.getString("type"));
        assertEquals("zhangwei@vp.example", data.getString("loginid"));
        assertEquals("VPAndroid", data.getString("ChannelId"));
        assertEquals(1, data.getInt("VersionCode"));
    }

    @Test
    public void downloadWritesTheFileIntoTheFolderAndReportsProgress() throws Exception {
        byte[] body = new byte[40000];
        for (int i = 0; i < body.length; i++) {
            // Uses a repeating byte pattern rather than zeros, so a misplaced or dropped chunk
            // changes the file and fails the array comparison.
            body[i] = (byte) i;
        }
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        File folder = Files.createTempDirectory("dl").toFile();
        final Result<File> r = new Result<>();
        ApiClient.downloadFile(server.url("/files/vx/vxvp.zip").toString(), folder.getPath(), new ApiClient.FileCallback() {
            @Override
            public void callback(File file) {
                r.callback(file);
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                r.update(bytesRead, contentLength, done);
            }
        });
        // Waits for the last progress entry flagged as done as well as for the file, so the
        // progress checks below do not depend on which of the two callbacks comes first.
        Await.until(() -> r.done() && !r.progress.isEmpty() && r.progress.get(r.progress.size() - 1)[2] == 1, 10000);
        // The file is named after the URL's last path segment, vxvp.zip, and lies inside the given
        // folder.
        assertEquals(new File(folder, "vxvp.zip"), r.value);
        assertArrayEquals(body, Files.readAllBytes(r.value.toPath()));
        assertEquals("GET", server.takeRequest().getMethod());
        // several reads, each reported with the running total; the last one marks the end
        assertTrue(r.progress.size() > 2);
        long[] last = r.progress.get(r.progress.size() - 1);
        assertEquals(body.length, last[0]);
        assertEquals(body.length, last[1]);
        assertTrue(r.progress.get(0)[0] < body.length);
        assertTrue(r.onMain);
    }

    @Test
    public void downloadCutOffReportsTheErrorInsteadOfTheFile() throws Exception {
        // The server drops the connection partway through the 40000-byte body, so the download
        // cannot finish.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[40000]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        final Result<File> r = new Result<>();
        ApiClient.downloadFile(server.url("/files/vx/vxvp.zip").toString(), Files.createTempDirectory("dl").toString(), new ApiClient.FileCallback() {
            @Override
            public void callback(File file) {
                r.callback(file);
            }

            @Override
            public boolean onError(Throwable t) {
                return r.onError(t);
            }
        });
        Await.until(r::done, 10000);
        // A cut-off body must not hand over a file; only the IOException arrives.
        assertNull(r.value);
        assertTrue(r.error instanceof java.io.IOException);
    }

    @Test
    public void cookieSetByOneReplyIsSentWithTheNext() throws Exception {
        // The first reply sets HTTPLAYER=s42. The second call uses postForm rather than postText,
        // so the test shows that the cookie carries across both kinds of call.
        server.enqueue(new MockResponse().setBody("{\"errcode\":\"0\"}").addHeader("Set-Cookie", "HTTPLAYER=s42; Path=/"));
        server.enqueue(new MockResponse().setBody("{\"errcode\":\"0\"}"));
        Text first = new Text();
        ApiClient.postText("userLogin.json", "{}", first);
        Await.until(first.r::done, 10000);
        Map<String, Object> form = new HashMap<>();
        form.put("a", "b");
        Text second = new Text();
        ApiClient.postForm("allMenuList.json", form, second);
        Await.until(second.r::done, 10000);

        String none = server.takeRequest().getHeader("Cookie");
        // The first request may carry other cookies, so the test checks only that HTTPLAYER is
        // absent.
        assertTrue(none == null || !none.contains("HTTPLAYER"));
        assertTrue(server.takeRequest().getHeader("Cookie").contains("HTTPLAYER=s42"));
    }

    @Test
    public void errorReplyReachesTheErrorPath() throws Exception {
        // A 500 reply with a body must go to onError, not to callback with the body text.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        Text text = new Text();
        ApiClient.postText("allMenuList.json", "{}", text);
        Await.until(text.r::done, 10000);
        assertNull(text.r.value);
        // The error's message is also the assertion message, so a failure prints what the error
        // said.
        assertTrue(text.r.error.getMessage(), text.r.error.getMessage().contains("(500)"));
        assertTrue(text.r.onMain);
    }
}
