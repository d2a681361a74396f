package com.rennovio.framework.ui.component;

import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.domain.type.FieldValidationErrorDetailsProvider;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.type.ContainerDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.type.IconDataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.ListOfInterface;
import com.rennovio.framework.type.ObjRefInterface;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.event.AssociatedGraphicRefreshEvent;
import com.rennovio.framework.ui.component.event.GOVCheckUserPermissionsEvent;
import com.rennovio.framework.ui.component.event.GOVGetConfigViewEvent;
import com.rennovio.framework.ui.component.event.GOVGetViewEvent;
import com.rennovio.framework.ui.component.event.OpenGraphicViewerEvent;
import com.rennovio.framework.ui.component.event.PASetModelEvent;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.event.UpdateStatusBarIconEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.component.eventlistener.GOVGetConfigViewListener;
import com.rennovio.framework.ui.component.eventlistener.GOVGetViewListener;
import com.rennovio.framework.ui.component.eventlistener.PASetModelListener;
import com.rennovio.framework.ui.component.eventlistener.ViewEnterEditModeListener;
import com.rennovio.framework.ui.component.eventlistener.ViewExitEditModeListener;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.gov.GOVHeaderRenderer;
import com.rennovio.framework.ui.component.gov.GOVModel;
import com.rennovio.framework.ui.component.gov.GOVModelAdaptor;
import com.rennovio.framework.ui.component.table.LabelTextProperty;
import com.rennovio.framework.ui.component.table.LabelTextPropertyCellRenderer;
import com.rennovio.framework.ui.component.table.NavigatableJTable;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.ui.util.DefaultListenerList;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.framework.ui.util.SwingWorker;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.command.remote.ServerException;
import com.rennovio.metasys.ui.component.network.WaitingForResponseDialog;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.security.DelayedMaskingTextField;
import com.rennovio.metasys.ui.laf.LAFUtilities;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GenericObjectView extends PrintableComponent implements View, DirectableComponent {
    private static final long serialVersionUID = 31L;
    
    private static final Logger logger = LogManager.getLogger(GenericObjectView.class);
    
    protected static final int GO_STATUS_CODE = 0;
    
    private boolean activated = false;
    private boolean editable = true;
    /**
     * Whether or not columns in this table are being resized.
     */
    protected boolean resizingColumns = true;
    /**
     * Whether or not rows in this table are being resized.
     */
    protected boolean resizingRows = true;
    /**
     * Flag indicates whether we should exit editMode at the end of save worker.
     */
    private boolean saveGood = true;
    private boolean forceExit = false;
    private boolean exitUI = false;
    private boolean showBAOptions = true;
    private boolean showHeader = true;
    private int theClassId = -1;
    private String theClassVersion = "1.0";
    private String title = "Untitled GenericObjectView";
    private PriorityMouseListener pmListener = new PriorityMouseListener();
    private JRadioButton advancedButton;
    private JRadioButton basicButton;
    // Used for delegation of events.
    private DirectableComponentHelper dcHelper;
    /**
     * The DataType cell editor.
     */
    protected DataTypeCellEditor dtCellEditor;
    /**
     * The DataType cell renderer.
     */
    protected DataTypeCellRenderer dtCellRenderer;
    private JPanel headerPanel = new JPanel();
    private JButton refreshButton;
    /**
     * The table to display.
     */
    protected JTable table;
    // The model being displayed.
    private GOVModel tableModel;
    // Previous model to restore when cancelling modifications to current model
    private GOVModel originalTableModel;
    
    //Flag to check if the view is permitted for user to view
    private boolean bViewPermitted = true;
    
    // List of listeners.
    private transient ListenerList<GOVGetConfigViewListener> GOVGetConfigViewListeners = new DefaultListenerList<GOVGetConfigViewListener>();
    private transient ListenerList<GOVGetViewListener> GOVGetViewListeners = new DefaultListenerList<GOVGetViewListener>();
    private transient ListenerList<PASetModelListener> PASetModelListeners = new DefaultListenerList<PASetModelListener>();
    private transient ListenerList<ViewEnterEditModeListener> viewEnterEditModeListeners = new DefaultListenerList<ViewEnterEditModeListener>();
    private transient ListenerList<ViewExitEditModeListener> viewExitEditModeListeners = new DefaultListenerList<ViewExitEditModeListener>();
    private transient ListenerList<ModelReplacedListener> modelReplacedListeners = new DefaultListenerList<ModelReplacedListener>();
    private transient ListenerList<CellEditorListener> cellEditPropertyChangedListener = new DefaultListenerList<CellEditorListener>();
    /**
     * Time in msec (30 seconds) to wait for the save before forcing the UI to exit.
     */
    private static final int WAIT_TILL_EXIT_UI = 30 * 1000;
    private javax.swing.Timer exitTimer;
    private WaitingForResponseDialog waitingDialog = new WaitingForResponseDialog();
    /** EditModePanel to hold save and cancel buttons.  Only shown if the table can show edit buttons. */
    protected EditModePanel editModePanel;
    /**
     * Whether this view was put in config mode for creating an object.
     */
    protected boolean isCreateObject = false;
    /**
     * Category to which a particular item belongs to.
     */
    protected int itemCategory = 5;
    
    protected boolean hasResizedColumnWidth = false;

    /** Constructor used to restore a configuration view.
     * 
     * @param reference - the reference of the object to display.
     */
    GenericObjectView(String reference) {
        // Restoring a view uses view id 23, an editable view and category 5, then enters config
        // mode.
        this(reference, 23, true, 5);
        setConfigMode(true);
    }
    
    /**
     * Creates a GOView for an empty reference.
     */
    public GenericObjectView() {
        this("", 23, true, 5);
    }
    
    /**
     * Creates a GOV for the passed Reference using the passed ViewId,
     * with scrollbars shown as needed.
     * @param reference - the reference of the object to display.
     * @param viewId - the viewId of the view.
     * @param viewEditable - whether or not this view is editable if there are editable properties.
     * @param category - The category for the object for which the view will be shown.
     */
    public GenericObjectView(String reference,int viewId,boolean viewEditable,int category) {
        this(reference, viewId, viewEditable, category,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }
    
    /**
     * Creates a GOV for the passed Reference using the passed ViewId.
     * The view is used for both viewing and possibly editable passed by viewEditable.
     * @param reference - the reference of the object to display.
     * @param viewId - the viewId of the view.
     * @param viewEditable - whether or not this view is editable if there are editable properties.
     * @param vertical - the wanted policy of the vertical scrollbar
     * @param horizontal - the wanted policy of the horizontal scrollbar
     * @param category - The category for the object for which the view will be shown.
     */
    public GenericObjectView(String reference,int viewId,boolean viewEditable,int category,int vertical,int horizontal) {
        super();
        // table components
        editModePanel = new EditModePanel();
        basicButton = new JRadioButton(LangStringResources.getString("tiv.basic"));
        LAFUtilities.setBorder(basicButton);
        
        advancedButton = new JRadioButton(LangStringResources.getString("tiv.advanced"));
        LAFUtilities.setBorder(advancedButton);
                
        refreshButton = BaseComponentFactorySingleton.instance().createJciButton("gov.refresh");
        // This model is just a placeholder model.
        tableModel = new GOVModelAdaptor();
        // The placeholder model starts from the user's basic or advanced preference. Later models
        // inherit that choice in setModel.
        tableModel.setShowAdvanced(UserPreferenceManager.getInstance().getDefaultToAdvancedView());
        
        
        setReference(reference);
        setViewId(viewId);
        setViewEditable(viewEditable);
        setCategory(category);
        setLayout(new BorderLayout());
        // initialize the DirectableHelper to delegate events
        dcHelper = new DirectableComponentHelper();
        table = createTable();
        getTableHeader().setDefaultRenderer(new GOVHeaderRenderer(getTableHeader().getDefaultRenderer()));
        table.setShowGrid(false);
        // Setting Reordering to false now
        table.getTableHeader().setReorderingAllowed(false);
        table.addMouseListener(pmListener);
        
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("TAB"),"selectNextEditableField");
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift TAB"),"selectPrevEditableField");
        table.getActionMap().put("selectPrevEditableField", new SelectPrevEditableFieldAction());
        table.getActionMap().put("selectNextEditableField", new SelectNextEditableFieldAction());
        JComponent content = createContent(table,vertical,horizontal);
        add(content,BorderLayout.CENTER);
        
        setBackground(this.table.getBackground());
        table.setDefaultRenderer(LabelTextProperty.class,new LabelTextPropertyCellRenderer());
        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));
        // Set default row height to 20
        this.table.setRowHeight(20);
        // Set resize mode to off.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Cells should never be selected.
        table.setRowSelectionAllowed(false);
        ButtonGroup group = new ButtonGroup();
        basicButton.setSelected(!tableModel.isShowAdvanced());
        // Listeners
        // Basic Button Listener.
        basicButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tableModel.setShowAdvanced(false);
                GenericObjectView.this.revalidate();
                GenericObjectView.this.repaint();
            }
        });
        advancedButton.setSelected(tableModel.isShowAdvanced());
        // Advanced button listener.
        advancedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tableModel.setShowAdvanced(true);
                GenericObjectView.this.table.revalidate();
                GenericObjectView.this.table.repaint();
                GenericObjectView.this.revalidate();
                GenericObjectView.this.repaint();
            }
        });
        // Add action listener to edit button.
        editModePanel.addEditActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logger.debug("ENTER EDIT MODE");
                // Make editModePanel buttons active.
                editModePanel.enableSaveButton();
                editModePanel.disableEditButton();
                // Keeps the current model so Cancel can restore it and a good save can reinstate
                // it through setModel.
                originalTableModel = GenericObjectView.this.tableModel;
                // Set a flag in the GenericObjectView that signals it is editable.
                setEditMode(true);
                // The editModePanel also needs a flag so it knows to show Save/Cancel buttons.
                editModePanel.setEditMode(true);
                // Fires a GOVGetView ComponentChanged event.
                fireComponentChangedEvent(new GOVGetViewEvent(GenericObjectView.this));
                // Fires GOVGetView event to tell software controller to get the associated view
                // data and to set the GOView Model.
                fireGOVGetView(new GOVGetViewEvent(GenericObjectView.this));
                // Fire a ComponentChanged EnterEditModeEvent to set the status bar's Edit label.  DO
                // NOT ALTER the EditModePanel's save/cancel buttons here!
                fireComponentChangedEvent(new ViewEnterEditModeEvent(new ViewSourceContainer(GenericObjectView.this)));
                // Notifies the ViewEnterEditMode listeners.
                fireViewEnterEditMode(new ViewEnterEditModeEvent(GenericObjectView.this));
                // Fires a Check User Permissions event.
                fireComponentChangedEvent(new GOVCheckUserPermissionsEvent(GenericObjectView.this));
                // Update GOView's look and fields.
                revalidate();
                repaint();
            }
        });
        
        // Save action Listener for Save ToolBar Action.
        editModePanel.addSaveActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editModePanel.disableSaveButton();
                editModePanel.enableEditButton();
                forceExit = false;
                // check that the attributes are valid
                if (!isOKToSave()){
                    // Validation failed: stays in edit mode with Save re-enabled, undoing the
                    // button changes made above.
                    editModePanel.disableEditButton();
                    editModePanel.enableSaveButton();
                    return;
                }
                // save in a SwingWorker
                SaveWorker sw = new SaveWorker();
                sw.start();
                // The validation in isOKToSave can set forceExit on the event thread, for example
                // when the object id of the logged-in device changes. A timer then exits the UI
                // after 30 s even if the save never finishes.
                if (forceExit) {
                    exitTimer = new javax.swing.Timer(WAIT_TILL_EXIT_UI, new ForceExit());
                    exitTimer.setRepeats(false);
                    exitTimer.start();
                    // The dialog's exit-now flag is read after setVisible returns, so that the UI
                    // exits when the user asks for it.
                    waitingDialog.setVisible(true);
                    if (waitingDialog != null){
                        if(waitingDialog.getExitNow())
                            exitUI();
                    }       
                }
            }
        });
        // Cancel action listener to stop editing and revert to old model.
        editModePanel.addCancelActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editModePanel.enableEditButton();
                editModePanel.enableSaveButton();
                // Exit edit mode.
                setEditMode(false);
                // Hide save and cancel buttons.
                editModePanel.setEditMode(false);
                // Return model to its original settings.
                fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(GenericObjectView.this)));
                fireViewExitEditMode(new ViewExitEditModeEvent(new ViewSourceContainer(GenericObjectView.this)));
                // setModel copies reference, view id and edit mode from the current model, so edit
                // mode is turned off first to carry false over.
                setModel(originalTableModel);
                originalTableModel = null;
                // Setting the restored model's view data to itself re-applies it, dropping the
                // edits that were in progress.
                tableModel.setViewData(tableModel.getViewData());
                // Reset SaveGood flag.
                saveGood = true;
                checkUserPermissions();
                // Update display.
                revalidate();
                repaint();
            }
        });
        
        editModePanel.addRefreshListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae)
            {
                refresh();
            }
            });
        
        refreshButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent ae)
        {
            refresh();
        }
        });
        // Add both the radio buttons to the group.
        
        group.add(basicButton); 
        group.add(advancedButton);
        
        
        // Add the buttons to the header panel area.
        headerPanel.add(editModePanel);
        headerPanel.add(basicButton);
        headerPanel.add(advancedButton);
        
        add(headerPanel,BorderLayout.NORTH);
      // Hide advanced view and edit buttons
        setShowBAOptions(false);
        editModePanel.setShowEditButton(false);
        // Add Mouse Listeners for autosizing columns.
        table.getTableHeader().addMouseMotionListener(new MouseMotionAdapter(){
            public void mouseDragged(MouseEvent e) {
                GenericObjectView.this.resizingColumns = true;
                GenericObjectView.this.hasResizedColumnWidth = true;
            }});
        table.getTableHeader().addMouseListener(new MouseInputAdapter() {
            public void mouseReleased(MouseEvent e) {
                GenericObjectView.this.resizingColumns = false;
            }
        });
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (!SwingUtilities.isRightMouseButton(e)) {
                    return;
                }
                Point p = e.getPoint();
                int column = table.columnAtPoint(p);
                int row = table.rowAtPoint(p);
                // A click below the last row gives row -1, and getValueAt then throws.
                Object o = table.getValueAt(row,column);
                if (o instanceof ObjRefInterface) {
                    final NavNode node = ((ObjRefInterface)o).getObjRef();
                    if ((node != null) && (node.getReference() != null)) {
                       JPopupMenu menu = new JPopupMenu();
                       menu.add(new AbstractAction(LangStringResources.getString("gov.viewreference")) {
                           private static final long serialVersionUID = 31L;
                           public void actionPerformed(ActionEvent e) {
                               // Create a new NavNode with the view context.
                               ObjectInstanceWrapper w = ObjectInstanceWrapper.newNavNode(node);
                               fireComponentChangedEvent(new OpenGraphicViewerEvent(w));
                           }
                       });
                       menu.show(e.getComponent(),p.x,p.y);
                    } // if reference valid.
                } // If is objectreference.
            }
        });
        

        GOVDropTargetListener dropListener = new GOVDropTargetListener();

        // Drops onto a cell are handed to that cell's editor component when it is a DropComponent.
        new DropTarget(table,dropListener);
    }
    /** Creates the JTable this GO will have.
     * Subclasses wishing to show a different type of table will override
     * this method.  This is because there are many things done here with
     * the JTable during the construction of the GOV that aren't easily
     * done in an overridden JTable constructor.
     */
    protected JTable createTable() {
        return new NavigatableJTable () {
            private static final long serialVersionUID = 31L;

            public void tableChanged(TableModelEvent e) {
                super.tableChanged(e);
                // Get the model resources.
                if (e.getSource() instanceof GOVModel) {
                    GOVModel gm = (GOVModel)e.getSource();
                    // Resize table rows to fit. Don't resize rows on column resize.
                    if (resizingRows) {
                        TableUtilities.resizeTableRows(table);
                    }
                    if (dtCellRenderer != null) {
                        dtCellRenderer.setEditMode(gm.isEditMode());
                        dtCellRenderer.setConfigMode(gm.isConfigMode());
                    }
                    if (dtCellEditor != null) {
                        dtCellEditor.setEditMode(gm.isEditMode());
                        dtCellEditor.setConfigMode(gm.isConfigMode());
                    }
                }
            }
       };
    }
    // Returns the ancestor in the Containment Chain that is a viewer.
    private Viewer getParentViewerHelper(Component c) {
        if (c == null) return null;
        if (c instanceof Viewer) return (Viewer)c;
        return getParentViewerHelper(c.getParent());
    }
    // resizing columns and rows properly.
    public void resizeColumns() {
        setResizingRows(false);
        // Make sure the table is showing advanced view, so that all 
        // components of the table are resized.
        boolean showAdvanced = tableModel.isShowAdvanced();
        if (!tableModel.isShowAdvanced()) {
            tableModel.setShowAdvanced(true);
        }
        TableUtilities.sizeToFitTableColumn(table);
        TableUtilities.sizeLastColumn(table, this);
        setResizingRows(true);        
        setResizingColumns(false);
        if (tableModel.isShowAdvanced() != showAdvanced) {
            tableModel.setShowAdvanced(showAdvanced);
        }
        revalidate();
        repaint();
        
    }
    /**
     * Sets whether we are resizing columns.
     *@param resize - if true then we are resizing.
     */ 
    protected synchronized void setResizingColumns(boolean resize){
        resizingColumns = resize;
    }
    /**
     * Sets whether we are resizing rows.
     *@param resize - if true then we are resizing.
     */ 
    protected synchronized void setResizingRows(boolean resize){
        resizingRows = resize;
        
    }
    // Wraps the table of this GO in a JScrollPane.
    protected JComponent createContent(JTable theTable,int vertical,int horizontal) {
        Component lastComponent = null;
        JScrollPane scrollPane = new JScrollPane(table,vertical,horizontal);
        scrollPane.getVerticalScrollBar().setUnitIncrement(table.getRowHeight());
        return scrollPane;
    }
    // fires a GOVGetConfigView event.
    protected void fireGOVGetConfigView(GOVGetConfigViewEvent event) {
        for(GOVGetConfigViewListener listener: GOVGetConfigViewListeners.getListeners()) {
            listener.gOVGetConfigView(event);
        }
    }
    /**
     * Fires a GOVGetView event.
     * @param event - The GOVGetView event
     */ 
    public void fireGOVGetView(GOVGetViewEvent event) {
        for(GOVGetViewListener listener: GOVGetViewListeners.getListeners()) {
            listener.gOVGetView(event);
        }
    }
    /**
     * Fires a ModelReplaceEvent.
     * @param oldModel- The old model.
     * @param newModel- The new replaced model
     */ 
    public void fireModelReplaced(GOVModel oldModel,GOVModel newModel) {
        for(ModelReplacedListener listener: modelReplacedListeners.getListeners()) {
            listener.modelReplaced(oldModel,newModel);
        }
    } 
        
    /**
     * Adds a Model Replaced Listener.
     * @param listener the listener.
     */ 
    public synchronized void addModelReplacedListener(ModelReplacedListener listener) {
        modelReplacedListeners.add(listener); 
    }
    /**
     * Removes a Model Replaced Listener
     * @param listener the Listener
     */
    public synchronized void removeModelReplacedListener(ModelReplacedListener listener) {
        modelReplacedListeners.remove(listener); 
    }   
    /**
     * Adds a CellEditorListener.
     * @param listener - The listener to be added. 
     */
    public synchronized void addCellEditPropertyChangedListener(CellEditorListener listener){
        cellEditPropertyChangedListener.add(listener);
    }
    
    /**
     * Removes a CellEditorListener.
     * @param listener - The listener to be removed.
     */
    public synchronized void removeCellEditPropertyListener(CellEditorListener listener){
        // Assumes an editor exists; before the first setModel, dtCellEditor is null.
        cellEditPropertyChangedListener.remove(listener);
        // Listeners added through the view are kept in the view's list and are added to each new
        // editor from setModel.
        dtCellEditor.removeCellEditorListener(listener);
    }
    
    /**
     * Adds a CellEditorListener to the cell editor.
     * @param listener - The listener to be added
     */
    public synchronized void addCellListenerToCellEditor(CellEditorListener listener) {
        cellEditPropertyChangedListener.add(listener);
        dtCellEditor.addCellEditorListener(listener);
    }
    /**
     * Fires a PASetModel event.
     * @param event PASetModel event.
     */ 
    protected void firePASetModel(PASetModelEvent event) {
        for(PASetModelListener listener: PASetModelListeners.getListeners()) {
            listener.pASetModel(event);
        }
    }
    /**
     * Fires a ViewEnterEditMode event.
     * @param event ViewEnterEditMode event.
     */ 
    public void fireViewEnterEditMode(ViewEnterEditModeEvent event) {
        for(ViewEnterEditModeListener listener: viewEnterEditModeListeners.getListeners()) {
            listener.viewEnterEditMode(event);
        }
    }
    /**
     * Fires a ViewExitEditMode event.
     * @param event ViewExitEditMode event.
     */ 
    public void fireViewExitEditMode(ViewExitEditModeEvent event) {
        for(ViewExitEditModeListener listener: viewExitEditModeListeners.getListeners()) {
            listener.viewExitEditMode(event);
        }
    }
    
    /**
     * Gets if this view is activated.
     *@return - true if the this view is activated.
     */ 
    protected boolean getActivated() {
        return activated;
    }
    /**
     * Returns a new Editor for DataType.
     * @return DataTypeCellEditor
     */
    protected DataTypeCellEditor getNewEditor(DataTypeCellEditorComponentMap map) {
        return new DataTypeCellEditor(map);
    }
    /**
     * Returns a new Renderer for DataType.
     * @return DataTypeCellRenderer
     */
    protected DataTypeCellRenderer getNewRenderer(DataTypeCellRendererComponentMap map) {
        return new DataTypeCellRenderer(map);
    }
    /**
     * Call to change the activated status of this component.
     * @param active - the new activated status.
     */ 
    protected void setActivated(boolean active) {
        activated = active;
    }
    
    /*******************************************************************
     * INTERFACE IMPLEMENTATIONS
     *******************************************************************/
    
    /** Accepts the visitor in order to allow double-dispatch.
     * @param visitor - the visitor to accept.
     */
    public void accept(Visitable visitor) {
        visitor.visit(this);
    }
    /**
     * Adds a component listener to this Component.
     * @param l ComponentChangedListener.
     */
    public void addComponentChangedListener(ComponentChangedListener l) {
        dcHelper.addComponentChangedListener(l);
    }
    /**
     * Adds a GOVGetConfigViewListener Listener.
     * @param listener - the listener to be added.
     */ 
    public synchronized void addGOVGetConfigViewListener(GOVGetConfigViewListener listener) {
        GOVGetConfigViewListeners.add(listener);
    }
    /**
     * Adds a GOVGetView Listener.
     * @param listener - the listener to be added.
     */
    public synchronized void addGOVGetViewListener(GOVGetViewListener listener) {
        GOVGetViewListeners.add(listener);
    }
    /**
     * Adds a PASetModel Listener.
     * @param listener - the listener to be added.
     */
    public synchronized void addPASetModelListener(PASetModelListener listener) {
        PASetModelListeners.add(listener);
    }
    /**
     * Adds a ViewEnterEditMode Listener.
     * @param listener - the listener to be added.
     */
    public synchronized void addViewEnterEditModeListener(ViewEnterEditModeListener listener) {
        viewEnterEditModeListeners.add(listener);
    }
    /**
     * Adds a ViewExitEditMode Listener.
     * @param listener - the listener to be added.
     */
    public synchronized void addViewExitEditModeListener(ViewExitEditModeListener listener) {
        viewExitEditModeListeners.add(listener);
    }
    
    // Overridden to auto-size the last column unless columns were resized.
    public void doLayout() {
        // The last column is auto-sized only until the user has dragged a header, after which
        // hasResizedColumnWidth keeps the chosen widths.
        if (!resizingColumns && !hasResizedColumnWidth) {
            TableUtilities.sizeLastColumn(table, this);
        }
        super.doLayout();
    }
    /**
     * Override ValidateTree so that we can auto size the
     * last column on a resize of the frame or of table.
     */
    protected void validateTree() {
        // doLayout is called directly on an invalid tree, so the last column is sized again before
        // children are validated when the frame or table resizes.
        if (!isValid()) {
            doLayout();
        }
        super.validateTree();
    }
    
    /**
     * Fires an EventObject to the ControlTypeDispatcher indicating
     * that the event should be propagated back up the containment
     * hierarchy.
     * @param e the ComponentChangedEvent to propagate.
     */
    public void fireComponentChangedEvent(EventObject e) {
        if (dcHelper != null) {
            dcHelper.fireComponentChangedEvent(e);
        }
    }
    
    /**
     * Method to return the classId
     * @return the classId
     */
    public int getClassId() {
        return theClassId;
    }

    /**
     * Method to return the classVersion
     * @return the classVersion
     */
    public String getClassVersion() {
        return theClassVersion;
    }
    
    /**
     * Returns the container of this view.
     */
    public Component getComponent() {
        return getContainer();
    }
    /**
     * Causes this view to do a GOVGetConfigView to fetch the current view's data
     * from the server.
     */ 
    public void getConfigViewData() {
        fireComponentChangedEvent(new GOVGetConfigViewEvent(this));
        fireGOVGetConfigView(new GOVGetConfigViewEvent(this));
    }
    /**
     * Gets the GUI instance of this DirectableComponent.
     * @return a generic container.
     */
    public Container getContainer() {
        return this;
    }
    
    /**
     * Returns the view data of the current model.
     * @return the view data.
     */
    public Object getCurrentViewData() {
        return tableModel.getViewData();
    }
    
    /**
     * Get an event that this view would like sent back up in order to create
     * a selection of this view to make the full hierarchy from tree to view
     * able to be expanded and selected.
     * @return the ComponentEvent.
     */
    public EventObject getEvent() {
        return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
    }
    
    
    /**
     *@return - the GOVModel associated with this view.
     */
    public GOVModel getModel() {
        return tableModel;
    }
    /**
     * Get the Viewer that is parent of this GenericObjectView by
     * recursing through this view's parent chain till the parent
     * viewer is found.
     * @return Viewer that is parent of this GenericObjectView.
     */
    public Viewer getParentViewer() {
        return getParentViewerHelper(this);
    }
    /**
     * If this view is printable, this component will be the one printed.
     */
    public Component getPrintableComponent() {
        return table;
    }
    /**
     * Get the reference for this view.
     */
    public String getReference() {
        return tableModel.getReference();
    }
    /**
     * Not supported by this view.
     * @return always null
     */
    public Object getSelectedData(String selectedFieldName) {
        return null;
    }
    /**
     *@return - the table header for this GOView.
     */
    public JTableHeader getTableHeader() {
        return table.getTableHeader();
    }
    /**
     * The title.
     */
    public String getTitle() {
        return title;
    }
    /**
     * @return the viewId of this view.
     */
    public int getViewId() {
        return tableModel.getViewId();
    }
    public void hideEditButtons() {
        editModePanel.hideButtons(true);
    }
    // Hide the 4th (units) column if the table has one
    public void hideUnitsColumn() {
        // Runs only when exactly four columns are shown, so a second call has no effect.
        if ((table != null) && (table.getColumnModel().getColumnCount() == 4)) {
            TableColumn tc = table.getColumnModel().getColumn(3);
            table.getColumnModel().removeColumn(tc);
        }            
    }
    /**
     * @return - true if this view is in edit mode.
     */
    public boolean isInEditMode() {
        if (getModel() != null) {
            return getModel().isEditMode();
        }
        return false;
    }
    
    /**
     * 
     * @return saveGood- Flag indicates whether we should exit editMode at the end of save worker.
     */
    public boolean isSaveGood() {
        return saveGood;
    }
    /**
     * 
     * @return true if the basic/advanced options are shown.
     */
    public boolean isShowBAOptions() {
        return showBAOptions;
    }
    
    /**
     * @return if this view is editable.
     */
    public boolean isViewEditable() {
        return editable;
    }
    /**
     * Tell the GenericObject that the viewer for the view has been activated.
     */
    public void parentActivated() {
    }
    /**
     * Tell the GenericObject that the viewer for the view has been deactivated.
     */
    public void parentDeactivated() {
    }
    /**
     * The view will become obsolete.  Prepares the model for deletion
     * and cleans up this view.
     */
    public boolean prepareForDelete() {
        boolean retValue = true;
        if(getModel()!=null)
        {
            retValue = getModel().prepareForDelete();
            cleanUp();
        }
        return retValue;
    }
    /* (non-Javadoc)
     * @see com.rennovio.framework.ui.component.View#cleanUp()
     */
    public void cleanUp() {
        // The component maps are cleaned before the model so that both caches are released. After
        // this the view is unusable, because most fields are set to null.
        if (tableModel != null) {
            if (tableModel.getDataTypeCellRendererComponentMap() != null) {
                tableModel.getDataTypeCellRendererComponentMap().cleanUp();
            }
            if (tableModel.getDataTypeCellEditorComponentMap() != null) {
                tableModel.getDataTypeCellEditorComponentMap().cleanUp();;
            }
            tableModel.cleanUp();
            tableModel = null;
        }
        pmListener = null;
        advancedButton = null;
        basicButton = null;
        if (dcHelper != null) {
            dcHelper.cleanUp();
            dcHelper = null;
        }
        if (dtCellEditor != null) {
            dtCellEditor.cleanUp();
        }
        dtCellRenderer = null;
        if (headerPanel != null) {
            headerPanel.removeAll();
            headerPanel = null;
        }
        refreshButton = null;
        table = null;
        if (editModePanel != null) {
            editModePanel.cleanUp();
            editModePanel = null;
        }
        GOVGetConfigViewListeners.clear();
        GOVGetViewListeners.clear();
        PASetModelListeners.clear();
        viewEnterEditModeListeners.clear();
        viewExitEditModeListeners.clear();
        modelReplacedListeners.clear();
        cellEditPropertyChangedListener.clear();
        super.cleanUp();
    }
    /**
     * This view is about to be hidden. Suspends polling of the model.
     */ 
    public synchronized void prepareForHide() {
        if (activated) {
            if (getModel() != null) {
                getModel().suspendCPMPolling();
            }
            activated = false;
        }
    }
    /**
     * This view is about to be shown. Refreshes a placeholder model
     * or resumes polling of the model.
     */ 
    public synchronized void prepareForShow() {
        if (!activated) {
	    // A placeholder model has no data yet, so showing the view fetches it instead of resuming
	    // polling.
	    if(getModel() instanceof GOVModelAdaptor) {
	    	refresh();
	    } else {
                getModel().resumeCPMPolling();
	    }
            activated = true;
        }
    }
    /**
     * Refresh this GOView by requesting its view data again.
     */
    public void refresh() {
        fireComponentChangedEvent(new GOVGetViewEvent(this));
        fireGOVGetView(new GOVGetViewEvent(this));
    }
    /**
     * Remove component listener.
     * @param l ComponentChangedListener.
     */
    public void removeComponentChangedListener(ComponentChangedListener l) {
        dcHelper.removeComponentChangedListener(l);
    }
    /**
     * Removes a GOVGetConfigViewListener Listener.
     * @param listener - the listener to be Removed.
     */ 
    public synchronized void removeGOVGetConfigViewListener(GOVGetConfigViewListener listener) {
        GOVGetConfigViewListeners.remove(listener);
    }
    /**
     * Removes a GOVGetView Listener.
     * @param listener - the listener to be Removed.
     */
    public synchronized void removeGOVGetViewListener(GOVGetViewListener listener) {
        GOVGetViewListeners.remove(listener);
    }
    /**
     * Removes a PASetModel Listener.
     * @param listener - the listener to be Removed.
     */
    public synchronized void removePASetModelListener(PASetModelListener listener) {
        PASetModelListeners.remove(listener);
    }
    /**
     * Removes a ViewEnterEditMode Listener.
     * @param listener - the listener to be Removed.
     */
    public synchronized void removeViewEnterEditModeListener(ViewEnterEditModeListener listener) {
        viewEnterEditModeListeners.remove(listener);
    }
    /**
     * Removes a ViewExitEditMode Listener.
     * @param listener - the listener to be Removed.
     */
    public synchronized void removeViewExitEditModeListener(ViewExitEditModeListener listener) {
        viewExitEditModeListeners.remove(listener);
    }
    public void setClassId(int classId) {
        theClassId = classId;
    };

    public void setClassVersion(String classVersion) {
        theClassVersion = classVersion;
    };
    /**
     * Set this view to Config mode.  Toggles edit/exit button
     * and edit panel.
     *@param isConfig - true if it is in config mode.
     */
    public void setConfigMode(boolean isConfig) {
        isCreateObject = isConfig;
        setEditMode(isConfig);
        editModePanel.setEditMode(isConfig);
        editModePanel.hideButtons(isConfig);
    }
    /**
     * Set this view to edit mode or to normal mode.
     * @param editMode - true if it is in edit mode.
     */
    public void setEditMode(boolean editMode) {
        if (getModel() != null) {
            getModel().setEditMode(editMode);
        }
    }
    /**
     * Set the model of this GOView.
     * @param newModel - the new model to display.
     */
    public void setModel(GOVModel newModel) {
        if (this.tableModel != null) {
            // If the old model refuses deletion, the new model is dropped and the view keeps the
            // old one.
            if (!this.tableModel.prepareForDelete()) {
                logger.error("OLD GOV Model cannot be deleted. Ignoring new model.");
                return;
            }    
            else
                newModel.setShowAdvanced(this.tableModel.isShowAdvanced());
        }
        // Stop any editing that might be in progress so it won't drop a value into the
        // new combobox model
        if (table.getCellEditor() != null) {
            table.getCellEditor().stopCellEditing();
        }
        // Set ALL of the state information.
        newModel.setReference(this.tableModel.getReference());
        newModel.setViewId(this.tableModel.getViewId());
        newModel.setEditMode(this.tableModel.isEditMode());
        GOVModel previousModel = this.tableModel;
        this.tableModel = newModel;
        // Generate new editors and renderers for this GOView.
        this.dtCellRenderer = getNewRenderer(this.tableModel.getDataTypeCellRendererComponentMap());
        this.dtCellEditor = getNewEditor(this.tableModel.getDataTypeCellEditorComponentMap());
        for (CellEditorListener listener : cellEditPropertyChangedListener.getListeners()) {
            this.dtCellEditor.addCellEditorListener(listener);
        }
        this.dtCellRenderer.setEditMode(newModel.isEditMode());
        this.dtCellEditor.setEditMode(newModel.isEditMode());
        this.dtCellRenderer.setDefaultRenderers(table);
        this.dtCellEditor.setDefaultEditors(table);
        this.table.setModel(newModel);
        resizeColumns();
        // In UI-Lite only classes 161 and 263 get an Edit button; all other modes show it when the
        // model has editable fields.
        if ((MetasysProperties.serviceModeIsUILite() &&
             (getClassId() != 161 &&
              getClassId() != 263))) {
            // In UI-Lite only the views of specific classes can be edited.
            editModePanel.setShowEditButton(false);            
         } 
         else {
            editModePanel.setShowEditButton(newModel.hasEditableFields());
         }
         setShowBAOptions(newModel.hasAdvanced());
        
        // Fire model replaced event
        fireModelReplaced(previousModel, this.tableModel);
        // Update GOView's look and fields.
        revalidate();
        repaint();
    }
    /**
     * Set the reference for this GO.
     * @param reference - the reference to be set.
     */
    public void setReference(String reference) {
        tableModel.setReference(reference);
    }
    /**
     * Sets Save Good .
     * @param saveGood
     */public void setSaveGood(boolean saveGood){
        this.saveGood = saveGood;
    }
       
    /**
     * Force an exit of the UI at the end of save.
     * @param override
     */
    public void setForceExit(boolean override)
    {
        forceExit = override;
    }
    
    /**
     * Force the exitUI flag. One would do this if one knows that by the current edit, the UI needs to exit in the end.
     * @param exitUIFlag
     */
    public void setExitUI(boolean exitUIFlag)
    {
        exitUI = exitUIFlag;
    }
    
    /**
     * Whether or not the basic and advanced radio buttons are shown
     * in the header of this GOV.
     * @param showAdvanced
     */
    public void setShowBAOptions(boolean showAdvanced) {
        // No change necessary, just return
        if (showBAOptions == showAdvanced) {
            return;
        }
        showBAOptions = showAdvanced;
        if (showBAOptions) {
            headerPanel.add(basicButton);
            headerPanel.add(advancedButton);
        }
        else {
            headerPanel.remove(advancedButton);
            headerPanel.remove(basicButton);
        }
    }
    
    /** Whether to set the header panel visible or not.
     */
    public void setShowHeaderPanel(boolean show) {
        // No change necessary, just return
        if (showHeader == show) {
            return;
        }
        showHeader = show;
        if (showHeader) {
            add(headerPanel,BorderLayout.NORTH);
        }
        else {
            remove(headerPanel);
        }

    }
    
    /**
     * Set the title of this view.
     *@param title - the new title.
     */ 
    public void setTitle(String title) {
        this.title = title;
    }
    
    /**
     * Whether or not this view is editable.  This adds or removes
     * the edit/save/cancel panel in the header.
     *  
     *@param editable - true if it is editable.
     */
    public void setViewEditable(boolean editable) {
        if (this.editable == editable) {
            return;
        }
        this.editable = editable;
        if (this.editable) {
            headerPanel.add(editModePanel,0);
        }
        else {
            headerPanel.remove(editModePanel);
        }
    }
    /**
     * Sets the viewId of this GenericObjectView.
     *@param viewId - the viewId to set.
     */ 
    public void setViewId(int viewId) {
        tableModel.setViewId(viewId);
    }    
    /** 
     * Unselect this Selectable item. 
     * Logs a debug message to indicate it has been called.
     */
    public void unselect() {
        if (logger.isDebugEnabled()) {
            logger.debug("Set unselected");
        }
    }
    /** {@inheritDoc} */
    public void setCategory(int category) {
        this.itemCategory = category;
    }
    /** {@inheritDoc} */
    public int getCategory() {
        return this.itemCategory;
    }
    /**
     * Set view permission
     */
    public void setViewPermitted(boolean state) {
        this.bViewPermitted = state;
    }
    /**
     * Get view permission
     */
    public boolean getViewPermitted() {
        return this.bViewPermitted;
    }
    /**
     * action for checking users
     */
    public void checkUserPermissions(){
        fireComponentChangedEvent(new GOVCheckUserPermissionsEvent(this));
    }
    
    /**
     * This function disables the edit button.
     */
    public void disableEditButton()
    {
            editModePanel.disableEditButton();
    }
    
    /**
     * This function disables the advanced button.
     */
    public void disableAdvancedView()
    {
        // Disable the Buttons and switch to the basic view,
        // so someone does not accidentally use them...
        advancedButton.setEnabled(false);
        basicButton.setSelected(true);
        basicButton.doClick();
        basicButton.setEnabled(false);
    }
    /**
     * This function enables the advanced button.
     */
    public void enableAdvancedView()
    {
        advancedButton.setEnabled(true);
        basicButton.setEnabled(true);
    }
    
    /**
     * This function sets the current view to either Advanced or not.
     * @param enabled - TRUE for Advanced.
     */
    public void setAdvancedViewSelected(boolean enabled)
    {
        advancedButton.setSelected(enabled);
        basicButton.setSelected(!enabled);
        tableModel.setShowAdvanced(enabled);
    }
    
    
    /**
     * Returns the editModePanel object held by the GenericObjectView.
     * @return  the editModePanel object.
     */
    public EditModePanel getEditModePanel() {
        return this.editModePanel;
    }
    
    /**
     * Utility method to get the cellEditor under edit.
     * @return table.getCellEditor
     */
     public TableCellEditor getCellEditor(){
        return table.getCellEditor();
    }
     
     /**
      * Method to know if the table is in edit mode.
      * @return true if table is editing
      */
    public boolean isEditing(){
        return table.isEditing() ;
    }
    
    /**
     * saves this GOView.
     */
    public void save(){
        // Starts pessimistic; each successful write path sets it back to true. Any exception
        // leaves it false.
        setSaveGood(false);
        boolean saveAsNormalProperties = true;
        com.rennovio.domain.getview.View newModel = (com.rennovio.domain.getview.View) getModel().getModifiedData();
        if (newModel != null) {
                int classId = getClassId();
                int SITE_DIRECTOR_ID = 32557;
                int HOST_NAME_ID = 32531;
                int HOST_SUFFIX_ID = 2334;
                // The version string is parsed as a float and throws NumberFormatException when it
                // is not numeric, for example "1.0.1".
                Float classVersion = new Float(getClassVersion());
                
                try { 
                   String reference = getReference();
                   // The site director branch runs only when the property is present, the device
                   // is not being pointed at itself, and the firmware is compatible. It needs a
                   // login to the new site director and replaces the normal property write.
                   if (IsPropModified(SITE_DIRECTOR_ID, newModel) && !IsDeviceBeingPromoted(newModel) && isVersionCompatible(reference)) {
                       String siteDirector = GetLocalSiteDirector((List) WizardUtil.getPropertyFromView(SITE_DIRECTOR_ID, newModel).getData().getStruct().getStructElement());
                       if(siteDirectorLogin(siteDirector, true, newModel, reference, classId, classVersion))
                           setSaveGood(true);
                       else 
                           setExitUI(false);
                       saveAsNormalProperties = false;
                   }
                   else if ((IsPropModified(HOST_NAME_ID, newModel) || IsPropModified(HOST_SUFFIX_ID, newModel)) && 
                                !FrameworkProperties.IsSiteDirector(getReference()) && isVersionCompatible(reference)) {
                       String hostName = GetUpdatedHostName(newModel);
                       if (initiateSecurityKeyRefresh(reference, hostName, newModel, classId, classVersion))
                           setSaveGood(true);
                       else
                           setExitUI(false);   
                       saveAsNormalProperties = false;
                }
                   if (saveAsNormalProperties) {
                       ItemMonitoringAndCommandingWS.writePropertyMultiple(newModel, getReference(),classId,classVersion);
                       setSaveGood(true);
                   }   
                   // The exit flag set during validation turns into a forced UI exit after the
                   // save. It is cleared above when the special login or key refresh fails.
                   if (exitUI) {
                       setForceExit(true);
                   }
            }catch (ServerException ex) {
                cleanupWaitingMessage();
                 JOptionPane.showMessageDialog(this, ex.getLocalizedErrorMessage());              
            }catch (RemoteException ex) {
                cleanupWaitingMessage();
                JOptionPane.showMessageDialog(this, ex.getMessage());           
            } catch(MVEValidationCanceledException ex){
            }
        }   
        else {
            // Nothing was modified, so the save counts as good and edit mode is exited.
            setSaveGood(true);
        }
    }
    
    private boolean IsDeviceBeingPromoted(com.rennovio.domain.getview.View newModel)
    {
        boolean retValue = false;
        int SITE_DIRECTOR_ID = 32557;
        String reference = getReference();
        DeviceState layoutEntity = DeviceListServer.instance().getDeviceState(reference);
        Property prop = WizardUtil.getPropertyFromView(SITE_DIRECTOR_ID, newModel);
        if (prop != null) {
            retValue =  wasSDFieldChangedToCurrentDeviceEquivalent(layoutEntity,
                    (List) prop.getData().getStruct().getStructElement());
        }
        return retValue;
    }
    
    private String GetUpdatedHostName(com.rennovio.domain.getview.View newModel)
    {
        String hostname = "";
        try { 
        int HOST_NAME_ID = 32531;
        int HOST_SUFFIX_ID = 2334;
        String originalReference = getReference();
        Property prop = WizardUtil.getPropertyFromView(HOST_NAME_ID, newModel);
        Property suffixProp = WizardUtil.getPropertyFromView(HOST_SUFFIX_ID, newModel);
        // A missing or empty host name property means the host name was left unchanged, so the
        // current value is read from the device.
        if ((prop == null) || (prop.getValueAsString().length() == 0)) {
            // The Host Name was not set. Lets get original hostname
            hostname = FetchAttributeValue(HOST_NAME_ID, originalReference);
        }
        else
            hostname = prop.getValueAsString();

        if ((suffixProp  == null) || (suffixProp.getValueAsString().length() == 0)) {
            // The domain suffix was not set. Lets get original Domain Suffix
            String  defaultDomainSuffix = FetchAttributeValue(HOST_SUFFIX_ID, originalReference);
            // The dot is added only when a suffix exists. Example: host "nae1" with suffix
            // "corp.local" gives "nae1.corp.local"; with no suffix the result is just "nae1".
            if ((defaultDomainSuffix != null) && (defaultDomainSuffix.length() != 0))
                hostname = hostname + "." + defaultDomainSuffix;
        }
        else
            hostname = hostname + "." + suffixProp.getValueAsString();
        }catch(Exception ex) {
          logger.error("Error occurred formatting hostname");
          // The fallback does not include a domain suffix.
          hostname =  WizardUtil.getHostNameOfDevice(getReference());
        }
      return hostname;
    }
    /**
     * Returns true whenever the modified view contains the property at all; the value is not
     * compared with the old one.
     */
    private boolean IsPropModified(int propertyId, com.rennovio.domain.getview.View newModel)
    {
        boolean retValue = false;
        Property prop = WizardUtil.getPropertyFromView(propertyId, newModel);
        
        if (prop != null) {
            retValue =  true;
        }
        return retValue;
    }
    
    private String FetchAttributeValue(int propertyId, String reference)
    {
        String attributeValue = "";
        String devFullRef = WizardUtil.getHostDeviceFullRef(reference);
        ReadProperties readProps = new ReadProperties();
        List<ReadPropertiesProp> props = new ArrayList<>(1);
        List<ReadPropertiesInputs> inputs = new ArrayList<>(1);
        ReadPropertiesInputs input = new ReadPropertiesInputs();
        ReadPropertiesProp prop = new ReadPropertiesProp();
        prop.setId(propertyId);
        props.add(prop);
        input.setName(devFullRef);
        input.setReadProps(props);
        inputs.add(input);
        readProps.setObjects(inputs);
        ReadPropertyMultipleResult readPropertyMultipleResult = null;
        try
        {
            readPropertyMultipleResult = ItemMonitoringAndCommandingWS.readPropertyMultiple(devFullRef, readProps);
        }
        catch(CommandExecutionException ex)
        {
            logger.error("Unable to get the firmware version", ex);
            return null;
        }
        // Only the first item is examined.
        Item item = readPropertyMultipleResult.getItems().getItems().iterator().next();
        if(item.getObject() != null)
        {
            Iterator propertyItr = item.getObject().getProperty().iterator();
            while(propertyItr.hasNext())
            {
                Property property = (Property)propertyItr.next();
                if(property.getId().intValue() == propertyId)
                {
                    attributeValue = property.getData().getString().getString();
                    if(attributeValue == null || attributeValue.isEmpty())
                    {
                        logger.error("Invalid attributeValue");
                        // An empty or missing value comes back as null, not as the empty default.
                        // Callers have to check for both.
                        attributeValue = null;
                    }
                }
            }
        }
        return attributeValue;
    }
    
    public boolean isVersionCompatible(String reference)
    {
        // Outside online mode the firmware is never read and every device counts as compatible.
        if(!MetasysProperties.serviceModeIsOnline())
            return true;
        boolean compatible = true;
        String firmwareVersion = FetchAttributeValue(44, reference);
        String compatibleVersion = null;
        // Fewer than three characters counts as invalid and makes the device incompatible.
        // Otherwise the major number before the first dot decides: "10.1.2" gives 10, which is
        // compatible, and "9.5" gives 9, which is not.
        if(firmwareVersion == null || firmwareVersion.isEmpty() || firmwareVersion.length() < 3)
        {
            logger.error("Invalid FirmwareVersion in isCompatible check. Version=" + firmwareVersion);
            compatibleVersion = null;
        } else
        {
            // The version string is split on literal dots.
            String version[] = firmwareVersion.split("\\.");
            compatibleVersion = version[0];
        }
        // A major part that is not numeric makes Double.valueOf throw NumberFormatException.
        if(compatibleVersion == null || Double.valueOf(compatibleVersion).doubleValue() < 10.0)
            compatible = false;
        return compatible;
    }
    public void cleanupWaitingMessage() {
        if (waitingDialog != null) {
            waitingDialog.setVisible(false);
            waitingDialog.dispose();
        }        
        if (exitTimer != null) {
            exitTimer.stop(); 
        }
    }
   
      
  /**
   * Validates the data from the fields being edited while exiting the edit mode.
   * Pops up a dialog with appropriate error message.
   * @return  true if the fields are properly filled.
   */
      
    public boolean isOKToSave() {      
        List<FieldValidationErrorDetailsProvider> invalidFieldsWithCustomErrors = getModel().getInvalidFieldsWithCustomErrors();
        // Custom validation errors take precedence. The generic invalid-field check and the
        // confirmation dialogs run only when there are none.
        if ((invalidFieldsWithCustomErrors == null) ||  (invalidFieldsWithCustomErrors.size() <= 0)) {       
            // Check for writable, configurable fields that are invalid.
            String[] invalidFields = getModel().getWritableConfigurableInvalidFieldNames();
            if (invalidFields.length > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(LangStringResources.getString("gov.invaliddialog")+"\n");
                for (int i=0;i<invalidFields.length;i++) {
                    sb.append(invalidFields[i]);
                    if(i!=invalidFields.length-1)
                        sb.append('\n');
                }
                JOptionPane.showMessageDialog(this,sb);                    
                return false;
            } else { // There are no invalid fields, Now check for the conflicting config changes
                com.rennovio.domain.getview.View newModel = (com.rennovio.domain.getview.View) getModel().getModifiedData();
                com.rennovio.domain.getview.View oldModel = getModel().getViewData();
                String reference = getReference();
                // proceed only if there is some modifications to the model.
                if (newModel != null) {
                  if(!ValidateAdvancedSecurityAttribute(newModel))
                    return false;
                  
                  if(MetasysProperties.serviceModeIsConfig())
                    DomainObjectUtilities.throwPropModificationWarning(newModel);

                  // Reboot warnings, and site director or promotion checks, apply only in online
                  // or UI-Lite mode.
                  if(MetasysProperties.serviceModeIsOnline() || MetasysProperties.serviceModeIsUILite()) { 
                    if (DomainObjectUtilities.rebootRequired(newModel)) {
                      boolean warningConfirmed = true;
                      if (editingLoggedInDevice() == true) {
                        warningConfirmed = warnUser("bacnet.loggedInBACoidModified");
                        // Changing the object id of the device the user is logged into forces a UI
                        // exit after the save, and the flag is set before the user answers.
                        setForceExit(true);
                      }
                      else
                        warningConfirmed = warnUser("bacnet.bacoidModified");
                      if (warningConfirmed == false) {
                        return false;
                      }
                    }
                    
                    String siteIdentifier = WizardUtil.getHostSiteIdentifier(reference);
                    String siteReference = WizardUtil.buildSiteFullRef(siteIdentifier);
                    String localHost = WizardUtil.buildDeviceFullRef(siteReference, siteIdentifier);
                    
                    boolean deviceIsSiteDirector = false;
                    // With no device list entry, the device counts as a site director only when
                    // its reference equals the host's own device reference for the site.
                    if (DeviceListServer.instance().getDeviceState(reference) == null) {
                      if (reference.equals(localHost)) {
                        deviceIsSiteDirector = true;
                      }
                    } else {
                      deviceIsSiteDirector = DeviceListServer.instance().getDeviceState(reference).isSiteDirector();
                    }
                    
                    if (deviceIsSiteDirector) {
                         if(!manageCategory48Warning(oldModel, newModel, reference))
                           return false;
                       } 
                    else {
                      // Check for conflicting promotion instances.
                      if (!confirmPromotions(oldModel, newModel, reference)) {
                        return false;
                      }
                    }
                  }   

                }
            }
         }
        else {
            showErrorDetailsDialog(invalidFieldsWithCustomErrors);
            return false;
        }
        return true;
    }
    
    /**
     * Make sure the user knows that he/she is enabling security on the device.
     *
     * @return true if user confirmed; false otherwise.
     */
    protected boolean ValidateAdvancedSecurityAttribute(com.rennovio.domain.getview.View newModel) {

      Property prop = WizardUtil.getPropertyFromView(32654, newModel);
      if (prop != null) {
        if (prop.getData().getBooleanVal().getValue()) {
          String warningMsg;
          if (MetasysProperties.serviceModeIsConfig()) {
            warningMsg = LangStringResources.getString("SiteView.AdvancedSecurityForSCT");
          }
          else {
            warningMsg = LangStringResources.getString("SiteView.AdvancedSecurity");
          }
          int rc = WizardUtil.displayConfirmBox(null, warningMsg,
                                                LangStringResources.getString("SiteView.Confirm"));
          // The dialog result is returned by WizardUtil; only Cancel or closing the dialog
          // refuses, and any other result proceeds.
          if(rc == JOptionPane.CANCEL_OPTION || rc == JOptionPane.CLOSED_OPTION) {
            return false;
          }
        }
      }
      return true;
    }

    /**
     * Are the changes to a device that is logged in?
     * 
     * @return true if user is editing the device that is logged in.
     */
    protected boolean editingLoggedInDevice() {
      if (FrameworkProperties.getRootDeviceReference() != null) {
        return FrameworkProperties.getRootDeviceReference().equals(getReference()) ;
      }
      else {
        return false;
      }
    }

    /**
     * Warn the user
     * 
     * @param msg key to message string
     * 
     * @return true if user confirmed; false otherwise.
     */
    protected boolean warnUser(String msg) {
      Component component = this;

      int result = JOptionPane.showConfirmDialog(
                                                 JOptionPane.getFrameForComponent(component),
                                                 LangStringResources.getString(msg),
                                                 LangStringResources.getString("common.confirmation.title"),
                                                 JOptionPane.OK_CANCEL_OPTION);

      // The dialog uses OK_CANCEL_OPTION; OK_OPTION and YES_OPTION share the same value, so OK
      // counts as confirmed.
      if (result == JOptionPane.YES_OPTION) {
        return true;
      }
      else {
        return false;
      }
    }
    
    /**
     * Shows the details of error message from the custom producers.
     * @param invalidFieldsWithCustomErrors
     */
    private void showErrorDetailsDialog(List<FieldValidationErrorDetailsProvider> invalidFieldsWithCustomErrors)
    {
        StringBuffer sb = new StringBuffer(LangStringResources.getString("gov.invaliddialog")).append("\n");
        // Iterate through each field
        for (FieldValidationErrorDetailsProvider fieldNameWithErrorMessages : invalidFieldsWithCustomErrors) {
            sb.append(fieldNameWithErrorMessages.getFieldName()).append("\n");  
            List<String> errorDetailsList = fieldNameWithErrorMessages.getErrorDetailsList(); 
            if(errorDetailsList==null) continue;
            boolean firstError = true;
            // Iterate through each error descriptions.
            for (String errorDetails : errorDetailsList) {
                    if(firstError) {
                        firstError = false;
                    } else {
                        sb.append("\n"); 
                    }
                    sb.append("      ").append(errorDetails);
               }
        }        
        // Show a dialog with the error messages.
        JOptionPane.showMessageDialog(this,sb);
    }
    
    private boolean confirmPromotions(com.rennovio.domain.getview.View oldProps,com.rennovio.domain.getview.View newProps, String reference) {
        boolean loggedIn = false;
        // Without data refresh, promotions are never confirmed and the save always proceeds.
        if (!FrameworkProperties.useDataRefresh) {
            return true;
        }
        Property prop = WizardUtil.getPropertyFromView(32557, newProps);
        if (prop != null) {
            DeviceState layoutEntity = DeviceListServer.instance().getDeviceState(reference);
            if (layoutEntity == null) {
                return true;
            } 
            if (!layoutEntity.is_supportsOSServices()) {
                return true;
            }
            boolean isNetworkChanged = wasSDFieldChangedToCurrentDeviceEquivalent(layoutEntity,
                    (List) prop.getData().getStruct().getStructElement());
            if (isNetworkChanged) {
                String warningMsg = LangStringResources.getString("Promotion.Child.Warning");
                String loggedInHost = WizardUtil.getHostNameOfDevice(FrameworkProperties.getRootDeviceReference());
                // If the device being promoted is the one logged into, a different warning is
                // shown and confirming forces a UI exit after the save.
                if (loggedInHost.equals(layoutEntity.getHostName())) {
                    warningMsg = LangStringResources.getString("Promotion.LoggedIn.Warning");
                    loggedIn = true;
                }
                int rc = WizardUtil.displayConfirmBox(null, warningMsg, LangStringResources.getString("SiteView.Confirm"));
                if (rc == JOptionPane.CANCEL_OPTION || rc == JOptionPane.CLOSED_OPTION) {
                    return false;
                } else {
                    setExitUI(loggedIn);
                }
            }
        }
        return true;
    }

   /**
     * Login to the specified Site Director in order to set the passed site director ref for the device
     * if the credentials provided are correct.
     * @param siteDirector
     * 
     * @return true if parenting was a success.
     */
    private boolean initiateParenting(String uname, String password, String siteDirector, com.rennovio.domain.getview.View newModel, String devRef, int classId, Float classVersion) {
        boolean retVal = false;
        try{
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            retVal = SecurityAdminServiceWS.parent(uname, password, siteDirector, newModel, devRef, classId, classVersion);      
        }
        catch(MVEValidationCanceledException e){
            // Returns before the cursor is reset, so the wait cursor stays in place after a
            // cancelled validation.
            return false;
        }
        catch(RemoteException e) {
            logger.error("Error creating parenting web service message: "+e);
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        if (!retVal){ 
            JOptionPane.showMessageDialog(this
                                          , LangStringResources.getString("parenting.login.error")
                                          , LangStringResources.getString("parenting.login.error.title")
                                          , JOptionPane.ERROR_MESSAGE);
        }
        return retVal;
    }
    
   /**
     * Update hostname to the specified host name
     * @param hostName
     * 
     * @return true if successful.
     */
    private boolean initiateSecurityKeyRefresh(String reference, String hostName, com.rennovio.domain.getview.View newModel, int classId, Float classVersion) {
        boolean retVal = false;
        try{
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            retVal = SecurityAdminServiceWS.securityKeyRefresh(reference, hostName, newModel, classId, classVersion);      
        }
        catch(MVEValidationCanceledException e){
        }
        catch(RemoteException e) {
            logger.error("Error updating the hostname: "+e);
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        if (!retVal){ 
            JOptionPane.showMessageDialog(this
                                          , LangStringResources.getString("refreshKeys.description")
                                          , LangStringResources.getString("refreshKeys.title")
                                          , JOptionPane.ERROR_MESSAGE);
        }
        return retVal;
    }
    private boolean siteDirectorLogin(String siteDirector, boolean firstTime, com.rennovio.domain.getview.View newModel, String devRef, int classId, Float classVersion) {
        boolean retVal = false;
        if (firstTime) {   
            JPanel passwordDialog = new JPanel(new BorderLayout(5, 5));
            passwordDialog.setBorder(new EmptyBorder(10, 10, 0, 10));

            JPanel labels = new JPanel(new GridLayout(0, 1, 2, 2));
            labels.add(new JLabel(LangStringResources.getString("input.window.usernameLabel.text") + ":", JLabel.RIGHT));
            labels.add(new JLabel(LangStringResources.getString("input.window.passwordLabel.text") + ":", JLabel.RIGHT));
            passwordDialog.add(labels, BorderLayout.WEST);

            JPanel data = new JPanel(new GridLayout(0, 1, 2, 2));
            DelayedMaskingTextField uname = new DelayedMaskingTextField(256);
            data.add(uname);
            JPasswordField password = new JPasswordField();
            data.add(password);
            passwordDialog.add(data, BorderLayout.CENTER);

            // Keeps asking until parenting succeeds. Cancelling returns false and closes any
            // waiting message.
            do{
                // ask user for username and password
                int yn = JOptionPane.showOptionDialog(this
                                                      , passwordDialog
                                                      , LangStringResources.getString("parenting.login.title")
                                                      , JOptionPane.OK_CANCEL_OPTION
                                                      , JOptionPane.PLAIN_MESSAGE
                                                      , null
                                                      , null
                                                      , null);
                
                if (yn == JOptionPane.CANCEL_OPTION || yn == JOptionPane.CLOSED_OPTION) {
                    cleanupWaitingMessage();
                    break;
                }
        
                retVal = initiateParenting(uname.getText(), new String(password.getPassword()), siteDirector, newModel, devRef, classId, classVersion);
            }while(!retVal);
        } 
        else
            return true;   
        return retVal;
    }
    
    /**
     * Only site director devices reach this check. It asks for confirmation only when a category
     * 48 property changes, and returns false when the user cancels.
     */
    private boolean manageCategory48Warning(com.rennovio.domain.getview.View oldProps,com.rennovio.domain.getview.View newProps,String reference) {
        if (WizardUtil.isViewChangingPropertyWithCategory(oldProps, newProps, 48)) {
            Property prop = WizardUtil.getPropertyFromView(32557, newProps);

            boolean isNetworkChanged = true;
            if (prop != null) {
                DeviceState layoutEntity = DeviceListServer.instance().getDeviceState(reference);
                 
                isNetworkChanged = !wasSDFieldChangedToCurrentDeviceEquivalent(layoutEntity, (List) prop.getData().getStruct().getStructElement());
            } 
            else {
                logger.debug("Null Property found while checking if SD changed");
            }
            if (isNetworkChanged) {
                // A category 48 change with no site director property is refused outright, so the
                // save stops here.
                if (prop == null) {
                    logger.error("Site Director is null");
                    return false;
                }
                String warningMsg = LangStringResources.getString("SiteView.LoseSiteDirDataWarning");
                // Append an additional warning for devices supporting data refresh
                Boolean isRefreshable = DeviceListServer.instance().supportsDataRefresh(reference);
                if(isRefreshable != null && isRefreshable){
                     warningMsg += "\n\n" + LangStringResources.getString("network.also") +
                                    "\n\n" + LangStringResources.getString("network.loggedInCompNameModified");
                }
                int rc = WizardUtil.displayConfirmBox(null, warningMsg, LangStringResources.getString("SiteView.Confirm"));
                if (rc == JOptionPane.CANCEL_OPTION || rc == JOptionPane.CLOSED_OPTION) {
                    return false;
                } 
                else {
                    // Accepting the warning sets the UI to exit after a good save, because the
                    // site director data will be lost.
                    setExitUI(true);
                }
            }
        }
        return true;
    }
    
    /**
     * Has the user changed the site director field to the current host device?
     *  
     * @param se site director struct elements (host name and IP address)
     * @return true if the site director host name or IP matches the selected device,
     *      or the IP is 0.0.0.0 while no host name is set.
     */
    private boolean wasSDFieldChangedToCurrentDeviceEquivalent(DeviceState layoutEntity, List<StructElement> se) {
        String hostName = se.get(0).getString().getString();

        IntegerPointer octetString[] = se.get(1).getArray().getUnsignedByte();
        String ip = ""+octetString[0].getValue() + '.' +
                       octetString[1].getValue() + '.' +
                       octetString[2].getValue() + '.' +
                       octetString[3].getValue();
        
        // An empty host name falls back to the IP. The all-zero address counts as a match even
        // when there is no device state, so clearing the site director field is treated like
        // pointing it at this device.
        if ((hostName == null) || hostName.equals("")) {
            if (ip.equals("0.0.0.0")){
                return true;
            }    
            return ((layoutEntity != null) && ip.equals(layoutEntity.getIPToString()));
        }
        else if ((layoutEntity != null) && hostName.equalsIgnoreCase(layoutEntity.getHostName())){
            return true;
        }    
        else {
            return false;
        }
    }
    /**
     * Returns the Site Director host name or IP from the site Director struct list for parenting.
     * @return String siteDirectorIp
     */
    private String GetLocalSiteDirector(List<StructElement> se)
    {
        String localSD = "";
        String hostName = se.get(0).getString().getString();
        if ((hostName == null) || hostName.equals("")) {
            IntegerPointer octetString[] = se.get(1).getArray().getUnsignedByte();
            localSD = localSD + octetString[0].getValue() + '.' +
                                octetString[1].getValue() + '.' +
                                octetString[2].getValue() + '.' +
                                octetString[3].getValue();
        }
        else {
             localSD = hostName;
        }
        return localSD;
    }
    private void exitUI() {
        logger.warn("GenericObjectView forcing UI exit.");
        FrameworkUIUtilities.gracefulExit();
    }
    private class ForceExit implements ActionListener{
        public void actionPerformed(ActionEvent arg0) {
            exitUI();            
        } 
    }
    
    /**
     * Save the material in a swing worker thread. Updates exit status
     *
     */
    protected class SaveWorker extends SwingWorker{

        /**
         * save() runs here off the event thread and may show dialogs. The returned saveGood is not
         * used by finished(), which reads the field.
         */
        public Object construct(){ 
            // Set the cursor to wait cursor
            JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Set the editModePanel to show waiting message.
            editModePanel.showWaitingLabel(true);
            // update status bar icon
            fireComponentChangedEvent(new UpdateStatusBarIconEvent(ObjectInstanceWrapper.newString("/communicating.gif")));
            
            save();
            return saveGood;
        }
        public void finished(){
            // Set the editModePanel to hide waiting message.
            editModePanel.showWaitingLabel(false);
            // Set the cursor to default cursor
            JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // update status bar icon
            fireComponentChangedEvent(new UpdateStatusBarIconEvent(ObjectInstanceWrapper.newString("/spacer.gif")));

            cleanupWaitingMessage();

            // On a good save the original model is restored and fresh view data is requested. On
            // failure the view stays in edit mode with Save enabled.
            if (saveGood){
                
                // Exit edit mode.
                setEditMode(false);
                // Return model to its original settings.
                setModel(originalTableModel);
                originalTableModel = null;
                // Hide save and cancel buttons.
                editModePanel.setEditMode(false);
                // Send the editMode exit events.
                fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(GenericObjectView.this)));
                fireViewExitEditMode(new ViewExitEditModeEvent(GenericObjectView.this));
                // causes the GenericObjectView to update Table
                fireComponentChangedEvent(new GOVGetViewEvent(GenericObjectView.this));
                fireGOVGetView(new GOVGetViewEvent(GenericObjectView.this));
                fireComponentChangedEvent(new GOVCheckUserPermissionsEvent(GenericObjectView.this));
                // If there is an associated graphic, refresh to show any
                // variant or properties changes.
                fireComponentChangedEvent(new AssociatedGraphicRefreshEvent(new ViewSourceContainer(GenericObjectView.this)));

                if (forceExit) {
                    exitUI();
                }
            } else {
                editModePanel.disableEditButton();
                editModePanel.enableSaveButton();
            }
            // Resets saveGood so the next save starts from a known state.
            setSaveGood(true);
        // Update GOView's look and fields.
            revalidate();
            repaint();
        }
    }
       
    
    /*
     *   Starts editing the current cell of the value column and
     *   gives focus to its editor component, so that the user can
     *   focus the editable component inside a table cell.
     */
    public void requestFocusCurrentComponent() {  
        // Without an edit in progress or a selection, editing starts at row 0 of the value column,
        // which is found by its localized header.
        int column = table.getColumnModel().
        getColumnIndex(LangStringResources.getString("gov.value"));
        int row=0;

        if (table.isEditing()) {
            column = table.getEditingColumn();
            row    = table.getEditingRow();
        }
        else if (table.getSelectedRowCount() > 0) {
            row = table.getSelectedRow();
        }

        if ( table.editCellAt(row,column)) {
            Component editor = table.getEditorComponent();
            if (editor != null) {
                editor.requestFocus();
            }
        }
    }
    
    private class SelectPrevEditableFieldAction extends AbstractAction {
        private static final long serialVersionUID = 31L;

        public void actionPerformed(ActionEvent e) {
            int column = table.getColumnModel().
            getColumnIndex(LangStringResources.getString("gov.value"));
            int row    = 0;

            if (table.isEditing()) {
                column = table.getEditingColumn();
                row    = table.getEditingRow();
            }
            else if (table.getSelectedRowCount() > 0) {
                row = table.getSelectedRow();
            }
                       
            // The loop stops before row 0, so the first row is never reached by Shift+Tab.
            for(int i= row-1; i>0; i--)
            {
                if(tableModel.isCellEditable(i,column)){
                    if ( table.editCellAt(i,column)) {
                        Component editor = table.getEditorComponent();
                        if (editor != null) {
                            editor.requestFocus();
                        }
                    }
                    break;
                }
            }
        }
    }
    
    private class SelectNextEditableFieldAction extends AbstractAction {
        private static final long serialVersionUID = 31L;

        public void actionPerformed(ActionEvent e) {
            int column = table.getColumnModel().
            getColumnIndex(LangStringResources.getString("gov.value"));
            int row    = 0;

            if (table.isEditing()) {
                column = table.getEditingColumn();
                row    = table.getEditingRow();
            }
            else if (table.getSelectedRowCount() > 0) {
                row = table.getSelectedRow();
            }

            // Moves to the next editable cell in the same column; at the last editable row nothing
            // happens.
            for(int i= row+1; i<table.getRowCount(); i++)
            {
                if(tableModel.isCellEditable(i,column)){
                    if ( table.editCellAt(i,column)) {
                        Component editor = table.getEditorComponent();
                        if (editor != null) {
                            editor.requestFocus();
                        }
                    }
                    break;
                }
            }
        }
    }

    // Sizes container columns on click and opens the priority array view for prioritized values.
    private class PriorityMouseListener extends MouseAdapter {

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) { return; }
            // Get the row/column from the point.
            Point p = e.getPoint();
            int col = table.columnAtPoint(p);
            int row = table.rowAtPoint(p);
            if ((row != -1)&&(col != -1)) {
                Object o   = (table.getValueAt(row,col));
                Object wrapped = o;

                if (o instanceof EnabledDataType) { wrapped = ((EnabledDataType)o).getWrappedDataType(); }

                // Container cells are auto-sized only when they are editable, are not lists, and
                // the column has not been fixed by a drag.
                if ((wrapped instanceof ContainerDataType)&&resizingColumns&&(tableModel.isCellEditable(row,col))&&!(wrapped instanceof ListOfInterface)) {
                    TableUtilities.sizeToFitTableColumn(table,col);
                }
                // If we don't have a Priority Array value then fire nothing.
                if (!(o instanceof IconDataType)) { return; }
                DataType pat = (IconDataType)o;

                // Only prioritized icon values open the priority array view.
                if (pat.isPrioritized()) {
                    PriorityArrayView pav = new PriorityArrayView(getReference(),pat);
                    fireComponentChangedEvent(new PASetModelEvent(pav));
                    firePASetModel(new PASetModelEvent(pav));
                    pav.showPriorityArray();
                }
            } // Not the cell we are looking for.
        }
    }

    private class GOVDropTargetListener implements DropTargetListener {
      private Insets autoscrollInsets = new Insets(10, 20, 10, 20);
      private Point lastPoint;

      public void dragEnter(DropTargetDragEvent dtde) {
	lastPoint = dtde.getLocation();
	processDrag(dtde);
      }

      public void dragOver(DropTargetDragEvent dtde) {
	lastPoint = dtde.getLocation();
	autoscroll();
	processDrag(dtde);
      }

      public void dropActionChanged(DropTargetDragEvent dtde) {
	lastPoint = dtde.getLocation();
	processDrag(dtde);
      }

      public void dragExit(DropTargetEvent dte) {}

      public void drop(DropTargetDropEvent dtde) {
	// getComponent() is the enclosing view, because this inner class has no method of that name.
	if (getComponent() instanceof GenericObjectView) {
	  JTable jt = ((GenericObjectView)getComponent()).table;
	  if (jt.isEditing())
	    jt.getCellEditor().stopCellEditing();
          
	  lastPoint = dtde.getLocation();
	  int row = jt.rowAtPoint(lastPoint);
	  int col = jt.columnAtPoint(lastPoint);
	  TableCellEditor tce = jt.getCellEditor(row, col);
	  if (tce instanceof DataTypeCellEditor) {
	    DataTypeCellEditor dtce = (DataTypeCellEditor)tce;
	    Object val = jt.getValueAt(row, col);
	    Component c = dtce.getTableCellEditorComponent(jt, val, true, row, col);
	    if (c instanceof DropComponent) {
	      DropComponent dc = (DropComponent)c;
	      try {
		dc.drop(dtde);
		// The value object changed by the drop is written back so the model notices the change.
		jt.setValueAt(val, row, col);
	      }
	      catch (UnsupportedFlavorException ufe) {
		logger.error("Failed to drop component", ufe);
	      }
	      catch (IOException ioe) {
		logger.error("Failed to drop component", ioe);
	      }
	      catch (InvalidPropertyException ipe) {
		logger.error("Failed to drop component", ipe);
	      }
	    }
	  }
	}
      }

      private void processDrag(DropTargetDragEvent dtde) {
	if (getComponent() instanceof GenericObjectView) {
	  JTable jt = ((GenericObjectView)getComponent()).table;
          
          if (jt.isEditing())
            jt.getCellEditor().stopCellEditing();
     
	  // The point comes from the event handlers that call this method. Outside any cell, row and
	  // column are -1.
	  int row = jt.rowAtPoint(lastPoint);
	  int col = jt.columnAtPoint(lastPoint);
	  TableCellEditor tce = jt.getCellEditor(row, col);
	  if (tce instanceof DataTypeCellEditor) {
	    DataTypeCellEditor dtce = (DataTypeCellEditor)tce;
	    Object val = jt.getValueAt(row, col);
	    Component c = dtce.getTableCellEditorComponent(jt, val, true, row, col);
	    if (c instanceof DropComponent) {
	      DropComponent dc = (DropComponent)c;
	      int action = dc.acceptDrag(dtde);
	      if ( action != DnDConstants.ACTION_NONE) {
		dtde.acceptDrag(action);
	      } else {
		dtde.rejectDrag();
	      }
	    } else {
	      dtde.rejectDrag();
	    }
	  } else {
	    dtde.rejectDrag();
	  }
	} else {
	  dtde.rejectDrag();
	}
      }

	private Insets getAutoscrollInsets() {
	  return autoscrollInsets;
	}

	private void autoscroll() {
	  Insets insets = getAutoscrollInsets();
	  JComponent component = (JComponent)getComponent();
	  Rectangle visible = component.getVisibleRect();
	  // If the current mouse location is on the inside of the component
	  // then bail as we don't need to scroll
	  Rectangle valid = new Rectangle(visible.x+insets.left,
	      				  visible.y+insets.top,
	      				  visible.width-(insets.left+insets.right),
	      				  visible.height-(insets.top+insets.bottom));
	  // Inside - bail
	  if (valid.contains(lastPoint))
	    return;
	  // Asks for a rectangle around the pointer as wide and tall as the two insets combined, so
	  // the view creeps toward the pointer.
	  Rectangle r = new Rectangle(lastPoint.x-insets.left,
    				      lastPoint.y-insets.top,
    				      insets.left+insets.right,
    				      insets.top+insets.bottom);
	  component.scrollRectToVisible(r);
	}
    }

}
