/*
 * Shows a confirmation dialog for forwarding one message to a chosen user or group. onCreate reads
 * the message and either UserName or GroupName from the intent, fills in the avatar, the nickname
 * and a text or image preview, and attaches CancelClickListener and SendClickListener. If an
 * image's original file is not on disk, onCreate sets localImageNotExist and previews the
 * thumbnail instead. SendClickListener then fetches the original through downLoadImage, which
 * reports back through the handler field that the listener installs. The package-private fields
 * are the state these listeners read and write.
 */
package com.melvitix.mc.im.demo.support;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.HttpFileCallback;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.datamodel.Conversation;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.message.ImageMessageBody;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.TextMessageBody;
import com.melvitix.mc.im.transport.HttpFileManager;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.im.util.MediaUtils;
import com.melvitix.mc.im.util.TextUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowForwardDialogActivity extends BaseActivity {
    private static final String TAG = LogUtils.makeLogTag(ShowForwardDialogActivity.class);
    /**
     * onCreate sets this to the latest created instance; nothing here clears it.
     */
    public static ShowForwardDialogActivity instance = null;
    private Conversation conversation;

    private ImageView iv_avatar;
    private TextView tv_nick;
    private ImageView iv_message_image;
    private TextView tv_message_txt;
    private TextView tv_cancel;
    private TextView tv_send;

    private AvatarLoader avatarLoader = new AvatarLoader(this);

    private String userName;
    private String groupName;
    MCMessage forwardMsg;
    User user;
    Group group;
    /**
     * True only when an image message's original file is absent; it decides whether sending
     * downloads the image first.
     */
    boolean localImageNotExist;
    ProgressDialog pd;
    /**
     * Must be set by SendClickListener before downLoadImage is called, since downLoadImage's
     * callbacks post to it.
     */
    Handler handler;

    /**
     * The what codes shared with the handler in SendClickListener.
     */
    int SUCCESS = 1;
    int FAIL = 2;

    /**
     * 下载图片
     */
    final void downLoadImage(MCMessage forwardMsg) {
        // Called only on the image path, so the body is cast to ImageMessageBody.
        // SendClickListener runs it on a worker thread.
        ImageMessageBody body = (ImageMessageBody) forwardMsg.getBody();
        String fileUrl = body.getRemoteUrl();
        // The local destination comes from MediaUtils, built from the remote URL and the file
        // name.
        String filePath = MediaUtils.getLocalFilePath(fileUrl, body.getFileName());

        Map<String, String> maps = new HashMap<>();
        if (!TextUtils.isEmpty(body.getSecret())) {
            maps.put("share-secret", body.getSecret());
        }
        // Progress is ignored. Success and error become SUCCESS and FAIL messages, so the UI work
        // runs on the handler's thread. The error string goes in obj, where the handler compares
        // it with "1", "2" and "3".
        new HttpFileManager(ShowForwardDialogActivity.this, MCConfig.getInstance().getStorageUrl()).downloadFile(fileUrl, filePath, maps, new HttpFileCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(String data) {
                Message msg = handler.obtainMessage();
                msg.what = SUCCESS;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(String err) {
                Message msg = handler.obtainMessage();
                msg.what = FAIL;
                msg.obj = err;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_showdialog);
        instance = this;
        forwardMsg = getIntent().getParcelableExtra("ForwardMsg");
        userName = getIntent().getStringExtra("UserName");
        groupName = getIntent().getStringExtra("GroupName");

        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        iv_message_image = (ImageView) findViewById(R.id.iv_message_image);
        tv_message_txt = (TextView) findViewById(R.id.tv_message_txt);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_send = (TextView) findViewById(R.id.tv_send);

        // UserName wins when both extras are non-empty. If neither is set, user and group stay
        // null and sending does nothing.
        if (userName != null && !"".equals(userName)) {
            user = MC_IM.getInstance().getUserManager().getUser(userName);
            avatarLoader.showAvatar(iv_avatar, user.getAvatar());
            tv_nick.setText(user.getNick());
        } else if (groupName != null && !"".equals(groupName)) {
            group = MC_IM.getInstance().getGroupManager().getGroup(groupName);
            avatarLoader.showAvatar(iv_avatar, group.getAvatar());
            tv_nick.setText(group.getNick());
        }

        // Only TXT and IMAGE messages get a preview; for other types both views stay as laid out.
        if (forwardMsg != null) {
            if (forwardMsg.getType().equals(MsgType.TXT)) {
                TextMessageBody txtBody = (TextMessageBody) forwardMsg.getBody();
                tv_message_txt.setText(txtBody.getMessage());
                iv_message_image.setVisibility(View.GONE);
            } else if (forwardMsg.getType().equals(MsgType.IMAGE)) {
                ImageMessageBody imgBody = (ImageMessageBody) forwardMsg.getBody();
                String imagePath1 = imgBody.getLocalUrl();
                String thumbnailImagePath1 = MediaUtils.getThumbnailImagePath1(imgBody.getFileName());
                // When isStringNull reports the local path or that file is missing, the preview
                // falls back to the thumbnail, or to an empty path if the thumbnail is missing
                // too.
                if (TextUtils.isStringNull(imagePath1) || !new File(imagePath1).exists()) {
                    // the original image has to be downloaded before it can be forwarded
                    localImageNotExist = true;
                    if (!TextUtils.isStringNull(thumbnailImagePath1) && new File(thumbnailImagePath1).exists()) {
                        imagePath1 = thumbnailImagePath1;
                    } else {
                        Log.e(TAG, ">>>>>> 转发时缩略图和原图都找不到");
                        imagePath1 = "";
                    }
                }

                // 320 and 320 are passed as the scale bounds, and the ImageView is resized to the
                // width and height that MediaUtils.getBitmapSize returns for the bitmap.
                Bitmap bitmap = MediaUtils.decodeScaleImage(imagePath1, 320, 320);
                Map<String, Float> bound = MediaUtils.getBitmapSize(bitmap);
                ViewGroup.LayoutParams lp = iv_message_image.getLayoutParams();
                lp.height = (int) bound.get("height").floatValue();
                lp.width = (int) bound.get("width").floatValue();
                iv_message_image.setLayoutParams(lp);
                iv_message_image.setImageBitmap(bitmap);
                tv_message_txt.setVisibility(View.GONE);
            }
        }

        // Both listeners keep this activity so they can read forwardMsg, user, group and the
        // download state.
        tv_cancel.setOnClickListener(new CancelClickListener(this));
        tv_send.setOnClickListener(new SendClickListener(this));
    }

}
