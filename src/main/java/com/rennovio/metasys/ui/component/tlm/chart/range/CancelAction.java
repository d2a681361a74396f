/*
 * Abstract Cancel button action for the range dialogs, holding the name and tool tip resource
 * keys; subclasses define what cancelling does.
 */
package com.rennovio.metasys.ui.component.tlm.chart.range;

import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

public abstract class CancelAction extends TLMAction {

	private static final String NAME = "rangeconfigdlg.cancel";

	private static final String TOOL_TIP = "rangeconfigdlg.cancel.tooltip";

	public CancelAction(TLMModel model) {
		super(model, NAME, null, TOOL_TIP, 8);
	}

}
