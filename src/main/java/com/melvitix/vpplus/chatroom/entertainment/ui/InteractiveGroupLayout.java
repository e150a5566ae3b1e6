/*
 * A vertical, bottom-up RecyclerView of interaction members that the user can drag around the
 * screen; when released, it slides to the nearer side edge. addMember creates the adapter on first
 * use and ignores accounts that are already present. Once two members are shown, it rejects new
 * accounts and shows a toast. Each cell is an InteractiveLayout that uses this view as its
 * callback: a close request is forwarded at once to the outer callback, and the member is removed
 * one second later. A cell's scale button opens the zoom screen for the member at that cell's
 * current position. Query and remove methods return empty results or do nothing until the first
 * addMember.
 */
package com.melvitix.vpplus.chatroom.entertainment.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvitix.vpplus.chatroom.R;
import com.melvitix.vpplus.chatroom.base.util.log.NimLog;
import com.melvitix.vpplus.chatroom.entertainment.model.InteractionMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动成员列表，可拖动并自动贴边，限制最大成员数量
 */
public class InteractiveGroupLayout extends RecyclerView implements InteractiveLayout.InteractiveCallback {
    private static final String TAG = "InteractiveGroupLayout";

    /**
     * Null until the first addMember; every accessor checks it for null and never creates it.
     */
    private MemberLayoutAdapter mAdapter;
    /**
     * Outer receiver of close requests, which the cells send to this view first.
     */
    private InteractiveLayout.InteractiveCallback mCallback;
    /**
     * Screen metrics are read once in init; they clamp drags and decide which edge to snap to.
     */
    private int screenWidth;
    private int screenHeight;
    private int screenWidthHalf;
    private int statusHeight;
    private int virtualHeight;
    /**
     * Raw screen coordinates of the last accepted event, so each MOVE shifts the view only by the
     * distance travelled since then.
     */
    private int lastX;//上一次移动位置x
    private int lastY;//上一次移动位置y
    /**
     * Reset on DOWN and set on the first MOVE of at least 3 px; it decides whether UP snaps and
     * whether the event is consumed.
     */
    private boolean isDrag;//是否拖拽标记
    /**
     * Also used in the toast text shown when the limit is reached.
     */
    private static final int childCount = 2; // 最多支持的互动人数
    private ItemTouchHelper itemTouchHelper;


    public InteractiveGroupLayout(Context context) {
        this(context, null);
        init();
    }

