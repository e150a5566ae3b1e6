/*
 * Holds a chat contact's profile, friend and follow flags, unread count and the sort headers that
 * group contact lists by the first pinyin letter or full spelling of a nickname or username.
 * Profile values move through a Parcel: writeToParcel and the private Parcel constructor handle
 * the same eight strings in the same order, and CREATOR rebuilds User objects from them. equals
 * and hashCode depend only on the username, so two objects with the same username are equal
 * whatever else they hold. The header methods write to the User passed in, which need not be this
 * object.
 */
package com.melvitix.mc.im.datamodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melvitix.mc.im.util.HanziToPinyin;
import com.melvitix.mc.im.util.Spell;

import java.io.Serializable;

public class User extends Contact implements Serializable {
    /**
     * String flag set through setIsCare; no values are checked here.
     */
    private String isCare;
    /**
     * Starts as true, so a User built without setFriend counts as a friend; it is not parceled, so
     * a parceled copy falls back to true (and isConcernMe to false).
     */
    private boolean isFriend = true;
    private boolean isConcernMe = false;

    private String region;
    private String email;
    private String secretKey;
    private String job;
    private String tel;
    private String deviceId;

    /**
     * Typed as a Creator of Contact but builds User objects; it relies on the Parcel constructor
     * reading fields in the exact order writeToParcel writes them.
     */
    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {

        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }

    };

    public User() {

    }

    /**
     * Reads username, nick, avatar, deptname, tel, job, sex and email in that order; region, sign,
     * the flags, headers, unread count, secretKey and deviceId are not carried and keep their
     * defaults.
     */
    private User(Parcel source) {
        super.setUsername(source.readString());
        super.setNick(source.readString());
        super.setAvatar(source.readString());
        this.setDeptname(source.readString());
        this.setTel(source.readString());
        this.setJob(source.readString());
        this.setSex(source.readString());
        this.setEmail(source.readString());
    }

    public User(String username) {
        super.setUsername(username);
    }

    @Override
    public boolean equals(Object o) {

        // Equal only to another User with the same username; throws NullPointerException if this
        // object's getUsername returns null.
        return o == null ? false : o instanceof User ? this.getUsername()
                .equals(((User) o).getUsername()) : false;
    }

    /**
     * 消息未读数
     */
    private int unreadMsgCount;

    public String getIsCare() {
        return isCare;
    }

    // 设置是否被设置成关注用户
    public void setIsCare(String isCare) {
        this.isCare = isCare;
    }

    /**
     * Not parceled, so a copy rebuilt from a Parcel starts at 0.
     */
    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String sign;
    private String sex;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    private String header;

    public String getHeader() {

        return header;
    }

    public void setHeader(String header) {

        this.header = header;
    }

    /**
     * 抽取拼音首字母作为排序的依据
     * @param user
     * @param content
     */
    private void handleHeader(User user, String content) {
        // Trims content, then picks a header: the username item_new_friends gets an empty header;
        // a leading digit d gives "#d" (e.g. "7abc" gives "#7"); otherwise the first letter of the
        // pinyin for the first character gets suffix "2" if the trimmed content already starts
        // with that letter (case-sensitive) or "1" if not, so within one letter "X1" sorts before
        // "X2". An empty content throws on charAt(0).
        String header = "";
        content = content.trim();
        if (user.getUsername().equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(content.charAt(0))) {
            user.setHeader("#" + String.valueOf(content.charAt(0)));
        } else {
            header = HanziToPinyin.getInstance().get(content.substring(0, 1))
                    .get(0).target.substring(0, 1);
            if (!content.startsWith(header)) {
                user.setHeader(header.toUpperCase() + "1");
            } else {
                user.setHeader(header.toUpperCase() + "2");
            }
            // Any header whose first character is not a–z after lowercasing (e.g. "_1") becomes
            // "#99", which puts every non-letter name under one header.
            char header1 = user.getHeader().toLowerCase().charAt(0);
            if (header1 < 'a' || header1 > 'z') {
                user.setHeader("#" + "99");
            }
        }
    }

    /**
     * 抽取全拼音首字母
     * @param user
     * @param content
     */
    private void handleHeaderFullSpell(User user, String content) {
        // Same branching as handleHeader but with no trim and no 1/2 suffix: the header is the
        // whole uppercased spelling from Spell.getChineseSpell, so sorting by it follows the full
        // spelling rather than the first letter.
        if (user.getUsername().equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(content.charAt(0))) {
            user.setHeader("#" + String.valueOf(content.charAt(0)));
        } else {
            user.setHeader(Spell.getChineseSpell(content,true,false).toUpperCase());
            // Only the first character is tested; a spelling that starts with a non-letter becomes
            // "#99".
            char header1 = user.getHeader().toLowerCase().charAt(0);
            if (header1 < 'a' || header1 > 'z') {
                user.setHeader("#" + "99");
            }
        }
    }

    /**
     * The header argument is only compared with item_new_friends and then reused to hold the
     * pinyin letter; the result goes to secondHeader, not header.
     */
    private void handleSecondHeader(String header, User user, String content) {
        content = content.trim();
        if (header.equals("item_new_friends")) {
            user.setSecondHeader("");
        } else if (Character.isDigit(content.charAt(0))) {
            user.setSecondHeader("#" + String.valueOf(content.charAt(0)));
        } else {
            header = HanziToPinyin.getInstance().get(content.substring(0, 1))
                    .get(0).target.substring(0, 1);
            // Unlike handleHeader, the suffix depends on whether the nick, not the trimmed
            // content, starts with the pinyin letter; a null nick throws here.
            if (!user.getNick().startsWith(header)) {
                user.setSecondHeader(header.toUpperCase() + "1");
            } else {
                user.setSecondHeader(header.toUpperCase() + "2");
            }
            char header1 = user.getSecondHeader().toLowerCase().charAt(0);
            if (header1 < 'a' || header1 > 'z') {
                user.setSecondHeader("#" + "99");
            }
        }
    }

    /**
     * 初始化头形字
     * @param user
     */
    public void createHeader(User user) {
        // Reads the nick without trimming, so leading spaces are not skipped as they are in
        // handleHeader; a null or empty nick throws.
        String content = user.getNick();
        String header = "";

        // The remaining rules match handleHeader, e.g. a nick "8ball" gives "#8".
        if (user.getUsername().equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(content.charAt(0))) {
            user.setHeader("#" + String.valueOf(content.charAt(0)));
        } else {
            header = HanziToPinyin.getInstance().get(content.substring(0, 1))
                    .get(0).target.substring(0, 1);
            if (!content.startsWith(header)) {
                user.setHeader(header.toUpperCase() + "1");
            } else {
                user.setHeader(header.toUpperCase() + "2");
            }
            char header1 = user.getHeader().toLowerCase().charAt(0);
            if (header1 < 'a' || header1 > 'z') {
                user.setHeader("#" + "99");
            }
        }
    }

    /**
     * 初始化头形字
     * @param headerStr
     * @param user
     */
    public void setUserHearder(String headerStr, User user) {
        String username = null;

        // 如果昵称不为空， 取昵称的首字母字符串
        if (!TextUtils.isEmpty(user.getNick())) {
            username = user.getNick();
            handleHeaderFullSpell(user, username);
        } else {
            username = user.getUsername();
            handleHeaderFullSpell(user, username);
        }

    }

    // 设置是否为好友
    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public boolean isFriend() {
        return this.isFriend;
    }

    // 设置是否是关注用户
    public void setConcernMe(boolean isConcernMe) {
        this.isConcernMe = isConcernMe;
    }

    public boolean isConcernMe() {
        return this.isConcernMe;
    }

    @Override
    public int hashCode() {
        // Consistent with equals because both depend only on the username; multiplying by 17 keeps
        // that.
        return this.getUsername().hashCode() * 17;
    }

    /**
     * Second sort key written by handleSecondHeader; not parceled.
     */
    private String secondHeader;

    public String getSecondHeader() {
        return secondHeader;
    }

    public void setSecondHeader(String secondHeader) {
        this.secondHeader = secondHeader;
    }

    /**
     * Writes eight strings in the order the Parcel constructor reads them; Parcel reads are
     * positional, so changing one side without the other shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(super.getUsername());
        dest.writeString(super.getNick());
        dest.writeString(super.getAvatar());
        dest.writeString(this.getDeptname());
        dest.writeString(this.getTel());
        dest.writeString(this.getJob());
        dest.writeString(this.getSex());
        dest.writeString(this.getEmail());
    }

}
