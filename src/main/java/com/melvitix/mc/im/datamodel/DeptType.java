/*
 * A serializable holder for one department type: its id, level and display name. All three are
 * strings, null until their setters are called.
 */
package com.melvitix.mc.im.datamodel;

import java.io.Serializable;

/**
 * 部门类型 (queryDeptTypes.do DeptType[]).
 */
public class DeptType implements Serializable {

    private String typeId;
    private String typeLevel;
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeLevel() {
        return typeLevel;
    }

    public void setTypeLevel(String typeLevel) {
        this.typeLevel = typeLevel;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
