package com.melvitix.vpplus.event;

/**
 * An error message to be shown as a toast.
 */
public class ErrorEvent {
    public final String message;

    public ErrorEvent(String message) {
        this.message = message;
    }
}
