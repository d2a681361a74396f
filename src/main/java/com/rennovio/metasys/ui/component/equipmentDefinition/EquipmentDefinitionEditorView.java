/*
 * Builds and runs a Swing editor for one equipment definition: a point table on top and a
 * display-data table below, in a vertical split pane, with a button bar that switches between view
 * and edit modes. The constructor asks the remote web service whether the definition has category
 * data and, for devices at release 11 or later, fetches point preferences, then builds a
 * controller and lays out the components. setModel must run before editing or saving, because it
 * creates the display-data model, its controller and the drop target that updateEditing and save
 * use. It also replaces the point controller. Save validates the point table, passes the
 * display-data point definitions to the controller and then leaves edit mode. Cancel clears the
 * FQR list and leaves edit mode without saving.
 */
package com.rennovio.metasys.ui.component.equipmentDefinition;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.AbstractDefinitionView;
import com.rennovio.metasys.ui.component.event.EquipmentDefinitionEditorGetViewEvent;

import java.awt.BorderLayout;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EquipmentDefinitionEditorView extends AbstractDefinitionView {
    private static final Logger logger = LogManager.getLogger(EquipmentDefinitionEditorView.class);

    /**
     * Pixels the point table's vertical scroll bar moves per unit step, such as one mouse-wheel
     * notch or arrow click.
     */
    private static final int SCROLL_BAR_INCREMENT = 16;
    /**
     * Built in the constructor and replaced in setModel; listeners read this field when clicked,
     * so they always use the current controller.
     */
    private IEquipmentDefinitionEditorController pointController;
    /**
     * Stays null until setModel wraps the display-data model.
     */
    private MoveableRowTableController displayDataController;    
    private AbstractEquipmentDefinitionTable pointTable;
    private DisplayDataTable displayDataTable;
    private JPanel tablePanel;
    private JScrollPane scrollPane;
    private JPanel buttonsPanel;
    private JScrollPane displayDataScrollPane;
    private JSplitPane splitPane;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JButton openDiscoveryButton;

    /**
     * Built in setModel on top of the point table model, so both tables show the same points.
     */
    private DisplayDataTableModel displayDataModel;

    private JPanel displayDataButtonPanel;
    private JButton displayDataMoveUpButton;
    private JButton displayDataMoveDownButton;
    private JButton displayDataSortAscButton;
    private JButton displayDataSortDescButton;

    /**
     * Created in setModel on the point table and active only while in edit mode; updateEditing
     * uses it, so it must exist first.
     */
    private DropTarget dropTarget;

    /**
     * Set by setModel and handed to the discovery bridge when discovery opens.
     */
    private DisplayFrame displayFrame;

    /**
     * col, b and baseType go straight to the superclass along with an empty string. If a remote
     * lookup fails, the view is still built, with no category data and no point preferences.
     */
    public EquipmentDefinitionEditorView(String reference, int col, boolean b, int baseType) {
        super(reference, col, b, "", baseType);

        boolean equipmentDefinitionHasCategoryData = false;
        try {
            // If this call throws, the flag stays false and the table is built without category
            // columns.
            equipmentDefinitionHasCategoryData = ItemMonitoringAndCommandingWS.equipmentDefinitionHasCategoryData(reference);
        } catch (CommandExecutionException cee) {
            logger.error( "Could not retrieve the item for the equipment definition. Defaulting to not having category data. Ex: " + cee.getMessage() );
        }

        // Stays null when the device release is below 11 or when either lookup or the reference
        // parse fails; the controller then gets null.
        ArrayList pointPrefs = null;
        try {
            FullyQualifiedReference equipment = FullyQualifiedReference.parse( reference );
            // Point preferences are only available from release 11 onwards
            if (ItemMonitoringAndCommandingWS.getItemByReference( equipment.getDeviceReference() ).getProductRelease() >= 11.0f) {
                pointPrefs = ItemMonitoringAndCommandingWS.getPointPreferences( MetasysProperties.getCurrentLanguage(), MetasysProperties.getCurrentCountry() ).getPointPreferences();
            }
        } catch (CommandExecutionException cee) {
            logger.error( "Could not retrieve the point preferences, defaulting to none. Ex: " + cee.getMessage() );
        } catch (FullyQualifiedReferenceFormatException fqrfe) {
            // A malformed reference is only printed; the rest of the constructor carries on with
            // null preferences.
            fqrfe.printStackTrace();
        }

        // The controller must exist before initialize, which reads its model's category flag to
        // choose the point table's columns.
        this.pointController = new EquipmentDefinitionEditorController( equipmentDefinitionHasCategoryData, pointPrefs );
        initialize();
    }

    /**
     * The order of steps matters: the move buttons and display-data buttons are created before
     * their listeners are attached, so none of the listener methods sees a null button. The
     * components start in view mode, with all edit controls hidden.
     */
    private void initialize() {
        buttonsPanel = new JPanel( new BorderLayout() );

        addEditButtonListeners();

        initializeAddRemoveButtons(LangStringResources.getString("equipmentDefinitionEditor.addPoint.tooltip"),
                                   LangStringResources.getString("equipmentDefinitionEditor.removePoint.tooltip"));
        initializeRemainingTableActionButtons();
        addPointTableButtonListeners();

        // Whether this table shows category columns is fixed here, from the controller's initial
        // model.
        pointTable = new EquipmentDefinitionTable( this.pointController.getModel().hasCategoryData() );

        tablePanel = new JPanel( new BorderLayout(), true );
        tablePanel.add( pointTable, BorderLayout.CENTER );

        // The table sits inside a panel, not directly in the viewport, so the scroll pane will not
        // install its header; it is set as the column header view by hand.
        scrollPane = new JScrollPane( tablePanel );
        scrollPane.setBorder( null );
        scrollPane.setColumnHeaderView( pointTable.getTableHeader() );
        scrollPane.getVerticalScrollBar().setUnitIncrement( SCROLL_BAR_INCREMENT );
        scrollPane.setDoubleBuffered( true );
        
        // The FQR list is read before saving. Discovery opens only if save succeeds, which also
        // leaves edit mode.
        openDiscoveryButton = BaseComponentFactorySingleton.instance().createJciButton( "equipmentDefinitionEditor.openDiscovery" );
        openDiscoveryButton.addActionListener( new ActionListener() { 
            public void actionPerformed( ActionEvent ae ) {
                List fqrsOfPoints = EquipmentDefinitionEditorView.this.pointController.getFqrsOfPoints();
                if (save( this )) {
                    EquipmentDefinitionDiscoveryBridge bridge = new EquipmentDefinitionDiscoveryBridge( fqrsOfPoints, EquipmentDefinitionEditorView.this.getReference(), EquipmentDefinitionEditorView.this.displayFrame );
                    bridge.openDiscovery();
                }
            }
        } );
        // Both are inserted at index 0, so the discovery button ends up first, followed by the
        // 5-pixel gap.
        addRemovePanel.add( Box.createHorizontalStrut( 5 ), 0 );
        addRemovePanel.add( openDiscoveryButton, 0 );
        
        // Edit-only buttons start hidden. The discovery button stays hidden until updateEditing or
        // a row insert or delete finds an FQR.
        moveUpButton.setVisible( false );
        moveDownButton.setVisible( false );
        addBtn.setVisible( false );
        rmvBtn.setVisible( false );
        openDiscoveryButton.setVisible( false );

        buttonsPanel.add( editModePanel, BorderLayout.WEST );
        buttonsPanel.add( addRemovePanel, BorderLayout.CENTER );

        initializeDisplayDataButtonPanel();
        addDisplayDataButtonListeners();

        displayDataTable = new DisplayDataTable();

        JPanel scrollingPanel = new JPanel( new BorderLayout() );
        scrollingPanel.add( displayDataTable, BorderLayout.CENTER );
        
        displayDataScrollPane = new JScrollPane( scrollingPanel );
        displayDataScrollPane.setColumnHeaderView( displayDataTable.getTableHeader() );
        
        JPanel panelDisplayData = new JPanel( new BorderLayout() );
        panelDisplayData.add( this.displayDataButtonPanel, BorderLayout.NORTH );
        panelDisplayData.add( this.displayDataScrollPane, BorderLayout.CENTER);

        // A resize weight of 0.6 gives the point table 60% of any extra height and the
        // display-data table 40%.
        splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, scrollPane, panelDisplayData );
        splitPane.setOneTouchExpandable( true );
        splitPane.setContinuousLayout( true );
        splitPane.setResizeWeight( 0.6 );

        mainPanel.add( buttonsPanel, BorderLayout.NORTH );
        mainPanel.add( splitPane, BorderLayout.CENTER );

        add( mainPanel, BorderLayout.CENTER );
        
        // On every resize, the main panel is repainted and laid out again.
        addComponentListener( new ComponentAdapter() {
            public void componentResized( ComponentEvent ce ) {
                EquipmentDefinitionEditorView.this.resize();
            }
        });

        this.disableEditIfAuthorizationFails();
    }

    /**
     * Both sort buttons stop any active cell edit first, so the typed value is committed to its
     * row before the rows are reordered.
     */
    private void addDisplayDataButtonListeners() {
        this.displayDataMoveUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveContiguousTableRows( EquipmentDefinitionEditorView.this.displayDataTable, 
                                         EquipmentDefinitionEditorView.this.displayDataController,
                                         true );
            }
        });

        this.displayDataMoveDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveContiguousTableRows( EquipmentDefinitionEditorView.this.displayDataTable, 
                                            EquipmentDefinitionEditorView.this.displayDataController,
                                            false );
            }
        });
        
        this.displayDataSortAscButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if( EquipmentDefinitionEditorView.this.displayDataTable.isEditing() ) {
                    EquipmentDefinitionEditorView.this.displayDataTable.getCellEditor().stopCellEditing();
                }

                EquipmentDefinitionEditorView.this.displayDataModel.sortAscending();
            }
        });

        this.displayDataSortDescButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if( EquipmentDefinitionEditorView.this.displayDataTable.isEditing() ) {
                    EquipmentDefinitionEditorView.this.displayDataTable.getCellEditor().stopCellEditing();
                }
                
                EquipmentDefinitionEditorView.this.displayDataModel.sortDescending();
            }
        });
    }

    private void initializeDisplayDataButtonPanel() {
        this.displayDataButtonPanel = new JPanel( new BorderLayout() );
        this.displayDataButtonPanel.setVisible(false); //this will only be visible if edit mode is on
        this.displayDataMoveUpButton = BaseComponentFactorySingleton.instance().createJciIconButton();
        this.displayDataMoveUpButton.setToolTipText( LangStringResources.getString( "userview.MoveUp" ) );
        this.displayDataMoveUpButton.setIcon( IconResources.getIcon( "userview.moveup" ) );

        this.displayDataMoveDownButton = BaseComponentFactorySingleton.instance().createJciIconButton();
        this.displayDataMoveDownButton.setToolTipText( LangStringResources.getString( "userview.MoveDown" ) );
        this.displayDataMoveDownButton.setIcon( IconResources.getIcon( "userview.movedown" ) );

        this.displayDataSortAscButton = BaseComponentFactorySingleton.instance().createJciIconButton();
        this.displayDataSortAscButton.setToolTipText( LangStringResources.getString( "userview.SortAsc" ) );
        this.displayDataSortAscButton.setIcon( IconResources.getIcon( "userview.sortasc" ) );

        this.displayDataSortDescButton = BaseComponentFactorySingleton.instance().createJciIconButton();
        this.displayDataSortDescButton.setToolTipText( LangStringResources.getString( "userview.SortDesc" ) );
        this.displayDataSortDescButton.setIcon( IconResources.getIcon( "userview.sortdesc" ) );

        JPanel containerPanel = new JPanel();
        containerPanel.add( this.displayDataMoveUpButton );
        containerPanel.add( this.displayDataMoveDownButton );
        containerPanel.add( this.displayDataSortAscButton );
        containerPanel.add( this.displayDataSortDescButton );

        this.displayDataButtonPanel.add( containerPanel, BorderLayout.WEST );
    }

    /**
     * Both move buttons start disabled, because there is no model yet; setModel enables them. They
     * are added after the add/remove buttons, behind a 5-pixel gap.
     */
    private void initializeRemainingTableActionButtons() {
        moveUpButton = BaseComponentFactorySingleton.instance().createJciIconButton();
        moveUpButton.setToolTipText( LangStringResources.getString( "userview.MoveUp" ) );
        moveUpButton.setIcon( IconResources.getIcon( "userview.moveup" ) );
        moveUpButton.setEnabled( false );
        
        moveDownButton = BaseComponentFactorySingleton.instance().createJciIconButton();
        moveDownButton.setToolTipText( LangStringResources.getString( "userview.MoveDown" ) );
        moveDownButton.setIcon( IconResources.getIcon( "userview.movedown" ) );
        moveDownButton.setEnabled( false );
        
        addRemovePanel.add( Box.createHorizontalStrut( 5 ) );
        addRemovePanel.add( moveUpButton );
        addRemovePanel.add( moveDownButton );
    }

    private void resize() {
        this.mainPanel.repaint();
        this.mainPanel.revalidate();
    }

    /**
     * Add selects and scrolls to the last row after the controller adds a point. Remove commits
     * any cell edit, then removes every selected row.
     */
    private void addPointTableButtonListeners() {
        addBtn.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pointController.addPoint();
                pointTable.setRowSelectionInterval(pointTable.getRowCount() - 1, pointTable.getRowCount() - 1);
                pointTable.scrollRectToVisible( pointTable.getCellRect( pointTable.getRowCount() - 1, 0, false ) );
            }
        } );

        rmvBtn.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Stopping the edit first keeps the editor from writing a pending value into a row
                // that is about to be removed.
                if( EquipmentDefinitionEditorView.this.pointTable.isEditing() ) {
                    EquipmentDefinitionEditorView.this.pointTable.getCellEditor().stopCellEditing();
                }
                pointController.removePoints( pointTable.getSelectedRows() );
            }
        } );
        
        moveUpButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The cast requires the current point controller to also be a
                // MoveableRowTableController; otherwise the click throws ClassCastException.
                moveContiguousTableRows( pointTable, 
                                         (MoveableRowTableController) pointController,
                                         true );
            }
        } );
        
        moveDownButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveContiguousTableRows( pointTable, 
                                         (MoveableRowTableController) pointController,
                                         false );
            }
        } );
    }

    /**
     * Each listener passes itself, the anonymous ActionListener, as the source that updateEditing
     * forwards in the view event.
     */
    private void addEditButtonListeners() {
        editModePanel.addEditActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
                EquipmentDefinitionEditorView.this.updateEditing( this, true );
            }
        });

        editModePanel.addCancelActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
                // Reset FQRs list
                EquipmentDefinitionEditorView.this.pointController.clearFqrs();

                EquipmentDefinitionEditorView.this.updateEditing( this, false );
            }
        });

        editModePanel.addSaveActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
                save( this );
            }
        });
    }

    // Return true if the points were successfully saved
    private boolean save(ActionListener listener) {
        // Ensure our data is good first
        if ( !this.pointTable.isDataValid() ) {
            // Invalid data returns false and leaves the view in edit mode, so the user can correct
            // it.
            return false;
        }

        // Now let the display data panel update the point table
        if (! this.pointController.save( this.displayDataModel.getPointDefinitions() ) ) {
            // If the controller rejects the definitions, the view also stays in edit mode.
            return false;
        }

        // Successfully saved.
        this.updateEditing( listener, false );
        return true;
    }

    /**
     * Pushes the mode to the view, both tables, the controller and the edit-mode panel, toggles
     * the edit-only controls and fires enter or exit events. It uses the drop target, so setModel
     * must have run first.
     */
    public void updateEditing(ActionListener a, boolean isEdit)
    {
        setEditMode(isEdit);
        this.pointTable.setEditMode(isEdit);
        this.displayDataTable.setEditMode(isEdit);
        this.pointController.setEditMode(isEdit);

        // Keep the edit mode panel in sync
        this.editModePanel.setEditMode( isEdit );

        this.moveUpButton.setVisible( isEdit );
        this.moveDownButton.setVisible( isEdit );
        this.addBtn.setVisible( isEdit );
        this.rmvBtn.setVisible( isEdit );
        // This depends on FQRs, not on the mode, so the discovery button can stay visible in view
        // mode.
        this.openDiscoveryButton.setVisible( pointController.hasAtLeastOneFqr() );
        
        this.displayDataButtonPanel.setVisible( isEdit );
        // Drag-and-drop onto the point table is accepted only in edit mode.
        this.dropTarget.setActive( isEdit );

        if( isEdit ) {
            this.fireComponentChangedEvent( new ViewEnterEditModeEvent( new ViewSourceContainer( this ) ) );
        } else {
            this.fireComponentChangedEvent( new ViewExitEditModeEvent( new ViewSourceContainer( this ) ) );
        }

        // The event carries the clicked listener when entering edit mode and the view itself when
        // leaving. For example, the Save button goes through save, then updateEditing with false,
        // so the source is the view.
        this.fireComponentChangedEvent( new EquipmentDefinitionEditorGetViewEvent( isEdit ? a : this ) );
    }

    /**
     * Change events are ignored by this view.
     */
    @Override
    public void stateChanged( ChangeEvent changeEvent ) {
    }

    @Override
    protected EventObject GetViewEvent() {
        // The returned event always has this view as its source.
        return new EquipmentDefinitionEditorGetViewEvent( this );
    }

    /**
     * FQRs are copied from the old controller into the new model before the controller is
     * replaced, because hasAtLeastOneFqr and getFqrsOfPoints read the old one. Each call creates a
     * new display-data model, controller and drop target.
     */
    public void setModel( EquipmentDefinitionEditorTableModel model, DisplayFrame frame ) {
        // Update the FQRs if we have at least one FQR
        if ( this.pointController.hasAtLeastOneFqr() ) {
            model.setFqrs( this.pointController.getFqrsOfPoints() );
        }

        // The controller is built around the given model and this view's reference; the drop
        // target listener below gets this new instance.
        this.pointController = new EquipmentDefinitionEditorController( model, this.getReference() );

        this.pointTable.setModel( model );
        
        model.addTableModelListener( new TableModelListener() {
            @Override
            public void tableChanged( TableModelEvent event ) {
                // Only row inserts and deletes recheck the FQRs. Cell updates leave the discovery
                // button as it is.
                if ( event.getType() == TableModelEvent.INSERT || event.getType() == TableModelEvent.DELETE ) {
                    // Show the open discovery button only while at least one point has an FQR
                    EquipmentDefinitionEditorView.this.openDiscoveryButton.setVisible( EquipmentDefinitionEditorView.this.pointController.hasAtLeastOneFqr() );
                }                
            }
        } );
        
        // The display-data model, its move controller and its table are rebuilt from the new point
        // model.
        this.displayDataModel = new DisplayDataTableModel( model );
        this.displayDataController = new MoveableRowTableController( this.displayDataModel );
        this.displayDataTable.setModel( this.displayDataModel );

        this.dropTarget = new DropTarget( this.pointTable, new EquipmentDefinitionDropTargetListener( this.pointController ) );
        // The drop target starts inactive, to match view mode; updateEditing turns it on.
        this.dropTarget.setActive( false ); // This is deactivated in view mode but will be activated in edit mode

        // With a model in place, the move and remove buttons are enabled. Their visibility still
        // follows the edit mode.
        this.moveUpButton.setEnabled( true );
        this.moveDownButton.setEnabled( true );
        this.rmvBtn.setEnabled( true );

        this.displayFrame = frame;

        this.revalidate();
        this.repaint();
    }

    /**
     * Treats the block from the first to the last selected row as one unit. If the controller
     * reports a move, the selection shifts by one row to follow it. For example, selecting rows 2
     * to 4 and moving up asks to move 2..4, and the selection becomes rows 1 to 3. When the
     * controller returns false, the selection is left as it was.
     */
    private void moveContiguousTableRows(JTable targetTable,
            MoveableRowTableController rowModel, boolean upward) {
        // If there is nothing selected, no action is taken
        if ( targetTable.getSelectedRowCount() == 0 ) {
            return;
        } else if ( targetTable.isEditing() ) {
            // It is likely that this will be the first thing the user tries to
            // do if they are editing a cell.  Just stop editing the cell and
            // move the rows to preserve their intended edits.
            targetTable.getCellEditor().stopCellEditing();
        }

        // The selection is checked again after any edit is stopped, before its indices are read.
        if (targetTable.getSelectedRowCount() < 1) {
            return;
        }
        
        int[] selectedRows = targetTable.getSelectedRows();
        // Any gaps in the selection are ignored; only its first and last indices reach the
        // controller.
        if (rowModel.moveContiguousRows( selectedRows[0], selectedRows[selectedRows.length - 1], upward )) {
            targetTable.setRowSelectionInterval(selectedRows[0] + (upward ? -1 : 1), 
                       selectedRows[selectedRows.length - 1] + (upward ? -1 : 1));
            // Scrolls to the first selected row, so the moved block stays in view.
            targetTable.scrollRectToVisible( targetTable.getCellRect( targetTable.getSelectedRow(), 0, false ) );
        }
    }
}
