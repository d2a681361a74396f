/*
 * Carries out deletions for the navigation frame: remote work goes through ItemCreationWS and
 * ArchiveWS, and tree updates go to the frame's tree model and to every hardware view. The
 * constructor binds to the frame's currently selected view. isUserView and removeNodeFromParent
 * then use that tree. MVE data is forwarded only when MVEUtil reports that a reference needs
 * validation. The site-director methods combine WizardUtil and NodeUtil lookups, either to pick a
 * successor host or to decide whether a site keeps a host device after deletion.
 */
package com.rennovio.metasys.command.deletion;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.DeviceProductVersionUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Deletion context backed by the navigation frame and its tree views.
 */
class NodeDeletionContext extends DeletionContext
{
	private static final Logger log = LogManager.getLogger(NodeDeletionContext.class);
	/**
	 * Null when built through the no-argument constructor; fireComponentChangedEvent then drops
	 * events instead of forwarding them.
	 */
	private final AbstractMacroCommand delegator;
	final NavFrame navFrame;
	final NavTreeView tree;
	/**
	 * Null when built through the no-argument constructor.
	 */
	final NavNode[] nodes;

	/**
	 * creates a context without nodes or delegator
	 */
	NodeDeletionContext()
	{
		this(null, null);
	}

	NodeDeletionContext(final NavNode[] nodes, final AbstractMacroCommand passthru)
	{
		this.nodes = nodes;
		this.delegator = passthru;
		this.navFrame =	MetasysComponentDirector.getNavFrame();
		final View selected = navFrame.getSelectedView();
		// Class.cast yields null for a null view and throws ClassCastException when the selected
		// view is not a NavTreeView, so the context must be created while a tree view is selected.
		this.tree = NavTreeView.class.cast(selected);
	}

	@Override
	boolean isUserView() { return "UserDefined".equals(tree.getType()); }

	@Override
	String getDeleteUnboundReferences(final String fullReference) throws CommandExecutionException
	{
		return ArchiveWS.GetDeleteUnboundReferences(fullReference);
	}

	@Override
	ReadPropertiesDirectable createReadPropertiesDirectable()
	{
		return ReadPropertiesDirectable.class
                .cast(MetasysComponentFactory.instance().createReadPropertiesDirectable());
	}

	@Override
	public void deleteItem(final String reference)
			throws RemoteException, MVEValidationCanceledException
	{
		ItemCreationWS.deleteItem(reference);
	}

	@Override
	public DeleteState[] deleteItems(final List<String> referenceList)
	throws RemoteException, MVEValidationCanceledException
	{
		return ItemCreationWS.deleteItems(referenceList);
	}

	@Override
	public void deleteItem(final String reference, final MVEData agreement)
		throws RemoteException
	{
		final boolean requiresValidation = MVEUtil.requiresValidation(reference);
		// A reference that needs no validation gets null in place of the agreement, so MVE data is
		// sent only where the server must check it.
		ItemCreationWS.deleteItem(reference, requiresValidation ? agreement : null);
	}

	@Override
	public DeleteState[] deleteItems(final List<String> referenceList, final MVEData data)
	throws RemoteException
	{
		// The flag is OR-ed over every reference, and the loop never stops early. With three
		// references where only the second needs validation, the flag ends true and the data goes
		// out for the whole batch.
		boolean requiresValidation = false;
		for (final String itemReference : referenceList)
		{
			// the data is needed as soon as any item requires validation
			requiresValidation |= MVEUtil.requiresValidation(itemReference);
		}
		return ItemCreationWS.deleteItems(referenceList, requiresValidation ? data : null);
	}

