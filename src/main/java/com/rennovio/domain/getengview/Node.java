package com.rennovio.domain.getengview;

import java.util.Collection;

/********************************************************
 * NAME Node.java
 *
 * DESCRIPTION
 *     This class describes an ENG node (item).
 *
 ********************************************************/
public class Node {
    /**
     * Node of the engineering tree; childNodes may be null, which toString reports as
     * numChildren=-1.
     */
    private int classId; // class id
    private Collection childNodes; // contains 0 to many nodes underneath this one
    private long engParam1;
    private long engParam2;
    /**
     * Starts empty rather than null, so callers that read engParam3 before setting it get "".
     */
    private String engParam3 = "";
    private String label;
    private boolean mapped;
    private boolean parent;
    private String reference;

    /**
     * The gio fields are stored as given and are not used by toString, equals or any other logic
     * here.
     */
    private String gioHardwareRef;
    private String gioDataType;
    private int gioCommandable;
    private String gioAttributeNum;
    private String gioFieldUnits;
    private String gioDefaultUnits;

    /**
     * Lists the core fields for logging; the gio fields are left out.
     */
    public String toString()
    {
    	return new StringBuffer( "ENG_NODE[")
    		.append("label=").append(getLabel())
    		   .append(", ").append("classId=").append(getClassId())
		   .append(", ").append("engParam1=").append(getEngParam1())
		   .append(", ").append("engParam2=").append(getEngParam2())
		   .append(", ").append("engParam3=").append(getEngParam3())
		   .append(", ").append("mapped=").append(getMapped())
		   .append(", ").append("parent=").append(getParent() )
		   .append(", ").append("reference=").append(getReference() )
		   .append(", ").append("numChildren=").append(childNodes==null?-1:childNodes.size() )
		   .append("]")
                   .toString();
    }
    /**
     * @return Returns the childNodes.
     */
    public Collection getChildNodes() {
        return childNodes;
    }
    /**
     * @param childNodes The childNodes to set.
     */
    public void setChildNodes(Collection childNodes) {
        this.childNodes = childNodes;
    }
    /**
     * @return Returns the classId.
     */
    public int getClassId() {
        return classId;
    }
    /**
     * @param classId The classId to set.
     */
    public void setClassId(int classId) {
        this.classId = classId;
    }
    /**
     * @return Returns the engParam1.
     */
    public long getEngParam1() {
        return engParam1;
    }
    /**
     * @param engParam1 The engParam1 to set.
     */
    public void setEngParam1(long engParam1) {
        this.engParam1 = engParam1;
    }
    /**
     * @return Returns the engParam2.
     */
    public long getEngParam2() {
        return engParam2;
    }
    /**
     * @param engParam2 The engParam2 to set.
     */
    public void setEngParam2(long engParam2) {
        this.engParam2 = engParam2;
    }
    /**
     * @return Returns the engParam3.
     */
    public String getEngParam3() {
        return engParam3;
    }
    /**
     * @param engParam3 The engParam3 to set.
     */
    public void setEngParam3(String engParam3) {
        this.engParam3 = engParam3;
    }
    /**
     * @return Returns the label.
     */
    public String getLabel() {
        return label;
    }
    /**
     * @param label The label to set.
     */
    public void setLabel(String label) {
        this.label = label;
    }
    /**
     * @return Returns the mapped.
     */
    public boolean getMapped() {
        return mapped;
    }
    /**
     * @param mapped The mapped to set.
     */
    public void setMapped(boolean mapped) {
        this.mapped = mapped;
    }
    /**
     * @return Returns the parent.
     */
    public boolean getParent() {
        return parent;
    }
    /**
     * @param parent The parent to set.
     */
    public void setParent(boolean parent) {
        this.parent = parent;
    }
    /**
     * @return Returns the reference.
     */
    public String getReference() {
        return reference;
    }
    /**
     * @param reference The reference to set.
     */
    public void setReference(String reference) {
        this.reference = reference;
    }
    /**
     * @return Returns the gioHardwareRef.
     */
    public String getGioHardwareRef() {
        return gioHardwareRef;
    }
    /**
     * @param genesisAttributeId The gioHardwareRef to set.
     */
    public void setGioHardwareRef(String genesisAttributeId) {
        this.gioHardwareRef = genesisAttributeId;
    }
    /**
     * @return Returns the gioDataType.
     */
    public String getGioDataType() {
        return gioDataType;
    }
    /**
     * @param genesisDataType The gioDataType to set.
     */
    public void setGioDataType(String genesisDataType) {
        this.gioDataType = genesisDataType;
    }
    /**
     * @return Returns the gioCommandable.
     */
    public int getGioCommandable() {
        return gioCommandable;
    }
    /**
     * @param genesisIsCommandable The gioCommandable to set.
     */
    public void setGioCommandable(int genesisIsCommandable) {
        this.gioCommandable = genesisIsCommandable;
    }
    /**
     * @return Returns the gioAttributeNum.
     */
    public String getGioAttributeNum() {
        return gioAttributeNum;
    }
    /**
     * @param genesisAttributeNum The gioAttributeNum to set.
     */
    public void setGioAttributeNum(String genesisAttributeNum) {
        this.gioAttributeNum = genesisAttributeNum;
    }
    /**
     * @return Returns the gioFieldUnits.
     */
    public String getGioFieldUnits() {
        return gioFieldUnits;
    }
    /**
     * @param genesisFieldUnits The gioFieldUnits to set.
     */
    public void setGioFieldUnits(String genesisFieldUnits) {
        this.gioFieldUnits = genesisFieldUnits;
    }
    /**
     * @return Returns the gioDefaultUnits.
     */
    public String getGioDefaultUnits() {
        return gioDefaultUnits;
    }
    /**
     * @param genesisDefaultUnits The gioDefaultUnits to set.
     */
    public void setGioDefaultUnits(String genesisDefaultUnits) {
        this.gioDefaultUnits = genesisDefaultUnits;
    }

}
