/*
 * Plain holder for a view definition's id, name, default and active flags, reference, item name
 * and category, with a setter and getter for each and no validation.
 */
package com.rennovio.domain.getviewlist;

public class ViewDefn {

    /**
     * The int id and boolean flags read as 0 and false until set; the other fields read as null.
     */
    private int id;
    private String name;
    private boolean defaultVal;
    private boolean active;
    private String reference;
    private String itemName;
    /**
     * Accessed as setCategory and getCategory rather than under its field name.
     */
    private Integer objectCategory;

    public void setId(int id){
        this.id = id;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setDefaultVal(boolean defaultVal){
        this.defaultVal = defaultVal;
    }

    public void setActive(boolean active){
        this.active = active;
    }

    public void setReference(String reference){
        this.reference = reference;
    }

    public int getId(){
        return id;
    }

    public String getName(){
        return name;
    }

    public boolean getDefaultVal(){
        return defaultVal;
    }

    public boolean getActive(){
        return active;
    }

    public String getReference(){
        return reference;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setCategory(Integer objectCategory) {
        this.objectCategory = objectCategory;
    }

    public Integer getCategory() {
        return this.objectCategory;
    }

}
