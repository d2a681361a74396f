/*
 * Holds one DomainServices instance, chosen once when the class loads: MockDomainServices under
 * unit testing, otherwise DomainServicesImpl; getDomainServices returns it.
 */
package com.rennovio.domain.osservices;

import com.rennovio.framework.UnitTestConstants;

public class DomainServicesFactory {

	public static final int OK = 0;
	public static final int INVALID_MESSAGE = 1;
	
	private static DomainServices theDomainServices = null;
	
	static {
		if (UnitTestConstants.isUnitTesting()) {
			theDomainServices = new MockDomainServices();
		} else {
			theDomainServices = new DomainServicesImpl();
		}
	}
	
	public static DomainServices getDomainServices() {
		return theDomainServices;
	}
	
}
