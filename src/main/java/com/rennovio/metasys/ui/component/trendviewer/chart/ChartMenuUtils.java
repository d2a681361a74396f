/*
 * Builds the Swing menus and toolbar buttons for picking the chart type, the grid lines and a
 * single or stacked Y axis, each backed by a small Action class. When fired, an action sends the
 * ChangeListener passed in a ChangeEvent whose source is the action itself, so the listener can
 * cast the source and call getTheValue to learn the choice. Labels and icons are looked up by
 * option number in the ChartOptions name and icon arrays, so option values must stay within those
 * arrays. The action classes are inner, non-static classes and need an instance of this class.
 */
package com.rennovio.metasys.ui.component.trendviewer.chart;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChartMenuUtils{

	/**
	 * Searches depth first. An item whose action name matches is returned before its submenu is
	 * descended into, and null is returned when nothing matches. A null name throws
	 * NullPointerException at the first item that has an action.
	 */
	public static JMenuItem findMenuItem(JMenu menu, String name)
	{
		int count = menu.getItemCount();
		for(int i=0;i<count;i++)
		{
			// A separator makes getItem return null and fails here; an item without an action is
			// not matched by name.
			JMenuItem mi = menu.getItem(i);
			if(mi.getAction()!=null && name.equals((String)mi.getAction().getValue(Action.NAME)))
				return mi;
			else if(mi instanceof JMenu)
			{
				// A nested menu with no matching action of its own is searched recursively; a miss
				// there falls through to the next sibling.
				JMenuItem tempItem = findMenuItem((JMenu)mi, name);
				if(tempItem!=null)
					return tempItem;
			}
		}
		return null;
		
	}
	/**
	 * Offers the four grid line options as radio items. No item is selected when the menu is
	 * built, so none appears checked until the caller selects one.
	 */
	public JMenu createGridLineMenu(ChangeListener listenerTarget)
	{
		JMenu subMenu = new JMenu(LangStringResources.getString("chartpanel.button.showgridline"));
		JRadioButtonMenuItem noGridLine =new JRadioButtonMenuItem(new GridLineAction(ChartOptions.GRIDLINE_NONE, listenerTarget));
		JRadioButtonMenuItem xyGridLine =new JRadioButtonMenuItem(new GridLineAction(ChartOptions.GRIDLINE_XY, listenerTarget));
		JRadioButtonMenuItem xGridLine =new JRadioButtonMenuItem(new GridLineAction(ChartOptions.GRIDLINE_XONLY, listenerTarget));
		JRadioButtonMenuItem yGridLine =new JRadioButtonMenuItem(new GridLineAction(ChartOptions.GRIDLINE_YONLY, listenerTarget));

		subMenu.add(noGridLine);
		subMenu.add(xyGridLine);
		subMenu.add(xGridLine);
		subMenu.add(yGridLine);

		// The ButtonGroup keeps at most one of the four items selected; choosing one clears the
		// previous choice.
		ButtonGroup group = new ButtonGroup();
		group.add(noGridLine);
		group.add(xyGridLine);
		group.add(xGridLine);
		group.add(yGridLine);
		
		return subMenu;
	}
	
	/**
	 * Unlike the other actions, StackedCheckboxAction carries no option value and has no
	 * getTheValue.
	 */
	public JMenuItem createStackedMenu(ChangeListener listenerTarget)
	{
		return new JCheckBoxMenuItem(new StackedCheckboxAction(listenerTarget));
	}
	
	public JMenu createChartTypeMenu(ChangeListener listenerTarget)
	{
		JMenu subMenu =new JMenu(LangStringResources.getString("trendviewer.menu.charttype"));
		

		// With nameInfo true, the localized name becomes the item text. The menu shows items in
		// the order they are added below, not in the numeric order of the constants.
		JRadioButtonMenuItem pointLinesAction =new JRadioButtonMenuItem(new ChartTypeAction(ChartOptions.POINTS_LINE_CHART, listenerTarget, true));
		JRadioButtonMenuItem linesAction =new JRadioButtonMenuItem(new ChartTypeAction(ChartOptions.LINE_CHART, listenerTarget, true));
		JRadioButtonMenuItem barsAction =new JRadioButtonMenuItem(new ChartTypeAction(ChartOptions.BAR_CHART, listenerTarget, true));
		JRadioButtonMenuItem areasAction =new JRadioButtonMenuItem(new ChartTypeAction(ChartOptions.AREA_CHART, listenerTarget, true));
		JRadioButtonMenuItem pointsAction =new JRadioButtonMenuItem(new ChartTypeAction(ChartOptions.POINTS_CHART, listenerTarget, true));
		
		// Menu order is points-line, area, bar, points, line, the same order the toolbar buttons
		// use.
		subMenu.add(pointLinesAction);
		subMenu.add(areasAction);
		subMenu.add(barsAction);
		subMenu.add(pointsAction);
		subMenu.add(linesAction);

		ButtonGroup group = new ButtonGroup();
		group.add(pointLinesAction);
		group.add(areasAction);
		group.add(barsAction);
		group.add(pointsAction);
		group.add(linesAction);
		
		return subMenu;
	}
	
	public void addChartTypeButtons(JPanel inputPanel, ChangeListener listenerTarget)
	{
		// Buttons are 20 by 20 and built with nameInfo false, so they show only the icon, with the
		// name as tooltip. They are plain JButtons with no group, so none stays selected.
		Dimension dimension = new Dimension(20, 20);

		JButton pointLinesButton =new JButton(new ChartTypeAction(ChartOptions.POINTS_LINE_CHART, listenerTarget, false));
		pointLinesButton.setPreferredSize(dimension);
		inputPanel.add(pointLinesButton);
		JButton areasButton =new JButton(new ChartTypeAction(ChartOptions.AREA_CHART, listenerTarget, false));
		areasButton.setPreferredSize(dimension);
		inputPanel.add(areasButton);
		JButton barsButton =new JButton(new ChartTypeAction(ChartOptions.BAR_CHART, listenerTarget, false));
		barsButton.setPreferredSize(dimension);
		inputPanel.add(barsButton);
		JButton pointsButton =new JButton(new ChartTypeAction(ChartOptions.POINTS_CHART, listenerTarget, false));
		pointsButton.setPreferredSize(dimension);
		inputPanel.add(pointsButton);
		JButton linesButton =new JButton(new ChartTypeAction(ChartOptions.LINE_CHART, listenerTarget, false));
		linesButton.setPreferredSize(dimension);
		inputPanel.add(linesButton);
	}
	
	public void addStackedAxisButtons(JPanel inputPanel, ChangeListener listenerTarget)
	{

		Dimension dimension = new Dimension(20, 20);

		// The stacked button comes first, then the single-axis one; true maps to index 1 in the
		// stacked name and icon arrays.
		JButton stackedButton =new JButton(new StackedAction(true, listenerTarget, false));
		stackedButton.setPreferredSize(dimension);
		inputPanel.add(stackedButton);
		JButton singleButton =new JButton(new StackedAction(false, listenerTarget, false));
		singleButton.setPreferredSize(dimension);
		inputPanel.add(singleButton);
	}
	/**
	 * Holds one grid line option. The constructor indexes getGridlineNames with it, so any value
	 * outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	 */
	public class GridLineAction extends AbstractAction
	{
		private  int theOption = 0;
		private ChangeListener theChangeListener = null;
		
		public GridLineAction(int theOption, ChangeListener listenerTarget)
		{
			this.theOption = theOption;
			// The names array is rebuilt from the resource strings on this call, so the label uses
			// the strings current when the action is created.
			this.putValue	(Action.NAME, ChartOptions.getGridlineNames()[theOption]);
			this.setEnabled(true);
			theChangeListener = listenerTarget;
		}
		public void actionPerformed(ActionEvent e) 
		{	
			// The event source is this action, which is how the listener reaches the option
			// through getTheValue.
			theChangeListener.stateChanged(new ChangeEvent(this));
		}
		public int getTheValue()
		{
			return theOption;
		}
	}
	
	public class ChartTypeAction extends AbstractAction
	{
		private  int theOption = 0;
		private ChangeListener theChangeListener = null;
		
		/**
		 * nameInfo decides whether the localized name is the visible text or only the tooltip. The
		 * icon is set either way from CHARTTYPE_ICON, whose order matches chart type constants 0
		 * to 4.
		 */
		public ChartTypeAction(int theOption, ChangeListener listenerTarget, boolean nameInfo)
		{
			this.theOption = theOption;
			
			if(nameInfo)
				this.putValue(Action.NAME, ChartOptions.getChartTypeNames()[theOption]);
			else
				this.putValue(Action.SHORT_DESCRIPTION, ChartOptions.getChartTypeNames()[theOption]);
			
			this.putValue(Action.SMALL_ICON, ChartOptions.CHARTTYPE_ICON[theOption]);
			this.setEnabled(true);
			theChangeListener = listenerTarget;
		}
		public void actionPerformed(ActionEvent e) 
		{	
			theChangeListener.stateChanged(new ChangeEvent(this));
		}
		public int getTheValue()
		{
			return theOption;
		}
	}
	
	/**
	 * Fires the same kind of event as the other actions but stores no option, so the event alone
	 * does not say whether stacking is on.
	 */
	public class StackedCheckboxAction extends AbstractAction
	{
		private ChangeListener theChangeListener = null;
		
		public StackedCheckboxAction(ChangeListener listenerTarget){
			this.putValue(Action.NAME, LangStringResources.getString("trendviewer.stacked.longname"));
			this.setEnabled(true);
			theChangeListener = listenerTarget;
		}
		public void actionPerformed(ActionEvent e){	
			theChangeListener.stateChanged(new ChangeEvent(this));
		}
	}
	
	public class StackedAction extends AbstractAction
	{
		private  boolean theOption = false;
		private ChangeListener theChangeListener = null;
		
		/**
		 * true selects index 1 (enabled name, stacked icon) and false selects index 0 (disabled
		 * name, single icon). The tooltip is always set, but the name only when nameInfo is true,
		 * so the buttons built above show icons alone.
		 */
		public StackedAction(boolean theOption, ChangeListener listenerTarget, boolean nameInfo)
		{
			this.theOption = theOption;
			
			if(nameInfo)
			this.putValue(Action.NAME, ChartOptions.getStackedNames()[theOption?1:0]);
			
			this.putValue(Action.SHORT_DESCRIPTION, ChartOptions.getStackedNames()[theOption?1:0]);
			
			this.putValue(Action.SMALL_ICON, ChartOptions.STACKEDTYPE_ICON[theOption?1:0]);
			this.setEnabled(true);
			theChangeListener = listenerTarget;
		}
		public void actionPerformed(ActionEvent e) 
		{	
			theChangeListener.stateChanged(new ChangeEvent(this));
		}
		/**
		 * true for the stacked button, false for the single-axis button.
		 */
		public boolean getTheValue()
		{
			return theOption;
		}
	}
}
