/*
 * Shows a singleton dialog that tails every rolling log file named in the Log4J configuration, one
 * tab per file, above a hidden error table that appears when the first error is added. The
 * constructor reads the Log4J file names, builds the menu, toolbar and tabs, then restores saved
 * preferences. Menu items and toolbar buttons share action commands and are routed through
 * editEvent and settingsEvent. Paired toggles stay in sync by checking the source component's
 * name. Geometry, font, on-top and max-lines choices are written to user Preferences as they
 * change, and geometry is saved again when the dialog is hidden.
 */
package com.rennovio.tail.view;

import com.rennovio.tail.model.StdErrorModel;
import com.rennovio.tail.renderer.ErrorCellRenderer;
import com.rennovio.tail.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.RollingFileAppender;

/**
 * <p>
 * Dialog that tails the Log4J output logs. For each RollingFileAppender found
 * in the Log4J configuration a tabbed pane is added.
 * </p>
 * <b>This class is a singleton.</b> In order to get an instance the getInstance
 * method should be called: <code> TailDialog.getInstance(frame)</code>
 */
public class TailDialog extends JDialog {
	/**
	 * Built once by getInstance. Later calls return it unchanged and ignore their frame and title
	 * arguments.
	 */
	private static TailDialog td;
	private static final long serialVersionUID = 1L;
	private JMenuBar menuBar;
	private JMenu fileMenu, editMenu, settingsMenu;
	private JMenuItem exitItem, clearItem, cutItem, copyItem, pasteItem;
	private JCheckBoxMenuItem pauseItem, onTopItem;
	private JToolBar toolBar;
	private JButton btnCut, btnCopy, btnPaste;
	private JToggleButton btnPause, btnOnTop;
	private JLabel lblMax;
	private JSpinner spnMax;
	private SpinnerModel spModel;
	private JComboBox cboFonts, cboStyles;
	private JSpinner spSizes;
	private JTabbedPane tabbedpane;
	/**
	 * Static, together with scrStdErrors and errorModel, so that the static addNewError can reach
	 * them. They are assigned when the dialog is built.
	 */
	private static JSplitPane splitPane;
	private JTable tblStdErrors;
	private JPopupMenu pMenu;
	private JMenuItem pClearItem, pCopyItem;
	private static JScrollPane scrStdErrors;
	/**
	 * Style index into the cboStyles list. Index 0 is "Plain", which equals Font.PLAIN.
	 */
	private int styleChoice = 0; // Plain
	private int sizeChoice = 12;
	private String fontChoice = "Dialog";
	/**
	 * Filled by setLog4JLogger before setWorkingArea turns each entry into a tab. Names added
	 * later get no tab.
	 */
	private ArrayList<String> logFiles;
	private URL picURL;
	private Preferences prefs;
	/**
	 * Bounds, step and start value of the max-lines spinner, so the spinner runs 0 to 9000 in
	 * steps of 10 and starts at 1000.
	 */
	private int min = 0;
	private int max = 9000;
	private int step = 10;
	private int initValue = 1000;
	private static StdErrorModel errorModel;
	/**
	 * The last log text area or the error table the user clicked. Cut, copy and paste act on it
	 * and do nothing while it is null.
	 */
	public static JComponent selectedComponent;

	/**
	 * Returns the singleton TailDialog with the given title
	 * 
	 * @param frame
	 *            the owner frame (not used)
	 * @param title
	 *            the title of the dialog
	 * @return TailDialog - the singleton
	 */
	public static TailDialog getInstance(JFrame frame, String title) {
		// Double-checked creation under the class lock, so the first caller's title wins. For
		// example, getInstance(f, "Logs") followed by getInstance(f) still returns the dialog
		// titled "Logs".
		if (td == null)
			synchronized (TailDialog.class) {
				if (td == null) {
					td = new TailDialog(frame, title);
				}
			}
		return td;
	}

	/**
	 * Returns the singleton TailDialog with the default title
	 * 
	 * @param frame
	 *            the owner frame (not used)
	 * @return TailDialog - the singleton
	 */
	public static TailDialog getInstance(JFrame frame) {
		if (td == null)
			synchronized (TailDialog.class) {
				if (td == null) {
					td = new TailDialog(frame);
				}
			}
		return td;
	}

