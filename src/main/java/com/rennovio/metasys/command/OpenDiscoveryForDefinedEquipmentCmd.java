/*
 * Opens the equipment discovery wizard for the selected equipment definition, preloaded with the
 * equipment that already uses that definition. After checking the selection, it gets the
 * definition's equipment and serving relationships from the archive service. It reads one list
 * attribute on the definition to size the set of dynamic attribute ids, then reads name,
 * description, definition reference and dynamic attribute references for each equipment. Each
 * equipment is collected in an EquipmentItem with a search location, and the names and class ids
 * of all search locations are read in one more request. The items are then sorted and added to the
 * wizard, which is placed in the default display panel and focused.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.core.AttrRef;
import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.equipment.Definition;
import com.rennovio.domain.equipment.Equipment;
import com.rennovio.domain.equipment.Serving;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.Items;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.ReadPropertyUtil;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWSImpl;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.equipmentDefinition.EquipmentDefinitionDiscoveryBridge;
import com.rennovio.metasys.ui.component.equipmentdiscovery.EquipmentDiscoveryModel;
import com.rennovio.metasys.ui.component.equipmentdiscovery.EquipmentDiscoveryWizard;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OpenDiscoveryForDefinedEquipmentCmd extends AbstractSelectionCommand {

    // name, definition reference and description of an equipment
    private final List<Integer> equipmentAttributes = new ArrayList<Integer>(Arrays.asList(
        2390,
        6050,
        28));
    /**
     * Read only from the definition: the length of this attribute's list sets how many dynamic
     * attribute ids are appended to the equipment read.
     */
    private static final List<Integer> definitionAttributes = new ArrayList<Integer>(Arrays.asList(
        4560));
    /**
     * Execute command to open the equipment discovery wizard for the selected
     * equipment definition, filled with the equipment already using it
     */
    @Override
    public void execute() throws CommandExecutionException {
        // get the selected Equipment Definitions from the target
        NavNode[] selection = getSelection();

        MultipleTargetComponentMap target = (MultipleTargetComponentMap) getTarget();
        DisplayFrame displayFrame = (DisplayFrame) target.get(MultipleTargetComponentMap.DISPLAY_FRAME);

        MetasysComponentFactory componentFactory = MetasysComponentFactory.instance();
        EquipmentDiscoveryWizard equipmentDiscoveryWizard = (EquipmentDiscoveryWizard) componentFactory.createEquipmentDiscoveryWizard();

        // Only the first selected node is used, and it must have class id 807; the length check
        // comes first so an empty selection never reaches the index.
        if(selection.length < 1 || selection[0].getClassId().intValue() != 807){
            logger.error("Unable to open view, cannot identify definition");
            WizardUtil.displayErrorBox(displayFrame, "Cannot locate Equipment Definition");
            return;
        }

        String reference = selection[0].getReference();
        // The definition is set before the lookup, so the wizard shown at the end still carries it
        // when no equipment uses the definition.
        equipmentDiscoveryWizard.setEquipmentDefinition(selection[0]);;

        Definition equipmentDefinitions = ArchiveWS.getDefinitionEquipmentServingRelationships(reference, 0);
        // With a null result or no equipment, the loading below is skipped and the wizard opens
        // empty.
        if (equipmentDefinitions != null && equipmentDefinitions.getEquipment() != null && equipmentDefinitions.getEquipment().size() >= 1) {

            // Stays 0 when the definition lacks the list attribute, so only the three fixed
            // equipment attributes are read. Example: a list of 3 structs appends 7000, 7001 and
            // 7002, giving six attributes per equipment.
            int dynamicStartId = 0;
            Set<String> references = new HashSet<String>(Arrays.asList(reference));
            Items items = ReadPropertyUtil.createWithIdenticalAttributeLists(reference, references, definitionAttributes, new ItemMonitoringAndCommandingWSImpl()).execute();
            for (Item item : items.getItems()) {
                for (Property property : item.getObject().getProperty()) {
                    if (property.getId().intValue() == 4560) {
                        // break ends only the property loop; the reference set holds just the
                        // definition's reference.
                        dynamicStartId = property.getData().getListof().getStruct().length;
                        break;
                    }
                }
            }
            // one dynamic attribute id per optional attribute, starting at 7000
            for(int i = 0; i < dynamicStartId; i++) {
                equipmentAttributes.add(7000 + i);
            }


            // create the equipment items
            Set<String> equipmentReferences = new HashSet<String>();
            // A set, so an equipment reference listed twice by the archive is read once.
            for (Equipment equipment : equipmentDefinitions.getEquipment()) {
                equipmentReferences.add(equipment.getRef());
            }

			items = ReadPropertyUtil.createWithIdenticalAttributeLists(reference, equipmentReferences, equipmentAttributes, new ItemMonitoringAndCommandingWSImpl()).execute();

            // the final list of equipment to add to the wizard
            List<EquipmentItem> equipmentToAdd = new ArrayList<EquipmentItem>();
            Map<String, String> searchLocations = new HashMap<String, String>();
            Map<String, Integer> searchLocationTypes = new HashMap<String, Integer>();
            for (Item item : items.getItems()) {
                // Items of any class id other than 805 are skipped and never reach the wizard.
                if(item.getObject().getClassId().intValue() != 805) {
                    continue;
                }
                // Name and description default to empty text when their properties are absent from
                // the reply.
                String equipmentName = "";
                String equipmentDescription = "";
                ObjRef[] servingRelationships = null;
                ObjRef equipmentDefinitionReference = null;
                List<ObjRef> attributes = new ArrayList<ObjRef>();

                for (Property property : item.getObject().getProperty()) {
                    if(property.getId().intValue() == 2390) {
                        equipmentName = property.getData().getString().getString();
                    } else if(property.getId().intValue() == 28) {
                        equipmentDescription = property.getData().getString().getString();
                    } else if (property.getId().intValue() == 6050) {
                        equipmentDefinitionReference = property.getData().getObjref();
                    } else if (property.getId().intValue() >= 7000) {
                        AttrRef attrref = property.getData().getAttrref();
                        ObjRef objref = new ObjRef();
                        if (attrref.isNil()) {
                            objref.setNil(true);
                        } else {
                            objref.setItemName(attrref.getItemName());
                            objref.setObjRef(attrref.getContent());
                        }
                        attributes.add(objref);
                    }
                }
                // Serving relationships come from the archive result, matched to the item by
                // case-insensitive reference. They stay null when no entry matches or the entry
                // has no serving list, and a later match overwrites an earlier one.
                for(Equipment equipment : equipmentDefinitions.getEquipment()) {
                    if( equipment.getRef().equalsIgnoreCase(item.getObject().getRef()) && equipment.getServing() != null) {
                        servingRelationships = new ObjRef[equipment.getServing().size()];
                        int index = 0;
                        for (Serving serving : equipment.getServing()) {
                            ObjRef objRef= new ObjRef();
                            objRef.setObjRef(serving.getRef());
                            objRef.setItemName(serving.getName());
                            servingRelationships[index++] = objRef;
                        }
                    }
                }
                // determine the correct search location to use
                String equipmentSearchLocation = EquipmentDefinitionDiscoveryBridge.getParentFqrWithHighestFrequency(attributes);
                if(equipmentSearchLocation == null || equipmentSearchLocation.isEmpty()) {
                    try {
                        equipmentSearchLocation = FullyQualifiedReference.parse(item.getObject().getRef()).getDeviceReference().toString();
                    } catch (FullyQualifiedReferenceFormatException e) {
                        logger.error("Unable to create SearchLocation from Equipment Reference", e);
                    }
                }
                // Keyed by location, so equipment sharing a search location leads to a single read
                // below; the empty name is filled in later.
                searchLocations.put(equipmentSearchLocation, "");

                // placeholder class id until the search location is read below
                searchLocationTypes.put(equipmentSearchLocation, -1);

                // now we have all the pieces we need to add this equipment to the wizard
                EquipmentItem item2 = new EquipmentItem();
                // Held aside because the search location's name and class id are known only after
                // the next read.
                item2.searchLocationReference = equipmentSearchLocation;
                item2.name = equipmentName;
                item2.description = equipmentDescription != null ? equipmentDescription : "";
                item2.reference = item.getObject().getRef();
                item2.servingRelationships = servingRelationships;
                item2.definitionReference = equipmentDefinitionReference;
                item2.attributes = attributes;
                equipmentToAdd.add(item2);
            }

            // Reads the name attribute of each distinct search location; locations whose item
            // carries an error keep the empty name and the -1 class id.
            items = ReadPropertyUtil.createWithIdenticalAttributeLists(reference, searchLocations.keySet(), Arrays.asList(2390), new ItemMonitoringAndCommandingWSImpl()).execute();
            for (Item item : items.getItems()) {
                if (item.getError() == null) {
                    for (Property property : item.getObject().getProperty()) {
                        if (property.getId().intValue() == 2390) {
                            String name = property.getData().getString().getString();
                            // Stored under the reference returned in the reply, which must equal
                            // the key used for the equipment for the name to be found later.
                            searchLocations.put(item.getObject().getRef(), name);
                            searchLocationTypes.put(item.getObject().getRef(), item.getObject().getClassId());
                            break;
                        }
                    }
                }
            }

            // now that we have everything populated add the items to the wizard
            Collections.sort(equipmentToAdd);
            for (EquipmentItem item : equipmentToAdd) {
                // Each equipment gets its own node for its search location, named and typed from
                // the maps filled above.
                DefaultNavNodeModel searchLocation = new DefaultNavNodeModel(item.searchLocationReference, searchLocations.get(item.searchLocationReference));
                searchLocation.setClassId(searchLocationTypes.get(item.searchLocationReference));
                equipmentDiscoveryWizard.addEquipment(searchLocation,
                        EquipmentDiscoveryModel.State.EXISTING,
                        item.name,
                        item.description,
                        item.reference,
                        item.definitionReference,
                        item.servingRelationships,
                        item.attributes);
                // Called after every add so that none of the preloaded equipment rows is left
                // selected.
                equipmentDiscoveryWizard.deselectAllEquipmentRows();
            }
        }

        // add the wizard to the window
        DisplayPanel targetPanel = displayFrame.getCurrentLayout().getDefaultDisplayPanel();
        // Reached whether or not equipment was loaded, so the wizard is shown whenever a valid
        // definition is selected.
        targetPanel.addViewer(equipmentDiscoveryWizard.getTitle(), equipmentDiscoveryWizard);

        // put the wizard in focus
        SelectionManager selectionManager = (SelectionManager) ((MultipleTargetComponentMap)getTarget()).get(MultipleTargetComponentMap.SELECTION_MANAGER);
        // The panel is both activated and recorded as the last selected component, the value that
        // commands such as the audit viewer command read from the selection manager.
        selectionManager.activateContainer(targetPanel);
        selectionManager.setLastSelectedComponent(targetPanel);
        targetPanel.revalidate();
        targetPanel.repaint();
    }

    /**
     * Holds each equipment's data until the search locations are resolved; ordering is by name and
     * then by reference, in case-sensitive String order. Example: the names AHU-10 and AHU-2
     * differ first at '1' versus '2', so AHU-10 sorts first.
     */
    private class EquipmentItem implements Comparable<EquipmentItem> {
        public String searchLocationReference;
        public String name;
        public String description;
        public String reference;
        public ObjRef definitionReference;
        public ObjRef[] servingRelationships;
        public List<ObjRef> attributes;
        @Override
        public int compareTo(EquipmentItem other) {
            int result = this.name.compareTo(other.name);
            if(result != 0) {
                return result;
            }
            return this.reference.compareTo(other.reference);
        }
    }
}
