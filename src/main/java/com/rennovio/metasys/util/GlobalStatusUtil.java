package com.rennovio.metasys.util;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.ui.component.gsi.DeviceGlobalStatus;
import com.rennovio.framework.ui.component.gsi.GlobalStatus;
import com.rennovio.framework.ui.component.gsi.GlobalStatusSummaryTableModel;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static helpers for global status indicators (GSI) in status summary tables. The class cannot be
 * instantiated.
 */
public class GlobalStatusUtil
{
    private static final Logger logger = LogManager.getLogger(GlobalStatusUtil.class);

    /**
     * CONSTRUCTOR - prevent instantiation!
     */
    private GlobalStatusUtil()
    {
    }

    public static DataType getDataTypeForWaitingText() {
        // waitingDataType is never assigned, so a new data type is built on every call. The result
        // is null if construction fails.
        if (waitingDataType != null)
            return waitingDataType;

        Data data = new Data();
        data.setString(LangStringResources.getString("searchresultstablemodel.waiting"));

        StringDataType dataType = null;

        try {
            dataType = new StringDataType(data, null);
        } catch (InvalidPropertyException e) {
            logger.error("GlobalStatusUtil.getDataTypeForWaitingText: " + e.getMessage());
        }

        return dataType;
    }

    private static DataType waitingDataType;

    /**
     * Method to get the global status value from the dataTypeValue.
     * Status flags equal to OFFLINE take precedence over the value.
     *
     * @param dataTypeValue the global status value (can be null)
     * @param status_flags  the status flags (can be null)
     *
     * @return GlobalStatus enum code for the GPI (without tooltip text suffix for device unknown)
     */
    public static GlobalStatus getGlobalStatus(Integer dataTypeValue, Integer status_flags) {
        // An offline status flag overrides any status value. Without a value the result is NORMAL.
        if (status_flags != null && status_flags.intValue() == GlobalStatus.OFFLINE.intValue()) {
            return GlobalStatus.OFFLINE;
        }

        GlobalStatus globalStatus = GlobalStatus.NORMAL  ;

        if (dataTypeValue != null) {
            globalStatus = GlobalStatus.getStatus( dataTypeValue );
        }
        return globalStatus;
    }

    public static GlobalStatus determineItemGSIFromDeviceGSI(String objRef, ArrayList<DeviceGlobalStatus> offlineDevices) {
	    // A missing list, a missing reference or an unresolvable host device all count as NORMAL.
	    if (offlineDevices == null || objRef == null)
        	return GlobalStatus.NORMAL;

	    String hostDeviceRef = WizardUtil.getHostDeviceFullRef(objRef);

	    if (hostDeviceRef == null)
        	return GlobalStatus.NORMAL;

        // See if this is off line.
        for (DeviceGlobalStatus status : offlineDevices) {
            if (hostDeviceRef.equals(status.reference)) {
                return status.globalStatus;
            }
        }

        // The host device is not in the list, so it is assumed to be offline.
        GlobalStatus offline = GlobalStatus.OFFLINE;
        // The tool tip marks the device state as unknown.
        offline.setToolTipHelper(LangStringResources.getString("globalstatus.deviceunknown.suffix"));
        return offline;
    }

    /**
     * Method to link the processing of a SOAPFaultException at the point of displaying the
     * GlobalStatusSummary table.
     *
     * @param model GlobalStatusSummaryTableModel thats implementing GlobalStatusSummaryTableModelInterface
     * @param objRef Reference of the item that generated the fault
     * @param fault java.lang.Object representing the fault
     * @throws IllegalArgumentException thrown if the fault (not of type SOAPFaultException) or the SOAPFault code is null
     */
    public static void handleFault(GlobalStatusSummaryTableModel model, String objRef, Object fault) throws IllegalArgumentException
    {
        // Throws IllegalArgumentException for a fault that is not a SOAP fault or that has no
        // fault code.
        if( fault instanceof SOAPFaultException)
        {
            // make sure the fault code is not null.
            if( ((SOAPFaultException) fault).getFaultCode() == null)
            {
                throw new IllegalArgumentException("Null fault code encountered for " + objRef
                    + " | A valid fault code should have been set before calling this method. Details for the fault are: "
                    + ((SOAPFaultException) fault).getDetail());
            }
           //response is now per item, so we only need to worry about the GSI for the device its hosted under.
           GlobalStatus globalStatus = determineItemGSIFromDeviceGSI(objRef, model.getDeviceGSICollection());

           // A status other than NORMAL already comes from the host device and is kept. Fault code
           // 432 forces offline, and any other code marks a SOAP fault.
           if(globalStatus != GlobalStatus.NORMAL) { // normal is also the default so if the item didn't correlate to an offline device
               // leave the globalStatus as is as the global status of the device has already been set to offline but the item hasn't
               // had a ack/response for it yet
           } else if(((SOAPFaultException)fault).getFaultCode().intValue() == 432) { // instances that should force GSI = offline
               globalStatus = GlobalStatus.OFFLINE;
           } else {
               globalStatus = GlobalStatus.SOAP_FAULT;
           }

           updateGSITableForErrors(model, objRef, globalStatus, true);
        }
        else
        {
            throw new IllegalArgumentException("This method only supports SOAPFaultException type faults");
        }
    } // End of handleFault(GlobalStatusSummaryTableModel,String,Object)

