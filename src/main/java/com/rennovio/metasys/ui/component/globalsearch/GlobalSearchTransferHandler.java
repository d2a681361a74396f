/*
 * Handles the import side of global search drags: it holds the drag-in-progress flag set by
 * GlobalSearchDropTarget and routes dropped nodes to a scope list or the controller.
 */
package com.rennovio.metasys.ui.component.globalsearch;

import com.rennovio.framework.ui.component.tree.NavNode;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

public class GlobalSearchTransferHandler extends TransferHandler {
	
	private boolean isDragInProgress;
	private GlobalSearchController controller;
	
	public GlobalSearchTransferHandler(GlobalSearchController controller) {
		this.controller = controller;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		// Offers no transferable, so nothing is exported from components using this handler.
		return null;
	}

	@Override
	public int getSourceActions(JComponent c) {
		return DnDConstants.ACTION_MOVE;
	}

	void setDragInProgress(boolean dragInProgress) {
		this.isDragInProgress = dragInProgress;
	}
	
	boolean isDragInProgress() {
		return this.isDragInProgress;
	}
	
    /**
     * The action argument is unused and the result is always true; a JList parent must hold a
     * SearchScopeListModel.
     */
    public boolean dragNavNode(Component parent, NavNode[] navNodes, Integer action) {
		if (parent instanceof JList) {
			SearchScopeListModel model = (SearchScopeListModel)((JList)parent).getModel();
			model.addScopes(navNodes);
		} else {
            this.controller.addNewObjects(navNodes);
		}

		return true;
    }
}
