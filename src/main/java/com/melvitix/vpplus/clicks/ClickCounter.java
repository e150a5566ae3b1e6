/*
 * Counts taps on UI elements by their visible text and stores each count both in a static
 * in-memory map and in preferences. The AspectJ-style accessors getInstance/aspectOf expose one
 * eagerly built instance, and the advice methods delegate to two routines. countLayoutClick reads
 * a layout plus a second argument, or the current page of a carousel, while countViewClick
 * classifies a clicked view before letting the intercepted call proceed. setActionItems must
 * receive the carousel items before any carousel click is counted.
 */
package com.melvitix.vpplus.clicks;

import android.content.Context;
import android.support.v7.view.menu.ActionMenuItemView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.vpplus.VPApplication;
import com.melvitix.vpplus.buriedpoint.data.CountRepository;
import com.melvitix.vpplus.util.PreferencesUtils;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.views.viewpager.FixedViewPager;
import com.melvitix.vpplus.widget.bottomtab.CustomTab;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

public final class ClickCounter {

    private static Throwable initError;

    public static final ClickCounter instance;

    static {
        // Construction failure is caught and stored, not thrown from the static initialiser, so
        // getInstance can report it later.
        ClickCounter tmp;
        try {
            tmp = new ClickCounter();
        } catch (Throwable e) {
            initError = e;
            tmp = null;
        }
        instance = tmp;
    }

    public static ClickCounter getInstance() {
        if (instance == null) {
            // Reports the stored construction error inside NoAspectBoundException when no instance
            // exists.
            throw new NoAspectBoundException("com.melvitix.vpplus.buriedpoint.annotation.StatisticsInstrumentation", initError);
        }
        return instance;
    }

    public static ClickCounter aspectOf() {
        return getInstance();
    }

    private CountRepository provider;
    // 点击次数缓存, 同时写入 PreferencesUtils
    public static ConcurrentHashMap<String, Integer> counts = new ConcurrentHashMap<>();
    // 键值对
    private Map<String, Object> pendingCounts;
    // 轮播图条目
    private ArrayList<ActionItem> actionItems;
    // 上下文getAppContext

    private Context context;

    public ClickCounter() {

        provider = CountRepository.getInstance();
        // 键值对
        pendingCounts = CountRepository.getCountMap();

        actionItems = new ArrayList<ActionItem>();

        context = VPApplication.getAppContext();

    }

    /**
     * The in-memory value is the base for incrementing, and preferences only act as a reset
     * signal. With memory 3 and a stored 3, both become 4. A stored 0 or -1 resets both to 1
     * whatever memory holds. A key absent from memory starts at 1 even if preferences hold a
     * larger value.
     */
    private void incrementCount(String key) {

        if (counts.containsKey(key)) {

            int value = (int) counts.get(key);
            if (PreferencesUtils.getConfigInt(context, key) == -1
                    || PreferencesUtils.getConfigInt(context, key) == 0) {
                counts.put(key, 1);
                PreferencesUtils.putConfigInt(context, key, 1);
            } else {
                counts.put(key, ++value);
                PreferencesUtils.putConfigInt(context, key, value);
            }

        } else {
            counts.put(key, 1);
            PreferencesUtils.putConfigInt(context, key, 1);
        }

    }

    /**
     * For a LinearLayout first argument, each TextView child, or the first child of a FrameLayout
     * child, is counted under its text plus the second argument; for example, "Home" with 2 gives
     * "Home2". That case needs at least two arguments.
     */
    public void countLayoutClick(JoinPoint joinPoint) {

        Object[] objects = joinPoint.getArgs();
        joinPoint.getArgs();
        if (joinPoint.getArgs().length > 0) {
            Object object = objects[0];
            if (object instanceof LinearLayout) {

                LinearLayout mobileLayout = (LinearLayout) object;
                for (int i = 0; i < mobileLayout.getChildCount(); i++) {
                    View childView = mobileLayout.getChildAt(i);
                    if (childView instanceof TextView) {
                        TextView textView = (TextView) childView;
                        String hashKey = textView.getText().toString() + objects[1];
                        incrementCount(hashKey);
                    } else if (childView instanceof FrameLayout) {
                        View view = ((FrameLayout) childView).getChildAt(0); // 取第1个
                        if (view != null && view instanceof TextView) {
                            TextView textView = (TextView) view;
                            incrementCount(textView.getText().toString() + objects[1]);
                        }
                    }
                }

            } else if (object instanceof FixedViewPager) {

               int index = ((FixedViewPager) object).getCurrentItem();
               // The page index wraps over the item list: page 7 with 3 items counts item 1 under
               // its first image URL. An empty list makes the modulo throw.
               int k = index % actionItems.size();
               incrementCount(actionItems.get(k).getImageUrl().get(0));
            }
        }
    }

