/*
 * Sends an image, a voice recording and files from user 10001's chat with peer 10002, and opens an
 * image and a file that the peer sends back. setUp grants camera, storage and audio permissions
 * and marks external storage as mounted; the media tests write their files there first. Outgoing
 * media are checked three ways: the last message's type, its SUCCESS status, and the peer seeing
 * that type. Results from the gallery and the file browser are fed into the chat by hand through
 * Robolectric's activity shadows.
 */
package com.melvitix.mc.im.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.demo.support.FileSelectActivity;
import com.melvitix.mc.im.demo.support.ShowBigImageActivity;
import com.melvitix.mc.im.demo.support.ShowFileActivity;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.NormalFileMessageBody;
import com.melvitix.mc.im.tools.VoiceRecorder;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.test.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Send a picture, a voice message and a file; open a received picture and file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCApplication.class)
public class ImMediaTest {
    /**
     * These bytes become the content of the gallery picture in the picture test.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 0x0D, 'I', 'H', 'D', 'R',
            0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0, (byte) 0x90, 0x77, 0x53, (byte) 0xDE, 0, 0, 0, 0x0C, 'I', 'D', 'A', 'T',
            0x08, (byte) 0xD7, 0x63, (byte) 0xF8, (byte) 0xCF, (byte) 0xC0, 0, 0, 0x03, 0x01, 0x01, 0x00, 0x18, (byte) 0xDD,
            (byte) 0x8D, (byte) 0xB0, 0, 0, 0, 0, 'I', 'E', 'N', 'D', (byte) 0xAE, 0x42, 0x60, (byte) 0x82};
    @Rule
    public final ImDemoApp.Server server = new ImDemoApp.Server();
    private ImPeer lina;

    @Before
    public void setUp() {
        lina = ImPeer.connect("10002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        lina.close();
    }

    private static void write(File file, byte[] bytes) throws IOException {
        // Creates any missing parent folders, such as DCIM, so the output stream can open.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    private void awaitSentAndRelayed(ChatActivity chat, String type) {
        // The message object is captured now, and the waits poll this object, so a later message
        // cannot take its place in the check.
        MCMessage sent = chat.conversation.getLastMessage();
        assertEquals(MsgType.valueOf(type), sent.getType());
        Await.until(() -> sent.getStatus() == MsgStatus.SUCCESS, 15000);
        // The peer's copy is matched by type name, the same string passed to MsgType.valueOf
        // above.
        Await.until(() -> lina.hasReceivedType(type), 15000);
    }

    @Test
    public void sendAPictureFromTheGallery() throws IOException {
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/site.png");
        write(picture, PNG);
        ChatActivity chat = ImDemoApp.openChatWithLina(lina, "在吗");
        chat.findViewById(R.id.btn_picture).performClick();
        // The picture button starts a pick request for a result. The test checks that it is
        // ACTION_PICK and answers with RESULT_OK and the file's URI.
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(android.content.Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, new android.content.Intent().setData(Uri.fromFile(picture)));
        awaitSentAndRelayed(chat, "IMAGE");
    }

    @Test
    public void sendAVoiceMessageByHoldingTheButton() throws Exception {
        ChatActivity chat = ImDemoApp.openChatWithLina(lina, "在吗");
        chat.findViewById(R.id.btn_chatmode_voice).performClick();
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        assertEquals(View.VISIBLE, speak.getVisibility());
        long t = SystemClock.uptimeMillis();
        // Pressing the button starts recording. The down time t is reused for the up event so that
        // both events form one gesture.
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // the microphone: the recorder's file gets what it recorded
        java.lang.reflect.Field field = ChatActivity.class.getDeclaredField("voiceRecorder");
        field.setAccessible(true);
        // Bytes are written to that path as the recorded audio, so the voice message has a
        // non-empty file to send.
        write(new File(((VoiceRecorder) field.get(chat)).getVoiceFilePath()), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        // Moves the main looper three seconds ahead so the button is held that long before the
        // release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        speak.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        awaitSentAndRelayed(chat, "VOICE");
    }

    @Test
    public void sendAFileChosenInTheFileBrowser_anEmptyFileIsRefusedByTheServer() throws IOException {
        File report = new File(Environment.getExternalStorageDirectory(), "周报.txt");
        write(report, "本周完成工时模块联调".getBytes("UTF-8"));
        // An empty file sits next to the report so the refused-upload path can be reached.
        write(new File(Environment.getExternalStorageDirectory(), "空白.txt"), new byte[0]);
        ChatActivity chat = ImDemoApp.openChatWithLina(lina, "在吗");

        // the file server refuses an empty upload (9994): the message fails and is not relayed
        chooseFile(chat, "空白.txt");
        MCMessage refused = chat.conversation.getLastMessage();
        Await.until(() -> refused.getStatus() == MsgStatus.FAIL, 15000);
        assertEquals("文件格式错误", ShadowToast.getTextOfLatestToast());

        chooseFile(chat, "周报.txt");
        awaitSentAndRelayed(chat, "FILE");
        assertEquals("周报.txt", ((NormalFileMessageBody) chat.conversation.getLastMessage().getBody()).getSrcFileName());
        // Exactly one FILE message reached the peer, because the empty file's failed send produced
        // no relayed copy.
        assertEquals(1, lina.received.stream().filter(f -> "receiveMsgReturn".equals(f.getString("TransId"))
                && f.getString("Message").contains("\"FILE\"")).count());
    }

    private static void chooseFile(ChatActivity chat, String name) {
        // Calls the chat's file-select entry point directly, and it starts the file browser for a
        // result.
        chat.selectFileFromLocal();
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        FileSelectActivity browser = ImDemoApp.start(FileSelectActivity.class, request.intent);
        // The browser's list has no id here, so it is found as the first child of the content
        // view.
        ListView list = (ListView) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        int row = ImDemoApp.rowWith(list, name);
        // The row index is also passed as the item id. The browser's click sets the result that
        // the next line hands to the chat.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(chat).receiveResult(request.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
    }

    @Test
    public void openAReceivedPictureAndFile() {
        ChatActivity chat = ImDemoApp.openChatWithLina(lina, "在吗");
        JSONObject picture = new JSONObject();
        picture.put("FileName", "cof_1.png");
        // The wait below runs until this image is the last message and its status is no longer
        // INPROGRESS.
        lina.send("60", "10001", "IMAGE", picture);
        ListView messages = chat.findViewById(R.id.list);
        Await.until(() -> chat.conversation.getLastMessage().getType() == MsgType.IMAGE
                && chat.conversation.getLastMessage().getStatus() != MsgStatus.INPROGRESS, 15000);
        // The last adapter row holds the newest message.
        View row = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
        row.findViewById(R.id.iv_sendImage).performClick();
        ShowBigImageActivity big = ImDemoApp.open(chat, ShowBigImageActivity.class);
        // Success means the viewer's ImageView has a drawable, which the test waits for.
        Await.until(() -> ((android.widget.ImageView) big.findViewById(R.id.image)).getDrawable() != null, 15000);

        JSONObject file = new JSONObject();
        file.put("FileName", "cover_a2.png");
        file.put("SrcFileName", "说明.png");
        file.put("Length", 100);
        lina.send("60", "10001", "FILE", file);
        // a received file is downloaded with the message; a tap opens it in a viewer
        Await.until(() -> chat.conversation.getLastMessage().getType() == MsgType.FILE
                && ImDemoApp.rowWith(messages, "已下载") == messages.getAdapter().getCount() - 1, 15000);
        View fileRow = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
        fileRow.findViewById(R.id.ll_file_container).performClick();
        android.content.Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
        NormalFileMessageBody body = (NormalFileMessageBody) chat.conversation.getLastMessage().getBody();
        // The viewer intent must point at the local path held in the message body.
        assertEquals(Uri.fromFile(new File(body.getLocalUrl())), view.getData());
        // the stored message keeps where the file was saved
        String msgId = chat.conversation.getLastMessage().getMsgId();
        // The copy read back from the database has to carry the same local path that the in-memory
        // message body holds.
        Await.until(() -> body.getLocalUrl().equals(((NormalFileMessageBody) DBManager.getInstance().queryMessage(msgId).getBody()).getLocalUrl()), 5000);

        // once the copy on the phone is gone, the tap downloads it again (ShowFileActivity)
        new File(body.getLocalUrl()).delete();
        fileRow.findViewById(R.id.ll_file_container).performClick();
        ImDemoApp.open(chat, ShowFileActivity.class);
        // Success means a non-empty file is back at the same local path.
        Await.until(() -> new File(body.getLocalUrl()).length() > 0, 15000);
    }
}
