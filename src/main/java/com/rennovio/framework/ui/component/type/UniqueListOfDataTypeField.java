/*
 * Extends the list field so that each bound list data type gets a validator. The validator fails
 * when any element type built from the list is invalid, or when any two current values are equal.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.CustomValidator;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.domain.type.PropertyState;
import com.rennovio.framework.type.DataType;

public class UniqueListOfDataTypeField extends ListOfDataTypeField {

	public UniqueListOfDataTypeField(boolean editable) {
		super(editable);
	}

	public void setDataType(DataType dt, boolean editable, boolean configuration)
	{
		// dt must be a ListOfDataType for the cast. A new validator tied to that same instance is
		// installed on every call.
		super.setDataType(dt, editable, configuration);
		((ListOfDataType)dt).setCustomValidator(new UniqueCustomValidator((ListOfDataType)dt));
	}
	
	private class UniqueCustomValidator implements CustomValidator
	{
		ListOfDataType data = null;
		
		public UniqueCustomValidator(ListOfDataType data)
		{
			this.data = data;
		}

		@Override
		public boolean isValid() {
			// If the domain data, its list, or the list's current value is null, the whole check
			// is skipped and the list counts as valid.
			if(data.getDomainData() != null && data.getDomainData().getListof() != null && data.getDomainData().getListof().getCurValue() != null)
			{
				Data dd = data.getDomainData();
				
				DataType[] insideTypes = null;
				
				Object childPseudoParent = null;
				
				// getDataType here is the enclosing field's data type, which supplies the property
				// map and the parent for the element types.
				PropertyState state = DataTypeFactory.createPropertyState(getDataType());
				// When a unique property with a list property exists, its nested unique property
				// is passed on; otherwise null is used.
				if(dd.getUniqueProp() != null && dd.getUniqueProp().getListofProp() != null)
					insideTypes = DataTypeFactory.getDataType(dd.getListof(), dd.getUniqueProp().getListofProp().getUniqueProp(), getDataType().getPropMap(),
							false, state, getDataType());
				else
					insideTypes = DataTypeFactory.getDataType(dd.getListof(), null, getDataType().getPropMap(), 
							false, state, getDataType());
				
				// Check for single object validity first
				for(DataType direct: insideTypes) 
				{
					if(!direct.isValid())
						return false; // no point going on
				}
				
				Object[] jObject = dd.getListof().getCurValue();
				// each entry in the list must be unique
				int i, j;
				// Compares every pair once: for values [a, b, a], the pair i=0, j=2 matches and
				// the list is invalid.
				for(i = 0; i < jObject.length; i++) 
				{
					for(j = i + 1; j < jObject.length; j++) 
					{
						if (jObject[i].equals(jObject[j]))
							return false;
					}
				}
			}
			return true;
		}
		
	}
}
