package com.melvitix.mc.im.message;

import android.os.Parcelable;

/**
 * 功能描述: <br>
 * 消息体,可序列化<br>
 */
public abstract class MessageBody implements Parcelable {

}
