/*
 * Declares how point rows are described and built: default row data, the struct's unique
 * properties and elements, and a row filled from a PointDefinition.
 */
package com.rennovio.metasys.ui.component.equipmentDefinition;

import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.framework.type.DataType;

import java.util.Collection;
import java.util.Vector;

public interface IPointDataDefinition
{
	Vector<DataType> createNewDefault();
	
	UniqueProp getUniqueProp();

	UniqueProp getDisplayDataUniqueProp();
	
	Collection<StructElementProp> getUniquePropStructElements();
	
	Vector<DataType> createPointData(PointDefinition pointDef);
}
