package com.melvitix.mc.im.datamodel;

/**
 * 批量消息计数：how many of a batch's totalCount messages have arrived.
 */
public class BatchMessage {

    private String batchId;
    private int totalCount;
    public int currentCount = 0;

    public BatchMessage(String batchId, int totalCount) {
        this.batchId = batchId;
        this.totalCount = totalCount;
    }

    public String getBatchId() {
        return batchId;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
