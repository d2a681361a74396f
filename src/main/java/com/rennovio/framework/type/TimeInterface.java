/*
 * DataType whose value can be read and set as a Date.
 */
package com.rennovio.framework.type;

import java.util.Date;

public interface TimeInterface extends DataType {

    public void setTime(Date date);

    public Date getTime();

}
