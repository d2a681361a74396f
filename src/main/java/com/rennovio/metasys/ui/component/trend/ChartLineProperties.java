package com.rennovio.metasys.ui.component.trend;

import com.rennovio.metasys.ui.component.preferences.data.UserPreferences;

import java.awt.Color;

/**
 * Colour and line type (marker, see {@link LineType}) of one trend line. The colour is kept as
 * "red,green,blue" text, the form stored in the user preferences.
 */
public class ChartLineProperties {

	private String color;
	private int lineType;

	/**
	 * Used when the properties are read from the stored preferences.
	 */
	public ChartLineProperties() {
	}

	public ChartLineProperties(Color color, int lineType) {
		setColorAsColor(color);
		this.lineType = lineType;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @return the colour, or null when the stored text is no valid colour
	 */
	public Color getColorAsColor() {
		return UserPreferences.getColorFromString(color);
	}

	public void setColorAsColor(Color color) {
		// Red 255, green 128, blue 0 gives "255,128,0". Alpha is not kept.
		this.color = (color == null) ? null : color.getRed() + "," + color.getGreen() + "," + color.getBlue();
	}

	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof ChartLineProperties)) {
			return false;
		}
		ChartLineProperties other = (ChartLineProperties) object;
		// Colours are compared as their stored text.
		return lineType == other.lineType && (color == null ? other.color == null : color.equals(other.color));
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals.
		return 31 * lineType + (color == null ? 0 : color.hashCode());
	}
}
