package com.rennovio.framework.ui.component.valueupdates;

import com.rennovio.domain.getview.Property;

/**
 * Callback from the transport. setAlias delivers aliases from registration replies, and
 * valueUpdated delivers later updates keyed by those aliases.
 */
public interface ValueUpdateReceiver {
	/**
	 * 
	 * @param alias This is the alias of the updated object property.
	 * @param newProperty This is the data representing the new property value.
	 */
	void valueUpdated(long alias, Property newProperty);
	
	/**
	 * Method to let the VUM know what the alias for the FQR and property Id pair is on Metasys.
	 * @param aliasId This is the fully qualified reference that was registered.
	 * @param propId This is the property identified that was registered.
	 * @param alias This is the alias on Metasys for the pair. 
	 */
	void setAlias(String aliasId, int propId, long alias);
}
