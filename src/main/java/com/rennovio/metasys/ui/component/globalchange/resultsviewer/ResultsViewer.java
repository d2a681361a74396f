/*
 * Shows the global change results log as a single-view Swing panel, with a sortable table in the
 * centre and Clear, Copy and Save buttons below it. A card layout switches between an
 * empty-message label and the scrolled table. Switching cards, enabling buttons and reselecting
 * rows all happen in a table-model listener, and that listener does nothing while the view is
 * marked hidden. prepareForShow must run before the listener acts, because it clears the hidden
 * flag and has the model reload and sort the log. prepareForDelete releases the listeners,
 * controller and table, and the instance cannot be used after that. Most View and Viewer methods
 * return fixed values or do nothing.
 */
package com.rennovio.metasys.ui.component.globalchange.resultsviewer;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.table.SortableJTable;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;
import com.rennovio.framework.util.security.SecurityTextUtility;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCLogFormatterFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The viewer for the global change results log.
 *
 */
public class ResultsViewer extends PrintableComponent
                           implements Viewer {
	private static final long serialVersionUID = -1256511761648998417L;
	
	private final static Logger logger = LogManager.getLogger(ResultsViewer.class);
	
	/**
	 * Vertical space returned by getHeaderVerticalSpace for the printed page header.
	 */
	private static final int PRINT_HEADER_SPACE = 17;
	
	/**
	 * Defines the height of a row in the table.
	 */
	private static final int TABLE_ROW_HIEGHT = 18;
	
	/**
	 * Card names under which the empty label and the scroll pane are added to centerPanel.
	 * CUR_PANEL only ever holds one of these same instances, so comparing by reference is enough.
	 */
	private static final String EMPTY_PANEL = "empty";
	private static final String DATA_PANEL = "data";

	/**
	 * Only stored and returned through setLocked and isLocked; nothing else here reads it.
	 */
	private boolean locked = false;
	
	/**
	 * Like locked, these flags are only stored and returned by their setters and getters.
	 */
	private boolean editable = false;
	private boolean editMode = false;
	
	/**
	 * The modified table that will hanlde all GUI actions.
	 */
	private SortableJTable table;
	
	/**
	 * Displays the View title
	 */
	private String title;
	
	/**
	 * Saved selection, stored as distances from the bottom of the table (row count minus view row)
	 * so it survives rows inserted at the top. It is static, so every ResultsViewer instance
	 * shares it, and it is null when there is nothing to restore.
	 */
	private static int currentlySelectedRows[] = null;
	
	private ResultsViewerController controller;
	
	private  CardLayout centerCardLayout = new CardLayout();
	private JPanel centerPanel = new JPanel(centerCardLayout);
	private JLabel emptyLabel = new JLabel(LangStringResources.getString("resultsviewer.message.empty"));
	/**
	 * Name of the card currently shown; it starts null and the constructor sets it.
	 */
	private String CUR_PANEL = null;
	
	private JScrollPane scrollPane = null;
	
	private JPanel buttonPanel = new JPanel(new FlowLayout());
	private JButton clearButton = null;
	private JButton copyButton = null;
	private JButton saveButton = null;
	
	private ButtonActionListener buttonListener = new ButtonActionListener();
	
	private TableModelListener tableModelListener = null;
	
	/**
	 * Starts true, so the change listener ignores events fired during construction and before the
	 * first prepareForShow.
	 */
	private boolean isViewHidden = true;
	
	/**
	 * Creates this viewer.
	 */
    public ResultsViewer() {
        	// The table's own row-copy hook is routed to copy(), so it behaves like the Copy
        	// button, including copying every row when nothing is selected.
        	table = new SortableJTable() {
				private static final long serialVersionUID = 8864623265818137147L;

				protected void copyTableRows() {
        			copy();
        		}
        	};
        	
        	emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        	setTitle(LangStringResources.getString("resultsviewer.message.title"));
        	
        	// Initialize the controller with the view components 
        	controller = new ResultsViewerController(table);
            
        	// Setup the table.
        	setupTable();
        	// setup the scrollpane
        	scrollPane = new JScrollPane(table);
        	// Paints the empty viewport area below the last row in the same colour as the table.
        	scrollPane.getViewport().setBackground(table.getBackground());
        	// Setup the panels
        	centerPanel.add(emptyLabel, EMPTY_PANEL);
        	centerPanel.add(scrollPane, DATA_PANEL);

        	// Buttons are built after setupTable because setupButtons ends by casting the table's
        	// model and firing an event on it, so the model must already be installed.
        	setupButtons();
        	
        	// Set the border layout
        	setLayout(new BorderLayout());
            add(centerPanel, BorderLayout.CENTER);
            add(buttonPanel, BorderLayout.SOUTH);
            // The initial card depends only on whether the shared results log holds entries; the
            // model loads all of them in one go only later, in prepareForShow.
            if (controller.isResultsAvailable()){
            	centerCardLayout.show(centerPanel,DATA_PANEL);
            	CUR_PANEL = DATA_PANEL;
            } else {
            	centerCardLayout.show(centerPanel,EMPTY_PANEL);
            	CUR_PANEL = EMPTY_PANEL;
            }
    }
    
    /**
     * Sets up the table.
     */
    private void setupTable() {
    	// The change listener is attached to the controller's model before that model is installed
    	// in the table.
    	TableModel tm = controller.getResultsViewerTableModel();
    	tableModelListener = new UpdateViewTableChangeListener();
    	tm.addTableModelListener(tableModelListener);
    	table.setModel(tm);
        // Set the row hieght
        table.setRowHeight(TABLE_ROW_HIEGHT);
        table.setRowSelectionAllowed(true);
        // Columns keep their own widths and the scroll pane scrolls sideways; the change listener
        // fits widths once, when results first appear.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
 
        // Columns may be dragged into a new order, which is why the renderer maps view columns
        // back to model columns.
        table.getTableHeader().setReorderingAllowed(true);

        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
    	// Use custom cell renderers for cell values
    	table.setDefaultRenderer(Object.class, new ResultsViewerTableCellRenderer());
    	
        // Registers the table so tooltips will work
        ToolTipManager.sharedInstance().registerComponent(table);
        // On each press, records the selection as distances from the bottom. With 10 rows and row
        // 3 selected, 7 is stored; after one entry is inserted at the top, the listener reselects
        // row 11 - 7 = 4, which is the same entry.
        table.addMouseListener(new MouseInputAdapter() {
        	public void mousePressed(MouseEvent e) {    		
        		int selectedRows[] = table.getSelectedRows();
        		if (selectedRows != null) {
        			currentlySelectedRows = new int[selectedRows.length];
        			for (int row = 0; row < selectedRows.length; row++) {
        				currentlySelectedRows[row]= table.getRowCount() - selectedRows[row];
        			}
        		}
         	}
        });
    }

    /**
     * Sets up the buttons.
     */
    private void setupButtons() {
    	// create the buttons
    	clearButton = BaseComponentFactorySingleton.instance().createJciButton("resultsviewer.clear.btn"); 	
    	clearButton.addActionListener(buttonListener);
    	buttonPanel.add(clearButton);
    	// All three buttons start disabled. The change listener enables them once results exist,
    	// and a confirmed clear disables only Clear and Save again.
    	clearButton.setEnabled(false);
    	    	
    	copyButton = BaseComponentFactorySingleton.instance().createJciButton("common.copy"); 
    	copyButton.setToolTipText(LangStringResources.getString("common.copytoclipboard"));
    	copyButton.addActionListener(buttonListener);
    	buttonPanel.add(copyButton);
    	copyButton.setEnabled(false);
    	
    	saveButton = BaseComponentFactorySingleton.instance().createJciButton("common.savetofile"); 
    	saveButton.addActionListener(buttonListener);
    	buttonPanel.add(saveButton);
    	saveButton.setEnabled(false);
    	
    	((ResultsViewerTableModel)table.getModel()).fireTableDataChanged();
    }
    
    /**
     * @see com.rennovio.framework.ui.component.Viewer#getViews()
     */
    public View[] getViews() {
        // A one-element array holding this viewer, which is its own and only view.
        View[] viewsArray = new View[1];
        viewsArray[0] = this;
        return viewsArray;
    }

    /**
     * @see com.rennovio.framework.ui.component.Viewer#getViewCount()
     */
    public int getViewCount() {
        return 1;
    }

    /**
     * @see com.rennovio.framework.ui.component.Viewer#getViewAt(int)
     */
    public View getViewAt(int index) {
        // Only index 0 exists; any other index, negative ones included, gives null.
        if (index==0) {
            return this;
        }
        return null;
    }

    /**
     * @see com.rennovio.framework.ui.component.Viewer#getModel()
     */
    public ViewerDataModel getModel() {
        // No ViewerDataModel backs this viewer; the rows come from the controller's table model.
        return null;
    }

    /**
     * @see com.rennovio.framework.ui.component.Viewer#getSelectedView()
     */
    public View getSelectedView() {
        return this;
    }

    /**
     * @see com.rennovio.framework.ui.component.Viewer#isLocked()
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * @see com.rennovio.framework.ui.component.Viewer#setLocked(boolean)
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * @see com.rennovio.framework.ui.component.View#getReference()
     */
    public String getReference() {
        return "";
    }

    /**
     * @see com.rennovio.framework.ui.component.View#getClassId()
     */
    public int getClassId() {
        return -1;
    }

    /**
     * @see com.rennovio.framework.ui.component.View#prepareForShow()
     */
    public void prepareForShow() {
    	// Reloads only on the change from hidden to shown, so repeated calls while visible do not
    	// refill the table. The flag is cleared first so the events fired by the reload and by the
    	// descending sort on column 0 reach the listener and switch to the data card.
    	if (isViewHidden) {
    		isViewHidden = false;
    		controller.prepareForShow();
    		((ResultsViewerTableModel)table.getModel()).sortByColumn(0,false);
    	}
    }

    /**
     * @see com.rennovio.framework.ui.component.View#prepareForHide()
     */
    public void prepareForHide() {
    	if (!isViewHidden) {
    		isViewHidden = true;
    		// Dropping the saved selection means rows chosen before hiding are not reselected when
    		// the view is shown and reloaded.
    		currentlySelectedRows = null;
    	}
    }

    public void parentActivated() {
        // table is null after prepareForDelete, so focus is only requested on a live view.
        if (table!=null) {
            table.requestFocus();
        }
    }
    
    public void parentDeactivated() {
    }

    /**
     * @see com.rennovio.framework.ui.component.View#setViewEditable(boolean)
     */
    public void setViewEditable(boolean bEditable) {
        this.editable = bEditable;
    }

    /**
     * @see com.rennovio.framework.ui.component.View#setEditMode(boolean)
     */
    public void setEditMode(boolean bEditMode) {
        this.editMode = bEditMode;
    }

    /**
     * @see com.rennovio.framework.ui.component.View#isViewEditable()
     */
    public boolean isViewEditable() {
        return this.editable;
    }

    /**
     * @see com.rennovio.framework.ui.component.View#isInEditMode()
     */
    public boolean isInEditMode() {
        return editMode;
    }

    /**
     * @see com.rennovio.framework.ui.component.View#prepareForDelete()
     */
    public boolean prepareForDelete() {
    	// Marks the view hidden first, so any event that arrives during teardown is ignored by the
    	// listener.
    	isViewHidden = true;
    	currentlySelectedRows = null;
        // remove the table model listener
    	if (table != null) {
    		if (table.getModel() != null) {
    	    	// The listener must be removed while table is still set, because the model is
    	    	// reached through it.
    	    	table.getModel().removeTableModelListener(tableModelListener);
    		}
    	}
    	tableModelListener = null;
    	buttonListener = null;
    	if (controller != null) {
    		// The controller passes this on to the model, which detaches from the shared results
    		// log. Afterwards table and controller are null, so methods that use them, such as
    		// copy or prepareForShow, must not be called again.
    		controller.prepareForDelete();
    		controller = null;
    	}
    	table = null;
    	return true;
    }
    
    /**
     * @see com.rennovio.framework.ui.component.View#getContainer()
     */
    public Container getContainer() {
        return this;
    }

    /**
     * @see com.rennovio.framework.ui.component.View#getTitle()
     */
    public String getTitle() {
        return title;
    }

    /**
     * @see com.rennovio.framework.ui.component.View#setTitle(java.lang.String)
     */
    public void setTitle(String newTitle) {
        title = newTitle;
    }

    public void refresh() {
    }

	/**
	 * @see com.rennovio.framework.ui.component.View#setCategory(int)
	 */
	public void setCategory(int category) {
	}

	/**
	 * @see com.rennovio.framework.ui.component.View#getCategory()
	 */
	public int getCategory() {
        return 5;
	}

	/**
	 * @see com.rennovio.framework.ui.component.View#setViewPermitted(boolean)
	 */
	public void setViewPermitted(boolean permitted) {
	}

	/**
	 * @see com.rennovio.framework.ui.component.View#getViewPermitted()
	 */
	public boolean getViewPermitted() {
	    return true;
	}

	/**
	 * @see com.rennovio.framework.ui.component.View#unselect()
	 */
	public void unselect() {
	}
	
	
	/**
	 * The event that selected this view.
	 */
	public EventObject getEvent(){
		return null;
	}
	/**
	 * @see com.rennovio.framework.ui.component.View#getSelectedData(java.lang.String)
	 */
	public Object getSelectedData(String key) {
		return null;
	} 

    public Component getComponent() {
        return this.getContainer();
    }

	/**
	 * @see com.rennovio.framework.ui.component.View#supportsDragDrop()
	 */
	public boolean supportsDragDrop() {
	    return false;
	}
    
	/**
	 * @see com.rennovio.framework.ui.component.Visitable#accept(com.rennovio.framework.ui.component.Visitable)
	 */
	public void accept(Visitable v) {
	}
	
    /**
     * Returns a placeholder label as the printable component
     */
    public Component getPrintableComponent() {
        // An empty 10-point SansSerif AWT label; the printed text comes from the header name and
        // value vectors below.
        Label l = new Label();
        
        l.setFont(new Font("SansSerif", 0, 10));
        return l;
    }

    /**
     * Returns Header name
     */
	protected Vector getPrintedHeaderNames() {
        // Column names for printing come from the formatter returned for key 3, cast to
        // GCPrintLogFormatter; the cast throws ClassCastException if the factory returns another
        // type for that key.
        return ((GCPrintLogFormatter)GCLogFormatterFactory
                .getLogFormatter(3)).FormatHeaderVector();
	}
	
  /**
   * Returns the Values
   */
	protected Vector getPrintedHeaderValues() {
        // Values are formatted from the table's current model, so the printout follows the rows as
        // loaded and sorted in the table.
        TableModel tblModel = table.getModel();
        return ((GCPrintLogFormatter)GCLogFormatterFactory
                .getLogFormatter(3)).FormatValuesVector(tblModel);
	}

	protected String getPageHeader() {
        // Page header: the localized title, two spaces, then the framework user name as returned
        // by SecurityTextUtility.getEndBlockedText.
        return LangStringResources.getString("resultsviewer.print.title") + "  " +  SecurityTextUtility.getEndBlockedText(FrameworkProperties.getUserName());
	}
	 	
 	protected double getHeaderVerticalSpace() {
 		return PRINT_HEADER_SPACE;
 	}
	
	/**
	 * Dispatches on the event source, so one instance serves all three buttons.
	 */
	class ButtonActionListener implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
       		if (evt.getSource() == copyButton) {
       			copy();
       		} else if (evt.getSource() == clearButton) {
       			int status;
       			// Log updates are suspended before the modal confirmation dialog and resumed after
       			// it, whatever the answer.
       			controller.suspendUpdates(true);
                status = JOptionPane.showConfirmDialog(
                    ResultsViewer.this,
                    LangStringResources.getString("resultsviewer.clear.warn"),
                    LangStringResources.getString("resultsviewer.warn.title"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);
                if (status == JOptionPane.YES_OPTION) {
                	// On Yes, the saved selection is dropped so nothing is reselected, and the
                	// model clears the log on a separate thread; the table itself is emptied when
                	// the log notifies the model of the clear.
                	currentlySelectedRows = null;
                	controller.clearLog();
       				clearButton.setEnabled(false);
       				saveButton.setEnabled(false);
                }
                controller.suspendUpdates(false);
       		} else if (evt.getSource() == saveButton) {
       			controller.processSaveToFile();
       		}
        }
	}
	
	private void copy(){
		// With no selection, every index from 0 to rowCount-1 is passed, so 4 rows and nothing
		// selected send {0,1,2,3}. The indices are view rows and go to the controller unchanged.
		int rowSelected[] = table.getSelectedRows();
		if (rowSelected.length == 0) {
			rowSelected = new int[table.getRowCount()];
			for (int row = 0; row < table.getRowCount(); row++) {
				rowSelected[row] = row;
			}
		}
		controller.copy(rowSelected);
	}
	
	/**
	 * Listens for table changes and updates the shown panel, the buttons
	 * and the row selection.
	 */
	private class UpdateViewTableChangeListener implements javax.swing.event.TableModelListener {
		
		/**
		 * Columns are fitted to their contents only on the first event that finds results; later
		 * events leave widths as they are.
		 */
		private boolean needsSizing = true;
		
		public void tableChanged(TableModelEvent evt) {
			
	    	boolean resultsAvailable = controller.isResultsAvailable();
	    	
	    	// Special case to not update the view if hidden	    		
	    	if (isViewHidden) {
	    		// While hidden, nothing is updated, not even revalidate. prepareForShow fires
	    		// fresh events after clearing the flag.
	    		return;
	    	}
	    	
        	// If results are available, show the data panel
			if (resultsAvailable) {	
			 	// Needs to resize before getting inserted in view port
	        	if (needsSizing) {
	        		TableUtilities.sizeToFitTableColumn(table,true);
	        		needsSizing = false;
	        	}
				if (CUR_PANEL != DATA_PANEL) {
					centerCardLayout.show(centerPanel, DATA_PANEL);
					CUR_PANEL = DATA_PANEL;
				}    
				// Enable all of the buttons
            	if (!clearButton.isEnabled()) {
            		clearButton.setEnabled(true);
            	}
            	if (!copyButton.isEnabled()) {
            		copyButton.setEnabled(true);
            	}
            	if (!saveButton.isEnabled()) {
            		saveButton.setEnabled(true);
            	}

            	// The sort indicator is removed on every update, since the model inserts new rows
            	// at the front rather than in sorted place.
            	table.removeSortableIcon();
            	
				// If rows were selected prior to this update, reselect these rows.
        		if (currentlySelectedRows != null) {
        			// Each saved distance turns back into a view row: a saved 7 with 11 rows now
        			// gives row 4. Rows are added to any existing selection rather than replacing
        			// it.
        			for (int i = 0; i < currentlySelectedRows.length; i++) {
        				int modelRow = currentlySelectedRows[i];
        				int viewRow = table.getRowCount()-modelRow;
        				table.addRowSelectionInterval(viewRow,viewRow);
        			}
        		}
			}		
			// Revalidation and repaint run whether or not results exist; without results, the card
			// and buttons stay as they were.
			revalidate();
			repaint();
		}
	}

}
