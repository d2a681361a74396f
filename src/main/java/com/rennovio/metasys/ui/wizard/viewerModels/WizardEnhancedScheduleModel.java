/*
 * Bridges the enhanced schedule model to the wizard viewer contract by looking up each property by
 * ID and wrapping its data in a DataType built by the factory. Loading view data also switches the
 * model into edit mode. Validity listeners are accepted but not kept.
 */
package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.scheduleenhanced.DefaultScheduleModel;

import javax.swing.event.ChangeListener;

public class WizardEnhancedScheduleModel extends DefaultScheduleModel implements WizardViewerModel {

	@Override
	public void setViewData(String strRef, View v) {
		super.addViewData(v);
		// Every load leaves the model in edit mode, whatever mode it was in before.
		super.setEditMode(true);
	}

	@Override
	public DataType[] getDataType(int attributeID) {
		Property property = getPropertyByID(attributeID);
		if(property==null) return null;
		// A new DataType is built on each call around the property's data; an unknown ID yields
		// null rather than an empty array.
		DataType type = DataTypeFactory.getDataType(property.getData(), null);
		DataType[] types = {type};
		return types;
	}

	@Override
	public boolean setValue(int attributeID, String strValue) {
		Property property = getPropertyByID(attributeID);
		if(property==null) return false;
		DataType type = DataTypeFactory.getDataType(property.getData(), null);
		// The string is applied through a newly built wrapper around the property's data, so the
		// result is whether that type accepted it; an unknown ID gives false.
		return type.setData(strValue);
	}

	@Override
	public void addValidityChangeListener(ChangeListener listener) {
	}

	@Override
	public void removeValidityChangeListener(ChangeListener listener) {
	}

	@Override
	public void setConfigurable(int attributeID, boolean config) {
		Property property = getPropertyByID(attributeID);
		if(property==null) return;
		DataType type = DataTypeFactory.getDataType(property.getData(), null);
		// The flag is set both on the temporary wrapper and on the Property itself;
		// getConfigurable reads only the Property's flag.
		type.setConfigurable(config);
		property.setC(config);
	}

	@Override
	public Boolean getConfigurable(int attributeID) {
		Property property = getPropertyByID(attributeID);
		if(property==null) return null;
		return property.getC();
	}

}
