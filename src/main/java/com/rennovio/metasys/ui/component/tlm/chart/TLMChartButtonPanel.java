/*
 * Builds the chart toolbar, a row of buttons whose Swing actions all act on the shared TLMModel,
 * and keeps the restore-zoom button enabled only while the chart model reports an active zoom. The
 * constructor creates every button through TLMUIUtilities before initialize runs, because
 * initialize both adds each one to the panel and attaches its action. After that, the panel reacts
 * to the model only through tlmModelChanged.
 */
package com.rennovio.metasys.ui.component.tlm.chart;

import com.rennovio.metasys.ui.component.tlm.actions.GraphTypeAreaAction;
import com.rennovio.metasys.ui.component.tlm.actions.GraphTypeBarAction;
import com.rennovio.metasys.ui.component.tlm.actions.GraphTypeLineAction;
import com.rennovio.metasys.ui.component.tlm.actions.GraphTypePointsAction;
import com.rennovio.metasys.ui.component.tlm.actions.GraphTypePointsLineAction;
import com.rennovio.metasys.ui.component.tlm.actions.RestoreZoomAction;
import com.rennovio.metasys.ui.component.tlm.actions.SingleYAxisAction;
import com.rennovio.metasys.ui.component.tlm.actions.StackedYAxisAction;
import com.rennovio.metasys.ui.component.tlm.actions.UpdateDataAction;
import com.rennovio.metasys.ui.component.tlm.actions.ZoomAction;
import com.rennovio.metasys.ui.component.tlm.common.AbstractTLMPanel;
import com.rennovio.metasys.ui.component.tlm.common.TLMUIUtilities;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;
import com.rennovio.metasys.ui.component.tlm.data.TLMModelEvent;

import javax.swing.JButton;
import javax.swing.JToggleButton;

public class TLMChartButtonPanel extends AbstractTLMPanel {

	private JButton buttonArea;
	private JButton buttonBar;
	private JButton buttonLine;
	private JButton buttonPoints;
	private JButton buttonPointsLine;
	private JButton buttonRestoreZoom;
	private JButton buttonSingleYAxis;
	private JButton buttonStackYAxis;
	private JButton buttonUpdate;
	private JToggleButton buttonZoom;

	public TLMChartButtonPanel(TLMModel tlmModel) {
		super(tlmModel);
		buttonArea=TLMUIUtilities.createTLMButton();
		buttonBar=TLMUIUtilities.createTLMButton();
		buttonLine=TLMUIUtilities.createTLMButton();
		buttonPoints=TLMUIUtilities.createTLMButton();
		buttonPointsLine=TLMUIUtilities.createTLMButton();
		buttonRestoreZoom=TLMUIUtilities.createTLMButton();
		buttonSingleYAxis=TLMUIUtilities.createTLMButton();
		buttonStackYAxis=TLMUIUtilities.createTLMButton();
		buttonUpdate=TLMUIUtilities.createTLMButton();
		buttonZoom=TLMUIUtilities.createTLMToggleButton();
		// Must run after all button fields are assigned, since initialize calls add and setAction
		// on each of them.
		initialize();
	}
	/**
	 * The add order is the on-screen order: update, spacer, zoom and restore, spacer, the five
	 * graph-type buttons, spacer, then the two y-axis buttons.
	 */
	private void initialize() {
		add(buttonUpdate);
		add(TLMUIUtilities.createButtonSpacer());
		add(buttonZoom);
		add(buttonRestoreZoom);
		add(TLMUIUtilities.createButtonSpacer());
		add(buttonPointsLine);
		add(buttonArea);
		add(buttonBar);
		add(buttonPoints);
		add(buttonLine);
		add(TLMUIUtilities.createButtonSpacer());
		add(buttonStackYAxis);
		add(buttonSingleYAxis);
		// setAction lets each Action supply the button's text, icon and enabled state, so the
		// actions rather than this panel decide how the buttons look.
		buttonUpdate.setAction(new UpdateDataAction(tlmModel));
		buttonZoom.setAction(new ZoomAction(tlmModel));
		buttonRestoreZoom.setAction(new RestoreZoomAction(tlmModel));		
		buttonPointsLine.setAction(new GraphTypePointsLineAction(tlmModel, 10));
		buttonArea.setAction(new GraphTypeAreaAction(tlmModel, 10));
		buttonBar.setAction(new GraphTypeBarAction(tlmModel, 10));
		buttonPoints.setAction(new GraphTypePointsAction(tlmModel, 10));
		buttonLine.setAction(new GraphTypeLineAction(tlmModel, 10));
		buttonStackYAxis.setAction(new StackedYAxisAction(tlmModel, 10));
		buttonSingleYAxis.setAction(new SingleYAxisAction(tlmModel, 10));
	}
	
	@Override
	public void tlmModelChanged(TLMModelEvent event) {
		// Runs for every event type, not only zoom events, so the enabled state is recomputed from
		// the chart model each time anything in the model changes.
		buttonRestoreZoom.setEnabled(tlmModel.getTLMChartModel().isZoomEnabled());
	}
	
}
