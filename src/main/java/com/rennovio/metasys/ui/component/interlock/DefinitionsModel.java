/*
 * Swing table model that shows and edits a list of structs held in a view property's Data, one row
 * per struct. Each row pairs a referenced item attribute with a relation, a value and a
 * differential. buildNewView splits each struct into a map from element id to data type and builds
 * a row from that map. The struct array, structMapList and dataStore stay index-aligned, so adds,
 * removals and reference edits update all three together. New items get their defaults from the
 * item's property list and its current attribute value, both fetched from the remote services and
 * cached per reference. setEditMode(true) shows a leading checkbox column, and no cell is editable
 * until it has been called.
 */
package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.domain.core.AttrRef;
import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.getpropertylist.PropertyList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.domain.type.AttrRefDataType;
import com.rennovio.domain.type.DoubleDataType;
import com.rennovio.domain.type.FloatDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.AttrRefInterface;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.type.ObjRefInterface;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.ItemSupportWS;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefinitionsModel extends AbstractTableModel {
  private static final Logger logger = LogManager.getLogger(DefinitionsModel.class);

  /**
   * Element ids of the struct members; they are the keys of the map createMap returns and the
   * targets of setStructEelemnt.
   */
  private static final Integer REFERENCE_NAME_STRUCT_ELEM    = new Integer(4);
  private static final Integer RELATION_STRUCT_ELEM          = new Integer(41);
  private static final Integer VALUE_STRUCT_ELEM             = new Integer(15);
  private static final Integer DIFFERNTIAL_STRUCT_ELEM       = new Integer(42);
  private static final Integer DIFFERENCE_STRUCT_ELEM        = new Integer(43);
  private static final Integer RESULT_STRUCT_ELEM            = new Integer(44);
  private static final Integer RELIABLE_STRUCT_ELEM          = new Integer(45);

  /**
   * Defaults written by setDefaultValues and resetRelationValueDifferentialColumns when a row is
   * added or its reference changes.
   */
  private static final String  DEFAULT_RELATION_ITEM                  = "0";
  private static final Float   DEFAULT_DIFFERENTIAL_ITEM              = new Float(0.0f);
  private static final Float   DEFAULT_DIFFERENCE_ITEM                = new Float(0.0f);
  private static final Boolean DEFAULT_RESULT_ITEM                    = new Boolean(true);
  private static final String  DEFAULT_RELIABLE_ITEM                  = "0";
  /**
   * Placeholder returned as the differential of a row whose value is not a float or double;
   * isDifferentialEditable and hasError recognise it by its DefaultDataType class.
   */
  private static final DefaultDataType DEFAULT_EMPTY_DIFFERENTIAL_VALUE = new DefaultDataType("");

  /**
   * Store columns per row vector: 0 checkbox, 1 ID, 2 navigation reference, 3 reference name, 4
   * relation, 5 value, 6 differential, 7 deleted flag; table column indices are shifted by
   * columnOffset to reach them.
   */
  private Vector<Vector<Object>> dataStore = new Vector<Vector<Object>>();
  private String[] headers;


  /**
   * View property whose Data list is edited in place; set by buildNewView and dereferenced by
   * every method that adds, removes or rebuilds rows.
   */
  private com.rennovio.domain.getview.Property curProperty;

  // We only want to show some of the properties. To be consistent with the list
  // the addNewItems method loads, we need to cache the PropertyList objects from GetPropertyList
  // if we want to maintain the default attribute unchanged.
  private Vector structMapList = new Vector();
  /**
   * Keyed by item reference; holds lists already stripped of numeric properties, and failed loads
   * are not stored, so they are retried on the next call.
   */
  private HashMap<String, PropertyList> propListCache = new HashMap<String, PropertyList>();
  /**
   * Attribute values keyed "reference:id"; callers always receive a clone.
   */
  private HashMap<String, Data> propDataCache = new HashMap<String, Data>();

  /**
   * 1 in view mode hides store column 0 (checkbox); 0 in edit mode shows it. Every table index is
   * shifted by this before a row vector is touched.
   */
  private int columnOffset  = 1;
  private boolean editMode  = false;
  /**
   * Store indices of checked rows, kept in step with column 0 by setValueAt; cleared after removal
   * because the indices shift.
   */
  private HashSet<Integer> checkedIndex = new HashSet<Integer>();

  public DefinitionsModel(String[] headers) {
    super();
    setHeaders(headers);
  }

  public int getRowCount() {
    return dataStore.size();
  }

  public int getColumnCount() {
    // Example: with an 8-entry header array, view mode reports 7 columns and edit mode 8, the
    // first header belonging to the checkbox column.
    return getHeaders().length-columnOffset;
  }

  public boolean isItemsChecked() {
    return getCheckedIndices().size() != 0;
  }

  public Object getValueAt(int row, int column) {
    int currentColumn = column + columnOffset;
    // Store column 6 is never returned directly; the differential shown depends on the value's
    // type, see getDifferentialValueObject.
    if (currentColumn == 6) {
      return getDifferentialValueObject(row);
    } else {
      return ((Vector)getDataStore().get(row)).get(currentColumn);
    }
  }

  @SuppressWarnings("unchecked")
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    boolean needsUpdate = false;
    Vector rowVector = (Vector)getDataStore().get(rowIndex);

    // Compared by reference, so a distinct but equal object still counts as a change and triggers
    // a refresh.
    if (rowVector.get(columnIndex+columnOffset) != aValue) {
      rowVector.set(columnIndex+columnOffset, aValue);
      needsUpdate = true;
    }

    // A new reference name invalidates relation, value and differential, so the whole row is
    // rebuilt; this runs even when the same object was set back.
    if(columnIndex+columnOffset == 3) {
      updateTableData(rowIndex);
    }

    // Keeps checkedIndex in step with the checkbox column; a value other than a Boolean here fails
    // the cast.
    if(columnIndex+columnOffset == 0) {
      if((((Boolean)aValue).booleanValue())) {
        checkedIndex.add(new Integer(rowIndex));
      } else {
        checkedIndex.remove(new Integer(rowIndex));
      }
    }

    if(needsUpdate) {
      fireTableDataChanged();
    }
  }

  private Collection<Integer> getCheckedIndices() {
    return  checkedIndex;
  }

  /**
   * Each call discards all rows, checks and maps and rebuilds them from newCurProp's struct array;
   * that property's Data becomes the list later edits write into. With no struct array the model
   * stays empty and returns before the change event.
   */
  public void buildNewView(Property newCurProp) {
    getStructMapList().clear();
    checkedIndex.clear();
    getDataStore().clear();

    setCurProperty(newCurProp);

    Data data = newCurProp.getData();
    Struct[] localStruct = data.getListof().getStruct();

    if(localStruct == null) {
      return;
    }

    for (int i = 0; i < localStruct.length; i++) {
      updateDataStore(localStruct[i]);
    }

    // Refresh the screen.
    fireTableDataChanged();
  }

  private void updateDataStore(Struct newStruct) {
    updateDataStore(createMap(newStruct));
  }

  /**
   * Appending to both lists in one call keeps map i and row i describing the same struct.
   */
  private void updateDataStore(Map structAttributeMap) {
    getStructMapList().add(structAttributeMap);
    getDataStore().add(createRow(structAttributeMap));
  }

  /**
   * Returns the first property flagged as default, else the first in the filtered list, else null;
   * also null when the list cannot be loaded. Example: with A (not default) and B (default), B is
   * returned; with neither flagged, A.
   */
  private com.rennovio.domain.getpropertylist.Property getDefaultAttribute(String parentReference) {
    PropertyList propList = getPropList(parentReference);
    if (propList == null || propList.getObject() == null) {
      return null;
    }

    // Prefer to get the default attribute ( that has defaultVal set )
    Iterator<com.rennovio.domain.getpropertylist.Property> propIt = propList.getObject().getProperty().iterator();
    while (propIt.hasNext()) {
      com.rennovio.domain.getpropertylist.Property prop = propIt.next();
      if (prop.getDefaultVal() != null && prop.getDefaultVal()) {
        return prop;
      }
    }
    return propList.getObject().getProperty().isEmpty() ? null : propList.getObject().getProperty().iterator().next();
  }

  /**
   * Loads the list once per reference and drops entries whose type is "numeric" before caching. A
   * null result or a CommandExecutionException returns null without caching.
   */
  private PropertyList getPropList(String parentReference) {
    if (!propListCache.containsKey(parentReference)) {
      try {
        PropertyList propList = ItemSupportWS.getPropertyList(parentReference, 1);
        if (propList == null || propList.getObject() == null) {
          return null;
        }
        // Need to remove the primitive numeric values from the list.
        Collection<com.rennovio.domain.getpropertylist.Property> properties = propList.getObject().getProperty();
        ArrayList<com.rennovio.domain.getpropertylist.Property> propertyArrayList = new ArrayList<com.rennovio.domain.getpropertylist.Property>();
        for (com.rennovio.domain.getpropertylist.Property property : properties) {
          if (property.getType().equals("numeric")) {
            continue;
          }
          propertyArrayList.add(property);
        }
        propList.getObject().setProperty(propertyArrayList);
        propListCache.put(parentReference, propList);
      }
      catch (CommandExecutionException e) {
        logger.error("Can't load PropList", e);
        return null;
      }
    }
    return propListCache.get(parentReference);
  }

  /**
   * Builds the eight-entry row in store column order. The ID is the 1-based position the row will
   * take: with 3 rows already stored it is 4. Relation, value and differential are the same
   * objects held in the map, so enabling or disabling them here also changes the map's entries.
   */
  private Vector createRow(Map structAttrMap) {
    Vector row = new Vector();

    AttrRefInterface reference = (AttrRefInterface)((EnabledDataType)structAttrMap.get(REFERENCE_NAME_STRUCT_ELEM)).getWrappedDataType();
    // A reference that can no longer retrieve attributes is treated as deleted: its editable
    // columns are disabled and column 7 marks it, which limits isCellEditable to the checkbox.
    boolean referenceDeleted = reference.isAbleToRetrieveAttributes() ? false : true;

    row.add(Boolean.FALSE);                                                                               // check box column
    row.add(new Integer(getRowCount() + 1) );                                                             // ID column
    row.add(reference);                                                                                   // Navigation column
    row.add(reference);                                                                                   // Reference name column
    EnabledDataType relation = (EnabledDataType)structAttrMap.get(RELATION_STRUCT_ELEM);
    relation.setEnabled(!referenceDeleted);                                                               // disable relationship column if the item is deleted.
    row.add(relation);                                                                                    // Relationship column
    EnabledDataType value = (EnabledDataType)structAttrMap.get(VALUE_STRUCT_ELEM);
    value.setEnabled(!referenceDeleted);                                                                  // disable value column if the item is deleted.
    row.add(value);                                                                                       // Value column
    EnabledDataType differential =  (EnabledDataType)structAttrMap.get(DIFFERNTIAL_STRUCT_ELEM);
    differential.setEnabled(!referenceDeleted);                                                           // disable differential column if the item is deleted.
    row.add(differential);                                                                                // Differential column
    row.add(referenceDeleted ? Boolean.TRUE : Boolean.FALSE);                                             // the undefined/deleted item flag.
    return row;
  }

  public Class<?> getColumnClass(int columnIndex) {
    // Switches on the store column; column 1 (ID) and column 7 fall to Object.
    switch (columnIndex+columnOffset) {
      case 0: return Boolean.class;
      case 2: return ObjRefInterface.class;
      case 3: return AttrRefInterface.class;
      case 4: return EnabledDataType.class;
      case 5: return EnabledDataType.class;
      case 6: return EnabledDataType.class;
      default: return Object.class;
    }
  }

  /**
   * Removes every checked row from the struct array, the maps and the store, then clears the live
   * checked set, since the old indices no longer match.
   */
  public void removeCheckedRows() {
    Collection checkedIndices = getCheckedIndices();
    // Delete the items from our model here. We should be modifying the struct
    // array as well as our datastore table and the vector of maps at the same time.
    removeItemsFromModel(checkedIndices);
    // Refresh the table.
    checkedIndices.clear();
    fireTableDataChanged();
  }


  /**
   * Rebuilds the struct array from the unchecked entries and renumbers the survivors' ID column
   * from 1, in order; relies on the struct array having one entry per row in the same order.
   */
  private void removeItemsFromModel(Collection checkedRows) {
    Data data = getCurProperty().getData();
    Struct[] localStruct = data.getListof().getStruct();

    // Decrement the ID with each iteration, since one record is being removed.
    // No more numbers will be skipped.
    ArrayList newStruct = new ArrayList();
    int rowsDeleted = 0;
    int count = 1;
    for (int i = 0; i < localStruct.length; i++) {
      if (checkedRows.contains(new Integer(i))) {
        structMapList.remove(i + rowsDeleted);
        getDataStore().remove(i + rowsDeleted);
        // rowsDeleted goes negative with each removal, so i + rowsDeleted stays the current list
        // position. Example: {1} checked over three rows: i=0 keeps ID 1; i=1 removes position 1
        // and sets rowsDeleted to -1; i=2 reads position 1 and gets ID 2.
        rowsDeleted--;
      } else {
        newStruct.add(localStruct[i]);
        ((Vector)getDataStore().get(i +
                                         rowsDeleted)).set(1,
                new Integer(count++));
      }
    }
    getCurProperty().getData().getListof().
    setStruct((Struct[])newStruct.toArray(new Struct[newStruct.size()]));
  }

  /**
   * Only edit mode allows edits, so past this check columnOffset is 0 and table and store columns
   * coincide.
   */
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (!isEditMode()) {
      return false;
    }
    Vector cellVector = dataStore.get(rowIndex);

    // Column 7 marks a deleted reference; such a row can only be checked for removal.
    if ( ((Boolean)cellVector.get(7)).booleanValue() ) {
      return columnIndex == 0;
    } else {
      // Reads the reference name (store column 3) to get the item category; permission for action
      // 70008 on that category gates columns 3 to 6.
      Object objValue = getValueAt(rowIndex, 3+columnOffset);
      int itemCategory = ((AttrRefDataType)objValue).getItemCategory();
      boolean isAdvisor = MetasysProperties.userAuthorizationRecord.getPermissionForAction(itemCategory, 70008 );

      switch (columnIndex+columnOffset) {
        case 0: return true;
        case 3: return isAdvisor; // attribute.
        case 4: return isAdvisor; // relation
        case 5: return isAdvisor;
        // The differential needs the permission and also a float or double value.
        case 6:
        {
          if ( !isAdvisor )
          {
            return false;
          }
          return isDifferentialEditable(rowIndex);
        }
        default: return false;
      }
    }
  }

  /**
   * Goes through getValueAt, which substitutes DEFAULT_EMPTY_DIFFERENTIAL_VALUE for non-numeric
   * values; that placeholder makes the cell read-only.
   */
  private boolean isDifferentialEditable(int rowIndex)
  {
    Object obj = getValueAt(rowIndex, 6 - columnOffset);
    return !(obj instanceof DefaultDataType);
  }

  /**
   * Passing 5-columnOffset cancels the shift inside getValueAt, so store column 5 (value) is read
   * in either mode. Float and double values expose the stored differential; any other type gets
   * the shared empty placeholder.
   */
  private DataType getDifferentialValueObject(int rowIndex)
  {
    Object value = getValueAt(rowIndex, 5-columnOffset);
    EnabledDataType valueDataType = (EnabledDataType)value;
    DataType objValue = valueDataType.getWrappedDataType();

    if ((objValue instanceof FloatDataType) || (objValue instanceof DoubleDataType)) {
      return (DataType)(((Vector)getDataStore().get(rowIndex)).get(6));
    } else {
      return DEFAULT_EMPTY_DIFFERENTIAL_VALUE;
    }
  }

  /**
   * Appends one row per allowed item; newItems[i] is filled from nodes[i], so both arrays and the
   * category array are indexed together.
   */
  public void addNewItems(Struct[] newItems, NavNode[] nodes) {
    if ( nodes == null || nodes.length == 0 )
    {
      return;
    }
    // Returns null if the category read fails. In that case nothing is added.
    Integer[] categories = getItemCategories(nodes);
    if ( categories == null )
    {
      return;
    }
    // Items refused by permission get their own dialog and are skipped, but they are not added to
    // errorItems; items with no default attribute are.
    ArrayList errorItems = new ArrayList();
    for (int i = 0; i < newItems.length; i++)
    {
      // A null category (the item read returned no object) skips the permission check.
      if ( categories[i] != null )
      {
        if ( !MetasysProperties.userAuthorizationRecord.getPermissionForAction(categories[i].intValue(), 70008 ) )
        {
          Object args[] = { nodes[i].getName() };
          JOptionPane.showMessageDialog(null,
                                        MessageFormat.format(LangStringResources.getString("security.ui.noviewinterlock"), args),
                                        LangStringResources.getString("security.ui.noview"),
                                        JOptionPane.ERROR_MESSAGE);
          continue;
        }
      }
      boolean noError = setDefaultValues(newItems[i], nodes[i]);
      if ( !noError )
      {
        errorItems.add(nodes[i].getDisplayValue());
      }
      else
      {
        // Update our local copy of the current struct by adding a new struct element.
        Data data = getCurProperty().getData();
        // The struct is appended to the array before its row is added, so struct index and row
        // index stay equal for removeItemsFromModel and updateTableData.
        Struct[] localStructs = data.getListof().getStruct();
        if (localStructs == null) {
          localStructs = new Struct[0];
        }
        Struct[] newStructs = new Struct[localStructs.length + 1];
        System.arraycopy(localStructs, 0, newStructs, 0, localStructs.length);
        newStructs[localStructs.length] = newItems[i];
        getCurProperty().getData().getListof().setStruct(newStructs);
        // update our data store, since we need the items to be reflected in the table
        updateDataStore(createMap(newItems[i]));
      }
    }
    // All failed items are reported in one dialog, one display value per line after the header
    // text.
    if ( errorItems.size() > 0 )
    {
      StringBuffer errorMsg = new StringBuffer( LangStringResources.getString("interlock.action.adderror"));
      for ( int i = 0; i < errorItems.size(); ++i )
      {
        errorMsg.append('\n');
        errorMsg.append(errorItems.get(i));
      }
      JOptionPane.showMessageDialog(null,
                                    errorMsg,
                                    LangStringResources.getString("interlock.action.adderror.title"),
                                    JOptionPane.ERROR_MESSAGE);
    }

    // Skips the refresh only when every node failed; permission-refused items do not count toward
    // this.
    if(errorItems.size() != nodes.length) {
      // Refresh the screen.
      fireTableDataChanged();
    }
  }

  /**
   * Fills structToEdit with the item's reference and default attribute, plus default relation,
   * value, differential, difference, result and reliable elements, each written through the
   * property's struct definition. Returns false before touching the struct when no default
   * attribute exists, which addNewItems reports as an error.
   */
  private boolean setDefaultValues(Struct structToEdit, NavNode newItem) {
    AttrRef attrRef = new AttrRef();
    attrRef.setItemName(newItem.getName());
    com.rennovio.domain.getpropertylist.Property prop = getDefaultAttribute(newItem.getReference());
    if ( prop == null )
    {
      return false;
    }
    attrRef.setId(prop.getId());
    attrRef.setContent(newItem.getReference());

    StructElement structElement = new StructElement();
    structElement.setAttrref(attrRef);
    DomainObjectUtilities.setStructEelemnt(REFERENCE_NAME_STRUCT_ELEM,
        structToEdit,
        getCurProperty().getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp(),
        structElement);

    // reset the Relationship/value/differential
    resetRelationValueDifferentialColumns(structToEdit, newItem.getReference(), attrRef.getId());

    // Default Difference.
    FloatPointer floatPointer = new FloatPointer();
    floatPointer.setValue(DEFAULT_DIFFERENCE_ITEM);
    StructElement diffelem = new StructElement();
    diffelem.setFloatVal(floatPointer);
    DomainObjectUtilities.setStructEelemnt(DIFFERENCE_STRUCT_ELEM,
        structToEdit,
        getCurProperty().getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp(),
        diffelem);

    // Default Result.
    BooleanPointer booleanPointer = new BooleanPointer();
    booleanPointer.setValue(DEFAULT_RESULT_ITEM);
    StructElement relelem = new StructElement();
    relelem.setBooleanVal(booleanPointer);
    DomainObjectUtilities.setStructEelemnt(RESULT_STRUCT_ELEM,
        structToEdit,
        getCurProperty().getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp(),
        relelem);

    // Default Reliable.
    com.rennovio.domain.core.Enum enumDomainObject = new com.rennovio.domain.core.Enum();
    enumDomainObject.setContent(DEFAULT_RELIABLE_ITEM);
    StructElement enumelem = new StructElement();
    enumelem.setEnum(enumDomainObject);
    DomainObjectUtilities.setStructEelemnt(RELIABLE_STRUCT_ELEM,
        structToEdit,
        getCurProperty().getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp(),
        enumelem);
    return true;
  }

  /**
   * Shared by new items and reference changes. The value is replaced with a copy of the
   * attribute's current data when it can be read and is left as it is otherwise; relation and
   * differential are always reset.
   */
  private void resetRelationValueDifferentialColumns(Struct structElem, String referenceName, Integer propId) {
    // Update Value.
    Data relData = getPropertyData(referenceName, propId);
    if (relData != null) {
      StructElement valueElem = new StructElement();
      DomainObjectUtilities.copyData(relData, valueElem);
      DomainObjectUtilities.setStructEelemnt(VALUE_STRUCT_ELEM, structElem, getCurProperty().getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp(), valueElem);
    }

    // Default Relationship. Assume 0- no relationship
    com.rennovio.domain.core.Enum enumDomainObject = new com.rennovio.domain.core.Enum();
    enumDomainObject.setNil(false);
    enumDomainObject.setContent(DEFAULT_RELATION_ITEM);
    StructElement enumelem = new StructElement();
    enumelem.setEnum(enumDomainObject);
    DomainObjectUtilities.setStructEelemnt(RELATION_STRUCT_ELEM, structElem,
                                           getCurProperty().getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp(), enumelem);

    // The size is set on the relation element's definition taken from curProperty, not on this
    // struct: 2 when the attribute's current value is boolean, 6 otherwise, including when the
    // value could not be read.
    StructElementProp structElemProp = DomainObjectUtilities.getStructElemntProperty(RELATION_STRUCT_ELEM, getCurProperty().getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp());
    if ( relData != null && relData.getBooleanVal() != null )
    {
      structElemProp.getUniqueProp().getEnumProp().setSize("2");
    }
    else
    {
      structElemProp.getUniqueProp().getEnumProp().setSize("6");
    }
    // Default Differential.
    FloatPointer floatPointer = new FloatPointer();
    floatPointer.setValue(DEFAULT_DIFFERENTIAL_ITEM);
    StructElement propvalue = new StructElement();
    propvalue.setFloatVal(floatPointer);
    DomainObjectUtilities.setStructEelemnt(DIFFERNTIAL_STRUCT_ELEM, structElem,
        getCurProperty().getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp(), propvalue);
  }


  /**
   * Splits the struct into a map from element id to data type through the property's struct
   * definition, then ties the value to its referenced item. It sets the value's parent reference
   * and, when the attribute can be read, copies that attribute's unique prop onto the value's
   * Data.
   */
  private Map createMap(Struct struct) {
    Map structAttrMap = DomainObjectUtilities.decomposeStruct(getCurProperty(), getCurProperty().getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp().getStructElementProp(), struct.getStructElement(), null, true);
    DataType dt = (DataType)structAttrMap.get(VALUE_STRUCT_ELEM);

    AttrRef attrRef = ((Data)((AttrRefInterface)( (EnabledDataType)structAttrMap.get(REFERENCE_NAME_STRUCT_ELEM) ).getWrappedDataType()).getDomainObject()).getAttrref();
    String refenrenceName = attrRef.getContent();

    dt.setParentReference(refenrenceName);
    Integer id = attrRef.getId();
    Data tempData = (Data)dt.getDomainObject();
    Data realAttrData = getPropertyData(refenrenceName, id);
    if ( realAttrData != null )
    {
      tempData.setUniqueProp(realAttrData.getUniqueProp());
    }
    return structAttrMap;
  }

  public Vector<Vector<Object>> getDataStore() {
    return dataStore;
  }

  public String getColumnName(int columnIndex) {
    return getHeaders()[columnIndex+columnOffset];
  }

  private String[] getHeaders() {
    return headers;
  }

  private void setHeaders(String[] headers) {
    this.headers = headers;
  }

  private com.rennovio.domain.getview.Property getCurProperty() {
    return curProperty;
  }

  private void setCurProperty(com.rennovio.domain.getview.Property curProperty)
  {
    this.curProperty = curProperty;
  }

  private Vector getStructMapList() {
    return structMapList;
  }

  /**
   * Changing the offset changes the column count and mapping, so a structure-change event is fired
   * rather than a data change.
   */
  public void setEditMode(boolean enable) {
    editMode = enable;
    if ( !editMode )
    {
      columnOffset = 1;
    }
    else
    {
      columnOffset = 0;
    }
    fireTableStructureChanged();
  }

  public boolean isEditMode() {
    return editMode;
  }

  /**
   * Reads the current value of the reference's default attribute; getDefaultAttribute must find
   * one, because its result is dereferenced directly.
   */
  private Data getDefaultAttributeValue(String parentReference) {
    Integer id = getDefaultAttribute(parentReference).getId();
    return getPropertyData(parentReference, id);
  }

  /**
   * Reads one property of one object with a single readPropertyMultiple request. Example key:
   * reference "A" with id 85 gives "A:85". Failures and a result item without an object return
   * null and are not cached, so they are retried.
   */
  private Data getPropertyData(String parentReference, Integer id) {
    if ( parentReference == null || id == null )
    {
      return null;
    }
    String prorpKey = parentReference+":"+id.toString();
    if ( !propDataCache.containsKey(prorpKey))
    {
      ReadProperties readProp = new ReadProperties();
      ArrayList propReadList = new ArrayList(1);
      ArrayList objectList = new ArrayList(1);
      ReadPropertiesInputs readPropInputs = new ReadPropertiesInputs();
      ReadPropertiesProp prop = new ReadPropertiesProp();
      prop.setId(id);
      readPropInputs.setName(parentReference);
      propReadList.add(prop);
      readPropInputs.setReadProps(propReadList);
      objectList.add(readPropInputs);
      readProp.setObjects(objectList);
      ReadPropertyMultipleResult result = null;
      try {
        result = ItemMonitoringAndCommandingWS.readPropertyMultiple(parentReference, readProp);
      }
      catch (CommandExecutionException ex) {
        logger.error("Unable to load default value.", ex);
        return null;
      }
      // Only the first item and its first property are used, matching the single object and
      // property requested.
      com.rennovio.domain.readpropertiesmultiple.Item item = result.getItems().getItems().iterator().next();

      if ( item.getObject() == null ) {
        return null;
      }
      com.rennovio.domain.getview.Property myRelProp = item.getObject().getProperty().iterator().next();
      propDataCache.put(prorpKey, myRelProp.getData());
    }
    // Each caller gets a clone rather than the cached Data, which createMap and
    // resetRelationValueDifferentialColumns go on to attach or copy; CloneNotSupportedException
    // yields null.
    try {
      return (Data)propDataCache.get(prorpKey).clone();
    }
    catch (CloneNotSupportedException ex) {
      return null;
    }
  }



  /**
   * Reads from the row's map, not the store row; createRow put this same reference object in store
   * columns 2 and 3.
   */
  private String gerReferenceAtRow(int row) {
    int dataIndex = REFERENCE_NAME_STRUCT_ELEM.intValue();
    return ((AttrRefInterface)((EnabledDataType)((Map)getStructMapList().get(row)).get(dataIndex)).getWrappedDataType()).getObjRef().getReference();
  }

  /**
   * Id of the attribute the row's reference points at, taken from the AttrRef inside the map's
   * reference element.
   */
  private Integer gerAttributeAtRow(int row) {
    int dataIndex = REFERENCE_NAME_STRUCT_ELEM.intValue();
    AttrRef attrRef = ((Data)((AttrRefInterface)((EnabledDataType)((Map)getStructMapList().get(row)).get(dataIndex)).getWrappedDataType()).getDomainObject()).getAttrref();
    return attrRef.getId();
  }

  /**
   * This method needs to do the following tasks:
   *
   * Reset the relationship, value and differential values
   * in the struct of the passed in row number.
   *
   * Re-generate the map of the struct and store it in the structMapList.
   *
   * Re-generate a row of information out of the map by using
   * the createRow() method passing in the map.
   *
   * Update the dataStore vector with the new row information.
   *
   * @param row row number being edited
   */
  private void updateTableData(int row) {
    // Indexes the struct array by row, relying on it matching the store order.
    Data data = getCurProperty().getData();
    Struct[] localStruct = data.getListof().getStruct();

    // Reset Relation, Value and Differential columns. Name column remains unchanged.
    Struct structToEdit = localStruct[row];
    resetRelationValueDifferentialColumns(structToEdit, gerReferenceAtRow(row), gerAttributeAtRow(row));

    Map aMap = createMap(localStruct[row]);
    getStructMapList().set(row, aMap);

    Vector returnRow = createRow(aMap);
    // createRow numbers by the current row count, which suits appends; a row replaced in place
    // takes its own 1-based position instead. Example: replacing row index 2 of 5 gets 6 from
    // createRow and is set to 3.
    returnRow.set(1, new Integer(row +
                                             1));

    getDataStore().set(row, returnRow);
    // The rebuilt row starts unchecked, so its index leaves the checked set too.
    checkedIndex.remove(new Integer(row));
  }

  /** a util method to retrieve the item categories
   *  @param aNavNodes navigation nodes of the items
   *  @return item category of each node (null where unavailable), or null if the read fails
   */
  private Integer[] getItemCategories(NavNode[] aNavNodes) {
    // Requests property 908 for every node in one call, all inputs sharing the same one-entry
    // property list, sent through the first node's reference.
    ArrayList categories = new ArrayList(aNavNodes.length);
    ReadProperties readProp = new ReadProperties();
    ArrayList propReadList = new ArrayList(1);
    ArrayList objectList = new ArrayList(1);
    ReadPropertiesProp prop = new ReadPropertiesProp();
    prop.setId(new Integer(908));
    propReadList.add(prop);

    for ( int i = 0; i < aNavNodes.length; ++i )
    {
      ReadPropertiesInputs readPropInputs = new ReadPropertiesInputs();
      readPropInputs.setReadProps(propReadList);
      readPropInputs.setName(aNavNodes[i].getReference());
      objectList.add(readPropInputs);
    }

    readProp.setObjects(objectList);
    ReadPropertyMultipleResult result = null;
    try {
      result = ItemMonitoringAndCommandingWS.readPropertyMultiple(aNavNodes[0].getReference(), readProp);
    }
    catch (CommandExecutionException ex) {
      logger.error("Unable to get the object category." , ex);
      return null;
    }

    // Each item's enum content is parsed as the category; items without an object give null,
    // keeping positions aligned with the loop in addNewItems.
    Object[] navItems = result.getItems().getItems().toArray();

    for ( int i = 0; i < navItems.length; ++i )
    {
      if ( ((Item)navItems[i]).getObject() != null )
      {
        Property myRelProp = ((Item)navItems[i]).getObject().getProperty().iterator().next();
        Integer itemCatagory = new Integer(myRelProp.getData().getEnum().getContent());
        categories.add(itemCatagory);
      }
      else
      {
        categories.add(null);
      }
    }
    return (Integer[])categories.toArray(new Integer[0]);
  }

  /**
   * Returns true when any row lacks a usable value or differential. The indices are table columns
   * and pass through columnOffset; in edit mode (offset 0), 5 is the value and 6 the differential
   * computed by getDifferentialValueObject.
   */
  public boolean hasError() {
    int rowCount = getRowCount();

    // left hand side check
    for ( int i = 0; i < rowCount; ++i )
    {
      // The value must be an EnabledDataType whose data is non-empty.
      Object obj = getValueAt(i, 5);
      if ( obj == null )
      {
        return true;
      }
      if ( ! (obj instanceof EnabledDataType) )
      {
        return true;
      }
      String data = ((EnabledDataType)obj).getData();
      if ( data == null || data.length() <= 0 )
      {
        return true;
      }
    }

    // A differential passes when it is an EnabledDataType with non-empty data, or any
    // DefaultDataType such as the empty placeholder for non-numeric values; anything else,
    // including null, counts as an error.
    for ( int i = 0; i < rowCount; ++i )
    {
      Object obj = getValueAt(i, 6);
      if ( obj == null )
      {
        return true;
      }
      if ( (obj instanceof EnabledDataType) || (obj instanceof DefaultDataType))
      {
        if ( obj instanceof EnabledDataType )
        {
          String data = ((EnabledDataType)obj).getData();
          if ( data == null || data.length() <= 0 )
          {
            return true;
          }
          continue;
        }
        continue;
      }
      return true;
    }

    return false;
  }

}
