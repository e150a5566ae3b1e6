/*
 * Text message body that also carries the usernames of the group members mentioned with @ in the
 * message.
 */
package com.melvitix.mc.im.message;

import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description @内容编辑类
 */
public class AitterMessageBody extends TextMessageBody implements Parcelable {
    private static final String TAG = LogUtils.makeLogTag(AitterMessageBody.class);

    // @群成员列表
    private List<String> aitterList = new ArrayList<>();

    /**
     * 构造方法
     * @param content 输入内容
     * @param aitterList @群成员
     */
    public AitterMessageBody(String content, List aitterList) {
        // The raw list is stored as given, not copied, so the caller's later edits show up here.
        // Null replaces the empty default.
        super(content);
        this.aitterList = aitterList;
        Log.i(TAG, ">>>>>> @成员列表：" + JSON.toJSONString(aitterList));
    }

    public List<String> getAitterList() {
        return aitterList;
    }

    public void setAitterList(List<String> aitterList) {
        this.aitterList = aitterList;
    }
}
