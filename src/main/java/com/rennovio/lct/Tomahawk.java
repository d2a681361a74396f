package com.rennovio.lct;

import com.rennovio.domain.graph.CommonDomainObj;
import com.rennovio.domain.graph.lct.GMFDocument;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.graph.editor.EditorAppActions;
import com.rennovio.graph.editor.EditorAppImpl;
import com.rennovio.graph.editor.GraphExt;
import com.rennovio.graph.editor.GraphManager;
import com.rennovio.graph.editor.GraphWindow;
import com.rennovio.graph.editor.MenuButton;
import com.rennovio.graph.editor.ParameterReader;
import com.rennovio.graph.editor.ResourceBundle;
import com.rennovio.graph.editor.SoapModule;
import com.rennovio.graph.state.SelectState;
import com.rennovio.graph.xml.PersistenceException;
import com.rennovio.lct.state.ExSelectState;
import com.rennovio.lct.state.JCEdgeState;
import com.rennovio.lct.state.JCReconnectEdgeState;
import com.rennovio.lct.state.JCSelectState;
import com.rennovio.lct.ui.JCIONodeUI;
import com.rennovio.lct.ui.JCLogicNodeUI;
import com.rennovio.lct.ui.JCMuxNodeUI;
import com.rennovio.lct.ui.JCNodeUI;
import com.rennovio.lct.ui.JCPsychNodeUI;
import com.rennovio.lct.ui.JCSequencerUI;
import com.rennovio.metasys.MetasysProperties;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.editor.TSEDockableDialog;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEWindowTool;
import com.ralrotro.editor.inspector.TSEInspector;
import com.ralrotro.editor.inspector.TSEInspectorWindow;
import com.ralrotro.editor.overview.TSEOverviewWindow;
import com.ralrotro.editor.tool.TSEReconnectEdgeTool;
import com.ralrotro.editor.tool.TSESelectTool;
import com.ralrotro.editor.ui.TSEDefaultEdgeUI;
import com.ralrotro.editor.ui.TSEDefaultNodeUI;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.util.TSSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.Reader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

public class Tomahawk extends EditorAppImpl implements ParameterReader {

	static private final Logger cat = LogManager.getLogger(Tomahawk.class);

	private Vector appButtons;
	TSEOverviewWindow overviewWindow;
	private Rectangle overviewBounds;
	private boolean overviewBoundsCreated;
	public TSEInspectorWindow inspectorWindow;

	public boolean overviewWindowDocked; //determines whether overview window is not floating (docked)
	public boolean inspectorWindowDocked;//determines whether inspector window is not floating (docked)
	public boolean dockableWindows;//determines whether windows can be docked to main window or not

	private static ResourceBundle 	resourceBundle;
	private static Locale 			locale;
	
	JCPanel insidePanel;

	private TSConnector connector;

	public boolean enableDocking;
	//the width and height of buttons that are added to main window's flow layout manager
	public static final int BUTTONWIDTH = 110;
	public static final int BUTTONHEIGHT = 24;

	private TreeSet traceSet;
	private boolean traceMode;

//for nav view, special navigation panel
	private Vector navViewVect;

	private boolean insideInit; // true while inside init 
	private String initMessage; // message to be displayed when init complete

	// support alerts popups during init
	private Timer alertTimer;

