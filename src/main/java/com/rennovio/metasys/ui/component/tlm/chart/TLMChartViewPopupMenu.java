/*
 * Builds a popup menu of chart settings that all act on one shared TLMModel: a background color
 * item, a grid line submenu, Y and X axis scale items, a chart type submenu and a stacked axis
 * checkbox, added in that order. The constructor stores the model before building, since every
 * builder reads it. The radio groups and the checkbox are preselected once, at construction, from
 * the model's chart model. Each item's behavior comes from the action it wraps.
 */
package com.rennovio.metasys.ui.component.tlm.chart;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.tlm.actions.BackgroundColorAction;
import com.rennovio.metasys.ui.component.tlm.actions.GraphTypeAreaAction;
import com.rennovio.metasys.ui.component.tlm.actions.GraphTypeBarAction;
import com.rennovio.metasys.ui.component.tlm.actions.GraphTypeLineAction;
import com.rennovio.metasys.ui.component.tlm.actions.GraphTypePointsAction;
import com.rennovio.metasys.ui.component.tlm.actions.GraphTypePointsLineAction;
import com.rennovio.metasys.ui.component.tlm.actions.GridLineNoneAction;
import com.rennovio.metasys.ui.component.tlm.actions.GridLineXOnlyAction;
import com.rennovio.metasys.ui.component.tlm.actions.GridLineXandYAction;
import com.rennovio.metasys.ui.component.tlm.actions.GridLineYOnlyAction;
import com.rennovio.metasys.ui.component.tlm.actions.StackedAxisAction;
import com.rennovio.metasys.ui.component.tlm.actions.XAxisScaleAction;
import com.rennovio.metasys.ui.component.tlm.actions.YAxisScaleAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class TLMChartViewPopupMenu extends JPopupMenu {

	/**
	 * Every action created here is bound to this same model instance.
	 */
	TLMModel tlmModel;

	public TLMChartViewPopupMenu(TLMModel tlmModel) {
		this.tlmModel = tlmModel;
		// This must run after the field is set, because the builders pass tlmModel to the actions
		// and read its chart model for the initial selection.
		initializeMenu();
	}

	/**
	 * The menu order of the five chart type items (points-line, area, bar, points, line) is
	 * independent of the order of the selection chain below.
	 */
	private JMenu createChartTypeMenu() {
		JMenu menuChartType = new JMenu(LangStringResources.getString("trendviewer.menu.charttype"));
		JMenuItem pointsLineItem = new JRadioButtonMenuItem(new GraphTypePointsLineAction(tlmModel, 8));
		JMenuItem areaItem = new JRadioButtonMenuItem(new GraphTypeAreaAction(tlmModel, 8));
		JMenuItem barItem = new JRadioButtonMenuItem(new GraphTypeBarAction(tlmModel, 8));
		JMenuItem pointsItem = new JRadioButtonMenuItem(new GraphTypePointsAction(tlmModel, 8));
		JMenuItem lineItem = new JRadioButtonMenuItem(new GraphTypeLineAction(tlmModel, 8));

		menuChartType.add(pointsLineItem);
		menuChartType.add(areaItem);
		menuChartType.add(barItem);
		menuChartType.add(pointsItem);
		menuChartType.add(lineItem);

		// Grouping allows only one item to be selected, so choosing a type clears the previously
		// chosen one.
		ButtonGroup group = new ButtonGroup();
		group.add(pointsLineItem);
		group.add(areaItem);
		group.add(barItem);
		group.add(pointsItem);
		group.add(lineItem);

		// Preselects the item matching the current graph type; if the type matches none of the
		// five constants, no item starts selected.
		if (this.tlmModel.getTLMChartModel().getGraphType() == GraphType.AREA) {
			areaItem.setSelected(true);
		} else if (this.tlmModel.getTLMChartModel().getGraphType() == GraphType.BAR) {
			barItem.setSelected(true);
		} else if (this.tlmModel.getTLMChartModel().getGraphType() == GraphType.LINE) {
			lineItem.setSelected(true);
		} else if (this.tlmModel.getTLMChartModel().getGraphType() == GraphType.POINTS) {
			pointsItem.setSelected(true);
		} else if (this.tlmModel.getTLMChartModel().getGraphType() == GraphType.POINTS_LINE) {
			pointsLineItem.setSelected(true);
		}

		return menuChartType;
	}

	private JMenu createGridLineMenu() {
		JMenu menuGridLine = new JMenu(LangStringResources.getString("chartpanel.button.showgridline"));
		JRadioButtonMenuItem itemNone = new JRadioButtonMenuItem(new GridLineNoneAction(this.tlmModel));
		JRadioButtonMenuItem itemXAndY = new JRadioButtonMenuItem(new GridLineXandYAction(this.tlmModel));
		JRadioButtonMenuItem itemXOnly = new JRadioButtonMenuItem(new GridLineXOnlyAction(this.tlmModel));
		JRadioButtonMenuItem itemYOnly = new JRadioButtonMenuItem(new GridLineYOnlyAction(this.tlmModel));

		menuGridLine.add(itemNone);
		menuGridLine.add(itemXAndY);
		menuGridLine.add(itemXOnly);
		menuGridLine.add(itemYOnly);

		ButtonGroup group = new ButtonGroup();
		group.add(itemNone);
		group.add(itemXAndY);
		group.add(itemXOnly);
		group.add(itemYOnly);

		// Selection goes through the group's button models here, with the same effect as calling
		// setSelected on the item. GridLine.XY maps to the X and Y item, and an unmatched value
		// leaves every item unselected.
		if (this.tlmModel.getTLMChartModel().getGridLine() == GridLine.NONE) {
			group.setSelected(itemNone.getModel(), true);
		} else if (this.tlmModel.getTLMChartModel().getGridLine() == GridLine.X) {
			group.setSelected(itemXOnly.getModel(), true);
		} else if (this.tlmModel.getTLMChartModel().getGridLine() == GridLine.Y) {
			group.setSelected(itemYOnly.getModel(), true);
		} else if (this.tlmModel.getTLMChartModel().getGridLine() == GridLine.XY) {
			group.setSelected(itemXAndY.getModel(), true);
		}

		return menuGridLine;
	}

	private JMenuItem createStackedMenu() {
		JCheckBoxMenuItem itemStack = new JCheckBoxMenuItem(new StackedAxisAction(this.tlmModel));
		// Checked when the chart model currently stacks the Y axis; it has no group because it is
		// a single on/off toggle.
		itemStack.setSelected(this.tlmModel.getTLMChartModel().isStackedYAxis());

		return itemStack;
	}

	private void initializeMenu() {
		// The background color and axis scale actions are added directly, so they show as plain
		// items rather than submenus.
		this.add(new BackgroundColorAction(this.tlmModel));
		this.add(createGridLineMenu());
		this.add(new YAxisScaleAction(this.tlmModel));
		this.add(new XAxisScaleAction(this.tlmModel));
		this.add(createChartTypeMenu());
		this.add(createStackedMenu());
	}

}
