package com.rennovio.domain.getcommandview;

/**************************************************************************
 * NAME CommandList.java
 *
 * DESCRIPTION
 *     This class holds command defintions for a particular item.
 *
 **************************************************************************/

public class CommandList implements Cloneable {

    /**
     * Holds the command definitions of one item, identified by ref and class id.
     */
    private String ref;
    private CommandDefns command_defns;
    private double class_version;
    private int class_id;
    /**
     * Defaults to category 5 unless a caller sets another value.
     */
    private Integer itemCategory = new Integer(5);

    /**
     * @return Returns the ref.
     */
    public String getRef() {
        return ref;
    }
    /**
     * @return Returns the commandDefns.
     */
    public CommandDefns getCommandDefns() {
        return command_defns;
    }
    /**
     * @return Returns the classVersion.
     */
    public double getClassVersion() {
        return class_version;
    }
    /**
     * @return Returns the classid.
     */
    public int getClassid() {
        return class_id;
    }
    /**
     * @param id The classid to set.
     */
    public void setClassid(int id) {
        this.class_id = id;
    }
    /**
     * @param version The classVersion to set.
     */
    public void setClassVersion(double version) {
        this.class_version = version;
    }
    /**
     * @param defns The commandDefns to set.
     */
    public void setCommandDefns(CommandDefns defns) {
        this.command_defns = defns;
    }
    /**
     * @param ref The ref to set.
     */
    public void setRef(String ref) {
        this.ref = ref;
    }

    /**
    * @param itemCategory The item category to set.
    */
    public void setItemCategory(Integer itemCategory) {
        this.itemCategory = itemCategory;
    }

    /**
    * @return Item Category
    */
    public Integer getItemCategory() {
        return itemCategory;
    }

    /**
    * Deep cloning
    * @return Clone of this object
    */
    public Object clone() {
        // Copies the command definitions so the clone can be edited on its own; ref and
        // itemCategory stay shared. A null commandDefns stays null, and returns null if cloning
        // fails.
        CommandList cl = null;
        try {
            cl = (CommandList) super.clone();
            if (command_defns != null) {
                cl.command_defns = (CommandDefns) command_defns.clone();
            }
        } catch (CloneNotSupportedException cnse) {
        }
        return cl;
    }

}
