package com.rennovio.metasys.ui.component.equipmentdiscovery;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.core.Pair;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsRequest;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsRequestEncoder;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.readpropertiesmultiple.Items;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.ObjRefDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.ReadPropertyUtil;
import com.rennovio.framework.util.similarity.FuzzySearch;
import com.rennovio.framework.util.similarity.Match;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWSImpl;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.event.RefreshTreeEvent;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EquipmentDiscoveryController implements IEquipmentDiscoveryController {

  public EquipmentDiscoveryModel model = new EquipmentDiscoveryModel();
  private static final Object EQUIPMENT_FOLDER_NAME = "equipment";

  /**
   * The length limit applied to generated equipment name suffixes.
   */
  private static final int MAX_OBJECT_REFERENCE_LENGTH = 33;
  private NavNode equipmentDefinition;
  private Node rootEquipmentFolder = null;
  private static Logger logger = LogManager.getLogger(EquipmentDiscoveryController.class);
  private boolean initialized = false;

  /**
   * Data structure to hold the spaces -> equipment model.  This will be a list of all the spaces one queue
   * for the Spaces Tree, and one for each NAE in the Hardware Tree.
   */
  public Queue<Node> spacesTreeQueue = new LinkedList<Node>();
  /**
   * Maps each supervisory device to the spaces subtree its match roots. A null value means no
   * match was found.
   */
  public Map<FullyQualifiedReference, Queue<Node>> naeSpacesTreeQueue = new LinkedHashMap<FullyQualifiedReference, Queue<Node>>();

  /**
   * Cache for properties
   * map should be reference -> (propertyId, propertyValue)
   */
  private Map<String, Map<Integer, String>> propertyCache = new HashMap<String, Map<Integer, String>>();
  
  private TooltipRefresher toolTipRefreshManager = new TooltipRefresher();

  /**
   * Constructor builds the spaces tree queue and starts the tooltip refresher.
   */
  public EquipmentDiscoveryController() {
    initializeQueues();
    // The tooltip thread runs until prepareForDelete stops it.
    new Thread(toolTipRefreshManager).start();
  }

  /**
   * Build the model spaces tree and clear the model naes tree for matching.
   */
  private void initializeQueues() {
    spacesTreeQueue.clear();
    naeSpacesTreeQueue.clear();
    try {
      // Reads the whole spaces tree and flattens it into a queue. On failure, initialized stays
      // false so a later search retries.
      spacesTreeQueue = NodeUtil.createQueue(ItemMonitoringAndCommandingWS.getNavView("",
          "Spaces",
          93,
          99,
          false, -1,
          "1.0"));

      initialized = true;
    } catch (CommandExecutionException e) {
      logger.error("Failed to create SpacesTreeQueue", e);
    }
  }

  /**
   * Creates something to hold the info needed for saving the data, which eventually will become
   * ModelObjects and get saved.
   */
  private class SaveModel {
    public List<String> mveReferences = new ArrayList<String>();
    public List<com.rennovio.domain.getview.Object> newFolders = new ArrayList<com.rennovio.domain.getview.Object>();
    public List<com.rennovio.domain.getview.Object> newEquipment = new ArrayList<com.rennovio.domain.getview.Object>();
    public List<com.rennovio.domain.getview.Object> modifiedEquipment = new ArrayList<com.rennovio.domain.getview.Object>();
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.equipmentdiscovery.IEquipmentDiscoveryController#getModel()
   */
  @Override
  public EquipmentDiscoveryModel getModel() {
    return model;
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.equipmentdiscovery.IEquipmentDiscoveryController#setModel(com.rennovio.metasys.ui.component.equipmentdiscovery.EquipmentDiscoveryModel)
   */
  @Override
  public void setModel(EquipmentDiscoveryModel equipmentDiscoveryModel) {
    this.model = equipmentDiscoveryModel;
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.equipmentdiscovery.IEquipmentDiscoveryController#saveEquipment(boolean)
   */
  @Override
  public Map<String, String> saveEquipment(boolean displayErrorMessages) {
    Map<String, String> fqrMap = new HashMap<String, String>();
    SaveModel saveModel = new SaveModel();

    if (displayErrorMessages) {
      if (!model.allServingsFilled()) {
        if (WizardUtil.displayQuestionBox(
            MetasysProperties.metasysFrameRootPane,
            LangStringResources.getString("equipmentDiscovery.missingServingsWarning"),
            LangStringResources.getString("equipmentDiscovery.missingServingsWarningTitle"),
            new Object[] { LangStringResources.getString("equipmentDiscovery.save"),
                LangStringResources.getString("common.cancel") }) != JOptionPane.YES_OPTION) {
          return new HashMap<String, String>();
        }
      }
    }

    // Reset the cached equipment folder so it is read again for this save.
    rootEquipmentFolder = null;

    // first check to see if the equipment/object folders need to be made and create them
    List<Pair<Integer, NavNode>> equipmentList = model.getEquipment();
    Map<Integer, String> siteDeviceRefMap = new HashMap<Integer, String>();
    String siteDeviceRef = "";
    // object category comes from the equipment definition
    Property objCategoryProperty = readObjCateogryProp();

    // the equipment definition property
    ObjRef equipmentDefinitionRef = new ObjRef();
    equipmentDefinitionRef.setItemName(equipmentDefinition.getName());
    equipmentDefinitionRef.setObjRef(equipmentDefinition.getReference());
    Data equipmentDefData = new Data();
    equipmentDefData.setObjref(equipmentDefinitionRef);
    Property equipmentDefProp = new Property(equipmentDefData, Integer.valueOf(6050),
        "");

    for (Pair<Integer, NavNode> pair : equipmentList) {
      String identifyingAttributeRef = pair.getRight().getReference();
      Integer equipmentId = pair.getLeft();
      List<Property> nameAttrs = model.getEquipmentNameData(equipmentId, false);
      FullyQualifiedReference fqr = getEquipmentFQR(equipmentId, identifyingAttributeRef,
          saveModel.mveReferences);
      siteDeviceRefMap.put(equipmentId, fqr.toString());
      fqrMap.put(identifyingAttributeRef, fqr.toString());
      // Only the first equipment supplies the site device used for the creation call.
      if (siteDeviceRef.isEmpty()) {
        siteDeviceRef = fqr.getSiteDeviceReference();
      }
      if (model.getState(equipmentId) == EquipmentDiscoveryModel.State.NEW) {
        List<Property> descriptionAttrs = model.getEquipmentDescriptionData(equipmentId,
            false);
        List<Property> modelPropertyAttrs = model.getModifiedAttributeData(equipmentId,
            false);
        // Make sure all the folders are in place
        createFolderObjects(saveModel, fqr);
        createEquipmentObject(saveModel, fqr.toString(), objCategoryProperty, equipmentDefProp, nameAttrs,
            descriptionAttrs, modelPropertyAttrs);
      }
      else if (model.getState(equipmentId) == EquipmentDiscoveryModel.State.EXISTING) {
        nameAttrs = model.getEquipmentNameData(equipmentId, true);
        List<Property> descriptionAttrs = model.getEquipmentDescriptionData(equipmentId,
            true);
        List<Property> modelPropertyAttrs = model.getModifiedAttributeData(equipmentId,
            true);
        ObjRef orignalEquipmentReference = model.getDefinitionObjRef(equipmentId);
        // Only send the equipment definition property if it differs from the original value.
        Property p = equipmentDefProp;
        if (equipmentDefProp.getData().getObjref().equals(orignalEquipmentReference)) {
          p = null;
        }
        createModifiedEquipmentObject(saveModel, fqr.toString(), p, nameAttrs,
            descriptionAttrs, modelPropertyAttrs);
      }
    }
    CreateItemResult createResult = null;
    MVEData mveData = null;
    try {
      // Every reference to be created or modified is collected before validation, so the user can
      // cancel before any write is sent. A canceled validation returns an empty map and writes
      // nothing.
      mveData = MVEUtil.performValidationIfRequired(saveModel.mveReferences);
      if ((mveData != null) && mveData.wasCanceled()) {
        return new HashMap<String, String>();
      }
      List<com.rennovio.domain.getview.Object> objectsToCreate = new ArrayList<com.rennovio.domain.getview.Object>();
      // Folders go ahead of equipment in the creation list because new equipment references live
      // inside those folders.
      objectsToCreate.addAll(saveModel.newFolders);
      objectsToCreate.addAll(saveModel.newEquipment);

      // Creation and modification are each skipped when their list is empty. Any failure returns
      // an empty map, which callers can use to tell that the save failed.
      if (objectsToCreate.size() >= 1) {
        // Site device is taken from the first equipment
        createResult = ItemCreationWS.createItem(siteDeviceRef, objectsToCreate, mveData);
        if (createResult == null) {
          if (displayErrorMessages) {
            WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane,
                LangStringResources.getString("Wizard.CreateObjectFailed"));
          }
          return new HashMap<String, String>();
        }
        else if (createResult.getStatusCode() != 0) {
          if (displayErrorMessages) {
            WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane,
                createResult.getErrorString());
          }
          return new HashMap<String, String>();
        }
      }

      if (saveModel.modifiedEquipment.size() >= 1) {
        Objects modifiedEquipment = new Objects();
        for (com.rennovio.domain.getview.Object modifiedObject : saveModel.modifiedEquipment) {
          modifiedEquipment.addObject(modifiedObject);
        }

        WritePropertyMultipleResponseData rs = ItemMonitoringAndCommandingWS
            .writePropertyMultiple(modifiedEquipment,
                saveModel.modifiedEquipment.get(0).getRef(),
                -1,
                1f, mveData);
        if (rs == null) {
          if (displayErrorMessages) {
            WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane,
                LangStringResources.getString("Wizard.CreateObjectFailed"));
          }
          return new HashMap<String, String>();
        } else if (rs.getStatusCode() != 0) {
          if (displayErrorMessages) {
            WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane,
                rs.getFailedObject());
          }
          return new HashMap<String, String>();
        }
      }
    } catch (CommandExecutionException | RemoteException e) {
      if (displayErrorMessages) {
        WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane,
            e.getMessage());
      }
      return new HashMap<String, String>();
    }

    // At this point everything has been created, so update the frame
    updateNavTree(saveModel);

    // Now that everything is created, run through the servings to update the
    // relationship and any impacted objects (objects losing a relationship).
    Set<String> modifiedEquipment = updateServingRelationships(
        equipmentList,
        siteDeviceRefMap,
        mveData);
    if (modifiedEquipment == null) {
      if (displayErrorMessages) {
        WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane,
            LangStringResources.getString("Wizard.CreateObjectFailed"));
      }
      return new HashMap<String, String>();
    }

    for (com.rennovio.domain.getview.Object modifiedObject : saveModel.modifiedEquipment) {
      modifiedEquipment.add(modifiedObject.getRef());
    }

    if (displayErrorMessages) {
      String messageText = "";
      // The modified count includes equipment touched through serving changes as well as equipment
      // edited directly.
      if (modifiedEquipment.size() >= 1) {
        if (saveModel.newEquipment.size() >= 1) {
          messageText = MessageFormat.format(LangStringResources
              .getString("equipmentDiscovery.createDialog.message.createdAndModified"),
              saveModel.newEquipment.size(),
              modifiedEquipment.size());
        }
        else {
          messageText = MessageFormat.format(LangStringResources
              .getString("equipmentDiscovery.createDialog.message.modified"),
              modifiedEquipment.size());
        }
      }
      else {
        messageText = MessageFormat.format(LangStringResources
            .getString("equipmentDiscovery.createDialog.message.created"),
            saveModel.newEquipment.size());
      }

      WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, messageText);
    }

    // clean up the display
    while (model.getRowCount() > 0) {
      model.removeRow(0);
    }
    return fqrMap;
  }

  /**
   * Iterate the nav frame and add the new items to the frame.
   * 
   * @param saveModel Contains new objects that need to be added to the navTree.
   */
  @SuppressWarnings("boxing")
  private void updateNavTree(SaveModel saveModel) {
    // Add the new items to the frame
    Vector trees = WizardUtil.getHardwareTrees(MetasysComponentDirector.getNavFrame());
    if ((trees == null) || (trees.size() == 0)) {
      logger.warn("No Hardware NavTreeView available.");
      return;
    }
    
    List<com.rennovio.domain.getview.Object> newObjects = new ArrayList<com.rennovio.domain.getview.Object>();
    newObjects.addAll(saveModel.newFolders);
    newObjects.addAll(saveModel.newEquipment);
    for (com.rennovio.domain.getview.Object object : newObjects) {
      DefaultNavNodeModel parentNode = new DefaultNavNodeModel(
          FullyQualifiedReference.getParent(object.getRef()));
      DefaultNavNodeModel childNode = new DefaultNavNodeModel(object.getRef());
      childNode.setStatus(NavNode.CHANGED_STATUS);
      childNode.setChildren(null); // folders would be empty
      childNode.setClassId(object.getClassId());
      if (NodeUtil.isIntegration(childNode.getClassId())) {
        childNode.setType("integration");
      }
      else if (childNode.getClassId() == 176) {
        childNode.setType("folder");
      }
      else {
        childNode.setType("object");  // all the rest
      }
      childNode.setName(
          WizardUtil.getPropertyFromView(
              2390,
              object.getView().iterator().next()).getData().getString().getString());

      for (NavTreeView tree : (Vector<NavTreeView>) trees) {
        tree.insertNewChild(parentNode, childNode);
      }
    }
  }

  /**
   * Create a modified equipment object.
   * 
   * @param saveModel The Model SaveModel to save the information into.
   * @param fqr Fully qualified reference of the equipment.
   * @param equipmentDefProp The equipment definition property, or null if unchanged.
   * @param nameAttrs The name data.
   * @param descriptionAttrs The description data.
   * @param modifiedAttributeData The modified data.
   */
  @SuppressWarnings("boxing")
  private void createModifiedEquipmentObject(
      SaveModel saveModel,
      String fqr,
      Property equipmentDefProp,
      List<Property> nameAttrs,
      List<Property> descriptionAttrs,
      List<Property> modifiedAttributeData) {
    com.rennovio.domain.getview.Object equipmentObject = new com.rennovio.domain.getview.Object();
    equipmentObject.setClassId(805);
    equipmentObject.setRef(fqr);
    List<Property> newEquipmentProperties = new ArrayList<Property>();
    newEquipmentProperties.addAll(nameAttrs);
    newEquipmentProperties.addAll(descriptionAttrs);
    if (equipmentDefProp != null) {
      newEquipmentProperties.add(equipmentDefProp);
    }
    newEquipmentProperties.addAll(modifiedAttributeData);

    // Equipment whose values are all unchanged is left out of both the write and the validation
    // list.
    if (newEquipmentProperties.size() >= 1) {
      List<View> modelPropertyList = new ArrayList<View>();
      modelPropertyList.add(DomainObjectUtilities.createView(newEquipmentProperties));
      equipmentObject.setView(modelPropertyList);
      saveModel.modifiedEquipment.add(equipmentObject);
      saveModel.mveReferences.add(fqr);
    }
  }

  /**
   * The properties on an equipment object submitted to the server to create the object.
   * 
   * @param saveModel The Model SaveModel to save the information into.
   * @param fqr Fully qualified reference of the equipment.
   * @param objCategoryProperty The object category property.
   * @param equipmentDefProp The equipment definition property.
   * @param nameAttrs The name data.
   * @param descriptionAttrs The description data.
   * @param modifiedAttributeData The modified data.
   */
  @SuppressWarnings("boxing")
  private void createEquipmentObject(
      SaveModel saveModel,
      String fqr,
      Property objCategoryProperty,
      Property equipmentDefProp,
      List<Property> nameAttrs,
      List<Property> descriptionAttrs,
      List<Property> modifiedAttributeData) {
    com.rennovio.domain.getview.Object equipmentObject = new com.rennovio.domain.getview.Object();
    equipmentObject.setClassId(805);
    equipmentObject.setRef(fqr);
    List<Property> newEquipmentProperties = new ArrayList<Property>();
    newEquipmentProperties.addAll(nameAttrs);
    newEquipmentProperties.addAll(descriptionAttrs);

    // object category and equipment definition
    newEquipmentProperties.add(objCategoryProperty);
    newEquipmentProperties.add(equipmentDefProp);
    
    // Property 32527 is initially set to the FQR.
    Data stringData = new Data();
    stringData.setString(fqr);
    Property equipNameProp = new Property(stringData,
        32527, "");
    newEquipmentProperties.add(equipNameProp);
    
    // this list contains property items defined for columns on the table
    newEquipmentProperties.addAll(modifiedAttributeData);
    List<View> modelPropertyList = new ArrayList<View>();
    modelPropertyList.add(DomainObjectUtilities
        .createView(newEquipmentProperties));
    equipmentObject.setView(modelPropertyList);
    saveModel.newEquipment.add(equipmentObject);
    saveModel.mveReferences.add(fqr);
  }

  /**
   * @param saveModel The Model SaveModel to save the information into.
   * @param fqr FullyQualifiedReference of the equipment that just got
   *          created.
   */
  @SuppressWarnings("boxing")
  private void createFolderObjects(SaveModel saveModel,
      FullyQualifiedReference fqr) {
    List<FullyQualifiedReference> foldersNeeded = getFoldersToCreate(fqr.getParent(),
        saveModel.mveReferences);
    for (FullyQualifiedReference folderFqr : foldersNeeded) {
      com.rennovio.domain.getview.Object folderObject = new com.rennovio.domain.getview.Object();
      folderObject.setClassId(176);
      folderObject.setRef(folderFqr.toString());
      List<Property> folderProperties = new ArrayList<Property>();

      Data stringData = new Data();
      // The folder name is the last '.'-separated segment of its item reference. For example,
      // "equipment.dev.Floor1" gives "Floor1".
      stringData.setString(folderFqr.getItemReference().substring(
          folderFqr.getItemReference().lastIndexOf('.') + 1).toString());
      folderProperties.add(new Property(stringData,
          2390, ""));
      Data stringData2 = new Data();
      stringData2.setString(folderFqr.toString());
      folderProperties.add(new Property(stringData2,
          32527, ""));
      List<View> modelPropertyList = new ArrayList<View>();
      modelPropertyList.add(DomainObjectUtilities
          .createView(folderProperties));
      folderObject.setView(modelPropertyList);
      saveModel.newFolders.add(folderObject);
      saveModel.mveReferences.add(folderFqr.toString());
    }
  }

  /**
   * Gets the nominal Fqr or generates one if not there.
   * 
   * @param equipmentId ID for the equipment Nav Node.
   * @param identifyingAttributeRef The reference of the identifying attribute for this row.
   * @param mveReferences The mveReferences list.
   * @return FullyQualifiedReference
   */
  private FullyQualifiedReference getEquipmentFQR(Integer equipmentId, String identifyingAttributeRef,
      List<String> mveReferences) {
    FullyQualifiedReference fqr = null;
    String fqrTemp = model.getEquipmentFQR(equipmentId);
    if ((fqrTemp != null) && !fqrTemp.isEmpty()) {
      try {
        fqr = FullyQualifiedReference.parse(fqrTemp);
      } catch (FullyQualifiedReferenceFormatException e) {
        logger.error("Failed to parse fqr: " + fqrTemp, e);
        fqr = generateFQR(identifyingAttributeRef, mveReferences);
      }
    }
    else {
      fqr = generateFQR(identifyingAttributeRef, mveReferences);
    }
    return fqr;
  }

  /**
   * Update servings to include the new relationship and delete the old.
   * 
   * The served objects that gain the equipment get it added to their serving list, and the
   * served objects that lose it get it removed.
   * @param equipmentList List of Fqrs and equipment nodes from the model. 
   * @param siteDeviceRefMap NavNode id and fully qualified reference.
   * @param mveData MVEData needed for Validation. 
   * @return Set of object refs impacted in the mve check, or null if the serving write fails. 
   */
  @SuppressWarnings("boxing")
  private Set<String> updateServingRelationships(List<Pair<Integer, NavNode>> equipmentList, Map<Integer, String> siteDeviceRefMap, MVEData mveData) {
    // Existing equipment is recorded as impacted when it loses any served object or gains one. New
    // equipment is recorded only when it loses one.
    Set<String> impactedMVERefs = new HashSet<String>();

    Map<String, Set<ObjRef>> objectsToAdd = new HashMap<String, Set<ObjRef>>();
    Map<String, Set<ObjRef>> objectsToRemove = new HashMap<String, Set<ObjRef>>();

    for (Pair<Integer, NavNode> equipmentPair : equipmentList) {
      // for maintaining the serving relationship
      ObjRef equipmentReference = new ObjRef();
      equipmentReference.setObjRef(siteDeviceRefMap.get(equipmentPair.getLeft()));
      String itemName = "";
      //find object name of our equipment
      List<Property> nameData = this.model.getEquipmentNameData(equipmentPair.getLeft(), false);
      if ((nameData != null) && (nameData.size() > 0)) {
        itemName = nameData.get(0).getData().getString().getString();
      }
      equipmentReference.setItemName(itemName);

      // set up the reference so we can append the serving list for the
      // equipment

      List<Property> servingData = this.model.getServingData(equipmentPair.getLeft());
      List<Property> originalServingData = this.model.getOriginalServingData(equipmentPair.getLeft());

      ObjRef[] newRefs;
      ObjRef[] originalRefs;

      // get the list of servings modifications
      List<ObjRef> newChangeList = new ArrayList<ObjRef>();
      List<ObjRef> priorChangeList = new ArrayList<ObjRef>();

      // The first serving property holds the list. A nil list counts as no servings, so every
      // original serving then counts as removed.
      if (!servingData.get(0).getData().getListof().isNil()) {
        newRefs = servingData.get(0).getData().getListof().getObjref();
        newChangeList = Arrays.asList(newRefs);
      }

      if ((originalServingData != null)
          && !originalServingData.get(0).getData().getListof().isNil()) {
        List<ObjRef> removeServeReferences = new ArrayList<ObjRef>();
        originalRefs = originalServingData.get(0).getData().getListof().getObjref();
        priorChangeList = Arrays.asList(originalRefs);
        removeServeReferences.addAll(priorChangeList);

        // get the prior list, and remove the new list. We should get a delta of the removed servings.
        removeServeReferences.removeAll(newChangeList);

        // We want to save all the impacted servings objects when the user changes the servings.
        if (removeServeReferences.size() >= 1) {
          impactedMVERefs.add(equipmentReference.getObjRef());
        }
        for (ObjRef servedRef : removeServeReferences) {
          String servedEntityString = servedRef.getObjRef();

          // Groups changes by served object, so one read and one write cover every equipment that
          // affects that object.
          Set<ObjRef> mapEntry = objectsToRemove.get(servedEntityString);
          if (mapEntry == null) {
            mapEntry = new LinkedHashSet<ObjRef>();
          }
          // Prior servings lost some servings relationships.
          mapEntry.add(equipmentReference);
          objectsToRemove.put(servedEntityString, mapEntry);
        }
      }
      // Grab the ones that were added
      List<ObjRef> addServeReferences = new ArrayList<ObjRef>();
      addServeReferences.addAll(newChangeList);
      // The current list minus the prior list is the set of served objects newly attached. With no
      // original data, every current serving counts as added.
      addServeReferences.removeAll(priorChangeList);

      if ((addServeReferences.size() >= 1)
          && EquipmentDiscoveryModel.State.EXISTING.equals(this.model.getState(equipmentPair
              .getLeft()))) {
        impactedMVERefs.add(equipmentReference.getObjRef());
      }
      //At this point, we have found the served entities we need to add to the modified equipment list.
      for (ObjRef servedRef : addServeReferences) {
        String fqr = servedRef.getObjRef();
        Set<ObjRef> mapEntry = objectsToAdd.get(fqr);
        if (mapEntry == null) {
          mapEntry = new LinkedHashSet<ObjRef>();
        }
        mapEntry.add(equipmentReference);
        objectsToAdd.put(fqr, mapEntry);
      }

    }

    // at this point we have a list of serving refs and FQR's to remove and add. We need to get the
    // objects from the system. ReadProp on the serving list for the object refs and update the
    // serving list with the added entities and remove ones we need to remove. Finally run
    // writeprops.
    if (objectsToAdd.isEmpty() && objectsToRemove.isEmpty()) {
      return new HashSet<String>();
    }

    // Get the FQR's to pull from as String list.
    Set<String> masterRefList = new HashSet<String>();
    masterRefList.addAll(objectsToAdd.keySet());
    masterRefList.addAll(objectsToRemove.keySet());

    // because we could add and remove servings from the same equipment into the same serving list.
    String primaryFqr = masterRefList.iterator().next();

    // run readProps for the list so we can update the list objects.
    List<Integer> servingProperty = Arrays.asList(6049);
    ItemMonitoringAndCommandingWSImpl client = new ItemMonitoringAndCommandingWSImpl();
    Items returnItems = ReadPropertyUtil.createWithIdenticalAttributeLists(
        primaryFqr,
        masterRefList,
        servingProperty,
        client)
        .execute();
    // Prep a new objects list.
    Objects modifiedEquipment = new Objects();

    for (com.rennovio.domain.readpropertiesmultiple.Item item : returnItems.getItems()) {
      //rebuild the object, update servings, then put the object in the modifiedEquipment.
      com.rennovio.domain.getview.Object itemObject = item.getObject();
      String objectRef = item.getObject().getRef();
      Collection<com.rennovio.domain.getview.Property> propList = itemObject.getProperty();
      com.rennovio.domain.getview.Property itemObjPropServing = propList.iterator().next();
      ValueList serveData = itemObjPropServing.getData().getListof();
      ObjRef[] servingCheck = serveData.getObjref();

      Set<ObjRef> finalRemoveList = new LinkedHashSet<ObjRef>();
      // Starts from the server's current serving list. Additions are applied before removals, so
      // an equipment both added and removed for the same object ends up removed.
      if (servingCheck != null) {
        finalRemoveList = new LinkedHashSet<ObjRef>(Arrays.asList(serveData.getObjref()));
      }

      // We will always want to add for objects not blank.
      if (objectsToAdd.get(objectRef) != null) {
        for (ObjRef addRef : objectsToAdd.get(objectRef)) {
          finalRemoveList.add(addRef);
        }
      }

      // Only remove if we have it in our remove list.
      if (objectsToRemove.get(objectRef) != null) {
        for (ObjRef removeRef : objectsToRemove.get(objectRef)) {
          finalRemoveList.remove(removeRef);
        }
      }

      // rebuild object refs and add to object.
      ObjRef[] finalObjRefs = new ObjRef[finalRemoveList.size()];
      finalRemoveList.toArray(finalObjRefs);
      serveData.setObjref(finalObjRefs);
      List<View> modelPropertyList = new ArrayList<View>();
      modelPropertyList.add(DomainObjectUtilities.createView(propList));
      itemObject.setView(modelPropertyList);
      // The data is moved from the read property list into a view, since the write call sends
      // views.
      itemObject.setProperty(null);
      modifiedEquipment.addObject(itemObject);
    }

    // write the servings and store the updated MVE Refs.
    try {
      WritePropertyMultipleResponseData rs = ItemMonitoringAndCommandingWS.writePropertyMultiple(
          modifiedEquipment,
          primaryFqr,
          -1, 1f, mveData);
      if ((rs == null) || (rs.getStatusCode() != 0)) {
        logger.error("failed to write props for serving attrs");
        return null;
      }
    } catch (RemoteException e) {
      logger.error("failed to write props for serving attrs", e);
      // A failed serving write returns null, so the save can report the failure.
      return null;
    }

    return impactedMVERefs;
  }

  /**
   * Read the object category from the equipment definition.  If there is no definition then default to equipment object category.
   * 
   * @return Property which describes the object category.
   */
  private Property readObjCateogryProp() {
    if ((equipmentDefinition != null) && (equipmentDefinition.getReference() != null)) {
      try {
        Set<String> references = new HashSet<String>();
        references.add(equipmentDefinition.getReference());
        ItemMonitoringAndCommandingWSImpl client = new ItemMonitoringAndCommandingWSImpl();
        Items returnItems = ReadPropertyUtil.createWithIdenticalAttributeLists(
            equipmentDefinition.getReference(),
            references,
            Arrays.asList(908),
            client).execute();
        if (returnItems != null) {
          for (com.rennovio.domain.readpropertiesmultiple.Item item : returnItems.getItems()) {
            com.rennovio.domain.getview.Object itemObject = item.getObject();
            if (itemObject != null) {
              for (Property objProp1 : itemObject.getProperty()) {
                if (objProp1 != null) {
                  // Returns the first non-null property read (id 908) as the category.
                  return objProp1;
                }
              }
            }
          }
        }
      }
      catch (Exception ex) {
        logger.error("Error retrieving the equipment definition obj category: ", ex);
      }
    }
    else {
      logger.error("Error Equipment Definition undefined ");
    }
    // default is equipment (12)
    com.rennovio.domain.core.Enum objCategoryEnum = new com.rennovio.domain.core.Enum();
    objCategoryEnum.setSet(DictionaryUtil.SECURITY_CATEGORY_NAMES);
    objCategoryEnum.setContent("12");
    Data objCategoryData = new Data();
    objCategoryData.setEnum(objCategoryEnum);
    return new Property(objCategoryData,
        908, "");
  }

  /**
   * Returns FQR which will be needed for saving a new object. If there is a match on the Hardware Tree, we will assume that
   * one already exists. As well, looking through the set of objects to be created for saving also counts as an existing folder.
   * @param fqrName FQR to be assembled and checked.
   * @param mveReferences List of objects scheduled to be created.
   * @return List of FQR's to be created.
   */
  private List<FullyQualifiedReference> getFoldersToCreate(FullyQualifiedReference fqrName, List<String> mveReferences) {
    // Returns an empty list if this folder is already scheduled for creation in this save, so
    // shared parents are created only once across several equipment.
    List<FullyQualifiedReference> foldersNeeded = new ArrayList<FullyQualifiedReference>();
    if (mveReferences.contains(fqrName.toString())) {
      return foldersNeeded;
    }

    // Recurses toward the root until it reaches the folder whose item reference ends with
    // "equipment". That folder and everything above it are never created here.
    if (!fqrName.getItemReference().endsWith(EQUIPMENT_FOLDER_NAME.toString())) {
      foldersNeeded = getFoldersToCreate(fqrName.getParent(), mveReferences);
    }

    // If there are any previous objects in the list, we should assume that we need to create all children from here (so add to list)
    if (foldersNeeded.size() > 0) {
      foldersNeeded.add(fqrName);
    }
    // Basically, if there is no existing node, the folder wasn't created yet.
    else if (getEquipmentChildNode(fqrName) == null) {
      foldersNeeded.add(fqrName);
    }

    return foldersNeeded;
  }

  /**
   * Finds the node with the given reference in the device's equipment folder. The equipment
   * folder is read once and cached.
   * 
   * @param prefix Reference of the node to find.
   * @return the node, or null if it does not exist.
   */
  protected Node getEquipmentChildNode(FullyQualifiedReference prefix) {
    // Reads the equipment folder at most once per save. Its device comes from the first prefix
    // asked about, and later calls reuse it even if they name another device.
    if (rootEquipmentFolder == null) {
      rootEquipmentFolder = WizardUtil.getNavView(
          prefix.getDeviceReference().concat("/" + EQUIPMENT_FOLDER_NAME),
          99);
    }
    return WizardUtil.findNode(rootEquipmentFolder, prefix.toString());
  }

  /**
   * Generate an FQR that conforms to this equipment discovery scenario given the baseFqr given.
   * 
   * @param prefix The fully qualified reference specifying which object to generate a fully qualified reference for.
   * @param mveReferences The mveReferences list.
   * @return FullyQualifiedReference the new reference for the equipment.
   */
  private FullyQualifiedReference generateFQR(String prefix, List<String> mveReferences) {
    FullyQualifiedReference fqr = new FullyQualifiedReference();

    try {
      FullyQualifiedReference baseFqr = FullyQualifiedReference.parse(prefix);

      StringBuffer fqrBuffer = new StringBuffer();
      fqrBuffer.append(EQUIPMENT_FOLDER_NAME);
      fqrBuffer.append('.');

      // prepend existing intermediate folders, if any
      String baseFqrParent = FullyQualifiedReference.getParent(baseFqr.toString());
      if ((baseFqrParent != null) && !baseFqrParent.isEmpty()) {
        FullyQualifiedReference baseFqrParent2 = FullyQualifiedReference.parse(baseFqrParent);
        String intermediateFoldersName = baseFqrParent2.getItemReference();
        fqrBuffer.append(baseFqrParent2.getDeviceHostname()
            .replaceAll("\\.", "-")
            .replaceAll("[^a-zA-Z_0-9\\s-]", "")
            .trim());
        fqrBuffer.append('.');
        if ((intermediateFoldersName != null) && !intermediateFoldersName.isEmpty()) {
          fqrBuffer.append(intermediateFoldersName);
          fqrBuffer.append('.');
        }
      }

      String preambleString = fqrBuffer.toString();

      String site = baseFqr.getSiteServerHostName();
      int plusCount = 0;
      // append the functional name as suffix
      String suffixString = baseFqr.getFunctionalName();
      fqr = new FullyQualifiedReference(site, site, preambleString + suffixString);

      // Keeps adding a numeric suffix until the reference matches neither a node already in the
      // device's equipment folder nor an object already scheduled in this save. The counter starts
      // at 1, so the first alternative for "AHU1" is "AHU1-1", then "AHU1-2", and so on.
      while ((getEquipmentChildNode(fqr) != null) || (mveReferences.contains(fqr.toString()))) {
        String replacementSuffixString = suffixString + "-" + ++plusCount;
        // When the suffixed name exceeds MAX_OBJECT_REFERENCE_LENGTH, it keeps the first 33 minus
        // the overflow characters of the suffixed string and then appends "-" and the counter
        // again.
        if (replacementSuffixString.length() > MAX_OBJECT_REFERENCE_LENGTH) {
          replacementSuffixString = replacementSuffixString.substring(0,
              MAX_OBJECT_REFERENCE_LENGTH
                  - (replacementSuffixString.length() - MAX_OBJECT_REFERENCE_LENGTH))
                  + "-" + plusCount;
        }
        fqr = new FullyQualifiedReference(site, site, preambleString + replacementSuffixString);
      }
    }
    catch (FullyQualifiedReferenceFormatException fqrfe) {
      logger.error("Failed to parse reference", fqrfe);
    }

    return fqr;
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.equipmentdiscovery.IEquipmentDiscoveryController#addRow(com.rennovio.framework.ui.component.tree.NavNode[])
   */
  @Override
  public boolean addRow(NavNode[] navNode) {
    // One discovery entry is added per node, including supervisory devices, but only non-device
    // nodes get a model row id.
    List<EquipmentDiscoveryMmsRequest.FQRClassIdPair> discoverList = new ArrayList<EquipmentDiscoveryMmsRequest.FQRClassIdPair>(model.getRowCount());
    List<Integer> equipmentIds = new ArrayList<Integer>();
    boolean isDevice = false;
    for (NavNode node : navNode) {
      // use the node's name if set, otherwise the name read from the object
      List<Integer> propertyIds = new ArrayList<Integer>();
      propertyIds.add(2390);
      propertyIds.add(28);
      Map<Integer, String> properties = readPropertyStrings(
          node.getReference(),
          propertyIds);

      String name = null;
      if ((node.getName() != null) && !node.getName().isEmpty()) {
        name = node.getName();
      }
      else {
        name = properties.get(2390);
      }
      String description = properties.get(28);

      // we do not want to add supervisory devices as equipment
      Integer id = -1;
      if (!NodeUtil.isSupervisoryDevice(node.getClassId())) {
        id = model.addEquipment(
            node,
            EquipmentDiscoveryModel.State.NEW,
            name,
            description,
            null,
            null,
            null,
            null);
      }
      else {
        isDevice = true;
      }

      FullyQualifiedReference saveReference = new FullyQualifiedReference();
      try {
        saveReference = FullyQualifiedReference.parse(node.getReference());
      } catch (FullyQualifiedReferenceFormatException e) {
        logger.error("Failed to parse Reference from: " + node.getReference(), e);
      }
      discoverList.add(new EquipmentDiscoveryMmsRequest.FQRClassIdPair(node.getClassId(), saveReference));
      if (id >= 0) {
        equipmentIds.add(id);
      }
    }

    // discovery only runs when an equipment definition is selected
    if ((discoverList.size() >= 1)
        && (equipmentDefinition != null)
        && (equipmentDefinition.getReference() != null)
        && !equipmentDefinition.getReference().isEmpty()) {
      EquipmentDiscoveryMmsRequestEncoder payload = createPayload(discoverList);
      model.discoverEquipment(payload, equipmentIds, -1);
    }
    else if (!isDevice && (navNode.length > 0)) {

      // Computes the range of rows just appended. For example, with 10 rows and 3 nodes, it fires
      // rows 7 through 9. The event is posted to the Swing thread.
      int lastRowIndex = model.getRowCount() - 1;
      final int firstRowIndex = lastRowIndex - navNode.length + 1;

      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          model.fireTableRowsInserted(firstRowIndex, lastRowIndex);
        }
      });
    }
    // Serving suggestions are searched for the new rows in both cases.
    autoPopulateServingRelationship(equipmentIds);
    return true;
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.equipmentdiscovery.IEquipmentDiscoveryController#rediscoverSpaces(int[])
   */
  @Override
  public void rediscoverSpaces(int[] rows) {

    List<Integer> equipmentIdList = new ArrayList<Integer>();

    // A null row array rediscovers every row and clears all servings. Otherwise only the given
    // rows are cleared and searched.
    if (rows == null) {
      clearServing();
      List<Pair<Integer, NavNode>> equipment = model.getEquipment();
      for (Pair<Integer, NavNode> pair : equipment) {
        equipmentIdList.add(pair.getLeft());
      }
    }
    else {
      clearServing(rows);
      for (int row : rows) {
        // Column 1 holds the equipment id.
        equipmentIdList.add((Integer) model.getValueAt(row, 1));
      }
    }
    autoPopulateServingRelationship(equipmentIdList);
  }

  /**
   * Scans the Spaces Tree to determine possible locations to place newly discovered equipment
   * based on recognized organizations.
   * 
   * @param equipmentIdList List of equipment we need to run a get navview for.
   */
  private void autoPopulateServingRelationship(List<Integer> equipmentIdList) {
    // Retries building the spaces queue if an earlier attempt failed.
    if (!initialized) {
      initializeQueues();
    }
    List<Pair<Integer, NavNode>> equipment = model.getEquipment();
    for (Pair<Integer, NavNode> pair : equipment) {
      if (equipmentIdList.contains(pair.getLeft())) {
        int equipmentId = pair.getLeft();
        NavNode reference = pair.getRight();
        try {
          FullyQualifiedReference fqr = FullyQualifiedReference.parse(reference.getReference());
          FullyQualifiedReference nae = FullyQualifiedReference.parse(fqr.getDeviceReference());

          // A null entry in naeSpacesTreeQueue means the supervisory device was searched before
          // and not found, so the spaces tree is not searched again.
          Queue<Node> spacesTreeQueuePartial = null;
          if (naeSpacesTreeQueue.containsKey(nae)) {
            if (naeSpacesTreeQueue.get(nae) != null) {
              spacesTreeQueuePartial = new LinkedList<Node>(naeSpacesTreeQueue.get(nae));
            }
          }
          else {
            List<Integer> idList = new ArrayList<Integer>();
            idList.add(2390);
            idList.add(28);
            Map<Integer, String> propertyValues = readPropertyStrings(nae.toString(), idList);
            String name = propertyValues.get(2390);
            String description = propertyValues.get(28);
            // The supervisory device is matched against the whole spaces tree by its name and
            // description. The subtree below the match is cached per device.
            Node naeNode = FuzzySearch.searchForNode(
                new LinkedList<Node>(spacesTreeQueue),
                new String[] {
                    name,
                    description });
            if (naeNode != null) {
              naeSpacesTreeQueue.put(nae, NodeUtil.createQueue(naeNode));
              spacesTreeQueuePartial = new LinkedList<Node>(naeSpacesTreeQueue.get(nae));
            }
            else {
              naeSpacesTreeQueue.put(nae, null);
            }
          }
          Node resultNode = null;

          String equipName = model.getEquipmentName(equipmentId);
          String equipDescription = model.getEquipmentDescription(equipmentId);
          // Equipment is matched only inside the subtree of its supervisory device's match, never
          // against the whole tree.
          if (spacesTreeQueuePartial != null) {
            resultNode = FuzzySearch.searchForNode(
                new LinkedList<Node>(spacesTreeQueuePartial),
                new String[] {
                    equipName,
                    equipDescription });
          }
          else {
            logger.debug("NAE not found, no discovery for equipment performed");
          }

          if (resultNode != null) {
            // The last argument false marks this relationship as a suggestion rather than a manual
            // entry.
            model.addRelationship(Integer.valueOf(equipmentId), resultNode, false);
          }
        } catch (FullyQualifiedReferenceFormatException e) {
          logger.error("Failed to parse FQR for search location", e);
        }
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.equipmentdiscovery.IEquipmentDiscoveryController#addRow(com.rennovio.framework.ui.component.tree.NavNode, com.rennovio.metasys.ui.component.equipmentdiscovery.EquipmentDiscoveryModel.State, java.lang.String, java.lang.String, java.lang.String, com.rennovio.domain.core.ObjRef, com.rennovio.domain.core.ObjRef[], java.util.List)
   */
  @Override
  public boolean addRow(NavNode equipmentNode, EquipmentDiscoveryModel.State state,
      String name,
      String description,
      String oibUuid,
      ObjRef equipmentDefinition,
      ObjRef[] serving,
      List<ObjRef> nonsearchAbleServing) {
    Integer id = model.addEquipment(
        equipmentNode,
        state,
        name,
        description,
        oibUuid,
        equipmentDefinition,
        serving,
        nonsearchAbleServing);
    // Assumes the new row was appended as the last row.
    int lastRow = model.getRowCount() - 1;
    // request a tooltip for the added row
    toolTipRefreshManager.addRequest(lastRow);
    return id != null;
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.equipmentdiscovery.IEquipmentDiscoveryController#removeRow(int[])
   */
  @Override
  public boolean removeRow(int[] rows) {
    boolean removed = false;
    // Removes rows from the last index to the first, so removing one row does not shift the
    // indices still to be removed, as long as rows are given in ascending order. Out-of-range
    // indices are skipped rather than thrown on.
    for (int i = rows.length - 1; i >= 0; i--) {
      if ((rows[i] >= 0) && (rows[i] < model.getRowCount())) {
        model.removeRow(rows[i]);
        removed = true;
      }
    }
    return removed;
  }
  
  /* (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.equipmentdiscovery.IEquipmentDiscoveryController#prepareForDelete()
   */
  @Override
  public void prepareForDelete() {
    if (toolTipRefreshManager != null) {
      toolTipRefreshManager.stop();
    }
  }

  /**
   * Builds the HTML tooltip describing the serving suggestion of a row.
   * 
   * @param manualOverride whether the serving was set by the user
   * @param row the row of the tooltip
   * @return the tooltip HTML
   */
  private String constructToolTipForValue(boolean manualOverride, int row) {
    StringBuffer suggestionToolTipBuffer = new StringBuffer();
    suggestionToolTipBuffer.append("<html>");
    if (manualOverride) {
      suggestionToolTipBuffer.append("<strong>*");
      suggestionToolTipBuffer.append(LangStringResources
          .getString("equipmentDiscovery.toolTip.manualOverride"));
      suggestionToolTipBuffer.append("*</strong> <br /> <br />");
    }
    constructMatchDetails(row, suggestionToolTipBuffer);

    suggestionToolTipBuffer.append("</html>");
    return suggestionToolTipBuffer.toString();
  }

  /**
   * Sets a detailed description of the recommended servings when the user hovers over the
   * serving suggested entity. The map Details includes parent Node name and description strings
   * that were searched upon and their associated match results.
   * 
   * @param row of the details to be displayed.  
   * @param suggestionToolTipBuffer buffer the details are appended to.
   */
  protected void constructMatchDetails(int row, StringBuffer suggestionToolTipBuffer) {
    // A null result from either search counts as no match, so the tooltip then reports no
    // supervisory or no device match.
    EquipmentMatch supervisoryEquipmentMatch = searchSpacesTreeForSupervisoryFloor(row);
    EquipmentMatch controllerEquipmentMatch = searchSpacesTreeForControllerRoom(row);
    
    boolean matchedSupervisorySpacesObject = supervisoryEquipmentMatch != null && supervisoryEquipmentMatch.match != null;
    boolean matchedDeviceSpacesObject = controllerEquipmentMatch != null && controllerEquipmentMatch.match != null;
    
    // The tolerance is shown as a percentage with one decimal place. For example, 0.85 is shown as
    // "85.0".
    String threshold = String.format("%.1f",100 * FrameworkProperties.getFuzzySearchTolerance());
    
    if (matchedSupervisorySpacesObject) {
      String scoreAsString = String.format("%.1f", (float) (100 * (supervisoryEquipmentMatch.match != null ? supervisoryEquipmentMatch.match.score : 0.0d)));
      suggestionToolTipBuffer.append(
          MessageFormat.format(
              LangStringResources.getString("equipmentDiscovery.toolTip.matchedSupervisory"), 
              supervisoryEquipmentMatch.matchType, 
              supervisoryEquipmentMatch.matchValue, 
              scoreAsString));
      
      if (matchedDeviceSpacesObject) {   
        scoreAsString = String.format("%.1f", (float) (100 * (controllerEquipmentMatch.match != null ? controllerEquipmentMatch.match.score : 0.0d)));
        suggestionToolTipBuffer.append(
            MessageFormat.format(
                LangStringResources.getString("equipmentDiscovery.toolTip.matchedDevice"), 
                controllerEquipmentMatch.matchType, 
                controllerEquipmentMatch.matchValue, 
                scoreAsString));
      } 
      else {
        suggestionToolTipBuffer.append(
            MessageFormat.format(
                LangStringResources.getString("equipmentDiscovery.toolTip.foundNoDevice"), 
                threshold));
      }
    } 
    else {
      suggestionToolTipBuffer.append(
          MessageFormat.format(
              LangStringResources.getString("equipmentDiscovery.toolTip.foundNoSupervisory"), 
              threshold));
    }
  }
  
  /**
   * Search the spaces tree for the supervisory device this device is
   * attached to.
   * 
   * @param row Selected row
   */
  private EquipmentMatch searchSpacesTreeForSupervisoryFloor(int row) {
    EquipmentMatch equipMatch = new EquipmentMatch();
    
    try {
      NavNode referenceNavNode = model.getEquipment().get(row).getRight();
      FullyQualifiedReference supervisoryDeviceFqr = FullyQualifiedReference.parse(referenceNavNode.getReference());
      
      // match to supervisor
      FullyQualifiedReference supervisoryRef = FullyQualifiedReference.parse(supervisoryDeviceFqr.getDeviceReference());
      List<Integer> idList = new ArrayList<Integer>();
      idList.add(2390);
      idList.add(28);
      Map<Integer, String> propertyValues = readPropertyStrings(
          supervisoryRef.toString(), 
          idList);
      String name = propertyValues.get(2390);
      String description = propertyValues.get(28);
      Queue<Node> nodeCopy = new LinkedList<Node>(spacesTreeQueue);
      
      Match nameMatch = FuzzySearch.searchForMatch(new LinkedList<Node>(nodeCopy), new String[] { name });
      Match descriptionMatch = FuzzySearch.searchForMatch(new LinkedList<Node>(nodeCopy), new String[] { description });
      
      // The description match wins when the scores are equal. Otherwise the higher score wins, and
      // a null match always loses.
      if ((nameMatch != null) || (descriptionMatch != null)) {
        if ((descriptionMatch != null) && 
            ((nameMatch == null) || nameMatch.score <= descriptionMatch.score)) {
          equipMatch.match = descriptionMatch;
          equipMatch.matchType = LangStringResources.getString("equipmentDiscovery.toolTip.descriptionMatchType");
          equipMatch.matchValue = description;
        } 
        else {
          equipMatch.match = nameMatch;
          equipMatch.matchType = LangStringResources.getString("equipmentDiscovery.toolTip.nameMatchType");
          equipMatch.matchValue = name;
        }
      }
    } 
    catch (FullyQualifiedReferenceFormatException e) {
      logger.error("Error in searching the spaces tree for a match to device's supervisory device.", e);
      return null;
    }
    return equipMatch;
  }

  /**
   * Search the spaces below the supervisory device's match for the equipment of a row.
   * 
   * @param row Selected row
   */
  private EquipmentMatch searchSpacesTreeForControllerRoom(int row) {
    EquipmentMatch equipMatch = new EquipmentMatch();

    Pair<Integer, NavNode> equipmentPair = model.getEquipment().get(row);
    Queue<Node> spacesTreeQueuePartial = null;

    try {
      NavNode referenceNavNode = equipmentPair.getRight();
      int equpmentId = equipmentPair.getLeft().intValue();
      FullyQualifiedReference fqr = FullyQualifiedReference.parse(referenceNavNode.getReference());
      FullyQualifiedReference nae = FullyQualifiedReference.parse(fqr.getDeviceReference());

      List<Integer> idList = new ArrayList<Integer>();
      idList.add(2390);
      idList.add(28);
      Map<Integer, String> propertyValues = readPropertyStrings(nae.toString(), idList);
      String name = propertyValues.get(2390);
      String description = propertyValues.get(28);
      Queue<Node> nodeCopy = new LinkedList<Node>(spacesTreeQueue);
      Match nameMatch = FuzzySearch.searchForMatch(new LinkedList<Node>(nodeCopy), new String[] { name });
      Match descriptionMatch = FuzzySearch.searchForMatch(new LinkedList<Node>(nodeCopy), new String[] { description });

      // A partial queue is taken only from the cache filled by autoPopulateServingRelationship. If
      // the device has no entry there, this returns null.
      if (nameMatch != null
          || descriptionMatch != null && naeSpacesTreeQueue != null) {
        Queue<Node> naeSpacesQueue = naeSpacesTreeQueue.get(nae);
        if (naeSpacesQueue != null) {
          spacesTreeQueuePartial = new LinkedList<Node>(naeSpacesQueue);
        }
      }

      String equipName = model.getEquipmentName(equpmentId);
      String equipDescription = model.getEquipmentDescription(equpmentId);

      if (spacesTreeQueuePartial != null) {

        nameMatch = FuzzySearch.searchForMatch(new LinkedList<Node>(spacesTreeQueuePartial),
            new String[] { equipName });
        descriptionMatch = FuzzySearch.searchForMatch(new LinkedList<Node>(spacesTreeQueuePartial),
            new String[] { equipDescription });

        if ((nameMatch != null) || (descriptionMatch != null)) {
          if ((descriptionMatch != null)
              && ((nameMatch == null) || nameMatch.score <= descriptionMatch.score)) {
            equipMatch.match = descriptionMatch;
            equipMatch.matchType = LangStringResources.getString("equipmentDiscovery.toolTip.descriptionMatchType");
            equipMatch.matchValue = equipDescription;
          }
          else {
            equipMatch.match = nameMatch;
            equipMatch.matchType = LangStringResources.getString("equipmentDiscovery.toolTip.nameMatchType");
            equipMatch.matchValue = equipName;
          }
        }
      }
      else {
        logger.debug("NAE not found for row " + row + ", no discovery for equipment performed");
        return null;
      }
    } catch (Exception e) {
      logger.error("Error in searching the spaces tree for a match to a device.", e);
    }
    return equipMatch;
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.equipmentdiscovery.IEquipmentDiscoveryController#updateEquipmentDefinitionReference(com.rennovio.framework.ui.component.tree.NavNode)
   */
  @Override
  public void updateEquipmentDefinitionReference(NavNode equipmentDefinition) {
    this.equipmentDefinition = equipmentDefinition;
    setupColumnNames();
    
    List<EquipmentDiscoveryMmsRequest.FQRClassIdPair> discoverList;
    List<Integer> equipmentGuids;
    if ((equipmentDefinition != null)
        && (equipmentDefinition.getReference() != null)
        && !equipmentDefinition.getReference().isEmpty()) {

      discoverList = new Vector<EquipmentDiscoveryMmsRequest.FQRClassIdPair>(model.getRowCount());
      equipmentGuids = new ArrayList<Integer>();
      List<Pair<Integer, NavNode>> equipment = model.getEquipment();
      for (Pair<Integer, NavNode> pair : equipment) {
        int classId = pair.getRight().getClassId(); 
        FullyQualifiedReference ref = new FullyQualifiedReference();
        try {
          ref = FullyQualifiedReference.parse(pair.getRight().getReference());
        } catch (FullyQualifiedReferenceFormatException e) {
          logger.error("Error updating equipment definition reference: ", e);
        }
        discoverList.add(new EquipmentDiscoveryMmsRequest.FQRClassIdPair(Integer.valueOf(classId), ref));
        equipmentGuids.add(pair.getLeft());
      }
      
      if (!discoverList.isEmpty()) {
        EquipmentDiscoveryMmsRequestEncoder payload = createPayload(discoverList);
        model.discoverEquipment(payload, equipmentGuids, -1);
      }
    }
  }

  /**
   * Create the payload for the bulk equipment discovery request
   * 
   * @param discoverList points used as input for ED algorithms
   * @return the payload containing org, archive, equipment definition and the discover list
   */
  private EquipmentDiscoveryMmsRequestEncoder createPayload(
      List<EquipmentDiscoveryMmsRequest.FQRClassIdPair> discoverList) {
    return createPayload(discoverList, Integer.valueOf(-1));
  }
  
  /**
   * Create the payload for the bulk equipment discovery request
   * 
   * @param discoverList points used as input for ED algorithms
   * @param discoverOption discovery option sent with the request
   * @return the payload containing org, archive, equipment definition and the discover list
   */
  private EquipmentDiscoveryMmsRequestEncoder createPayload(
      List<EquipmentDiscoveryMmsRequest.FQRClassIdPair> discoverList, Integer discoverOption) {
    int orgId = 0;
    // The organization id is 0 when no customer id is set. A non-numeric customer id throws
    // NumberFormatException.
    if ((FrameworkProperties.customerId != null) && !FrameworkProperties.customerId.isEmpty()) {
      orgId = Integer.valueOf(FrameworkProperties.customerId).intValue();
    }

    FullyQualifiedReference equipmentDefinitionRef = new FullyQualifiedReference();
    try {
      // If parsing fails, an empty reference is sent in the request.
      equipmentDefinitionRef = FullyQualifiedReference.parse(equipmentDefinition.getReference());
    }
    catch (FullyQualifiedReferenceFormatException ex) {
      logger.error("Error creating payload: ", ex);
    }
    EquipmentDiscoveryMmsRequest edRequest = new EquipmentDiscoveryMmsRequest(
        MetasysProperties.getArchiveName(),
        orgId,
        equipmentDefinitionRef,
        discoverList, discoverOption);
    return new EquipmentDiscoveryMmsRequestEncoder(edRequest);
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.equipmentdiscovery.IEquipmentDiscoveryController#setupColumnNames()
   */
  @Override
  public void setupColumnNames() {
    if (model == null) {
      model = new EquipmentDiscoveryModel();
    }
    model.setupTableColumns(readColumnProperties());
  }

  /**
   * Discover the columns for this equipment discovery object.
   * 
   * @return the columns read from the equipment definition
   */
  private List<EquipmentAttribute> readColumnProperties() {
    if ((equipmentDefinition != null)
        && (equipmentDefinition.getReference() != null)) {
      try {
        Set<String> references = new HashSet<String>();
        references.add(equipmentDefinition.getReference());
        ItemMonitoringAndCommandingWSImpl client = new ItemMonitoringAndCommandingWSImpl();
        Items returnItems = ReadPropertyUtil.createWithIdenticalAttributeLists(
            equipmentDefinition.getReference(),
            references,
            Arrays.asList(4560),
            client).execute();
        return processColumnPropertyAttribute(returnItems);
      } catch (Exception e) {
        logger.error(
            "Error retrieving the equipment definition column data: ",
            e);
        return new ArrayList<EquipmentAttribute>();
      }
    }
    return new ArrayList<EquipmentAttribute>();
  }

  /**
   * Basically a big read array attribute to extract the column attributes out.
   * 
   * @param returnItems the items read from the equipment definition
   * @return the columns described by the items
   */
  private List<EquipmentAttribute> processColumnPropertyAttribute(Items returnItems) {
    List<EquipmentAttribute> columns = new ArrayList<EquipmentAttribute>();
    if ((returnItems != null)
        && (returnItems.getItems() != null)
        && (returnItems.getItems().size() > 0)) {
      for (com.rennovio.domain.readpropertiesmultiple.Item item : returnItems.getItems()) {
        com.rennovio.domain.getview.Object itemObject = item.getObject();
        if (itemObject != null) {
          for (Property objProp1 : itemObject.getProperty()) {
            // Column ids start at 7000 and count up by one per accepted struct within each
            // property read.
            Integer id = 7000;

            Struct[] structObjArray = objProp1.getData().getListof().getStruct();
            // struct element properties, empty if not present
            List enumLabels;
            try {
              // Labels come from the property's nested metadata. Any failure along that chain
              // yields an empty list.
              enumLabels = (List) objProp1.getData()
                  .getUniqueProp().getListofProp()
                  .getUniqueProp().getStructProp()
                  .getStructElementProp();
            }
            catch (Exception ex) {
              enumLabels = new ArrayList<String>();
            }
            if (structObjArray != null) {
              for (Struct structObj : structObjArray) {
                String attributeReference = null;
                String columnName = null;
                Object pointCategory = null;
                Integer ptCatType = null;
                String units = null;
                Integer precision = null;
                Integer dataType = null;
                String format = null;
                boolean isEnum = false;
                // The struct elements are read in a fixed order: attribute reference, column name,
                // point category, point category type, units, precision, data type and format.
                if (structObj.getStructElement().size() >= 3) {
                  Iterator<StructElement> structElements = structObj.getStructElement().iterator();
                  StructElement apData = structElements.next();
                  if (apData.getString() != null) {
                    attributeReference = apData.getString().getString();
                  }
                  StructElement cnData = structElements.next();
                  if (cnData.getString() != null) {
                    columnName = cnData.getString().getString();
                  }
                  StructElement ptCat = structElements.next();
                  // An enum point category is stored as an Integer. A string point category sets
                  // isEnum and keeps the string.
                  if (ptCat.getEnum() != null) {
                    pointCategory = Integer.valueOf(ptCat.getEnum().getContent());
                  }
                  else {
                    isEnum = true;
                    if (ptCat.getString() != null) {
                      pointCategory = ptCat.getString().getString();
                    }
                    else {
                      logger.error("Did not find enum data type for point category structObj, "
                          + "so assumed that it was the newer version of the Definition that had point Category as a string. "
                          + "But the structObj did not have a DomainString either?");
                    }
                  }
                  StructElement ptCatType2 = structElements.hasNext() ? structElements.next() : null;
                  if ((ptCatType2 != null) && (ptCatType2.getEnum() != null)) {
                    ptCatType = Integer.valueOf(ptCatType2.getEnum().getContent());
                  }
                  StructElement unitsEl = structElements.hasNext() ? structElements.next() : null;
                  if ((unitsEl != null) && (unitsEl.getString() != null)) {
                    units = unitsEl.getString().getString();
                  }

                  StructElement format1 = structElements.hasNext() ? structElements.next() : null;
                  if ((format1 != null) && (format1.getUnsignedShort() != null)) {
                    precision = format1.getUnsignedShort().getValue();
                  }

                  StructElement format2 = structElements.hasNext() ? structElements.next() : null;
                  if ((format2 != null) && (format2.getEnum() != null)) {
                    dataType = Integer.valueOf(format2.getEnum().getContent());
                  }

                  StructElement format3 = structElements.hasNext() ? structElements.next() : null;
                  if ((format3 != null) && (format3.getString() != null)) {
                    format = format3.getString().getString();
                  }
                }
                // Attributes with missing values are not added.
                if ((attributeReference != null)
                    && (pointCategory != null)
                    && (ptCatType != null)
                    && (precision != null)
                    && (dataType != null)) {
                  Integer columnId = id++;
                  EquipmentAttribute newColumn = new EquipmentAttribute(
                      columnId,
                      attributeReference,
                      columnName,
                      pointCategory,
                      ptCatType.intValue(),
                      units,
                      precision.intValue(),
                      dataType.intValue(),
                      format,
                      enumLabels,
                      isEnum);
                  columns.add(newColumn);
                }
                else {
                  logger.debug("Not adding the eq. def. row "
                      + "due to missing column values");
                }
              }
            }
          }
        }
      }
    }
    return columns;
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.equipmentdiscovery.IEquipmentDiscoveryController#getCurrentDefnSiteReference()
   */
  @Override
  public String getCurrentDefnSiteReference() {
    String currentDefnSiteReference = FrameworkProperties.getRootNodeReference();
    String equipDefSwhItemRef = null;

    if ((equipmentDefinition != null)
        && (equipmentDefinition.getReference() != null)
        && !equipmentDefinition.getReference().isEmpty()) {
      equipDefSwhItemRef = equipmentDefinition.getReference();
    }

    if ((equipDefSwhItemRef != null) && !equipDefSwhItemRef.isEmpty()) {
      try {
        currentDefnSiteReference = FullyQualifiedReference.parse(equipDefSwhItemRef)
            .getSiteReference();
      }
      catch (FullyQualifiedReferenceFormatException ex) {
        logger.error("Failed to parse equipment Definition reference", ex);
      }
    }
    else {
      DefaultNavNodeModel defnRootNode = (DefaultNavNodeModel) MetasysComponentDirector.getNavFrame()
          .getTreeModel(52, "Hardware", equipDefSwhItemRef).getRoot();
      // Without a definition, the site is taken only when the hardware tree root has exactly one
      // child. Otherwise the root node reference is kept.
      if (defnRootNode.getChildCount() == 1) {
        DefaultNavNodeModel defnSiteNavNode = (DefaultNavNodeModel) defnRootNode.getChildAt(0);
        currentDefnSiteReference = defnSiteNavNode.getReference();
      }
    }

    return currentDefnSiteReference;
  }

  @Override
  public String getCurrentEquipSiteReference() {
    String currentEquipSiteReference = FrameworkProperties.getRootNodeReference();
    String equipItemRef = null;

    if (model.getEquipment().size() >= 1) {
      Pair<Integer, NavNode> equipPair = model.getEquipment().iterator().next();
      if ((equipPair != null) && (equipPair.getRight().getReference() != null)
          && !equipPair.getRight().getReference().isEmpty()) {
        equipItemRef = equipPair.getRight().getReference();
      }
    }

    if ((equipItemRef != null) && !equipItemRef.isEmpty()) {
      try {
        currentEquipSiteReference = FullyQualifiedReference.parse(equipItemRef)
            .getSiteReference();
      }
      catch (FullyQualifiedReferenceFormatException ex) {
        logger.error("Failed to parse equipment Definition reference", ex);
      }
    }
    else {
      DefaultNavNodeModel defnRootNode = (DefaultNavNodeModel) MetasysComponentDirector.getNavFrame()
          .getTreeModel(52, "Hardware", equipItemRef).getRoot();
      if (defnRootNode.getChildCount() == 1) {
        DefaultNavNodeModel equipSiteNavNode = (DefaultNavNodeModel) defnRootNode.getChildAt(0);
        currentEquipSiteReference = equipSiteNavNode.getReference();
      }
      else if (defnRootNode.getChildCount() == 2) {
        DefaultNavNodeModel equipSystemNavNode = (DefaultNavNodeModel) defnRootNode.getChildAt(0);
        DefaultNavNodeModel equipSiteNavNode = (DefaultNavNodeModel) defnRootNode.getChildAt(1);
        if (equipSystemNavNode.getReference().equalsIgnoreCase("SCT:SCT/$site")) {
          currentEquipSiteReference = equipSiteNavNode.getReference();
        }
        else if (equipSiteNavNode.getReference().equalsIgnoreCase("SCT:SCT/$site")) {
          currentEquipSiteReference = equipSystemNavNode.getReference();
        }
      }
    }

    return currentEquipSiteReference;
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.equipmentdiscovery.IEquipmentDiscoveryController#validate()
   */
  @Override
  public boolean validate() {
    // An empty table is never valid. Any invalid cell, or a cell still holding the waiting
    // placeholder, fails validation.
    if (model.getRowCount() == 0) {
      return false;
    }

    for (Object row : model.getDataVector()) {
      if (row instanceof Collection) {
        for (Object attr : ((Collection<?>) row)) {
          if (attr instanceof DataType) {
            DataType dt = (DataType) attr;
            // invalid if the data is invalid or the wait label is still there
            if (!dt.isValid()
                || (dt == EquipmentDiscoveryModel.waitingObject)) { return false; }
          }
        }
      }
    }

    return true;
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.equipmentdiscovery.IEquipmentDiscoveryController#addRelationship(int, com.rennovio.framework.ui.component.tree.NavNode[])
   */
  @Override
  public void addRelationship(int equipmentId, NavNode[] equipmentNode) {
    model.addRelationship(equipmentId, equipmentNode, true);
    toolTipRefreshManager.addPriorityRequest(equipmentId);
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.equipmentdiscovery.IEquipmentDiscoveryController#updateColumn(int, java.lang.String)
   */
  @Override
  public void updateColumn(int column, String siteReference) {
    for (int row = 0; row < model.getRowCount(); row++) {
      Data dataValue = new Data();
      ObjRef dataRefValue = new ObjRef();

      // An empty or null site reference clears the column for every row by writing a nil object
      // reference.
      if ((siteReference == null) || siteReference.isEmpty()) {
        // then we are clearing this column out, so set it to null
        dataRefValue.setNil(true);
        dataRefValue.setItemName(null);
        dataRefValue.setObjRef(null);
      }
      else {
        Object o = model
            .getValueAt(row,
                0);
        NavNode equipment = null;
        if (o instanceof ObjRefDataType) {
          equipment = ((ObjRefDataType) o).getObjRef();
        }

        // The row's equipment reference is moved under the given site reference using
        // updateReference.
        String updatedReference = (equipment != null) ? (updateReference(
            siteReference,
            equipment.getReference())) : "";

        List<Integer> propertyIds = new ArrayList<Integer>();
        propertyIds.add(2390);
        Map<Integer, String> propertyValues = readPropertyStrings(
            updatedReference,
            propertyIds);
        String itemName = propertyValues.get(2390);

        // Change value here of name and reference.
        if ((updatedReference == null) || updatedReference.isEmpty()
            || (itemName == null) || itemName.isEmpty()) {
          dataRefValue.setNil(true);
          dataRefValue.setItemName(null);
          dataRefValue.setObjRef(null);

        }
        else {
          dataRefValue.setItemName(itemName);
          dataRefValue.setObjRef(updatedReference);
        }
      }
      dataValue.setObjref(dataRefValue);
      DataType dt = DataTypeFactory
          .getDataType(dataValue, null);
      dt.setConfigurable(true);
      dt.setWritable(true);
      dt.setValueRequired(false);
      // Marked as modified so the value is treated as a user change.
      dt.setModified(true);
      model.setValueAt(dt, row, column);
    }
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.metasys.ui.component.equipmentdiscovery.IEquipmentDiscoveryController#clearServing()
   */
  @Override
  public void clearServing() {
    for (int row = 0; row < model.getRowCount(); row++) {
      DataType dt = EquipmentDiscoveryModel.createServingDataType(null);
      // Column 9 holds servings and column 6 holds the tooltip HTML.
      model.setValueAt(dt, row, 9);

      // The servings suggestion tooltip is cleared along with the servings column.
      model.setValueAt("", row, 6);
    }
  }
  
  private void clearServing(int[] rows) {
    for (int row : rows) {
      DataType dt = EquipmentDiscoveryModel.createServingDataType(null);
      model.setValueAt(dt, row, 9);
      model.setValueAt("", row, 6);
    }
  }

  /**
   * Appends the part of the value reference starting at its second '.' to the given reference.
   * 
   * @param valueReference The reference whose remainder is kept.
   * @param reference The reference to prefix with.
   * @return the combined reference
   */
  private String updateReference(String valueReference, String reference) {
    String remainder = valueReference.substring(valueReference.indexOf('.') + 1);
    int index = remainder.indexOf('.');
    return reference + (index >= 0 ? remainder.substring(index) : remainder);
  }

  /**
   * Read a set of properties from an object
   * 
   * @param identifyingAttribute Object to read from.
   * @param propertyIds ids of properties to read
   * @return map which contains the property id as key and string value
   */
  public Map<Integer, String> readPropertyStrings(String identifyingAttribute,
      Collection<Integer> propertyIds) {

    // Empty or null inputs return an empty map without a server call.
    if ((identifyingAttribute == null) || identifyingAttribute.isEmpty()
        || (propertyIds == null) || propertyIds.isEmpty()) { return new LinkedHashMap<Integer, String>(); }

    if (propertyCache == null) {
      propertyCache = new HashMap<String, Map<Integer, String>>();
    }

    // read unless the cache contains the same identifying attribute and ALL IDS
    if (!propertyCache.containsKey(identifyingAttribute)
        || !(propertyCache.get(identifyingAttribute).keySet()
            .containsAll(propertyIds))) {

      Map<Integer, String> propertyMap = new LinkedHashMap<Integer, String>();
      if (propertyCache.containsKey(identifyingAttribute)) {
        propertyMap = propertyCache.get(identifyingAttribute);
      }

      try {

        Set<String> references = new HashSet<String>();
        references.add(identifyingAttribute);

        ItemMonitoringAndCommandingWSImpl client = new ItemMonitoringAndCommandingWSImpl();
        Items returnItems = ReadPropertyUtil.createWithIdenticalAttributeLists(
            identifyingAttribute,
            references,
            propertyIds,
            client).execute();
        if ((returnItems != null)
            && (returnItems.getItems() != null)
            && (returnItems.getItems().size() > 0)) {
          for (com.rennovio.domain.readpropertiesmultiple.Item item : returnItems.getItems()) {
            com.rennovio.domain.getview.Object object = item.getObject();
            if (object != null) {
              for (Property prop : object.getProperty()) {
                if (prop != null) {
                  propertyMap.put(
                      prop.getId(), prop
                          .getValueAsString());
                }
              }
            }
          }
        }
        // save for any future queries to avoid network traffic
        propertyCache.put(identifyingAttribute, propertyMap);
      } catch (Exception e) {
        logger.error(
            "Error retrieving the properties for: " + identifyingAttribute,
            e);
      }
    }

    // Returns an empty map when the first read for a reference throws, because nothing has been
    // cached for it yet.
    Map<Integer, String> cached = propertyCache.get(identifyingAttribute);
    return (cached != null) ? cached : new LinkedHashMap<Integer, String>();
  }

  /**
   * Queries the server for new equipment information for all rows and puts it in the rows.
   * 
   * @param discoverOption The discovery option sent with the request.
   */
  @Override
  public void rediscoverEquipment(int discoverOption) {

    List<EquipmentDiscoveryMmsRequest.FQRClassIdPair> discoverList = new ArrayList<EquipmentDiscoveryMmsRequest.FQRClassIdPair>();
    List<Integer> equipmentGuids = new ArrayList<Integer>();

    for (int i = 0; i < model.getRowCount(); i++) {

      // Column 0 is expected to hold an ObjRefDataType wrapping the equipment node.
      Integer id = (Integer) model.getValueAt(i, 1);
      NavNode nn = ((ObjRefDataType) model
          .getValueAt(i,
              0)).getObjRef();

      FullyQualifiedReference saveReference = new FullyQualifiedReference();
      try {
        saveReference = FullyQualifiedReference.parse(nn.getReference());
      } catch (FullyQualifiedReferenceFormatException e) {
        logger.error("Failed to parse Reference from: " + nn.getReference(), e);
      }

      discoverList.add(new EquipmentDiscoveryMmsRequest.FQRClassIdPair(nn.getClassId(), saveReference));
      equipmentGuids.add(id);
    }

    if ((discoverList.size() >= 1)
        && (equipmentDefinition != null)
        && (equipmentDefinition.getReference() != null)
        && !equipmentDefinition.getReference().isEmpty()) {
      // Only this overload passes the caller's discovery option. The row-based overload always
      // sends -1.
      EquipmentDiscoveryMmsRequestEncoder payload = createPayload(discoverList, discoverOption);
      model.discoverEquipment(payload, equipmentGuids, discoverOption);
    }
  }

  /**
   * Queries the server for new equipment information and puts it in the row.
   * 
   * @param rows The rows to have equipment discovery run on to discover the equipment name, description, and owner organization.
   */
  @Override
  public void rediscoverEquipment(int[] rows) {
    List<EquipmentDiscoveryMmsRequest.FQRClassIdPair> discoverList = new ArrayList<EquipmentDiscoveryMmsRequest.FQRClassIdPair>();
    List<Integer> equipmentGuids = new ArrayList<Integer>();
    for (int row : rows) {
      Integer id = (Integer) model.getValueAt(row, 1);
      NavNode nn = ((ObjRefDataType) model
          .getValueAt(row,
              0)).getObjRef();

      FullyQualifiedReference saveReference = new FullyQualifiedReference();
      try {
        saveReference = FullyQualifiedReference.parse(nn.getReference());
      }
      catch (FullyQualifiedReferenceFormatException ex) {
        logger.error("Failed to parse Reference from: " + nn.getReference(), ex);
      }

      discoverList.add(new EquipmentDiscoveryMmsRequest.FQRClassIdPair(nn.getClassId(), saveReference));
      equipmentGuids.add(id);
    }

    if ((discoverList.size() >= 1)
        && (equipmentDefinition != null)
        && (equipmentDefinition.getReference() != null)
        && !equipmentDefinition.getReference().isEmpty()) {
      EquipmentDiscoveryMmsRequestEncoder payload = createPayload(discoverList);
      model.discoverEquipment(payload, equipmentGuids, -1);
    }
  }

  /**
   * Handle the Tree Changed event and analyze for updates needed here.
   * 
   * @param treeType which tree was changed.
   */
  @Override
  public void receiveTreeChangeNotification(RefreshTreeEvent.TREE_TYPE treeType) {
    switch (treeType) {
      case Spaces:
      case SpacesAndEquipment:
        // Any change to the spaces tree rebuilds the spaces queue and drops all per-device subtree
        // matches.
        initializeQueues();
        break;
      default:
        break;
    }
  }

  @Override
  public void requestTooltip(int row) {
    toolTipRefreshManager.addRequest(row);
  }
  
  /**
   * The Tooltip creation can be expensive at times and harm the Swing thread.
   * To handle this problem we must do it in a more async way.
   */
  private class TooltipRefresher implements Runnable {
    
    /**
     * Refresh requests from GUI actions
     */
    private List<Integer> TooltipRefreshRequests = Collections.synchronizedList(new ArrayList<Integer>());
    
    private boolean stopping = false;
    
    public void addRequest(int rowNumber) {
      // there could be multiresponses from server for same rows so lets try to avoid double duty
      Integer row = rowNumber;
      // Duplicate requests for a row are dropped, since servers may answer several times for the
      // same row.
      if (!TooltipRefreshRequests.contains(row)) {
          TooltipRefreshRequests.add(rowNumber);
      }
    }
    
    public void addPriorityRequest(int rowNumber) {
      // we are adding this to the front of the queue because the user manually entered this value.
      Integer row = rowNumber;
      if (TooltipRefreshRequests.contains(row)) {
        TooltipRefreshRequests.removeAll(Arrays.asList(rowNumber));
      }
      // Manual changes move the row to the front of the queue, ahead of pending automatic
      // refreshes.
      TooltipRefreshRequests.add(0, rowNumber);
    }
    
    public void stop() {
      stopping = true;
    }
    
    @Override
    public void run() {
      // Polls the request list every 100 ms until stop is called. The thread is started in the
      // constructor.
      while (!stopping) {
        if (!TooltipRefreshRequests.isEmpty()) {
          Integer row = TooltipRefreshRequests.remove(0);
          // Requests for rows that no longer exist are dropped.
          if (row < model.getRowCount()) {
            // Get the hover value.
            boolean manualOverride = false;
            DataType attrDataType = (DataType) model
                .getValueAt(row, 9);
            if ((attrDataType != null) && attrDataType.isModified()) {
              manualOverride = true;
            }
            final String toolTipBufferHtml = constructToolTipForValue(manualOverride, row);
            
            // The tooltip is built on this thread, but the model is changed only on the Swing
            // thread.
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                // Simply replacing one tooltip as there is only one at a time.
                model.setValueAt(
                toolTipBufferHtml,
                row.intValue(),
                6);
              }
            });
            
            // Purge any remaining refresh requests for the row.
            TooltipRefreshRequests.removeAll(Arrays.asList(row));
          }
        }
        try {
          Thread.sleep(100);
        } catch (InterruptedException ie) {
          logger.info(ie.getMessage(), ie);
        }
      }
    }
    
  }
}
