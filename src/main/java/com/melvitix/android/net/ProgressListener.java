package com.melvitix.android.net;

/**
 * 响应进度监听。
 */
public interface ProgressListener {

    /**
     * @param bytesRead     已读数据
     * @param contentLength 总数据
     * @param done          读取完成
     */
    void update(long bytesRead, long contentLength, boolean done);
}
