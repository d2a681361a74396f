/*
 * Callback interface through which LoadWizard learns that the chosen load type, passed as a long,
 * has changed.
 */
package com.rennovio.metasys.ui.wizard.loadWizard;

import java.util.EventListener;

public interface LoadTypeChangedListener extends EventListener {
	public abstract void loadTypeChanged(long loadType);
}
