/*
 * Base Swing panel that registers itself as a listener on the given model while it is being
 * constructed, so every subclass receives model change events until dispose removes it.
 */
package com.rennovio.metasys.ui.component.tlm.common;

import com.rennovio.metasys.ui.component.tlm.data.TLMModel;
import com.rennovio.metasys.ui.component.tlm.data.TLMModelListener;

import javax.swing.JPanel;

/**
 * Base class subscribes to {@link TLMModel}
 * change notifications.
 * 
 */
@SuppressWarnings("serial")
public abstract class AbstractTLMPanel extends JPanel implements TLMModelListener {

	protected final TLMModel tlmModel;

	public AbstractTLMPanel(TLMModel tlmModel) {
		this.tlmModel = tlmModel;
		this.tlmModel.addTLMModelListener(this);
	}
	
	/**
	 * Undoes the registration made in the constructor. Call it once the panel is discarded.
	 */
	public void dispose() {
		tlmModel.removeTLMModelListener(this);
	}
	
}
