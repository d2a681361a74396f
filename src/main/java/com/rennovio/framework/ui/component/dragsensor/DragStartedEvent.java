/*
 * An event for a drag start whose source may be a component or a DragSource; getDragSource returns
 * that source only when it is a DragSource, otherwise null.
 */
package com.rennovio.framework.ui.component.dragsensor;

import java.awt.Component;
import java.awt.dnd.DragSource;
import java.util.EventObject;

public class DragStartedEvent extends EventObject {

		public DragStartedEvent(Component Source) {
			super(Source);
		}

		public DragStartedEvent(DragSource source) {
			super(source);
		}
		
		public DragSource getDragSource() {
			DragSource ds = null;
			if (super.getSource() instanceof DragSource) {
				ds = (DragSource) super.getSource();
			}
			return ds;
		}
}
