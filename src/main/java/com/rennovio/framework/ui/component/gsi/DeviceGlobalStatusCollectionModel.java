/*
 * A Swing table model over a list of DeviceGlobalStatus rows, which it can replace, return and
 * refresh for device errors.
 */
package com.rennovio.framework.ui.component.gsi;

import java.util.ArrayList;

import javax.swing.table.TableModel;

public interface DeviceGlobalStatusCollectionModel extends TableModel {
   
    void setDeviceGSICollection(ArrayList<DeviceGlobalStatus> deviceGSICollection);
    
    void updateTableForDeviceGSIErrors();
    
    ArrayList<DeviceGlobalStatus> getDeviceGSICollection();

}
