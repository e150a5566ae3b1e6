/*
 * A friend tag with an id, a name, an owner and two member lists: User objects and bare names.
 * DBManager fills both lists when it loads tags and stores only the names.
 */
package com.melvitix.mc.im.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签：a named list of friends owned by userName; tagId is the server's id.
 */
public class Tag {

    private long tagId;
    private String tagName;
    private String userName;
    private List<User> members = new ArrayList<User>();
    private List<String> membersname = new ArrayList<String>();

    public Tag(long tagId) {
        this.tagId = tagId;
    }

    public long getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<User> getMembers() {
        return members;
    }

    public void setMembers(List<User> members) {
        // A null argument becomes an empty list, so callers can iterate the members without
        // checking for null.
        this.members = members == null ? new ArrayList<User>() : members;
    }

    public List<String> getMembersname() {
        return membersname;
    }

    public void setMembersname(List<String> membersname) {
        this.membersname = membersname == null ? new ArrayList<String>() : membersname;
    }

    public int getMemberCount() {
        // Counts the name list, not members; this class does not keep the two lists in step.
        return membersname.size();
    }
}
