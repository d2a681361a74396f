/*
 * Combo box that rebuilds its whole option list on each setDataType, keeping only the options
 * allowed by the current data value and the hasScheduleItems flag. Call setHasScheduleItems first,
 * because the flag is read only while the list is built.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.ui.component.type.DataTypeComboBox;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ScheduleTypeComboBox extends DataTypeComboBox {

	private static final Logger logger = LogManager.getLogger(ScheduleTypeComboBox.class);
	private boolean hasScheduleItems = false;

	public ScheduleTypeComboBox(boolean isEditable) {
		super(isEditable);
	}

	public void setHasScheduleItems(boolean hasScheduleItems) {
		this.hasScheduleItems = hasScheduleItems;
	}

	@Override
	public void setDataType(DataType dataType, boolean rendererCall, boolean editable) {

		// A null data type leaves the previous options and selection in place.
		if (dataType == null) {
			return;
		}
		removeAllItems();
		this.dataType = dataType;
		Option[] optionList = getOptionList(this.dataType.getData());
		// DefaultComboBoxModel selects the first option, and that selection stays if the update
		// below fails.
		this.setModel(new DefaultComboBoxModel<Option>(optionList));

		try {
			this.updateComboboxSelection(this.dataType.getOptionData());
		} catch (Exception e) {
			logger.error("Unable to set ScheduleTypeComboBox selection: " + e.getMessage());
			logger.error("DataType data='" + this.dataType.getData() + "'");
		}
		this.setToolTipText(dataType.getToolTipText());
	}

	/**
	 * Three rules by current value. SCHED_TYPE_FROM_VALUES keeps every option, but
	 * SCHED_TYPE_FROM_KEY_ITEM only with hasScheduleItems. SCHED_TYPE_FROM_KEY_ITEM keeps all but
	 * SCHED_TYPE_FROM_VALUES. Any other value drops SCHED_TYPE_FROM_VALUES and, without schedule
	 * items, SCHED_TYPE_FROM_KEY_ITEM. Example: value X, options [FROM_VALUES, FROM_KEY_ITEM, X]
	 * and flag false give [X].
	 */
	private Option[] getOptionList(String dataTypeData) {
		List<Option> allowableOptions = new ArrayList<Option>();
		Option[] fullOptionList = this.dataType.getOptions();

		for (int i = 0; i < fullOptionList.length; i++) {
			if (dataTypeData.equals(ScheduleConstants.SCHED_TYPE_FROM_VALUES)) {
				if ((!fullOptionList[i].equals(ScheduleConstants.SCHED_TYPE_FROM_KEY_ITEM)) || hasScheduleItems) {
					allowableOptions.add(fullOptionList[i]);
				}
			} else if (dataTypeData.equals(ScheduleConstants.SCHED_TYPE_FROM_KEY_ITEM)) {
				if (fullOptionList[i].equals(ScheduleConstants.SCHED_TYPE_FROM_VALUES)) {
					continue;
				} else {
					allowableOptions.add(fullOptionList[i]);
				}
			} else {
				if (fullOptionList[i].equals(ScheduleConstants.SCHED_TYPE_FROM_VALUES) ||
						((fullOptionList[i].equals(ScheduleConstants.SCHED_TYPE_FROM_KEY_ITEM)) && (!hasScheduleItems))) {
					continue;
				} else {
					allowableOptions.add(fullOptionList[i]);
				}
			}
		}

		// The copy keeps the order from getOptions.
		Option[] finalOptionList = new Option[allowableOptions.size()];
		for (int i = 0; i < allowableOptions.size(); i++) {
			finalOptionList[i] = allowableOptions.get(i);
		}

		return finalOptionList;

	}
}
