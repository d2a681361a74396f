/*
 * Presents every enum member from an EnumFinderDictionary as a four-column Swing table of set id,
 * set name, enum id and enum value. The member list is fetched once in the constructor and read on
 * every call. getValueAt, getColumnClass and getColumnName all key off the same column constants,
 * so their cases and the header array must stay in the same order.
 */
package com.rennovio.metasys.ui.component.mco.enumFinder;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.mco.enumFinder.dictionary.EnumFinderDictionary;
import com.rennovio.metasys.ui.component.mco.enumFinder.dictionary.EnumMember;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * @see AbstractTableModel
 */
public class EnumTableModel extends AbstractTableModel {
    public static final int SET_ID_COL_INDEX = 0;
    public static final int SET_NAME_COL_INDEX = 1;
    public static final int ENUM_ID_COL_INDEX = 2;
    public static final int ENUM_VALUE_COL_INDEX = 3;
    public static final int[] VALID_COL_INDICES = new int[] { SET_ID_COL_INDEX, SET_NAME_COL_INDEX, ENUM_ID_COL_INDEX, ENUM_VALUE_COL_INDEX };
    /**
     * Derived from the array length (4 here), so a new column needs a constant, an entry in
     * VALID_COL_INDICES, a header and a case in both switches.
     */
    public static final int TOTAL_COL_COUNT = VALID_COL_INDICES.length;

    /**
     * Only set name, enum id and enum value are searched. The set id column 0 is left out.
     */
    public static final int[] COL_INDICES_TO_SEARCH = new int[] { 1, 2, 3 };

    /**
     * Each header sits at the index of its column constant. Headers are looked up once per model
     * instance.
     */
    private final String[] COL_HEADERS = new String[] { LangStringResources.getString("EnumFinder.setId"), LangStringResources.getString("EnumFinder.setName"), LangStringResources.getString("EnumFinder.enumId"), LangStringResources.getString("EnumFinder.enumValue") };

    private List<EnumMember> members;

    public EnumTableModel(EnumFinderDictionary dictionary) {
        members = dictionary.getAllEnumMembers();
    }

    /**
     * returns the value at the row and column, represented by an object
     * @param rowIndex - row
     * @param colIndex - column
     */
    @Override
    public Object getValueAt(int rowIndex, int colIndex) {
        // rowIndex is a model index. When the table is sorted or filtered, JTable converts view
        // rows before calling this.
        EnumMember member = members.get(rowIndex);

        switch (colIndex) {
            case SET_ID_COL_INDEX:
                return member.getEnumSetId();

            case SET_NAME_COL_INDEX:
                return member.getEnumSetName();

            case ENUM_ID_COL_INDEX:
                return member.getEnumId();

            case ENUM_VALUE_COL_INDEX:
                return member.getEnumValue();

            // An unknown column yields a localized placeholder text instead of throwing.
            default:
                return LangStringResources.getString("EnumFinder.invalid");
        }
    }

    /**
     * gets the data type of the column
     * @param colIndex - column
     */
    @Override
    public Class<?> getColumnClass(int colIndex) {
        switch (colIndex) {
            case SET_ID_COL_INDEX:
                // Declaring Integer lets TableRowSorter compare ids numerically, so 10 sorts after
                // 9 rather than between 1 and 2 as text would.
                return Integer.class;

            case SET_NAME_COL_INDEX:
                return String.class;

            case ENUM_ID_COL_INDEX:
                return Integer.class;

            case ENUM_VALUE_COL_INDEX:
                return String.class;

            default:
                return String.class;
        }
    }

    /**
     * Returns the number of rows in the table
     */
    @Override
    public int getRowCount() {
        return members.size();
    }

    /**
     * Returns the number of columns in the table
     */
    @Override
    public int getColumnCount() {
        return TOTAL_COL_COUNT;
    }

    /**
     * Returns the name of the column
     */
    @Override
    public String getColumnName(int columnIndex) {
        // Columns past the fourth fall back to AbstractTableModel's spreadsheet-style names such
        // as "E".
        if (columnIndex < TOTAL_COL_COUNT) {
            return COL_HEADERS[columnIndex];
        } else {
            return super.getColumnName(columnIndex);
        }
    }
}
