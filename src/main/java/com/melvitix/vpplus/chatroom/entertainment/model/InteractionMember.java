/*
 * Holds one member of the interaction list. The account, name and live type are fixed at
 * construction. The mic state and the selection flag can change. InteractionAdapter finds members
 * by account, changes the mic state and redraws, and reads the selection flag when it binds a row.
 */
package com.melvitix.vpplus.chatroom.entertainment.model;

import com.melvitix.vpplus.chatroom.entertainment.constant.LiveType;
import com.melvitix.vpplus.chatroom.entertainment.constant.MicStateEnum;

/**
 * 互动成员
 */
public class InteractionMember {
    private final String account;
    private final String name;
    private final LiveType liveType;
    /**
     * Starts at NONE, so a newly built member can be linked.
     */
    private MicStateEnum micStateEnum = MicStateEnum.NONE;
    private boolean selected;

    public InteractionMember(String account, String name, LiveType liveType) {
        this.account = account;
        this.name = name;
        this.liveType = liveType;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public LiveType getLiveType() {
        return liveType;
    }

    public MicStateEnum getMicStateEnum() {
        return micStateEnum;
    }

    public void setMicStateEnum(MicStateEnum micStateEnum) {
        this.micStateEnum = micStateEnum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
