package com.rennovio.ugt;

import com.rennovio.domain.graph.CommonDomainObj;
import com.rennovio.domain.graph.ugt.GMFDocument;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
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
import com.rennovio.lct.ExResourceBundle;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.preferences.ISystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.ugt.state.ExSelectState;
import com.rennovio.ugt.state.JCSelectState;
import com.rennovio.ugt.ui.JCAnimatedFanBladesNodeUI;
import com.rennovio.ugt.ui.JCAnimatedImageNodeUI;
import com.rennovio.ugt.ui.JCCircleNodeUI;
import com.rennovio.ugt.ui.JCDialGaugeComponentNodeUI;
import com.rennovio.ugt.ui.JCJButtonNodeUI;
import com.rennovio.ugt.ui.JCSliderGaugeComponentNodeUI;
import com.rennovio.ugt.ui.JCSquareNodeUI;
import com.rennovio.ugt.ui.JCTriangleNodeUI;
import com.rennovio.ugt.ui.JCValueDisplayNodeUI;
import com.rennovio.ugt.ui.TSESVGImageNodeUI;
import com.ralrotro.editor.TSEDockableDialog;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.dialog.TSFileChooser;
import com.ralrotro.editor.dialog.TSFileFilter;
import com.ralrotro.editor.export.TSESaveAsImageDialog;
import com.ralrotro.editor.inspector.TSEInspector;
import com.ralrotro.editor.inspector.TSEInspectorWindow;
import com.ralrotro.editor.overview.ExTSEOverviewWindow;
import com.ralrotro.editor.overview.TSEOverviewWindow;
import com.ralrotro.editor.tool.TSESelectTool;
import com.ralrotro.editor.ui.TSEDefaultNodeUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.util.TSSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.Reader;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * UGT specific implementation
 */
public class JCUGEditorApp extends EditorAppImpl implements ParameterReader {
	private static final Logger logger = LogManager.getLogger(JCUGEditorApp.class);
	private static final long serialVersionUID = -7771759296063230589L;

	private final static Logger cat = LogManager.getLogger(JCUGEditorApp.class);

	private JCSelectState selectState;

	/** Defines the maximum zoom level */
	public static final int MAX_ZOOM = 5000;

	private CreateMenusAndToolBars menusAndToolBar;

	private static boolean checkedPermissions;
	private static boolean printerAccess;
	private static boolean fileAccess;

	/** The file chooser window that opens when a file is opened or saved */
	JFileChooser fileChooser;

	/** The overview window */
	TSEOverviewWindow overviewWindow;
	private boolean overviewWindowVisible;

	/** The location and size of the overview window. */
	Rectangle overviewBounds;
	boolean overviewBoundsCreated;

	/** The inspector window */
	public TSEInspectorWindow inspectorWindow;

	/** The node palette window */
	TSEDockableDialog palette;

	/** Indicates whether node palette is docked */
	public boolean paletteDocked;

	/** Flag for overview window flag */
	public boolean overviewWindowDocked;

	/** Flag for inspector windows flag */
	public boolean inspectorWindowDocked;

	/** Flag indicating whether windows are dockable */
	public boolean dockableWindows;

	/** Indicates whether tooltips are showed or not */
	boolean isToolTipShown;

	/**
	 * the reference to the top-level frame.
	 */
	public JFrame appFrame;

	JToolBar nodeToolBar;

	JPanel southPanel;

	JCPanel insidePanel;

	JPanel eastPanel;

	public JTextField graphicAlias;

	/** The user feature window */
	TSEDockableDialog features;
	Rectangle featuresBounds;

	/** The bool operator feature window */
	Rectangle boolBounds;
	Rectangle mathBounds;
	TSEDockableDialog boolPalette;
	TSEDockableDialog mathPalette;
	TSEDockableDialog graphicsPalette;
	Rectangle graphicsBounds;

	List globalAttributeList;

	/**
	 * set this boolean to true to use docking windows feature
	 */
	public boolean enableDocking;

	/**
	 * true if the diagram has been processed
	 */
	private boolean diagramProcessed;

	/** Dimensions of buttons in sidebars. */
	public final static int BUTTONWIDTH = 80;
	public final static int BUTTONHEIGHT = 24;

	private GMFDocument root;

	private CPMPollingThread polling;

	private boolean isPropertyThreadAlive;

	/**
	 * The resource bundle shared by all instances.
	 */
	private static ResourceBundle resourceBundle;
	private static Locale locale;
	// the last draggable button created for the node panel
	private JCToggleButton btn;

	protected boolean isInitialized = false;

	/**
	 * Constructor
	 * 
	 * @param appName
	 */
	public JCUGEditorApp(String appName) {
		super(appName, false);
	}

	/**
	 * initialize the Menus and ToolBar Helper class
	 * 
	 * @return the instance of MenusAndToolBar
	 */
	// TODO for offline mode, fallback to default constructor
	public CreateMenusAndToolBars getMenusAndToolBars() {
		if (menusAndToolBar == null) {
			menusAndToolBar = new CreateMenusAndToolBars((ExResourceBundle) getResources());
		}

		return menusAndToolBar;
	}

	public EditorAppImpl.WindowHandler getWindowHandlerInstance() {
		return new JCUGEditorApp.JCWindowHandler();
	}

	public EditorAppImpl.SecondaryWindowHandler getSecondaryWindowHandlerInstance() {
		return new JCUGEditorApp.JCSecondaryWindowHandler();
	}

	/**
	 * Loads the resource bundle for the default locale when the locale has changed since the last call.
	 */
	public void setResourceBundle() {
		// The locale is static, so the bundle is reloaded only on the first call or after the
		// default locale changes. The cache is cleared so the new locale is not served from stale
		// entries.
		if (!Locale.getDefault().equals(locale)) { // case - first call OR locale changed in operatingSystem
			locale = Locale.getDefault();
			ResourceBundle.clearCache();
			setResourceBundle((ExResourceBundle) ResourceBundle.getBundle("com.rennovio.ugt.JCUGEditorBundle",
					Locale.getDefault()));
			// The bundle reads parameters through this app, so the reader must be set again on
			// every newly loaded bundle.
			getResources().setParameterReader(this);

		}
	}

	/**
	 * Initializes the action object.
	 * 
	 * @return the action object.
	 */

	public EditorAppActions getActions() {
		if (actions == null) {
			actions = new JCUGEditorActions(this);
		}

		return actions;
	}

	/**
	 * Return the static resource bundle.
	 * 
	 * @return the resource bundle.
	 */
	public static ResourceBundle getResources() {
		return resourceBundle;
	}

	/**
	 * Set the static resource bundle.
	 * 
	 * @param resourceBundle
	 *            The resource bundle to set.
	 */
	protected void setResourceBundle(ResourceBundle resourceBundle) {
		JCUGEditorApp.resourceBundle = resourceBundle;
	}

	/**
	 * Get the resource bundle.
	 * 
	 * @return The resource bundle.
	 */
	protected ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	public void initializeComponents() {
		printerAccess = true;
		fileAccess = true;
		overviewBounds = new Rectangle(0, 0, 200, 200);
		dockableWindows = true;
		featuresBounds = new Rectangle(500, 300, 185, 170);
		boolBounds = new Rectangle(500, 500, 185, 170);
		mathBounds = new Rectangle(200, 300, 185, 170);
		graphicsBounds = new Rectangle(500, 700, 185, 170);
		enableDocking = true;
	}

	/**
	 * initialize method extension
	 * 
	 */
	public void init() {
		super.init();
	}

	public void initLoad() throws Exception {
		isInitialized = true;
		super.initLoad();

		// A graph with only a background image and no nodes is fitted to the window on load, so
		// the image is fully visible.
		if (graphWindow.getGraph().numberOfNodes() == 0 && ((JCGraph) graphWindow.getGraph()).hasBackgroundImage()) {
			setNeedFitInWindow(true);
		}

	}

	/**
	 * stop the continual reading of property values from the cpm
	 */
	protected void stopCPMPolling() {
		// The thread is only flagged and dropped, not joined. The listener is removed here in any
		// case, so a late registration from a running thread could still be added afterwards.
		if (polling != null && polling.isAlive()) {
			polling.setIsInterrupted(true);
			polling = null;
		}

		if (getSoap() != null) {
			getSoap().removePropertyChangeListener(this);
		}
	}

	/**
	 * @return true if property changing thread is alive
	 */
	protected boolean isPropertyThreadAlive() {
		return isPropertyThreadAlive;
	}

	/**
	 * initiate the continual reading of property values from the cpm
	 */
	public void startCPMPolling() {
		// In configuration service mode no runtime values are read, so no thread is started.
		if (MetasysProperties.serviceModeIsConfig()) { // no runtime needed
			return;
		}
		polling = new CPMPollingThread();
		// Minimum priority keeps listener setup from competing with UI work.
		polling.setPriority(Thread.MIN_PRIORITY);
		polling.start();
	}

	public String getParameter(String key) {
		return null;
	}

	public Container getContentPane() {
		return this;
	}

	public String getDocumentBase() {
		return "TODO";
	}

	/**
	 * Clears the references to graph and removes display components.
	 * Sets variables to null that may be holding object references.
	 */
	public void clearReferences() {
		if (null != getGraph()) {
			if (null != getGraph().nodes()) {
				for (ListIterator iterator = getGraph().nodes().listIterator(); iterator.hasNext(); ) {
					((JCNode) iterator.next()).clearReferences();
				}
			}
			getGraph().clearReferences();
		}

		if (null != southPanel) {
			southPanel.removeAll();
			southPanel = null;
		}
		if (null != eastPanel) {
			eastPanel.removeAll();
			eastPanel = null;
		}

		if (insidePanel != null) {
			insidePanel.clearRefs();
			insidePanel = null;
		}

		// clearReferences expects menusAndToolBar to be non-null. After this block it is null, so
		// a second call would throw here.
		if (menusAndToolBar.getAppButtons() != null) {
			for (int i = 0; i < menusAndToolBar.getAppButtons().size(); i++) {
				AbstractButton button = (AbstractButton) menusAndToolBar.getAppButtons().get(i);
				button.removeActionListener(actions);
				// The buttons also had the select state registered as a listener, so both
				// listeners are removed to release this app.
				button.removeActionListener((JCSelectState) defaultState);
			}
			menusAndToolBar.getAppButtons().clear();
			menusAndToolBar = null;
		}

		// File chooser window
		if (null != fileChooser) {
			fileChooser.removeAll();
			fileChooser = null;
		}

		// Overview window
		if (null != overviewWindow) {
			overviewWindow.dispose();
			overviewWindow.removeAll();
			overviewWindow = null;
		}

		overviewBounds = null;

		// Inspector window elements
		if (null != inspectorWindow) {
			inspectorWindow.removeAll();
			inspectorWindow = null;
		}

		// Palette window
		if (null != palette) {
			palette.removeAll();
			palette = null;
		}

		// Node tool bar
		if (null != nodeToolBar) {
			nodeToolBar.removeAll();
			nodeToolBar = null;
		}

		// Graphic alias
		graphicAlias = null;

		// User feature window
		features = null;
		featuresBounds = null;

		// Bool operator feature window elements
		boolBounds = null;
		mathBounds = null;
		boolPalette = null;
		mathPalette = null;
		graphicsPalette = null;
		graphicsBounds = null;

		// root
		if (null != root) {
			root.cleanUp();
			root = null;
		}

		appFrame = null;
		removeAll();
		polling = null;

		getContentPane().removeAll();

		super.clearReferences();
		// Requests collection of the large graph and UI structures just released.
		System.gc();
	}

