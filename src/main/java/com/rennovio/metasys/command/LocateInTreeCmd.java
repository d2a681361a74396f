package com.rennovio.metasys.command;

import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.extensionviewer.SummaryView;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchResultsView;
import com.rennovio.metasys.ui.component.tailoredsummary.TSView;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Command used to locate the selected object in the navigation frame tree.
 *
 *
 */
public class LocateInTreeCmd extends AbstractCommand {

	/** Object Types that are Space Tree Node */
	private static final List<Integer> SPACE_TREE_CLASS_IDS =
			Arrays.asList(806);

	/** Object Types that are Equipment Tree Node */
	private static final List<Integer> EQUIPMENT_TREE_CLASS_IDS =
			Arrays.asList(805);

	private static final Logger LOGGER = LogManager.getLogger(LocateInTreeCmd.class);

	/**
	 * Determine the tree view that the reference is contained in (e.g. hardware, equipment, or spaces)
	 * based on the object type.
	 *
	 * @param navFrame the currently open navigation frame.
	 * @param reference the command target
	 * @return tree view
	 */
	private NavTreeView determineNavTreeView(final NavFrame navFrame, final String reference) {
		// The class id is read from the server a second time here; a null id falls through to
		// "Hardware".
		Integer classId = determineReferenceClassId(reference);

		String treeViewKey;
		if (SPACE_TREE_CLASS_IDS.contains(classId)) {
			treeViewKey = "Spaces";
		} else if (EQUIPMENT_TREE_CLASS_IDS.contains(classId)) {
			treeViewKey = "Equipment";
		} else {
			treeViewKey = "Hardware";
		}

		// Returns null when that view is not open, for example when the user lacks permission for
		// it.
		return navFrame.getViewOfType(treeViewKey);
	}

	/**
	 * Determine/calculate the reference of the selected node (defaulting to hardware, equipment, or space
	 * node type).  If it is already one of these node types, then it returns that node statically.
	 *
	 * @param globalSearchResultsView the command target
	 * @return reference
	 */
	private String determineReference(final GlobalSearchResultsView globalSearchResultsView) {
		DefaultNavNodeModel explorerNode = null;
		DefaultNavNodeModel selectedNode = (DefaultNavNodeModel) globalSearchResultsView.getSelectedNode();
		explorerNode = (DefaultNavNodeModel) WizardUtil.buildNonExtensionNode(
				selectedNode.getReference(), selectedNode.getName(), selectedNode.getClassId());

		return explorerNode.getReference();
	}

	/**
	 * Determine the reference of the selected node (defaulting to hardware, equipment, or space node
	 * type).  If it is already one of these node types, then it returns that node statically.
	 *
	 * @param summaryView the command target
	 * @return reference
	 */
	private String determineReference(final SummaryView summaryView) {
		return summaryView.getSelectedNode().getReference();
	}

	/**
	 * Determine/calculate the reference of the selected node (defaulting to hardware, equipment, or space
	 * node type).  If it is already one of these node types, then it returns that node statically.
	 *
	 * @param trendViewer the command target
	 * @return reference
	 */
	private String determineReference(final TrendViewer trendViewer) {
		String actualReference = (String) trendViewer.getSelectedData("SELECTED_OBJ_REF");
		String name = (String) trendViewer.getSelectedData("SELECTED_NAME");
		Integer classId = (Integer) trendViewer.getSelectedData("SELECTED_CLASSID");

		// An empty string here is later reported as a reference that does not exist on the server.
		if (actualReference == null || classId == null) {
			return "";
		}

		DefaultNavNodeModel explorerNode = null;
		explorerNode = (DefaultNavNodeModel) WizardUtil.buildNonExtensionNode(actualReference, name,
				classId);

		return explorerNode.getReference();
	}

