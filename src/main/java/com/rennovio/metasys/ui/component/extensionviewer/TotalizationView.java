/*
 * Wraps a generic object view that is created on demand and forwards lifecycle, edit-mode and
 * selection calls to it. getContainer builds that view on its first call, picking one view type in
 * configuration service mode and another otherwise. Until then, every other method either does
 * nothing or returns a default: false, null or true. Calls made before getContainer are therefore
 * dropped, not replayed.
 */
package com.rennovio.metasys.ui.component.extensionviewer;

import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;

import java.awt.Component;
import java.awt.Container;

public class TotalizationView extends AbstractExtensionView {
	/**
	 * Stays null until getContainer first runs; every forwarding method checks it.
	 */
	private GenericObjectView goView = null;

	public TotalizationView(String reference, int viewType, boolean inEditMode, String parentReference, int classId, int category) {
		super (reference, viewType, inEditMode, parentReference, category);
		// This class id is read back in getContainer and passed into the wrapped view's
		// definition.
		this.getExtensionViewId().setClassId(classId);
	}

	public void parentActivated() {
		if(goView != null) {
			goView.parentActivated();
		}
	}

	public void parentDeactivated() {
		if(goView != null) {
			goView.parentDeactivated();
		}
	}

	public void unselect() {
		if(goView != null) {
			goView.unselect();
		}
	}

	public void refresh() {
		if(goView != null) {
			goView.refresh();
		}
	}

	/**
	 * Invoked when this component receives an acceptVisitor invocation, one
	 * of the mechanisms that assist in implementing Visitors as defined
	 * by the Design Patterns book.
	 * @param visitor The visitor for this component to accept.
	 * @see Visitable
	 */
	public void accept(Visitable visitor) {
		((MetasysVisitable)visitor).visit(this);
	}

	public void setEditMode(boolean isInEditMode) {
		if(goView != null) {
			goView.setEditMode(isInEditMode);
		}
	}

	public void setViewEditable(boolean isEditable) {
		if(goView != null) {
			goView.setViewEditable(isEditable);
		}
	}

	public Container getContainer() {
		// Builds the wrapped view only once, so later calls return the same instance. Both
		// branches pass an empty title, false and "Hardware"; they differ only in the view type
		// number.
		if(goView == null) {
			DefaultViewDefinition goViewDef = null;
			if (MetasysProperties.serviceModeIsConfig()) {
				goViewDef = new DefaultViewDefinition(getReference(),
						getParentReference(),
						isInEditMode(),
						"",
						27,
						false,
						this.getExtensionViewId().getClassId(),
						"Hardware");
			} else {
				goViewDef = new DefaultViewDefinition(getReference(),
						getParentReference(),
						isInEditMode(),
						"",
						23,
						false,
						this.getExtensionViewId().getClassId(),
						"Hardware");
			}
			// Carries the category given to the constructor into the definition before the factory
			// uses it.
			goViewDef.setCategoryId(this.getCategory());
			goView = (GenericObjectView) MetasysComponentFactory.instance().createGenericObjectView(goViewDef);
			// Refreshes once right after creation; later refreshes come only through refresh().
			goView.refresh();
		}
		return goView;
	}

	public void prepareForShow() {
		if(goView != null) {
			goView.prepareForShow();
		}
	}

	public void prepareForHide() {
		if(goView != null) {
			goView.prepareForHide();
		}
	}

	public boolean prepareForDelete() {
		if(goView != null) {
			return goView.prepareForDelete();
		}
		// With no wrapped view there is nothing to clean up, so deletion is allowed.
		return true;
	}

	public boolean isViewEditable() {
		return goView != null ? goView.isViewEditable() : false;
	}

	/**
	 * @return the printable component of the wrapped view, or null
	 */
	public Component getPrintableComponent() {
		// instanceof is false for null, so this also covers the case where getContainer has not
		// run yet.
		if (goView instanceof PrintableComponent)
			return ((PrintableComponent) goView).getPrintableComponent();

		return null;
	}

	public Object getSelectedData(String key) {
		return goView != null ? goView.getSelectedData(key) : null;
	}
}
