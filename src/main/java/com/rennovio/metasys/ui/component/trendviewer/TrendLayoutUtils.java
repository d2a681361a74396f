package com.rennovio.metasys.ui.component.trendviewer;

import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * TrendLayoutUtils is used by the subviews of TrendViewer to layout components.
 */
public class TrendLayoutUtils 
{
	private static Logger	logger				= LogManager.getLogger(TrendLayoutUtils.class);

	
	/**
	 * Populate viewSelector
	 * @param actions the actions to create buttons for
	 * @return viewSelectorPan
	 */
	public static JPanel populateViewSelector(Action[] actions)
	{
		// The panel is built before the null check, so a null array still yields an empty, usable
		// panel rather than null.
		JPanel viewSelectorPan = new JPanel();
		// FlowLayout keeps each button at its preferred size, so the fixed size set below is what
		// shows.
		viewSelectorPan.setLayout(new FlowLayout()); 
		JButton buttons;
		
		if (actions == null)
		{
			return viewSelectorPan;
		}
		for (int i=0; i<actions.length; i++)
		{
			buttons = new JButton(actions[i]);
			// Every button is forced to 30 by 20 pixels regardless of its text or icon.
			buttons.setPreferredSize(new Dimension(30,20));
			viewSelectorPan.add(buttons);
		}
		return viewSelectorPan;
	}	
	
	
	/**
	 * Manually layout the sub panel items in the "Appropriate" order
	 * Returns the trendsListPan that contains the list of the trend items
	 * 
	 * @param trendExtList
	 * @param upPan
	 * @param downPan
	 * @param viewSelectorPan
	 * @return jpanel
	 */
	public static JPanel layoutTrendExtListPanel(Component trendExtList, Component upPan, Component downPan, Component viewSelectorPan)
	{
		// Grid: row 0 holds the selector across columns 0 and 1; row 1 holds the list in column 0
		// and the up/down buttons in column 1; column 2 is filler.
		JPanel trendsListPan=new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
			// GridBagConstraints using [column][row]

		gbc.insets = new Insets(1,1,1,1);

		// viewSelectorPan
		gbc.gridx = 0;
		// Every later placement resets the constraint fields it relies on, because the same gbc
		// object is reused for each add.
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		trendsListPan.add(viewSelectorPan, gbc);
		
		// TrendExtList
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridheight = 1;		// One row vertically
		gbc.gridwidth = 1;		// One column horizontally
		// weighty stays 0 here, so the list grows only horizontally; extra height goes to no row.
		gbc.weightx = 1.0;		// It will be resized when the window is resized
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		// The list is wrapped in a scroll pane so a long list scrolls instead of stretching the
		// grid.
		trendsListPan.add(new JScrollPane(trendExtList), gbc);

	
		// sub pan to position upPan and downPan next to the list
		JPanel pos = new JPanel(new BorderLayout());
		pos.add(upPan, "North");
		pos.add(downPan, "South");
		gbc.gridx = 1;
		gbc.gridy = 1;
		// A gridheight of 0 equals GridBagConstraints.REMAINDER, making this cell the last one in
		// its column.
		gbc.gridheight = 0;		// All other rows vertically
		gbc.gridwidth = 1;		// One column horizontally
		gbc.weightx = 0.0;		// It will NOT be resized when the window is resized
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		// NONE keeps the button column at its natural width while the list beside it takes the
		// extra space.
		gbc.fill = GridBagConstraints.NONE;
		trendsListPan.add(pos, gbc);

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridheight = 2;		// Two rows vertically
		// A gridwidth of 0 equals REMAINDER; this empty panel, with weightx 1.0, shares the spare
		// width with the list and keeps the list from taking all of it.
		gbc.gridwidth = 0;		// All other columns horizontally
		gbc.weightx = 1.0;		// It will be resized when the window is resized
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.BOTH;
		trendsListPan.add(new JPanel(),gbc);

		
		return trendsListPan;
	}

	
	/**
	 * Layout Trend Definition Panel for TrendViewerBase
	 * @param displayMode
	 * @param theList
	 * @param theDetails
	 * @param theViewSelector
	 * @param theAttrEditPanel
	 * @return Component
	 */	
	public static Component layoutDefPanel(int displayMode, Component theList, Component theDetails, Component theViewSelector, Component theAttrEditPanel)
	{
		// Mode 1 shows the list alone; any other value builds the full split layout.
		if (displayMode == 1)		// only the list is shown
		{
			JPanel upPan = new JPanel(new BorderLayout());
			upPan.add(theList, BorderLayout.CENTER);
			
			return upPan;
		}
		
		// layout all three panels
		// Need to create a new panel for the viewSelector & editPan
		JPanel editTrendAttrsPan = new JPanel(new FlowLayout());
		editTrendAttrsPan.add(theViewSelector);
		editTrendAttrsPan.add(theAttrEditPanel);
		JPanel trendAttrEditPan = new JPanel(new BorderLayout());
		trendAttrEditPan.add(editTrendAttrsPan, BorderLayout.WEST);
		JPanel downPan = new JPanel(new BorderLayout());
		downPan.add(trendAttrEditPan, BorderLayout.NORTH);
		downPan.add(theDetails, BorderLayout.CENTER);
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setOneTouchExpandable(true);

		splitPane.setTopComponent(theList);
		splitPane.setBottomComponent(downPan);
		// The divider starts 300 pixels from the top, giving the list that height.
		splitPane.setDividerLocation(300);
		
		return splitPane;
	}

	
	/**	
	 * Layout Trend Chart Panel for TrendViewerBase
	 * @param displayMode
	 * @param theChartPanel
	 * @param theLegend
	 * @param theTimeFrameComp
	 * @return	Component
	 */	
	public static Component layoutChartPanel(int displayMode, Component theChartPanel, Component theLegend, Component theTimeFrameComp)
	{
		// Mode 1 shows the chart alone; any other value adds the time frame and legend below it.
		if (displayMode == 1)		// only the chart is shown
		{
			JPanel theChartPan = new JPanel(new BorderLayout());
			theChartPan.add(theChartPanel, BorderLayout.CENTER);
			
			return theChartPan;
		}

		JPanel upperPanel = new JPanel(new BorderLayout());
		upperPanel.add(theTimeFrameComp, BorderLayout.WEST);
		JPanel lowerPanel = new JPanel(new BorderLayout());
		lowerPanel.add(upperPanel, BorderLayout.NORTH);
		lowerPanel.add(theLegend, BorderLayout.CENTER);

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, theChartPanel, lowerPanel);
		splitPane.setOneTouchExpandable(true);
		
