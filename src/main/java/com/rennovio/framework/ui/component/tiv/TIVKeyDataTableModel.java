/*
 * Declares a Swing table model that can also be activated, deactivated and readied for deletion,
 * and that supplies a default renderer map.
 */
package com.rennovio.framework.ui.component.tiv;

import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;

import javax.swing.table.TableModel;

public interface TIVKeyDataTableModel extends TableModel {

    public boolean prepareForDelete();

    public void activate();
    
    public void deactivate();	
    
    public DataTypeCellRendererComponentMap getDefaultDTCRCMap();
}
