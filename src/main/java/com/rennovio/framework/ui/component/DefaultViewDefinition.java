package com.rennovio.framework.ui.component;

/**
 * A View definition is used by ViewManager to identify views to construct them.
 * This class has default implementation.
 */
public class DefaultViewDefinition implements ViewDefinition 
{
    /**
     * Constant that denotes an unset integer value.
     */
    private static final int EMPTY = -1;
    
    /**
     * Reference of ViewDefinition.
     */
    private String reference;
    
    /**
     * Parent Reference of ViewDefinition.
     */
    private String parentReference;
    
    /**
     * Whether ViewDefinition is the default view or not.
     */
    private boolean isDefault;
    
    /**
     * True when edit view, false view only.
     */
    private boolean editMode;
    
    /**
     * Short description of this ViewDefinition.
     */
    private String name;
    
    /**
     * Database unique ID for ViewDefinition.
     */
    private int id = EMPTY;
    
    /**
     * The Object's class ID for MV Objects; -1 for other types.
     */
    private int classId = EMPTY;  
    
    /**
     * Category Id allows for sorting the views.
     */
    private int categoryId = 5;
    
    /**
     * Equivalent mapping key for Summary and graphic pane Online and Detail Columns. 
     * The mapping key is combination of Object Instance ID and Class ID in the form of 
     * <b><i>Instance&nbsp;ID.Class&nbsp;ID</i></b>.
     */
    private Float configMappingKey;
    
    /**
     * Equivalent mapping key for Summary and graphic pane Online and Detail. 
     * The mapping key is combination of Object Instance ID and Class ID in the form of 
     * <b><i>Instance&nbsp;ID.Class&nbsp;ID</i></b>.
     */
    private String onlineMappingKey;
    
    /**
     * Type of hardware this view stands for; most constructors default it to HARDWARE_TYPE.
     */
    private String type;
    
    public static final String HARDWARE_TYPE = "Hardware";
    
    /**
     * Name of the item represented by this view.
     */
    private String itemName;
    
    /**
     * Constructor which sets the reference.
     * @param reference Unique reference of ViewDefinition within the system.
     */
    public DefaultViewDefinition(String reference)
    {
        // Unset ids and classId use EMPTY (-1); parentReference and name default to empty strings.
        this(reference, "", false, "", EMPTY, false, EMPTY, HARDWARE_TYPE);
    }
    
    /**
     * Constructor which sets the reference and classId.
     * @param reference Unique reference of ViewDefinition within the system.
     * @param classId The Object's class ID for MV Objects; -1 for other types.
     */
    public DefaultViewDefinition(String reference, int classId)
    {
        this(reference, "", false, "", EMPTY, false, classId, HARDWARE_TYPE);
    }
    
    /**
     * Constructor which sets the reference, name, id and type.
     * @param reference Unique reference of ViewDefinition within the system.
     * @param name Short description of this ViewDefinition.
     * @param id Database unique ID for ViewDefinition.
     * @param type The String type of hardware within the system.
     */
    public DefaultViewDefinition(String reference, String name, int id, String type)
    {
        this(reference, "", false, name, id, false, EMPTY, type);
    }
    
    /**
     * Constructor which sets the name, id and classId.
     * @param name Short description of this ViewDefinition.
     * @param id Database unique ID for ViewDefinition.
     * @param classId The Object's class ID for MV Objects; -1 for other types.
     */
    public DefaultViewDefinition(String name, int id, int classId)
    {
        // Reference is empty here, so the main constructor replaces it with the empty
        // parentReference.
        this("", "", false, name, id, false, classId, HARDWARE_TYPE);
    }
    
