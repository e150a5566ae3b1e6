/*
 * A list adapter that shows one row per group. For each row, getView uses the group's member count
 * to pick a layout, shows the group name (coloured through TextUtils when a highlight term is set)
 * and loads up to five member avatars through AvatarLoader. It also wires a click on the row
 * container. That click checks the static GroupListActivity.instance first: a pending share or
 * forward goes there, and otherwise the group chat opens in ChatActivity. Every getView call
 * inflates a fresh row and a fresh ViewHolder.
 */
package com.melvitix.mc.im.demo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.demo.activity.GroupListActivity;
import com.melvitix.mc.im.demo.annotation.NonRespClick;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.util.TextUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
    private Context context;
    private List<Group> groupList;
    private LayoutInflater inflater;
    private AvatarLoader avatarLoader;
    /**
     * Search term for the name label; when it is null or empty the group name is shown as plain
     * text.
     */
    private String highlight;
    public GroupAdapter(Context context, List<Group> groupList, String highlight) {
        this.context = context;
        this.groupList = groupList;
        inflater = LayoutInflater.from(context);
        avatarLoader = new AvatarLoader(context);
        this.highlight = highlight;
    }

    /**
     * Holds the views looked up in the row that getView has just inflated; it is created anew on
     * each call.
     */
    private static class ViewHolder {
        ImageView iv_avatar;
        TextView tv_chatname;

        ImageView iv_avatar1;
        ImageView iv_avatar2;
        ImageView iv_avatar3;
        ImageView iv_avatar4;
        ImageView iv_avatar5;
    }


    /**
     * Picks the row layout by member count. Counts 1 to 4 each have their own layout, and any
     * count above four shares one layout. A count below 1 uses the one-member layout.
     */
    private View creatConvertView(int size) {
        // The branches cover every int, so a view is always inflated; for example, size 0 gets
        // mc_item_group_1 and size 7 gets mc_item_group_5.
        View convertView = null;
        if (size <= 1) {
            convertView = inflater.inflate(R.layout.mc_item_group_1, null, false);
        } else if (size == 2) {
            convertView = inflater.inflate(R.layout.mc_item_group_2, null, false);
        } else if (size == 3) {
            convertView = inflater.inflate(R.layout.mc_item_group_3, null, false);
        } else if (size == 4) {
            convertView = inflater.inflate(R.layout.mc_item_group_4, null, false);
        } else if (size > 4) {
            convertView = inflater.inflate(R.layout.mc_item_group_5, null, false);
        }
        return convertView;
    }




    @Override
    public int getCount() {
        return groupList.size();
    }

    @Override
    public Group getItem(int position) {
        return groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position in groupList.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder = new ViewHolder();
        final Group group = groupList.get(position);
        // The member count decides both the layout chosen below and the length of the avatars
        // array.
        int size = group.getMemberCount();
        final View view = creatConvertView(size);
        String groupNick;
        String groupNickTmp = group.getNick();
        // A null or empty nick falls back to the group chat nick, and that name is also the one
        // passed to ChatActivity.
        if (groupNickTmp == null || "".equals(groupNickTmp)) {
            groupNickTmp = group.getGroupChatNick();
        }
        // This final copy lets the anonymous click listener below read the resolved name.
        final String finalGroupNickTmp = groupNickTmp;


        // The array is filled in member order, so avatars[k] holds the avatar of the k-th entry in
        // group.getMembers().
        String[] avatars = new String[size];
        groupNick = groupNickTmp;
        List<User> users = group.getMembers();

        for (int i = 0; i < (users.size()); i++) {
            avatars[i] = users.get(i).getAvatar();
        }

        holder.tv_chatname = (TextView) view.findViewById(R.id.tv_name);

        String name = groupNick;
        if (this.highlight != null && !"".equals(this.highlight))
            holder.tv_chatname.setText(TextUtils.setTextColor(name, this.highlight));
        else
            holder.tv_chatname.setText(name);

        // Each branch looks up only the avatar views its layout provides, capped at five; for a
        // count of 7, only avatars[0] to avatars[4] are shown.
        if (size == 1) {
            holder.iv_avatar1 = (ImageView) view.findViewById(R.id.iv_avatar1);
            avatarLoader.showAvatar(holder.iv_avatar1, avatars[0]);

        } else if (size == 2) {
            holder.iv_avatar1 = (ImageView) view.findViewById(R.id.iv_avatar1);
            holder.iv_avatar2 = (ImageView) view.findViewById(R.id.iv_avatar2);
            avatarLoader.showAvatar(holder.iv_avatar1, avatars[0]);
            avatarLoader.showAvatar(holder.iv_avatar2, avatars[1]);
        } else if (size == 3) {
            holder.iv_avatar1 = (ImageView) view.findViewById(R.id.iv_avatar1);
            holder.iv_avatar2 = (ImageView) view.findViewById(R.id.iv_avatar2);
            holder.iv_avatar3 = (ImageView) view.findViewById(R.id.iv_avatar3);
            avatarLoader.showAvatar(holder.iv_avatar3, avatars[2]);
            avatarLoader.showAvatar(holder.iv_avatar1, avatars[0]);
            avatarLoader.showAvatar(holder.iv_avatar2, avatars[1]);
        } else if (size == 4) {
            holder.iv_avatar1 = (ImageView) view.findViewById(R.id.iv_avatar1);
            holder.iv_avatar2 = (ImageView) view.findViewById(R.id.iv_avatar2);
            holder.iv_avatar3 = (ImageView) view.findViewById(R.id.iv_avatar3);
            holder.iv_avatar4 = (ImageView) view.findViewById(R.id.iv_avatar4);
            avatarLoader.showAvatar(holder.iv_avatar4, avatars[3]);
            avatarLoader.showAvatar(holder.iv_avatar3, avatars[2]);
            avatarLoader.showAvatar(holder.iv_avatar1, avatars[0]);
            avatarLoader.showAvatar(holder.iv_avatar2, avatars[1]);
        } else if (size > 4) {
            holder.iv_avatar1 = (ImageView) view.findViewById(R.id.iv_avatar1);
            holder.iv_avatar2 = (ImageView) view.findViewById(R.id.iv_avatar2);
            holder.iv_avatar3 = (ImageView) view.findViewById(R.id.iv_avatar3);
            holder.iv_avatar4 = (ImageView) view.findViewById(R.id.iv_avatar4);
            holder.iv_avatar5 = (ImageView) view.findViewById(R.id.iv_avatar5);
            avatarLoader.showAvatar(holder.iv_avatar5, avatars[4]);
            avatarLoader.showAvatar(holder.iv_avatar4, avatars[3]);
            avatarLoader.showAvatar(holder.iv_avatar3, avatars[2]);
            avatarLoader.showAvatar(holder.iv_avatar1, avatars[0]);
            avatarLoader.showAvatar(holder.iv_avatar2, avatars[1]);
        }
        // The click is attached to the re_parent container, so tapping anywhere in it triggers the
        // action.
        RelativeLayout re_parent = (RelativeLayout) view.findViewById(R.id.re_parent);
        re_parent.setOnClickListener(new View.OnClickListener() {
            @NonRespClick
            @Override
            public void onClick(View v) {
                // Share takes priority over forward, and forward over opening the chat; both
                // depend on GroupListActivity.instance being non-null, and share also needs
                // non-empty shareData.
                if(GroupListActivity.instance != null && GroupListActivity.instance.shareData != null && !"".equals(GroupListActivity.instance.shareData)){
                    GroupListActivity.instance.CreateShareMessage(group.getUsername());
                }else if(GroupListActivity.instance != null && GroupListActivity.instance.forwardMsg != null){
                    GroupListActivity.instance.createForwardMessge(group);
                }else{
                    Intent dingIntent = new Intent(context, ChatActivity.class);
                    // The chat type travels as the ordinal of ChatType.GROUP, so reordering that
                    // enum changes the value ChatActivity receives.
                    dingIntent.putExtra("chatType", ChatType.GROUP.ordinal());
                    dingIntent.putExtra("groupname", group.getUsername());
                    dingIntent.putExtra("groupNick", finalGroupNickTmp);
                    context.startActivity(dingIntent);
                }

            }
        });
        return view;
    }

}
