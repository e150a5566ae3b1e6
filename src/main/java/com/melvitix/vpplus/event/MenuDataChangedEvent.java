package com.melvitix.vpplus.event;

/**
 * The menu data (names, badges) changed; menu lists redraw.
 */
public class MenuDataChangedEvent {
}
