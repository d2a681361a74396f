/*
 * Shows an equipment definition's point rows in a JTable whose header reacts to the mouse only
 * while the model reports it is editing. A click on header column 0 toggles the model's display
 * data. A right-button popup on certain header columns builds a menu through createMenuItems with
 * clear, column-wide find-and-replace, or find-and-replace over the rows selected when the menu
 * opened. Find-and-replace wraps the column's cells in an IFindAndReplaceListener that yields
 * StringDataType text and writes changed text back to the model. setModel hides several columns by
 * zeroing their widths, and hides column 3 only when there is no category data.
 */
package com.rennovio.metasys.ui.component.equipmentDefinition;

import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.findandreplacewithsimpleexpressions.FindAndReplaceWithSimpleExpressions;
import com.rennovio.metasys.ui.component.findandreplacewithsimpleexpressions.IFindAndReplaceListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

@SuppressWarnings("serial")
public class EquipmentDefinitionTable extends AbstractEquipmentDefinitionTable
{
	/**
	 * Set only by the constructor; setModel reads it to decide whether column 3 is hidden.
	 */
	private boolean hasCategoryData = false;


	/**
	 * Returns the constructor flag; true keeps column 3 visible after setModel.
	 */
	public boolean hasPointCategory()
	{
		return hasCategoryData;
	}
	 

	public EquipmentDefinitionTable(boolean hasCategoryData)
	{
		this.hasCategoryData = hasCategoryData;

		// With auto-resize off, the zero and fitted widths stay as set instead of being stretched
		// to the viewport, and the table scrolls horizontally.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		columnToolTips.add(LangStringResources.getString("equipmentDefinitionEditor.table.column.label.tooltip"));
		columnToolTips.add(LangStringResources.getString("equipmentDefinitionEditor.table.column.shortName.tooltip"));
		columnToolTips.add(LangStringResources.getString("equipmentDefinitionEditor.table.column.category.tooltip"));
		columnToolTips.add(LangStringResources.getString("equipmentDefinitionEditor.table.column.sourceAttr.tooltip"));
		columnToolTips.add(LangStringResources.getString("equipmentDefinitionEditor.table.column.instance.tooltip"));
		columnToolTips.add(LangStringResources.getString("equipmentDefinitionEditor.table.column.netPointAddr.tooltip"));
		columnToolTips.add(LangStringResources.getString("equipmentDefinitionEditor.table.column.netPointType.tooltip"));
		columnToolTips.add(LangStringResources.getString("equipmentDefinitionEditor.table.column.searchCriteria.tooltip"));

		this.requestFocusInWindow();

		// Every handler returns at once unless the model is editing, so outside editing the header
		// ignores clicks and shows no menus; the cast throws ClassCastException if the model is
		// not an EquipmentDefinitionEditorTableModel.
		getTableHeader().addMouseListener(new MouseAdapter()
		{
			@SuppressWarnings("synthetic-access")
			@Override
			public void mousePressed(final MouseEvent e)
			{
				if (!((EquipmentDefinitionEditorTableModel) getModel()).isEditing()) return;

				// Press and release both test isPopupTrigger because platforms differ in which of
				// the two events reports the trigger.
				if (e.isPopupTrigger())
				{
					handlePopupEvent(e);
				}
			}


			@SuppressWarnings("synthetic-access")
			@Override
			public void mouseReleased(final MouseEvent e)
			{
				if (!((EquipmentDefinitionEditorTableModel) getModel()).isEditing()) return;

				if (e.isPopupTrigger())
				{
					handlePopupEvent(e);
				}
			}


			@SuppressWarnings("synthetic-access")
			@Override
			public void mouseClicked(final MouseEvent e)
			{
				if (!((EquipmentDefinitionEditorTableModel) getModel()).isEditing()) return;

				// Only a click that lands on header column 0 toggles; columnAtPoint returns -1
				// outside any column.
				requestFocus();
				if (getTableHeader().columnAtPoint(e.getPoint()) == 0)
				{
					((EquipmentDefinitionEditorTableModel) getModel()).toggleDisplayData();
				}
			}


			@SuppressWarnings("synthetic-access")
			public void handlePopupEvent(final MouseEvent e)
			{
				// Each branch also requires the right button. Column 5 and columns 6 and 7 get
				// only a Clear entry, column 8 gets Clear and both find-and-replace entries,
				// columns 1 and 2 get only the two find-and-replace entries, and other columns get
				// no menu.
				if ((getTableHeader().columnAtPoint(e.getPoint()) == 5)
					&& SwingUtilities.isRightMouseButton(e))
				{
					createMenuItems(new ActionListener()
					{
						public void actionPerformed(final ActionEvent e)
						{
							((EquipmentDefinitionEditorTableModel) getModel()).clearInstanceColumn();
						}
					}, null, null, e);
				}
				else if (((getTableHeader().columnAtPoint(e.getPoint()) == 6) ||
						(getTableHeader().columnAtPoint(e.getPoint()) == 7))
					&& SwingUtilities.isRightMouseButton(e))
				{
					createMenuItems(new ActionListener()
					{
						public void actionPerformed(final ActionEvent e)
						{
							((EquipmentDefinitionEditorTableModel) getModel()).clearNetPointAddressColumn();
						}
					}, null, null, e);
				}
				else if ((getTableHeader().columnAtPoint(e.getPoint()) == 8) && SwingUtilities.isRightMouseButton(e))
				{
					// The selection is captured when the menu opens; with no rows selected the
					// in-selection listener is null, so createMenuItems leaves that entry out.
					final int[] selectedRows = getSelectedRows();
						
						createMenuItems(
								new ActionListener()
								{
									public void actionPerformed(final ActionEvent e)
									{
										((EquipmentDefinitionEditorTableModel) getModel()).clearSearchCriteriaColumn();
									}
								},
								new ActionListener()
								{
									public void actionPerformed(final ActionEvent e)
									{
										//If a cell is being edited, stop the editing
										if (getCellEditor() != null) getCellEditor().stopCellEditing();
										
										// Stopping the edit first commits the typed text to the
										// model, so the search sees it and an open editor cannot
										// later write its old text over a replacement.
										findAndReplace(8);
									}
								},
								selectedRows.length <= 0? null : new ActionListener()
								{
									public void actionPerformed(final ActionEvent e)
									{
										//If a cell is being edited, stop the editing
										if (getCellEditor() != null) getCellEditor().stopCellEditing();

										findAndReplaceInSelection(8, selectedRows);
									}
								},
								e);
				}
				else if ((getTableHeader().columnAtPoint(e.getPoint()) == 1) && SwingUtilities.isRightMouseButton(e))
				{
					final int[] selectedRows = getSelectedRows();
					
					createMenuItems(null,
									new ActionListener()
									{
										public void actionPerformed(final ActionEvent e)
										{
											//If a cell is being edited, stop the editing
											if (getCellEditor() != null) getCellEditor().stopCellEditing();
	
											findAndReplace(1);
										}
									},
									selectedRows.length <= 0? null : new ActionListener()
									{
										public void actionPerformed(final ActionEvent e)
										{
											//If a cell is being edited, stop the editing
											if (getCellEditor() != null) getCellEditor().stopCellEditing();

											findAndReplaceInSelection(1, selectedRows);
										}
									},
									e);
				}
				else if ((getTableHeader().columnAtPoint(e.getPoint()) == 2) && SwingUtilities.isRightMouseButton(e))
				{
					final int[] selectedRows = getSelectedRows();
					
					createMenuItems( null,
									new ActionListener()
									{
										public void actionPerformed(final ActionEvent e)
										{
											//If a cell is being edited, stop the editing
											if (getCellEditor() != null) getCellEditor().stopCellEditing();
	
											findAndReplace(2);
										}
									},
									selectedRows.length <= 0? null : new ActionListener()
									{
										public void actionPerformed(final ActionEvent e)
										{
											//If a cell is being edited, stop the editing
											if (getCellEditor() != null) getCellEditor().stopCellEditing();

											findAndReplaceInSelection(2, selectedRows);
										}
									},
									e);
				}
			}
		});
	}


