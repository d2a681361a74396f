package com.rennovio.metasys.ui.component.dllr.view.loadrating;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.table.NavigatableJTable;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Implementation for the Load Rating View, that includes a table permitting users to edit load value(s) and their
 * associated energy savings.
 * 
 */
public class LoadRatingViewImpl extends JPanel implements LoadRatingView
{
	/**
	 * Fixed pixel width of the shed to label column.
	 */
	private static final int SHED_TO_LABEL_COL_WIDTH = 60;
	private static final int MODIFIED_ICON_COL_WIDTH = 20;

	/** Border panel so the JPanel can have a border */
	private JPanel borderPanel = new JPanel(new BorderLayout());

	/** Panel that contains the load rating buttons (Add, Delete, Move Up, Move Down */
	private JPanel buttonPanel = new JPanel(new GridBagLayout());

	/** Mechanism for copying content to the clipboard */
	private AbstractAction copyAction = null;

	/** The shed to editor panel */
	private JPanel shedToPanel = new JPanel(new BorderLayout());

	/** Table used to enter load and energy savings */
	private JTable ratingTable = new NavigatableJTable()
	{

		/**
		 * Manages keybinding handling for this table, including button specific processing
		 */
		@Override
		protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
		{
			// Keystrokes from getKeyStroke are cached shared instances, so identity comparison
			// works here.
			if(ks == KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK))
			{
				copyTableRows();
			}
			else if(ks == KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK))
			{
				selectAll();
			}

