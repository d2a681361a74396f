package com.rennovio.metasys.ui.component.extensionviewer;

import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;

/**
 * Extension viewer whose views are totalization views built by MetasysComponentFactory; the class
 * id is carried on the extension view id.
 */
public class TotalizationExtensionViewer extends AbstractExtensionViewer {

	public TotalizationExtensionViewer(String reference, int viewType, boolean inEditMode, String parentReference, int classId, int category) {
		super (reference, viewType, inEditMode, parentReference, category);
		// The class id is not passed to the superclass constructor, so it is set here;
		// createNewView copies it into every view definition it builds.
		this.getExtensionViewId().setClassId(classId);
	}

	public View createNewView(String reference, String title, int viewType, boolean inEditMode, String parentReference) {
		// Build the ViewDefinition and use the MetasysComponentFactory to create the view
		DefaultViewDefinition viewDef = new DefaultViewDefinition(reference, parentReference, inEditMode, title, viewType);
		viewDef.setClassId(this.getClassId());
		// The factory result is cast to View, so a factory that returns anything else fails here
		// with ClassCastException.
		com.rennovio.framework.ui.component.View newView = (com.rennovio.framework.ui.component.View) MetasysComponentFactory.instance().createTotalizationView(viewDef);
		newView.setTitle(title);

		return newView;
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

}
