/*
 * Contract for requesting trend samples for a reference between two dates, with opaque callback
 * state.
 */
package com.rennovio.framework.ui.component.xamlgraphic.trend;

import java.util.Date;

public interface ITrendDataSource {

	void getSamples(String reference, Date sd, Date ed, Object callbackState);
}
