package com.rennovio.metasys.ui.component.gov;

import com.rennovio.bacnet.BACnetTimestamp;
import com.rennovio.domain.type.ULongDataType;
import com.rennovio.framework.type.ContainerDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.StructInterface;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Component map for displaying BACnet Alarm Event Timestamps into readable
 * format.
 * 
 */
public class BACnetAlarmEventTimeStampsComponentMap extends DefaultDTCRComponentMap {
	// ////////////////
	// Member Data
	// ////////////////

	/** Data type associated with this component map. */
	private final ContainerDataType parentDataType;
	
	
	// ////////////////
	// Constructor
	// ////////////////

	/**
	 * Constructor
	 */
	public BACnetAlarmEventTimeStampsComponentMap(ContainerDataType dt) {
		super();
		this.parentDataType = dt;
	}
	
	
	// ////////////////
	// Helper methods
	// ////////////////

	/**
	 * {@inherit}
	 */
	@Override
	public JComponent getCellComponent(DataType dt, boolean isSelected, boolean hasFocus) {
		if (dt instanceof ULongDataType) {
			JLabel label = (JLabel) DefaultDTCRComponentMap.getDataTypeLabel();
			// The ULong value and the tag-derived type together give BACnetTimestamp what it needs
			// to format the time.
			label.setText(new BACnetTimestamp(new Long(((ULongDataType) dt).getDefaultData())
					.longValue(), getType(dt)).getFormatttedTimestamp());
			return label;
		}

		// Values that are not ULong use the default rendering.
		return super.getCellComponent(dt, isSelected, hasFocus);
	}

	/**
	 * Gets the timestamp type based on the ultag value present. The ultag is an
	 * element similar to union data type. The type (element type) of the ultag
	 * determines the option in the union. Depending on the option selected,
	 * this method retrieves the actual data type.
	 * 
	 * @param ult
	 *            the ULongDataType object
	 * @return the timestamp type selection
	 */
	private int getType(DataType ult) {
		int type = 0;

		String[] outerElLabels = parentDataType.getElementLabels();
		DataType[] outerElTypes = parentDataType.getDataTypes();
		
		// Relies on the container's first two element labels being the tag label and the value
		// label of the tag/value pair.
		String ultag = outerElLabels[0];
		String xultype = outerElLabels[1];

		// Finds the struct whose value element is this exact instance (identity, not equals) and
		// reads the tag beside it as the timestamp choice.
		for (int index = 0; index < outerElTypes.length; index++) {
			// Every element of the parent container must be a StructInterface, or this cast
			// throws.
			StructInterface xultypeStruct = (StructInterface) outerElTypes[index];
			DataType ultTypeObject = xultypeStruct.getDataType(xultype);
			if (ultTypeObject == ult) {
				DataType ultagObject = xultypeStruct.getDataType(ultag);
				type = new Integer(ultagObject.getData()).intValue();
				break;
			}			
		}

		// Stays 0 when no struct holds this instance.
		return type;
	}	
}
