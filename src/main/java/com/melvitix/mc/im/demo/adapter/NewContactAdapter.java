/*
 * A list adapter for contact invitations, showing the newest entry first by reading msgs in
 * reverse through the cached total. getView splits each invitation's reason field into nick,
 * avatar, reason and department. If the sender is not yet in UserManager, it caches them there. By
 * status, the row shows either an accepted label or an accept button. A long press opens a confirm
 * dialog that deletes the invitation, then reloads msgs and total from UserManager. Accepting
 * calls acceptContactApply; on success it saves a local "now friends" notice to the single chat,
 * opens ChatActivity and finishes the host activity.
 */
package com.melvitix.mc.im.demo.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.InviteMsgStatus;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.demo.widget.CustomAlertDialog;
import com.melvitix.mc.im.manager.ChatManager;
import com.melvitix.mc.im.manager.Notifier;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.manager.UserManager;
import com.melvitix.mc.im.message.InviteMessage;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.util.ToastUtils;

import java.util.List;

public class NewContactAdapter extends BaseAdapter {
    private static final String TAG = LogUtils.makeLogTag(NewContactAdapter.class);

    Context context;
    Activity activity;
    private List<InviteMessage> msgs;
    /**
     * A copy of msgs.size() that getView uses to reverse the order; it must be reset whenever msgs
     * is replaced, as the delete path does.
     */
    private int total;


    public NewContactAdapter(Context context, List<InviteMessage> msgs) {
        this.context = context;
        this.msgs = msgs;
        this.total = msgs.size();
        // The cast requires the caller to pass an Activity; runOnUiThread, the dialogs and
        // finish() all rely on it.
        this.activity = (Activity) context;
    }