	public URL getCodeBase() {
		return null;
	}

	public void showStatus(String message) {
		if (null != statusLabel) {
			statusLabel.setText(message);
		}
	}

	public void setJMenuBar(JMenuBar bar) {
	}

	public JMenuBar getJMenuBar() {
		return null;
	}

	/**
	 * Initializes the grid, zoom level, and line width.
	 */
	public void setDefaults() {
		super.setDefaults();
		// The grid size is chosen by this action command string. The subgrid count of 0 below
		// disables subgrid lines.
		actions.onGridSize("gridSize.00000001");
		// enableDocking toggles the flag, so this call turns off the true set in
		// initializeComponents. Any docked windows are then reopened as dialogs.
		enableDocking();
		getLineGrid().setSubgridCount(0);
	}

	/**
	 * Toggle the dockability of windows
	 */
	public void enableDocking() {
		enableDocking = !enableDocking;
		if (!enableDocking) {
			if (hasGraphics2DAccess() && paletteDocked) {
				onPalette();
				palette.setVisible(true);
			}

			if (overviewWindowDocked) {
				onShowOverviewWindow();
				overviewWindow.setVisible(true);
			}

			if (inspectorWindowDocked) {
				onShowInspectorWindow();
				inspectorWindow.setVisible(true);
			}
		}
		adjustCheckBoxes();
	}

	/**
	 * Create the default node UI.
	 */
	public void createDefaultNodeUI() {
		// set default UI.
		TSENodeUI ui = null;
		String className = getResources().getStringResource("nodeUI.default.class");

		// The default node UI class is named in the resource bundle. If it cannot be loaded or
		// created, the library's default node UI is used and the button is not correlated.
		try {
			ui = (TSENodeUI) Class.forName(className).newInstance();

			setUIAttributes("nodeUI.default", ui);
			addNodeUI("nodeUI.default", ui);
			correlateButtons("addNode.nodeUI.default");
		} catch (Exception e) {
			logger.error("Failed to instantiate default node UI " + className);
			ui = new TSEDefaultNodeUI();
			addNodeUI("nodeUI.default", ui);
		}

		graphWindow.setCurrentNodeUI(ui);
	}

	public void createGUI() {
		super.createGUI();
		setLookAndFeel();
	}

	/**
	 * Set the look and feel of this application.
	 */
	public void setLookAndFeel() {
		String lookAndFeelName = getResources().getStringResource("app.lookAndFeel");
		String lookAndFeelString = null;

		// Only the listed names map to a look and feel. Any other value keeps the current look and
		// feel.
		if ("mac".equals(lookAndFeelName)) {
			lookAndFeelString = "com.sun.java.swing.plaf.mac.MacLookAndFeel";
		} else if ("windows".equals(lookAndFeelName)) {
			lookAndFeelString = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
		} else if ("motif".equals(lookAndFeelName)) {
			lookAndFeelString = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
		} else if ("metal".equals(lookAndFeelName)) {
			lookAndFeelString = "javax.swing.plaf.metal.MetalLookAndFeel";
		} else if ("system".equals(lookAndFeelName)) {
			lookAndFeelString = UIManager.getSystemLookAndFeelClassName();
		}

		if (lookAndFeelString != null) {
			try {
				UIManager.setLookAndFeel(lookAndFeelString);
				SwingUtilities.updateComponentTreeUI(getOwnerFrame());
			} catch (Exception e) {
				logger.error("failed to set look and feel to " + lookAndFeelString);
			}
		}
	}

	public JToolBar addToolBar(String key) {
		menusAndToolBar = getMenusAndToolBars();
		menusAndToolBar.resetAllButtons();

		JToolBar t = menusAndToolBar.createToolBar(key, getActions());

		if (t == null) {
			return t;
		}

		Object position = getResources().getObjectResource(key + ".location");
		JPanel tempNorthPanel;

		// Compares by reference, so a location matches only when the bundle returns the same
		// interned string literal. Any other value places the toolbar in the north panel.
		if (position == "South") {
			tempNorthPanel = southPanel;
		} else if (position == "West") {
			tempNorthPanel = westPanel;
		} else if (position == "East") {
			tempNorthPanel = eastPanel;
		} else {
			tempNorthPanel = northPanel;
		}

		Object subposition = getResources().getObjectResource(key + ".sublocation");
		if (subposition == null) {
			subposition = "Center";
		}

		// The scroller's preferred size is the toolbar's minimum size. A narrower window shows a
		// horizontal scroll bar instead of wrapping the toolbar.
		Dimension size = t.getMinimumSize();
		if (tempNorthPanel != null) {
			// The target panel is emptied first, so each location holds only the latest toolbar.
			// setReadOnly relies on this to swap the main and read-only toolbars.
			tempNorthPanel.removeAll();
		}

		toolBarScroller = new JScrollPane(t);
		toolBarScroller.setPreferredSize(size);
		toolBarScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		toolBarScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		toolBarScroller.getHorizontalScrollBar().addComponentListener(new EditorAppImpl.TestListener(this, "TOOLBAR"));

		if (tempNorthPanel != null) {
			tempNorthPanel.add(toolBarScroller, subposition);
		}

		return t;
	}

