package com.rennovio.metasys.ui.component.trend;

import com.rennovio.framework.ui.component.GenericObjectView;

import java.awt.BorderLayout;

import javax.swing.JComponent;

/**
 * Generic object view that shows, below its attribute table, additional content given by its
 * owner (the trend study view puts its item list there).
 */
public class ExtendedGenericObjectView extends GenericObjectView {

	private static final long serialVersionUID = 1L;

	private JComponent additionalContent;

	public ExtendedGenericObjectView(String reference, int viewId, boolean viewEditable, int category) {
		super(reference, viewId, viewEditable, category);
	}

	/**
	 * Shows the given component below the table, in place of any shown before.
	 */
	public void setAdditionalContent(JComponent content) {
		// The old content is removed first; otherwise it would stay a child of the view next to
		// the new one.
		if (additionalContent != null) {
			remove(additionalContent);
		}
		additionalContent = content;
		// Null only removes the current content.
		if (content != null) {
			add(content, BorderLayout.SOUTH);
		}
		// Needed because the children may change while the view is already shown.
		revalidate();
		repaint();
	}
}