    public void countItemClick(JoinPoint joinPoint) {
        countLayoutClick(joinPoint);
    }

    public void beforeItemClick(JoinPoint joinPoint) {
        countLayoutClick(joinPoint);
    }

    public void beforeClick(JoinPoint joinPoint) {
        countLayoutClick(joinPoint);
    }

    public void setActionItems(JoinPoint joinPoint) {

        // Replaces the carousel list with the first argument through an unchecked cast.
        actionItems = ((ArrayList) joinPoint.getArgs()[0]);
    }


    public void aroundClick(ProceedingJoinPoint joinPoint) {
        countViewClick(joinPoint);
    }

    public void runClosure(ProceedingJoinPoint joinPoint) {
        countViewClick(joinPoint);
    }

    public void countViewClick(ProceedingJoinPoint joinPoint) {

        joinPoint.getArgs();
        Object[] objects = joinPoint.getArgs();
        // Button extends TextView, so testing it first keeps button taps out of the TextView
        // branch, which counts nothing for them.
        if (objects.length > 0 && objects[0] instanceof View) {

            View v = (View) objects[0];

            if (v instanceof Button) {
                Button btn = (Button) v;
                btn.getText().toString();
            } else if (v instanceof TextView && !(v instanceof ActionMenuItemView) &&!(v instanceof EditText)) {
                TextView tv = (TextView) v;
                String hashKey = tv.getText().toString();

                // Text views are counted by text unless they show one of the five listed labels.
                if (!"确定".equals(tv.getText().toString()) && !"取消".equals(tv.getText().toString()) && !"保存".equals(tv.getText().toString()) && !"删除".equals(tv.getText().toString()) && !"提交".equals(tv.getText().toString())) {
                    incrementCount(hashKey);
                }
            } else if (v instanceof CustomTab) {
                CustomTab ct = (CustomTab) v;
                for (int j = 0; j < ct.getChildCount(); j++) {
                    View cv = ct.getChildAt(j);
                    if (cv instanceof TextView) {
                        TextView tv = (TextView) cv;
                        String hashKey = tv.getText().toString();

                        incrementCount(hashKey);
                    }
                }
            } else if (v instanceof LinearLayout) {
                LinearLayout ly = (LinearLayout) v;

                // Only the first two children are examined; getChildAt returns null past the end,
                // which fails both type tests.
                for (int i = 0; i < 2; i++) {
                    View lyChild = ly.getChildAt(i);
                    if (lyChild instanceof TextView) {
                        TextView lyTv = (TextView) lyChild;
                        incrementCount(lyTv.getText().toString());
                    }else if(lyChild instanceof RelativeLayout){
                        RelativeLayout layout = (RelativeLayout) lyChild;
                        if (layout.getChildAt(0) instanceof TextView) {
                            TextView lyTv = (TextView) layout.getChildAt(0);
                            incrementCount(lyTv.getText().toString());
                        }
                    }
                }

            }else if (v instanceof RelativeLayout) {
                RelativeLayout mobileLayout = (RelativeLayout) v;
                // A two-child layout with a leading TextView counts only that view, and only when
                // it has no hint. Other layouts count each TextView whose text is not all digits:
                // "12" is skipped, while "Item 2" and empty text are counted.
                if (mobileLayout.getChildCount() == 2 && mobileLayout.getChildAt(0) instanceof TextView) {
                    TextView tView = (TextView) mobileLayout.getChildAt(0);
                    if (tView.getHint() == null) {
                        incrementCount(tView.getText().toString());
                    }
                } else {
                    for (int i = 0; i < mobileLayout.getChildCount(); i++) {
                        Log.e("计数器RE"+i,mobileLayout.getChildAt(i).toString());
                        if (mobileLayout.getChildAt(i) instanceof TextView) {
                            TextView tView = (TextView) mobileLayout.getChildAt(i);
                            String content = tView.getText().toString();
                            if(!content.matches("[0-9]{1,}")){
                                incrementCount(content);
                            }
                        }
                    }
                }
            }
        }

        // Counting runs before the intercepted call, so an exception while counting stops that
        // call. Checked throwables from proceed are wrapped in RuntimeException; runtime
        // exceptions and errors pass through unchanged.
        try {
            joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

}
