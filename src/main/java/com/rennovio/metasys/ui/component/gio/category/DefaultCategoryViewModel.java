package com.rennovio.metasys.ui.component.gio.category;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.FieldValidationErrorDetailsProvider;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.IconDataType;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.gov.AbstractGOVModel;
import com.rennovio.framework.ui.component.gov.PropertyText;
import com.rennovio.framework.ui.component.table.LabelTextProperty;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>Title: DefaultCategoryViewModel</p>
 * <p>Description: This class provides a mechanism to manage properties from a metasys view.</p>
 */
public class DefaultCategoryViewModel extends AbstractGOVModel implements CategoryViewModel, CPMListener {
	private static Logger logger = LogManager.getLogger(DefaultCategoryViewModel.class);

	// UI column references, do not change the values.
	private static final int COLUMN_ICON = 0;
	private static final int COLUMN_STATUS = 1;
	private static final int COLUMN_LABEL = 2;
	private static final int COLUMN_VALUE = 3;
	private static final int COLUMN_DATA = 4;

	private static String[] HEADERS = null;
	private static final int ATTRIBUTE_STATUS = 512;
	private int lastRow = -1;
	private ViewDefinition viewDefinition = null;
	
	/**
	 * HEADERS is static but is rebuilt by every constructor, so all instances share the headers
	 * from the most recently created model. It has four names, so getColumnCount reports four
	 * columns and the data column at index 4 is never shown.
	 */
	public DefaultCategoryViewModel(ViewDefinition viewDefinition) {
		super();
		HEADERS = new String[] { ".",    //$NON-NLS-1$
								 LangStringResources.getString("CategoryView.status"),    //$NON-NLS-1$
								 LangStringResources.getString("CategoryView.description"),    //$NON-NLS-1$
								 LangStringResources.getString("CategoryView.value") };    //$NON-NLS-1$
		this.viewDefinition = viewDefinition;
		setReference(this.viewDefinition.getReference());
		setEditMode(false);
		setConfiguring(MetasysProperties.serviceModeIsConfig());
    }


	/**
	 * This handles the setting of a data type into a simple property.
	 *
	 * @param dt A DataType to be used for display. 
	 * @param property A SOPH property.
	 * @param description The description of the property.
	 * @param rows The data Vector (table data) we are building.
	 */
	private void handleSetViewDataType(DataType dt, Property property, String description, Vector rows) {
		CategoryAttribute catAttr = new CategoryAttribute(property);
		// The initial capacity is only a hint. The vector grows to the five entries added below,
		// in COLUMN_ICON through COLUMN_DATA order, and every column lookup by index depends on
		// that order.
		Vector rowData = new Vector(3);
		// Icon
		rowData.add(new IconDataType(dt));
		
		rowData.add(new DefaultDataType(catAttr.getDStatus()));
		
		// Name
		rowData.add(new PropertyText(description)); 
		
		// Value
		rowData.add(dt);
		
		// Data
		rowData.add(catAttr);
		
		// Wrap it up by adding the data to the table data.
		rows.add(rowData);
	}
	