    /**
     * Constructor which sets the reference, parentReference, editMode, name and id.
     * @param reference Unique reference of ViewDefinition within the system.
     * @param parentReference Parent reference of ViewDefinition.
     * @param editMode Boolean flag that indicates true when edit view, false view only.
     * @param name Short description of this ViewDefinition.
     * @param id Database unique ID for ViewDefinition.
     */
    public DefaultViewDefinition(String reference, String parentReference, boolean editMode, 
            String name, int id)
    {
        this(reference, parentReference, editMode, name, id, false, EMPTY, HARDWARE_TYPE);
    }
    
    /**
     * Constructor which sets the reference, parentReference, editMode, name, id, and 
     * isDefault.
     * @param reference Unique reference of ViewDefinition within the system.
     * @param parentReference Parent reference of ViewDefinition.
     * @param editMode Boolean flag that indicates true when edit view, false view only.
     * @param name Short description of this ViewDefinition.
     * @param id Database unique ID for ViewDefinition.
     * @param isDefault Whether the ViewDefinition is default or not.
     */
    public DefaultViewDefinition(String reference, String parentReference, boolean editMode, 
            String name, int id, boolean isDefault)
    {
        this(reference, parentReference, editMode, name, id, isDefault, EMPTY, HARDWARE_TYPE);
    }
    
    /**
     * Constructor which sets the reference, parentReference, editMode, name, id, isDefault
     * and classId.
     * @param reference Unique reference of ViewDefinition within the system.
     * @param parentReference Parent reference of ViewDefinition.
     * @param editMode Boolean flag that indicates true when edit view, false view only.
     * @param name Short description of this ViewDefinition.
     * @param id Database unique ID for ViewDefinition.
     * @param isDefault Whether the ViewDefinition is default or not.
     * @param classId The Object's class ID for MV Objects; -1 for other types.
     * @param type The String type of hardware within the system.
     */
    public DefaultViewDefinition(String reference, String parentReference, boolean editMode, 
            String name, int id, boolean isDefault, int classId, String type)
    {
        this.reference = reference;
        this.parentReference = parentReference;
        this.isDefault = isDefault;
        this.name = name;
        this.id = id;
        this.editMode = editMode;
        this.classId = classId;
        this.type = type;
        
        //if reference empty
        if(this.reference == null || this.reference.length() < 1)
        {
            this.reference = parentReference;
        }
    }  
    
    /**
     * Constructor which sets the reference, parentReference, editMode, name, id, isDefault
     * and classId.
     * @param reference Unique reference of ViewDefinition within the system.
     * @param parentReference Parent reference of ViewDefinition.
     * @param editMode Boolean flag that indicates true when edit view, false view only.
     * @param name Short description of this ViewDefinition.
     * @param id Database unique ID for ViewDefinition.
     * @param isDefault Whether the ViewDefinition is default or not.
     * @param classId The Object's class ID for MV Objects; -1 for other types.
     * @param itemName The name of the item this view represents.
     */
    public DefaultViewDefinition(String reference, String parentReference, boolean editMode, 
            String name, int id, boolean isDefault, int classId, String type, String itemName)
    {
        this(reference, parentReference, editMode, name, id, isDefault, classId, type);
        setItemName(itemName);
    }

    /**
	 * Constructor which sets the reference, parentReference, editMode, name, id, isDefault,
	 * classId, itemName, and categoryId.
	 * @param reference Unique reference of ViewDefinition within the system.
	 * @param parentReference Parent reference of ViewDefinition.
	 * @param editMode Boolean flag that indicates true when edit view, false view only.
	 * @param name Short description of this ViewDefinition.
	 * @param id Database unique ID for ViewDefinition.
	 * @param isDefault Whether the ViewDefinition is default or not.
	 * @param classId The Object's class ID for MV Objects; -1 for other types.
	 * @param itemName The name of the item this view represents.
	 * @param categoryId the view category.
	 */
	public DefaultViewDefinition(String reference, String parentReference, boolean editMode,
			String name, int id, boolean isDefault, int classId,
			String type, String itemName, Integer categoryId) {
		// itemName and categoryId are set after the main constructor; a null categoryId throws
		// when unboxed for setCategoryId.
		this(reference, parentReference, editMode, name, id, isDefault, classId, type);
		setItemName(itemName);
		setCategoryId(categoryId);
		
	}

