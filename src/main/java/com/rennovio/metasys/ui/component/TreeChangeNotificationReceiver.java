/*
 * Callback for objects that are told a tree of a given type changed.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.metasys.ui.component.event.RefreshTreeEvent;

public interface TreeChangeNotificationReceiver {
	public void receiveTreeChangeNotification(RefreshTreeEvent.TREE_TYPE type);
}
