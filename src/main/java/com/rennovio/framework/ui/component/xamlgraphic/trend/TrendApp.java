/*
 * Thin façade that builds a TrendDataSource bound to the given receiver and forwards fetch
 * requests to it. Results arrive through the receiver, not as a return value.
 */
package com.rennovio.framework.ui.component.xamlgraphic.trend;

import java.util.Date;

public class TrendApp {

	private final ITrendDataSource trendDataSource;

	public TrendApp(ITrendDataReceiver trendDataReceiver) {
		if (trendDataReceiver == null) {
			throw new IllegalArgumentException("Trend data receiver cannot be null.");
		}
		this.trendDataSource = new TrendDataSource(trendDataReceiver);
	}

	public void fetchTrendData(String reference, Date sd, Date ed, Object callbackState) {
		trendDataSource.getSamples(reference, sd, ed, callbackState);
	}
}
