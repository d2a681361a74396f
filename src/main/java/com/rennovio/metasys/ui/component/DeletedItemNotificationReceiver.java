package com.rennovio.metasys.ui.component;

import com.rennovio.domain.reference.FullyQualifiedReference;

/**
 * Callback for components that must react when a referenced item is removed.
 */
public interface DeletedItemNotificationReceiver {
	/**
	 * Takes a FullyQualifiedReference object representing the item that
	 * has been removed or deleted.
	 * 
	 * @param deletedReference reference to deleted item
	 */
	public void receiveDeletedItemNotification(FullyQualifiedReference deletedReference);
}
