package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder.IObjectOrderSaveListener;
import com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder.WriteObjectOrderData;
import com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder.WriteObjectOrderManager;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sends the delete, create, configuration write and object order requests of a spaces tree to a metasys system
 *
 */
public class SpacesTreeWriteManager extends WriteObjectOrderManager {

    private static final Logger logger = LogManager.getLogger(SpacesTreeWriteManager.class);

    /**
     * At most this many new spaces go into one create request; a larger set is split into batches
     * of this size, so 1200 new spaces make calls of 500, 500 and 200.
     */
    private static final int MAX_CREATE_SIZE = 500;

    private final Node root;

    /**
     * @param rootNode the root node of the tree being saved
     * @param listener the listener notified about the save progress
     */
    public SpacesTreeWriteManager(Node rootNode, IObjectOrderSaveListener listener) {
        // The batch size and archive name are only set in config service mode; outside it they
        // keep whatever the base class holds.
        super(FrameworkProperties.getUserName(), listener);
        if (MetasysProperties.serviceModeIsConfig()) {
            //if we are in cloud config mode set the customer id
            if (FrameworkProperties.isCloudDeployment()) {
            customerId = FrameworkProperties.customerId;
            }

            archiveName = MetasysProperties.getArchiveName();
            if (archiveName == null) {
            	// we are dealing with current data,
            	// fewer objects per save
            	currentBatchSize = 100;
            } else {
            	// use a large batches when viewing archive data
            	currentBatchSize = 2000;
            }
        }
        root = rootNode;
    }

    /**
     * This method is not used by this class.
     */
    @Override
    public void send(HashMap<String, List<WriteObjectOrderData>> orderMap, MVEData mveData) {
        throw new UnsupportedOperationException("");
    }

    /**
     *
     * @param model The tree model for the navigation tree
     * @param deletedSpaces The list of spaces marked for complete deletion (removed from nav tree and everything else
     * @param createNewSpaces The list of new spaces that need to be created
     * @param writeNewConfig The list of spaces whose configuration needs to be written
     * @param orderData The list of references that need an order change
     * @param mveData MVE credentials
     */
    public void send(final SpacesTreeViewModel model, final HashSet<String> deletedSpaces, final HashMap<String, View> createNewSpaces,
                     final HashMap<String, View> writeNewConfig, final HashMap<String, List<WriteObjectOrderData>> orderData, final MVEData mveData) {

        // The totals are reset and counted under the monitor before the worker thread starts, so
        // progress is measured against the full count of deletes, creates, config writes and order
        // entries.
        synchronized (this) {
            this.mveData = mveData;
            totalNumberToSend = 0;
            totalNumberToSend += (deletedSpaces != null ? deletedSpaces.size() : 0);
            totalNumberToSend += (createNewSpaces != null ? createNewSpaces.size() : 0);
            totalNumberToSend += (writeNewConfig != null ? writeNewConfig.size() : 0);

            if (orderData != null && orderData.size() > 0) {
                // Count every order entry
                int size = 0;

                // Each order entry counts as one unit, so a map holding two lists of 3 and 4
                // references adds 7 to the total.
                for ( List<?> orderList : orderData.values() ) {
                    size += orderList.size();
                }

                totalNumberToSend += size;
            }
        }

        // Requests run off the calling thread, and in a fixed order: delete, create, config write,
        // then object order. New spaces exist before their configuration or order is written.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (deletedSpaces != null && deletedSpaces.size() > 0) {
                    deleteDeletedSpaces(deletedSpaces, mveData);
                }
                if (createNewSpaces != null && createNewSpaces.size() > 0) {
                    createNewSpaces(model, createNewSpaces, mveData);
                }
                if (writeNewConfig != null && writeNewConfig.size() > 0) {
                    writeConfigNodes(model, writeNewConfig, mveData);
                }
                if (orderData != null && orderData.size() > 0) {
                    // This runs the order sender on the worker thread itself, so checkForEnd is
                    // only reached after all order requests have returned.
                    SpacesTreeWriteManager.this.new RequestSender(orderData).run();
                }

