/*
 * Shows a plain message dialog as a support DialogFragment, built from the alert_dialog_holo
 * layout with up to three buttons. newInstance stores the message in the arguments, showDialog
 * adds the fragment under a counter-based tag, and onViewCreated fills in the message and wires
 * each button either to a supplied listener or to the dialog itself. The dialog's own listener
 * wraps each click in a join point and closure and passes it to ClickCounter; the closure later
 * calls handleButtonClick to dismiss. The listener fields and forceShowButton are read only in
 * onViewCreated, so they must be set before the view is created.
 */
package com.melvitix.vpplus.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import java.util.concurrent.atomic.AtomicInteger;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AppDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Static description of onClick, built once in the static block below and used to make a new
     * join point for every click.
     */
    private static final JoinPoint.StaticPart clickJoinPoint;

    public View.OnClickListener button1Listener;
    private View.OnClickListener button2Listener;
    private View.OnClickListener button3Listener;
    public boolean forceShowButton = false;

    /**
     * Shared by all instances, so tags keep rising across dialogs: the first showDialog call uses
     * "AppDialog1" and the next uses "AppDialog2".
     */
    public static final AtomicInteger tagCounter = new AtomicInteger(1);

    static {
        Factory factory = new Factory("AppDialog.java", AppDialog.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.dialog.AppDialog", "android.view.View", "v", "", "void"), 144);
    }

    // The click goes through ClickCounter before handleButtonClick runs.
	@Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickCounter counter = ClickCounter.getInstance();
        // The closure reads this array by position, so the dialog must stay at index 0 and the
        // clicked view at index 1.
        Object[] state = new Object[]{this, v, point};
        counter.countViewClick(new AppDialogClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Any of the three buttons dismisses the dialog, and views with other ids are ignored. This
     * runs only for buttons wired to the dialog itself, not for buttons given their own listener.
     */
    static final void handleButtonClick(AppDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.button1:
            case R.id.button2:
            case R.id.button3:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    public static AppDialog newInstance(String msg) {
        Bundle args = new Bundle();
        args.putString("msg", msg);
        AppDialog fragment = new AppDialog();
        fragment.setArguments(args);
        return fragment;
    }

    // Shows the dialog under a unique tag.
    public final void showDialog(FragmentManager fragmentManager) {
        String tag = "AppDialog" + tagCounter.getAndIncrement();
        show(fragmentManager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar. This has to happen before the dialog's content is set, which is
        // why it runs here and not in onViewCreated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.alert_dialog_holo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View topPanel = view.findViewById(R.id.topPanel);
        View contentPanel = view.findViewById(R.id.contentPanel);
        View buttonPanel = view.findViewById(R.id.buttonPanel);
        View icon = view.findViewById(R.id.alertIcon);
        View title = view.findViewById(R.id.alertTitle);
        TextView text = (TextView) view.findViewById(R.id.alertMessage);
        View titleDivider = view.findViewById(R.id.titleDivider);
        Button btn1 = (Button) view.findViewById(R.id.button1);
        Button btn2 = (Button) view.findViewById(R.id.button2);
        Button btn3 = (Button) view.findViewById(R.id.button3);

        // Message
        String message = getArguments().getString("msg");
        // A null or empty message leaves contentPanel with whatever visibility the layout gives
        // it.
        if (!TextUtils.isEmpty(message)) {
            text.setText(message);
            makeVisible(contentPanel);
        }

        // Button 1
        if (button1Listener == null)
            btn1.setOnClickListener(this);
        else
            btn1.setOnClickListener(button1Listener);

        // Button 2
        if (button2Listener != null) {
            // Button 2 is made visible when it has its own listener or when forceShowButton is
            // set. Otherwise it keeps the layout's visibility, but a click on it still dismisses
            // the dialog.
            makeVisible(btn2);
            btn2.setOnClickListener(button2Listener);
        } else if (forceShowButton) {
            btn2.setOnClickListener(this);
            makeVisible(btn2);
        } else {
            btn2.setOnClickListener(this);
        }

        // Button 3
        if (button3Listener == null)
            btn3.setOnClickListener(this);
        else {
            // Button 3 is made visible only when it has its own listener.
            makeVisible(btn3);
            btn3.setOnClickListener(button3Listener);
        }
    }

    /**
     * At least one view must be passed; every call here passes exactly one.
     */
    private static void makeVisible(View... views) {
        // Only the first view is updated.
        for (int i = 0; i < 1; i++) {
            View view = views[0];
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