    /**
	 * Return the category Id.
	 * @see com.rennovio.framework.ui.component.ViewDefinition#getCategoryId()
	 */
	public int getCategoryId() {
		return this.categoryId;
	}

	/**
	 * Category defaults to 5 when never set.
	 */
	public void setCategoryId(int categoryId)
	{
		this.categoryId = categoryId;
	}
	/**
     * Sets whether the ViewDefinition is edit mode or not.
     * @param editMode True if edit mode else false.
     */
    public void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
    }
    
    /**
     * Sets the class ID.
     * @param classId The Object's class ID for MV Objects; -1 for other types.
     */
    public void setClassId(int classId)
    {
        this.classId = classId;
    }
    
    /**
     * Sets the reference.
     * @param reference Unique reference of ViewDefinition within the system.
     */
    public void setReference(String reference)
    {
        this.reference = reference;
    }
    
    /**
     * Sets the parent reference.
     * @param parentReference Parent reference of ViewDefinition.
     */
    public void setParentReference(String parentReference)
    {
        this.parentReference = parentReference;
    }
    
    /**
     * Sets whether the ViewDefinition is default or not.
     * @param isDefault True if default view, else false.
     */
    public void setIsDefault(boolean isDefault)
    {
        this.isDefault = isDefault;
    }
    
    /**
     * Sets the name.
     * @param name Short description of this ViewDefinition.
     */
    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
     * Sets the view Id.
     * @param id Database unique ID for ViewDefinition.
     */
    public void setId(int id)
    {
        this.id = id;
    }
    
    /**
     * Returns the The Object's class ID for MV Objects; -1 for other types.
     */
    public int getClassId()
    {
        return classId;
    }
    
    /**
     * Returns whether the ViewDefinition is edit mode or not.
     * @return True if edit mode else false.
     */
    public boolean getEditMode()
    {
        return editMode;
    }
    
    /**
     * Returns the equivalent mapping key for Summary and graphic pane Online and Detail. 
     * The mapping key is combination of Object Instance ID and Class ID in the form of 
     * <b><i>Instance&nbsp;ID.Class&nbsp;ID</i></b>.
     */
    public String getMappingKey()
    {
      // The key is built once and cached; later changes to id or classId through setId or
      // setClassId do not update it. Example: id 12 and classId 45 give "12.45", and unset values
      // give "-1.-1".
      if(onlineMappingKey == null)
      {
        onlineMappingKey = new StringBuffer(20)
                    .append(getId())
                    .append(".")
                    .append(getClassId())
                    .toString();
      }
      return onlineMappingKey;
    }
    
    /**
     * Returns the reference.
     * @return Unique reference of ViewDefinition within the system.
     */
    public String getReference()
    {
        return reference;
    }
    
    /**
     * Returns the parent reference.
     * @return Parent Reference of ViewDefinition.
     */
    public String getParentReference()
    {
        return parentReference;
    }
    
    /**
     * Returns whether the ViewDefinition is default or not.
     * @return True if default view, else false.
     */
    public boolean getIsDefault()
    {
        return isDefault;
    }
    
    /**
     * Returns the name of the view.
     * @return Short description of this ViewDefinition.
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * Returns the id of the view.
     * @return Database unique ID for ViewDefinition.
     */
    public int getId()
    {
        return id;
    }
    
    public String getType()
    {
        return type;
    }

    /**
     * Set the item name.
     * @param itemName The name of the item this view represents.
     */
    public void setItemName(String itemName)
    {
        this.itemName = itemName;
    }
    
    /**
     * Get the item name.
     * @return The name of the item this view represents.
     */
    public String getItemName()
    {
        return itemName;
    }
}
