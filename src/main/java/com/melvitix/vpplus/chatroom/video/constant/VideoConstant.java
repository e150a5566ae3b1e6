/*
 * Holds four int codes, 0 to 3, naming video frame scaling modes as plain constants.
 */
package com.melvitix.vpplus.chatroom.video.constant;

/**
 * 视频帧缩放模式
 */
public class VideoConstant {
    public static final int VIDEO_SCALING_MODE_NONE = 0;
    public static final int VIDEO_SCALING_MODE_FIT = 1;
    public static final int VIDEO_SCALING_MODE_FILL_BLACK = 2;
    public static final int VIDEO_SCALING_MODE_FILL_SCALE = 3;
}
