package com.melvitix.mc.im.datamodel;

import com.melvitix.mc.im.constant.GroupType;
import com.melvitix.mc.im.dict.Constant;
import com.melvitix.mc.im.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组：username is the group name the server assigns; nick is the name shown to users.
 */
public class Group extends Contact {

    private String owner;
    private String description;
    private int maxUsers;
    private long modifyTime;
    private GroupType groupType = GroupType.PRIVATE;
    private boolean usered = true;
    private List<String> membersname = new ArrayList<String>();

    public Group() {
    }

    public Group(String groupName) {
        super(groupName);
    }

    public String getGroupName() {
        return getUsername();
    }

    /**
     * The group nick, else the members' nicks joined by "、" without me, else "群聊".
     */
    public String getGroupChatNick() {
        if (getNick() != null && !"".equals(getNick())) {
            return getNick();
        }
        String names = UserManager.getInstance().userList2String(getMembers());
        return "".equals(names) ? Constant.group_chat : names;
    }

    /**
     * One User per member name, in stored order: the known contact, or a user holding only the
     * name when the contact is not cached.
     */
    public List<User> getMembers() {
        List<User> members = new ArrayList<User>();
        for (String name : membersname) {
            User user = UserManager.getInstance().getUser(name);
            if (user == null) {
                user = new User(name);
                user.setNick(name);
                user.setDeptname("");
            }
            members.add(user);
        }
        return members;
    }

    public List<String> getMembersname() {
        return membersname;
    }

    public void setMembersname(List<String> membersname) {
        this.membersname = membersname == null ? new ArrayList<String>() : membersname;
    }

    public int getMemberCount() {
        return membersname.size();
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    /**
     * False once I have left or been removed; the group then stays only for its history.
     */
    public boolean isUsered() {
        return usered;
    }

    public void setUsered(boolean usered) {
        this.usered = usered;
    }
}
