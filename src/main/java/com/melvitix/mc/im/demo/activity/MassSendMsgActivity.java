/*
 * Lets the user compose one message addressed to every member of a tag, whose id arrives in the
 * "tagid" intent extra, as text with emoji, a press-to-talk voice clip, or a picture from the
 * camera or gallery. Each send path builds an MCMessage marked MASSSEND, copies the tag's member
 * names into its body, appends it to the fixed "MassSend" conversation, opens ChatActivity and
 * finishes this screen. Voice capture runs through the touch listener, a one-second Handler timer
 * and the VoiceRecorder, which share the tick counter, the wake lock and autoSendFlag. initView
 * must run before any listener fires because it creates the recorder, the wake lock and every view
 * the handlers touch.
 */
package com.melvitix.mc.im.demo.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.adapter.ExpressionPagerAdapter;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.datamodel.Conversation;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.demo.imlib.ExpressionAdapter;
import com.melvitix.mc.im.demo.widget.ExpandableTextView;
import com.melvitix.mc.im.demo.widget.PasteEditText;
import com.melvitix.mc.im.demo.widget.VoicePlayer;
import com.melvitix.mc.im.message.ImageMessageBody;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.TextMessageBody;
import com.melvitix.mc.im.message.VoiceMessageBody;
import com.melvitix.mc.im.tools.VoiceRecorder;
import com.melvitix.mc.im.util.CommonUtils;
import com.melvitix.mc.im.util.FileUtils;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.im.util.MediaUtils;
import com.melvitix.mc.im.util.SmileUtils;
import com.melvitix.mc.im.view.ExGridView;
import com.melvitix.mc.imdemo_v2.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MassSendMsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag derived from the class, used by every Log call here.
     */
    private static final String TAG = LogUtils.makeLogTag(MassSendMsgActivity.class);
    /**
     * Static handle to the live screen: set in initView and cleared in onDestroy only when it
     * still points at this instance, so a newer instance is never wiped by an older one being
     * destroyed.
     */
    public static MassSendMsgActivity instance = null;
    private LinearLayout bottom_bar;
    private TextView tv_friendCount;
    private ImageView recordImage;
    private TextView recordTime;
    private TextView recordHint;
    private View recordContainer;
    private Drawable[] recordImages;
    private VoiceRecorder voiceRecorder;
    private PowerManager.WakeLock wakeLock;
    /**
     * Recording limit in seconds; the timer auto-sends when the tick counter reaches it, and a
     * manual release longer than this is rejected.
     */
    private int maxRecodeTime = 60;
    /**
     * Seconds-elapsed counter shared by runnable, startTimer and stopTimer; both timer methods
     * reset it to 1.
     */
    private int i = 1;
    /**
     * Timer tick period in milliseconds.
     */
    private int TIME = 1000;
    /**
     * Set when the timer has already stopped and sent the clip at the limit, so the following
     * finger-up only resets state instead of sending a second time.
     */
    private boolean autoSendFlag = false;
    /**
     * Tag id read from the intent, -1 when absent; used as the recipient, the recording file name
     * key and the lookup for member names.
     */
    private long tagId;
    /**
     * Receives messages from the VoiceRecorder built with it in initView and treats msg.what as an
     * index into the 14 recording frames.
     */
    private Handler recordImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Log.i(TAG, ">>>>>> msg.what:" + msg.what);
                // Out-of-range indices fall back to frame 0; for example what = 14 or -1 both show
                // the first frame instead of throwing.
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

