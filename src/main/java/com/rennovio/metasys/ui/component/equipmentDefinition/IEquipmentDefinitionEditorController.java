/*
 * Declares what the equipment definition editor's controller offers: toggling edit mode, adding
 * and removing points by row, saving point definitions, exposing the table model, and collecting
 * or clearing point object references.
 */
package com.rennovio.metasys.ui.component.equipmentDefinition;

import com.rennovio.domain.core.ObjRef;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public interface IEquipmentDefinitionEditorController
{
	void setEditMode(boolean edit);

	void addPoint();

	void removePoints(int[] selectedRows);
	
	boolean save(Vector<PointDefinition> pointsToPush);

	EquipmentDefinitionEditorTableModel getModel();		

	void addPoints(LinkedHashMap<String, String> allObjects);

	Vector<PointDefinition> getDisplayDataPoints();
	
	List<ObjRef> getFqrsOfPoints();
	
	boolean hasAtLeastOneFqr();
	
	void clearFqrs();
}
