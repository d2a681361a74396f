package com.rennovio.framework.ui.component.dragsensor;

import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ComponentChangedEvent;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.ComponentException;
import com.rennovio.framework.ui.component.DirectableComponent;

import java.awt.Container;
import java.awt.dnd.DragSource;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Used in drag and drop operations. When drag and drop begins, places an invisible
 * drag sensor window over this panel, and hides it again when the drop has ended.
 */
public class DragSensorPanel extends JPanel implements ComponentChangedListener, IDisposable {

	private DirectableComponent directableComponent;
	/**
	 * Static, so windows are shared by all instances. cleanUp empties it, and windows are
	 * recorded again when they are next shown.
	 */
	private static final ArrayList<DragSensorWindow> dragSensorWindows = new ArrayList<DragSensorWindow>();
	private DragSource dragSource;
	private DragSensorPanelDragSourceHandler dragSourceHandler;
	
	/**
	 * Creates a drag sensor panel that listens to the given directable component
	 * for the start of drag operations.
	 */
	public DragSensorPanel(DirectableComponent directableComponent) {
		this.directableComponent = directableComponent;	
		this.directableComponent.addComponentChangedListener(this);
	}
	
	@Override
	public void cleanUp() {
		// The component listener and the current drag source listener are removed.
		this.directableComponent.removeComponentChangedListener(this);
		if (dragSource != null) {
			dragSource.removeDragSourceListener(dragSourceHandler);
			dragSource = null;
			dragSourceHandler = null;
		}
		for (DragSensorWindow win : dragSensorWindows) {
			win.dispose();
		}
		dragSensorWindows.clear();
	}

	@Override
	public void componentChanged(ComponentChangedEvent ev) throws ComponentException {
		
		// Drags are ignored while the panel is not on screen, because the window has to be
		// positioned over it.
		if (isShowing()) {
			if (ev.getTriggerEvent() instanceof DragStartedEvent) {
				DragSource ds = ((DragStartedEvent) ev.getTriggerEvent()).getDragSource();
				// A new handler replaces the previous one at every drag start, so it hides the
				// sensors when the drop ends.
				if (dragSource != null) {
					dragSource.removeDragSourceListener(dragSourceHandler);
				}
				dragSourceHandler = new DragSensorPanelDragSourceHandler(this);
				dragSource = ds;
				ds.addDragSourceListener(dragSourceHandler);
				showSensor();
			}
		}
	}
	
	/**
	 * Walks up the parents to the first IDragSensorWindowProvider; returns null if none is found.
	 */
	protected DragSensorWindow findDragSensorWindow() {
		Container cont = this.getParent();
		DragSensorWindow dsw = null;
		while (cont != null) {
			if (cont instanceof IDragSensorWindowProvider) {
				dsw = ((IDragSensorWindowProvider)cont).getDragSensorWindow();
				break;
			}
			cont = cont.getParent();
		}
		return dsw;
	}
	
	public void hideSensors() {
		for (DragSensorWindow win : dragSensorWindows) {
			if (win.isVisible()) {
				win.setVisible(false);
			}
		}
	}

	public void showSensor() {

		DragSensorWindow win = findDragSensorWindow();
		if (win != null) {
			// The window is recorded once so that hideSensors and cleanUp can find it.
			if (! dragSensorWindows.contains(win)) {
				dragSensorWindows.add(win);
			}
			// Covers this panel by matching its size and centering on it.
			win.setSize(this.getSize());
			win.setLocationRelativeTo(this);
			win.setVisible(true);
		}
	}
}