//  定义定时器到达指定的步长的时候，发送语音（即时间达到60秒时）
    Handler handler = new Handler();
    /**
     * Tick task posted every TIME ms while the finger is down; with i starting at 1, tick k runs
     * about k seconds after startTimer and shows k, so the tick at 60 s hits the limit.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // At the limit the recording is finished here rather than on finger-up: overlay
                // hidden, wake lock released, clip stopped and sent.
                if (i >= maxRecodeTime) {
                    recordContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();

                    // The returned length is passed on as a string and parsed back to int in
                    // sendVoice.
                    int mlengrh = voiceRecorder.stopRecoding();//返回值为录音时长秒

                    sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(String.valueOf(tagId)), Integer.toString(mlengrh), false);

                    // Must be set so the ACTION_UP branch skips its own stop and send for this
                    // clip.
                    autoSendFlag = true;//设置自动发送标志=true
                    stopTimer();//停止定时器，

                } else {

                    // Reposting before updating the label keeps the chain going; stopTimer
                    // removing this runnable is the only thing that ends it before the limit.
                    handler.postDelayed(this, TIME);//此处表示Runnable对象添加到Handler对象中，等待super循环
                    recordTime.setText(Integer.toString(i++));//录音时长+1秒
                }
            } catch (Exception e) {
                stopTimer();
                e.printStackTrace();
            }
        }
    };

    //region Expression
    ImageView ivEmojiIconsNormal;
    ImageView ivEmojiIconsChecked;
    LinearLayout emojiIconContainer;
    LinearLayout btnExtContainer;
    private PasteEditText editText;
    private ViewPager expressionViewPager;
    private List<String> emojiList;

    //region User
    private Conversation conversation;
    private ProgressDialog dialog;
    private InputMethodManager inputMethodManager;
    private File cameraFile;

    //endregion
    private User me;

    private Button btnMore;
    private View btnSend;
    private View btnChatModeKeyboard;
    private View btnChatModeVoice;
    private View btnPressToSpeak;

    public static final int REQUEST_CODE_CAMERA = 2;
    public static final int REQUEST_CODE_LOCAL_IMAGE = 3;

    View more;
    RelativeLayout editTextLayout;

    //endregion

    //    定义发送语音动作按钮
    class PressToSpeakListen implements View.OnTouchListener {

        /**
         * Press-to-talk state machine: finger down starts recording and the timer, moving above
         * the button's top edge arms cancel, finger up either discards or sends, and other actions
         * such as cancel tear everything down.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Without external storage nothing is started, and returning false means later
                    // events of this gesture are not delivered here.
                    if (!CommonUtils.isExitsSdcard()) {
                        Toast.makeText(MassSendMsgActivity.this, "发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    // The wake lock is acquired first so the screen stays on while recording; the
                    // catch below releases it if anything later fails.
                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        if (VoicePlayer.isPlaying) {
                            VoicePlayer.currentPlayListener.stopPlayVoice();
                        }
                        recordContainer.setVisibility(View.VISIBLE);
                        recordHint.setText("手指上滑，取消发送");
                        recordHint.setBackgroundColor(Color.TRANSPARENT);
                        // The recording file is keyed by the tag id; sendVoice later asks the
                        // recorder for the same path and name.
                        voiceRecorder.startRecording(null, String.valueOf(tagId), getApplicationContext());
//                        定义定时器
                        handler.removeCallbacks(runnable);
                        // Any earlier tick chain is removed just before, so only one timer runs
                        // per press.
                        startTimer();

                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld()) wakeLock.release();
                        if (voiceRecorder != null) voiceRecorder.discardRecording();
                        recordContainer.setVisibility(View.INVISIBLE);
                        stopTimer();
                        Toast.makeText(MassSendMsgActivity.this, "录音失败，请重试.", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    return true;
                // Finger released; the outcome depends on whether the timer already auto-sent and
                // on where the finger is.
                case MotionEvent.ACTION_UP:

                    v.setPressed(false);
                    // Normal path: the timer has not sent yet, so this branch owns stopping and
                    // sending.
                    if (autoSendFlag == false) {//正常发送语音
                        recordContainer.setVisibility(View.INVISIBLE);
                        if (wakeLock.isHeld()) wakeLock.release();

                        //松开手指停止计时，根据系统消息判断录音是否成功
                        if (event.getY() < 0) {
                            // discard the recorded audio.
                            voiceRecorder.discardRecording();
                            // A negative y means the finger is above the button, which the move
                            // handler shows as the cancel hint; the clip is discarded and the
                            // timer stopped.
                            stopTimer();//停止录音计时

                        } else {
                            // stop recording and send voice file
                            try {
                                // The length decides the outcome: 1 to 60 sends, above 60 warns
                                // too long, -1 reports no record permission, and 0 or any other
                                // value reports too short.
                                int mLength = voiceRecorder.stopRecoding();// 停止录音计时并统计录音时长
                                if (mLength > 0) {
                                    // With the timer auto-sending at 60, this mostly guards
                                    // lengths the recorder reports above the limit.
                                    if (mLength > maxRecodeTime) {
                                        Toast.makeText(getApplicationContext(), "录音时间过长", Toast.LENGTH_SHORT).show();
                                    } else {
                                        sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(String.valueOf(tagId)), Integer.toString(mLength), false);
                                    }
                                } else if (mLength == -1) {
                                    Toast.makeText(getApplicationContext(), "无录音权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(MassSendMsgActivity.this, "发送失败，请检测服务器是否连接", Toast.LENGTH_SHORT).show();
                            } finally {
                                stopTimer();
                            }
                        }
                    } else { //自动发送语音
                        // The timer already stopped and sent the clip, so only the flag is cleared
                        // here, ready for the next press.
                        stopTimer();
                        autoSendFlag = false;
                    }

                    return true;
                // Toggles the hint between release-to-cancel and slide-up-to-cancel as the finger
                // crosses the button's top edge.
                case MotionEvent.ACTION_MOVE: {
                    if (event.getY() < 0) {
                        recordHint.setText("松开手指，取消发送");
                        recordHint.setBackgroundResource(R.drawable.mc_recording_text_hint_bg);
                    } else {
                        recordHint.setText("手指上滑，取消发送");
                        recordHint.setBackgroundColor(Color.TRANSPARENT);
                    }

                    return true;
                }
                // getAction keeps the pointer index bits, so the numbered pointer constants match
                // extra fingers; these cases only log and end with the final return false.
                case MotionEvent.ACTION_POINTER_DOWN:
                    Log.i(TAG, ">>>>>> ACTION_POINTER_DOWN");
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    Log.i(TAG, ">>>>>> ACTION_POINTER_UP");
                    break;

                case MotionEvent.ACTION_POINTER_3_DOWN:
                    Log.i(TAG, ">>>>>> ACTION_POINTER_3_DOWN");
                    break;
                case MotionEvent.ACTION_POINTER_3_UP:
                    Log.i(TAG, ">>>>>> ACTION_POINTER_3_UP");
                    break;
                case MotionEvent.ACTION_POINTER_2_DOWN:
                    Log.i(TAG, ">>>>>> ACTION_POINTER_2_DOWN");
                    break;
                case MotionEvent.ACTION_POINTER_2_UP:
                    Log.i(TAG, ">>>>>> ACTION_POINTER_2_UP");
                    break;
                // Any other action, such as a cancelled gesture, undoes the recording state the
                // down event set up.
                default:
                    recordContainer.setVisibility(View.INVISIBLE);
                    v.setPressed(false);
                    if (wakeLock.isHeld()) wakeLock.release();
                    stopTimer();
                    autoSendFlag = false;
                    if (voiceRecorder != null) voiceRecorder.discardRecording();
                    return false;
            }

            return false;
        }
    }

    /**
     * Builds one emoji page; page 1 holds list items 0 to 19 (ee_1 to ee_20) and page 2 items 20
     * to 32 (ee_22 to ee_34), and both end with item 33, ee_36, which acts as the delete key.
     */
    private View getGridChildView(int i) {
        View view = View.inflate(this, R.layout.mc_emoji_expression_gridview, null);
        ExGridView gv = (ExGridView) view.findViewById(R.id.emoji_gridview);
        List<String> list = new ArrayList<>();
        if (i == 1) {
            List<String> list1 = emojiList.subList(0, 20);
            list.addAll(list1);
        } else if (i == 2) {
            // The end bound excludes the last entry because it is appended separately below.
            list.addAll(emojiList.subList(20, emojiList.size() - 1));
        }
        // Index 33 exists only because initEmoji builds a 34-entry list.
        list.add(emojiList.get(33));
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        // The click position i here shadows the page number parameter.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String filename = expressionAdapter.getItem(i);
                try {
                    // Emoji input only applies while the keyboard-mode button is hidden, i.e.
                    // while the text field is showing.
                    if (btnChatModeKeyboard.getVisibility() != View.VISIBLE) {
                        // Any name other than ee_36 is looked up as a static field of SmileUtils
                        // by reflection, and its String value is turned into smiley text and
                        // appended.
                        if (!filename.equals("ee_36")) {
                            Class<?> clz = Class.forName("com.melvitix.mc.im.util.SmileUtils");
                            Field field = clz.getField(filename);
                            editText.append(SmileUtils.getSmiledText(MassSendMsgActivity.this, (String) field.get(null)));
                        } else {
                            // ee_36 deletes backwards from the caret, removing a whole bracketed
                            // smiley code when one sits directly before it.
                            if (!TextUtils.isEmpty(editText.getText())) {
                                int selectionStart = editText.getSelectionStart();
                                if (selectionStart > 0) {
                                    String body = editText.getText().toString();
                                    String tempStr = body.substring(0, selectionStart);
                                    // Example: with the caret at 7 and the last "[" before it at
                                    // 2, characters 2 to 6 are tested as one smiley key.
                                    int i1 = tempStr.lastIndexOf("[");
                                    if (i1 != -1) {
                                        CharSequence cs = tempStr.substring(i1, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString())) {
                                            editText.getEditableText().delete(i1, selectionStart);
                                        } else {
                                            editText.getEditableText().delete(selectionStart - 1, selectionStart);
                                        }
                                    } else {
                                        // No "[" before the caret, so only the single preceding
                                        // character is removed.
                                        editText.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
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

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The names are built before the pages because getGridChildView slices emojiList.
     */
    private void initEmoji() {
        // Yields ee_1 to ee_36 without ee_21 and ee_35, 34 names in all.
        emojiList = getEmojiExpressionList(1, 36, "ee_");
        List<View> list = new ArrayList<>();
        View gridChildView1 = getGridChildView(1);
        View gridChildView2 = getGridChildView(2);
        list.add(gridChildView1);
        list.add(gridChildView2);
        expressionConfig(list);
    }

    /**
     * Called once from onCreate; binds views, builds the recording frames, recorder, wake lock and
     * emoji pages, reads the tag and wires listeners, in that order.
     */
    private void initView() {
        recordContainer = findViewById(R.id.recording_container);
        recordImage = (ImageView) findViewById(R.id.record_image);
        recordHint = (TextView) findViewById(R.id.recording_hint);
        recordTime = (TextView) findViewById(R.id.record_time);

        editText = (PasteEditText) findViewById(R.id.et_sendmessage);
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
        btnMore = (Button) findViewById(R.id.btn_more);
        more = findViewById(R.id.more);
        bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
        tv_friendCount = (TextView) findViewById(R.id.tv_friend_count);
        ExpandableTextView expandableTextView = (ExpandableTextView) findViewById(R.id.expand_text_view);
        MassSendMsgActivity.instance = this;
        dialog = new ProgressDialog(this);

        editTextLayout.setBackgroundResource(R.drawable.mc_input_bar_bg_normal);

        ivEmojiIconsNormal.setVisibility(View.VISIBLE);
        ivEmojiIconsChecked.setVisibility(View.INVISIBLE);

        // The 14 frames must exist before the recorder is created below, since its handler indexes
        // this array.
        recordImages = new Drawable[]{
                getResources().getDrawable(R.drawable.mc_record_animate_01),
                getResources().getDrawable(R.drawable.mc_record_animate_02),
                getResources().getDrawable(R.drawable.mc_record_animate_03),
                getResources().getDrawable(R.drawable.mc_record_animate_04),
                getResources().getDrawable(R.drawable.mc_record_animate_05),
                getResources().getDrawable(R.drawable.mc_record_animate_06),
                getResources().getDrawable(R.drawable.mc_record_animate_07),
                getResources().getDrawable(R.drawable.mc_record_animate_08),
                getResources().getDrawable(R.drawable.mc_record_animate_09),
                getResources().getDrawable(R.drawable.mc_record_animate_10),
                getResources().getDrawable(R.drawable.mc_record_animate_11),
                getResources().getDrawable(R.drawable.mc_record_animate_12),
                getResources().getDrawable(R.drawable.mc_record_animate_13),
                getResources().getDrawable(R.drawable.mc_record_animate_14),
        };

        initEmoji();
        editTextLayout.requestFocus();

        // The recorder reports to recordImageHandler, which drives the frame animation.
        voiceRecorder = new VoiceRecorder(recordImageHandler);

        btnPressToSpeak.setOnTouchListener(new PressToSpeakListen());

        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Starts with the soft keyboard hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A screen-dim wake lock, held only between finger-down and the end of a recording.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "??");

        // getTag and the member list are used with no null check, so the screen expects a valid
        // tag id.
        tagId = getIntent().getLongExtra("tagid", -1);
        List<String> members = MC_IM.getInstance().getTagManager().getTag(tagId).getMembersname();
        String memberNames = MC_IM.getInstance().getUserManager().userNameList2String(members);
        // The member count feeds the heading and the joined names fill the expandable text.
        tv_friendCount.setText("你将发消息给" + members.size() + "位朋友");
        expandableTextView.setText(memberNames);

//      群发会话使用固定ID，群发聊天没有关联具体的某个群聊天，与群发消息相关的信息保存在MCMessage对象中
        conversation = MC_IM.getInstance().getChatManager().getConversation("MassSend");

        // The input bar background follows focus: active drawable while focused, normal otherwise.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    editTextLayout.setBackgroundResource(R.drawable.mc_input_bar_bg_active);
                } else {
                    editTextLayout.setBackgroundResource(R.drawable.mc_input_bar_bg_normal);
                }
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextLayout.setBackgroundResource(R.drawable.mc_input_bar_bg_active);
                more.setVisibility(View.GONE);
                ivEmojiIconsNormal.setVisibility(View.VISIBLE);
                ivEmojiIconsChecked.setVisibility(View.INVISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                btnExtContainer.setVisibility(View.GONE);
            }
        });

        // Only onTextChanged acts: a non-empty field shows the send button in place of the more
        // button, and an empty one reverses that.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    btnSend.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    btnSend.setVisibility(View.GONE);
                }
            }
        });

        ivEmojiIconsNormal.setOnClickListener(this);
        ivEmojiIconsChecked.setOnClickListener(this);
    }

    /**
     * Installs the emoji pages in the ViewPager in list order.
     */
    public void expressionConfig(List<View> list) {
        expressionViewPager.setAdapter(new ExpressionPagerAdapter(list));
    }

    /**
     * Produces entype + n for n from startnum to num inclusive, skipping 21 and 35.
     */
    public List<String> getEmojiExpressionList(int startnum, int num, String entype) {
        List<String> list1 = new ArrayList<>();
        for (int i = startnum; i <= num; i++) {
            if (i != 21 && i != 35) {
                String name = entype + i;
                list1.add(name);
            }
        }

        return list1;
    }

    /**
     * Panel toggle: a hidden panel opens with the extension buttons; an open emoji grid switches
     * to those buttons and resets the emoji icon; otherwise the panel closes.
     */
    public void more(View view) {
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
            } else
                more.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard only when the window's soft input mode differs from STATE_HIDDEN and some
     * view has focus, since a window token is needed.
     */
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Handles both picture flows; a result code of 100 closes the screen whatever the request was.
     */
    @Override
    @TargetApi(11)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            this.finish();
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // cameraFile was set in selectImageFromCamera before the camera was launched; the
                // photo is sent and then copied to the gallery.
                case REQUEST_CODE_CAMERA:
                    if (cameraFile != null && cameraFile.exists()) {
                        Log.d(TAG, cameraFile.getAbsolutePath());
                        sendPicture(cameraFile.getAbsolutePath(), false);
                        MediaUtils.saveImageToGallery(getApplicationContext(), cameraFile, cameraFile.getName());
                    }
                    break;
                // Gallery picks arrive as a Uri in the result intent.
                case REQUEST_CODE_LOCAL_IMAGE:
                    if (data != null) {
                        sendPicByUri(data.getData());
                    }
                    break;
            }
        }
    }

    /**
     * Turns a picked image Uri into a file path: through the content resolver's DATA column when a
     * cursor is returned, otherwise from the Uri path itself.
     */
    private void sendPicByUri(Uri selectedImage) {
        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        String picturePath;
        if (cursor != null) {
            picturePath = null;
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex != -1) {
                    picturePath = cursor.getString(columnIndex);
                }
            }
            cursor.close();
            // A missing column, an empty cursor or the literal text "null" all show the not-found
            // toast and send nothing.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendPicture(picturePath, false);
        } else {
            // No cursor, so the Uri is treated as a file Uri and its path checked on disk.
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
     * Builds an image message for the tag and hands off to ChatActivity; the second parameter is
     * not read.
     */
    private void sendPicture(final String filePath, boolean isSendOriginal) {
        MCMessage message = MCMessage.createSendMessage(MsgType.IMAGE);
        message.setChatType(ChatType.MASSSEND);
        message.setMsgKind(MsgKind.MASSSENDMSG);
        ImageMessageBody body = new ImageMessageBody(new File(filePath));
        body.setMassMembers(MC_IM.getInstance().getTagManager().getTag(tagId).getMembersname());//群发消息的所有接收人，是一个list<String>,消息的体里面都有接收人的姓名
        message.setBody(body);
        // The recipient is the tag id as a string, not a user or group name.
        message.setTo(String.valueOf(tagId));
        message.setFrom(me);
        conversation.addMessage(message);
        // Passing the enum ordinal lets ChatActivity open the mass-send view; this screen then
        // finishes.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatType", ChatType.MASSSEND.ordinal());
        startActivity(intent);
        finish();
    }

    /**
     * 发送文本消息
     *
     * @param content message content
     */

    private void sendTxt(String content) {
        // An empty string creates nothing; the send button is hidden while the field is empty
        // anyway.
        if (content.length() > 0) {
            MCMessage message = MCMessage.createSendMessage(MsgType.TXT);
            message.setChatType(ChatType.MASSSEND);
            message.setMsgKind(MsgKind.MASSSENDMSG);
            //设置消息body
            TextMessageBody txtBody = new TextMessageBody(content);
            // Each message body carries the full member list, looked up again from the tag manager
            // at send time.
            txtBody.setMassMembers(MC_IM.getInstance().getTagManager().getTag(tagId).getMembersname());
            message.setBody(txtBody);
            message.setTo(String.valueOf(tagId));
            message.setFrom(me);
            conversation.addMessage(message);

            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatType", ChatType.MASSSEND.ordinal());
            startActivity(intent);
            finish();
        }

    }

    /**
     * Builds a voice message from a recording file; if the file is missing nothing happens, and a
     * length that fails to parse is caught and only printed.
     */
    private void sendVoice(String filePath, String fileName, String length, boolean isResend) {
        File file = new File(filePath);
        if (file.exists()) {
            try {
                MCMessage message = MCMessage.createSendMessage(MsgType.VOICE);
                message.setChatType(ChatType.MASSSEND);
                message.setMsgKind(MsgKind.MASSSENDMSG);
                message.setTo(String.valueOf(tagId));
                message.setFrom(me);
                // The length arrives as a string and is parsed back to seconds for the body.
                int len = Integer.parseInt(length);
                VoiceMessageBody body = new VoiceMessageBody(file, len);
                body.setMassMembers(MC_IM.getInstance().getTagManager().getTag(tagId).getMembersname());
                message.setBody(body);
                conversation.addMessage(message);
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("chatType", ChatType.MASSSEND.ordinal());
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 监听点击时间处理
     *
     * @param view 被点击的view
     */
    @Override
    public void onClick(View view) {
        // Routes taps from the emoji icons, the send button and the two picture buttons.
        switch (view.getId()) {
            case R.id.iv_emoji_icons_normal:
                more.setVisibility(View.VISIBLE);
                ivEmojiIconsNormal.setVisibility(View.INVISIBLE);
                ivEmojiIconsChecked.setVisibility(View.VISIBLE);
                btnExtContainer.setVisibility(View.GONE);
                emojiIconContainer.setVisibility(View.VISIBLE);
                hideKeyboard();
                break;
            case R.id.iv_emoji_icons_checked:
                ivEmojiIconsNormal.setVisibility(View.VISIBLE);
                ivEmojiIconsChecked.setVisibility(View.INVISIBLE);
                btnExtContainer.setVisibility(View.VISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                more.setVisibility(View.GONE);
                break;
            // Sends the raw field text; sendTxt ignores it when empty.
            case R.id.btn_send:
                String content = editText.getText().toString();
                sendTxt(content);
                break;
            // The camera needs both camera and storage read permission; a refusal does nothing.
            case R.id.btn_take_picture:
                performCodeWithPermission("本应用需要获取相机权限，请您允许或打开设置修改应用程序的权限。",
                        new PermissionCallback() {
                            @Override
                            public void hasPermission() {
                                selectImageFromCamera();
                            }

                            @Override
                            public void noPermission() {
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            // Picking from the gallery needs only storage read permission.
            case R.id.btn_picture:
                performCodeWithPermission("本应用需要读取外部存储设备权限，请您允许或打开设置修改应用程序的权限。",
                        new PermissionCallback() {
                            @Override
                            public void hasPermission() {
                                selectImageFromLocal();
                            }

                            @Override
                            public void noPermission() {
                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
        }
    }

    /**
     * The current user is fetched before initView and later stamped as sender of each message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_mass_send_msg);
        me = MC_IM.getInstance().getSessionManager().getCurrentUser();
        initView();
    }

    /**
     * Stops any playing voice and discards an unfinished recording; failures here are only
     * printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this)
            instance = null;
        try {
            if (VoicePlayer.isPlaying) {
                VoicePlayer.currentPlayListener.stopPlayVoice();
            }
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Makes sure the bottom bar is shown whenever the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (bottom_bar.getVisibility() != View.VISIBLE) {
            bottom_bar.setVisibility(View.VISIBLE);
        }
    }

    /*
    * 发送拍照图片消息
    * */
    public void selectImageFromCamera() {
        //判断是否存在sd卡
        if (!CommonUtils.isExitsSdcard()) {
            Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        // The file name is the user name plus the current millis, e.g. millis 1234 gives
        // <username>1234.jpg, inside the image directory from FileUtils.
        String filename = System.currentTimeMillis() + ".jpg";
        cameraFile = new File(FileUtils.getInstance().getImagePath(), me.getUsername() + filename);
        // Creates the image directory if needed so the camera app can write to the file.
        cameraFile.getParentFile().mkdirs();
        // The camera writes to cameraFile, and onActivityResult reads that same field under
        // REQUEST_CODE_CAMERA.
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    public void selectImageFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL_IMAGE);
    }

    /**
     * Switches from voice to text input: the tapped view is hidden, the voice button and text bar
     * are shown, and the field gets focus.
     */
    public void setKeyboardMode(View view) {
        editTextLayout.setVisibility(View.VISIBLE);
        more.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        btnChatModeVoice.setVisibility(View.VISIBLE);
        editText.requestFocus();
        btnPressToSpeak.setVisibility(View.GONE);
        // Matches the send/more buttons to the current text, as the text watcher does.
        if (TextUtils.isEmpty(editText.getText())) {
            btnMore.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.GONE);
            btnSend.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Switches to voice input only after record and storage permission are granted; the tapped
     * view is hidden and the press-to-talk button shown.
     */
    public void setVoiceMode(final View view) {
        performCodeWithPermission("本应用需要获取录音权限，请您允许或打开设置修改应用程序的权限。",
                new PermissionCallback() {
                    @Override
                    public void hasPermission() {
                        hideKeyboard();
                        editTextLayout.setVisibility(View.GONE);
                        more.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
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
     * Resets the counter and label, then posts the first tick one period later.
     */
    private void startTimer() {
        i = 1;
        recordTime.setText("0");
        handler.postDelayed(runnable, TIME);
    }

    /**
     * Resetting i here too means a late tick can never resume from an old count.
     */
    private void stopTimer() {
        i = 1;
        handler.removeCallbacks(runnable);
    }

}