			// The keystroke still goes to the normal bindings after the copy or select-all step.
			return super.processKeyBinding(ks, e, condition, pressed);
		}

		/**
		 * Routes this request to the this classes copy to clipboard. This method is in turn responsible for fielding off
		 * this request to an outside action/listener if one exists.
		 */
		protected void copyTableRows()
		{
			// Copying is done only when a copy action has been supplied.
			LoadRatingViewImpl.this.copyToClipboard();
		}

	};

	/** Add button associated with the ratingView */
	private JButton addButton = new JButton();

	/** Delete button associated with the ratingView */
	private JButton deleteButton = new JButton();

	/** Move Up button associated with the ratingView */
	private JButton moveUpButton = new JButton();

	/** Move Down button associated with the ratingView */
	private JButton moveDownButton = new JButton();

	/** Load Rating PopupMenu */
	private JPopupMenu loadRatingPopupMenu = new JPopupMenu();

	/** Cell editor for entry of numbers */
	private DataTypeCellEditor cellEditor = new DataTypeCellEditor(new DefaultDTCEComponentMap());

	/** PopupMenu Item that will insert an item prior to the indicated row */
	private JMenuItem addMenuItem = new JMenuItem();

	/** PopupMenu Item that will delete an indicated row at the selected location */
	private JMenuItem deleteMenuItem = new JMenuItem();

	/** PopupMenu Item that will move the given row down once (towards larger indexes) */
	private JMenuItem moveDownMenuItem = new JMenuItem();

	/** PopupMenu Item that will move the given row up once (towards smaller indexes) */
	private JMenuItem moveUpMenuItem = new JMenuItem();

	/** Listener for handling mouse events on the table */
	private TableMouseListener tableMouseListener = new TableMouseListener();

	/** the loadRatingModel used in generating this view */
	private LoadRatingModel model = new LoadRatingModel();

	/** The shed to model managing the loadShedTo aspect of the view */
	private ShedToTableModel shedToTableModel = new ShedToTableModel();

	/** This table displays the "energy savings" load shed to info */
	private JTable shedToTable = new JTable();

	/** flag indicating whether or nor to show the icon column or not */
	private boolean iconColVisible;

	/**
	 * Creates a new instance of LoadRatingViewImpl
	 */
	public LoadRatingViewImpl()
	{
		super(new BorderLayout());
		initUI();
	}

	/**
	 * Called when the visibility of the icon column changes showing/hiding the icon column
	 */
	private void adjustColumnWidths()
	{
		if(iconColVisible)
		{
			// if icon col is visible set preferred width, but do not make resizable
			TableColumn iconColumn = ratingTable.getColumnModel().getColumn(model.getModifiedIconColumnIndex());
			// Equal min and max widths pin the icon column at 20 pixels.
			iconColumn.setMaxWidth(MODIFIED_ICON_COL_WIDTH);
			iconColumn.setMinWidth(MODIFIED_ICON_COL_WIDTH);
			iconColumn.setResizable(false);
		}
		else
		{
			// otherwise release the fixed width and make the column resizable
			TableColumn iconColumn = ratingTable.getColumnModel().getColumn(model.getModifiedIconColumnIndex());
			// The icon column index comes from the model, so this must run again whenever the
			// model is replaced.
			iconColumn.setMaxWidth(Integer.MAX_VALUE);
			iconColumn.setMinWidth(15);
			iconColumn.setResizable(true);
		}
	}

	/**
	 * Checks to determine if the button panel needs to be visible or not by checking the visibility of each of the
	 * component buttons. If any of them are visible the panel should be visible; otherwise the panel should not be
	 * visible.
	 */
	public void checkButtonPanelVisiblity()
	{
		// The panel is hidden only when all four buttons are hidden.
		buttonPanel.setVisible(addButton.isVisible() || deleteButton.isVisible() || moveUpButton.isVisible()
			|| moveDownButton.isVisible());
	}

	/**
	 * Responsible for issuing the copy to clipboard action if one is set.
	 * 
	 */
	private void copyToClipboard()
	{
		if(copyAction != null)
		{
			copyAction.actionPerformed(new ActionEvent(this,
				ActionEvent.ACTION_PERFORMED,
				"CopyToClipboard"));
		}
	}

	/**
	 * Returns the actual component
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#getComponent()
	 */
	public Component getComponent()
	{
		return this;
	}

	/**
	 * @return the integer equivalent of the table row associated with the last right-click (context menu click event)
	 */
	public Integer getContextClickRow()
	{
		return tableMouseListener.getPopupRow();
	}

	/**
	 * Construct the UI
	 */
	private void initUI()
	{
		// configure popup menu for right-mouse operations
		loadRatingPopupMenu.add(addMenuItem);
		loadRatingPopupMenu.add(deleteMenuItem);
		loadRatingPopupMenu.add(moveUpMenuItem);
		loadRatingPopupMenu.add(moveDownMenuItem);

		// Configure the container
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Create a border panel
		borderPanel.setBorder(BorderFactory.createTitledBorder(LangStringResources.getString("loadrating.view.bordertitle")));
		// The panel has a BorderLayout, so the border panel fills it.
		add(borderPanel, BorderLayout.CENTER);

		// create the table, and place it in it's scroll pane
		JScrollPane scrollPane = new JScrollPane(ratingTable);

		// Column reordering is blocked because the model addresses columns by fixed index.
		ratingTable.getTableHeader().setReorderingAllowed(false);
		ratingTable.getTableHeader().addMouseListener(new TableHeaderMouseListener());
		ratingTable.addMouseListener(tableMouseListener);
		ratingTable.setColumnSelectionAllowed(false);
		ratingTable.setRowSelectionAllowed(true);
		// Rows are made 6 pixels taller than the default.
		ratingTable.setRowHeight(ratingTable.getRowHeight() + 6);

		// Set up shed to table
		shedToTable.setModel(shedToTableModel);
		shedToPanel.add(shedToTable, BorderLayout.CENTER);
		shedToTable.setShowGrid(false);
		shedToTable.setOpaque(false);
		shedToTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		shedToTable.setCellSelectionEnabled(false);
		shedToTable.setDefaultRenderer(Object.class, new ShedToCellRenderer());
		// The shed to value column reports DataType.class, so this editor is used for it.
		shedToTable.setDefaultEditor(DataType.class, cellEditor);
		shedToTable.setRowHeight(shedToTable.getRowHeight() + 4);

		// col 0 - modified icon
		TableColumnModel columnModel = shedToTable.getColumnModel();
		// These column lookups rely on the shed to model always having three columns.
		TableColumn iconColumn = columnModel.getColumn(ShedToTableModel.ICON_COL);
		iconColumn.setMaxWidth(MODIFIED_ICON_COL_WIDTH);
		iconColumn.setMinWidth(MODIFIED_ICON_COL_WIDTH);
		iconColumn.setResizable(false);

		// col 1 - shed to label
		TableColumn labelColumn = columnModel.getColumn(ShedToTableModel.LABEL_COL);
		labelColumn.setMaxWidth(SHED_TO_LABEL_COL_WIDTH);
		labelColumn.setMinWidth(SHED_TO_LABEL_COL_WIDTH);
		labelColumn.setResizable(false);

		// create the panel holding the shed to editor and the rating table
		JPanel tablePane = new JPanel(new BorderLayout());

		shedToPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		tablePane.add(shedToPanel, BorderLayout.NORTH);
		tablePane.add(scrollPane, BorderLayout.CENTER);
		borderPanel.add(tablePane, BorderLayout.CENTER);

		// create the button panel
		borderPanel.add(buttonPanel, BorderLayout.EAST);

		// create the button constraints
		GridBagConstraints btnPanelConstraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0);

		// Add the buttons
		buttonPanel.add(addButton, btnPanelConstraints);
		// Buttons stack in one column, one grid row each.
		btnPanelConstraints.gridy++;
		buttonPanel.add(deleteButton, btnPanelConstraints);
		btnPanelConstraints.gridy++;
		buttonPanel.add(moveUpButton, btnPanelConstraints);
		btnPanelConstraints.gridy++;
		buttonPanel.add(moveDownButton, btnPanelConstraints);

		// add the blank panel at the end (this is used to fill space)
		btnPanelConstraints.gridy++;
		// A final filler with all vertical weight pushes the buttons to the top.
		btnPanelConstraints.weighty = 1.0;
		btnPanelConstraints.fill = GridBagConstraints.VERTICAL;
		buttonPanel.add(new JPanel(), btnPanelConstraints);
	}

	/**
	 * Binds the given action to the add button and menu item
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setAddAction(javax.swing.Action)
	 */
	public void setAddAction(Action newValue)
	{
		// The action's name is overwritten, so the button and menu item always show the localized
		// label.
		newValue.putValue(Action.NAME, LangStringResources.getString("common.add"));
		addButton.setAction(newValue);
		addMenuItem.setAction(newValue);
		// The menu item uses its own command, so the action can tell a context menu add from a
		// button press.
		addMenuItem.setActionCommand(CONTEXT_ADD_COMMAND);
	}

	/**
	 * Handles the visibility of the addButton
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setAddVisible(boolean)
	 */
	public void setAddVisible(boolean addVisible)
	{
		addButton.setVisible(addVisible);
		checkButtonPanelVisiblity();
	}

	public void setAllowSelection(boolean allowSelection)
	{

		if(!allowSelection)
		{

			// the table cannot be selected
			ratingTable.setCellSelectionEnabled(false);

		}
		else
		{
			// Turning selection back on restores only row selection, since column selection was
			// disabled at setup.
			ratingTable.setRowSelectionAllowed(true);
		}
	}

	/**
	 * Requests for copy to clipboard if requested
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setCopytoClipboardAction(javax.swing.AbstractAction)
	 */
	public void setCopytoClipboardAction(AbstractAction copyAction)
	{
		this.copyAction = copyAction;
	}

	/**
	 * Sets the delete action
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setDeleteAction(javax.swing.Action)
	 */
	public void setDeleteAction(Action newValue)
	{
		newValue.putValue(Action.NAME, LangStringResources.getString("common.delete"));
		deleteButton.setAction(newValue);
		deleteMenuItem.setAction(newValue);
	}

	/**
	 * Hides or displays the delete button
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setDeleteVisible(boolean)
	 */
	public void setDeleteVisible(boolean deleteVisible)
	{
		deleteButton.setVisible(deleteVisible);
		checkButtonPanelVisiblity();
	}

	/**
	 * Starts editing the last column of the first row and gives it the focus.
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setFirstCellSelection()
	 */
	public void setFirstCellSelection()
	{
		final int row = 0;
		// set focus to a specific field
		final int col = ratingTable.getColumnCount() - 1;
		ratingTable.grabFocus();

		// Editing starts only if the table accepts it; with no rows nothing is selected or
		// focused.
		if(ratingTable.editCellAt(row, col, null))
		{
			ratingTable.changeSelection(row, col, false, false);
			Component thisComp = ratingTable.getEditorComponent();
			// Focus goes to the editor component so typing enters the cell at once.
			thisComp.requestFocusInWindow();

			if(thisComp instanceof JTextField)
			{
				((JTextField) thisComp).selectAll();
			}
		}
	}

	/**
	 * Sets the iconColumn visibility and adjusts the column widths accordingly.
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setIconColumnVisible(boolean)
	 */
	public void setIconColumnVisible(boolean iconColumnVisible)
	{
		this.iconColVisible = iconColumnVisible;
		adjustColumnWidths();
	}

	/**
	 * Sets the editor for the load rating view
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setLoadRatingTableEditor(java.lang.Class,
	 * javax.swing.table.TableCellEditor)
	 */
	public void setLoadRatingTableEditor(Class type, TableCellEditor editor)
	{
		ratingTable.setDefaultEditor(type, editor);
	}

	/**
	 * Sets the renderer for the load rating view
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setLoadRatingTableRenderer(java.lang.Class,
	 * javax.swing.table.TableCellRenderer)
	 */
	public void setLoadRatingTableRenderer(Class type, TableCellRenderer renderer)
	{
		ratingTable.setDefaultRenderer(type, renderer);
	}

	/**
	 * The model supplying data to this view
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setModel(LoadRatingModel)
	 */
	public void setModel(LoadRatingModel model)
	{
		this.model = model;
		ratingTable.setModel(model.getLoadRatingTableModel());
		// The selection model comes from the model too, so the table and model agree on the
		// selected rows.
		ratingTable.setSelectionModel(model.getLoadRatingSelectionModel());

		// Set the shedto table
		shedToTableModel.setShedToDT(model.getShedToDataType());

		// Widths are reapplied because setting a new table model recreates its columns.
		adjustColumnWidths();
	}

	/**
	 * Binds the given action to menu item and button
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setMoveDownAction(javax.swing.Action)
	 */
	public void setMoveDownAction(Action newValue)
	{
		newValue.putValue(Action.NAME, LangStringResources.getString("listof.movedown"));
		moveDownButton.setAction(newValue);
		moveDownMenuItem.setAction(newValue);
	}

	/**
	 * Sets visibility of the move down button
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setMoveDownVisible(boolean)
	 */
	public void setMoveDownVisible(boolean moveDownVisible)
	{
		moveDownButton.setVisible(moveDownVisible);
		checkButtonPanelVisiblity();
	}

	/**
	 * Binds the given action to menu item and button
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setMoveUpAction(javax.swing.Action)
	 */
	public void setMoveUpAction(Action newValue)
	{
		newValue.putValue(Action.NAME, LangStringResources.getString("listof.moveup"));
		moveUpButton.setAction(newValue);
		moveUpMenuItem.setAction(newValue);
	}

	/**
	 * Sets visibility of the move up button
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setMoveUpVisible(boolean)
	 */
	public void setMoveUpVisible(boolean moveUpVisible)
	{
		moveUpButton.setVisible(moveUpVisible);
		checkButtonPanelVisiblity();
	}

	/**
	 * Provided to set the Load Rating panel's table header/column rendering.
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setRatingTableHeaderRenderer(javax.swing.table.TableCellRenderer)
	 */
	public void setRatingTableHeaderRenderer(TableCellRenderer renderer)
	{
		ratingTable.getTableHeader().setDefaultRenderer(renderer);
	}

	/**
	 * Asks the shedToTable to set the editor for the shedToDT
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setShedToTableEditor(java.lang.Class,
	 * javax.swing.table.TableCellEditor)
	 */
	public void setShedToTableEditor(Class type, TableCellEditor editor)
	{
		shedToTable.setDefaultEditor(type, editor);
	}

	/**
	 * Provides a renderer for the shed to table
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setShedToTableRenderer(java.lang.Class,
	 * javax.swing.table.TableCellRenderer)
	 */
	public void setShedToTableRenderer(Class type, TableCellRenderer renderer)
	{
		shedToTable.setDefaultRenderer(type, renderer);
	}

	/**
	 * Set whether the shed to editor is visible or not.
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#setShowShedToEditorVisible(boolean)
	 */
	public void setShowShedToEditorVisible(boolean visible)
	{
		shedToPanel.setVisible(visible);

	}

	/**
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#showAnalogShedFromValuesNotOrderedMessage()
	 */
	public void showAnalogShedFromValuesNotOrderedMessage()
	{
		// bring up the message
		JOptionPane.showMessageDialog(this,
			LangStringResources.getString("loadrating.view.invalid.analogorder"),
			LangStringResources.getString("loadrating.view.invalidtitle"),
			JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Provides a message indicating the energy savings values are not in descending order.
	 */
	public void showEnergySavingsNotDescendintMessage()
	{
		// bring up the message
		JOptionPane.showMessageDialog(this,
			LangStringResources.getString("loadrating.view.invalid.energyorder"),
			LangStringResources.getString("loadrating.view.invalidtitle"),
			JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Provides a message indicating the rating values are not valid for their data types.
	 */
	public void showInvalidRatingValuesMessage()
	{
		// bring up the message
		JOptionPane.showMessageDialog(this,
			LangStringResources.getString("loadrating.view.invalid.datatype"),
			LangStringResources.getString("loadrating.view.invalidtitle"),
			JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Message indicating that the user must have at least one load rating
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView#showLessThanOneLoadRatingMessage()
	 */
	public void showLessThanOneLoadRatingMessage()
	{
		// bring up the message
		JOptionPane.showMessageDialog(this,
			LangStringResources.getString("loadrating.view.invalid.minloadratingcount"),
			LangStringResources.getString("loadrating.view.invalidtitle"),
			JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Provides a message indicating the multistate configuration is not fully defined.
	 * 
	 * @return true unless the user answered yes
	 */
	public boolean showMultistateNotFullyDefinedMessage()
	{
		// build the message
		StringBuilder sb = new StringBuilder("<html>");
		sb.append(LangStringResources.getString("loadrating.view.invalid.configuration1"));
		sb.append("<br>");
		sb.append(LangStringResources.getString("loadrating.view.invalid.configuration2"));
		sb.append("<br>");
		sb.append(LangStringResources.getString("loadrating.view.invalid.configuration3"));
		sb.append("<br><br>");
		sb.append("<b>");
		sb.append(LangStringResources.getString("loadrating.view.invalid.configuration5"));
		sb.append("</b>");
		sb.append("</html>");

		// bring up the message
		int result = JOptionPane.showConfirmDialog(this,
			sb.toString(),
			LangStringResources.getString("loadrating.view.invalid.configuration.title"),
			JOptionPane.YES_NO_OPTION,
			JOptionPane.WARNING_MESSAGE);
		// Closing the dialog also gives true; only an explicit yes gives false.
		return result != JOptionPane.YES_OPTION;
	}

	/**
	 * Provides a message indicating the shed from values of the load ratings are not unique.
	 */
	public void showMultistateShedFromDupMessage()
	{
		// bring up the message
		JOptionPane.showMessageDialog(this,
			LangStringResources.getString("loadrating.view.invalid.dupshedto"),
			LangStringResources.getString("loadrating.view.invalidtitle"),
			JOptionPane.ERROR_MESSAGE);

	}

	/**
	 * Provides a message indicating the shed from values are not all above or all below the shed to value.
	 */
	public void showNotAllShedFromAboveOrBelowShedToMessage()
	{
		// bring up the message
		JOptionPane.showMessageDialog(this,
			LangStringResources.getString("loadrating.view.invalid.abovebelow"),
			LangStringResources.getString("loadrating.view.invalidtitle"),
			JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Provides a message indicating the shed from, shed to and energy saved values are not consistent.
	 */
	public void showShedFromShedToEnergySavedNotConsistantMessage()
	{
		// bring up the message
		JOptionPane.showMessageDialog(this,
			LangStringResources.getString("loadrating.view.invalid.inconsistant"),
			LangStringResources.getString("loadrating.view.invalidtitle"),
			JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Provides a message indicating a shed from value matches the shed to value.
	 */
	public void showShedToShedFromMatchMessage()
	{
		// bring up the message
		JOptionPane.showMessageDialog(this,
			LangStringResources.getString("loadrating.view.invalid.shedsmatch"),
			LangStringResources.getString("loadrating.view.invalidtitle"),
			JOptionPane.ERROR_MESSAGE);

	}

	/** 
	 * Listener for handling mouse events on the table
	 */
	private class TableMouseListener extends MouseAdapter
	{
		/** The row the context menu is popped up for */
		private Integer popupRow = null;
		
		/**
		 * @return the popupRow
		 */
		public Integer getPopupRow()
		{
			return popupRow;
		}

		/**
		 * Shows the context menu for requesting the add, delete move up and move down options
		 */
		public void mousePressed(MouseEvent e)
		{
			handlePopupMenu(e);
		}

		/**
		 * Shows the context menu for requesting the add, delete move up and move down options
		 */
		public void mouseReleased(MouseEvent e)
		{
			handlePopupMenu(e);
		}

		/**
		 * Helper method to show the popup menu if appropriate
		 * 
		 * @param e the mouse event
		 */
		protected void handlePopupMenu(MouseEvent e)
		{
			// No context menu is shown when the model is read-only.
			if(e.isPopupTrigger() && !model.isReadOnly())
			{
				// get and select the row clicked when the popup menu was
				// requested
				int rowId = ratingTable.rowAtPoint(e.getPoint());
				// rowAtPoint returns -1 below the last row, and no popup is shown then.
				if(rowId < 0)
				{
					return;
				}
				popupRow = rowId;
				
				// select only the clicked row unless it is already part of the selection
				if(!ratingTable.isRowSelected(rowId))
				{
					// A click inside a multi-row selection keeps that selection for the menu
					// actions.
					ratingTable.setRowSelectionInterval(rowId, rowId);
				}

				// Show the menu
				loadRatingPopupMenu.show(ratingTable, e.getX(), e.getY());
			}

		}

	}

	/** 
	 * Mouse listener for table header mouse events
	 */
	private class TableHeaderMouseListener extends MouseAdapter
	{

		/**
		 * Handles the mouse clicked event
		 */
		public void mouseClicked(MouseEvent e)
		{
			// if the event occurred over the energy saving 
			// column, instruct the model to refresh the listOfData sort order
			if(ratingTable.columnAtPoint(e.getPoint()) == model.getEnergySavingsCol()) 			
			{
				// An open edit is committed first so the sort uses the value being typed.
				if (ratingTable.isEditing()) 
				{
					ratingTable.getCellEditor().stopCellEditing();
				}
		
				// sort the data
				model.sortEnergySavings();
			}
		}
	}
	
	/**
	 * Implements the shed to table model
	 */
	private class ShedToTableModel extends AbstractTableModel
	{
		/** the modified icon column index */
		public static final int ICON_COL = 0;

		/** the label column index provides a label for the given shed to */
		public static final int LABEL_COL = 1;

		/** the datatype column column index */
		public static final int DT_COL = 2;

		/** the label to display */
		private String labelText = LangStringResources.getString("loadrating.table.shedtoheader") + ":";

		/** the shed to dataType to display */
		private DataType shedToDT;

		/**
		 * the column class for the indicated column index
		 */
		public Class<?> getColumnClass(int column)
		{
			switch(column)
			{
				case ICON_COL:
					return Icon.class;
				case DT_COL:
					return DataType.class;
				default:
					return Object.class;
			}
		}

		public int getColumnCount()
		{
			// Three fixed columns: icon, label and shed to value.
			return 3;
		}

		public int getRowCount()
		{
			// The shed to table always shows a single row.
			return 1;
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object o = null;

			switch(columnIndex)
			{
				case LABEL_COL:
					o = labelText;
					break;
				case DT_COL:
					o = shedToDT;
					break;
			}

			return o;
		}

		/**
		 * Defaults to False for all columns, except the ShedToDT column, which can only be edited if the model is not
		 * readOnly
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// Only the value column can be edited, and only while the model is not read-only.
			return !model.isReadOnly() && columnIndex == DT_COL;
		}

		/**
		 * Set the shed to dt
		 * 
		 * @param shedToDT the shedToDT to set
		 */
		public void setShedToDT(DataType shedToDT)
		{
			this.shedToDT = shedToDT;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			// for all intents, just refresh the data (all values read directly)
			fireTableDataChanged();
		}

	}

	/**
	 * renderer to paint the background transparent for the ShedToTableModel
	 * 
	 */
	private class ShedToCellRenderer extends DefaultTableCellRenderer
	{
		/**
		 * Creates a new instance of ShedToCellRenderer
		 */
		public ShedToCellRenderer()
		{
			super();
			// Not opaque so the panel background shows through the shed to row.
			setOpaque(false);
		}

		public Component getTableCellRendererComponent(JTable jTableIn,
			Object valueIn,
			boolean isSelectedIn,
			boolean hasFocusIn,
			int rowIn,
			int columnIn)
		{
			Component renderComp = super.getTableCellRendererComponent(jTableIn,
				valueIn,
				isSelectedIn,
				hasFocusIn,
				rowIn,
				columnIn);
			// The focus border is removed so the one-row table never shows a focused cell.
			setBorder(noFocusBorder);

			return renderComp;
		}

	} // ShedToCellRenderer

}
