/*
 * Contract for a detail screen: receive comment and zan lists with the post, update the zan icon
 * by code, and clear the comment input.
 */
package com.melvitix.mc.in.view;

import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.mc.in.datamodel.CofCommentInfo;
import com.melvitix.mc.in.datamodel.CofZanInfo;

import java.util.List;

public interface ICOFDetailView extends BaseView{
    void onFefreshAdapter(List<CofCommentInfo> commentList, List<CofZanInfo> zanList,
                          CircleOfFriendInfo circleBean);

    void notifyZanIv(String zan_code);

    void clearCommentEdt();
}
