/*
 * Abstract OK button action for the range dialogs, carrying the name and tool tip resource keys;
 * subclasses implement actionPerformed.
 */
package com.rennovio.metasys.ui.component.tlm.chart.range;

import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

public abstract class OKAction extends TLMAction {

	private static final String NAME = "rangeconfigdlg.ok";

	private static final String TOOL_TIP = "rangeconfigdlg.ok.tooltip";

	public OKAction(TLMModel model) {
		super(model, NAME, null, TOOL_TIP, 8);
	}

}
