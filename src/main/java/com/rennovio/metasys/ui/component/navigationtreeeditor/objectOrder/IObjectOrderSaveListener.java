package com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder;

import java.util.HashMap;

/**
 * Follows the saving of a changed object order.
 */
public interface IObjectOrderSaveListener {

	/**
	 * @param percentComplete how much of the save is done, 0 to 100
	 */
	void updateProgress(int percentComplete);

	/**
	 * Called for every object whose order was saved.
	 */
	void onSaveSucceeded(String objectReference);

	/**
	 * Called once when the save has ended.
	 *
	 * @param failures reference and status code of every object that could not be saved
	 * @param totalCount the number of objects that were to be saved
	 */
	void onSaveFinished(HashMap<String, Integer> failures, int totalCount);

	/**
	 * Called when the order kept in a file entity could not be saved.
	 */
	void failedToSaveXMLFile(String filePath);
}
