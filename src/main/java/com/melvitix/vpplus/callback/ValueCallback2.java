package com.melvitix.vpplus.callback;

/**
 * Callback receiving a single value.
 */
public interface ValueCallback2<T> {
    /**
     * Invoked when the value is available.
     *
     * @param value The value.
     */
    void onResult(T value);
}
