package com.rennovio.framework.ui.component.tree;

import com.rennovio.framework.ui.component.gsi.GlobalStatus;

/**
 * Adds the tree model's status, type and reference delimiter constants to JCITreeNode.
 */
public interface NavNode extends JCITreeNode {
	
	
	/**
	 * Node status: Normal
	 */
	public static final Integer NORMAL_STATUS			= new Integer(0);
	/**
	 * Node status: Changed
	 */
	public static final Integer CHANGED_STATUS		= new Integer(1);
	/**
 	 * Node status: Offline
	 */
	public static final Integer OFFLINE_STATUS		= new Integer(2);

	/**
	 * Type id for Hardware View
	 */
	public static final String HARDWARE_VIEW = "Hardware";
	/**
	 * Type id for User-defined view
	 */
	public static final String USER_VIEW = "UserDefined";
	/**
	 * Type id for Unlicensed Items view
	 */
	public static final String UNLICENSED_ITEMS_VIEW = "UnlicensedItems";
	/**
	 * Type id for Space view
	 */
	public static final String SPACE_VIEW = "Spaces";
	/**
	 * Type id for Equipment view
	 */
	public static final String EQUIPMENT_VIEW = "Equipment";
	
	/**
	 * Node type ids returned by getType(); TreeItemPanel matches them against the configured list
	 * of types to show.
	 */
	public static final String DEVICE_TYPE = "device";
	public static final String SITE_TYPE 	= "site";
	public static final String SERVER_TYPE = "server";
	public static final String NAV_TREE_TYPE = "navList";
	public static final String FOLDER_TYPE   = "folder";
	
	/**
	 * Delimiters used inside reference strings: '/' between device parts, '.' before the object
	 * part and ':' after the site.
	 */
	public static final char DEVICE_DELIM             = '/';
	public static final char OBJ_DELIM                = '.';
	public static final char SITE_DELIM               = ':';
	
	/**
	 * Reserved names for the site device and for the user-defined trees container.
	 */
	public static final String SITE_DEVICE						= "$site";
	public static final String USER_TREES 						= "UserTrees";

	/**
	 * Returns the name of node
	 * @return name
	 */
	public String getName();
	
	/**
	 * Returns part of getReference(); the split rule is set by the implementing class.
	 */
	public String getReferenceSubstring();
	
	/**
	 * Get the type of the node
	 * @return type
	 */
	public String getType();
	
	/**
	 * Set the view type for node
	 * @param viewType
	 */
	public void setViewType(String viewType);
	
	/**
	 * Get the view type of the node
	 * @return view type
	 */
	public String getViewType();
	
	/**
	 * Returns the node label with proper user appended if necessary
	 * @return display value
	 */
	public String getDisplayValue();
	/**
	 * Returns the version of the class that has been added from an enclosing class.
	 * Required by all MVEObjects associated with an equipment.
	 * @return the major version of the class that has been added from an enclosing
	 * class, or null if it does not have an associated version.
	 */
	public String getClassVersion();
	/**
	 * Returns if the navNode is a Default User Defined View
	 * @return boolean
	 */
	public Boolean getDefaultView();
	/**
	 * Returns is the parent has a valid siteName
	 * @return boolean
	 */
	public boolean getValidParent();
	
	/**
	 * The status from getStatus() is compared by equals against NORMAL_STATUS, CHANGED_STATUS and
	 * OFFLINE_STATUS, never by identity.
	 */
	public String getBACoid();
	public String getDevBACoid();
	public String getAddress();
	public Integer getStatus();
	public boolean getDevice();
	public String getGraphicAlias();
	
	/**
	 * Get a copy of the node
	 * @return node
	 */
	public Object clone() throws CloneNotSupportedException;
	
	/**
	 * Return the GlobalStatus for the node if it exists.
	 * @return The GlobalStatus for the node or null if one isn't defined
	 */
	public GlobalStatus getGlobalStatus();

	
	/**
	 * Check if the device node is offline
	 * @return true if offline
	 */
	public boolean isOffline();
	
	/**
	 * Check if the device is a site device
	 * @return true if site device
	 */
	public boolean isSiteDevice();
	
	/**
	 * Return the toolTip for the node.
	 * @return The toolTip for the node
	 */
	public String getToolTip();

	/**
	 * Set the toolTip for the node
	 *
	 */
	public void setToolTip(String toolTip);
}
