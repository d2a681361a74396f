/*
 * Callback that lets an observer reload its display from its model.
 */
package com.rennovio.metasys.ui.component.command;

/**
 * Model observer.
 */
public interface ModelObserver
{
	void refresh();
}
