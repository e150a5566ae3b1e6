/*
 * Drives the detail screen of one circle-of-friends post as a RecyclerView list. Position 0 shows
 * the post itself, position 1 shows its likes, and every later position shows one comment.
 * getItemViewType maps positions to the three flags, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder hands off to that holder's setItemData, which reads the
 * adapter's shared post, like list and comment list. refreshData replaces both lists in place and
 * redraws every row. Deleting from the content row passes through a confirm dialog and then the
 * circle-of-friends manager; on success the main feed flag is set and the hosting activity closes.
 */
package com.melvitix.mc.in.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.demo.activity.UserInfoActivity;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.util.CommonUtils;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.callback.DataCallBack;
import com.melvitix.mc.in.callback.OnDialogCallBack;
import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.mc.in.datamodel.CofCommentInfo;
import com.melvitix.mc.in.datamodel.CofZanInfo;
import com.melvitix.mc.in.datamodel.UserImageInfo;
import com.melvitix.mc.in.presenter.MainCircleOfFriendsPresenter;
import com.melvitix.mc.in.util.ActUtil;
import com.melvitix.mc.in.util.DialogUtil;
import com.melvitix.mc.in.util.DpPxUtils;
import com.melvitix.mc.in.util.ImageLoaderUtils;
import com.melvitix.mc.in.util.ToastUtils;
import com.melvitix.mc.in.util.Util;
import com.melvitix.mc.in.widget.praise.PraiseListView;

import java.util.Date;
import java.util.List;

public class COFDetailRecyclerViewAdapter extends RecyclerView.Adapter{
    // 只显示内容item的标识
    private final int CONTENT_FLAG = 0 ;
    // 只显示点赞item的标识
    private final int ZAN_FLAG = 1;
    // 评论列表item的标识
    private final int COMMENT_FLAG = 2;

    /**
     * Typed as Activity rather than Context because the holders call getWindowManager and
     * startActivity on it, and deleteTweet calls finish.
     */
    Activity context;
    private LayoutInflater inflater;
    /**
     * Kept by reference and changed in place by refreshData, so the list object the caller passed
     * to the constructor is cleared and refilled too.
     */
    private List<CofCommentInfo> mCofCommentInfoList;
    List<CofZanInfo> mZanInfoList;
    /**
     * The single post shown at position 0; refreshData never replaces it.
     */
    CircleOfFriendInfo mCircleOfFriendInfo;

    /**
     * One loader is built per adapter and shared by all holders for every avatar they show.
     */
    private AvatarLoader avatarLoader ;

    public COFDetailRecyclerViewAdapter(Activity context, List<CofCommentInfo> mCofCommentInfoList, List<CofZanInfo> mZanInfoList, CircleOfFriendInfo mCircleOfFriendInfo) {
        this.context = context;
        this.mCofCommentInfoList = mCofCommentInfoList;
        this.mCircleOfFriendInfo = mCircleOfFriendInfo;
        this.mZanInfoList = mZanInfoList;
        inflater = LayoutInflater.from(context);
        avatarLoader = new AvatarLoader(context);
    }