		if (UserPreferenceManager.getInstance().getCollapseChartLegend())
		{
			// A location far past any real pane height pushes the divider to the bottom, so the
			// legend starts hidden but can be dragged or expanded back.
			splitPane.setDividerLocation(10000);
		}
		else
		{
			splitPane.setDividerLocation(300);
		}
		
		return splitPane;
	}

	
	/**
	 * Layout Trend Table Panel for TrendViewerBase
	 * @param displayMode
	 * @param theTableComp
	 * @param theViewSelector
	 * @param theExport
	 * @param theTimeFrameComp
	 * @return	Component
	 */
	
	public static Component layoutTablePanel(int displayMode, Component theTableComp, Component theViewSelector, Component theExport, Component theTimeFrameComp)
	{
		// the table component must be a JTable
		if ((theTableComp instanceof JTable) == false)
		{
			// Callers get null, not a panel, when the component is not a JTable, so they must
			// check the result.
			logger.error("Table param must be of type: JTable");
			return null;
		}
		
		JPanel editTrendAttrsPan = new JPanel(new FlowLayout());
		editTrendAttrsPan.add(theTimeFrameComp);
		editTrendAttrsPan.add(theExport);
		editTrendAttrsPan.add(theViewSelector);

		JPanel trendAttrEditPan = new JPanel(new BorderLayout());
		trendAttrEditPan.add(editTrendAttrsPan, BorderLayout.WEST);

		JPanel showTheData = new JPanel(new BorderLayout());	// table header on top, table wrapped with JScrollPane below
		// The header is added on its own because the scroll pane wraps the table directly; adding
		// it here places it above the scrolling area.
		showTheData.add(((JTable) theTableComp).getTableHeader(), BorderLayout.NORTH);
		showTheData.add(new JScrollPane(theTableComp), BorderLayout.CENTER);
		
		JPanel theEntirePanel = new JPanel(new BorderLayout());
		theEntirePanel.add(trendAttrEditPan, BorderLayout.NORTH);
		theEntirePanel.add(showTheData, BorderLayout.CENTER);
	
		return theEntirePanel;
	}

}
