package com.rennovio.metasys.ui.component.summarydef.attribute;

import com.rennovio.domain.summarydef.AttributeSet;

import java.util.Vector;

/**
 * Supplies the attribute sets that the column attribute dialog offers for a given class id.
 */
public interface IAttributeManager
{
	/**
	 * This method will load the supported attributes Information and prepare the object from XML.
	 * @param classId -Incoming class id based on which the objects should be retrieved from XML.
	 * @return Returns the Vector of supported attribute objects.
	 */
	public Vector<AttributeSet> retrieveSupportedAttrs(Integer classId);

}