	/**
	 * Opens the find-and-replace dialog for every row of one column, giving it a listener that
	 * walks rows through next and changes the last returned row through replace.
	 */
	private void findAndReplace(final int column)
	{
		IFindAndReplaceListener listener = new IFindAndReplaceListener()
		{
			TableModel tableModel = getModel();
			int i = 0;
			// rowCount is read once, so rows added while the dialog is open are not visited;
			// replaceIndex holds the row of the last value next returned.
			int rowCount = getModel().getRowCount();
			int replaceIndex = 0;

			public String next()
			{
				if (i < rowCount)
				{
					Object obj = tableModel.getValueAt(i, column);
					replaceIndex = i;
					i++;
					// Cells that are not StringDataType are skipped by recursing; e.g. with rows 0
					// and 2 strings and row 1 not, calls return row 0, row 2, then null.
					return obj.getClass() == StringDataType.class? obj.toString() : next();
				}
				// Resetting to 0 lets a later call start a fresh pass from row 0, while null ends
				// the current one.
				i = 0;
				return null;
			}

			public void replace(final String string)
			{
				// An empty replacement is ignored, so replace never blanks a cell.
				if (string.length() > 0)
				{
					Object obj = tableModel.getValueAt(replaceIndex, column);
					if (obj.getClass() != StringDataType.class) return;
					StringDataType value = (StringDataType) obj;
					// Identical text returns early so the cell is not flagged modified.
					if (value.getData().equals(string))
					{
						return;
					}

					value.setData(string);
					value.setModified(true);
					tableModel.setValueAt(value, replaceIndex, column);
				}
			}
		};

		new FindAndReplaceWithSimpleExpressions(MetasysProperties.metasysFrame, true, listener);
	}


