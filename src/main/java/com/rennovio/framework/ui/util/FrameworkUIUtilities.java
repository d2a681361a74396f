package com.rennovio.framework.ui.util;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

import com.rennovio.framework.ui.component.Activateable;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayFrameLayout;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;

/**
 * Helpers for finding the framework containers of a component and for handling windows.
 */
public class FrameworkUIUtilities {

	private FrameworkUIUtilities() {
	}

	/**
	 * @param child - a component, or a Selectable (such as a View) whose component is used
	 * @return the display panel holding it, null if it is in none
	 */
	public static DisplayPanel getParentDisplayPanel(Object child) {
		Component c = toComponent(child);
		if (c == null) {
			return null;
		}
		// The search starts at the component's parent. A DisplayPanel passed in therefore yields
		// its enclosing panel, not itself.
		return (DisplayPanel) SwingUtilities.getAncestorOfClass(DisplayPanel.class, c);
	}

	/**
	 * @return the nearest Activateable holding the selection's component (the component itself
	 * when it is one), null if none
	 */
	public static Activateable getActivateableContainer(Selectable selected) {
		Component c = toComponent(selected);
		// Unlike getParentDisplayPanel, this walk starts at the component itself.
		while (c != null) {
			if (c instanceof Activateable) {
				return (Activateable) c;
			}
			c = c.getParent();
		}
		return null;
	}

	/**
	 * Brings the window holding the component to the front, restoring it if it is iconified.
	 */
	public static void bringToFront(Component c) {
		Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
		if (w == null) {
			return;
		}
		// Only the ICONIFIED bit is cleared, so a window that was maximized before being iconified
		// comes back maximized. MAXIMIZED_BOTH | ICONIFIED becomes MAXIMIZED_BOTH.
		if (w instanceof Frame && (((Frame) w).getExtendedState() & Frame.ICONIFIED) != 0) {
			((Frame) w).setExtendedState(((Frame) w).getExtendedState() & ~Frame.ICONIFIED);
		}
		w.toFront();
		w.requestFocus();
	}

	/**
	 * Draws attention to the window in the task bar without taking the focus from the window the
	 * user works in.
	 */
	public static void flashInToolbar(Window w) {
		// A focused window needs no attention, and a null window is ignored.
		if (w == null || w.isFocused()) {
			return;
		}
		boolean autoRequestFocus = w.isAutoRequestFocus();
		w.setAutoRequestFocus(false);
		w.toFront();
		// The window's own setting is put back, so later toFront calls behave as before.
		w.setAutoRequestFocus(autoRequestFocus);
	}

	/**
	 * Disposes every window of the application and ends the JVM.
	 */
	public static void gracefulExit() {
		// Every window, shown or hidden, is disposed before the JVM ends.
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
		System.exit(0);
	}

	/**
	 * Removes from the display frame's current layout every viewer showing the reference.
	 */
	public static void removeViewerWithReference(String reference, DisplayFrame displayFrame) {
		removeViewers(reference, displayFrame, false);
	}

	/**
	 * Removes from the display frame's current layout every viewer that shows the (deleted)
	 * reference, either itself or in one of its views.
	 */
	public static void removeReferenceFromView(String reference, DisplayFrame displayFrame) {
		removeViewers(reference, displayFrame, true);
	}

	private static void removeViewers(String reference, DisplayFrame displayFrame, boolean checkViews) {
		if (reference == null || displayFrame == null) {
			return;
		}
		DisplayFrameLayout layout = displayFrame.getCurrentLayout();
		if (layout == null) {
			return;
		}
		for (DisplayPanel panel : layout.getDisplayPanels()) {
			if (panel == null) {
				continue;
			}
			for (Viewer viewer : panel.getViewers()) {
				if (showsReference(viewer, reference, checkViews)) {
					panel.removeSingleItem(viewer);
				}
			}
		}
	}

	private static boolean showsReference(Viewer viewer, String reference, boolean checkViews) {
		// reference was checked for null above, so a viewer with no reference simply does not
		// match.
		if (reference.equals(viewer.getReference())) {
			return true;
		}
		if (checkViews && viewer.getViews() != null) {
			for (View view : viewer.getViews()) {
				if (view != null && reference.equals(view.getReference())) {
					return true;
				}
			}
		}
		return false;
	}

	private static Component toComponent(Object o) {
		// An object that is both a Component and a Selectable is used as the component itself.
		if (o instanceof Component) {
			return (Component) o;
		}
		if (o instanceof Selectable) {
			return ((Selectable) o).getComponent();
		}
		return null;
	}
}
