package com.rennovio.graph.editor;

import com.rennovio.domain.graph.CommonDomainObj;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.event.RequestNavNodeEvent;
import com.rennovio.framework.ui.component.event.SetActivateableContainerEvent;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;
import com.rennovio.framework.util.XmlUtil;
import com.rennovio.graph.dataobject.JCGMFDocument;
import com.rennovio.graph.state.SelectState;
import com.rennovio.graph.xml.PersistenceException;
import com.rennovio.graph.xml.marshal.MarshalHelper;
import com.rennovio.graph.xml.unmarshal.UnMarshalHelper;
import com.rennovio.metasys.MetasysProperties;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSELineGrid;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEPointGrid;
import com.ralrotro.editor.TSVisualizationProduct;
import com.ralrotro.editor.complexity.TSEFoldingManager;
import com.ralrotro.editor.complexity.TSEHidingManager;
import com.ralrotro.editor.complexity.TSENestingManager;
import com.ralrotro.editor.export.TSEPrint;
import com.ralrotro.editor.export.TSEPrintPreviewWindow;
import com.ralrotro.editor.export.TSEPrintSetup;
import com.ralrotro.editor.export.TSEPrintSetupDialog;
import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.editor.tool.TSECreateNodeTool;
import com.ralrotro.editor.tool.TSESelectTool;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.editor.ui.TSELabelUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.service.layout.jlayout.TSLayoutInputTailor;
import com.ralrotro.util.TSLicenseManager;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultFocusManager;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.border.SoftBevelBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.exolab.castor.xml.Location;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * The editor application that handles menu commands, menu
 * and toolbar management, user interface set-up and some other
 * tasks.  This application supports the ability to construct
 * graphs as well as run with pregenerated graphs.  It offers
 * the ability to use auxiliary view package elements such as
 * the overview windows and inspectors, although they are not
 * necessary.
 */
public abstract class EditorAppImpl extends JPanel implements View, EditorApp, DirectableComponent {
    /**
     * Class Members
     */
    private static final Logger logger = LogManager.getLogger(EditorAppImpl.class);
    /**
     * Starts true, and only setEverEditable changes it; isViewEditable reports this flag rather
     * than the current read-only state.
     */
    private boolean isEverEditable = true;
    /**
     * Max Zoom level
     */
    public static final int MAX_ZOOM = 5000;

    /**
     * Static, so every editor instance in the VM shares one clipboard; setDefaults fills it only
     * while it is still null.
     */
    private static Clipboard clipboard = null;


    private static boolean fileAccess = true;
    private static boolean printerAccess = true;
    /**
     * Set by checkPermissions so that the security manager is queried once per VM rather than on
     * every print request.
     */
    private static boolean checkedPermissions = false;
    protected GraphManager graphManager;
    protected GraphWindow graphWindow;


    /**
     * Hashtable of node UIs, labelUIs and edgeUIs
     */
    private Hashtable<String, TSENodeUI> nodeStore = new Hashtable<>();
    private Hashtable<String, TSEEdgeUI> edgeStore = new Hashtable<>();
    private Hashtable<String, TSELabelUI> nodeLabelStore = new Hashtable<>();
    private Hashtable<String, TSELabelUI> edgeLabelStore = new Hashtable<>();
    protected String graphFileName;
    private String graphName = null;
    private boolean changed = false;

    protected SelectState defaultState;
    protected JPanel northPanel;
    protected JPanel westPanel;

    private boolean isToolTipShown;

    /**
     * GMF variables
     **/
    protected JCGMFDocument appGMFDocument;

    protected CommonDomainObj gmfDocument;

    private UnMarshalHelper unMarshalHelper;

    private SoapModule soapModule;
    private TSELineGrid lineGrid;
    private TSEPointGrid pointGrid;
    private NullGrid nullGrid;
    private EditorAppImpl.WindowHandler windowHandler;
    public EditorAppImpl.SecondaryWindowHandler secondaryWindowHandler;


    private boolean needFitInWindow;
    private boolean graphLoadState;
    private boolean diagramProcessed;
    protected boolean readOnly;


    protected List<MenuButton> buttonList;
    protected String menuTarget;

    private TSEPrintSetup printSetup;
    private boolean isLCT;

    public ExComboBox zoomLevel;
    public static int counter;

    private Map objectIDsMap;

    /**
     * Reset together with objectIDsMap just before each graph construction in loadGraph.
     */
    private HashSet<Integer> objectIDsSet;
    private boolean editorAppDataInitializing = false;
    /**
     * Keyed by graph manager, so each manager gets a single layout input object, reused on later
     * calls.
     */
    private Hashtable serviceInputDataTable;
    protected EditorAppActions actions = null;
    protected List nodeList;


    protected boolean canCooperate;

    /**
     * Tool bars and Status Label, status Bars
     */
    protected JToolBar miscToolBar;

    protected JLabel statusLabel;

    protected int itemCategory;

    protected boolean bViewPermitted = true;
    protected JScrollPane toolBarScroller;

    /**
     * Space around main child view
     */
    public Insets windowInsets;

    /**
     * Flag for determining if inspector window has been shown for
     * the first time
     **/
    protected boolean inspectorFirstShown;

    protected DirectableComponentHelper componentHelper;

    protected JRootPane rootPane;

    protected NavNode[] selectedNavNodes;

    protected boolean isParentActivated;

    protected String reference;

    protected String title;

    protected boolean isGraphInitialized;



    /**
     * Constructors
     */

    /**
     * Creates the editor application for the given graph and initializes
     * its components, GUI and defaults.
     */
    public EditorAppImpl(String inGraphName, boolean _isLCT) {

        // These defaults must be in place before init() runs below, because init builds the GUI
        // and its defaults read them.
        serviceInputDataTable = new Hashtable();
        needFitInWindow = false;
        canCooperate = false;
        diagramProcessed = false;
        readOnly = false;

        // Default item category until setCategory is called with the real one.
        itemCategory = 5;






        /**
         * This is the footer in the center view the space around add a
         * little border to keep the rendering from graphics from getting
         * obscured
         */
        windowInsets = new Insets(12, 12, 29, 29);

        // set the graph name here
        setGraphName(inGraphName);
        // Set up GMF version
        setIsLCT(_isLCT);

        // The helper must exist before init(), since init registers listeners and may fire
        // component-changed events through it.
        this.setComponentHelper(new DirectableComponentHelper());
        TSLicenseManager.axSuzszgQomlyiri();


        // Bootstrap views and associated processes for the given view that
        // is created
        init();

        // Resets the View Counter
        counter = 1;
    }



    /************************
     * Abstract Classes
     ************************/

    abstract public JPanel createJCPanel();

    abstract public void initializeComponents();

    abstract public JToolBar addToolBar(String name);

    abstract public void adjustCheckBoxes();

    abstract public Enumeration getAllButtons();

    abstract public void chooseState(AbstractButton inButton);

    abstract public void checkAllButtons();

    abstract public void createDefaultNodeUI();

    /**
     * This method sets a default edge ui, if any. Default implementation
     * does nothing.
     */
    protected void createDefaultEdgeUI() {
    }

    abstract public EditorAppActions getActions();

    abstract public JButton createButton(String inCommand);

    abstract protected void setResourceBundle(ResourceBundle app);

    abstract protected GraphManager getGraphManagerInstance();

    abstract protected GraphWindow getGraphWindowInstance();

    abstract public SelectState getSelectStateInstance();

    abstract public SoapModule getSoapInstance();

    /**
     * Write the graph out to a file in the required format
     */
    abstract public String writeGraphFile()
        throws PersistenceException, ValidationException, MarshalException;

