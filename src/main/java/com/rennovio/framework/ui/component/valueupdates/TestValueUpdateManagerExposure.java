package com.rennovio.framework.ui.component.valueupdates;

import java.util.Map;

/**
 * Test helper that exposes internal maps of the value update manager.
 */
public class TestValueUpdateManagerExposure {
	ValueUpdateManagerImpl theVUM = null;

	/**
	 * Default constructor.
	 */
	public TestValueUpdateManagerExposure() {
		// Get the value update manager
		theVUM = (ValueUpdateManagerImpl)ValueUpdateFactory.getValueUpdateManager();
	}
	
	/**
	 * Use this to set a local VUM for testing.
	 * @param aVUM local VUM.
	 */
	public TestValueUpdateManagerExposure(ValueUpdateManagerImpl aVUM) {
		theVUM = aVUM;
	}

	public Map<String,Map<Integer,Long>> getFQRToAliasMap() {
		return theVUM.getFQRToAliasMap();
	}
	
	public Map<Long,RegistryPacket> getAliasToRegistryMap() {
		return theVUM.getAliasToRegistryMap();
	}
	
	public String getFQRforAlias(Long alias) {
		return theVUM.getFQRforAlias(alias);
	}
	
	public int getPropIdForAlias(Long alias) {
		Map<Long,RegistryPacket> source = getAliasToRegistryMap();
		RegistryPacket thePacket = source.get(alias);
		if (thePacket == null) {
			// Returns -1 when no packet is registered for the alias.
			return -1;
		}
		return thePacket.getPropId();
	}
}