    /**
     * 自定义dialog弹窗提示
     * */
    private void showMyDialog(String nick,final long id) {

        // On confirm, the dialog closes and the invitation is deleted by its id; the list is then
        // refetched from UserManager instead of being edited in place.
        final CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.setTitle(nick);
        dialog.setMessage("确认删除该条好友请求？");
        dialog.setYesContent("确定");
        dialog.setConfirmOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {
            @Override
            public void onDialogClick(CustomAlertDialog clickedDialog) {

                dialog.cancel();
                // The callbacks put their UI work on the main thread, through
                // ToastUtils.ToastRunOnUI on error and activity.runOnUiThread on success.
                MC_IM.getInstance().getUserManager().deleteInviteMessageById(id, new MCCallBack() {
                    @Override
                    public void onError(int code, String arg) {
                        ToastUtils.ToastRunOnUI(context,"删除失败");
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onSuccess() {

                        // msgs and total are both replaced before notifyDataSetChanged runs, so
                        // getView's reversed index matches the new list size.
                        msgs = MC_IM.getInstance().getUserManager().getInviteMessageList();
                        total = msgs.size();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                                Toast.makeText(context ,"删除成功",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });
            }
        });
        dialog.setCancelOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener()
        {
            @Override
            public void onDialogClick(CustomAlertDialog clickedDialog) {

                // Cancel only closes the dialog; nothing is deleted.
                dialog.cancel();
            }
        });
        dialog.show();
    }




    private static class ViewHolder {
        ImageView ivAvatar;
        TextView tvNick;
        TextView tvReason;
        TextView tvSuccess;
        Button btnAccept;
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public InviteMessage getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        // Rows are shown in reverse; with total 3, position 0 reads index 2 and position 2 reads
        // index 0. This holds only while total equals msgs.size().
        final InviteMessage msg = getItem(total - 1 - position);
        String nick = null;
        String reason = null;
        String avatar = null;
        String deptname  = null;


        Log.i(TAG, ">>>>>> 好友请求消息："+ JSON.toJSONString(msg));
        try {
            String reasonStr  = msg.getReason();
            // The pipe is escaped because split takes a regex. Parts 0, 1 and 3 are read, and part
            // 4 only when there are exactly five parts; for example, "n|a|x|r" gives nick n,
            // avatar a, reason r and an empty department.
            String[] reasonArr = reasonStr.split("\\|");


            nick = reasonArr[0];
            avatar = reasonArr[1];
            reason = reasonArr[3];
            deptname="";
            if(reasonArr.length==5){
                deptname = reasonArr[4];
            }else{
                deptname="";
            }


            //存用户信息
            if(UserManager.getInstance().getUser(msg.getFrom()) == null){
                User user = new User();
                user.setUsername(msg.getFrom());
                user.setNick(nick);
                user.setDeptname(deptname);
                user.setAvatar(avatar);
                UserManager.getInstance().addUser(user);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        View convertView2 = View.inflate(context, R.layout.mc_item_newcontact_list, null);
        holder.ivAvatar = (ImageView) convertView2.findViewById(R.id.iv_avatar);
        holder.tvNick = (TextView) convertView2.findViewById(R.id.tv_nick);
        holder.tvReason = (TextView) convertView2.findViewById(R.id.tv_reason);
        holder.tvSuccess = (TextView) convertView2.findViewById(R.id.tv_success);
        holder.btnAccept = (Button) convertView2.findViewById(R.id.btn_accept);

        // A department, when present, is appended to the nick after "---".
        if(deptname != null && !"".equals(deptname)){
            holder.tvNick.setText(nick + "---"+ deptname);
        }else{
            holder.tvNick.setText(nick);
        }
        holder.tvReason.setText(reason);



        convertView2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                long id =  msg.getId();
                showMyDialog("删除记录",id);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });


        // 设置同意按钮监听
        if (msg.getStatus() == InviteMsgStatus.AGREED || msg.getStatus() == InviteMsgStatus.BEAGREED) {
            holder.tvSuccess.setVisibility(View.VISIBLE);
            holder.btnAccept.setVisibility(View.GONE);
        } else {
            holder.tvSuccess.setVisibility(View.GONE);
            holder.btnAccept.setVisibility(View.VISIBLE);
            holder.btnAccept.setTag(msg);
            holder.btnAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage("正在同意...");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // Only invitations with no group name are accepted through acceptContactApply.
                    if (msg.getGroupname() == null) {
                        MC_IM.getInstance().getUserManager().acceptContactApply(msg,new MCCallBack() {
                            @Override
                            public void onProgress(int i, String s) {

                            }

                            @Override
                            public void onSuccess() {
                                holder.tvSuccess.setVisibility(View.VISIBLE);
                                holder.btnAccept.setEnabled(false);
                                holder.btnAccept.setVisibility(View.GONE);
                                dialog.dismiss();
                                // The sender is normally cached while this row was bound; if not,
                                // the username stands in for the nick.
                                User user = UserManager.getInstance().getUser(msg.getFrom());
                                if (user == null) {
                                    user = new User();
                                    user.setUsername(msg.getFrom());
                                    user.setNick(msg.getFrom());
                                }
                                // Before opening the chat, this saves a local command message to
                                // the single chat with the sender, naming them by nick and, when
                                // known, by department; notifyCmdMsg then announces it.
                                String currentUser = SessionManager.getInstance().getUserName();
                                String content  = ("你与\"" + user.getNick()+"\"成为好友");
                                if(user.getDeptname() != null && !"".equals(user.getDeptname())){
                                    content  = ("你与\"" + user.getNick() + "---" +  user.getDeptname()+"\"成为好友");
                                }
                                ChatManager.getInstance().saveLocalChatCmd(msg.getFrom(), currentUser, ChatType.SINGLE, content);
                                Notifier.getInstance().notifyCmdMsg();
                                // The new chat is opened with the sender's username, nick and
                                // avatar as extras, and the host activity is finished so the
                                // invitation list closes.
                                Intent intent = new Intent();
                                intent.putExtra("username", user.getUsername());
                                intent.putExtra("nick", user.getNick());
                                intent.putExtra("avatar", user.getAvatar());
                                intent.setClass(context, ChatActivity.class);

                                context.startActivity(intent);
                                activity.finish();
                            }

                            @Override
                            public void onError(int i, String s) {
                                dialog.dismiss();
                                // On failure the progress dialog closes and the error text from
                                // the callback is shown in a toast.
                                Toast.makeText(context, "同意失败: " + s, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }
        return convertView2;
    }

}
