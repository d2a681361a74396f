package com.rennovio.metasys.ui.component.userdefinedenumerations;

import java.util.Collection;

/**
 * Operations the list and editor panels call on the user defined enumerations view.
 */
public interface UDEViewController {

	/**
	 * Disable the edit button
	 */
	void disableEditButton();

	/**
	 * Select a dictionary by name.
	 *
	 * @param aString
	 *            the name
	 */
	void selectEnumDictionary(String aString);

	/**
	 * Select a dictionary by name and clean the selected data
	 *
	 * @param aString
	 */
	void cleanThenSelectEnumDictionary(String aString);

	/**
	 * Select a dictionary by name and allow it to be editable
	 *
	 * @param aString
	 */
	void selectAndEditEnumDictionary(String aString);

	/**
	 * Return the model
	 *
	 * @return model the model
	 */
	UDEModel getEnumEntriesModel();

	/**
	 * Enter the edit mode.
	 */
	void enterEditMode();

	/**
	 * Exit the edit mode.
	 */
	void exitEditMode();

	/**
	 * Set the size of the dictionary
	 *
	 * @param toSize
	 */
	void setEnumSetSize(Integer toSize);

	/**
	 * Get the list of names
	 *
	 * @return the names
	 */
	Collection<String> getUDEList();

	/**
	 * Save enumeration to either the config/site
	 * @return config/site save status
	 */
	boolean saveEnumeration();

	/**
	 * Creates a new entry to the enum set list in the UI
	 */
	void createNewEnumSet();

	/**
	 * deleted selected enum set in the UI
	 * @param selectedDictionaryName
	 */
	void deleteEnumSet(String selectedDictionaryName);

	/**
	 * Get number of enum sets
	 * @return the number of enum sets
	 */
	int getNumOfEnums();

	/**
	 * get controller to get the model
	 * @return the controller
	 */
	UDEController getController();

}
