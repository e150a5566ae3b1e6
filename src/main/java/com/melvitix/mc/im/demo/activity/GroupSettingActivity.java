/*
 * Group settings screen: it shows the group's members in a grid and offers nick change,
 * pin-to-top, clearing history, owner transfer and leaving or dissolving the group. onCreate loads
 * the current user, the group named by the "groupname" extra and the pinned map, decides isOwner,
 * and wires one listener per row. InnerGroupAdapter draws the members plus a trailing add cell
 * and, for the owner only, a delete cell. Its shared isInDeleteMode flag is flipped by the cell
 * listeners and by taps on the grid. Every removal and exit goes through deleteMembersFromGroup,
 * whose callbacks rebuild the adapter or close this and related screens.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.ContactCallBack;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.TopUser;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.annotation.NonRespClick;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.demo.widget.CustomAlertDialog;
import com.melvitix.mc.im.manager.GroupManager;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.im.view.ExGridView;
import com.melvitix.mc.imdemo_v2.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群设置
 */
public class GroupSettingActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(GroupSettingActivity.class);


    /**
     * Most recently created screen; it is set in onCreate and cleared in onDestroy only while it
     * still points to the same object.
     */
    public static GroupSettingActivity instance;
    public TextView tvUserCount;
    /**
     * Replaced, not changed in place, whenever the member list changes; listeners and refresh
     * always read the current field.
     */
    public InnerGroupAdapter adapter;
    private ExGridView gridView;
    private TextView tvGroupnick;
    private Button exitGroup;
    private ImageView ivChatToTop, ivUnChatToTop, ivReceiveChatMsg, ivRefuseChatMsg;
    private RelativeLayout rlChangeGroupnick, rlChatToTop, rlChatMessage, rlGroupOwnerTransfer, rlClear;
    private ProgressDialog deleteDialog;
    /**
     * Account name of the signed-in user, compared with the group owner and with member names to
     * tell leaving apart from removing someone else.
     */
    String currentUser;
    String groupname;
    public Group group;
    private ProgressDialog pd;
    /**
     * In-memory pinned conversations keyed by name; the pin listener keeps this map and the user
     * manager's stored copy in step.
     */
    private Map<String, TopUser> topUserMap;
    /**
     * Set only in onCreate; it decides the grid's cell count, whether the delete cell exists, and
     * whether exiting dissolves the group or just leaves it.
     */
    private boolean isOwner;
    int userCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_group_setting);
        // Set before the progress dialog below, which takes the instance as its context.
        GroupSettingActivity.instance = this;
        pd = new ProgressDialog(GroupSettingActivity.instance);
        tvGroupnick = (TextView) findViewById(R.id.tv_groupnick);
        tvUserCount = (TextView) findViewById(R.id.tv_user_count);
        rlChangeGroupnick = (RelativeLayout) findViewById(R.id.rl_change_groupnick);
        rlChatToTop = (RelativeLayout) findViewById(R.id.rl_switch_chattotop);
        rlChatMessage = (RelativeLayout) findViewById(R.id.rl_switch_chatmessage);
        rlClear = (RelativeLayout) findViewById(R.id.rl_clear);
        rlGroupOwnerTransfer = (RelativeLayout) findViewById(R.id.rl_group_owner_transfer);
        gridView = (ExGridView) findViewById(R.id.gridview);
        ivChatToTop = (ImageView) findViewById(R.id.iv_switch_chattotop);
        ivUnChatToTop = (ImageView) findViewById(R.id.iv_switch_unchattotop);
        ivReceiveChatMsg = (ImageView) findViewById(R.id.iv_switch_receivechatmsg);
        ivRefuseChatMsg = (ImageView) findViewById(R.id.iv_switch_refusechatmsg);
        exitGroup = (Button) findViewById(R.id.btn_exit_group);
        currentUser = MC_IM.getInstance().getSessionManager().getUserName();
        groupname = getIntent().getStringExtra("groupname");
        // No null check follows, so the extra must name a group that the group manager already
        // knows.
        group = MC_IM.getInstance().getGroupManager().getGroup(groupname);
        topUserMap = MC_IM.getInstance().getUserManager().getTopUsers();
        // 判断当前用户是群主还是成员
        if (currentUser.equals(group.getOwner())) {
            isOwner = true;
            exitGroup.setText("解散并退出");
        } else {
            // 如果是成员，隐藏群主转让
            rlGroupOwnerTransfer.setVisibility(View.GONE);
        }
        // The count is shown in parentheses, so a group with 5 members shows (5).
        tvUserCount.setText("(" + String.valueOf(group.getMemberCount()) + ")");
        // The adapter holds whatever list getMembers returns; later removals replace the whole
        // adapter instead of editing this list.
        adapter = new InnerGroupAdapter(this, group.getMembers());
        gridView.setAdapter(adapter);

        // Exactly one of the two pin images is visible; the pin listener later uses ivChatToTop's
        // visibility as the current pin state.
        if (!topUserMap.containsKey(groupname)){
            ivChatToTop.setVisibility(View.INVISIBLE);
            ivUnChatToTop.setVisibility(View.VISIBLE);
        } else {
            ivChatToTop.setVisibility(View.VISIBLE);
            ivUnChatToTop.setVisibility(View.INVISIBLE);
        }

        tvGroupnick.setText(group.getNick());

        // 修改群昵称
        rlChangeGroupnick.setOnClickListener(new View.OnClickListener() {
            @Override
            @NonRespClick
            public void onClick(View arg0) {
                // Non-owners get no response, so only the owner can open the nick editor.
                if (isOwner) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 3);  // 修改群昵称
                    intent.putExtra("groupname", group.getUsername());
                    intent.putExtra("groupNick", group.getNick());
                    intent.setClass(GroupSettingActivity.this, UpdateUserInfoActivity.class);
                    startActivity(intent);
                }
            }
        });

        // 聊天置顶设置
        rlChatToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            @NonRespClick
            public void onClick(View v) {
                // A visible pinned image means pinned, so this branch unpins: it swaps the images,
                // then drops the entry from the map and the store only if it is present.
                if(ivChatToTop.getVisibility() == View.VISIBLE) {
                    ivChatToTop.setVisibility(View.INVISIBLE);
                    ivUnChatToTop.setVisibility(View.VISIBLE);
                    if (topUserMap.containsKey(group.getGroupName())){
                        topUserMap.remove(group.getGroupName());
                        MC_IM.getInstance().getUserManager().deleteTopUser(group.getGroupName());
                    }
                }else{
                    ivChatToTop.setVisibility(View.VISIBLE);
                    ivUnChatToTop.setVisibility(View.INVISIBLE);
                    // The containsKey guard stops a second save when the map already holds this
                    // group.
                    if (!topUserMap.containsKey(group.getGroupName())) {
                        TopUser topUser = new TopUser();
                        topUser.setTime(System.currentTimeMillis());
                        topUser.setIsgroup(true);
                        topUser.setUserName(group.getGroupName());
                        Map<String, TopUser> map = new HashMap<String, TopUser>();
                        map.put(group.getGroupName(), topUser);
                        topUserMap.putAll(map);
                        MC_IM.getInstance().getUserManager().saveTopUser(topUser);
                    }
                }
            }
        });

        // 清空聊天记录
        rlClear.setOnClickListener(new View.OnClickListener() {
            @Override
            @NonRespClick
            public void onClick(View v) {
                final CustomAlertDialog dialog = new CustomAlertDialog(GroupSettingActivity.this);
                dialog.setTitle("清空聊天记录");
                dialog.setMessage("确定删除群的聊天记录吗？");
                dialog.setYesContent("删除");
                dialog.setConfirmOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {
                    @Override
                    public void onDialogClick(CustomAlertDialog dialogs) {
                        dialog.dismiss();
                        pd.setMessage("正在清空群消息...");
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.show();
                        // The clear request is posted 1000 ms after the spinner appears, on a
                        // Handler bound to the thread running this listener, which is the UI
                        // thread here.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MC_IM.getInstance().getChatManager().clearConversation(group.getGroupName(), new ContactCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        // On success the chat screen's list is redrawn so it stops
                                        // showing the cleared messages; the spinner is closed in
                                        // both outcomes.
                                        ChatActivity.instance.adapter.notifyDataSetChanged();
                                        pd.dismiss();
                                    }

                                    @Override
                                    public void onError() {
                                        pd.dismiss();
                                        Toast.makeText(GroupSettingActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                                    }

                                    // The group and user callbacks are not used by a clear request
                                    // here and are left empty.
                                    @Override
                                    public void onGroupSuccess(Group group) {

                                    }

                                    @Override
                                    public void onUserSuccess(User user) {

                                    }
                                });
                            }
                        }, 1000);
                    }
                });
                // Cancel only closes the dialog; nothing is cleared.
                dialog.setCancelOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {
                    @Override
                    public void onDialogClick(CustomAlertDialog dialogs) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

        // 群主转让
        rlGroupOwnerTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            @NonRespClick
            public void onClick(View v) {
                // This row is only for the owner and is hidden for members in onCreate; the group
                // name goes to the picker under ownerTransGroupName.
                Intent intent = new Intent(GroupSettingActivity.this, SingleSelectContactActivity.class);
                intent.putExtra("ownerTransGroupName", groupname);
                startActivity(intent);
            }
        });

        // 解散并退出群
        exitGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            @NonRespClick
            public void onClick(View v) {
                // The group is fetched again at click time, so a group removed since onCreate is
                // caught here and the screen closes.
                final Group group = GroupManager.getInstance().getGroup(groupname);
                if (group != null) {
                    String title;
                    if(isOwner) { // 群主
                        title = "解散群聊";
                    } else {
                        title = "退出群聊";
                    }

                    // Only the title is chosen here; showMyDialog picks the message and button
                    // text from isOwner itself.
                    showMyDialog(title);
                } else {
                    Toast.makeText(GroupSettingActivity.this, "群已不存在", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        // 点击空白处，退出删除成员模式
        gridView.setOnTouchListener(new View.OnTouchListener() {
            // Reset on each press and set on scroll, so a scroll gesture never leaves delete mode.
            // Moves within the touch slop are the jitter of a tap.
            boolean isMove = false;
            float downY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isMove = false;
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only vertical travel beyond the system touch slop counts as a move; with
                        // a slop of 8 px, for example, a 5 px wobble still counts as a tap.
                        if (Math.abs(event.getY() - downY) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                            isMove = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap that ends delete mode returns true to report the event as handled;
                        // every other case returns false so the grid keeps its normal scrolling
                        // and clicks.
                        if (!isMove && adapter.isInDeleteMode) {
                            adapter.isInDeleteMode = false;
                            adapter.notifyDataSetChanged();
                            return true;
                        }
                        break;
                }
                return false;
            }
        });

    }

    /**
     * 群成员gridadapter
     *
     */
    class InnerGroupAdapter extends BaseAdapter {
        private List<User> users;
        /**
         * Shared with the cell listeners: the delete cell sets it, taps on the grid clear it, and
         * member cells read it at click time.
         */
        public boolean isInDeleteMode;
        Context context;
        private AvatarLoader avatarLoader;
        // 供各点击监听类访问所属页面
        final GroupSettingActivity activity = GroupSettingActivity.this;


        public InnerGroupAdapter(Context context, List<User> users) {
            this.users = users;
            this.context = context;
            isInDeleteMode = false;
            avatarLoader = new AvatarLoader(context);
        }

        @Override
        public int getCount() {
            // Members plus an add cell, plus a delete cell for the owner. An owner with 3 members
            // gets 5 cells (0-2 members, 3 add, 4 delete); a non-owner with 3 members gets 4 cells
            // (3 add).
            return isOwner ? users.size() + 2 : users.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Valid only for member positions below users.size(); the trailing button positions
            // have no User.
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are recycled, so every branch below resets visibility, image, text and
            // listener instead of trusting what the reused view held.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.mc_item_groupsetting_gridview, null);
            }
            convertView.findViewById(R.id.rl_item);
            final ImageView iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            TextView tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            ImageView badge_delete = (ImageView) convertView.findViewById(R.id.iv_delete_small);

            // Checked first: for the owner the last position is the delete cell, so the add-cell
            // test below never sees it.
            if ((position == getCount() - 1) && isOwner) { //删除按钮
                tv_username.setText("");
                badge_delete.setVisibility(View.GONE);
                iv_avatar.setImageResource(R.drawable.mc_btn_del);
                if (isInDeleteMode) {
                    // 正处于删除模式下，隐藏删除按钮
                    convertView.setVisibility(View.GONE);
                } else {
                    // 正常模式
                    convertView.setVisibility(View.VISIBLE);
                }
                // A new listener replaces any listener the recycled view carried from another
                // position.
                iv_avatar.setOnClickListener(new GroupSettingActivity$InnerGroupAdapter$1(this));

            } else if ((isOwner && position == getCount() - 2) ||
                    (!isOwner && position == getCount() - 1)) { //添加群组成员按钮
                // The add cell is second to last for the owner and last for everyone else; with 3
                // members that is position 3 in both cases.
                tv_username.setText("");
                badge_delete.setVisibility(View.GONE);
                iv_avatar.setImageResource(R.drawable.mc_btn_add);
                // 正处于删除模式下,隐藏添加按钮
                if (isInDeleteMode) {
                    convertView.setVisibility(View.GONE);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                }
                iv_avatar.setOnClickListener(new GroupSettingActivity$InnerGroupAdapter$2(this));
            } else { // 普通成员项
                // Visibility is forced back on because a recycled view may come from a hidden
                // button cell.
                convertView.setVisibility(View.VISIBLE);
                final User user = users.get(position);
                final String username = user.getNick();
                final String userName = user.getUsername();
                final String avatar = user.getAvatar();
                tv_username.setText(username);
                // The default image goes in first so a recycled view never keeps another member's
                // avatar when this member has none or while the avatar loads.
                iv_avatar.setImageResource(R.drawable.mc_default_avatar);
                iv_avatar.setTag(avatar);
                // A null or empty avatar string skips the loader and keeps the default image.
                if(avatar != null && !avatar.equals("")){
                    avatarLoader.showAvatar(iv_avatar, avatar);
                }

                // 删除图标
                if (isInDeleteMode) {
                    // 如果是删除模式下，显示删除图标
                    badge_delete.setVisibility(View.VISIBLE);
                } else {
                    badge_delete.setVisibility(View.INVISIBLE);
                }
                // Account name, nick, avatar and the User are captured now; the listener reads
                // delete mode only when it is clicked.
                iv_avatar.setOnClickListener(new GroupSettingActivity$InnerGroupAdapter$3(this, userName, username, avatar,
                        user));
            }

            return convertView;
        }

        /**
         * Redraws with the current list; the activity's refresh builds a new adapter instead.
         */
        public void refresh() {
            notifyDataSetChanged();
        }
    }


    /**
     * 删除群成员
     */
    final void deleteMembersFromGroup(final String username) {
        // Each call creates a new dialog and keeps it in the field so onDestroy can dismiss
        // whichever dialog is current.
        deleteDialog = new ProgressDialog(this);
        // Your own account name means leaving: the owner dissolves the group and a member exits
        // it; any other name is removed from the group.
        if (currentUser.equals(username)) { // 退出、解散群
            if(isOwner) {
                deleteDialog.setMessage("正在解散...");
            } else {
                deleteDialog.setMessage("正在退出...");
            }
            // Outside taps cannot close the spinner while the request runs.
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();

            if(isOwner) { // 群主解散
                MC_IM.getInstance().getGroupManager().exitAndDeleteGroup(group.getUsername(), username, new ContactCallBack() {
                    // On success the group's chat screen is closed if it is open, the group list
                    // is refreshed if it is shown, and this screen finishes; on error only the
                    // spinner closes and the user stays here.
                    @Override
                    public void onSuccess() {
                        deleteDialog.dismiss();
                        Toast.makeText(GroupSettingActivity.this, "退出成功", Toast.LENGTH_LONG).show();
                        if(ChatActivity.instance != null) {
                            ChatActivity.instance.finish();
                        }
                        if (GroupListActivity.instance != null) {
                            GroupListActivity.instance.refresh();
                        }
                        finish();
                    }

                    @Override
                    public void onError() {
                        deleteDialog.dismiss();
                        Toast.makeText(GroupSettingActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onGroupSuccess(Group group) {

                    }

                    @Override
                    public void onUserSuccess(User user) {

                    }
                });
            } else { // 退出群
                // Same success and error handling as dissolving, but this request only removes the
                // current user from the group.
                MC_IM.getInstance().getGroupManager().exitFromGroup(group.getUsername(), username, new ContactCallBack() {
                    @Override
                    public void onSuccess() {
                        deleteDialog.dismiss();
                        Toast.makeText(GroupSettingActivity.this, "退出成功", Toast.LENGTH_LONG).show();
                        if(ChatActivity.instance != null) {
                            ChatActivity.instance.finish();
                        }
                        if (GroupListActivity.instance != null) {
                            GroupListActivity.instance.refresh();
                        }
                        finish();
                    }

                    @Override
                    public void onError() {
                        deleteDialog.dismiss();
                        Toast.makeText(GroupSettingActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onGroupSuccess(Group group) {

                    }

                    @Override
                    public void onUserSuccess(User user) {

                    }
                });
            }
        } else { // 删除其他群成员
            deleteDialog.setMessage("正在删除...");
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
            MC_IM.getInstance().getGroupManager().deleteGroupMembers(group.getUsername(), username, new ContactCallBack() {
                @Override
                public void onSuccess() {
                    // A fresh adapter starts outside delete mode, so after one removal the grid
                    // returns to normal mode and shows the updated members.
                    adapter = new InnerGroupAdapter(GroupSettingActivity.this,group.getMembers());
                    gridView.setAdapter(adapter);
                    deleteDialog.dismiss();
                    tvUserCount.setText("(" + String.valueOf(group.getMemberCount()) + ")");
                    Toast.makeText(GroupSettingActivity.this, "移除成功", Toast.LENGTH_LONG).show();
                    // The chat header count changes only when the open chat is this group; for
                    // example it shows (4) in bold when getMemberCount returns 4.
                    if (ChatActivity.instance != null
                            && ChatActivity.instance.getToChat().getUsername().equals(groupname)) {
                        ChatActivity.instance.groupNum.setText(Html.fromHtml("<b>(" + group.getMemberCount() + ")</b>"));
                    }
                }

                @Override
                public void onError() {
                    deleteDialog.dismiss();
                    Toast.makeText(GroupSettingActivity.this, "移除失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onGroupSuccess(Group group) {

                }

                @Override
                public void onUserSuccess(User user) {

                }
            });
        }
    }

    /**
     * Both outcomes confirm through deleteMembersFromGroup(currentUser), which takes the leave
     * branch because the name matches the current user.
     */
    private void showMyDialog(String title) {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitle(title);
        if(isOwner) { // 解散群聊
            dialog.setMessage("解散群聊后，将不再接收此群聊信息");
            dialog.setYesContent("解散");
        } else { // 退出群
            dialog.setMessage("删除并退出后，将不再接收此群聊信息");
            dialog.setYesContent("退出");
        }

        dialog.setConfirmOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {
            @Override
            public void onDialogClick(CustomAlertDialog dialogs) {
                deleteMembersFromGroup(currentUser);
                dialog.cancel();
            }
        });
        dialog.setCancelOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {
            @Override
            public void onDialogClick(CustomAlertDialog dialogs) {
                dialog.cancel();
            }
        });
        dialog.show();
    }


    @Override
    public void back(View view) {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing at destroy time avoids leaking its window.
        if(deleteDialog != null) {
            deleteDialog.dismiss();
        }
        // Clears the static only if it still points here, so a newer screen's reference survives
        // this screen's later destroy.
        if (GroupSettingActivity.instance == this) {
            GroupSettingActivity.instance = null;
        }
    }


    public void refresh() {
        // A new adapter over the group's current member list, which also turns delete mode off.
        adapter = new InnerGroupAdapter(this,group.getMembers());
        gridView.setAdapter(adapter);
        adapter.refresh();
    }
}
