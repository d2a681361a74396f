/*
 * Wraps a chart-library ChartDataModel for one TLMItem. Each point is stored as a row of time key,
 * value and the source sample value, and tooltips are later formatted from that row. Equality and
 * hashing depend only on the item, so two series for the same item are equal whatever points they
 * hold.
 */
package com.rennovio.metasys.ui.component.tlm.chart;

import com.rennovio.metasys.ui.component.tlm.common.TLMFormatHelper;
import com.rennovio.metasys.ui.component.tlm.data.TLMItem;
import com.rennovio.metasys.ui.component.tlm.data.TLMSampleValue;

import java.util.Date;

import lt.monarch.chart.models.ChartDataModel;
import lt.monarch.chart.models.DataColumnType;

public class TLMChartSeriesModel {

	private ChartDataModel chartDataModel;
	private TLMItem tlmItem;

	public TLMChartSeriesModel(TLMItem tlmItem) {
		chartDataModel=new ChartDataModel();
		this.tlmItem=tlmItem;
	}

	/**
	 * A null value is still added as a row, so failed or non-finite readings keep their time and
	 * sample for tooltips.
	 */
	public void addPoint(Date date, Double value, TLMSampleValue sampleValue) {
		DataColumnType[] orderedColumns=new DataColumnType[]{
				DataColumnType.KEY,
				DataColumnType.VALUE,
				DataColumnType.EXTRA}; 
		Object[] values=new Object[]{
				date,value,sampleValue
		};
		chartDataModel.add(orderedColumns, values);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TLMChartSeriesModel other = (TLMChartSeriesModel) obj;
		if (tlmItem == null) {
			if (other.tlmItem != null) {
				return false;
			}
		} else if (!tlmItem.equals(other.tlmItem)) {
			return false;
		}
		return true;
	}

	public ChartDataModel getChartDataModel() {
		return chartDataModel;
	}

	/**
	 * The casts assume the row was written by addPoint; the time is formatted in the time zone of
	 * the item's data.
	 */
	public String getDescriptionAt(int index) {
		Date date = (Date) chartDataModel.getValueAt(DataColumnType.KEY, index);
		TLMSampleValue sampleValueExtra = (TLMSampleValue) chartDataModel.getValueAt(DataColumnType.EXTRA, index);
		return TLMFormatHelper.formatChartToolTip(date, sampleValueExtra, tlmItem.getTLMData().getTimeZone());
	}

	public TLMItem getTLMItem() {
		return tlmItem;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((tlmItem == null) ? 0 : tlmItem.hashCode());
		return result;
	}
}