	public Tomahawk(String host) throws Exception {
		super(host, true);

		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				this_componentResized(e);
			}
		});

	}

	void this_componentResized(ComponentEvent e) {
		// In read-only mode the diagram is refitted on every resize. In edit mode the zoom the
		// user chose is kept.
		if (isReadOnly()) {
			onFitInWindow();
		}
	}

	public EditorAppImpl.SecondaryWindowHandler getSecondaryWindowHandlerInstance() {
		return new JCSecondaryWindowHandler();
	}

	/**
	 * Returns the application specific  window handler.
	 */
	public EditorAppImpl.WindowHandler getWindowHandlerInstance() {
		return new JCWindowHandler();
	}

	public void setResourceBundle() {
		
		// The bundle is reloaded only when the default locale changed since the last call. The
		// cache is cleared so getBundle reads the bundle for the new locale rather than a cached
		// one.
		if (!Locale.getDefault().equals(locale))
		{
			locale = Locale.getDefault();
			java.util.ResourceBundle.clearCache();
			setResourceBundle((TomahawkBundle) (Object) java.util.ResourceBundle.getBundle("com.rennovio.lct.TomahawkBundle"));
			getResources().setParameterReader(this);
		}
	}

	public EditorAppActions getActions() {
		if (actions == null) {
			actions = new TomahawkActions(this);
		}
		return actions;
	}

	public void initializeComponents() {
		appButtons = new Vector(90, 10);
		overviewBounds = new Rectangle(0, 0, 200, 200);
		enableDocking=true;
	}
	
	public void init() {
		// insideInit is true only while init runs, so callers can hold back dialogs through
		// isInsideInit. Errors in the steps below are logged, so the flag is always reset.
		insideInit = true;
		super.init();

		try {
			setChanged(false);
		} catch (Exception e) {
			cat.error(e);
		}

		try {
			initLoad();
		} catch (Exception e) {
			cat.error(e);
		}
		insideInit = false;
	}

	public SoapModule getSoapInstance() {
		if (getSoap() == null) {
			return new JCSoap(this);
		} else {
			return getSoap();
		}
	}

	public void initLoad() throws Exception {
		initMessage = null;
		try {
			super.initLoad();
		} catch (Exception e) {
			// On a load failure the error is shown 1 second later through a timer, not right away.
			// This lets init finish and the window appear first.
			alertTimer = new Timer();
			alertTimer.schedule(
				new AlertTimerTask(
					TSSystem.replace(getResources().
						getStringResource("dialog.openError.general.message"),
						"%FILENAME%", getGraphFileName()),
					getResources().
						getStringResource("dialog.openError.general.title")),
				1000);
		}
		// Values are fetched only for a graph that loaded and has nodes. The system name is set
		// even after a failed load.
		if (graphLoadedSuccessfully() && getGraph().nodes().size() > 0) {
			((JCSoap) getSoap()).getLctValues(this);
		}
		getGraph().setSystemName(getGraphName());

		// initMessage can be set during super.initLoad through setInitMessage. It is cleared at
		// the start of this method, so only messages from this load are shown, again after a 1
		// second delay.
		if (initMessage != null) {
			alertTimer = new Timer();
			alertTimer.schedule(
				new AlertTimerTask(initMessage, "Alert"),
				1000);
		}
	}

	public String getParameter(String key) {
		return null;
	}

	public String getDocumentBase() {
		return "TODO";
	}

	public void showStatus(String msg) {
		if (statusLabel != null) {
			statusLabel.setText(msg);
		}
	}

	public void clearReferences() {
		getGraph().clearReferences();
		traceSet = null;

		if (navViewVect != null) {
			navViewVect.clear();
			navViewVect = null;
		}

		ListIterator eli = getGraph().edges().listIterator();

		while (eli.hasNext()) {
			((JCEdge) eli.next()).clearReferences();
		}

		ListIterator nli = getGraph().nodes().listIterator();

		while (nli.hasNext()) {
			((JCNode) nli.next()).clearReferences();
		}

		if (insidePanel != null) {
			insidePanel.clearRefs();
			insidePanel = null;
		}

		if (appButtons != null) {
			for (int i = 0; i < appButtons.size(); i++) {
				// Listeners are removed from each button before the list is dropped. The buttons
				// could still be held by panels, and without this the actions and select state
				// would stay reachable.
				AbstractButton curButton =
					(AbstractButton) appButtons.get(i);
				curButton.removeActionListener(actions);
				curButton.removeActionListener((JCSelectState)defaultState);

			}
			appButtons.clear();
			appButtons = null;
		}

		super.clearReferences();
		System.gc();
	}

	public void createGraphWindow() {
		super.createGraphWindow();
	}

	public void setDefaults() {
		super.setDefaults();
		// initially set the grid size
		getActions().onGridSize("gridSize.5");
		getLineGrid().setSubgridCount(1);
		//init to snap to grid 
		getActions().onSnapToGrid();
	}

	/**
	 * Creates a default node UI for this application.
	 */
	public void createDefaultNodeUI() {
		String key = "nodeUI.default";
		String className = getResources().getStringResource(key + ".class");
		TSENodeUI nodeUI;

		try {
			// If the class named in the resources cannot be created, the plain default UI is
			// registered under the same key, and no button is correlated.
			nodeUI = (TSENodeUI) Class.forName(className).newInstance();
			setUIAttributes(key, nodeUI);
			addNodeUI(key, nodeUI);
			correlateButtons("addNode." + key);
		} catch (Exception e) {
			System.err.println("Failed to instantiate default node UI " +
				className);
			nodeUI = new TSEDefaultNodeUI();
			addNodeUI(key, nodeUI);
		}
		getGraphWindow().setCurrentNodeUI(nodeUI);
	}

	/**
	 * Creates a default edge UI for this application.
	 */
	public void createDefaultEdgeUI() {
		String key = "edgeUI.default";
		String className = getResources().getStringResource(key + ".class");
		TSEEdgeUI edgeUI;

		// Before Java 2 the dashed and animated edge UIs are replaced by the default edge UI. The
		// same substitution is made in onUseNewEdgeUI.
		if (TSSystem.isJava2() == false) {
			if (className.equals("com.ralrotro.editorx.ui.TSEDashedEdgeUI") ||
				className.equals("editor.ui.ExAnimatedEdgeUI")) {
				className = "com.ralrotro.editor.ui.TSEDefaultEdgeUI";
			}
		}

		try {
			edgeUI = (TSEEdgeUI) Class.forName(className).newInstance();
			setUIAttributes(key, edgeUI);
			addEdgeUI(key, edgeUI);
			correlateButtons("addEdge." + key);
		} catch (Exception e) {
			System.err.println("Failed to instantiate edge UI " + className);
			edgeUI = new TSEDefaultEdgeUI();
			addEdgeUI(key, edgeUI);
		}
		getGraphWindow().setCurrentEdgeUI(edgeUI);
	}

	// build our GUI.
	public void createGUI() {
		super.createGUI();
		registerKeyCommands(this);
		requestFocus();
	}

	public static ResourceBundle getResources() {
		return resourceBundle;
	}

	protected void setResourceBundle(ResourceBundle resourceBundle) {
		Tomahawk.resourceBundle = resourceBundle;
	}

	protected ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Does everything necessary to incorporate jToolBars into the editor.
	 */
	public JToolBar addToolBar(String key) {
		resetAllButtons();
		JToolBar jToolBar = getResources().createToolBar(key, getActions(), appButtons);
		if (jToolBar == null) {
			return jToolBar;
		}

		getResources().getObjectResource(key + ".location");
		JPanel panel = northPanel;

		Object layout = getResources().getObjectResource(key + ".sublocation");
		if (layout == null) {
			layout = BorderLayout.CENTER;
		}

		Dimension size = jToolBar.getMinimumSize();
		panel.removeAll();
		
		//the toolbar is wrapped in a horizontally scrollable pane
		toolBarScroller = new JScrollPane(jToolBar);
		toolBarScroller.setPreferredSize(size);
		toolBarScroller.setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		toolBarScroller.setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		toolBarScroller.getHorizontalScrollBar().addComponentListener(new TestListener(this, "TOOLBAR"));
		panel.add(toolBarScroller,layout);
		return jToolBar;
	}

	
	//creates the menu section
	public void createMenusAndToolbars() {
		buttonList =new ArrayList();
		nodeList =new ArrayList();
		northPanel = new JPanel(new BorderLayout());
		westPanel = new JPanel(new BorderLayout());
		northPanel.setBorder(new EmptyBorder(1,1,1,1));
		westPanel.setBorder(new EmptyBorder(1,1,1,1));
		getContentPane().add(northPanel, BorderLayout.NORTH);

		getContentPane().add(westPanel, BorderLayout.WEST);
	}
	
	//creates the JCPanel with all the buttons
	public JPanel createJCPanel()
	{
		int spacing = 0;
		Iterator i;
		MenuButton aMenuButton;
		JCMenuChild aChild;
		JCToggleButton aToggleButton;
		JButton aButton;
		GridLayout grid=null;

		JCPanel aPanel = new JCPanel(this);
		Color bgColor =new Color(255,255,204);
		aPanel.setLayout(new BoxLayout(aPanel, BoxLayout.Y_AXIS)); 
		aPanel.setBackground(bgColor);
		aPanel.setBorder(new EmptyBorder(spacing, spacing, spacing, spacing));
		for (Iterator it = buttonList.iterator(); it.hasNext();)
		{
			aMenuButton =(MenuButton)it.next();
			if (aMenuButton.getImage() != null && aMenuButton.getDirect() != null)
			{
				String imageName ="images/" +aMenuButton.getImage() +".gif";
				aToggleButton = createDraggableButton(
						aMenuButton.getText(),
						imageName,
						((JCMenuChild)aMenuButton.getDirect()).getID()
					);
				aToggleButton.setIconText(aMenuButton.getText());
				aToggleButton.setActionCommand(aMenuButton.getText());
				aToggleButton.setToolTipText(aMenuButton.getText());
				
				aPanel.add(Box.createRigidArea(new Dimension(0, spacing)));
				aPanel.add(aToggleButton);
				aPanel.registerButton(aToggleButton, true);
			}
			else
			{
				aButton = createButton(aMenuButton.getText());
				aButton.setToolTipText(aMenuButton.getText());
				aPanel.add(aButton);
			}
		
			// Only the menu button whose text equals the menu target has its children laid out,
			// and that panel is kept as insidePanel.
			if (aMenuButton.getText().equals(getMenuTarget()))
			{
				if (aMenuButton.getChildList() != null)
				{
					JCPanel iPanel;
					insidePanel=aPanel;
					iPanel = insidePanel;
					iPanel.setBackground(bgColor);
					if (aMenuButton.getColumns() == 2)
					{
						grid = new GridLayout();
						iPanel = new JCPanel(this);
						iPanel.setBackground(bgColor);
						iPanel.setLayout(grid);
						grid.setHgap(0);
						grid.setVgap(0);
						iPanel.setBorder(null);
						iPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
					}	
					int osize= 0;
					i = aMenuButton.getChildList().iterator();
					while (i.hasNext())
					{	
						osize++;
						aChild =(JCMenuChild)i.next();
						
						String imageName ="images/" +aChild.getImage() +".gif";
						aToggleButton = createDraggableButton(
								aChild.getText(),
								imageName,
								aChild.getID()
							);
						aToggleButton.setIconText(aChild.getText());
						aToggleButton.setToolTipText(aChild.getText());
						
						iPanel.add(aToggleButton);
						iPanel.registerButton(aToggleButton, true);
					}
					if (aMenuButton.getColumns() == 2)
					{	
						if (grid != null)
						{
							// Children fill two columns, with the row count rounded up. For
							// example, 5 children give (5 + 1) / 2 = 3 rows, and a panel 110 wide
							// and 24 * 3 = 72 high.
							grid.setRows((osize+1)/2);
							grid.setColumns(2);
						}

						iPanel.setMaximumSize(new java.awt.Dimension(BUTTONWIDTH, BUTTONHEIGHT * ((osize + 1) / 2)));
						iPanel.setMinimumSize(iPanel.getMaximumSize());
						iPanel.setPreferredSize(iPanel.getMaximumSize());
						aPanel.add(iPanel);
					}
					aPanel.add(Box.createVerticalGlue());
				}
			}
		}
		return aPanel;
	}

	/**
	 * default button creation used outside of toolbars creation,
	 * menu section items etc.
	 */
	public JButton createButton(String key) {
		JButton button = new JButton(key);
		button.setActionCommand(key);
		button.addActionListener(actions);
		button.setFont(new Font("Dialog", 1, 10));
		button.setPreferredSize(new Dimension(BUTTONWIDTH, BUTTONHEIGHT));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setFocusPainted(false);
		button.setMargin(new Insets(2, 0, 2, 0));
		return button;
	}

	/**
	* a draggable button, to create an icon, like the ones in the menu panel.
	* a JToggle button is created, with associated behaviors.
	*@param theText String
	*@param imagePath String
	* @param id int the ID of the menu child that describes the node
	*             to associate with the button
	*@return JCToggleButton
	*/
	public JCToggleButton createDraggableButton(String theText, String imagePath, int id)
	{
		return createDraggableButton(theText, imagePath, id, BUTTONHEIGHT);
	}
	
	/**
	* a draggable button, to create an icon, like the ones in the menu panel.
	* a JToggle button is created, with associated behaviors; the node UI class
	* is chosen from the type of the menu child with the given id.
	*@param theText String
	*@param imagePath String
	* @param id int the ID of the menu child that describes the node
	*             to associate with the button
	*@param height the button height
	*@return JCToggleButton
	*/
	public JCToggleButton createDraggableButton(String theText, String imagePath, int id, int height)
	{
		JCMenuChild menuChild = getMenuChild(id);
		JCToggleButton aToggle;
		
		// The node type picks the node UI class used for drag-created nodes. Types not matched
		// above fall back to the logic node UI. menuChild must exist for id, or this fails.
		if (JCNode.isInputOutputNode(menuChild.getType()))
		{
			aToggle = new JCToggleButton(imagePath, JCIONodeUI.class, theText, "ToolTipText", id);
		}
		else if (JCNode.isFeatureNode(menuChild.getType()))
		{
			aToggle = new JCToggleButton(imagePath, JCNodeUI.class, theText, theText, id);
		}	
		else if (JCNode.isSequencer(menuChild.getType()))
		{
			aToggle = new JCToggleButton(imagePath, JCSequencerUI.class, "Sequence", theText, id);
		}	
		else if (JCNode.isMuxNode(menuChild.getType()))
		{
			aToggle = new JCToggleButton(imagePath, JCMuxNodeUI.class, "MUX", theText, id);
		}
		else if (JCNode.isPsychrometricNode(menuChild.getType()))
		{
			aToggle = new JCToggleButton(imagePath, JCPsychNodeUI.class, "Psychrometric", theText, id);
		}	
		else
		{
			aToggle = new JCToggleButton(imagePath, JCLogicNodeUI.class, "Math", theText, id);
		}	
	
		aToggle.setFont(new Font("Dialog", 0, 10));
		aToggle.setOpaque(false);
		aToggle.setBorder(null);
		aToggle.setPreferredSize(new java.awt.Dimension(BUTTONWIDTH, height));
		aToggle.setMinimumSize(aToggle.getPreferredSize());
		aToggle.setMaximumSize(aToggle.getPreferredSize());
		aToggle.setRolloverEnabled(false);
	
		aToggle.setFocusPainted(false);
		aToggle.setMargin(new Insets(0, 0, 0, 0));
	
		return aToggle;
	
	}

	public String getFileName(boolean action) {
		return ((JCSoap) getSoap()).getGraphName(this);
	}

	public GraphExt getGraph() {
		// While the editor data is initialising, the graph comes from the loaded document, because
		// the graph window does not hold it yet.
		if(isEditorAppDataInitializing() && appGMFDocument != null)
		{
		    return appGMFDocument.getGraph();
		}
		else
		{
		    return ((GraphExt)graphWindow.getGraph());
		}
	}

	/**
	* Returns the application specific graph manager.
	*/
	protected GraphManager getGraphManagerInstance() {
		graphManager = new JCGraphManager(this);
		return (graphManager);
	}

	/**
	* Returns the application specific graph window.
	*/
	protected GraphWindow getGraphWindowInstance() {
		if (graphWindow == null) {
			graphWindow = new JCGraphWindow(graphManager, true, this);
		}
		return graphWindow;
	}

	/**
	* Returns the application specific select state.
	*/
	public SelectState getSelectStateInstance() {
		return new JCSelectState(this);
	}

