/*
 * A list panel whose new button is enabled for view types 29, 31 and 55 and disabled for every
 * other type, set after the base constructor runs.
 */
package com.rennovio.metasys.ui.wizard.extensionWizard;

import com.rennovio.framework.ui.component.tree.NavNode;

public class ODSExtensionListPanel extends ExtensionListPanel {

	
	/**
	 * Constructor.
	 * 
	 * @param theParentItem
	 * @param aViewType
	 * @param title
	 * @param aViewCategory
	 */
	public ODSExtensionListPanel(NavNode theParentItem, int aViewType, String title, int aViewCategory)
	{
		super(theParentItem, aViewType, title,aViewCategory);
		
		if (aViewType == 29 || aViewType == 31 || aViewType == 55) {
			newButton.setEnabled(true);
		} 
		else {
			newButton.setEnabled(false);
		}

	}

}
