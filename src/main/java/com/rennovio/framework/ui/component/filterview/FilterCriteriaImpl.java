/*
 * Holds one filter criterion: a name key, a display name, a value string and an optional editor
 * component. setCurrentValueString reads the editor's current state back into the value string.
 * toString returns the display name, so Swing lists and combo boxes show the criterion by name.
 */
package com.rennovio.framework.ui.component.filterview;

import com.rennovio.framework.ui.component.type.DataTypeTextField;
import com.rennovio.framework.ui.component.type.DateDataTypeTextField;
import com.rennovio.framework.ui.component.type.TimeDataTypeComponent;

import java.awt.Component;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class FilterCriteriaImpl implements FilterCriteria {

	/**
	 * A key of -1 means no filter name has been assigned yet.
	 */
	private int nameKey = -1;
	private String nameString = null;
	private String valueString = null;
	private JComponent valueComponent = null;

	public FilterCriteriaImpl(int key, String name, String value, JComponent component) {
		nameKey = key;
		nameString = name;
		valueString = value;
		valueComponent = component;
	}

	/**
	 * Leaves the editor component null, so setValueEditorComponent must be called before
	 * setCurrentValueString, which casts the component to a panel.
	 */
	public FilterCriteriaImpl(int key, String name, String value) {
		nameKey = key;
		nameString = name;
		valueString = value;
	}

	public int getNameKey() {
		return nameKey;
	}

	public void setNameKey(int nameKey) {
		this.nameKey = nameKey;
	}

	public String getNameString() {
		return nameString;
	}

	public void setNameString(String nameString) {
		this.nameString = nameString;
	}

	@Override
	public JComponent getValueEditorComponent() {
		return valueComponent;
	}

	public void setValueEditorComponent(JComponent component) {
		valueComponent = component;
	}

	/**
	 * Walks the outer panel's child panels and their editors. A combo box gives its selected item,
	 * and a list gives its selected values joined by FilterUtils. Text fields give their text, and
	 * a date field followed by a time field gives one combined date-time string. Each editor that
	 * is read overwrites the value string, except for the range case below.
	 */
	public boolean setCurrentValueString() {
		Component[] valueParts = ((JPanel) valueComponent).getComponents();
		Date date = null;
		boolean textRead = false;
		for (int i = 0; i < valueParts.length; i++) {
			Component[] parts = ((JPanel) valueParts[i]).getComponents();
			for (int j = 0; j < parts.length; j++) {
				if (((JComponent) parts[j]) instanceof JComboBox) {
					valueString = ((JComboBox) parts[j]).getSelectedItem().toString();
				} else if (((JComponent) parts[j]) instanceof JScrollPane) {
					Component[] scrollPanelComp = ((JViewport) ((JScrollPane) parts[j]).getComponents()[0])
							.getComponents();
					for (int k = 0; k < scrollPanelComp.length; k++) {
						if (((JComponent) scrollPanelComp[k]) instanceof JList) {
							Object[] valuesObj = ((JList) scrollPanelComp[k]).getSelectedValues();
							valueString = new FilterUtils().convertToString(valuesObj);
						}
					}
				} else if (((JComponent) parts[j]) instanceof DataTypeTextField) {
					// A range is built as "min,max" from consecutive text fields
					if (textRead && valueString != null && !valueString.contains(FilterConstants.DELIMETER_COMMA))
						valueString = valueString + FilterConstants.DELIMETER_COMMA
								+ ((DataTypeTextField) parts[j]).getText();
					else
						valueString = ((DataTypeTextField) parts[j]).getText();
					// For the priority pair, the first field sets "0", then the second finds
					// textRead set and no comma, so the value becomes "0,255".
					textRead = true;
				} else if (((JComponent) parts[j]) instanceof DateDataTypeTextField) {
					date = ((DateDataTypeTextField) parts[j]).getDate();
				} else if (((JComponent) parts[j]) instanceof TimeDataTypeComponent) {
					// The time is only used when a date field was read earlier in the walk;
					// otherwise the value string is left unchanged.
					if (date != null) {
						FilterUtils filterUtils = new FilterUtils();
						Date time = ((TimeDataTypeComponent) parts[j]).getTime();
						valueString = filterUtils.convertDateTimeToFilterString(date, time);
					}
				}
			}
		}
		// Returns false when a value string was produced or already set, and true only when it is
		// still null.
		if (valueString != null) {
			return false;
		}
		return true;
	}

	public String getValueString() {
		return valueString;
	}

	public void setValueString(String valueString) {
		this.valueString = valueString;
	}

	/**
	 * Shows the criterion by its display name wherever Swing renders it.
	 */
	public String toString() {
		return nameString;
	}
}
