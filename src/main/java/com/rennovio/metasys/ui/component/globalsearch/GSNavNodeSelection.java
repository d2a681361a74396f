/*
 * Supplies dragged navigation nodes as transfer data. The constructors hand the nodes to the base
 * selection, and getTransferData chooses what to return by which base flavor is asked for.
 */
package com.rennovio.metasys.ui.component.globalsearch;

import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.tree.NavNodeSelection;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class GSNavNodeSelection extends NavNodeSelection {

	public GSNavNodeSelection(NavNode navNode) {
		super(navNode);
	}

	public GSNavNodeSelection(NavNode[] navNodes) {
		super(navNodes);
	}

	@Override
	public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException {
		
		if (dataFlavor.equals(flavors[0])) {
			// Only the first node is transferred for this flavor; a null or empty array yields
			// null.
			NavNode ret = (navNodes != null && navNodes.length > 0) ? navNodes[0]: null;
			
			// If the node is an extension, transfer an equivalent non-extension node instead
			if (ret != null && WizardUtil.isExtension(ret.getClassId())) {
				ret = WizardUtil.buildNonExtensionNode(ret.getReference(), ret.getName(), ret.getClassId());
			}
			return ret;
		}
		else if (dataFlavor.equals(flavors[1])) {
			// The whole array is returned as stored, so extension nodes in it are not converted.
			return navNodes;
		}
		else {
			throw new UnsupportedFlavorException(dataFlavor);
		}

	}	
}
