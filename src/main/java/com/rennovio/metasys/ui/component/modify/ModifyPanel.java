/*
 * Contract a modify panel meets: loadPanel fills it from the selected nodes and supported
 * properties, then callers read its instructions, send state, edited values and
 * authorized/unauthorized nodes.
 */
package com.rennovio.metasys.ui.component.modify;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.ui.component.tree.NavNode;

import java.util.List;
import java.util.Set;
import java.util.Vector;

public interface ModifyPanel {
	boolean loadPanel(Vector<NavNode> pSelectedItemList, Set<Property> pSupportedAttrs);
	String getInstruction();
	boolean isSendEnabled();
	List<com.rennovio.domain.getview.Object> getModifiedAttrList();
	Vector<NavNode> getUnathorizedItems();
	Vector<NavNode> getAuthorizedItems();
}
