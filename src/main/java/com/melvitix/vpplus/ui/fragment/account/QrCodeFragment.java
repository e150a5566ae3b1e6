/*
 * Screen that asks for camera permission, embeds a QrCodeView scanner as a child fragment and acts
 * on each scan result through the inner ScanListener. Results are routed by their shape. JSON with
 * a reimbursement type, or plain text matching the serial pattern, leads to an approval lookup and
 * a ReimburseFragment. JSON carrying a vpMenu object opens the matching ActionFragment, and text
 * containing QRKey opens a login confirmation dialog whose callbacks live in their own files. The
 * unmatched-text, scan-failure and missing-vpMenu paths call resumeScan to scan again.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.model.ActionHelper;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.model.ReimInfo;
import com.melvitix.vpplus.plugins.qrcode.QrCodeView;
import com.melvitix.vpplus.ui.dialog.VPBottomDialog;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.ui.fragment.reimdetail.ReimburseFragment;
import com.melvitix.vpplus.ui.fragmentation.ActionFragment;
import com.melvitix.vpplus.util.ToastUtils2;
import com.melvitix.vpplus.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public final class QrCodeFragment extends BaseFragment {
    /**
     * Only the camera is requested; onViewCreated passes entry 0.
     */
    public static final String[] PERMISSIONS = {
            "android.permission.CAMERA"
    };
    /**
     * Null until the permission-granted callback creates it.
     */
    private QrCodeView scanner;

    public static QrCodeFragment
    newInstance() {
        Bundle args = new Bundle();
        QrCodeFragment fragment = new QrCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.frag_qrcode;
    }

    public final void resumeScan() {
        // Needs scanner to be set. onHiddenChanged checks for null itself, and the ScanListener
        // callers only exist once the scanner has been created with its listener.
        scanner.restartScan(2000L);
    }

    /**
     * Shown again on return from the page a result opened: the scanner, which a hidden screen
     * keeps with its camera open, scans again.
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // If the permission was refused, scanner stays null and nothing restarts.
        if (!hidden && scanner != null) {
            resumeScan();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        setTitle("二维码");

        // The first Runnable builds the scanner when the camera is allowed; the second only shows
        // a toast saying scanning cannot work without camera permission.
        activity.requestPermission(100, PERMISSIONS[0],
                new Runnable() {
                    @Override
                    public final void run() {
                        scanner = QrCodeView.newInstance();
                        // The listener is attached before the transaction commits, so the scanner
                        // has it from its first result.
                        scanner.listener = new ScanListener();
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        // replace puts the scanner into the fragCapture container through the
                        // child fragment manager, so it lives and dies with this fragment.
                        transaction.replace(R.id.fragCapture, scanner);
                        transaction.commit();
                    }
                },
                new Runnable() {
                    @Override
                    public final void run() {
                        showToast("相机权限被禁止，扫码功能不能使用");
                    }
                });
    }

    final
    class ScanListener
            implements QrCodeView.ScanResultListener {
        // Outer fragment, reached by the dialog callbacks declared in their own files.
        final QrCodeFragment fragment = QrCodeFragment.this;

        @Override
        public final void onScanFailed() {
            ToastUtils2.showToast(context, "扫描失败");
            // After a failed scan the failure toast shows and scanning restarts so the user can
            // retry.
            resumeScan();
        }

        @Override
        public final void onScanResult(final String result) {
            // Text starting with '{' is parsed as JSON; anything else goes through the QRKey,
            // serial-pattern and fallback checks below.
            if (result.startsWith("{")) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // optString gives "" when QRType is missing, so such JSON can only match
                    // through the vpMenu text check.
                    String qrType = jsonObject.optString("QRType");

                    // Type names match case-insensitively, so "csiivpreimburse" also takes this
                    // branch.
                    if ("CsiiVpReimburse".equalsIgnoreCase(qrType)) {

                        checkReimburseAuth(jsonObject.optString("SeqNo"));
                    } else if ("CsiiVpMenu".equalsIgnoreCase(qrType) || result.contains("vpMenu")) {

                        // The menu branch is also taken when vpMenu appears anywhere in the text,
                        // but it still needs a top-level vpMenu object; otherwise a data-error
                        // toast shows and scanning resumes.
                        JSONObject actionJson = jsonObject.optJSONObject("vpMenu");
                        if (actionJson == null) {
                            showToast("数据错误");
                            resumeScan();
                            return;
                        }
                        final ActionItem actionItem = ActionItem.objectFromData(actionJson.toString());
                        // The fragment switch runs 500 ms later on rootView; an action with no
                        // matching fragment shows a data-error toast and pops this screen rather
                        // than resuming the scan.
                        rootView.postDelayed(
                                new Runnable() {
                                    @Override
                                    public final void run() {
                                        ActionFragment actionFragment = ActionHelper.findFragmentByAction(actionItem);
                                        if (actionFragment != null) {
                                            start(actionFragment);
                                        } else {
                                            showToast("数据错误");
                                            pop();
                                        }
                                    }
                                }
                                , 500);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; no toast is shown and resumeScan is not
                    // called.
                    e.printStackTrace();
                }
            } else if (result.contains("QRKey")) {
                // Splitting on '?' makes "x?QRKey=abc" into ["x", "QRKey=abc"], and split[1] goes
                // to UrlUtils.parseParams; with no '?' the params and key stay null.
                String[] split = result.split("[?]");
                Map<String, String> params = split.length > 0 && split.length > 1 ? UrlUtils.parseParams(split[1]) : null;
                final String qrKey = params == null ? null : params.get("QRKey");

                VPBottomDialog.Builder builder
                        = new VPBottomDialog.Builder(context);
                // The message asks the user to confirm logging in after the successful scan.
                builder.message = "扫码成功,确定登录吗?\n";

                // Confirm sends the login request, cancel pops this screen, and any dismissal
                // resumes scanning; each callback reaches this fragment through the ScanListener
                // passed in.
                VPBottomDialog.Builder dialogBuilder = builder.setPositiveListener(new LoginRequestCallback(this, qrKey));
                ConfirmCallback cancelCallback = new ConfirmCallback(this);
                dialogBuilder.negativeText = null;
                dialogBuilder.negativeListener = cancelCallback;
                dialogBuilder.dismissListener = new DismissListener(this);
                dialogBuilder.create();
            } else if (result.matches("^[A-IK-Z]+-[A-Z\\d]+-[A-Z\\d]+-[A-Z\\d]+$|^[A-IK-Z]+-[A-Z\\d]+-[A-Z\\d]+$")) {

                // Accepts one or more capitals other than J, then two or three hyphen-separated
                // groups of capitals and digits, such as "AB-12-C3" or "AB-12-C3-4D".
                checkReimburseAuth(result);
            } else {

                // Any other text is shown verbatim as a toast and scanning restarts.
                showToast(result);
                resumeScan();
            }

        }

        /**
         * Queries disposeList.json with type "2", the serial number and blank filters. When the
         * returned list has entries it opens ReimburseFragment with code "60201". When the list is
         * empty it shows a no-approval-rights toast and opens it with "60101" instead.
         */
        private void checkReimburseAuth(final String serialNumber) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("SerialNumber", serialNumber);
                jsonObject.put("userName", "");
                jsonObject.put("proId", "");
                jsonObject.put("proName", "");
                jsonObject.put("type", "2");
                jsonObject.put("homeNumber", "");
                jsonObject.put("CreateTimeA", "");
                jsonObject.put("CreateTimeB", "");
                jsonObject.put("SEndSum", "");
                jsonObject.put("EEndSum", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestData("disposeList.json", jsonObject, new ResponseHandler() {
                @Override
                public final void handleResponse(String response) {

                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        // A missing list field defaults to "[]", which takes the empty-list
                        // branch.
                        List<ReimInfo> info = ReimInfo.arrayReimInfoFromData(jsonObject1.optString("list", "[]"));

                        String privilege;
                        if (info.size() > 0) {

                            privilege = "60201";
                        } else {

                            ToastUtils2.showToast(context, "对不起，您对该笔报销单没有审批权限，自动跳转至我的报销页面。");
                            privilege = "60101";
                        }

                        // privilege always holds one of the two codes here, so exactly one start
                        // call runs.
                        if ("60201".equals(privilege)) {

                            start(ReimburseFragment.newInstance("60201", serialNumber));
                        } else if (String.valueOf("60101").equals(privilege)) {

                            start(ReimburseFragment.newInstance("60101", serialNumber));
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON is only logged and nothing opens.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
