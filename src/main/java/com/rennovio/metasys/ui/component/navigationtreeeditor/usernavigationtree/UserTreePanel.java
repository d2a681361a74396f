package com.rennovio.metasys.ui.component.navigationtreeeditor.usernavigationtree;

import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseTreePanel;
import com.rennovio.metasys.ui.component.navigationtreeeditor.NavTreeDropTarget;

import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class extends the <code>BaseTreePanel</code> class and implements the
 * behaviors for the user navigation tree.
 */
public class UserTreePanel extends BaseTreePanel {

	/**
	 * 
	 * <b>Description:</b> Constructor for this class
	 * 
	 * @param director
	 *            the director of this Panel
	 */
	public UserTreePanel(final UserTreeComponentsDirector director) {
		// A new drop target is made for each panel, so panels do not share drag and drop state.
		super(director, new NavTreeDropTarget());
	}

	/**
	 * 
	 * <b>Description:</b> get a cell renderer for the tree
	 * 
	 * @return <code>DefaultTreeCellRenderer</code> the tree cell renderer
	 */
	@Override
	protected DefaultTreeCellRenderer getTreeCellRenderer() {
		return new DefaultUserTreeCellRenderer();
	}


	/**
	 * <b>Description:</b> Creates the tree cell editor for the view type
	 * 
	 * @return the <code>DefaultTreeCellEditor</code> cell editor
	 */
	@Override
	protected DefaultTreeCellEditor getTreeCellEditor() {
		// Each call builds a new renderer for the editor instead of reusing the tree's renderer,
		// but the icon gap comes out the same.
		return new UserTreeCellEditor(getTree(), getTreeCellRenderer());
	}

}
