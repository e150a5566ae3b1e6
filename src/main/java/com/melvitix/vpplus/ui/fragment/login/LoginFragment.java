/*
 * Runs a login screen that offers up to four ways to sign in: the password form, a gesture
 * pattern, face recognition and fingerprint. Only one of their layouts is shown at a time.
 * refreshStatus picks that layout from per-user preferences for the last-used email and from the
 * AppState project and task ids, and onGestureLocked falls back to the password form. Each path
 * ends in presenter.login with the email, a secret (empty for face and fingerprint) and a channel
 * code, so presenter must be set through onResult before any input arrives. After login,
 * onLoginSuccess requests limit info, and LimitInfoCallback then opens a guide fragment or loads
 * the role menu and starts MainActivity.
 */
package com.melvitix.vpplus.ui.fragment.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.VPApplication;
import com.melvitix.vpplus.arcface.ArcFaceEngine;
import com.melvitix.vpplus.arcface.DetecterActivity;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.fingerprint.FingerprintHelper;
import com.melvitix.vpplus.model.LimitInfo;
import com.melvitix.vpplus.ui.dialog.FingerDialog;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.ui.fragment.guide.GuideFragment;
import com.melvitix.vpplus.ui.fragment.main.MainActivity;
import com.melvitix.vpplus.util.PreferencesUtils;
import com.melvitix.vpplus.util.ToastUtils2;
import com.melvitix.vpplus.views.lockpattern.LockPatternView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginFragment extends BaseFragment implements LoginContract.LoginView {

    private static final String TAG = LoginFragment.class.getSimpleName();

    /**
     * 指纹布局
     */
    LinearLayout fingerLayout;
    /**
     * Created in onViewCreated and used by showFingerprintDialog to check for and run fingerprint
     * authentication.
     */
    FingerprintHelper fingerprintHelper;

    LockPatternView lockPatternView;

    private TextView switchToFaceView;

    private TextView defaultNameView;

    private TextView arcFaceNameView;

    private TextView fingerNameView;

    /**
     * Reassigned each time the fingerprint dialog is built, so it always points at the
     * failure-message view of the latest dialog.
     */
    private TextView fingerBackView;
    private TextView switchChannelPass;
    private TextView switchChannelFace;
    private TextView switchChannelFinger;
    private TextView switchPatternChannel;
    private TextView switchPassChannel;
    private TextView switchFingerChannel;

    // 登录方式："0" 密码，"1" 手势，"2" 人脸，"3" 指纹
    LoginContract.LoginAction presenter;

    public AutoCompleteTextView emailInput;
    public EditText passwordInput;

    public CheckBox rememberCheck;

    public Button signInButton;
    public Button arcFaceButton;

    public Button toPassButton;
    public Button toPatternButton;
    public Button toArcFaceButton;
    public Button fingerButton;

    LinearLayout loginFormLayout;

    LinearLayout patternLayout;

    LinearLayout arcFaceLayout;

    /**
     * 指纹重试计数
     */
    private AtomicInteger fingerRetryCount = new AtomicInteger(3);

    /**
     * Puts the url list and skip type into the arguments under "urls" and "skip_type".
     * LimitInfoCallback reads them back after login, and a null or empty list skips the guide
     * screen.
     */
    public static LoginFragment newInstance(ArrayList<String> urls, String skipsType) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("urls", urls);
        bundle.putString("skip_type", skipsType);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Scans the face engine's records in order and returns true on the first record whose loginId
     * equals name. With no records it returns false, so the face layout is never chosen.
     */
    boolean isFaceRegistered(String name) {
        List<ArcFaceEngine.FaceRecord> faceRecordList = ((VPApplication) activity.getApplicationContext()).faceEngine.faceRecords;
        for (ArcFaceEngine.FaceRecord face : faceRecordList) {
            if (face.loginId.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResult(LoginContract.LoginAction presenter) {
        // Every login path dereferences presenter, so this callback has to run before the user can
        // submit anything.
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_login;
    }

    @Override
    public boolean isRemembered() {
        return rememberCheck.isChecked();
    }

    @Override
    public void refreshStatus() {
        // Checks channels in a fixed priority: fingerprint, then face, then pattern, then the
        // password form. For example, if "finger" is false but "arc_face" is true and a face
        // record exists for the last email, the face layout is shown.
        if (isFingerprintEnabled() && !TextUtils.isEmpty(getLastEmail())) {
            showFingerprintDialog();
            fingerLayout.setVisibility(View.VISIBLE);
            arcFaceLayout.setVisibility(View.GONE);
            loginFormLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            // The pattern shortcut stays visible only when the pattern branch below would also
            // qualify: project id "1", task id "1" and a stored email.
            if (!("1".equals(AppState.selectedProjectId) && "1".equals(AppState.selectedTaskId) && !TextUtils.isEmpty(getLastEmail()))) {
                toPatternButton.setVisibility(View.GONE);
            }
        } else if (PreferencesUtils.getPrefBoolean(activity, getLastEmail(), "arc_face") && !TextUtils.isEmpty(getLastEmail()) && isFaceRegistered(getLastEmail())) {
            arcFaceLayout.setVisibility(View.VISIBLE);
            loginFormLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            fingerLayout.setVisibility(View.GONE);
            if (!("1".equals(AppState.selectedProjectId) && "1".equals(AppState.selectedTaskId) && !TextUtils.isEmpty(getLastEmail()))) {
                switchPatternChannel.setVisibility(View.GONE);
            }
            if (!isFingerprintEnabled() || TextUtils.isEmpty(getLastEmail())) {
                switchFingerChannel.setVisibility(View.GONE);
            }
        } else if ("1".equals(AppState.selectedProjectId)
                && "1".equals(AppState.selectedTaskId) && !TextUtils.isEmpty(getLastEmail())) {
            patternLayout.setVisibility(View.VISIBLE);
            loginFormLayout.setVisibility(View.GONE);
            arcFaceLayout.setVisibility(View.GONE);
            fingerLayout.setVisibility(View.GONE);
            defaultNameView.setText(getLastEmail());

        } else {
            // When no quick channel applies, the password form is shown.
            onGestureLocked();
        }
    }

    @Override
    public void onGestureLocked() {
        loginFormLayout.setVisibility(View.VISIBLE);
        patternLayout.setVisibility(View.GONE);
        arcFaceLayout.setVisibility(View.GONE);
        fingerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoginSuccess() {
        // Rebuilds the dropdown from the stored "emails" set, clears the password and refills the
        // email field from the stored last email, with the cursor at the end.
        loadSavedEmails();

        passwordInput.setText("");
        emailInput.setText(getLastEmail());
        emailInput.setSelection(emailInput.getText().toString().length());

        //加载初始化信息
        requestDataWithOptions("initParamQuery.json", null, new LimitInfoCallback(this), true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode rather than requestCode, so any activity returning these codes
        // triggers them. 10086 shows a centred "face mismatch" toast; 10010 logs in through
        // channel "2" with an empty secret.
        switch (resultCode) {
            case 10086:
                Toast toast = Toast.makeText(hostActivity, "人脸不匹配", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            case 10010:
                presenter.login(getLastEmail(), "", "2");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds the views and listeners of all four layouts but does not choose which layout is
        // visible; refreshStatus does that.
        super.onViewCreated(view, savedInstanceState);

        switchToFaceView = (TextView) view.findViewById(R.id.switchloginToFace);
        switchToFaceView.setOnClickListener(new FaceSwitchClickListener(this));

//      ------------------------------------login form
        emailInput = (AutoCompleteTextView) view.findViewById(R.id.email);
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's Next action moves focus from the email field to the password
                // field.
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    passwordInput.requestFocus();
                    return true;
                }
                return false;
            }
        });
        passwordInput = (EditText) view.findViewById(R.id.password);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Both the custom R.id.login action and the standard Done action submit the form.
                if (id == R.id.login || id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        rememberCheck = (CheckBox) view.findViewById(R.id.isRemember);
        loginFormLayout = (LinearLayout) view.findViewById(R.id.linLoginForm);

        signInButton = (Button) view.findViewById(R.id.email_sign_in_button);
        signInButton.setOnClickListener(new SignInClickListener(this));

        // The dropdown is filled before the last email is written into the field.
        loadSavedEmails();

        emailInput.setText(getLastEmail());
        // Places the cursor after the prefilled email so typing appends to it.
        emailInput.setSelection(emailInput.getText().toString().length());

//      ------------------------------------手势
        defaultNameView = (TextView) view.findViewById(R.id.tvDefaultName);
        defaultNameView.setText(getLastEmail());

        switchChannelPass = (TextView) view.findViewById(R.id.switchChannelPass);
        switchChannelPass.setOnClickListener(new PassChannelLinkListener(this));

        switchChannelFace = (TextView) view.findViewById(R.id.switchChannelFace);
        switchChannelFace.setOnClickListener(new FaceChannelSwitchListener(this));

        switchChannelFinger = (TextView) view.findViewById(R.id.switchChannelFinger);
        switchChannelFinger.setOnClickListener(new FingerChannelLinkListener(this));

        patternLayout = (LinearLayout) view.findViewById(R.id.linLockPattern);
        lockPatternView = (LockPatternView) view.findViewById(R.id.lockPattern);
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStarted() {

            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // Patterns of fewer than four cells are cleared without contacting the presenter.
                if (pattern.size() < 4) {
                    lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                    lockPatternView.clearPattern();
                } else {
                    // Joins each cell's value in the order drawn; cells with values 1, 2, 5, 8
                    // produce "1258", which is sent as the secret for channel "1".
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < pattern.size(); i++) {
                        buffer.append(pattern.get(i).value);
                    }
                    presenter.login(getLastEmail(), buffer.toString(), "1");
                    // The grid resets right after the login call, whatever the result.
                    lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                    lockPatternView.clearPattern();
                }
            }
        });

        arcFaceLayout = (LinearLayout) view.findViewById(R.id.linArcFace);
        arcFaceNameView = (TextView) view.findViewById(R.id.tvArcFaceName);
        arcFaceNameView.setText(getLastEmail());
        arcFaceButton = (Button) view.findViewById(R.id.btnArcFace);
        arcFaceButton.setOnClickListener(new ArcFaceClickListener(this));
        switchPatternChannel = (TextView) view.findViewById(R.id.switchPatternChannel);
        switchPatternChannel.setOnClickListener(new PatternChannelSwitchListener(this));
        switchPassChannel = (TextView) view.findViewById(R.id.switchPassChannel);
        switchPassChannel.setOnClickListener(new PassChannelSwitchListener(this));
        switchFingerChannel = (TextView) view.findViewById(R.id.switchFingerChannel);
        switchFingerChannel.setOnClickListener(new FingerChannelSwitchListener(this));
        // The face engine is initialised only when the first three entries of REQUIRED_PERMISSIONS
        // are all granted.
        if (activity.hasPermission(AppState.REQUIRED_PERMISSIONS[0]) && activity.hasPermission(AppState.REQUIRED_PERMISSIONS[1]) && activity.hasPermission(AppState.REQUIRED_PERMISSIONS[2])) {
            // 三项权限都已授予时才初始化人脸引擎
            ((VPApplication) activity.getApplicationContext()).faceEngine.initEngine();
        }

//        -----------------------------finger
        fingerLayout = (LinearLayout) view.findViewById(R.id.linLockFinger);
        fingerNameView = (TextView) view.findViewById(R.id.tvFingerName);
        fingerNameView.setText(getLastEmail());
        toPassButton = (Button) view.findViewById(R.id.btnToPass);
        toPassButton.setOnClickListener(new ToPassClickListener(this));
        toArcFaceButton = (Button) view.findViewById(R.id.btnToArcFace);
        toArcFaceButton.setOnClickListener(new ToArcFaceClickListener(this));
        toPatternButton = (Button) view.findViewById(R.id.btnToPattern);
        toPatternButton.setOnClickListener(new ToPatternClickListener(this));

        fingerprintHelper = FingerprintHelper.create(activity);

        //进入指纹识别
        fingerButton = (Button) view.findViewById(R.id.fingerBtn);
        fingerButton.setOnClickListener(new FingerButtonClickListener(this));

        TextView versionView = (TextView) view.findViewById(R.id.tvVersionCode);
        PackageInfo info;
        try {
            // Shows the app's versionName in the footer; if the package lookup fails, the stack
            // trace is printed and the label keeps its layout text.
            info = hostActivity.getPackageManager().getPackageInfo(hostActivity.getPackageName(), 0);
            String version = info.versionName;

            versionView.setText(getString(R.string.tv_version_format, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates in order: empty email, email without "@", empty password. Only the first failure
     * produces a toast and takes focus. For example, "user" with any password gives the
     * invalid-email toast and focuses the email field. When all checks pass, it logs in through
     * channel "0".
     */
    public void attemptLogin() {
        // Reset errors.
        emailInput.setError(null);
        passwordInput.setError(null);

        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(email)) {
            ToastUtils2.showToast(activity, getString(R.string.error_email_required));
            cancel = true;
            focusView = emailInput;
        } else if (!email.contains("@")) {
            ToastUtils2.showToast(activity, getString(R.string.error_invalid_email));
            cancel = true;
            focusView = emailInput;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils2.showToast(activity, getString(R.string.error_pass_required));
            cancel = true;
            focusView = passwordInput;
        }

        TextUtils.isEmpty(password);

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // After the login call, onLoginDelayed runs 300 ms later on the main looper.
            presenter.login(email, password, "0");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoginDelayed();
                }
            }, 300);
        }
    }

    /**
     * Shows a non-cancelable dialog whose width is set after show() to 70% of the display width,
     * so 1080 px gives 756. It then starts fingerprint authentication if the helper reports it
     * can.
     */
    void showFingerprintDialog() {
        final FingerDialog fingerDialog = new FingerDialog(activity);
        fingerDialog.setCancelable(false);
        fingerDialog.show();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = fingerDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (display.getWidth() * 0.7); //宽度设置为屏幕的0.7
        fingerDialog.getWindow().setAttributes(p);

        fingerBackView = (TextView) fingerDialog.findViewById(R.id.tv_finger_back);
        TextView fingerCancelView = (TextView) fingerDialog.findViewById(R.id.tv_finger_cancel);
        // The cancel view's listener receives both the fragment and this dialog.
        fingerCancelView.setOnClickListener(new FingerCancelClickListener(LoginFragment.this, fingerDialog));

        // Authentication is started only when the helper says it can authenticate; otherwise the
        // dialog stays open with just its cancel view wired.
        if (fingerprintHelper.canAuthenticate()) {
            fingerprintHelper.authenticate(new FingerprintHelper.AuthCallback() {
                @Override
                public void onSucceeded() {
                    // On a match the dialog closes and login goes through channel "3" with an
                    // empty secret and the stored email.
                    fingerDialog.dismiss();
                    presenter.login(getLastEmail(), "", "3");
                }

                @Override
                public void onFailed() {
                    // The counter starts at 3 and drops on each failure, so the third failure
                    // reaches 0. It is then reset to 3, the dialog closes, a toast suggests
                    // password login and the password form is shown. A success does not reset the
                    // counter.
                    int count = fingerRetryCount.decrementAndGet();
                    fingerBackView.setText("指纹验证失败");
                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.f_shake);
                    fingerBackView.startAnimation(shake);
                    if (count == 0) {
                        fingerRetryCount.set(3);
                        fingerDialog.dismiss();

                        ToastUtils2.showToast(hostActivity, "指纹验证错误已达3次,请使用密码登录");

                        onGestureLocked();
                    }
                }
            });
        }
    }

    /**
     * 加载角色菜单后进入主页
     */
    void loadRoleMenu() {
        // Passes the raw menu response and the host activity's intent to MainActivity.start, then
        // finishes the host so Back does not return to login.
        requestDataWithOptions("appNewRoleMenu.json", null, new ApiCallback() {
            @Override
            public void handleResponse(String response) {
                MainActivity.start(hostActivity.getIntent(), getContext(), response);
                hostActivity.finish();
            }
        }, true, true);
    }

    /**
     * 加载登录过的用户列表
     */
    private void loadSavedEmails() {
        // Load saved emails into auto-complete emailInput
        HashSet<String> emailSet = (HashSet<String>) PreferencesUtils.getConfigStringSet(activity, "emails");
        if (emailSet != null) {
            Iterator<String> it = emailSet.iterator();
            ArrayList<String> emails = new ArrayList<String>();
            while (it.hasNext()) {
                emails.add(it.next());
            }
            ArrayAdapter<String> emailAdapter = new ArrayAdapter<String>(activity,
                    android.R.layout.simple_dropdown_item_1line, emails);
            emailInput.setAdapter(emailAdapter);
        }
    }

    /**
     * Reads "lastEmail" from config. The face, fingerprint and pattern logins send this value, and
     * it also keys the per-user preferences.
     */
    String getLastEmail() {
        return PreferencesUtils.getConfigString(activity, "lastEmail");
    }

    boolean isFingerprintEnabled() {
        // A per-user "finger" flag, looked up with the last email as the preference key.
        return PreferencesUtils.getPrefBoolean(activity, getLastEmail(), "finger");
    }

    /**
     * Static nested callback that holds the fragment through an explicit field and reads its
     * arguments and host activity when the response arrives.
     */
    private static class LimitInfoCallback extends ApiCallback {
        private final LoginFragment fragment;

        LimitInfoCallback(LoginFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleResponse(String response) {
            // Parsed limits are stored globally in AppState before any navigation happens.
            AppState.limitInfo = new LimitInfo(response);

            ArrayList<String> urls = fragment.getArguments().getStringArrayList("urls");
            String skipType = fragment.getArguments().getString("skip_type");
            // A non-empty url list stops the loading indicator and pushes a GuideFragment built
            // with a RoleMenuClickListener. A null or empty list goes straight to loadRoleMenu.
            if (urls != null && urls.size() > 0) {
                fragment.activity.stopLoading();
                fragment.startFragment(GuideFragment.newInstance(urls, skipType, new RoleMenuClickListener(fragment)));
            } else {
                fragment.loadRoleMenu();
            }
        }
    }
}
