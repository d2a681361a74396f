/*
 * Supplies chart item metadata from a TLMChartSeriesModel. Hint requests are answered with that
 * series' description at the item index, and every other metadata type falls back to the library's
 * default lookup.
 */
package com.rennovio.metasys.ui.component.tlm.chart;

import lt.monarch.chart.models.DataModel;
import lt.monarch.chart.models.MetaDataModel;
import lt.monarch.chart.models.MetaDataType;

@SuppressWarnings("WeakerAccess")
public class TLMMetaDataModel extends MetaDataModel {

	private TLMChartSeriesModel model;

	public TLMMetaDataModel(TLMChartSeriesModel model) {
		this.model = model;
	}

	@Override
	public Object getData(MetaDataType type, int index, DataModel dataModel) {
		// Item hint text comes from the series description
		if(type == MetaDataType.HINT) {
			return this.model.getDescriptionAt(index);
		}
		return super.getData(type, index, dataModel);
	}

	public TLMChartSeriesModel getModel() {
		return model;
	}
}