//to adjust state of states checkboxes.
	public void adjustCheckBoxes() {
		AbstractButton tmpButton;
		Enumeration enm;

		enm = getAllButtons();

		while (enm.hasMoreElements()) {
			tmpButton = (AbstractButton) enm.nextElement();
			if ("overview".equals(tmpButton.getActionCommand())) {
				tmpButton.setSelected((overviewWindow != null &&
					overviewWindow.isVisible()) || overviewWindowDocked);
			} else if ("inspector".equals(tmpButton.getActionCommand())) {
				tmpButton.setSelected((inspectorWindow != null &&
					inspectorWindow.isVisible()) || inspectorWindowDocked);
			} else if ("runMode".equals(tmpButton.getActionCommand())) {
				tmpButton.setSelected(getGraphWindow().isInRunMode());
			} else if ("showTooltips".equals(tmpButton.getActionCommand())) {
				tmpButton.setSelected(isToolTipShown());
			} else if ("dockableWindows".equals(tmpButton.getActionCommand())) {
				tmpButton.setSelected(dockableWindows);
			}
			else if ("autoHideScrollbars".equals(tmpButton.getActionCommand())) {
				tmpButton.setSelected(getGraphWindow().isAutoHidingScrollBars());
			}
			else if ("partialSelection".equals(tmpButton.getActionCommand())) {
				tmpButton.setSelected(((TSESelectTool)(getGraphWindow().getDefaultTool())).getPartialSelection());
			}
			else if ("offline".equals(tmpButton.getActionCommand())) {
				if( MetasysProperties.serviceModeIsUILite() )
				{
					tmpButton.setEnabled( false );
				}
				else
				{
					tmpButton.setSelected(isReadOnly());
				}
			}
		}
	}

	public boolean isConnectorClicked()
	{
		return (connector != null);
	}

	public TSConnector getClickedConnector() {
		return connector;
	}

	public void setClickedConnector(TSConnector connector) {
		this.connector = connector;
	}

	public void onUseNewEdgeUI(String command) {
		// The command param looks like: "addEdge.<edgeUI name>".
		// The <edgeUI name> is used as a prefix into the resource bundle.
		if (command.indexOf('.') > 0) {
			String key = command.substring(command.indexOf('.') + 1);
			TSEEdgeUI edgeUI = getEdgeUI(key);

			if (edgeUI == null) {
				String className = getResources().
					getStringResource(key + ".class");

				if (TSSystem.isJava2() == false) {
					if (className.equals(
						"com.ralrotro.editorx.ui.TSEDashedEdgeUI") ||
						className.equals("editor.ui.ExAnimatedEdgeUI")) {
						className = "com.ralrotro.editor.ui.TSEDefaultEdgeUI";
					}
				}
				// Instantiate a new edge UI
				try {
					edgeUI = (TSEEdgeUI) Class.forName(className).
						newInstance();
					setUIAttributes(key, edgeUI);
					addEdgeUI(key, edgeUI);
				} catch (Exception e) {
					System.err.println("Failed to instantiate edge UI " +
						className);
					// Fall back to the default edge UI
					edgeUI = getEdgeUI("edgeUI.default");
				}
			}
			if (edgeUI != null) {
				getGraphWindow().setCurrentEdgeUI(edgeUI);
			}

			getGraphWindow().setEdgeCreatedWithLabel("true".
				equals(getResources().getStringResource(key + ".labeled")));
		}
		// Switch to the edges creating state.
		correlateButtons(command);
		onSwitchToCreateEdges();

	}

	public void onSwitchToCreateEdges() {
		getGraphWindow().switchTool(new JCEdgeState());
		correlateButtons("addEdge");
	}

	public void onNewGraph() {
		setGraphFileName(null);
		getGraphWindow().resetGraphWindow();
		getGraphWindow().getGraph().emptyTopology();
		getGraphWindow().setGraph(new JCGraph(this), false);
		getGraph().setSystemName(getGraphName());
		getGraphWindow().fitInWindow(true);
		getActions().onSwitchToSelect();
		setChanged(false);
	}

	public void setName(String parmName) {
		if (this.canCooperate) {
			this.setEnabled(false);

			setGraphFileName(parmName);

			try {
				if (loadGraph()) {
					onFitInWindow();
					setChanged(false);
				}
			} catch (Exception e) {
				cat.error(e);
			}
			this.setEnabled(true);
		}
	}

	 public void onPrintGraph()
	 {
		 super.onPrintGraph(); 
	 }

	/**
	* Method responsible for toggling the state of the Overview window. If
	* the overview window is docked, it is undocked and overviewWindowDocked is
	* cleared. If the window is not docked, it shows or hides it,
	* by modifying its visible property, creating it first if needed.
	*/
	public void onShowOverviewWindow() {
		if (overviewWindowDocked) {
			((JCSecondaryWindowHandler) getSecondaryWindowHandler()).
				replaceInternalFrame( (JSplitPane)(getContentPane().getComponent(4)),
					getResources().getStringResource("dialog.overviewWindow.title"));
			overviewWindowDocked = false;
			adjustCheckBoxes();
			return;
		}

		// The first time, the overview is placed 200x200 at the top right corner inside the graph
		// window. Later it reuses the bounds saved when it was last closed.
		if (overviewBoundsCreated == false) {
			int x = getGraphWindow().getLocationOnScreen().x +
				getGraphWindow().getSize().width -
				200 - windowInsets.right;
			int y = getGraphWindow().getLocationOnScreen().y + windowInsets.top;
			overviewBounds = new Rectangle(x, y,
				200, 200);
			overviewBoundsCreated = true;
		}

		if (overviewWindow == null) {
			overviewWindow = new TSEOverviewWindow(getOwnerFrame(),
				getResources().getStringResource("dialog.overviewWindow.title"),
				getGraphWindow());
			overviewWindow.setBounds(overviewBounds);
			overviewWindow.addWindowListener(getWindowHandler());

			overviewWindow.addComponentListener(secondaryWindowHandler);
		}
		overviewWindow.setVisible(!overviewWindow.isVisible());
		repaint();
	}

	/**
	 * Creates the inspector attaching the necessary interface listeners.
	 * The first component of its content pane is removed.
	 */
	protected void createInspectorWindow() {
		inspectorWindow =
			new TSEInspectorWindow(getOwnerFrame(),
			getResources().getStringResource("dialog.objectProperties.title"),
				new TSEInspector(getGraphWindow()));
		inspectorWindow.getContentPane().remove(0);
		inspectorWindow.addWindowListener(getWindowHandler());
		inspectorWindow.addComponentListener(secondaryWindowHandler);

	}

	/**
	* Method responsible for toggling the state of the Inspector window. If
	* the inspector window is docked, it is undocked and inspectorWindowDocked is
	* cleared. If the window is not docked, it shows or hides it,
	* by modifying its visible property, creating it first if needed.
	* showInspectorWindow(int,int) must be used to force the inspector to show up.
	*/
	public void onShowInspectorWindow() {
		if (inspectorWindowDocked) {
			((JCSecondaryWindowHandler) getSecondaryWindowHandler()).
				replaceInternalFrame( (JSplitPane)(getContentPane().getComponent(4)),
					getResources().getStringResource("dialog.objectProperties.title"));
			inspectorWindowDocked = false;
		} else {
			if (inspectorWindow == null) {
				createInspectorWindow();
			}

			if (inspectorWindow.isVisible()) {
				inspectorWindow.setVisible(false);
				inspectorWindow.getInspector().setActive(false);
			} else {
				TSEGraphWindow graphWindow = getGraphWindow();
				inspectorWindow.getInspector().setActive(true);

				// The inspector is placed at the lower left of the graph window only the first
				// time. Later showings keep wherever the user left it.
				if (inspectorFirstShown == false) {
					int x = graphWindow.getLocationOnScreen().x + windowInsets.left;
					int y = graphWindow.getLocationOnScreen().y +
						graphWindow.getSize().height - inspectorWindow.getSize().height -
						windowInsets.bottom;
					inspectorWindow.setLocation(x, y);
					inspectorFirstShown = true;
				}
				inspectorWindow.setVisible(true);
			}
			repaint();
		}
		adjustCheckBoxes();
	}

	/**
	* Shows the inspector at the given location, unless it is docked.
	*/
	public void showInspectorWindow(int x, int y) {
		if (inspectorWindowDocked) {
			return;
		}

		if (inspectorWindow == null) {
			createInspectorWindow();
		}
		inspectorWindow.setLocation(x, y);

		if (inspectorWindow.isVisible() == false) {
			inspectorFirstShown = true;
			inspectorWindow.getInspector().setActive(true);
			inspectorWindow.setVisible(true);
		}

		repaint();
		adjustCheckBoxes();
	}

	/**
	* Returns true if floating windows can be docked, and false otherwise.
	*/
	public boolean getWindowsDockability() {
		return dockableWindows;
	}

	/**
	* Method responsible for allowing or prohibiting windows from docking.
	* If parameter is true, windows will dock when they are moved close enough to
	* the main application. False prohibits them from doing so.
	*/
	public void setWindowsDockability(boolean flag) {
		dockableWindows = flag;
		// Turning docking off undocks both windows and then forces them visible, because undocking
		// by itself may leave them hidden.
		if (dockableWindows == false) {
			if (overviewWindowDocked) {
				onShowOverviewWindow();
				overviewWindow.setVisible(true);
			}
			if (inspectorWindowDocked) {
				onShowInspectorWindow();
				inspectorWindow.getInspector().setActive(true);
				inspectorWindow.setVisible(true);
			}
		}
		adjustCheckBoxes();
	}

	public void onDockableWindows() {
		setWindowsDockability(!dockableWindows);
	}

	protected void onFocusGained() {
		correlateButtonAbility("paste",
			getGraphWindow().canPaste());
	}

	public boolean drawGraph(String msg) {

		boolean drawn = true;

		// a non-null message means the graph is not drawn
		if (msg != null) {
			return false;
		}

		if (northPanel != null)
		{
			northPanel.removeAll();
			northPanel.add(miscToolBar);
			northPanel.revalidate();
			northPanel.repaint();
		}
		else
			cat.warn("Toolbar panel is NULL");

		if (westPanel != null) {
			westPanel.setVisible(true);
		}

		if(getContentPane().getComponent(4) != null) {
			((JSplitPane)getContentPane().getComponent(4)).setLeftComponent(westPanel);
		}
		getActions().onSwitchToSelect();
		getGraphWindow().deselectAll(false);
		onFitInWindow();

		checkAllButtons();
		setDiagramProcessed(true);
		return drawn;
	}

	public CommonDomainObj getGMFDocument() {
		if (gmfDocument == null) {
			gmfDocument = new GMFDocument();
		}

		return gmfDocument;
	}

    protected  CommonDomainObj unmarshalGMFDocument(CommonDomainObj doc, Reader reader)
        throws ValidationException, PersistenceException, MarshalException
    {
      return((CommonDomainObj)GMFDocument.unmarshalGMFDocument(reader));
    }
	
	public void setGMFDocument(CommonDomainObj doc) {
		gmfDocument = doc;
	}

	public boolean loadGraph() throws Exception {
		boolean loaded = super.loadGraph();
		// The palette is built on the first load of a non-empty graph. The property listener is
		// added only after a successful load.
		if (getGraph().numberOfNodes() > 0 &&
			((JCSoap)getSoap()).getPaletteBuilt() == false)
		{
			((JCSoap)getSoap()).getMenuArrays(getButtonList(), getNodeList());
		}
		if (loaded) {
			getSoap().addPropertyChangeListener(this);
		}
		return loaded;
	}

	public String writeGraphFile() throws PersistenceException, ValidationException, MarshalException {
		return marshal(getGMFDocument());
	}

	public boolean saveGraph()
	{
		 boolean ok=true;
		 TSEGraphWindow gWin = getGraphWindow();

		// User actions are disabled during the write so the graph cannot change while it is being
		// saved. They are re-enabled on both the success and the failure path.
		gWin.setUserActionEnabled(false);
		getGraph().setSystemName(getGraphName());

		try
		{
			getSoap().writeTSFile(this);
			repaint();
		}
		catch (Exception e)
		{
			if (e instanceof FileNotFoundException)
			{
				JOptionPane.showMessageDialog(this,
					TSSystem.replace(
					getResources().getStringResource(
					"dialog.saveError.pathNotFound.message"),

					"%FILENAME%", getGraphFileName()),
					getResources().getStringResource("dialog.saveError.pathNotFound.title"),
					JOptionPane.ERROR_MESSAGE
					);
			}
			else if (e instanceof CommandExecutionException)
			{
				JOptionPane.showMessageDialog(this,
					LangStringResources.getString("common.error.commfailure"),
					LangStringResources.getString("common.error"),
					JOptionPane.ERROR_MESSAGE
					);
			}
			else if( !(e instanceof RemoteException) )
			{
				JOptionPane.showMessageDialog(this,
					TSSystem.replace(
					getResources().getStringResource("dialog.saveError.message"),
					"%FILENAME%", getGraphFileName()),

					getResources().getStringResource("dialog.saveError.title"),

					JOptionPane.ERROR_MESSAGE);
			}
			//reset name
			setGraphFileName(null);
			ok = false;
		}

		gWin.setUserActionEnabled(true);

		// After a successful save from edit mode the editor switches to read-only. A failed save
		// stays editable, but the navigation list is cleared either way.
		if(!isReadOnly()) {
			//clears the navigation list
			navViewListClear(true);

			if(ok)
				setReadOnly(true);
		}

		if(ok)
		{
			updateObjIdsMap();
			((JCSoap)getSoap()).getLctValues(this);
			this.setEdgeLabels();  // update edge bindings
		}
		return ok;
	}

	private void updateObjIdsMap() {

		HashMap objectIDsMap = (HashMap) getObjectIDsMap();
		Vector keyList = new Vector();
		int newKey=-1;

		keyList.addAll(objectIDsMap.keySet());

		// The keys are copied into a separate list first, because entries are removed and added
		// while looping. Changing the map while iterating over its key set would fail.
		for (int i=0;i<keyList.size();i++)
		{
			Object obj=objectIDsMap.get(keyList.get(i));
			newKey=-1;
			if(obj instanceof JCGraph)
				newKey=((JCGraph)obj).getId();
			else if(obj instanceof JCConnector)
				newKey=((JCConnector)obj).getId();
			else if(obj instanceof JCNode)
				newKey=((JCNode)obj).getId();
			else if(obj instanceof JCNodeLabel)
				newKey=((JCNodeLabel)obj).getId();
			else if(obj instanceof JCEdge)
				newKey=((JCEdge)obj).getId();
			else if(obj instanceof JCEdgeLabel)
				newKey=((JCEdgeLabel)obj).getId();



			// A new key of -1 means the value is not one of the known graph types, and that entry
			// keeps its old key. Known objects are re-keyed by their own id, so a saved object is
			// found by its new id.
			if(newKey !=-1)
			{
				objectIDsMap.remove(keyList.get(i));
				objectIDsMap.put(newKey,obj);
			}
		}
	}

	public void	checkAllButtons()
	{
		Enumeration enm;
		enm =getAllButtons();
		while (enm.hasMoreElements()) {
			AbstractButton item = (AbstractButton)enm.nextElement();
			chooseState(item);
		}
		adjustCheckBoxes();
	}

	public void resetAllButtons()
	{
		appButtons.removeAllElements();
	}
	
	// Enables or disables a button according to its action command.
	public void chooseState(AbstractButton button)
	{
		String command;

		command = button.getActionCommand();

		// We do stuff based on the command. 'command' is what is set by the
		// actions.
		if ("copy".equals(command)) {
			button.setEnabled(
				(getGraph().hasSelectedEdges()||getGraph().hasSelectedNodes()) &&
				getGraphWindow().canCopy() &&
				!isReadOnly()
				);
		} else if ("cut".equals(command)) {
			button.setEnabled(
				(getGraph().hasSelectedEdges()||getGraph().hasSelectedNodes()) &&
				getGraphWindow().canCopy() &&
				!isReadOnly()
				);
		} else if ("delete".equals(command)) {
			button.setEnabled(getGraph().hasSelected() && !isReadOnly());
		} else if ("duplicate".equals(command)) {
			button.setEnabled(
				(getGraph().hasSelectedEdges()||getGraph().hasSelectedNodes()) &&
				!isReadOnly() && getGraphWindow().canDuplicate());
		} else if ("paste".equals(command)) {
			button.setEnabled(getGraphWindow().canPaste() && !isReadOnly());
		} else if ("print setup".equals(command)) {
			button.setEnabled(hasPrinterAccess());
		} else if ("print preview".equals(command)) {
			button.setEnabled(
				getGraph().numberOfNodes() > 0 &&
				hasPrinterAccess() && TSSystem.isJava2());
		} else if ("print".equals(command)) {
			button.setEnabled(getGraph().numberOfNodes() > 0 && hasPrinterAccess());
		} else if ("redo".equals(command)) {
			button.setEnabled(getGraphWindow().canRedo());
		} else if ("save".equals(command)) {
			button.setEnabled(hasChanged() && hasFileAccess() && getGraph().numberOfNodes() > 0);
		}
		// Select actions
		else if ("selectAll".equals(command)) {
			button.setEnabled(getGraph().numberOfNodes() > 0);
		} else if ("select edges".equals(command)) {
			button.setEnabled(getGraph().numberOfEdges() > 0);
		} else if ("select nodes".equals(command)) {
			button.setEnabled(getGraph().numberOfNodes() > 0);
		} else if ("undo".equals(command)) {
			button.setEnabled(getGraphWindow().canUndo());
		}
		// Fit in window actions
		else if ("fit".equals(command)) {
			button.setEnabled(getGraph().numberOfNodes() > 0);
		}
		// Zoom in / out actions
		else if ("in".equals(command)) {
			// Zoom in is enabled only below a level of 45, and zoom out only above 0.012, which
			// keeps zooming within those bounds.
			button.setEnabled(
				getGraph().numberOfNodes() > 0 &&
				getGraphWindow().getZoomLevel() < 45.00);
		} else if ("out".equals(command)) {
			button.setEnabled(
				getGraph().numberOfNodes() > 0 &&
				getGraphWindow().getZoomLevel() > .012);
		}
		// Snap to grid actions
		else if ("snapToGrid".equals(command)) {
			button.setEnabled(
				getGraphWindow().getGrid() != null && getGraph().hasSelected());
		}
		// Switch to edge creation state action.
		else if (command.startsWith("addEdge")) {
			button.setEnabled(
				getGraph().numberOfNodes() > 0  &&
				(TSSystem.isJava2() ||
				command.startsWith(
				getResources().getStringResource(
				"edge.solid.command")) ||
				command.equals("addEdge") ||
				command.startsWith("addEdgeLabel")));
		}
		else if (command.startsWith("expandSelected")) {
			button.setEnabled(getGraph().hasSelectedNodes());
		}
	
		else if (command.startsWith("collapseSelected")) {
			button.setEnabled(getGraph().hasSelectedNodes());
		}

		else if ("hideSelectedEdge".equals(command)) {
			button.setEnabled(JCEdge.hasSelectedEdges(getGraph(),false) && !isReadOnly());
		}

		else if ("unhideSelectedEdge".equals(command)) {
			button.setEnabled(JCEdge.hasSelectedEdges(getGraph(),true) && !isReadOnly());
		}

		else if ("online".equals(command)) {
			button.setEnabled(getObjectIDsMap() != null);
		}

		//make enabled always the cancel button from simu
		else if ("lct_cancel".equals(command)) {
			button.setEnabled(true);
		}
	}

	// enable and update edge labels when switch from read/write to read

	public void setEdgeLabels()
	{
		ListIterator eli = getGraph().edges().listIterator();
		while ( eli!=null && eli.hasNext() )
		{
			Object object =eli.next();
			if ( object instanceof JCEdge)
			{
				((JCEdge)object).setEdgeLabels();
			}
		}
		getGraphWindow().addInvalidRegion(getGraph().getBounds());
		getGraphWindow().repaintNow();
	}
	
	public void setReadOnly(boolean readOnly)
	{
		TSESelectTool selectTool;
		TSEWindowTool tool;

		// The work runs only on a real change, so repeated calls with the same value do not
		// rebuild toolbars or clear the undo stack.
		if(this.readOnly != readOnly) {

			// The trace highlight is cleared before the mode flag changes, since isTraceMode
			// depends on read-only.
			setTraceTreeSet(null);

			this.readOnly = readOnly;

			if (westPanel!=null && westPanel.getComponentCount()>0)
				westPanel.removeAll();
			// case readWrite
			if(!readOnly)
			{
				westPanel=addScrollableWestPanel();
			}

			//remove last added toolbar
			if( null != miscToolBar )
			{
				northPanel.remove( miscToolBar );
			}
			//update toolbars, popups
			if(isReadOnly())
			{
				miscToolBar=addToolBar("toolbar.readonly");
				((ExSelectState)defaultState).clearPopups();
			}
			else
			{
				miscToolBar=addToolBar("toolbar.main");
				((ExSelectState)defaultState).createPopups();
			}

			zoomLevel=getResources().getZoomLevel();
			this.setEdgeLabels();  // update edge bindings

			tool = getGraphWindow().getDefaultTool();
			if(tool instanceof TSESelectTool) {
				selectTool = (TSESelectTool)tool;

				// In read-only mode the reconnect tool is removed, so edges cannot be dragged to
				// other connectors.
				if(isReadOnly()) {
					selectTool.setReconnectEdgeTool((TSEReconnectEdgeTool)null);
				}
				else {
					selectTool.setReconnectEdgeTool(new JCReconnectEdgeState(selectTool));
				}
			}

			getGraphWindow().switchTool(defaultState);
			getGraphWindow().revalidate();
			getGraphWindow().repaint();
			// The undo history is dropped on every mode switch, so an undo cannot cross a save or
			// a switch into edit mode.
			getGraphWindow().clearUndoStack();
		}
	}

	/**
	 * Returns a JCMenuChild object that is embedded into JCToggleButtons
	 * to identify the node represented by the button.
	 * @param id Integer
	 * @return JCMenuChild
	 */
	public JCMenuChild getMenuChild(int id) {
		// The palette is built on first use from the soap module, so a lookup can trigger a remote
		// call. An unknown id returns null.
		if (((JCSoap)getSoap()).getPaletteBuilt() == false) {
			((JCSoap)getSoap()).getMenuArrays(getButtonList(), getNodeList());
		}

		if (nodeList == null)
			return null;

		for (Iterator i =nodeList.iterator(); i.hasNext(); ) {
			JCMenuChild child =(JCMenuChild)i.next();
			if (child.getID() == id) {
				return child;
			}
		}

		return null;
	}

	public List getMenuChildList()
	{
		return nodeList;
	}

	public Enumeration getAllButtons()
	{
		return appButtons.elements();
	}

	public Vector getAppButtons()
	{
		return appButtons;
	}

	public void paint(Graphics g)
	{
		super.paint(g);
	}
	
	public void clearTraceTreeSet() {
		traceSet = null;
	}

	public void setTraceTreeSet(TreeSet treeSet) {

		// Both the old and the new trace sets are invalidated, so nodes that lose the highlight
		// are redrawn as well as nodes that gain it. The repaint happens only if either set held a
		// node or an edge.
		boolean changed1 = invalidateTreeSet();
		traceSet = treeSet;
		boolean changed2 = invalidateTreeSet();

		if(changed1 || changed2) {
			getGraphWindow().repaintNow();
		}
	}

	public TreeSet getTraceTreeSet() {
		return traceSet;
	}

	private boolean invalidateTreeSet() {

		boolean result = false;
		TreeSet treeSet = getTraceTreeSet();

		if(treeSet != null) {
			for(Iterator iterator = treeSet.iterator(); iterator.hasNext();) {
				Object object = iterator.next();
				if(object instanceof JCNode || object instanceof JCEdge) {
					result = true;
					getGraphWindow().addInvalidRegion((TSEObject)object);
				}
			}
		}
		return result;
	}

	public boolean isTraceMode() {
		// Trace mode takes effect only in read-only mode. The flag stays set, but it is ignored
		// while editing.
		return this.isReadOnly() && traceMode;
	}

	public void setTraceMode(boolean traceMode) {
		this.traceMode =  traceMode;
	}

	protected void navViewListClear(boolean all) {
		if (getSoap() != null) {
			((JCSoap)getSoap()).navViewListClear(getGraph(), navViewVect, 
				getGraphWindow().getFromObjectWizard(), all);
		}
	}

	public boolean isInsideInit()
	{
		return insideInit;
	}

	public void setInitMessage(String text)
	{
		initMessage = text;
	}

	public Vector getNavViewVector()
	{
		return navViewVect;
	}

	public void setNavViewVector(Vector navViewVect)
	{
		this.navViewVect = navViewVect;
	}

	private class AlertTimerTask extends TimerTask {

		private String title;
		private String text; // set to null when message is being shown

		/**
		 * text is the message and title the dialog title, in that order, unlike the JOptionPane
		 * arguments.
		 */
		public AlertTimerTask(String text, String title) {
			this.text = text;
			this.title = title;
		}

		public void run() {
			if ( text != null ) {
				String toShow = text;
				// text is cleared before the modal dialog opens, so a second run of this task
				// while the dialog is up shows nothing more. The dialog runs on the timer thread,
				// not the Swing event thread.
				text = null; // prevent repeat alerts
				JOptionPane.showMessageDialog(
							null, toShow, title, JOptionPane.ERROR_MESSAGE); 
			} 
			alertTimer = null;
		}

	}


	private class JCSecondaryWindowHandler
		extends EditorAppImpl.SecondaryWindowHandler
		implements MouseListener {

		int oldX = 0; //keeps track of the jinternalframe x coordinate
		int oldY = 0; //keeps track of the jinternalframe y coordinate
		/**
		 * Width in pixels given to one docked frame. checkDividerLocation scales it for each level
		 * of nesting.
		 */
		int innerWindowSize = 195; //keeps track of the totalCoverage of the Windows inside of MainPanel, in pixels
		int dockingDistance; //distance within which a dialog gets docked to the main panel
		int undockPositionX;
		int undockPositionY;
		boolean resized=false;

		private JCSecondaryWindowHandler() {
			super(Tomahawk.this);
		}

		/**
		 * The mouse listener must be added to the internal window
		 * when titlebar is double clicked, the dialog is undocked.
		 * When the titlebar is clicked and held, the undocking position
		 * must be updated, otherwise the mouse will try to reach
		 * the original position where it was first clicked.
		 *@param mouseEvent MouseEvent
		 */
		public void mouseClicked (MouseEvent mouseEvent) {
			if(mouseEvent.getClickCount() >= 2)
				if(TSSystem.isJVM13orAbove())
				{
					JInternalFrame source = (JInternalFrame) ((BasicInternalFrameTitlePane)
						mouseEvent.getSource()).getParent();
					// The 50 pixel shift puts the pointer inside the undocked dialog's title bar
					// instead of at its left corner.
					undockPositionX = mouseEvent.getPoint().x +
					source.getLocationOnScreen().x -50;
					undockPositionY = mouseEvent.getPoint().y +
					source.getLocationOnScreen().y;
					replaceInternalFrame(source);
					showUndockedWindow(source);
				}
		}
		public void mouseEntered (MouseEvent mouseEvent) {
		}
		public void mouseExited (MouseEvent mouseEvent) {
		}
		/**
		 * The undock position is refreshed on every press, so a drag undocks at the place the drag
		 * began, not at an older click.
		 */
		public void mousePressed (MouseEvent mouseEvent) {
			if(TSSystem.isJVM13orAbove())
			{
				JInternalFrame source = (JInternalFrame) ( (BasicInternalFrameTitlePane)
					mouseEvent.getSource()).getParent();
				undockPositionX = mouseEvent.getPoint().x +
					source.getLocationOnScreen().x - 50;
				undockPositionY = mouseEvent.getPoint().y +
					source.getLocationOnScreen().y;
			}
		}

		public void mouseReleased (MouseEvent mouseEvent) {
		}

		public void componentResized (ComponentEvent e)
		{
			resized=true;
		}

		/**
		 * Docks a dialog that was moved close enough to the main panel, or
		 * undocks an internal frame that was moved.
		 *@see ComponentListener
		 *@param e ComponentEvent
		 */
		public void componentMoved(ComponentEvent e) {
			if (!dockableWindows)
				return;

			if(e.getSource() instanceof JDialog)
			{	
				JDialog source = (JDialog) e.getSource();
				int position = findPosition(source);

				// A dialog docks only while it is visible and near a side, so hidden dialogs being
				// moved by code stay floating.
				if (position > 0 && source.isVisible() )
				{
					insertComponent(source, position);
					adjustCheckBoxes();
				}
			}
			else if(e.getSource() instanceof JInternalFrame)
			{
				JInternalFrame source = (JInternalFrame) e.getSource();
				//detect if windows was moved, or resized, since both fire same type of event
				if( Math.abs(source.getLocation().x - oldX) >0 ||
					Math.abs(source.getLocation().y - oldY) >0)
				{
					if(!resized) // here is the undock
					{
						// Before JVM 1.3 the title-bar mouse events are not used, so the undock
						// point is taken from the frame itself, 2 pixels inside its corner.
						if(!TSSystem.isJVM13orAbove())
						{
							undockPositionX = source.getLocationOnScreen().x + 2;
							undockPositionY = source.getLocationOnScreen().y + 2;
						}
						// The content pane is moved back to the dialog before the internal frame
						// is detached; the double-click path does the same steps in the opposite
						// order.
						showUndockedWindow(source);
						replaceInternalFrame(source);
						adjustCheckBoxes();
					}
					else
					{
						resized=false;
					}

				}
				else
				{
					resized=false;
				}
			}
		}


		void showUndockedWindow(JInternalFrame source)
		{
			if( getResources().
					getStringResource( "dialog.overviewWindow.title" ).
					equals( source.getTitle() ) )
			{
				overviewWindowDocked = false;
				overviewWindow.setLocation(undockPositionX,undockPositionY);
				// The content pane moves back from the internal frame to the dialog. Both share
				// one pane, so the internal frame must not be reused after this.
				overviewWindow.setContentPane(source.getContentPane());
				// onShowOverviewWindow toggles visibility. Because the docked flag has just been
				// cleared, it runs the show or hide branch and does not undock again.
				onShowOverviewWindow();
				overviewWindow.getRootPane().paintAll(overviewWindow.getRootPane().
									  getGraphics());
			}
			else if( getResources().
				getStringResource( "dialog.objectProperties.title" ).
				equals( source.getTitle() ) )
			{
				inspectorWindowDocked = false;
				inspectorWindow.setLocation(undockPositionX,undockPositionY);
				inspectorWindow.setContentPane(source.getContentPane());
				onShowInspectorWindow();
				inspectorWindow.getRootPane().paintAll(inspectorWindow.getRootPane().
									   getGraphics());
			}
		}

		/**
		 * Takes the internalframes that are children of a jsplitpane,
		 * and detaches the sec window (inspector/overview)
		 * when found.
		 *@param source JSplitPane
		 *@param sourceName String
		 */
		void replaceInternalFrame(JSplitPane source, String sourceName)
		{
			if (source.getLeftComponent() instanceof JInternalFrame &&
				 ( (JInternalFrame) source.getLeftComponent()).
				 getTitle().equals(sourceName))
			{
				replaceInternalFrame( (JInternalFrame) source.getLeftComponent());
				if(sourceName.equals(
					getResources().
					getStringResource("dialog.objectProperties.title")))
					inspectorWindow.setContentPane(
						( (JInternalFrame) source.getLeftComponent()).
						getContentPane());

				else if(sourceName.equals(
					getResources().
					getStringResource("dialog.overviewWindow.title")))
					overviewWindow.setContentPane(
						( (JInternalFrame) source.getLeftComponent()).
						getContentPane());

			}
			if (source.getRightComponent() instanceof JInternalFrame &&
				 ( (JInternalFrame) source.getRightComponent()).
				 getTitle().equals(sourceName))
			{
				replaceInternalFrame( (JInternalFrame) source.getRightComponent());
				if(sourceName.equals(
					getResources().
					getStringResource("dialog.objectProperties.title")))
					inspectorWindow.setContentPane(
						( (JInternalFrame) source.getRightComponent()).
						getContentPane());

				else if(sourceName.equals(
					getResources().
					getStringResource("dialog.overviewWindow.title")))
					overviewWindow.setContentPane(
						( (JInternalFrame) source.getRightComponent()).
						getContentPane());


			}
			if (source.getLeftComponent() instanceof JSplitPane)
				replaceInternalFrame( (JSplitPane) source.getLeftComponent(),sourceName);
			if (source.getRightComponent() instanceof JSplitPane)
				replaceInternalFrame( (JSplitPane) source.getRightComponent(),sourceName);
		}

		/**
		 * Finds the parent of the jinternalframe passed in and removes
		 * and frees the jinternalframe passed in.
		 *@param frame JInternalFrame
		 */
		void replaceInternalFrame(JInternalFrame frame)
		{
			JSplitPane old = (JSplitPane) frame.getParent();
			if (old.getLeftComponent() == frame)
			{
				if (old.getParent() instanceof JSplitPane) // set right component as leftcomponent of parent split pane
				{
					if ( ( (JSplitPane) old.getParent()).getLeftComponent() ==
						old)
						( (JSplitPane) old.getParent()).setLeftComponent(old.
							getRightComponent());
					else
						( (JSplitPane) old.getParent()).setRightComponent(old.
							getRightComponent());
				}
				else // place right component as the component[4] of parent pane
				{
					old.getParent().add(old.getRightComponent(), BorderLayout.CENTER);
					old.getParent().remove(old);
				}
			}
			else //the dockableframe was placed in the right compoennt of the parent split pane
			{
				if (old.getParent() instanceof JSplitPane)
				{
					if ( ( (JSplitPane) old.getParent()).getLeftComponent() ==
						old)
						( (JSplitPane) old.getParent()).setLeftComponent(old.
							getLeftComponent());
					else
						( (JSplitPane) old.getParent()).setRightComponent(old.
							getLeftComponent());
				}
				else //place left component as the component[4] of parent pane
				{
					old.getParent().add(old.getLeftComponent(), BorderLayout.CENTER);
					old.getParent().remove(old);
				}
			}

			//reset divider location
			if(getContentPane().getComponent(4) instanceof JSplitPane)
				checkDividerLocation( (JSplitPane)getContentPane().getComponent(4),1 );

			getRootPane().paintAll(getRootPane().getGraphics());
		}

		/**
		 * Based on the position passed in this method insers the jdialog
		 * param component in one of the jsplitpanes, wherever they may be,
		 * as no jinternalframe can be found directly as a child of the
		 * TSEStaticWindowManager.
		 * The splitpane is decided based on the location of the Jdialog
		 * relative to the main panel.
		 *@param component JDialog
		 *@param horizontal int
		 */
		void insertComponent(JDialog component, int horizontal)
		{
			int side = 0;
			int orientation = 0;
			Container container = null;
			JSplitPane split = null;

			//find a suitable location in the MainPanel
			Component componentObject = getContentPane().getComponent(4);
			if(componentObject instanceof JSplitPane)
			{
				if ( ( (JSplitPane)componentObject).getOrientation() ==
					JSplitPane.HORIZONTAL_SPLIT)
				{
					//before parenting the left component to our new JSplitPane
					//it is needed to first look for the left/right split pane JSplitPane that has
					//the correct orientation and shares a border with dialog being moved.
					//This means if the dialog is on middle of right side we parent to right component
					if(component.getLocation().x + 100 <
						((JSplitPane) componentObject).getDividerLocation() +
						getLocationOnScreen().x)
					{
						//the dialog is on left side
						side = 1;
						componentObject = ((JSplitPane) componentObject).getLeftComponent();
					}
					else
					{
						//the dialog is on the right side
						side = 2;
						componentObject = ((JSplitPane) componentObject).getRightComponent();
					}
					if(component.getLocation().y <
						getLocationOnScreen().y +
						getContentPane().getComponent(4).getSize().height /
						2)
					{
						//the dialog is in the upper middle part of the right/left side!!
						orientation = 1;
					}
					else
					{
						//the dialog is in the lower middle part of the right/left side!!
						orientation = 2;
					}
				}
				else
				{
					if(component.getLocation().y <
							(((JSplitPane)componentObject).getDividerLocation() + getLocationOnScreen().y))
					{
						//the dialog is above the divider
						side = 1;
						componentObject = ((JSplitPane)componentObject).getLeftComponent();

					}
					else
					{
						//the dialog is below the divider
						side = 2;
						componentObject = ((JSplitPane)componentObject).getRightComponent();
					}

					if(component.getLocation().x < getLocationOnScreen().x +
						getContentPane().getComponent(4).getSize().width / 2)
						//the dialog is in the left half
						orientation = 1;
					else
						//the dialog is in the right half
						orientation = 2;
				}

			}
			container = componentObject.getParent();

			// The dialog's content pane is moved into a new internal frame, and the dialog is
			// hidden. Undocking moves the pane back.
			JInternalFrame internal = new JInternalFrame();
			internal.addComponentListener(this);
			internal.setVisible(true);
			internal.getContentPane().add(component.getContentPane());

			((BasicInternalFrameUI)internal.getUI()).getNorthPane().
					addMouseListener(this);

			//get window title bar icon resourices
			ImageIcon icon = getResources().getIconResource("app.icon", Tomahawk.class);
			if ((icon != null) && (icon.getImage() != null)) {
				internal.setFrameIcon(icon);
			}

			try {
				if ((Object) component instanceof TSEOverviewWindow) {
				    internal.setTitle(
						getResources().getStringResource("dialog.overviewWindow.title"));
					overviewWindowDocked = true;
				} else if ((Object) component instanceof TSEInspectorWindow) {
				    internal.setTitle(
						getResources().getStringResource("dialog.objectProperties.title"));
					inspectorWindowDocked = true;
				}
			} catch (Exception e) {}

			component.setVisible(false);

			// horizontal comes from findPosition: 1 left, 2 top, 3 right, 4 bottom. Any other
			// value leaves split null and nothing is inserted.
			switch (horizontal)
			{
				case 1:
					//Left
					if( componentObject instanceof JInternalFrame && orientation == 2)
						split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
											   componentObject, (Component) internal);
					else
						split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, (Component) internal,
											   componentObject);
					break;
				case 2:
					//top
					if( componentObject instanceof JInternalFrame && orientation == 2)
						split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
											   componentObject, (Component) internal);
					else
						split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, (Component) internal,
											   componentObject);
					break;
				case 3:
					//Right
					if( componentObject instanceof JInternalFrame && orientation == 1)
						split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
											   (Component) internal, componentObject);
					else
						split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, componentObject,
											   (Component) internal);
					break;
				case 4:
					//Bottom
					if( componentObject instanceof JInternalFrame && orientation == 1)
						split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
											   (Component) internal, componentObject);
					else
						split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, componentObject,
											   (Component) internal);
					break;
			}
			if (split != null)
			{
				split.setOneTouchExpandable(false);
				if (container instanceof JSplitPane)
				{
					// handle case where the parent is a JSplitPane
					if ( ( (JSplitPane) container).getOrientation() ==
						JSplitPane.HORIZONTAL_SPLIT && !(componentObject instanceof JCGraphWindow))
						split.setOrientation(JSplitPane.VERTICAL_SPLIT);
					else if( !(componentObject instanceof JCGraphWindow))
						split.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

					if (side == 1) //this is the left side of MainPanel
						( (JSplitPane) container).setLeftComponent(split);
					else
						( (JSplitPane) container).setRightComponent(split);
					// From here the parent split is the one whose dividers are adjusted, so nested
					// frames are laid out from the top split that changed.
					split = (JSplitPane) container;
				}
				else //the parent of the component is the main panel
				{
					container.remove(componentObject);
					container.add(split);
				}
				checkDividerLocation(split, 1);
			}

			getRootPane().paintAll(getRootPane().getGraphics());
			// Keeps the frame's starting position, so componentMoved can tell a real drag from
			// layout events.
			oldX = internal.getLocation().x;
			oldY = internal.getLocation().y;
		}


		/**
		 * Sets the distance within which a moved dialog gets docked to the main panel.
		 *@param distance int
		 */
		public void setDockingDistance(int distance) {
			dockingDistance = distance;
		}

		public int getDockingDistance() {
			return dockingDistance;
		}

		/**
		 * Returns which side of the main panel the dialog is on. A value of -1 means it is not on any side.
		 *@param component JDialog
		 *@return int
		 */

		int findPosition(JDialog component)
		{
			boolean attached = false;
			int x = component.getLocation().x;
			int y = component.getLocation().y;
			// Docking distance is fixed at 3 pixels on every call. For example, with windX = 100 a
			// dialog whose x is 101 or 102 counts as left, but one at x = 103 does not.
			setDockingDistance(3);
			double windX = Tomahawk.this.getContentPane().getComponent(4).getLocationOnScreen().x;
			double windY = Tomahawk.this.getContentPane().getComponent(4).getLocationOnScreen().y;
			int windWidth = Tomahawk.this.getContentPane().getComponent(4).getSize().width;
			int windHeight = Tomahawk.this.getContentPane().getComponent(4).getSize().height;
			// The tests run in the order left, top, right, bottom, and the first match wins. The
			// value matches the horizontal cases of insertComponent, and -1 means no side.
			int position = -1; //position returned, same as attachedToWall

			if (x > windX && x < windX + getDockingDistance())
			{
				//side 1 left!
				position = 1;
			}

			else if (y > windY && y < windY + getDockingDistance() && x > windX
				 && x + component.getSize().width < windX + windWidth)
			{
				//side 2 top!
				position = 2;
			}

			else if (x + component.getSize().width < windX + windWidth &&
				 x + component.getSize().width > windX + windWidth -
				 getDockingDistance())
			{
				//side 3 right!
				position = 3;
			}

			else if (y + component.getSize().height < windY + windHeight &&
				 y + component.getSize().height > windY + windHeight -
				 getDockingDistance() && x > windX && x + component.getSize().width <
				 windX + windWidth)
			{
				//side 4 bottom!
				position = 4;
			}

			//attach outside the left edge
			if (x + component.getSize().width < windX + 25 &&
             x + component.getSize().width > windX - 50)
			{
				component.setLocation( (int)windX - component.getSize().width - 6, y);
				attached = true;
			}
			else if (x > windX + windWidth - 25 && x < windX + windWidth + 50)
			{
				//attach outside the right edge
				component.setLocation( (int)windX + windWidth + 6, y);
				attached = true;
			}

			try {
				// Only the overview and inspector dialogs carry the attached flag. The cast goes
				// through Object because these types are checked only at run time here.
				if((Object) component instanceof TSEOverviewWindow ||
				   (Object) component instanceof TSEInspectorWindow) {
					( (TSEDockableDialog) (Object) component).setAttached(attached);
				}
			}
			catch (Exception e) {}

			return position;
		}

		/**
		 * This method checks the divider location of the jsplitpane in order to avoid visual problems posed by creating a jsplitpane to include a jinternalframe.
		 * A right recursive walk over the object structure determines that the sec
		 * inspector/overview frames appear with the right location to look presentable.
		 * Also multiple windows need to display propperly.
		 *@param source JSplitPane
		 *@param depth int
		 *@return int
		 */
		int checkDividerLocation(JSplitPane source, int depth)
		{
			//keeps track of the code layout and current depth,
			//if it cannot fix it, it will return depth number to parent call

			int returnValue = 0;
			if (source.getLeftComponent() instanceof JInternalFrame)
			{
				source.setDividerLocation(innerWindowSize);
				if(source.getRightComponent() instanceof JCGraphWindow)
					returnValue =  1;
			}
			else if (source.getRightComponent() instanceof JInternalFrame)
			{
				if (source.getOrientation() == JSplitPane.HORIZONTAL_SPLIT)
				{
					if (source.getParent() instanceof JSplitPane)
					{
						if ( ( (JSplitPane) source.getParent()).getOrientation() ==
							JSplitPane.VERTICAL_SPLIT)
							depth = 1;
						else
							depth = 2;
					}

					// depth is 2 when the parent split runs the same way as this one, since two
					// frames then share that edge, and 1 when the parent is crossed.
					innerWindowSize = innerWindowSize * depth;

					// The divider for a right-hand frame sits innerWindowSize times depth pixels
					// from the right edge, and innerWindowSize is divided back afterwards so the
					// field still holds the single-frame size. For example, 195 * 2 = 390 gives a
					// divider at width - 390, and the field is then restored to 195.
					source.setDividerLocation(getSize().width - innerWindowSize);
					innerWindowSize = innerWindowSize / depth;
				}
				else
				{
					if (source.getParent() instanceof JSplitPane)
					{
						if ( ( (JSplitPane) source.getParent()).getOrientation() ==
							JSplitPane.HORIZONTAL_SPLIT)
							depth = 1;
						else
							depth = 2;
					}
					innerWindowSize = innerWindowSize * depth;
					// The extra 100 pixels leave room below the graph for the toolbars above it,
					// so the docked frame is placed higher than in the horizontal case.
					source.setDividerLocation(getSize().height - innerWindowSize-100);
					innerWindowSize = innerWindowSize / depth;
				}
				if(source.getLeftComponent() instanceof JCGraphWindow)
					returnValue =  1;
			}
			if (source.getLeftComponent() instanceof JSplitPane &&
				 source.getRightComponent() instanceof JCGraphWindow)
			{
				source.setDividerLocation(innerWindowSize);
				returnValue =  1;
			}
			else if (source.getRightComponent() instanceof JSplitPane &&
				 source.getLeftComponent() instanceof JCGraphWindow)
			{
				source.setDividerLocation(0.8);
				returnValue =  1;
			}
			//continue the recursive algorithm on the two halves of this JSplitPane
			if (source.getLeftComponent() instanceof JSplitPane
				&& checkDividerLocation( (JSplitPane) source.getLeftComponent(),2) == 1)
				source.setDividerLocation(0.8);
			if (source.getRightComponent() instanceof JSplitPane
				 && checkDividerLocation( (JSplitPane) source.getRightComponent(),2) == 1)
				source.setDividerLocation(innerWindowSize);
			return returnValue;
		}
	}

	public class JCWindowHandler
		extends EditorAppImpl.WindowHandler {

		public JCWindowHandler() {
			super(Tomahawk.this);
		}

		/**
		 * windowClosing gets called when either the inspector or the overview window
		 * are closed, and the menu buttons in charge to show those windows have to be disabled.
		 * They wont disable anyone else.
		 *@param we WindowEvent
		 */
		public void windowClosing(WindowEvent we) {

			if (we.getSource() == overviewWindow) {
				// Closing the overview saves its bounds and drops the window, so it is recreated.
				// The inspector is only hidden and deactivated, so it is kept for reuse.
				overviewBounds = overviewWindow.getBounds();
				overviewWindow = null;
				adjustCheckBoxes();
			}
			else if (we.getSource() == inspectorWindow) {
				inspectorWindow.setVisible(false);
				inspectorWindow.getInspector().setActive(false);
				adjustCheckBoxes();
			}
		}
		public void windowClosed(WindowEvent we) {}

	}

}
