/*
 * A drag source listener that a DragSensorPanel creates at each drag start; when the drop ends, it
 * asks that panel to hide every recorded sensor window.
 */
package com.rennovio.framework.ui.component.dragsensor;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

public class DragSensorPanelDragSourceHandler extends DragSourceAdapter {

		public DragSensorPanel dragSensorPanel;
	
		public DragSensorPanelDragSourceHandler(DragSensorPanel dsp) {
			this.dragSensorPanel = dsp;
		}
		
		@Override
		public void dragDropEnd(DragSourceDropEvent dsde) {
			this.dragSensorPanel.hideSensors();
		}
		
	
}
