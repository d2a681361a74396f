/*
 * Callback for trend results: one overload delivers samples and units, the other an error message,
 * and both return the caller's state.
 */
package com.rennovio.framework.ui.component.xamlgraphic.trend;

import com.rennovio.domain.trend.Samples;

interface ITrendDataReceiver {

	void receiveTrendData(String reference, Samples samples, String units, Object callbackState);

	void receiveTrendData(String errorMsg, Object callbackState);
}