	/**
	 * Determine/calculate the reference of the selected node (defaulting to hardware, equipment, or space
	 * node type).  If it is already one of these node types, then it returns that node statically.
	 *
	 * @param tsView the command target
	 * @return reference
	 */
	private String determineReference(final TSView tsView) {
		DefaultNavNodeModel explorerNode = null;
		// Uses only the first selected row; an empty selection gives an empty string, later
		// reported as a reference that does not exist on the server.
		if (!tsView.rowsSelected()) {
			return "";
		}
		DefaultNavNodeModel selectedNode = (DefaultNavNodeModel) tsView.getSelectedNodes()[0];
		explorerNode = (DefaultNavNodeModel) WizardUtil.buildNonExtensionNode(selectedNode.getReference(),
				selectedNode.getName(), selectedNode.getClassId());

		return explorerNode.getReference();
	}

	/**
	 * Determine/calculate the reference of the selected node (defaulting to hardware, equipment, or space
	 * node type).  If it is already one of these node types, then it returns that node statically.
	 *
	 * @param selectable the command target
	 * @return reference
	 */
	private String determineReference(final Selectable selectable) {
		// Views with their own selection model are checked first; every other Selectable must hold
		// its reference under "SELECTED_OBJ_REF".
		return (selectable instanceof GlobalSearchResultsView) ?
				determineReference((GlobalSearchResultsView) selectable) :
				(selectable instanceof SummaryView) ? determineReference((SummaryView) selectable) :
				(selectable instanceof TrendViewer) ? determineReference((TrendViewer) selectable) :
				(selectable instanceof TSView) ? determineReference((TSView) selectable) :
				(String) selectable.getSelectedData("SELECTED_OBJ_REF");
	}

	/**
	 * Determine the class id of the reference, or null if null, empty, or invalid reference.
	 *
	 * @param reference
	 * @return reference class id
	 */
	private Integer determineReferenceClassId(final String reference) {
		// Reads property 77 of the one object named by the reference, only to learn its class id.
		ReadProperties readProperties = new ReadProperties();
		ReadPropertiesProp prop = new ReadPropertiesProp();
		prop.setId(77);

		ReadPropertiesInputs input = new ReadPropertiesInputs();
		input.setName(reference);
		input.setReadProps(Arrays.asList(prop));

		readProperties.setObjects(Arrays.asList(input));

		try {
			// Only the first returned item is used, since exactly one object is asked for.
			Item item = ItemMonitoringAndCommandingWS.readPropertyMultiple(reference, readProperties)
					.getItems().getItems().iterator().next();
			if (item.getError() != null || item.getObject() == null) {
				return null;
			}
			return item.getObject().getClassId();
		} catch (CommandExecutionException e) {
			return null;
		}
	}

