/*
 * Plain data holder for one invitation: its ID, sender, group name and group nick, time, status
 * and reason. Setters store values without any checks, and fields stay at Java defaults until set,
 * so status, reason and the strings start as null and id and time as zero.
 */
package com.melvitix.mc.im.message;

import com.melvitix.mc.im.constant.InviteMsgStatus;

/**
 * @category 邀请类;
 * @description 邀请消息实体
 */
public class InviteMessage {
    private int id;
    private String from;
    private String groupname;
    private long time;
    private InviteMsgStatus status;
    private String reason;
    private String groupnick;

    public String getFrom() {
        return this.from;
    }

    public String getGroupname() {
        return this.groupname;
    }

    public String getGroupnick() {
        return this.groupnick;
    }

    public int getId() {
        return this.id;
    }

    public String getReason() {
        return this.reason;
    }

    public InviteMsgStatus getStatus() {
        return this.status;
    }

    public long getTime() {
        return this.time;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setGroupnick(String groupnick) {
        this.groupnick = groupnick;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(InviteMsgStatus status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
