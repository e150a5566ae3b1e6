/*
 * Runs the gesture password screen in one of three modes picked by the "flag" argument: 1 sets a
 * pattern (draw, then confirm), 2 modifies one (draw the original, draw the new one, confirm) and
 * 4 clears it through a password dialog shown after 800 ms. The pattern listener records draws in
 * confirmPattern and firstPattern and moves through PatternState values. On a confirmed match,
 * updateState turns the cells into strings and calls submitPassword. Its callbacks reset both
 * fields and copy the server flags into AppState, and for set or modify they leave the screen.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.util.ToastUtils2;
import com.melvitix.vpplus.views.lockpattern.LockPatternIndicator;
import com.melvitix.vpplus.views.lockpattern.LockPatternView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始、首次和再次输入手势密码以及设置成功后的处理
 *
 */

public final class PatternFragment extends BaseFragment {

       /**
         * 手势密码图案指示器
         */
        private LockPatternIndicator indicator;
        /**
         * 展示各种状态的文本视图
         */
        public TextView messageView;

        /**
         * 步骤
         */
        public TextView stepView;
        /**
         * 手势密码视图
         */
        private LockPatternView patternView;
        /**
         * 待确认密码
         */
        private ArrayList<LockPatternView.Cell> firstPattern = null;
        /**
         * 修改时绘制的原手势密码
         */
        private ArrayList<LockPatternView.Cell> confirmPattern = null;
        /**
         * 是否为修改手势密码
         */
        private boolean isModifying = false;
        /**
         * 各种状态,以及各状态对应的文本提示和颜色
         *
         */
        private enum PatternState {
            /**
             * Each constant pairs the prompt written to messageView with its ARGB text colour; all
             * six use the same grey, so only the text tells the states apart.
             */
            DEFAULT("绘制解锁图案,请至少连接四个点", 0xFFA5A5A5),
            CORRECT("再次绘制图案进行确认", 0xFFA5A5A5),
            LESSERROR("至少连接4个点，请重新输入", 0xFFA5A5A5),
            CONFIRMERROR("与上一次绘制不一致，请重新绘制", 0xFFA5A5A5),
            CONFIRMCORRECT("设置成功", 0xFFA5A5A5),
            MODIFY("绘制原解锁图案", 0xFFA5A5A5);
            private String label;
            private int color;

            PatternState(String label, int color) {
                this.label = label;
                this.color = color;
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.frag_pattern;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            setTitleRes(R.string.title_lockpattern);
            indicator = view.findViewById(R.id.lockIndicator);
            messageView = view.findViewById(R.id.messageTv);
            stepView = view.findViewById(R.id.tvStep);
            patternView = view.findViewById(R.id.lockPattern);
            patternView.setOnPatternListener(patternListener);
            // newInstance always puts "flag"; any value other than 1, 2 or 4, including the
            // default 0, matches no branch and leaves the prompt and step text as the layout sets
            // them.
            int flag = getArguments().getInt("flag", 0);
            if (flag == 1) {
                setTitleRes(R.string.title_lockpattern_set);
                stepView.setText("1/2");
                updateState(PatternState.DEFAULT, null);
            } else if (flag == 2) {
                setTitleRes(R.string.title_lockpattern_modify);
                isModifying = true;
                stepView.setText("1/3");
                updateState(PatternState.MODIFY, null);
            } else if (flag == 4) {
                setTitleRes(R.string.title_lockpattern_clear);
                updateState(PatternState.DEFAULT, null);
                // Posted to the main looper so the dialog opens 800 ms after the view is created;
                // its submit sends forgetpwd and its cancel pops the back stack.
                new Handler(Looper.getMainLooper()).postDelayed(new ShowResetDialogTask(this), 800);
            }
        }

        /**
         * Writes the state's label and colour, then adjusts the views; pattern is read only for
         * CONFIRMCORRECT, where it must be non-null, and callers pass null for most other states.
         */
        private void updateState(PatternState state, List<LockPatternView.Cell> pattern) {
            messageView.setTextColor(state.color);
            messageView.setText(state.label);
            switch (state) {
                case DEFAULT:
                    patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                    break;
                case CORRECT:
                    if (firstPattern != null) {
                        indicator.setIndicator(firstPattern);
                    }
                    patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                    break;
                case MODIFY:
                    patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                    break;
                case LESSERROR:
                    patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                    break;
                case CONFIRMERROR:
                    // firstPattern is kept on a mismatch, so the next draw is again compared with
                    // the same first pattern instead of starting over.
                    patternView.setPattern(LockPatternView.DisplayMode.ERROR);
                    patternView.resetAfterError();
                    break;
                case CONFIRMCORRECT:
                    // Each cell's value is appended in draw order with no separator, so cells with
                    // values 0, 1, 2 and 5 give the password "0125".
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < pattern.size(); i++) {
                        sb.append(pattern.get(i).value);
                    }
                    // In modify mode confirmPattern holds the original pattern from the first
                    // draw; it goes as lastpwd with way "verify", and the new pattern goes as
                    // password.
                    if (isModifying) {
                        StringBuffer sb1 = new StringBuffer();
                        for (int i = 0; i < confirmPattern.size(); i++) {
                            sb1.append(confirmPattern.get(i).value);
                        }
                        submitPassword("verify", sb.toString(), sb1.toString());
                    } else {
                        submitPassword("set", sb.toString(), "");
                    }
                    patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                    break;
            }
        }

