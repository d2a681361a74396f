/*
 * Command that applies each MenuEnablementDescriptor in its source Vector to the
 * MenuBarCreationStrategy held as element 0 of its target Vector, setting item enablement one
 * descriptor at a time.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.ui.component.menu.MenuBarCreationStrategy;
import com.rennovio.framework.ui.component.menu.MenuEnablementDescriptor;

import java.util.Iterator;
import java.util.Vector;

public class SetMenuEnablementCmd extends AbstractCommand {

	public void execute() {
		Vector list = (Vector) getSource();
		Vector target = (Vector) getTarget();
		// A null or empty target means there is no menu bar to update, so the descriptors are
		// ignored.
		if((target == null) || (target.size() == 0)){
			return;
		}
		MenuBarCreationStrategy menuManager = (MenuBarCreationStrategy) target
				.elementAt(0);

		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			MenuEnablementDescriptor itemMenuDesc = (MenuEnablementDescriptor) iter
					.next();
			menuManager.setMenuItemEnablement(itemMenuDesc);
		}
	}
	
	
	public String toString(){
		StringBuffer buf = new StringBuffer(100);
		buf.append(getClass().toString());
		return buf.toString();
	}
}
