/*
 * Fills the personal-info screen from the uListInfoImp.json reply. It parses a User, looks up each
 * field view in the fragment's layout and copies the matching value in. The submit button and
 * phone field are stored on the fragment, because EditClickListener, SubmitClickListener and
 * PhoneUpdateCallback work on them later. The callback also records the loaded number as
 * savedPhone and puts the button in edit mode.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.model.User;

final
class UserInfoCallback
        extends ResponseHandler {
    final UserInfoFragment fragment;

    UserInfoCallback(UserInfoFragment f) {
        super();
        fragment = f;
    }

    @Override
    public final void handleResponse(String response) {
        User user = User.objectFromData(response);

        // Every lookup goes through getView(), so the fragment's view must still exist when the
        // reply arrives.
        TextView tvUserName = fragment.getView().findViewById(R.id.tvUserName);
        TextView tvPersonEmail = fragment.getView().findViewById(R.id.tvPersonEmail);
        // These two go into fragment fields rather than locals because the click listeners and
        // PhoneUpdateCallback read them after this method returns.
        fragment.submitButton = fragment.getView().findViewById(R.id.btnSubmit);
        fragment.phoneInput = fragment.getView().findViewById(R.id.tvPhoneNo);
        TextView tvUserNo = fragment.getView().findViewById(R.id.tvUserNo);
        TextView tvDeptNo = fragment.getView().findViewById(R.id.tvDeptNo);
        TextView tvBelongLocation = fragment.getView().findViewById(R.id.tvBelongLocation);
        TextView tvBusiEmail = fragment.getView().findViewById(R.id.tvBusiEmail);
        TextView tvDepName = fragment.getView().findViewById(R.id.tvDepName);
        TextView tvJob = fragment.getView().findViewById(R.id.tvJob);
        TextView tvDirectorName = fragment.getView().findViewById(R.id.tvDirectorName);
        TextView tvDirBusiEmail = fragment.getView().findViewById(R.id.tvDirBusiEmail);
        TextView tvHireDate = fragment.getView().findViewById(R.id.tvHireDate);
        TextView tvInLocation = fragment.getView().findViewById(R.id.tvInLocation);
        TextView tvMakeCompactDate = fragment.getView().findViewById(R.id.tvMakeCompactDate);
        TextView tvIntershipEnd = fragment.getView().findViewById(R.id.tvIntershipEnd);
        TextView tvOfficialDate = fragment.getView().findViewById(R.id.tvOfficialDate);
        TextView tvCompactStart = fragment.getView().findViewById(R.id.tvCompactStart);
        TextView tvCompactEnd = fragment.getView().findViewById(R.id.tvCompactEnd);
        TextView tvTrialEnd = fragment.getView().findViewById(R.id.tvTrialEnd);
        TextView tvUserStatus = fragment.getView().findViewById(R.id.tvUserStatus);
        TextView tvCompactRenew = fragment.getView().findViewById(R.id.tvCompactRenew);
        TextView tvBaseLocation = fragment.getView().findViewById(R.id.tvBaseLocation);
        TextView comments = fragment.getView().findViewById(R.id.comments);
        TextView tvRoleName = fragment.getView().findViewById(R.id.tvRoleName);
        tvUserName.setText(user.getUserName());
        tvPersonEmail.setText(user.getPersonEmail());
        // Field text and savedPhone start equal, so pressing submit without editing is refused as
        // not changed.
        fragment.phoneInput.setText(user.getPhoneNo());
        fragment.savedPhone = user.getPhoneNo();

        // Only the listener is set here; the button label comes from the layout until
        // EditClickListener changes it.
        fragment.submitButton.setOnClickListener(fragment.editListener);
        // The remaining views are filled one to one from the User getters and are not kept after
        // this method.
        tvUserNo.setText(user.getUserNo());
        tvDeptNo.setText(user.getDeptNo());
        tvBelongLocation.setText(user.getBelongLocation());
        tvBusiEmail.setText(user.getBusiEmail());
        tvDepName.setText(user.getDepName());
        tvJob.setText(user.getJob());
        tvDirectorName.setText(user.getDirectorName());
        tvDirBusiEmail.setText(user.getDirBusiEmail());
        tvHireDate.setText(user.getHireDate());
        tvInLocation.setText(user.getInLocation());
        tvMakeCompactDate.setText(user.getMakeCompactDate());
        tvIntershipEnd.setText(user.getIntershipEnd());
        tvOfficialDate.setText(user.getOfficialDate());
        tvCompactStart.setText(user.getCompactStart());
        tvCompactEnd.setText(user.getCompactEnd());
        tvTrialEnd.setText(user.getTrialEnd());
        tvUserStatus.setText(user.getUserStatus());
        tvCompactRenew.setText(user.getCompactRenew());
        tvBaseLocation.setText(user.getBaseLocation());
        comments.setText(user.getComments());
        tvRoleName.setText(user.getRoleName());
    }
}
