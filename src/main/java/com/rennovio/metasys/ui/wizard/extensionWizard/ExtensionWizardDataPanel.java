package com.rennovio.metasys.ui.wizard.extensionWizard;

import com.rennovio.domain.getviewlist.ViewDefn;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.GetViewListDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Builds one ExtensionListPanel for each distinct view id returned for the parent node and stacks
 * the panels vertically.
 */
public class ExtensionWizardDataPanel extends JCIVertFlowPanel implements IDisposable {

	private NavNode parentItem;
	ArrayList<ExtensionListPanel> allExtensions = new ArrayList<ExtensionListPanel>(5);

	/**
	 * Constructor
	 * 
	 * @pre parentItem != null
	 */
	public ExtensionWizardDataPanel(NavNode parentItem) {

		// Build internal structure
		this.parentItem = parentItem;

		// Reads the view list once, when the panel is built. A failed read leaves the panel empty.
		setupAllExtensions();

	}

	/**
	 * Setup all extensions
	 * 
	 */
	private void setupAllExtensions() {

		GetViewListDirectable gvd = (GetViewListDirectable) MetasysComponentFactory.instance()
				.createGetViewListDirectable();
		gvd.setReference(parentItem.getReference());
		gvd.setIsActiveViewsOnly(false);
		gvd.setIsEditMode(false);
		gvd.setIsReturnDefaultView(false);

		gvd.getTheViews();

		String errorResult = gvd.getErrorString();

		// A null error string means the read itself failed and throws. A non-empty one is shown to
		// the user and no views are added.
		if (errorResult == null) {
			throw new RuntimeException(LangStringResources.getString("Wizard.GetViewListFailed"));
		} else if (!errorResult.equals("")) {
			WizardUtil.displayErrorBox(this, errorResult);
		} else {
			Collection viewCollect = gvd.getViewDefns();

			int size = viewCollect.size();
			for (int i = 0; i < size; i++) {
				// Calling toArray on every pass copies the whole collection each time, which makes
				// the loop quadratic in the number of views.
				ViewDefn viewDefn = (ViewDefn) viewCollect.toArray()[i];
				// This remap happens before the id is read, so entries for view 90 are grouped
				// under panel 29.
				if (viewDefn.getId() == 90) {
					viewDefn.setId(29);
				} // view 90 is listed as view 29

				boolean isActive = viewDefn.getActive();
				int viewID = viewDefn.getId();
				String viewName = viewDefn.getName();
				String reference = viewDefn.getReference();
				String itemName = viewDefn.getItemName();

				if (itemName == null || itemName.length() == 0) {
					itemName = reference;
				}

				// Determine if there is an override
				// Don't display if not active and is a root view
				// One type of override is make the active status false
				// This is used to override a default view, or an included view
				// Another override is have an empty reference, which is used
				// to override the root virtual views, in order to remove them
				if (isActive && (reference == null || reference.equals(""))) {
					continue;
				}
				insertViewItem(viewID, viewName, reference, itemName, viewDefn.getCategory());

			} // end for(i)
		} // end else

	}

	/**
	 * Entries that share a view id go into the first panel made for that id. Panels appear in the
	 * order their ids are first seen.
	 */
	private void insertViewItem(int vId, String viewName, String ref, String itemName, int category) {
		// find if there is already an extension panel in this list
		int size = allExtensions.size();
		ExtensionListPanel currentExtension = null;

		for (int i = 0; i < size; i++) {
			currentExtension = allExtensions.get(i);

			if (currentExtension.getViewId() == vId) {
				currentExtension.addEntry(ref, itemName);
				return;
			}
		}

		ExtensionListPanel ep = (ExtensionListPanel) MetasysComponentFactory.instance()
				.createExtensionListPanel(parentItem, vId, viewName, category);

		ep.addEntry(ref, itemName);
		addVertically(ep);
		allExtensions.add(ep);

	}

	public ArrayList getAllExtensionsCollection() {
		// A shallow copy: callers can change the list but still share the panels. Throws after
		// cleanUp has set the list to null.
		return (ArrayList) allExtensions.clone();
	}

	public void cleanUp() {

		ExtensionListPanel f;
		if (allExtensions != null) {
			Iterator allI = allExtensions.iterator();
			while (allI.hasNext()) {
				f = (ExtensionListPanel) allI.next();
				f.cleanUp();
				f = null;
			} // end while

			allExtensions = null;
		}

		super.cleanUp();
	}
}