	/**
	 * Same walk as findAndReplace, but i and replaceIndex index the captured selectedRows array;
	 * e.g. selection {4, 7} yields row 4, then row 7, then null.
	 */
	private void findAndReplaceInSelection(final int column, final int[] selectedRows)
	{
		IFindAndReplaceListener listener = new IFindAndReplaceListener()
		{
			TableModel tableModel = getModel();
			int i = 0;
			int rowCount = selectedRows.length;
			int replaceIndex = 0;

			public String next()
			{
				if (i < rowCount)
				{
					Object obj = tableModel.getValueAt(selectedRows[i], column);
					replaceIndex = i;
					i++;
					return obj.getClass() == StringDataType.class? obj.toString() : next();
				}
				i = 0;
				return null;
			}


			public void replace(final String string)
			{
				if (string.length() > 0)
				{
					Object obj = tableModel.getValueAt(selectedRows[replaceIndex], column);
					if (obj.getClass() != StringDataType.class) return;
					StringDataType value = (StringDataType) obj;
					if (value.getData().equals(string))
					{
						return;
					}

					value.setData(string);
					value.setModified(true);
					tableModel.setValueAt(value, selectedRows[replaceIndex], column);
				}

			}
		};

		new FindAndReplaceWithSimpleExpressions(MetasysProperties.metasysFrame, true, listener);
	}


	/**
	 * Builds a new popup on each call with up to three entries, in the order find-and-replace, in
	 * selection, clear, adding each only when its listener is non-null; the menu opens at the
	 * click point in header coordinates.
	 */
	private void createMenuItems( ActionListener clearListener, ActionListener findAndReplaceListener, ActionListener findAndReplaceInSelectionListener, final MouseEvent e)
	{
		final JPopupMenu popUp = new JPopupMenu();
		JMenuItem mi;

		if (findAndReplaceListener != null)
		{
			mi = new JMenuItem(LangStringResources.getString("findandreplacewithsimpleexpressions.popupmenutext.findandreplace"));
			mi.addActionListener(findAndReplaceListener);
			popUp.add(mi);
		}
		
		if (findAndReplaceInSelectionListener != null)
		{
			mi = new JMenuItem(LangStringResources.getString("findandreplacewithsimpleexpressions.popupmenutext.findandreplaceinselection"));
			mi.addActionListener(findAndReplaceInSelectionListener);
			popUp.add(mi);
		}		

		if (clearListener != null)
		{
			mi = new JMenuItem(LangStringResources.getString("equipmentDefinitionEditor.table.column.clear.buttonText"));
			mi.addActionListener(clearListener);
			popUp.add(mi);
		}

		popUp.show(getTableHeader(), e.getX(), e.getY());
	}

	@Override
	public int getColumnCount()
	{
		// Reports three fewer columns than the column model holds.
		return super.getColumnCount() - 3;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public void setModel(TableModel dataModel)
	{
		// super.setModel runs first because JTable can rebuild its columns from the new model,
		// which would drop widths set earlier.
		super.setModel(dataModel);

		// A model with no columns skips the hiding; otherwise the column model needs at least 12
		// columns, or getColumn(11) throws.
		if (dataModel.getColumnCount() > 0)
		{
			// All four widths go to zero: min and max stop the user dragging the column open, and
			// width and preferred width make it take no space now or on relayout.
			if (!this.hasCategoryData)
			{
				// without category data, column 3 stays hidden
				getColumnModel().getColumn(3).setMinWidth(0);
				getColumnModel().getColumn(3).setMaxWidth(0);
				getColumnModel().getColumn(3).setWidth(0);
				getColumnModel().getColumn(3).setPreferredWidth(0);
			}
			// hide the columns that are never shown in the editor
			getColumnModel().getColumn(4).setMinWidth(0);
			getColumnModel().getColumn(4).setMaxWidth(0);
			getColumnModel().getColumn(4).setWidth(0);
			getColumnModel().getColumn(4).setPreferredWidth(0);
			getColumnModel().getColumn(9).setMinWidth(0);
			getColumnModel().getColumn(9).setMaxWidth(0);
			getColumnModel().getColumn(9).setWidth(0);
			getColumnModel().getColumn(9).setPreferredWidth(0);
			getColumnModel().getColumn(10).setMinWidth(0);
			getColumnModel().getColumn(10).setMaxWidth(0);
			getColumnModel().getColumn(10).setWidth(0);
			getColumnModel().getColumn(10).setPreferredWidth(0);
			getColumnModel().getColumn(11).setMinWidth(0);
			getColumnModel().getColumn(11).setMaxWidth(0);
			getColumnModel().getColumn(11).setWidth(0);
			getColumnModel().getColumn(11).setPreferredWidth(0);
		}

		TableUtilities.sizeToFitTableColumn(this);
	}
}
