package com.rennovio.metasys.ui.component.device;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.util.Vector;

/**
 * A class to provide a MetaSysGOVModel for the shared configuration
 * property group.
 *
 */

public class SharedConfigGOVModel extends MetasysGOVModel
{
	/** the header rows */
	private String[] editModeHeadersWithUnits =
		{".", //$NON-NLS-1$
		LangStringResources.getString("gov.attribute"), //$NON-NLS-1$
		LangStringResources.getString("gov.value"), //$NON-NLS-1$
		LangStringResources.getString("gov.units")}; //$NON-NLS-1$

    /**
     * Handles the header row for the sub group.
     * 
     * @param subGroup the sub group containing the properties being added
     * @param tableData the data that will be displayed
     */
	@Override
	protected void handleSetViewSubGroup(SubGroup subGroup, Vector<Vector<Object>> tableData)
	{
		// Only a single "shared configuration" header row is added for the sub group, whatever the
		// sub group contains.
		addHeaderRow(LangStringResources.getString("common.sharedconfiguration"), tableData);
	}
	
	/**
	 * @return true if the unit should be shown
	 */
	@Override
	protected boolean showUnitsColumn()
	{
		// The units column is always shown, which matches the four-column editModeHeadersWithUnits
		// header.
		return true;
	}

	/**
	 * @return the editModeHeaders
	 */
	@Override
	public String[] getEditModeHeaders()
	{
		return editModeHeadersWithUnits;
	}
	
	/**
	 * Returns an object composed of modified values.
	 * @return  an object composed of modified values
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object getModifiedData()
	{
		Vector modifiedData = new Vector();

		for (int row = 0; row < getBasicTableData().size(); row++)
		{
			Vector<Object> rowData = getBasicTableData().get(row);
			// Column 2 of each row holds the DataType value. Its UUID is mapped back to the
			// Property, so the result lists the IDs of the modified properties rather than their
			// values.
			if(((DataType)rowData.get(2)).isModified())
			{
				// get the property for the uuid of the data type
				modifiedData.add(getDataTypeUUIDToPropertyMap().get(((DataType)rowData.get(2)).getUUID()).getId());
			}
		}

		return modifiedData;
	}
	
	/**
	 * Returns true if the model should register for static data changes
	 * 
	 * @return true if the model should register for static data changes
	 */
	@Override
	protected boolean getShouldRegisterForStaticDataChanges()
	{
		// This model never registers for static data changes.
		return false;
	}
}
