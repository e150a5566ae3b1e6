/*
 * Shows a bottom sheet with a grid of members asking to link, plus either a count line or an empty
 * tip depending on how many there are. The constructor only stores the list and the listener, and
 * onCreate builds the adapter, so the methods that use the adapter need onCreate to have run
 * first. A data-set observer keeps the count text in step with the adapter until the dialog is
 * dismissed. A member click from the adapter is handed to ClickCounter as an AspectJ closure, and
 * proceeding that closure dismisses the dialog and forwards the member to the caller's listener. A
 * grid item click marks one member as selected and clears the others.
 */
package com.melvitix.vpplus.chatroom.entertainment.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.chatroom.R;
import com.melvitix.vpplus.chatroom.entertainment.adapter.InteractionAdapter;
import com.melvitix.vpplus.chatroom.entertainment.constant.MicStateEnum;
import com.melvitix.vpplus.chatroom.entertainment.model.InteractionMember;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 互动成员加视频对话框
 */
public class InteractiveApplicantDialog extends BottomSheetDialog implements DialogInterface.OnDismissListener,
        InteractionAdapter.MemberLinkListener {
    /**
     * Static join-point descriptors, filled once by the static initializer and shared by every
     * instance; onClick and onItemClick read them when they build a join point.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    private static JoinPoint.StaticPart itemClickStaticPart = null;
    private GridView apply_grid_view;
    /**
     * This list comes from the caller and is handed to the adapter in onCreate; onCreate replaces
     * it with an empty list if it is null.
     */
    private List<InteractionMember> apply_members;
    private InteractionAdapter apply_members_adapter;
    private TextView apply_count_text;
    private TextView no_apply_tip;
    /**
     * Non-null only from onCreate until the first dismiss; onDismiss sets it back to null so that
     * a later dismiss skips the unregister call.
     */
    private DataSetObserver mDataSetObserver;
    /**
     * Receives the clicked member after dismiss() has been called; it may be null, in which case a
     * click only dismisses the dialog.
     */
    private InteractionAdapter.MemberLinkListener mMemberLinkListener;

    static {
        // Runs once when the class loads, before any click can build a join point from these
        // static parts.
        initStaticParts();
        initItemClickStaticPart();
    }

    public InteractiveApplicantDialog(Context context,
                                      List<InteractionMember> apply_members,
                                      InteractionAdapter.MemberLinkListener callback) {
        super(context);
        this.apply_members = apply_members;
        this.mMemberLinkListener = callback;
    }

    /**
     * Needs onCreate to have run, because apply_members_adapter is null until then.
     */
    private void addMember(InteractionMember member) {
        apply_members_adapter.addMember(member);
    }

    // 织入点：onClick(InteractionMember) 的方法执行
    private static void initStaticParts() {
        // Describes the execution of public void onClick(InteractionMember member); the string
        // arguments follow the signature format used by AspectJ's Factory.
        Factory factory = new Factory("InteractiveApplicantDialog.java", InteractiveApplicantDialog.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.chatroom.entertainment.ui.InteractiveApplicantDialog",
                        "com.melvitix.vpplus.chatroom.entertainment.model.InteractionMember", "member", "", "void"), 89);
    }

    private void doDataChanged() {
        // The visibility test uses the adapter count, but the text uses apply_members.size(). With
        // 3 pending members the count line reads 3 and the tip is hidden; with 0 the tip shows and
        // the count line is hidden.
        if (apply_members_adapter.getCount() > 0) {
            no_apply_tip.setVisibility(View.GONE);
            apply_count_text.setVisibility(View.VISIBLE);
            apply_count_text.setText(String.format("有%d人想要连线", apply_members.size()));
        } else {
            no_apply_tip.setVisibility(View.VISIBLE);
            apply_count_text.setVisibility(View.GONE);
        }
    }

    public InteractionMember findMemberByAccount(String account) {
        return apply_members_adapter.findMemberByAccount(account);
    }

    public void notifyDataSetChanged() {
        apply_members_adapter.notifyDataSetChanged();
    }

    // onClick 的原始逻辑，由切面通过闭包执行
    static final void onClickBody(InteractiveApplicantDialog dialog, InteractionMember member, JoinPoint point) {
        // The dialog closes whether or not a listener is set; the member is forwarded only to a
        // non-null listener.
        dialog.dismiss();
        if (dialog.mMemberLinkListener != null) {
            dialog.mMemberLinkListener.onClick(member);
        }
    }

    @Override
    public void onClick(final InteractionMember member) {
        // The join point uses this dialog as both this and target, with the member as its single
        // argument.
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, member);
        ClickCounter instance = ClickCounter.getInstance();
        // ApplicantClickClosure.run reads these slots back by index: dialog, then member, then
        // join point.
        Object[] state = new Object[]{this, member, point};
        // The click body is not called here directly; it runs only if ClickCounter proceeds the
        // linked join point.
        instance.countViewClick(new ApplicantClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_interaction_layout);
        setOnDismissListener(this);
        findViewById(R.id.live_interaction_layout).setVisibility(View.VISIBLE);
        apply_count_text = findViewById(R.id.apply_count_text);
        apply_grid_view = findViewById(R.id.apply_grid_view);
        no_apply_tip = findViewById(R.id.no_apply_tip);

        // A null list from the caller is replaced here, so the adapter and the count logic never
        // receive null.
        if (apply_members == null) {
            apply_members = new ArrayList<>();
        }

        apply_members_adapter = new InteractionAdapter(apply_members, getContext(), this);
        // With the observer registered, later changes to the adapter refresh the count text and
        // the tip through doDataChanged.
        mDataSetObserver = new DataSetChanged();
        apply_members_adapter.registerDataSetObserver(mDataSetObserver);
        apply_grid_view.setAdapter(apply_members_adapter);
        apply_grid_view.setOnItemClickListener(new MemberItemClickListener());

        // Sets the first visible state directly, because the observer reacts only to changes made
        // after registration.
        if (apply_members.size() > 0) {
            no_apply_tip.setVisibility(View.GONE);
            apply_count_text.setVisibility(View.VISIBLE);
            apply_count_text.setText(String.format("有%d人想要连线", apply_members.size()));
        } else {
            no_apply_tip.setVisibility(View.VISIBLE);
            apply_count_text.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mDataSetObserver != null) {
            apply_members_adapter.unregisterDataSetObserver(mDataSetObserver);
            mDataSetObserver = null;
        }
    }

    public void setMemberMicState(String account, MicStateEnum state) {
        apply_members_adapter.setMemberMicState(account, state);
    }

    /**
     * Both the changed and the invalidated notifications lead to the same refresh of the count
     * text and tip.
     */
    private class DataSetChanged extends DataSetObserver {

        @Override
        public void onChanged() {
            doDataChanged();
        }

        @Override
        public void onInvalidated() {
            doDataChanged();
        }
    }

    // 织入点：onItemClick 的方法执行
    private static void initItemClickStaticPart() {
        // Describes onItemClick(AdapterView, View, int, long) on the grid listener; when the join
        // point is built, position and id are boxed with Conversions.
        Factory factory = new Factory("InteractiveApplicantDialog.java", MemberItemClickListener.class);
        itemClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick",
                        "com.melvitix.vpplus.chatroom.entertainment.ui.InteractiveApplicantDialog$1",
                        "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"),
                65);
    }

    private class MemberItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Unlike onClick, this join point is only reported to ClickCounter, and the selection
            // logic below runs directly after it.
            JoinPoint point = Factory.makeJP(itemClickStaticPart, this, this,
                    new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
            ClickCounter.getInstance().countItemClick(point);
            // Matching is by account. If the second of three members is tapped, only that one
            // stays selected. Any member sharing the clicked account keeps its current flag.
            InteractionMember clickMember = (InteractionMember) apply_members_adapter.getItem(position);
            clickMember.setSelected(true);
            for (InteractionMember member : apply_members) {
                if (!member.getAccount().equals(clickMember.getAccount())) {
                    member.setSelected(false);
                }
            }
            // Redraws every cell so that the new selection is shown.
            apply_members_adapter.notifyDataSetChanged();
        }
    }

}