	/**
	 * This applies a change notification to the row that already holds the property. Properties
	 * with no row are ignored, so updates never add rows.
	 */
	private void updateView(Property property) {
		int row = getRowForPropId(property.getId());
		if (row != -1) {			
			CategoryAttribute catAttr = new CategoryAttribute(property);
			// Get the row we are updating
			Vector propertyData = (Vector)(getBasicTableData().get(row));
			// Get the DataType and Data domain object
			DataType value = (DataType)(propertyData.get(COLUMN_VALUE));
			Data data = (Data)value.getDomainObject();
			// Check to make sure we are updating the same type of property.  There can be cases (such as service mode changing) 
			// where the same property will be a different data type.
			if (data.getCurrentValue().getClass() != property.getData().getCurrentValue().getClass()) {
				// Reset the domain object 
				try {
					value.setDomainObject(property.getData(), null);
				} catch (Exception e) {
					logger.debug("Failed to reset domain object. Defaulting to empty string.", e);
					// When the domain object cannot be replaced, the old Data is kept but blanked,
					// so the cell shows an empty value rather than a stale one.
					data.setString("");
					data.setUniqueProp(null);
				}
			} else {
				// set the unique property 
				data.setUniqueProp(property.getData().getUniqueProp());
				data.updateCurVal(property.getData());
			}
			// The status, label and data columns are rebuilt from the new property on every
			// update. Only the value cell keeps its DataType object.
			propertyData.set(COLUMN_STATUS, new DefaultDataType(catAttr.getDStatus()));
			propertyData.set(COLUMN_LABEL, new PropertyText(property.getLabel() == null ? "" : property.getLabel()));
			propertyData.set(COLUMN_DATA, catAttr);
			
			// This notifies a change to a single row only, so listeners redraw that row instead of
			// the whole table.
			fireModelChangedEvent(new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
		}
	}

	
	/**
	 * This is a linear scan over all rows. Each row's CategoryAttribute id is a String parsed as
	 * an int, so a non-numeric id throws NumberFormatException. It returns -1 when no row matches.
	 */
	private int getRowForPropId(int id) {
		Vector data = getBasicTableData();
		for (int i = 0; i < data.size(); i++) {
			if (Integer.parseInt(((CategoryAttribute)((Vector)data.get(i)).get(COLUMN_DATA)).getId()) == id)
				return i;
		}
		return -1;
	}
	
	/**
	 * This handles the setting of a simple property.
	 * 
	 * @param property the property to be set in the view.
	 * @param rows the data vector containing all the table data.
	 */
	private void handleSetViewProperty(Property property, Vector rows) {
		// Make label default to something identifiable.
		String description = property.getLabel();
		if (description == null)
			description = "Error No Label";
			
		DataType dt = null;
		// A property that carries an error still gets a row, with the error text in the value
		// column in place of its data.
		if (property.getError() == null) {
			dt = makeDataType(property);
		} else {
			dt = makeErrorDataType(DomainObjectUtilities.getErrorString(property.getError()));
		}
		
		handleSetViewDataType(dt, property, description, rows);
		// This subscribes for live updates only outside edit mode and only when getF() is exactly
		// Boolean.TRUE. A null value counts as false.
		if (!isEditMode() && Boolean.TRUE.equals(property.getF())) {
			try {
				propMgr.addPropertyChangeListener(getReference(), property.getId(), this);
			} catch (CPMException e) {
				logger.error("DefaultGOVModel failed to register with the CPM.", e);
			}
		}
	}

	private void handleSetViewSubGroup(SubGroup subgroup, Vector<Vector<Object>> basicTableData) {
	}
	

    /**
     * Converts a Property object to a DataType.
     * 
     * @param property the property object to be converted.
     * @return a fully constructed DataType.
     */
    private DataType makeDataType(Property property) {
        return DataTypeFactory.getDataType(property, null);
    }

	private DataType makeErrorDataType(String error) {
		return new DefaultDataType(error);
	}

	private DataTypeCellRendererComponentMap createDefaultDTCRComponentMap() {
		return new DefaultDTCRComponentMap();		
	}
	
	private PropertySubject getConcretePropertySubject() {
		return propMgr;
	}

	public boolean hasEditableFields() {
		return false;
	}
	
	/**
	 * Get the category attribute by row.
	 * 
	 * @param row an int representing the row of the attribute.
	 * @return the category attribute for the row.
	 */
	public CategoryAttribute getCategoryAttribute(int row) {
		// A row index outside the table throws from Vector.get. A row shorter than five entries
		// yields null instead of a cast error.
		Vector rowData = (Vector)getBasicTableData().get(row);
		CategoryAttribute catAttr = null;
		if (rowData != null && rowData.size() > COLUMN_DATA)
			catAttr = (CategoryAttribute)rowData.get(COLUMN_DATA);
		if (logger.isDebugEnabled())
			logger.debug("getCategoryAttribute for Row:" + row + " = Property:" + catAttr);
		return catAttr;
	}

	public CategoryAttribute getCategoryAttributeByAttributeId(int attributeId) {
		
		Vector data = getBasicTableData();
		CategoryAttribute catAttr = null;
		for (int i = 0; i < data.size(); i++) {
			catAttr = (CategoryAttribute)((Vector)data.get(i)).get(COLUMN_DATA);
			// This has the same numeric-id parsing rule as getRowForPropId. It returns the first
			// matching row's attribute, or null when none matches.
			if (Integer.parseInt(catAttr.getId()) == attributeId) {
				return catAttr;
			}
			catAttr = null;
		}
		
		return null;
	}
	
	
	
	/**
	 * Refresh the data.
	 */
	public void refresh() {
		View result;
		try {
			// Only the first View in the response is used. An empty response throws
			// ArrayIndexOutOfBoundsException, which is logged here and leaves the current table
			// unchanged.
			result = (View) ItemMonitoringAndCommandingWS.getView(viewDefinition.getReference(), viewDefinition.getId(), viewDefinition.getEditMode()).getObject().getView().toArray()[0];
			setViewData(result);
		} catch (Exception e) {
			logger.error("error refreshing data:", e);
		}
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}
		
	/**
	 * This replaces the whole table: the rows of every group apart from KEY_GROUP go into a new
	 * empty vector.
	 */
	public void setViewData(View result) {
		viewData = result;
		this.basicTableData = new Vector();
		for (Group group : viewData.getGroup()) {
			if (KEY_GROUP.equals(group.getId())) {
				Property productTypeProperty = DomainObjectUtilities.getPropertyFromView(viewData, KEY_GROUP,
				                         null, 2530);
				
				if (productTypeProperty != null) {
                    productTypeProperty.getData().getUnsignedByte().getValue().intValue();
                }
				continue;
			}
			for (SubGroup subGroup : group.getSubGroup()) {
				handleSetViewSubGroup(subGroup, basicTableData);
				for (Property property : subGroup.getProperty()) {
					handleSetViewProperty(property, basicTableData);
				}
			}
		}
		// This uses a whole-table change event because the row count may differ from the previous
		// view.
		fireModelChangedEvent(new TableModelEvent(this));
	}

	
	public int getRowCount() {
		if (getBasicTableData() != null)
			return getBasicTableData().size();
		return 0;
	}

	public int getColumnCount() {
		return HEADERS.length;
	}
	
	public String getColumnName(int col) {
		return HEADERS[col];
	}

	public Class getColumnClass(int col) {
		switch (col) {
		case COLUMN_ICON: return DataType.class;
		case COLUMN_STATUS: return DataType.class;
		case COLUMN_LABEL: return LabelTextProperty.class;
		case COLUMN_VALUE: return DataType.class;
		case COLUMN_DATA: return DataType.class;
		}
		return Object.class;
	}

	public void resumeCPMPolling() {
		getConcretePropertySubject().resumePropertyChangeListener(viewDefinition.getReference(), this);
	}

	public void suspendCPMPolling() {
		getConcretePropertySubject().suspendPropertyChangeListener(viewDefinition.getReference(), this);
	}
	
	public boolean hasInvalidFields() {
		throw new UnsupportedOperationException("Not expected call to hasInvalidFields()");
	}
	
	public String[] getInvalidFieldNames() {
		throw new UnsupportedOperationException("Not expected call to getInvalidFieldNames()");
	}
	
	public String[] getWritableConfigurableInvalidFieldNames() {
		throw new UnsupportedOperationException("Not expected call to getWritableInvalidFieldNames()");
	}
	
	public View getViewData() {
		throw new UnsupportedOperationException("Not expected call to getViewData()");
	}
	
	public void setWritable(int row, boolean isWritable) {
		throw new UnsupportedOperationException("Not expected call to setWritable()");
    }
	
	public Object getModifiedData() {
		throw new UnsupportedOperationException("Not expected call to getModifiedData()");
	}
	
	/**
	 * The listener is unregistered before the table data is cleared. After this call getRowCount
	 * returns 0 until setViewData is called again.
	 */
	public boolean prepareForDelete() {
		getConcretePropertySubject().removePropertyChangeListener(viewDefinition.getReference(), this);
		basicTableData = null;
		return true;
	}

	public void prepareForHide() {
		suspendCPMPolling();
	}

	public void prepareForShow() {
		resumeCPMPolling();
	}
	
	public List getAttributeIds() {
		int size = getRowCount();
		List ids = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			ids.add(getCategoryAttribute(i).getId());
		}
		return ids;
	}
	
	public boolean hasAdvanced() {
		return false;
	}
	
	public DataTypeCellRendererComponentMap getDataTypeCellRendererComponentMap() {
		if (super.getDataTypeCellRendererComponentMap() == null) {
			setDataTypeCellRendererComponentMap(createDefaultDTCRComponentMap());
		}
		return super.getDataTypeCellRendererComponentMap();
	}

	public void handleFault(String error, int property, Object reason) {
	}
	
	/**
	 * The event's new value must be a Collection of Property. Any other type fails at the cast or
	 * in the loop.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		Collection<Property> col = (Collection<Property>)event.getNewValue();
		for (Property p: col) {
			updateView(p);
		}
	}
	
	/**
	 * viewDefinition is set to null here, so refresh and the polling methods throw
	 * NullPointerException after cleanUp.
	 */
	public void cleanUp() {
		if (basicTableData != null)
			basicTableData.clear();
		viewData = null;
		viewDefinition = null;
	}

	public List<FieldValidationErrorDetailsProvider> getInvalidFieldsWithCustomErrors() {
		return null;
	}
}
