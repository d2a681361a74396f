package com.rennovio.metasys.ui.wizard.archive.export;

import com.rennovio.domain.retrieveExportNames.ExportData;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.RetrieveExportNamesDirectable;
import com.rennovio.metasys.ui.component.group.ComponentPassThroughRenderer;
import com.rennovio.metasys.ui.component.group.ComponentPassThroughTableCellEditor;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Description: This class is responsible for the table model of the existing export files.
 */
public class ExportFilesTableModel extends DefaultTableModel
{
   /** The column identifying the file name */
   private int COLUMN_FILENAME = 0;
   /** The column identifying the file version */
   private int COLUMN_FILEVERSION = 1;
   /** The column identifying the date/time of export */
   private int COLUMN_DATETIME = 2;
   /** The column identifying the user who exported the data */
   private int COLUMN_CREATOR = 3;
   /** The column identifying the info button */
   private int COLUMN_INFOBUTTON = 4;
   /** The last column in the table */
   private int LASTCOLUMN = 4;

   /** Indexes into the support data vector of each row */
   private int VECTOR_REFERENCE = 0;
   /**
    * These indexes follow the order in which populateTable adds support values: reference, class
    * id, class version, exists, valid.
    */
   private int VECTOR_CLASSID = 1;
   private int VECTOR_CLASSVERSION = 2;
   private int VECTOR_EXISTS = 3;
   private int VECTOR_VALID = 4;
   private int VECTOR_LAST = 4;

   /** The internationalized name for the column that contains the file name*/
   private static String fileNameColumnId;
   /** The internationalized name for the column that contains the file version*/
   private static String fileVersionColumnId;
   /** The internationalized name for the column that the date and time of export */
   private static String dateTimeColumnId;
   /** The internationalized name for the column that the creator of the file */
   private static String creatorColumnId;
   /** The internationalized name for the reference */
   private static String referenceColumnId;
   /** The internationalized name for the class id */
   private static String classIdColumnId;
   /** The internationalized name for the class version */
   private static String classVersionColumnId;
   /** The internationalized label of the info column and buttons */
   private static String infoLabel;

   /** All of the columns in the export files table */
   private TableColumn[] theColumns = null;
   /** The data supporting element that does not display but always exists */
   private Vector supportData = new Vector(5);

  //-------------------------------------------------------------------------
  //  constructor
 /**
  * Default public constructor
  */
  public ExportFilesTableModel()
  {
    // The labels are static but refreshed on every construction, so every instance shares the most
    // recently loaded strings.
    fileNameColumnId = LangStringResources.getString("exportFilesTable.filename");
    fileVersionColumnId = LangStringResources.getString("exportFilesTable.fileversion");
    dateTimeColumnId = LangStringResources.getString("exportFilesTable.datetime");
    creatorColumnId = LangStringResources.getString("exportFilesTable.creator");
    referenceColumnId = LangStringResources.getString("exportFilesTable.reference");
    classIdColumnId = LangStringResources.getString("exportFilesTable.classid");
    classVersionColumnId = LangStringResources.getString("exportFilesTable.classversion");
    infoLabel = LangStringResources.getString("exportFilesTable.infoLabel");
   /* build the columns */
    setupColumns();
  }


