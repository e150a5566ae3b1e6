/*
 * The live type recorded on an InteractionMember at construction.
 */
package com.melvitix.vpplus.chatroom.entertainment.constant;

/**
 * 直播类型
 */
public enum LiveType {
    NOT_ONLINE, VIDEO_TYPE, AUDIO_TYPE
}
