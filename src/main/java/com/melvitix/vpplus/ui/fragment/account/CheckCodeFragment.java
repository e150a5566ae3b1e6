/*
 * Shows the email verification code fetched from the server. onViewCreated binds codeText, and
 * onStartLoad requests checkCode.json; the response handler writes the RandomCode value into
 * codeText, so the view must be bound before the response arrives.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.ui.fragment.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱验证码
 */
public final class CheckCodeFragment extends BaseFragment {
    /**
     * 创建实例
     */
    public static CheckCodeFragment newInstance() {
        Bundle args = new Bundle();
        CheckCodeFragment fragment = new CheckCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    TextView codeText;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceStatus) {
        super.onViewCreated(view, savedInstanceStatus);
        setTitle("邮箱验证码");
        codeText = (TextView) view.findViewById(R.id.text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_code;
    }

    @Override
    protected void onStartLoad(Bundle arguments) {
        requestData("checkCode.json", null, new ResponseHandler() {
            @Override
            public void handleResponse(String json) {
                try {
                    JSONObject data = new JSONObject(json);
                    // optString returns an empty string when RandomCode is missing, so the label
                    // then shows the prefix with no code.
                    String code = data.optString("RandomCode");
                    codeText.setText("验证码为: " + code);
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the text view keeps its earlier content.
                    e.printStackTrace();
                }
            }
        });
    }
}
