package com.rennovio.metasys.ui.component.modify;

import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.gov.CheckboxGOVModel;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Modify panel to support the modify of a single item
 * (Object/Attribute associated with a single navigable node)
 */
public class SingleItemModifyPanel extends AbstractModifyPanel {

    private static final long serialVersionUID = 7227533405297955717L;
    private Logger logger = LogManager.getLogger(SingleItemModifyPanel.class);

    /** NavNode Item we are modifying */
    private GCNavNodeModel item = null;

    /** true if item is authorized */
    private boolean authorized = false;

    /**
     *  Constructor
     */
    public SingleItemModifyPanel() {
        super();

        setLayout(new BorderLayout());

        /*
         * The GOV model is created when the panel is loaded.
         */
        attributeGOVModel = null;
        // The GOV component exists from construction so it can be laid out now; its model is
        // attached later by loadPanel, which replaces this null model.
        attributeGOV = createGOV();
        add(attributeGOV, BorderLayout.CENTER);

    }

    /**
     * @return the item if it is authorized for modification
     */
    public Vector<NavNode> getAuthorizedItems() {
        Vector<NavNode> listItems = new Vector<NavNode>();

        // An empty vector is returned when nothing is loaded, so callers never see a null list.
        if (authorized && item != null) {
            listItems.add(item);
        }
        return listItems;
    }

    /**
     * @return text displayed in the instructions label
     */
    public String getInstruction() {
        return LangStringResources.getString("modifydlg.instructions");
    }

    /**
     * @return the item if it is NOT authorized for modification
     */
    public Vector<NavNode> getUnathorizedItems() {
        Vector<NavNode>  listItems = new Vector<NavNode>();

        // Only a loaded item that failed the authorization check is listed; before loading both
        // this and getAuthorizedItems return empty vectors.
        if (!authorized && item != null) {
            listItems.add(item);
        }
        return listItems;
    }

    /**
     * Indicate if the SEND ALL button is enabled. The only rule to set the button disabled
     * at this panel is if the item is not Authorized
     *
     * @return true IFF the button should be enabled
     */
    public boolean isSendEnabled() {

        // Authorization overrides whatever the base panel decides; an unloaded panel keeps
        // authorized false and so stays disabled.
        if (authorized) {
            return super.isSendEnabled();
        }
        else {
            return false;
        }
    }

