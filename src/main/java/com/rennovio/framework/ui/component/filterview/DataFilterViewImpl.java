package com.rennovio.framework.ui.component.filterview;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.table.SortableJTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.EventListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Does the completion implementation of DataFilterView.You may extend this class to change
 * the behavior/view of this component.
 *  
 *
 */
@SuppressWarnings("serial")
public class DataFilterViewImpl implements DataFilterView{
	/**
	 * Action bind to the addition of criteria.
	 */
	private Action addAction = null;
	/**
	 * Action bind the applying of criteria.
	 */
	private Action applyAction = null;
	/**
	 * Action bind the editing of criteria.
	 */
	private EventListener editAction = null;
	/**
	 * Action bind to the switching of the filter category.
	 */
	private Action filterCategoryAction = null;
	/**
	 * Action bind to the removing of criteria.
	 */
	private Action removeAction = null;
	/**
	 * View class accesses the Model to show the required details.
	 */
	private DataFilterModel dataFilterModel = null;
	/**
	 * Standard Filter Radio Button.
	 */
	private JRadioButton standardBtn = new JRadioButton();
	/**
	 * Custom Filter Radio Button.
	 */
	private JRadioButton customBtn = new JRadioButton();
	
	/** Standard Filter Label **/
	private JLabel standardLbl = null;

	/**
	 * Panel of FilterBy 'Filters'.
	 */
	private JPanel filterByPanel = null;
	/**
	 * '+' button for adding a new filter.
	 */
	private JButton plusButton = null;
	/**
	 * '-' button to remove an existing filter.
	 */
	private JButton minusButton = null;
	/**
	 * Apply button to apply the filter.
	 */
	private JButton applyButton = null;
	/**
	 * Table View that shows 'Filter by' 
	 */
	private JTable filterTable = null;
	/**
	 * Grid bag constraints for filter panel components.
	 */
	private GridBagConstraints cons = null;

	/**
	 * Icon for adding a filter criteria.  
	 */
	static private Icon addIcon = IconResources.getIcon("datafilter.add");
	/**
	 * Icon for removing a filter criteria.
	 */
	static private Icon removeIcon = IconResources.getIcon("datafilter.remove");
	
	/** Standard filter count */
	private int stdCount;
	
	/** Custom filter count */
	private int customCount;
	
	/** Flag to indicate if a custom filter is configured  **/
	private boolean isCustomFilterConfigured;
	
	/** viewer id: 1 for the audit trail, 2 for the event viewer **/
	private int viewerId;

	/**
	 * Constructs a default DataFilterViewImpl for the given viewer
	 * @param viewerId Either Audit trail or Event viewer configured
	 */
	public DataFilterViewImpl(int viewerId){
		this.viewerId = viewerId;
	}

	/**
	 * Creates the filter panel for this component.
	 * 
	 * @return the filter panel instance
	 */
	public JPanel createFilterPanel() {
		// The add button is enabled again after every model change whenever unassigned criteria
		// remain; the null check covers events fired before createButtons runs.
		filterTable = new SortableJTable(){
			@Override
			public void tableChanged(TableModelEvent e) {
				super.tableChanged(e);
				if(plusButton  != null){ 
					if(DataFilterViewImpl.this.getModel().isFilterListEmpty()){

						plusButton.setEnabled( false);
					}else{
						plusButton.setEnabled(true);
					}
				}
			}
		};
		// Columns are added by hand before the model is set, because auto creation is switched off
		// and would otherwise show all three model columns, including the raw criteria object.
		createColumns();
		filterTable.setModel(getModel());
		filterTable.setShowHorizontalLines(true);
		filterTable.setRowSelectionAllowed(true);
		filterTable.setColumnSelectionAllowed(false);
		filterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The edit action must implement MouseListener, KeyListener and ListSelectionListener, or
		// these casts throw ClassCastException.
		filterTable.addMouseListener((MouseListener)getEditAction());
		filterTable.addKeyListener((KeyListener)getEditAction());
		filterTable.getSelectionModel().addListSelectionListener((ListSelectionListener) getEditAction());

		// filterByPanel must exist before createButtons, which adds the button row to it.
		filterByPanel = new JPanel(new GridBagLayout());
		filterByPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		filterByPanel.setBorder(BorderFactory.createCompoundBorder(
				new TitledBorder(BorderFactory.createEtchedBorder(UIManager.getColor("JCI.foreground"),
						new Color(165, 163, 151)),
						LangStringResources.getString("datafilter.title")), BorderFactory.createEmptyBorder(0,0,0,0)));
		
		// createButtons also sets up cons, which is reused below for the scroll pane.
		createButtons();

		standardBtn.setSelected(true);
		// This needs plusButton, minusButton and applyButton, so it must run after createButtons;
		// the custom filter starts disabled with standard selected.
		setCustomFilterEnabled(false);
		updateFilterCountLabels(0);
		JScrollPane sp = new JScrollPane(filterTable);
		// The shared constraints are changed here so that only the table row grows vertically.
		cons.fill = GridBagConstraints.BOTH;
		cons.weighty = 1;
		cons.insets = new Insets(0,5,0,5);
		filterByPanel.add(sp , cons);

		JPanel filterPanel = new JPanel();
		filterPanel.setLayout(new BorderLayout());
		filterPanel.setPreferredSize(new Dimension(200, 150));
		filterPanel.setMinimumSize(new Dimension(0,0));
		filterPanel.add(filterByPanel, BorderLayout.CENTER);
		return filterPanel;
	}

