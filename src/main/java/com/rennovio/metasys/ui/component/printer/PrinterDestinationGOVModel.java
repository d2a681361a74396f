/*
 * Models one printer destination on top of AbstractDestinationModel. It supplies the printer DDA
 * property id, the label element id and the fixed order of the destination's struct element ids.
 * The property and label ids are the same ones DefaultPrinterModel returns, which creates these
 * instances and gives each one its reference.
 */
package com.rennovio.metasys.ui.component.printer;

import com.rennovio.metasys.ui.component.device.AbstractDestinationModel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Implementation of class used to model a single Printer
 * destination.
 */

public class PrinterDestinationGOVModel
        extends AbstractDestinationModel
{
	/**
	 * Static and shared by all instances. The ids are kept in insertion order. The last three ids
	 * are not declared in PrinterConstants; they reach it through its parent interface,
	 * DeviceConstants.
	 */
	private static final Collection<Integer> ORDERED_DESTINATION_STRUCT_ELEMENT_IDS       = 
                                                     new ArrayList<Integer>(12);
    static
    {
        // The label element comes first, followed by the printer settings that
        // applyDefaultValuesToNewDestination fills in, then retries, enabled, filters and format.
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PrinterConstants.PRINTER_STRUCT_ELEMENT_ID);
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PrinterConstants.FONT_TYPE_STRUCT_ELEMENT_ID);
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PrinterConstants.FONT_SIZE_STRUCT_ELEMENT_ID);
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PrinterConstants.ORIENTATION_STRUCT_ELEMENT_ID);
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PrinterConstants.LINE_OUT_STRUCT_ELEMENT_ID);
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PrinterConstants.TIMEOUT_STRUCT_ELEMENT_ID);
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PrinterConstants.PRIORITY_STRUCT_ELEMENT_ID);
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PrinterConstants.RETRIES_STRUCT_ELEMENT_ID);
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PrinterConstants.ENABLED_STRUCT_ELEMENT_ID);
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PrinterConstants.FILTERS_STRUCT_ELEMENT_ID);
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PrinterConstants.FORMAT_STRUCT_ELEMENT_ID);
    }

/**
 * Create a new instance from the destination index and label.
 * @param new_objectIndex
 * @param new_label
 */

    public PrinterDestinationGOVModel( final int new_objectIndex, 
                                       final String new_label)
    {
        // The index and label are passed to the base class unchanged; this class keeps no state of
        // its own.
        super(new_objectIndex, new_label);

    }/* constructor */

    /**
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationModel#getDestinationsPropId()
     */
    @Override
    protected Integer getDestinationsPropId()
    {
        // Must match DefaultPrinterModel.getDestinationsPropId so that both read and write the
        // same property.
        return PrinterConstants.PRINTER_DDA_PROP_ID;
    }

    /**
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationModel#getLabelStructElementId()
     */
    @Override
    protected Integer getLabelStructElementId()
    {
        return PrinterConstants.PRINTER_STRUCT_ELEMENT_ID;
    }


    /**
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationModel#getOrderedDestinationStructElementIds()
     */
    @Override
    protected Collection<Integer> getOrderedDestinationStructElementIds()
    {
        // Returns the shared static collection itself, so changing it affects every printer
        // destination.
        return ORDERED_DESTINATION_STRUCT_ELEMENT_IDS;
    }


}
