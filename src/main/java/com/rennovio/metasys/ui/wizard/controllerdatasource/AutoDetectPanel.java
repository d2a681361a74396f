/*
 * Runs controller auto-discovery in a dialog and shows the results. A background AutoDetectThread
 * is set up with saved references and parameters, and it sends status snapshots through
 * newValuesReceived. Each snapshot is applied on the Swing event thread by updateUIwithNewValues,
 * which refills or rebuilds the AutoDetectTable, records the numeric status and then calls
 * updateValidation. validateItem decides validity from the status, row count and selection, and it
 * can close the enclosing dialog. populateTheTable must run before a restart or a re-show, because
 * both reuse the parameters it saves.
 */
package com.rennovio.metasys.ui.wizard.controllerdatasource;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.metasys.ui.component.GetDiscoveryStatusDirectable;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.TextPanel;
import com.rennovio.metasys.ui.wizard.WizardConstants;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.imports.DefaultImportDataTableRenderer;
import com.rennovio.metasys.ui.wizard.imports.ImportDTCRComponentMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  The main panel of the Auto-Detect dialog. This class contains the progress
 *  bar,  busy indicator, and close button.   And, of course, the table for
 *  the detected Controllers that the user may click on.
 */
public class AutoDetectPanel extends JPanel
implements ChildListener, AutoDetectListener, IDisposable

