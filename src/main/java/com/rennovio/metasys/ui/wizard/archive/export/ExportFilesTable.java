package com.rennovio.metasys.ui.wizard.archive.export;

import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.metasys.ui.component.group.ComponentPassThroughRenderer;
import com.rennovio.metasys.ui.component.group.ComponentPassThroughTableCellEditor;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Description: This class is responsible for displaying the info page in export_name
 * and the export files that already exist.  It is not a select files page.
 */
public class ExportFilesTable extends JTable
{
  /**
   * Cached row count from the last populate; the row range checks below use this, not the live
   * model.
   */
  private int filesTableCount = 0;

/*
  @ Function:  ExportFilesTable()
  @ Input:     N/A
  @ Output:    N/A
  @ Return:    N/A
  @ Description: constructor
*/
  public ExportFilesTable()
  {
     getTableHeader().setDefaultRenderer( new ExportTableHeaderRenderer() );
     setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
  }


/*
  @ Function: populate()
  @ Input:    none
  @ Output:   none
  @ Return:   void
  @ Description:  gets the names that have been used that are submissable from the
  displayed ExportFilesTableModel to the table
*/
  public void populate()
  {
  // if we have been populated before return without doing anything
      if(!isEmpty()) return;

      // The underlying data for the table
      ExportFilesTableModel dataModel = new ExportFilesTableModel();

      /* populate the table and rebuild the columns */
      dataModel.populateTable(getFont());
      setModel(dataModel);
      // Must follow setModel, because setModel rebuilds default columns which this replaces.
      setupColumns(dataModel);

      filesTableCount  = dataModel.getRowCount();

      // Resize all the column widths
      TableUtilities.sizeToFitTableColumn(this);

      return;
  }



 /** Helper function to build the table's column model
*/
  private void setupColumns(ExportFilesTableModel dataModel)
  {
     // Create the custom column model for the table
     TableColumn allColumns[] = dataModel.getColumns();
     DefaultTableColumnModel tcm = new DefaultTableColumnModel();
     for (int i = 0; i < allColumns.length; i++ )
     {
        tcm.addColumn( allColumns[i] );
     }
     tcm.setColumnSelectionAllowed(false);
     this.setColumnModel( tcm );

          // Add a button in the select column
     this.setDefaultRenderer( JButton.class, new ComponentPassThroughRenderer() );
     this.setDefaultEditor( JButton.class, new ComponentPassThroughTableCellEditor() );
  }

  /**
   * Retrieves the selected file name from the table that this control represents
   * @return file The filename that is selected
   */
  public String getSelectedFileName()
  {
    // The cast assumes the model is an ExportFilesTableModel; any other model throws
    // ClassCastException here and in the other getters.
    ExportFilesTableModel dataModel = (ExportFilesTableModel)getModel();
    if(dataModel == null) return (String) null;

    // Returns null unless exactly one row is selected.
    if(getSelectedRowCount() != 1) return (String) null;

    // get the slected row
    int row = getSelectedRow();

    if(row < 0) return (String) null;

    return dataModel.getFileNameInRow(row);
  }

  /**
   * Retrieves the validity of the filename from the table that this control represents
   * @return valid The validity of the selected filename
   */
  public boolean getSelectedValidity()
  {
    ExportFilesTableModel dataModel = (ExportFilesTableModel)getModel();
    if(dataModel == null) return false;

    if(getSelectedRowCount() != 1) return false;

    // get the slected row
    int row = getSelectedRow();

    if(row < 0) return false;

    return dataModel.getValidityInRow(row);
  }

  /**
   * Retrieves the existence of the filename from the table that this control represents
   * @return valid The existence of the selected filename
   */
  public boolean getSelectedExists()
  {
    ExportFilesTableModel dataModel = (ExportFilesTableModel)getModel();
    if(dataModel == null) return false;

    if(getSelectedRowCount() != 1) return false;

    // get the slected row
    int row = getSelectedRow();

    if(row < 0) return false;

    return dataModel.getExistsInRow(row);
  }

  /**
   * Retrieves the reference of the filename from the table that this control represents
   * @return ref The reference of the selected filename
   */
  public String getSelectedReference()
  {
    ExportFilesTableModel dataModel = (ExportFilesTableModel)getModel();
    if(dataModel == null) return (String)null;

    if(getSelectedRowCount() != 1) return (String)null;

    // get the slected row
    int row = getSelectedRow();

    if(row < 0) return (String)null;

    return dataModel.getReferenceInRow(row);
  }

  /**
   * Checks if the file exists in the table
   * @param name The filename to check
   * @return exists <code>true</code> if the file exists.
   */
  public boolean isChild(String name)
  {
    // Compares the name exactly and case-sensitively against column 0 of every row.
    ExportFilesTableModel dataModel = (ExportFilesTableModel)getModel();
    if(dataModel == null) return false;

    return dataModel.fileNameExists(name);
  }

  /* returns true if the table has not been populated with an ExportFilesTableModel
*/
  public boolean isEmpty()
  {
      // Any model other than an ExportFilesTableModel is treated as unpopulated.
      if (getModel() == null) return (true);
      if (!(getModel() instanceof ExportFilesTableModel)) return true;
      return false;
  }

  /**
   * Notifies the model whether the column was selected or not
   * @param row The row that the column is in
   * @param column The column that was clicked on
   */
  public void columnClicked(int row, int column)
  {
    ExportFilesTableModel dataModel = (ExportFilesTableModel)getModel();
    if(dataModel == null) return;

    // Only the info column reacts to a click; clicks on other columns do nothing here.
    if(column == dataModel.getInfoColumn())
    {
       dataModel.showInfo(row);

    }
  }

/**
 * Retrieves the number of files in the table
 * @return count The number of files in the table.
 */
  public int getTableCount()
  {
    return filesTableCount;
  }

  /** Allows the caller to access the reference for a specific row.
*/
  public String getRowReference(int row)
  {
    ExportFilesTableModel dataModel = (ExportFilesTableModel)getModel();
    if(dataModel == null) return (String) null;

    // Only rejects rows above the count; the model's own bounds check returns null for row ==
    // count and for negative rows.
    if(row > filesTableCount) return (String) null;

    return dataModel.getReferenceInRow(row);
  }

  /** Allows the caller to access the filename for a specific row.
*/
  public String getRowFileName(int row)
  {
    ExportFilesTableModel dataModel = (ExportFilesTableModel)getModel();
    if(dataModel == null) return (String) null;

    if(row > filesTableCount) return (String) null;

    return dataModel.getFileNameInRow(row);
  }
}
