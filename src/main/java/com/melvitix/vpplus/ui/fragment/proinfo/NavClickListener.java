/*
 * Handles the previous-week and next-week buttons. onClick passes the click through
 * ClickAspectClosure to ClickCounter.aroundClick. handleClick then shifts the shared calendar by
 * one week, shows the new Sunday-to-Saturday range in the title and queries that week.
 * QueryCallback redraws the pages and re-enables the buttons.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Date;

class NavClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart clickJoinPoint;
    final ProInfoFragment fragment;

    static {
        Factory factory = new Factory("ProInfoFragment.java", NavClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.work.ProInfoFragment$2", "android.view.View", "v", "",
                        "void"), 183);
    }

    NavClickListener(ProInfoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Any other view id skips the shift and only reloads the current week.
     */
    static final void handleClick(NavClickListener listener, View v) {
        switch (v.getId()) {
            case R.id.btnPre:
                // Adding to WEEK_OF_MONTH moves seven days and carries across month and year ends,
                // so from a Wednesday it lands on the Wednesday before or after.
                listener.fragment.calendar.add(Calendar.WEEK_OF_MONTH, -1);
                break;
            case R.id.btnNext:
                listener.fragment.calendar.add(Calendar.WEEK_OF_MONTH, 1);
                break;
        }
        //处理按钮状态，防止点击过快
        listener.fragment.addButton.setEnabled(false);
        listener.fragment.saveButton.setEnabled(false);
        listener.fragment.submitButton.setEnabled(false);

        // DAY_OF_WEEK 1 is Sunday, the first day set in onViewCreated. After adding 6 the calendar
        // is left on Saturday, until setPrimaryItem or getDateString sets the day again.
        listener.fragment.calendar.set(Calendar.DAY_OF_WEEK, 1);
        Date startDate = listener.fragment.calendar.getTime();
        listener.fragment.calendar.add(Calendar.DAY_OF_WEEK, 6);
        Date endDate = listener.fragment.calendar.getTime();

        listener.fragment.weekTitle.setText(listener.fragment.getResources().getString(R.string.text_title_calender, ProInfoFragment.dotDateFormat.format(startDate), ProInfoFragment.dotDateFormat.format(endDate)));
        String intervalStart = ProInfoFragment.isoDateFormat.format(startDate);
        String intervalEnd = ProInfoFragment.isoDateFormat.format(endDate);

        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("intervalStart", intervalStart);
            jsonObject1.put("intervalEnd", intervalEnd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        listener.fragment.requestData("calendarQuery.json", jsonObject1, new QueryCallback(listener.fragment));
    }

    @Override
    public void onClick(View v) {
        // 点击经由切面处理后再执行
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickCounter clickCounter = ClickCounter.aspectOf();
        Object[] args = {this, v, joinPoint};
        clickCounter.aroundClick(new ClickAspectClosure(args).linkClosureAndJoinPoint(69648));
    }

}
