/*
 * Opens a tailored summary view for the nodes the user has selected. The selection is taken from
 * the last selected component, which may be a global search result list, a navigation tree, or a
 * global search shown in a display panel. If none of these gives nodes, the command falls back to
 * the navigation frame's selected view. The summary definitions of the first node's site are then
 * filtered by user permission in checkAuthorization. If both the child items and the authorized
 * definitions are non-empty, the user picks one definition in a dialog, and its index drives the
 * new view.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.tailoredsummary.TSChildItem;
import com.rennovio.domain.tailoredsummary.TSSumDefItem;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DefaultViewer;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.TSViewDefinition;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchResultsView;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView;
import com.rennovio.metasys.ui.component.tailoredsummary.TSView;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class TailoredSummaryViewerCmd
		extends
			AbstractCommand
{

	@Override
	public void execute() throws CommandExecutionException
	{
		// Holds one TSChildItem per accepted selected node. These become the view definition's
		// child items.
		Vector childSelectionList = new Vector();
		// Starts empty so the size checks further down still work when no nodes were found and
		// checkAuthorization is never called.
		Vector authorizedSummaryDefnitions = new Vector();

		// Starts as an empty array rather than null, so the fallback to the navigation frame also
		// runs when the last selected component is none of the handled types.
		NavNode[] selectedNodes = new NavNode[0];

		// The target must be a MultipleTargetComponentMap that holds the display frame, the
		// selection manager and the navigation frame. Any other target fails on this cast.
		final MultipleTargetComponentMap mtcm = (MultipleTargetComponentMap) getTarget();

		// Get the current display frame from the map
		DisplayFrame tempFrame = (DisplayFrame) ((MultipleTargetComponentMap) getTarget()).get(
				MultipleTargetComponentMap.DISPLAY_FRAME);

		// Get the current default viewer
		final DisplayPanel defPanel = tempFrame.getCurrentLayout().getDefaultDisplayPanel();

		// Get the selection manager so that last selected component can be
		// determined
		final SelectionManager selMgr = (SelectionManager) ((MultipleTargetComponentMap) getTarget()).get(MultipleTargetComponentMap.SELECTION_MANAGER);

		final Selectable selectableComponent = selMgr.getLastSelectedComponent();

		if (selectableComponent instanceof GlobalSearchResultsView)
		{
			selectedNodes = ((GlobalSearchResultsView) selectableComponent).getSelectedNodes();
		}
		else if (selectableComponent instanceof NavTreeView)
		{
			selectedNodes = ((NavTreeView) selectableComponent).getSelectedNodes();
		}
		else if (selectableComponent instanceof DisplayPanel)
		{
			// Navigate all the way down if the selected component was Global
			// Search entered from the Global Search menu item (not the context
			// menu)
			if (((DisplayPanel) selectableComponent).getCurrentViewer() instanceof GlobalSearchView)
			{
				// Relies on the selected view of a GlobalSearchView being a
				// GlobalSearchResultsView.
				GlobalSearchResultsView gsrView = (GlobalSearchResultsView) ((GlobalSearchView) ((DisplayPanel) selectableComponent).getCurrentViewer()).getSelectedView();
				selectedNodes = gsrView.getSelectedNodes();
			}
		}

		// If we still do not have selected nodes, check to see if the
		// Navigation View window is selected or what node is currently
		// selected.
		if (selectedNodes == null || selectedNodes.length == 0)
		{
			NavFrame navFrame = (NavFrame) mtcm.get(MultipleTargetComponentMap.NAVIGATION_FRAME);
			if (navFrame != null)
			{
				View selectedView = navFrame.getSelectedView();

				if (selectedView != null)
				{
					// The navigation frame's selected view is cast to NavTreeView to read its
					// selected nodes.
					selectedNodes = ((NavTreeView) selectedView).getSelectedNodes();
				}
			}
		}

		if (selectedNodes != null)
		{
			if (selectedNodes != null && selectedNodes.length > 0)
			{
				Collection allChildren = new Vector();

				// Stays empty if parsing the first node's reference throws. Then allChildren stays
				// an empty Vector and checkAuthorization returns no definitions.
				String summaryFullReference = "";

				try
				{
					// In config service mode a fixed site reference is used, and the selected
					// nodes' site is ignored.
					if (MetasysProperties.serviceModeIsConfig())
					{
						summaryFullReference = "SCT:SCT/$site.SummaryDefs";
					}
					else
					{
						// Only the first selected node decides the site. For example, if nodes
						// from two sites are selected, both are listed against the first node's
						// summary definitions.
						FullyQualifiedReference fref = FullyQualifiedReference.parse(selectedNodes[0].getReference());
						summaryFullReference = fref.getSiteReference() + ".SummaryDefs";
					}

					allChildren = WizardUtil.getNodeList(summaryFullReference);
				}
				catch (FullyQualifiedReferenceFormatException e)
				{
					logger.error(e.getMessage(), e);
				}

				// Runs even if the definition lookup failed, because checkAuthorization returns an
				// empty list for an empty collection.
				authorizedSummaryDefnitions = checkAuthorization(allChildren);

				for (NavNode selectedNode : selectedNodes)
				{
					// Selected nodes with any of these three class ids are not added as child
					// items. If every selected node has one of them, the list stays empty and the
					// no-children message is shown.
					if (selectedNode.getClassId() != 699 &&
							selectedNode.getClassId() != 2000 &&
							selectedNode.getClassId() != 2001)
					{

						TSChildItem child = new TSChildItem(selectedNode.getLabel(), selectedNode.getReference());

						// The raw class id is wrapped in an Enum resolved against the OBJECT_NAMES
						// dictionary.
						child.setClassId(new com.rennovio.domain.core.Enum(selectedNode.getClassId(), DictionaryUtil.OBJECT_NAMES));
						child.setNodeType(selectedNode.getType());
						child.setClassVersion(selectedNode.getClassVersion());

						childSelectionList.add(child);
					}
				}

			}
		}

		// All three conditions must hold. If there is no default panel but both lists are
		// non-empty, neither message branch below matches and the command does nothing visible.
		if (defPanel != null && childSelectionList.size() > 0 && authorizedSummaryDefnitions.size() > 0)
		{
			TSViewDefinition viewDef2 = new TSViewDefinition(null, 85, 2001);

			viewDef2.setAuthSumDefList(authorizedSummaryDefnitions);
			viewDef2.setChildItemList(childSelectionList);

			// -1 means nothing was chosen. It stays -1 if the dialog is closed or no list entry is
			// selected.
			int selected = -1;

			TitledBorder title = BorderFactory.createTitledBorder(new EmptyBorder(20, 10, 0, 5), LangStringResources.getString("tailoredsummaryView.listbox"));

			JPanel jp = new JPanel(new GridBagLayout());

			jp.setBorder(title);

			Vector userLabelList = new Vector();

			Iterator authItr = authorizedSummaryDefnitions.iterator();

			while (authItr.hasNext())
			{
				// Labels are added in the same order as authorizedSummaryDefnitions, so the list
				// index the user picks is also the index of the definition passed to the view.
				TSSumDefItem sumDefState = (TSSumDefItem) authItr.next();

				userLabelList.add(sumDefState.getUserViewLabel());
			}

			JList selectionList = new JList(userLabelList);

			selectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			JScrollPane jsp = new JScrollPane(selectionList);

			// Replaces the GridBagLayout given to the constructor with a vertical BoxLayout, so
			// the scroll pane fills the titled panel.
			jp.setLayout(new BoxLayout(jp, BoxLayout.PAGE_AXIS));

			jp.add(jsp);

			Object[] options = { LangStringResources.getString("tailoredsummary.sumDefView.initialDef.OK") };

			// There is only one option button, so 0 means OK. Closing the dialog returns
			// JOptionPane.CLOSED_OPTION (-1), and the selection is ignored. The message type -1 is
			// JOptionPane.PLAIN_MESSAGE, which shows no icon.
			int selection = JOptionPane.showOptionDialog(MetasysProperties.metasysFrameRootPane, jp, LangStringResources.getString("tailoredsummary.sumDefView.initialDef.Title"), JOptionPane.YES_NO_OPTION, -1, null, options,
					options[0]);

			if (selection == 0)
			{
				// JList returns -1 here when no row is selected.
				selected = selectionList.getSelectedIndex();
			}

			if (selected >= 0)
			{
				TSView view = (TSView) MetasysComponentFactory.instance().createTailoredSummaryView(viewDef2);

				// The index refers to the authorized definition list set on viewDef2 above. For
				// example, picking the second label loads definition 1.
				view.getTailoredSummaryForSelectedDefinition(selected);

				DefaultViewer viewer = new DefaultViewer();

				viewer.addChild(view);

				// The summary view is wrapped in a DefaultViewer because the panel accepts
				// viewers, not bare views.
				defPanel.addViewer(LangStringResources.getString("tailoredsummaryView.viewer.title"), viewer);
			}
		}
		else if (childSelectionList.size() == 0)
		{
			// Checked before the definition count, so when both lists are empty only the
			// no-children message appears.
			WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("tailoredsummary.noChildren"));
		}
		else if (authorizedSummaryDefnitions.size() == 0)
		{
			WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("tailoredsummary.noAuthSumDefinitions"));
		}

		selectedNodes = null;
		childSelectionList = null;
		authorizedSummaryDefnitions = null;
		selectedNodes = null;

	}

	// Check to see if there are any tailored summary definitions
	// for the user to see
	private Vector<TSSumDefItem> checkAuthorization(Collection<Node> allChildren)
	{
		// Returned empty when there are no definitions or the batched read fails with no results.
		Vector<TSSumDefItem> authorizedSumDefList = new Vector<TSSumDefItem>();
		// Gets one read request per definition, all sent together in a single ReadProperties call.
		Vector<ReadPropertiesInputs> objects = new Vector<ReadPropertiesInputs>(1);

		if (allChildren != null && allChildren.size() != 0)
		{
			ReadPropertiesProp readPropsObj = new ReadPropertiesProp();
			readPropsObj.setId(new Integer(908)); // SumDefViewListPropertyID
			// The same one-property list is shared by every request, because every definition is
			// asked for the same property.
			Vector<ReadPropertiesProp> readProps = new Vector<ReadPropertiesProp>(1);
			readProps.add(readPropsObj);

			for (Node child : allChildren)
			{
				ReadPropertiesInputs input = new ReadPropertiesInputs();
				input.setReadProps(readProps);

				// The definition's reference is used as the request name, so later replies can be
				// matched with getObjectIndex(reference).
				input.setName(child.getReference());

				objects.add(input);
			}

			ReadProperties readProperties = new ReadProperties();
			readProperties.setObjects(objects);

			// perform read all
			ReadPropertiesDirectable rp_da = (ReadPropertiesDirectable) MetasysComponentFactory.instance().createReadPropertiesDirectable();

			rp_da.setObjects(readProperties);
			// The read is directed at the root device, whatever site the definitions belong to.
			rp_da.setReference(FrameworkProperties.getRootDeviceReference());
			rp_da.readTheAttributes();

			String errorText = rp_da.getErrorString();

			// The read counts as failed only when there is error text and no objects came back.
			// Partial results that come with an error are still processed.
			if (errorText != null && !errorText.isEmpty() && (rp_da.getReturnedObjects() == null || rp_da.getReturnedObjects().size() <= 0))
			{
				logger.error("An error occurred retrieving the list of tailored summaries."); //$NON-NLS-1$

				return authorizedSumDefList;
			}
			else
			{
				Map<String, Boolean> authorizationMap = new HashMap<String, Boolean>();
				for (Node child : allChildren)
				{
					String reference = child.getReference();

					Integer objectIndex = rp_da.getObjectIndex(reference);

					// A definition missing from the reply gets no map entry and so is left out of
					// the result.
					if (objectIndex == null)
					{
						continue;
					}
					Property viewListProperty = rp_da.getReturnedProperty(objectIndex, 908);

					// The enum content of property 908 is parsed as an integer permission set and
					// checked against action 70008 for the current user.
					Integer permissions68 = Integer.valueOf(viewListProperty.getData().getEnum().getContent());

					boolean isAuthorized = MetasysProperties.userAuthorizationRecord.getPermissionForAction(permissions68,
							70008);

					// Keyed by reference. A duplicate reference overwrites the earlier result.
					authorizationMap.put(reference, isAuthorized);
				}

				// A second pass over allChildren keeps the definitions in their original order
				// rather than HashMap order.
				for (Node definition : allChildren)
				{
					Boolean isAuthorized = authorizationMap.get(definition.getReference());

					if (isAuthorized != null)
					{
						if (isAuthorized)
						{
							TSSumDefItem item = new TSSumDefItem();
							item.setReference(definition.getReference());
							// The definition's item name becomes the label shown in the selection
							// dialog.
							item.setUserViewLabel(definition.getItemName());

							authorizedSumDefList.add(item);
						}
					}
				}
				return authorizedSumDefList;
			}

		}

		return authorizedSumDefList;
	}

}
