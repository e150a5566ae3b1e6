/*
 * Shows one week of work logs as seven day pages under a tab strip, with buttons to add, save and
 * submit logs and to move between weeks. Loading starts in onStartLoad: queryProjects fetches
 * project options for a date and then queries the week. QueryCallback sorts the logs into AppState
 * and redraws every page. A single Calendar is shared by this class, its adapter and the listener
 * and callback classes, and each of them moves it to a weekday before reading it, so code must set
 * the day it needs first.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.model.Projects;
import com.melvitix.vpplus.model.WorkLog;
import com.melvitix.vpplus.ui.adapter.WorkLogAdapter;
import com.melvitix.vpplus.ui.dialog.VPBottomDialog;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.views.RippleView;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProInfoFragment extends BaseFragment {
    /**
     * isoDateFormat gives the yyyy-MM-dd strings sent to the server, titleDateFormat the two-line
     * weekday and M.d tab title, and dotDateFormat the dates in the week title.
     */
    public final static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final static SimpleDateFormat titleDateFormat = new SimpleDateFormat("EEE\nM.d", Locale.CHINA);
    final static SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    /**
     * 存储查询的时间日历
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Created in onViewCreated; callbacks reach the current page and the per-day fragments through
     * it.
     */
    WeekPagerAdapter adapter;
    /**
     * Index 0 to 6 of the selected day, Sunday first, kept current by PageChangeListener.
     */
    int currentPage = 0;
    /**
     * 保存和提交时附带的请求标识，每次请求结束后重新生成
     */
    String requestId;
    /**
     * 显示当前周的日期范围
     */
    TextView weekTitle;
    ViewPager viewPager;
    TabLayout tabLayout;

    RippleView addButton;
    TextView saveButton;
    TextView submitButton;

    /**
     * Cleared by ActionClickListener when a submit is sent and restored only by
     * SubmitResponseCallback.
     */
    boolean canSubmit = true;



    private View.OnClickListener navClickListener = new NavClickListener(this);

    private View.OnClickListener actionClickListener = new ActionClickListener(this);

    /**
     * The month is stored as passed and later written straight into Calendar.MONTH, so it is
     * zero-based: 0 means January.
     */
    public static ProInfoFragment newInstance(int year, int month, int date) {
        ProInfoFragment fragment = new ProInfoFragment();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", date);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Loads project options for the given yyyy-MM-dd date and caches them in AppState.projects,
     * then chains the week query. The buttons are disabled here and re-enabled by QueryCallback.
     */
    private void queryProjects(String click) {
        // 按日期加载项目选项
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("click", click);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestDataWithOptions("commonSelectQuery.json",jsonObject, new ResponseHandler() {
            @Override
            public void handleResponse(String responseString) {
                // 缓存返回的项目选项
                AppState.projects = Projects.arrayObjFromData(responseString);


                // 查询期间禁用按钮
                addButton.setEnabled(false);
                saveButton.setEnabled(false);
                submitButton.setEnabled(false);


                calendar.set(Calendar.DAY_OF_WEEK, 1);
                Date startDate = calendar.getTime();
                calendar.add(Calendar.DAY_OF_WEEK, 6);
                Date endDate = calendar.getTime();

                weekTitle.setText(getResources().getString(R.string.text_title_calender, dotDateFormat.format(startDate), dotDateFormat.format(endDate)));
                String intervalStart = isoDateFormat.format(startDate);
                String intervalEnd = isoDateFormat.format(endDate);

                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject1.put("intervalStart", intervalStart);
                    jsonObject1.put("intervalEnd", intervalEnd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                requestData("calendarQuery.json", jsonObject1, new QueryCallback(ProInfoFragment.this));
            }
        },true,false);
    }


    @Override
    protected void onStartLoad(Bundle savedInstanceState) {
        queryProjects(isoDateFormat.format(this.calendar.getTime()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_pro_info;
    }

    @Override
    public void startRippleAnimation() {
        // Sets the RippleView's animating flag and sends message 0 to its animation handler;
        // stopRippleAnimation clears the flag and drops any queued message 0.
        addButton.animating = true;
        addButton.animationHandler.sendEmptyMessage(0);
    }

    @Override
    public void stopRippleAnimation() {
        addButton.animating = false;
        addButton.animationHandler.removeMessages(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The millisecond time plus a random fraction is summed as a double before the suffix is
        // appended, e.g. 1000 + 0.25 gives "1000.25_android".
        requestId = System.currentTimeMillis() + Math.random() + "_android";
        setTitleRes(R.string.title_my_worklog);
        // 同时设置navClickListener事件
        view.findViewById(R.id.btnPre).setOnClickListener(navClickListener);
        view.findViewById(R.id.btnNext).setOnClickListener(navClickListener);
        // weekTitle显示时间段
        weekTitle = (TextView) view.findViewById(R.id.weekTitle);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);// 星期日为一周第一天
        // 年月日
        int yearInt = calendar.get(Calendar.YEAR);
        int monthInt = calendar.get(Calendar.MONTH);
        int dayInt = calendar.get(Calendar.DATE);
        Bundle bundle = getArguments();


        if (bundle != null) {
            yearInt = bundle.getInt("year");
            monthInt = bundle.getInt("month");
            dayInt = bundle.getInt("day");
        }

        // 适配器
        adapter = new WeekPagerAdapter(getChildFragmentManager());
        calendar.set(Calendar.YEAR, yearInt);//设置查询时间为*年
        calendar.set(Calendar.MONTH, monthInt);//设置查询时间为*月
        calendar.set(Calendar.DATE, dayInt);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so day is 0 to 6 and equals the page
        // index; a Wednesday gives 4 - 1 = 3.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // 当前选中的页
        currentPage = day < 0 ? 6 : day;
        // 展示一周七天的视图
        viewPager = (ViewPager) view.findViewById(R.id.pagers);
        viewPager.setAdapter(adapter);

        // 保留七个页面
        viewPager.setOffscreenPageLimit(7);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        // 如果视图宽度窄于720px，就使用模式滚动
        if (getContext().getResources().getDisplayMetrics().widthPixels < 720) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        addButton = (RippleView) view.findViewById(R.id.btnAdd);
        // 默认不可用，等待查询完毕后才处理
        addButton.setEnabled(false);
        saveButton = (TextView) view.findViewById(R.id.btnSave);
        submitButton = (TextView) view.findViewById(R.id.btnSubmit);

        // 新建点击事件
        addButton.setOnClickListener(actionClickListener);
        saveButton.setOnClickListener(actionClickListener);
        submitButton.setOnClickListener(actionClickListener);
    }

    /**
     * Supplies the seven day pages. Positions map to days of the calendar's current week, 0 for
     * Sunday through 6 for Saturday. getPageTitle, getDateString and setPrimaryItem move the
     * shared calendar to that day as a side effect.
     */
    public final class WeekPagerAdapter extends FragmentPagerAdapter {
        WeekFragment currentFragment = null;
        private int currentPosition = 0;
        ViewGroup container = null;
        /**
         * The date of the last primary page; it starts empty so that the first call differs from
         * any formatted date.
         */
        private String lastDateKey = "";
        // 构造函数传值 方便使用
        FragmentManager fragmentManager;

        public WeekPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
        }

        @Override
        public Fragment getItem(int position) {
            return WeekFragment.newInstance();
        }


        /**
         * 创建页面时绑定删除日志的监听
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The first container seen is kept so that callers can build page tags from its id.
            if (this.container == null) {
                this.container = container;
            }

            // The listener is set on every instantiate, including fragments the manager already
            // held, so each page deletes against its own position.
            final WeekFragment fragment = (WeekFragment) super.instantiateItem(container, position);
            fragment.itemListener = new WorkLogAdapter.OnWorkLogClickListener() {
                @Override
                public void onItemClick(final WorkLog item) {
                    new VPBottomDialog.Builder(activity)
                            .setMessageRes(R.string.msg_confirm_delete)
                            .setPositiveListener(new SubmitCallback() {
                                @Override
                                public void onSubmit(Bundle bundle) {
                                    final String seqNo = item.getSeqNo();

                                    // 未保存的日志只在本地移除
                                    if (TextUtils.isEmpty(seqNo)) {
                                        AppState.draftWorkLogs.remove(item);
                                        fragment.showLogsForDate(getDateString(position));
                                    } else {
                                        // Logs with a SeqNo are deleted on the server, with the
                                        // number in the query string; AddDraftCallback then
                                        // reloads the week.
                                        requestData("calendarDelete.json?SeqNo=" + seqNo, null, new AddDraftCallback(ProInfoFragment.this, item));
                                    }
                                }
                            }).create();
                }
            };
            return fragment;
        }

        /**
         * 可见
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Called by ViewPager whenever the primary page is set. The calendar moves to the
            // page's day, e.g. position 3 sets DAY_OF_WEEK 4, a Wednesday.
            currentFragment = (WeekFragment) object;
            currentPosition = position;
            calendar.set(Calendar.DAY_OF_WEEK, position + 1);
            Date date = calendar.getTime();
            // 查询时间日期
            String click = isoDateFormat.format(date);
            PrintStream err = System.err;
            // Comparing with lastDateKey stops repeated calls for the same day from starting
            // another project query.
            if (!lastDateKey.equals(click)) {
                PrintStream err1 = System.err;
                // 日期变化时重新加载项目选项
                queryProjects(click);
            }
            lastDateKey = click;
        }

        /**
         * Matches the tag format FragmentPagerAdapter gives the fragments it adds, so
         * findFragmentByTag with the container id and position returns that page.
         */
        String makeSwitcherTag(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }

        @Override
        public int getCount() {
            return 7;
        }

        /**
         * 获取title
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 sets DAY_OF_WEEK 1, Sunday; the title shows the weekday and M.d on two
            // lines.
            calendar.set(Calendar.DAY_OF_WEEK, position + 1);
            return titleDateFormat.format(calendar.getTime());
        }

        public String getDateString(int position) {
            calendar.set(Calendar.DAY_OF_WEEK, position + 1);
            return isoDateFormat.format(calendar.getTime());
        }
    }

}