    abstract protected ResourceBundle getResourceBundle();

    abstract public void setReadOnly(boolean isReadOnly);

    abstract public boolean getWindowsDockability();

    abstract public void setWindowsDockability(boolean windowsDockability);

    abstract public void createMenusAndToolbars();

    abstract public void setResourceBundle();

    abstract public EditorAppImpl.WindowHandler getWindowHandlerInstance();

    abstract public EditorAppImpl.SecondaryWindowHandler getSecondaryWindowHandlerInstance();

    abstract public void onDockableWindows();

    abstract public void onShowInspectorWindow();

    abstract public void onShowOverviewWindow();

    abstract public boolean saveGraph();

    /**
     * Set by the plugin through setReference and used when dispatching view events.
     */
    public String getReference() {
        return reference;
    }

    /**
     * Instance Methods
     */

    /**
     * Returns the type of the view.
     *
     * @return - the class ID of the view.
     */
    public int getClassId() {
        // -1 means this base class declares no specific view type; subclasses may return their own
        // id.
        return -1;
    }

    /**
     * Signals the View implementer about to be shown. Implement
     * the method to perform initialization-related work that must be
     * performed before the view is displayed.
     */
    public void prepareForShow() {
    }

    /**
     * Signals the View implementer about to be hidden.  Implement
     * the method to perform close-down work for the View.
     */
    public void prepareForHide() {
    }

    /**
     * Signals the View implementer about to be deleted.  Return false
     * if the view should not be deleted.
     */
    public boolean prepareForDelete() {
        // Refuses deletion unless a subclass overrides this.
        return false;
    }

    /**
     * Signals the View implementer that the plugin has been activated.
     */
    public void parentActivated() {
        // Key bindings and drop targets need both the graph window and a root pane, so activation
        // is ignored and isParentActivated stays false until the panel sits in a root pane.
        if (getGraphWindow() != null && getRootPane() != null) {
            registerKeyCommands(getRootPane());
            updateNavNodeDropTarget();
            getGraphWindow().getCanvas().requestFocus();
            getGraphWindow().setGraphWindowDropTarget();
            isParentActivated = true;
        }
    }

    /**
     * Signals the View implementer that the parent plugin has been deactivated.
     */
    public void parentDeactivated() {
        // Removes the key bindings set up in parentActivated so that an inactive view no longer
        // reacts to the shared keystrokes.
        if (getGraphWindow() != null) {
            updateKeyListeners();
            isParentActivated = false;
        }
    }

    public void setViewEditable(boolean editable) {
    }

    public void setEditMode(boolean editable) {
    }

    public void enableEditButton(boolean editable) {
    }

    public boolean isViewEditable() {
        return isEverEditable;
    }

    public void setEverEditable(boolean editable) {
        isEverEditable = editable;
    }


    /**
     * Returns the edit mode
     *
     * @return - if in edit mode
     */
    public boolean isInEditMode() {
        // Edit mode is the opposite of the read-only flag.
        return !this.isReadOnly();
    }

    /**
     * The Container where dialog box displays are shown.
     *
     * @return - the component for dialog box display.
     */
    public Container getContainer() {
        return this;
    }

    /**
     * Returns the name of the view for listing in the its title bar and in
     * navigator tree.
     *
     * @return - the title of the view that will be used in a navigator tree
     * and the title bar of the view.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title for the view. There is no need to set the view's title
     * since it will be set by the plugin when the views are displayed in a separate
     * window or as a tab in a tabbed pane.
     *
     * @param newTitle - a string containing title for the view.
     */

    public void setTitle(String newTitle) {
        title = newTitle;
    }

    /**
     * Causes the view to refresh.  Implementing the method is only
     * necessary if the view is intended to provide a refresh mechanism.
     * It may contain calls to other APIs for fetching up to date
     * information.
     */
    public void refresh() {
    }

    /**
     * Sets the category of the view items and disables viewing or editing
     * where the user lacks the permission.
     *
     * @param inCategory the item category
     */
    public void setCategory(int inCategory) {
        itemCategory = inCategory;

        //Set View to not permitted
        if (MetasysProperties.userAuthorizationRecord == null
            || !MetasysProperties.userAuthorizationRecord.getPermissionForAction(inCategory, 70008)) {
            this.setViewPermitted(false);
        }

        //Disable editing if not permitted
        if (MetasysProperties.userAuthorizationRecord == null
            || !MetasysProperties.userAuthorizationRecord.getPermissionForAction(inCategory, 70004)) {
            this.enableEditButton(false);
        }
    }

    /**
     * Gets the category of the view item.
     *
     * @return the item category
     */
    public int getCategory() {
        return itemCategory;
    }

    /**
     * Set if the user is permitted to view This
     */
    public void setViewPermitted(boolean inPermitted) {
        bViewPermitted = inPermitted;
    }

    /**
     * Get if user is permitted to view This
     */
    public boolean getViewPermitted() {
        return bViewPermitted;
    }

    /**
     * Clear any selection made by the view implementer
     */
    public void unselect() {
    }

    /**
     * Return an event to indicate a selection, returns a default event
     * indicating this view is the currently selected object, but this can
     * be overridden.
     */
    public EventObject getEvent() {
        // The default selection event names this view itself as the selected item.
        return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
    }

    public Object getSelectedData(String what) {
        return null;
    }

    /**
     * The AWT component to be placed in the ViewFolder
     */
    public Component getComponent() {
        return getContainer();
    }

    /**
     * accept a visitor.
     */
    public void accept(Visitable v) {
    }

    /**
     * Method to clean up references to prevent memory leaks.
     */
    public void cleanUp() {
    }

    /**
     * Getter for property rootPane.
     *
     * @return Value of property rootPane.
     */
    public JRootPane getRootPane() {
        // The last non-null root pane is cached, so callers still get it after the panel has been
        // detached from its window.
        JRootPane tempPane = super.getRootPane();
        if (tempPane != null) {
            rootPane = tempPane;
        }

        return rootPane;
    }

    /**
     * Sets activation of parent.
     */
    public void setParentActivated() {
        // Already active: re-firing the activation event is skipped.
        if (isParentActivated) {
            return;
        }

        fireComponentChangedEvent(new SetActivateableContainerEvent(new ObjectInstanceWrapper(getRootPane())));
        this.getGraphWindow().getCanvas().requestFocus();
    }

    public void enterEditMode() {
        // The drop target is installed only while editing; exitEditMode removes it again.
        graphWindow.setGraphWindowDropTarget();
        fireComponentChangedEvent(new ViewEnterEditModeEvent(new ViewSourceContainer(this)));
        revalidate();
        repaint();
    }

