/*
 * Detail-screen presenter contract: load a post, then comment on it or toggle its like.
 */
package com.melvitix.mc.in.presenter;

import android.os.Bundle;

public interface ICOFDetailPresenter extends BasePresenter {

    /**
     * 获取数据
     */
    void getData(Bundle bundle);

    /**
     * 发送评论
     */
    void sendCommont(String commontStr);

    /**
     * 发送/取消 赞
     */
    void sendZan();
}
