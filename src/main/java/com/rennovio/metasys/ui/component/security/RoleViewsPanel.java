package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.objectview.ObjectView;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RoleViewsPanel extends JPanel {

    private static final long serialVersionUID = 5123036615103531469L;

    private static final Logger logger = LogManager.getLogger(RoleViewsPanel.class);
    
    private DualListManager<ObjectView> listManager;

    public RoleViewsPanel() {
        this(null);
    }
    
	RoleViewsPanel(ParentContainer owner) {
        super();

        setLayout(new BorderLayout());

        listManager = DualListManager.createNormal(owner);
        listManager.setColumn1Label(LangStringResources.getString("security.ui.availableviews"));
        listManager.setColumn2Label(LangStringResources.getString("security.ui.assignedviews"));
        listManager.setAddButtonText(LangStringResources.getString("common.add") + " ->" );
        listManager.setRemoveButtonText("<- " + LangStringResources.getString("common.remove"));

        initialize();
        
        // UILite - disable components to prevent changes
        if (MetasysProperties.serviceModeIsUILite()) {
            listManager.setEnabled(false);
        }

        add(listManager);
    }

	private void initialize() {

		// Get all Metasys-crafted nav views from model
		SecurityGroupModel groupModel = SecurityDataModel.instance().getCurrentGroup();

		Collection<ObjectView> allNavViews = SecurityDataModel.instance().getMetasysNavViews();
		// The cast requires getMetasysNavViews to return an ArrayList; another collection type
		// throws ClassCastException.
		Hashtable<String, ObjectView> allNavViewsKv = getViewsAsMap((ArrayList<ObjectView>)allNavViews);

		// Get NavView's that have been 'assigned' to security role
		Collection<ObjectView> groupViews = groupModel.getViews();

		// If it doesn't exist yet, create and add to role. 
		if (groupViews == null) {
			groupViews = new ArrayList<ObjectView>();
			groupModel.setViews(groupViews);
		}
		
		Collection<ObjectView> assignedViews = new ArrayList<ObjectView>(groupViews.size());

		Iterator<ObjectView> it = groupViews.iterator();
		while(it.hasNext()) {
			
			ObjectView nextNavView = it.next();
			String navViewId = nextNavView.getUniqueId();

			// If the list of 'available', 'Metasys-crafted' nav views still has the 
			// selected one, ensure that it cannot be 'assigned' again (duplication)
			// by removing it from the 'available' list.
			ObjectView allNavView = allNavViewsKv.get(navViewId);
			// Views not among the available nav views are logged and dropped, so the next save
			// leaves them out of the role.
			if(allNavView != null) {
				// This removes from the collection returned by the data model itself, not from a
				// copy.
				allNavViews.remove(allNavView);
				assignedViews.add( allNavView );
			}
			else {
				SecurityEntityModel currRole = SecurityDataModel.instance().getCurrentObject();
				logger.error( "Invalid nav view (id=" + nextNavView.getUniqueId() + ") assigned to role (id=" + currRole.getId() + ")." );
			}

		}

		listManager.setColumn1Contents(allNavViews);
		listManager.setColumn2Contents(assignedViews);
	}

	/**
	 * Assigns selected Metasys-crafted navigation views (right-side assigned list)
	 * to security group (role) - not entity model.
	 */
	void setModelToUI(SecurityGroupModel model) {
		// The assigned column becomes the role's view collection as-is.
		model.setViews(listManager.getColumn2Contents());
	}

	/**
	 * Returns the navigation views currently in the assigned list.
	 * @return the assigned views.
	 */
	Collection<ObjectView> getCurrentViews() {
		Collection<ObjectView> result = listManager.getColumn2Contents();
		return( result );
		
	}

	/**
	 * Pushes a list of ObjectView instances into a Hashtable with
	 * unique ID as key.
	 *
	 * @param views ArrayList of ObjectView instances.
	 * @return Hashtable containing elements of the list keyed by unique ID
	 */
	private Hashtable<String, ObjectView> getViewsAsMap( ArrayList<ObjectView> views ) {
		Hashtable<String, ObjectView> ht = new Hashtable<String, ObjectView>();
		for (int i=0; i < views.size() ; i++ ) {
			ObjectView view = views.get(i);
			ht.put(view.getUniqueId(), view);
		}
		return( ht );
	}
    
}
