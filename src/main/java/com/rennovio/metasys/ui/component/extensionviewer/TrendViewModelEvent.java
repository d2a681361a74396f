package com.rennovio.metasys.ui.component.extensionviewer;

import java.util.EventObject;

/**
 * Carries only the source model; listeners read the data back from that model.
 */
public class TrendViewModelEvent extends EventObject {

	/**
	 * Constructor
	 * @param source The source of the event
	 */
	public TrendViewModelEvent( Object source ) {
		super( source );
	}

}