    public void exitEditMode(boolean sendNav) {
        // Leaving edit mode removes the canvas drop target, then re-registers the navigator drop
        // listener so that only one registration remains.
        getGraphWindow().setDropTarget(null);
        resetNavNodeDropListener();
        setNavNodeDropListener();
        fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(this)));
        // The navigator status change is announced only when the caller asks for it and the
        // service runs in configuration mode.
        if (sendNav && MetasysProperties.serviceModeIsConfig()) {
            String name = getGraphName();
            fireComponentChangedEvent(new NavNodeStatusChangedEvent(name));
        }
        revalidate();
        repaint();
    }

    public void clearEditMode() {
        fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(this)));
    }


    public void activate() {
    }

    public void deactivate() {
    }

    /**
     * Sets the selected navigator nodes.
     *
     * @param nodes Selected nodes.
     */
    public void setSelectedNodes(NavNode[] nodes) {
        selectedNavNodes = nodes;
    }

    /**
     * Returns the selected navigator nodes.
     *
     * @return Selected nodes.
     */
    public NavNode[] getSelectedNodes() {
        // The request event goes out first, so a listener that answers synchronously through
        // setSelectedNodes updates the array before it is returned.
        fireComponentChangedEvent(new RequestNavNodeEvent(ObjectInstanceWrapper.newView(this)));
        return selectedNavNodes;
    }

    /**
     * Getter for property soap.
     *
     * @return Value of property soap.
     */
    public SoapModule getSoap() {
        return soapModule;
    }

    /**
     * Getter for property objectIDsMap
     *
     * @return Value of property objectIDsMap
     */
    public Map getObjectIDsMap() {
        // Created lazily; clearReferences sets it back to null, so a later call starts with an
        // empty map.
        if ( null == objectIDsMap ){
            objectIDsMap = new HashMap();
        }
        return objectIDsMap;
    }

    public HashSet<Integer> getObjectIDsSet() {
        if (objectIDsSet == null) {
            objectIDsSet = new HashSet<Integer>();
        }
        return objectIDsSet;
    }

    protected void initSoap() {
        // Created once; later calls keep the existing module.
        if (soapModule == null) {
            soapModule = getSoapInstance();
        }
    }

    /**
     * Furnishes the service data input options.
     */
    public TSEAllOptionsServiceInputData getServiceInputData(TSDGraphManager gm) {
        // Returns null while no graph window exists; callers must allow for that.
        TSEAllOptionsServiceInputData inputData = null;

        if (graphWindow != null) {
            // Reuse keeps layout options that were already set for this manager instead of
            // creating fresh defaults.
            if ( serviceInputDataTable.containsKey(gm)){
                inputData = (TSEAllOptionsServiceInputData)serviceInputDataTable.get(gm);
            } else{
                inputData = new TSEAllOptionsServiceInputData(gm);
                serviceInputDataTable.put(gm, inputData);
                // Binds the new input data to the manager so layout services read this manager's
                // options.
                TSLayoutInputTailor inputTailor = new TSLayoutInputTailor(inputData);
                inputTailor.setGraphManager(gm);
            }
        }
        return inputData;
    }

    /**
     * On receiving a paint event, update necessary operations
     *
     * @param g paint event
     */
    public void paint(Graphics g) {
        // Fitting is put off until the panel has a real width (over 50 pixels) and the north panel
        // exists; before that the fit would use a meaningless size.
        if (null != northPanel && needFitInWindow && this.getBounds() != null && this.getBounds().getWidth() > 50) {
            double containerDimension = this.getBounds().getWidth();
            double canvasOriDimension = graphWindow.getTransform().getDeviceBounds().getWidth();
            // Fits only when container and canvas widths are within a factor of two of each other.
            // Example: container 800, canvas 500 gives 800 < 1000 and 500 < 1600, so the graph is
            // fitted; with container 800 and canvas 1700 it waits.
            if (containerDimension < canvasOriDimension * 2 && canvasOriDimension < containerDimension * 2) {
                onFitInWindow();
                // Cleared so the fit happens once per request, not on every repaint.
                needFitInWindow = false;
            }
        }
        // Painting always proceeds, whether or not a fit happened.
        super.paint(g);
    }

    /**
     * Initializes the components, resources, SOAP module, GUI and defaults.
     */
    public void init() {
        // The order matters: components and resources must exist before the SOAP module and GUI,
        // and setDefaults relies on the graph window that createGUI builds.
        initializeComponents();
        setResourceBundle();
        initSoap();
        createGUI();
        setDefaults();
    }

    /**
     * Loads the graph and sets the initial state of the view.
     */
    public void initLoad() throws Exception {
        // A loaded graph with nodes opens read-only and asks for a fit on the next paint; an empty
        // graph also opens read-only but is not fitted.
        if (loadGraph() && getGraph() != null && getGraph().nodes().size() > 0) {
            setReadOnly(true);
            setNeedFitInWindow(true);
            needFitInWindow = true;
        } else if (getGraph().nodes().size() == 0) {
            setReadOnly(true);
        }
        // The system name is copied from the view's graph name after every load attempt.
        getGraph().setSystemName(getGraphName());
        isGraphInitialized = true;
        // Loading itself is not a user change, so the changed flag is cleared, and this also
        // refreshes the buttons.
        setChanged(false);
    }

    /**
     * Checks if the graph has been initialized
     */
    public boolean isGraphInitialized() {
        return isGraphInitialized;
    }


    /**
     * Get the buttonList
     */
    public List<MenuButton> getButtonList() {
        return buttonList;
    }

    /**
     * Get the nodelist
     */
    public List getNodeList() {
        return nodeList;
    }

    private void updateNavNodeDropTarget() {
        // Drop listeners are only re-registered on the Java 2 platform.
        if (TSSystem.isJava2()) {
            resetNavNodeDropListener();
            setNavNodeDropListener();
        }
    }

    protected void updateKeyListeners() {
        if (this.getRootPane() != null) {
            unregisterKeyCommands(this.getRootPane());
        }
    }

    protected void unregisterKeyCommands(JComponent parentPane) {
        ResourceBundle application = getResourceBundle();

        String keyCodeS;
        // Reads key.1, key.2 and so on until a keyCode entry is missing, so the numbering must be
        // contiguous; a gap ends the loop. Non-numeric code, modifier or focus values throw
        // NumberFormatException.
        for (int i = 1; (keyCodeS = application.getStringResource("key." + i + ".keyCode")) != null; ++i) {
            int keyCode = Integer.valueOf(keyCodeS).intValue();
            int modifiers = Integer.valueOf(application.getStringResource("key." + i + ".modifiers")).intValue();

            String command = application.getStringResource("key." + i + ".command");
            int focus = Integer.valueOf(application.getStringResource("key." + i + ".focus")).intValue();
            // Any value at all for key.N.released selects the key-release stroke; only its
            // presence is checked.
            boolean released = (application.getStringResource("key." + i + ".released") != null);

            // The stroke must be built exactly as in registerKeyCommands, or the binding would not
            // be found and stays registered.
            parentPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(keyCode, modifiers, released));
        }
    }

    /**
     * Sets the Look and Feel. The default implementation does nothing.
     */
    public void setLookAndFeel() {
    }


    /**
     * Check whether the graph app is in the processing of loading graph file
     */
    public boolean isEditorAppDataInitializing() {
        return editorAppDataInitializing;
    }
    /**
     * Load a file into the View
     */
    public boolean loadGraph() throws Exception {
        // isNewGraph stays true unless the file is missing; only then is the post-load setup at
        // the end skipped and false returned.
        Reader reader = null;
        boolean isNewGraph = true;
        graphLoadState = false;
        setDiagramProcessed(false);

        try {
            // The SOAP module returns either a parsed domain object or a Reader over raw content;
            // null means there is nothing to load and the window is just emptied.
            Object obj = this.getSoap().readTSFile(this, getGraphName(), isLCT());

            if (obj != null) {
                if (obj instanceof CommonDomainObj) {
                    gmfDocument = (CommonDomainObj) obj;
                } else {
                    reader = (Reader) obj;
                }
                //  Clear existing graph if one has already been loaded
                TSEGraphManager gm = null;
                // The current manager is only read when a graph window already exists, so that the
                // lookup does not create a window as a side effect.
                if ( graphWindow != null ){
                     gm = getGraphManager();
                }
                if (gm != null) {
                    // The old topology and its nesting, folding and hiding managers are dropped
                    // before switching managers, so nothing from the previous graph stays attached
                    // to it.
                    gm.emptyTopology();
                    TSENestingManager.discardManager(gm);
                    TSEFoldingManager.discardManager(gm);
                    TSEHidingManager.discardManager(gm);
                }

                //  Get new instance of graph manager
                gm = getGraphManagerInstance();

                //  Set this graph window's graph manager to the new graph manager
                this.getGraphWindow().setGraphManager(gm);
                // set the flag for this object while data initialization is ongoing
                editorAppDataInitializing = true;

                // The flag is raised before unmarshalling so that code consulted during
                // construction can tell a load from user edits; it is cleared only after a
                // successful load.
                ApacheSOAPDispatcher.LogToFile("Begin Unmarshalling XML", false, true);
                // A domain object and a Reader take different unmarshal paths; both end with
                // appGMFDocument filled.
                if ( reader == null ){
                    unMarshal(gmfDocument);
                } else{
                    unMarshal(reader);
                }
                // Set up the graph manager with new service inputData
                TSLayoutInputTailor layoutInputTailor = new TSLayoutInputTailor(getServiceInputData(gm));
                // Layout input must point at the new manager before the graph is built and laid
                // out.
                layoutInputTailor.setGraphManager(gm);

                ApacheSOAPDispatcher.LogToFile("Begin GetGraph()", false, true);
                // The previous main display graph is read here.
                TSEGraph oldGraph = (TSEGraph) gm.getMainDisplayGraph();
                TSEGraph newGraph = this.getGraph();
                ApacheSOAPDispatcher.LogToFile("End GetGraph()", false, true);

                // set the owner of the graph before the graph is constructed.
                newGraph.setOwner(gm);
                // insert graph in the manager
                gm.insert(newGraph);

                gm.setMainDisplayGraph(newGraph);

                // now call the methods which will build a specific type of view
                // from the xml structure specified earlier
                editorAppDataInitializing = true;
                // IDs from a previous load are cleared so constructGraph starts with no entries.
                getObjectIDsMap().clear();
                getObjectIDsSet().clear();
                ((GraphExt) newGraph).constructGraph(this, editorAppDataInitializing);

                getGraphWindow().setDefaultTool(defaultState);

                // User actions stay disabled while the graph is finalised; they are re-enabled in
                // the isNewGraph block below.
                getGraphWindow().setUserActionEnabled(false);
                repaint();
                if ( reader != null ){
                     // Closing an already closed reader after unMarshal(Reader) is harmless for
                     // standard readers.
                     reader.close();
                }

                // If the graph already has nesting and folding information,
                // make sure the new manager for this graph is initialized to use it.
                TSENestingManager.getManager(getGraphWindow().getGraphManager());
                // getManager is called for the new manager so nesting, folding and hiding
                // information carried by the graph is picked up.
                TSEFoldingManager.getManager(getGraphWindow().getGraphManager());
                TSEHidingManager.getManager(getGraphWindow().getGraphManager());

            } else {
                // Nothing was returned, so the current graph is emptied and the select tool
                // restored; isNewGraph stays true.
                getGraphWindow().getGraph().emptyTopology();
                getGraphWindow().setDefaultTool(this.defaultState);
            }

        } catch (Exception e) {
            // The reader is closed on failure; a failure to close is ignored so the original
            // exception is the one reported.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }

            // Only a missing file is handled here, with a dialog, and the file name is cleared;
            // any other failure is rethrown unchecked to the caller.
            if (!(e instanceof FileNotFoundException)) {
                throw new RuntimeException(e);
            } else {
                JOptionPane.showMessageDialog(this,
                    TSSystem.replace(getResourceBundle().getStringResource("dialog.openError.fileNotFound.message"),
                        "%FILENAME%", getGraphFileName()),
                    getResourceBundle().getStringResource("dialog.openError.fileNotFound.title"),
                    JOptionPane.ERROR_MESSAGE);
                setGraphFileName(null);
                isNewGraph = false;
            }
        }

        // The window is reset, selection cleared and the graph fitted only after constructGraph,
        // since fitting earlier would measure an incomplete graph.
        if (isNewGraph) {
            getGraphWindow().resetGraphWindow();
            getGraphWindow().setUserActionEnabled(true);
            getActions().onSwitchToSelect();
            getGraphWindow().deselectAll(false);

            getGraphWindow().setHasFileName(true);

            // run a routine to fit graph in window. This needs to be done
            // after calling constructGraph method.
            getGraphWindow().fitInWindow(true);

            // Listeners are registered again here, after the graph manager has been replaced.
            getActions().registerListeners();

            // Set the flag for any succeeding loading to true
            graphLoadState = true;
            editorAppDataInitializing = false;
        }
        return isNewGraph;
    }

    /**
     * Getter for property readOnly.
     *
     * @return Value of property readOnly.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Getter for property isLCT.
     *
     * @return Value of property isLCT.
     */
    public boolean isLCT() {
        return isLCT;
    }

    /**
     * Setter for property isLCT.
     *
     * @param isLCT New value of property isLCT.
     */
    protected void setIsLCT(boolean isLCT) {
        this.isLCT = isLCT;
    }

    /**
     * Getter for property appGMFDocument
     */
    public JCGMFDocument getAppGMFDocument() {
        // Created lazily with creator, comment and the product version, bound to the current
        // graph; unMarshal replaces it when a file is read.
        if (appGMFDocument == null) {
            appGMFDocument = new JCGMFDocument();
            appGMFDocument.setCreator("Graph Editor Toolkit for Java");
            appGMFDocument.setComment("TSEGraph File");
            appGMFDocument.setVersion(TSVisualizationProduct.getVersionString());
            appGMFDocument.setGraph(getGraph());
        }
        return appGMFDocument;
    }

    /**
     * Get the xml representation of the tool data
     *
     * @return the xml representation of the graph.
     */
    public String marshal(CommonDomainObj domainObj)
        throws PersistenceException, ValidationException, MarshalException {
        // The helper is made here only if no unmarshal has run yet; an existing one from the last
        // load is reused so the marshalled output matches the loaded document.
        if (unMarshalHelper == null) {
            unMarshalHelper = new UnMarshalHelper(isLCT);
        }
        // Create the higher level Marshalling object.
        CommonDomainObj graphGMFDocument = new MarshalHelper(this, unMarshalHelper, isLCT).createGMFDocumentFromAppData();
        try {
            graphGMFDocument.setIsLCT(isLCT);
            // Any failure while marshalling or converting to a string is reported as a
            // PersistenceException.
            return XmlUtil.getElementAsCleanedString(graphGMFDocument.marshalBusinessObject());
        } catch (Exception e) {
            throw new PersistenceException(e);
        }
    }

    /**
     * Getter for property unMarshalHelper
     */
    protected UnMarshalHelper getUnMarshalHelper() {
        return unMarshalHelper;
    }

    /**
     * Unmarshalling of the Document
     */
    public void unMarshal(CommonDomainObj domainObj)
        throws PersistenceException, ValidationException {
        // A null document is rejected before a new helper is created, so the previous helper and
        // document stay in place.
        if (domainObj == null) {
            throw new ValidationException("Unable to get the GMFDocument DOM object!");
        }

        try {
            // Create the higher level object
            unMarshalHelper = new UnMarshalHelper(isLCT);
            appGMFDocument = unMarshalHelper.createAppGMFDocument(domainObj);
        } catch (Exception e) {
            throw new PersistenceException(e);
        }
    }

    /**
     * Unmarshal a View file into this DataObject
     */
    abstract protected CommonDomainObj unmarshalGMFDocument(CommonDomainObj domainObj, Reader reader)
        throws ValidationException, PersistenceException, MarshalException;

    public void unMarshal(Reader reader)
        throws PersistenceException {
        // Starts from this view's document, which unmarshalGMFDocument fills from the reader.
        gmfDocument = this.getGMFDocument();

        try {
            // Create the higher level object
            gmfDocument = unmarshalGMFDocument(gmfDocument, reader);
            unMarshalHelper = new UnMarshalHelper(isLCT);
            appGMFDocument = unMarshalHelper.createAppGMFDocument(gmfDocument);
        } catch (org.exolab.castor.xml.ValidationException ve) {
            Location lo = ve.getLocation();
            // Castor validation errors are reported with their location in the source so the
            // faulty element can be found.
            String location = "Validation Error:" + lo.toString() + ":" + ve.getMessage();
            throw new PersistenceException(location);
        } catch (org.exolab.castor.xml.MarshalException me) {
            throw new PersistenceException(me);
        } finally {
            // The reader is always closed here, even on failure; a close error is only logged so
            // it cannot hide the real exception.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Checks if a menu button with the given text exists
     */
    public boolean isMenuButton(String bId) {
        boolean bFound = false;
        // Stops at the first button whose text matches exactly; matching is case-sensitive.
        for (Iterator localList = buttonList.iterator(); !bFound && localList.hasNext();) {
            MenuButton menuButton = (MenuButton) localList.next();
            if (menuButton.getText().equals(bId)) {
                bFound = true;
            }
        }
        return bFound;
    }

    /**
     * On Fit In Window
     */
    public void onFitInWindow() {
        this.graphWindow.fitInWindow(true);
        // After fitting, the zoom no longer matches a preset level, so the custom zoom button is
        // selected.
        correlateButtons("zoomCustom");
    }

    /**
     * On Menu Set
     */
    public void onMenuSet(String menuTarget) {
        // Compared by reference: passing the same String object again toggles the target off,
        // while an equal but different String sets it.
        if (this.menuTarget == menuTarget) {
            this.menuTarget = null;
        } else {
            this.menuTarget = menuTarget;
        }

        // The west panel is rebuilt on every call so that it reflects the new menu target.
        this.westPanel = addScrollableWestPanel();
        this.revalidate();
    }

    /**
     * On Print Setup
     */
    public void onPrintSetup() {
        if (printSetup == null) {
            // One print setup is shared by setup, preview and print, so settings chosen in the
            // dialog carry over.
            printSetup = new PrintSetup(getGraphWindow());
        }

        new TSEPrintSetupDialog(getOwnerFrame(), getResourceBundle().getStringResource("dialog.printSetup.title"),
            printSetup);
    }

    /**
     * On Print Preview
     */
    public void onPrintPreview() {
        if (printSetup == null) {
            printSetup = new PrintSetup(getGraphWindow());
        }


        // Background export is forced on for previews and printouts.
        printSetup.setBackgroundExported(true);

        setPrintGraphTitle();

        // The window timer is paused while the preview is open and restarted only if it was
        // running before.
        boolean timerState = graphWindow.stopTimer();
        TSEPrintPreviewWindow preview =
            new TSEPrintPreviewWindow(getOwnerFrame(),
                getResourceBundle().getStringResource("dialog.printPreview.title"),
                printSetup);
        preview.setVisible(true);

        if (timerState) {
            graphWindow.startTimer();
        }

        this.repaint();
    }

    /**
     * Returns false so that this panel does not take the keyboard focus.
     */
    public boolean isFocusable() {
        // The panel never takes focus itself; focus goes to the canvas instead, as in
        // createGraphWindow.
        return false;
    }


    /**
     * Setter for diagramProcessed
     * @param diagramProcessed.
     */
    protected void setDiagramProcessed(boolean diagramProcessed) {
        this.diagramProcessed = diagramProcessed;
    }

    /**
     * Sets whether the Editor App class is in need of rendering a
     * 'fit in a window' display.
     */
    public void setNeedFitInWindow(boolean needFitInWindow) {
        this.needFitInWindow = needFitInWindow;
    }

    /**
     * Getter for property needFitInWindow.
     *
     * @return Value of property needFitInWindow.
     */
    public boolean getNeedFitInWindow() {
        return needFitInWindow;
    }

    public void setDefaults() {
        //
        // ignore the I keystrokes on older JVMs
        //
        if (!TSSystem.isJVM14orAbove()) {
            javax.swing.FocusManager.setCurrentManager(new EditorAppImpl.FocusManager());
        }
        createDefaultNodeUI();
        createDefaultEdgeUI();
        // The system clipboard is used when the toolkit allows it; otherwise a private clipboard
        // is made, named by the editor mode. Either way it is shared by all instances.
        if (clipboard == null) {
            try {
                clipboard = this.getToolkit().getSystemClipboard();
            } catch (Exception clipEx) {
                clipboard = new Clipboard(isLCT ? "Tomahawk" : "JCUGEditorAPP");
            }
        }

        getGraphWindow().setClipboard(clipboard);
        // Set up the necessary radio button selections and corresponding actions
        getActions().onZoom("zoom.100");

        getActions().onSwitchToSelect();

        lineGrid = new TSELineGrid();
        pointGrid = new TSEPointGrid();

        nullGrid = new NullGrid();
        // Grid defaults are no grid with size 5; the null grid is installed below to match.
        getActions().onGridType("gridType.none");
        getActions().onGridSize("gridSize.5");

        // The handlers are created after the actions have been set up, since subclasses may rely
        // on them.
        windowHandler = getWindowHandlerInstance();
        secondaryWindowHandler = this.getSecondaryWindowHandlerInstance();

        getGraphWindow().setGrid(nullGrid);

        //
        // now we correlate all the buttons with the menu items
        //
        checkAllButtons();
    }

    public TSELineGrid getLineGrid() {
        return lineGrid;
    }

    public NullGrid getNullGrid() {
        return nullGrid;
    }

    public TSEPointGrid getPointGrid() {
        return pointGrid;
    }

    /**
     * Returns the frame that contains this View.
     *
     * @return the enclosing frame, or null if there is none
     */
    public Frame getOwnerFrame() {
        Container temp = this.getParent();
        // Walks up the parents to the first Frame; returns null while the panel is not inside one,
        // and dialogs then get no owner.
        while (temp != null) {
            if (temp instanceof Frame) {
                return (Frame) temp;
            }
            temp = temp.getParent();
        }
        return null;
    }

    public static boolean hasFileAccess() {
        // isApplet always returns false, so file access is always reported.
        return !isApplet();
    }

    /**
     * It returns true if it is an Applet.
     */
    public static boolean isApplet() {
        return false;
    }


    /**
     * Returns true if the safety settings for the users vm allow access to the printer
     * and the printer is available
     */
    public static boolean hasPrinterAccess() {
        // The first call queries the security manager; later calls return the cached result.
        checkPermissions();
        return printerAccess;
    }

    /**
     * Use this method to determine if a change
     * to the graph has occurred.
     *
     * @return true if a change to the graph has occurred
     */

    public boolean hasChanged() {
        return changed;
    }

    /**
     * Use this method to enable notification of a change
     * to the graph.
     *
     * @param newChanged true if a change to graph has occurred
     */
    public void setChanged(boolean newChanged) {
        changed = newChanged;
        // Every change of the flag refreshes the button states, so save-related buttons follow it.
        checkAllButtons();
    }

    public WindowHandler getWindowHandler() {
        return windowHandler;
    }

    public EditorAppImpl.SecondaryWindowHandler getSecondaryWindowHandler() {
        return secondaryWindowHandler;
    }

    /**
     * Returns the content pane, which is this panel
     */
    public Container getContentPane() {
        return this;
    }

    public void createGUI() {
        this.getContentPane().setLayout(new BorderLayout());

        // The graph window must exist before menus and toolbars, because their actions refer to
        // it.
        createGraphWindow();

        createMenusAndToolbars();


        onShowToolTips();
    }

    public void onShowToolTips() {
        // Each call toggles tooltips: the first registers the canvas with a 250 ms delay, the next
        // one unregisters it.
        if (!isToolTipShown) {
            isToolTipShown = true;
            ToolTipManager tm = ToolTipManager.sharedInstance();
            tm.setEnabled(true);
            //
            // set the new tooltip for the graph
            //
            tm.registerComponent(this.getGraphWindow().getCanvas());
            tm.setInitialDelay(250);
        } else {
            isToolTipShown = false;
            ToolTipManager.sharedInstance().unregisterComponent(this.getGraphWindow().getCanvas());
        }
    }

    public void onSwitchToCreateNodes() {
        getGraphWindow().switchTool(new TSECreateNodeTool());
        correlateButtons("addNode");
    }

    public void onUseNewNodeUI(String command) {
        // The node UI key is the text after the first dot, for example "node.rect" gives "rect";
        // commands without a dot, or starting with one, keep the current UI.
        if (command.indexOf('.') > 0) {
            String key = command.substring(command.indexOf('.') + 1);
            //
            // get the current node UI ...
            //
            TSENodeUI nodeUI = getNodeUI(key);
            // A UI not yet cached is built from the class named by key.class in the resources,
            // given its properties, and cached for later use.
            if (nodeUI == null) {
                String uiClass = getResourceBundle().getStringResource(key + ".class");
                try {
                    nodeUI = (TSENodeUI) Class.forName(uiClass).newInstance();
                    setUIAttributes(key, nodeUI);
                    //
                    // store the UI as well
                    //
                    addNodeUI(key, nodeUI);
                } catch (Exception ex) {
                    logger.error("Failed to instantiate node UI " + uiClass);
                    // If the class cannot be built, the default UI is used; if that is missing
                    // too, the current node UI is left unchanged.
                    nodeUI = getNodeUI("nodeUI.default");
                }
            }

            //
            // we set the current node UI in the created tool...
            //
            if (nodeUI != null) {
                getGraphWindow().setCurrentNodeUI(nodeUI);
            }
        }
        correlateButtons(command);
        // Selecting a node UI also switches to the create-node tool.
        onSwitchToCreateNodes();
    }

    /**
     * Resets the nav tree drop listener.
     */
    public void resetNavNodeDropListener() {
        // Removal is skipped when the view is not inside a display panel.
        if (FrameworkUIUtilities.getParentDisplayPanel(this) != null) {
            FrameworkUIUtilities.getParentDisplayPanel(this).removeDropListener(getGraphWindow());
        }

    }

    /**
     * Sets drop listener for the nav tree.
     */
    public void setNavNodeDropListener() {
        // Unlike the reset above, this expects the view to already be inside a display panel.
        FrameworkUIUtilities.getParentDisplayPanel(this).updateDropListener(getGraphWindow());
    }


    /**
     * Register components & there actions following a java2 call structure
     *
     * @param parentPane container for the key listeners
     */
    public void registerKeyCommands(JComponent parentPane) {
        // Bindings are read from the resource bundle, so it is loaded first if missing.
        if (getResourceBundle() == null) {
            setResourceBundle();
        }

        String keyCodeS;
        // Reads the same contiguous key.N entries as unregisterKeyCommands; both must build
        // identical strokes so the bindings can be undone.
        for (int i = 1; (keyCodeS = getResourceBundle().getStringResource("key." + i + ".keyCode")) != null; ++i) {
            int keyCode = Integer.valueOf(keyCodeS).intValue();
            int modifiers = Integer.valueOf(getResourceBundle().getStringResource("key." + i + ".modifiers")).
                intValue();

            String command = getResourceBundle().getStringResource("key." + i + ".command");
            int focus = Integer.valueOf(getResourceBundle().getStringResource("key." + i + ".focus")).intValue();
            boolean released = (getResourceBundle().getStringResource("key." + i + ".released") != null);
            parentPane.registerKeyboardAction(getActions(), command,
                KeyStroke.getKeyStroke(keyCode, modifiers, released),
                focus);
        }
    }

    /**
     * Sets the reference for the view.  This is used internally by the
     * plugin for dispatching view events.
     */
    public void setReference(String objectReference) {
        reference = objectReference;
    }

    /**
     * Set new UI attributes
     *
     * @param key
     * @param nodeUI
     */
    public void setUIAttributes(String key, TSEObjectUI nodeUI) {
        String key1;
        String key2;
        // Stops at the first index where either the name or the value is missing, so a property
        // without a value ends the list.
        for (int i = 1; ((key1 = getResourceBundle().getStringResource(key + ".property." + i + ".name")) != null) &&
            ((key2 = getResourceBundle().getStringResource(key + ".property." + i + ".value")) != null); i++) {
            nodeUI.setProperty(new TSProperty(key1, key2));
        }
    }

    /**
     * Returns true if the tool tip is to be shown.
     */
    public boolean isToolTipShown() {
        return isToolTipShown;
    }

    /**
     * What is the name of the base graph
     **/
    public String getGraphName() {
        return this.graphName;
    }

    /**
     * set the base graph name
     **/
    public void setGraphName(String graphName) {
        this.graphName = graphName;
    }

    /**
     * What is the file name of the base graph
     **/
    public String getGraphFileName() {
        return this.graphFileName;
    }

    /**
     * set the base graph file name
     **/
    public void setGraphFileName(String argFileName) {
        // In every case the stored name ends up equal to the argument, including null.
        if (this.graphFileName == null || (!(this.graphFileName.equals(argFileName)))) {
            this.graphFileName = argFileName;
        }
    }

    /**
     * Returns the graph window, creating the graph manager and the
     * graph window if needed.
     *
     * @return GraphWindow
     */
    public GraphWindow getGraphWindow() {
        // The manager is created before the window, because the window instance may need it.
        if (graphManager == null) {
            graphManager = getGraphManagerInstance();
        }
        if (graphWindow == null) {
            graphWindow = getGraphWindowInstance();
        }
        return graphWindow;
    }

    /**
     * Method getGraphManager.
     *
     * @return TSEGraphManager
     */
    public TSEGraphManager getGraphManager() {
        return this.getGraphWindow().getGraphManager();
    }

    public void createGraphWindow() {
        //
        // initialize and set up the graph window
        //
        defaultState = getSelectStateInstance();

        // This also creates the graph manager if needed.
        graphWindow = getGraphWindow();

        //
        // bind listeners
        //
        getActions().registerListeners();

        //
        // set the max zoom level ...
        //
        getGraphWindow().setMaxZoomLevel(50.0);

        //
        // set the undo limit
        //
        String undoLimit = getResourceBundle().getStringResource("app.undo.limit");
        try {
            int undoLimitI = Integer.parseInt(undoLimit);
            getGraphWindow().setUndoLimit(Math.max(1, undoLimitI));
        } catch (NumberFormatException ne) {
            logger.debug("Undo value badly specified. Ignoring.");
        }

        //
        // Add Graph Window to the GUI
        //
        getContentPane().add(getGraphWindow(), java.awt.BorderLayout.CENTER);

        //
        // It will give focus to canvas, whenever canvas comes to the focus,
        // and control comes out of edit mode, if in edit mode.
        //
        getGraphWindow().getCanvas().addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {

                // A click anywhere on the canvas gives it the keyboard focus.
                getGraphWindow().getCanvas().requestFocus();
            }
        });

        // Canvas focus is passed on to the root pane, where the key bindings from
        // registerKeyCommands live.
        getGraphWindow().getCanvas().addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // The following "if" is needed, because if the focus entered in the canvas and it
                // is not yet displayed in a rootPane then it will throw null pointer exception.
                if (EditorAppImpl.this.getRootPane() != null) {
                    EditorAppImpl.this.getRootPane().requestFocus();
                }
            }
        });


        getGraphWindow().setBorder(new SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));

    }

    public JPanel addScrollableWestPanel() {
        JPanel centerWidget = createJCPanel();
        JScrollPane newScrollPane = new JScrollPane(centerWidget);
        // Vertical scrolling only; the width below is the content width plus the scroll pane's
        // left and right insets, so no horizontal bar is needed.
        newScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        newScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        newScrollPane.getVerticalScrollBar().addComponentListener(new EditorAppImpl.TestListener("WESTPane"));
        newScrollPane.setPreferredSize(
            new Dimension(
                centerWidget.getPreferredSize().width + newScrollPane.getInsets().left + newScrollPane.getInsets().right,
                centerWidget.getPreferredSize().height));
        // Replaces the existing west panel's content rather than creating a new panel, so
        // westPanel must already exist.
        westPanel.removeAll();
        westPanel.add(newScrollPane);
        return westPanel;
    }

    /**
     * Checks the permissions and sets static flags on the
     * class to allow access to workings.
     */
    public static void checkPermissions() {
        SecurityManager manager = System.getSecurityManager();
        // With no security manager both flags stay true. When one exists, printing is checked once
        // and file access is reported as unavailable.
        if (!checkedPermissions && manager != null) {
            //
            // check for printer access
            //
            try {
                manager.checkPrintJobAccess();
            } catch (SecurityException e) {
                printerAccess = false;
            }
            //
            // check for file access
            //
            fileAccess = false;
        }
        checkedPermissions = true;
    }

    /**
     * It returns the printer access.
     */
    public static boolean getPrinterAccess() {
        return printerAccess;
    }

    /**
     * Corresponds to action to button enability
     *
     * @param command the action command of the action to correlate
     * @param enable  the intended enabled state. Will only attempt
     *                to set the button to be consistent with this state.
     **/
    public void correlateButtonAbility(String command, boolean enable) {
        for (Enumeration e = getAllButtons(); e.hasMoreElements();) {
            AbstractButton b = (AbstractButton) e.nextElement();
            if (b.getActionCommand().equals(command)) {
                // Only buttons whose state differs are changed, which avoids firing change events
                // needlessly.
                if (b.isEnabled() != enable) {
                    b.setEnabled(enable);
                }
            }
        }
    }

    /**
     * Corresponds the action to the option of toggle buttons.
     * On/Off Buttons are set to selected state.
     *
     * @param command the action command of the action to correlate
     **/
    public void correlateButtons(String command) {
        correlateButtons(command, true);
    }

    /**
     * Corresponds the action to the toggle buttons
     *
     * @param command  the action command of the action to correlate
     * @param selected the intended selection mode. Will only attempt
     *                 to set the button to be consistent with this mode.
     **/
    public void correlateButtons(String command, boolean selected) {
        for (Enumeration e = getAllButtons(); e.hasMoreElements();) {
            AbstractButton b = (AbstractButton) e.nextElement();
            if (b.getActionCommand().equals(command)) {
                if (b.isSelected() != selected) {
                    b.setSelected(selected);
                }
            }
        }
    }

    /**
     * Set the buttons to a particular state
     *
     * @param command  the action command of the action to correlate
     * @param selected the intended selection mode. Will only attempt
     *                 to set the button to be consistent with this mode.
     **/
    public void correlateButtonSelection(String command, boolean selected) {
        for (Enumeration e = getAllButtons(); e.hasMoreElements();) {
            AbstractButton b = (AbstractButton) e.nextElement();
            if (b.getActionCommand().equals(command)) {
                if (b.isSelected() != selected) {
                    b.setSelected(selected);
                }
            }
        }
    }

    public void onPartialSelection() {
        // Assumes the default tool is a select tool; this toggles partial selection and refreshes
        // the check boxes.
        TSESelectTool selectTool = (TSESelectTool) getGraphWindow().getDefaultTool();
        selectTool.setPartialSelection(!selectTool.getPartialSelection());
        adjustCheckBoxes();
    }

    public void onPrintGraph() {
        // Nothing happens when printer access is denied.
        if (EditorAppImpl.hasPrinterAccess()) {
            if (printSetup == null) {
                printSetup = new PrintSetup(getGraphWindow());
            }
            printSetup.setBackgroundExported(true);

            setPrintGraphTitle();

            TSEPrint print = new TSEPrint(getOwnerFrame(), printSetup);
            print.execute();
        }
    }

    private void setPrintGraphTitle() {
        Vector capList = new Vector();
        // Uses the object name derived from the graph name as the caption, falling back to the raw
        // graph name.
        String titleStr = DomainObjectUtilities.getObjectName(graphName);
        if (titleStr == null) {
            titleStr = graphName;
        }
        capList.add(titleStr);
        printSetup.setCaption(capList);
    }

    public TSENodeUI getNodeUI(String key) {
        return nodeStore.get(key);
    }

    public void addNodeUI(String key, TSENodeUI nodeUI) {
        nodeStore.put(key, nodeUI);
    }

    public TSEEdgeUI getEdgeUI(String key) {
        return edgeStore.get(key);
    }

    public void addEdgeUI(String key, TSEEdgeUI labelUI) {
        edgeStore.put(key, labelUI);
    }

    public TSELabelUI getEdgeLabelUI(String key) {
        return edgeLabelStore.get(key);
    }

    public void addEdgeLabelUI(String key, TSELabelUI labelUI) {
        edgeLabelStore.put(key, labelUI);
    }

    public TSELabelUI getNodeLabelUI(String key) {
        return nodeLabelStore.get(key);
    }

    public Hashtable<String, TSENodeUI> getNodeStore() {
        return nodeStore;
    }

    public Hashtable<String, TSELabelUI> getNodeLabelStore() {
        return nodeLabelStore;
    }


    public Hashtable<String, TSEEdgeUI> getEdgeStore() {
        return edgeStore;
    }

    public Hashtable<String, TSELabelUI> getEdgeLabelStore() {
        return edgeLabelStore;
    }

    public void addNodeLabelUI(String key, TSELabelUI labelUI) {
        nodeLabelStore.put(key, labelUI);
    }

    /**
     * Checks if the graph has been loaded successfully
     *
     * @return Value of property graphLoaded.
     */
    public boolean graphLoadedSuccessfully() {
        return graphLoadState;
    }

    /**
     * Gets the menu set to be targeted
     *
     * @return the menu set to be targeted
     */
    public String getMenuTarget() {
        return menuTarget;
    }

    /**
     * Gets the version
     */
    public String getVersion() {
        String version = null;
        if (getAppGMFDocument() != null) {
            version = getAppGMFDocument().getVersion();
        } else {
            version = TSVisualizationProduct.getVersionString();
        }

        return version;
    }


    /**
     * This method will clear the references of certain objects that will be
     * created when we will be dealing with components like TSDGraph etc.
     * NOTE: We will have to clear the references of all the object that have
     * relationship with TSS Graph API for the garbage collector to get them.
     * Otherwise, it can cause memory leak.
     */
    public void clearReferences() {
        // remove the nav tree drop listener
        resetNavNodeDropListener();

        if (graphWindow != null &&
            graphManager != null &&
            serviceInputDataTable != null) {
            // The table entry for this view's manager is removed before the whole table is
            // dropped.
            serviceInputDataTable.remove(graphManager);
        }

        if (serviceInputDataTable != null) {
            serviceInputDataTable.clear();
        }
        serviceInputDataTable = null;


        // Free up unused resources
        if (objectIDsMap != null) {
            objectIDsMap.clear();
            objectIDsMap = null;
        }

        if (objectIDsSet != null) {
            objectIDsSet.clear();
            objectIDsSet = null;
        }

        if (zoomLevel != null) {
            // The listener is removed before the items so that emptying the combo box does not
            // trigger zoom actions.
            zoomLevel.removeActionListener(actions);
            zoomLevel.removeAllItems();
            zoomLevel = null;
        }

        printSetup = null;

        if (nodeList != null) {
            nodeList.clear();
            nodeList = null;
        }

        if (buttonList != null) {
            buttonList.clear();
            buttonList = null;
        }

        // If command responder is available
        if (actions != null) {
            actions.clearReferences();
            actions = null;
        }
        secondaryWindowHandler = null;

        windowHandler = null;

        nullGrid = null;
        pointGrid = null;
        lineGrid = null;

        if (soapModule != null) {
            soapModule.clearReferences();
            soapModule = null;
        }

        if (unMarshalHelper != null) {
            unMarshalHelper = null;
        }

        // If GMF document is available
        if (gmfDocument != null) {
            gmfDocument.cleanUp();
            gmfDocument = null;
        }

        appGMFDocument = null;

        // If Tool bar is available
        if (null != miscToolBar) {
            miscToolBar.removeAll();
            miscToolBar = null;
        }

        // If west panel is available
        if (westPanel != null) {
            westPanel.removeAll();
            westPanel = null;
        }

        // If north panel is available
        if (northPanel != null) {
            northPanel.removeAll();
            northPanel = null;
        }

        // if edge label store is available
        if (edgeLabelStore != null) {
            edgeLabelStore.clear();
            edgeLabelStore = null;
        }

        // If node label store is available
        if (nodeLabelStore != null) {
            nodeLabelStore.clear();
            nodeLabelStore = null;
        }

        // if edge store is available
        if (edgeStore != null) {
            edgeStore.clear();
            edgeStore = null;
        }

        // if node store is available
        if (nodeStore != null) {
            nodeStore.clear();
            nodeStore = null;
        }

        // If graph window is available.
        if (graphWindow != null) {
            // The window is released before the manager, so it drops its references while the
            // manager is still intact.
            graphWindow.clearReferences();
            graphWindow = null;
        }

        // If graph manager is available.
        if (graphManager != null) {
            graphManager.clearReferences();
            graphManager = null;
        }

        // Set graph name as null.
        graphName = null;

        // Set graph file name as null.
        graphFileName = null;

        // If default state is available.
        if (defaultState != null) {
            defaultState.clearReferences();
            defaultState = null;
        }

        componentHelper = null;

        toolBarScroller = null;

        // set the clipboard and menuTarget to null
        clipboard = null;

        menuTarget = null;

        reference = null;

        title = null;

        statusLabel = null;

        selectedNavNodes = null;

        rootPane = null;

        windowInsets = null;

        // The components are removed last, after all references the children might use are gone.
        removeAll();

        getContentPane().removeAll();
    }

    /******
     * DirectableComponent Implementations
     * ****/

    /**
     * Setter for componentHelper.
     *
     * @param componentHelper New value of property componentHelper.
     */
    protected void setComponentHelper(DirectableComponentHelper componentHelper) {
        this.componentHelper = componentHelper;
    }

    /**
     * Getter for componentHelper
     *
     * @return Value of property componentHelper.
     */
    protected DirectableComponentHelper getComponentHelper() {
        return componentHelper;
    }

    public void addComponentChangedListener(ComponentChangedListener listener) {
        getComponentHelper().addComponentChangedListener(listener);
    }

    public void fireComponentChangedEvent(EventObject evt) {
        getComponentHelper().fireComponentChangedEvent(evt);
    }

    public void removeComponentChangedListener(ComponentChangedListener listener) {
        getComponentHelper().removeComponentChangedListener(listener);
    }

    /**
     * Inner Classes
     **/

    /**
     * Overload the focus manager
     */
    private class FocusManager extends DefaultFocusManager {
        public void processKeyEvent(Component comp, KeyEvent e) {
            //
            // ignore the I key
            //
            if (e.getKeyCode() != KeyEvent.VK_I) {
                super.processKeyEvent(comp, e);
            }
        }
    }

    public class WindowHandler extends WindowAdapter {
        public WindowHandler(EditorAppImpl editorApp) {
        }
    }

    public class SecondaryWindowHandler extends ComponentAdapter {
        public SecondaryWindowHandler(EditorAppImpl editorApp) {
        }
    }

    /**
     * Sizes a scroll pane from its vertical scroll bar: the preferred height is the bar's height
     * plus the scroll pane's height, and likewise for width.
     */
    public class TestListener implements ComponentListener {

        int height = 0;
        int width = 0;
        int parentWidth;
        int parentHeight;
        int newHeight = 0;
        int newWidth;

        public TestListener(String name) {
            super();
        }

        public TestListener(EditorAppImpl editorApp, String name) {
            this(name);
        }

        public void componentShown(ComponentEvent e) {
            height = e.getComponent().getHeight();
            width = e.getComponent().getWidth();
            parentHeight = e.getComponent().getParent().getHeight();
            parentWidth = e.getComponent().getParent().getWidth();
            newHeight = height + parentHeight;
            newWidth = width + parentWidth;
            // A zero sum means nothing has been laid out yet, so the size is left alone.
            if (newHeight != 0) {

                ((JScrollPane) e.getComponent().getParent())
                    .setPreferredSize(new Dimension(newWidth, newHeight));
                ((JScrollPane) e.getComponent().getParent()).revalidate();
            }
            northPanel.revalidate();
            westPanel.revalidate();

        }

        public void componentMoved(ComponentEvent e) {
            if (newHeight != 0) {
                ((JScrollPane) e.getComponent().getParent())
                    .setPreferredSize(new Dimension(newWidth, newHeight));
            }

        }

        public void componentHidden(ComponentEvent e) {
            // Hiding the bar takes its height off again. Example: bar 300 plus pane 400 gives 700;
            // after hiding it is 400.
            newHeight = newHeight - height;
            if (newHeight != 0) {
                ((JScrollPane) e.getComponent().getParent())
                    .setPreferredSize(new Dimension(newWidth, newHeight));
                ((JScrollPane) e.getComponent().getParent()).revalidate();
            }


        }

        public void componentResized(ComponentEvent e) {
            // Sizes are measured only on the first resize or after they have dropped back to zero;
            // later resizes reapply the stored size.
            if (newHeight == 0) {
                height = e.getComponent().getHeight();
                width = e.getComponent().getWidth();
                parentHeight = e.getComponent().getParent().getHeight();
                parentWidth = e.getComponent().getParent().getWidth();
                newHeight = height + parentHeight;
                newWidth = width + parentWidth;
            }

            ((JScrollPane) e.getComponent().getParent())
                .setPreferredSize(new Dimension(newWidth, newHeight));
            ((JScrollPane) e.getComponent().getParent()).revalidate();
            northPanel.revalidate();
            westPanel.revalidate();
        }
    }
}
