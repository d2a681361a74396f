/*
 * Shows the setup-time load summary as a table backed by a SetupTableModel, with a header row of
 * three action buttons, a working label and a load-count label. setupUI builds the model and table
 * first, then the header that creates the buttons, then wires renderers and editors built from
 * maps owned by the model. setEditMode switches the model's mode and the buttons' visibility
 * together. A selection listener keeps the remove and multi-edit buttons in step with how many
 * rows are selected.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.WrapBoxLayout;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.dllr.LoadType;
import com.rennovio.metasys.ui.component.dllr.view.ViewModel;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SetupPanel extends AbstractLoadSummaryPanel {

	private static final long serialVersionUID = -8720665879140917489L;
	/**
	 * These buttons are created in initHeaderPanel during setupUI; every method that toggles them
	 * assumes setupUI has already run.
	 */
	private JButton associateButton = null;
	private JButton multiEditButton = null;
	private JButton removeButton = null;
	

	/**
	 * Both constructors set the reference column and the single-select flag before setupUI; column
	 * 2 is the input-reference property in SetupTableModel's column order.
	 */
	public SetupPanel() {
		super();
		OBJECT_REF_COL = 2;
		isMultiSelectAllowed = false;
		setupUI();
	}
	
	public SetupPanel(ViewModel model){
		super(model);
		OBJECT_REF_COL = 2;
		isMultiSelectAllowed = false;
		setupUI();
	}
	
	@Override
	public void cleanUp() {
		// After this the label and button fields are null, so the button setters and the edit
		// methods must not be called again.
		super.cleanUp();
		countLabel = null;
		associateButton = null;
		removeButton = null;
	}
	
	@Override
	public synchronized List<LoadType> getSelectedLoadsForMultiEdit() {
		
		// Stopping an open cell edit commits the typed value to the model, so the loads returned
		// reflect it.
		if (table.isEditing()){
			table.getCellEditor().stopCellEditing();
		}

		int[] selectedRows = table.getSelectedRows();
		// Returns null rather than an empty list when nothing is selected, so callers must check
		// for null.
		if (selectedRows == null || selectedRows.length == 0){
			return null;
		}

		List<LoadType> ret = new ArrayList<LoadType>();
		for (int i : selectedRows){

			LoadType lt = tableModel.getLoadTypeAt(i);
			// Rows with no load or a disabled load are left out, so three selected rows with one
			// disabled yield a list of two.
			if (lt != null && lt.isEnabled()){
				ret.add(lt);
			}
		}

		return ret;
		
	}
	
	@Override
	public boolean isRuntime() {
		return false;
	}
	
	@Override
	public synchronized void removeLoadAssociations(List<String> loadRefs){
		// Null or empty input returns before touching the model, leaving the count and column
		// widths as they were.
		if (loadRefs == null || loadRefs.isEmpty()){
			return;
		}

		tableModel.removeLoadsFromModel(loadRefs);
		// The count label and column widths are refreshed from the model so the header matches the
		// remaining rows.
		setLoadCount(tableModel.getRowCount());
		resizeColumns();
	}
	
	@Override
	public  void setEditEnabled(boolean enable){
		// Enables or disables all three at once; the next selection change resets remove and
		// multi-edit from the row count.
		associateButton.setEnabled(enable);
		removeButton.setEnabled(enable);
		multiEditButton.setEnabled(enable);
	}
	
	@Override
	public void setEditMode(boolean editMode){
		
		// Commits any open cell edit before the model switches mode, because entering edit mode
		// snapshots the model's loads.
		if (table.isEditing()){
			table.getCellEditor().stopCellEditing();
		}
		
		tableModel.setEditMode(editMode);

		// The buttons are shown only in edit mode; their enabled state is not changed here.
		associateButton.setVisible(editMode);
		removeButton.setVisible(editMode);
		multiEditButton.setVisible(editMode);
		
		resizeColumns();
	}
	
	public void setLoadAssociationAction(AbstractAction slc){
		associateButton.setAction(slc);
		// setAction copies the action's name into the button text, so the localized label is set
		// afterwards to replace it.
		associateButton.setText(LangStringResources.getString("dllr.loadsummary.associateloads"));
	}
	
	public void setMultiEditAction(AbstractAction a){
		multiEditButton.setAction(a);
		multiEditButton.setText(LangStringResources.getString("dllr.loadsummary.multiedit.button"));
		// Starts disabled whatever the action's own state; the selection listener enables it once
		// two or more rows are selected.
		multiEditButton.setEnabled(false);
	}
	
	public void setRemoveAssociationAction(AbstractAction slc){
		removeButton.setAction(slc);
		removeButton.setText(LangStringResources.getString("dllr.loadsummary.removeloads"));
		// Starts disabled; the selection listener enables it once at least one row is selected.
		removeButton.setEnabled(false);
	}
	
	
	
	private JPanel initHeaderPanel(){
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new WrapBoxLayout(topPanel));
		
		// The buttons come into existence here, so this must run before any setter or setEditMode
		// touches them.
		associateButton = MetasysComponentFactory.instance().createJciButton();
		removeButton = MetasysComponentFactory.instance().createJciButton();
		multiEditButton = MetasysComponentFactory.instance().createJciButton();
		
		JPanel topLeftPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		topLeftPanel.add(associateButton);
		topLeftPanel.add(removeButton);
		topLeftPanel.add(multiEditButton);
		// workingLabel and countLabel are not created in this class and must already be set when
		// this runs.
		topLeftPanel.add(workingLabel);
		
		JPanel countPanel = new JPanel();
		countPanel.setLayout(new BoxLayout(countPanel, BoxLayout.X_AXIS));
		countPanel.setBorder(new EmptyBorder(5,5,5,5));
		countPanel.add(new JLabel(LangStringResources.getString("dllr.loadsummary.loadcount")));
		countPanel.add(countLabel);
		
		topPanel.add(topLeftPanel);
		topPanel.add(countPanel);
		return topPanel;
	}
	
	private void setupUI(){
		setLayout(new BorderLayout());
		
		// The model must exist before the renderers and editors below, which are built from its
		// component maps.
		tableModel = new SetupTableModel();
		table = createTable();
		table.setModel(tableModel);

		JPanel topPanel = initHeaderPanel();

		dtCellRenderer = getNewRenderer(tableModel.getDataTypeCellRendererComponentMap());
		loadRatingRenderer = new LoadRatingRenderer(tableModel.getDataTypeCellRendererComponentMap());
		dtCellEditor = getNewEditor(tableModel.getDataTypeCellEditorComponentMap());
		loadRatingEditor = new LoadRatingEditor(tableModel.getDataTypeCellEditorComponentMap());

		// Each renderer and editor starts with the model's current edit and config flags.
		dtCellRenderer.setEditMode(tableModel.isEditMode());
		loadRatingRenderer.setEditMode(tableModel.isEditMode());
		dtCellEditor.setEditMode(tableModel.isEditMode());
		loadRatingEditor.setEditMode(tableModel.isEditMode());

		dtCellRenderer.setConfigMode(tableModel.isConfigMode());
		loadRatingRenderer.setConfigMode(tableModel.isConfigMode());
		dtCellEditor.setConfigMode(tableModel.isConfigMode());
		loadRatingEditor.setConfigMode(tableModel.isConfigMode());

		// The model reports LoadRatingType for column 5 and DataType for columns 0 to 4 and 6 to
		// 8, so these defaults route the rating column to its own renderer and editor.
		table.setDefaultRenderer(DataType.class, dtCellRenderer);
		table.setDefaultRenderer(LoadRatingType.class, loadRatingRenderer);
		table.setDefaultEditor(DataType.class, dtCellEditor);
		table.setDefaultEditor(LoadRatingType.class, loadRatingEditor);

		table.getTableHeader().setReorderingAllowed(false);
		table.setRowHeight(20);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		// With auto-create on, a structure-change event from the model makes the table rebuild its
		// columns and re-read their names, which is how header units appear.
		table.setAutoCreateColumnsFromModel(true);
		
		table.getSelectionModel().addListSelectionListener(new TableSelectionListener());
		
		JComponent tableContent = createContent(table, 20,30);
		
		add(topPanel, BorderLayout.NORTH);
		add(tableContent, BorderLayout.CENTER);
		
		// Called last because it touches the buttons and table built above; it hides the buttons
		// and leaves the model out of edit mode.
		setEditMode(false);
	}

	private class TableSelectionListener implements ListSelectionListener{
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// One selected row enables remove but not multi-edit; two or more rows enable both.
			removeButton.setEnabled(table.getSelectedRowCount() > 0);
			multiEditButton.setEnabled(table.getSelectedRowCount() > 1);
		}
	}

	@Override
	protected JPopupMenu configurePopup(LoadType lt){
		
		// A single load's popup holds one view-reference action, enabled each time the menu is
		// built.
		JPopupMenu jpopup = new JPopupMenu();
		
		AbstractAction a = new ViewReferenceAction(lt);
		jpopup.add(a);
		a.setEnabled(true);
		
		return jpopup;
	}

	@Override
	protected JPopupMenu configurePopup(GCNavNodeModel[] r){
		// No popup is built for an array of navigation nodes.
		return null;
	}

}
