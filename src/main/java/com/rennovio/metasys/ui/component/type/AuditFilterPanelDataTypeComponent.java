/*
 * Maps each of eight audit filter type indexes to the operators and the value entry component the
 * filter panel offers for it. Indexes 0 to 3 take string values with the operator subset. Indexes
 * 4 and 6 use an enum picker over enum set 176, and 5 and 7 use a time field. The count of eight
 * goes to the superclass through the constructor.
 */
package com.rennovio.metasys.ui.component.type;

import com.rennovio.domain.core.ListElement;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.ui.component.type.DataTypeComponent;

import java.util.Vector;

/**
 * Supplies the filter operators and the value entry fields for each
 * supported audit filter type.
 */
public class AuditFilterPanelDataTypeComponent extends AbstractFilterPanelDataTypeComponent {
	private final static int NUMBER_OF_SUPPORTED_FILTER_TYPES = 8;

	public AuditFilterPanelDataTypeComponent() {
		super (NUMBER_OF_SUPPORTED_FILTER_TYPES);
	}

	@Override
	protected Vector<Option> getOperatorsForIndex(int index) {
		Vector<Option> operators;
		switch(index) {
		case 0:
		case 1:
		case 2:  
		case 3:    operators = OPERATOR_SUBSET;  break; // String values
			
		case 4: 
		case 5:  
		case 6:  
		case 7:
		// Any index outside 0 to 3, including out-of-range ones, falls through to the full
		// operator list.
		default:   operators = ALL_OPERATORS; break;
		}
		return operators;
	}

	@Override
	protected DataTypeComponent getFilterValueComponent(int index, ListElement referenceListElement) {
		DataTypeComponent component = null;
		switch (index) {
			case 0:
			case 1:
			case 2:
			case 3:
			    component = initStringData(referenceListElement); break;
			case 4:
			case 6:
				component = initEnum(new Integer(getValueEnumSet(index)), referenceListElement); break;
			case 5:
			case 7:
				component = initTime(referenceListElement); break;
		}
		return component;
	}
	
	@Override
	protected int getValueEnumSet(int index) {
		// Zero is returned for every index that has no enum value field.
		int res = 0;
		switch (index) {
			case 4:  
			    res = 176; break;
			case 6:  
				res = 176; break;
			default:
				break;
		}
		return res;
	}

}
