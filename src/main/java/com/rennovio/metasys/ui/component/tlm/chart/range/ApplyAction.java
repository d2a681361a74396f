/*
 * Abstract Apply button action for the range dialogs; it fixes the resource keys for its name and
 * tool tip, and subclasses supply actionPerformed.
 */
package com.rennovio.metasys.ui.component.tlm.chart.range;

import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

public abstract class ApplyAction extends TLMAction {

	private static final String NAME = "rangeconfigdlg.apply";

	private static final String TOOL_TIP = "rangeconfigdlg.apply.tooltip";

	public ApplyAction(TLMModel model) {
		super(model, NAME, null, TOOL_TIP, 8);
	}

}
