package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;
import com.rennovio.framework.util.print.PrintUtil;
import com.rennovio.metasys.ui.component.menu.MenuStrategy;
import com.rennovio.metasys.ui.component.tailoredsummary.TSView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.EventObject;

import javax.swing.JPanel;

/**
 * Class to configure default viewer.
 */
public class DefaultViewer extends JPanel implements Viewer,
		DirectableComponent, Printable, Pageable {
	/**
	 * Viewer holding at most one child view; most calls forward to it and return a default when it
	 * is absent.
	 */
	private boolean locked;
	private DirectableComponentHelper dcHelper = new DirectableComponentHelper();

	private View child = null;

	public DefaultViewer() {
		setLayout(new BorderLayout());
		// Replaces the helper made at field initialisation with a fresh one.
		setDcHelper(new DirectableComponentHelper());
	}

	/**
	 * Add a 'child' View -- viewer can currently only hold one.
	 */
	public void addChild(View child) {
		// Adding a second child points the field at the new view, but the previous container is
		// not removed from the panel.
		this.child = child;
		add(child.getContainer(), BorderLayout.CENTER);
	}

	public View[] getViews() {
		if (this.child != null) {
			View[] views = new View[1];
			views[0] = this.child;
			return views;
		}
		// Returns null rather than an empty array when there is no child.
		return null;
	}

	/**
	 * Sets the directable component helper.
	 */
	private void setDcHelper(DirectableComponentHelper dcHelper) {
		this.dcHelper = dcHelper;
	}

	/**
	 * Return number of views in viewer -- either zero or one.
	 */
	public int getViewCount() {
		if (this.child != null) {
			return 1;
		}
		return 0;
	}

	/**
	 * Return view at an index.
	 */
	public View getViewAt(int index) {
		if (index == 0 && this.child != null) {
			return child;
		}
		return null;
	}

	/**
	 * Return the model.
	 */
	public ViewerDataModel getModel() {
		return null;
	}

	/**
	 * Get the last (only) view.
	 */
	public View getSelectedView() {
		return this.child;
	}

	/**
	 * Return the value of the locked attribute.
	 */
	public boolean isLocked() {
		return locked;
	}

	/**
	 * Set the locked attribute.
	 * 
	 * @param locked
	 *            the locked attribute.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Returns the number of pages of the current view.
	 * 
	 * @return The current view's page count or 0 if the current view is not
	 *         printable.
	 */
	public int getNumberOfPages() {
		if (getSelectedView() instanceof Pageable) {
			return ((Pageable) getSelectedView()).getNumberOfPages();
		} else {
			return 0;
		}
	}

	/**
	 * Gets the specified page's format.
	 * 
	 * @param pageIndex
	 *            The page's index.
	 */
	public PageFormat getPageFormat(int pageIndex) {
		if (getSelectedView() instanceof Pageable) {
			return ((Pageable) getSelectedView()).getPageFormat(pageIndex);
		} else {
			return PrintUtil.getPageFormat();
		}
	}

	/**
	 * Get the specified page's printer handle.
	 */
	public Printable getPrintable(int pageIndex) {
		// Every page index is printed by this viewer, which forwards to the child in print.
		return this;
	}

	/**
	 * Print the view.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex)
			throws PrinterException {
		if (child != null && child instanceof PrintableComponent) {
			return ((PrintableComponent) child).print(g, pf, pageIndex);
		} else {
			// A child that is absent or not printable has no pages to print.
			return Printable.NO_SUCH_PAGE;
		}
	}

	/**
	 * Add a change listener.
	 */
	public void addComponentChangedListener(ComponentChangedListener l) {
		dcHelper.addComponentChangedListener(l);
	}

	/**
	 * Fire a change event.
	 */
	public void fireComponentChangedEvent(EventObject evt) {
		dcHelper.fireComponentChangedEvent(evt);
	}

	/**
	 * Remove a change listener.
	 * 
	 * @param l the listener to remove.
	 */
	public void removeComponentChangedListener(ComponentChangedListener l) {
		dcHelper.removeComponentChangedListener(l);
	}

	/**
	 * For i.e., top selector.
	 */
	public void accept(Visitable v) {
		// if it is a view, let the view handle it - else, handle it here.
		// tailored summary view is a special case -- menu strategy needs
		// to handle it.
		if (child != null && !(child instanceof TSView)) {
			// Tailored summary views are not passed the visitor; only a MenuStrategy visits them,
			// through this viewer.
			child.accept(v);
		} else if (child != null && child instanceof TSView) {
			if (v instanceof MenuStrategy) {
				((MenuStrategy) v).visitForTailoredSummaryViewer(this);
			}
		}
	}

	/**
	 * Get the component.
	 */
	public Component getComponent() {
		return getContainer();
	}

	/**
	 * Get the event.
	 */
	public EventObject getEvent() {
		return new SetSelectedItemEvent(ObjectInstanceWrapper
				.newSelectable(this));
	}

	/**
	 * Get data from selected view.
	 */
	public Object getSelectedData(String type) {
		if (child != null) {
			return child.getSelectedData(type);
		}
		return null;
	}

	/**
	 * Pass unselect to view.
	 */
	public void unselect() {
		if (child != null) {
			child.unselect();
		}
	}

	/**
	 * Delegate to view.
	 */
	public int getCategory() {
		if (child != null) {
			return child.getCategory();
		}
		// With no child the category is 5, matching the default categoryId in
		// DefaultViewDefinition.
		return 5;
	}

	/**
	 * Delegate to View.
	 */
	public int getClassId() {
		if (child != null) {
			return child.getClassId();
		}
		return 0;		
	}

	/**
	 * Return container for view.
	 */
	public Container getContainer() {
		return this;
	}

	/**
	 * Get view reference.
	 */
	public String getReference() {
		if (child != null) {
			return child.getReference();
		}
		return null;
	}

	/**
	 * Get view title.
	 */
	public String getTitle() {
		if (child != null) {
			return child.getTitle();
		}
		return null;
	}

	/**
	 * Get view permission flag.
	 */
	public boolean getViewPermitted() {
		if (child != null) {
			return child.getViewPermitted();
		}
		return false;
	}

	/**
	 * Return editMode from view.
	 */
	public boolean isInEditMode() {
		if (child != null) {
			return child.isInEditMode();
		}
		return false;
	}

	/**
	 * Return the viewEditable attribute from view.
	 */
	public boolean isViewEditable() {
		if (child != null) {
			return child.isViewEditable();
		}
		return false;
	}

	/**
	 * Pass on to view.
	 */
	public void parentActivated() {
		if (child != null) {
			child.parentActivated();
		}
	}

	/**
	 * Pass on to view.
	 */
	public void parentDeactivated() {
		if (child != null) {
			child.parentDeactivated();
		}
	}

	/**
	 * Pass on to view.
	 */
	public boolean prepareForDelete() {
		// The helper is dropped only when the child accepts deletion.
		boolean canDelete = true;
		if (child != null) {
			canDelete = child.prepareForDelete();
		}
		// The child and its container stay attached when the child refuses deletion.
		if (canDelete) {
			dcHelper = null;
			removeAll();
			child = null;
		}
		return canDelete;
	}

	/**
	 * Pass on to view.
	 */
	public void prepareForHide() {
		if (child != null) {
			child.prepareForHide();
		}
	}

	/**
	 * Pass on to view.
	 */
	public void prepareForShow() {
		if (child != null) {
			child.prepareForShow();
		}
	}

	/**
	 * Pass on to view.
	 */
	public void refresh() {
		if (child != null) {
			child.refresh();
		}
	}

	/**
	 * Pass on to view.
	 */
	public void setCategory(int category) {
		if (child != null) {
			child.setCategory(category);
		}
	}

	/**
	 * Pass on to view.
	 */
	public void setEditMode(boolean val) {
		if (child != null) {
			child.setEditMode(val);
		}
	}

	/**
	 * Pass on to view.
	 */
	public void setTitle(String val) {
		if (child != null) {
			child.setTitle(val);
		}
	}

	/**
	 * Pass on to view.
	 */
	public void setViewEditable(boolean viewEditable) {
		if (child != null) {
			child.setViewEditable(viewEditable);
		}
	}

	/**
	 * Pass on to view.
	 */
	public void setViewPermitted(boolean viewPermitted) {
		if (child != null) {
			child.setViewPermitted(viewPermitted);
		}
	}

	/**
	 * Release the helper and the child view.
	 */
	public void cleanUp() {
		// Null check because prepareForDelete may have already cleared the helper.
		if(dcHelper != null)
	    {
			dcHelper.cleanUp();
			dcHelper = null;
	    }
		child = null;
	    removeAll();
		return;
	}

	/**
	 * Drag and drop is not supported.
	 */
	public boolean supportsDragDrop() {
		return false;
	}

}
