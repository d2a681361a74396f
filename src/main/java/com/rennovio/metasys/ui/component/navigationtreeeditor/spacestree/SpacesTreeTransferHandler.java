/*
 * Handles drag and drop for the spaces tree. createTransferable packs the selected paths after
 * their whole subtrees have been loaded. The drop handlers then split by payload type. Navigation
 * nodes of graphic or equipment classes are added to a list attribute in the selected node's GOV
 * table. Tree paths are moved, spaces nodes are copied, and strings are passed to the tree model.
 * For moves and string drops, the target parent and index come from the last drag location
 * compared with the current selection. When the model rejects a drop, the panel's status bar shows
 * a common "drag ignored" message.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

import com.rennovio.domain.core.ClassItem;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.domain.util.NMToken;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.ListOfInterface;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.navigationtreeeditor.DefaultTreeDropTarget;
import com.rennovio.metasys.ui.component.navigationtreeeditor.DnDTree;
import com.rennovio.metasys.ui.component.navigationtreeeditor.NodeMoveTransferHandler;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SpacesTreeTransferHandler extends NodeMoveTransferHandler
{
	private static final Logger logger = LogManager.getLogger(SpacesTreeTransferHandler.class);

	@Override
	protected Transferable createTransferable(JComponent component)
	{
		// Stays null for any component other than a SpacesTreePanel, and with a null transferable
		// Swing starts no export.
		Transferable item = null;
		if (component instanceof SpacesTreePanel)
		{
			SpacesTreePanel c = (SpacesTreePanel) component;
			TreePath[] paths = c.getTree().getSelectionPaths();
			// Loads the children of every selected node before the selection is packaged, so nodes
			// whose children have not been loaded yet go out with their full subtrees.
			for (TreePath path : paths)
			{
				((SpacesTreeViewModel) c.getTree().getModel()).loadAllChildNodes((SpacesTreeNode) path.getLastPathComponent());
			}
			item = new SpacesTreeTransferable(c.getSelectionPaths());//sourceNodes
		}
		return item;
	}

	@Override
	public boolean areDragNodesSiblings()
	{
		// Because of short-circuiting, the base check is consulted only when the inherited model
		// is a SpacesTreeViewModel; any other model gives false.
		return (model instanceof SpacesTreeViewModel) && super.areDragNodesSiblings();
	}

	/**
	 * Exactly three class ids count as graphics; any other id, 0 included, gives false.
	 */
	public static boolean isGraphic(int classId)
	{
		switch (classId)
		{
			case 717:
			case 844:
			case 344:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Only this one class id counts as equipment, and it is not among the graphic ids.
	 */
	public static boolean isEquipment(int classId)
	{
		return classId == 805;
	}

	@Override
	public void dragNavNode(DnDTree tree, NavNode[] navNodes, Integer destRow)
	{
		// Only the first node's class is checked, so navNodes must hold at least one element, and
		// mixed classes are handled as if they matched the first one.
		int classId = navNodes[0].getClassId(); // they should be all of the same class
		if ((isGraphic(classId)) || (isEquipment(classId)))
		{
			processDropOfGraphicsAndEquipment(tree, navNodes);
		}
		else
		{
			// Nodes of any other class are only logged, and the tree and table stay unchanged.
			logger.error("dragNavNode"); //did not process drop //$NON-NLS-1$
		}
	}

	/**
	 * The drop target is the tree's last selected node, cast to SpacesTreeNode; its GOV model
	 * keeps the list attributes in column 2.
	 */
	private void processDropOfGraphicsAndEquipment(DnDTree tree, NavNode[] navNodes)
	{
		SpacesTreeNode nt = (SpacesTreeNode) tree.getLastSelectedPathComponent();
		MetasysGOVModel model = nt.getGovModel();

		ListOfInterface listOfInterface = null;
		int row = getAttributeRowFromGov(navNodes[0], model, 2);
		// 0 is the "not found" result of getAttributeRowFromGov, so no element is added and no
		// event fires.
		if (row == 0)
		{
			return; //there is no unique property attribute in the govModel
		}

		listOfInterface = (ListOfInterface) (DataType) model.getValueAt(row, 2);
		NMToken type = NMToken.getType(((ListOfDataType) listOfInterface).getDomainData().getUniqueProp().getListofProp().getType());
		Data listData = ((ListOfDataType) listOfInterface).getDomainData();
		ValueList valueList = listData.getListof();
		// Elements are added only when the list holds object references. Otherwise the list is
		// written back unchanged.
		if (type == NMToken.OBJREF)
		{
			ClassItem[] ci = ((ListOfDataType) listOfInterface).getDomainData().getUniqueProp().getListofProp().getUniqueProp().getObjrefProp()
					.getClassItem();
			// The list definition names the classes it may reference; their ids decide which
			// dropped nodes are accepted.
			List<Integer> allowedClasses = new ArrayList<Integer>();
			for (ClassItem c : ci)
			{
				allowedClasses.add(c.getId());
			}

			for (NavNode n : navNodes)
			{
				if (allowedClasses.contains(n.getClassId()))
				{
					// addElement returns the list that the next call builds on. For example, three
					// dropped nodes with only two in allowed classes add two elements.
					valueList = DomainObjectUtilities.addElement(valueList, type, n.getReference(), n.getName());
				}
			}
		}
		listData.setListof(valueList);

		try
		{
			((ListOfDataType) listOfInterface).setDomainObject(listData, listOfInterface.getPropMap());
			// The attribute is marked modified and a table event is fired only after
			// setDomainObject succeeds.
			listOfInterface.setModified(true);
			model.fireModelChangedEvent(new TableModelEvent(model));
		}
		catch (InvalidPropertyException e)
		{
			// On InvalidPropertyException the attribute is not marked modified and table listeners
			// are not notified.
			logger.error(e.getMessage()); //did not process drop
		}
	}

	/**
	 * Chooses the property id from the node's class: one id for equipment and another for
	 * graphics. A node in neither group keeps 0. It then returns the first row whose cell in col
	 * is a ListOfDataType with that property id, or 0 when no row matches.
	 */
	private int getAttributeRowFromGov(NavNode nnode, MetasysGOVModel govModel, int col)
	{
		int classId = nnode.getClassId();
		int property = 0;
		if (isEquipment(classId))
		{
			property = 6049;
		}
		if (isGraphic(classId))
		{
			property = 32581;
		}

		int row = 0;
		for (int i = 0; i < govModel.getRowCount(); i++)
		{
			Object o = govModel.getValueAt(i, col);
			if (o instanceof ListOfDataType)
			{
				if (((ListOfDataType) o).getPropertyId() == property)
				{
					row = i;
					return row;
				}
			}
		}
		return row;
	}

	/**
	 * The tree's fourth ancestor is taken to be the SpacesTreePanel. With a selection, the drop
	 * goes into the selected node at index -1 when there is no drag location or the location
	 * resolves to the selection itself. Otherwise it goes beside the path under the pointer. For
	 * example, pointing at the third child of folder F while something else is selected gives
	 * parent F and index 2.
	 */
	public void dragTreePath(DnDTree tree, TreePath[] treePaths, int destRow)
	{
		SpacesTreeViewModel model = (SpacesTreeViewModel) tree.getModel();
		SpacesTreePanel view = (SpacesTreePanel) tree.getParent().getParent().getParent().getParent();

		TreePath parent = null;
		TreePath currentPath = null;
		int index = -1;
		Point mostRecentDragLocation = ((DefaultTreeDropTarget) tree.getDropTarget()).getMostRecentDragLocation();
		if (mostRecentDragLocation != null)
		{
			currentPath = tree.getClosestPathForLocation(mostRecentDragLocation.x, mostRecentDragLocation.y);
		}

		if ((tree.getSelectionPath() != null) && ((currentPath == null) || (tree.getSelectionPath().equals(currentPath))))
		{
			parent = tree.getSelectionPath();
		}
		else
		{
			if (currentPath != null)
			{
				parent = currentPath.getParentPath();
				index = model.getIndexOfChild(parent.getLastPathComponent(), currentPath.getLastPathComponent());
			}
		}
		// Only a MOVE action reaches the model; any other value of destRow does nothing.
		if (destRow == TransferHandler.MOVE)
		{
//		 Forbid dragging spaces tree objects
			if (!(treePaths[0].getLastPathComponent() instanceof SpacesTreeNode))
			{
				boolean siblingsMovedDown = model.dragTreePath(treePaths, parent, index);
				// A false result from the model means the move was refused, so the user is told
				// through the status bar.
				if (!siblingsMovedDown)
				{
					view.getStatusBar().setMessage(LangStringResources.getString("userview.DragIgnorMsg")); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * This is the reverse of the dragTreePath check: paths are copied only when they hold
	 * SpacesTreeNode objects (judged by the first path), and the selection must not be null. They
	 * always land inside the selection at index -1.
	 */
	public void copyTreePathFromUserView(DnDTree tree, TreePath[] treePaths)
	{
		SpacesTreeViewModel model = (SpacesTreeViewModel) tree.getModel();
		SpacesTreePanel view = (SpacesTreePanel) tree.getParent().getParent().getParent().getParent();

		if (tree.getSelectionPath() != null && treePaths[0].getLastPathComponent() instanceof SpacesTreeNode)
		{
			boolean siblingsMovedDown = model.copyTreePath(treePaths, tree.getSelectionPath(), -1);
			if (!siblingsMovedDown)
			{
				view.getStatusBar().setMessage(LangStringResources.getString("userview.DragIgnorMsg")); //$NON-NLS-1$
			}
		}
	}

	public void copyTreePath(DnDTree tree, SpacesTreeNode[] treePaths)
	{
		SpacesTreeViewModel model = (SpacesTreeViewModel) tree.getModel();
		SpacesTreePanel view = (SpacesTreePanel) tree.getParent().getParent().getParent().getParent();

		// A null array is ignored and shows no message. Otherwise the model's two-argument copy
		// places the nodes under the current selection.
		if (treePaths != null)
		{
			boolean shouldShowDragIgnoredMsg = !model.copyTreePath(treePaths, tree.getSelectionPath());
			if (shouldShowDragIgnoredMsg)
			{
				view.getStatusBar().setMessage(LangStringResources.getString("userview.DragIgnorMsg")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Uses the same target-parent and index rule as dragTreePath but with no action check, so
	 * every string drop is handed to the model.
	 */
	public void dragStrings(DnDTree tree, String str, int destRow)
	{
		SpacesTreeViewModel model = (SpacesTreeViewModel) tree.getModel();
		SpacesTreePanel view = (SpacesTreePanel) tree.getParent().getParent().getParent().getParent();

		TreePath parent = null;
		TreePath currentPath = null;
		int index = -1;
		Point mostRecentDragLocation = ((DefaultTreeDropTarget) tree.getDropTarget()).getMostRecentDragLocation();
		if (mostRecentDragLocation != null)
		{
			currentPath = tree.getClosestPathForLocation(mostRecentDragLocation.x, mostRecentDragLocation.y);
		}

		if ((tree.getSelectionPath() != null) && ((currentPath == null) || (tree.getSelectionPath().equals(currentPath))))
		{
			parent = tree.getSelectionPath();
		}
		else
		{
			if (currentPath != null)
			{
				parent = currentPath.getParentPath();
				index = model.getIndexOfChild(parent.getLastPathComponent(), currentPath.getLastPathComponent());
			}
		}

		if (!model.dragString(str, parent, index))
		{
			view.getStatusBar().setMessage(LangStringResources.getString("userview.DragIgnorMsg")); //$NON-NLS-1$
		}
	}
}
