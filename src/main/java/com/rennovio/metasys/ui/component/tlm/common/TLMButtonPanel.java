package com.rennovio.metasys.ui.component.tlm.common;

import com.rennovio.metasys.ui.component.tlm.actions.ChartViewAction;
import com.rennovio.metasys.ui.component.tlm.actions.TableViewAction;
import com.rennovio.metasys.ui.component.tlm.data.EventData;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;
import com.rennovio.metasys.ui.component.tlm.data.TLMModelEvent;
import com.rennovio.metasys.ui.component.tlm.definition.GenericViewAction;

import javax.swing.JButton;

/**
 * Define action buttons and listen to define or view states.
 * The buttons are disabled while a definition is being edited
 * and enabled again when the edit is cancelled.
 * 
 */
@SuppressWarnings("serial")
public class TLMButtonPanel extends AbstractTLMPanel {

	/**
	 * All three buttons use the wider definition size so they line up in a row.
	 */
	private JButton chartViewButton = TLMUIUtilities.createTLMDefinitionButton();
	private JButton tableViewButton = TLMUIUtilities.createTLMDefinitionButton();
	private JButton definitionViewButton = TLMUIUtilities.createTLMDefinitionButton();
	
	public TLMButtonPanel(TLMModel tlmModel) {
		super(tlmModel);
		initialize();
	}
	
	private void initialize() {
		add(chartViewButton);
		add(tableViewButton);
		// The definition button is added only when the generic object view is available, but it is
		// still created so setEnableButtons can toggle it either way.
		if (tlmModel.isViewAvailable(ViewType.GENERIC_OBJECT_VIEW)) {
			add(definitionViewButton);
			definitionViewButton.setAction(new GenericViewAction(tlmModel));
		}
		chartViewButton.setAction(new ChartViewAction(tlmModel));
		tableViewButton.setAction(new TableViewAction(tlmModel));
	}
	
	/**
	 * Set the enabled value of all view action buttons.
	 * 
	 * @param enableButtons - Set all buttons enabled
	 * value to this value.
	 */
	private void setEnableButtons(boolean enableButtons) {
		// Also applied to the definition button when it is not shown, so its state stays
		// consistent.
		chartViewButton.setEnabled(enableButtons);
		tableViewButton.setEnabled(enableButtons);
		definitionViewButton.setEnabled(enableButtons);
	}
	
	/**
	 * Action buttons are enabled or disabled based
	 * on define and view states.
	 * 
	 */
	@Override
	public void tlmModelChanged(TLMModelEvent tlmModelEvent) {
		// Events other than GOVEDIT and GOVCANCEL leave the buttons as they are.
		if (tlmModelEvent.getEventData().getEventName() == EventData.EventName.GOVCANCEL) {
			setEnableButtons(true);
		} else if (tlmModelEvent.getEventData().getEventName() == EventData.EventName.GOVEDIT) {
			setEnableButtons(false);
		}
	}
}