	/**
	 * Creates the dialog with the given title
	 * 
	 * @param frame
	 *            the owner frame (not used)
	 * @param title
	 *            the title of the dialog
	 */
	private TailDialog(JFrame frame, String title) {
		// The frame is never passed to a JDialog constructor, so the dialog is created without it
		// as owner.
		setTitle(title);
		init();
	}

	/**
	 * Creates the dialog with the default title
	 */
	private TailDialog(JFrame frame) {
		setTitle("Console Window");
		init();
	}

	private void init() {
		picURL = getClass().getClassLoader().getResource(
				"com/rennovio/tail/images/web-24.png");
		setIconImage(new ImageIcon(picURL).getImage());
		// Preferences are kept in a node named after this class, so every instance shares the same
		// stored settings.
		prefs = Preferences.userRoot().node(this.getClass().getName());
		addListener();
		logFiles = new ArrayList<String>();
		// Must exist before anything calls addNewError. The table built in setWorkingArea also
		// takes this model.
		errorModel = new StdErrorModel();
		setPreferredSize(new Dimension(674, 400));
		setLayout(new BorderLayout());
		setMenu();
		setToolBar();
		// Must run before setWorkingArea, which creates one tab per collected file name.
		setLog4JLogger();
		setWorkingArea();

		try {
			// Preferences are restored only when the node holds at least one key. This runs after
			// the toolbar and tabs exist, because restoring fires the font and max-lines
			// listeners, which walk the tabs.
			if (prefs.keys().length > 0)
				setPreferences();
		} catch (BackingStoreException e) {
			addNewError(e.getMessage());
		}

		// Packs to the preferred size, which is either the 674x400 default or the restored width
		// and height.
		this.pack();
	}

	/**
	 * Adds component listener to this
	 */
	private void addListener() {
		this.addComponentListener(new ComponentListener() {
			public void componentShown(ComponentEvent arg0) {

			}

			public void componentResized(ComponentEvent arg0) {

			}

			public void componentMoved(ComponentEvent arg0) {

			}

			// Fires when Close hides the dialog. It saves the geometry, writes the font choice
			// again, and stops every tab's tailer without changing the pause button or menu item.
			public void componentHidden(ComponentEvent e) {
				Component c = e.getComponent();
				prefs.putInt("height", c.getHeight());
				prefs.putInt("width", c.getWidth());
				prefs.putInt("x", c.getX());
				prefs.putInt("y", c.getY());
				setFont();
				for (int i = 0; i < tabbedpane.getTabCount(); i++) {
					((TailPanel) tabbedpane.getComponentAt(i)).pause();
				}
			}
		});
	}

	/**
	 * Restores the coordinates, size, font, on-top and max lines settings of
	 * this dialog from the stored preferences
	 */
	private void setPreferences() {
		// Missing keys fall back to 0, so a node with only some keys stored can restore a zero
		// size or position.
		setLocation(prefs.getInt("x", 0), prefs.getInt("y", 0));
		setPreferredSize(new Dimension(prefs.getInt("width", 0), prefs.getInt(
				"height", 0)));

		// Get the font preferences and set
		String fontChoice = prefs.get("fontChoice", "");
		int styleChoice = prefs.getInt("styleChoice", 0);
		int sizeChoice = prefs.getInt("sizeChoice", 0);
		// Each of these setters can fire the font listeners. setFont then reads all three controls
		// and stores them again, so the stored values end up equal to what the controls show.
		cboFonts.setSelectedItem(fontChoice);
		cboStyles.setSelectedIndex(styleChoice);
		spSizes.setValue(sizeChoice);
		setFont();

		// Get OnTop preference
		boolean ontop = prefs.getBoolean("ontop", false);
		btnOnTop.setSelected(ontop);
		// Passing the button, named "btnOnTop", makes the menu item copy the button's restored
		// state.
		setOnTopState(btnOnTop);
		initValue = prefs.getInt("maxLines", 1000);
		// SpinnerNumberModel fires only when the value changes. A stored 1000 equal to the
		// starting value therefore sends nothing to the tabs.
		spnMax.setValue(initValue);
	}

