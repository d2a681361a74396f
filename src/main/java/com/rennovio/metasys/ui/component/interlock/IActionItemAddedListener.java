package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.domain.core.Struct;
import com.rennovio.framework.ui.component.tree.NavNode;

/**
 * Called when Action Items are added using a Nav Node drop action.
 */
public interface IActionItemAddedListener {

	public void itemsAddedFromNavNode(Struct[] structs, NavNode[] navNodes, ActionsGroupModel sourceModel);

}