	/**
	 * Creates the application menu bar and tool bar.
	 */
	public void createMenusAndToolbars() {
		// get info about buttons for sidebar and node drop-downs from Soap
		buttonList = new ArrayList();
		nodeList = new ArrayList();
		((JCSoap) getSoap()).getMenuArrays(buttonList, nodeList);

		northPanel = new JPanel(new BorderLayout());
		southPanel = new JPanel(new BorderLayout());
		westPanel = new JPanel();
		westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.Y_AXIS));
		eastPanel = new JPanel(new BorderLayout());

		getContentPane().add(northPanel, "North");
		getContentPane().add(southPanel, "South");
		getContentPane().add(westPanel, "West");
		getContentPane().add(eastPanel, "East");
	}

	/**
	 * create a JCPanel for the sidebar
	 * 
	 * @return t, a JCPanel object
	 */
	public JCPanel createJCPanel() {
		int inset = 2;
		JCPanel t = new JCPanel(this);
		t.setAlignmentX(Component.LEFT_ALIGNMENT);
		Color customColor = new Color(255, 255, 255);
		t.setLayout(new BoxLayout(t, BoxLayout.Y_AXIS));
		t.setBackground(customColor);
		t.setBorder(new EmptyBorder(inset, inset, inset, inset));
		for (Iterator i = buttonList.iterator(); i.hasNext(); ) {
			MenuButton button = (MenuButton) i.next();
			// A menu entry with both an image and a direct child becomes a draggable node button.
			// Any other entry becomes a plain command button.
			if (button.getImage() != null && button.getDirect() != null) {
				String image = button.getImage();
				String path = "images/" + image + ".gif";
				String nodePath = "images/" + image + ".svg";
				JCToggleButton btnTemp = createDraggableButton(button.getText(), path, nodePath,
						((JCMenuChild) button.getDirect()).getID(), 40);
				btnTemp.setIconText(((JCMenuChild) button.getDirect()).getText());
				btnTemp.setActionCommand(button.getText());
				btnTemp.setImagePath(path);
				btnTemp.setNodeImagePath(nodePath);
				btnTemp.setAlignmentX(JCToggleButton.CENTER_ALIGNMENT);
				t.add(btnTemp);
				t.registerButton(btnTemp, true);
			} else {
				JButton temp = createButton(button.getText());
				t.add(temp);
				temp.setAlignmentX(JButton.CENTER_ALIGNMENT);
				t.setBackground(customColor);
			}

			// Only the entry whose text equals menuTarget expands its children into the scrolling
			// node panel. Each child button is preceded by a 20 pixel gap.
			if (button.getText().equals(menuTarget)) {
				if (button.getChildList() != null) {
					ButtonGroup grp = new ButtonGroup();

					JCPanel tempPanel = new JCPanel(this);
					insidePanel = tempPanel;
					tempPanel.setBackground(customColor);
					tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.Y_AXIS));
					tempPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

					int childCount = 0;
					for (Iterator j = button.getChildList().iterator(); j.hasNext(); ) {
						childCount++;
						JCMenuChild child = (JCMenuChild) j.next();
						String path = "images/" + child.getImage() + ".gif";
						String nodePath = child.getNodeImage();

						// Dynamic 2D and shape nodes are drawn by their UI class, so they get no
						// SVG path.
						if ("dynamic2dnode".equals(child.getType()) || "shapeNode".equals(child.getType())) {
							nodePath = null;
						} else {
							// Compares by reference, so an empty string from elsewhere does not
							// match and still gets "images/" prefixed.
							if (nodePath != "") {
								nodePath = "images/" + nodePath + ".svg";
							}
						}

						btn = createDraggableButton(child.getText(), path, nodePath, child.getID(), 40);
						btn.setIconText(child.getText());
						tempPanel.add(Box.createRigidArea(new Dimension(0, 20)));
						grp.add(btn);
						tempPanel.add(btn);
						btn.setAlignmentX(JCToggleButton.CENTER_ALIGNMENT);
						tempPanel.registerButton(btn, true);
					}
					// Example: 5 children cap the panel at 120 pixels in height, 24 per child. The
					// scroll pane's preferred height of 500 governs its visible size.
					tempPanel.setMaximumSize(new Dimension(20, 24 * childCount));
					tempPanel.setMinimumSize(new Dimension(20, 40));
					tempPanel.setBorder(null);
					// put the node pane in a scroll pane
					JScrollPane scroll = new JScrollPane(tempPanel);
					scroll.setBorder(null);
					scroll.setPreferredSize(new Dimension(20, 500));
					t.add(scroll);
					t.add(Box.createVerticalGlue());
				}
			}
		}
		return t;
	}

	/**
	 * Create a button.
	 * 
	 * @param text
	 *            The button text.
	 * @return The button created.
	 */
	public JButton createButton(String text) {
		JButton temp = new JButton(text);
		temp.setBackground(Color.white);
		temp.setForeground(Color.black);
		temp.setActionCommand(text);
		temp.addActionListener(actions);
		temp.setFont(new Font("Dialog", Font.PLAIN, 10));
		temp.setPreferredSize(new Dimension(BUTTONWIDTH, BUTTONHEIGHT));
		temp.setMinimumSize(temp.getPreferredSize());
		temp.setMaximumSize(temp.getPreferredSize());
		temp.setFocusPainted(false);
		temp.setMargin(new Insets(2, 0, 2, 0));
		return temp;
	}

	/**
	 * Create draggable JButton w/o associated node image path
	 * 
	 * @param text
	 *            The button text.
	 * @param imagePath
	 *            The associated image path.
	 * @param id
	 *            The index of node type
	 * @return The draggable button created
	 */
	public JCToggleButton createDraggableButton(String text, String imagePath, int id) {
		return createDraggableButton(text, imagePath, null, id, BUTTONHEIGHT);
	}

	/**
	 * Create draggable JButton
	 * 
	 * @param text
	 *            The button text.
	 * @param imagePath
	 *            The associated image path.
	 * @param nodeImagePath
	 *            The associated node image path
	 * @param id
	 *            The index of node type
	 * @return The draggable button created
	 */
	public JCToggleButton createDraggableButton(String text, String imagePath, String nodeImagePath, int id) {
		return createDraggableButton(text, imagePath, nodeImagePath, id, BUTTONHEIGHT);
	}

	/**
	 * Create button that can be dragged onto graph
	 * 
	 * @param text
	 *            The button text.
	 * @param imagePath
	 *            The associated node palette static image path.
	 * @param nodeImagePath
	 *            The associated graph static image path.
	 * @param id
	 *            The index of node type.
	 * @param height
	 *            The height of button.
	 * @return The draggable button being created.
	 */
	public JCToggleButton createDraggableButton(String text, String imagePath, String nodeImagePath, int id, int height) {
		Class nodeUIClass = null;
		JCMenuChild menuChild = getMenuChild(id);
		// get correct class for node type
		nodeUIClass = getButtonClass(menuChild);
		JCToggleButton temp = new JCToggleButton(imagePath, nodeUIClass, text, text, id);
		temp.setNodeImagePath(nodeImagePath);
		temp.setFont(new Font("Dialog", Font.PLAIN, 10));
		temp.setOpaque(false);
		temp.setBorder(null);
		temp.setPreferredSize(new Dimension(BUTTONWIDTH, height));
		temp.setMinimumSize(temp.getPreferredSize());
		temp.setMaximumSize(temp.getPreferredSize());
		temp.setRolloverEnabled(false);
		temp.setFocusPainted(false);
		temp.setMargin(new Insets(0, 0, 0, 0));
		return temp;
	}

	/**
	 * Returns the appropriate button's Class based on a given class type as a String
	 * 
	 * @param child
	 *            - JCMenuChild object with the correct information to create the proper button
	 * @return nodeUIClass - the correct Class object
	 */
	private Class getButtonClass(JCMenuChild child) {
		Class nodeUIClass = null;

		// Dynamic 2D nodes with a style other than FanBlades get a null UI class. Unknown shape
		// styles do the same. Unmatched node types fall back to the animated image UI.
		if (JCNode.isDynamic2DNode(child.getType())) {
			//TODO if more dynamic2Dnode are added, please change if statement to switch statement
			if ("FanBlades".equals(child.getStyle())) {
				nodeUIClass = JCAnimatedFanBladesNodeUI.class;
			}
		} else if (JCNode.isShapeNode(child.getType())) {
			if ("Square".equals(child.getStyle())) {
				nodeUIClass = JCSquareNodeUI.class;
			} else if ("Circle".equals(child.getStyle())) {
				nodeUIClass = JCCircleNodeUI.class;
			} else if ("Triangle".equals(child.getStyle())) {
				nodeUIClass = JCTriangleNodeUI.class;
			}
		} else if (JCNode.isAnimatedHVACNode(child.getType())) {
			nodeUIClass = TSESVGImageNodeUI.class;
		} else if (JCNode.isHVACNode(child.getType())) {
			nodeUIClass = TSESVGImageNodeUI.class;
		} else if (JCNode.isButtonNode(child.getType())) {
			nodeUIClass = JCJButtonNodeUI.class;
		} else if (JCNode.isTextNode(child.getType())) {
			nodeUIClass = JCValueDisplayNodeUI.class;
		} else if (JCNode.isDialGaugeNode(child.getType())) {
			nodeUIClass = JCDialGaugeComponentNodeUI.class;
		} else if (JCNode.isSliderBarNode(child.getType())) {
			nodeUIClass = JCSliderGaugeComponentNodeUI.class;
		} else {
			nodeUIClass = JCAnimatedImageNodeUI.class;
		}

		return nodeUIClass;
	}

	/**
	 * Asks the user for the name of a networked graph file. The current graph file name is offered as default; without one, the
	 * examples directory under the document base is offered.
	 * 
	 * @return The file name.
	 */
	public String getNetworkedFile() {
		String networkedFileName = getGraphFileName();

		if (networkedFileName == null) {
			String tempFileName = getDocumentBase().toString();
			tempFileName += "examples/editor/graphs/";

			int index = tempFileName.lastIndexOf('/');
			if (index < 0) {
				networkedFileName = tempFileName;
			} else {
				networkedFileName = tempFileName.substring(0, index + 1);
			}
		}

		return (String) JOptionPane.showInputDialog(this,
				getResources().getStringResource("dialog.open.message"),
				getResources().getStringResource("dialog.open.title"), JOptionPane.QUESTION_MESSAGE,
				getResources().getIconResource("dialog.open.icon", JCUGEditorApp.class), null, networkedFileName);
	}

	/**
	 * Update local file the system displays in the file chooser dialogs.
	 * 
	 * @param open
	 *            True to show the open dialog, false to show the save dialog.
	 * @return The file name.
	 */
	public String getLocalFile(boolean open) {
		if (getGraphFileName() != null) {
			getFileChooser().setSelectedFile(new File(getGraphFileName()));
		}

		int returnVal = JFileChooser.CANCEL_OPTION;
		if (open) {
			getFileChooser().setDialogTitle(getResources().getStringResource("dialog.open.title"));
			returnVal = getFileChooser().showOpenDialog(this);
		} else {
			getFileChooser().setDialogTitle(getResources().getStringResource("dialog.saveAs.title"));
			returnVal = getFileChooser().showSaveDialog(this);
		}

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File selectedFile = getFileChooser().getSelectedFile();

			if (selectedFile == null) {
				return null;
			} else {
				String name = selectedFile.getAbsolutePath();
				String simpleName = selectedFile.getName();

				if (getFileChooser().getFileFilter() instanceof TSFileFilter) {
					TSFileFilter filter = (TSFileFilter) getFileChooser().getFileFilter();

					// A name without an extension gets the extension of the selected filter. A
					// name with one has the plain or compressed extension stripped first, in that
					// order, and then the filter's extension added. Example: "a.x" with filter
					// extension "y" becomes "a.x.y".
					if (simpleName.indexOf('.') < 0) {
						name += "." + filter.getExtension();
					} else {
						String plain = "." + getResources().getStringResource("file.plain.extension");
						String encrypt = "." + getResources().getStringResource("file.compressed.extension");
						if (name.endsWith(plain)) {
							name = name.substring(0, name.length() - plain.length());
						}

						if (name.endsWith(encrypt)) {
							name = name.substring(0, name.length() - encrypt.length());
						}

						name += "." + filter.getExtension();
					}
				}

				return name;
			}
		} else {
			return null;
		}
	}

	public String getFileName(boolean open) {
		// TODO return null for manual file name, implementation depends on module
		return getSoap().getGraphName(this);
	}

	/**
	 * Gets file chooser after updating local file path.
	 * 
	 * @return The file chooser.
	 */
	public JFileChooser getFileChooser() {
		if (fileChooser == null) {
			// Built once. Only the plain and compressed filters are offered, and the all-files
			// filter is removed. Each call rescans the directory, so new files show up.
			fileChooser = new TSFileChooser(System.getProperty("user.dir"));

			TSFileFilter filter = new TSFileFilter(getResources().getStringResource("file.plain.extension"),
					getResources().getStringResource("file.plain.description"));
			fileChooser.addChoosableFileFilter(filter);
			fileChooser.addChoosableFileFilter(new TSFileFilter(getResources().getStringResource("file.compressed.extension"),
					getResources().getStringResource("file.compressed.description")));
			fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
			fileChooser.setFileFilter(filter);
		}

		fileChooser.rescanCurrentDirectory();
		return fileChooser;
	}

	/**
	 * Enables or disables radio and check box buttons appropriately.
	 */
	public void adjustCheckBoxes() {
		// set up buttons correctly
		AbstractButton temp;
		Enumeration buttons = menusAndToolBar.getAllButtons();
		while (buttons.hasMoreElements()) {
			temp = (AbstractButton) buttons.nextElement();
			if (temp.isEnabled() && "palette".equals(temp.getActionCommand())) {
				temp.setSelected((palette != null && palette.isVisible()) || paletteDocked);
			} else if ("drawFullUI".equals(temp.getActionCommand())) {
				temp.setSelected(graphWindow.isDrawFullUIOnDragging());
			} else if ("showTooltips".equals(temp.getActionCommand())) {
				temp.setSelected(isToolTipShown);
			} else if ("dockableWindows".equals(temp.getActionCommand())) {
				temp.setSelected(dockableWindows);
			} else if ("autoHideScrollbars".equals(temp.getActionCommand())) {
				temp.setSelected(graphWindow.isAutoHidingScrollBars());
			} else if ("partialSelection".equals(temp.getActionCommand())) {
				temp.setSelected((((TSESelectTool) (graphWindow.getDefaultTool())).getPartialSelection()));
			} else if ("online".equals(temp.getActionCommand()) || "offline".equals(temp.getActionCommand())) {
				// disabled in UI lite mode or without permission for the action
				if (MetasysProperties.serviceModeIsUILite() ||
						!(MetasysProperties.userAuthorizationRecord.getPermissionForAction(itemCategory, 70004))) {
					temp.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Selects the buttons with the given action command.
	 */
	public void correlateButtons(String name) {
		correlateButtons(name, true);
	}

	/**
	 * Ensure the buttons operates together by putting same code in one place.
	 * 
	 * @param name
	 *            The button name.
	 * @param selected
	 *            Whether the copy button is selected.
	 */
	public void correlateButtons(String name, boolean selected) {
		Enumeration buttons = getAllButtons();

		while (buttons.hasMoreElements()) {
			AbstractButton temp = (AbstractButton) buttons.nextElement();
			if (temp.getActionCommand().equals(name)) {
				if (temp.isSelected() != selected) {
					temp.setSelected(selected);
				}
			}
		}
	}

	/**
	 * Create a graph manager.
	 * 
	 * @return The JCGraph Manager that be created
	 */
	protected GraphManager getGraphManagerInstance() {
		graphManager = new JCGraphManager(this);
		return graphManager;
	}

	/**
	 * Create the graph window instance.
	 * 
	 * @return The graph window.
	 */
	protected GraphWindow getGraphWindowInstance() {
		if (graphWindow == null) {
			graphWindow = new JCGraphWindow(graphManager, true, this);
		}

		return graphWindow;
	}

	/**
	 * Initialize default select mode.
	 * 
	 * @return the return state for selection mode
	 */
	public SelectState getSelectStateInstance() {
		if (selectState == null) {
			selectState = new JCSelectState(this);
		}

		return selectState;
	}

	/**
	 * add functionalities to graph method
	 */
	public GraphWindow getGraphWindow() {
		super.getGraphWindow();
		graphWindow.setInRunMode(true);
		return graphWindow;
	}

	/**
	 * override base class method.
	 */
	public GraphExt getGraph() {
		// While app data is initializing, the graph comes from the document being loaded and not
		// from the window.
		if (isEditorAppDataInitializing() && appGMFDocument != null) {
			return appGMFDocument.getGraph();
		} else {
			return (GraphExt) (graphWindow.getGraph());
		}
	}

	/**
	 * get method for gmfdocument
	 * 
	 * @return the generic supertype of the JCGMFDocument
	 */
	public CommonDomainObj getGMFDocument() {
		if (this.gmfDocument == null) {
			gmfDocument = new GMFDocument();
		}
		return gmfDocument;
	}

	/**
	 * Sets the GMFDocument instance
	 * 
	 * @param gmfDocument
	 *            The GMFDocument to set.
	 */
	public void setGMFDocument(CommonDomainObj gmfDocument) {
		this.gmfDocument = gmfDocument;
	}

	/**
	 * Switches to node creation and shows its status.
	 */
	public void onSwitchToCreateNodes() {
		super.onSwitchToCreateNodes();
		this.showStatus(getResources().getStringResource("tools.createNodes.status"));
	}

	/**
	 * handles the revert graph button
	 * 
	 * @return boolean true or false based upon the return of the method
	 */
	public boolean onRevertGraph() {
		if (JOptionPane.showConfirmDialog(this,
				TSSystem.replace(getResources().getStringResource("dialog.revert.message"),
						"%FILENAME%",
						getGraphName()),
						getResources().getStringResource("dialog.revert.title"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE
		) == JOptionPane.YES_OPTION) {
			try {
				// On a failed load the graph is only repainted, and the changed flag is kept.
				if (!loadGraph()) {
					// revert to old graph failed for load exception
					// repaint gui
					graphWindow.repaint();
					return false;
				}
				setChanged(false);
				this.onFitInWindow();
				return true;
			} catch (Exception e) {
				logger.error(e);
				return false;
			}
		}
		return false;
	}

	/**
	 * Saves the diagram to the current file. If the file has not been named, Save As is invoked.
	 * 
	 * @return Returns true if saving was successful, false if it was cancelled or there was an error.
	 */
	public boolean onSaveGraph() {
		if (this.getGraphFileName() == null) {
			return this.onSaveGraphAs();
		} else {
			if (saveGraph()) {
				setChanged(false);
				return true;
			} else {
				// repaint gui
				graphWindow.repaint();
				// set read-only mode if necessary
				if (this.getObjectIDsMap() != null) {
					this.setReadOnly(true);
				}
				return false;
			}
		}
	}

	/**
	 * Gets a file name, confirms overwriting an existing file and saves the graph under that name.
	 * 
	 * @return boolean True if file was saved to disk, false if it couldn't save it for some reason.
	 */
	public boolean onSaveGraphAs() {
		String path = getFileName(false);

		if (path != null) {
			boolean oktoWrite = true;

			// The path comes from the soap module and not from the chooser. The overwrite dialog
			// names the chooser's selected file, so the path is set as that file first.
			if (new File(path).exists()) {
				getFileChooser().setSelectedFile(new File(path));
				oktoWrite = this.overWriteConfirm();
			}
			if (oktoWrite) {
				this.setGraphFileName(path);
				return this.onSaveGraph();
			}
		}
		return false;
	}

	/**
	 * Displays save confirmation dialog.
	 * 
	 * @return Returns true if the graph was saved or its changes may be discarded.
	 */
	public boolean saveConfirm() {
		if (!hasChanged()) {
			return true;
		}

		int temp = JOptionPane.showConfirmDialog(null,
				TSSystem.replace(getResources().getStringResource("dialog.saveConfirm.message"),
						"%FILENAME%",
						getGraphName()),
						getResources().getStringResource("dialog.saveConfirm.title"),
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE
		);

		if (temp == JOptionPane.YES_OPTION) {
			return this.onSaveGraph();
		} else if (temp == JOptionPane.NO_OPTION) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks to see if it is ok to overwrite file.
	 * 
	 * @return True if it is ok to overwrite.
	 */
	public boolean overWriteConfirm() {
		int temp = JOptionPane.showConfirmDialog(null,
				TSSystem.replace(getResources().getStringResource("dialog.overWriteConfirm.message"),
						"%FILENAME%",
						getFileChooser().getSelectedFile().getName()),
						getResources().getStringResource("dialog.overWriteConfirm.title"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE
		);
		if (temp == JOptionPane.YES_OPTION) {
			return true;
		}
		return false;
	}

	/**
	 * Displays the image export dialog.
	 */
	public void onSaveGraphAsImage() {
		new TSESaveAsImageDialog(getOwnerFrame(),
				getResources().getStringResource("dialog.saveAsImage.title"),
				graphWindow
		);
	}

	/**
	 * print
	 */
	public void onPrintGraph() {
		boolean running = false;
		// The animation timer is paused while printing only when printing is allowed, and
		// restarted only if it was running.
		if (hasPrinterAccess()) {
			running = graphWindow.stopTimer();
		}

		super.onPrintGraph();

		if (running) {
			graphWindow.startTimer();
		}
	}

	/**
	 * Displays the node palette window.
	 */
	public void onShowPalette() {
		if (TSSystem.isJava2()) {
			if (paletteDocked) {
				((JCUGEditorApp.JCSecondaryWindowHandler) secondaryWindowHandler).replaceInternalFrame((JSplitPane) getContentPane()
						.getComponent(4), "Node Palette");
				paletteDocked = false;
				adjustCheckBoxes();
				return;
			} else {
				try {
					// showPalette is called by reflection
					this.getClass().getMethod("showPalette", (Class[]) null).invoke(this, (Object[]) null);
				} catch (Exception e) { // ignore
				}
			}
		}
	}

	/**
	 * calls show palette if there is Graphics2D access.
	 */
	public void onPalette() {
		if (hasGraphics2DAccess()) {
			try {
				// showPalette is called by reflection
				this.getClass().getMethod("showPalette", (Class[]) null).invoke(this, (Object[]) null);
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}

	/**
	 * implemented in a subclass.
	 */
	public void showPalette() {
	}

	/**
	 * Displays the tool tips window.
	 */
	public void onShowToolTips() {
		if (!isToolTipShown) {
			isToolTipShown = true;
			ToolTipManager manager = ToolTipManager.sharedInstance();
			manager.setEnabled(true);
			manager.registerComponent(graphWindow.getCanvas());
			manager.setInitialDelay(250);
		} else {
			isToolTipShown = false;
			ToolTipManager manager = ToolTipManager.sharedInstance();
			manager.unregisterComponent(graphWindow.getCanvas());
		}

	}

	/**
	 * Displays the overview window.
	 */
	public void onShowOverviewWindow() {
		// Showing the overview turns dockability off, which undocks all docked windows first.
		setWindowsDockability(false);

		if (overviewWindowDocked) {
			((JCUGEditorApp.JCSecondaryWindowHandler) secondaryWindowHandler).replaceInternalFrame((JSplitPane) getContentPane()
					.getComponent(4), getResources().getStringResource("dialog.overviewWindow.title"));
			overviewWindowDocked = false;
			adjustCheckBoxes();
			return;
		} else {
			if (!overviewBoundsCreated) {
				// On first show the overview sits at the graph window's top-right corner, 200
				// pixels wide and inside the window insets.
				int x = graphWindow.getLocationOnScreen().x + graphWindow.getSize().width - 200 - windowInsets.right;
				int y = graphWindow.getLocationOnScreen().y + windowInsets.top;
				overviewBounds = new Rectangle(x, y, 200, 200);
				overviewBoundsCreated = true;
			}
		}

		if (overviewWindow == null) {
			overviewWindow = new ExTSEOverviewWindow(getOwnerFrame(),
					getResources().getStringResource("dialog.overviewWindow.title"),
					graphWindow
			);
			overviewWindow.setBounds(overviewBounds);
			overviewWindow.addWindowListener(getWindowHandler());
			overviewWindow.addComponentListener(secondaryWindowHandler);
		}

		// Each call toggles visibility. The visible state is remembered so that showOverview can
		// restore it.
		overviewWindow.setVisible(!overviewWindow.isVisible());
		overviewWindowVisible = overviewWindow.isVisible();

		this.repaint();
	}

	/**
	 * Hides the overview window.
	 */
	protected void hideOverview() {
		if (overviewWindow != null) {
			if (overviewWindow.isVisible()) {
				overviewWindow.setVisible(false);
			}
		}
	}

	/**
	 * Shows the overview window.
	 */
	protected void showOverview() {
		if (overviewWindow != null) {
			if (!overviewWindow.isVisible()) {
				overviewWindow.setVisible(overviewWindowVisible);
			}
		}
	}

	protected void createInspectorWindow() {
		inspectorWindow = new TSEInspectorWindow(getOwnerFrame(),
				getResources().getStringResource("dialog.objectProperties.title"),
				new TSEInspector(graphWindow)
		);
		inspectorWindow.addWindowListener(getWindowHandler());
		inspectorWindow.addComponentListener(secondaryWindowHandler);

	}

	/**
	 * Displays the inspector window if it is not already visible.
	 */
	public void onShowInspectorWindow() {
		if (inspectorWindowDocked) {
			((JCUGEditorApp.JCSecondaryWindowHandler) secondaryWindowHandler).replaceInternalFrame((JSplitPane) getContentPane()
					.getComponent(4), getResources().getStringResource("dialog.objectProperties.title"));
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

				// On first show the inspector is placed at the graph window's bottom-left corner,
				// inside the insets.
				if (!inspectorFirstShown) {
					int x = graphWindow.getLocationOnScreen().x + windowInsets.left;
					int y = graphWindow.getLocationOnScreen().y + graphWindow.getSize().height - inspectorWindow.getSize().height
							- windowInsets.bottom;
					inspectorWindow.setLocation(x, y);

					inspectorFirstShown = true;
				}

				inspectorWindow.setVisible(true);
			}

			this.repaint();
		}

		adjustCheckBoxes();
	}

	/**
	 * Displays the inspector window at the given location.
	 * 
	 * @param x
	 *            The x coordinate.
	 * @param y
	 *            The y coordinate.
	 */
	public void showInspectorWindow(int x, int y) {
		if (inspectorWindowDocked) {
			return;
		}

		if (inspectorWindow == null) {
			createInspectorWindow();
		}

		inspectorWindow.setLocation(x, y);

		if (!inspectorWindow.isVisible()) {
			// Marks the inspector as placed, so onShowInspectorWindow does not move it to its
			// default spot later.
			inspectorFirstShown = true;
			inspectorWindow.getInspector().setActive(true);
			inspectorWindow.setVisible(true);
		}

		this.repaint();
		adjustCheckBoxes();
	}

	/**
	 * Returns whether secondary windows are dockable.
	 * 
	 * @return true if secondary windows are dockable
	 */
	public boolean getWindowsDockability() {
		return this.dockableWindows;
	}

	/**
	 * Sets whether secondary windows are dockable.
	 * 
	 * @param dockableWindows
	 *            boolean, if false, undocks all docked secondary windows
	 */
	public void setWindowsDockability(boolean dockableWindows) {
		this.dockableWindows = dockableWindows;
		if (!this.dockableWindows) {
			if (TSSystem.isJava2() && paletteDocked) {
				onShowPalette();
				palette.setVisible(true);
			}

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

	/**
	 * Toggles the dockability of secondary windows.
	 */
	public void onDockableWindows() {
		this.setWindowsDockability(!dockableWindows);
	}

	public void onAppExit() {
		// The timer is stopped before the save prompt. If the user cancels, it is not restarted.
		graphWindow.stopTimer();

		if (!saveConfirm()) {
			return;
		}

		System.exit(0);
	}

	/**
	 * Responds to graph window focus gained events.
	 */
	protected void onFocusGained() {
		correlateButtonAbility("paste", getGraphWindow().canPaste());
	}

	/**
	 * Ensure that the buttons that related to the same function matches. The two buttons must have the same action command string.
	 * 
	 * @param name
	 *            The action command string.
	 * @param enable
	 *            Whether the button is enabled.
	 */
	public void correlateButtonAbility(String name, boolean enable) {
		Enumeration buttons = getAllButtons();
		while (buttons.hasMoreElements()) {
			AbstractButton temp = (AbstractButton) buttons.nextElement();
			if (temp.getActionCommand().equals(name)) {
				if (temp.isEnabled() != enable) {
					temp.setEnabled(enable);
				}
			}
		}
	}

	/**
	 * Returns all of the buttons on this page.
	 * 
	 * @return
	 */
	public Enumeration getAllButtons() {
		return getMenusAndToolBars().getAllButtons();
	}

	/**
	 * Correlate buttons with same actions.
	 * 
	 * @param name
	 *            The button name.
	 * @param state
	 *            The button state (pressed or not).
	 */
	public void correlateButtonSelection(String name, boolean state) {
		Enumeration buttons = getMenusAndToolBars().getAllButtons();

		while (buttons.hasMoreElements()) {
			AbstractButton temp = (AbstractButton) buttons.nextElement();
			if (temp.getActionCommand().equals(name)) {
				if (temp.isSelected() != state) {
					temp.setSelected(state);
				}
			}
		}
	}

	/**
	 * Marshals the UGM. {@inheritDoc}
	 */
	public String marshal(GMFDocument root1)
			throws PersistenceException,

			ValidationException,
			MarshalException {
		return super.marshal(root1);
	}

	/**
	 * subclasses impl
	 */
	protected CommonDomainObj unmarshalGMFDocument(CommonDomainObj root1, Reader reader)
			throws ValidationException,

			PersistenceException,
			MarshalException {
		return (CommonDomainObj) GMFDocument.unmarshalGMFDocument(reader);
	}

	/**
	 * @param diagramProcessed
	 */
	public synchronized void setDiagramProcessed(boolean diagramProcessed) {
		this.diagramProcessed = diagramProcessed;
	}

	/**
	 * write to (ugm) file
	 * 
	 * @return
	 */
	public String writeGraphFile()
			throws PersistenceException,

			ValidationException,
			MarshalException {
		return super.marshal(this.getGMFDocument());
	}

	/**
	 * add functionalities to super method
	 */
	public boolean saveGraph() {
		boolean success = true;

		// User actions are blocked while writing, and enabled again after either outcome.
		graphWindow.setUserActionEnabled(false);

		((JCGraph) this.getGraph()).setSystemName(this.getGraphName());

		try {
			getSoap().writeTSFile(this);
			this.repaint();

		} catch (Exception e) {
			if (e instanceof FileNotFoundException) {
				JOptionPane.showMessageDialog(this,
						TSSystem.replace(getResources().getStringResource("dialog.saveError.pathNotFound.message"),
								"%FILENAME%",
								getGraphFileName()),
								getResources().getStringResource("dialog.saveError.pathNotFound.title"),
								JOptionPane.ERROR_MESSAGE
				);
			} else if (e instanceof CommandExecutionException) {
				JOptionPane.showMessageDialog(this,
						LangStringResources.getString("common.error.commfailure"),
						LangStringResources.getString("common.error"),
						JOptionPane.ERROR_MESSAGE
				);
			} else
			if (!(e instanceof RemoteException)) {
				JOptionPane.showMessageDialog(this,
						TSSystem.replace(getResources().getStringResource("dialog.saveError.message"),
								"%FILENAME%",
								getGraphFileName()),
								getResources().getStringResource("dialog.saveError.title"),
								JOptionPane.ERROR_MESSAGE
				);
			}
			setGraphFileName(null);
			success = false;
		}
		getGraphWindow().resetGraphWindow();
		graphWindow.setUserActionEnabled(true);
		if (success) {
			// A successful save switches to read-only mode.
			this.setReadOnly(true);
		}

		return success;
	}

	/**
	 * Update the active state of all buttons.
	 */
	public void checkAllButtons() {
		AbstractButton temp;
		Enumeration buttons = getMenusAndToolBars().getAllButtons();

		while (buttons.hasMoreElements()) {
			temp = (AbstractButton) buttons.nextElement();
			chooseState(temp);
		}

		adjustCheckBoxes();
	}

	/**
	 * Called when the entire page is refreshed.
	 * 
	 * @param temp
	 *            The buttons to check.
	 */
	public void chooseState(AbstractButton temp) {
		String command = temp.getActionCommand();

		if ("exit".equals(command)) {
			temp.setEnabled(!isApplet());
		} else if ("offline".equals(command)) {
			// Updates the Offline Action for ControlViewer, TemplateEditor,...
			String alias = ((UGTEditor) this).getGraphicAlias();
			if (alias != null && !alias.equals("")) {
				// if aliasdefined then, still in design mode, then disable, can't goto runmode
				temp.setEnabled(false);
			} else {
				// if in edit mode, enable, otherwise disable
				// ie, currently in editmode, then ENABLE, goto runmode
				// ie, currently in runmode, then DISABLE, can't goto editmode
				temp.setEnabled(((UGTEditor) this).isViewEditable());
			}
		} else if ("clear".equals(command)) {
			temp.setEnabled(getGraph().numberOfNodes() > 0);
		} else if ("copy".equals(command)) {
			temp.setEnabled(getGraph().hasSelectedNodes() && !isReadOnly());
		} else if ("cut".equals(command)) {
			temp.setEnabled(getGraph().hasSelectedNodes() && !isReadOnly());
		} else if ("removeBackgroundPicture".equals(command)) {
			boolean temp1 = true;

			if (((JCGraph) this.getGraph()).getBackgroundImageType() == 0) {
				temp1 = false;
			}
			temp.setEnabled(temp1 && !isReadOnly());
		} else if ("delete".equals(command)) {
			temp.setEnabled(getGraph().hasSelected() && !isReadOnly());
		} else if ("revert".equals(command)) {
			temp.setEnabled(true);
		} else if ("duplicate".equals(command)) {
			temp.setEnabled(getGraph().hasSelectedNodes() && !isReadOnly());
		} else if ("paste".equals(command)) {
			temp.setEnabled(graphWindow.canPaste() && !isReadOnly());
		} else if ("print setup".equals(command)) {
			temp.setEnabled(hasPrinterAccess());
		} else if ("print preview".equals(command)) {
			temp.setEnabled((getGraph().numberOfNodes() > 0 || ((JCGraph) this.getGraph()).hasBackgroundImage()) && hasPrinterAccess()
					&& TSSystem.isJava2());
		} else if ("print".equals(command)) {
			temp.setEnabled((getGraph().numberOfNodes() > 0 || ((JCGraph) this.getGraph()).hasBackgroundImage()) && hasPrinterAccess());
		} else if ("copyFormat".equals(command)) {
			// check if it is a supported node first
			if ((getGraph().selectedNodes().size() == 1)) {
				JCNode selectedNode = (JCNode) (getGraph().selectedNodes().get(0));
				if ((selectedNode.isTextNode()) || (selectedNode.isButtonNode()) || selectedNode.isDialGaugeNode() ||
						(selectedNode.isSliderBarNode())) {
					temp.setEnabled(true);
				} else {
					temp.setEnabled(false);
				}
			} else {
				temp.setEnabled(false);
			}
		} else if ("pasteFormat".equals(command)) {
			if ((getGraph().selectedNodes().size() >= 1) && (
					((JCUGEditorActions) actions).getPasteFormatFlag())) {
				temp.setEnabled(true);
			} else {
				temp.setEnabled(false);
			}
		} else if ("saveBgImage".equals(command)) {
			if ((((JCGraph) this.getGraph()).getSaveBackgroundImageButtonFlag()) && (((JCGraph) this.getGraph()).getBackgroundImageData()
					!= null)
					&& (((JCGraph) this.getGraph()).backgroundImageType != 0)) {
				temp.setEnabled(true);
			} else {
				temp.setEnabled(false);
			}
		} else if ("copyBinding".equals(command)) {
			if (getGraph().selectedNodes().size() == 1) {
				if (((JCNode) getGraph().selectedNodes().get(0)).getBindingObjectNameText() != null) {
					temp.setEnabled(true);
				} else {
					temp.setEnabled(false);
				}
			} else {
				temp.setEnabled(false);
			}
		} else if ("pasteBinding".equals(command)) {
			if ((getGraph().selectedNodes().size() >= 1) && (((JCUGEditorActions) actions).getBindingObjectName() != null)) {
				temp.setEnabled(true);
			} else {
				temp.setEnabled(false);
			}
		} else if ("redo".equals(command)) {
			temp.setEnabled(getGraphWindow().canRedo());
		} else if ("save".equals(command)) {
			temp.setEnabled(hasChanged() && hasFileAccess());
		} else if ("saveAs".equals(command)) {
			temp.setEnabled(hasFileAccess());
		} else if ("saveAsImage".equals(command)) {
			temp.setEnabled(TSSystem.isJava2() && hasFileAccess());
		} else if ("selectAll".equals(command)) {
			temp.setEnabled(getGraph().numberOfNodes() > 0);
		} else if ("select labels".equals(command)) {
			temp.setEnabled(getGraph().numberOfNodeLabels() > 0);
		} else if ("select nodes".equals(command)) {
			temp.setEnabled(getGraph().numberOfNodes() > 0);
		} else if ("undo".equals(command)) {
			temp.setEnabled(getGraphWindow().canUndo());
		} else if ("fit".equals(command)) {
			// the fit button keeps its state
		} else if ("in".equals(command)) {
			// Zooming in is allowed below level 45 and zooming out above 0.012, and only when the
			// graph has nodes.
			temp.setEnabled(getGraph().numberOfNodes() > 0 && getGraphWindow().getZoomLevel() < 45.0);
		} else if ("out".equals(command)) {
			temp.setEnabled(getGraph().numberOfNodes() > 0 && getGraphWindow().getZoomLevel() > .012);
		} else if ("snapToGrid".equals(command)) {
			temp.setEnabled(getGraphWindow().getGrid() != null && getGraph().hasSelected());
		} else if ("online".equals(command)) {
			temp.setEnabled(getObjectIDsMap() != null);
		} else if ("ugt_cancel".equals(command)) {
			temp.setEnabled(getObjectIDsMap() != null);
		}
		return;
	}

	/**
	 * Checks the permissions granted to this editor.
	 */
	public static void checkPermissions() {
		SecurityManager sm = System.getSecurityManager();

		// checked should only check once and never again.
		if ((!checkedPermissions) && (sm != null)) {

			try {
				sm.checkPrintJobAccess();
			} catch (SecurityException e) {
				printerAccess = false;
			}

			// for file access disabeler
			fileAccess = false;

		}

		checkedPermissions = true;
	}

	/**
	 * Determines whether application has Graphics 2D access.
	 * 
	 * @return True if user has Graphics 2D access.
	 */
	public boolean hasGraphics2DAccess() {
		// Versions not starting with "1." are always newer. Otherwise the third character of the
		// version string is read. Example: "1.4.2" reads '4' and gives true.
		String version = System.getProperty("java.version");
		return !version.startsWith("1.") || version.charAt(2) >= '2';
	}

	/**
	 * Dummy method to keep these functionalities disabled
	 * 
	 * @return
	 */
	public static boolean hasClipboardAccess() {
		return false;
	}

	/**
	 * Sets read only mode configurations
	 * 
	 */
	public void setReadOnly(boolean readonly) {
		ApacheSOAPDispatcher.LogToFile("Start of setReadOnly mode: ", false, true);
		// Leaving read-only mode stops value polling before editing begins.
		if (!readonly) {
			stopCPMPolling();
		}
		// The panels and toolbars are rebuilt only when the mode changes. The node visibility
		// below and run mode are applied on every call.
		if (this.readOnly != readonly) {
			this.readOnly = readonly;
			if (westPanel != null && westPanel.getComponentCount() > 0) {
				westPanel.removeAll();
			}
			if (!this.readOnly) {
				// Edit mode restores the node palette in the west panel. Read-only mode leaves it
				// empty.
				westPanel = addScrollableWestPanel();
			}
			if (miscToolBar != null) {
				miscToolBar.removeAll();
				miscToolBar = null;
			}
			if (getMenusAndToolBars().getAppButtons() != null) {
				for (int i = 0; i < getMenusAndToolBars().getAppButtons().size(); i++) {
					AbstractButton button = (AbstractButton) getMenusAndToolBars().getAppButtons().get(i);
					button.removeActionListener(actions);
				}
			}
			if (zoomLevel != null) {
				zoomLevel = null;
			}

			if (this.isReadOnly()) {
				// addToolBar resets every button and replaces the north toolbar. Popups are
				// cleared or created to match the mode.
				miscToolBar = addToolBar("toolbar.readonly");
				((ExSelectState)defaultState).clearPopups();
			} else {
				miscToolBar = addToolBar("toolbar.main");
				((ExSelectState)defaultState).createPopups();
			}

			this.zoomLevel = getMenusAndToolBars().getZoomLevel();

			getGraphWindow().switchTool(defaultState);

			this.showStatus(getResources().getStringResource("tools.select.status"));
			getGraphWindow().revalidate();
			getGraphWindow().repaint();

		}
		setNodesVisibility(isReadOnly());
		ApacheSOAPDispatcher.LogToFile("End of setReadOnly mode: ", false, true);
		getGraphWindow().setInRunMode(true);
		ApacheSOAPDispatcher.LogToFile("End of setInRunMode: ", false, true);
		ApacheSOAPDispatcher.LogToFile("End of setReadOnly mode: ", false, true);
	}

	//TODO picking technique instead, for performance?
	private void setNodesVisibility(boolean readOnly) {
		for (JCNode node : (List<JCNode>) (List) getGraphWindow().getGraph().nodes()) {
			node.setSelected(false);
			if (!node.isButtonNode()) {
				continue;
			}
			if (readOnly) {
				// In read-only mode, button nodes flagged hidden are hidden. All other nodes are
				// only deselected.
				node.setVisible(!node.getHidden());
			} else {
				node.setVisible(true);   // always visible when in edit mode
			}
		}
	}

	/**
	 * returns a jcMenuChild based upon an ID passed into the function Used to determine the correct data for a node
	 * 
	 * @param id
	 *            - the id of the JCMenuChild to be returned
	 * @return null if there is no JCMenuChild associated with this id, otherwise a JCMenuChild (based on the ID passed in)
	 * @see JCMenuChild
	 */
	public JCMenuChild getMenuChild(int id) {
		// Returns null until createMenusAndToolbars has filled nodeList from the soap module.
		// Matching is by ID, and the first match wins.
		if (nodeList == null) {
			return null;
		}
		for (Iterator i = nodeList.iterator(); i.hasNext(); ) {
			JCMenuChild menuChild = (JCMenuChild) i.next();
			if (menuChild.getID() == id) {
				return menuChild;
			}
		}
		return null;
	}

	/**
	 * returns the menuChildList of this JCUGEditorApp
	 * 
	 * @return the menuChildList of this JCUGEditorApp
	 * @see JCMenuChild
	 */
	public List getMenuChildList() {
		return nodeList;
	}

	/**
	 * {@inheritDoc} override base method
	 */
	public void paint(Graphics g) {
		super.paint(g);
	}

	public SoapModule getSoapInstance() {
		if (getSoap() == null) {
			// Creates a new soap module on each call until one is set.
			return new JCSoap(this);
		} else {
			return getSoap();
		}
	}

	public ISystemPreferenceManager getSystemPref() {
			return SystemPreferenceManager.getInstance();
	}

	class JCSecondaryWindowHandler extends EditorAppImpl.SecondaryWindowHandler implements MouseListener {
		int oldX = 0;
		int oldY = 0;
		/**
		 * Width in pixels given to a docked frame's side of a split pane. checkDividerLocation
		 * multiplies it by 1 or 2 for nested panes and divides it back afterwards, so it must hold
		 * its base value between calls.
		 */
		int innerWindowSize = 195;

		int dockingDistance;

		int undockPositionX;
		int undockPositionY;

		// needed to differentiate between resizing and moving of secondary windows
		boolean resized = false;

		/**
		 * Taken when the handler is constructed. getGraphWindow also switches the window into run
		 * mode as a side effect.
		 */
		GraphWindow graphWindow = JCUGEditorApp.this.getGraphWindow();

		JCSecondaryWindowHandler() {
			super(JCUGEditorApp.this);
		}

		/**
		 * Clears references.
		 */
		public void clearReferences() {
			graphWindow = null;
		}

		/**
		 * Handles mouse clicks in secondary windows.
		 * 
		 * @param e
		 *            The mouse click event.
		 */
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() >= 2 && TSSystem.isJVM13orAbove()) {
				JInternalFrame f = (JInternalFrame) ((BasicInternalFrameTitlePane) e.getSource()).getParent();

				// The undocked dialog opens under the pointer, shifted 50 pixels left, so the
				// pointer lands on its title bar.
				undockPositionX = e.getPoint().x + f.getLocationOnScreen().x - 50;
				undockPositionY = e.getPoint().y + f.getLocationOnScreen().y;

				replaceInternalFrame(f);
				showUndockedWindow(f);
			}
		}

		/**
		 * Handles mouse enter events in secondary windows.
		 * 
		 * @param e
		 *            The mouse entered event.
		 */
		public void mouseEntered(MouseEvent e) {
		}

		/**
		 * Handles mouse exit events in secondary windows.
		 * 
		 * @param e
		 *            The mouse exit event.
		 */
		public void mouseExited(MouseEvent e) {
		}

		/**
		 * Handles mouse pressed events in secondary windows.
		 * 
		 * @param e
		 *            The mouse entered event.
		 */
		public void mousePressed(MouseEvent e) {
			if (TSSystem.isJVM13orAbove()) {
				JInternalFrame f = (JInternalFrame) ((BasicInternalFrameTitlePane) e.getSource()).getParent();

				undockPositionX = e.getPoint().x + f.getLocationOnScreen().x - 50;
				undockPositionY = e.getPoint().y + f.getLocationOnScreen().y;
			}
		}

		/**
		 * Handles mouse release events in secondary windows.
		 * 
		 * @param e
		 *            The mouse exit event.
		 */
		public void mouseReleased(MouseEvent e) {
		}

		/**
		 * Remembers that a secondary window was resized.
		 * 
		 * @param e
		 *            The component event.
		 */
		public void componentResized(ComponentEvent e) {
			resized = true;
		}

		/**
		 * Checks for dockability events in secondary windows.
		 * 
		 * @param e
		 *            The component event.
		 */
		public void componentMoved(ComponentEvent e) {
			if (!dockableWindows) {
				return;
			}

			if (e.getSource() instanceof JDialog) {
				JDialog tmp = (JDialog) e.getSource();
				int pos = findPosition(tmp);

				// findPosition never returns 0, so only a side code of 1 to 4 docks the dialog.
				// Hidden dialogs are never docked.
				if (pos > 0 && tmp.isVisible()) {
					insertComponent(tmp, pos);
					adjustCheckBoxes();
				}
			} else if (e.getSource() instanceof JInternalFrame) {
				JInternalFrame tmp = (JInternalFrame) e.getSource();

				// A move of the internal frame by its title bar undocks it. The resized flag keeps
				// a move caused by a resize, which it sets, from undocking the frame; the flag is
				// then cleared once.
				if ((Math.abs(tmp.getLocation().x - oldX) > 0 || Math.abs(tmp.getLocation().y - oldY) > 0) && !resized) {
					if (!TSSystem.isJVM13orAbove()) {
						// On older JVMs no title-bar press has recorded a position, so the frame's
						// own screen location, offset by 2 pixels, is used instead.
						undockPositionX = tmp.getLocationOnScreen().x + 2;
						undockPositionY = tmp.getLocationOnScreen().y + 2;
					}

					showUndockedWindow(tmp);
					replaceInternalFrame(tmp);
					adjustCheckBoxes();
				} else {
					resized = false;
				}
			}
		}

		/**
		 * Displays the an undocked, i.e., real dialog window.
		 * 
		 * @param f
		 *            The internal frame of the docked window.
		 */
		void showUndockedWindow(JInternalFrame f) {
			// Frames are matched to their dialogs by localized title, so a docked frame's title
			// must stay equal to the resource string used when it was inserted.
			if (JCUGEditorApp.getResources().getStringResource("dialog.overviewWindow.title").equals(f.getTitle())) {
				overviewWindowDocked = false;
				overviewWindow.setLocation(undockPositionX, undockPositionY);
				overviewWindow.setContentPane(f.getContentPane());
				onShowOverviewWindow();
				overviewWindow.getRootPane().paintAll(overviewWindow.getRootPane().getGraphics());
			} else if (JCUGEditorApp.getResources().getStringResource("dialog.objectProperties.title").equals(f.getTitle())) {
				inspectorWindowDocked = false;
				inspectorWindow.setLocation(undockPositionX, undockPositionY);
				inspectorWindow.setContentPane(f.getContentPane());
				onShowInspectorWindow();
				inspectorWindow.getRootPane().paintAll(inspectorWindow.getRootPane().getGraphics());
			} else if (JCUGEditorApp.getResources().getStringResource("dialog.nodePalette.title").equals(f.getTitle()) &&
					TSSystem.isJava2()) {
				paletteDocked = false;
				palette.setContentPane(f.getContentPane());
				onShowPalette();
				palette.setLocation(undockPositionX, undockPositionY);
				palette.getRootPane().paintAll(palette.getRootPane().getGraphics());
			}
		}

		/**
		 * Replaces the internal frame in the split pane top-level.
		 * 
		 * @param sp
		 *            The split pane.
		 * @param title
		 *            The internal frame title.
		 */
		void replaceInternalFrame(JSplitPane sp, String title) {
			// find the correct internal frame of windows
			// and fill it with the content of the real window
			if (sp.getLeftComponent() instanceof JInternalFrame) {
				if (((JInternalFrame) sp.getLeftComponent()).getTitle().equals(title)) {
					replaceInternalFrame((JInternalFrame) sp.getLeftComponent());

					if (title.equals(JCUGEditorApp.getResources().getStringResource("dialog.objectProperties.title"))) {
						inspectorWindow.setContentPane(((JInternalFrame) sp.getLeftComponent()).getContentPane());
					} else if (title.equals(JCUGEditorApp.getResources().getStringResource("dialog.overviewWindow.title"))) {
						overviewWindow.setContentPane(((JInternalFrame) sp.getLeftComponent()).getContentPane());
					} else if (title.equals(JCUGEditorApp.getResources().getStringResource("dialog.nodePalette.title")) && TSSystem.isJava2()) {
						palette.setContentPane(((JInternalFrame) sp.getLeftComponent()).getContentPane());
					}
				}
			}

			if (sp.getRightComponent() instanceof JInternalFrame) {
				if (((JInternalFrame) sp.getRightComponent()).getTitle().equals(title)) {
					replaceInternalFrame((JInternalFrame) sp.getRightComponent());

					if (title.equals(JCUGEditorApp.getResources().getStringResource("dialog.objectProperties.title"))) {
						inspectorWindow.setContentPane(((JInternalFrame) sp.getRightComponent()).getContentPane());
					} else if (title.equals(JCUGEditorApp.getResources().getStringResource("dialog.overviewWindow.title"))) {
						overviewWindow.setContentPane(((JInternalFrame) sp.getRightComponent()).getContentPane());
					} else if (title.equals(JCUGEditorApp.getResources().getStringResource("dialog.nodePalette.title")) && TSSystem.isJava2()) {
						palette.setContentPane(((JInternalFrame) sp.getRightComponent()).getContentPane());
					}
				}
			}

			// check whether the window is nested in another split pane
			if (sp.getLeftComponent() instanceof JSplitPane) {
				replaceInternalFrame((JSplitPane) sp.getLeftComponent(), title);
			}
			if (sp.getRightComponent() instanceof JSplitPane) {
				replaceInternalFrame((JSplitPane) sp.getRightComponent(), title);
			}
		}

		/**
		 * Replaces the specified internal frame with the content of the corresponding real windows and delete the frame
		 * 
		 * @param f
		 *            the internal frame.
		 */
		void replaceInternalFrame(JInternalFrame f) {
			// The frame's split pane is removed, and the sibling component takes its place in the
			// grandparent. That grandparent is either an enclosing split pane or the content pane,
			// which takes the sibling at "Center".
			JSplitPane sp = (JSplitPane) f.getParent();

			// delete the empty window from the split pane,
			// and put the other side of the split pane
			// to where the split pane is.

			if (sp.getLeftComponent() == f) {
				if (sp.getParent() instanceof JSplitPane) {
					// the other side of split pane is also split pane
					if (((JSplitPane) (sp.getParent())).getLeftComponent() == sp) {
						((JSplitPane) (sp.getParent())).setLeftComponent(sp.getRightComponent());
					} else {
						((JSplitPane) (sp.getParent())).setRightComponent(sp.getRightComponent());
					}
				} else {
					sp.getParent().add(sp.getRightComponent(), "Center");
					sp.getParent().remove(sp);
				}
			} else {
				if (sp.getParent() instanceof JSplitPane) {
					// the other side of the split pane is also split pane
					if (((JSplitPane) sp.getParent()).getLeftComponent() == sp) {
						((JSplitPane) sp.getParent()).setLeftComponent(sp.getLeftComponent());
					} else {
						((JSplitPane) sp.getParent()).setRightComponent(sp.getLeftComponent());
					}
				} else {
					sp.getParent().add(sp.getLeftComponent(), "Center");
					sp.getParent().remove(sp);
				}
			}

			// window size might change, after adding space of removed window,
			// so reset the window size
			if (JCUGEditorApp.this.getContentPane().getComponent(4) instanceof JSplitPane) {
				// Divider positions are recalculated from the top pane, because removing a frame
				// frees space that the remaining panes must share.
				checkDividerLocation((JSplitPane) JCUGEditorApp.this.getContentPane().getComponent(4), 1);
			}

			JCUGEditorApp.this.getRootPane().paintAll(JCUGEditorApp.this.getRootPane().getGraphics());
		}

		/**
		 * Inserts component into the content pane.
		 * 
		 * @param dialog
		 *            The dialog to insert.
		 * @param position
		 *            The component position.
		 */
		void insertComponent(JDialog dialog, int position) {
			// LEFT     : 1
			// TOP      : 2
			// RIGHT    : 3
			// BOTTOM   : 4

			// on which side is the dialog
			int side = 0;

			// in which half is the dialog
			int half = 0;

			/* Find out with component the dialog(JInternalFrame) will be added to */
			// if the content of the content pane is a split pane
			// we have to find the nearest enclosing window
			Component c = null;
			// Component index 4 of the content pane is taken as the docking area, after the north,
			// south, west and east panels added by createMenusAndToolbars. Changing the order in
			// which components are added breaks every docking lookup.
			Component cp = JCUGEditorApp.this.getContentPane().getComponent(4);
			if (cp instanceof JSplitPane) {

				// find out on which side the moved window occurs
				if (((JSplitPane) cp).getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
					// In a horizontal split, a dialog whose left edge plus 100 lies left of the
					// divider joins the left component. The half value then records whether the
					// dialog is in the upper or lower half, by its top edge.
					if (dialog.getLocation().x + 100 < ((JSplitPane) cp).getDividerLocation() + JCUGEditorApp.this.getLocationOnScreen().x) {
						side = 1;
						c = ((JSplitPane) cp).getLeftComponent();
					} else {
						side = 2;
						c = ((JSplitPane) cp).getRightComponent();
					}
					half = dialog.getLocation().y < JCUGEditorApp.this.getLocationOnScreen().y
							+ JCUGEditorApp.this.getContentPane().getComponent(4).getSize().height / 2 ? 1 : 2;
				} else {
					if (dialog.getLocation().y < ((JSplitPane) cp).getDividerLocation() + JCUGEditorApp.this.getLocationOnScreen().y) {
						side = 1;
						c = ((JSplitPane) cp).getLeftComponent();
					} else {
						side = 2;
						c = ((JSplitPane) cp).getRightComponent();
					}
					half = dialog.getLocation().x < JCUGEditorApp.this.getLocationOnScreen().x
							+ JCUGEditorApp.this.getContentPane().getComponent(4).getSize().width / 2 ? 1 : 2;
				}
			} else {
				c = cp;
			}

			// The parent is read before c is wrapped in a new split pane, because wrapping c moves
			// it to a new parent.
			Container parent = c.getParent();

			// create an internal frame (this is needed to easily obtain
			// the mouse movement listener)
			JInternalFrame tmp = new JInternalFrame();
			// The internal frame stands in for the dialog's contents. This handler listens for its
			// moves and title-bar clicks so that it can be undocked later.
			tmp.addComponentListener(this);
			tmp.setVisible(true);
			tmp.getContentPane().add(dialog.getContentPane());
			((BasicInternalFrameUI) tmp.getUI()).getNorthPane().addMouseListener(this);

			try {
				if (dialog instanceof TSEOverviewWindow) {
					tmp.setTitle(JCUGEditorApp.getResources().getStringResource("dialog.overviewWindow.title"));
					overviewWindowDocked = true;
				} else if ((Object) dialog instanceof TSEInspectorWindow) {
					tmp.setTitle(JCUGEditorApp.getResources().getStringResource("dialog.objectProperties.title"));
					inspectorWindowDocked = true;
				} else if (TSSystem.isJava2() && dialog.getClass()
						.equals(Class.forName("com.ralrotro.editorx.TSENodePalette"))) {
					tmp.setTitle(JCUGEditorApp.getResources().getStringResource("dialog.nodePalette.title"));
					paletteDocked = true;
				}
			} catch (Exception e) {
			}

			// The real dialog is hidden but not disposed. Its content pane now lives in the
			// internal frame and is handed back when the frame is undocked.
			dialog.setVisible(false);

			/* Insert the dialog into the layout of the main window */
			// now add the component (JInternalFrame in the correct window
			JSplitPane sp = null;
			// For LEFT and TOP the new frame goes first, unless c is itself a docked frame and the
			// dialog is in the second half. RIGHT and BOTTOM mirror this. A position outside 1 to
			// 4 leaves sp null.
			switch (position) {
			case 1:     // left
				if (c instanceof JInternalFrame && half == 2) {
					sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, c, tmp);
				} else {
					sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tmp, c);
				}
				break;

			case 2: // top
				if (c instanceof JInternalFrame && half == 2) {
					sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, c, tmp);
				} else {
					sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tmp, c);
				}
				break;

			case 3: // right
				if (c instanceof JInternalFrame && half == 1) {
					sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tmp, c);
				} else {
					sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, c, tmp);
				}
				break;

			case 4: // buttom
				if (c instanceof JInternalFrame && half == 1) {
					sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tmp, c);
				} else {
					sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, c, tmp);
				}
				break;
			default:
			}

			//use no one touch expandable icons
			sp.setOneTouchExpandable(false);

			// put the new split pane to the right location
			if (parent instanceof JSplitPane) {
				// the parent is already a split pane
				if (((JSplitPane) parent).getOrientation() == JSplitPane.HORIZONTAL_SPLIT &&
						!(c instanceof ExGraphWindow)) {
					// the parent window changed its position from left/right to top/buttom
					sp.setOrientation(JSplitPane.VERTICAL_SPLIT);
				} else if (!(c instanceof ExGraphWindow)) {
					// the parent window changed its position from top/buttom to left/right
					sp.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				}
				if (side == 1) {
					((JSplitPane) parent).setLeftComponent(sp);
				} else {
					((JSplitPane) parent).setRightComponent(sp);
				}
				// When the parent is already a split pane, the divider is rechecked from that
				// parent so that its sizing accounts for the new nested pane.
				sp = (JSplitPane) parent;
			} else {
				// add the new split pane into the Main Window Content Pane
				parent.remove(c);
				parent.add(sp);
			}

			//set the divider location
			checkDividerLocation(sp, 1);

			JCUGEditorApp.this.getRootPane().paintAll(JCUGEditorApp.this.getRootPane().getGraphics());

			// The new frame's location is recorded so that componentMoved can tell a real drag
			// from the initial layout.
			oldX = tmp.getLocation().x;
			oldY = tmp.getLocation().y;
		}

		/**
		 * Does nothing; the docking distance keeps its initial value.
		 * 
		 * @param distance
		 *            The distance.
		 */
		public void setDockingDistance(int distance) {
		}

		/**
		 * Gets the docking distance.
		 * 
		 * @return The docking distance.
		 */
		public int getDockingDistance() {
			return this.dockingDistance;
		}

		/**
		 * Find out in wich side(if any) of the main window the dialog is located or next to. It
		 * sets the position of dialog when the dialog is snapped
		 * 
		 * @param dialog
		 *            e.g. is the same as move window gets.
		 * @return the side to which the dialog is next (if any) LEFT: 1 TOP: 2 RIGHT: 3 BOTTOM: 4 none : -1
		 */
		int findPosition(JDialog dialog) {
			// flags if the window is near or snaps
			boolean snapped = false;

			// Screen coordinates of the dialog. They are compared below with the on-screen bounds
			// of content pane component 4, the docking area.
			int x = dialog.getLocation().x;
			int y = dialog.getLocation().y;

			// setDockingDistance does nothing, so the docking band is as wide as the initial value
			// of dockingDistance and not 3.
			this.setDockingDistance(3);

			// now find out if the window needs to be docked
			double startX = JCUGEditorApp.this.getContentPane().getComponent(4).getLocationOnScreen().x;
			double startY = JCUGEditorApp.this.getContentPane().getComponent(4).getLocationOnScreen().y;
			int width = JCUGEditorApp.this.getContentPane().getComponent(4).getSize().width;
			int height = JCUGEditorApp.this.getContentPane().getComponent(4).getSize().height;

			// Side codes: 1 left, 2 top, 3 right, 4 bottom, -1 none. The first match wins, so a
			// dialog near a corner is docked left or top first.
			int side = -1;
			//LEFT
			if (x > startX && x < startX + getDockingDistance()) {
				side = 1;
			} else if (y > startY && y < startY + getDockingDistance() && x > startX && x + dialog.getSize().width < startX + width) {
				//TOP
				side = 2;
			} else if (x + dialog.getSize().width < startX + width &&
					x + dialog.getSize().width > startX + width - getDockingDistance()) {
				//RIGHT
				side = 3;
			} else if (y + dialog.getSize().height < startY + height &&
					y + dialog.getSize().height > startY + height - getDockingDistance()) {
				if (x > startX && x + dialog.getSize().width < startX + width) {
					//BOTTOM
					side = 4;
				}
			}

			// Snap if necessary
			// Distances to snap:
			double snapDistance = 25.0;
			// A dialog whose right edge lies within 25 pixels inside or 50 pixels outside the left
			// edge of the docking area is snapped 6 pixels to its left. The mirror rule applies on
			// the right edge.
			double maxFarWindowDistance = 50.0;
			if (x + dialog.getSize().width < startX + snapDistance && (x + dialog.getSize().width) > startX - maxFarWindowDistance) {
				dialog.setLocation((int) startX - dialog.getSize().width - 6, y);
				snapped = true;
			} else if (x > startX + width - snapDistance && x < startX + width + maxFarWindowDistance) {
				dialog.setLocation((int) startX + width + 6, y);
				snapped = true;
			}

			// get reference to the corrct window
			try {
				// Only the palette, overview and inspector dialogs carry the attached flag.
				// WindowMotionHandler moves these along with the main frame.
				if (TSSystem.isJava2() &&
						dialog.getClass().equals(Class.forName("com.ralrotro.editorx.TSENodePalette"))) {
					// set flag in window, which signals if window is near the edge
					((TSEDockableDialog) dialog).setAttached(snapped);
				} else if (dialog instanceof TSEOverviewWindow || (Object) dialog instanceof TSEInspectorWindow) {
					// set flag in window, which signals if window is near the edge
					((TSEDockableDialog) dialog).setAttached(snapped);
				}
			} catch (Exception e) {
			}

			return side;
		}

		/**
		 * Checks the split pane divider location.
		 * 
		 * @param sp
		 *            The split pane.
		 * @param loop
		 *            The position in the loop.
		 */
		int checkDividerLocation(JSplitPane sp, int loop) {
			// Returns 1 when this pane directly pairs the graph window with a docked frame or a
			// nested pane. The caller uses that to decide how to place its own divider.
			int internalFrameCount = 0;

			if (sp.getLeftComponent() instanceof JInternalFrame) {
				// if left component is a internal frame
				sp.setDividerLocation(innerWindowSize);

				if (sp.getRightComponent() instanceof ExGraphWindow) {
					internalFrameCount = 1;
				}
			} else if (sp.getRightComponent() instanceof JInternalFrame) {
				// if right component is a internal frame
				if (sp.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
					int tmp = loop;

					if (sp.getParent() instanceof JSplitPane) {
						if (((JSplitPane) sp.getParent()).getOrientation() == JSplitPane.VERTICAL_SPLIT) {
							tmp = 1;
						} else {
							tmp = 2;
						}
					}

					// Nested right-hand frames get twice the room. Example: base 195 with a
					// horizontal parent pane gives 390, so the divider sits 390 pixels from the
					// right edge; the value is divided back to 195 below.
					innerWindowSize *= tmp;

					sp.setDividerLocation(JCUGEditorApp.this.getSize().width - innerWindowSize);

					// Restores the base size. Any early exit between the multiply and this divide
					// would leave innerWindowSize doubled for every later docking.
					innerWindowSize /= tmp;
				} else {
					int tmp = loop;

					if (sp.getParent() instanceof JSplitPane) {
						if (((JSplitPane) sp.getParent()).getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
							tmp = 1;
						} else {
							tmp = 2;
						}
					}

					innerWindowSize *= tmp;

					// A bottom-docked frame keeps another 100 pixels below the divider on top of
					// its own height. Example: a frame height of 800 with base 195 puts the
					// divider at 505.
					sp.setDividerLocation(JCUGEditorApp.this.getSize().height - innerWindowSize - 100);

					innerWindowSize /= tmp;
				}

				if (sp.getLeftComponent() instanceof ExGraphWindow) {
					internalFrameCount = 1;
				}
			}

			// graph window is in the content pane
			if (sp.getLeftComponent() instanceof JSplitPane && sp.getRightComponent() instanceof ExGraphWindow) {
				sp.setDividerLocation(innerWindowSize);
				internalFrameCount = 1;
			} else if (sp.getRightComponent() instanceof JSplitPane && sp.getLeftComponent() instanceof ExGraphWindow) {
				// With the graph window on the left and more docked frames on the right, the graph
				// window keeps 80 percent of the width.
				sp.setDividerLocation(0.8);
				internalFrameCount = 1;
			}

			// if there is another split pane, then recurse through it
			if (sp.getLeftComponent() instanceof JSplitPane) {
				// A return of 1 means the nested pane holds the graph window next to a docked
				// frame, so this outer pane gives 80 percent to that side.
				if (checkDividerLocation((JSplitPane) sp.getLeftComponent(), 2) == 1) {
					sp.setDividerLocation(0.8);
				}
			}
			// if there is another split pane, then recurse through it
			if (sp.getRightComponent() instanceof JSplitPane) {
				if (checkDividerLocation((JSplitPane) sp.getRightComponent(), 2) == 1) {
					sp.setDividerLocation(innerWindowSize);
				}
			}

			return internalFrameCount;
		}
	}

	/**
	 * This class listens to movements of the editor app frame and moves the palette, the overview and inspector windows as well.
	 */
	class WindowMotionHandler extends ComponentAdapter {
		/**
		 * The frame's position and size at construction are the baseline. Each move shifts
		 * attached dialogs by the change since the last event.
		 */
		int oldX = getLocation().x;
		int oldY = getLocation().y;
		double oldWidth = getSize().width;
		double oldHeight = getSize().height;

		/**
		 * Handles component move events.
		 * 
		 * @param e
		 *            The component move event.
		 */
		public void componentMoved(ComponentEvent e) {
			int newX = getLocation().x - oldX;
			int newY = getLocation().y - oldY;

			if (overviewWindow != null && overviewWindow.isAttached()) {
				overviewWindow.setLocation(overviewWindow.getLocation().x + newX, overviewWindow.getLocation().y + newY);
			}
			if (palette != null && palette.isAttached()) {
				palette.setLocation(palette.getLocation().x + newX, palette.getLocation().y + newY);
			}
			if (inspectorWindow != null && inspectorWindow.isAttached()) {
				inspectorWindow.setLocation(inspectorWindow.getLocation().x + newX, inspectorWindow.getLocation().y + newY);
			}

			// The baseline is updated from appFrame, while the change was measured from this
			// component's location. The two must refer to the same coordinates for the deltas to
			// stay right.
			oldX = JCUGEditorApp.this.appFrame.getLocation().x;
			oldY = JCUGEditorApp.this.appFrame.getLocation().y;
		}

		/**
		 * Handles component resize events.
		 * 
		 * @param e
		 *            The component resize event.
		 */
		public void componentResized(ComponentEvent e) {
			if (palette != null) {
				checkDialog(palette, null);
			}

			checkDialog(overviewWindow, overviewBounds);
		}

		/**
		 * Ensure the dialog is inside the main window.
		 */
		public void checkDialog(JDialog dialog, Rectangle bounds) {
			boolean resize = false;

			int parentX = JCUGEditorApp.this.appFrame.getLocation().x;
			int parentY = JCUGEditorApp.this.appFrame.getLocation().y;
			int parentW = JCUGEditorApp.this.appFrame.getSize().width;
			int parentH = JCUGEditorApp.this.appFrame.getSize().height;

			int dialogX = 200;
			int dialogY = 200;
			int dialogW = 200;
			int dialogH = 200;

			// determine the bounds of the dialog
			if (dialog != null) {
				// the dialog is still in the frame
				dialogX = dialog.getBounds().x;
				dialogY = dialog.getBounds().y;
				dialogW = dialog.getBounds().width;
				dialogH = dialog.getBounds().height;
			} else {
				// the dialog is undocked or closed
				dialogX = bounds.x;
				dialogY = bounds.y;
				dialogW = bounds.width;
				dialogH = bounds.height;
			}

			int newX = dialogX;
			int newY = dialogY;

			if (dialogX + dialogW > parentX + parentW) {
				newX = parentX + parentW - dialogW;
				resize = true;
			}
			if (dialogY + dialogH > parentY + parentH) {
				// A dialog that overflows the bottom is moved to half the frame's height, not
				// flush with the bottom. Example: a frame at y 100 with height 600 puts the dialog
				// at y 400.
				newY = parentY + parentH - parentH / 2;
				resize = true;
			}

			if (resize) {
				Rectangle rect = new Rectangle(newX, newY, dialogW, dialogH);

				if (dialog != null) {
					dialog.setBounds(rect);
				}
			}
		}
	}

	class JCWindowHandler extends EditorAppImpl.WindowHandler {
		JCWindowHandler() {
			super(JCUGEditorApp.this);
		}

		/**
		 * Handles window closing events.
		 * 
		 * @param e
		 *            The window event that closed the window.
		 */
		public void windowClosing(WindowEvent e) {
			// Closing the overview drops the window but keeps its bounds, so a later
			// onShowOverviewWindow recreates it in the same place.
			if (e.getSource() == overviewWindow) {
				overviewBounds = overviewWindow.getBounds();
				overviewWindow = null;
				overviewWindowVisible = false;
				adjustCheckBoxes();
			} else if (e.getSource() == inspectorWindow) {
				inspectorWindow.setVisible(false);
				inspectorWindow.getInspector().setActive(false);
				adjustCheckBoxes();
			} else if (e.getSource() == palette) {
				palette.setVisible(false);
				adjustCheckBoxes();
			} else {
				// Any window other than the overview, inspector or palette is treated as the main
				// window, so closing it goes through the save confirmation.
				JCUGEditorApp.this.onAppExit();
			}
		}

		/**
		 * Handles window closed events.
		 * 
		 * @param e
		 *            The window event that closed the window.
		 */
		public void windowClosed(WindowEvent e) {
			if (e.getSource() == palette) {
				palette.setVisible(false);
				adjustCheckBoxes();
			}
		}

		/**
		 * Closes the selected menu when the application's frame is deactivated.
		 * 
		 * @param e
		 */
		public void windowDeactivated(WindowEvent e) {
			if (e.getSource() == appFrame && getJMenuBar() != null) {
				if (getJMenuBar().isSelected()) {
					// Closes the open menu when the frame loses focus, so no popup is left
					// floating over other applications.
					int menuIndex = getJMenuBar().getSelectionModel().getSelectedIndex();
					JMenu menu = (JMenu) getJMenuBar().getComponent((menuIndex));
					menu.setPopupMenuVisible(false);
					menu.setSelected(false);
				}
			}
		}
	}

	private class CPMPollingThread extends Thread {

		private boolean isInterrupted;

		protected CPMPollingThread() {
		}

		/**
		 * Runs once rather than looping. It only registers this app as a property-change listener
		 * with the soap module. A thread stopped through setIsInterrupted before it starts
		 * registers nothing.
		 */
		public void run() {
			if (!isInterrupted) {
				// isPropertyThreadAlive is true only while the listener is being registered.
				isPropertyThreadAlive = true;
				getSoap().addPropertyChangeListener(JCUGEditorApp.this);
				isPropertyThreadAlive = false;
			}
		}

		public void setIsInterrupted(boolean isInterrupted) {
			this.isInterrupted = isInterrupted;
		}
	}
}
