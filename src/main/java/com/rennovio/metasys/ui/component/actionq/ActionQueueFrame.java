/*
 * Builds the action-queue view: three tabs, each holding one ActionQueuePanel subclass, under a
 * header that is either a clickable link label (config service mode) or a read-only text pane.
 * UpdateQueueData is the main entry point. It empties every panel, sends each command to the panel
 * whose index equals the command's activity, sets button states from the selection counts and
 * repaints. After the first update, it fires a RefreshTreeEvent whenever the status panel asks for
 * one. ChangeFrameListener registrations are passed on to all three panels, while
 * component-changed listeners are kept by a DirectableComponentHelper.
 */
package com.rennovio.metasys.ui.component.actionq;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.util.BrowserControl;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.SCTProRedirect;
import com.rennovio.metasys.ui.component.event.RefreshTreeEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ActionQueueFrame
	extends  JPanel
	implements DirectableComponent
{
    private static final Logger logger = LogManager.getLogger( ActionQueueFrame.class );
    private static final long serialVersionUID = -2288705454722377240L;
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	private JLabel jLabelProActionQueue = new JLabel();
	/**
	 * Index 0 holds the in-progress panel, 1 the schedule panel and 2 the status panel. The index
	 * doubles as the tab index and as the command activity value used by UpdateQueueData.
	 */
	private ActionQueuePanel actionPanels[] = new ActionQueuePanel[3];
	private static final Font BIGTEXTFONT = new Font("Dialog", Font.BOLD, 12);
	private JTextPane jTextPane1 = new JTextPane();
	private JPanel basePanel = new JPanel();
	private DirectableComponentHelper dcHelper;
	/**
	 * Stays true until the first UpdateQueueData call, which uses it to skip the tree refresh
	 * once.
	 */
	private boolean startup = true;

	public ActionQueueFrame(){
		super();
		// Exceptions from jbInit are only logged, so the frame can end up partly built instead of
		// failing to construct.
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
		    logger.error(e);
		}
	}

	/**
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		dcHelper = new DirectableComponentHelper();

		actionPanels[0] = new AQActionPanel();
		actionPanels[1] = new AQSchedulePanel();
		actionPanels[2] = new AQStatusPanel();

		// Tabs are added in array order, so tab index n shows actionPanels[n]; resetTabView and
		// displayCompletedCmds rely on this.
		jTabbedPane1.addTab(LangStringResources.getString("actionq.actionsInProgressText"), actionPanels[0]);
		jTabbedPane1.addTab(LangStringResources.getString("actionq.scheduledActionsText"), actionPanels[1]);
		jTabbedPane1.addTab(LangStringResources.getString("actionq.completedActionsText"), actionPanels[2]);

		this.setLayout (new BorderLayout ());
		jTextPane1.setFont(BIGTEXTFONT);
		jTextPane1.setOpaque(false);
		jTextPane1.setForeground(UIManager.getColor("JCI.foreground"));
		jTextPane1.setEditable(false);

		// The same mode test is repeated below to choose which of the two header widgets goes into
		// basePanel, so both tests must stay in step.
		if (MetasysProperties.serviceModeIsConfig())
		{
			jLabelProActionQueue.setText(LangStringResources.getString("actionq.useText.sctProAd"));
			jLabelProActionQueue.setFont(BIGTEXTFONT);
			jLabelProActionQueue.setOpaque(false);
			jLabelProActionQueue.setForeground(Color.GREEN);
			jLabelProActionQueue.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			jLabelProActionQueue.setToolTipText(SCTProRedirect.getDashboardsLink().getRedirectPath());
			jLabelProActionQueue.addMouseListener(
				new MouseAdapter () {
					public void mouseClicked (MouseEvent e) {
						// getClickCount() is at least 1 for any click, so a single click opens the
						// link; the path is read again at click time rather than cached.
						if (e.getClickCount () > 0) {
							BrowserControl.displayURL (SCTProRedirect.getDashboardsLink().getRedirectPath());
						}
					}
				}
			);
		}
		else
		{
			jTextPane1.setText(LangStringResources.getString("actionq.useTextRpt"));
		}

		// initialize the sub panels
		basePanel.setLayout(new BorderLayout ());
		if (MetasysProperties.serviceModeIsConfig())
			basePanel.add(jLabelProActionQueue, BorderLayout.NORTH);
		else
			basePanel.add(jTextPane1, BorderLayout.NORTH);
		basePanel.add(jTabbedPane1, BorderLayout.CENTER);

		basePanel.setBackground(UIManager.getColor("JCI.background"));

		this.add (basePanel, BorderLayout.CENTER);
	}

	/**
	 * Add a changeFrameListener.
	 **/
	public void addChangeFrameListeners(ChangeFrameListener listener)
	{
		// The bound 3 matches the actionPanels size; the listener is added to each panel so button
		// actions from any tab reach it.
		for (int jj = 0; jj < 3; jj++)
			actionPanels[jj].addChangeFrameListener(listener);
	}

	/**
	 * Remove a changeFrameListener.
	 **/
	public void removeChangeFrameListeners(ChangeFrameListener listener)
	{
		for (int jj = 0; jj < 3; jj++)
			actionPanels[jj].removeChangeFrameListener(listener);
	}

	public void SetCmdData(ArrayList list) {
		//only the active panel will have command data
		ActionQueuePanel panelActive = (ActionQueuePanel)jTabbedPane1.getSelectedComponent();
		panelActive.SetCmdData(list);
	}

	/**
	 * Return the requested panel
	 */
	public ActionQueuePanel getPanel(int nPanel)
	{
		// Out-of-range indices return null instead of throwing.
		if (nPanel < 0 || nPanel >= 3)
			return null;
		else
			return actionPanels[nPanel];
	}

	/**
	 * Returns true when at least one command has activity 0, that is, when something is still in
	 * progress.
	 */
	public boolean UpdateQueueData(ArrayList list, short daysLeft) {
		boolean retVal = false;

		// Panels are emptied first so that the list replaces, rather than adds to, what is shown.
		for (int jj = 0; jj < 3; jj++)
			actionPanels[jj].clearPanel();

		//make sure to get command data added to corresponding panels, but so need to repaint all at end.
		for (int ii = 0; ii < list.size(); ii++)
		{
			ActionQCmdClass actionQueueCmd = (ActionQCmdClass)list.get(ii);
			// The activity must be 0, 1 or 2, because it is used directly as the panel index; for
			// example, activity 1 goes to the schedule panel.
			actionPanels[actionQueueCmd.getActivity()].addCmd(actionQueueCmd);
			if (actionQueueCmd.getActivity() == 0)
				retVal = true;
		}


		// Selected commands are counted per panel. For example, two selected completed commands
		// and one selected scheduled command give 2 and 1. In-progress selections are not counted,
		// so that panel keeps the enableButtons(0) state left by clearPanel.
		int statusPanelSelectedCount = 0;
		int schedulePanelSelectedCount = 0;
		if (!list.isEmpty())
		{
			// The raw list is treated as holding only ActionQCmdClass; any other element fails
			// with a ClassCastException.
			ArrayList<ActionQCmdClass> ial = list;
			Iterator<ActionQCmdClass> iterator = ial.iterator();
			while (iterator.hasNext())
			{
				ActionQCmdClass actionQCmdClass = iterator.next();
				if (actionQCmdClass.getSelected())
				{
					switch (actionQCmdClass.getActivity())
					{
						case 2:
							statusPanelSelectedCount++;
							break;
						case 1:
							schedulePanelSelectedCount++;
							break;
						default:
							break;
					}
				}
			}
		}

		((AQStatusPanel)actionPanels[2]).enableButtons(statusPanelSelectedCount);
		((AQSchedulePanel)actionPanels[1]).enableButtons(schedulePanelSelectedCount);
		((AQStatusPanel)actionPanels[2]).setAutoDeleteDays(daysLeft);

		// Layout and painting are done once, after all rows are added, because addCmd only inserts
		// components.
		for (int jj = 0; jj < 3; jj++)
		{
			actionPanels[jj].revalidate();
			actionPanels[jj].repaint();
		}

		// On the first call the status panel's flag is read and its result ignored, so no
		// RefreshTreeEvent is fired then.
		if (startup)
		{
			startup = false;
			// will not want the tree refreshed on startup/updates
			((AQStatusPanel)actionPanels[2]).getTreeUpdateNeeded();
		}
		else
		{
			// tree only refreshed if change event causes it
			if (((AQStatusPanel)actionPanels[2]).getTreeUpdateNeeded())
			{
				// The navigation-tree refresh is fired before the dictionary cache is cleared.
				fireComponentChangedEvent(new RefreshTreeEvent(this, RefreshTreeEvent.TREE_TYPE.Navigation));
				DictionaryUtil.clearDictionaryCache();
			}
		}
		return retVal;
	}

	/**
	 * Return the Queue to the In Progress tab
	 */
	public void resetTabView()
	{
		jTabbedPane1.setSelectedIndex(0);
	}

	/**
	 * Called to display the completed commands
	 */
	public void displayCompletedCmds()
	{
		// Switches to the completed tab only from the in-progress tab; if another tab is selected,
		// it stays selected.
		if(jTabbedPane1.getSelectedIndex() == 0)
		{
			jTabbedPane1.setSelectedIndex(2);
		}
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.DirectableComponent#fireComponentChangedEvent(java.util.EventObject)
	 */
	public void fireComponentChangedEvent(EventObject evt)
	{
		dcHelper.fireComponentChangedEvent(evt);
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.DirectableComponent#removeComponentChangedListener(com.rennovio.framework.ui.component.ComponentChangedListener)
	 */
	public void removeComponentChangedListener(ComponentChangedListener listener)
	{
		dcHelper.removeComponentChangedListener(listener);
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.DirectableComponent#addComponentChangedListener(com.rennovio.framework.ui.component.ComponentChangedListener)
	 */
	public void addComponentChangedListener(ComponentChangedListener listener)
	{
		dcHelper.addComponentChangedListener(listener);
	}
}
