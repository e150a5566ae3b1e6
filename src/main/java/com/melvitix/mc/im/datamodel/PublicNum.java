/*
 * An official account contact that adds a description, a type, a status and an index header to
 * Contact. DBManager fills these fields on load and computes the header with setUserHearder.
 */
package com.melvitix.mc.im.datamodel;

import android.text.TextUtils;

import com.melvitix.mc.im.constant.PNStatus;
import com.melvitix.mc.im.constant.PNType;
import com.melvitix.mc.im.util.Spell;

/**
 * 公众号：username is the official account id.
 */
public class PublicNum extends Contact {

    private String description;
    /**
     * Type and status start as PUBLIC and NORMAL until a setter or a database load replaces them.
     */
    private PNType type = PNType.PUBLIC;
    private PNStatus status = PNStatus.NORMAL;
    private String header;

    public PublicNum(String username) {
        super(username);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PNType getType() {
        return type;
    }

    public void setType(PNType type) {
        this.type = type;
    }

    public PNStatus getStatus() {
        return status;
    }

    public void setStatus(PNStatus status) {
        this.status = status;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * The index header is the spelled nick (or id when the nick is empty), upper case; anything not
     * starting with a letter goes under "#99".
     */
    public void setUserHearder(String headerStr, PublicNum pnum) {
        // An empty or null nick falls back to the account id, so the header still has a source.
        String content = TextUtils.isEmpty(pnum.getNick()) ? pnum.getUsername() : pnum.getNick();
        String header = Spell.getChineseSpell(content, true, false).toUpperCase();
        // Only the first letter is tested, in lower case. Example: a spelled result "NEWS" starts
        // with 'n' and is kept as the header, while "1ST" or an empty result goes under "#99".
        char first = header.length() == 0 ? '#' : header.toLowerCase().charAt(0);
        pnum.setHeader(first < 'a' || first > 'z' ? "#99" : header);
    }
}
