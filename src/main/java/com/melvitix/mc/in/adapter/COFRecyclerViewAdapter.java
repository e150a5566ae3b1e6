/*
 * Binds a list of CircleOfFriendInfo posts to RecyclerView rows and carries out the actions those
 * rows offer. onBindViewHolder hands each row to MyViewHolder.setItemData, which fills the views
 * and attaches a new listener object to each clickable view. Those listeners reach back through
 * the holder's adapter field to deleteTweet, go2Detail and zan, or to the activity. The data list
 * is shared state: refreshData replaces its contents, and the delete and like callbacks change the
 * list or its items after a server reply and then notify the RecyclerView. Row positions are
 * stored as view tags when a row is bound and are read back when it is clicked.
 */
package com.melvitix.mc.in.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.util.CommonUtils;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.activity.COFDetailActivity;
import com.melvitix.mc.in.activity.COFMyListActivity;
import com.melvitix.mc.in.callback.DataCallBack;
import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.mc.in.datamodel.UserImageInfo;
import com.melvitix.mc.in.presenter.MainCircleOfFriendsPresenter;
import com.melvitix.mc.in.util.DpPxUtils;
import com.melvitix.mc.in.util.ImageLoaderUtils;
import com.melvitix.mc.in.util.ToastUtils;
import com.melvitix.mc.in.util.Util;

import java.util.Date;
import java.util.List;

