/*
 * Event object fired when a viewer's events change.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import java.util.EventObject;

public class ViewerEventChangeEvent extends EventObject{

	public ViewerEventChangeEvent(Object source) {
		super(source);
	}

}
