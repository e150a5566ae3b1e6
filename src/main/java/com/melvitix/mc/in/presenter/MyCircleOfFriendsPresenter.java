/*
 * Loads the current user's own posts ("MyTweet") page by page into one list for its view, with a
 * RefreshManager asking for later pages. It works like the main feed loader but fetches no message
 * count and never touches isCofListChange. Its refreshList and clearData do nothing.
 */
package com.melvitix.mc.in.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.in.callback.DataCallBack;
import com.melvitix.mc.in.callback.RefreshDataCallBack;
import com.melvitix.mc.in.dao.COFDataDao;
import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.mc.in.manager.RefreshManager;
import com.melvitix.mc.in.util.DialogUtil;
import com.melvitix.mc.in.util.Util;
import com.melvitix.mc.in.view.IMyCircleOfFriendsView;

import java.util.ArrayList;
import java.util.List;

public class MyCircleOfFriendsPresenter implements ICircleOfFriendsPresenter {

    private Activity mActivity;

    private IMyCircleOfFriendsView mIMyCircleOfFriendsView;

    /**
     * Pages merged so far; replaced on refresh, extended on load more.
     */
    private List<CircleOfFriendInfo> mCofInfoList;

    private RefreshManager mRefreshManager;


    public MyCircleOfFriendsPresenter(Activity activity, IMyCircleOfFriendsView iMyCircleOfFriendsView) {
        mActivity = activity;
        mRefreshManager = new RefreshManager(mActivity, new RefreshDataCallBack() {
            @Override
            public void getData(int currentPage) {
                getCircleOfFriendInfoList(currentPage);
            }
        });
        mIMyCircleOfFriendsView = iMyCircleOfFriendsView;
        mCofInfoList = new ArrayList<>();
    }

    @Override
    public void clearData() {

    }

    /**
     * Page numbers start at 0. A non-empty page replaces the list when the refresh manager is
     * refreshing and is appended otherwise. An empty page keeps the list but still redraws the
     * view and dismisses the loading dialog. Errors report -1 as the page count and leave the list
     * unchanged.
     */
    @Override
    public void getCircleOfFriendInfoList(int currentPage) {
        MC_IM.getInstance().getCircleOfFriendManager().getCircleOfFriendInfoList("MyTweet", currentPage, new DataCallBack() {
            @Override
            public void onSuccess(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                mRefreshManager.finishGetData(jsonObject.getIntValue("PageCount"));
                List<CircleOfFriendInfo> cofInfoList = COFDataDao.getCircleOfFriendInfoList(jsonObject);
                if (!Util.isListEmpty(cofInfoList)) {
                    if (mRefreshManager.isRefreshData()) {
                        mCofInfoList.clear();
                    }
                    mCofInfoList.addAll(cofInfoList);
                }
                mIMyCircleOfFriendsView.onFefreshList(mCofInfoList);
                DialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                DialogUtil.dismissLoadingDialog();
                mRefreshManager.finishGetData(-1);
            }
        });
    }

    /**
     * Empty, so this screen reloads only through its refresh manager, not on the shared change
     * flag.
     */
    @Override
    public void refreshList() {

    }
}
