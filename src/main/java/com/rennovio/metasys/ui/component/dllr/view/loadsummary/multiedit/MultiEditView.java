package com.rennovio.metasys.ui.component.dllr.view.loadsummary.multiedit;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This interface defines methods necessary for supporting the multi-edit dialog.
 */
public interface MultiEditView
{

	/**
	 * Returns the JComponent that is the parent of the view.
	 *
	 * @return The component holding the view.
	 */
	public JComponent getComponent();

	/**
	 * Assigns Action for the 'cancel' button
	 *
	 * @param action
	 *            The Action to associate with the view's cancel button.
	 */
	public void setCancelAction(Action action);

	/**
	 * Assigns a cell editor of a certain type for the MultiEditTable view.
	 *
	 * @param clazz
	 *            The Class to associate the given editor with.
	 * @param tce
	 *            A TableCellEditor to use for columns and rows of a certain data class.
	 */
	public void setMultiEditTableEditor(Class<?> clazz, TableCellEditor tce);

	/**
	 * Assigns a cell renderer of a certain type for the MultiEditTable view.
	 *
	 * @param clazz
	 *            The Class to associate the given renderer with.
	 * @param tcr
	 *            A TableCellRenderer to use for columns and rows of a certain data class.
	 */
	public void setMultiEditTableRenderer(Class<?> clazz, TableCellRenderer tcr);

	/**
	 * Assigns Action for the 'ok' button.
	 *
	 * @param action
	 *            The Action to link to the view's ok button.
	 */
	public void setOkAction(Action action);

	/**
	 * Assigns Action for the 'reset' button
	 *
	 * @param action
	 *            The Action to associate with the view's reset button.
	 */
	public void setResetAction(Action action);

	/**
	 * Assigns the view model to the the view, so that data communication can occur between the two.
	 *
	 * @param viewModel
	 *            The MultiEditViewModel.
	 */
	public void setViewModel(MultiEditViewModel viewModel);
}
