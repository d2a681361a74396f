/*
 * Shows and edits a set of interlock definitions: a table of definitions, a logic combo box, an
 * equation field that appears only for complex logic, and add/delete buttons, all under an
 * EditModePanel. The private constructor builds the layout through jbInit, and the public
 * constructors then run initialize, which creates a DefinitionsController from the reference and
 * binds the table, combo box, equation document and button actions to its models. The edit mode
 * flag is shared state: setEditMode enables or disables the logic controls, switches the drop
 * target and fires enter or exit events, and the edit, cancel and save listeners each call it and
 * then controller.updateView. Two column-resize flags decide whether doLayout auto-sizes the last
 * table column.
 */
package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.component.table.HeaderRenderer;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.NavNodeDropTargetTargetListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefinitionsView
	extends PrintableComponent
	implements DirectableComponent, View,
	CellEditorListener {
	private static final Logger logger = LogManager.getLogger(DefinitionsView.class);
	private DirectableComponentHelper	dcHelper							= new DirectableComponentHelper();
	private JPanel jPanel1 = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private Border border1;
	private JTable	definitionTable										= new JTable();
	private JComboBox logicComboBox = new JComboBox();
	private JTextField logicEquationTextField = new JTextField();
	private JLabel logicLabel = new JLabel();
	private JLabel logicEquationLabel = new JLabel();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private JButton deleteButton = MetasysComponentFactory.instance().createJciButton();
	private JButton addButton = MetasysComponentFactory.instance().createJciButton();
	private JScrollPane tableScrollPane = new JScrollPane(definitionTable);
	protected EditModePanel	editModePanel								= new EditModePanel();
	/**
	 * Permission category used by the checks in initialize; it stays 5 unless setCategory runs
	 * before initialize.
	 */
	protected int			itemCategory								= 5;
	/**
	 * Assigned in initialize from the permission check for action 70008 in the current category.
	 */
	protected boolean		bViewPermitted								= true;
	private String			title										= null;
	private boolean			editMode									= false;
	private boolean			viewEditable								= false;
	private DefinitionsController controller;
	private Action			deleteButtonAction							= null;
	/**
	 * True only while a header drag is in progress; the header mouse listener clears it on
	 * release.
	 */
	private boolean			resizingColumns								= false;
	/**
	 * Set by any header drag and cleared only by refresh; while it is true, doLayout leaves the
	 * user's column widths alone.
	 */
	private boolean				hasResizedColumnWidth	= false;
	/**
	 * Listens for Node Tree View drops if the interlock is in edit mode.
	 */
	private DropTarget		dropTarget;

	/**
	 * Builds the layout, then initializes; the category argument is not read, so the permission
	 * checks use itemCategory's current value.
	 */
	public DefinitionsView(String reference, int category,
			boolean editMode) {
		this();
		initialize(reference, editMode);
	}

	public DefinitionsView(String reference, int category,
			boolean editMode, int orderCategory) {
		// Setting the category before initialize makes the permission lookups there use
		// orderCategory.
		this();
		setCategory(orderCategory);
		initialize(reference, editMode);
	}

	/**
	 * setController must run before setEditMode because setEditMode dereferences the drop target
	 * that setController creates.
	 */
	private void initialize(String reference, boolean editMode) {
		setController(new DefinitionsController(reference));
		setupTableHeader();


		definitionTable.setShowGrid(false);
		definitionTable.setColumnSelectionAllowed(false);
		definitionTable.setRowSelectionAllowed(false);
		definitionTable.setCellSelectionEnabled(false);
		definitionTable.setMinimumSize(new Dimension(100, 100));
		tableScrollPane.setMinimumSize(new Dimension(100, 100));
		tableScrollPane.getViewport().setMinimumSize(new Dimension(100, 100));
		// editMode starts false, so with a false argument setEditMode returns early and sets
		// nothing; the next two lines set the enabled state of the logic controls explicitly for
		// that case.
		setEditMode(editMode);
		logicComboBox.setEnabled(editMode);
		logicEquationTextField.setEnabled(editMode);

		editModePanel.addEditActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				setEditMode(true);
				controller.updateView(getEditMode());
				editModePanel.setEditMode(getEditMode());
				editModePanel.revalidate();
				editModePanel.repaint();
			}
		});

		editModePanel.addCancelActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Leaving edit mode without saving; updateView is then asked to show the non-edit
				// state.
				setEditMode(false);
				controller.updateView(getEditMode());
				editModePanel.setEditMode(getEditMode());
				editModePanel.revalidate();
				editModePanel.repaint();
				// reset the visibility of the equation fields, since the logic
				// combo selection may have changed when the edit mode changed
				boolean complexSelected = ((LogicComboBoxModel) logicComboBox.getModel()).isComplexSelected();
				setLogicEquationVisible(complexSelected);
			}
		});

		editModePanel.addSaveActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// When saveData returns false the view stays in edit mode, with the edit panel
				// unchanged, so the user can correct the data.
				if (!controller.saveData())
					return;
				setEditMode(false);
				controller.updateView(getEditMode());
				editModePanel.setEditMode(getEditMode());
				editModePanel.revalidate();
				editModePanel.repaint();
			}
		});

		// Without permission for action 70004 in this category the edit button is disabled, so the
		// view can be shown but not switched into edit mode from that panel.
		if (   !MetasysProperties.userAuthorizationRecord.getPermissionForAction( this.getCategory(), 70004)) {
			editModePanel.disableEditButton();
		}

		bViewPermitted = MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(), 70008);
	}
	
	private void setupTableHeader() {
		// Wraps the header's current default renderer in a HeaderRenderer.
		definitionTable.getTableHeader().setDefaultRenderer(
				new HeaderRenderer(definitionTable.getTableHeader()
						.getDefaultRenderer()));
		definitionTable.getTableHeader().addMouseMotionListener(
				new MouseMotionAdapter() {
					@Override
					public void mouseDragged(MouseEvent e) {
						resizingColumns = true;
						hasResizedColumnWidth	= true;
					}
				});
		definitionTable.getTableHeader().addMouseListener(
				new MouseInputAdapter() {
					@Override
					public void mouseReleased(MouseEvent me) {
						// Only resizingColumns is cleared on release; hasResizedColumnWidth stays
						// set until refresh, so the user's widths survive later layouts.
						resizingColumns = false;
						getController().informChangeListeners();
					}

				});
	}

	/**
	 * Layout errors from jbInit are logged and not rethrown, so construction continues with
	 * whatever jbInit completed.
	 */
	private DefinitionsView() {
		try {
			jbInit();
		} catch (Exception exception) {
			logger.error(exception);
		}
	}

	protected DefinitionsController getController() {
		return controller;
	}

	protected void setController(DefinitionsController cont) {
		this.controller = cont;

		// Both listeners are registered on the controller's model before it is installed on the
		// table, so they see every later change.
		TableModel definitionsTableModel = controller.getDefinitionsTableModel();
		definitionsTableModel.addTableModelListener(new DefinitionTableModelListener());
		definitionsTableModel.addTableModelListener(new ViewSizeListener());
		definitionTable.setModel(definitionsTableModel);
		controller.setTableRenderers(definitionTable);
		// Passes this view so the editors can report stopped or cancelled edits back to
		// editingStopped and editingCanceled.
		controller.setTableEditors(definitionTable, this);

		addButton.setAction(controller.getAddButtonAction());
		deleteButtonAction = controller.getDeleteButtonAction();
		deleteButton.setAction(deleteButtonAction);
		logicComboBox.setModel(controller.getLogicComboBoxModel());
		logicComboBox.setAction(controller.getLogicAction());
		logicEquationTextField.setDocument(controller.getLogicEquationDocument());
		
		// Drops onto the table viewport go to a NavNodeDropTargetTargetListener bound to the
		// controller; the target starts inactive and only setEditMode turns it on.
		dropTarget = new DropTarget(tableScrollPane.getViewport(), new NavNodeDropTargetTargetListener(controller));
		dropTarget.setActive(false);
		
	}

	@Override
	protected Vector<String> getPrintedHeaderNames() {
		// Names and values are built in parallel: the equation entry is added to both only when
		// complex logic is selected, so the two vectors always have the same length, e.g. one name
		// and one value for non-complex logic.
		Vector vValue = new Vector();
		vValue.add(logicLabel.getText() + "  ");
		if (((LogicComboBoxModel) logicComboBox.getModel()).isComplexSelected())
			vValue.add(logicEquationLabel.getText() + ":  ");
		return vValue;
	}

	@Override
	protected Vector<String> getPrintedHeaderValues() {
		Vector vValue = new Vector();
		vValue.add(logicComboBox.getSelectedItem().toString());
		if (((LogicComboBoxModel) logicComboBox.getModel()).isComplexSelected())
			vValue.add(logicEquationTextField.getText());
		return vValue;
	}

	@Override
	public void parentActivated() {
	}

	@Override
	public void parentDeactivated() {
	}

	public void unselect() {
	}

	@Override
	public boolean prepareForDelete() {
		return true;
	}

	/**
	 * Refreshes the controller's view for the current mode and then syncs the equation fields with
	 * the combo box selection.
	 */
	@Override
	public synchronized void prepareForShow() {
		controller.updateView(getEditMode());
		setLogicEquationVisible(controller.getLogicComboBoxModel().isComplexSelected());
	}
	
	@Override
	public void refresh(){
		// Clearing the flag lets the next doLayout auto-size the last column again.
		hasResizedColumnWidth	= false;
	}

	@Override
	public synchronized void prepareForHide() {
	}

	@Override
	public boolean isInEditMode() {
		return getEditMode();
	}

	@Override
	public int getClassId() {
		return -1;
	}

	@Override
	public String getReference() {
		// The controller is null only before initialize has run.
		if (controller == null)
			return null;
		return controller.getReference();
	}

	@Override
	public Container getContainer() {
		return this;
	}

	@Override
	public Component getPrintableComponent() {
		return definitionTable;
	}

	@Override
	public Object getSelectedData(String searchKey) {
		return null;
	}

	@Override
	public void accept(Visitable nodeVisitable) {
		((MetasysVisitable) nodeVisitable).visit(this);
	}

	public Component getComponent() {
		return this;
	}

	public EventObject getEvent() {
		return null;
	}

	public void addComponentChangedListener(ComponentChangedListener l) {
		dcHelper.addComponentChangedListener(l);
	}

	public void fireComponentChangedEvent(EventObject obj) {
		dcHelper.fireComponentChangedEvent(obj);
	}

	public void removeComponentChangedListener(ComponentChangedListener listener) {
		dcHelper.removeComponentChangedListener(listener);
	}

	private void jbInit() throws Exception {
		// Etched border for the inner panel that holds the controls and the table.
		border1 = BorderFactory.createEtchedBorder(Color.white, new Color(148,
				145, 140));
		this.setLayout(gridBagLayout2);
		jPanel1.setLayout(gridBagLayout1);
		jPanel1.setBorder(border1);
		logicLabel.setLabelFor(logicComboBox);
		logicLabel.setText(LangStringResources
				.getString("interlock.logic") + ":");
		logicEquationLabel.setLabelFor(logicEquationTextField);
		logicEquationLabel.setText(LangStringResources
				.getString("interlock.logic.equation"));
		definitionTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		logicComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				logicComboBox_actionPerformed(e);
			}
		});
		addButton.setMaximumSize(new Dimension(25, 25));
		addButton.setMargin(new Insets(0, 0, 0, 0));
		deleteButton.setMaximumSize(new Dimension(25, 25));
		deleteButton.setMargin(new Insets(0, 0, 0, 0));
		logicEquationTextField
				.setToolTipText(LangStringResources
						.getString("interlock.definition.equationtooltip"));
		// Row 0 holds the edit panel with no vertical weight; row 1 holds the inner panel, which
		// takes all extra height.
		this.add(editModePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				10, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 10,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		jPanel1.add(addButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 2), 0, 0));
		jPanel1.add(deleteButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				17, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		jPanel1.add(logicLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				17, GridBagConstraints.NONE, new Insets(10, 10, 10, 5), 0, 0));
		jPanel1.add(logicComboBox, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				10, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(logicEquationLabel, new GridBagConstraints(4, 0, 1, 1, 0.0,
				0.0, 17, GridBagConstraints.NONE,
				new Insets(10, 10, 10, 5), 0, 0));
		// Only the equation field has horizontal weight in the control row, so it absorbs extra
		// width.
		jPanel1.add(logicEquationTextField, new GridBagConstraints(5, 0, 1, 1,
				1.0, 0.0, 10, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
						0, 2), 0, 0));
		// The table scroll pane spans all six control columns in row 1 and takes the remaining
		// space.
		jPanel1.add(tableScrollPane, new GridBagConstraints(0, 1, 6, 1, 1.0,
				1.0, 10, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String newTitle) {
		title = newTitle;
	}

	@Override
	public boolean isViewEditable() {
		return viewEditable;
	}

	@Override
	public void setEditMode(boolean b) {
		// Returns early when the mode is unchanged, so no duplicate enter or exit events are
		// fired.
		if (getEditMode() == b)
			return;
		editMode = b;
		logicComboBox.setEnabled(editMode);
		logicEquationTextField.setEnabled(editMode);
		// The drop target follows the edit mode, so navigation-tree drops are accepted only while
		// editing.
		if (editMode) {
			dropTarget.setActive(true);
			fireComponentChangedEvent(new ViewEnterEditModeEvent(new ViewSourceContainer(this)));
		} else {
			dropTarget.setActive(false);
			fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(this)));
		}
	}

	public boolean getEditMode() {
		return editMode;
	}

	@Override
	public void setViewEditable(boolean editable) {
		viewEditable = editable;
	}

	@Override
	public void doLayout() {
    // The last column is stretched to fit only if the user has not dragged any column since the
    // last refresh.
    if (!resizingColumns && !hasResizedColumnWidth) {
      TableUtilities.sizeLastColumn(definitionTable, this);
    }
		super.doLayout();
	}

	private void logicComboBox_actionPerformed(ActionEvent e) {
		// Fires on every combo box action, so choosing complex logic shows the equation label and
		// field, and any other choice hides them.
		setLogicEquationVisible(((LogicComboBoxModel) logicComboBox
				.getModel()).isComplexSelected());
	}

	private void setLogicEquationVisible(boolean visible) {
		logicEquationLabel.setVisible(visible);
		logicEquationTextField.setVisible(visible);
	}

	public void setCategory(int category) {
		itemCategory = category;
	}

	public int getCategory() {
		return itemCategory;
	}

	public void setViewPermitted(boolean _bPermit) {
	}

	public boolean getViewPermitted() {
		return true;
	}

	public boolean definitionViewHasError() {
		// Assumes the controller's table model is a DefinitionsModel; the cast fails otherwise.
		if (((DefinitionsModel) controller.getDefinitionsTableModel())
				.hasError()) {
			return true;
		}
		return false;
	}

	/**
	 * Propagates the validity of the edited cells to the controller.
	 */
	@Override
	public void editingStopped(ChangeEvent ce) {
		// Validity is recomputed from the whole model, not just the edited cell, and
		// editingCanceled does the same, so a cancelled edit still updates it.
		boolean hasInvalidity = definitionViewHasError();
		if (controller != null)
			controller
					.setValid(!hasInvalidity);
	}

	@Override
	public void editingCanceled(ChangeEvent ce) {
		boolean hasInvalidity = definitionViewHasError();
		if (controller != null)
			controller
					.setValid(!hasInvalidity);
	}

	/**
	 * Listens for changes to the DefinitionTable so it can update the delete
	 * action's enabled state.
	 */
	private class DefinitionTableModelListener implements TableModelListener {

		@Override
		public void tableChanged(TableModelEvent e) {
			// Outside edit mode the delete action's enabled state is left as it is.
			if (editMode) {
				deleteButtonAction.setEnabled(controller.isTrueItemsChecked());
			}
		}

	}

	private class ViewSizeListener implements TableModelListener {

		@Override
		public void tableChanged(TableModelEvent e) {
			// Any model change, including added or deleted rows, refits row heights and column
			// widths.
			TableUtilities.resizeTableRows(definitionTable);
			TableUtilities.sizeToFitTableColumn(definitionTable);
		}

	}

	@Override
	public void cleanUp() {
		// Each component is emptied and then dropped; afterwards the view's fields are null, so no
		// other method of this view may run after cleanUp.
		if (dcHelper != null)
			dcHelper.cleanUp();
		dcHelper = null;

		if (jPanel1 != null)
			jPanel1.removeAll();
		jPanel1 = null;

		if (logicComboBox != null)
			logicComboBox.removeAll();
		logicComboBox = null;

		if (tableScrollPane != null)
			tableScrollPane.removeAll();
		tableScrollPane = null;

		if (definitionTable != null)
			definitionTable.removeAll();
		definitionTable = null;

		if (editModePanel != null)
			editModePanel.cleanUp();
		editModePanel = null;

		dropTarget	= null;
		
		super.cleanUp();
	}

}
