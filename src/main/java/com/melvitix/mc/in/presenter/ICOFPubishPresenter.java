/*
 * Publish-screen presenter contract; setData prepares the image grid before item clicks, camera
 * capture, picker results and publishing act on it.
 */
package com.melvitix.mc.in.presenter;

import android.content.Intent;

public interface ICOFPubishPresenter extends BasePresenter {

    /**
     * 圈子发布
     */
    void cofPublish(String comment);

    /**
     * 拍照回调
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * NewIntent 回调
     */
    void onNewIntent(Intent data);

    /**
     * 设置界面数据
     */
    void setData();

    /**
     * gridview点击事件处理逻辑
     */
    void setOnItemClick(int postion);

    /**
     * 拍照
     */
    void takePictures();

}
