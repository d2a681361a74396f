package com.rennovio.metasys.ui.component.modify;

import java.util.EventListener;

public interface PanelStateChangedListener extends EventListener {
	/**
	 * Callback fired when the panel needs to notify the dialog that the enabled/instruction states may have changed.
	 */
	void panelStateChanged();
}
