package com.melvitix.vpplus.event;

/**
 * Ends the session; with keepLogin set the user stays logged in.
 */
public class LogoutEvent {
    public boolean keepLogin;
}
