/*
 * Callback for listeners told when a viewer's selection changes.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import java.util.EventListener;

public interface ViewerSelectionListener extends EventListener {
	
	public void selectionChanged(ViewerSelectionEvent evt);
	

}
