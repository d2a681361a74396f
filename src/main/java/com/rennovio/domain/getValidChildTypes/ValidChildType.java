/*
 * Describes one allowed child type as a remote business object: a type string, plus class id, name
 * and version. Every field starts null, and no setter checks its input.
 */
package com.rennovio.domain.getValidChildTypes;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class ValidChildType extends AbstractBusinessObject {
   
    private String type = null;
    private Integer classId = null;
    private String className = null;
    /**
     * Kept as a String here, while ObjectClass holds classVersion as a Double.
     */
    private String classVersion = null;


    public void setType(String type) {
        this.type = type;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassVersion(String classVersion) {
        this.classVersion = classVersion;
    }


    public String getType() {
        return type;
    }

    public Integer getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getClassVersion() {
        return classVersion;
    }

}
