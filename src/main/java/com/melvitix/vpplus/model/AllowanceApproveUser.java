/*
 * Data holder for a department number, user number and user name, parsed by Gson from a JSON array
 * or a single object whose keys match the field names exactly.
 */
package com.melvitix.vpplus.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AllowanceApproveUser {

    private String DeptNo;
    private String UserNo;
    private String UserName;

    public static List<AllowanceApproveUser> arrayAllowanceApproveUserFromData(String str) {

        // The TypeToken keeps the element type so each entry becomes an AllowanceApproveUser; a
        // null or empty input gives null.
        Type listType = new TypeToken<ArrayList<AllowanceApproveUser>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static AllowanceApproveUser objectFromData(String str) {

        return new Gson().fromJson(str, AllowanceApproveUser.class);
    }

    public String getDeptNo() {
        return DeptNo;
    }

    public void setDeptNo(String DeptNo) {
        this.DeptNo = DeptNo;
    }

    public String getUserNo() {
        return UserNo;
    }

    public void setUserNo(String UserNo) {
        this.UserNo = UserNo;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }
}