                checkForEnd();
            }
        });
        thread.start();
    }

    /**
     * @param deletedSpaces the references to delete from the server
     * @param mveData mveData
     */
    private void deleteDeletedSpaces(HashSet<String> deletedSpaces, MVEData mveData) {
        // Every reference counts as sent and as completed, whether or not the delete succeeds; a
        // remote failure is recorded with code 520 and the loop moves on.
        for ( String reference : deletedSpaces ) {
            try {
                totalNumberSent += 1;

                ItemCreationWS.deleteItem(reference, mveData);
            } catch (RemoteException e) {
                addToFailedRequests(reference, 520);
            }
            totalNumberCompleted += 1;
            updateProgress();
        }
        // This empties the caller's set, so the same deletions are not sent again on a later save.
        deletedSpaces.clear();
    }

    /**
     * For every value in the createSpaces map creates a space object and adds it to the provided MVE
     * @param model The tree model for the navigation tree
     * @param createSpaces The list of new spaces
     * @param mveData MVE credentials
     */
    private void createNewSpaces(SpacesTreeViewModel model, HashMap<String, View> createSpaces, MVEData mveData) {
        // Sorting the references fixes the order in which spaces are created and batched from one
        // run to the next.
        ArrayList<String> orderedRefList = new ArrayList<String>(createSpaces.keySet());
        Collections.sort(orderedRefList);

        List<com.rennovio.domain.getview.Object> objectsToCreate = new ArrayList<com.rennovio.domain.getview.Object>();

        for (String ref : orderedRefList) {
            objectsToCreate.add(createSpaceObject(createSpaces, ref));
            if (objectsToCreate.size() >= MAX_CREATE_SIZE) {
                createNewSpacesWS(model, mveData, objectsToCreate);
                objectsToCreate.clear();
            }
        }

        // This sends the remainder that did not fill a whole batch; when the count is an exact
        // multiple of the batch size, nothing is left and no empty request goes out.
        if (!objectsToCreate.isEmpty()) {
            createNewSpacesWS(model, mveData, objectsToCreate);
        }
    }

    /**
     * The returned object wraps the view stored for the reference, and that view itself is changed
     * by having the reference added as a property.
     */
    private com.rennovio.domain.getview.Object createSpaceObject(final HashMap<String, View> createSpaces, String ref) {
        com.rennovio.domain.getview.Object space = new com.rennovio.domain.getview.Object();
        // Space Object class ID
        space.setClassId(806);
        space.setRef(ref);

        List<View> views = new ArrayList<View>();
        View view = createSpaces.get(ref);
        Data displayData = new Data();
        displayData.setString(ref);        
        
        // add the reference as attribute 32527
        insertAttr(view, 32527, displayData);
        views.add(view);

        space.setView(views);
        return space;
    }

    /**
     * @param model The tree model for the navigation tree
     * @param mveData mveData
     * @param objectsToCreate objectsToCreate
     */
    private void createNewSpacesWS(SpacesTreeViewModel model, MVEData mveData, List<com.rennovio.domain.getview.Object> objectsToCreate) {
        CreateItemResult result = null;

        try {
            totalNumberSent += objectsToCreate.size();

            // Only the first object's reference is passed as the target of the request, and the
            // same reference is the one recorded if the batch fails.
            result = ItemCreationWS.createItem(objectsToCreate.get(0).getRef(), objectsToCreate, mveData);

        } catch (CommandExecutionException e) {
            // Do nothing handled below
        }

        // A null result, which includes a command exception, fails the whole batch with code 441;
        // a nonzero status fails it with the server's code. In either case no node is marked as
        // existing.
        if (result == null) {
            addToFailedRequests(objectsToCreate.get(0).getRef(), 441);
        } else {
            if (result.getStatusCode() != 0) {
                addToFailedRequests(objectsToCreate.get(0).getRef(), result.getStatusCode());
            } else {
                for (com.rennovio.domain.getview.Object object : objectsToCreate) {
                    // This assumes every created reference has a node in the model; a missing node
                    // throws here.
                    SpacesTreeNode node = (SpacesTreeNode) model.getNode(object.getRef());
                    node.setConfigModified(false);
                    node.setState(SpacesTreeNode.State.EXISTING);
                    node.setGovModel(null);
                }
            }
        }
        // The batch counts as completed even when it failed, so progress still reaches the total.
        totalNumberCompleted += objectsToCreate.size();
        updateProgress();
    }

    /**
     * @param model The tree model for the navigation tree
     * @param writeSpaces writeSpaces
     * @param mveData mveData
     */
    private void writeConfigNodes(SpacesTreeViewModel model, HashMap<String, View> writeSpaces, MVEData mveData) {
        try {
            Objects objects = new Objects();

            List<com.rennovio.domain.getview.Object> objectList = new ArrayList<com.rennovio.domain.getview.Object>();

            // All config writes go in one request whether there are few or many; objectList.get(0)
            // below relies on the map being non-empty, which the caller checks.
            for ( String ref : writeSpaces.keySet() ) {
                com.rennovio.domain.getview.Object object = new com.rennovio.domain.getview.Object();
                object.setRef(ref);

                List<View> views = new ArrayList<View>();
                views.add(writeSpaces.get(ref));
                object.setView(views);

                objectList.add(object);
            }

            objects.setObject(objectList);

            totalNumberSent += writeSpaces.size();

            WritePropertyMultipleResponseData response = ItemMonitoringAndCommandingWS.writePropertyMultiple(objects, objectList.get(0).getRef(), -1, 1f, mveData);

            if (response == null) {
                // Failures with no server detail are recorded against the root reference with code
                // 441, so one failure marks the whole write.
                addToFailedRequests(root.getReference(), 441);
            } else if (response.getStatusCode() != 0) {
                addToFailedRequests(response.getFailedObject(), response.getStatusCode());
            } else {
                for ( String ref : writeSpaces.keySet() ) {
                    SpacesTreeNode node = (SpacesTreeNode) model.getNode(ref);
                    node.setConfigModified(false);
                    node.setGovModel(null);
                }
            }

        } catch (RemoteException e) {
            addToFailedRequests(root.getReference(), 441);
        }

        totalNumberCompleted += writeSpaces.size();
        updateProgress();
    }

    /**
     * The property is added only to the first subgroup of the first group. A view with no groups
     * or no subgroups is left as it was, with no error, while a null group list throws.
     */
    private void insertAttr(View viewData, Integer attributeId, Data attributeData) {
        if (viewData == null) {
            logger.error("null viewData at create time");
            return;
        }

        if (attributeData == null) {
            logger.error("null attribute data at create time");
            return;
        }
        
        List<Group> groups = (List<Group>) viewData.getGroup();	            
        if (groups == null) {
             String msg = LangStringResources.getString("Wizard.RequiredAttrNotAdded");
             throw new RuntimeException(msg);
        }
        
        List<SubGroup> subGroups = null;	        
        Property prop = null;	
        
        // The group and subgroup lists are copied, but the subgroup objects are shared, so
        // setProperty changes the view that was passed in.
        groups = new ArrayList<Group>(viewData.getGroup());
        if (groups.size() > 0) {
        	Group group = groups.get(0);
            subGroups = new ArrayList<SubGroup>(group.getSubGroup());
            if (subGroups.size() > 0) {
            	SubGroup subgroup = subGroups.get(0);
                List<Property> properties = new ArrayList<Property>(subgroup.getProperty());
                prop = new Property();
                prop.setId(attributeId);
                prop.setData(attributeData);	                            
                properties.add(prop);
                subgroup.setProperty(properties);
            }
        }
    }
}
