/*
 * Runs the chat screen for one peer, group, public account or mass-send target. It reads the chat
 * type and target from the launching intent, loads the conversation into a ChatAdapter-backed
 * list, and builds outgoing text, mention, voice, image, video, file and red-bag messages, which
 * are added to the shared Conversation and shown by refreshing the adapter. Local "newmsg" and
 * "ackmsg" broadcasts refresh the list while the screen is open. Results from picker, camera,
 * mention, add-friend and long-press activities come back through onActivityResult, keyed by the
 * REQUEST_CODE and RESULT_CODE constants. Voice capture is a press-and-hold gesture that drives
 * VoiceRecorder, a one-second timer and a wake lock. initView must run before any handler, because
 * it assigns every view field, the chat type, the target and the conversation.
 */
package com.melvitix.mc.im.demo.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.adapter.ExpressionPagerAdapter;
import com.melvitix.mc.im.callback.HttpDataCallBack;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.datamodel.Contact;
import com.melvitix.mc.im.datamodel.Conversation;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.adapter.ChatAdapter;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.demo.imlib.CustomExpressionAdapter;
import com.melvitix.mc.im.demo.imlib.ExpressionAdapter;
import com.melvitix.mc.im.demo.support.FileSelectActivity;
import com.melvitix.mc.im.demo.widget.PasteEditText;
import com.melvitix.mc.im.demo.widget.VoicePlayer;
import com.melvitix.mc.im.manager.ConversationManager;
import com.melvitix.mc.im.manager.GroupManager;
import com.melvitix.mc.im.manager.Notifier;
import com.melvitix.mc.im.manager.UserManager;
import com.melvitix.mc.im.message.AitterMessageBody;
import com.melvitix.mc.im.message.ImageMessageBody;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.NormalFileMessageBody;
import com.melvitix.mc.im.message.RedbagMessageBody;
import com.melvitix.mc.im.message.TextMessageBody;
import com.melvitix.mc.im.message.VideoMessageBody;
import com.melvitix.mc.im.message.VoiceMessageBody;
import com.melvitix.mc.im.tools.VoiceRecorder;
import com.melvitix.mc.im.transport.HttpClientManager;
import com.melvitix.mc.im.util.CommonUtils;
import com.melvitix.mc.im.util.FileUtils;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.im.util.MediaUtils;
import com.melvitix.mc.im.util.SmileUtils;
import com.melvitix.mc.im.view.ExGridView;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = LogUtils.makeLogTag(ChatActivity.class);

    /**
     * Static handle to the most recently initialised instance, set in initView. onDestroy clears
     * it only while it still points at that activity, so a newer chat screen that has replaced it
     * keeps its entry. It is null when no chat screen is alive.
     */
    public static ChatActivity instance = null;
    private InputMethodManager inputMethodManager;

    private ViewPager expressionViewPager;
    LinearLayout btnExtContainer;
    LinearLayout emojiIconContainer;
    private LinearLayout bottom_bar;

    ImageView ivEmojiIconsNormal;
    ImageView ivEmojiIconsChecked;

    private Button btnMore;
    private View btnPressToSpeak;
    public LinearLayout ll_moreNewMessage;
    private LinearLayout ll_bottom;

    public TextView chatNick;
    private ImageView ivSingleSetting;
    private ImageView ivGroupSetting;
    private ImageView ivMassSendSetting;

    public ImageView voiceMode;
    private View btnChatModeKeyboard;
    private View btnChatModeVoice;
    private View btnSend;
    View more;

    private View recordContainer;
    private ImageView recordImage;
    private TextView recordHint;
    private TextView recordTime;

    public TextView groupNum;
    private PasteEditText editText;
    RelativeLayout editTextLayout;
    private ClipboardManager clipboard;

    private ViewGroup GuidePage;

    public ChatAdapter adapter;
    ListView listView;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Each picker,
     * camera, mention, red-bag, add-friend, long-press and big-image flow has its own value, so
     * their results can be told apart.
     */
    public static final int REQUEST_CODE_SELECT_VIDEO = 1;
    public static final int REQUEST_CODE_CAMERA = 2;
    public static final int REQUEST_CODE_LOCAL_IMAGE = 3;
    public static final int REQUEST_CODE_LOCAL_FILE = 4;
    public static final int REQUEST_CODE_COPY_AND_PASTE = 5;
    public static final int REQUEST_CODE_REDBAG = 6;
    public static final int REQUEST_CODE_LONGCLICK_SINGLEMSG = 7;
    public static final int REQUEST_CODE_ADDFRIEND = 8;
    public static final int REQUEST_CODE_AITTERFRIEND = 9;
    public static final int REQUEST_CODE_BIGIMAGE = 10;

    /**
     * Result codes expected back for requests made with REQUEST_CODE_LONGCLICK_SINGLEMSG.
     * onActivityResult handles them in a separate branch outside the RESULT_OK switch, because
     * none of them equals RESULT_OK.
     */
    public static final int RESULT_CODE_COPY = 90;
    public static final int RESULT_CODE_DELETE = 91;
    public static final int RESULT_CODE_FORWARD = 92;
    public static final int RESULT_CODE_REVERT = 93;

    /**
     * Threshold for the unread banner and marker. With 9 or more unread messages on entry, the
     * banner shows the count and an UNREAD marker row is inserted. The banner click also uses it
     * to decide how far below the first visible row the marker may sit before the list jumps.
     */
    private final int UNREAD_MESSAGE_COUNT = 9;

    /**
     * Target of every outgoing message and the key for the conversation and group lookups. It is a
     * User for single, public and mass-send chats and a Group for group chats. It is assigned in
     * initView, so any handler that runs before then would dereference null.
     */
    public Contact toChat;
    /**
     * Id of the oldest unread message. It is set only when the banner is shown and is then used to
     * place the UNREAD marker just before that message.
     */
    public String unreadMsgMinId;

    public Conversation conversation;

    private User me;

    /**
     * Members keyed by username, filled in initView from the locally known group and handed to
     * ChatAdapter. Choosing "mention all" copies every key into aitterList. The map stays empty
     * when the group is not known locally.
     */
    private Map<String, Contact> groupMembers = new HashMap<String, Contact>();
    ChatType chatType;

    /**
     * Screen-dim wake lock, held from the press on the talk button until recording ends, so the
     * screen stays on while recording. Every path that ends a recording releases it only when it
     * is held, so a second release is never attempted.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Output file chosen in selectImageFromCamera and read back when the camera result arrives. It
     * has to be a field because the two calls happen in separate callbacks.
     */
    private File cameraFile;
    private ProgressDialog dialog;

    private String imagePath = null;

    /**
     * Adapter position of the message being resent. resendMessage writes it and the list scrolls
     * back to that row. It is static, so every instance shares one value.
     */
    public static int resendMsg;

    /**
     * Page size for loading older history when the list is scrolled to the top. A page shorter
     * than this means the start of the history has been reached.
     */
    private int pagesize = 20;

    private boolean isloading = false;
    /**
     * Once a short page arrives, this turns false and further loads at the top of the list are
     * skipped.
     */
    private boolean ismoreData = true;
    /**
     * Ids of the mention messages that were turned into plain text when the chat opened. The field
     * is public, so other classes can read it.
     */
    public List<String> aitterIdList = new ArrayList<>();
    /**
     * Usernames picked through "@" for the current draft. sendTxt copies and filters the list,
     * then clears it together with aitterAll once a mention message is sent.
     */
    private List<String> aitterList = new ArrayList<>();
    private boolean aitterAll;

    private TextView tv_showNotInGroupHint;

    private VoiceRecorder voiceRecorder;

    /**
     * Fourteen recording-level frames, filled in initView. recordImageHandler indexes into this
     * array with the what value of each message it receives.
     */
    private Drawable[] recordImages;

    /**
     * True while the group input is locked because the user is no longer a member.
     * MsgBroadcastReceiver checks it so that reInGroupHandle runs only after an earlier lock.
     */
    private boolean notInGroup;

    /**
     * Receives level updates from the VoiceRecorder built in initView and shows the matching
     * frame. A what outside 0..13 is clamped to 0, so a value of 14 or -1 shows the first frame
     * instead of indexing past the array.
     */
    private Handler recordImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Log.i(TAG, ">>>>>> msg.what:" + msg.what);
                if (msg.what < 0 || msg.what > recordImages.length - 1) {
                    msg.what = 0;
                }
                recordImage.setImageDrawable(recordImages[msg.what]);
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e(TAG, ">>>>>> 数组越界");
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private MsgBroadcastReceiver msgReceiver;
    private AckBroadcastReceiver ackReceiver;
    /**
     * Posts and removes the recording timer runnable on the main thread. startTimer and stopTimer
     * both go through this handler, so removeCallbacks reliably cancels a pending tick.
     */
    int position = -1;

    Handler handler = new Handler();

    /**
     * Longest voice message in seconds. The timer stops and sends at this count, and a manual
     * release that reports a longer length is refused.
     */
    private int maxRecodeTime = 60;
    /**
     * Seconds counter shown in recordTime. startTimer and stopTimer both reset it to 1.
     */
    private int i = 1;
    /**
     * Timer tick interval in milliseconds.
     */
    private int TIME = 1000;
    /**
     * Set after the timer has already stopped and sent a recording at the limit, so the ACTION_UP
     * that follows neither stops nor sends it a second time. Release, and any other action, clears
     * it.
     */
    private boolean autoSendFlag = false;

    // Counts the recording seconds; sends the voice automatically once the maximum length is reached
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Each tick sees i equal to the seconds since startTimer. At 1 s, i is 1: it is
                // shown and then raised to 2. At 60 s, i reaches 60, so the recording is stopped
                // and sent without waiting for the finger to lift.
                if (i >= maxRecodeTime) {
                    recordContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    int length = voiceRecorder.stopRecoding();
                    sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(toChat.getUsername()), Integer.toString(length), false);
                    autoSendFlag = true;
                    stopTimer();
                } else {
                    handler.postDelayed(this, TIME);
                    recordTime.setText(Integer.toString(i++));
                }
            } catch (Exception e) {
                // Any failure during a tick stops the timer, so a broken tick does not keep
                // re-posting itself.
                stopTimer();
                e.printStackTrace();
            }
        }
    };

    private List<String> emojiList;

    private TextView tv_newMessageCount;

    /**
     * Static accessors for the shared resend position that resendMessage sets.
     */
    public static int getResendMsg() {
        return resendMsg;
    }

    public static void setResendMsg(int resendMsg) {
        ChatActivity.resendMsg = resendMsg;
    }

    /**
     * Handles "newmsg" broadcasts. Ordinary messages from this chat's peer, or flagged as
     * self-sent, are treated as read. Messages for any other conversation go to notifyNewMessage
     * and skip the list refresh. Command messages in a group chat re-check membership and lock or
     * unlock the input on the UI thread.
     */
    private class MsgBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", -1);

            if (type != MsgType.CMD.ordinal()) {
                String msgFromUser = intent.getStringExtra("FromUser");
                String msgId = intent.getStringExtra("MsgId");
                boolean selfFlag = intent.getBooleanExtra("selfFlag", false);
                // The message is looked up by the id carried in the broadcast. The branch below
                // reads its type and may rewrite it, so the id has to resolve to a stored message.
                MCMessage currentSendMsg = MC_IM.getInstance().getChatManager().getMessage(msgId);
                if (msgFromUser.equals(toChat.getUsername()) || selfFlag) {
                    if (msgFromUser.equals(toChat.getUsername())) {
                        // A message that arrives while this chat is open counts as read, so the
                        // unread count is reset. An incoming mention is shown as plain text: the
                        // conversation's mention flag is cleared, the message is rewritten as TXT
                        // with the mention's text, and the change is saved through
                        // updateAitterToText.
                        if (conversation.getUnreadMsgCount() > 0) {
                            conversation.resetUnreadMsgCount();
                        }
                        if (currentSendMsg.getType() == MsgType.AITTER) {
                            if (conversation.isAitterMe()) {
                                conversation.setAitterMe(false);
                            }
                            currentSendMsg.setType(MsgType.TXT);
                            currentSendMsg.setBody(new TextMessageBody(((AitterMessageBody) currentSendMsg.getBody()).getMessage()));
                            MC_IM.getInstance().getChatManager().updateAitterToText(currentSendMsg);
                        }
                    }
                } else {
                    notifyNewMessage(currentSendMsg);
                    return;
                }
            } else {
                // Command messages may change membership. If the group now reports isUsered false,
                // the input is locked. If it had been locked and the user is a member again, it is
                // unlocked. Both view changes run on the main thread.
                if (chatType == ChatType.GROUP) {
                    final Group group = MC_IM.getInstance().getGroupManager().getGroup(toChat.getUsername());
                    if (group != null && !group.isUsered()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notInGroupHandle(group);
                            }
                        });
                    }

                    if (notInGroup && group != null && group.isUsered()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reInGroupHandle();
                            }
                        });
                    }
                }
            }

            // Both the peer's messages and self-sent ones reach this point, which redraws the list
            // and jumps to the last row.
            adapter.notifyDataSetChanged();
            listView.setSelection(listView.getCount() - 1);
        }
    }

    /**
     * Redraws the list on every "ackmsg" broadcast, so changes in message state become visible.
     */
    private class AckBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the input bar to voice mode once READ_EXTERNAL_STORAGE and RECORD_AUDIO are
     * granted. In a group the user has left, nothing happens. On success the keyboard, text field
     * and extension panel close, the talk button and keyboard toggle appear, and the emoji icon
     * resets to unchecked.
     */
    public void setVoiceMode(final View v) {
        if (chatType.equals(ChatType.GROUP)) {
            Group group = MC_IM.getInstance().getGroupManager().getGroup(toChat.getUsername());
            if (group != null && !group.isUsered()) {
                return;
            }
        }
        performCodeWithPermission("本应用需要获取录音权限，请您允许或打开设置修改应用程序的权限。", new PermissionCallback() {
            @Override
            public void hasPermission() {
                hideKeyboard();
                editTextLayout.setVisibility(View.GONE);
                more.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                btnChatModeKeyboard.setVisibility(View.VISIBLE);
                btnSend.setVisibility(View.GONE);
                btnMore.setVisibility(View.VISIBLE);
                btnPressToSpeak.setVisibility(View.VISIBLE);
                ivEmojiIconsNormal.setVisibility(View.VISIBLE);
                ivEmojiIconsChecked.setVisibility(View.INVISIBLE);
                btnExtContainer.setVisibility(View.VISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
            }

            @Override
            public void noPermission() {

            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

    }

    /**
     * Touch handler for the talk button. ACTION_DOWN starts recording and the timer. ACTION_MOVE
     * changes the hint depending on whether the finger is above the button. ACTION_UP sends or
     * discards the recording. Any other unhandled action discards it. Returning true on down keeps
     * the following move and up events coming to this listener.
     */
    class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Extra pointers are only logged. They break out to the final return false and
                // leave the recording untouched.
                case MotionEvent.ACTION_POINTER_DOWN:
                    Log.i(TAG, ">>>>>> ACTION_POINTER_DOWN");
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    Log.i(TAG, ">>>>>> ACTION_POINTER_UP");
                    break;
                case MotionEvent.ACTION_POINTER_2_DOWN:
                    Log.i(TAG, ">>>>>> ACTION_POINTER_2_DOWN");
                    break;
                case MotionEvent.ACTION_POINTER_2_UP:
                    Log.i(TAG, ">>>>>> ACTION_POINTER_2_UP");
                    break;
                case MotionEvent.ACTION_POINTER_3_DOWN:
                    Log.i(TAG, ">>>>>> ACTION_POINTER_3_DOWN");
                    break;
                case MotionEvent.ACTION_POINTER_3_UP:
                    Log.i(TAG, ">>>>>> ACTION_POINTER_3_UP");
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Recording needs external storage. Without it the press is rejected before
                    // the wake lock or the recorder are touched.
                    if (!CommonUtils.isExitsSdcard()) {
                        Toast.makeText(ChatActivity.this, "发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        // Any voice that is playing is stopped first, so playback and recording
                        // never overlap.
                        if (VoicePlayer.isPlaying)
                            VoicePlayer.currentPlayListener.stopPlayVoice();

                        recordContainer.setVisibility(View.VISIBLE);
                        recordHint.setText("手指上滑，取消发送");
                        recordHint.setBackgroundColor(Color.TRANSPARENT);

                        voiceRecorder.startRecording(null, toChat.getUsername(), getApplicationContext());
                        // Clears any timer left over from an earlier press before startTimer posts
                        // a fresh one, so two timers never run at once.
                        handler.removeCallbacks(runnable);
                        startTimer();
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();

                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();

                        recordContainer.setVisibility(View.INVISIBLE);
                        stopTimer();
                        Toast.makeText(ChatActivity.this, "录音失败，请重试.", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // A negative y means the finger has slid above the top of the button. The hint
                    // then says that releasing cancels, on a highlighted background. Sliding back
                    // down restores the normal hint.
                    if (event.getY() < 0) {
                        recordHint.setText("松开手指，取消发送");
                        recordHint.setBackgroundResource(R.drawable.mc_recording_text_hint_bg);
                    } else {
                        recordHint.setText("手指上滑，取消发送");
                        recordHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    // When the timer has already sent the recording at the limit, release only
                    // stops the timer and clears the flag.
                    if (!autoSendFlag) {
                        recordContainer.setVisibility(View.INVISIBLE);
                        if (wakeLock.isHeld())
                            wakeLock.release();

                        // Releasing above the button discards the recording. Otherwise
                        // stopRecoding returns the length. For example, 12 sends a 12-second voice
                        // message, 75 is refused as too long because the limit is 60, -1 reports
                        // that recording permission is missing, and 0 or any other non-positive
                        // value is reported as too short.
                        if (event.getY() < 0) {
                            voiceRecorder.discardRecording();
                            stopTimer();
                        } else {
                            try {
                                int length = voiceRecorder.stopRecoding();
                                if (length > 0) {
                                    if (length > maxRecodeTime) {
                                        Toast.makeText(ChatActivity.this.getApplicationContext(), "录音时间过长", Toast.LENGTH_SHORT).show();
                                    } else {
                                        sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(toChat.getUsername()), Integer.toString(length), false);
                                    }
                                } else if (length == -1) {
                                    Toast.makeText(getApplicationContext(), "无录音权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(ChatActivity.this, "发送失败，请检测服务器是否连接", Toast.LENGTH_SHORT).show();
                            } finally {
                                // Runs on every branch, including a failed send, so the timer
                                // never outlives the recording.
                                stopTimer();
                            }
                        }
                    } else {
                        stopTimer();
                        autoSendFlag = false;
                    }
                    return true;
                // Other actions, such as a cancelled gesture, clear all recording state the same
                // way a failed start does.
                default:
                    recordContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    stopTimer();
                    autoSendFlag = false;
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();

                    return false;
            }
            return false;
        }
    }



    /**
     * Builds two emoji pages from the names ee_1 to ee_36, leaving out 21 and 35, which gives 34
     * names. Both grid pages go to the expression pager. emojiList must be filled before
     * getGridChildView reads it.
     */
    private void initEmoji() {
        emojiList = getEmojiExpressionList(1, 36, "ee_");

        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        views.add(gv1);
        views.add(gv2);
        expressionConfig(views);
    }

    /**
     * Toggles the panel below the input bar. When it is closed, it opens with the extension
     * buttons. When it is open with emoji showing, it switches to the extension buttons and resets
     * the emoji icon instead of closing. When it is open with the buttons, it closes. Nothing
     * happens in a group the user has left.
     */
    public void more(View view) {
        if (chatType.equals(ChatType.GROUP)) {
            Group group = MC_IM.getInstance().getGroupManager().getGroup(toChat.getUsername());
            if (group != null && !group.isUsered()) {
                return;
            }
        }
        if (more.getVisibility() == View.GONE) {
            hideKeyboard();
            more.setVisibility(View.VISIBLE);
            btnExtContainer.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.GONE);
        } else {
            if (emojiIconContainer.getVisibility() == View.VISIBLE) {
                emojiIconContainer.setVisibility(View.GONE);
                btnExtContainer.setVisibility(View.VISIBLE);
                ivEmojiIconsNormal.setVisibility(View.VISIBLE);
                ivEmojiIconsChecked.setVisibility(View.INVISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns from voice mode to text input. The send button shows only if the draft already has
     * text, otherwise the more button does, which matches what the text watcher does on later
     * edits. Nothing happens in a group the user has left.
     */
    public void setKeyboardMode(View view) {
        if (chatType.equals(ChatType.GROUP)) {
            Group group = MC_IM.getInstance().getGroupManager().getGroup(toChat.getUsername());
            if (group != null && !group.isUsered()) {
                return;
            }
        }
        editTextLayout.setVisibility(View.VISIBLE);
        more.setVisibility(View.GONE);

        view.setVisibility(View.GONE);
        btnChatModeVoice.setVisibility(View.VISIBLE);
        editText.requestFocus();

        btnPressToSpeak.setVisibility(View.GONE);

        if (TextUtils.isEmpty(editText.getText())) {
            btnMore.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.GONE);
            btnSend.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_chat);
        // The current user must be known before initView runs, because outgoing messages use it as
        // the sender and the camera file name starts with its username.
        me = MC_IM.getInstance().getSessionManager().getCurrentUser();
        initView();
    }

    /**
     * Binds views, reads the chat type and target from the intent, loads the history and places
     * the list, sets up the unread marker and banner, top-of-list paging and touch handling,
     * registers the broadcast receivers, and turns pending mentions into text. onNewIntent runs it
     * again, so each step has to tolerate a second run on the same activity.
     */
    private void initView() {
        recordContainer = findViewById(R.id.recording_container);
        recordImage = (ImageView) findViewById(R.id.record_image);
        recordHint = (TextView) findViewById(R.id.recording_hint);
        recordTime = (TextView) findViewById(R.id.record_time);

        editText = (PasteEditText) findViewById(R.id.et_sendmessage);
        tv_showNotInGroupHint = (TextView) findViewById(R.id.tv_show_not_in_group_hint);
        editTextLayout = (RelativeLayout) findViewById(R.id.edittext_layout);
        btnChatModeKeyboard = findViewById(R.id.btn_chatmode_keyboard);
        btnChatModeVoice = findViewById(R.id.btn_chatmode_voice);
        btnSend = findViewById(R.id.btn_send);
        btnPressToSpeak = findViewById(R.id.btn_press_to_speak);
        expressionViewPager = (ViewPager) findViewById(R.id.vPager);
        btnExtContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        emojiIconContainer = (LinearLayout) findViewById(R.id.ll_emoji_container);
        ivEmojiIconsNormal = (ImageView) findViewById(R.id.iv_emoji_icons_normal);
        ivEmojiIconsChecked = (ImageView) findViewById(R.id.iv_emoji_icons_checked);

        pbMore = (ProgressBar) findViewById(R.id.pb_load_more);
        btnMore = (Button) findViewById(R.id.btn_more);
        more = findViewById(R.id.more);
        listView = (ListView) findViewById(R.id.list);
        GuidePage = (ViewGroup) findViewById(R.id.guide_page);
        chatNick = (TextView) findViewById(R.id.chat_nick);
        groupNum = (TextView) findViewById(R.id.group_num);
        bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_moreNewMessage = (LinearLayout) findViewById(R.id.ll_more_new_messge);
        tv_newMessageCount = (TextView) findViewById(R.id.tv_new_message_count);

        ivSingleSetting = (ImageView) findViewById(R.id.iv_single_setting);
        ivGroupSetting = (ImageView) findViewById(R.id.iv_group_setting);
        ivMassSendSetting = (ImageView) findViewById(R.id.iv_mass_send_setting);
        voiceMode = (ImageView) findViewById(R.id.voice_mode);

        instance = this;
        dialog = new ProgressDialog(this);

        editTextLayout.setBackgroundResource(R.drawable.mc_input_bar_bg_normal);
        ivEmojiIconsNormal.setVisibility(View.VISIBLE);
        ivEmojiIconsChecked.setVisibility(View.INVISIBLE);

        // The array index has to match the recorder's level values directly, 0 through 13, because
        // recordImageHandler uses msg.what as the index.
        recordImages = new Drawable[14];
        recordImages[0] = getResources().getDrawable(R.drawable.mc_record_animate_01);
        recordImages[1] = getResources().getDrawable(R.drawable.mc_record_animate_02);
        recordImages[2] = getResources().getDrawable(R.drawable.mc_record_animate_03);
        recordImages[3] = getResources().getDrawable(R.drawable.mc_record_animate_04);
        recordImages[4] = getResources().getDrawable(R.drawable.mc_record_animate_05);
        recordImages[5] = getResources().getDrawable(R.drawable.mc_record_animate_06);
        recordImages[6] = getResources().getDrawable(R.drawable.mc_record_animate_07);
        recordImages[7] = getResources().getDrawable(R.drawable.mc_record_animate_08);
        recordImages[8] = getResources().getDrawable(R.drawable.mc_record_animate_09);
        recordImages[9] = getResources().getDrawable(R.drawable.mc_record_animate_10);
        recordImages[10] = getResources().getDrawable(R.drawable.mc_record_animate_11);
        recordImages[11] = getResources().getDrawable(R.drawable.mc_record_animate_12);
        recordImages[12] = getResources().getDrawable(R.drawable.mc_record_animate_13);
        recordImages[13] = getResources().getDrawable(R.drawable.mc_record_animate_14);

        initEmoji();
        editTextLayout.requestFocus();
        // The recorder reports levels to recordImageHandler, which reads recordImages, so the
        // frames are loaded above before this line.
        voiceRecorder = new VoiceRecorder(recordImageHandler);
        btnPressToSpeak.setOnTouchListener(new PressToSpeakListen());

        // Swaps between the active and normal input backgrounds as focus changes. This lasts only
        // until the first click on the field replaces the listener.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editTextLayout.setBackgroundResource(R.drawable.mc_input_bar_bg_active);
                } else {
                    editTextLayout.setBackgroundResource(R.drawable.mc_input_bar_bg_normal);
                }
            }
        });
        // On click, the focus listener is replaced with one that hides the emoji panel and shows
        // the extension buttons on every focus change. After the first click the background
        // therefore stops following focus. The click itself opens the more panel with the
        // extension buttons.
        editText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        emojiIconContainer.setVisibility(View.GONE);
                        btnExtContainer.setVisibility(View.VISIBLE);
                        ivEmojiIconsChecked.setVisibility(View.INVISIBLE);
                    }
                });
                emojiIconContainer.setVisibility(View.GONE);
                more.setVisibility(View.VISIBLE);
                btnExtContainer.setVisibility(View.VISIBLE);
            }
        });
        // Keeps the send and more buttons matched to whether the draft is empty. In group chats it
        // also opens the member picker when a lone "@" is typed.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!com.melvitix.mc.im.util.TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    btnSend.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    btnSend.setVisibility(View.GONE);
                }
                if (chatType == ChatType.GROUP) {
                    // Only insertions count, because count - before is positive only when text was
                    // added. The inserted text must be exactly "@". For example, typing "@" at
                    // index 3 opens SingleSelectContactActivity with start 3, which later tells
                    // where to insert the chosen name. Pasting "@ann" in one edit does not open
                    // the picker.
                    if (count - before > 0) {
                        if ("@".equals(editText.getText().toString().substring(start, start + count))) {
                            Intent intent = new Intent(ChatActivity.this, SingleSelectContactActivity.class);
                            intent.putExtra("aitterGroupName", toChat.getUsername());
                            intent.putExtra("start", start);
                            startActivityForResult(intent, REQUEST_CODE_AITTERFRIEND);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Deleting the separator behind an @mention removes the whole mention
                if (count == 1 && after == 0 && start < s.length() && s.charAt(start) == '\u2005') {
                    // Walks back from the separator to the nearest "@" and rebuilds the text
                    // without that stretch. For example, with "hi @Ann", a separator, then "x",
                    // deleting the separator at index 7 finds "@" at 3 and leaves "hi x". The
                    // caret moves to the end of the new text. With no "@" before it, nothing is
                    // changed.
                    int curIndex = start;
                    if (s instanceof SpannableStringBuilder) {
                        SpannableStringBuilder spannable = (SpannableStringBuilder) s;
                        boolean atFlag = false;
                        while (curIndex >= 0) {
                            if ("@".charAt(0) == spannable.charAt(curIndex)) {
                                atFlag = true;
                                break;
                            }
                            curIndex--;
                        }
                        if (atFlag) {
                            SpannableStringBuilder newSP = new SpannableStringBuilder();
                            SpannableStringBuilder thisSP = newSP.append(spannable.subSequence(0, curIndex));
                            newSP = thisSP.append(spannable.subSequence(start + 1, s.length()));
                            editText.setText(newSP);
                            editText.setSelection(newSP.length());
                        }
                    } else {
                        // The rebuild needs a SpannableStringBuilder to cut and rejoin the text.
                        // Any other CharSequence type is only logged and the deletion goes ahead
                        // normally.
                        Log.e(TAG, ">>>>>> 类型转换不匹配");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivEmojiIconsNormal.setOnClickListener(this);
        ivEmojiIconsChecked.setOnClickListener(this);

        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard closed when the screen opens. hideKeyboard later compares the
        // window's soft input mode against SOFT_INPUT_STATE_HIDDEN.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "??");

        // The chat type arrives as an enum ordinal. A missing extra reads as -1, which matches no
        // ordinal, so the chat falls back to SINGLE.
        if (ChatType.GROUP.ordinal() == getIntent().getIntExtra("chatType", -1)) {
            chatType = ChatType.GROUP;
        } else if (ChatType.PUBLIC.ordinal() == getIntent().getIntExtra("chatType", -1)) {
            chatType = ChatType.PUBLIC;
        } else if (ChatType.MASSSEND.ordinal() == getIntent().getIntExtra("chatType", -1)) {
            chatType = ChatType.MASSSEND;
        } else {
            chatType = ChatType.SINGLE;
        }


        // In single chats the title comes from the nick the user manager gives for the stored
        // friend, while the "nick" and "avatar" extras are still kept on toChat. Public chats show
        // the nick from the intent, and mass send uses the fixed username "MassSend".
        if (chatType.equals(ChatType.SINGLE)) {
            toChat = new User(getIntent().getStringExtra("username"));
            User friend = MC_IM.getInstance().getUserManager().getUser(getIntent().getStringExtra("username"));
            toChat.setNick(getIntent().getStringExtra("nick"));
            toChat.setAvatar(getIntent().getStringExtra("avatar"));
            chatNick.setText(UserManager.getInstance().getNick(friend));
        } else if (chatType.equals(ChatType.PUBLIC)) {
            toChat = new User(getIntent().getStringExtra("username"));
            toChat.setNick(getIntent().getStringExtra("nick"));
            toChat.setAvatar(getIntent().getStringExtra("avatar"));
            chatNick.setText(toChat.getNick());
        } else if (chatType.equals(ChatType.MASSSEND)) {
            toChat = new User("MassSend");
            toChat.setNick("群发消息");
            chatNick.setText(toChat.getNick());
        } else {
            // Group chats show the member count in bold, and (0) when the group is not known
            // locally, in which case the members map stays empty. A group the user has already
            // left locks the input right away.
            toChat = new Group(getIntent().getStringExtra("groupname"));
            String groupNick = getIntent().getStringExtra("groupNick");
            chatNick.setText(groupNick);
            Group group = MC_IM.getInstance().getGroupManager().getGroup(toChat.getUsername());
            if (group != null) {
                groupNum.setText(Html.fromHtml("<b>(" + group.getMemberCount() + ")</b>"));
                for (User user : group.getMembers()) {
                    groupMembers.put(user.getUsername(), user);
                }
                if (!group.isUsered()) {
                    notInGroupHandle(group);
                }
            } else {
                groupNum.setText(Html.fromHtml("<b>(0)</b>"));
            }
        }

        // When the intent names a message that is not among the loaded ones, single and group
        // chats reload from the database around that id, and msgList takes the returned list.
        // Other chat types keep the loaded list.
        conversation = MC_IM.getInstance().getChatManager().getConversation(toChat.getUsername());
        final String msgId = getIntent().getStringExtra("messageid");
        msgList = conversation.getAllMessages();
        if (msgId != null && !"".equals(msgId)) {
            boolean findFlag = false;
            for (MCMessage curMsg : msgList) {
                if (curMsg.getMsgId().equals(msgId)) {
                    findFlag = true;
                    break;
                }
            }
            if (!findFlag) {
                if (chatType == ChatType.SINGLE) {
                    msgList = conversation.loadMoreMsgFromDB(msgId, -1);
                } else if (chatType == ChatType.GROUP) {
                    msgList = conversation.loadMoreGroupMsgFromDB(msgId, -1);
                }
            }
        }

        // The adapter reads the conversation directly, so later addMessage calls show up after a
        // refresh.
        adapter = new ChatAdapter(this, toChat, chatType, conversation, groupMembers);
        listView.setAdapter(adapter);

        // Opens at the requested message if there is one, otherwise at the newest row. If the
        // requested id is not in msgList, the index stays 0 and the list opens at the top.
        int count = listView.getCount();
        if (count > 0) {
            if (msgId != null && !"".equals(msgId)) {
                int index = 0;
                for (int i = 0; i < msgList.size(); i++) {
                    if (msgList.get(i).getMsgId().equals(msgId)) {
                        index = i;
                        break;
                    }
                }
                listView.setSelection(index);
            } else {
                listView.setSelection(count - 1);
            }
        }

        // Clears a leftover UNREAD marker. If one is stored, the first one found in the loaded
        // list is removed through the conversation. If none is among the loaded messages, every
        // stored marker is deleted by type, so a stale one cannot come back on reload.
        if (ConversationManager.getInstance().queryMessageIsExistByType(MsgType.UNREAD.ordinal())) {
            boolean findFlag = false;
            for (int i = 0; i < msgList.size(); i++) {
                if (msgList.get(i).getType() == MsgType.UNREAD) {
                    conversation.removeMessage(msgList.get(i).getMsgId(), null);
                    findFlag = true;
                    break;
                }
            }
            if (!findFlag) {
                ConversationManager.getInstance().delMessageFromDBByType(String.valueOf(MsgType.UNREAD.ordinal()));
            }
        }

        // Read before resetUnreadMsgCount below, and the banner click keeps using this captured
        // value. For example, 12 unread messages with a known oldest id show the banner with "12".
        // With 8 unread, nothing is shown.
        final int newMsgCount = conversation.getUnreadMsgCount();
        if (conversation.getUnreadMsgMinId() != null && !"".equals(conversation.getUnreadMsgMinId()) && newMsgCount >= UNREAD_MESSAGE_COUNT) {
            unreadMsgMinId = conversation.getUnreadMsgMinId();
            ll_moreNewMessage.setVisibility(View.VISIBLE);
            tv_newMessageCount.setText(String.valueOf(conversation.getUnreadMsgCount()));
        }

        // The marker copies the time and kind of the oldest unread message, is inserted just
        // before it in msgList, and is saved so it survives a reload. If the oldest unread id is
        // not among the loaded messages, no marker is added.
        if (newMsgCount >= UNREAD_MESSAGE_COUNT) {
            for (int i = 0; i < msgList.size(); i++) {
                if (msgList.get(i).getMsgId().equals(unreadMsgMinId)) {
                    MCMessage unreadMsg = MCMessage.createSendMessage(MsgType.UNREAD);
                    unreadMsg.setMsgTime(msgList.get(i).getMsgTime());
                    unreadMsg.setType(MsgType.UNREAD);
                    unreadMsg.setMsgKind(msgList.get(i).getMsgKind());
                    unreadMsg.setTo(toChat);
                    msgList.add(i, unreadMsg);
                    ConversationManager.getInstance().saveMessage(unreadMsg);
                    break;
                }
            }
        }
        // Opening the chat counts every message as read. This has to come after the count was
        // captured above.
        conversation.resetUnreadMsgCount();

        // Does nothing if the marker row is already on screen, or if there is no marker. When the
        // marker lies above the window, or more than 9 rows below its first row, the list jumps to
        // it. While the banner shows, a positive estimate counted from the bottom row is used
        // instead and the adapter's unread label is updated: last visible 40, 12 new and 0 padding
        // give row 28.
        ll_moreNewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int unreadMsgIndex = -1;
                int positionOfUnreadMsg = -1;
                for (int i = 0; i < msgList.size(); i++) {
                    if (msgList.get(i).getType() == MsgType.UNREAD) {
                        unreadMsgIndex = i;
                        positionOfUnreadMsg = i - listView.getFirstVisiblePosition();
                        break;
                    }
                }

                if (unreadMsgIndex <= listView.getLastVisiblePosition() && unreadMsgIndex >= listView.getFirstVisiblePosition()) {
                    return;
                }

                if (unreadMsgIndex != -1 && (positionOfUnreadMsg > UNREAD_MESSAGE_COUNT || positionOfUnreadMsg < 0)) {
                    int currentUnreadMsgIndex = listView.getLastVisiblePosition() - newMsgCount + adapter.getPadMessageCount();
                    if ((ll_moreNewMessage.getVisibility() == View.VISIBLE) && (currentUnreadMsgIndex > 0)) {
                        unreadMsgIndex = currentUnreadMsgIndex;
                        adapter.updateUnReadTextView(currentUnreadMsgIndex);
                    }
                    listView.setSelection(unreadMsgIndex);
                }
            }
        });

        // Top-of-list paging. When scrolling stops with the first row visible, older messages
        // before the adapter's first item are loaded, 20 at a time, for single and group chats
        // only. The list then selects the last of the loaded rows, which keeps the user near where
        // they were. A load error hides the spinner and stops.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (view.getFirstVisiblePosition() == 0 && !isloading && ismoreData) {
                            pbMore.setVisibility(View.VISIBLE);
                            List<MCMessage> msgList = null;
                            try {
                                if (chatType == ChatType.SINGLE) {
                                    msgList = conversation.loadMoreMsgFromDB(adapter.getItem(0).getMsgId(), pagesize);
                                } else if (chatType == ChatType.GROUP) {
                                    msgList = conversation.loadMoreGroupMsgFromDB(adapter.getItem(0).getMsgId(), pagesize);
                                }
                            } catch (Exception e) {
                                pbMore.setVisibility(View.GONE);
                                e.printStackTrace();
                                break;
                            }
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (msgList != null && msgList.size() != 0) {
                                adapter.notifyDataSetChanged();
                                listView.setSelection((msgList.size() - 1));
                                // For example, a full page of 20 keeps paging on, while a page of
                                // 7 means the start of the history has been reached and no further
                                // loads are made.
                                if (msgList.size() < pagesize) {
                                    ismoreData = false;
                                } else {
                                    ismoreData = true;
                                }
                                isloading = false;
                            }
                            pbMore.setVisibility(View.GONE);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Any touch on the list closes the keyboard and both panels. Returning false lets the list
        // still scroll and handle clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                more.setVisibility(View.GONE);
                ivEmojiIconsNormal.setVisibility(View.VISIBLE);
                ivEmojiIconsChecked.setVisibility(View.INVISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                btnExtContainer.setVisibility(View.GONE);
                return false;
            }
        });
        // When initView runs again from onNewIntent, the earlier receivers are removed first, so
        // the same broadcast is not handled twice.
        if (msgReceiver != null)
            Notifier.getInstance().unregisterLocalReceiver(msgReceiver);
        if (ackReceiver != null)
            Notifier.getInstance().unregisterLocalReceiver(ackReceiver);
        msgReceiver = new MsgBroadcastReceiver();
        // Both receivers are registered through Notifier's local registration with priority 5.
        // onDestroy unregisters them.
        IntentFilter intentMsgFilter = new IntentFilter("com.melvitix.mc.im.newmsg");
        intentMsgFilter.setPriority(5);
        Notifier.getInstance().registerLocalReceiver(msgReceiver, intentMsgFilter);

        ackReceiver = new AckBroadcastReceiver();
        IntentFilter ackMsgFilter = new IntentFilter("com.melvitix.mc.im.ackmsg");
        ackMsgFilter.setPriority(5);
        Notifier.getInstance().registerLocalReceiver(ackReceiver, ackMsgFilter);

        // Only the settings icon for the current chat type is shown, and public chats show none.
        // In groups the icon shows only while the user is a member; the click listener is attached
        // either way.
        if (chatType.equals(ChatType.SINGLE)) {
            ivSingleSetting.setVisibility(View.VISIBLE);
            ivGroupSetting.setVisibility(View.GONE);
            ivMassSendSetting.setVisibility(View.GONE);
            ivSingleSetting.setOnClickListener(new ChatActivity$9(this));
        } else if (chatType.equals(ChatType.PUBLIC)) {
            ivSingleSetting.setVisibility(View.GONE);
            ivGroupSetting.setVisibility(View.GONE);
            ivMassSendSetting.setVisibility(View.GONE);
        } else if (chatType.equals(ChatType.MASSSEND)) {
            ivSingleSetting.setVisibility(View.GONE);
            ivGroupSetting.setVisibility(View.GONE);
            ivMassSendSetting.setVisibility(View.VISIBLE);
            ivMassSendSetting.setOnClickListener(new ChatActivity$10(this));
        } else {
            Group group = GroupManager.getInstance().getGroup(toChat.getUsername());
            if (group == null || !group.isUsered()) {
                ivGroupSetting.setVisibility(View.GONE);
            } else {
                ivGroupSetting.setVisibility(View.VISIBLE);
            }
            ivSingleSetting.setVisibility(View.GONE);
            ivMassSendSetting.setVisibility(View.GONE);
            ivGroupSetting.setOnClickListener(new ChatActivity$11(this));
        }

        // Handles the user's pending mentions in this group. The flag is cleared, each message id
        // is recorded in aitterIdList, and each message is turned into a TXT message with the same
        // text and saved. The in-memory copy is used when there is one, so the displayed row
        // changes too; otherwise the stored copy is updated.
        if (chatType == ChatType.GROUP) {
            if (conversation.isAitterMe()) {
                conversation.setAitterMe(false);
                List<MCMessage> aitterMsgList = MC_IM.getInstance().getChatManager().getAitterMessage(toChat.getUsername());
                for (MCMessage curMsg : aitterMsgList) {
                    aitterIdList.add(curMsg.getMsgId());
                    MCMessage msgInMem = MC_IM.getInstance().getConversationManager().getMessage(curMsg.getMsgId());
                    if (msgInMem == null) {
                        msgInMem = curMsg;
                    }
                    msgInMem.setType(MsgType.TXT);
                    msgInMem.setBody(new TextMessageBody(((AitterMessageBody) curMsg.getBody()).getMessage()));
                    MC_IM.getInstance().getChatManager().updateAitterToText(msgInMem);
                }
            }
        }

    }

    /**
     * Locks input for a group the user has left: the draft is cleared, the field is made
     * non-focusable and non-clickable, the hint is shown and group settings are hidden.
     * reInGroupHandle undoes each step and also gives focus back to the field.
     */
    private void notInGroupHandle(Group group) {
        notInGroup = true;
        tv_showNotInGroupHint.setVisibility(View.VISIBLE);
        editText.setText("");
        editText.setFocusable(false);
        editText.setClickable(false);
        editText.setLongClickable(false);
        if (!group.isUsered()) {
            tv_showNotInGroupHint.setText("您已不在该群中");
        }
        ivGroupSetting.setVisibility(View.GONE);
    }

    private void reInGroupHandle() {
        notInGroup = false;
        tv_showNotInGroupHint.setVisibility(View.GONE);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.requestFocusFromTouch();
        editText.setClickable(true);
        editText.setLongClickable(true);
        ivGroupSetting.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the adapter refresh to the main thread, so callers running on other threads can use
     * it.
     */
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.refresh();
            }
        });
    }

    /**
     * Sends a friend request with a pipe-joined info string: nick|avatar|millis|reason|department.
     * A null or empty reason falls back to the default request text. Success sets result extra
     * false. Errors 1007 and 1020 set it true, and any other error only shows the message. A
     * thrown exception dismisses the progress dialog and shows the reason.
     */
    private void sendAddFriApply(String reason) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在发送请求...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            User currentUser = MC_IM.getInstance().getSessionManager().getCurrentUser();
            long time = System.currentTimeMillis();
            String applyReason = reason == null || reason.equals("") ? "请求加你为好友" : reason;
            String applyInfo = currentUser.getNick() + "|" + currentUser.getAvatar() + "|" + String.valueOf(time)
                    + "|" + applyReason + "|" + currentUser.getDeptname();
            MC_IM.getInstance().getUserManager().addContact(toChat.getUsername(), applyInfo, new MCCallBack() {
                @Override
                public void onError(int errorNo, String data) {
                    progressDialog.dismiss();
                    Toast.makeText(ChatActivity.this, data, Toast.LENGTH_SHORT).show();
                    if (errorNo == 1007 || errorNo == 1020) {
                        Intent intent = new Intent();
                        intent.putExtra("result", true);
                        setResult(RESULT_OK, intent);
                    }
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("result", false);
                            setResult(RESULT_OK, intent);
                        }
                    });
                }
            });
        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "请求添加好友失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Turns a picked image into a file path. The content resolver's DATA column is read from the
     * first row, and the cursor is closed in finally. A null cursor means the uri path is treated
     * as a file path. A missing path, or the literal text "null", shows a centred toast and sends
     * nothing.
     */
    private void sendPicByUri(Uri selectedImage) {
        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null) {
            String picturePath = null;
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columnIndex != -1)
                        picturePath = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
            cursor = null;

            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendPicture(picturePath, false);
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendPicture(file.getAbsolutePath(), false);
        }
    }

    /**
     * Chat types map to message settings in the same way in every send method: group gives GROUP
     * and GROUPCHAT, single gives SINGLE and SINGLECHAT, and every other type, mass send included,
     * gives PUBLIC and PUBLISHNUM. The message is then added to the conversation, the list is
     * redrawn and scrolled to the bottom, and RESULT_OK is set.
     */
    private void sendRedbag(String payeeAcNo, String amount, String mesg) {
        final MCMessage message = MCMessage.createSendMessage(MsgType.REDBAG);
        if (chatType == ChatType.GROUP) {
            message.setChatType(ChatType.GROUP);
            message.setMsgKind(MsgKind.GROUPCHAT);
        } else if (chatType == ChatType.SINGLE) {
            message.setChatType(ChatType.SINGLE);
            message.setMsgKind(MsgKind.SINGLECHAT);
        } else {
            message.setChatType(ChatType.PUBLIC);
            message.setMsgKind(MsgKind.PUBLISHNUM);
        }
        message.setBody(new RedbagMessageBody(payeeAcNo, null, amount, mesg));
        message.setTo(toChat);
        message.setFrom(me);
        conversation.addMessage(message);
        listView.setAdapter(adapter);
        adapter.refresh();
        listView.setSelection(listView.getCount() - 1);
        editText.setText("");
        setResult(RESULT_OK);
    }


    private void sendFile(String file) {
        File audio = new File(file);
        if (!audio.exists()) {
            Toast.makeText(getApplicationContext(), "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        long fileLength = audio.length();
        // The limit is 10 × 1024 × 1024 = 10,485,760 bytes. A file of exactly that size is
        // accepted, and one byte more is refused.
        long maxLen = 10 * 1024 * 1024L;
        if (fileLength > maxLen) {
            Toast.makeText(getApplicationContext(), "文件不能大于10M", Toast.LENGTH_SHORT).show();
            return;
        }
        MCMessage message = MCMessage.createSendMessage(MsgType.FILE);
        if (chatType == ChatType.GROUP) {
            message.setChatType(ChatType.GROUP);
            message.setMsgKind(MsgKind.GROUPCHAT);
        } else if (chatType == ChatType.SINGLE) {
            message.setChatType(ChatType.SINGLE);
            message.setMsgKind(MsgKind.SINGLECHAT);
        } else {
            message.setChatType(ChatType.PUBLIC);
            message.setMsgKind(MsgKind.PUBLISHNUM);
        }
        message.setBody(new NormalFileMessageBody(new File(file)));
        message.setTo(toChat);
        message.setFrom(me);
        conversation.addMessage(message);
        listView.setAdapter(adapter);
        adapter.refresh();
        listView.setSelection(listView.getCount() - 1);
        setResult(RESULT_OK);
    }

    private void sendPicture(final String filePath, boolean sourceImg) {
        MCMessage message = MCMessage.createSendMessage(MsgType.IMAGE);
        if (chatType == ChatType.GROUP) {
            message.setChatType(ChatType.GROUP);
            message.setMsgKind(MsgKind.GROUPCHAT);
        } else if (chatType == ChatType.SINGLE) {
            message.setChatType(ChatType.SINGLE);
            message.setMsgKind(MsgKind.SINGLECHAT);
        } else {
            message.setChatType(ChatType.PUBLIC);
            message.setMsgKind(MsgKind.PUBLISHNUM);
        }
        // Picking an image hides the extension buttons before the image message is added.
        btnExtContainer.setVisibility(View.GONE);
        ImageMessageBody imageBody = new ImageMessageBody(new File(filePath));
        message.setBody(imageBody);
        message.setTo(toChat);
        message.setFrom(me);
        conversation.addMessage(message);
        listView.setAdapter(adapter);
        adapter.refresh();
        listView.setSelection(listView.getCount() - 1);
        setResult(RESULT_OK);
    }

    /**
     * The second path is the thumbnail file and duration is in seconds. The size comes from the
     * video file itself. A video path that does not exist is skipped without any message to the
     * user.
     */
    private void sendVideo(String filePath, String filePath2, int duration) {
        File videoFile = new File(filePath);
        if (videoFile.exists()) {
            MCMessage message = MCMessage.createSendMessage(MsgType.VIDEO);
            if (chatType == ChatType.GROUP) {
                message.setChatType(ChatType.GROUP);
                message.setMsgKind(MsgKind.GROUPCHAT);
            } else if (chatType == ChatType.SINGLE) {
                message.setChatType(ChatType.SINGLE);
                message.setMsgKind(MsgKind.SINGLECHAT);
            } else {
                message.setChatType(ChatType.PUBLIC);
                message.setMsgKind(MsgKind.PUBLISHNUM);
            }
            VideoMessageBody videoBody = new VideoMessageBody(videoFile, filePath2, duration, videoFile.length());
            message.setBody(videoBody);
            message.setTo(toChat);
            message.setFrom(me);
            conversation.addMessage(message);
            listView.setAdapter(adapter);
            adapter.refresh();
            listView.setSelection(listView.getCount() - 1);
            setResult(RESULT_OK);
        }
    }

    /**
     * The length string comes from the recorder in whole seconds. A parse failure or any other
     * error is caught and only logged. Unlike the other send methods, the adapter is refreshed
     * without being set again.
     */
    private void sendVoice(String filePath, String fileName, String length, boolean isResend) {
        File file = new File(filePath);
        if (file.exists()) {
            try {
                MCMessage message = MCMessage.createSendMessage(MsgType.VOICE);
                if (chatType == ChatType.GROUP) {
                    message.setChatType(ChatType.GROUP);
                    message.setMsgKind(MsgKind.GROUPCHAT);
                } else if (chatType == ChatType.SINGLE) {
                    message.setChatType(ChatType.SINGLE);
                    message.setMsgKind(MsgKind.SINGLECHAT);
                } else {
                    message.setChatType(ChatType.PUBLIC);
                    message.setMsgKind(MsgKind.PUBLISHNUM);
                }
                message.setTo(toChat);
                message.setFrom(me);

                int len = Integer.parseInt(length);
                VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
                message.setBody(body);
                conversation.addMessage(message);
                adapter.refresh();
                listView.setSelection(listView.getCount() - 1);
                setResult(RESULT_OK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 100 finishes the activity, but processing still goes on below.
        if (resultCode == 100) {
            finish();
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_VIDEO: {
                    // "dur" is divided by 1000 with integer truncation, so 15300 becomes 15
                    // seconds. A micro thumbnail, or the video panel drawable when none can be
                    // made, is written as JPEG at quality 100 to "thvideo" plus the current millis
                    // under the image directory. The stream and bitmap are released in finally,
                    // and the video is sent even if writing the thumbnail failed.
                    int duration = data.getIntExtra("dur", 0);
                    String videoPath = data.getStringExtra("path");
                    File file = new File(FileUtils.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                    Bitmap bitmap = null;
                    FileOutputStream fos = null;
                    try {
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mc_ic_video_panel);
                        }
                        fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                    sendVideo(videoPath, file.getAbsolutePath(), duration / 1000);
                    break;
                }
                case REQUEST_CODE_CAMERA:
                    // The captured photo is sent first and then also saved to the gallery under
                    // its own file name.
                    if (cameraFile != null && cameraFile.exists()) {
                        Log.d(TAG, cameraFile.getAbsolutePath());
                        sendPicture(cameraFile.getAbsolutePath(), false);
                        MediaUtils.saveImageToGallery(getApplicationContext(), cameraFile, cameraFile.getName());
                    }
                    break;
                case REQUEST_CODE_LOCAL_IMAGE:
                    if (data != null) {
                        sendPicByUri(data.getData());
                    }
                    break;
                case REQUEST_CODE_LOCAL_FILE:
                    if (data != null) {
                        String filePath = data.getStringExtra("path");
                        if (filePath != null) {
                            sendFile(filePath);
                        }
                    }
                    break;
                case REQUEST_CODE_REDBAG:
                    if (data != null) {
                        sendRedbag(data.getStringExtra("payerAcNo"), data.getStringExtra("amount"), data.getStringExtra("remark"));
                    }
                    break;
                case REQUEST_CODE_ADDFRIEND:
                    if (data != null) {
                        sendAddFriApply(data.getStringExtra("edittext"));
                    }
                    break;
                case REQUEST_CODE_AITTERFRIEND:
                    if (data != null) {
                        // The position of the "@" comes back as start, and the chosen name is
                        // inserted right after it. For example, with "hi @!" and start 3, picking
                        // nick "Ann" gives "hi @Ann", then the separator, then "!". The caret goes
                        // to the new length 9 minus the tail length 1, which is 8, just after the
                        // separator.
                        aitterAll = data.getBooleanExtra("aitterAll", false);
                        String username = data.getStringExtra("userName");
                        int start = data.getIntExtra("start", -1);
                        String content = editText.getText().toString();
                        if (chatType == ChatType.GROUP && aitterAll) {
                            aitterList.clear();
                            for (String member : groupMembers.keySet()) {
                                aitterList.add(member);
                            }
                            // For "all members" the label is put right after "start". Every
                            // known member name is queued as a
                            // mention.
                            editText.setText(content.substring(0, start + 1) + "所有人\u2005" + content.substring(start + 1));
                            editText.setSelection(editText.getText().length() - content.substring(start + 1).length());
                        } else if (chatType == ChatType.GROUP && !aitterAll) {
                            aitterList.add(username);
                            User user = MC_IM.getInstance().getUserManager().getUser(username);
                            editText.setText(content.substring(0, start + 1) + UserManager.getInstance().getNick(user)
                                    + "\u2005" + content.substring(start + 1));
                            editText.setSelection(editText.getText().length() - content.substring(start + 1).length());
                        }
                        Log.i(TAG, ">>>>>> @成员列表：" + aitterList.toString());
                    }
                    break;
                case REQUEST_CODE_BIGIMAGE:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_CODE_LONGCLICK_SINGLEMSG) {
            switch (resultCode) {
                case RESULT_CODE_COPY: {
                    MCMessage item = adapter.getItem(data.getIntExtra("position", -1));
                    clipboard.setText(((TextMessageBody) item.getBody()).getMessage());
                    break;
                }
                case RESULT_CODE_DELETE: {
                    MCMessage item = adapter.getItem(data.getIntExtra("position", -1));
                    conversation.removeMessage(item.getMsgId(), new MCCallBack() {
                        @Override
                        public void onError(int errorNo, String errorMsg) {

                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onSuccess() {
                            adapter.refresh();
                        }
                    });
                    break;
                }
                // Forwarding sends a mention message as plain TXT, and the message goes to the
                // contact picker as the "forwardMsg" parcel.
                case RESULT_CODE_FORWARD: {
                    MCMessage item = adapter.getItem(data.getIntExtra("position", -1));
                    if (item.getType().equals(MsgType.AITTER)) {
                        item.setType(MsgType.TXT);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("forwardMsg", item);
                    startActivity(new Intent(this, SingleSelectContactActivity.class).putExtras(bundle));
                    break;
                }
                case RESULT_CODE_REVERT: {
                    final MCMessage message = adapter.getItem(data.getIntExtra("position", -1));
                    // Messages older than two minutes can no longer be revoked
                    if (System.currentTimeMillis() - message.getMsgTime() > 120000L) {
                        Toast.makeText(this, "发送时间超过2分钟的消息，不能被撤回", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The revoke request carries the message id, both usernames and the REVOKE
                    // type. Single chats send MsgKind "60" with IsGroup "0", and other chats send
                    // "61" with IsGroup "1". Only ReturnCode "0000" counts as success, which then
                    // reverts the message locally and refreshes the list. Any other code shows a
                    // failure toast.
                    Map<String, Object> params = new HashMap<>();
                    params.put("MsgId", message.getMsgId());
                    params.put("ToUser", toChat.getUsername());
                    params.put("FromUser", me.getUsername());
                    params.put("MsgType", MsgType.REVOKE);
                    Map<String, Object> multiContent = new HashMap<>();
                    if (chatType.equals(ChatType.SINGLE)) {
                        multiContent.put("IsGroup", "0");
                        params.put("MsgKind", "60");
                    } else {
                        multiContent.put("IsGroup", "1");
                        params.put("MsgKind", "61");
                    }
                    multiContent.put("MsgId", message.getMsgId());
                    params.put("MultiContent", multiContent);
                    dialog.setMessage("正在撤回");
                    dialog.show();
                    new HttpClientManager(this, MCConfig.getInstance().getUrl(41), params).submit(new HttpDataCallBack() {
                        @Override
                        public void onDataCallBack(JSONObject result) {
                            if ("0000".equals(result.getString("ReturnCode"))) {
                                dialog.dismiss();
                                conversation.revertMessage(message.getMsgId(), null, null);
                                adapter.refresh();
                            } else {
                                dialog.dismiss();
                                Toast.makeText(ChatActivity.this, "撤回失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The new intent replaces the old one before initView runs, so the chat type, target and
     * history are read again from it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initView();
    }

    private String playMsgId;

    public String getPlayMsgId() {
        return playMsgId;
    }

    public void setPlayMsgId(String playMsgId) {
        this.playMsgId = playMsgId;
    }


    public Contact getToChat() {
        return toChat;
    }

    public void setToChat(Contact toChat) {
        this.toChat = toChat;
    }

    /**
     * Both methods reset the counter to 1. startTimer also shows "0" and posts the first tick one
     * interval later, so the label reads 1 after the first second.
     */
    private void startTimer() {
        i = 1;
        recordTime.setText("0");
        handler.postDelayed(runnable, TIME);
    }

    private void stopTimer() {
        i = 1;
        handler.removeCallbacks(runnable);
    }

    List<MCMessage> msgList;
    private ProgressBar pbMore;

    /**
     * Hides the keyboard only when the window's soft input mode differs from
     * SOFT_INPUT_STATE_HIDDEN and a view has focus to supply the window token.
     */
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Replaces the pager's adapter, so each call replaces whatever pages were shown before.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void expressionConfig(List<View> views) {
        ExpressionPagerAdapter mPagerAdapter = new ExpressionPagerAdapter(views);
        expressionViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * Fills one emoji page, with the delete key ee_36 (index 33) always added last. Page 1 takes
     * indices 0–19, which are ee_1 to ee_20. Page 2 takes indices 20–32, which are ee_22 to ee_34,
     * because 21 and 35 are missing from the list. Any other page number holds only the delete
     * key.
     */
    private View getGridChildView(int i) {
        View view = View.inflate(this, R.layout.mc_emoji_expression_gridview, null);
        ExGridView gv = (ExGridView) view.findViewById(R.id.emoji_gridview);
        List<String> list = new ArrayList<String>();
        if (i == 1) {
            list.addAll(emojiList.subList(0, 20));
        } else if (i == 2) {
            list.addAll(emojiList.subList(20, emojiList.size() - 1));
        }
        list.add(emojiList.get(33));
        final ExpressionAdapter expressionGvAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionGvAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionGvAdapter.getItem(position);
                try {
                    // Taps are ignored in voice mode, which is when the keyboard toggle is
                    // visible. Any other name is looked up by reflection as a public static String
                    // field on SmileUtils, and its value is appended as smiley text. Every
                    // exception is swallowed.
                    if (btnChatModeKeyboard.getVisibility() == View.VISIBLE) {
                        return;
                    }

                    if (!filename.equals("ee_36")) {
                        Class clz = Class.forName("com.melvitix.mc.im.util.SmileUtils");
                        Field field = clz.getField(filename);
                        editText.append(SmileUtils.getSmiledText(ChatActivity.this, (String) field.get(null)));
                    } else {
                        // The last item is the delete key: remove a whole smiley or one character
                        if (!TextUtils.isEmpty(editText.getText())) {

                            // Deletion works back from the caret. With "ok[smile]" and the caret
                            // at 9, the last "[" is at 2, so if "[smile]" is a known key, indices
                            // 2–9 are removed and "ok" is left. Otherwise, or when there is no
                            // "[", one character before the caret is removed. A caret at 0 deletes
                            // nothing.
                            int selectionStart = editText.getSelectionStart();
                            if (selectionStart > 0) {
                                String body = editText.getText().toString();
                                String tempStr = body.substring(0, selectionStart);
                                int i = tempStr.lastIndexOf("[");
                                if (i != -1) {
                                    CharSequence cs = tempStr.substring(i, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))
                                        editText.getEditableText().delete(i, selectionStart);
                                    else
                                        editText.getEditableText().delete(selectionStart - 1, selectionStart);
                                } else {
                                    editText.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

        });
        return view;
    }

    /**
     * Custom expression page. A tap resolves the item by reflection on SmileUtils, as on the emoji
     * page, appends it, and sends the whole draft at once. A failure is only logged.
     */
    private View getCustomExpression(List<String> customExpressionList) {
        View view = View.inflate(this, R.layout.mc_custom_expression_gridview, null);
        ExGridView gv = (ExGridView) view.findViewById(R.id.custom_expression_grid_view);
        final CustomExpressionAdapter customExpressionAdapter = new CustomExpressionAdapter(this, 1, customExpressionList);
        gv.setAdapter(customExpressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String emojiPath = customExpressionAdapter.getItem(position);
                try {
                    if (btnChatModeKeyboard.getVisibility() == View.VISIBLE) {
                        return;
                    }

                    String filename = emojiPath;

                    Class clz = Class.forName("com.melvitix.mc.im.util.SmileUtils");
                    Field field = clz.getField(filename);
                    editText.append(SmileUtils.getSmiledText(ChatActivity.this, (String) field.get(null)));
                    String text = editText.getText().toString();
                    sendTxt(text);
                } catch (Exception e) {
                    Log.e(TAG, "Send CustomExpression failure");
                }
            }
        });
        return view;
    }

    /**
     * Builds one page from em_1 to em_8. All 8 names are kept, since 21 and 35 fall outside that
     * range.
     */
    private void initCustomExpression() {
        List<String> arrayList = getEmojiExpressionList(1, 8, "em_");
        List<View> views = new ArrayList<>();
        View gv1 = getCustomExpression(arrayList);
        views.add(gv1);
        expressionConfig(views);
    }

    /**
     * Both bounds are inclusive and numbers 21 and 35 are always left out. For example, 1 to 36
     * with "ee_" gives 34 names.
     */
    public List<String> getEmojiExpressionList(int from, int to, String prefix) {
        List<String> data = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            if (i != 21 && i != 35)
                data.add(prefix + i);
        }
        return data;
    }

    /**
     * An empty draft is ignored. In a group with picked mentions, or "all members" chosen, it
     * sends an AITTER message whose list is a filtered copy of aitterList, then clears the mention
     * state. Otherwise it sends plain text. Either way the draft is cleared and the list scrolls
     * to the new message.
     */
    private void sendTxt(String content) {
        if (content.length() > 0) {
            MCMessage message;
            if (chatType == ChatType.GROUP && (!aitterList.isEmpty() || aitterAll)) {
                message = MCMessage.createSendMessage(MsgType.AITTER);
                message.setChatType(ChatType.GROUP);
                message.setMsgKind(MsgKind.GROUPCHAT);
                List<String> list = new ArrayList<>();
                list.addAll(aitterList);
                handleAitterList(content, list);
                AitterMessageBody body = new AitterMessageBody(content, list);
                message.setBody(body);
                message.setTo(toChat);
                message.setFrom(me);
                aitterAll = false;
                aitterList.clear();
            } else {
                message = MCMessage.createSendMessage(MsgType.TXT);
                if (chatType == ChatType.GROUP) {
                    message.setChatType(ChatType.GROUP);
                    message.setMsgKind(MsgKind.GROUPCHAT);
                } else if (chatType == ChatType.SINGLE) {
                    message.setChatType(ChatType.SINGLE);
                    message.setMsgKind(MsgKind.SINGLECHAT);
                } else {
                    message.setChatType(ChatType.PUBLIC);
                    message.setMsgKind(MsgKind.PUBLISHNUM);
                }
                TextMessageBody body = new TextMessageBody(content);
                message.setBody(body);
                message.setTo(toChat);
                message.setFrom(me);
            }
            conversation.addMessage(message);
            listView.setAdapter(adapter);
            adapter.refresh();
            listView.setSelection(listView.getCount() - 1);
            editText.setText("");
            setResult(RESULT_OK);
        }
    }

    // Drops mentioned users whose @nick no longer appears in the text
    private void handleAitterList(String content, List<String> aitterList) {
        // For "all members", the list is emptied when the text no longer contains "@" followed by
        // the all-members label. Otherwise a user is kept only while "@" plus the nick the user
        // manager gives for them still appears. For example, user ann with nick Ann stays only if
        // "@Ann" is in the text. Matching is by nick text alone.
        if (aitterAll) {
            if (!content.contains("@所有人")) {
                aitterList.clear();
            }
        } else {
            List<String> deleteList = new ArrayList<>();
            for (String username : aitterList) {
                User contact = MC_IM.getInstance().getUserManager().getUser(username);
                if (!content.contains("@" + UserManager.getInstance().getNick(contact))) {
                    deleteList.add(username);
                }
            }
            if (!deleteList.isEmpty()) {
                aitterList.removeAll(deleteList);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Builds a join point for this click and passes it to ClickCounter in a
        // ChatActivityClickClosure with the activity and view. The branch logic lives in
        // onClickBody.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickCounter.getInstance().countViewClick(new ChatActivityClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart onClickStaticPart;

    static {
        // Builds, once per class load, the static join-point description of onClick that each
        // click's join point refers to.
        Factory factory = new Factory("ChatActivity.java", ChatActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.ChatActivity", "android.view.View", "v", "", "void"), 1786);
    }

    /**
     * Static bridge that forwards to the instance onClickBody.
     */
    static final void onClickBody(ChatActivity activity, View v, JoinPoint joinPoint) {
        activity.onClickBody(v);
    }

    private void onClickBody(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // In a group, text is sent only while the user is a member, or when the group is
                // not known locally.
                if (chatType.equals(ChatType.GROUP)) {
                    Group group = MC_IM.getInstance().getGroupManager().getGroup(toChat.getUsername());
                    if (group == null || group.isUsered()) {
                        sendTxt(editText.getText().toString());
                    }
                } else {
                    sendTxt(editText.getText().toString());
                }
                break;
            case R.id.btn_take_picture:
                // The camera needs both CAMERA and READ_EXTERNAL_STORAGE. Without them nothing
                // happens, because noPermission is empty.
                performCodeWithPermission("本应用需要获取相机权限，请您允许或打开设置修改应用程序的权限。", new PermissionCallback() {
                    @Override
                    public void hasPermission() {
                        selectImageFromCamera();
                    }

                    @Override
                    public void noPermission() {

                    }
                }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.btn_picture:
                performCodeWithPermission("本应用需要读取外部存储设备权限，请您允许或打开设置修改应用程序的权限。", new PermissionCallback() {
                    @Override
                    public void hasPermission() {
                        selectImageFromLocal();
                    }

                    @Override
                    public void noPermission() {

                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            // Opens the emoji panel in place of the extension buttons and closes the keyboard. In
            // a group the user has left, the tap is ignored.
            case R.id.iv_emoji_icons_normal:
                if (chatType.equals(ChatType.GROUP)) {
                    Group group = MC_IM.getInstance().getGroupManager().getGroup(toChat.getUsername());
                    if (group == null || group.isUsered()) {
                        more.setVisibility(View.VISIBLE);
                        ivEmojiIconsNormal.setVisibility(View.INVISIBLE);
                        ivEmojiIconsChecked.setVisibility(View.VISIBLE);
                        btnExtContainer.setVisibility(View.GONE);
                        emojiIconContainer.setVisibility(View.VISIBLE);
                        hideKeyboard();
                    }
                } else {
                    more.setVisibility(View.VISIBLE);
                    ivEmojiIconsNormal.setVisibility(View.INVISIBLE);
                    ivEmojiIconsChecked.setVisibility(View.VISIBLE);
                    btnExtContainer.setVisibility(View.GONE);
                    emojiIconContainer.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }
                break;
            case R.id.iv_emoji_icons_checked:
                // Closes the emoji panel and the whole more panel, leaving the extension buttons
                // ready for the next time it opens.
                ivEmojiIconsNormal.setVisibility(View.VISIBLE);
                ivEmojiIconsChecked.setVisibility(View.INVISIBLE);
                btnExtContainer.setVisibility(View.VISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                more.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }

    public void selectFileFromLocal() {
        Intent intent;
        // Before KitKat the system content picker is used. From KitKat on, the in-app
        // FileSelectActivity is used. onActivityResult reads the chosen file from the "path"
        // extra.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(this, FileSelectActivity.class);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL_FILE);
    }

    public void selectImageFromCamera() {
        if (!CommonUtils.isExitsSdcard()) {
            Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        // The photo file is the username followed by the current millis and ".jpg", under the
        // image directory. Its folders are created first so the camera app can write to it.
        String fileName = System.currentTimeMillis() + ".jpg";
        cameraFile = new File(FileUtils.getInstance().getImagePath(), me.getUsername() + fileName);
        cameraFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public void selectImageFromLocal() {
        Intent intent;
        // Before KitKat any image type is accepted through the content picker. From KitKat on, the
        // external media store is picked from. Both results arrive as a uri for sendPicByUri.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL_IMAGE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if it still points here, so a newer chat screen keeps its
        // entry.
        if (instance == this)
            instance = null;
        // Unregisters both receivers, stops playback and drops an unfinished recording. Any
        // failure is logged, so destruction always completes.
        try {
            Notifier.getInstance().unregisterLocalReceiver(msgReceiver);
            msgReceiver = null;

            Notifier.getInstance().unregisterLocalReceiver(ackReceiver);
            ackReceiver = null;

            if (VoicePlayer.isPlaying)
                VoicePlayer.currentPlayListener.stopPlayVoice();

            if (voiceRecorder.isRecording())
                voiceRecorder.discardRecording();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns content with its first occurrence of extparam made clickable through TextClick,
     * which leads to the add-friend request flow.
     */
    public SpannableStringBuilder handleText(String content, String extparam) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        int indexStart = content.indexOf(extparam);
        int endindex = indexStart + (extparam).length();
        ClickableSpan clickableSpan = new TextClick(this);
        builder.setSpan(clickableSpan, indexStart, endindex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mass send hides the input bar. Other chats show it again, which also restores it after
        // TextClick hid it.
        if (chatType == ChatType.MASSSEND) {
            bottom_bar.setVisibility(View.GONE);
        } else {
            if (bottom_bar.getVisibility() != View.VISIBLE) {
                bottom_bar.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Marks the message for resending with status CREATE, stores its position in the shared resend
     * field, refreshes the list and scrolls to that row.
     */
    public void resendMessage(final MCMessage message, final int position) {
        message.setResend(true);
        message.setStatus(MsgStatus.CREATE);
        ChatActivity.setResendMsg(position);
        adapter.refresh();
        listView.setSelection(ChatActivity.resendMsg);
    }

    /**
     * Clickable span shown in red. A click goes through ClickCounter like the activity's own
     * onClick, and then to the static onClickBody.
     */
    static class TextClick extends ClickableSpan {
        private static JoinPoint.StaticPart onClickStaticPart;
        final ChatActivity activity;

        static {
            Factory factory = new Factory("ChatActivity.java", TextClick.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.ChatActivity$TextClick", "android.view.View", "widget", "", "void"), 1972);
        }

        TextClick(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View widget) {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, widget);
            ClickCounter.getInstance().countViewClick(new ChatActivityTextClickClosure(new Object[]{this, widget, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Hides the input bar and opens AlertDialogActivity with a title, message, cancel button
         * and text field, using REQUEST_CODE_ADDFRIEND. The entered text comes back as "edittext"
         * and goes to sendAddFriApply. onResume shows the bar again.
         */
        static final void onClickBody(TextClick textClick, View widget, JoinPoint joinPoint) {
            ChatActivity activity = textClick.activity;
            activity.bottom_bar.setVisibility(View.GONE);
            Intent intent = new Intent(activity, AlertDialogActivity.class);
            intent.putExtra("title", "好友验证");
            String text = "你需要发送验证请求，并在对方通过后才能成为朋友。";
            intent.putExtra("msg", text);
            intent.putExtra("cancel", true);
            intent.putExtra("editTextShow", true);
            activity.startActivityForResult(intent, REQUEST_CODE_ADDFRIEND);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.RED);
        }
    }

}
