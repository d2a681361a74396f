/*
 * Wraps a read-only, single-selection JTable in a scroll pane and reports every click, keystroke
 * and selection change to its owner as updateValidation. setupTableModel replaces the whole model
 * and reapplies the renderer stored by setDefaultRenderer to each column. addRows appends to the
 * current model. getSelectedUnsortedIndex goes through the row sorter and returns model indexes,
 * which callers use to index domain data.
 */
package com.rennovio.metasys.ui.wizard.controllerdatasource;

import com.rennovio.domain.getImportData.CommonProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.imports.ImportDataTableModel;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AutoDetectTable extends JPanel implements ChildListener, IDisposable
{
  private static final Logger logger = LogManager.getLogger(AutoDetectTable.class);
  private ChildListener owner;
  private JScrollPane theScroll = new JScrollPane();
  /**
   * The inner table receives this wrapper as its owner, so its selection changes reach the outer
   * owner through updateValidation.
   */
  private AutoDetectTable2 theTable = new AutoDetectTable2(this);
  private BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Stored so that every model built later gets the same renderer on each column.
   */
  private TableCellRenderer theRenderer = null;
  private ImportDataTableModel model;
  
  public AutoDetectTable( ChildListener parent )
  {
    owner = parent;
	this.setLayout(borderLayout1);
    theTable.setToolTipText(LangStringResources.getString("Wizard.AutoDiscoveryControllerToolTip"));
    theTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // turn off auto resizing so the columns do not jump around when a new set of values is set
    theTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    theScroll.getViewport().add(theTable);
    theScroll.setAutoscrolls(true);
    this.add(theScroll, BorderLayout.CENTER );
    
    // re-validate when the user clicks in the table
    theTable.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          updateValidation();
        }
    });
    
    // re-validate when the user types in the table
    theTable.addKeyListener(new KeyAdapter() {
        public void keyTyped(KeyEvent e) {
          updateValidation();
        }
    });    
	
  }
  
  public void updateValidation() {
	  owner.updateValidation();
  }
  
  
  public JTable getTable() {
	  return theTable;
  }
  
  

  // user must select something in the table
  public boolean validateItem()
  {
	if (logger.isInfoEnabled()){logger.info("validateItem");}
    if (theTable.getRowCount() <= 0) return false;
    if (theTable.getSelectedRow() < 0) return false;
    return true;
  }
  
  public int getRowCount() {
	  return theTable.getRowCount();
  }
  
  public int getSelectedRow() {
	  return theTable.getSelectedRow();
  }
  
   
  public void setupTableModel(Object[][] rows, Object[] colNames, CommonProperties importProperties, Object[] rawDataArray) {
    // A new model replaces the old one. The row sorter is reset to the new model's sorter, and the
    // stored renderer is set again because new columns do not carry the old per-column renderer.
    model = new ImportDataTableModel(rows, colNames, importProperties,  null, null);
    model.setDomainObjectData(rawDataArray);
    theTable.setModel(model);
    theTable.setRowSorter( model.getRowSorter());
    
    for (int i = 0; i < theTable.getColumnModel().getColumnCount(); i++) {
		theTable.getColumnModel().getColumn(i).setCellRenderer(theRenderer);
    }
  }

  
  public void clearData() {
    // Does nothing before the first setupTableModel.
    if (model != null) {
      model.removeAll();
    }
  }

  public void addRows(Object[][] rows) {
    // Assumes setupTableModel has already installed an ImportDataTableModel. Rows are appended one
    // at a time after any existing rows.
    ImportDataTableModel model = (ImportDataTableModel) theTable.getModel();
    for (Object[] o : rows) {
      model.addRow(o);
    }
    theTable.invalidate();
  }

  public void setDefaultRenderer(Class<?> cls, TableCellRenderer theRenderer) {
	this.theRenderer = theRenderer;
    theTable.setDefaultRenderer(cls, theRenderer);
  }

  public Object getSelectedColumnValue(int columnIndex) {
    // Returns null when no row is selected. Otherwise it reads by view indexes, so a sorted table
    // gives the value as displayed.
    int rowIndex = theTable.getSelectedRow();
    if(rowIndex < 0)
    	return null;
    return theTable.getValueAt(rowIndex,columnIndex);
  }

  public Object[] getColumnNames() {
    // Names are read from the view so they can be compared with the column names of a new
    // snapshot.
    int length = theTable.getColumnCount();
    Object[] colNames = new Object[length];
    for(int i=0; i<length; ++i)
      colNames[i] = theTable.getColumnName(i);
    return colNames;
  }
  
  public int getSelectedUnsortedIndex()
  {
	int selectedRow = theTable.getSelectedRow();
	// Converts the selected view row to its model row; for example, view row 0 of a sorted table
	// may be model row 3. Returns -1 when nothing is selected.
	if (theTable.getSelectedRow() != -1) {
		selectedRow = theTable.convertRowIndexToModel(theTable.getSelectedRow());
	} else {
		selectedRow = theTable.getSelectedRow();
	}

	return selectedRow;
  }

  public void cleanUp() {
	if (theScroll != null) theScroll.removeAll();
	if (model != null) {
		// Listeners are detached before clearing, so emptying the model sends no events to the
		// discarded table.
		TableModelListener[] listeners = model.getTableModelListeners();
		for (int i = 0 ; i < listeners.length ; i++) {
			model.removeTableModelListener(listeners[i]);
		}
	}
	
	clearData();
	this.removeAll();
	theScroll = null;
	theTable = null;
	model = null;
	owner = null;
  } 
  
  /**
   * Blocks cell editing and notifies its owner after each selection change that JTable handles.
   */
  private class AutoDetectTable2 extends JTable {
	  	private ChildListener owner = null;
	  
	  public AutoDetectTable2(ChildListener owner) {
		super();
		this.owner = owner;
	  }
	  
	  public boolean isCellEditable(int row, int col) {
	      return false;
	  }
	  
	  public void valueChanged(ListSelectionEvent e) {
		// The superclass call runs first, so the selection is already updated when validation
		// reads it.
		super.valueChanged(e);
		if (owner != null) owner.updateValidation();
	  }
  }
 
}
