package com.rennovio.domain.getImportData;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Header of an imported application file: its name, date and the controller level properties
 * (such as controller type and model) read from the file.
 */
public class AppHeader {
	private String name;
	private String date;
	/**
	 * Starts empty rather than null, so the add methods can append at once; after
	 * setProperty(null) they throw.
	 */
	private Collection<Property> property = new ArrayList<Property>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Collection<Property> getProperty() {
		return property;
	}

	public void setProperty(Collection<Property> property) {
		this.property = property;
	}

	/**
	 * Adds an enumeration property: member {@code value} of enumeration set {@code set}, with the
	 * given text. A required property is flagged C.
	 */
	public void addEnumProperty(int propId, boolean required, int set, String text, int value) {
		Data data = new Data();
		com.rennovio.domain.core.Enum enumValue = new com.rennovio.domain.core.Enum();
		enumValue.setSet(new Integer(set));
		enumValue.setText(text);
		// The member is stored as its decimal text, so value 3 is stored as "3".
		enumValue.setContent(String.valueOf(value));
		data.setEnum(enumValue);
		add(data, propId, required);
	}

	/**
	 * Adds a string property. A required property is flagged C.
	 */
	public void addStringProperty(int propId, boolean required, String value) {
		Data data = new Data();
		data.setString(value);
		add(data, propId, required);
	}

	private void add(Data data, int propId, boolean required) {
		Property prop = new Property(data, new Integer(propId), "");
		// Only required properties touch C; the others keep what the Property constructor gave.
		if (required) {
			prop.setC(Boolean.TRUE);
		}
		property.add(prop);
	}
}
