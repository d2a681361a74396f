package com.rennovio.metasys.ui.component.dllr.view.loadrating;

import java.awt.Component;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This component allows for the editing of a list of load ratings. Each load rating contains a load, in an optionally
 * specified units and an energy savings in a designated units. The units are absent if they were initially specified as
 * such.
 * 
 * <p>
 * The view shows a shed to editor above a table of the load ratings, with buttons to add, delete and move rows.
 * 
 */
public interface LoadRatingView
{
	/** Action command for the add menu in the context menu */
	String CONTEXT_ADD_COMMAND = "CONTEXT_ADD";

	/**
	 * The component to be added to the view
	 * 
	 * @return the component to be displayed
	 */
	Component getComponent();

	/**
	 * Inserts the supplied <code>Action</code> as the action for the "Add" button.
	 * 
	 * @param action the <code>Action</code> associated with the "Add" button.
	 */
	void setAddAction(Action action);

	/**
	 * Inserts the supplied <code>Action</code> as the action for the "Delete" button.
	 * 
	 * @param action the <code>Action</code> associated with the "Delete" button.
	 */
	void setDeleteAction(Action action);

	/**
	 * Inserts the supplied <code>Action</code> as the action for the "Move Up" button.
	 * 
	 * @param action the <code>Action</code> associated with the "Move Up" button.
	 */
	void setMoveUpAction(Action action);

	/**
	 * Inserts the supplied <code>Action</code> as the action for the "Move Down" button.
	 * 
	 * @param action the <code>Action</code> associated with the "Move Down" button.
	 */
	void setMoveDownAction(Action action);

	/**
	 * Sets the action used to copy the table content to the clipboard.
	 * 
	 * @param copyAction the action performing the copy to the clipboard.
	 */
	void setCopytoClipboardAction(AbstractAction copyAction);

	/**
	 * Control the visibility of the "add" <code>Action</code> associated with the "add" button.
	 * 
	 * @param visible the visibility of the "add" button.
	 */
	void setAddVisible(boolean visible);

	/**
	 * Control the visibility of the "delete" <code>Action</code> associated with the "delete" button.
	 * 
	 * @param visible the visibility of the "delete" button.
	 */
	void setDeleteVisible(boolean visible);

	/**
	 * Control the visibility of the "move up" <code>Action</code> associated with the "move up" button.
	 * 
	 * @param visible the visibility of the "move up" button.
	 */
	void setMoveUpVisible(boolean visible);

	/**
	 * Control the visibility of the "move down" <code>Action</code> associated with the "move down" button.
	 * 
	 * @param visible the visibility of the "move down" button.
	 */
	void setMoveDownVisible(boolean visible);

	/**
	 * Starts editing the last column of the first row and gives it the focus.
	 */
	void setFirstCellSelection();

	/**
	 * Set whether the shed to editor is visible or not.
	 * 
	 * @param visible true displays the shed to editor; false hides it.
	 */
	void setShowShedToEditorVisible(boolean visible);

	/**
	 * Set the table model
	 * 
	 * @param model the model supplying data to the load rating view
	 */
	void setModel(LoadRatingModel model);

	/**
	 * Provided to set a TableCellEditor that can edit friendly value columns.
	 * 
	 * @param type the class to bind the editor to.
	 * @param editor the editor for the load rating table
	 */
	void setLoadRatingTableEditor(Class type, TableCellEditor editor);

	/**
	 * provides a renderer for the indicated class type
	 * 
	 * @param type the class that is to be rendered
	 * @param renderer the renderer to enable for the load rating table
	 */
	void setLoadRatingTableRenderer(Class type, TableCellRenderer renderer);

	/**
	 * Provides a renderer for the shed to table
	 * 
	 * @param type the class that is to be rendered by the shed to table
	 * @param renderer the renderer to enable for the shed to table
	 */
	void setShedToTableRenderer(Class type, TableCellRenderer renderer);

	/**
	 * Provides a cell editor for the shed to table
	 * 
	 * @param type the class to be edited in the shed to table
	 * 
	 * @param editor the table cell editor for the shed to table
	 */
	void setShedToTableEditor(Class type, TableCellEditor editor);

	/**
	 * Sets the IconColumn visibility and adjusts the column widths accordingly.
	 * 
	 * @param iconColumnVisible set to true if you want the icon column visible
	 */
	void setIconColumnVisible(boolean iconColumnVisible);

	/**
	 * Allows for the selection of rows in the ratings table
	 * 
	 * @param allowSelection indicates whather or not to allow row selection, false will disable selection (true is
	 *            default)
	 */
	void setAllowSelection(boolean allowSelection);

	/**
	 * 
	 * @param renderer set to render the load rating table header
	 */
	void setRatingTableHeaderRenderer(TableCellRenderer renderer);

	/**
	 * called to display a message conveying to the user that all analog load ratings don't have distict analog values,
	 * or they are not in ascending or descending order (absolute sorted values).
	 */
	void showAnalogShedFromValuesNotOrderedMessage();

	/**
	 * Provides a message indicating the rating values are not valid for their data types.
	 */
	void showInvalidRatingValuesMessage();

	/**
	 * Provides a message indicating the energy savings values are not in descending order.
	 */
	void showEnergySavingsNotDescendintMessage();

	/**
	 * Provides a message indicating at least one load rating is required.
	 */
	void showLessThanOneLoadRatingMessage();

	/**
	 * Provides a message indicating the multistate configuration is not fully defined.
	 * 
	 * @return true unless the user answered yes
	 */
	public boolean showMultistateNotFullyDefinedMessage();

	/**
	 * Provides a message indicating the shed from values are not all above or all below the shed to value.
	 */
	void showNotAllShedFromAboveOrBelowShedToMessage();

	/**
	 * Provides a message indicating the shed from, shed to and energy saved values are not consistent.
	 */
	void showShedFromShedToEnergySavedNotConsistantMessage();

	/**
	 * Provides a message indicating the shed from values of the load ratings are not unique.
	 */
	void showMultistateShedFromDupMessage();

	/**
	 * Provides a message indicating a shed from value matches the shed to value.
	 */
	void showShedToShedFromMatchMessage();

	/**
	 * @return the table row associated with the context (right-click menu) click event
	 */
	public Integer getContextClickRow();
}
