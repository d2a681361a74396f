package com.rennovio.metasys.ui.component.mco.enumFinder.dictionary;

/**
 * Represents an enum member
 */
public class EnumMember {
    /**
     * Fields are set only in the constructor and have no setters, so a member does not change
     * after creation.
     */
    private Integer setId;
    private String setName;
    private Integer enumId;
    private String enumValue;

    public EnumMember(Integer setId, String setName, Integer enumId, String enumValue) {
        this.setId = setId;
        this.setName = setName;
        this.enumId = enumId;
        this.enumValue = enumValue;
    }

    /**
     * gets the enum set id
     */
    public Integer getEnumSetId() {
        return setId;
    }

    /**
     * gets the enum set name
     * e.g. analog
     */
    public String getEnumSetName() {
        return setName;
    }

    /**
     * gets the enum id
     */
    public Integer getEnumId() {
        return enumId;
    }

    /**
     *  gets the string associated with status value
     * e.g. Off or On
     */
    public String getEnumValue() {
        return enumValue;
    }
}
