/*
 * Creates one manager and one transport when the class loads and links them both ways before
 * getValueUpdateManager returns the manager.
 */
package com.rennovio.framework.ui.component.valueupdates;

import com.rennovio.framework.ui.component.PropertySubject;

public class ValueUpdateFactory {
	private static ValueUpdateManagerImpl vum = new ValueUpdateManagerImpl();
	private static MultiValueUpdateTransportImpl vut = new MultiValueUpdateTransportImpl();
	static {
		vum.setTransport(vut);
		vut.setCallback(vum);
	}

	public static PropertySubject getValueUpdateManager() {
		return vum;
	}
}
