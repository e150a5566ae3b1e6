package com.melvitix.vpplus.event;

/**
 * Asks the main screen to run a command: SHOWMASK, HIDEMASK or EXIT.
 */
public class CommandEvent {
    public final String command;

    public CommandEvent(String command) {
        this.command = command;
    }
}
