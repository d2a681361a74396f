/*
 * Maps each of nine filter type indexes to its operator list, its value entry component and, for
 * enum filters, the enum set that supplies the choices. getFilterValueComponent calls
 * getValueEnumSet for indexes 0, 2, 4, 5 and 7, so both switches must agree on which indexes are
 * enums. The enum set for indexes 0 and 4 depends on the inherited classId and classVersion
 * fields, so those must be set before the value component is built.
 */
package com.rennovio.metasys.ui.component.type;

import com.rennovio.domain.core.ListElement;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.ui.component.type.DataTypeComponent;

import java.util.Vector;

/**
 * Supplies the filter operators and the value entry fields for each
 * supported filter type.
 */
public class FilterPanelDataTypeComponent extends AbstractFilterPanelDataTypeComponent {
	
	private final static int ITEM_CATEGORY_ENUM_ID = 33;
    private final static int ITEM_STATUS_ENUM_ID = 108;
    private final static int OLD_ITEM_STATUS_ENUM_ID = 505;
	
    private final static int NUMBER_OF_SUPPORTED_FILTER_TYPES = 9;

	public FilterPanelDataTypeComponent() {
		super (NUMBER_OF_SUPPORTED_FILTER_TYPES);
	}

	@Override
	protected Vector<Option> getOperatorsForIndex(int index) {
		Vector<Option> operators;
		switch(index) {
		case 0:
		case 2:     
		case 3:     
		case 4:     operators = OPERATOR_SUBSET;  break;
			
		case 5: 
		// Indexes 5 and 7 get the same list as the default branch, so every index except 0, 2, 3
		// and 4 gets all operators.
		case 7: operators = ALL_OPERATORS; break;
	    case 1:  // integer
        case 6:  // time
        case 8:  // time
        default:   operators = ALL_OPERATORS; break;
		}
		return operators;
	}
	

	@Override
	protected DataTypeComponent getFilterValueComponent(int index, ListElement referenceListElement) {
		// Stays null for any index outside 0 to 8.
		DataTypeComponent component = null;
		switch (index) {
			case 0: // item status
			case 2: // Category
			case 4: // item status
			case 5:
			case 7:
				component = initEnum(new Integer(getValueEnumSet(index)), referenceListElement);break;
			case 1:
				component = initUnsignedByte(referenceListElement);break;
		    case 3:
				component = initBoolean(referenceListElement);break;
			case 6:
			case 8:
				component = initTime(referenceListElement);break;
		}
		return component;
	}

	@Override
	protected int getValueEnumSet(int index) {
		int res = 0;
		switch (index) {
			case 0:
				res = ITEM_STATUS_ENUM_ID; 
				// Listed class ids below the given class version use enum set 505 instead of 108.
				// For example, classId 185 with classVersion 6 gets 505, while version 7 gets 108.
				if( ( classId == 185 && classVersion < 7) || (classId == 192 && classVersion < 5) ||
                    ( classId == 358 && classVersion < 7) || (classId == 425 && classVersion < 6) ||
                    ( classId == 610 && classVersion < 4) || (classId == 611 && classVersion < 4) ||
                    ( classId == 613 && classVersion < 5) || (classId == 651 && classVersion < 5) ) {	
					res = OLD_ITEM_STATUS_ENUM_ID; 
				} break;
			case 2: 
				res = ITEM_CATEGORY_ENUM_ID; 
				break;
			case 4:
			    res = ITEM_STATUS_ENUM_ID; 
				// This is the same class id and version test as index 0, so a change to one list
				// needs the same change here.
				if( ( classId == 185 && classVersion < 7) || (classId == 192 && classVersion < 5) || (classId == 358 && classVersion < 7) || 
				    ( classId == 425 && classVersion < 6) || (classId == 610 && classVersion < 4) ||
				    ( classId == 611 && classVersion < 4) || (classId == 613 && classVersion < 5) || (classId == 651 && classVersion < 5)) {	
				    res = OLD_ITEM_STATUS_ENUM_ID; 
				} break;
        case 5:  
			    res = 176; break;
        case 7:  
			    res = 176; break;
            default:
			break;
		}
		return res;
	}
	
}
