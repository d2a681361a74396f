package com.rennovio.metasys.ui.wizard.archive.export;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.MouseInputAdapter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Description:  This ChildWizardPage is responsible for displaying a table of currently used export name
 * and for allowing the user to select an export file name
 */
public class ExportNamePage extends JPanel implements ChildListener
{
    private static final Logger LOGGER = LogManager.getLogger(ExportNamePage.class);
    /** the layout manger */
   private BorderLayout borderLayout1 = new BorderLayout();
   /** the scroll pane for the table */
   private JScrollPane theScroll;
   /** the panel that contains the table */
   private JPanel theTablePanel = new JPanel();
   /** the layout for the table panel */
   private BorderLayout borderLayout2 = new BorderLayout();
   /** the table itself */
   private ExportFilesTable theTable = null;
   /** the panel to retrieve name */
   private ExportNamePanel name = null;
   /** the header for the page */
   private HeaderPanel header = null;
   /** the default base name */
   private String baseName = LangStringResources.getString("Wizard.DefaultObjectName");
   /** the base name that was last put into the name panel */
   private String usedBaseName = null;
   /** sets the default name to base name if true */
   private boolean setDefaultOnPopulate = true;
   /** the ptr to the owner wizard panel */
   private ChildListener owner;
   /** if this page is valid */
   private boolean isValid = false;

/*
  @ Function: ExportNamePage()
  @ Input:    int stepNumber: the place in the master page list to place this panel
              ChildListener guiParent:  the wizard panel to notify of validated changes
  @ Output:   void
  @ Return:   void
  @ Description:  Constructor
*/
   public ExportNamePage(int stepNumber, ChildListener guiParent)
   {
      owner = guiParent;
      // layout components
      this.setLayout(borderLayout1);
      // build and add the header
      header = new HeaderPanel();
      header.setHeaderText(LangStringResources.getString("Wizard.HeaderName"));
      // add the header
      add(header, BorderLayout.NORTH);

      // create table
      theTable = new ExportFilesTable();
      theScroll = new JScrollPane(theTable);
      theTablePanel.setLayout(borderLayout2);
      theTablePanel.add(theScroll, BorderLayout.CENTER);
      this.add(theTablePanel,BorderLayout.CENTER);
      // add name panel
      name = new ExportNamePanel(this);
      name.SetDescription(LangStringResources.getString("Wizard.ExportNameWarning"));

      add(name, java.awt.BorderLayout.EAST);

      // add a mouse listener to the table
      theTable.addMouseListener(
      new MouseInputAdapter()
      {
        public void mouseReleased(java.awt.event.MouseEvent e)
        {
          handleTableClicked(e);
        }
      });


   }


/*
  @ Function: updateValidation()
  @ Input:
  @ Output:
  @ Return:void
  @ Description:  implemented for the ChildListener API - Calls the Wizard when the state changes
*/
   public void updateValidation()
   {
     if (LOGGER.isInfoEnabled()) LOGGER.info(new StringBuffer("updateValidation").toString());

     // The owner is notified only when validity changes, not on every edit.
     boolean oldValid = isValid;
     isValid = validateItem();
     // have the owner update anytime this is changes
     if(isValid != oldValid)
     {
       owner.updateValidation();
     }
   }

/** sets the default name to be given to populated objects
    this removes the checking of the current value in the name edit box
*/
   public void setBaseName(String theBase)
   {
    baseName = theBase;
    if(usedBaseName != null)
    {
      // The default is regenerated only when the base name really changed after population.
      if(!usedBaseName.equals(baseName))
      {
// this means they are not equal - this should not be called if the table is not populated
        if(isEmpty()) throw new RuntimeException (LangStringResources.getString("Wizard.Non_initialized_page"));
        // force the new name into the edit box but only because they are different
        name.SetValue(getValidDefault());
        usedBaseName = baseName;
      }
     }
     else
     {
      // Before population the raw base is shown, and populateTree will replace it with a numbered
      // unique default later.
      setDefaultOnPopulate = true;
      name.SetValue(theBase);
     }
  }

/** sets the name in the name edit box
    This is the same as calling the ExportNamePanel.SetValue() method, but
    it also handles other tracking issues so it is more accurate than direct
    calling
*/
  public void setNameValue(String theNew)
  {
    if(usedBaseName != null)
    {
      if(usedBaseName.equals(theNew)) return;
    }
    name.SetValue(theNew);
    usedBaseName = theNew;
    baseName = theNew;
    // A name the user chose explicitly must not be replaced by the default when the table is
    // populated.
    setDefaultOnPopulate = false;
  }

/*
  @ Function: validateItem()
  @ Input:
  @ Output:
  @ Return:boolean
  @ Description:  implemented for the ChildListener API - Returns true if the page is valid
*/
   public boolean validateItem()
   {
      if (LOGGER.isInfoEnabled()) LOGGER.info(new StringBuffer("validateItem").toString());

      if(!name.validateItem()) return false;

      // ok the base name is acceptable - make sure there is not a special case
      String theName = name.GetValue();

      // An empty name fails even if the name panel accepted it.
      if(theName.length() == 0)
      {
        name.setErrorText(LangStringResources.getString("Wizard.NoEmptyFileNames"));
        return false;
      }
      // test if the current name already exists in the table
      if (theTable.isChild(theName))
      {
        // if they cannot overwrite this page is invalid	- the pane should display an error text
        if(!name.canOverWrite())
        {
          name.setErrorText(LangStringResources.getString("Wizard.ExportNameNotUnique"));
          return false;
        }
        else
        {
          // inform the user that the existing file will be overwritten
          name.setErrorText(LangStringResources.getString("ExportWizard.Overridden"));
          // A duplicate name is valid when overwriting is allowed; the text shown is a notice, not
          // an error.
          return true;
        }
      }

      // no error here
      name.setErrorText("");
      // all is well
      return true;
   }


/*
  @ Function:  populateTree()
  @ Input:    DefaultNavNodeModel root: tree root node. tree wizard panel
  @ Output:
  @ Return:   void
  @ Description:  called to get the children of this node populated into the tree
                  the wizard is being run in
*/
   public void populateTree(DefaultNavNodeModel root)
   {
      if (LOGGER.isInfoEnabled()) LOGGER.info(new StringBuffer("populateTree: ").append(root).toString());

      if(root == null)
      {
        LOGGER.error("null root node in populateTree()");
      }
      // populate the table if this is the first showing
      else if(theTable.isEmpty())
      {
        // populate the table with the names in the system
        theTable.populate();
        // if set to refresh all elements then put the default in the name panel
        if(setDefaultOnPopulate)
        	name.SetValue(getValidDefault());

        // cache the current base name
        usedBaseName = baseName;
      }

      // Set focus on the name edit field.
      name.setFocusInEdit();

      return;
   }


