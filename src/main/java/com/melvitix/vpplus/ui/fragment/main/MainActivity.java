/*
 * Hosts the tabbed main screen: onCreate places a TabMainFragment, chosen by the menu extra, as
 * the root fragment and queues three handler messages that register the push alias, ask for the
 * push registration ID and, half a second later, run any action carried in the launching intent's
 * push extra. Event-bus handlers on the main thread let other parts of the app show or hide the
 * loading mask, step back, start activities, switch fragments or return to the home tab. A
 * separate main-looper handler shows the stored notice popup after each resume and is cleared on
 * pause.
 */
package com.melvitix.vpplus.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.event.CommandEvent;
import com.melvitix.vpplus.event.HomeEvent;
import com.melvitix.vpplus.event.SelectionEvent;
import com.melvitix.vpplus.event.StartActivityEvent;
import com.melvitix.vpplus.model.ActionHelper;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.activity.BaseActivity;
import com.melvitix.vpplus.ui.dialog.NoticePopup;

import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * A caller-supplied intent is reused and only retargeted to this activity, so its other
     * extras, such as a push payload later read by ACTION_RESPOND_MESSAGE, travel along; the menu
     * extra is overwritten in either case.
     */
    public static void start(Intent intent, Context context, String menuName) {
        if (intent == null) {
            intent = new Intent(context, MainActivity.class);
        } else {
            intent.setClass(context, MainActivity.class);
        }
        intent.putExtra("menu", menuName);
        context.startActivity(intent);
    }

    private TabMainFragment menuFragment;

    @Override
    public final boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        menuFragment = TabMainFragment.newInstance(getIntent().getStringExtra("menu"));
        setRootFragment(R.id.frame_content_container, menuFragment);

        // The alias is taken from AppState.loginId at this moment; a 6002 result from JPush later
        // re-queues that same alias through aliasCallback.
        handler.sendMessage(handler.obtainMessage(ACTION_SET_ALIAS, AppState.loginId));
        handler.sendMessage(handler.obtainMessage(ACTION_GET_REGID));
        // The extras are read when the message is handled, not now, so they come from whatever
        // intent getIntent returns 500 ms later.
        handler.sendEmptyMessageDelayed(ACTION_RESPOND_MESSAGE, 500);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private final Handler noticeHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onPause() {
        // Dropping pending runnables here cancels a notice popup still waiting out its 800 ms, so
        // it is not shown over a paused activity; onPostResume schedules it again.
        noticeHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CommandEvent commandEvent) {
        if ("SHOWMASK".equals(commandEvent.command)) {
            showLoading();
        } else if ("HIDEMASK".equals(commandEvent.command)) {
            hideLoading();
        } else if ("EXIT".equals(commandEvent.command)) {
            // With more than one back-stack entry the top fragment is popped; with one entry or
            // none, EXIT returns the tab fragment to its home tab instead of closing the activity.
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backStackCount > 1) {
                popTopFragment();
            } else {
                menuFragment.resetToHomeTab();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(StartActivityEvent activityEvent) {
        // An intent carried by the event wins; activityClass is used only when intent is null.
        Intent intent = activityEvent.intent == null ? new Intent(this, activityEvent.activityClass) : activityEvent.intent;
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(SelectionEvent event) {
        selectFragment(event.menuKey, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(HomeEvent event) {
        menuFragment.resetToHomeTab();
        showFragment(menuFragment, 2);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before the delayed message so ACTION_RESPOND_MESSAGE reads this new
        // intent's push extra instead of the one that first launched the activity.
        setIntent(intent);
        handler.sendEmptyMessageDelayed(ACTION_RESPOND_MESSAGE, 500);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // This runs on every resume while remark (the notice) is non-empty, so the popup is shown again each
        // time, 800 ms after resume, centred on the content container.
        if (!TextUtils.isEmpty(AppState.remark)) {
            noticeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NoticePopup popup = new NoticePopup(MainActivity.this);
                    popup.setNoticeText(AppState.remark);
                    View root = findViewById(R.id.frame_content_container);
                    popup.popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
                }
            }, 800);
        }

    }


    /**
     * Built without a Looper argument, so it runs on the looper of the thread creating the
     * activity; unlike noticeHandler, nothing clears its queue, so delayed alias retries and the
     * response message stay pending across a pause.
     */
    private final Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ACTION_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, aliasCallback);
                    break;
                case ACTION_GET_REGID:
                    JPushInterface.getRegistrationID(getApplicationContext());
                    break;
                case ACTION_RESPOND_MESSAGE:
                    Bundle bundle = getIntent().getExtras();
                    // Only a non-empty EXTRA_EXTRA string is parsed into an ActionItem and
                    // started; an intent without extras, such as a plain launch, does nothing
                    // here.
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                        ActionHelper.startAction(ActionItem.objectFromData(bundle.getString(JPushInterface.EXTRA_EXTRA)));
                    }
                    break;
            }
        }
    };

    private final TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public final void gotResult(int code, String alias, Set<String> tags) {
            // Any result code other than 6002, success included, is ignored; each 6002 result
            // queues one more attempt, so retries go on for as long as that code keeps coming
            // back.
            switch (code) {
                case 6002:
                    // 延迟 60 秒来调用 Handler 设置别名
                    handler.sendMessageDelayed(handler.obtainMessage(ACTION_SET_ALIAS, alias), 60000L);
                    break;
            }
        }
    };

    private static final int ACTION_SET_ALIAS = 1001;
    private static final int ACTION_GET_REGID = 1002;
    private static final int ACTION_RESPOND_MESSAGE = 1003;
}
