/*
 * Macro command that pastes an extension from the clipboard onto the selected items. execute reads
 * the clipboard text through ArchivePasteObjectMenuItemCmd. It checks the text with
 * PasteExtension's paste flag, then builds a PasteExtension from the target nodes, the archive
 * name taken from the text, and the text itself. Every NavNodeStatusChangedEvent that paste
 * returns is fired as a component change. getNavNodes finds the targets from the command's target,
 * which must be a SelectionManager.
 */
package com.rennovio.metasys.ui.component.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ActivateableDetachablePanel;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.GCNodeSource;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.ArchivePasteObjectMenuItemCmd;
import com.rennovio.metasys.ui.component.PasteExtension;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView;
import com.rennovio.metasys.ui.component.tailoredsummary.TSView;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Component;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class PasteExtensionCmd extends AbstractMacroCommand
{
	/**
	 * A failed clipboard read is logged and ends the command before anything is pasted.
	 */
	public void execute() throws CommandExecutionException
	{
		String clipBoardData = null;
		
		try
		{
			clipBoardData = ArchivePasteObjectMenuItemCmd.getClipboardData();
		}
		catch (UnsupportedFlavorException | IOException e)
		{
			logger.error("Could not get the clipboard data to paste extensions", e);
			return;
		}
		
		// Null clipboard text, or text that fails the extension flag, only logs a warning.
		if (clipBoardData != null && PasteExtension.getExtensionPasteFlag(clipBoardData))
		{	
			// getNavNodes can return null, after showing a message box in one case, and that null
			// is passed to PasteExtension as is.
			PasteExtension pe = new PasteExtension(getNavNodes(), ArchivePasteObjectMenuItemCmd.getArchiveName(clipBoardData), clipBoardData);
							
			// Paste the extension and fire off the resulting events.
			for(NavNodeStatusChangedEvent event : pe.paste())
			{
				fireComponentChangedEvent(event);
			}
		}
		else
		{
			logger.warn("Could not paste extension due to invalid data on clipboard");
		}
	}
	
	/**
	 * Resolves the target nodes in stages. An ActivateableDetachablePanel is replaced by its
	 * viewer's selected view. A DisplayPanel is replaced by the selected view of a
	 * GlobalSearchView or by a TSView itself. The component's parent chain is then walked to the
	 * nearest GCNodeSource. Failing that, a single node is built from the last selected component.
	 */
	private NavNode[] getNavNodes()
	{
		// The cast throws if the command's target is not a SelectionManager.
		SelectionManager selectionManager = (SelectionManager) getTarget();
		Component selectedComponent = (Component) selectionManager.getLastSelectedComponent();
		
		if (selectedComponent instanceof ActivateableDetachablePanel)
		{
			selectedComponent = (Component) ((ActivateableDetachablePanel) selectedComponent).getCurrentViewer().getSelectedView();
		}

		if (selectedComponent instanceof DisplayPanel)
		{
			DisplayPanel dispPanel = (DisplayPanel) selectedComponent;

			if (dispPanel.getCurrentViewer() instanceof GlobalSearchView)
			{
				GlobalSearchView gsv = (GlobalSearchView) dispPanel.getCurrentViewer();
				selectedComponent = (Component) gsv.getSelectedView();
			}
			else if (dispPanel.getCurrentViewer() instanceof TSView)
			{
				selectedComponent = (TSView) dispPanel.getCurrentViewer();
			}
		}

		GCNavNodeModel[] gcNavNodes = null;

		// Walk up the component hierarchy to the nearest GCNodeSource
		while (selectedComponent != null)
		{
			if (selectedComponent instanceof GCNodeSource)
			{
				// The first GCNodeSource found decides the result. Its MODIFY-mode selection is
				// used, and a null selection returns null without trying the fallback below.
				gcNavNodes = ((GCNodeSource) selectedComponent).getSelectedGCNodes(GCNodeSource.MODE.MODIFY);
				if (gcNavNodes == null) { return null; }
				break;
			}

			selectedComponent = selectedComponent.getParent();
		}

		// Fallback when no GCNodeSource is in the chain: a one-element array filled from the last
		// selected component.
		if (gcNavNodes == null)
		{
			Component component = (Component) selectionManager.getLastSelectedComponent();
			gcNavNodes = new GCNavNodeModel[1];
			NavNode node = null;
			String ref = null;

			// A Selectable component first offers a NavNode under "SELECTED_NODE". If it has none,
			// a DefaultNavNodeModel is built from the string under "SELECTED_OBJ_REF", which fills
			// the slot even when that string is null.
			if (component instanceof Selectable)
			{
				// try to extract NavNode
				Object selectedNode = ((Selectable) component).getSelectedData("SELECTED_NODE");
				if (selectedNode instanceof NavNode)
				{
					node = (NavNode) selectedNode;
					gcNavNodes[0] = new GCNavNodeModel(node);
				}

				// Use a DefaultNavNodeModel built from the object reference and create a GCModel
				if (gcNavNodes[0] == null)
				{
					ref = (String) ((Selectable) component).getSelectedData("SELECTED_OBJ_REF");
					DefaultNavNodeModel model = new DefaultNavNodeModel(ref);
					gcNavNodes[0] = new GCNavNodeModel(model);
				}
			}

			// Only a component that is not Selectable reaches here with an empty slot. The user is
			// then shown a message box and null is returned.
			if (gcNavNodes[0] == null)
			{
				WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, LangStringResources
						.getString("modifydlg.error.noinfo"));

				return null;
			}
		}
		
		return gcNavNodes;
	}
}
