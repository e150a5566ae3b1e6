/*
 * Carries the adapter position of the interactive window to close, as an EventBus event.
 */
package com.melvitix.vpplus.chatroom.base.event;

/**
 * 关闭某个互动窗口
 */
public class CloseWindowEvent {
    public final int position;

    public CloseWindowEvent(int position) {
        this.position = position;
    }
}
