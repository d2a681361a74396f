/*
 * Model for one SNMP destination. It names SNMP_DDA_PROP_ID as its destination property and gives
 * the base class a fixed display order of struct elements. It also passes the class id and version
 * it is built with to the inherited filter panel.
 */
package com.rennovio.metasys.ui.component.snmp;

import com.rennovio.metasys.ui.component.device.AbstractDestinationModel;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

public class SNMPDestinationGOVModel extends AbstractDestinationModel {

    /**
     * Seven ids, label first and format last; the list is static and shared by all instances.
     */
    private static final Collection<Integer> ORDERED_DESTINATION_STRUCT_ELEMENT_IDS = new ArrayList<Integer>(
            7);
    static {
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS
                .add(SNMPConstants.LABEL_STRUCT_ELEMENT_ID);
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS
                .add(SNMPConstants.COMMUNITY_NAME_STRUCT_ELEMENT_ID);
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS
                .add(SNMPConstants.IP_ADDRESS_STRUCT_ELEMENT_ID);
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS
                .add(SNMPConstants.DESTINATION_PORT_NUMBER_STRUCT_ELEMENT_ID);
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS
                .add(SNMPConstants.ENABLED_STRUCT_ELEMENT_ID);
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS
                .add(SNMPConstants.FILTERS_STRUCT_ELEMENT_ID);
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS
                .add(SNMPConstants.FORMAT_STRUCT_ELEMENT_ID);
    }

    public SNMPDestinationGOVModel(int objectId, ActionListener actionListener, int classId, float version,
            String objectType) {
        super(objectId, objectType);

        // DefaultSNMPModel passes its classId and classVersion here, which are -1 if its setVals
        // was never called.
        filterPanel.setClassId(classId);
        filterPanel.setClassVersion(version);

    }

    protected Integer getDestinationsPropId() {
        return SNMPConstants.SNMP_DDA_PROP_ID;
    }

    protected Collection<Integer> getOrderedDestinationStructElementIds() {
        return ORDERED_DESTINATION_STRUCT_ELEMENT_IDS;
    }

}
