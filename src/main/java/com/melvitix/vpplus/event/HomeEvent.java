package com.melvitix.vpplus.event;

/**
 * Goes back to the home tab.
 */
public class HomeEvent {
}