	/**
	 * Error notification.
	 *
	 * @param explanation
	 */
	private void displayErrorNotification(final String explanation) {
		JOptionPane.showMessageDialog(MetasysProperties.metasysFrame, explanation,
				LangStringResources.getString("locateInTree.error.title"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Execute the command.
	 *
	 * @throws CommandExecutionException
	 */
	public void execute() throws CommandExecutionException {
		// The target must be a MultipleTargetComponentMap holding both the navigation frame and
		// the selection manager.
		NavFrame navFrame = (NavFrame) ((MultipleTargetComponentMap) getTarget()).get(
				MultipleTargetComponentMap.NAVIGATION_FRAME);
		Selectable selectable = ((SelectionManager) ((MultipleTargetComponentMap) getTarget()).get(
				MultipleTargetComponentMap.SELECTION_MANAGER)).getLastSelectedComponent();

		// Check to see if there it one active, selectable view.
		if (selectable == null) {
			displayErrorNotification(LangStringResources.getString("locateInTree.error.unexplained"));
			LOGGER.warn("The view is null.");
			return;
		}

		// Check to see if the reference is valid.
		String reference = determineReference(selectable);
		Integer classId = determineReferenceClassId(reference);
		if (classId == null) {
			// The reference is null, empty, or not at the server.
			displayErrorNotification(MessageFormat.format(
					LangStringResources.getString("locateInTree.error.referenceDoesNotExistServer"), reference));
			LOGGER.warn("The reference is does not exist at the server: " + reference);
			return;
		}

		// Check to see if the tree could not be opened (due to a lack of permission).
		NavTreeView treeView = determineNavTreeView(navFrame, reference);
		if (treeView == null) {
			displayErrorNotification(MessageFormat.format(LangStringResources
					.getString("locateInTree.error.treeNotPresent"), reference));
			LOGGER.warn("Cannot locate in tree because the tree (i.e. spaces, equipment, or hardware) is not present. The user may not have permission for this view.");
			return;
		}

		// Check that the reference is contained in the tree.
		DefaultMutableTreeNode targetTreeNode = findNodeInHardwareView(treeView, reference);
		if (targetTreeNode == null) {
			displayErrorNotification(MessageFormat.format(
					LangStringResources.getString("locateInTree.error.referenceDoesNotExistTree"), reference));
			LOGGER.warn("The reference is not contained in the tree: " + reference);
			return;
		}

		// The tree is shown before scrolling, so that the path is made visible in the view that is
		// actually displayed.
		navFrame.selectSpaceView(treeView);
		TreePath path = new TreePath(targetTreeNode.getPath());
		treeView.scrollPathToVisible(path);
		treeView.setSelectionPath(path);
	}

	/**
	 * Locate the node for a reference in the hardware view.
	 *
	 * @param hardwareView
	 * @param reference
	 */
	private DefaultMutableTreeNode findNodeInHardwareView(final NavTreeView hardwareView,
			final String reference) {
		// Returns the node for the reference, loading missing ancestors on demand; null if the
		// reference cannot be parsed or is still not found after loading.
		DefaultMutableTreeNode treeNode = hardwareView.findCachedNode(reference);
		if (treeNode != null) {
			return treeNode;
		}

		FullyQualifiedReference fqRef = null;
		try {
			fqRef = FullyQualifiedReference.parse(reference);
		} catch (FullyQualifiedReferenceFormatException e) {
			return null;
		}

		// Expand the deepest cached ancestor until the parent of the reference is loaded
		boolean done = false;
		while (!done) {
			DefaultMutableTreeNode ancestorNode = hardwareView.findDeepestCachedAncestorNode(fqRef);
			hardwareView.handleTreeExpansion(new TreePath(ancestorNode.getPath()));
			// Names are compared through toString on both sides, so the parent reference text must
			// match the node's text exactly.
			if (fqRef.getParent().toString().equals(ancestorNode.toString())) {
				done = true;
			}
		}

		// Try again now
		return hardwareView.findCachedNode(reference);
	}

	/**
	 * Select multiple nodes in the hardware view given the references.
	 *
	 * @param references
	 */
	public void selectMultipleHardwareNodes(final String[] references) throws CommandExecutionException {
		// Always uses the hardware view, whatever the class of each reference.
		NavFrame navFrame = MetasysComponentDirector.getNavFrame();
		NavTreeView treeView = navFrame.getViewOfType("Hardware");

		TreePath pathList[] = new TreePath[references.length];
		int count = 0;

		for (int i = 0; i < references.length; i++) {
			// A reference that cannot be found gives null here and is skipped.
			DefaultMutableTreeNode targetTreeNode = findNodeInHardwareView(treeView, references[i]);
			if (targetTreeNode == null) {
				LOGGER.warn("The reference is not contained in the tree: " + references[i]);
				continue;
			}
			TreePath path = new TreePath(targetTreeNode.getPath());
			pathList[count++] = path;
		}
		pathList = Arrays.copyOf(pathList, count);
		if (count == 0 && references.length > 0) {
			throw new CommandExecutionException("None of the references is contained in the tree.");
		}

		navFrame.selectSpaceView(treeView);
		// An empty references array throws ArrayIndexOutOfBoundsException here.
		treeView.scrollPathToVisible(pathList[0]); // assuming that at least one path is returned
		treeView.setSelectionPaths(pathList);

	}
}