    /**
     * Initialize the panel with the selected items to be modified
     *
     * @param items the items to modify; only the first one is used
     * @param panelProperties the properties to show for the item
     *
     * @return true if load completed successfully
     */
    public boolean loadPanel(Vector<NavNode> items, Set<Property> panelProperties) {

        // Stays true only if every check passes; each failing branch sets it false, and only the
        // two outer ones also log.
        boolean bLoaded = true;
        // Variable to determine if the authorization category (908) was requested
        int categoryID = 0;
        // Variable to determine if one of the properties 25, 45 or 59 was requested
        int findBroadcastVal = 0;

        // Items beyond the first are ignored; a null or empty vector, or a null first element,
        // fails the load.
        if (items != null && items.size() >= 1 && items.get(0) != null) {
            if (items.get(0) instanceof GCNavNodeModel) {
                this.item = (GCNavNodeModel) items.get(0);
                // Ids that are read but not shown, and ids that are read
                Set<Integer> filterIds = new HashSet<Integer>();
                Set<Integer> propertyIds = new HashSet<Integer>();
                // panelProperties must be non-null here; a null set would throw before anything is
                // read.
                for (Property existingP : panelProperties) {
                    propertyIds.add(existingP.getId());
                    if (existingP.getId().intValue() == 908) {
                        categoryID = 908;
                    }
                    if (existingP.getId().intValue() == 25
                            || existingP.getId().intValue() == 45
                            || existingP.getId().intValue() == 59) {
                        findBroadcastVal = 1;
                    }
                }
                // Authorization category is not requested with the existing properties
                // so add it to the request properties and filter
                if (item.getCategory() == null && categoryID == 0) {
                    propertyIds.add(908);
                    filterIds.add(908);
                }
                // Property 569 is always hidden; it is read only when
                // 25, 45 or 59 is requested
                if (findBroadcastVal != 0) {
                    if (!propertyIds.contains(569)) {
                        propertyIds.add(569);
                        filterIds.add(569);
                    }
                } else {
                    filterIds.add(569);
                }

                List<com.rennovio.domain.getview.Object> modelProperties = ModifyUtil.
                        readAttributes(item, propertyIds);
                // Make sure we had at least 1 item and it has properties on it
                if (modelProperties != null && modelProperties.size() > 0) {
                    com.rennovio.domain.getview.Object obj = modelProperties.get(0);
                    Object[] unsortedProperties = obj.getProperty().toArray();
                    // Check that the item is authorized to be modified
                    if (item.getCategory() == null) {
                        for (Object unsp : unsortedProperties) {
                            // we exit on the first time we hit the category regardless
                            if (((Property) unsp).getId().intValue() == 908) {
                                if (((Property) unsp).getData() != null) {
                                    int category = Integer.parseInt(
                                            ((Property) unsp).getData().getEnum().getContent());
                                    authorized = ModifyUtil.checkAuthorization(category);
                                }
                                break;
                            }
                        }
                    } else {
                        authorized = ModifyUtil.checkAuthorization(item.getCategory());
                    }
                    List<com.rennovio.domain.getview.Object> rawObjects =
                        new Vector<com.rennovio.domain.getview.Object>();
                    rawObjects.add(obj);
                    // Initialize the GOV Table Model
                    attributeGOVModel = new
                        CheckboxGOVModel();

                    // Configure the GOV model
                    attributeGOVModel.setConfiguring(MetasysProperties.serviceModeIsConfig());
                    attributeGOVModel.setEditMode(true);
                    // The site reference is taken from the original node, which is the same object
                    // as item.
                    NavNode container = items.get(0);

                    attributeGOVModel.setReference
                        (DomainObjectUtilities.getSiteReference(container.getReference()));
                    // The model reports changes to this panel and to a value-change listener from
                    // the base class; both are bound to this model instance only.
                    attributeGOVModel.addTableModelListener(this);
                    attributeGOVModel.setValueChangeListener(new
                            AbstractModifyPanel.ValueChangeListener(attributeGOVModel));

                    Collection<Property> builtProperties =
                        buildSingleModifyView(
                                rawObjects,
                                filterIds,
                                panelProperties);
                    Property[] propertiesArray = builtProperties.toArray(
                            new Property[builtProperties.size()]);
                    // The view is sorted with PropertyComparator, so the order from the read does
                    // not decide the display order.
                    Arrays.sort(propertiesArray, new PropertyComparator());

                    List<Property> propList = Arrays.asList(propertiesArray);

                    View view = buildView(propList, items);
                    attributeGOVModel.setViewData(view);
                    attributeGOV.setModel(attributeGOVModel);

                    // The GOV already sits in the layout, so the new model needs a revalidate,
                    // repaint and column resize to show correctly.
                    revalidate();
                    repaint();
                    attributeGOV.resizeColumns();
                } else {
                    // A read that returns null or no objects fails the load quietly, with no log
                    // entry and no model set.
                    bLoaded = false;
                }
            } else {
                bLoaded = false;
                logger.error("ERROR - NavNode for Modify is not a GCNavNodeModel");
            }
        } else {
            bLoaded = false;
            logger.error("ERROR - NO Attributes or Items available for Modify");
        }
        return bLoaded;
    }