	@Override
	void removeNodeFromParent(final NavNode selectedNavNode)
	{
		// The search starts from the root of the frame's current tree model, and the node is
		// removed there only if a match is found.
		DefaultMutableTreeNode matchingNode = tree.findNode((DefaultMutableTreeNode) navFrame.getTreeModel()
				.getRoot(), selectedNavNode);
		if (matchingNode != null)
		{
			navFrame.getTreeModel().removeNodeFromParent(matchingNode);
		}
		// remove the node from every hardware view as well
		final View[] views = navFrame.getViews();
		// Each hardware view keeps its own model, so the node has to be found and removed in each
		// one separately.
		for (int i = 0; i < views.length; i++)
		{
			if (views[i] instanceof NavTreeView
					&& ((NavTreeView) views[i]).getType().equalsIgnoreCase("Hardware"))
			{
				final DefaultTreeModel model = navFrame.getTreeModel(
						((NavTreeView) views[i]).getViewDefinition().getId(),
						((NavTreeView) views[i]).getViewDefinition().getType(),
						((NavTreeView) views[i]).getViewDefinition().getReference());
				if (model != null)
				{
					matchingNode = ((NavTreeView) views[i]).findNode(
							(DefaultMutableTreeNode) model.getRoot(), selectedNavNode);
					// DefaultTreeModel.removeNodeFromParent throws IllegalArgumentException for a
					// node without a parent, so a match on a root is left in place.
					if (matchingNode != null && matchingNode.getParent() != null)
					{
						model.removeNodeFromParent(matchingNode);
					}
				}
			}
		}
	}

	@Override
	String identifyNewSiteDirector(final NavNode weakModeDeviceNode)
	{
		// Stays empty when there is no node or when not in config service mode. Otherwise the
		// result takes the form "siteId:deviceName".
		String returnedDeviceName = "";
		if (weakModeDeviceNode != null && MetasysProperties.serviceModeIsConfig())
		{
			final String productVersionDes = DeviceProductVersionUtil.getCurrentProductVersion(
					weakModeDeviceNode.getClassId(), weakModeDeviceNode.getClassVersion());
			final String deviceUniqueIdentifier = WizardUtil.getHostSiteIdentifier(weakModeDeviceNode
					.getReference());
			final String fullEngineSiteReference = WizardUtil.buildSiteFullRef(deviceUniqueIdentifier);
			final DefaultNavNodeModel hostDeviceModel = new DefaultNavNodeModel(weakModeDeviceNode);
			// A site master needs a successor taken from the other host devices of its site. Any
			// other device simply names itself.
			if (WizardUtil.isSiteMaster(hostDeviceModel))
			{
				final Collection hostDeviceList = WizardUtil.getHostDeviceList(fullEngineSiteReference,
						hostDeviceModel.getClassId(), productVersionDes,
						0);
				if (hostDeviceList == null || hostDeviceList.isEmpty())
				{
					// With no host devices listed, the site node's name is used instead. If no
					// site node is found, the result is empty.
					final NavNode selectedNode = NodeUtil.getSiteNode(
							Collections.singletonList(hostDeviceModel), fullEngineSiteReference);
					if (selectedNode == null)
					{
						return "";
					}
					returnedDeviceName = selectedNode.getName();
				}
				else
				{
					// The device's own identifier is dropped so that it cannot be chosen as its
					// own successor.
					hostDeviceList.remove(deviceUniqueIdentifier);
					if (hostDeviceList.isEmpty())
					{
						return "";
					}
					if (hostDeviceList.size() == 1)
					{
						returnedDeviceName = String.class.cast(hostDeviceList.iterator().next());
					}
					else if (hostDeviceList.size() > 1)
					{
						// With several candidates, the site director among their nodes supplies
						// the host name.
						final Collection<Node> hostNodes = NodeUtil.getHostNodes(hostDeviceList,
								WizardUtil.getNodeList(fullEngineSiteReference));
						final Node siteDirectorNode = NodeUtil.getSiteDirNode(hostNodes);
						returnedDeviceName = WizardUtil.getHostNameOfDevice(siteDirectorNode.getReference());
					}
				}
			}
			else
			{
				// A non-master device with identifier ABC therefore ends up as "ABC:ABC" after the
				// prefix below.
				returnedDeviceName = deviceUniqueIdentifier;
			}
			returnedDeviceName = deviceUniqueIdentifier + ":" + returnedDeviceName;
		}
		return returnedDeviceName;
	}

