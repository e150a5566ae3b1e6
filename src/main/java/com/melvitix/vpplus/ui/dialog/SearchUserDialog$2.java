/*
 * Handles the close and search buttons of SearchUserDialog. onClick wraps the listener, view and a
 * join point in a SearchUserClickClosure for ClickCounter.countViewClick. onClick_aroundBody0
 * holds the logic: it packs the typed user name and the chosen state into a Bundle for the owner's
 * callback, then dismisses.
 */
package com.melvitix.vpplus.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SearchUserDialog$2 implements View.OnClickListener {

    final SearchUserDialog owner;
    private static final JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("SearchUserDialog.java", SearchUserDialog$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.dialog.SearchUserDialog$2", "android.view.View", "v", "", "void"), 66);
    }

    SearchUserDialog$2(final SearchUserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter.getInstance().countViewClick(new SearchUserClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(SearchUserDialog$2 searchUserDialog, View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                searchUserDialog.owner.dismiss();
                return;
            case R.id.btnPositive:
                Bundle bundle = new Bundle();
                bundle.putString("user", searchUserDialog.owner.userNameEdit.getText().toString());
                int selected = searchUserDialog.owner.stateSpinner.getSelectedItemPosition();
                // Position 0 is the all entry and sends an empty string. Any other position is
                // sent as its number, so the second label sends "1" and the third "2".
                bundle.putString("state", String.valueOf(selected == 0 ? "" : selected));
                // The dialog closes even without a callback.
                if (searchUserDialog.owner.filterCallback != null) {
                    searchUserDialog.owner.filterCallback.onSubmit(bundle);
                }
                searchUserDialog.owner.dismiss();
                return;
            default:
                return;
        }
    }
}
