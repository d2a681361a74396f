/*
 * Callback for changes to an Action's enabled state, with a flag telling whether the API triggered
 * it.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor;

public interface IActionStateListener {
	public void onEnabledChange(Action action, boolean triggeredByAPI);
}
