/*
 * A pinned conversation entry: a username or group name, a group flag and a time. DBManager stores
 * it in the topuser table.
 */
package com.melvitix.mc.im.datamodel;

/**
 * 置顶会话：userName is a username or a group name.
 */
public class TopUser {

    private String userName;
    private boolean isgroup;
    /**
     * Stored by DBManager as a decimal string and read back as 0 when the column is null.
     */
    private long time;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isIsgroup() {
        return isgroup;
    }

    public void setIsgroup(boolean isgroup) {
        this.isgroup = isgroup;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
