package com.rennovio.metasys.ui.component.security;

/**
 * SecurityUserTimeSheetModel contains the basic GUI object definitions for user
 * timesheet manipulation.
 */
public interface SecurityUserTimeSheetModel extends Cloneable {

    /** number of hours in a day */
    public final static int HOURS = 24;

    /** number of days in a week */
    public final static int DAYS = 7;

    /**
     * make a copy of this SecurityUserTimeSheetModel object.
     * 
     * @return <code>Object</code>.
     * @exception CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException;

    /**
     * set a boolean value at location [row][col] in the SecurityUserTimeSheetModel
     * matrix.
     * 
     * @param row
     *            <code>int</code> hour.
     * @param col
     *            <code>int</code> day.
     * @param value
     *            <code>boolean</code> value.
     */

    public void setValueAt(int row, int col, boolean value);

    /**
     * get a boolean value at location [row][col] in the SecurityUserTimeSheetModel
     * matrix.
     * 
     * @param row
     *            <code>int</code> hour.
     * @param col
     *            <code>int</code> day.
     * @return <code>boolean</code> value.
     */
    public boolean getValueAt(int row, int col);

    /**
     * getGracePeriodMinutes get an integer for the Grace Period Minutes
     * 
     * @return <code>Integer</code>
     */
    public Integer getGracePeriodMinutes();

    /**
     * setGracePeriodMinutes set an integer for the Grace Period Minutes
     * 
     * @param value
     *            <code>Integer</code>
     */
    public void setGracePeriodMinutes(Integer value);

}
