/*
 * Configures the destinations framework of AbstractDestinationsModel for the default SNMP
 * category. Most members return fixed static ids and lists. makeNewDestinationModelInstance
 * creates SNMPDestinationGOVModel objects, and applyDefaultValuesToNewDestination seeds new
 * destination structs. setVals supplies the class id and version that each new destination model
 * receives, so it has to be called before destinations are created; until then both values are -1.
 */
package com.rennovio.metasys.ui.component.snmp;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.StructInterface;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.device.AbstractDestinationsModel;
import com.rennovio.metasys.ui.component.device.DeviceConstants;
import com.rennovio.metasys.ui.component.device.SharedConfigGOVModel;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.util.Vector;

/**
 * Model for the SNMP Configuration View for the default SNMP category
 */
public class DefaultSNMPModel extends AbstractDestinationsModel implements
        SNMPConstants {

    /**
     * Shared by every instance and returned without copying by getDefaultFormatBits, so changing a
     * returned Vector changes it for all instances; the same holds for the other two static lists.
     */
    private static final Vector<Integer> DEFAULT_SNMP_FORMAT_BITS = new Vector<Integer>();
    static {
        DEFAULT_SNMP_FORMAT_BITS.add(DeviceConstants.FORMAT_PRIORITY_BIT);
        DEFAULT_SNMP_FORMAT_BITS.add(DeviceConstants.FORMAT_MESSAGE_BIT);
        DEFAULT_SNMP_FORMAT_BITS.add(DeviceConstants.FORMAT_VALUE_BIT);
    }

    private static final Vector<Integer> DESTINATION_CONFIG_PROP_IDS = new Vector<Integer>();
    static {
        DESTINATION_CONFIG_PROP_IDS.add(SNMP_DDA_PROP_ID);
    }

    /**
     * Seven shared setting ids, kept in this order; WRITE_COMMUNITY_PROP_ID from SNMPConstants is
     * not among them.
     */
    private static final Vector<Integer> SHARED_CONFIG_PROP_IDS = new Vector<Integer>();
    static {
        SHARED_CONFIG_PROP_IDS.add(SNMP_ENABLED_PROP_ID);
        SHARED_CONFIG_PROP_IDS.add(SNMP_VERSION_PROP_ID);
        SHARED_CONFIG_PROP_IDS.add(SNMP_MGMT_DEV_PROP_ID);
        SHARED_CONFIG_PROP_IDS.add(PORT_NUMBER_ATTR);
        SHARED_CONFIG_PROP_IDS.add(CONTACT_PERSON_PROP_ID);
        SHARED_CONFIG_PROP_IDS.add(READ_COMMUNITY_PROP_ID);
        SHARED_CONFIG_PROP_IDS.add(SNMP_MESSAGE_FORMAT_PROP_ID);
    }

    private static final int VIEW_ID = 0x32;

    /**
     * Resolved once at class load from the struct element ids; applyDefaultValuesToNewDestination
     * looks up struct fields by these names.
     */
    private static final String DESTINATION_PORT_STRUCT_ELEMENT_NAME = DictionaryUtil
            .getStructPropName(DESTINATION_PORT_NUMBER_STRUCT_ELEMENT_ID);
    private static final String DESTINATION_COMMUNITY_NAME_STRUCT_ELEMENT_NAME = DictionaryUtil
            .getStructPropName(COMMUNITY_NAME_STRUCT_ELEMENT_ID);

    private static final String DEFAULT_DESTINATION_PORT_VALUE = "162";
    /**
     * Looked up once when the class loads, not once per destination.
     */
    private static final String DEFAULT_DESTINATION_COMMUNITY_NAME_VALUE = LangStringResources
            .getString("snmp.dest.trap.community.name");

    private int classId = -1;
    private float classVersion = -1.0f;

    private MetasysGOVModel sharedConfigModel = new SharedConfigGOVModel();

    protected int getViewId() {
        return VIEW_ID;
    }

    protected Vector<Integer> getDefaultFormatBits() {
        return DEFAULT_SNMP_FORMAT_BITS;
    }

    protected Vector<Integer> getDestinationConfigPropIds() {
        return DESTINATION_CONFIG_PROP_IDS;
    }

    protected Vector<Integer> getSharedConfigPropIds() {
        return SHARED_CONFIG_PROP_IDS;
    }

    protected Integer getDestinationsPropId() {
        return SNMP_DDA_PROP_ID;
    }

    /**
     * Each new destination model receives the current classId and classVersion, and the same
     * reference as this model.
     */
    protected MetasysGOVModel makeNewDestinationModelInstance(int objectId,
            String objectType) {
        MetasysGOVModel destinationModel = new SNMPDestinationGOVModel(
                objectId, getLabelChangedListener(), classId, classVersion,
                objectType);
        destinationModel.setReference(getReference());
        return destinationModel;
    }

    public MetasysGOVModel getSharedConfigModel() {
        return sharedConfigModel;
    }

    /**
     * Both arguments are unboxed, so passing null throws NullPointerException.
     */
    public void setVals(Integer classId, Float version) {
        this.classId = classId;
        this.classVersion = version;
    }

    /**
     * The base defaults are applied first and then port and community name are set, so these two
     * values replace whatever the base method put in those elements.
     */
    protected void applyDefaultValuesToNewDestination(StructInterface struct) {
        super.applyDefaultValuesToNewDestination(struct);
        struct.getDataType(DESTINATION_PORT_STRUCT_ELEMENT_NAME).setData(
                DEFAULT_DESTINATION_PORT_VALUE);
        struct.getDataType(DESTINATION_COMMUNITY_NAME_STRUCT_ELEMENT_NAME)
                .setData(DEFAULT_DESTINATION_COMMUNITY_NAME_VALUE);
    }
}