    /**
     * The method builds the properties on the SingleModifyPanel View
     */
    private Collection<Property> buildSingleModifyView
        (List<com.rennovio.domain.getview.Object> objectList,
            Set<Integer> properties,
            Set<Property> panelProperties) {
        // Unless property 569 is true, properties 25, 45 and 59 are filtered out
        for (Iterator<com.rennovio.domain.getview.Object> iterator = objectList.iterator();
                iterator.hasNext();) {
            com.rennovio.domain.getview.Object nextObject = iterator.next();
            for (Object nextProp : nextObject.getProperty().toArray()) {
                // Only the first 569 on each object is checked. If 569 is absent from the read
                // result, 25, 45 and 59 stay visible.
                if (((Property) nextProp).getId().equals(569)) {
                   if (((Property) nextProp).getData() == null
                        || ((Property) nextProp).getData().getBooleanVal() == null
                        || !((Property) nextProp).getData().getBooleanVal().getValue()) {
                        properties.add(25);
                        properties.add(45);
                        properties.add(59);
                    }
                    break;
                }
            }
        }
        // Only add properties to the view that are not on the filter
        Collection<Property> propertyList = new ArrayList<Property>();
        // loop through the objects and their properties, skipping properties
        // with errors and filtered ids
        for (Iterator<com.rennovio.domain.getview.Object> iterator = objectList.iterator();
                iterator.hasNext();) {
            com.rennovio.domain.getview.Object nextObject = iterator.next();
            for (Object nextProp : nextObject.getProperty().toArray()) {
                // Properties that carry a read error are dropped from the view without any
                // message.
                if (((Property) nextProp).getError() == null
                        && !properties.contains(((Property) nextProp).getId())) {
                    // find the panel property for this item, matched by id
                    for (Property knownProp : panelProperties) {
                        // Make sure the unique prop is transfered
                        if (((Property) nextProp).getId().equals(knownProp.getId())
                            && ((Property) nextProp).getData() != null
                            && knownProp.getData() != null) {
                            // Metadata from the panel's copy fills in what the fresh read lacks; a
                            // missing block is taken whole, otherwise only the missing fields are
                            // merged. The read property is changed in place.
                            if (((Property) nextProp).getData().getUniqueProp() == null) {
                                ((Property) nextProp).getData()
                                    .setUniqueProp(knownProp.getData().getUniqueProp());
                            } else {
                                mergeUniqueProps(
                                    knownProp.getData().getUniqueProp(),
                                    ((Property) nextProp).getData().getUniqueProp());
                            }
                            // Only the first panel property with a matching id is used.
                            break;
                        }
                    }
                    propertyList.add((Property) nextProp);
                }
            }
        }
        return propertyList;
    }

    /**
     * If source has a value for one of the fields and target does not
     * set the target field to source.
     *
     * @param source the unique prop to copy values from
     * @param target the unique prop to fill in
     */
    private void mergeUniqueProps(UniqueProp source, UniqueProp target) {
        // Fills only fields that are null on target and never overwrites a value target already
        // has. A null on either side leaves target unchanged.
        if (source == null || target == null) {
            return;
        }

        if (source.getArrayProp() != null && target.getArrayProp() == null) {
            target.setArrayProp(source.getArrayProp());
        }
        if (source.getBitsProp() != null && target.getBitsProp() == null) {
            target.setBitsProp(source.getBitsProp());
        }
        if (source.getDateProp() != null && target.getDateProp() == null) {
            target.setDateProp(source.getDateProp());
        }
        if (source.getEnumProp() != null && target.getEnumProp() == null) {
            target.setEnumProp(source.getEnumProp());
        }
        if (source.getListofProp() != null && target.getListofProp() == null) {
            target.setListofProp(source.getListofProp());
        }
        // For numeric data a missing block is taken whole, but an existing block is merged field
        // by field, so range, precision and unit each come from source only when target lacks
        // them.
        if (source.getNumericProp() != null) {
            if (target.getNumericProp() == null) {
                target.setNumericProp(source.getNumericProp());
            } else {
                if (source.getNumericProp().getRange() != null
                        && target.getNumericProp().getRange() == null) {
                    target.getNumericProp().setRange(source.getNumericProp().getRange());
                }
                if (source.getNumericProp().getPrecision() != null
                        && target.getNumericProp().getPrecision() == null) {
                    target.getNumericProp().setPrecision(source.getNumericProp().getPrecision());
                }
                if (source.getNumericProp().getUnit() != null
                        && target.getNumericProp().getUnit() == null) {
                    target.getNumericProp().setUnit(source.getNumericProp().getUnit());
                }
            }
        }
        if (source.getObjrefProp() != null && target.getObjrefProp() == null) {
            target.setObjrefProp(source.getObjrefProp());
        }
        if (source.getStringProp() != null && target.getStringProp() == null) {
            target.setStringProp(source.getStringProp());
        }
        if (source.getStructProp() != null && target.getStructProp() == null) {
            target.setStructProp(source.getStructProp());
        }
        if (source.getTimeProp() != null && target.getTimeProp() == null) {
            target.setTimeProp(source.getTimeProp());
        }
    }
}
