package com.rennovio.metasys.ui.component.printer;

import com.rennovio.metasys.ui.component.device.DeviceConstants;

/**
 * Constants used with DefaultPrinterModel and related model classes.
 */

public interface PrinterConstants
        extends DeviceConstants
{
    /**
     * The minimum version that supports the enabled attribute in the printer object.
     */
    public final Float MIN_VER_TO_SUPPORT_ENABLED_ATTR = 10.1F;
    /**
     * Property id of the Printer DDA property.
     */
    public static final Integer  PRINTER_DDA_PROP_ID =
                                                             new Integer(32621);

    /**
     * Property id of the PrinterEnabled property.
     */
    public static final Integer  PRINTER_ENABLED_PROP_ID =
                                                             new Integer(32663);

    /**
     * Struct Id constants for struct element properties.
     */
    public static final Integer  PRINTER_STRUCT_ELEMENT_ID =
                                                               new Integer(203);
    /**
     * Each id is turned into a struct element name by DictionaryUtil in DefaultPrinterModel and is
     * also listed in the destination element order in PrinterDestinationGOVModel.
     */
    public static final Integer  FONT_TYPE_STRUCT_ELEMENT_ID =
                                                               new Integer(205);
    public static final Integer  FONT_SIZE_STRUCT_ELEMENT_ID =
                                                               new Integer(206);
    public static final Integer  ORIENTATION_STRUCT_ELEMENT_ID =
                                                                 new Integer(207);
    public static final Integer  LINE_OUT_STRUCT_ELEMENT_ID =
                                                                new Integer(222);
    public static final Integer  TIMEOUT_STRUCT_ELEMENT_ID =
                                                               new Integer(208);
    public static final Integer  PRIORITY_STRUCT_ELEMENT_ID =
                                                                new Integer(223);
    /**
     * Has no default in applyDefaultValuesToNewDestination; it only appears in the ordered
     * destination element list.
     */
    public static final Integer  RETRIES_STRUCT_ELEMENT_ID =
                                                               new Integer(192);
}
