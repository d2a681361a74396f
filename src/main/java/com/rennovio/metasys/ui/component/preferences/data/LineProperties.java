/*
 * Holds the Vector of chart line properties for a user and compares two holders by the contents of
 * that Vector.
 */
package com.rennovio.metasys.ui.component.preferences.data;

import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.trend.ChartLineProperties;

import java.util.Vector;

public class LineProperties {

	public Vector<ChartLineProperties> getProperties() {
		return properties;
	}

	public void setProperties(Vector<ChartLineProperties> properties) {
		this.properties = properties;
	}

	/**
	 * Starts empty with capacity MetasysProperties.maxTrendItems; the capacity only presizes the
	 * Vector and does not cap how many items it holds.
	 */
	private Vector<ChartLineProperties> properties = new Vector<ChartLineProperties>(MetasysProperties.maxTrendItems);

	@Override
	public boolean equals(Object object)
	{
		// A null Vector matches only a null argument; otherwise equality is element-wise Vector
		// equality.
		if( properties == null && object == null )
		{
			return true;
		}
		if( properties == null || object == null )
		{
			return false;
		}

		LineProperties other= ( LineProperties )object;
		return properties.equals( other.getProperties() );

	}
	
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

}
