/*
 * A list that starts disabled and ignores every later setEnabled call, so it stays disabled.
 */
package com.rennovio.framework.ui.component;

import javax.swing.JList;

public class DisabledJList extends JList {
	private static final long serialVersionUID = 3368879042459807117L;
	
	public DisabledJList() {
		super();
		super.setEnabled(false);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Ignore
	}

}
