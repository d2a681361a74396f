/*
 * Shows the shared dial-up configuration and diagnostics properties as rows of the base table.
 * When the dial-up property arrives, its struct is decomposed into a map from element id to
 * DataType. Each known element found in that map becomes a row, in a fixed order. Diagnostics
 * become a single row, or an error row when the property carries an error. Validation adds one
 * rule to the base checks: when the owning model has reported at least one destination, an empty
 * phone number is invalid.
 */
package com.rennovio.metasys.ui.component.pager;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.device.SharedConfigGOVModel;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

public class PagerSharedConfigGOVModel extends SharedConfigGOVModel
{
	/**
	 * Replaced as a whole each time the dial-up property is set; until then it is empty, so the
	 * phone lookup yields null.
	 */
	private Map<Integer, DataType> structElementIdToDataTypeMapping = new Hashtable<Integer, DataType>();
	/**
	 * Set by the owning model before saving; at zero the phone-number rule is skipped.
	 */
	private int destinationsSize = 0;
	public PagerSharedConfigGOVModel()
	{
		super();
	}
	
	public void setPagerDestinationsSize(int size)
	{
		this.destinationsSize = size;
	}
	
	/**
	 * Base failures are returned as they are, without the phone check. Example: no base failures,
	 * two destinations and a phone of "  " trims to empty, so the phone element name is returned.
	 * With zero destinations, an empty phone passes.
	 */
	public String[] getInvalidFieldNames()
	{
		String[] leadInvalidFields = super.getInvalidFieldNames();
		if (leadInvalidFields.length > 0)
		{
			return leadInvalidFields;
		}
		DataType phoneNumberDataType = structElementIdToDataTypeMapping.get(PagerConstants.PHONE_NUMBER_STRUCT_ELEMENT_ID);
		String phoneNumber = (null == phoneNumberDataType) ? null : phoneNumberDataType.getData();
		if((null == phoneNumber || phoneNumber.trim().length() == 0) && destinationsSize > 0 )
		{
			String[] invalidFields = new String[1];
			invalidFields[0] = DictionaryUtil.getStructPropName(PagerConstants.PHONE_NUMBER_STRUCT_ELEMENT_ID);
			// The modal dialog is shown inside validation itself, so every failing call blocks
			// until the user dismisses it.
			JOptionPane.showMessageDialog(null, 
					LangStringResources.getString("PagerViewAccessNumberError"),
					LangStringResources.getString("error.dialogbox.title"), 
					JOptionPane.ERROR_MESSAGE);
			return invalidFields;
		}
		return leadInvalidFields;
	}
	
	/**
	 * Scans the rows for a DataType in column index 2; the first modified one adds the dial-up id
	 * and stops the scan. The result therefore has zero or one entry.
	 */
	public Object getModifiedData()
	{
		Vector<Integer> modifiedProps = new Vector<Integer>();

		for (int index = 0; index < getBasicTableData().size(); index++)
		{
			Vector<?> d = (Vector<?>)getBasicTableData().get(index);

			if(d.get(2) instanceof DataType)
			{
				DataType t  = (DataType)d.get(2);

				if (t.isModified())
				{
					modifiedProps.add(PagerConstants.PAGER_DIALUP_CONFIG_PROP_ID);

					break;
				}
			}
		}

		return modifiedProps;
	}
	
	protected void handleSetViewProperty(Property prop, Vector<Vector<Object>> displayData)
	{
		// The two checks are independent ifs, but the two ids differ, so a property matches at
		// most one of them.
		if (PagerConstants.PAGER_DIALUP_CONFIG_PROP_ID.equals(prop.getId()))
		{
			// Must run before the element calls below, because they read from this map.
			structElementIdToDataTypeMapping = DomainObjectUtilities.decomposeStruct(prop,
					prop.getData().getUniqueProp().getStructProp().getStructElementProp(),
					prop.getData().getStruct().getStructElement(), null, false);

			handleSetViewStructElement(prop, PagerConstants.CONNECT_USING_STRUCT_ELEMENT_ID, displayData);
			handleSetViewStructElement(prop, PagerConstants.PHONE_NUMBER_STRUCT_ELEMENT_ID, displayData);
			handleSetViewStructElement(prop, PagerConstants.REDIAL_ATTEMPTS_STRUCT_ELEMENT_ID, displayData);
			handleSetViewStructElement(prop, PagerConstants.TIME_BETWEEN_REDIAL_STRUCT_ELEMENT_ID, displayData);
			handleSetViewStructElement(prop, PagerConstants.IDLE_TIME_STRUCT_ELEMENT_ID, displayData);
			handleSetViewStructElement(prop, PagerConstants.REDIAL_IF_LINE_DROPPED_STRUCT_ELEMENT_ID, displayData);
			handleSetViewStructElement(prop, PagerConstants.PARITY_STRUCT_ELEMENT_ID, displayData);
			handleSetViewStructElement(prop, PagerConstants.STOP_STRUCT_ELEMENT_ID, displayData);
			handleSetViewStructElement(prop, PagerConstants.DATA_STRUCT_ELEMENT_ID, displayData);
			handleSetViewStructElement(prop, PagerConstants.PASSWORD_STRUCT_ELEMENT_ID, displayData);
		}
		if (PagerConstants.PAGER_DDA_DIAGNOSTICS_PROP_ID.equals(prop.getId()))
		{
			handleSetViewPagerDiagnostics(prop, PagerConstants.PAGER_DDA_DIAGNOSTICS_PROP_ID, displayData);
		}
	}

	/**
	 * An element that is absent from the decomposed struct is skipped, producing no row.
	 */
	protected void handleSetViewStructElement(Property prop, Integer structElementIdInt, Vector<Vector<Object>> displayData)
	{
		DataType myDataType = structElementIdToDataTypeMapping.get(structElementIdInt);
		String structPropName = "";
		
		if (null != myDataType)
		{
			structPropName = DictionaryUtil.getStructPropName(structElementIdInt);
			handleSetViewDataType(myDataType, prop, structPropName, displayData);
		}
	}

	protected void handleSetViewPagerDiagnostics(Property prop, Integer propId, Vector<Vector<Object>> basicTableData)
	{
		String propName = getPropertyLabel(prop);
		DataType dt = null;

		// A property with an error is shown as its error string instead of a value.
		if (prop.getError() == null)
		{
		 	dt = makeDataType(prop, getPropIdToDataMap());
		}
		else
		{
	   	    dt = makeErrorDataType(DomainObjectUtilities.getErrorString(prop.getError()));
		}
		handleSetViewDataType(dt, prop, propName, basicTableData);
	}

}