	/**
	 * Helper method to create buttons in the filter panel
	 */
	@SuppressWarnings("static-access")
	private void createButtons(){
		JPanel butPanel = new JPanel();
		butPanel.setLayout(new BoxLayout(butPanel,BoxLayout.X_AXIS));

		plusButton = BaseComponentFactorySingleton.instance().createJciButton();
		plusButton.setMaximumSize(new Dimension(25,25));
		plusButton.setMargin(new Insets(0,0,0,0));
		plusButton.setIcon(addIcon);
		plusButton.addActionListener(getAddAction());
		plusButton.setToolTipText(LangStringResources.getString("datafilter.add.tooltip"));
		butPanel.add(plusButton);

		minusButton = BaseComponentFactorySingleton.instance().createJciButton();
		minusButton.setIcon(removeIcon);
		minusButton.setMaximumSize(new Dimension(25,25));
		minusButton.setBounds(new Rectangle(5,35,25,25));
		minusButton.setMargin(new Insets(0,0,0,0));
		// filterTable must already exist, because the remove action keeps it as its selection
		// component.
		minusButton.addActionListener(getRemoveAction(filterTable));
		minusButton.setToolTipText(LangStringResources.getString("datafilter.remove.tooltip"));
		minusButton.setEnabled(false);
		butPanel.add(minusButton);

		applyButton = BaseComponentFactorySingleton.instance().createJciButton("datafilter.label.apply");
		applyButton.setMaximumSize(new Dimension(60,25));
		applyButton.addActionListener(getApplyAction());
		applyButton.setToolTipText(LangStringResources.getString("datafilter.apply.tooltip"));
		butPanel.add(applyButton);

		cons = new GridBagConstraints();
		cons.gridwidth   = GridBagConstraints.REMAINDER;
		cons.weightx = 1.0F;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weighty = 0;
		cons.insets = new Insets(0, 5, 0, 0);
		cons.anchor = GridBagConstraints.NORTHWEST;
		filterByPanel.add(butPanel, cons);
	}