	@Override
	DeleteState DeleteAndPromoteSiteDirector(final NavNode node, final String siteHostId)
			throws RemoteException, InvocationTargetException, InterruptedException
	{
		// The returned state may be null, and it is returned to the caller unchanged.
		final DeleteState state = ItemCreationWS.deleteAndPromoteSiteDirector(siteHostId);
		if (state != null && state.status == DeleteStatus.DELETED)
		{
			// The refresh is queued onto the AWT event thread, where Swing components are updated,
			// and it happens only after a confirmed DELETED status.
			EventQueue.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					final NavTreeView hardwareTree = WizardUtil.getHardwareTree(navFrame);
					if (hardwareTree != null)
					{
						hardwareTree.refresh();
					}
				}
			});
		}
		return state;
	}


	@Override
	void fireComponentChangedEvent(final EventObject evt)
	{
		if (delegator != null)
		{
			delegator.fireComponentChangedEvent(evt);
		}
	}

	@Override
	boolean isRoot(final String reference)
	{
		// no reference is treated as the root here
		return false;
	}

	@Override
	boolean checkDeviceLimit(final DefaultNavNodeModel parent, final Collection<NavNode> nodes,
	                      final Collection<Integer> ids, final int limit)
	{
		// true --> we can execute without violating device limits
		if (!MetasysProperties.serviceModeIsConfig())
		{
			// Outside config service mode, and for parents that are not site devices, the limit is
			// not enforced.
			return true;
		}
		if (!parent.isSiteDevice())
		{
			return true;
		}
		final String engineId = WizardUtil.getHostSiteIdentifier(parent.getReference());
		final String engine = WizardUtil.buildSiteFullRef(engineId);
		// NodeUtil reports whether the limit is exceeded, so its answer is negated. The ids are
		// copied into a Vector and the nodes into an array to match its parameters.
		return !NodeUtil.exceededDevLimit(navFrame, engine,
		                                  nodes.toArray(new NavNode[nodes.size()]),
				new Vector<Integer>(ids), limit);
	}

	/**
	 * For use of implementations who need the model and we have only the node.
	 *
	 * @param node <code>NavNode</code> whose parent is a
	 *            <code>DefaultMutableTreeNode</code>
	 * @return the <code>DefaultNavNodeModel</code> of the node's parent, or
	 *         null if it has no parent
	 */
	static DefaultNavNodeModel parentModel(final NavNode node)
	{
		// Throws ClassCastException unless the parent is a DefaultMutableTreeNode whose user
		// object is a DefaultNavNodeModel.
		return node.getParent() == null ? null :
			DefaultNavNodeModel.class.cast(
				DefaultMutableTreeNode.class.cast(node.getParent()).getUserObject());
	}

	@Override
	boolean checkCanDeleteSiteDevice(final DefaultNavNodeModel parentDeviceModel,
	                                 final List<NavNode> currentSelectedRows,
	                                 final DefaultNavNodeModel parentSiteModel)
	{
		// Starts as true and turns false only when devices remain but none of them is a host
		// device. If every device is selected for deletion, the list empties and the result stays
		// true.
		Boolean returnValue = true;
		final String productVersionDes = DeviceProductVersionUtil.getCurrentProductVersion(
				parentDeviceModel.getClassId(),
				parentDeviceModel.getClassVersion());
		final Collection nodeList = WizardUtil.getNodeList(parentSiteModel.getReference());
		// Removal goes through the iterator so that the node list can be pruned while it is being
		// walked.
		for (final Iterator i = nodeList.iterator(); i.hasNext();)
		{
			final Node engineChild = (Node) i.next();
			// remove all non-device nodes from nodelist
			if (!NodeUtil.getDeviceTypes().contains(engineChild.getClassId()))
			{
				i.remove();
			}
			else
			{
				// remove all nodes which have been selected to be deleted from nodelist
				for (final NavNode node : currentSelectedRows)
				{
					// References are compared without regard to case. The break stops a second
					// iterator remove on the same element, which Iterator rejects with
					// IllegalStateException.
					if (engineChild.getReference().equalsIgnoreCase(node.getReference()))
					{
						i.remove();
						break;
					}
				}
			}
		}
		if (nodeList.size() != 0)
		{
			// the remaining devices must include at least one host device
			final Collection contextNodes = WizardUtil.filterHostDeviceNodes(
					nodeList,
					parentDeviceModel.getClassVersion(),
					parentDeviceModel.getClassId().intValue(),
					productVersionDes,
					0);
			if (contextNodes.size() == 0)
			{
				returnValue = false;
			}
		}
		return returnValue;
	}

}
