/*
 * Loads the hot-post feed page by page into one list for the main view, with a RefreshManager
 * bound to the given view asking for further pages. Loading the first page also fetches the count
 * of received comments and likes for the view. The detail and publish presenters set the public
 * static isCofListChange flag after a change. refreshList reloads from page 0 only when the flag
 * is set, and each successful load clears it.
 */
package com.melvitix.mc.in.presenter;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.in.callback.DataCallBack;
import com.melvitix.mc.in.callback.RefreshDataCallBack;
import com.melvitix.mc.in.dao.COFDataDao;
import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.mc.in.manager.RefreshManager;
import com.melvitix.mc.in.util.DialogUtil;
import com.melvitix.mc.in.util.Util;
import com.melvitix.mc.in.view.IMainCircleOfFriendsView;

import java.util.ArrayList;
import java.util.List;

public class MainCircleOfFriendsPresenter implements ICircleOfFriendsPresenter {

    /**
     * Static, so one value is shared by every presenter instance; true means the feed on screen is
     * stale.
     */
    public static boolean isCofListChange = false;

    /**
     * Last received-message count, shown again by refreshList before the new query returns.
     */
    private int mMsgCount = 0;

    private Activity mActivity;

    private IMainCircleOfFriendsView mICOFMainView;

    private List<CircleOfFriendInfo> mCofInfoList;

    private RefreshManager mRefreshManager;


    public MainCircleOfFriendsPresenter(Activity activity, View view, IMainCircleOfFriendsView iCOFMainView) {
        mActivity = activity;
        mRefreshManager = new RefreshManager(mActivity, view, new RefreshDataCallBack() {
            @Override
            public void getData(int currentPage) {
                getCircleOfFriendInfoList(currentPage);
            }
        });
        mICOFMainView = iCOFMainView;
        mCofInfoList = new ArrayList<>();
    }

    @Override
    public void clearData() {

    }

    @Override
    public void getCircleOfFriendInfoList(int currentPage) {
        // Each first page also asks for the comments and likes received, for the banner.
        if (currentPage == 0) {
            MC_IM.getInstance().getCircleOfFriendManager().queryReceivedComment("1", new DataCallBack() {
                @Override
                public void onSuccess(Object o) {
                    mMsgCount = ((JSONObject) o).getIntValue("MsgCount");
                    mICOFMainView.setMsgCount(mMsgCount);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            });
        }
        // On success the flag is cleared even for an empty page. A non-empty page replaces or
        // extends the list, and the view and loading dialog are updated in every success case.
        MC_IM.getInstance().getCircleOfFriendManager().getCircleOfFriendInfoList("HotTweet", currentPage, new DataCallBack() {
            @Override
            public void onSuccess(Object o) {
                isCofListChange = false;
                JSONObject jsonObject = (JSONObject) o;
                mRefreshManager.finishGetData(jsonObject.getIntValue("PageCount"));
                List<CircleOfFriendInfo> cofInfoList = COFDataDao.getCircleOfFriendInfoList(jsonObject);
                if (!Util.isListEmpty(cofInfoList)) {
                    if (mRefreshManager.isRefreshData()) {
                        mCofInfoList.clear();
                    }
                    mCofInfoList.addAll(cofInfoList);
                }
                mICOFMainView.onFefreshList(mCofInfoList);
                DialogUtil.dismissLoadingDialog();
            }

            // -1 as the page count reports the failure to the refresh manager; the list is left as
            // it was.
            @Override
            public void onError(int errorCode, String errorMsg) {
                DialogUtil.dismissLoadingDialog();
                mRefreshManager.finishGetData(-1);
            }
        });
    }

    /**
     * The loading dialog shown here is dismissed by the success or error callback of the list
     * request. The flag is cleared at once, so a second call before the answer starts no second
     * reload. Until the new query answers, the view shows the previous message count.
     */
    @Override
    public void refreshList() {
        if (isCofListChange) {
            DialogUtil.showLoadingDialog(mActivity);
            mRefreshManager.resetData();
            getCircleOfFriendInfoList(0);
            isCofListChange = false;
            mICOFMainView.setMsgCount(mMsgCount);
        }
    }
}