	/**
	 * Creates the informative part of the filter panel.
	 * @param startingLabel - Any message that needs to be displayed at the starting of the filter panel
	 * @return the informative JPanel instance.
	 */
	public JPanel createInfoPanel(String startingLabel) {
		// The group makes standard and custom mutually exclusive, and both buttons notify the same
		// category action.
		ButtonGroup grp = new ButtonGroup();
		grp.add(standardBtn);
		grp.add(customBtn);
		standardBtn.addActionListener(getFilterCategoryAction());
		customBtn.addActionListener(getFilterCategoryAction());

		JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 1, 1));
		radioPanel.add(standardBtn);
		radioPanel.add(customBtn);


		JLabel titleLabel = new JLabel(startingLabel);

		JPanel infoPanel = new JPanel(new BorderLayout());
		infoPanel.add(titleLabel, BorderLayout.WEST);
		infoPanel.add(radioPanel, BorderLayout.CENTER);

		return infoPanel;
	}
	
	/**
	 * Update the non filtered panel with total rows filtered label
	 * @param startingLabel - Any message that needs to be displayed at the starting of the filter panel
	 * @return the informative JPanel instance.
	 */
	public JPanel createNonFilteredPanel(String startingLabel) {
		standardLbl = new JLabel();
		// Once standardLbl is set, updateFilterCountLabels updates this label instead of the radio
		// button texts.
		setStandardLabelText(0);
		JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 1, 1));
		radioPanel.add(standardLbl);
		JLabel titleLabel = new JLabel(startingLabel);
		JPanel infoPanel = new JPanel(new BorderLayout());
		infoPanel.add(titleLabel, BorderLayout.WEST);
		infoPanel.add(radioPanel, BorderLayout.CENTER);
		return infoPanel;
	}
	
	/**
	 * This logic shall basically set the status of the remove button,
	 * when using standard and switching back to custom.
	 */	
	public void setRemoveBtnStatus(){
		// The remove button is enabled only when rows exist and the custom filter is on.
		if(getModel().getSelectedList().size() > 0){
			minusButton.setEnabled(isCustomFilterConfigured());
		}else{
			minusButton.setEnabled(false);
		}
	}
	
	/**
	 * Returns if custom filter is configured
	 * @return true if custom filter is configured else returns false
	 */
	public boolean isCustomFilterConfigured() {
		return isCustomFilterConfigured;
	}
	/**
	 * Enables or disables the custom filter controls (buttons, table and panel).
	 * @param enable true to enable the custom filter
	 */
	public void setCustomFilterEnabled(boolean enable){
		// Needs createFilterPanel to have run first, or the button and table fields are null.
		isCustomFilterConfigured = enable;
		plusButton.setEnabled(enable);
		minusButton.setEnabled(enable);
		applyButton.setEnabled(enable);
		filterTable.setEnabled(enable);	
		if(enable){
			// The mouse listener is added again on each enable; because the edit action was
			// already added in createFilterPanel, repeated enables can register it more than once.
			filterTable.addMouseListener((MouseListener)getEditAction());
		}
		else{			
			filterTable.removeMouseListener((MouseListener)getEditAction());
			filterTable.clearSelection();
		}
		filterByPanel.setEnabled(enable);
	}
	/**
	 * Helper method to create the columns for the table
	 */

	public void createColumns() {
		filterTable.setAutoCreateColumnsFromModel(false);
		filterTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		TableColumn criteria = new TableColumn(0);
		TableColumn value = new TableColumn(1); 
		criteria.setHeaderValue(LangStringResources.getString("datafilter.table.header.criteria"));
		value.setHeaderValue(LangStringResources.getString("datafilter.table.header.value"));
		value.setCellRenderer(new ColumnRenderer());
		criteria.setResizable(true);
		criteria.setPreferredWidth(170);
		value.setPreferredWidth(400);
		filterTable.addColumn(criteria);
		filterTable.addColumn(value);
	}
	
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.filterview.DataFilterView#setAddCriteriaAction(javax.swing.Action)
	 */
	@Override
	public void setAddCriteriaAction(Action addCriteria) {
		this.addAction = addCriteria;
	}
	
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.filterview.DataFilterView#setApplyAction(javax.swing.Action)
	 */
	@Override
	public void setApplyAction(Action applyAction)
	{
		this.applyAction = applyAction;		
		((ApplyAction)this.applyAction).setDataFilterView(this);
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.filterview.DataFilterView#setEditValuesAction(java.util.EventListener)
	 */
	@Override
	public void setEditValuesAction(EventListener editAction) {
		this.editAction = editAction;		
		((EditValuesAction)this.editAction).setDataFilterView(this);
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.filterview.DataFilterView#setFilterCategoryAction(javax.swing.Action)
	 */
	@Override
	public void setFilterCategoryAction(Action filterCategoryAction) {
		this.filterCategoryAction = filterCategoryAction;
		((FilterCategoryAction)this.filterCategoryAction).setDataFilterView(this);
	}

	

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.filterview.DataFilterView#setModel(com.rennovio.framework.ui.component.filterview.DataFilterModel)
	 */
	@Override
	public void setModel(DataFilterModel dataFilterModel) {
		this.dataFilterModel = dataFilterModel;
	}
	
	/**
	 * Returns the filter model of this view
	 */
	
	public DataFilterModel getModel()
	{
		return dataFilterModel;
	}
	

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.filterview.DataFilterView#setRemoveCriteriaAction(javax.swing.Action)
	 */
	@Override
	public void setRemoveCriteriaAction(Action removeCriteria) {
		this.removeAction = removeCriteria;
	}


	public Action getFilterCategoryAction() {
		((FilterCategoryAction)filterCategoryAction).setDataFilterView(this);
		return filterCategoryAction;
	}

	public Action getApplyAction() {
		return applyAction;
	}

	public EventListener getEditAction() {
		((EditValuesAction)editAction).setDataFilterView(this);
		return editAction;
	}

	public Action getRemoveAction(JComponent selector) {
		((RemoveAction)removeAction).setSelectionComponent(selector);
		return removeAction;
	}

	public Action getAddAction() {
		return addAction;
	}
	
	public int getCustomCount() {
		return customCount;
	}
	
	public void setCustomCount(int customCount) {
		this.customCount = customCount;
	}
	
	public int getStdCount() {
		return stdCount;
	}
	
	public void setStdCount(int stdCount) {
		this.stdCount = stdCount;
	}
	
	public void updateFilterCountLabels(final int totalRowCount){
		// With no standard label the counts go on the radio buttons, for example "std... 3"
		// followed by the close bracket text; otherwise only the total row count label changes.
		if(standardLbl == null){
			standardBtn.setText(LangStringResources.getString("datafilter.stdfiltercnt") + stdCount +
					LangStringResources.getString("datafilter.closeBracket"));

			customBtn.setText(LangStringResources.getString("datafilter.customfiltercnt") + customCount +
					LangStringResources.getString("datafilter.closeBracket"));
		}
		else{
			setStandardLabelText(totalRowCount);
		}
	}
	
	private void setStandardLabelText(final int totalRowCount){
		// Only viewer ids 1 and 2 set text; any other id leaves the label as it is.
		if(viewerId == 1){
			standardLbl.setText(LangStringResources.getString(
					"auditviewer.auditcountlabel") + " " + totalRowCount);
		}
		else if(viewerId == 2){
			standardLbl.setText(LangStringResources.getString(
					"eventviewer.eventcountlabel") + " " + totalRowCount);
		}
	}
	
	/**
	 * Returns the printed header as string values
	 * @return the criteria names of the custom filter, each followed by a colon
	 */
	public Vector<String> getPrintedHeaderNames(){
		Vector<String> headerValues = new Vector<String>();
		// Both printed lists are empty while the custom filter is off, and otherwise line up row
		// for row with getPrintedValues.
		if(isCustomFilterConfigured() == false){
			//No filters found
		}
		else{
			Vector<FilterCriteria> filterCriterias = getModel().getSelectedList();
			Iterator<FilterCriteria> iter = filterCriterias.iterator();
			while(iter.hasNext()){
				FilterCriteriaImpl filterCriteria = (FilterCriteriaImpl)iter.next();
				String labelString = filterCriteria.getNameString() + ":";
				headerValues.add(labelString);
			}
		}
		return headerValues;
	}	
	
	/**
	 * Returns the printed criteria values as string values
	 * @return the criteria values of the custom filter
	 */
	public Vector<String> getPrintedValues(){
		Vector<String> printedValues = new Vector<String>();

		if(isCustomFilterConfigured() == false){
			//No filters found
		}
		else{
			Vector<FilterCriteria> filterCriterias = getModel().getSelectedList();
			Iterator<FilterCriteria> iter = filterCriterias.iterator();
			while(iter.hasNext()){
				FilterCriteriaImpl filterCriteria = (FilterCriteriaImpl)iter.next();
				printedValues.add(filterCriteria.getValueString());
			}
		}
		return printedValues;
	}
	
	/**
	 * Inner class for applying the renderer for the column values.
	 * 
	 *
	 */
	@SuppressWarnings("serial")
	private class ColumnRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {

			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Values in the value column must be Strings or null, or the cast throws.
			this.setToolTipText((String)value);
			setText((String)value);
			return this;
		}

	}

}