{
  private static final Logger logger = LogManager.getLogger(AutoDetectPanel.class);

  private JButton stopButton       = new JButton();
  private JButton restartButton    = new JButton();
  private JButton closeButton      = new JButton();
  private JPanel  buttonPanel      = new JPanel();
  private JTextField statusTextField = new JTextField();
  private JProgressBar theProgressBar = new JProgressBar(JProgressBar.HORIZONTAL);
  /**
   * This panel is passed as the table's ChildListener, so clicks, keystrokes and selection changes
   * in the table come back here as updateValidation calls.
   */
  private AutoDetectTable theTable = new AutoDetectTable(this);
  /**
   * Holds the last result of validateItem, so updateValidation notifies the owner only on a
   * change. It starts true, so an initially invalid panel notifies its owner during initialize.
   */
  private boolean isValid = true;
  /**
   * While true, the first snapshot that reports status 0 triggers one automatic restart instead of
   * a normal update.
   */
  private boolean firstTimeThru = true;
  private ChildListener owner = null;

  // remember for re-run scanning...
  // Careful of when you set these...
  private String parentRef = null;
  private String subRef = null;
  private Long   engParam1 = null;
  private Long   engParam2 = null;
  private String engParam3 = null;
  private boolean isEngView = false;

  // waits for new values for a given reference from the Directable
  private AutoDetectThread detectThread = null;

  private TextPanel info = null;
  private GetDiscoveryStatusDirectable dsRemoteCmd = null;
  /**
   * Holds the last numeric status from a snapshot and is null until one arrives. The code treats 1
   * as running, and non-selection validation requires 2.
   */
  private Integer status = null;
  private boolean inProgressMode = false;
  /**
   * Passed to each thread that populateTheTable or restartButtonPressed configures, so it must be
   * set before those calls.
   */
  private Collection<String> cachedFolderNames = null;
  
  private JLabel cacheLabel; 

  public AutoDetectPanel(ChildListener parent )
  {
	owner = parent;
    initialize();
  }

  public AutoDetectPanel()
  {
    initialize();
  }

  public void onUnloadDialog()
  {
    if (detectThread != null) {
      detectThread.setStopNow(true);
    }
  }

  public void onShowDialog()
  {
      // discovery is still running, so throw it out and start it again
      if (stopButton.isEnabled()) {
          // The stop button is enabled only in progress mode. Re-showing the dialog during a run
          // therefore discards the partial run and starts again with the saved parameters. In the
          // engineering view, populateTheTable's clearData does the stopping instead.
          theTable.getTable().clearSelection();    	  
          if (detectThread != null && !isEngView) {
            detectThread.setStopNow(true);
            detectThread = new AutoDetectThread();
          }    	  
    	  populateTheTable(parentRef,subRef, isEngView,engParam1, engParam2, engParam3);
      }
  }

  private void initialize()
  {
	this.setLayout(new BorderLayout());

    stopButton.setEnabled(false);
    stopButton.setText(LangStringResources.getString("AutoDetect.StopButton"));
    stopButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        stopButtonPressed(e);
      }
    });

    restartButton.setText(LangStringResources.getString("AutoDetect.RestartButton"));
    restartButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        restartButtonPressed(e);
      }
    });

    closeButton.setText(LangStringResources.getString("AutoDetect.CloseButton"));
    closeButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        closeButtonPressed(e);
      }
    });

    JPanel buttons = new JPanel();
    buttons.add(stopButton);
    buttons.add(restartButton);
    buttons.add(closeButton);
    buttonPanel.setLayout(new BorderLayout());
    buttonPanel.add(buttons, BorderLayout.WEST);
    cacheLabel = new JLabel(LangStringResources.getString("AutoDetect.CachedMessage"));
    cacheLabel.setForeground(Color.RED);
    
    JLabel statusLabel = new JLabel();
    statusLabel.setText(LangStringResources.getString("autodetect.status"));


    statusTextField.setPreferredSize(new Dimension(200, 21));
    statusTextField.setEditable(false);

    JPanel statusPanel = new JPanel();
    statusPanel.setLayout( new BorderLayout() );
    statusPanel.add( statusLabel, BorderLayout.CENTER );
    statusPanel.add( statusTextField, BorderLayout.EAST );

    JPanel top = new JPanel();
    top.setLayout( new BorderLayout() );
    top.add( statusPanel, BorderLayout.NORTH);
    top.add( theProgressBar, BorderLayout.CENTER );
    top.add( buttonPanel, BorderLayout.SOUTH );

    // create the controllor info panel
    info = new TextPanel(this);
    // Starts in non-selection mode to match the description set below. setAllowRowSelection
    // switches both together.
    theTable.getTable().setRowSelectionAllowed(false);
    info.setDescription(LangStringResources.getString("AutoDetect.AutoDiscoveryNoSelectStatusText"));

	JPanel tableAndControlBtnPanel = new JPanel(new BorderLayout() );
    tableAndControlBtnPanel.add(top , BorderLayout.NORTH);
    tableAndControlBtnPanel.add(theTable, BorderLayout.CENTER);
    this.add(tableAndControlBtnPanel);
    this.add( info, BorderLayout.EAST );
    firstTimeThru = true;
    // The renderer must be set before any model exists, because AutoDetectTable.setupTableModel
    // reapplies the stored renderer to every new column.
    setupTableRenderer();
    updateValidation();
  }

  private void setupTableRenderer() {
  	DefaultImportDataTableRenderer tr = new DefaultImportDataTableRenderer( new ImportDTCRComponentMap() );
  	tr.setEditMode( false );
  	theTable.setDefaultRenderer(DataType.class, tr);
  }

  
  public void setCacheMessageVisible(boolean visible) {
	  // This null check makes calls that arrive after cleanUp return quietly.
	  if (buttonPanel == null) {
		  return;
	  }
	  if (visible) {
		  buttonPanel.add(cacheLabel, BorderLayout.CENTER); 
	  } else {
		  buttonPanel.remove(cacheLabel);
	  }
	  revalidate();
	  repaint();
  }


  private void unloadDialog()
  {
    // Walks up the container chain to the first JDialog and disposes it. Outside a dialog, it does
    // nothing.
    Container itr = this.getParent();
    while (itr != null) {
      if (itr instanceof JDialog) {
        ((JDialog)itr).dispose();
        break;
      }
      itr = itr.getParent();
    }
  }

  /**
   *  Re-validates this panel and notifies the owner when the validity changed.
   */
  public void updateValidation() {
	  if(logger.isInfoEnabled()){logger.info(new StringBuffer("updateValidation").toString());}
	  // Only a change in validity is reported, for example true to false when the selection is
	  // cleared. An unchanged result is not reported.
	  boolean tempIsValid = this.isValid;
	  isValid = validateItem();
	  if (isValid != tempIsValid && owner != null) {
		  owner.updateValidation();
	  }
  }
  
  public int getStatus() {
	  if (status != null) return status;
	  return 0;
  }

  public boolean validateItem() {
	// Works in two modes, chosen by whether row selection is allowed. In selection mode, a valid
	// pick also closes the dialog, so the call does more than return a flag.
	int rows = theTable.getRowCount();
	if (theTable.getTable().getRowSelectionAllowed()) {
		// Error texts appear only at status 2, so an empty or unselected table during a run is
		// invalid but shows no message.
		if (rows <= 0  && getStatus() == 2) {
		  info.setErrorText(LangStringResources.getString("AutoDetect.NoneDetected"));
          return false;
        } else if (theTable.getSelectedRow() < 0) {
        	if (getStatus() == 2)
        		info.setErrorText(LangStringResources.getString("AutoDetect.NoneSelected"));
            return false;
        }
		
      Object obj = getSelectedItem();
      if (obj == null) {
      	  if (getStatus() == 2)
      		info.setErrorText(LangStringResources.getString("AutoDetect.NoneSelected"));
        return false;
      } else {
        Object ioObj = obj;
    	// Picking a row while the status is 1 stops the running discovery.
    	if (getStatus() == 1) {
    		stopDiscovery();
    	}
    	// An object whose mapped flag is true is rejected. Any other selected object closes the
    	// enclosing dialog through unloadDialog.
    	if (ioObj instanceof com.rennovio.domain.getImportData.Object) {
    	  if (((com.rennovio.domain.getImportData.Object)ioObj).getMapped() != null &&
              (boolean)((com.rennovio.domain.getImportData.Object)ioObj).getMapped()) {
    	    info.setErrorText(LangStringResources.getString("AutoDetect.AlreadyMapped"));
            return false;
          }

          unloadDialog();
    	}
      }
    }  else {
		// Without row selection, the panel is valid only after a finished scan that has results.
		// Status 2 with 4 rows gives true; status 1, or 0 rows, gives false.
		if (status == null) return false;
		if (status != 2) return false;
		if (rows <= 0) return false;
	}

    info.setErrorText("");
    return true;
  }
  
  
  /**
   *  This method is used to populate the table with data points.
   * @param parentRef
   * @param subRef
   * @param isEngView
   * @param engParam1
   * @param engParam2
   * @param engParam3
   */
  public void populateTheTable(String parentRef,String subRef, boolean isEngView, Long engParam1, Long engParam2, String engParam3) {
	  
	// save off these parms
	  this.parentRef = parentRef;
	  // These values are kept so restartButtonPressed and onShowDialog can run the same scan
	  // again.
	  this.subRef = subRef;
	  this.engParam1 = engParam1;
	  this.engParam2 = engParam2;
	  this.engParam3 = engParam3;
	  this.isEngView = isEngView;
      // In the engineering view, clearData first stops any running thread and empties the table.
      // Otherwise the rows stay until a later snapshot has more rows or different columns.
      if (this.isEngView) {
    	  clearData();
    	  detectThread = new AutoDetectThread();
      } else {
		  detectThread = new AutoDetectThread();
      }
		
		detectThread.setParent(this);
		  detectThread.setParentRef(this.parentRef);
		  detectThread.setSubRef(this.subRef);
		  detectThread.setDiscoveryOption(0);
		  detectThread.setEngParam1(this.engParam1);
		  detectThread.setEngParam2(this.engParam2);
		  detectThread.setEngParam3(this.engParam3);
		  detectThread.setIsEngView(this.isEngView);
		  detectThread.setFolderNames(cachedFolderNames);
	
    // start it up
    if (!detectThread.isAlive()) {
      // Progress mode is switched on before the start call, so the stop button is usable as soon
      // as the thread runs.
      setInProgressMode(true);
      detectThread.start();
    }
  }

  /**
   * Stops discovery with a null event, so the status text stays as it is. It then empties the
   * model and drops the thread reference, so callers must create a new thread afterwards.
   */
  public void clearData() {
    stopButtonPressed(null);
    theTable.clearData();
    info.setErrorText("");
    detectThread = null;
  }


  /**
   *  A thread calls this method asynch style. The method then updates the GUI
   *  appropriately.  In particular, the status and table data are updated.
   *  A null error string is a failure; a non-empty one is shown to the user.
   * @param dirFolder the directable containing info from the Metasys server
   */
  private void updateUIwithNewValues(GetDiscoveryStatusDirectable dirFolder) {
    try {
      // A null error string becomes a RuntimeException. Neither catch below handles it, so it
      // propagates to the caller.
      String errorString = dirFolder.getErrorString();
      if( errorString == null) {
        throw new RuntimeException(LangStringResources.getString("Wizard.GetDiscoveryStatusFailed"));
      }
      if (!"".equals(errorString)) {
        setInProgressMode(false);
        JOptionPane.showMessageDialog(this,
          errorString,
          LangStringResources.getString("Wizard.JOptionAlert"),
        JOptionPane.ERROR_MESSAGE);
        return;
      }

      statusTextField.setText(dirFolder.getStatusString());
      // Kept so getSelectedItem can map a model row back to its domain object.
      dsRemoteCmd = dirFolder;
      Object[] colNames = theTable.getColumnNames();
      Object[] newColNames = dirFolder.getColumnNames();
      Object[][] rows = dirFolder.getRowData();
      // When the column names are unchanged, the table is refilled only if the snapshot is larger.
      // For example, 5 rows against 3 shown clears the table and re-adds all 5, while 3 against 3
      // leaves it untouched.
      if (compareColumnNames(colNames,newColNames) == true) {
        if (rows.length > theTable.getRowCount()) {
          theTable.clearData();
          theTable.addRows(rows);
        }
      }
      else {
        // Different column names rebuild the model. Column fitting is queued with invokeLater, so
        // it runs after the current event finishes.
        theTable.setupTableModel(rows, newColNames, dirFolder.getImportData().getCommonProperties(),dirFolder.getDomainObjectData());
        final int columnsToChange = newColNames.length;
        SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		    	for (int i = 0 ;i < columnsToChange; i++) {
		    		TableUtilities.sizeToFitTableColumn(theTable.getTable(),i,true);
		    	}
		    }
        });
        
        // resize the width of the last column such that it does
     	// not get so narrow
     	JTable table = theTable.getTable();
     	// Fixes the last column's current width as its minimum and lets sizeLastColumn stretch it.
     	// The preferred width is restored if the column ended up narrower.
     	if ((newColNames.length) > 0) {
     		int width = table.getColumnModel().getColumn(newColNames.length-1).getWidth();
     		table.getColumnModel().getColumn(newColNames.length-1).setMinWidth(width);
        	TableUtilities.sizeLastColumn(table,this);
        	if (table.getColumnModel().getColumn(newColNames.length-1).getWidth() < width) {
        		table.getColumnModel().getColumn(table.getColumnCount()-1).setPreferredWidth(width);
        	}
     	}     	
      }
      theTable.invalidate();
      status = dirFolder.getStatus();
      // Status 0 on the first snapshot restarts discovery once. The early return leaves progress
      // mode as restartButtonPressed set it and skips validation.
      if (status == 0 && firstTimeThru) {
    	restartButtonPressed(null);
    	firstTimeThru = false;
        return;
      }
      // Only status 1 keeps the panel in progress mode. The following validation may change the
      // validity and notify the owner.
      setInProgressMode(status == 1);
      updateValidation();
    }
    catch( NullPointerException npe ) {
      // A failed update is logged and discovery is stopped rather than left running.
      logger.error(LangStringResources.getString("Wizard.GetDiscoveryStatusFailed") + ' ' +
	    npe.getMessage(), npe );
      stopButtonPressed(null);
    }
    catch( ArrayIndexOutOfBoundsException abe)
    {
      logger.error(LangStringResources.getString("Wizard.GetDiscoveryUIUpdateFailed") + ' ' +
    	    abe.getMessage(), abe );
      stopButtonPressed(null);
    }
  }
  /**
   * Compare two arrays to see if they contain equal elements in the same order.
   * @param array0 any array
   * @param array1 another array
   * @return boolean true if both arrays contain the same elements
   */
  private boolean compareColumnNames(final Object[] array0, final Object[] array1) {
    // Returns false when either array is null or the lengths differ, such as two columns against
    // three. Otherwise, equals at each index decides the result.
    return
      ((array0 != null) && (array1 != null))
      && ((array0.length == array1.length)
          && (arrayContainsToStringElement(array0, array1)));
  }

  /**
   * Returns true if all elements following the same index in both arrays match
   * @param array0 any array
   * @param array1 any array
   * @return boolean true if all elements matched
   */
  private boolean arrayContainsToStringElement(Object[] array0, Object[] array1) {
    final int numOfElements = array0.length;

    for (int i = 0; i < numOfElements; i++) {
      if (!array0[i].equals(array1[i])) {
        return false;
      }
    }

    return true;
  }

  public void setAllowRowSelection(boolean flag) {
    // Switches the table's selection mode and the matching help text together. validateItem takes
    // its mode from this flag.
    if (theTable.getTable() != null) {
      if (flag)
        info.setDescription(LangStringResources.getString("AutoDetect.SelectControllerStatusText"));
      else
    	info.setDescription(LangStringResources.getString("AutoDetect.AutoDiscoveryNoSelectStatusText"));
	
    	theTable.getTable().setRowSelectionAllowed(flag);
	  }
  }

  public boolean getAllowRowSelection() {
    if (theTable.getTable() != null) {
      return theTable.getTable().getRowSelectionAllowed();
    }
    return false;
  }

  public com.rennovio.domain.getImportData.Object getSelectedItem() {
    com.rennovio.domain.getImportData.Object result = null;
    // The view row is converted to a model index first, so the lookup stays correct while the
    // table is sorted.
    int selectedUnsortedIndex = this.theTable.getSelectedUnsortedIndex();
    if(selectedUnsortedIndex >= 0 ) {
      result = (com.rennovio.domain.getImportData.Object) dsRemoteCmd.getDomainObjectData()[selectedUnsortedIndex];
    }
    return result;
  }
  
  public GetDiscoveryStatusDirectable getDirectable() {
	 return dsRemoteCmd; 
  }

  /**
   * Normal discovery case, the user clicks on the Stop button to stop discovery.
   * It is also called with a null event when discovery is stopped from code.
   * @param e
   */
  public void stopButtonPressed(ActionEvent e) {
    // A null event means discovery was stopped from code, and the status text is left alone. Only
    // a button press writes the stopped text.
    stopDiscovery();
    if (e != null) {
      // discovery status enumeration, "stopped" value
      statusTextField.setText(WizardUtil.getEnumString(WizardConstants.DISCOVERY_STATUS_ENUM_SET, 3));
    }
  }

  private void stopDiscovery() {
    if (detectThread != null) {
	  // cancel option
	  detectThread.setDiscoveryOption(2);
	  detectThread.setStopNow(true);
	}
	// Runs even when there is no thread, so the buttons always return to the idle state.
	setInProgressMode(false);
  }

  public void restartButtonPressed(ActionEvent e) {
    clearData();
    // let the user be able to stop it if so desired
    setInProgressMode(true);

    detectThread = new AutoDetectThread();
    setCacheMessageVisible(false);
    detectThread.setParent( this );
    detectThread.setParentRef(parentRef);
	detectThread.setSubRef(subRef);
	detectThread.setEngParam1(engParam1);
	detectThread.setEngParam2(engParam2);
	detectThread.setEngParam3(engParam3);
	detectThread.setIsEngView(this.isEngView);
	detectThread.setFolderNames(cachedFolderNames);
	detectThread.start();

    restartButton.setText(LangStringResources.getString("AutoDetect.RestartButton"));

    // The status is set to 1 at once, so validation treats the scan as running before its first
    // snapshot arrives.
    status = new Integer(1);
    statusTextField.setText("");
  }

  public void closeButtonPressed(ActionEvent e) {
    unloadDialog();
  }

  /**
   * Snapshots from the discovery thread update the panel one at a time, on the event thread.
   */
  public void newValuesReceived(final GetDiscoveryStatusDirectable dirFolder)
  {
	// Calls made on the event thread are handled at once. Other calls are queued, and the queued
	// task returns early if cleanUp has already nulled the table.
	if (SwingUtilities.isEventDispatchThread()) {
	  updateUIwithNewValues(dirFolder);
	  return;
	}
	SwingUtilities.invokeLater(new Runnable() {
	  public void run() {
	    if (theTable == null) return;
	    updateUIwithNewValues(dirFolder);
	  }
	});
  }
  
  public void discoveryComplete(boolean complete) {
	  setCacheMessageVisible(complete);
  }
  
  
