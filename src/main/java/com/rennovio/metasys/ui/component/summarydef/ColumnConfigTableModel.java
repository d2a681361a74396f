/*
 * Turns a Summary Definition's column-definition list property into a four-row Swing table model,
 * and turns the edited table back into a list of structs. In the table, the first column holds row
 * labels and each further column holds one column definition. setViewData must be called first: it
 * reads the row-header label and the list, stores the UniqueProps that getModifiedColDefData,
 * getAttrStruct and addColumn later need, fills colList and builds the rows through updateData.
 * addColumn and removeColumn edit only the table and never colList, so a later updateData rebuilds
 * the table from the loaded definitions.
 */
package com.rennovio.metasys.ui.component.summarydef;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Enum;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.StringProp;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.StructProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * TableModel for the column configuration of a Summary Definition.
 */
public class ColumnConfigTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    /* Property IDs in the decomposition of Summary Definition structs */
    private static final int COL_ORDER_STRUCT_PROP_ID = 0x173; // 371
    private static final int COL_HEADING_STRUCT_PROP_ID = 0xea; // 234
    private static final int CHILD_ITEM_STRUCT_PROP_ID = 0x172; // 370

    private static final int ATTRIBUTE_STRUCT_PROP_ID = 0x6c; // 108
    private static final int ATTR_ID_STRUCT_PROP_ID = 0x174; // 372
    private static final int USER_DEF_ATTR_STRUCT_PROP_ID = 0x175; // 373
    private static final int ATTR_SET_STRUCT_PROP_ID = 0x176; // 374

    /**
     * Row indexes in the order updateData builds the rows; isChangesMade, getModifiedColDefData
     * and the order accessors read cells by them.
     */
    public static final int COL_HEADER_ROW = 0;
    public static final int CHILD_ITEM_ROW = 1;
    public static final int ATTR_ROW = 2;
    public static final int COL_ORDER_ROW = 3;

    private Vector<ColumnDefinition> colList;
    // Row header label
    private DataType rowHeaderDT;

    /**
     * Set when the list property is loaded; getModifiedColDefData builds its structs from this
     * prop's struct layout and stamps the result with it, so a list must have been loaded.
     */
    private UniqueProp uniquePropForColDef = null;
    /**
     * Taken from the attribute elements of the loaded definitions, with the last one read winning.
     * getAttrStruct and addColumn build attribute structs from it, so at least one loaded
     * definition must have had an attribute.
     */
    private UniqueProp attrStructProp = null;
    /**
     * False until setEditMode(true); isCellEditable returns this value for every data column.
     */
    private boolean editMode = false;

    /**
     * Enum id of the attribute set given to each column made by addColumn.
     */
    private static int COMMON_ATTRS_ENUM_ID = 1;

    public ColumnConfigTableModel() {
        colList = new Vector<ColumnDefinition>();
        rowHeaderDT = null;
    }

    public void setupColumnHeaders() {
        // additional space for the row header column
        Vector<String> columnVector = new Vector<String>(colList.size() + 1);
        // The first identifier is for the row-label column, so a list of three definitions gives
        // four columns.
        columnVector.add(" ");
        for (ColumnDefinition col : colList) {
            columnVector.add(" ");
        }
        this.setColumnIdentifiers(columnVector);
    }

    public void setViewData(View currView) {
        Property uiInfoProp = DomainObjectUtilities.getPropertyFromView(
                currView, null, null, 4582);
        // Wrapped as a DataType so that isRowLabelChangesMade and setRowHeaderLbl can work on it
        // later.
        this.rowHeaderDT = DataTypeFactory.getDataType(uiInfoProp.getData());

        Property colDefProp = DomainObjectUtilities.getPropertyFromView(
                currView, null, null, 4560);
        // Without the column-definition property, colList is left as it is and uniquePropForColDef
        // stays null.
        if (colDefProp != null) {
            createColDefListFromProperty(colDefProp);
        }

        // Create 2D Vector for table
        setupColumnHeaders();

        // updateData sorts colList, so the columns come out in column-order value, not in list
        // order.
        updateData();
    }

    /**
     * Decomposes each struct of the list property into a map keyed by struct property id, and
     * copies the four known elements into a new ColumnDefinition appended to colList. Keys outside
     * those four are ignored. A null struct array leaves colList unchanged, and colList is
     * appended to, never cleared here.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void createColDefListFromProperty(Property domObjColDefProp) {

        // Get the StructProp for the objectSpecificColDef view property
        uniquePropForColDef = domObjColDefProp.getData().getUniqueProp();
        StructProp uniquePropsHostingStructs = uniquePropForColDef
                .getListofProp().getUniqueProp().getStructProp();
        // Element definitions describing each struct's layout; decomposeStruct pairs them with
        // each struct's values.
        Collection structElementProps = uniquePropsHostingStructs
                .getStructElementProp();

        // Get the ListOf Data for the objectSpecificColDef view property
        Struct[] structArr = domObjColDefProp.getData().getListof().getStruct();

        if (structArr == null) {
            return;
        }
        for (int i = 0; i < structArr.length; i++) {
            Map mapAttrValues = DomainObjectUtilities.decomposeStruct(
                    domObjColDefProp, structElementProps, structArr[i]
                            .getStructElement(), null, false);

            ColumnDefinition colDef = new ColumnDefinition();

            // A struct lacking one of the four elements leaves that ColumnDefinition field null.
            for (Integer id : (Set<Integer>) mapAttrValues.keySet()) {
                Object value = mapAttrValues.get(id);

                switch (id.intValue()) {
                case ATTRIBUTE_STRUCT_PROP_ID:
                    DataType attr = (DataType) value;
                    Data data = (Data) attr.getDomainObject();
                    // The attribute's own struct layout is kept so that new attribute structs can
                    // be built later.
                    attrStructProp = data.getUniqueProp();
                    colDef.setAttribute(attr);
                    break;
                case CHILD_ITEM_STRUCT_PROP_ID:
                    colDef.setChildItem((DataType) value);
                    break;
                case COL_HEADING_STRUCT_PROP_ID:
                    colDef.setColHeading((DataType) value);
                    break;
                case COL_ORDER_STRUCT_PROP_ID:
                    colDef.setColOrder((DataType) value);
                    break;
                }
            }
            colList.add(colDef);
        }
    }

    /**
     * Rebuilds the table rows from the column definitions.
     */
    @SuppressWarnings("unchecked")
    public void updateData() {
        // Replaces all rows with four rows built from colList: headings, child items, attributes
        // and order, each starting with a label cell. The heading and child item cells are the
        // ColumnDefinition's own objects, while the order cells are new DataTypes, so edits to the
        // order row do not reach colList.
        this.dataVector.clear();

        // Sort the colList based on colOrder to place
        // the columns in that order before updating the table
        Collections.sort(colList);

        // Adding first row in the table => Column Heading
        Vector rowVector = new Vector(colList.size() + 1); // additional space
        // for row header
        // column
        rowVector.add(getStringDataType(LangStringResources
                .getString("summary.definition.columnheading"), null, null));
        for (ColumnDefinition col : colList) {
            rowVector.add(col.getColHeading());
        }
        this.dataVector.add(rowVector);

        // Adding second row in the table (row index = 1) => Child Item
        rowVector = new Vector(colList.size() + 1); // additional space for row
        // header column
        rowVector.add(getStringDataType(LangStringResources
                .getString("summary.definition.childitem"), null, null));
        for (ColumnDefinition col : colList) {
            rowVector.add(col.getChildItem());
        }
        this.dataVector.add(rowVector);

        // Adding third row in the table (row index = 2) => Attribute
        rowVector = new Vector(colList.size() + 1); // additional space for row
        // header column
        rowVector.add(getStringDataType(LangStringResources
                .getString("summary.definition.attribute"), null, null));
        // Columns with no attribute get an empty cell, so this row stays as long as the others.
        for (ColumnDefinition col : colList) {
            if (col.getAttribute() != null) {
                rowVector.add(col.getAttribute());
            }
            else {
                rowVector.add(getStringDataType("", null, null));
            }
        }
        this.dataVector.add(rowVector);

        // Adding fourth row in the table (row index = 3) => Column Order
        rowVector = new Vector(colList.size() + 1); // additional space for row
        // header column
        Data data = new Data();
        // The order row's label cell holds the number 0 rather than a text label.
        data.setUnsignedShort(0);
        rowVector.add(DataTypeFactory.getDataType(data));
        for (ColumnDefinition col : colList) {
            data = new Data();
            // The stored order is parsed back from its text, and a non-numeric value throws
            // NumberFormatException. Example: a definition whose order reads 2 yields a fresh
            // unsigned short cell holding 2.
            data.setUnsignedShort(Integer
                    .valueOf(col.getColOrder().getData()).intValue());
            rowVector.add(DataTypeFactory.getDataType(data));
        }
        this.dataVector.add(rowVector);

        // Listeners are notified once, after all four rows are in place.
        this.fireTableDataChanged();
    }

    public boolean isChangesMade() {
        DataType dataType1, dataType2, dataType3, dataType4;

        // Column 0 holds labels and is skipped; with no definitions the loop does not run and the
        // result is false.
        for (int col = 1; col <= getColumnCount() - 1; col++) {
            dataType1 = (DataType) getValueAt(COL_HEADER_ROW, col);
            dataType2 = (DataType) getValueAt(CHILD_ITEM_ROW, col);
            dataType3 = (DataType) getValueAt(ATTR_ROW, col);
            dataType4 = (DataType) getValueAt(COL_ORDER_ROW, col);
            if (dataType1.isModified() || dataType2.isModified()
                    || dataType3.isModified() || dataType4.isModified()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs rowHeaderDT from setViewData; before that call it is null and this method throws
     * NullPointerException.
     */
    public boolean isRowLabelChangesMade() {
        DataType dataType = rowHeaderDT;
        if (dataType.isModified()) {
            return true;
        }
        return false;
    }

    /**
     * Builds one struct per data column, in the current table column order, from that column's
     * four cells, and returns them as list Data stamped with uniquePropForColDef. Example: with
     * three data columns, getColumnCount is 4, the array has length 3, and column 1 fills index 0.
     */
    public Data getModifiedColDefData() {
        Struct structArr[] = new Struct[getColumnCount() - 1];

        for (int col = 1; col < getColumnCount(); col++) {
            // Create a Struct object out of StructProp of the ColumnDefinition
            Struct singleStruct = DomainObjectUtilities
                    .createNewStructObject(uniquePropForColDef.getListofProp()
                            .getUniqueProp().getStructProp());

            StructElement structEle1 = new StructElement();
            // The attribute cell must wrap a Data whose struct is copied into the element.
            DataType attrDT = (DataType) getValueAt(ATTR_ROW, col);
            Data attrDomObjData = (Data) attrDT.getDomainObject();
            structEle1.setStruct(attrDomObjData.getStruct());
            DomainObjectUtilities.setStructEelemnt(ATTRIBUTE_STRUCT_PROP_ID,
                    singleStruct, uniquePropForColDef.getListofProp()
                            .getUniqueProp().getStructProp(), structEle1);

            StructElement structEle2 = new StructElement();
            DataType childItemDT = (DataType) getValueAt(CHILD_ITEM_ROW, col);
            structEle2.setString(childItemDT.getData());
            DomainObjectUtilities.setStructEelemnt(CHILD_ITEM_STRUCT_PROP_ID,
                    singleStruct, uniquePropForColDef.getListofProp()
                            .getUniqueProp().getStructProp(), structEle2);

            StructElement structEle3 = new StructElement();
            DataType headerDT = (DataType) getValueAt(COL_HEADER_ROW, col);
            structEle3.setString(headerDT.getData());
            DomainObjectUtilities.setStructEelemnt(COL_HEADING_STRUCT_PROP_ID,
                    singleStruct, uniquePropForColDef.getListofProp()
                            .getUniqueProp().getStructProp(), structEle3);

            StructElement structEle4 = new StructElement();
            DataType orderDT = (DataType) getValueAt(COL_ORDER_ROW, col);
            // The order cell's text is parsed to an integer, so setColumnOrder and any edits must
            // leave a number there.
            structEle4.setUnsignedShort(new IntegerPointer(Integer
                    .valueOf(orderDT.getData())));
            DomainObjectUtilities.setStructEelemnt(COL_ORDER_STRUCT_PROP_ID,
                    singleStruct, uniquePropForColDef.getListofProp()
                            .getUniqueProp().getStructProp(), structEle4);

            structArr[col - 1] = singleStruct;
        }

        Data newData = new Data();
        ValueList newListof = new ValueList();
        newListof.setStruct(structArr);
        newData.setListof(newListof);
        newData.setUniqueProp(uniquePropForColDef);

        return newData;
    }

    /**
     * Builds a new struct with attrStructProp's layout and sets the attribute id, the user-defined
     * name and the attribute set. attrStructProp must already have been set by a load that
     * included an attribute.
     */
    public Struct getAttrStruct(Enum set, Enum index, String name) {
        Struct attrStruct = DomainObjectUtilities
                .createNewStructObject(attrStructProp.getStructProp());

        StructElement attrIndexStructEle = new StructElement();
        attrIndexStructEle.setEnum(index);
        DomainObjectUtilities.setStructEelemnt(ATTR_ID_STRUCT_PROP_ID,
                attrStruct, attrStructProp.getStructProp(), attrIndexStructEle);

        StructElement userDefAttrStructEle = new StructElement();
        userDefAttrStructEle.setString(name);
        DomainObjectUtilities.setStructEelemnt(
                USER_DEF_ATTR_STRUCT_PROP_ID, attrStruct, attrStructProp
                        .getStructProp(), userDefAttrStructEle);

        StructElement attrSetStructEle = new StructElement();
        attrSetStructEle.setEnum(set);
        DomainObjectUtilities.setStructEelemnt(ATTR_SET_STRUCT_PROP_ID,
                attrStruct, attrStructProp.getStructProp(), attrSetStructEle);

        return attrStruct;
    }

    /**
     * With both optional arguments null this gives a plain text cell, as used for row labels. A
     * category gives the Data a new UniqueProp, and a size adds a StringProp to that UniqueProp or
     * to a new one.
     */
    private DataType getStringDataType(String value, Integer category,
            Integer stringPropSize) {
        Data data = new Data();
        data.setString(value);

        // Set the UniqueProp for category
        if (category != null) {
            UniqueProp uniqueProp = new UniqueProp();
            uniqueProp.setCategory(category);
            data.setUniqueProp(uniqueProp);
        }

        if (stringPropSize != null) {
            // Prepare the Data for editable cell
            StringProp stringProp = new StringProp();
            stringProp.setSize(stringPropSize);
            if (data.getUniqueProp() != null) {
                data.getUniqueProp().setStringProp(stringProp);
            }
            else {
                UniqueProp uniquePropForSummaryDefn = new UniqueProp();
                uniquePropForSummaryDefn.setStringProp(stringProp);
                data.setUniqueProp(uniquePropForSummaryDefn);
            }
        }

        return DataTypeFactory.getDataType(data);
    }

    public void setEditMode(boolean mode) {
        editMode = mode;
    }

    public Class<?> getColumnClass(int column) {
        return DataType.class;
    }

    public boolean isColumnSortable(int column) {
        return false;
    }

    /**
     * The label column is never editable; every other cell follows editMode.
     */
    public boolean isCellEditable(int row, int column) {
        if (column == 0)
            return false;

        return editMode;
    }

    /**
     * Empties every row, clears and then drops colList, and clears the column identifiers, firing
     * no table events. Afterwards colList is null, so setupColumnHeaders or updateData would
     * throw. Always returns true.
     */
    @SuppressWarnings("unchecked")
    public boolean prepareForDelete() {
        for (int i = 0; i < this.dataVector.size(); i++) {
            ((Vector) this.dataVector.get(i)).clear();
        }

        this.colList.clear();
        this.colList = null;

        this.columnIdentifiers.clear();
        return true;
    }

    /**
     * Removes the column from the table only: each existing row vector loses the cell at that
     * index, the identifier list is rebuilt without it, and setDataVector installs both. colList
     * still holds the definition.
     */
    @SuppressWarnings("unchecked")
    public void removeColumn(int colIndexToRemove) {
        int colCount = this.getColumnCount();
        Vector newData = new Vector(colCount - 1);
        Vector newHeaders = new Vector(colCount - 1);

        Vector v = null;
        for (int i = 0; i < getRowCount(); i++) {
            v = (Vector) dataVector.get(i);
            v.remove(colIndexToRemove);
            newData.add(v);
        }

        for (int i = 0; i < this.columnIdentifiers.size(); i++) {
            if (i != colIndexToRemove)
                newHeaders.add(this.columnIdentifiers.get(i));
        }

        this.setDataVector(newData, newHeaders);
    }

    /**
     * Appends a new data column to the table, not to colList, with cells in row order. They are an
     * empty heading of size 50, an empty child item with category 79 and size 256, an attribute
     * struct, and an order value.
     */
    @SuppressWarnings("unchecked")
    public void addColumn(int colEnumId) {

        Vector rowVec = new Vector(2);
        // Column heading - first row
        DataType propData = getStringDataType("", null, Integer.valueOf(50));
        rowVec.add(propData);
        // Child item - second row
        propData = getStringDataType("", Integer.valueOf(79), Integer
                .valueOf(256));
        rowVec.add(propData);
        Enum aset = new Enum(COMMON_ATTRS_ENUM_ID, 1268L);
        Enum aid = null;
        // Only colEnumId 699 or 2010 picks an attribute id; any other value leaves aid null in the
        // new attribute struct.
        if (colEnumId == 699) {
            aid = new Enum(813, 509L);
        }
        else if (colEnumId == 2010) {
            aid = new Enum(32527, 509L);
        }
        // Attribute - third row
        Struct colAttr = getAttrStruct(aset, aid, "");
        Data colAttrData = new Data();
        colAttrData.setStruct(colAttr);
        UniqueProp uqProp = new UniqueProp();
        // The attribute cell's Data gets a UniqueProp with the filtered category and the loaded
        // attribute layout, which needs attrStructProp to be set.
        uqProp.setCategory(DataType.FILTERED_TYPE_AND_ATTR_CATEGORY);
        uqProp.setStructProp(attrStructProp.getStructProp());
        colAttrData.setUniqueProp(uqProp);
        propData = DataTypeFactory.getDataType(colAttrData);
        rowVec.add(propData);
        // Column Order - fourth row
        Data data = new Data();
        // The order is the column count before the column is added, which equals the new column's
        // index; for example, the label column plus three data columns gives 4.
        data.setUnsignedShort(this.getColumnCount());
        rowVec.add(DataTypeFactory.getDataType(data));

        // This is DefaultTableModel's addColumn with column data, and the four cells fill the four
        // rows.
        addColumn(" ", rowVec);
    }

    /**
     * Parses the order cell's text, so non-numeric text throws NumberFormatException.
     */
    public int getColumnOrder(int col) {
        DataType orderDT = (DataType) getValueAt(COL_ORDER_ROW, col);
        return Integer.valueOf(orderDT.getData()).intValue();
    }

    public void setColumnOrder(int col, int Order) {
        DataType orderDT = (DataType) getValueAt(COL_ORDER_ROW, col);
        // Marking the cell modified is what lets isChangesMade report the new order.
        orderDT.setModified(true);
        orderDT.setData(String.valueOf(Order));
    }

    /**
     * Getter for the variable rowHeaderDT.
     * 
     * @return Returns the rowHeaderDT.
     */
    public DataType getRowHeaderDT() {
        return rowHeaderDT;
    }

    /**
     * Sets the label of the row header.
     * 
     * @param rowHeaderLbl
     *            The label to set.
     */
    public void setRowHeaderLbl(String rowHeaderLbl) {
        // Writes through the DataType loaded by setViewData, which must have run first.
        this.rowHeaderDT.setData(rowHeaderLbl);
    }

}
