package com.melvitix.vpplus.event;

/**
 * Base event type of the app's EventBus.
 */
public class BusEvent {
}