    private static void updateGSITableForErrors(GlobalStatusSummaryTableModel model, String objRef, GlobalStatus globalStatus, boolean exactMatch)
    {
        // The error text is looked up once for all matching rows. The shared unknown-error string
        // is the fallback.
        String errorStr = WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, 295);
        
        if (errorStr == null)
            errorStr = LangStringResources.getString("searchresultstablemodel.error.unknown");

        // Rows are walked from last to first. exactMatch compares the whole reference; otherwise
        // any row whose reference contains objRef as a substring is updated.
        for (int i = model.getRowCount() - 1; i > -1 ; i--)
        {
            String objRefAtThisRow = model.getValueAt(i, model.getColumnReference()).toString();
            boolean match = false;

            if (exactMatch && (objRefAtThisRow.compareTo(objRef) == 0))
                match = true;

            if (!exactMatch && (objRefAtThisRow.indexOf(objRef) >= 0))
                match = true;

            if (match)
            {
                // the row is only updated if the new status or message is not already set

                if ( (GlobalStatus) (model.getValueAt(i,model.getColumnGSI())) != globalStatus ||
                     model.getValueAt(i, model.getColumnStatus()).toString() != errorStr)
                {
                    updateColumnsInRow(model, i, errorStr, globalStatus);
                }
            }
        }
    }

    /**
     * This method is used to update the status and GSI columns with the parameters provided
     * along with specific columns (identified in the model) in the row indicated.
     * @param model
     * @param row
     * @param errorText
     * @param globalStatus
     */
    private static void updateColumnsInRow(GlobalStatusSummaryTableModel model, int row, String errorText, GlobalStatus globalStatus){
        // The GSI is set first and then the status text. Columns the model lists are reset to an
        // empty value.
        model.setValueAt(globalStatus,row,model.getColumnGSI());
        model.setValueAt(new DefaultDataType(errorText, errorText), row, model.getColumnStatus());
        // clear the columns the model lists for emptying on error
        if (model.getColumnsToEmptyWhenError() != null){
	    DataType defaultVal = new DefaultDataType("");
	    Iterator<Integer> iterColumns = model.getColumnsToEmptyWhenError().iterator();
	    while (iterColumns.hasNext()){
                model.setValueAt(defaultVal,row,iterColumns.next());
	    }
	}
    }

    public static void updateTableForDeviceGSIErrors(GlobalStatusSummaryTableModel model)
    {
        // Updates every row whose reference contains a problem device's reference, so child items
        // inherit that device's status. A null collection throws here.
        ArrayList<DeviceGlobalStatus> listOfProblemDevices = model.getDeviceGSICollection();

        Iterator<DeviceGlobalStatus> iter = listOfProblemDevices.iterator(); // get all devices which have errors associated

        while(iter.hasNext())
        {
        	DeviceGlobalStatus obj = iter.next();       
            updateGSITableForErrors(model, obj.reference, obj.globalStatus, false);
        }
    }


    /**
     * True only for a local device that is both the site director and offline.
     */
    public static boolean isOfflineSiteDirectorLocalDevice(DeviceState localDevice) {
        return localDevice.isSiteDirector() && isOfflineLocalDevice(localDevice);
    }

    public static boolean isOfflineLocalDevice(DeviceState localDevice) {
        return localDevice.isLocalDevice() && localDevice.is_isOffline();
    }

    /**
     * Shows a GlobalStatus cell as its icon, its enum name, or both, with the status tooltip.
     */
    public static class GSITableCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 4L;

        protected boolean showIcon;
        protected boolean showText;

        public GSITableCellRenderer() {
            this(true, true);
        }

        /**
         * Should the GSI Table Cell Renderer show the icon, text or both?
         * <p>
         * By default, both are shown.
         * @param showIcon Whether to show the icon
         * @param showText Whether to show the text
         */
        public GSITableCellRenderer(
            boolean showIcon,
            boolean showText)
        {
            this.showIcon = showIcon;
            this.showText = showText;
        }

        /**
         * This method is final, so subclasses change the rendering through the protected overload.
         * The cell value must be a GlobalStatus, or the cast throws.
         */
        @Override
        public final Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
        {
            GlobalStatus globalStatus = (GlobalStatus) value;
            return getTableCellRendererComponent(
            	(DefaultTableCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column),
                globalStatus
                );
        }

        protected Component getTableCellRendererComponent(
            DefaultTableCellRenderer defaultRenderer,
            GlobalStatus globalStatus)
        {
            defaultRenderer.setIcon(showIcon ? globalStatus.getIcon() : null);
            defaultRenderer.setText(showText ? globalStatus.name() : null);
            defaultRenderer.setToolTipText(globalStatus.getToolTipText());
            return defaultRenderer;
        }
    }
}
