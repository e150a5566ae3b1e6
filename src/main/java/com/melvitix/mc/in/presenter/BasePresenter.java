/*
 * Shared base for the presenter interfaces, giving each a data-clearing hook.
 */
package com.melvitix.mc.in.presenter;

public interface BasePresenter {

    /**
     * 清除数据
     */
    void clearData();
}
