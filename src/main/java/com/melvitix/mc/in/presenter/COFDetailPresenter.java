/*
 * Drives the detail screen for one post: it reads the post from the launching bundle, loads its
 * likers and pages of comments from the circle-of-friends manager, and pushes the combined lists
 * to the view after each answer. A RefreshManager calls back into the comment loader for later
 * pages. Sending a comment or toggling a like goes to the same manager and then reloads the
 * affected list. Successful changes set the shared isCofListChange flag, so the main list
 * presenter reloads when asked to.
 */
package com.melvitix.mc.in.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.demo.MCApplication;
import com.melvitix.mc.in.callback.DataCallBack;
import com.melvitix.mc.in.callback.RefreshDataCallBack;
import com.melvitix.mc.in.dao.COFDataDao;
import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.mc.in.datamodel.CofCommentInfo;
import com.melvitix.mc.in.datamodel.CofZanInfo;
import com.melvitix.mc.in.manager.RefreshManager;
import com.melvitix.mc.in.util.ToastUtils;
import com.melvitix.mc.in.util.Util;
import com.melvitix.mc.in.view.ICOFDetailView;

import java.util.ArrayList;
import java.util.List;

public class COFDetailPresenter implements ICOFDetailPresenter {

    private Activity mActivity;

    private ICOFDetailView mICOFDetailView;

    /**
     * Post shown on this screen; its tweet id keys every request, and sendZan updates its zan flag
     * in place.
     */
    private CircleOfFriendInfo mCircleOfFriendInfo;

    private RefreshManager mRefreshManager;

    /**
     * Accumulated comment pages; created in getData, so no loader may run before it.
     */
    private List<CofCommentInfo> mCofCommentInfoList;

    /**
     * Likers of the post, replaced wholesale on every successful like query.
     */
    private List<CofZanInfo> mZanInfoList;

    public COFDetailPresenter(Activity activity, ICOFDetailView iCOFDetailView) {
        mActivity = activity;
        mICOFDetailView = iCOFDetailView;
    }

    /**
     * Expects the post as a parcelable under "Detail"; without it mCircleOfFriendInfo is null and
     * the next line throws. Both lists are recreated here, so calling it again drops what was
     * loaded.
     */
    @Override
    public void getData(Bundle bundle) {
        mCofCommentInfoList = new ArrayList<>();
        mZanInfoList = new ArrayList<>();
        mCircleOfFriendInfo = bundle.getParcelable("Detail");
        mICOFDetailView.notifyZanIv(mCircleOfFriendInfo.getZanFlag());
        getAllZanInfo();
        getAllCommonInfo(0);
        // Later pages requested by the refresh manager go through the same comment loader as the
        // first page.
        mRefreshManager = new RefreshManager(mActivity, new RefreshDataCallBack() {
            @Override
            public void getData(int currentPage) {
                getAllCommonInfo(currentPage);
            }
        });
    }

    /**
     * Page numbers start at 0. On success PageCount goes to the refresh manager, and a non-empty
     * page either replaces the list (refresh) or is appended to it: three comments on a refreshed
     * page 0 and then two on page 1 leave five. An empty page leaves the list and the view
     * untouched. Errors report -1 as the page count.
     */
    private void getAllCommonInfo(int currentPage) {
        MC_IM.getInstance().getCircleOfFriendManager().queryTweetComment(currentPage, mCircleOfFriendInfo.getTweetId(), new DataCallBack() {
            @Override
            public void onSuccess(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                mRefreshManager.finishGetData(jsonObject.getIntValue("PageCount"));
                List<CofCommentInfo> cofCommentInfos = COFDataDao.getCofCommentInfoList(jsonObject);
                if (!Util.isListEmpty(cofCommentInfos)) {
                    if (mRefreshManager.isRefreshData()) {
                        mCofCommentInfoList.clear();
                    }
                    mCofCommentInfoList.addAll(cofCommentInfos);
                    mICOFDetailView.onFefreshAdapter(mCofCommentInfoList, mZanInfoList, mCircleOfFriendInfo);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.Toast(MCApplication.context, errorMsg);
                mRefreshManager.finishGetData(-1);
            }
        });
    }

    /**
     * Replies arrive as a ready list of CofZanInfo, unlike comments, which come as JSON parsed by
     * COFDataDao.
     */
    private void getAllZanInfo() {
        MC_IM.getInstance().getCircleOfFriendManager().queryTweetZan(mCircleOfFriendInfo.getTweetId(), new DataCallBack() {
            @Override
            public void onSuccess(Object o) {
                List<CofZanInfo> cofZanInfos = (List<CofZanInfo>) o;
                // An empty result empties the zan list, so the last unlike leaves no liker shown.
                mZanInfoList.clear();
                if (!Util.isListEmpty(cofZanInfos)) {
                    mZanInfoList.addAll(cofZanInfos);
                }
                mICOFDetailView.onFefreshAdapter(mCofCommentInfoList, mZanInfoList, mCircleOfFriendInfo);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.Toast(MCApplication.context, errorMsg);
            }
        });
    }

    /**
     * After a successful send the input is cleared and paging is reset before page 0 is reloaded,
     * so the new comment comes back from the server rather than being added locally.
     */
    @Override
    public void sendCommont(String commontStr) {
        MC_IM.getInstance().getCircleOfFriendManager().sendComment(mCircleOfFriendInfo.getTweetId(), commontStr, new DataCallBack() {
            @Override
            public void onSuccess(Object o) {
                ToastUtils.Toast(mActivity, "评论成功");
                MainCircleOfFriendsPresenter.isCofListChange = true;
                mICOFDetailView.clearCommentEdt();
                mRefreshManager.resetData();
                getAllCommonInfo(0);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.Toast(mActivity, errorMsg);
            }
        });
    }

    /**
     * The reply names the new state: "Add" sets the flag to "1" and "Del" sets it to "0", and both
     * refetch the likers. Any other reply still marks the list changed and redraws the icon with
     * the unchanged flag.
     */
    @Override
    public void sendZan() {
        MC_IM.getInstance().getCircleOfFriendManager().sendZan(mCircleOfFriendInfo.getTweetId(), new DataCallBack() {
            @Override
            public void onSuccess(Object o) {
                String type = (String) o;
                if ("Add".equals(type)) {
                    mCircleOfFriendInfo.setZanFlag("1");
                    MainCircleOfFriendsPresenter.isCofListChange = true;
                    getAllZanInfo();
                } else if ("Del".equals(type)) {
                    mCircleOfFriendInfo.setZanFlag("0");
                    MainCircleOfFriendsPresenter.isCofListChange = true;
                    getAllZanInfo();
                }
                MainCircleOfFriendsPresenter.isCofListChange = true;
                mICOFDetailView.notifyZanIv(mCircleOfFriendInfo.getZanFlag());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.Toast(MCApplication.context, errorMsg);
            }
        });
    }

    @Override
    public void clearData() {

    }
}
