package com.rennovio.metasys.ui.component.summarydef;

import com.rennovio.domain.type.StringDataType;
import com.rennovio.domain.type.StructDataType;
import com.rennovio.domain.type.UShortDataType;
import com.rennovio.framework.type.DataType;

/**
 * Specific column definition used to display Summary data for the Object.
 */
public class ColumnDefinition implements Comparable<ColumnDefinition> {
    // String
    private StringDataType childItem;

    // String
    private StringDataType colHeading;

    // UShort
    private UShortDataType colOrder;

    // [Struct]
    // aset (Enum), aid (Enum), uname (String, for user defined attribute)
    private StructDataType attribute;

    /**
     * Method getChildItem.
     * 
     * @return StringDataType
     */
    public StringDataType getChildItem() {
        return childItem;
    }

    /**
     * Method setChildItem.
     * 
     * @param childItem
     *            String
     */
    public void setChildItem(DataType childItem) {
        // The setters cast, so passing a DataType of another kind throws ClassCastException.
        this.childItem = (StringDataType) childItem;
    }

    /**
     * Method getColHeading.
     * 
     * @return StringDataType
     */
    public StringDataType getColHeading() {
        return colHeading;
    }

    /**
     * Method setColHeading.
     * 
     * @param colHeading
     *            String
     */
    public void setColHeading(DataType colHeading) {
        this.colHeading = (StringDataType) colHeading;
    }

    /**
     * Method getColOrder.
     * 
     * @return UShortDataType
     */
    public UShortDataType getColOrder() {
        return colOrder;
    }

    /**
     * Method setColOrder.
     * 
     * @param colOrder
     *            UnsignedShort
     */
    public void setColOrder(DataType colOrder) {
        this.colOrder = (UShortDataType) colOrder;
    }

    /**
     * Method getAttribute.
     * 
     * @return StructDataType
     */
    public StructDataType getAttribute() {
        return this.attribute;
    }

    /**
     * Method setAttribute.
     * 
     * @param attr
     *            Struct
     */
    public void setAttribute(DataType attr) {
        this.attribute = (StructDataType) attr;
    }

    /* (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object) */

    @SuppressWarnings("unchecked")
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ColumnDefinition)) {
            return false;
        }

        ColumnDefinition def2 = (ColumnDefinition) obj;
        if (equals(getChildItem(), def2.getChildItem())
                && equals(getColHeading(), def2.getColHeading())
                && equals(getColOrder(), def2.getColOrder())
                && equals(getAttribute(), def2.getAttribute())) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private boolean equals(Object obj1, Object obj2) {
        if (obj1 == null) {
            return obj2 == null;
        }
        // Now obj1 is not null, we can use standard equals. We allow any
        // Object, and expect the actual objects held by struct to write the
        // necessary equals methods
        return obj1.equals(obj2);
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(ColumnDefinition obj) {
        Integer order1 = Integer.valueOf(obj.getColOrder().getData());
        Integer order2 = Integer.valueOf(getColOrder().getData());

        if (order2 < order1) {
            return -1;
        }
        else if (order2 > order1) {
            return 1;
        }
        else
            return 0;
    }
}