    /**
     * Asks the circle-of-friends manager to delete the post by id, and shows the returned message
     * as a toast on error. On success the static MainCircleOfFriendsPresenter.isCofListChange flag
     * is set so the feed can see a post was removed, a success toast is shown, and the activity
     * finishes so this detail screen closes.
     */
    final void deleteTweet(String id){
        MC_IM.getInstance().getCircleOfFriendManager().deleteTweetById(id, new DataCallBack() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.Toast(context,msg);
            }

            @Override
            public void onSuccess(Object o) {
                MainCircleOfFriendsPresenter.isCofListChange = true ;
                ToastUtils.Toast(context,R.string.mc_circle_delete_success);
                context.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Two fixed rows (the post and the likes) come before the comments. With 3 comments there
        // are 5 rows; with none, the post row and like row still show.
        return mCofCommentInfoList.size() + 1 +1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are the fixed header rows; every position from 2 on is a comment,
        // matching the count in getItemCount.
        if(position == 0){
            return CONTENT_FLAG;
        }
        if(position ==1 ){
            return ZAN_FLAG;
        }
        return COMMENT_FLAG;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, and each holder reads its own data from the adapter
        // fields using the position it is given.
        if (holder instanceof ZanViewHolder) {
            ((ZanViewHolder) holder).setItemData(position);
        }else if(holder instanceof COFDetailRecyclerViewAdapter.CommentViewHolder){
            ((CommentViewHolder) holder).setItemData(position);
        }else if(holder instanceof ContentViewHolder){
            ((ContentViewHolder) holder).setItemData(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == CONTENT_FLAG){
            View view = inflater.inflate(R.layout.in_item_cof_list_detail_content, parent, false);
            return new ContentViewHolder(view);
        }else if(viewType == ZAN_FLAG){
            View view = inflater.inflate(R.layout.in_item_cof_list_detail_zan, parent, false);
            return new ZanViewHolder(view);
        }else if(viewType == COMMENT_FLAG){
            View view = inflater.inflate(R.layout.in_item_cof_list_detail_comment, parent, false);
            return new CommentViewHolder(view);
        }

        return null;
    }

    public void refreshData(List<CofCommentInfo> cells,List<CofZanInfo> zans){
        // When Util.isListEmpty reports the new list empty, the current list is kept as it is, and
        // only non-empty input replaces the content.
        if(!Util.isListEmpty(cells)){
            // If the caller passes back the same list object, clearing it first would wipe the
            // source before addAll could copy it and leave the list empty, so identical lists are
            // left alone.
            if(mCofCommentInfoList != cells){
                mCofCommentInfoList.clear();
                mCofCommentInfoList.addAll(cells);
            }
        }
        if(!Util.isListEmpty(zans)){
            if(mZanInfoList != zans){
                mZanInfoList.clear();
                mZanInfoList.addAll(zans);
            }
        }
        // A full refresh is used because both the row count and the contents of every row may have
        // changed.
        notifyDataSetChanged();
    }

    /**
     * Holder for the single like row at position 1.
     */
    class ZanViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_zan; // 点赞图标
        LinearLayout ll_zan; // 点赞部分点击区域
        LinearLayout ll_container; // 点赞头像容器
        PraiseListView praiseListView; // 点赞用户列表
        LinearLayout ll_praiseListView; // 点赞用户列表的点击区域

        public ZanViewHolder(View itemView) {
            super(itemView);
            ll_zan = (LinearLayout) itemView.findViewById(R.id.ll_zan);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            praiseListView = (PraiseListView) itemView.findViewById(R.id.praiseListView);
            ll_praiseListView = (LinearLayout) itemView.findViewById(R.id.ll_praiseListView);
            iv_zan = (ImageView) itemView.findViewById(R.id.iv_zan);
        }

        /**
         * The position is not used; the row always renders the whole mZanInfoList.
         */
        public void setItemData(int position) {
            // 点赞图标设为选中状态
            iv_zan.setSelected(true);

            ll_zan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                   });

            // 计算头像数量
            int count = (context.getWindowManager().getDefaultDisplay().getWidth() - DpPxUtils.dip2px(context, 80)) / DpPxUtils.dip2px(context, 44);
            // A recycled row still holds the avatars and trailing text from its last bind, so the
            // container is emptied before it is filled again.
            ll_container.removeAllViews();

            // The slot count is the screen width minus 80dp, divided by 44dp per avatar, using
            // integer division. If 80dp is 240 px and 44dp is 132 px on a 1080 px screen, (1080 -
            // 240) / 132 = 6 slots; the likers' avatars fill at most that many.
            for(int i = 0; i < count && i < mZanInfoList.size(); i++){
                // Each avatar slot is inflated from its own layout with no parent, then added to
                // the container below.
                View item_gv_cof = LayoutInflater.from(context).inflate(R.layout.in_item_cof_gv_head_iv, null);
                ImageView iv = (ImageView) item_gv_cof.findViewById(R.id.iv);
                // The default drawable is set first, and showAvatar is then handed the liker's
                // avatar for the same ImageView.
                iv.setImageResource(R.drawable.mc_bg_publicnum);
                avatarLoader.showAvatar(iv, mZanInfoList.get(i).getZanAvatar());
                ll_container.addView(item_gv_cof);
            }

            // A text view is appended after the avatars and aligned to the bottom of the
            // container, whatever the number of likes.
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            textView.setLayoutParams(params);
            textView.setText("......");
            ll_container.addView(textView);

            // The praise list receives the full like list, independent of how many avatars fit in
            // the row above.
            praiseListView.setDatas(mZanInfoList);
            praiseListView.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                @Override
                public void onClick(int index) {
                    // The index refers to mZanInfoList, the same list passed to setDatas, so it
                    // selects the tapped liker.
                    CofZanInfo info = mZanInfoList.get(index);
                    Intent intent = new Intent();
                    intent.setClass(context, UserInfoActivity.class);
                    // The liker's user id is sent as both the username and tel extras, together
                    // with nick and avatar, to the profile screen.
                    intent.putExtra("username", info.getZanUserId());
                    intent.putExtra("tel", info.getZanUserId());
                    intent.putExtra("nick", info.getZanUserName());
                    intent.putExtra("avatar", info.getZanAvatar());
                    context.startActivity(intent);
                }
            });
            ll_praiseListView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Holder for the comment rows, from position 2 onward.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder{

        LinearLayout ll_answer;  // 回复部分点击区域
        LinearLayout ll_son_comment;  // 子评论列表父容器点击区域
        ImageView iv_comment_head; // 评论列表用户头像
        TextView tv_comment_name;  // 评论列表用户名称
        TextView tv_comment_department;  // 评论列表用户部门
        TextView tv_comment_date;  // 评论列表时间
        TextView tv_comment_content;  // 评论列表评论内容
        TextView tv_son_comment_user; // 子评论用户名称
        TextView tv_son_comment_count; // 子评论数量


        public CommentViewHolder(View itemView) {
            super(itemView);
            ll_answer = (LinearLayout) itemView.findViewById(R.id.ll_answer);
            ll_son_comment = (LinearLayout) itemView.findViewById(R.id.ll_son_comment);
            iv_comment_head = (ImageView) itemView.findViewById(R.id.iv_comment_head);
            tv_comment_name = (TextView) itemView.findViewById(R.id.tv_comment_name);
            tv_comment_department = (TextView) itemView.findViewById(R.id.tv_comment_department);
            tv_comment_date = (TextView) itemView.findViewById(R.id.tv_comment_date);
            tv_comment_content = (TextView) itemView.findViewById(R.id.tv_comment_content);
            tv_son_comment_user = (TextView) itemView.findViewById(R.id.tv_son_comment_user);
            tv_son_comment_count = (TextView) itemView.findViewById(R.id.tv_son_comment_count);
        }


        public void setItemData(int position) {
            // The two header rows are subtracted, so position 2 maps to comment 0 and position 4
            // to comment 2. The value is final because the avatar click listener below captures
            // it.
            final CofCommentInfo cofCommentInfo = mCofCommentInfoList.get(position - 2);
            avatarLoader.showAvatar(iv_comment_head, cofCommentInfo.getCommnetAvatar());
            tv_comment_name.setText(cofCommentInfo.getCommnetName());
            // createTime is a string of epoch milliseconds, parsed into a Date and formatted by
            // CommonUtils; a string that is not a number makes Long.parseLong throw
            // NumberFormatException.
            tv_comment_date.setText(CommonUtils.getTimestampString(new Date(Long.parseLong(cofCommentInfo.getCreateTime()))));
            tv_comment_content.setText(cofCommentInfo.getComment());

            ll_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            ll_son_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // 点击头像查看评论用户信息
            iv_comment_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, UserInfoActivity.class);
                    // The commenter's id fills both username and tel, as in the like row; unlike
                    // the content row, no sign extra is sent.
                    intent.putExtra("username",cofCommentInfo.getCommentUserId());
                    intent.putExtra("nick",cofCommentInfo.getCommnetName());
                    intent.putExtra("avatar",cofCommentInfo.getCommnetAvatar());
                    intent.putExtra("tel",cofCommentInfo.getCommentUserId());
                    context.startActivity(intent);
                }
            });

        }
    }

    /**
     * Holder for the post itself at position 0.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder{
        TextView tv_name; // 内容用户名称
        TextView tv_department; // 内容用户部门
        TextView tv_type; // 内容类型
        TextView tv_date; // 内容发布时间
        TextView tv_content; // 内容正文
        TextView tv_delete; // 删除
        ImageView iv_head; // 内容用户头像
        ImageView iv_content; // 内容图片
        GridView gv_imges; // 内容图片网格

        public ContentViewHolder(View itemView) {
            super(itemView);

            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            iv_content = (ImageView) itemView.findViewById(R.id.iv_content);
            gv_imges = (GridView) itemView.findViewById(R.id.gv_imges);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_department = (TextView) itemView.findViewById(R.id.tv_department);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);

        }

        public void setItemData(int position) {
            // Fills the name, time, text and avatar from the one post; the time parse follows the
            // same epoch-milliseconds rule as the comment rows.
            tv_name.setText(mCircleOfFriendInfo.getNick());
            tv_date.setText(CommonUtils.getTimestampString(new Date(Long.parseLong(mCircleOfFriendInfo.getCreateTime()))));
            tv_content.setText(mCircleOfFriendInfo.getTweet());
            avatarLoader.showAvatar(iv_head, mCircleOfFriendInfo.getAvatar());

            // The delete button appears only when the post's user name equals the logged-in user's
            // name. Both branches set visibility explicitly, so a rebound row never keeps the
            // previous state.
            if (mCircleOfFriendInfo.getUserName().equals(SessionManager.getInstance().getCurrentUser().getUsername())) {
                tv_delete.setVisibility(View.VISIBLE);
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion happens only from onConfirm; cancelling the dialog does
                        // nothing.
                        DialogUtil.showTipDialog(context, R.string.mc_circle_delete_cof, new OnDialogCallBack() {
                            @Override
                            public void onCancle() {

                            }

                            @Override
                            public void onConfirm() {
                                deleteTweet(mCircleOfFriendInfo.getTweetId());
                            }
                        });
                    }
                });
            } else {
                tv_delete.setVisibility(View.GONE);
            }

            iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the comment and like rows, the post author's profile also gets the
                    // sign extra.
                    Intent intent = new Intent();
                    intent.putExtra("username", mCircleOfFriendInfo.getUserName());
                    intent.putExtra("nick", mCircleOfFriendInfo.getNick());
                    intent.putExtra("avatar", mCircleOfFriendInfo.getAvatar());
                    intent.putExtra("tel",mCircleOfFriendInfo.getUserName());
                    intent.putExtra("sign", mCircleOfFriendInfo.getUserSign());
                    intent.setClass(context, UserInfoActivity.class);
                    context.startActivity(intent);
                }
            });

            // Final because the single-image click listener below captures it.
            final List<UserImageInfo> userImageInfos = mCircleOfFriendInfo.getImageList();
            // 图片的处理
            switch (mCircleOfFriendInfo.getImgShowFlag()){
                // The image flag selects the layout: 0 hides both image views, 1 shows one large
                // image, and 2 shows a three-column grid. Any other value changes no visibility.
                case 0:
                    iv_content.setVisibility(View.GONE);
                    gv_imges.setVisibility(View.GONE);
                    break;
                case 1:
                    iv_content.setVisibility(View.VISIBLE);
                    gv_imges.setVisibility(View.GONE);
                    // Case 1 reads element 0 of the image list, so this flag needs at least one
                    // image in the list.
                    ImageLoaderUtils.loadImageWithUrl(context, userImageInfos.get(0).getUrl(), iv_content);
                    iv_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the image viewer with the post's whole image list.
                            ActUtil.startShowImgVpActivity(context,0, 1, "0", userImageInfos,"");
                        }
                    });
                    break;
                case 2:
                    // Each grid cell is one third of the screen width after 32dp is taken off. On
                    // a 1080 px screen where 32dp is 96 px, width = (1080 - 96) / 3 = 328 px.
                    int width = (context.getWindowManager().getDefaultDisplay().getWidth() - DpPxUtils.dip2px(context,32))/3;
                    COFGvIvAdapter gvIvAdapter = new COFGvIvAdapter(context,userImageInfos,width);
                    gv_imges.setAdapter(gvIvAdapter);

                    LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams)gv_imges.getLayoutParams();
                    // The grid height is set by hand from the image count: up to 3 images give one
                    // row, 4 to 6 give two rows plus 4dp of spacing, and 7 or more give three rows
                    // plus 8dp. With width 328 and 4dp = 12 px, 5 images give 2 * 328 + 12 = 668
                    // px.
                    if(userImageInfos.size() > 3 && userImageInfos.size() <= 6){
                        layoutParams.height = 2 *width + DpPxUtils.dip2px(context, 4);
                    }else if(userImageInfos.size() > 6){
                        layoutParams.height = 3 *width + DpPxUtils.dip2px(context, 8);
                    }else{
                        layoutParams.height = width;
                    }
                    gv_imges.setLayoutParams(layoutParams);

                    // The grid is made visible only after its adapter and height are set, and the
                    // single image view is hidden so only one layout shows.
                    gv_imges.setVisibility(View.VISIBLE);
                    iv_content.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
