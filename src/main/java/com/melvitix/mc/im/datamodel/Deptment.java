/*
 * A serializable holder pairing a department id with its name; both are strings, null until set.
 */
package com.melvitix.mc.im.datamodel;

import java.io.Serializable;

/**
 * 部门 (queryDeptNames.do DeptNames[]).
 */
public class Deptment implements Serializable {

    private String deptId;
    private String deptName;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
