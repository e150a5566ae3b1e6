/*
 * Turns the messages of one Conversation into chat list rows. getView looks up the message at a
 * position, inflates a row layout chosen by message type, direction and chat type, and caches that
 * row's views in a ViewHolder stored as the view tag. It then hands the row to a per-type handle
 * method that fills in content and shows the send or download state. Rows still in CREATE status
 * are sent from inside binding through the chat manager, and their callbacks update the held views
 * and call notifyDataSetChanged to rebind. Last, real message rows get a date or time stamp, and
 * avatar and nick rows are filled in. The timers map and the static ChatActivity.instance are the
 * state shared beyond a single bind.
 */
package com.melvitix.mc.im.demo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.ImageMessageHandlerCallBack;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgDirection;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.datamodel.Contact;
import com.melvitix.mc.im.datamodel.Conversation;
import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.demo.support.ShowBigImageActivity;
import com.melvitix.mc.im.demo.support.ShowMenuActivity;
import com.melvitix.mc.im.demo.support.ShowVideoActivity;
import com.melvitix.mc.im.demo.widget.ExpandableTextView;
import com.melvitix.mc.im.demo.widget.VoicePlayer;
import com.melvitix.mc.im.manager.UserManager;
import com.melvitix.mc.im.message.FileMessageBody;
import com.melvitix.mc.im.message.GraphisMessageBody;
import com.melvitix.mc.im.message.ImageMessageBody;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.NormalFileMessageBody;
import com.melvitix.mc.im.message.RedbagMessageBody;
import com.melvitix.mc.im.message.TextMessageBody;
import com.melvitix.mc.im.message.VideoMessageBody;
import com.melvitix.mc.im.message.VoiceMessageBody;
import com.melvitix.mc.im.task.LoadImageTask;
import com.melvitix.mc.im.task.LoadVideoImageTask;
import com.melvitix.mc.im.tools.ImageCache;
import com.melvitix.mc.im.util.CommonUtils;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.im.util.MediaUtils;
import com.melvitix.mc.im.util.SmileUtils;
import com.melvitix.mc.im.util.TextUtils;
import com.melvitix.mc.im.view.ExGridView;
import com.melvitix.mc.imdemo_v2.R;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChatAdapter extends BaseAdapter {
    /**
     * Log tag. Only the debug lines in showImageView and showGraphisImageView use it.
     */
    private static final String TAG = LogUtils.makeLogTag(ChatAdapter.class);
    /**
     * Used to build the inflater, the smiley spans, the status dialogs and the graphis image
     * loading task.
     */
    Context context;
    /**
     * Holds the same object as context, cast in the constructor, so the adapter must be built with
     * an Activity or the cast throws ClassCastException. Every off-thread callback posts its view
     * changes through this object's runOnUiThread, and the video timer checks isFinishing on it.
     */
    Activity activity;
    private LayoutInflater inflater;
    /**
     * Video upload poll timers keyed by message id. The INPROGRESS branch of handleVideoMessage
     * checks this map before it schedules, so repeated binds of the same uploading message never
     * start a second timer. A Hashtable is used because it is synchronized.
     */
    private Map<String, Timer> timers = new Hashtable<String, Timer>();
    /**
     * Data source for the whole adapter: the count, items by position, placeholder counting and
     * moving the unread divider all go through it.
     */
    private Conversation conversation;
    /**
     * The other party of a one-to-one or public chat. Its avatar is shown on received rows of
     * those chat types.
     */
    Contact toChat;
    /**
     * The signed-in user, read once from the session manager at construction. It supplies the nick
     * and avatar on this user's own rows.
     */
    private Contact me;
    /**
     * Chat type fixed when the adapter is built. The handle methods and createViewByMessage read
     * this field, while getView declares a local of the same name taken from each message, so the
     * two are expected to agree.
     */
    private ChatType chatType;
    private AvatarLoader avatarLoader;
    private Map<String, Contact> groupMembers;
    private static final String IMAGE_DIR = "chat/image/";
    private static final String VOICE_DIR = "chat/voice/";
    private static final String VIDEO_DIR = "chat/video/";

    /**
     * Takes the chat partner, the chat type, the conversation to show and a map of group members.
     * It reads the current user from MC_IM at this point, so a session must already exist.
     */
    public ChatAdapter(Context context, Contact toChat, ChatType chatType, Conversation conversation, Map<String, Contact> groupMembers) {

        this.toChat = toChat;
        this.chatType = chatType;
        me = MC_IM.getInstance().getSessionManager().getCurrentUser();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.conversation = conversation;
        activity = (Activity) context;
        this.avatarLoader = new AvatarLoader(context);
        this.groupMembers = groupMembers;
    }

    /**
     * Chooses and inflates the row layout. In mass-send mode, text, image and voice get their own
     * mass-send layouts and every direction shares them, while video, location and file reuse the
     * mass-send image layout. Outside mass send, the direction picks the received or sent layout.
     * Graphis rows get a layout only when received. Command and revoke rows share one layout, and
     * placeholder and unread-divider rows have their own.
     */
    private View createViewByMessage(MCMessage message, int position) {
        switch (message.getType()) {
            case TXT:
            case AITTER:

                // Trace: with chatType SINGLE and a SEND text message, the first test fails, the
                // direction test fails, and mc_row_sent_txt is inflated. With chatType MASSSEND,
                // mc_row_mass_send_txt is chosen whatever the direction.
                return chatType == ChatType.MASSSEND ? inflater.inflate(R.layout.mc_row_mass_send_txt, null) : message.getDirection() == MsgDirection.RECEIVE ? inflater.inflate(R.layout.mc_row_received_txt, null) : inflater.inflate(R.layout.mc_row_sent_txt, null);
            case IMAGE:
                return chatType == ChatType.MASSSEND ? inflater.inflate(R.layout.mc_row_mass_send_image, null) : message.getDirection() == MsgDirection.RECEIVE ? inflater.inflate(R.layout.mc_row_received_image, null) : inflater.inflate(R.layout.mc_row_sent_image, null);
            case VIDEO:
                return chatType == ChatType.MASSSEND ? inflater.inflate(R.layout.mc_row_mass_send_image, null) : message.getDirection() == MsgDirection.RECEIVE ? inflater.inflate(R.layout.mc_row_received_video, null) : inflater.inflate(R.layout.mc_row_sent_video, null);
            case LOCATION:
                return chatType == ChatType.MASSSEND ? inflater.inflate(R.layout.mc_row_mass_send_image, null) : message.getDirection() == MsgDirection.RECEIVE ? inflater.inflate(R.layout.mc_row_received_location, null) : inflater.inflate(R.layout.mc_row_sent_location, null);
            case VOICE:
                return chatType == ChatType.MASSSEND ? inflater.inflate(R.layout.mc_row_mass_send_voice, null) : message.getDirection() == MsgDirection.RECEIVE ? inflater.inflate(R.layout.mc_row_received_voice, null) : inflater.inflate(R.layout.mc_row_sent_voice, null);
            case FILE:
                return chatType == ChatType.MASSSEND ? inflater.inflate(R.layout.mc_row_mass_send_image, null) : message.getDirection() == MsgDirection.RECEIVE ? inflater.inflate(R.layout.mc_row_received_file, null) : inflater.inflate(R.layout.mc_row_sent_file, null);
            case GRAPHIS:
                if (message.getDirection() == MsgDirection.RECEIVE) {
                    return inflater.inflate(R.layout.mc_row_received_graphis, null);
                }
                // A graphis message that is not received gets no view here.
                return null;
            case CMD:
            case REVOKE:
                // Both types inflate the layout whose tv_content field getView reads for CMD and
                // for REVOKE.
                return inflater.inflate(R.layout.mc_row_received_cmd, null);
            case SHARE:
                return message.getDirection() == MsgDirection.RECEIVE ? inflater.inflate(R.layout.mc_row_received_share, null) : inflater.inflate(R.layout.mc_row_send_share, null);
            case REDBAG:
                return message.getDirection() == MsgDirection.RECEIVE ? inflater.inflate(R.layout.mc_row_received_redbag, null) : inflater.inflate(R.layout.mc_row_sent_redbag, null);
            // Placeholder (NULL) and unread-divider rows get a layout but no holder fields and no
            // handler, and getView skips the timestamp and avatar step for them.
            case NULL:
                return inflater.inflate(R.layout.mc_row_null, null);
            case UNREAD:
                return inflater.inflate(R.layout.mc_row_received_unread, null);

        }

        // Any type without a case here returns null.
        return null;
    }


    /**
     * Shows a command message's text. When the text contains the friend-verification marker
     * phrase, ChatActivity.handleText builds the displayed text, and LinkMovementMethod is set
     * first so that clickable spans in it respond to taps. ChatActivity.instance must be non-null
     * on that path.
     */
    private void handleCmdMessage(MCMessage message, ViewHolder holder) {
        TextMessageBody textMessageBody = (TextMessageBody) message.getBody();
        if (textMessageBody.getMessage().contains("发送好友验证")) {
            holder.tvText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tvText.setText(ChatActivity.instance.handleText(textMessageBody.getMessage(), "发送好友验证"));
        } else {
            // Other command texts are set as plain text.
            holder.tvText.setText(textMessageBody.getMessage());
        }
    }

    /**
     * 处理普通文本消息
     *
     * @param message
     */
    private void handleTextMessage(final MCMessage message, final ViewHolder holder, final int position) {

        // The caller dispatches only TXT and AITTER here, so the body is expected to be a
        // TextMessageBody.
        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        // The same spannable from SmileUtils feeds both the mass-send expandable view and the
        // normal content view.
        Spannable span = SmileUtils.getSmiledText(context, txtBody.getMessage());
        if (chatType == ChatType.MASSSEND) {
            holder.tvMassMsg.setText(span);
            // Mass-send header: the recipient count followed by a suffix, then the recipients'
            // names joined by the user manager.
            holder.tvFriendCount.setText(txtBody.getMassMembersCount() + "位收件人:");
            holder.tvFriends.setText(MC_IM.getInstance().getUserManager().userNameList2String(txtBody.getMassMembers()));
        } else {
            // In group chats, a message whose id is in ChatActivity's aitterIdList is drawn in the
            // red font color. The check goes through ChatActivity.instance, so that must be set
            // for group text rows.
            if (chatType == ChatType.GROUP && ChatActivity.instance.aitterIdList.contains(message.getMsgId())) {
                holder.tvText.setTextColor(activity.getResources().getColor(R.color.mc_font_red));
            }
            // 设置内容
            holder.tvText.setText(span, TextView.BufferType.SPANNABLE);
        }

        // Only sent messages show a status. Received text rows leave the progress bar and status
        // icon as the layout has them.
        if (message.getDirection() == MsgDirection.SEND) {
            switch (message.getStatus()) {
                // CREATE means the message has not been handed to the chat manager yet, so binding
                // the row starts the send. A later bind that still finds the status at CREATE
                // calls sendMessage again.
                case CREATE:
                    if (chatType != ChatType.MASSSEND) {
                        holder.pb.setVisibility(View.VISIBLE);
                        holder.ivMsgStaus.setVisibility(View.GONE);
                    } else {
                        holder.llSending.setVisibility(View.VISIBLE);
                        holder.llSendSuccess.setVisibility(View.GONE);
                        holder.llSendFail.setVisibility(View.GONE);
                    }
                    // onSuccess and onProgress are left empty. The row only changes when the list
                    // is rebound or when an error arrives.
                    MC_IM.getInstance().getChatManager().sendMessage(message, new MCCallBack() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onProgress(int progress, String hint) {

                        }

                        // Error path for normal rows: the list is rebound and this holder's status
                        // icon is made visible. Mass-send rows get no change in this callback.
                        // This callback does not go through runOnUiThread.
                        @Override
                        public void onError(int code, String error) {
                            if (chatType != ChatType.MASSSEND) {
                                notifyDataSetChanged();
                                holder.ivMsgStaus.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    break;

                // Status mapping for sent rows. Normal rows switch between the progress bar and
                // the status icon. Mass-send rows show exactly one of the sending, success and
                // fail lines. For example, FAIL on a mass-send row shows only llSendFail, which
                // opens the status dialog when tapped.
                case SUCCESS:
                    if (chatType != ChatType.MASSSEND) {
                        holder.pb.setVisibility(View.GONE);
                        holder.ivMsgStaus.setVisibility(View.GONE);
                    } else {
                        holder.llSending.setVisibility(View.GONE);
                        holder.llSendSuccess.setVisibility(View.VISIBLE);
                        holder.llSendFail.setVisibility(View.GONE);
                    }
                    break;
                case FAIL:
                    if (chatType != ChatType.MASSSEND) {
                        holder.pb.setVisibility(View.GONE);
                        holder.ivMsgStaus.setVisibility(View.VISIBLE);
                    } else {
                        holder.llSending.setVisibility(View.GONE);
                        holder.llSendSuccess.setVisibility(View.GONE);
                        holder.llSendFail.setVisibility(View.VISIBLE);
                    }
                    break;
                case INPROGRESS:
                    if (chatType != ChatType.MASSSEND) {
                        holder.pb.setVisibility(View.VISIBLE);
                        holder.ivMsgStaus.setVisibility(View.GONE);
                    } else {
                        holder.llSending.setVisibility(View.VISIBLE);
                        holder.llSendSuccess.setVisibility(View.GONE);
                        holder.llSendFail.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Red bag rows have only sent and received layouts, so there is no mass-send branch, and the
     * status switch runs whatever the direction.
     */
    private void handleRedbagMessage(final MCMessage message, final ViewHolder holder, int position, View convertView) {
        RedbagMessageBody redbagMessageBody = (RedbagMessageBody) message.getBody();
        // The remark from the red bag body is the only content shown in the row.
        holder.tvText.setText(redbagMessageBody.getRemark(), TextView.BufferType.SPANNABLE);
        switch (message.getStatus()) {
            case CREATE:
                holder.ivMsgStaus.setVisibility(View.GONE);
                holder.pb.setVisibility(View.VISIBLE);
                /*发送消息*/
                MC_IM.getInstance().getChatManager().sendMessage(message, new MCCallBack() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onProgress(int progress, String hint) {

                    }

                    @Override
                    public void onError(int code, String error) {
                        // Rebinds the list and then shows the failure icon on this holder. The
                        // call runs in the callback as delivered, with no runOnUiThread post.
                        notifyDataSetChanged();
                        holder.ivMsgStaus.setVisibility(View.VISIBLE);
                    }
                });
                break;

            case SUCCESS:
                holder.pb.setVisibility(View.GONE);
                holder.ivMsgStaus.setVisibility(View.GONE);
                break;
            case FAIL:
                holder.pb.setVisibility(View.GONE);
                holder.ivMsgStaus.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                holder.pb.setVisibility(View.VISIBLE);
                holder.ivMsgStaus.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * A revoked message shows the text carried in its TextMessageBody, in the shared command
     * layout.
     */
    private void handleRevokeMessage(final MCMessage message, final ViewHolder holder) {
        TextMessageBody textMessageBody = (TextMessageBody) message.getBody();
        holder.tvText.setText(textMessageBody.getMessage());
    }

    /**
     * On a cache hit, shows the cached thumbnail and makes a tap open ShowVideoActivity for the
     * message.
     */
    private void showVideoThumbView(String localThumb, final ImageView imageView, String thumbnailUrl, final MCMessage message) {
        // The memory cache is keyed by the local thumbnail path, the same key the thumbnail task
        // is given on a miss.
        Bitmap bitmap = ImageCache.getInstance().get(localThumb);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setClickable(true);
            // 播放视频
            imageView.setOnClickListener(new ChatAdapter$32(this, message));
        } else {
            // On a cache miss, LoadVideoImageTask gets the local path, the remote thumbnail URL,
            // the target view, the activity, the message, this adapter and ShowVideoActivity. This
            // method sets no click listener itself in that case.
            new LoadVideoImageTask().execute(localThumb, thumbnailUrl, imageView, activity, message, this, ShowVideoActivity.class);
        }

    }


    /**
     * 初始化图片显示流程（判断图片类型、缓存图片到内存）
     *
     * @param thumbnailPath
     * @param imageView
     * @param localFullSizePath
     * @param remoteDir
     * @param message
     * @return
     */
    private boolean showImageView(final String thumbnailPath, final ImageView imageView, final String localFullSizePath, final String remoteDir, final MCMessage message) {
        // Debug trace of the two candidate sources for the full-size image.
        com.melvitix.mc.im.util.Log.d(TAG, ">>>>>> Local:" + localFullSizePath + "; Remote:" + remoteDir);

        // Resolution order when the cache misses: the local full-size file if it exists, then the
        // local thumbnail file, then the bundled default image. A decode that returns null also
        // falls back to the default.
        Bitmap bitmap = ImageCache.getInstance().get(thumbnailPath);
        if (bitmap == null) {
            if (localFullSizePath != null && new File(localFullSizePath).exists()) {
                // Bounds of 320 by 320 are passed to the scaled decode, so the full-size file is
                // not loaded at its original size.
                bitmap = MediaUtils.decodeScaleImage(localFullSizePath, 320, 320);
            } else {
                if (new File(thumbnailPath).exists()) {
                    bitmap = MediaUtils.decodeScaleImage(thumbnailPath, 320, 320);
                } else {
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.mc_default_image);
                }
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.mc_default_image);
            }

            // Whatever bitmap was chosen, including the default image, is cached under the
            // thumbnail path. Later binds with that path reuse it without touching the files.
            ImageCache.getInstance().put(thumbnailPath, bitmap);
        }

        // The view is sized from the width and height in the map that MediaUtils.getBitmapSize
        // returns. Each Float is cut to an int by intValue, so a reported height of 213.7 gives
        // 213 pixels. The map must hold both keys, or the unboxing throws NullPointerException.
        Map<String, Float> map = MediaUtils.getBitmapSize(bitmap);
        ViewGroup.LayoutParams param = imageView.getLayoutParams();
        param.height = map.get("height").intValue();
        param.width = map.get("width").intValue();
        imageView.setLayoutParams(param);
        imageView.setImageBitmap(bitmap);
        imageView.setClickable(true);
        // 查看原图
        imageView.setOnClickListener(new ChatAdapter$33(this, ShowBigImageActivity.class, localFullSizePath, message, remoteDir));

        // Always returns true, and no caller uses the result.
        return true;
    }

    /**
     * Graphis variant of showImageView. On a cache hit it only sets the bitmap and makes the view
     * clickable. On a miss, LoadImageTask is given the paths, the message's chat type, the view,
     * the context, the message and ShowBigImageActivity. It never resizes the view.
     */
    private boolean showGraphisImageView(final String thumbnailPath, final ImageView imageView, String localFullSizePath, String remoteDir, final MCMessage message) {
        com.melvitix.mc.im.util.Log.d(TAG, ">>>>>> Local:" + localFullSizePath + "; Remote:" + remoteDir);
        Bitmap bitmap = ImageCache.getInstance().get(thumbnailPath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setClickable(true);
        } else {
            new LoadImageTask().execute(thumbnailPath, localFullSizePath, remoteDir, message.getChatType(), imageView, context,
                    message, ShowBigImageActivity.class, null);
        }
        return true;
    }

    /**
     * Shows the download progress views and registers a download callback on the file body, so
     * that later download events update this holder. The null checks are there because the holder
     * fields for these views may be null for the row.
     */
    private void showDownloadImageProgress(final MCMessage msg, final ViewHolder holder) {
        FileMessageBody msgbody = (FileMessageBody) msg.getBody();
        // Both indicators are shown at once. tvText here is the percentage label in image and
        // video rows.
        if (holder.pb != null) {
            holder.pb.setVisibility(View.VISIBLE);
        }
        if (holder.tvText != null) {
            holder.tvText.setVisibility(View.VISIBLE);
        }
        msgbody.setDownloadCallback(new MCCallBack() {
            @Override
            public void onSuccess() {
                // Posted to the UI thread. The indicators are hidden only for images. Video rows
                // are reset by the rebind that follows.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (msg.getType() == MsgType.IMAGE) {
                            holder.pb.setVisibility(View.GONE);
                            holder.tvText.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onProgress(int progress, final String hint) {

                if (msg.getType() == MsgType.IMAGE) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String error) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (holder.pb != null) {
                            holder.pb.setVisibility(View.GONE);
                        }
                        if (holder.tvText != null) {
                            holder.tvText.setVisibility(View.GONE);
                        }
                        Toast.makeText(activity, "下载失败，请检查网络或稍候重试", Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    }
                });
            }
        });

    }


    /**
     * Received images are only displayed, and they return early. Sent images are displayed from
     * the local file when it exists, otherwise from the remote URL. The status switch, and in
     * CREATE the upload and send, apply only to sent images.
     */
    private void handleImageMessage(final MCMessage message, final ViewHolder holder, final int position, View convertView) {

        if (message.getDirection() == MsgDirection.RECEIVE) {
            if (message.getStatus() == MsgStatus.INPROGRESS) {
                // The placeholder is set before the download progress is shown, so no stale bitmap
                // stays visible while the image downloads.
                holder.ivImage.setImageResource(R.drawable.mc_default_image);
                showDownloadImageProgress(message, holder);
            } else {
                // Finished received images: the indicators are hidden and the placeholder is set
                // first. It stays when the body lacks a local or thumbnail URL.
                holder.pb.setVisibility(View.GONE);
                holder.tvText.setVisibility(View.GONE);
                holder.ivImage.setImageResource(R.drawable.mc_default_image);
                ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
                if (imgBody.getLocalUrl() != null && imgBody.getThumbnailUrl() != null) {
                    // The thumbnail path used as the cache key comes from the file name, not from
                    // the thumbnail URL.
                    String thumbnailPath = MediaUtils.getThumbnailImagePath1(imgBody.getFileName());
                    String fullSizePath = imgBody.getLocalUrl();
                    String remoteDir = imgBody.getRemoteUrl();
                    showImageView(thumbnailPath, holder.ivImage, fullSizePath, remoteDir, message);
                }
            }
            return;
        }

        // Sent path. fullSizePath is also the file that the CREATE branch uploads.
        ImageMessageBody msgbody = (ImageMessageBody) message.getBody();
        String fullSizePath = msgbody.getLocalUrl();
        String thumbnailPath = MediaUtils.getThumbnailImagePath1(msgbody.getFileName());
        // When the local file exists, the remote URL is passed as null; ShowBigImageActivity then
        // gets the local file.
        if (fullSizePath != null && new File(fullSizePath).exists()) {
            showImageView(thumbnailPath, holder.ivImage, fullSizePath, null, message);
        } else {
            showImageView(thumbnailPath, holder.ivImage, fullSizePath, msgbody.getRemoteUrl(), message);
        }

        // Mass-send image rows show the recipient count and names, as text rows do.
        if (chatType == ChatType.MASSSEND) {
            holder.tvFriendCount.setText(msgbody.getMassMembersCount() + "位收件人:");
            holder.tvFriends.setText(MC_IM.getInstance().getUserManager().userNameList2String(msgbody.getMassMembers()));
        }
        switch (message.getStatus()) {
            // Sending an image takes two steps. sendImageMessagePre is given the message and the
            // local full-size path, and only its onSuccess calls sendMessage with the message it
            // returns. A failure in either step ends in the failure display.
            case CREATE:
                if (chatType != ChatType.MASSSEND) {
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.ivMsgStaus.setVisibility(View.GONE);
                } else {
                    holder.llSending.setVisibility(View.VISIBLE);
                    holder.llSendSuccess.setVisibility(View.GONE);
                    holder.llSendFail.setVisibility(View.GONE);
                }
                /*上传图片*/
                MC_IM.getInstance().getChatManager().sendImageMessagePre(message, fullSizePath, new ImageMessageHandlerCallBack() {
                    @Override
                    public void onSuccess(MCMessage sendMessage, String Url) {
					/*发送消息*/
                        MC_IM.getInstance().getChatManager().sendMessage(sendMessage, new MCCallBack() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onProgress(int progress, String hint) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }

                            @Override
                            public void onError(int code, String error) {
                                // Send failure after the first step succeeded: the failure state
                                // is shown on the UI thread, a send-failed toast appears, and the
                                // list is rebound.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (chatType != ChatType.MASSSEND) {
                                            holder.pb.setVisibility(View.GONE);
                                            holder.tvText.setVisibility(View.GONE);
                                            holder.ivMsgStaus.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.llSending.setVisibility(View.GONE);
                                            holder.llSendSuccess.setVisibility(View.GONE);
                                            holder.llSendFail.setVisibility(View.VISIBLE);
                                        }

                                        Toast.makeText(activity, "发送失败，请检查网络或稍候重试", Toast.LENGTH_SHORT).show();
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(final int code, String error) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (chatType != ChatType.MASSSEND) {
                                    holder.pb.setVisibility(View.GONE);
                                    holder.tvText.setVisibility(View.GONE);
                                    holder.ivMsgStaus.setVisibility(View.VISIBLE);
                                } else {
                                    holder.llSending.setVisibility(View.GONE);
                                    holder.llSendSuccess.setVisibility(View.GONE);
                                    holder.llSendFail.setVisibility(View.VISIBLE);
                                }
                                notifyDataSetChanged();
                                if (code == 100) {
                                    Toast.makeText(activity, "手机内存空间不足，请注意清理", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, "系统未知错误", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                    }


                });
                break;
            // Sent-image status mapping. Unlike text rows, it also controls tvText, the percentage
            // label, which is visible only while INPROGRESS.
            case SUCCESS:
                if (chatType != ChatType.MASSSEND) {
                    holder.pb.setVisibility(View.GONE);
                    holder.tvText.setVisibility(View.GONE);
                    holder.ivMsgStaus.setVisibility(View.GONE);
                } else {
                    holder.llSending.setVisibility(View.GONE);
                    holder.llSendSuccess.setVisibility(View.VISIBLE);
                    holder.llSendFail.setVisibility(View.GONE);
                }
                break;
            case FAIL:
                if (chatType != ChatType.MASSSEND) {
                    holder.pb.setVisibility(View.GONE);
                    holder.tvText.setVisibility(View.GONE);
                    holder.ivMsgStaus.setVisibility(View.VISIBLE);
                } else {
                    holder.llSending.setVisibility(View.GONE);
                    holder.llSendSuccess.setVisibility(View.GONE);
                    holder.llSendFail.setVisibility(View.VISIBLE);
                }
                break;
            case INPROGRESS:
                if (chatType != ChatType.MASSSEND) {
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.tvText.setVisibility(View.VISIBLE);
                    holder.ivMsgStaus.setVisibility(View.GONE);
                } else {
                    holder.llSending.setVisibility(View.VISIBLE);
                    holder.llSendSuccess.setVisibility(View.GONE);
                    holder.llSendFail.setVisibility(View.GONE);
                }

                break;

        }

    }


    /**
     * Binds a video row. It shows the thumbnail, the duration and the size, then for received rows
     * the download state, and for sent rows the send state. In the INPROGRESS case, sent rows
     * start a polling timer.
     */
    private void handleVideoMessage(final MCMessage msg, final ViewHolder holder, final int position, View convertView) {

        VideoMessageBody videoBody = (VideoMessageBody) msg.getBody();
        String thumbnailPath = videoBody.getLocalThumb();
        // The thumbnail is requested for every direction before the direction checks. The received
        // branch below replaces it again.
        if (thumbnailPath != null) {
            showVideoThumbView(thumbnailPath, holder.ivImage, videoBody.getThumbnailUrl(), msg);
        }

        // Duration is shown only when positive, formatted by CommonUtils.toTimeBySecond. A zero
        // length leaves the label text from the layout or an earlier bind.
        if (videoBody.getLength() > 0) {
            String time = CommonUtils.toTimeBySecond(videoBody.getLength());
            holder.timeLength.setText(time);
        }

        // The play button is reset to the download icon on every bind.
        holder.playBtn.setImageResource(R.drawable.mc_video_download_btn_nor);

        // Received rows take the size from the length recorded in the body. Sent rows measure the
        // local file on disk, and show nothing when the file is missing.
        if (msg.getDirection() == MsgDirection.RECEIVE) {
            if (videoBody.getVideoFileLength() > 0) {
                String size = TextUtils.getDataSize(videoBody.getVideoFileLength());
                holder.size.setText(size);
            }
        } else {
            if (videoBody.getLocalUrl() != null && new File(videoBody.getLocalUrl()).exists()) {
                String size = TextUtils.getDataSize(new File(videoBody.getLocalUrl()).length());
                holder.size.setText(size);
            }

        }

        // Received rows: during a download the placeholder replaces the thumbnail and the progress
        // views are shown. Otherwise the placeholder is set and then the thumbnail is requested
        // again.
        if (msg.getDirection() == MsgDirection.RECEIVE) {
            if (msg.getStatus() == MsgStatus.INPROGRESS) {
                holder.ivImage.setImageResource(R.drawable.mc_default_image);
                showDownloadImageProgress(msg, holder);
            } else {
                holder.ivImage.setImageResource(R.drawable.mc_default_image);
                if (thumbnailPath != null) {
                    showVideoThumbView(thumbnailPath, holder.ivImage, videoBody.getThumbnailUrl(), msg);
                }
            }
            return;
        }


        // Tags the progress bar with this row's position.
        holder.pb.setTag(position);

        switch (msg.getStatus()) {
            // Videos are sent with a single sendMessage call, with no separate pre-upload step as
            // images have.
            case CREATE:

                holder.ivMsgStaus.setVisibility(View.GONE);
                holder.pb.setVisibility(View.VISIBLE);

                long start = System.currentTimeMillis();

                MC_IM.getInstance().getChatManager().sendMessage(msg, new MCCallBack() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onProgress(int progress, final String hint) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String error) {
                        // Failure: the indicators give way to the status icon, a send-failed toast
                        // appears and the list is rebound, all on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.pb.setVisibility(View.GONE);
                                holder.tvText.setVisibility(View.GONE);
                                holder.ivMsgStaus.setVisibility(View.VISIBLE);
                                Toast.makeText(activity, "发送失败，请检查网络或稍候重试", Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                break;

            // Final states need no timer. SUCCESS hides every indicator, and FAIL shows only the
            // status icon.
            case SUCCESS:
                holder.pb.setVisibility(View.GONE);
                holder.ivMsgStaus.setVisibility(View.GONE);
                holder.tvText.setVisibility(View.GONE);
                break;

            case FAIL:
                holder.pb.setVisibility(View.GONE);
                holder.tvText.setVisibility(View.GONE);
                holder.ivMsgStaus.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                // The key check keeps one timer per message id however often this row is rebound
                // while uploading.
                if (!timers.containsKey(msg.getMsgId())) {
                    // set a timer
                    final Timer timer = new Timer();
                    timers.put(msg.getMsgId(), timer);
                    // Polls every 500 ms, starting at once. The task runs on the Timer's own
                    // thread, so all view work is posted to the UI thread. The timer stops itself
                    // when the status reaches SUCCESS or FAIL, or once the activity is finishing;
                    // any other status keeps it running.
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            if (activity.isFinishing()) {
                                timer.cancel();
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each tick shows both indicators first, so they stay visible
                                    // on any status other than SUCCESS or FAIL.
                                    holder.pb.setVisibility(View.VISIBLE);
                                    holder.tvText.setVisibility(View.VISIBLE);
                                    if (msg.getStatus() == MsgStatus.SUCCESS) {
                                        holder.pb.setVisibility(View.GONE);
                                        holder.tvText.setVisibility(View.GONE);
                                        timer.cancel();
                                    } else if (msg.getStatus() == MsgStatus.FAIL) {
                                        holder.pb.setVisibility(View.GONE);
                                        holder.tvText.setVisibility(View.GONE);
                                        holder.ivMsgStaus.setVisibility(View.VISIBLE);
                                        Toast.makeText(activity, "发送失败，请检查网络或稍候重试", Toast.LENGTH_SHORT).show();
                                        timer.cancel();
                                    }
                                }
                            });
                        }
                    }, 0, 500);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Sets the article title and the container tap. For received rows it loads the cover image
     * into ivAvatar. Sent graphis rows get nothing further here.
     */
    private void handleGraphisMessage(final MCMessage message, final ViewHolder holder, final int position, View convertView) {
        final GraphisMessageBody mb = (GraphisMessageBody) message.getBody();
        holder.tvText.setText(mb.getTitle());
        // A tap anywhere on the container opens the article (WebViewActivity) by its content id.
        holder.llGraphisContainer.setOnClickListener(new ChatAdapter$29(this, mb, message));

        if (message.getDirection() == MsgDirection.RECEIVE) {
            // While still in progress, the default avatar image stands in for the cover.
            if (message.getStatus() == MsgStatus.INPROGRESS) {
                holder.ivAvatar.setImageResource(R.drawable.mc_default_avatar);

            } else {
                // The remote URL is mapped to a local path by MediaUtils.getLocalImagePath. That
                // one path serves as both the cache key and the local full-size path, and the load
                // runs only when the body already has a local URL.
                if (mb.getLocalUrl() != null) {
                    String thumbnailPath = mb.getRemoteUrl();
                    String SrcPath = MediaUtils.getLocalImagePath(thumbnailPath, true);
                    showGraphisImageView(SrcPath, holder.ivAvatar, SrcPath, thumbnailPath, message);
                }
            }
            return;
        }


    }



    /**
     * Binds a file row: the original file name, a readable size and the tap action. Received rows
     * only report whether the file is on disk. Sent rows show the send state and start the send in
     * CREATE.
     */
    private void handleFileMessage(final MCMessage message, final ViewHolder holder, final int position, View convertView) {
        final NormalFileMessageBody normalFileMessageBody = (NormalFileMessageBody) message.getBody();
        final String filePath = normalFileMessageBody.getLocalUrl();
        holder.tvFileName.setText(normalFileMessageBody.getSrcFileName());
        // TextUtils.getDataSize formats the byte count from the body.
        holder.tvFileSize.setText(TextUtils.getDataSize(normalFileMessageBody.getFileSize()));

		/*开启文件文件*/
        holder.llFileContainer.setOnClickListener(new ChatAdapter$27(this, filePath, normalFileMessageBody));

        // For received files, the local URL must be non-null, because the File constructor throws
        // NullPointerException on a null path. The label is chosen only from whether the file
        // exists.
        if (message.getDirection() == MsgDirection.RECEIVE) {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                holder.tvFileDownloadState.setText("已下载");
            } else {
                holder.tvFileDownloadState.setText("未下载");
            }
            return;
        }

        // Sent-file status mapping. INPROGRESS leaves tvText as it was, while SUCCESS and FAIL
        // hide it.
        switch (message.getStatus()) {
            case CREATE:
                holder.ivMsgStaus.setVisibility(View.GONE);
                holder.pb.setVisibility(View.VISIBLE);
                // send file
                long start = System.currentTimeMillis();

                MC_IM.getInstance().getChatManager().sendMessage(message, new MCCallBack() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onProgress(int progress, final String hint) {

                    }

                    @Override
                    public void onError(int code, String error) {
                        // Failure: the progress views are swapped for the status icon on the UI
                        // thread, then the list is rebound.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.pb.setVisibility(View.GONE);
                                holder.tvText.setVisibility(View.GONE);
                                holder.ivMsgStaus.setVisibility(View.VISIBLE);
                                notifyDataSetChanged();
                            }
                        });
                    }
                });

                break;
            case SUCCESS:
                holder.pb.setVisibility(View.GONE);
                holder.ivMsgStaus.setVisibility(View.GONE);
                holder.tvText.setVisibility(View.GONE);
                break;

            case FAIL:
                holder.pb.setVisibility(View.GONE);
                holder.ivMsgStaus.setVisibility(View.VISIBLE);
                holder.tvText.setVisibility(View.GONE);
                break;
            case INPROGRESS:
                holder.pb.setVisibility(View.VISIBLE);
                holder.ivMsgStaus.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Binds a voice row: the length label, a fresh VoicePlayer as the tap handler, the mass-send
     * recipients, then the listened flag and download state for received rows, or the send state
     * for sent ones.
     */
    private void handleVoiceMessage(final MCMessage message, final ViewHolder holder, final int position, View convertView) {
        VoiceMessageBody voiceMsgBody = (VoiceMessageBody) message.getBody();
        // The length is followed by a double-quote mark as a seconds sign, so a length of 7 shows
        // as 7".
        holder.tvText.setText(voiceMsgBody.getLength() + "\"");
        // A new VoicePlayer is built on every bind. It is given the message, the voice icon, the
        // unread flag, this adapter and the activity.
        holder.ivImage.setOnClickListener(
                new VoicePlayer(message, holder.ivImage, holder.ivIsReadFlag, this, activity));
        if (chatType == ChatType.MASSSEND) {
            holder.tvFriendCount.setText(voiceMsgBody.getMassMembersCount() + "位收件人:");
            holder.tvFriends.setText(MC_IM.getInstance().getUserManager().userNameList2String(voiceMsgBody.getMassMembers()));
        }
        if (message.getDirection() == MsgDirection.RECEIVE) {
            // 是否已听标识
            if (message.isListened()) {
                // INVISIBLE rather than GONE keeps the flag's space, so the row layout does not
                // shift once the clip has been heard.
                holder.ivIsReadFlag.setVisibility(View.INVISIBLE);
            } else {
                holder.ivIsReadFlag.setVisibility(View.VISIBLE);
            }
            if (message.getStatus() == MsgStatus.INPROGRESS) {
                holder.pb.setVisibility(View.VISIBLE);
                ((FileMessageBody) message.getBody()).setDownloadCallback(new MCCallBack() {

                    @Override
                    public void onSuccess() {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                holder.pb.setVisibility(View.INVISIBLE);
                                notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String hint) {
                    }

                    @Override
                    public void onError(int code, String error) {
                        // Download failure: the length label and progress bar give way to the
                        // status icon, then the list is rebound.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.pb.setVisibility(View.GONE);
                                holder.tvText.setVisibility(View.GONE);
                                holder.ivMsgStaus.setVisibility(View.VISIBLE);
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            } else {
                // Received clips that are not downloading keep the progress bar invisible.
                holder.pb.setVisibility(View.INVISIBLE);
            }
            return;
        }

        // Sent-voice status mapping, with the same normal and mass-send split as text rows. In
        // CREATE, binding starts the send.
        switch (message.getStatus()) {
            case CREATE:
                if (chatType != ChatType.MASSSEND) {
                    holder.ivMsgStaus.setVisibility(View.GONE);
                    holder.pb.setVisibility(View.VISIBLE);
                } else {
                    holder.llSending.setVisibility(View.VISIBLE);
                    holder.llSendSuccess.setVisibility(View.GONE);
                    holder.llSendFail.setVisibility(View.GONE);
                }
                MC_IM.getInstance().getChatManager().sendMessage(message, new MCCallBack() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onProgress(int progress, final String hint) {
                    }

                    @Override
                    public void onError(int code, String error) {
                        // Send failure, on the UI thread: normal rows show the status icon and
                        // hide the length label, and mass-send rows show only the fail line.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (chatType != ChatType.MASSSEND) {
                                    holder.pb.setVisibility(View.GONE);
                                    holder.tvText.setVisibility(View.GONE);
                                    holder.ivMsgStaus.setVisibility(View.VISIBLE);
                                } else {
                                    holder.llSending.setVisibility(View.GONE);
                                    holder.llSendSuccess.setVisibility(View.GONE);
                                    holder.llSendFail.setVisibility(View.VISIBLE);
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                break;

            case SUCCESS:
                if (chatType != ChatType.MASSSEND) {
                    holder.pb.setVisibility(View.GONE);
                    holder.ivMsgStaus.setVisibility(View.GONE);
                } else {
                    holder.llSending.setVisibility(View.GONE);
                    holder.llSendSuccess.setVisibility(View.VISIBLE);
                    holder.llSendFail.setVisibility(View.GONE);
                }

                break;
            case FAIL:
                if (chatType != ChatType.MASSSEND) {
                    holder.pb.setVisibility(View.GONE);
                    holder.ivMsgStaus.setVisibility(View.VISIBLE);
                } else {
                    holder.llSending.setVisibility(View.GONE);
                    holder.llSendSuccess.setVisibility(View.GONE);
                    holder.llSendFail.setVisibility(View.VISIBLE);
                }
                break;
            case INPROGRESS:
                if (chatType != ChatType.MASSSEND) {
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.ivMsgStaus.setVisibility(View.GONE);
                } else {
                    holder.llSending.setVisibility(View.VISIBLE);
                    holder.llSendSuccess.setVisibility(View.GONE);
                    holder.llSendFail.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getCount() {
        // The count includes placeholder (NULL) rows and the unread divider, so it can be larger
        // than the number of real messages. See getPadMessageCount.
        return conversation.getMsgCount();
    }


    @Override
    public MCMessage getItem(int position) {
        return conversation.getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever rows are inserted or moved, for
        // example by updateUnReadTextView.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        MCMessage message = conversation.getMessage(position);
        message.getType();
        // every row is reported as ignored, so rows are never recycled across message types
        return -1;
    }


    /**
     * Builds or reuses the row view for the message at this position. It first handles the unread
     * divider's effect on the activity, then creates the holder when there is no convertView,
     * dispatches to the type handler, and finally sets the timestamp and the avatar and nick.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only the unread check below tests msg for null. The lines after it call msg methods
        // directly, so the conversation must return a message for every position below getCount.
        final MCMessage msg = getItem(position);
        //对未读消息的显示
        if (ChatActivity.instance != null && msg != null) {
            // Binding the unread-divider row hides the activity's more-new-messages bar, since the
            // divider itself is now in the list being shown.
            if (msg.getType() == MsgType.UNREAD) {
                ChatActivity.instance.ll_moreNewMessage.setVisibility(View.INVISIBLE);
            }
        }

        // Local chat type taken from the message, which shadows the adapter field within this
        // method. The holder lookups below use it, while the layout was chosen by
        // createViewByMessage using the field.
        ChatType chatType = msg.getChatType();
        Contact from = msg.getFrom();

        ViewHolder holder;
        if (convertView != null) {
            // A reused view carries the holder that was set as its tag when it was first built.
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // Each row type looks up only the ids its layout has. The other holder fields stay
            // null.
            convertView = createViewByMessage(msg, position);
            switch (msg.getType()) {
                case TXT:
                case AITTER:
                    // Lookups and listener setup are inside a try. If an id is missing or a cast
                    // fails, the exception is printed and the holder keeps the fields set before
                    // the failure.
                    try {
                        if (chatType != ChatType.MASSSEND) {
                            holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                            holder.ivMsgStaus = (ImageView) convertView.findViewById(R.id.msg_status);
                            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                            holder.tvText = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                            holder.tvNick = (TextView) convertView.findViewById(R.id.tv_nick);
                            if (chatType == ChatType.GROUP) {
                                holder.tvNick.setVisibility(View.VISIBLE);
                            } else {
                                holder.tvNick.setVisibility(View.GONE);
                            }
                            // A long press opens ShowMenuActivity for a result with request code
                            // 7, passing the position and the ordinals of the type and the
                            // direction. It returns false, so the long press is not marked as
                            // consumed.
                            holder.tvText.setOnLongClickListener(new View.OnLongClickListener() {

                                @Override
                                public boolean onLongClick(View v) {
                                    Intent intent = new Intent(activity, ShowMenuActivity.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("type", MsgType.TXT.ordinal());
                                    intent.putExtra("direction", msg.getDirection().ordinal());
                                    activity.startActivityForResult(intent, 7);
                                    return false;
                                }
                            });
                            // The status icon may be absent from the inflated layout. When
                            // present, a tap opens MsgStatusDialog for this message and position.
                            if (holder.ivMsgStaus != null) {
                                holder.ivMsgStaus.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final MsgStatusDialog msgStatusDialog = new MsgStatusDialog(context, msg, position);
                                        msgStatusDialog.show();
                                    }
                                });
                            }
                        } else {
                            // Mass-send text rows use a different set of views: the expandable
                            // message and recipient list, plus the three result lines in place of
                            // the progress bar and status icon.
                            holder.llMassSendTxt = (LinearLayout) convertView.findViewById(R.id.ll_mass_send_txt);
                            holder.tvMassMsg = (ExpandableTextView) convertView.findViewById(R.id.tv_message_content);
                            holder.tvFriendCount = (TextView) convertView.findViewById(R.id.tv_friend_count);
                            holder.tvFriends = (ExpandableTextView) convertView.findViewById(R.id.tv_friends);

                            holder.rlSendResult = (RelativeLayout) convertView.findViewById(R.id.rl_send_result);
                            holder.llSending = (LinearLayout) convertView.findViewById(R.id.ll_sending);
                            holder.llSendSuccess = (LinearLayout) convertView.findViewById(R.id.ll_send_success);
                            holder.llSendFail = (LinearLayout) convertView.findViewById(R.id.ll_send_fail);
                            holder.llSendFail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MsgStatusDialog msgStatusDialog = new MsgStatusDialog(context, msg, position);
                                    msgStatusDialog.show();
                                }
                            });
                            holder.llMassSendTxt.setOnLongClickListener(new View.OnLongClickListener() {

                                @Override
                                public boolean onLongClick(View v) {
                                    Intent intent = new Intent(activity, ShowMenuActivity.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("type", MsgType.TXT.ordinal());
                                    intent.putExtra("direction", msg.getDirection().ordinal());
                                    // Only the mass-send menus add the chatType extra, set to the
                                    // MASSSEND ordinal.
                                    intent.putExtra("chatType", ChatType.MASSSEND.ordinal());
                                    activity.startActivityForResult(intent, 7);
                                    return false;
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case IMAGE:
                    try {

                        if (chatType != ChatType.MASSSEND) {
                            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_sendImage);
                            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                            holder.tvText = (TextView) convertView.findViewById(R.id.percentage);
                            holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                            holder.ivMsgStaus = (ImageView) convertView.findViewById(R.id.msg_status);
                            holder.tvNick = (TextView) convertView.findViewById(R.id.tv_nick);
                            if (chatType == ChatType.GROUP) {
                                holder.tvNick.setVisibility(View.VISIBLE);
                            } else {
                                holder.tvNick.setVisibility(View.GONE);
                            }
                            // Image long presses return true, so the event is consumed and a
                            // normal click is not also delivered.
                            holder.ivImage.setOnLongClickListener(new View.OnLongClickListener() {

                                @Override
                                public boolean onLongClick(View v) {
                                    Intent intent = new Intent(activity, ShowMenuActivity.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("type", MsgType.IMAGE.ordinal());
                                    intent.putExtra("direction", msg.getDirection().ordinal());
                                    activity.startActivityForResult(intent, 7);
                                    return true;
                                }
                            });

                            if (holder.ivMsgStaus != null) {
                                holder.ivMsgStaus.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final MsgStatusDialog msgStatusDialog = new MsgStatusDialog(context, msg, position);
                                        msgStatusDialog.show();
                                    }
                                });
                            }
                        } else {
                            // The mass-send image layout has its own image id, iv_image, instead
                            // of iv_sendImage.
                            holder.llMassSendImage = (LinearLayout) convertView.findViewById(R.id.ll_mass_send_image);
                            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
                            holder.tvFriendCount = (TextView) convertView.findViewById(R.id.tv_friend_count);
                            holder.tvFriends = (ExpandableTextView) convertView.findViewById(R.id.tv_friends);
                            holder.rlSendResult = (RelativeLayout) convertView.findViewById(R.id.rl_send_result);
                            holder.llSending = (LinearLayout) convertView.findViewById(R.id.ll_sending);
                            holder.llSendSuccess = (LinearLayout) convertView.findViewById(R.id.ll_send_success);
                            holder.llSendFail = (LinearLayout) convertView.findViewById(R.id.ll_send_fail);
                            holder.llSendFail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MsgStatusDialog msgStatusDialog = new MsgStatusDialog(context, msg, position);
                                    msgStatusDialog.show();
                                }
                            });
                            holder.llMassSendImage.setOnLongClickListener(new View.OnLongClickListener() {

                                @Override
                                public boolean onLongClick(View v) {
                                    Intent intent = new Intent(activity, ShowMenuActivity.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("type", MsgType.IMAGE.ordinal());
                                    intent.putExtra("direction", msg.getDirection().ordinal());
                                    intent.putExtra("chatType", ChatType.MASSSEND.ordinal());
                                    activity.startActivityForResult(intent, 7);
                                    return false;
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case VIDEO:

                    // Video rows have a single lookup path, and tvText is the percentage label.
                    // Nick visibility is not set here, unlike text, image and voice rows.
                    try {
                        holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_video_content);
                        holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                        holder.tvText = (TextView) convertView.findViewById(R.id.percentage);
                        holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                        holder.ivMsgStaus = (ImageView) convertView.findViewById(R.id.msg_status);
                        holder.size = (TextView) convertView.findViewById(R.id.iv_video_size);
                        holder.timeLength = (TextView) convertView.findViewById(R.id.iv_video_length);
                        holder.playBtn = (ImageView) convertView.findViewById(R.id.btn_video_status);
                        holder.llVoideContainer = (LinearLayout) convertView.findViewById(R.id.btn_container_status);
                        holder.tvNick = (TextView) convertView.findViewById(R.id.tv_nick);
                        holder.ivImage.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                Intent intent = new Intent(activity, ShowMenuActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("type", MsgType.VIDEO.ordinal());
                                intent.putExtra("direction", msg.getDirection().ordinal());
                                activity.startActivityForResult(intent, 7);
                                return true;
                            }
                        });
                        if (holder.ivMsgStaus != null) {
                            holder.ivMsgStaus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final MsgStatusDialog msgStatusDialog = new MsgStatusDialog(context, msg, position);
                                    msgStatusDialog.show();
                                }
                            });
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case LOCATION:
                    try {
                        // Location rows store their text in tvText and have no content handler
                        // that fills them.
                        holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                        holder.tvText = (TextView) convertView.findViewById(R.id.tv_location);
                        holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                        holder.ivMsgStaus = (ImageView) convertView.findViewById(R.id.msg_status);
                        holder.tvNick = (TextView) convertView.findViewById(R.id.tv_nick);
                        if (holder.ivMsgStaus != null) {
                            holder.ivMsgStaus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final MsgStatusDialog msgStatusDialog = new MsgStatusDialog(context, msg, position);
                                    msgStatusDialog.show();
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case VOICE:
                    try {
                        // Normal voice rows also carry the unread flag. The mass-send branch
                        // further down does not look it up.
                        if (chatType != ChatType.MASSSEND) {
                            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_voice);
                            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                            holder.tvText = (TextView) convertView.findViewById(R.id.tv_length);
                            holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                            holder.ivMsgStaus = (ImageView) convertView.findViewById(R.id.msg_status);
                            holder.tvNick = (TextView) convertView.findViewById(R.id.tv_nick);
                            holder.ivIsReadFlag = (ImageView) convertView.findViewById(R.id.iv_unread_voice);

                            if (chatType == ChatType.GROUP) {
                                holder.tvNick.setVisibility(View.VISIBLE);
                            } else {
                                holder.tvNick.setVisibility(View.GONE);
                            }

                            holder.ivImage.setOnLongClickListener(new View.OnLongClickListener() {

                                @Override
                                public boolean onLongClick(View v) {
                                    Intent intent = new Intent(activity, ShowMenuActivity.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("type", MsgType.VOICE.ordinal());
                                    intent.putExtra("direction", msg.getDirection().ordinal());
                                    activity.startActivityForResult(intent, 7);
                                    return true;
                                }
                            });
                            if (holder.ivMsgStaus != null) {
                                holder.ivMsgStaus.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final MsgStatusDialog msgStatusDialog = new MsgStatusDialog(context, msg, position);
                                        msgStatusDialog.show();
                                    }
                                });
                            }
                        } else {
                            // Mass-send voice rows keep the same voice icon and length ids, so
                            // VoicePlayer still has a view to attach to.
                            holder.llMassSendVoice = (LinearLayout) convertView.findViewById(R.id.ll_mass_send_voice);
                            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_voice);
                            holder.tvText = (TextView) convertView.findViewById(R.id.tv_length);
                            holder.tvFriendCount = (TextView) convertView.findViewById(R.id.tv_friend_count);
                            holder.tvFriends = (ExpandableTextView) convertView.findViewById(R.id.tv_friends);
                            holder.rlSendResult = (RelativeLayout) convertView.findViewById(R.id.rl_send_result);
                            holder.llSending = (LinearLayout) convertView.findViewById(R.id.ll_sending);
                            holder.llSendSuccess = (LinearLayout) convertView.findViewById(R.id.ll_send_success);
                            holder.llSendFail = (LinearLayout) convertView.findViewById(R.id.ll_send_fail);

                            holder.llSendFail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MsgStatusDialog msgStatusDialog = new MsgStatusDialog(context, msg, position);
                                    msgStatusDialog.show();
                                }
                            });
                            holder.llMassSendVoice.setOnLongClickListener(new View.OnLongClickListener() {

                                @Override
                                public boolean onLongClick(View v) {
                                    Intent intent = new Intent(activity, ShowMenuActivity.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("type", MsgType.VOICE.ordinal());
                                    intent.putExtra("direction", msg.getDirection().ordinal());
                                    intent.putExtra("chatType", ChatType.MASSSEND.ordinal());
                                    activity.startActivityForResult(intent, 7);
                                    return false;
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case FILE:
                    // File rows fill their holder without a try block, so a failed lookup or cast
                    // here propagates out of getView.
                    holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                    holder.tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
                    holder.tvFileSize = (TextView) convertView.findViewById(R.id.tv_file_size);
                    holder.tvFileDownloadState = (TextView) convertView.findViewById(R.id.tv_file_state);
                    holder.tvText = (TextView) convertView.findViewById(R.id.percentage);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.ivMsgStaus = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.llFileContainer = (LinearLayout) convertView.findViewById(R.id.ll_file_container);
                    holder.tvNick = (TextView) convertView.findViewById(R.id.tv_nick);
                    if (holder.ivMsgStaus != null) {
                        holder.ivMsgStaus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final MsgStatusDialog msgStatusDialog = new MsgStatusDialog(context, msg, position);
                                msgStatusDialog.show();
                            }
                        });
                    }
                    break;
                case GRAPHIS:
                    // Graphis rows hold only the tap container, the cover image (stored in
                    // ivAvatar) and the title.
                    holder.llGraphisContainer = (LinearLayout) convertView.findViewById(R.id.ll_graphis_container);
                    holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                    holder.tvText = (TextView) convertView.findViewById(R.id.tv_title);
                    break;
                case CMD:
                    // The command layout's single text view. The revoke branch uses the same id.
                    holder.tvText = (TextView) convertView.findViewById(R.id.tv_content);
                    break;
                case SHARE:
                    try {
                        // Share rows store the share body, a grid and the status views, and the
                        // long press opens the menu with the SHARE type.
                        holder.rlShare = (RelativeLayout) convertView.findViewById(R.id.rl_share_body);
                        holder.gridView = (ExGridView) convertView.findViewById(R.id.gridview);
                        holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                        holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                        holder.ivMsgStaus = (ImageView) convertView.findViewById(R.id.msg_status);
                        holder.tvNick = (TextView) convertView.findViewById(R.id.tv_nick);
                        holder.rlShare.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                Intent intent = new Intent(activity, ShowMenuActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("type", MsgType.SHARE.ordinal());
                                intent.putExtra("direction", msg
                                        .getDirection()
                                        .ordinal());
                                activity.startActivityForResult(intent, 7);
                                return false;
                            }
                        });
                        if (holder.ivMsgStaus != null) {
                            holder.ivMsgStaus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final MsgStatusDialog msgStatusDialog = new MsgStatusDialog(context, msg, position);
                                    msgStatusDialog.show();
                                }
                            });
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case REDBAG:
                    // Red bag rows use tv_remark as tvText and the usual sending progress and
                    // status icon.
                    holder.chatContainer = (RelativeLayout) convertView.findViewById(R.id.rl_redbag);
                    holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                    holder.tvText = (TextView) convertView.findViewById(R.id.tv_remark);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.ivMsgStaus = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.tvNick = (TextView) convertView.findViewById(R.id.tv_nick);
                    break;
                case REVOKE:
                    holder.tvText = (TextView) convertView.findViewById(R.id.tv_content);
                    break;
            }
            // The holder is stored only once it has been filled, so any later reuse of this view
            // gets the same field set back.
            convertView.setTag(holder);
        }

        // Content binding runs on every call, for new and reused views alike. SHARE, NULL and
        // UNREAD have no case here.
        switch (msg.getType()) {
            case TXT:
            case AITTER:
                handleTextMessage(msg, holder, position);
                break;
            case IMAGE:
                handleImageMessage(msg, holder, position, convertView);
                break;
            case VIDEO:
                handleVideoMessage(msg, holder, position, convertView);
                break;
            case LOCATION:
                handleLocationMessage(msg, holder, position, convertView);
                break;
            case VOICE:
                handleVoiceMessage(msg, holder, position, convertView);
                break;
            case FILE:
                handleFileMessage(msg, holder, position, convertView);
                break;
            case GRAPHIS:
                handleGraphisMessage(msg, holder, position, convertView);
                break;
            case CMD:
                handleCmdMessage(msg, holder);
                break;
            case REDBAG:
                handleRedbagMessage(msg, holder, position, convertView);
                break;
            case REVOKE:
                handleRevokeMessage(msg, holder);
                break;
        }
        // The timestamp, nick and avatar step is skipped for command, placeholder, revoke and
        // unread-divider rows, whose layouts are not expected to carry those views.
        if (msg.getType() != MsgType.CMD && msg.getType() != MsgType.NULL && msg.getType() != MsgType.REVOKE && msg.getType() != MsgType.UNREAD) {

            // Looked up on every bind instead of being kept in the holder.
            TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            // The first row always shows the date.
            if (position == 0) {
                timestamp.setText(CommonUtils.getTimestampYMD(new Date(msg.getMsgTime())));
                timestamp.setVisibility(View.VISIBLE);
            } else {
                // 日期相同不显示，不同则显示
                // now check if we need to add a time stamp object in adapter
                if (getItem(position - 1) != null && getItem(position - 1).getType() == MsgType.UNREAD) {
                    // A message right after the unread divider always shows the date, whatever its
                    // distance in time from the message before the divider.
                    timestamp.setText(CommonUtils.getTimestampYMD(new Date(msg.getMsgTime())));
                    timestamp.setVisibility(View.VISIBLE);
                } else {
                    // Otherwise the time is compared with the previous row's. If
                    // CommonUtils.isCloseEnough reports them as close, the stamp is hidden. If
                    // not, the string from getTimestampString is shown.
                    if (CommonUtils.isCloseEnough(msg.getMsgTime(),
                            conversation.getMessage(position - 1).getMsgTime())) {
                        timestamp.setVisibility(View.GONE);
                    } else {
                        timestamp.setText(CommonUtils.getTimestampString(new Date(msg.getMsgTime())));
                        timestamp.setVisibility(View.VISIBLE);
                    }
                }
            }


            // set user avatar
            if (chatType == ChatType.GROUP && msg.getDirection() == MsgDirection.RECEIVE) {
                // Received group message: the sender is looked up by username. A known contact
                // supplies the nick and avatar. Otherwise a text body's embedded sender nick and
                // avatar are used, and failing that the raw username and the avatar on the
                // message's sender.
                final Contact user = UserManager.getInstance().getUser(from.getUsername());

                if (user != null) {
                    holder.tvNick.setText(UserManager.getInstance().getNick(user));
                    avatarLoader.showAvatar(holder.ivAvatar, user.getAvatar());
                } else if (msg.getBody() instanceof TextMessageBody) {
                    TextMessageBody textMessageBody = (TextMessageBody) msg.getBody();
                    holder.tvNick.setText(textMessageBody.getFromUserNick());
                    avatarLoader.showAvatar(holder.ivAvatar, textMessageBody.getFromUserAvatar());
                } else {
                    holder.tvNick.setText(from.getUsername());
                    avatarLoader.showAvatar(holder.ivAvatar, from.getAvatar());
                }

                // The avatar tap listener is built with the looked-up contact, which is null when
                // the sender was not found.
                holder.ivAvatar.setOnClickListener(new ChatAdapter$19(this, user));
            } else if (chatType == ChatType.GROUP && msg.getDirection() == MsgDirection.SEND) {
                // This user's own group messages show this user's nick and avatar.
                holder.tvNick.setText(UserManager.getInstance().getNick(me));
                avatarLoader.showAvatar(holder.ivAvatar, me.getAvatar());
            } else if (chatType == ChatType.SINGLE && msg.getDirection() == MsgDirection.RECEIVE) {
                // One-to-one received rows show the chat partner's avatar and get an avatar tap
                // listener. Public received rows below show the same avatar without a listener.
                avatarLoader.showAvatar(holder.ivAvatar, toChat.getAvatar());
                holder.ivAvatar.setOnClickListener(new ChatAdapter$20(this));
            } else if (chatType == ChatType.PUBLIC && msg.getDirection() == MsgDirection.RECEIVE) {
                avatarLoader.showAvatar(holder.ivAvatar, toChat.getAvatar());
            } else if (chatType != ChatType.MASSSEND) {
                // Remaining rows outside mass send, such as sent rows in one-to-one and public
                // chats, show this user's avatar. Mass-send rows get no avatar.
                avatarLoader.showAvatar(holder.ivAvatar, me.getAvatar());
            }

        }

        return convertView;
    }

    /**
     * Cache of one row's view references. Each row type fills only the fields its layout has, so a
     * field may be null for a given row, and each handler only touches the fields its own row type
     * filled.
     */
    public static class ViewHolder {
        RelativeLayout chatContainer;
        TextView tvAck;
        TextView tvDelivered;
        TextView tvNick;
        ImageView ivAvatar;
        LinearLayout llSendSuccess;
        LinearLayout llSending;
        LinearLayout llSendFail;

        /**
         * Meaning depends on the row type: chat content, upload or download percentage, voice
         * length, location text, article title, red bag remark, or command and revoke text.
         */
        TextView tvText;
        TextView tvFileName;
        TextView tvFileSize;
        TextView tvFileDownloadState;

        ImageView ivImage;
        LinearLayout ll_voice;
        TextView size;
        TextView timeLength;
        ImageView playBtn;
        /* 是否已听标识 */
        ImageView ivIsReadFlag;

        /**
         * The progress bar comes from pb_sending in text, location, voice, file and red bag rows,
         * and from progressBar in image, video and share rows.
         */
        ProgressBar pb;
        ImageView ivMsgStaus;

        RelativeLayout rlShare;
        LinearLayout llGraphisContainer;
        LinearLayout llFileContainer;
        LinearLayout llVoideContainer;
        LinearLayout llMassSendTxt;
        LinearLayout llMassSendImage;
        LinearLayout llMassSendVoice;

        ExpandableTextView tvMassMsg;
        TextView tvFriendCount;
        ExpandableTextView tvFriends;
        RelativeLayout rlSendResult;
        ExGridView gridView;
    }

    /**
     * Public way for other classes to rebind every visible row from the conversation.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Number of placeholder rows (type NULL) that are not real messages.
     */
    public int getPadMessageCount() {
        // Counts only NULL-type rows. For rows [NULL, NULL, TXT, UNREAD, IMAGE] it returns 2,
        // since the unread divider is not counted.
        int count = 0;
        for (MCMessage message : conversation.getAllMessages()) {
            if (message.getType() == MsgType.NULL) {
                count++;
            }
        }
        return count;
    }

    /**
     * Moves the unread divider row to the given index and rebinds the list.
     */
    public void updateUnReadTextView(int index) {
        // Moves the first UNREAD row found. It is removed, then inserted at index, capped at the
        // list size after the removal. With 6 rows, the divider at 1 and index 10, the size after
        // removal is 5, so the divider goes to the end at 5. A negative index makes List.add
        // throw. Without any divider the list is left as is, and in every case the list is then
        // rebound.
        List<MCMessage> messages = conversation.getAllMessages();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getType() == MsgType.UNREAD) {
                MCMessage unreadMsg = messages.remove(i);
                messages.add(Math.min(index, messages.size()), unreadMsg);
                break;
            }
        }
        notifyDataSetChanged();
    }

    private void handleLocationMessage(final MCMessage msg, final ViewHolder holder, int position, View convertView) {
    }
}
