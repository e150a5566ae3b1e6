/*
 * Shows the gesture password switch and the set, modify and clear entries. refreshStatus reads
 * AppState: selectedProjectId "1" checks the switch, and selectedTaskId "1" shows modify and clear
 * while hiding set, any other value the reverse. The switch reports to SwitchCheckListener, and
 * the three entries share one PatternMenuClickListener.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.views.IOSSwitch;

/**
 * 手势密码功能列表界面
 *
 * 设置/修改/重置
 */
public final class PatternMenuFragment extends BaseFragment {

    IOSSwitch switchView;
    TextView setPatternView;
    TextView modifyPatternView;
    TextView clearPatternView;

    @Override
    public int getLayoutId() {
        return R.layout.frag_pattern_menu;
    }

    @Override
    public void refreshStatus() {
        switchView.setChecked("1".equals(AppState.selectedProjectId));
        setPatternView.setVisibility("1".equals(AppState.selectedTaskId) ? View.GONE : View.VISIBLE);
        modifyPatternView.setVisibility("1".equals(AppState.selectedTaskId) ? View.VISIBLE : View.GONE);
        clearPatternView.setVisibility("1".equals(AppState.selectedTaskId) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleRes(R.string.title_lockpattern);
        switchView = (IOSSwitch) view.findViewById(R.id.switchPattern);
        // SwitchCheckListener sends a request only when changedByUser is true.
        switchView.setOnCheckChangeListener(new SwitchCheckListener(this));

        setPatternView = (TextView) view.findViewById(R.id.tvSetPattern);
        modifyPatternView = (TextView) view.findViewById(R.id.tvModifyPattern);
        clearPatternView = (TextView) view.findViewById(R.id.tvClearPattern);
        setPatternView.setOnClickListener(clickListener);
        modifyPatternView.setOnClickListener(clickListener);
        clearPatternView.setOnClickListener(clickListener);
    }

    /**
     * Created with the fragment, before onViewCreated runs, so the same instance is ready for all
     * three entries; ClearPatternCallback reaches this fragment again through the listener's
     * fragment field.
     */
    private View.OnClickListener clickListener = new PatternMenuClickListener(this);

    public static PatternMenuFragment newInstance() {
        Bundle args = new Bundle();
        PatternMenuFragment fragment = new PatternMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