public void setfirstTimeThru(boolean firstTimeThru) {
	this.firstTimeThru = firstTimeThru;
}

/**
 * @return the cachedFolderNames
 */
public Collection<String> getCachedFolderNames() {
	return cachedFolderNames;
}

/**
 * @param cachedFolderNames the cachedFolderNames to set
 */
public void setCachedFolderNames(Collection<String> cachedFolderNames) {
	this.cachedFolderNames = cachedFolderNames;
}

/* (non-Javadoc)
 * @see com.rennovio.framework.ui.IDisposable#cleanUp()
 */
public void cleanUp() {
	// Drops the component and state references. The panel must not be used afterwards, because
	// many methods use these fields without null checks.
	stopButton = null;
	restartButton = null;
	closeButton = null;
	if (buttonPanel != null)buttonPanel.removeAll();
	buttonPanel = null;
	statusTextField = null;
	theProgressBar = null;
	if (theTable != null) theTable.cleanUp();
	theTable = null;
	owner = null;

	  parentRef = null;
	  subRef = null;
	  engParam1 = null;
	  engParam2 = null;
	  engParam3 = null;
		
	detectThread = null;
	
	if (info != null) info.cleanUp();
	info = null;

	dsRemoteCmd = null;
	status = null;
	this.removeAll();
	
}

private void setInProgressMode(boolean inProgress) {
    // Acts only when the mode changes. Running enables stop and disables restart; idle does the
    // reverse.
    if (inProgressMode != inProgress) {
      inProgressMode = inProgress;
      restartButton.setEnabled(!inProgress);
      stopButton.setEnabled(inProgress);

      // The indeterminate flag is set only when leaving progress mode or when the bar is not yet
      // indeterminate, so an already animating bar is not reset.
      if (!inProgress || !theProgressBar.isIndeterminate()) {
        theProgressBar.setIndeterminate(inProgress);
      }
    }
  }
}
