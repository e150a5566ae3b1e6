/*
 * Shows one user's profile with buttons to chat with, add or delete them. onCreate fills the views
 * from intent extras and reads the local contact to choose a mode. Friend mode offers send message
 * and, unless spdbFlag is set, delete. Stranger mode offers add friend, or no buttons for the
 * logged-in user. For friends or self, onCreate then fetches fresh details over HTTP through
 * refresh, which updates both the stored contact and the views. Clicks go to the numbered listener
 * classes, which read the package-private fields. Deletion goes through showMyDialog, and
 * onActivityResult switches to friend mode after a successful add.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.HttpDataCallBack;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.demo.widget.CustomAlertDialog;
import com.melvitix.mc.im.demo.widget.DelContactPopWindow;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.manager.UserManager;
import com.melvitix.mc.im.transport.HttpClientManager;
import com.melvitix.mc.imdemo_v2.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户详情
 *
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Set in onCreate and never cleared here, so it points at the most recently created info
     * screen; other screens call finish on it.
     */
    public static UserInfoActivity instance;
    private ImageView iv_avatar;
    private ImageView iv_sex;
    private TextView tv_nick;
    private TextView tv_username;
    private TextView tv_signature;
    private TextView tv_deptname;
    private TextView tv_tel_number;
    private TextView tv_region;
    private TextView tv_job;// 显示职位
    public Button btn_sendmsg;
    public Button btn_delfriend;
    public RelativeLayout rl_tel_number;
    public RelativeLayout rl_signature;
    /**
     * Target user, taken from the "username" extra; it may be null, and it is package-private so
     * the click listeners can read it.
     */
    String username;
    private ProgressDialog progressDialog;
    /**
     * Set true in onCreate only when the stored contact is a friend, and in onActivityResult after
     * an add; the send-message listener branches on it.
     */
    boolean isFriend = false;
    private AvatarLoader avatarLoader;
    /**
     * Popup menu read by the itemsOnClick listener, which dismisses it on every item click.
     */
    DelContactPopWindow menuWindow;


    /**
     * Posts QueryUserName to the URL at MCConfig index 2. On ReturnCode "0000" it stores the
     * returned profile as a contact and redraws the views. Any other code leaves both unchanged.
     */
    private void refresh(String username) {
        // 查询用户信息
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("QueryUserName", username);
        HttpClientManager mgr = new HttpClientManager(UserInfoActivity.this, MCConfig.getInstance().getUrl(2), queryParams);
        mgr.submit(new HttpDataCallBack() {
            @Override
            public void onDataCallBack(JSONObject json) {
                try {
                    // A null json or any other exception is caught below and only printed, so a
                    // bad reply leaves the screen showing the intent's values.
                    String ReturnCode = json.getString("ReturnCode");
                    if ("0000".equals(ReturnCode)) {
                        String userName = json.getString("UserName");
                        String Nick = json.getString("Nick");
                        String Avatar = json.getString("Avatar");
                        String Sex = json.getString("Sex");
                        String Region = json.getString("Region");
                        String Sign = json.getString("Sign");
                        String Tel = json.getString("Tel");
                        String deptname = json.getString("DeptName");
                        String job = json.getString("Job");
                        String email = json.getString("Email");

                        User user = new User(userName);
                        user.setNick(Nick);
                        user.setRegion(Region);
                        user.setSex(Sex);
                        user.setTel(Tel);
                        user.setSign(Sign);
                        user.setAvatar(Avatar);
                        user.setDeptname(deptname);
                        user.setJob(job);
                        user.setEmail(email);
                        user.setUserHearder(userName, user);
                        // When the reply is the logged-in user's own profile, the stored record is
                        // marked as not a friend.
                        if (userName != null) {
                            if (userName.equals(MC_IM.getInstance().getSessionManager().getUserName())) {
                                user.setFriend(false);
                            }
                        }

                        // Saved before any view changes, so an exception here skips every view
                        // update through the catch.
                        MC_IM.getInstance().getUserManager().updateContact(user);

                        tv_nick.setText(Nick);
                        tv_username.setText(userName);
                        tv_deptname.setText(deptname);
                        tv_job.setText(job);
                        tv_tel_number.setText(Tel);
                        tv_signature.setText(Sign);

                        // Sex code "1" shows the male icon and "0" the female icon. Any other
                        // value, including null, leaves the icon as it was.
                        if ("1".equals(Sex)) {
                            iv_sex.setImageResource(R.drawable.mc_ic_male);
                        } else if ("0".equals(Sex)) {
                            iv_sex.setImageResource(R.drawable.mc_ic_female);
                        }
                        avatarLoader.showAvatar(iv_avatar, Avatar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_userinfo);

        progressDialog = new ProgressDialog(this);

        avatarLoader = new AvatarLoader(this);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_signature = (TextView) findViewById(R.id.tv_signature);
        tv_deptname = (TextView) findViewById(R.id.tv_deptname);
        tv_tel_number = (TextView) findViewById(R.id.tv_tel_number);

        btn_sendmsg = (Button) findViewById(R.id.btn_sendmsg);
        btn_delfriend = (Button) findViewById(R.id.btn_delfriend);
        rl_tel_number = (RelativeLayout) findViewById(R.id.rl_tel_number);
        rl_signature = (RelativeLayout) findViewById(R.id.rl_signature);
        tv_job = (TextView) findViewById(R.id.tv_job);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        instance = this;


        // Extras are read after instance is set. Any of them may be null, and the profile block
        // below runs only when username is present.
        username = getIntent().getStringExtra("username");
        final String nick = getIntent().getStringExtra("nick");
        final String avatar = getIntent().getStringExtra("avatar");
        final String sex = getIntent().getStringExtra("sex");
        String deptname = getIntent().getStringExtra("deptname");
        String job = getIntent().getStringExtra("job");
        String email = getIntent().getStringExtra("email");
        boolean spdbFlag = getIntent().getBooleanExtra("spdbFlag", false);

        if (username != null) {

            tv_nick.setText(nick);
            tv_username.setText(username);
            tv_deptname.setText(deptname);
            tv_job.setText(job);

            if ("1".equals(sex)) {
                iv_sex.setImageResource(R.drawable.mc_ic_male);
            } else if ("0".equals(sex)) {
                iv_sex.setImageResource(R.drawable.mc_ic_female);
            }
            User contact = MC_IM.getInstance().getUserManager().getUser(username);
            // 显示按钮
            if (contact != null && contact.isFriend()) {// 是好友，显示发消息和删除好友的按钮
                // With spdbFlag set, a friend can still be messaged but the delete button is
                // hidden.
                if (spdbFlag) {

                    isFriend = true;
                    btn_sendmsg.setText("发起消息");
                    btn_delfriend.setVisibility(View.GONE);
                } else {
                    isFriend = true;
                    btn_sendmsg.setText("发起消息");
                    btn_delfriend.setText("删除好友");
                }

            } else {// 已经不是好友或者非好友关系 只显示添加到通讯录的按钮

                // The logged-in user sees no action buttons; anyone else who is not a friend sees
                // only the add-friend button.
                if (SessionManager.getInstance().getUserName().equals(username)) {
                    btn_sendmsg.setVisibility(View.GONE);
                    btn_delfriend.setVisibility(View.GONE);
                } else {
                    btn_sendmsg.setText("添加好友");
                    btn_delfriend.setVisibility(View.GONE);
                }

            }
            avatarLoader.showAvatar(iv_avatar, avatar);
        }

        // 点击发起消息
        btn_sendmsg.setOnClickListener(new UserInfoActivity$1(this, nick, avatar));

        // 删除好友
        btn_delfriend.setOnClickListener(new UserInfoActivity$2(this));

        //如果既是好友或者是自己，刷新该用户信息
        if (isFriend || SessionManager.getInstance().getUserName().equals(username)) {
            // Only friends and the user themself are refreshed from the server, while strangers
            // keep the intent's data. A null username never equals the session name, so no request
            // is sent for it.
            refresh(username);
        }
    }

    /**
     * Confirmation dialog for deleting the contact, reached from UserInfoActivity$2. Confirming
     * shows a progress dialog and calls deleteContact. On success it closes any ChatActivity open
     * on this user, then this screen. On error code 1019 it removes the local contact, refreshes
     * the unread count and contact list, and closes this screen anyway. Both outcomes dismiss the
     * progress dialog.
     */
    final void showMyDialog(String nick) {

        final CustomAlertDialog alertDialog = new CustomAlertDialog(this);
        alertDialog.setTitle("删除联系人");
        alertDialog.setMessage("将联系人" + nick + "删除，将同时删除与该联系人的聊天记录");
        alertDialog.setYesContent("删除");
        alertDialog.setConfirmOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {
            @Override
            public void onDialogClick(CustomAlertDialog dialog) {
                // The confirm dialog closes first, so only the progress dialog stays up during the
                // request.
                alertDialog.cancel();
                progressDialog.setMessage("正在删除");
                progressDialog.show();
                MC_IM.getInstance().getUserManager().deleteContact(username, new MCCallBack() {
                    @Override
                    public void onSuccess() {
                        progressDialog.dismiss();
                        Toast.makeText(UserInfoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        MCFragment.instance.contactFrag.refresh();
                        if (ChatActivity.instance != null) {
                            // Only a chat with this same user is closed; a chat with someone else
                            // stays open.
                            if (ChatActivity.instance.toChat.getUsername().equals(username))
                                ChatActivity.instance.finish();
                        }

                        finish();

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String error) {
                        progressDialog.dismiss();
                        Toast.makeText(UserInfoActivity.this, error, Toast.LENGTH_SHORT).show();
                        // Only code 1019 drops the local record and closes the screen; any other
                        // error leaves the screen open with just the toast.
                        if (code == 1019) {
                            UserManager.getInstance().deletedLocalContact(username);
                            MCFragment.instance.updateUnreadCount();
                            MCFragment.instance.contactFrag.refresh();
                            finish();
                        }

                    }
                });
            }
        });
        // Cancel only closes the dialog and sends no request.
        alertDialog.setCancelOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {
            @Override
            public void onDialogClick(CustomAlertDialog dialog) {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }


    @Override
    public void back(View view) {
        finish();
    }

    /**
     * popMenu按钮点击事件
     */
    private View.OnClickListener itemsOnClick = new UserInfoActivity$3(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are ignored; only a returned intent with result true counts.
        // Both buttons are made visible again because onCreate may have hidden them for a
        // stranger.
        if (data != null) {
            boolean result = data.getBooleanExtra("result", false);
            if (result) {
                isFriend = true;
                btn_sendmsg.setText("发起消息");
                btn_delfriend.setText("删除好友");

                btn_sendmsg.setVisibility(View.VISIBLE);
                btn_delfriend.setVisibility(View.VISIBLE);
            }
        }
    }
}
