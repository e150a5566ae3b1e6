/*
 * Personal-info screen: onStartLoad requests uListInfoImp.json with no parameters, and
 * UserInfoCallback fills the frag_personal layout. The fragment holds the state its helper classes
 * share. That state is the submit button and phone field, which UserInfoCallback sets, the last
 * saved number, and the two listeners the button switches between.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.fragment.BaseFragment;

public final class UserInfoFragment extends BaseFragment {
    /**
     * Starts empty and is replaced by the loaded number; SubmitClickListener compares the field
     * against it.
     */
    String savedPhone = "";
    TextView submitButton;
    EditText phoneInput;
    /**
     * Created with the fragment; EditClickListener installs submitListener and PhoneUpdateCallback
     * puts editListener back.
     */
    View.OnClickListener
            submitListener = new SubmitClickListener(UserInfoFragment.this),
            editListener = new EditClickListener(UserInfoFragment.this);

    public static UserInfoFragment newInstance() {
        Bundle args = new Bundle();
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final void onStartLoad(Bundle savedInstanceState) {

        requestData("uListInfoImp.json", null,
                new UserInfoCallback(UserInfoFragment.this));
    }

    @Override
    public final int getLayoutId() {

        return R.layout.frag_personal;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        setTitle("个人信息");
    }
}
