/*
 * Screen that shows company details in nine TextViews. onViewCreated binds each view from the
 * frag_company layout, attaches a long-click handler to the phone view, and requests
 * selectCompanyInfo.json with a CompanyInfoCallback that later fills the views. The fields are
 * package-private so that the callback and the phone listeners can read and write them directly.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.fragment.BaseFragment;

public final class CompanyFragment extends BaseFragment {
    TextView taxIdText;
    TextView accountText;
    TextView bankText;
    TextView addressText;
    TextView nameText;
    TextView companyAccountText;
    TextView clientBankText;
    TextView phoneText;
    TextView registeredAddressText;

    @Override
    public int getLayoutId() {
        return R.layout.frag_company;
    }

    public static CompanyFragment newInstance() {
        Bundle args = new Bundle();
        CompanyFragment fragment = new CompanyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("公司信息");
        taxIdText = (TextView) findView(R.id.shuihao);
        accountText = (TextView) findView(R.id.zhanghao);
        bankText = (TextView) findView(R.id.yinhang);
        addressText = (TextView) findView(R.id.dizhi);
        nameText = (TextView) findView(R.id.huming);
        companyAccountText = (TextView) findView(R.id.gszhanghao);
        clientBankText = (TextView) findView(R.id.khyinhang);
        phoneText = (TextView) findView(R.id.tel);
        registeredAddressText = (TextView) findView(R.id.rsdizhi);

        // PhoneLongClickListener checks the current text on each long click, so while the view is
        // empty no dialog appears.
        phoneText.setOnLongClickListener(new PhoneLongClickListener(this));
        // The views must be bound above first, because the callback writes into every one of them.
        requestData("selectCompanyInfo.json", null, new CompanyInfoCallback(this));
    }
}