  /*
  @ Function:  getValidDefault()
  @ Input:
  @ Output:
  @ Return: String
  @ Description:  returns a name that is not currently used
                  by any item in the list
*/
   public String getValidDefault()
   {
     String baseName =  this.baseName;
     /* add a suffix and increment until it is not there */
     int suffextraVal = 1;
     // Counts up from 1 until the name is unused; with base "Archive" and "Archive1" taken, the
     // result is "Archive2".
     while (theTable.isChild(baseName + Integer.toString(suffextraVal)) )
     {
        suffextraVal++;
     }
     return baseName + Integer.toString(suffextraVal);
   }


/*
  @ Function:  getObjectName()
  @ Input:    void
  @ Output:  String name - name of this object (may not be unique)
  @ Return:   void
  @ Description:  returns the name of this object to be used by the wizard
                  when the user indicates that they are finished
*/
   public String getObjectName()
   {
      return name.GetValue();
   }

/** returns true if the table has not been populated yet
*/
  public boolean isEmpty()
  {
      if (theTable.isEmpty()) return (true);
      return false;
  }


/** add a single invalid character to the list of invalid characters
*/
  public void addInvalidCharacter(Character invalid)
  {
    name.addInvalidCharacter(invalid);
  }

/** remove a single invalid character to the list of invalid characters
*/
  public void removeInvalidCharacter(Character valid)
  {
   name.removeInvalidCharacter(valid);
  }


  /** handles the table clicked event - if a row is clocked it loads the selected row's name
    to the edit panel
*/
   private void handleTableClicked(MouseEvent e)
   {
    // determine if the clicking was selection or a button in a cell

    int row = theTable.rowAtPoint(e.getPoint());
    int col = theTable.columnAtPoint(e.getPoint());

    // A click outside any row selects nothing and leaves the name unchanged.
    if(row != -1)
    {
      theTable.setRowSelectionInterval(row,row);
      // put the name of the row selected into the name field
      String choseName =theTable.getSelectedFileName();
      // The row is selected first so that getSelectedFileName sees exactly one selected row.
      name.SetValue(choseName);

      if(col >= 0)
      {
        // This runs after the name is copied, so clicking the info button also puts that row's
        // name in the field.
        theTable.columnClicked(row,col);
      }
    }

    if (e.isPopupTrigger())
    {
    }
   }
  }
