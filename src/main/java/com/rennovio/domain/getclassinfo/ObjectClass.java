/*
 * Describes one object class: identity and version, class links and flags, and nested wrappers for
 * its property, view and command definitions. It is a plain holder with set and get pairs and no
 * checks. Every field starts null, including the Boolean flags, which can thus be true, false or
 * unset.
 */
package com.rennovio.domain.getclassinfo;

public class ObjectClass {
    private Integer id;
    private String name;
    /**
     * Held as a Double, whereas ValidChildType keeps its classVersion as a String.
     */
    private Double classVersion;
    private Integer superClassId;
    /**
     * The lower-case id in the accessor names makes the bean property bacnetClassid.
     */
    private Integer bacnetClassid;
    private Integer category;
    /**
     * Boxed like userCreatable, so unboxing either into a boolean while it is unset throws a
     * NullPointerException.
     */
    private Boolean internal;
    private Boolean userCreatable;
    private Integer extensionView;
    /**
     * The three wrappers are stored and returned by reference, with no copying.
     */
    private PropertyDefns propertyDefns;
    private ViewDefns viewDefns;
    private CommandDefns commandDefns;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setClassVersion(Double classVersion) {
        this.classVersion = classVersion;
    }

    public Double getClassVersion() {
        return classVersion;
    }

    public void setSuperClassId(Integer superClassId) {
        this.superClassId = superClassId;
    }

    public Integer getSuperClassId() {
        return superClassId;
    }

    public void setBacnetClassid(Integer bacnetClassid) {
        this.bacnetClassid = bacnetClassid;
    }

    public Integer getBacnetClassid() {
        return bacnetClassid;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Integer getCategory() {
        return category;
    }

    public void setInternal(Boolean internal) {
        this.internal = internal;
    }

    public Boolean getInternal() {
        return internal;
    }

    public void setUserCreatable(Boolean userCreatable) {
        this.userCreatable = userCreatable;
    }

    public Boolean getUserCreatable() {
        return userCreatable;
    }

    public void setExtensionView(Integer extensionView) {
        this.extensionView = extensionView;
    }

    public Integer getExtensionView() {
        return extensionView;
    }

    public void setPropertyDefns(PropertyDefns propertyDefns) {
        this.propertyDefns = propertyDefns;
    }

    public PropertyDefns getPropertyDefns() {
        return propertyDefns;
    }

    public void setViewDefns(ViewDefns viewDefns) {
        this.viewDefns = viewDefns;
    }

    public ViewDefns getViewDefns() {
        return viewDefns;
    }

    public void setCommandDefns(CommandDefns commandDefns) {
        this.commandDefns = commandDefns;
    }

    public CommandDefns getCommandDefns() {
        return commandDefns;
    }
}
