/*
 * Holds the x (sample date) and y (value) columns of one series and builds the text shown for each
 * sample: a formatted date, the value as an enumeration label or as a locale number at the display
 * precision, a marker for unreliable samples, an optional name line and units.
 */
package com.rennovio.metasys.ui.component.trendviewer.chart;

import com.rennovio.domain.type.NumericDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.DateTimeUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import lt.monarch.chart.models.ChartDataModel;
import lt.monarch.chart.models.DataColumnType;

/**
 * Extends JCHARTS ChartDataModel. The purpose of this class is to add a data
 * point description (for the tool tip tag and drill down tags), to the model.
 * 
 */
public class TrendChartDataModel extends ChartDataModel {
	/**
	 * Short date with long time in the default locale; the constructor switches it to the server
	 * time zone.
	 */
	private DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG, Locale.getDefault());
	private int dispPrec = 4;
	private String units = null;
	private String reference = null;
	private String parentName = null;
	/**
	 * -1 means values are shown as numbers; zero or more selects the enumeration set used to label
	 * them.
	 */
	private int enumSet = -1;
	private TrendItem trendItem = null;

	public TrendChartDataModel(Object[] xData, Object[] yData, int dispPrec, TrendItem theItem) {
		super(new Object[][] { xData, yData });
		setDispPrec(dispPrec);
		this.trendItem = theItem;
		this.formatter.setTimeZone(DateTimeUtil.getServerTimeZone());
	}

	public void setDispPrec(int displayPrecision) {
		this.dispPrec = displayPrecision;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public void setEnumSet(int enumSet) {
		this.enumSet = enumSet;
	}

	public String getDescriptionAt(int index) {
		Object theValue = super.getValueAt(DataColumnType.VALUE, index);
		String descValue = theValue.toString();
		if (theValue instanceof Float || theValue instanceof Double) {
			if (this.enumSet >= 0) {
				// The value is truncated to an index, so both 2.0 and 2.9 map to enum entry 2.
				int enumIndex = ((Number) theValue).intValue();
				descValue = WizardUtil.getEnumString(this.enumSet, enumIndex);
			} else {
				Integer scale = NumericDataType.getPrecisionScale(this.dispPrec);
				String formattedNumber = NumericDataType.getFormattedValue(new BigDecimal(descValue), scale, descValue);
				descValue = NumericDataType.formatNumberWithLocale(new BigDecimal(formattedNumber), scale);
			}
		}

		// mark samples whose reliability is not 0
		if( null != this.trendItem){
			// The key column is cast to Date and used to look up the matching sample on the trend
			// item.
			DataType dataType = this.trendItem.getSampleForDate((Date)getValueAt(DataColumnType.KEY, index));
			if( null != dataType){
				if(dataType.getReliability() != DataType.RELIABLE_VALUE){					
					descValue = "??? " + descValue;
				}
			}
		}

		String sampleDateString = getDateFormatter().format(getValueAt(DataColumnType.KEY, index));
		String baseLabel = sampleDateString + ", " + descValue; //$NON-NLS-1$

		String name = null;
		if (reference != null) {
			name = reference;
		}
		// parentName overrides reference when both are set. Example: parentName Zone 1, units
		// degF, date text D and value 21.5 give Zone 1, a line break, then D, 21.5 degF.
		if (parentName != null) {
			name = parentName;
		}

		String descriptionString = null;
		if (name != null) {
			descriptionString = name + "\n" + baseLabel; //$NON-NLS-1$
		} else {
			descriptionString = baseLabel;
		}

		if (units != null) {
			descriptionString = descriptionString + " " + units; //$NON-NLS-1$
		}

		return descriptionString;
	}

	/**
	 * Labels are not used; this fixed text is returned for any index.
	 */
	public String getLabelAt(int index) {
		return "Not used";
	}

	public DateFormat getDateFormatter() {
		return formatter;
	}
}
