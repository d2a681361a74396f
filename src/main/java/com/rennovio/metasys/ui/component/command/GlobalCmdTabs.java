/*
 * Tabbed pane for a global command over the given NavNodes. It has a command tab holding the
 * CommandView's command list panel and an items tab holding a GlobalItemTablePanel. On
 * construction a null item array builds nothing. An empty array shows an error dialog and marks
 * the CommandView as having no commands. Otherwise both tabs and a tab-change listener are set up.
 * Switching tabs updates the CommandView's prompt and send button, and entering the items tab
 * refreshes the table for the selected command. cleanUp detaches listeners and empties and drops
 * the panels.
 */
package com.rennovio.metasys.ui.component.command;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.CommandView;
import com.rennovio.metasys.ui.component.globalchange.itemtable.GlobalItemTableModel;
import com.rennovio.metasys.ui.component.globalchange.itemtable.GlobalItemTablePanel;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GlobalCmdTabs extends JTabbedPane
{
	private static final long serialVersionUID = 271880104055385941L;
	private static final Logger logger = LogManager.getLogger(GlobalCmdTabs.class);
	
	/**
	 * The command tab is added first in initialize, so it sits at index 0; every other index is
	 * treated as the items tab.
	 */
	private static final int COMMAND_TAB_INDEX = 0;
	
	private CommandView cmdView = null;
	private NavNode[] navNodes = null;
	private CVModel data = null;
	private JPanel commandListPanel = null;
	private JPanel commandTab = new JPanel();
	private GlobalItemTablePanel itemTab=null;
	private JPanel spacer = new JPanel();

	private GlobalItemTableModel model; 
	
	// ChangeListeners
	ChangeListener tabChangeListener = new ChangeListener()
	{
		// Runs on every tab switch, so the prompt and send button always reflect the tab now
		// showing.
		public void stateChanged(ChangeEvent e)
		{
			JTabbedPane sourceTabbedPane = (JTabbedPane) e.getSource();
			// On the command tab the send button follows the CommandView's flag exactly: enabled
			// when getGCSendButtonFlag is true, disabled otherwise.
			if (sourceTabbedPane.getSelectedIndex() == COMMAND_TAB_INDEX)
			{
				if (cmdView != null)
				{
					cmdView.setPrompt(LangStringResources.getString("command.info"));
				}

				if (cmdView.getGCSendButtonFlag())
				{
					cmdView.enableSendButton(true);
				}
				else
				{
					cmdView.enableSendButton(false);
				}
			}
			else
			{
				// On the items tab the send button is always disabled.
				if (cmdView != null) cmdView.setPrompt(LangStringResources.getString("globalcommanddlg.items.info"));
				cmdView.enableSendButton(false);

				if (cmdView != null)
				{
					// The item table is repopulated on every switch, because the authorized and
					// unauthorized lists depend on the selected command id.
					// A command without a numeric id leaves the item table as it is.
					Integer commandId = getSelectedCommandId();
					if (commandId != null)
					{
						List authorizedItemList = cmdView.getAuthorizedItemList(commandId);
						List unauthorizedItemList = cmdView.getUnauthorizedItemList(commandId);
						GCNavNodeModel[] gcNodes = cmdView.getGCNodes();
						
						itemTab.getItemTableModel().populateData(authorizedItemList, unauthorizedItemList,
								Arrays.asList(gcNodes));
					}
					
				}
					// The command name label is refreshed even when a missing command id left the
					// table unchanged.
					itemTab.setItemInfoName(getItemInfoCmdName());
			}
		}
	};

	// Initialization
	public GlobalCmdTabs(CommandView cmdView, NavNode[] navNodes, CVModel data)
	{
		this.cmdView=cmdView;
		this.navNodes=navNodes;
		this.data=data;

		initialize();
	}

	/**
	 * Reads views from getCommandItemList by the same index as the model's items, so the two lists
	 * are expected to line up. Each view loses cmdView.rListener from its radio button and gets
	 * cleanUp called if it is a CommandItem or an AttributeCommandView. The view list is then
	 * cleared.
	 */
	public void cleanUp()
	{
		CVItemModel[] cvItems = null;

		if (data != null)
		{
			cvItems = data.getCVItems();
		}

		if (cvItems != null && cvItems.length != 0)
		{
			List commandItemViewList = cmdView.getCommandItemList();
			if (commandItemViewList != null)
			{
				for (int i = 0; i < cvItems.length; i++)
				{
					CommandItemView viewItem = ((CommandItemView) commandItemViewList.get(i));
					if (viewItem != null && viewItem.getJRadioButton() != null)
					{
						viewItem.getJRadioButton().removeActionListener(cmdView.rListener);
						if (viewItem instanceof CommandItem)
						{
							((CommandItem) viewItem).cleanUp();
							viewItem = null;
						}
						else if (viewItem instanceof AttributeCommandView)
						{
							((AttributeCommandView) viewItem).cleanUp();
							viewItem = null;
						}
					}
				}
				commandItemViewList.clear();
				commandItemViewList = null;
			}
		}

		// After this the panels are emptied and the fields are null, so the pane cannot be shown
		// again.
		commandListPanel.removeAll();
		commandListPanel = null;
		commandTab.removeAll();
		commandTab = null;
		itemTab.removeAll();
		itemTab = null;
		spacer.removeAll();
		spacer = null;
	}

	private void initialize()
	{
		CVItemModel[] cvItems = data.getCVItems();
		if (cvItems == null)
		{
			return;
		}
		else if (cvItems.length == 0)
		{
			JOptionPane.showMessageDialog(this, LangStringResources
					.getString("command.error.commandcount"));
			cmdView.setNoCommands(true);
			return;
		}

		// Created before createItemTab, which hands it to GlobalItemTablePanel.
		model=new GlobalItemTableModel();
		
		// Command tab:
		createCommandTab();
		// commandListPanel was just produced by createCommandTab and must exist before it is added
		// here.
		commandTab.setLayout(new BorderLayout());
		commandTab.add(commandListPanel, BorderLayout.CENTER);
		addTab(LangStringResources.getString("globalcommanddlg.tab.commands"), commandTab);
		
		// Items tab:
		createItemTab();
		addTab(LangStringResources.getString("globalcommanddlg.tab.items"), itemTab);
		
		// Misc. UI settings:
		setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
		
		// Listen for tab changes
		addChangeListener(tabChangeListener);
	}	
	
	private void createCommandTab()
	{
		commandListPanel = cmdView.createCommandViewPanel();
	}
	
	private void createItemTab()
	{
		itemTab=new GlobalItemTablePanel(model);

		itemTab.setItemInfoLabel(LangStringResources.getString("globalcommanddlg.items.info.command"));
		itemTab.setItemInfoName(getItemInfoCmdName());
		// Shows the count of NavNodes passed in, not the size of the authorized or unauthorized
		// lists.
		itemTab.setNumItems(navNodes.length);
		itemTab.setToolTipAuth(LangStringResources.getString("globalcommanddlg.items.authorized.command"));
		itemTab.setToolTipUnAuth(LangStringResources.getString("globalcommanddlg.items.unauthorized.command"));
	}
	
	/**
	 * The items tab labels the command with the selected command's toString.
	 */
	private String getItemInfoCmdName()
	{
		return cmdView.getSelectedCommand().getCommand().toString();
	}
	
	
	/**
	 * Parses the selected command's user id as an integer. A parse failure is logged and null is
	 * returned.
	 */
	private Integer getSelectedCommandId()
	{
		Integer commandId = null;
		
		try
		{
			// Example: user id "42" gives 42, while "abc" throws NumberFormatException, which is
			// logged and yields null. Any other exception raised while reading or parsing is
			// handled the same way.
			commandId= new Integer(cmdView.getSelectedCommand().getCommand().getUserId());
		}
		catch (Exception e)
		{
			logger.error("Invalid Command Id: "+commandId,e);
		}

		return commandId;
	}
}