    public InteractiveGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // With reverseLayout set to true, position 0 sits at the bottom and later members stack
        // upward.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));//垂直布局，反向排列
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Adds 10 px above and below each cell in vertical orientation, and 10 px left and right
        // otherwise.
        addItemDecoration(new ItemDecoration() {//设置Item Decoration
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                if(parent.getLayoutManager() instanceof LinearLayoutManager){
                    int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
                    if(orientation == LinearLayoutManager.VERTICAL){
                        outRect.set(0,10,0,10);
                    }else {
                        outRect.set(10,0,10,0);
                    }
                }
            }
        });
    }

    /**
     * 初始化屏幕尺寸信息
     */
    private void init() {
        screenWidth = UiUtil.getScreenWidth(getContext());
        // Midpoint checked on release: a finger lifted at or to the right of it snaps the view to
        // the right edge.
        screenWidthHalf = screenWidth / 2;
        screenHeight = UiUtil.getScreenHeight(getContext());//坐标是以该屏幕左上方为(x,y)=(0,0)的位置来计算,即在获得坐标后要减去statusHeight然后才是真实位置
        statusHeight = UiUtil.getStatusHeight(getContext());
        virtualHeight = UiUtil.getVirtualBarHeigh(getContext());
    }


    /**
     * 添加成员
     * @return 是否添加成功
     */
    public boolean addMember(InteractionMember member) {
        // Returns true only when a new account is appended; an account already present returns
        // false and nothing changes.
        boolean added = false;
        if (mAdapter == null) {
            mAdapter = new MemberLayoutAdapter(this);
            setAdapter(mAdapter);
        }
        int index = mAdapter.getPositionForAccount(member.getAccount());
        if (index < 0) { // not found
            // With two members already shown, a third new account gets the toast and is not added.
            if (mAdapter.getItemCount() >= childCount) {// max
                Toast.makeText(getContext(), String.format("目前仅支持最多%d人参与互动", childCount), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                mAdapter.addMember(member);
                added = true;
            }
        }
        return added;
    }

    @Override
    public void doCloseInteractive(final InteractionMember member) {
        if (mCallback != null) {
            mCallback.doCloseInteractive(member);
        }
        // The delayed removal matches by indexOf on the member object, not by account.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                removeMember(member);
            }
        }, 1000);
    }

    public InteractionMember findMember(String account) {
        return mAdapter == null ? null : mAdapter.findMember(account);
    }

    public int getMemberSize() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    public List<InteractionMember> getMembers() {
        return mAdapter != null ? mAdapter.getMembers() : new ArrayList<InteractionMember>();
    }

    /**
     * 第一帧画面加载完成
     */
    public void onFirstVideoFrameRendered(String account) {
        NimLog.e("InteractiveGroupLayout", "onFirstVideoFrameRendered, account:" + account);
        if (mAdapter == null)
            return;
        // Only a cell that is currently laid out has a holder; for any other position the lookup
        // returns null and the call does nothing.
        int index = mAdapter.getPositionForAccount(account);
        if (index >= 0) {
            MemberLayoutHolder holder = (MemberLayoutHolder) findViewHolderForAdapterPosition(index);
            if (holder != null) {
                ((InteractiveLayout) holder.itemView).onFirstVideoFrameRendered();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are absolute on the screen, so the deltas stay correct even though setX
        // and setY move this view.
        int rawX = (int) event.getRawX();//获取触摸时手指在屏幕的绝对X坐标(其父类有获取相对坐标方法)
        int rawY = (int)event.getRawY();//获取触摸时手指在屏幕的绝对Y坐标(其父类有获取相对坐标方法)
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                // Stops the parent from taking over the gesture, so the MOVE events reach this
                // view.
                getParent().requestDisallowInterceptTouchEvent(true);//按下时请求父级View不要拦截事件
                lastX = rawX;
                lastY = rawY;
                Log.e("down---->","getX=" + getX() + "；screenWidthHalf=" + screenWidthHalf );
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = rawX - lastX;//位置变化量
                int deltaY = rawY - lastY;
                // Step length since the last accepted event. For example, dx 2 and dy 2 give 2,
                // which is below 3 and ignored; lastX and lastY are left unchanged, so small steps
                // add up.
                int distance = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                Log.e("distance---->",String.valueOf(distance));
                if(distance < 3 ){//误差
                    break;
                }
                isDrag = true;
                float x = getX() + deltaX;//view的左边距
                float y = getY() + deltaY;//view的上边距
                // Keeps the left edge between 0 and screenWidth minus the width; a 300 px wide
                // view on a 1080 px screen stays between 0 and 780.
                x = x < 0 ? 0 : x > screenWidth - getWidth() ? screenWidth - getWidth() : x;//检查合法性，不允许滑出屏幕
                y = y < 0 ? 0 : y;
                // The bottom limit is screenHeight minus statusHeight minus the view height; for
                // example, 1920 - 60 - 400 caps y at 1460.
                y = y > (screenHeight - statusHeight - getHeight()) ? (screenHeight - statusHeight - getHeight()) : y;//y+statusBarHeight+getHeight()<screenHeight.statusBarHeight是系统状态栏的高度
                setX(x);
                setY(y);
                lastX = rawX;lastY = rawY;
                Log.e("move---->", "getX=" + getX() + "；screenWidthHalf=" + screenWidthHalf + " " + isDrag + "  statusHeight=" + statusHeight + " virtualHeight" + virtualHeight + " screenHeight" + screenHeight + "  getHeight=" + getHeight() + " y" + y);
                break;
            case MotionEvent.ACTION_UP:
                if(isDrag){
                    setPressed(false);//重置普通状态不带点击效果
                    Log.e("ACTION_UP---->","getX=" + getX() + "；screenWidthHalf=" + screenWidthHalf);
                    // The edge is chosen by where the finger is lifted, not by the view's centre.
                    if(rawX >= screenWidthHalf) {
                        ViewPropertyAnimator animator = animate().setInterpolator(new DecelerateInterpolator()).setDuration(500); //属性动画
                        // xBy moves the view by the remaining gap, so its right edge ends flush
                        // with screenWidth.
                        animator.xBy(screenWidth - getWidth() - getX()).start();//向右靠边一半以上右移，达到自动贴边效果
                    }else{
                        // Animates x to 0, which places the view against the left edge.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "x", getX(), 0);//属性动画
                        objectAnimator.setInterpolator(new DecelerateInterpolator());
                        objectAnimator.setDuration(500);
                        objectAnimator.start();
                    }
                }
                Log.e("up---->",isDrag + "");
                break;
        }
        // Once a drag has started, MOVE and UP are consumed here and are not passed to the
        // RecyclerView's own touch handling.
        return isDrag || super.onTouchEvent(event);
    }

    /**
     * 移除所有成员
     */
    public void removeAllMember() {
        if (mAdapter == null)
            return;
        mAdapter.removeAllMember();
    }

    /**
     * This overload matches with indexOf on the member object; the String overload matches by
     * account.
     */
    public void removeMember(InteractionMember member) {
        if (mAdapter == null)
            return;
        mAdapter.removeMember(member);
    }

    public void removeMember(String account) {
        if (mAdapter == null)
            return;
        mAdapter.removeMember(account);
    }

    public void setCallback(InteractiveLayout.InteractiveCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Rebinds every cell, which applies the member data to each InteractiveLayout again.
     */
    public void updateMember() {
        if (mAdapter == null)
            return;
        mAdapter.updateMember();
    }

    public class MemberLayoutAdapter extends RecyclerView.Adapter<MemberLayoutHolder> {
        /**
         * The owning InteractiveGroupLayout, given to each cell so that close requests come back
         * to it.
         */
        private InteractiveLayout.InteractiveCallback memberCallback;
        /**
         * Package-visible so that MemberScaleClickListener can read the member at a given
         * position; list order matches adapter positions.
         */
        List<InteractionMember> members;

        public MemberLayoutAdapter(InteractiveLayout.InteractiveCallback memberCallback) {
            this.memberCallback = memberCallback;
            members = new ArrayList<>();
        }

        // 所属的列表控件
        InteractiveGroupLayout getLayout() {
            // Lets MemberScaleClickListener reach a Context for starting the zoom screen.
            return InteractiveGroupLayout.this;
        }

        void addMember(InteractionMember member) {
            members.add(member);
            // Appends and notifies only the last position; because the layout is reversed, the new
            // member appears at the top.
            notifyItemInserted(members.size() - 1);
        }

        InteractionMember findMember(String account) {
            if (account == null)
                return null;
            // The first match wins; a null account returns null without scanning.
            for (int i = 0, size = members.size(); i < size; i++) {
                InteractionMember member = members.get(i);
                if (account.equals(member.getAccount())) {
                    return member;
                }
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        List<InteractionMember> getMembers() {
            return members;
        }

        void getPositionClose() {

        }

        /**
         * Returns -1 for a null or unknown account; addMember and the removal methods decide by
         * the sign of the result.
         */
        int getPositionForAccount(String account) {
            if (account == null)
                return -1;
            for (int i = 0, size = members.size(); i < size; i++) {
                if (account.equals(members.get(i).getAccount()))
                    return i;
            }
            return -1;
        }

        @Override
        public void onBindViewHolder(MemberLayoutHolder holder, final int position) {
            InteractiveLayout interactiveLayout = (InteractiveLayout) holder.itemView;
            // Setting the callback on every bind keeps recycled cells pointing at this adapter's
            // owner.
            interactiveLayout.setInteractiveCallback(memberCallback);
            interactiveLayout.interaction(members.get(position));
            // The position is read when the button is clicked. The zoom screen reads members at
            // that index.
            final MemberLayoutHolder boundHolder = holder;
            holder.rlScale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder is no longer bound to a valid item, so the
                    // click is dropped.
                    int current = boundHolder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        new MemberScaleClickListener(MemberLayoutAdapter.this, current).onClick(v);
                    }
                }
            });
        }

        @Override
        public MemberLayoutHolder onCreateViewHolder(ViewGroup group, int viewType) {
            // Each cell is a new InteractiveLayout, and the holder looks up its buttons inside it.
            InteractiveLayout layout = new InteractiveLayout(group.getContext());
            return new MemberLayoutHolder(layout);
        }

        void removeAllMember() {
            members.clear();
            notifyDataSetChanged();
        }

        void removeMember(InteractionMember member) {
            // Any exception from the lookup or the removal is caught, and the call simply returns.
            try {
                int index = members.indexOf(member);
                if (index >= 0 && members.remove(index) != null) {
                    notifyItemRemoved(index);
                }
            } catch (Exception e) {

            }
        }

        void removeMember(String account) {
            int index = getPositionForAccount(account);
            if (index >= 0 && members.remove(index) != null) {
                notifyItemRemoved(index);
            }
        }

        void updateMember() {
            notifyDataSetChanged();
        }
    }

    public static class MemberLayoutHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlClose;
        /**
         * Gets the click listener set in onBindViewHolder, which opens the zoom screen.
         */
        private RelativeLayout rlScale;
        private RelativeLayout interaction_view_layout;

        private MemberLayoutHolder(View view) {
            super(view);
            rlClose = (RelativeLayout) view.findViewById(R.id.interaction_close_btn);
            rlScale = (RelativeLayout) view.findViewById(R.id.interaction_scale_btn);
            interaction_view_layout = (RelativeLayout) view.findViewById(R.id.interaction_view_layout);
        }

        public void autoCloseClick() {
            // Fires whatever click listener is set on the close button, as if the user had tapped
            // it.
            rlClose.performClick();
        }
    }
}
