/*
 * Callback through which a model delivers each change as a TLMModelEvent.
 */
package com.rennovio.metasys.ui.component.tlm.data;

public interface TLMModelListener
{
	void tlmModelChanged(TLMModelEvent tlmModelEvent);
}