        /**
         * 手势事件监听器
         */
        private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // Branch order drives the flow: in modify mode the first draw of any length is
                // taken as the original, then a first pattern needs at least four cells, and once
                // one is stored every later draw of any length is a confirmation. For flag 2: draw
                // the original (step 2/3), draw 5 new cells (3/3), draw the same 5 again to
                // submit.
                if (isModifying && confirmPattern == null) {
                    confirmPattern = new ArrayList<>(pattern);
                    updateState(PatternState.DEFAULT, null);
                    stepView.setText("2/3");
                } else if (firstPattern == null && pattern.size() >= 4) {
                    firstPattern = new ArrayList<>(pattern);
                    updateState(PatternState.CORRECT, pattern);
                    if (isModifying) {
                        stepView.setText("3/3");
                    } else {
                        stepView.setText("2/2");
                    }
                } else if (firstPattern == null && pattern.size() < 4) {
                    updateState(PatternState.LESSERROR, pattern);
                } else if (firstPattern != null) {
                    // List equality compares element by element in order, so the same cells drawn
                    // in another order do not match.
                    if (firstPattern.equals(pattern)) {
                        updateState(PatternState.CONFIRMCORRECT, pattern);
                    } else {
                        updateState(PatternState.CONFIRMERROR, pattern);
                    }
                }
            }

            @Override
            public void onPatternCleared() {
                // Removes any queued clearRunnable from the view before resetting the display, so
                // it does not run afterwards.
                patternView.removeCallbacks(patternView.clearRunnable);
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
            }
        };

    /**
     * 请求后台进行手势设置或者验证后的处理
     *
     * @param theWay   操作方式
     * @param pwd      密码
     * @param pwdlast  上一次密码
     */
    void submitPassword(final String theWay, String pwd, String pwdlast) {
        // Builds the gesturepwd.json body; theWay is "set" or "verify" from updateState and
        // "forgetpwd" from ResetReasonCallback, and it also picks the success branch below.
        JSONObject myDataJson = new JSONObject();
        try {
            myDataJson.put("theWay", theWay);
            myDataJson.put("password", pwd);
            myDataJson.put("lastpwd", pwdlast);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestData("gesturepwd.json", myDataJson, new ApiCallback() {
            @Override
            public boolean shouldHandle(String result) {
                // Failure: shows the server's error text, forgets both patterns and returns to the
                // starting prompt (MODIFY or DEFAULT), so the whole flow is drawn again.
                ToastUtils2.showToast(activity, extractErrorMessage(result));
                confirmPattern = null;
                firstPattern = null;
                if (isModifying) {
                    updateState(PatternState.MODIFY, null);
                } else {
                    updateState(PatternState.DEFAULT, null);
                }
                return true;
            }

            @Override
            public void handleResponse(String result) {
                // Success: both patterns are forgotten, then GestureSwitchStatus goes to
                // AppState.selectedProjectId and WhetherSetGesture to selectedTaskId, each "0"
                // when absent; if the reply is not JSON the old values stay and the toast below
                // still runs.
                confirmPattern = null;
                firstPattern = null;
                try {
                    JSONObject jsonData = new JSONObject(result);
                    AppState.selectedProjectId = jsonData.optString("GestureSwitchStatus", "0");
                    AppState.selectedTaskId = jsonData.optString("WhetherSetGesture", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("set".equals(theWay)) {
                    ToastUtils2.showToast(getContext(), activity.getString(R.string.toast_success_setPattern));
                    getFragmentManager().popBackStack();

                } else if("verify".equals(theWay)){
                    ToastUtils2.showToast(getContext(), activity.getString(R.string.toast_success_modifyPattern));
                    getFragmentManager().popBackStack();
                } else if("forgetpwd".equals(theWay)) {
                    ToastUtils2.showToast(getContext(), activity.getString(R.string.toast_success_clearPattern));
                }
            }
        });
    }

    /**
     * flag picks the mode read in onViewCreated: 1 set, 2 modify, 4 clear.
     */
    public static PatternFragment newInstance(int flag) {
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        PatternFragment fragment = new PatternFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
