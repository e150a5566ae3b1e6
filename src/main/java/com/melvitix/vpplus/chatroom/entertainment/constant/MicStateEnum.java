/*
 * Mic link states; the adapter disables linking only at CONNECTED.
 */
package com.melvitix.vpplus.chatroom.entertainment.constant;

/**
 * 互动成员的连麦状态
 */
public enum MicStateEnum {
    NONE, WAITING, CONNECTING, CONNECTED
}
