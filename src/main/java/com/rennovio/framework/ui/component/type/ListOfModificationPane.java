/*
 * Modal dialog for adding, removing and reordering the elements of a list value shown in a
 * collection table. The constructor clones the incoming list, and the table edits that clone.
 * Every button handler first calls savePreviousRow, which copies the clone's domain object back
 * into the original value. For nested lists it also stores or applies per-row snapshots held in a
 * thread-local map keyed by parent row id. Closing the window and pressing OK take the same path:
 * save, fire a value change event for ListOfDataType values, then hide and dispose.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.ListOfInterface;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.metasys.MetasysProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ListOfModificationPane extends JDialog {

    public static final Logger logger = LogManager.getLogger(ListOfModificationPane.class);

	private JPanel buttonPanel = new JPanel();
	private JButton addButton = new JButton();
	private JButton moveDownButton = new JButton();
	private JButton moveUpButtion = new JButton();
	private JButton removeButton = new JButton();
	/**
	 * Working clone that the table and the add, remove and move handlers change.
	 */
	private ListOfInterface listOf = null;
    /**
     * Value passed in by the caller; it is updated from the clone only inside savePreviousRow.
     */
    private ListOfInterface originalValue = null;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JPanel jPanel1 = new JPanel();
	private JPanel jPanel2 = new JPanel();
	private JPanel jPanel3 = new JPanel();
	private JButton doneButton = new JButton();
	private DataTypeCollectionTable collectionTabel;
	private DataTypeCellEditor tableEditor;
	private JScrollPane scrollPane = new JScrollPane();
	private JLabel maxLabel = new JLabel();
	/**
	 * Key under which this dialog registers its value in previousPanel when the value is not a
	 * list of lists.
	 */
	private int parentRowId;
    /**
     * Per-thread map from parent row id to a registered list value. Non-nested dialogs fill it,
     * and a later save in a list-of-list dialog reads it and then empties it.
     */
    private static final ThreadLocal<Map<Integer, ListOfDataType>> previousPanel = new ThreadLocal<Map<Integer, ListOfDataType>>(){
        @Override
        protected Map<Integer, ListOfDataType> initialValue() {
            // Each thread starts with its own empty map, so previousPanel.get() returns a map on
            // first use.
            return new HashMap<>();
        }
    };

	/**
	 * Constructor
	 */
	public ListOfModificationPane(ListOfInterface listOf, DataTypeCellEditor tableEditor, int parentRowId) {
		// Owner frame is resolved from the application root pane, so the modal dialog stays
		// attached to the main window.
		super( JOptionPane.getFrameForComponent( MetasysProperties.metasysFrameRootPane));
        this.originalValue = listOf;
        try {
            // The table works on this copy rather than on the caller's object.
            this.listOf = (ListOfInterface) listOf.clone();
        } catch(CloneNotSupportedException ex) {
            logger.error("Unable to Clone. Undo not possible. " + ex.getMessage());
        }
		// Marks the list's contents visible so the table shows the individual elements.
		this.listOf.setContentsVisible(true);
		this.tableEditor = tableEditor;
		this.collectionTabel = new DataTypeCollectionTable( true);
		this.collectionTabel.showCollapseButton( false);
		this.collectionTabel.setSelectable( true);
		// The table is rebuilt from the list with the editor's edit and config modes; each
		// structural change below repeats this call.
		this.collectionTabel.setDataType( this.listOf, this.tableEditor.isEditMode(), this.tableEditor.isConfigMode());

		//listen to clicking on table
		this.collectionTabel.setCellEditor( this.tableEditor);
		// Both mouse presses and table model changes route to tableClicked, so the button states
		// follow the current selection.
		this.collectionTabel.getInternalTable().addMouseListener( 
			new MouseAdapter(){
				@Override
				public void mousePressed( MouseEvent event){
					tableClicked();
				}
			});
		TableModelListener tableListener = new TableModelListener(){
			@Override
			public void tableChanged( TableModelEvent event) {
				tableClicked();
			}
		};
		this.collectionTabel.addExtraListener( tableListener);
	
		//setup the label
		Integer limit = listOf.getLimit();
		// A null limit means the list has no maximum size, and the label shows the "none
		// specified" text instead of a number.
		String limitStr = ( limit == null) ? LangStringResources.getString( "listof.nonespec") : limit.toString();
		this.maxLabel.setText( LangStringResources.getString( "listof.maxsizelabel") + " " + limitStr);

		// Layout errors are only logged, so the dialog is still created.
		try {
			jbInit();
		} catch(Exception e) {
            logger.error(e);
		}
		// Closing the window is treated as pressing OK, so changes are saved and announced rather
		// than discarded.
		this.addWindowListener( 
				new WindowAdapter(){
					@Override
					public void windowClosing( WindowEvent event) {
						okButton_actionPerformed( new ActionEvent( event.getSource(), event.getID(), ""));
					}//closing
				});
		// Assigned after layout; it is read only in savePreviousRow, which runs on user actions
		// after construction.
		this.parentRowId = parentRowId;
	}


	/**
	 *Component initialization.
	 *
	 *@exception Exception
	 */
	private void jbInit() throws Exception {
		// The dialog is modal, so setVisible(true) blocks the caller until OK or close disposes
		// it.
		this.setSize( 400, 360);
		this.setModal( true);
		this.setTitle( LangStringResources.getString( "common.modifylist"));

		//create an internal panel to hold all of the components
		JPanel pane = new JPanel( new BorderLayout());
		this.getContentPane().add( pane);
		
		this.addButton.setText( LangStringResources.getString( "common.add"));
		this.addButton.addActionListener(
			new ActionListener(){
				@Override
				public void actionPerformed( ActionEvent event){
					addButton_actionPerformed( event);
				}
			});
		
		//if the list is full then don't allow new items to be added
		if( this.listOf.getLimit() != null) {
			// Add stays enabled only while the element count is below the limit; for example, with
			// limit 3, three elements disable it.
			this.addButton.setEnabled( this.listOf.getDataTypes().length < this.listOf.getLimit().intValue());
		}
		this.moveDownButton.setText( LangStringResources.getString( "listof.movedown"));
		this.moveDownButton.addActionListener(
			new ActionListener(){
				@Override
				public void actionPerformed( ActionEvent event) {
					moveDownButton_actionPerformed( event);
				}
			});
		this.moveUpButtion.setText( LangStringResources.getString( "listof.moveup"));
		this.moveUpButtion.addActionListener(
			new ActionListener(){
				@Override
				public void actionPerformed( ActionEvent event) {
					moveUpButtion_actionPerformed( event);
				}
			});
		this.removeButton.setText( LangStringResources.getString( "common.remove"));
		this.removeButton.addActionListener(
			new ActionListener(){
				@Override
				public void actionPerformed( ActionEvent event) {
					removeButton_actionPerformed( event);
				}
			});
		this.buttonPanel.setLayout( this.gridBagLayout1);   

		this.doneButton.setText( LangStringResources.getString( "common.ok"));
		this.doneButton.addActionListener(
			new ActionListener(){
				@Override
				public void actionPerformed( ActionEvent event){
					okButton_actionPerformed( event);
				}
			});

		this.scrollPane.setViewportView( this.collectionTabel);
		pane.add( this.maxLabel, BorderLayout.NORTH);
		pane.add( this.scrollPane, BorderLayout.CENTER);
		pane.add( this.buttonPanel, BorderLayout.EAST);
		// The spacer panels in rows 0, 3 and 6 take the vertical weight. This groups add and
		// remove, then move up and move down, and pushes OK down to row 9.
		this.buttonPanel.add( this.addButton,     new GridBagConstraints(0, 1,  2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0), 0, 0));
		this.buttonPanel.add( this.removeButton,  new GridBagConstraints(0, 2,  2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0), 0, 0));
		this.buttonPanel.add( this.moveUpButtion, new GridBagConstraints(0, 4,  2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0), 0, 0));
		this.buttonPanel.add( this.moveDownButton,new GridBagConstraints(0, 5,  2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0), 0, 0));
		this.buttonPanel.add( this.jPanel1,       new GridBagConstraints(0, 0,  2, 1, 0.0, 0.01,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0, 0));
		this.buttonPanel.add( this.jPanel2,       new GridBagConstraints(0, 3,  2, 1, 0.0, 0.02,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0, 0));
		this.buttonPanel.add( this.jPanel3,       new GridBagConstraints(1, 6,  1, 1, 0.0, 0.25,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0, 0));
		this.buttonPanel.add( this.doneButton,    new GridBagConstraints(0, 9,  2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0), 0, 0));
		// Nothing is selected at start, so the buttons that act on a row begin disabled.
		this.removeButton.setEnabled( false);
		this.moveUpButtion.setEnabled( false);
		this.moveDownButton.setEnabled( false);
	}

	/**
	 * Set the button enable states correctly
	 */
	public void tableClicked() {
		int row = this.collectionTabel.getSelectedRow();
		boolean enable = true;

		// getSelectedRow returns a negative value when no row is selected.
		if( row < 0)
			enable = false;
		
		// The move buttons are enabled for any selected row, even the first or last; their
		// handlers ignore moves that are out of range.
		this.removeButton.setEnabled( enable);
		this.moveUpButtion.setEnabled( enable);
		this.moveDownButton.setEnabled( enable);
	}

	/**
	 * User used the add button to add an item to the end of the list
	 * 
	 * @param event ActionEvent
	 */
	private void addButton_actionPerformed( ActionEvent event) {
        // Syncs the clone into the original before the list grows.
        savePreviousRow();
		this.listOf.addElement();
		this.collectionTabel.setDataType( this.listOf, this.tableEditor.isEditMode(), this.tableEditor.isConfigMode());
		//get the size of the table
		Dimension myDimension = this.collectionTabel.getSize();
		//get the viewport of the collectionTable
		Rectangle myRec = this.scrollPane.getViewport().getViewRect();

		//only scroll down if the table extends to or past the bottom of the viewport
		if( myDimension.height >= myRec.y + myRec.height) {
			//reposition to the bottom of the range
			JTable myTable = this.collectionTabel.getInternalTable();
			TableModel myModel = myTable.getModel();
			//get the height of the last row of the table (the new row)
			int yPos = myTable.getRowHeight( myModel.getRowCount() - 1); 
			//fabricate what the viewport position needs to be
			Point myPoint = new Point( myRec.x, myDimension.height - myRec.height + yPos);
			// Scrolls so the new last row is visible. For example, table height 500, viewport
			// height 200 and last row height 20 give a view y of 500 - 200 + 20 = 320.
			this.scrollPane.getViewport().setViewPosition( myPoint);
		}
		if( this.listOf.getLimit() != null) {
			// Re-checks the limit after the add, disabling the button once the list is full.
			this.addButton.setEnabled( this.listOf.getDataTypes().length < this.listOf.getLimit().intValue());
		}
	}

	/**
	 * User used the remove button
	 * 
	 * @param event ActionEvent
	 */
	private void removeButton_actionPerformed( ActionEvent event) {
        savePreviousRow();
		int row = this.collectionTabel.getSelectedRow();
		if( row == -1) { //no selection
			return;
		}
		
		// Removes the element by the selected row index.
		this.listOf.removeElement( row);
		this.collectionTabel.setDataType( this.listOf, this.tableEditor.isEditMode(), this.tableEditor.isConfigMode());
		
		//if row == length (one past the last element) then select the prev line
		if( this.listOf.getListOfCount() == row)
			this.collectionTabel.setSelectedRow( row - 1);
		else
			this.collectionTabel.setSelectedRow( row);
		
		// Refreshes the buttons after the selection is moved. For example, removing row 2 from
		// three elements leaves a count of 2, which equals the row, so row 1 is selected. Removing
		// the only element selects -1, which disables the row buttons.
		this.tableClicked();
		if( this.listOf.getLimit() != null) {
			// Removal can bring the count back below the limit, which re-enables Add.
			this.addButton.setEnabled( this.listOf.getDataTypes().length < this.listOf.getLimit().intValue());
		}
	}

    private void savePreviousRow() {
        try {
            // Copies the clone's domain object into the original, using the original's own
            // property map, and mirrors the modified flag.
            originalValue.setDomainObject(listOf.getDomainObject(), originalValue.getPropMap());
            originalValue.setModified(listOf.isModified());
            // Lists of lists, and values that are not ListOfDataType, apply and clear the stored
            // snapshots; other values register themselves for a later outer save.
            if (isListOfList() || !(originalValue instanceof ListOfDataType)) {
                Map<Integer, ListOfDataType> panelEntries = previousPanel.get();
                if (panelEntries != null) {
                    Set<Integer> indexes = panelEntries.keySet();
                    for (Integer index: indexes) {
                        // Entries keyed -1, and indexes beyond the current list size, are skipped.
                        if (index != -1 && index < listOf.size()) {
                            ValueList refListOf = ((ListOfDataType)originalValue).getDomainData().getListof();
                            // Nothing is copied when the outer value list has no inner lists.
                            if(refListOf.getListof().length != 0){
	                            ValueList refiListOf = refListOf.getListof()[index];
	                            // A missing inner slot is filled with a new ValueList so the
	                            // struct can be written into it.
	                            if(refiListOf == null){
	                            	refiListOf = new ValueList();
	                                refListOf.getListof()[index] = refiListOf;
	                            }
                                // Copies the struct of the list saved for this row into the
                                // matching inner slot.
                                refiListOf.setStruct(previousPanel.get().get(index).getDomainData().getListof().getStruct());
                            }
                        }
                    }
                }
                // Clears the map after applying it, so each snapshot is used once.
                previousPanel.get().clear();
            }else{
                // Replaces any earlier entry for the same parent row.
                previousPanel.get().put(parentRowId, (ListOfDataType)originalValue);	
            }
        } catch (Exception ex) {
            // Any failure while syncing is logged, and the calling handler still goes on.
            logger.error(ex.getMessage(), ex);
        }

    }
	
    /**
	 * User used the done button
	 * 
	 * @param event ActionEvent
	 */
	private void okButton_actionPerformed( ActionEvent event) {
        savePreviousRow();
        // Only ListOfDataType values fire a value change event to their listeners.
        if (originalValue instanceof ListOfDataType) {
            ((ListOfDataType)originalValue).fireValueChangeEvent();
        }
		this.setVisible( false);
		this.dispose();
	}

    public boolean isListOfList(){
        // True when the domain object's value list holds a non-null array of nested lists.
        return ((Data)originalValue.getDomainObject()).getListof().getListof() != null;
    }

	/**
	 * User used the up move button
	 * 
	 * @param event ActionEvent
	 */
	private void moveUpButtion_actionPerformed( ActionEvent event) {
        savePreviousRow();
		int row = this.collectionTabel.getSelectedRow();
		// A row of 0 or less covers both no selection and the top row.
		if( row <= 0) { //no selection or already at top
			return;
		}
		//swap
		this.listOf.swap( row, row - 1);
		//update the table, and set the selection row to new position
		this.collectionTabel.setDataType( this.listOf, this.tableEditor.isEditMode(), this.tableEditor.isConfigMode());
		// The selection follows the moved element to its new position.
		this.collectionTabel.setSelectedRow( row - 1);
		this.tableClicked();
	}

	/**
	 * User used the down move button
	 * 
	 * @param event ActionEvent
	 */
	private void moveDownButton_actionPerformed( ActionEvent event) 
	{
        savePreviousRow();
		int row = this.collectionTabel.getSelectedRow();
		// For example, with four elements row 3 is the last one, and 3 >= 4 - 1 returns without a
		// swap.
		if( row == -1 || row >= this.listOf.getListOfCount() - 1) { //no selection or already at bottom
			return;
		}
		//swap
		this.listOf.swap( row, row + 1);
		//update the table, and set the selection row to new position
		this.collectionTabel.setDataType( this.listOf, this.tableEditor.isEditMode(), this.tableEditor.isConfigMode());
		// The selection follows the moved element down one row.
		this.collectionTabel.setSelectedRow( row + 1);
		this.tableClicked();
	}

}