	/**
	 * Creates the toolbar
	 */
	private void setToolBar() {
		ClassLoader classLoader = this.getClass().getClassLoader();
		toolBar = new JToolBar();
		this.add(toolBar, BorderLayout.PAGE_START);

		picURL = classLoader.getResource("com/rennovio/tail/images/cut-24.png");
		btnCut = new JButton(new ImageIcon(picURL));
		btnCut.setPreferredSize(new Dimension(32, 32));
		btnCut.setBorder(BorderFactory.createEmptyBorder());
		btnCut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				editEvent(arg0);
			}

		});
		// The cut, copy and paste commands match the Edit menu items, so both routes reach the
		// same branch of editEvent.
		btnCut.setActionCommand("cut");
		btnCut.setToolTipText("Cut");

		picURL = classLoader.getResource("com/rennovio/tail/images/copy-24.png");
		btnCopy = new JButton(new ImageIcon(picURL));
		btnCopy.setPreferredSize(new Dimension(32, 32));
		btnCopy.setBorder(BorderFactory.createEmptyBorder());
		btnCopy.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				editEvent(arg0);
			}
		});
		btnCopy.setActionCommand("copy");
		btnCopy.setToolTipText("Copy");

		picURL = classLoader.getResource("com/rennovio/tail/images/paste-24.png");
		btnPaste = new JButton(new ImageIcon(picURL));
		btnPaste.setPreferredSize(new Dimension(32, 32));
		btnPaste.setBorder(BorderFactory.createEmptyBorder());
		btnPaste.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				editEvent(arg0);
			}
		});
		btnPaste.setActionCommand("paste");
		btnPaste.setToolTipText("Paste");

		picURL = classLoader
				.getResource("com/rennovio/tail/images/standby-24.png");
		btnPause = new JToggleButton(new ImageIcon(picURL));
		btnPause.setPreferredSize(new Dimension(32, 32));
		btnPause.setBorder(BorderFactory.createEmptyBorder());
		btnPause.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				settingsEvent(arg0);
			}
		});
		btnPause.setActionCommand("pause");
		btnPause.setToolTipText("Pause");
		// setPauseState uses this name to decide which of the two pause toggles follows the other.
		btnPause.setName("btnPause");

		picURL = classLoader.getResource("com/rennovio/tail/images/up-24.png");
		btnOnTop = new JToggleButton(new ImageIcon(picURL));
		btnOnTop.setPreferredSize(new Dimension(32, 32));
		btnOnTop.setBorder(BorderFactory.createEmptyBorder());
		btnOnTop.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				settingsEvent(arg0);
			}
		});
		btnOnTop.setActionCommand("ontop");
		btnOnTop.setName("btnOnTop");
		btnOnTop.setToolTipText("Always On Top");

		lblMax = new JLabel("Max Lines");
		spModel = new SpinnerNumberModel(initValue, min, max, step);
		spnMax = new JSpinner(spModel);
		spnMax.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				// Stores the new limit and passes one less to every tab's document model. For
				// example, 1000 becomes setMaxLines(999), and 0 becomes -1. Creating the spinner
				// does not fire this listener.
				prefs.putInt("maxLines", (Integer) spModel.getValue());
				for (int i = 0; i < tabbedpane.getTabCount(); i++) {
					((TailPanel) tabbedpane.getComponentAt(i)).getDocModel()
							.setMaxLines((Integer) spModel.getValue() - 1);
				}
			}

		});

		GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		cboFonts = new JComboBox(ge.getAvailableFontFamilyNames());
		// The selection is set before the listener is added, so building the combo does not call
		// setFont while no tabs exist.
		cboFonts.setSelectedItem(fontChoice);
		cboFonts.setMaximumRowCount(5);
		cboFonts.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent arg0) {
				setFont();
			}
		});

		// The order matches the Font style constants: index 0 is PLAIN, 1 is BOLD, 2 is ITALIC and
		// 3 is BOLD|ITALIC. The selected index is passed on as the style.
		String[] s = { "Plain", "Bold", "Italic", "Bold Italic" };
		cboStyles = new JComboBox(s);
		cboStyles.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent arg0) {
				setFont();
			}
		});

		// Font size from 6 to 24 points, starting at 12 to match sizeChoice.
		spSizes = new JSpinner(new SpinnerNumberModel(12, 6, 24, 1));
		spSizes.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent arg0) {
				setFont();
			}
		});

		toolBar.add(btnCut);
		toolBar.add(btnCopy);
		toolBar.add(btnPaste);
		toolBar.addSeparator();
		toolBar.add(btnPause);
		toolBar.add(btnOnTop);
		toolBar.addSeparator();
		toolBar.add(lblMax);
		toolBar.add(spnMax);
		toolBar.addSeparator();
		toolBar.add(cboFonts);
		toolBar.add(cboStyles);
		toolBar.add(spSizes);
	}

	/**
	 * Creates the menu and the menu items
	 */
	private void setMenu() {
		menuBar = new JMenuBar();
		fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		menuBar.add(fileMenu);

		exitItem = new JMenuItem("Close");
		exitItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Hides rather than disposes, so the singleton survives, the componentHidden
				// listener saves state, and tailing is paused.
				TailDialog.this.setVisible(false);
			}
		});
		fileMenu.add(exitItem);

		editMenu = new JMenu("Edit");
		// The second argument sets the item's mnemonic key, not an accelerator.
		cutItem = new JMenuItem("Cut", KeyEvent.VK_X);
		cutItem.setActionCommand("cut");
		cutItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editEvent(e);
			}
		});
		copyItem = new JMenuItem("Copy", KeyEvent.VK_C);
		copyItem.setActionCommand("copy");
		copyItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editEvent(e);
			}
		});
		pasteItem = new JMenuItem("Paste", KeyEvent.VK_V);
		pasteItem.setActionCommand("paste");
		pasteItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editEvent(e);
			}
		});

		editMenu.add(cutItem);
		editMenu.add(copyItem);
		editMenu.add(pasteItem);
		menuBar.add(editMenu);

		settingsMenu = new JMenu("Settings");

		clearItem = new JMenuItem("Clear");
		clearItem.setActionCommand("clear");
		// Clear empties only the tab that is currently selected, not every tab.
		clearItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				settingsEvent(arg0);
			}
		});

		pauseItem = new JCheckBoxMenuItem("Pause");
		pauseItem.setName("pauseItem");
		pauseItem.setActionCommand("pause");
		pauseItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				settingsEvent(arg0);
			}
		});

		onTopItem = new JCheckBoxMenuItem("Always On Top");
		onTopItem.setActionCommand("ontop");
		onTopItem.setName("onTopItem");
		onTopItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				settingsEvent(arg0);
			}
		});

		settingsMenu.add(clearItem);
		settingsMenu.add(pauseItem);
		settingsMenu.add(onTopItem);

		menuBar.add(settingsMenu);
		this.setJMenuBar(menuBar);
	}

	/**
	 * Sets the working area
	 */
	private void setWorkingArea() {
		// This pane is replaced further down by the vertical split that actually gets added.
		splitPane = new JSplitPane();
		tabbedpane = new JTabbedPane();
		tblStdErrors = new JTable(errorModel);

		pMenu = new JPopupMenu();
		pClearItem = new JMenuItem("Clear");
		pClearItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Empties the error table. The error pane stays visible and the divider stays
				// where it is.
				errorModel.clearErrors();
				errorModel.fireTableDataChanged();
			}
		});
		pCopyItem = new JMenuItem("Copy");
		// Copy goes through editEvent. It works on the table because every mouse press or release
		// on the table makes it the selected component.
		pCopyItem.setActionCommand("copy");
		pCopyItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editEvent(e);
			}
		});
		pMenu.add(pClearItem);
		pMenu.add(pCopyItem);

		tblStdErrors.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				selectedComponent = tblStdErrors;
				handlePopupMenu(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				selectedComponent = tblStdErrors;
				handlePopupMenu(e);

			}

			protected void handlePopupMenu(MouseEvent e) {
				// The popup trigger is checked on both press and release because platforms differ
				// in which of the two events reports it.
				if (e.isPopupTrigger())
					pMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		});

		scrStdErrors = new JScrollPane(tblStdErrors);

		for (int i = 0; i < logFiles.size(); i++) {
			// Each tab is titled with the log file path. Building the TailPanel starts its tailer
			// right away.
			tabbedpane.addTab(logFiles.get(i), new TailPanel(logFiles.get(i)));
		}

		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabbedpane,
				scrStdErrors);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(150);
		Dimension minimumSize = new Dimension(0, 150);
		splitPane.setMaximumSize(minimumSize);
		splitPane.setPreferredSize(minimumSize);
		// A weight of 1.0 gives all extra height to the log tabs, so the error table keeps its
		// size when the dialog grows.
		splitPane.setResizeWeight(1.0);
		this.add(splitPane, BorderLayout.CENTER);
		tblStdErrors.getColumnModel().getColumn(0)
				.setCellRenderer(new ErrorCellRenderer());
		// Hidden until addNewError shows it.
		scrStdErrors.setVisible(false);
	}

	/**
	 * Sets the font according with the parameters selected in the toolbar
	 */
	private void setFont() {
		try {
			// Reads all three controls, not just the one that changed, then stores and applies
			// them together. For example, "Dialog", index 1 and 14 give every tab a bold 14-point
			// Dialog font.
			fontChoice = (String) cboFonts.getSelectedItem();
			styleChoice = cboStyles.getSelectedIndex();
			// The spinner value goes through toString and parseInt. A value that is not an integer
			// lands in the error table instead of changing fonts.
			sizeChoice = Integer.parseInt(spSizes.getModel().getValue()
					.toString());
			prefs.put("fontChoice", fontChoice);
			prefs.putInt("styleChoice", styleChoice);
			prefs.putInt("sizeChoice", sizeChoice);
			for (int i = 0; i < tabbedpane.getTabCount(); i++) {
				((TailPanel) tabbedpane.getComponentAt(i)).setFont(sizeChoice,
						fontChoice, styleChoice);
			}
		} catch (NumberFormatException ne) {
			addNewError(ne.getMessage());
		}
	}

	/**
	 * Handles the edit events (Cut, Copy, Paste) from the Edit menu item
	 * 
	 * @param e
	 *            the action event
	 */
	public void editEvent(ActionEvent e) {
		// Does nothing until a log area or the error table has been clicked. Unknown commands are
		// ignored.
		if (TailDialog.selectedComponent != null) {
			if (e.getActionCommand().equals("cut")) {
				Utilities.cut(TailDialog.selectedComponent);
			} else if (e.getActionCommand().equals("copy")) {
				Utilities.copy(TailDialog.selectedComponent);
			} else if (e.getActionCommand().equals("paste")) {
				Utilities.paste(TailDialog.selectedComponent);
			}
		}
	}

	/**
	 * Sets the OnTop state of the component
	 * 
	 * @param c
	 *            the component to be set
	 */
	private void setOnTopState(AbstractButton c) {
		ClassLoader classLoader = this.getClass().getClassLoader();
		this.picURL = classLoader.getResource("com/rennovio/tail/images/cut-24.png");
		// Whichever toggle fired becomes the master, and the other one copies its state. The state
		// of c then chooses the icon, the tooltip, the window's always-on-top flag and the stored
		// preference.
		if (c.getName().equals("btnOnTop"))
			onTopItem.setSelected(btnOnTop.isSelected());
		else
			btnOnTop.setSelected(onTopItem.isSelected());

		if (c.isSelected()) {
			picURL = classLoader
					.getResource("com/rennovio/tail/images/down-24.png");
			btnOnTop.setIcon(new ImageIcon(picURL));
			btnOnTop.setToolTipText("Send to back");
			this.setAlwaysOnTop(true);
			prefs.putBoolean("ontop", true);
		} else {
			picURL = classLoader.getResource("com/rennovio/tail/images/up-24.png");
			btnOnTop.setIcon(new ImageIcon(picURL));
			this.setAlwaysOnTop(false);
			btnOnTop.setToolTipText("Always on Top");
			prefs.putBoolean("ontop", false);
		}
	}

	/**
	 * Sets the Pause state of the component
	 * 
	 * @param c
	 *            the component to be set
	 */
	private void setPauseState(AbstractButton c) {
		ClassLoader classLoader = this.getClass().getClassLoader();
		// Syncs the two pause toggles in the same way as setOnTopState. pauseItem then decides the
		// state, since it now matches either source.
		if (c.getName().equals("btnPause"))
			pauseItem.setSelected(btnPause.isSelected());
		else
			btnPause.setSelected(pauseItem.isSelected());

		if (pauseItem.isSelected()) {
			picURL = classLoader
					.getResource("com/rennovio/tail/images/restart-24.png");
			btnPause.setIcon(new ImageIcon(picURL));
			// Pausing stops each tab's tailer. Resuming makes each tab create and start a new
			// tailer for its file.
			for (int i = 0; i < tabbedpane.getTabCount(); i++) {
				((TailPanel) tabbedpane.getComponentAt(i)).pause();
			}
		} else {
			picURL = classLoader
					.getResource("com/rennovio/tail/images/standby-24.png");
			btnPause.setIcon(new ImageIcon(picURL));
			for (int i = 0; i < tabbedpane.getTabCount(); i++) {
				((TailPanel) tabbedpane.getComponentAt(i)).resume();
			}
		}
	}

	/**
	 * Set the console for resume tailing.
	 */
	public void resumeTailing() {
		ClassLoader classLoader = this.getClass().getClassLoader();

		// Taken together these two lines leave both toggles matching the button. The icon is then
		// reset and every tab is resumed.
		pauseItem.setSelected(btnPause.isSelected());
		btnPause.setSelected(pauseItem.isSelected());

		picURL = classLoader
				.getResource("com/rennovio/tail/images/standby-24.png");
		btnPause.setIcon(new ImageIcon(picURL));
		for (int i = 0; i < tabbedpane.getTabCount(); i++) {
			((TailPanel) tabbedpane.getComponentAt(i)).resume();
		}
	}

	/**
	 * Handles the settings events (Clear, Pause and OnTop) from the Settings
	 * item menu
	 * 
	 * @param e
	 *            the action event
	 */
	public void settingsEvent(ActionEvent e) {
		// Sources are menu items and toggle buttons, all of which are AbstractButtons, so the
		// casts hold for the listeners this class registers.
		AbstractButton c = (AbstractButton) e.getSource();
		if (e.getActionCommand().equals("ontop")) {
			setOnTopState((AbstractButton) e.getSource());
		} else if (e.getActionCommand().equals("clear")) {
			if (tabbedpane.getSelectedComponent() != null)
				((TailPanel) tabbedpane.getSelectedComponent()).clear();
		} else if (e.getActionCommand().equals("pause")) {
			setPauseState((AbstractButton) e.getSource());
		}
	}

	/**
	 * Looks up the log4j configuration for the RollingFileAppenders and adds
	 * their file names to the list of log files
	 */
	public void setLog4JLogger() {
		// Uses the core Logger that LogManager returns for the calling class. Only the appenders
		// attached to its configuration are scanned.
		Logger log = (Logger) LogManager.getLogger();

		for (Appender app : log.getAppenders().values()) {
			// Only rolling file appenders are tailed. A configuration without any produces a
			// dialog with no tabs.
			if (app instanceof RollingFileAppender) {
				RollingFileAppender rapp = (RollingFileAppender) app;
				addLogFile(rapp.getFileName());
			}
		}
	}

	/**
	 * Adds a new log file to be tailed-in
	 * 
	 * @param file
	 *            The log file to be tailed-in
	 */
	private void addLogFile(String file) {
		logFiles.add(file);
	}

	/**
	 * Gets the list of log files
	 * 
	 * @return the list of log files
	 */
	public ArrayList<String> getLogFiles() {
		// Returns the live list, not a copy.
		return logFiles;
	}

	/**
	 * Adds a new Standard Error
	 * 
	 * @param error
	 *            The error to be added
	 */
	public static void addNewError(String error) {
		// Needs a built dialog, since errorModel, scrStdErrors and splitPane are set only in init.
		// Each call refreshes the whole table and then reveals the error pane.
		errorModel.addError(error);
		errorModel.fireTableDataChanged();
		setSplitter();
	}

	/**
	 * Sets the divider of the splitpane that contains logs and errors into the
	 * dialog
	 */
	private static void setSplitter() {
		scrStdErrors.setVisible(true);
		// A proportional location sets the divider at 70% of the pane's height, so the logs get
		// the top 70% and the errors the rest. For example, a 400-pixel-high pane puts the divider
		// near 280.
		splitPane.setDividerLocation(0.70);
	}
}
