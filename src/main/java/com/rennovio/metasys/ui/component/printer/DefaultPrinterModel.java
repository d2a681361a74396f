/*
 * Adapts the generic destinations model to printer destinations. It supplies the printer DDA
 * property id, the label element id and the default format bits, and it builds a
 * PrinterDestinationGOVModel for each destination. It also fills in printer defaults whenever a
 * new destination struct is made. The shared-configuration model and its property ids are exposed
 * only after setCurrentProductVersion has stored a version of at least
 * MIN_VER_TO_SUPPORT_ENABLED_ATTR, so that version must be set before the superclass asks for
 * them. checkIfNewDestLabelValid compares an edited DDA value against the labels already in the
 * destinations list.
 */
package com.rennovio.metasys.ui.component.printer;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.StructInterface;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.device.AbstractDestinationsModel;
import com.rennovio.metasys.ui.component.device.DestinationModel;
import com.rennovio.metasys.ui.component.device.SharedConfigGOVModel;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.util.List;
import java.util.Vector;

/**
 * Default implementation of DefaultPrinterModel component.
 */

public class DefaultPrinterModel
        extends AbstractDestinationsModel
        implements PrinterConstants
{
    /**
     * Static and shared by every instance, since getDefaultFormatBits hands out this same vector;
     * changing its contents changes the defaults for all printer models.
     */
    private static final Vector<Integer> DEFAULT_PRINTER_FORMAT_BITS = new Vector<Integer>();
    /**
     * Stays null until setCurrentProductVersion is called, and while it is null both shared-config
     * getters report nothing.
     */
    private Float                        currentProductVersion;
    static
    {
        // The bits are added in this order: priority first, then message.
        DEFAULT_PRINTER_FORMAT_BITS.add(FORMAT_PRIORITY_BIT);
        DEFAULT_PRINTER_FORMAT_BITS.add(FORMAT_MESSAGE_BIT);
    }

    /**
     * Holds only the enabled property id, and getSharedConfigPropIds returns it only when the
     * product version is high enough.
     */
    private static final Vector<Integer> SHARED_CONFIG_PROP_IDS             =
                                                    new Vector<Integer>();
    static
    {
        SHARED_CONFIG_PROP_IDS.add(PRINTER_ENABLED_PROP_ID);
    }

    /**
     * Each element name is resolved from its dictionary id once, at class load, and then serves as
     * the key for struct.getDataType in applyDefaultValuesToNewDestination.
     */
    private static final String FONT_TYPE_STRUCT_ELEMENT_NAME =
                DictionaryUtil.getStructPropName(FONT_TYPE_STRUCT_ELEMENT_ID);
    private static final String DEFAULT_FONT_TYPE_VALUE       =
                                                               "";

    private static final String FONT_SIZE_STRUCT_ELEMENT_NAME =
                DictionaryUtil.getStructPropName(FONT_SIZE_STRUCT_ELEMENT_ID);
    /**
     * The defaults are strings because they are passed to DataType.setData as text.
     */
    private static final String DEFAULT_FONT_SIZE_VALUE       =
                                                              "10";

    private static final String LINE_OUT_STRUCT_ELEMENT_NAME  =
                DictionaryUtil.getStructPropName(LINE_OUT_STRUCT_ELEMENT_ID);
    private static final String DEFAULT_LINE_OUT_VALUE        =
                                                              "1";

    // 584 is the dictionary enumeration set for the orientation type
    private static final String DEFAULT_ORIENTATION_VALUE     =
            DictionaryUtil.getValue(584, new Integer(0));
    /**
     * Pairs with DEFAULT_ORIENTATION_VALUE, which is the first entry of the dictionary set named
     * just above it.
     */
    private static final String ORIENTATION_STRUCT_ELEMENT_NAME  =
                DictionaryUtil.getStructPropName(ORIENTATION_STRUCT_ELEMENT_ID);

    private static final String TIMEOUT_STRUCT_ELEMENT_NAME  =
                DictionaryUtil.getStructPropName(TIMEOUT_STRUCT_ELEMENT_ID);
    private static final String DEFAULT_TIMEOUT_VALUE        =
                                                              "60";
    private static final String PRIORITY_STRUCT_ELEMENT_NAME =
                DictionaryUtil.getStructPropName(PRIORITY_STRUCT_ELEMENT_ID);
    private static final String DEFAULT_PRIORITY_VALUE       =
                                                              "20";

    /**
     * Contains only the DDA property id, the same id that getDestinationsPropId returns.
     */
    private static final Vector<Integer> DESTINATION_CONFIG_PROP_IDS =
                                                     new Vector<Integer>();
    static
    {
        DESTINATION_CONFIG_PROP_IDS.add(PRINTER_DDA_PROP_ID);
    }

    /**
     * Returned by getViewId as this model's view id.
     */
    private static final int VIEW_ID = 49;

    /**
     * Created eagerly for each instance, but getSharedConfigModel exposes it only for a supported
     * product version.
     */
    private MetasysGOVModel sharedConfigModel = new SharedConfigGOVModel();

    /**
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationsModel#applyDefaultValuesToNewDestination(com.rennovio.framework.type.StructInterface)
     */
    @Override
    protected void applyDefaultValuesToNewDestination(StructInterface struct)
    {
        // The superclass defaults are applied first, so where an element is set both there and
        // here, the printer value below wins.
        super.applyDefaultValuesToNewDestination(struct);

        // Need to set defaults for the required EventDestination attributes.
        DataType dataType = struct.getDataType(FONT_TYPE_STRUCT_ELEMENT_NAME);
        dataType.setData(DEFAULT_FONT_TYPE_VALUE);

        // Each getDataType result is dereferenced without a check, so the struct must contain all
        // six of these elements.
        dataType = struct.getDataType(FONT_SIZE_STRUCT_ELEMENT_NAME);
        dataType.setData(DEFAULT_FONT_SIZE_VALUE);

        dataType = struct.getDataType(LINE_OUT_STRUCT_ELEMENT_NAME);
        dataType.setData(DEFAULT_LINE_OUT_VALUE);

        dataType = struct.getDataType(ORIENTATION_STRUCT_ELEMENT_NAME);
        dataType.setData(DEFAULT_ORIENTATION_VALUE);

        dataType = struct.getDataType(TIMEOUT_STRUCT_ELEMENT_NAME);
        dataType.setData(DEFAULT_TIMEOUT_VALUE);

        dataType = struct.getDataType(PRIORITY_STRUCT_ELEMENT_NAME);
        dataType.setData(DEFAULT_PRIORITY_VALUE);
    }

    /**
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationsModel#makeNewDestinationModelInstance(int, java.lang.String)
     */
    @Override
    protected MetasysGOVModel makeNewDestinationModelInstance(int index,
                                                              String label)
    {
        // The index and label come from the superclass when it adds a destination.
        PrinterDestinationGOVModel newInstance =
                                       new PrinterDestinationGOVModel(index, label);

        // Passes on this model's reference so that the new destination model works against the
        // same object.
        newInstance.setReference(getReference());

        return newInstance;
    }

    /**
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationsModel#getDefaultFormatBits()
     */
    @Override
    protected Vector<Integer> getDefaultFormatBits()
    {
        return DEFAULT_PRINTER_FORMAT_BITS;
    }

    /**
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationsModel#getDestinationConfigPropIds()
     */
    @Override
    protected Vector<Integer> getDestinationConfigPropIds()
    {
        return DESTINATION_CONFIG_PROP_IDS;
    }

    /**
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationsModel#getDestinationsPropId()
     */
    @Override
    protected Integer getDestinationsPropId()
    {
        // Must match PrinterDestinationGOVModel.getDestinationsPropId, since both models work on
        // the same DDA property.
        return PRINTER_DDA_PROP_ID;
    }

    /**
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationsModel#getLabelStructElementId()
     */
    @Override
    protected Integer getLabelStructElementId()
    {
        // This element holds a destination's label; it is also listed first in the destination's
        // ordered element ids.
        return PRINTER_STRUCT_ELEMENT_ID;
    }

/**
 * Returns the shared configuration model when the product version
 * supports the enabled attribute; otherwise returns null.
 * @return
 */
    @Override
    public MetasysGOVModel getSharedConfigModel()
    {
        MetasysGOVModel result = null;

        // The null test has to come first, because the comparison unboxes the Float. For example,
        // 10.0 gives null and 10.1 gives the model.
        if( currentProductVersion != null && currentProductVersion >= MIN_VER_TO_SUPPORT_ENABLED_ATTR )
        {
            result = sharedConfigModel;

        }
        return result;
    }

    /**
     * Return ids of properties that should be read from server for
     * shared configuration model.
     * @return
     */
    @Override
    protected Vector<Integer> getSharedConfigPropIds()
    {
        Vector<Integer> result = null;

        // Uses the same version test as getSharedConfigModel, so the model and its property ids
        // are either both available or both absent.
        if( currentProductVersion != null && currentProductVersion >= MIN_VER_TO_SUPPORT_ENABLED_ATTR )
        {
            result = SHARED_CONFIG_PROP_IDS;
        }
        else
        {
            // Below the version, or when no version is set, this returns an empty vector rather
            // than null, so no shared properties are requested.
            result = new Vector<Integer>();
        }

        return result;
    }

    /**
     * @see com.rennovio.metasys.ui.component.AbstractMetasysModel#getViewId()
     */
    @Override
    protected int getViewId()
    {
        return VIEW_ID;
    }

    /**
     * Returns the label of an existing destination that matches the
     * changed destination label, or null if there is none.
     */
    @SuppressWarnings("unchecked")
    public String checkIfNewDestLabelValid()
    {
        /* Get the changed Destination Label. If there is no config model
         * or the label was not modified, return null.
         */
        if (getDestinationConfigModel() == null)
        {
            // Without a destination config model there is no edited label to compare.
            return null;
        }
        DataType objectDataType =
            getDestinationConfigModel().getPropertyData(PrinterConstants.PRINTER_DDA_PROP_ID);
        // An unmodified DDA value cannot clash with a new label, so the method stops here.
        if (!objectDataType.isModified())
        {
            return null;
        }
        String changedDestLabel = objectDataType.getData();

        /* Check if the list of destinations contains the changed destination data. */
        for (DestinationModel model :
            (List<DestinationModel>)(List)getDestinationsListModel()
                                                        .getElements())
        {
            // The comparison uses equals, so it is case-sensitive. For example, an edited "PRN1"
            // matches a listed "PRN1" but not "prn1".
            String originalDestLabel = model.getLabel();
            if (changedDestLabel.equals(originalDestLabel))
            {
                // Returns on the first match; the listed label equals the edited value, so the
                // caller receives that same text.
                return originalDestLabel;
            }
        }

        return null;
    }

/**
 * Sets the product version of the current device.
 * @param currentProductVersion
 */
    public void setCurrentProductVersion(Float currentProductVersion)
    {
        // Only stores the value and notifies nothing, so it must be called before the
        // shared-config getters are consulted.
        this.currentProductVersion = currentProductVersion;
    }

}