public class COFRecyclerViewAdapter extends RecyclerView.Adapter<COFRecyclerViewAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    /**
     * Held by reference from the constructor, so refreshData, deleteTweet's remove and the caller
     * all act on one list object.
     */
    private List<CircleOfFriendInfo> data;
    private AvatarLoader mAvatarLoader;
    /**
     * Typed as Activity because binding reads the window's display width and the click paths start
     * activities from it.
     */
    Activity context;


    public COFRecyclerViewAdapter(Activity context, List<CircleOfFriendInfo> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        mAvatarLoader = new AvatarLoader(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.in_item_cof_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setItemData(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void refreshData(List<CircleOfFriendInfo> messageInfos) {
        // An empty list, as judged by Util.isListEmpty, keeps the current items. Passing the
        // adapter's own list skips the copy, because clear() would empty that list before addAll
        // could read from it.
        if (!Util.isListEmpty(messageInfos) && this.data != messageInfos) {
            data.clear();
            data.addAll(messageInfos);
        }
        // Runs in every case, so items that were edited in place are redrawn even when nothing was
        // copied.
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        // 外部适配器，供各点击监听器使用
        final COFRecyclerViewAdapter adapter = COFRecyclerViewAdapter.this;
        LinearLayout ll_top;
        LinearLayout ll_zan;
        LinearLayout ll_comment;
        LinearLayout ll_share;
        ImageView iv_head;
        ImageView iv_content;
        ImageView iv_zan;
        GridView gv_imges;
        TextView tv_name;
        TextView tv_department;
        TextView tv_belong;
        TextView tv_date;
        TextView tv_content;
        TextView tv_zan_count;
        TextView tv_comment_count;
        TextView tv_delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.ll_top = (LinearLayout) itemView.findViewById(R.id.ll_top);
            this.ll_zan = (LinearLayout) itemView.findViewById(R.id.ll_zan);
            this.ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            this.ll_share = (LinearLayout) itemView.findViewById(R.id.ll_share);
            this.iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            this.iv_content = (ImageView) itemView.findViewById(R.id.iv_content);
            this.iv_zan = (ImageView) itemView.findViewById(R.id.iv_zan);
            this.gv_imges = (GridView) itemView.findViewById(R.id.gv_imges);
            this.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            this.tv_department = (TextView) itemView.findViewById(R.id.tv_department);
            this.tv_belong = (TextView) itemView.findViewById(R.id.tv_type);
            this.tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            this.tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            this.tv_zan_count = (TextView) itemView.findViewById(R.id.tv_zan_count);
            this.tv_comment_count = (TextView) itemView.findViewById(R.id.tv_comment_count);
            this.tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
        }

        /**
         * Runs on every bind of a recycled holder, so it resets whatever an earlier post left
         * behind: both image views start hidden, the grid adapter is cleared or refilled, and the
         * delete button, like state and every listener are set again.
         */
        public void setItemData(final int position) {
            final CircleOfFriendInfo info = data.get(position);
            final List<UserImageInfo> imgs = info.getImageList();
            COFGvIvAdapter gvAdapter;
            // The grid keeps its adapter across binds and has none only the first time this holder
            // shows a multi-image post. Any adapter already set is cast to COFGvIvAdapter.
            ListAdapter gvAdapter2 = gv_imges.getAdapter();
            iv_content.setVisibility(View.GONE);
            gv_imges.setVisibility(View.GONE);
            // Flag 0 shows no images, 1 shows one image in iv_content and 2 shows the grid. Any
            // other value leaves both image views hidden.
            switch (info.getImgShowFlag()) {
                case 0:
                    if (null != gvAdapter2) {
                        gvAdapter = (COFGvIvAdapter) gvAdapter2;
                        gvAdapter.clearShowData();
                    }
                    break;
                case 1:
                    iv_content.setVisibility(View.VISIBLE);
                    if (null != gvAdapter2) {
                        gvAdapter = (COFGvIvAdapter) gvAdapter2;
                        gvAdapter.clearShowData();
                    }
                    // A flag of 1 needs at least one entry in imgs, and only the first URL is
                    // shown.
                    ImageLoaderUtils.loadImageWithUrl(context, imgs.get(0).getUrl(), iv_content);
                    break;
                case 2:
                    // 多张图片显示方式
                    gv_imges.setVisibility(View.VISIBLE);
                    // The cell width in pixels is the display width minus 32dp, divided by three.
                    // For example, a 1080px display where 32dp is 96px gives (1080 - 96) / 3 =
                    // 328.
                    int intItemW = (context.getWindowManager().getDefaultDisplay().getWidth() - DpPxUtils.dip2px(context, 32)) / 3;
                    if (null == gvAdapter2) {
                        COFGvIvAdapter gvitemAdapter = new COFGvIvAdapter(context, imgs, intItemW);
                        gv_imges.setAdapter(gvitemAdapter);
                    } else {
                        gvAdapter = (COFGvIvAdapter) gvAdapter2;
                        gvAdapter.refreshData(imgs);
                    }
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gv_imges.getLayoutParams();
                    // The grid height follows the image count: 0 to 3 images give one row, 4 to 6
                    // give two rows plus 4dp, and more than 6 give three rows plus 8dp. With 328px
                    // cells and 4dp as 12px, five images give 328 * 2 + 12 = 668.
                    if (imgs.size() > 3 && imgs.size() <= 6) {
                        lp.height = intItemW * 2 + DpPxUtils.dip2px(context, 4);
                    } else if (imgs.size() > 6) {
                        lp.height = intItemW * 3 + DpPxUtils.dip2px(context, 8);
                    } else {
                        lp.height = intItemW;
                    }
                    gv_imges.setLayoutParams(lp);
                    break;
            }

            // Delete appears only on posts whose user name equals the current user's. The row
            // position goes in the tag so DeleteClickListener reads it at click time.
            if (info.getUserName().equals(SessionManager.getInstance().getCurrentUser().getUsername())) {
                tv_delete.setVisibility(View.VISIBLE);
                tv_delete.setTag(position);
                tv_delete.setOnClickListener(new DeleteClickListener(this, info));
            } else {
                tv_delete.setVisibility(View.GONE);
            }
            tv_name.setText(info.getNick());
            tv_content.setText(info.getTweet());
            tv_comment_count.setText(info.getCommentCount() + "");
            tv_zan_count.setText(info.getZanCount() + "");
            // getCreateTime must be a decimal string of epoch milliseconds. Any value
            // Long.parseLong rejects throws NumberFormatException and stops the bind.
            tv_date.setText(CommonUtils.getTimestampString(new Date(Long.parseLong(info.getCreateTime()))));
            if ("1".equals(info.getZanFlag())) {
                iv_zan.setSelected(true);
                tv_zan_count.setSelected(true);
            } else {
                iv_zan.setSelected(false);
                tv_zan_count.setSelected(false);
            }
            mAvatarLoader.showAvatar(iv_head, info.getAvatar());
            ll_top.setOnClickListener(new DetailClickListener(this, info));
            iv_head.setOnClickListener(new ProfileClickListener(this, info));
            ll_share.setOnClickListener(new ShareClickListener(this));
            iv_content.setOnClickListener(new ShowImageClickListener(this, imgs));
            // The tag is rewritten on every bind, so once a removal has shifted the rows, a click
            // sends the row's current position to zan.
            ll_zan.setTag(position);
            ll_zan.setOnClickListener(new ZanClickListener(this));
            ll_comment.setOnClickListener(new CommentClickListener(this, info));
        }
    }

    /**
     * Asks the server to delete msgId. On failure only the error message is toasted and the list
     * stays unchanged. On success the item is removed and every row from position to the end is
     * rebound so its tags update. For example, removing index 3 of 10 leaves 9 items and refreshes
     * indices 3 to 8.
     */
    final void deleteTweet(final int position, String msgId) {
        MC_IM.getInstance().getCircleOfFriendManager().deleteTweetById(msgId, new DataCallBack() {
            @Override
            public void onError(int errorCode, String errorMes) {
                ToastUtils.Toast(context, errorMes);
            }

            @Override
            public void onSuccess(Object data) {
                ToastUtils.Toast(context, R.string.mc_circle_delete_success);
                COFRecyclerViewAdapter.this.data.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, COFRecyclerViewAdapter.this.data.size() - position);
                if (context instanceof COFMyListActivity) {
                    MainCircleOfFriendsPresenter.isCofListChange = true;
                }
            }
        });
    }

    /**
     * Both the top area and the comment button lead here. The whole post is passed as a Parcelable
     * under the key "Detail".
     */
    final void go2Detail(CircleOfFriendInfo detail) {
        Intent intent = new Intent(context, COFDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("Detail", detail);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Toggles the like on the server and lets the reply decide the local change. "Add" sets the
     * flag to "1" and adds one, "Del" sets it to "0" and subtracts one, and any other string
     * changes nothing but still refreshes. The edited info object is the one held in data, so
     * notifyDataSetChanged redraws it.
     */
    final void zan(int position) {
        final CircleOfFriendInfo info = data.get(position);
        MC_IM.getInstance().getCircleOfFriendManager().sendZan(info.getTweetId(), new DataCallBack() {
            @Override
            public void onError(int errorCode, String errorMes) {
                ToastUtils.Toast(context, errorMes);
            }

            @Override
            public void onSuccess(Object data) {
                String temp = (String) data;
                if ("Add".equals(temp)) {
                    info.setZanFlag("1");
                    info.setZanCount(info.getZanCount() + 1);
                } else if ("Del".equals(temp)) {
                    info.setZanFlag("0");
                    info.setZanCount(info.getZanCount() - 1);
                }
                COFRecyclerViewAdapter.this.notifyDataSetChanged();
                if (context instanceof COFMyListActivity) {
                    MainCircleOfFriendsPresenter.isCofListChange = true;
                }
            }
        });
    }
}
