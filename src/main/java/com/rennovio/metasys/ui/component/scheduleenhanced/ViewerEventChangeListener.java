/*
 * Callback for listeners told when a viewer's events change.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import java.util.EventListener;

public interface ViewerEventChangeListener extends EventListener{

	public void eventChanged(ViewerEventChangeEvent evt);
}
