/*
 * Edits a list of data-type values in a two-column table whose first column holds a Boolean
 * selection flag and whose second holds a DataType; the add and remove buttons are shown only in
 * edit mode. Parameters travel as a two-element collection: an empty first ListElement, then one
 * carrying the values. setParametersValue rebuilds the rows from that collection and
 * getParametersValue rebuilds it from the rows. Added rows are cloned from baseProperty, which
 * setInputRefProp reads using the reference stored earlier by setInputRefFullRef, so the full
 * reference must be set first. Table and validity changes end in updateValidation, which toggles
 * the remove button and notifies the parent ChildListener.
 */
package com.rennovio.metasys.ui.component.eeo;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.List;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.wizard.ChildListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class coStatePanel 
extends JPanel
implements ChildListener, ParamPanel, ChangeListener
{
    private static final Logger LOGGER = LogManager.getLogger(EEOView.class);
	private static final java.awt.Font TEXTFONT = new Font("SansSerif", Font.PLAIN, 12);
	private static final Insets TEXTINSETS = new Insets(10, 10, 10, 10);
	private static final int TEXTCOLUMNS = 40;
	private JTextArea errorText = new JTextArea();
	private ChildListener myParent = null;
	private Property inputRefProp = null;
	private String inputRefFullRef = null;
	/**
	 * Starts true so the first setInputRefProp call always reads the property; setInputRefFullRef
	 * sets it back to true whenever the reference changes.
	 */
	private boolean objRefChanged = true;
	// LayoutManager & Lay-out Components:
	private BorderLayout mainLayout = new BorderLayout();
	private JPanel buttonPanel = new JPanel();
	private BorderLayout buttonLayout = new BorderLayout();
	private JButton removeButton = new JButton();
	private JButton addButton = new JButton();
	private JTable theTable = new JTable();
	/**
	 * Built in setupTable; each row is a Vector of a Boolean flag at index 0 and a DataType at
	 * index 1, and the rest of the class casts by those positions.
	 */
	private dataTypeTableModel theTableModel = null;
	private boolean editMode = false;
    private com.rennovio.domain.getview.Property baseProperty = null;
    /**
     * Handed to DataTypeFactory whenever values are decoded or a new row is created.
     */
    private String parentReference = "";
	
	/**
	 * Construct the panel.
	 */
	public coStatePanel(ChildListener myParent, boolean editMode, String parentReference){
		
		super();
		this.editMode = editMode;
		this.myParent = myParent;
		this.parentReference = parentReference;
		
		mainLayout.setHgap(20);
		this.setLayout(mainLayout);
		
		errorText.setForeground(Color.red);
		errorText.setMargin(TEXTINSETS);
		errorText.setText("");
		errorText.setColumns(TEXTCOLUMNS);
		errorText.setLineWrap(true);
		errorText.setWrapStyleWord(true);
		errorText.setFont(TEXTFONT);
		errorText.setEditable(false);
		buttonPanel.setLayout(buttonLayout);
		removeButton.setText(LangStringResources.getString("common.remove"));
		addButton.setText(LangStringResources.getString("common.add"));
		buttonPanel.add(addButton, BorderLayout.EAST);
		buttonPanel.add(removeButton, BorderLayout.WEST);
		buttonPanel.add(errorText, BorderLayout.SOUTH);
		// The model must exist before listeners and validateItem use it; with no rows yet,
		// validateItem leaves the empty-table error showing.
		setupTable();
		this.add(theTable, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.SOUTH);
		this.setupListeners();
		// Stays disabled until updateValidation finds at least one flagged row.
		removeButton.setEnabled(false);
		manageEditMode();
		validateItem();
	}
	
	private void manageEditMode()
	{
		// Buttons are hidden rather than disabled, so a read-only panel shows only the table and
		// message.
		removeButton.setVisible(editMode);
		addButton.setVisible(editMode);
	}
	
	/**
	 * Setup the table model and cell editors.
	 */
	private void setupTable(){

		String state = LangStringResources.getString("summaryView.value");
		String select = LangStringResources.getString("X");
		
		// Construct a vector of the column names:
		Vector columnNames = new Vector(2);
		columnNames.add(select);
		columnNames.add(state);
		
		// Column order matters: updateValidation and removeButtonPressed read column 0 as Boolean,
		// and buildValuesListElement reads column 1 as DataType.
		theTableModel = new dataTypeTableModel(columnNames, editMode, this);
		// Register defined renders/editors:
		theTableModel.addValidityChangeListener(this);
		theTableModel.setRenderers(theTable);
		
		// Every model change refits the column widths; AUTO_RESIZE_OFF below keeps the table from
		// overriding those widths.
		theTableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				theTableChanged();
			}
		});
		
		theTable.setModel(theTableModel);
		// Table selection and resize behaviour:
		theTable.setColumnSelectionAllowed(false);
		theTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		theTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableUtilities.sizeToFitTableColumn (theTable);
	}
	
	public void theTableChanged(){
		TableUtilities.sizeToFitTableColumn (theTable);
	}
	
	/*
	 * Interface Methods
	 */
	public Collection <ListElement> getParametersValue() {
	
		// Shape expected by setParametersValue: index 0 is an empty placeholder and index 1 holds
		// the values; 3 is only the initial capacity.
		ArrayList elementList = new ArrayList(3);
		elementList.add(new ListElement()); // empty refId place-holder

		// Add values list element:
		elementList.add(this.buildValuesListElement());

		return elementList;
	}
	
	/*
	 * Interface Methods
	 */
	public boolean setParametersValue(Collection <ListElement> params) {
		// Make sure we got a valid set of list elements:
		if( (params == null) || (params.size() != 2) ){
			// Only the element at index 1 is read; the placeholder at index 0 is ignored.
			return false;
		}
		// Store the values list:
		if( !this.populateValuesList((ListElement)(params.toArray()[1])) ){
			// populateValuesList fails only for a null element, and in that case the existing rows
			// are left untouched.
			return false;
		}
		
		// Ok, so we've got good params...perform validation:
		this.validateItem();
		// Inform parent:
		this.updateValidation();
		return true;
	}
	
	/*
	 * Interface Methods
	 */
	public void updateValidation() {
		
		// Enables remove when any row is flagged; for flags false, true the loop stops at row 1.
		// The parent is notified on every call.
		boolean atLeastOne = false;
		int rowCount = theTableModel.getRowCount();
		for(int row = 0; row < rowCount; row++){
			if( ((Boolean)theTableModel.getValueAt(row, 0)).booleanValue() ){
				atLeastOne = true;
				break;
			}
		}
		
		enableButtons(atLeastOne);
		
		this.myParent.updateValidation();
	}
	
	/*
	 * Interface Method
	 */
	public boolean validateItem() {
		
		// Local variables used in validateItem():
		boolean validated = true;
		
		// Only the row count is checked, not the values; validateItem does not notify the parent
		// itself.
		if(theTableModel.getRowCount() <= 0){
			validated = false;
			setErrorText("eeo.costatepanel.emptytable.error");
		}
		else{
			setErrorText("");
		}
		
		return validated;
	}
	
	private boolean populateValuesList(ListElement theElement)
	{
		// Incoming values replace the current rows instead of being appended.
		boolean isOK = true;
		
		if(theElement == null)
		{
			isOK = false;
		}	
		else
		{			
			// Remove all current rows:
			this.manageRemovingAllRows();
			theTable.revalidate();
			theTable.repaint();
			// Each value gets baseProperty's unique property before it becomes an unselected row,
			// so setInputRefProp must already have loaded baseProperty, otherwise a
			// NullPointerException follows.
			DataType[] dtArray = this.getDataTypeValues(theElement);
			for(DataType dt : dtArray)
			{
				((Data)dt.getDomainObject()).setUniqueProp(this.baseProperty.getData().getUniqueProp());
				Vector theRow = new Vector(2);
				theRow.add(new Boolean(false));
				theRow.add(dt);
				theTableModel.addRow(theRow);
			}
		}
		
		return isOK;
	}
	
	private DataType[] getDataTypeValues(ListElement theElement)
	{
		// Two input shapes are handled: an element list decoded one entry at a time, or, when
		// getList is null, a value list decoded in one factory call.
		List valuesList = theElement.getList();
		// Get a reference to the (base) DUI...
		DataType baseDt = new DefaultDataType("");
		// The empty-valued base type only carries parentReference into the factory.
		baseDt.setParentReference(this.parentReference);
		
		// Fill a local array with data type values:
		DataType[] dataType = new DataType[0];
		if(valuesList != null)
		{
			Collection listValues = valuesList.getListElement();
			// The array is sized from the collection; three list entries give an array of length
			// 3, filled in iteration order.
			dataType = new DataType[listValues.size()];
			Iterator listItr = listValues.iterator();
			int index = 0;
			while(listItr.hasNext())
			{
				ListElement theValue = (ListElement)listItr.next();
				DataType dt = DataTypeFactory.getDataType(theValue, null, baseDt);
				dataType[index++] = dt;
			}
		}//valid list
		else
		{
			dataType = DataTypeFactory.getDataType(theElement.getListof(), null, null, false, null, baseDt);
		}
		
		return dataType;
	}
	
	private ListElement buildValuesListElement()
	{
		// Create the return value:
		ListElement statesElement = new ListElement();
		
		// Copy the dataType values to a local array:
		int rowCount = theTableModel.getRowCount();
		// Values are copied in row order and the selection flags are dropped, so the output keeps
		// the table order.
		DataType[] valueArray = new DataType[rowCount];
		for (int index = 0; index < rowCount; index++){
			valueArray[index] = (DataType)theTableModel.getValueAt(index, 1);
		}
		
		// Now use the DataType factory to create the Value List:
		ValueList statesValList = DataTypeFactory.buildValueList(valueArray);
		// And store the Value List in the return value:
		statesElement.setListof(statesValList);
		
		return statesElement;
	}
	
	/**
	 * Set the message text that is displayed.
	 */
	public void setErrorText(String errorText){
		
		// Null or empty clears the message; any other argument is looked up as a resource key, not
		// shown as literal text.
		if( (errorText == null) || (errorText.isEmpty()) ){
			
			this.errorText.setBackground(this.getBackground());
			this.errorText.setText("");
		}
		else{
			
			this.errorText.setText(LangStringResources.getString(errorText));
		}
	}
	
	/*
	 * Implemented methods from the ParamPanel interface.
	 */
	public void setInputRefProp(Property theInputRef){
				
		if(theInputRef == null){
			return;
		}
		// The reload is skipped only when the full reference has not changed since the last read
		// and the property id matches the stored one.
		if( !this.objRefChanged && 
			(theInputRef.getId() == this.inputRefProp.getId()) ){
			
			return;
		}
		this.objRefChanged = false;
		
		this.inputRefProp = theInputRef;
		
		// Reads attributes of the single object named by inputRefFullRef for this property id;
		// entry 0 of the result becomes the template for added rows.
		ReadPropertiesDirectable reader = (ReadPropertiesDirectable)MetasysComponentFactory.instance().createReadPropertiesDirectable();
		reader.setSingleObjectAttr(this.inputRefFullRef, this.inputRefProp.getId());
		reader.readTheAttributes();
		this.baseProperty = reader.getReturnedProperty(0, this.inputRefProp.getId());
				
		// flush current contents
		this.manageRemovingAllRows();
		theTable.revalidate();
		theTable.repaint();
		
		this.updateValidation();
	}
	public void setInputRefFullRef(String theFullReference){
		// Null and unchanged references are ignored, which leaves objRefChanged false so
		// setInputRefProp can skip its reload.
		if(theFullReference == null){
			return;
		}
		else if( (this.inputRefFullRef != null) && (this.inputRefFullRef.equals(theFullReference)) ){
			return;
		}
		this.objRefChanged = true;
		this.inputRefFullRef = theFullReference;
	}
	
	/*
	 * Listeners:
	 */
	private void setupListeners(){
		
			removeButton.addActionListener(new java.awt.event.ActionListener() {
  			public void actionPerformed(ActionEvent e) {
  				removeButtonPressed(e);
  			}});
			
			addButton.addActionListener(new java.awt.event.ActionListener() {
  			public void actionPerformed(ActionEvent e) {
  				addButtonPressed(e);
  			}});
	}
	
	/*
	 * Actions:
	 */
	void removeButtonPressed(ActionEvent e){
		
		// Walks from the last row down so a removal does not shift rows not yet checked; with rows
		// 1 and 2 flagged out of 0 to 2, row 2 goes first, then row 1.
		for(int row = theTableModel.getRowCount()-1; row >= 0; row--){
			if( ((Boolean)theTableModel.getValueAt(row, 0)).booleanValue() ){
				theTableModel.removeRow(row);
			}
		}
		
		// When the table is emptied, selection and editing are reset and the remove button is
		// disabled.
		if(theTable.getRowCount() <= 0){
			this.manageRemovingAllRows();
		}
        theTable.revalidate();
        theTable.repaint();
	}
	
	void addButtonPressed(ActionEvent e){
		DataType dt = null;
		
		// Nothing can be added until setInputRefProp has loaded baseProperty.
		if (this.baseProperty == null)
		{
			// Nothing we can do...
			return;
		}

		try{
			// The clone gives each row its own DataType; any exception from the factory or clone
			// is logged and no row is added.
			dt = (DataType)DataTypeFactory.getDataType(this.baseProperty, null, this.parentReference).clone();
		}
		catch(Exception ex){
			LOGGER.error("Unable to produce datatype.");
			return;
		}
		
		Vector theRow = new Vector(2);
		theRow.add(new Boolean(false));
		theRow.add(dt);
		theTableModel.addRow(theRow);
		TableUtilities.sizeToFitTableColumn (theTable);
        theTable.revalidate();
        theTable.repaint();
	}
	
	
	
    /*
     * Private Helpers:
     */
	private void enableButtons(boolean enabled)
	{
		// Only the remove button depends on selection; add stays enabled.
		removeButton.setEnabled(enabled);
	}
	
	private void manageRemovingAllRows()
	{
		theTableModel.removeAllRows();
		theTable.clearSelection();
		// Cancels any cell edit in progress so no editor stays open over rows that were removed.
		theTable.editingCanceled(null);
		
		this.enableButtons(false);
	}

	/**
	 * Listens for events fired when the validity of the editor changes.
	 * 
	 * @param e
	 *            The ChangeEvent object.
	 */
	public void stateChanged(ChangeEvent e) {	
	    // Reached through the model's validity-change listener registered in setupTable.
	    this.updateValidation();
	}
}
