/*
 * Keeps one shared manager for notice messages and passes each query by message kind and each save
 * straight to DBManager, filling in the app Context from MC_IM the first time the instance is
 * fetched.
 */
package com.melvitix.mc.im.manager;

import android.content.Context;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.util.LogUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * * @类名 NoticeManager
 *
 * @功能描述 消息管理类
 */
public class NoticeManager {

    private static final String TAG = LogUtils
            .makeLogTag(NoticeManager.class);
    /**
     * Built when the class loads, so its context is null until getInstance runs once.
     */
    private static NoticeManager instance = new NoticeManager();
    private ExecutorService threadPool = null;
    private Context	context;
    ExecutorService msgCountThreadPool = Executors.newSingleThreadExecutor();
    public NoticeManager() {
        threadPool = Executors.newCachedThreadPool();
    }

    public static synchronized NoticeManager getInstance() {
        // The check runs under the class lock, so the context is taken once from MC_IM and then
        // kept on later calls.
        if(instance.context == null) {
            instance.context = MC_IM.getInstance().getContext();
        }
        return instance;
    }

    // 根据消息类型从数据库中获取所有消息数据
    public List<MCMessage> queryNoticeMsgByMsgKind(int msgKind) {
        // The kind is passed on unchanged and DBManager's list comes back as is.
        return DBManager.getInstance().queryNoticeMsgByMsgKind(msgKind);
    }

    public void saveNoticeMessage(MCMessage message) {
        DBManager.getInstance().saveNoticeMessage(message);
    }
}
