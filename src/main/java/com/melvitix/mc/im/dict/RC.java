/*
 * Holds server return codes as four-digit strings compared with String.equals, so "0000" stays
 * distinct from "0" only while kept as text.
 */
package com.melvitix.mc.im.dict;

public class RC {
    /**
     * Two distinct codes, "1000" and "1200", share the MyselfNotExist name, so a check for that
     * case has to test both.
     */
    public static final String MyselfNotExist = "1000";
    public static final String MyselfNotExist2 = "1200";
    public static final String SUCCESS = "0000";
    public static final String FAILURE = "2222";
    public static final String AddFriendSuccess = "1020";
    public static final String AlreadyIsFriend = "1007";
    public static final String IllegalCharacter = "1018";
    public static final String GroupNotExist = "1010";
    public static final String AlreadyInGroup = "1024";
    public static final String AlreadyNotInGroup = "1023";
    public static final String TagNotExist = "1016";
    public static final String ExistSameTagName = "1015";
    public static final String FileFormatError = "9994";
}
