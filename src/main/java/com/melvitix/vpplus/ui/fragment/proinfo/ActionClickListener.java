/*
 * Handles the add, save and submit buttons of ProInfoFragment. onClick does not act itself; it
 * wraps the click in an ActionAspectClosure and hands it to ClickCounter.aroundClick, so
 * handleAction runs only when that closure is run. handleAction blocks the clicked view for two
 * seconds. It then either opens the add-log dialog after a short delay or sends the week's draft
 * logs to the server. Replies to save and submit go to SaveCallback and SubmitResponseCallback,
 * which query the week again.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.model.WorkLog;
import com.melvitix.vpplus.util.Constants;
import com.melvitix.vpplus.util.DateRules;
import com.melvitix.vpplus.util.ToastUtils2;

import com.google.gson.Gson;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

import java.util.ArrayList;

class ActionClickListener implements View.OnClickListener {
    /**
     * Static description of this listener's onClick execution, built once and combined with each
     * click's target and view to make the JoinPoint handed to the aspect.
     */
    private static final JoinPoint.StaticPart clickJoinPoint;
    final ProInfoFragment fragment;

    static {
        Factory factory = new Factory("ProInfoFragment.java", ActionClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.work.ProInfoFragment$3", "android.view.View", "v", "",
                        "void"), 218);
    }

    ActionClickListener(final ProInfoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The clicked view is disabled and its re-enable is posted before the switch. Because of that
     * order, the early return in the night-window branch still gets the view back after 2000 ms.
     */
    static final void handleAction(ActionClickListener listener, final View v) {
        v.setEnabled(false);
        new Handler().postDelayed(new ReenableViewRunnable(listener, v), 2000);

        switch (v.getId()) {
            case R.id.btnAdd:
                if (DateRules.isInNightWindow()) {
                    ToastUtils2.showToast(listener.fragment.getContext(), "亲爱的，我在休息哦");
                    return;
                }

                // Delayed 200 ms on the main looper; AddWorkRunnable then reads the current page
                // and opens the dialog.
                new Handler(Looper.getMainLooper())
                        .postDelayed(new AddWorkRunnable(listener), 200);
                break;
            // 保存按钮
            case R.id.btnSave:
                // Save and submit both go dark for 2000 ms whatever the reply is, and
                // ReenableButtonsRunnable turns them back on.
                listener.fragment.saveButton.setEnabled(false);
                listener.fragment.submitButton.setEnabled(false);
                new Handler(Looper.getMainLooper())
                        .postDelayed(new ReenableButtonsRunnable(listener), 2000);
                // 只保存尚无状态的日志

                ArrayList<WorkLog> savedValues = new ArrayList<>();
                for (WorkLog item : AppState.draftWorkLogs) {
                    if (TextUtils.isEmpty(item.getTSStatus())) {
                        savedValues.add(item);
                    }
                }

                if (savedValues.size() == 0) {

                    ToastUtils2.showToast(listener.fragment.getContext(), listener.fragment.getString(R.string.toast_no_savedata));
                } else {
                    // The logs go in as one JSON string under events, not as a nested array.
                    // ReserverStr1 carries the fragment's current requestId, which the callbacks
                    // renew after the reply. A failure while filling the object is only printed,
                    // and the request is still sent.
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        jsonObject1.put("events", new Gson().toJson(savedValues));
                        jsonObject1.put("ReserverStr1", listener.fragment.requestId);
                        jsonObject1.put("Location",
                                Constants.cachedCode + "," + Constants.cachedText);
                        jsonObject1.put("ClientIp", Constants.cachedLabel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    listener.fragment.requestData("calendarSave.json", jsonObject1, new SaveCallback(listener.fragment));
                }

                break;
            case R.id.btnSubmit:
                listener.fragment.saveButton.setEnabled(false);
                listener.fragment.submitButton.setEnabled(false);
                new Handler(Looper.getMainLooper())
                        .postDelayed(new ReenableButtonsAfterSubmitRunnable(listener), 2000);
                // Submit takes drafts whose status is empty or "1". For example, two unsaved logs
                // plus one with status "1" give three entries, while a log with status "0" is left
                // out.
                ArrayList<WorkLog> submitValues = new ArrayList<>();
                for (WorkLog item : AppState.draftWorkLogs) {
                    if (TextUtils.isEmpty(item.getTSStatus()) ||
                            "1".equals(item.getTSStatus())) {
                        submitValues.add(item);
                    }
                }

                if (submitValues.size() == 0) {
                    ToastUtils2.showToast(listener.fragment.getContext(), listener.fragment.getString(R.string.toast_no_submitdata));
                } else {
                    JSONObject jsonObject2 = new JSONObject();
                    try {
                        jsonObject2.put("events", new Gson().toJson(submitValues));
                        jsonObject2.put("ReserverStr1", listener.fragment.requestId);
                        // 地址
                        jsonObject2.put("Location",
                                Constants.cachedCode + "," + Constants.cachedText);
                        jsonObject2.put("ClientIp", Constants.cachedLabel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 防止重复提交
                    if (listener.fragment.canSubmit) {
                        // canSubmit is cleared before the request and set back only by
                        // SubmitResponseCallback, on success or in shouldHandle. A second submit
                        // is therefore ignored while one is pending, even after the buttons come
                        // back on.
                        listener.fragment.canSubmit = false;
                        listener.fragment.requestData("calendarSubmit.json", jsonObject2,
                                new SubmitResponseCallback(listener.fragment));
                    }
                }
                break;
        }

    }

    @Override
    public void onClick(final View v) {
        // 点击经由切面处理后再执行
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickCounter clickCounter = ClickCounter.aspectOf();
        // The order {listener, view, joinPoint} must match what ActionAspectClosure.run reads from
        // its state.
        Object[] args = {this, v, joinPoint};
        clickCounter.aroundClick(new ActionAspectClosure(args).linkClosureAndJoinPoint(69648));
    }
}
