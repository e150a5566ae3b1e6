package com.melvitix.vpplus.event;

/**
 * Text read from a QR code.
 */
public class MessageEvent {
    public final String content;

    public MessageEvent(String content) {
        this.content = content;
    }
}
