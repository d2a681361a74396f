package com.rennovio.framework.ui.component;

/** 
 *This is the base view definition interface used by our view creation 
 *framework. A view definition is a Plain Old Java Object, that corresponds 
 *to the descriptor of a view. These objects are used by the view creator 
 *to determine which view to create in order to display an object.
 */
public interface ViewDefinition
{
    /**
     * Returns the mapping key  used by the view framework to attempt a view
     * object look up in the view registry. The mapping key is used by
     * clients to make successful calls to the viewfactory and viewdirector.
     *@return the mapping key used to perform view registry lookups
     */
    public String getMappingKey();

    /**Returns the categoryId, this is extracted from the view
     * descriptor bean property category id.
     * @return the category ID of the view definition
     */
    public int getCategoryId();
    
    /** 
     * Sets the category ID of the view to the one specified in the parameters
     * @param catId
     */
    public void setCategoryId(int catId);

    /**
     * Returns the class id of the view. The class id is derived based on the 
     * type of object which this view is meant to display.
     * @return the class id of this view.
     */
    public int getClassId();

    /**
     * Returns the reference of the device to which this view is meant to
     * display. 
     * @return the reference of the device 
     */
    public String getReference();

    /**
     * Returns the reference of the parent of this view
     * @return
     */
    public String getParentReference();

    /**
     * returns true if the view is a "default" view, false if not
     * @return
     */
    public boolean getIsDefault();

    /**
     * No contract is given for these values.
     */
    public String getName();

    public int getId();

    public boolean getEditMode();

    public String getType();

    public String getItemName();
}