  /*
  @ Function:  getColumns()
  @ Input:     N/A
  @ Output:    N/A
  @ Return:    TableColumn[]
  @ Description: Returns an array of TableColumn items for use in creating
  the column model for the table
*/
   public TableColumn[] getColumns()
   {
      return theColumns;
   }

/* Sets up the columns for the dataModel
*/
   private void setupColumns()
   {
   // Create the columns for the status table.
      setColumnCount(LASTCOLUMN + 1);   // From 0 to LASTCOLUMN
      theColumns = new TableColumn[LASTCOLUMN + 1];

      TableColumn fileNameCol = new TableColumn(COLUMN_FILENAME);
      fileNameCol.setHeaderValue( fileNameColumnId);
      theColumns[COLUMN_FILENAME] = fileNameCol;

      TableColumn fileVersionCol= new TableColumn(COLUMN_FILEVERSION);
      fileVersionCol.setHeaderValue( fileVersionColumnId);
      theColumns[COLUMN_FILEVERSION] = fileVersionCol;

      TableColumn dateTimeCol = new TableColumn(COLUMN_DATETIME);
      dateTimeCol.setHeaderValue(dateTimeColumnId);
      theColumns[COLUMN_DATETIME] = dateTimeCol;

      TableColumn creatorCol = new TableColumn(COLUMN_CREATOR);
      creatorCol.setHeaderValue(creatorColumnId);
      theColumns[COLUMN_CREATOR] = creatorCol;

      // add the column that holds the info button
      TableColumn descCol = new TableColumn(COLUMN_INFOBUTTON);
      descCol.setHeaderValue(infoLabel);
      // The info column draws and edits the stored JButton directly.
      descCol.setCellRenderer (new ComponentPassThroughRenderer());
      descCol.setCellEditor (new ComponentPassThroughTableCellEditor());
      theColumns[COLUMN_INFOBUTTON] = descCol;
   }

/* function to allow the caller to get the reference on a specific row
*/
  public String getReferenceInRow(int row)
  {
    if(row < 0) return (String) null;
    // Indexes at or beyond the row count return null, so support data is read only for rows that
    // exist.
    if(getRowCount() <= row) return (String) null;

    Vector infoVector = (Vector)supportData.get(row);
    Object refObj = infoVector.get(VECTOR_REFERENCE);
    if(!(refObj instanceof String)) return (String) null;

    return (String) refObj;
  }

/* function to allow the caller to get the validateity on a specific row
*/
  public boolean getValidityInRow(int row)
  {
    if(row < 0) return false;
    if(getRowCount() <= row) return false;

    Vector infoVector = (Vector)supportData.get(row);
    Object validObj = infoVector.get(VECTOR_VALID);

    if(!(validObj instanceof Integer)) return false;

    Integer intVal = (Integer) validObj;
    // A stored Integer counts as true only when it is positive; a non-Integer or zero reads as
    // false.
    if(intVal.intValue() <= 0) return false;
    else return true;
  }

/* function to allow the caller to get the existance state of an element an a specific row
*/
  public boolean getExistsInRow(int row)
  {
    if(row < 0) return false;
    if(getRowCount() <= row) return false;

    Vector infoVector = (Vector)supportData.get(row);
    Object existObj = infoVector.get(VECTOR_EXISTS);

    if(!(existObj instanceof Integer)) return false;

    Integer intVal = (Integer) existObj;
    if(intVal.intValue() <= 0) return false;
    else return true;
  }

/* function to allow the caller to get the wanted file name on a specific row
*/
  public String getFileNameInRow(int row)
  {
    if(row < 0) return (String) null;
    if(getRowCount() <= row) return (String) null;

    Object nameObj = getValueAt(row, COLUMN_FILENAME);

    if(!(nameObj instanceof String)) return (String) null;

    return (String) nameObj;
  }

/* function to allow the caller to check if a filename exists already
*/
  public boolean fileNameExists(String fileName)
  {
  // loop and check eack file name
   int count = getRowCount();
   Object nameObj = null;
   for(int i = 0; i < count; i++)
   {
     nameObj = getValueAt(i, COLUMN_FILENAME);
     if(nameObj != null)
     {
       if(nameObj instanceof String)
       {
         String nameCheck = (String) nameObj;
         if(nameCheck.equals(fileName))
           return true;
       }
     }
   }

    return false;
  }


/*  no cell of the table is editable
*/
   public boolean isCellEditable(int row, int col)
   {
       // Nothing can be edited, so clicks on the info button arrive through the table's mouse
       // listener, not the cell editor.
       return false;
   }


/*
  @ Function: populateTable()
  @ Input:    Font buttonFont: the font for the info buttons
  @ Output:   none
  @ Return:   boolean: true if rows were added
  @ Description: populates the table with the data for the running application
*/
   public boolean populateTable(Font buttonFont)
   {
      /* create the retrieve data object */
      dataVector = new Vector(0);
      supportData.clear();

      RetrieveExportNamesDirectable cmd = (RetrieveExportNamesDirectable) MetasysComponentFactory.instance().createRetrieveExportNamesDirectable();

      cmd.retrieveExportNames();

      // get the returned error string
      String errorString = cmd.getErrorString();

      // A null error string means the command failed with no message and is treated as fatal; an
      // empty string means success.
      if (errorString == null)
         throw new RuntimeException(LangStringResources.getString("Wizard.RetrieveExportNamesFailed"));   // Use default error string
      else if(!errorString.equals(""))
      {
          // A non-empty error string is shown to the user, and the table stays empty.
          WizardUtil.displayErrorBox(null,errorString);
          return false;
      }

      // get the export data from the command
      Collection cmdData = cmd.getReturnedExportData();
      if(cmdData != null && cmdData.size() > 0)
      {
        // step through all of the data and create rows
        int rSize = cmdData.size();
        for(int i = 0; i < rSize; i++)
        {
            // toArray is called on every pass; for n rows that builds n arrays.
            ExportData curData = (ExportData)cmdData.toArray()[i];
            // Cells must be added in column order 0 to 4 to match the COLUMN_ constants.
            Vector eachRow = new Vector(LASTCOLUMN + 1);

            eachRow.add(curData.getFileName());

            eachRow.add(curData.getExportVersion());

            eachRow.add(curData.getDatetime());

            eachRow.add(curData.getUser());

            // create the info button
            JButton infoButton = BaseComponentFactorySingleton.instance().createJciButton();
            infoButton.setText(infoLabel);
            // add an action listener of its own
            infoButton.addActionListener(
                  new ActionListener()
                  {
                     public void actionPerformed(ActionEvent e)
                     {
                       infoButtonPressed(e);
                     }
                  }
            );
            // set the button's font
            infoButton.setFont(buttonFont);
            eachRow.add(infoButton);

            // Values must be added in the order of the VECTOR_ indexes, because the getters read
            // them by position.
            Vector supportElements = new Vector(VECTOR_LAST + 1);
            supportElements.add(curData.getReference());
            supportElements.add(curData.getClassid());
            supportElements.add(curData.getClassVersion());
            supportElements.add(curData.getExists());
            supportElements.add(curData.getValid());


            // add the row to the table
            this.addRow(eachRow, supportElements);
        }
        return true;
      }
      return false;
   }

/** Overrides the addRow() to require support data be added with the rows.
    The first vector is a standard table row.  The second vector contains the
    support data.  ALL strings should be translated before this function is called.
*/
   public void addRow(Vector rowData)
   {
    // The single-argument addRow is blocked so that a row can never be added without its support
    // data, which would shift every later support lookup.
    throw new RuntimeException("Use the addRow() method that includes support data");
   }

/** Overrides the addRow() to accept support data.  The first vector is a standard
    table row.  The second vector contains the support data.  ALL strings should be
    translated before this function is called.
*/
   public void addRow(Vector rowData, Vector supportData)
   {
    // A display row and its support vector are appended together, keeping index i in both lists
    // for the same file.
    super.addRow(rowData);
    this.supportData.add(supportData);
   }


/*
  @ Function: infoButtonPressed()
  @ Input:    The action event from the button
  @ Output:   None
  @ Return:   void
  @ Description:  handles button clicks from the info button in each row
*/
   public void infoButtonPressed(ActionEvent e)
   {
       Object actionSource=e.getSource();
       if (!(actionSource instanceof JButton)) return;
       JButton btn=(JButton)actionSource;
       int size = supportData.size();
       Vector checkData = null;
       for(int i = 0; i < size; i++)
       {
         checkData = (Vector)supportData.get(i);
         // the button is held in the displayed row, not in the support data
         Object infoButton = getValueAt(i, COLUMN_INFOBUTTON);
         if(btn.equals(infoButton))
         {
           displayRowSupportData(checkData);
           return;
         }
       }
   }

/** function to display the data from the user requested row
*/
  public void displayRowSupportData(Vector rowSupportData)
  {
    // create the text string
    String ref = "Reference = ";
    ref += rowSupportData.get(VECTOR_REFERENCE);
    String classId = "\nClass = ";
    // look up the id in the enum
    String className = WizardUtil.getEnumString(DictionaryUtil.OBJECT_NAMES, (Integer)rowSupportData.get(VECTOR_CLASSID));
    classId += className;
    String classVersion = "\nClass Version = ";
    classVersion += ((Float)rowSupportData.get(VECTOR_CLASSVERSION)).toString();
    String validity = "\nParent Exists = ";
    Integer validInt = (Integer) rowSupportData.get(VECTOR_VALID);
    String validStr = "";

   if(validInt == null || validInt.intValue() <= 0) validStr = "false";
   else validStr = "true";
    validity += validStr;

    String exist = "\nObject Exists (requires overwrite) = ";
    Integer existInt = (Integer) rowSupportData.get(VECTOR_EXISTS);
    String existStr = "";

   if(existInt == null || existInt.intValue() <= 0) existStr = "false";
   else existStr = "true";
    exist += existStr;
    String dataDesc = ref + classId + classVersion + validity + exist;
    WizardUtil.displayMessageBox(null,dataDesc);
  }

/** Determines the best class object for the column, depending on the data
    in row 0 for each column.  If all are Strings, then the default of String is
    used.  A JButton below the header in a column means use JButton.
    Otherwise use the class of the data in row 0.
    @param columnIndex int index of the column of interest
    @returns Class the class of objects that will be placed in the column
*/
   public Class getColumnClass(int columnIndex)
   {
      // Check the value below the column header to try to determine what
      // class the column contains.
      Object rowObj = getValueAt(0,columnIndex);
      // Reads row 0, so an empty model would throw ArrayIndexOutOfBoundsException here.
      Class defaultColumnClass = String.class; /* set the default */
      if (rowObj instanceof JButton)
      {
         defaultColumnClass = JButton.class;
      }
      else if (rowObj == null)
      {
         // Leave the default column class
      }
      else
      {
         defaultColumnClass = rowObj.getClass();
      }

      return defaultColumnClass;
   }

/** returns the column number of the info column
*/
   public int getInfoColumn()
   {
    return COLUMN_INFOBUTTON;
   }

/** shows the information about this row
*/
  public void showInfo(int row)
  {

        // No bounds check; an out-of-range row throws.
        Vector data = (Vector)supportData.get(row);
        displayRowSupportData(data);
  }
}
