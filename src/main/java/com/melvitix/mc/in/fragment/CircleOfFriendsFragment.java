package com.melvitix.mc.in.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.adapter.COFRecyclerViewAdapter;
import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.mc.in.presenter.ICircleOfFriendsPresenter;
import com.melvitix.mc.in.presenter.MainCircleOfFriendsPresenter;
import com.melvitix.mc.in.util.DpPxUtils;
import com.melvitix.mc.in.util.Util;
import com.melvitix.mc.in.view.IMainCircleOfFriendsView;
import com.melvitix.mc.in.widget.decoration.DividerItemDecoration;

import java.util.List;

/**
 * Feed screen that lists circle entries, shows a banner when new messages arrive and sends header
 * taps to its listener classes. It is the view side of MainCircleOfFriendsPresenter.
 */
public class CircleOfFriendsFragment extends Fragment implements IMainCircleOfFriendsView {
    private LinearLayout ll_left,ll_right,ll_title,ll_msg;
    private TextView tv_left, tv_right,tv_msg_count;
    TextView tv_title;
    private ImageView iv_left, iv_right, iv_center;
    private RelativeLayout rl_head;
    private PopupWindow popupWindow;
    TextView tv_mc_circle_interbank, tv_mc_circle_friends, tv_mc_circle_word, tv_mc_circle_life, tv_mc_circle_food, tv_mc_circle_trade, tv_mc_circle_offer;
    RecyclerView mRecyclerView;
    public RelativeLayout errorItem;
    public TextView errorText;
    private Context context;
    private COFRecyclerViewAdapter adapter;
    private ICircleOfFriendsPresenter mICOFMainPresenter;

    /**
     * setMsgCount sets this when it gets a positive count, and a banner tap clears it. showNewMsg
     * will not show the banner while it is false.
     */
    boolean needShowMsg = false;

    private AvatarLoader mAvatarLoader;

    private ImageView iv_msg_user_head;

    /**
     * isShown is also false when an ancestor is hidden, so in that case visibility is left
     * unchanged.
     */
    final void hideNewMsg(){
        if (ll_msg.isShown()){
            ll_msg.setVisibility(View.GONE);
        }
    }

