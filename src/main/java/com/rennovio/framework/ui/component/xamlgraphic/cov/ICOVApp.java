package com.rennovio.framework.ui.component.xamlgraphic.cov;

import com.rennovio.framework.ui.IDisposable;

import java.util.List;

/**
 * This OOA-derived interface is the ICOVApp interface of the COV Data Service proxy binary.
 * It provides register and deregister operations (e.g. object reference +
 * attribute IDs).
 */
public interface ICOVApp extends IDisposable{
	
	/**
	 * Implementations may ignore this call. COVApp does.
	 */
	public void deregister(String reference, List<Integer> attributeIDs);

	/**
	 * attributeIDs may repeat, and COVApp removes the duplicates.
	 */
	public void register(String reference, List<Integer> attributeIDs, boolean isPriorityRequest );

	public void suspend();

	public void resume();

	public void firstRegistrationRequestReceived();
	
}
