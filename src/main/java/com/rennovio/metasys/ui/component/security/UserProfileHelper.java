/*
 * Supplies the navigation views offered in a user's profile, as ViewToken objects. When there is a
 * current user and nav-view permissions are supported, it merges the views assigned to the user
 * and to each of the user's roles, and keeps only those that are registered. Otherwise it walks
 * the navigation frame's views, skipping the expert view and unlicensed items and collapsing the
 * hardware tree into one shared token. It also holds a static flag for hardware tree visibility.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.objectview.ObjectView;
import com.rennovio.domain.security.MetasysGroup;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.tree.NavView;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UserProfileHelper {
	
	private static final Logger logger = LogManager.getLogger(UserProfileHelper.class);

    private static final String HARDWARE_VIEW_TYPE = "Hardware";
	private static final String UNLICENSED_ITEMS_VIEW_TYPE = "UnlicensedItems";
	
    /**
     * A single shared token with an empty reference; its display name comes from the hardware view
     * name rather than the empty name passed here.
     */
    final static ViewToken HARDWARE_VIEW = new ViewToken("",HARDWARE_VIEW_TYPE, "", null);
    /**
     * Only stored and returned through the two static accessors below.
     */
    static boolean userCanSeeHardwareNavTree;

    /**
     * Collects the view tokens for the current user. When nav view permissions are supported,
     * these are the views assigned to the user and to the user's roles; otherwise the views
     * of the navigation frame.
     * 
     * @return collection of ViewToken
     */
	static Collection getUserViewList() {
		Vector views = new Vector();
		
		SecurityUserModel currentUser = SecurityDataModel.instance().getCurrentUser();
		// Both conditions are required; a missing user falls through to the navigation frame's
		// views even when permissions are supported.
		if (currentUser != null && SecurityAdminServiceWS.isNavViewPermissionsSupported) {
			// Prefix for each view reference; the object view's unique id is appended to it.
			String qualifier = FrameworkProperties.getRootDeviceReference() + "/$site.UserTrees.";
	        Vector<ObjectView> registeredViews = (Vector<ObjectView>) SecurityDataModel.instance().getViews();
			Collection<ObjectView> assignedViews = currentUser.getViews();
			assignedViews = addRoleAssignedViews(currentUser, assignedViews);
			// Only assigned views that are also registered are kept, matched through ObjectView
			// equality by indexOf. The registered instance supplies the name, unique id and class
			// id.
			if (assignedViews != null && assignedViews.size() > 0 && 
					registeredViews.size() > 0) {
				Iterator<ObjectView> it = assignedViews.iterator();
				while(it.hasNext()) {
					ObjectView foundView =  it.next();
					int ix = registeredViews.indexOf(foundView);	
					if (ix >= 0) {
						ObjectView objectView = registeredViews.get(ix);
						String reference = qualifier + objectView.getUniqueId();
						String type = "UserDefined";
						String name = objectView.getName();
						Integer catId = new Integer(objectView.getClassId());
					    views.add(new ViewToken(reference,type,name,catId));
					}				
				}
			} 
		}
		else {
			View[] allViews = MetasysComponentDirector.getNavFrame().getViews();
			for(int i = 0; i < allViews.length; i++) {
				ViewDefinition viewDefinition = ((NavView)allViews[i]).getViewDefinition();
				if (isExpertView(viewDefinition)) {
					continue;
				}
	
				// the hardware tree uses the shared hardware token; unlicensed items are left out
				if (HARDWARE_VIEW_TYPE.equals(viewDefinition.getType())) {
					views.add(HARDWARE_VIEW);
				} else if(!UNLICENSED_ITEMS_VIEW_TYPE.equalsIgnoreCase(viewDefinition.getType())) {
					views.add(new ViewToken(viewDefinition));
				}			
			}
		}

		return views;
	}
	
	/**
	 * Adds into the given collection, or into a new list when it is null, skipping views already
	 * present so that a view shared by a user and a role appears once. A failed group lookup is
	 * logged and the views gathered so far are returned.
	 */
	private static Collection<ObjectView> addRoleAssignedViews(SecurityUserModel currentUser, Collection<ObjectView> assignedViews) {
		if (assignedViews == null) {
			assignedViews = new ArrayList<ObjectView>();
		}
		try {
			if(currentUser.getRoleList() != null) {
				for(MetasysGroup group : (Collection<MetasysGroup>)currentUser.getRoleList()) {
					SecurityGroupModel groupModel = SecurityAdminServiceWS.getGroupDetail(group.getId());
					if (groupModel.getViews() != null) {
						for (ObjectView objView : (Collection<ObjectView>)groupModel.getViews()) {
							if (!assignedViews.contains(objView)) {
								assignedViews.add(objView);
							}
						}
					}
				}
			}
		} catch (CommandExecutionException cee) {
			logger.error("Unable to add views from role to user assigned list: ", cee);
		}
		return assignedViews;
	}
	
    static boolean userCanSeeHardwareNavTree() {
    	return userCanSeeHardwareNavTree;
    }
    
    static void setUserCanSeeHardwareNavTree(boolean v) {
    	userCanSeeHardwareNavTree = v;
    }

    /**
     * Two tokens are equal when their type and reference match; display name and category id play
     * no part.
     */
    static class ViewToken {

    	private String viewReference;
    	private String displayName;
    	private String type;
    	private Integer categoryId; 
    	
    	private ViewToken(ViewDefinition view) {
    		this(view.getReference(), view.getType(), view.getName(), new Integer(view.getCategoryId()));
    	}
    	
    	private ViewToken(String ref, String type, String name, Integer catId) {
    		categoryId = catId;
    		viewReference = ref;
    		this.type = type;
    		
    		// Hardware tokens ignore the passed name, which is why HARDWARE_VIEW can be built with
    		// an empty one.
    		if(isHardwareView()) {
    			// hardware view name
    			displayName = DictionaryUtil.getViewName(52);
    		} else {
    			displayName = name;
    		}
    	}
    	
    	public boolean equals(Object other) {

    		if (other instanceof ViewToken) {
    			ViewToken token = (ViewToken) other;
    			return equals(type, token.type) && equals(viewReference, token.viewReference);
    		}

    		return false;
	    }
    	
    	/**
    	 * Null-aware comparison: two nulls are equal, while a null and a non-null are not.
    	 */
    	private boolean equals(Object thisOne, Object thatOne) {
    		
    		if (null == thisOne) {
    			return null == thatOne;
    		}

    		return thisOne.equals(thatOne);
	   }
   
    	/**
    	 * Returns the display name, so any component that renders tokens through toString shows
    	 * it.
    	 */
    	public String toString() {
    		return displayName;
    	}
    	
    	public Integer getCategoryId() {
    		return categoryId;
    	}
    	
    	public boolean isHardwareView() {
    		return HARDWARE_VIEW_TYPE.equals(type);
    	}
    	
    	/**
    	 * Hardware tokens persist as an empty string rather than their reference.
    	 */
    	public String getPersistedValue() {
    		return isHardwareView() ? "" : viewReference;
    	}

    	public String getReference() {
    		return viewReference;
    	}

    }

    private UserProfileHelper() {  /* all work statically */ }

	// 53 is the id of the expert view definition
	static boolean isExpertView(ViewDefinition view) {
		return view.getId() == 53;
	}
	
}