    /**
     * Needs getView() to be non-null, so it runs from onActivityCreated after the layout has been
     * inflated.
     */
    private void initRecyclerView(){
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), R.drawable.in_shape_item_cof_rv_line, 1);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 and 1 are RecyclerView's idle and dragging states. The settling state is
                // ignored, so during a fling the banner keeps whatever visibility it had.
                switch (newState) {
                    case 0:
                        // This is the first laid-out child, or null when the list has no items.
                        View childAt = mRecyclerView.getChildAt(0);

                        // The banner comes back only when scrolling stops with the top child flush
                        // against the top edge. An empty list keeps it hidden.
                        if (childAt == null || childAt.getTop() != 0) {
                            hideNewMsg();
                        } else {
                            showNewMsg();
                        }
                        break;
                    case 1:
                        // Any drag hides the banner at once so it does not cover content that is
                        // moving.
                        hideNewMsg();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;

    }

    /**
     * Binds the banner views before the list and presenter are set up, because setMsgCount and
     * scroll callbacks touch ll_msg.
     */
    private void initView(){
        errorItem = (RelativeLayout) getView().findViewById(R.id.rl_error_item);
        //将其隐藏
        errorItem.setVisibility(View.GONE);
        errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
        rl_head = (RelativeLayout) getView().findViewById(R.id.rl_head);
        tv_title = (TextView) getView().findViewById(R.id.tv_title);

        ll_msg = (LinearLayout)getView().findViewById(R.id.ll_msg);
        iv_msg_user_head = (ImageView)getView().findViewById(R.id.iv_msg_user_head);
        tv_msg_count = (TextView)getView().findViewById(R.id.tv_msg_count);

        ll_msg.setOnClickListener(new CircleOfFriendsFragment$MsgClick(this));
    }

    /**
     * Keeps exactly one category selected, then closes the menu. The tv_mc_circle_ views and
     * popupWindow are assigned only in showPopMenu, so this must not run before that method has
     * built the menu.
     */
    final void popupWindowTvChange(TextView textView) {
        tv_mc_circle_interbank.setSelected(false);
        tv_mc_circle_friends.setSelected(false);
        tv_mc_circle_word.setSelected(false);
        tv_mc_circle_life.setSelected(false);
        tv_mc_circle_food.setSelected(false);
        tv_mc_circle_trade.setSelected(false);
        tv_mc_circle_offer.setSelected(false);
        textView.setSelected(true);
        popupWindow.dismiss();
    }

    /**
     * A null or empty list is ignored and the current items stay on screen. The first non-empty
     * list creates the adapter, and later lists refresh it in place.
     */
    @Override // com.melvitix.mc.in.view.IMainCircleOfFriendsView
    public void onFefreshList(List<CircleOfFriendInfo> mList) {
        //初始化adapter并添加到RecyclerView中
        if (!Util.isListEmpty(mList)) {
            if (adapter == null) {
                adapter = new COFRecyclerViewAdapter(getActivity(), mList);
                mRecyclerView.setAdapter(adapter);
            } else {
                adapter.refreshData(mList);
                if (mRecyclerView.getAdapter() != adapter) {
                    mRecyclerView.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * onActivityCreated runs before onStart, so the presenter made in setData already exists here.
     * Each return to the started state reloads the list.
     */
    @Override
    public void onStart() {
        super.onStart();
        mICOFMainPresenter.refreshList();
    }

    private void setData(){
        // The presenter is given getView(), so this must follow onCreateView.
        mICOFMainPresenter = new MainCircleOfFriendsPresenter(getActivity(), getView(), this);
        mICOFMainPresenter.getCircleOfFriendInfoList(0);
    }

    /**
     * Shows the banner only if a positive count has been recorded and the banner is not visible
     * yet. This keeps repeated calls from restarting the animation.
     */
    private void showNewMsg() {
        if (!ll_msg.isShown() && needShowMsg) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.in_anim_item_show);
            ll_msg.startAnimation(animation);
            ll_msg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A count of zero or less changes nothing and does not clear an earlier count. For count 3,
     * the string "3" is put into the format resource.
     */
    @Override
    public void setMsgCount(int count){
        if (count > 0) {
            String format = getString(R.string.mc_circle_new_msg_count);
            tv_msg_count.setText(String.format(format, String.valueOf(count)));
            // Set before showNewMsg, because that method checks this flag.
            needShowMsg = true;
            showNewMsg();
        }
    }

    private void showPopMenu() {
        if (this.popupWindow == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.in_popupwindow_circle_of_friends, null);
            tv_mc_circle_interbank = (TextView) contentView.findViewById(R.id.tv_mc_circle_interbank);
            tv_mc_circle_friends = (TextView) contentView.findViewById(R.id.tv_mc_circle_friends);
            tv_mc_circle_word = (TextView) contentView.findViewById(R.id.tv_mc_circle_word);
            tv_mc_circle_life = (TextView) contentView.findViewById(R.id.tv_mc_circle_life);
            tv_mc_circle_food = (TextView) contentView.findViewById(R.id.tv_mc_circle_food);
            tv_mc_circle_trade = (TextView) contentView.findViewById(R.id.tv_mc_circle_trade);
            tv_mc_circle_offer = (TextView) contentView.findViewById(R.id.tv_mc_circle_offer);
            tv_mc_circle_interbank.setSelected(true);
            tv_mc_circle_interbank.setOnClickListener(new CircleOfFriendsFragment$InterbankClick(this));
            tv_mc_circle_friends.setOnClickListener(new CircleOfFriendsFragment$FriendsClick(this));
            tv_mc_circle_word.setOnClickListener(new CircleOfFriendsFragment$WordClick(this));
            tv_mc_circle_life.setOnClickListener(new CircleOfFriendsFragment$LifeClick(this));
            tv_mc_circle_food.setOnClickListener(new CircleOfFriendsFragment$FoodClick(this));
            tv_mc_circle_trade.setOnClickListener(new CircleOfFriendsFragment$TradeClick(this));
            tv_mc_circle_offer.setOnClickListener(new CircleOfFriendsFragment$OfferClick(this));
            this.popupWindow = new PopupWindow(contentView, -1, -2);
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.popupWindow.setFocusable(true);
            this.popupWindow.setOutsideTouchable(true);
        }
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        int[] location = new int[2];
        rl_head.getLocationOnScreen(location);
        int width = (defaultDisplay.getWidth() - popupWindow.getWidth()) / 2;
        PopupWindow menuWindow = popupWindow;
        View view = rl_head;
        int i = location[1];
        menuWindow.showAtLocation(view, 0, width, i + DpPxUtils.dip2px(getActivity(), 24.0f));
        popupWindow.update();

    }

    /**
     * Finds the header views, shows the current user's avatar on the left and the add icon on the
     * right, and binds the four header listeners. Each listener keeps a reference to this
     * fragment.
     */
    protected void initTitle() {
        rl_head = (RelativeLayout) getView().findViewById(R.id.rl_head);
        ll_left = (LinearLayout) getView().findViewById(R.id.ll_left);
        ll_title = (LinearLayout) getView().findViewById(R.id.ll_title);
        ll_right = (LinearLayout) getView().findViewById(R.id.ll_right);
        tv_left = (TextView) getView().findViewById(R.id.tv_left);
        tv_title = (TextView) getView().findViewById(R.id.tv_title);
        tv_right = (TextView) getView().findViewById(R.id.tv_right);
        iv_left = (ImageView) getView().findViewById(R.id.iv_left);
        iv_center = (ImageView) getView().findViewById(R.id.iv_center);
        iv_right = (ImageView) getView().findViewById(R.id.iv_right);


        tv_title.setText(R.string.mc_circle_interbank);
        mAvatarLoader = new AvatarLoader(getActivity());
        // SessionManager must have a current user at this point, because getAvatar is called on it
        // directly.
        String avatar = SessionManager.getInstance(getActivity()).getCurrentUser().getAvatar();
        mAvatarLoader.showAvatar(iv_left, avatar);
        iv_right.setImageResource(R.drawable.ic_in_circlle_add);
        iv_right.setVisibility(View.VISIBLE);

        ll_left.setOnClickListener(new CircleOfFriendsFragment$MyListClick(this));
        ll_title.setOnClickListener(new CircleOfFriendsFragment$TitleClick(this));
        ll_right.setOnClickListener(new CircleOfFriendsFragment$PublishClick(this));
        rl_head.setOnClickListener(new CircleOfFriendsFragment$HeadClick(this));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.in_fragment_circle_of_friends,container,false);
    }

    /**
     * Order matters. Header and banner views are bound first, then the list, then the presenter.
     * The presenter's results reach onFefreshList, which needs mRecyclerView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle();
        initView();
        this.initRecyclerView();
        this.setData();
    }
}
