/*
 * Static helpers for the attribute modify feature, with no instances. Two pieces of shared state,
 * a GlobalModifyList and a map from class id to bacnet class id, are built lazily by init on the
 * first call to getModifyList, getSupportedAttributes or getBacClassId. getSupportedAttributes
 * matches each node against the list entries by node type and class, then intersects the attribute
 * ids across all nodes and returns cloned Property objects. The other helpers read current
 * attribute values for one reference, sort nodes into authorized and unauthorized lists by their
 * category's permission, and keep a registry of running modify threads so they can be interrupted
 * together.
 */
package com.rennovio.metasys.ui.component.modify;

import com.rennovio.domain.getclassinfo.ObjectClass;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.globalmodify.GMAttribute;
import com.rennovio.domain.globalmodify.GMAttrs;
import com.rennovio.domain.globalmodify.GMClass;
import com.rennovio.domain.globalmodify.GMEntry;
import com.rennovio.domain.globalmodify.GlobalModifyList;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.framework.command.remote.BusinessObject;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.ModifyAttributesCmd;
import com.rennovio.metasys.ui.component.GetClassInfoDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.component.summarydef.attribute.AttributeManager;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ModifyUtil {
    private final static Logger logger = LogManager.getLogger(ModifyUtil.class);
	/**
	 * The leading slash makes this an absolute classpath path, so the lookup does not depend on
	 * the package of the class used to load it.
	 */
	private static String MODIFY_FILE_NAME = "/com/rennovio/domain/globalmodify/globalModifyList.xml";
	/**
	 * Stays null until init runs, and loadGMfile leaves it null if reading or parsing fails.
	 */
	private static GlobalModifyList modifyList = null;
	/**
	 * Filled by loadBacClassIdMap. It is never cleared, so a retried load only adds or overwrites
	 * entries.
	 */
	private static HashMap<Integer, Integer> classIdToBacClassIdMap = new HashMap<Integer, Integer>();
	/**
	 * Set true at the start of init. Load failures set it back to false, so the next caller runs
	 * init again.
	 */
	private static Boolean initialized = false;
	/**
	 * A Vector, so single add, remove and clear calls are synchronized on the list.
	 */
	private static Vector<ModifyAttributesCmd.ModifyThread> activeModifyThreads = new Vector <ModifyAttributesCmd.ModifyThread> ();

	/**
	 * loadBacClassIdMap runs even when the modify list failed to load. Either step can reset
	 * initialized on its own.
	 */
	private static void init() {
		initialized = true;
		// In config service mode the list starts empty, and getSupportedAttributes asks it for
		// entries node by node instead.
		if(MetasysProperties.serviceModeIsConfig()) {
			modifyList = new GlobalModifyList();
		} else {
			modifyList = loadGMfile();
		}
		loadBacClassIdMap();
	}

	private ModifyUtil() {
		
	}

	/**
	 * Reads the whole resource into memory, then parses it. Returns null and clears initialized on
	 * an IO or parse failure.
	 */
	private static GlobalModifyList loadGMfile() {
	    GlobalModifyList 		header 			= null;
	    InputStream 			inStream 		= null;
        BufferedInputStream 	fis 			= null;
        String 					xmlString 		= null;
        StringReader 			r 				= null;
        byte[] 					buf; 
        
        inStream = AttributeManager.class.getResourceAsStream(MODIFY_FILE_NAME);
        fis = new BufferedInputStream(inStream);
        try {
            // Reads the whole stream and decodes with the platform default charset.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            buf = new byte[8192];
            int n;
            // Appends each chunk of n bytes until read returns -1 at end of stream.
            while ((n = fis.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            xmlString = new String(bos.toByteArray());
        } catch (IOException ioe) {
            logger.error("Could not load global modify file. " + ioe.getMessage());
            initialized = false;
            return null;
        }
        
		r = new StringReader(xmlString);
		BusinessObject obj = BusinessObjectFactory.createBusinessObject(GlobalModifyList.class, r, true);
		// A null result means the XML could not be turned into a GlobalModifyList.
		if(obj == null) {
			logger.error("Could not create global modify business object from XML file.");
			initialized = false;
			return null;
		}
		header = (GlobalModifyList) obj;
		return header;
	}

	/**
	 * This can still return null if loading failed. The next call then tries to load again.
	 */
	public static GlobalModifyList getModifyList(){
		if(!initialized) {
			init();
		}
		return modifyList;
	}

	/**
	 * A null list returns null, after init has run. Otherwise the result is the set of attribute
	 * ids shared by every node. Example: node A yields ids {1,2,3} and node B yields {2,3,4}, so
	 * attrIdList becomes {2,3}. If a third node yields {5}, retainAll empties the set and an empty
	 * set is returned at once.
	 */
	public static Set<Property> getSupportedAttributes(Vector<NavNode> plist) {
		if(!initialized) {init();}
		Map <Integer, Property> propertiesMap = new HashMap<Integer, Property>();
		//checks the nodetype, compares classIds and adds to the temp list
		Set <Integer> 					attrIdList = new HashSet <Integer>();
		Set <Integer> 					toRemoveList = new HashSet <Integer>();

		if(plist == null) {
			return null;
		}

		// Outside config mode, one entry list serves every node. In config mode it is replaced per
		// node by reference, class id and class version.
		List <GMEntry>  				gmList = modifyList.getGmEntryList();

		for (NavNode info : plist) {
			Set <Integer> tmpList = new HashSet <Integer>();
			if(MetasysProperties.serviceModeIsConfig()) {
				gmList = modifyList.getGmEntryList(info.getReference(), info.getClassId(), info.getClassVersion());
			}
			// Entries with no node type apply to every node. Typed entries apply only when the
			// type matches, ignoring case.
			for (GMEntry gme : gmList) {
				//Does the list entry require a specific node type?
				if(gme.getNodeType() == null || gme.getNodeType().isEmpty()) {
					addEntriesToSet(tmpList, gme.getGmAttrList());
				} else if(gme.getNodeType().equalsIgnoreCase(info.getType())){
					//Does the list entry have specific classes that are required?
					if(gme.getGmClassList() != null) {
						// A class entry can match on the plain class id or on the bacnet class id.
						// If both match, the set absorbs the duplicate ids.
						for(GMClass gmcl : gme.getGmClassList().getClassIdList()) {
							if(gmcl.getId() != null && info.getClassId().equals(gmcl.getId())) {
								addEntriesToSet(tmpList, gme.getGmAttrList());
							}
							// getBacClassId returns -1 for a class id that has no mapping, and
							// that value is compared as is.
							if(gmcl.getBacnetClassId() != null && getBacClassId(info.getClassId()).equals(gmcl.getBacnetClassId())){
								addEntriesToSet(tmpList, gme.getGmAttrList());
							}
						}
					} else {
						//This list entry does NOT have any class requirements so add attrs
						addEntriesToSet(tmpList, gme.getGmAttrList());
					}
				}
			}

			if(MetasysProperties.serviceModeIsConfig()) {
				/* Check uniquProp of all found properties to make sure that all of the device have the same
				 * uniqueProp. We cannot globally modify two properties that have the same ID with different UNIQUEPROP    
				 */
				toRemoveList.clear();
				// propertiesMap keeps the first Property seen for each id across all nodes. A
				// later node whose Property has a different uniqueProp drops that id from its own
				// set, so the intersection loses it too.
				for (Integer propId : tmpList) {
					Property attr = modifyList.getProperty(propId);
					if (propertiesMap.containsKey(propId)){
						Property oldAttr = propertiesMap.get(propId);

						if (oldAttr != null && oldAttr.getData()!= null && oldAttr.getData().getUniqueProp() != null &&
								attr != null && attr.getData() != null && !oldAttr.getData().getUniqueProp().equals(attr.getData().getUniqueProp())){
							//Attribute IDs that don't have the same uniqueProp value should not be added!
							toRemoveList.add(propId);
						}        
					} else { 
						if (attr!= null){
							propertiesMap.put(propId, attr);
						}
					}
				}
				// Removal happens after the loop because removing from a HashSet while iterating
				// it would throw ConcurrentModificationException.
				tmpList.removeAll(toRemoveList);
			}

			// A single node with no usable attributes means no attribute is common to all nodes.
			if (tmpList.size() == 0){ //one failure, selected list would be empty
				return new HashSet <Property>();  
			}
			// The first node's ids seed the running intersection. Each later node narrows it.
			if(attrIdList.size() == 0) { //first item
				attrIdList.addAll(tmpList);
			} else {
				attrIdList.retainAll(tmpList);
				if(attrIdList.size() == 0) { //one failure, selected list will now be empty
					return new HashSet <Property>();
				}
			}
		}
		Set <Property> props = new HashSet<Property>();
		for(Integer i : attrIdList) {
			// Ids that the modify list cannot resolve are skipped. Clones let callers edit values
			// without touching the shared list.
			if(modifyList.getProperty(i) != null) {
				props.add((Property)modifyList.getProperty(i).clone());
			}
		}
		return props;
	}

	private static void addEntriesToSet(Set<Integer> tmpList, GMAttrs gmAttrList) {
		// A null attribute group or target set is ignored. Repeated ids collapse in the set.
		if(gmAttrList == null || tmpList == null) {return;}
		for(GMAttribute att : gmAttrList.getAttrList()) {
			tmpList.add(att.getAttrId());
		}
	}

	public static List<com.rennovio.domain.getview.Object> readAttributes(NavNode info, Set <Integer> attrIds) {
		return readAttributes(info.getReference(),attrIds);
	}

	/**
	 * Builds one read request for a single object name, with one entry per id; an empty id set
	 * sends a request with no properties. It returns null only when the error string is non-empty
	 * and no objects came back. Otherwise it returns a list holding zero or one object.
	 */
	public static List<com.rennovio.domain.getview.Object> readAttributes(String reference, Set<Integer> attrIds) {
		ReadPropertiesInputs in = new ReadPropertiesInputs();
		Vector<ReadPropertiesProp> props = new Vector<ReadPropertiesProp>(attrIds.size());
		for(Integer id : attrIds) {
			ReadPropertiesProp prop = new ReadPropertiesProp();
			prop.setId(id);
			props.add(prop);
		}
		Vector<ReadPropertiesInputs> objs = new Vector<ReadPropertiesInputs>(1);
		in.setReadProps(props);
		in.setName(reference);
		objs.add(in);
		ReadProperties rps = new ReadProperties();
		rps.setObjects(objs);
		ReadPropertiesDirectable readRPDirectable = (ReadPropertiesDirectable) MetasysComponentFactory.instance().createReadPropertiesDirectable();
		readRPDirectable.setObjects(rps);
		readRPDirectable.setReference(reference);
		readRPDirectable.readTheAttributes();

		String error = readRPDirectable.getErrorString();
		List<com.rennovio.domain.getview.Object> objList = null;
		if(error != null && !error.isEmpty() && (readRPDirectable.getReturnedObjects() == null || readRPDirectable.getReturnedObjects().size() <= 0)) { //Something bad happened :*(
			String err = "An error occurred reading attributes.";
			logger.error(err);
			return null;
		}
		objList = new Vector<com.rennovio.domain.getview.Object>();
		// Only the returned object whose name equals the reference is kept. A partial error with
		// returned objects still reaches this point.
		com.rennovio.domain.getview.Object obj = readRPDirectable.getObjectWithName(reference);
		if(obj != null) {
			objList.add(obj);
		}
		return objList;
	}

	/**
	 * Nodes that are not GCNavNodeModel are skipped. A node is listed only when checkAuthorization
	 * returns TRUE, so a node with a null or -1 category appears in neither this list nor the
	 * unauthorized one.
	 */
	public static List<NavNode> getAuthorizedList(List<NavNode> items) {
		List <NavNode> aList = new Vector <NavNode> ();
		for(NavNode node : items) {
			if(!(node instanceof GCNavNodeModel)) {
				continue;
			}
			// in UI lite mode only classes 263 and 161 can be modified
			if(MetasysProperties.getServiceMode() == MetasysProperties.SERVICE_MODE_UILITE && 
					!(node.getClassId().intValue() == 263 || node.getClassId().intValue() == 161)) {
				continue;
			}
			Boolean authorized = checkAuthorization(((GCNavNodeModel)node).getCategory());
			if(authorized != null && authorized) {
				aList.add(node);
			}
		}
		return aList;
	}

	/**
	 * This mirrors getAuthorizedList. In UI lite mode, nodes of other classes are counted as
	 * unauthorized without checking permission.
	 */
	public static List<NavNode> getUnauthorizedList(List<NavNode> items) {
		List <NavNode> uList = new Vector<NavNode>();
		for(NavNode node : items) {
			if(!(node instanceof GCNavNodeModel)) {
				continue;
			}
			// in UI lite mode only classes 263 and 161 can be modified
			if(MetasysProperties.getServiceMode() == MetasysProperties.SERVICE_MODE_UILITE && 
					!(node.getClassId().intValue() == 263 || node.getClassId().intValue() == 161)) {
				uList.add(node);
				continue;
			}
			Boolean authorized = checkAuthorization(((GCNavNodeModel)node).getCategory());
			// A null permission, from an unknown category, keeps the node out of this list.
			if(authorized != null && !authorized) {
				uList.add(node);
			}
		}
		return uList;
	}

	/**
	 * Returns null rather than false for a null or -1 category, which lets callers tell an unknown
	 * category from a denied one.
	 */
	public static Boolean checkAuthorization(Integer cat) {
		Boolean authorized = null;
		if(cat == null || cat == -1) {
			return null;
		}
		// 70004 is the modify action
		authorized = MetasysProperties.userAuthorizationRecord.getPermissionForAction(cat.intValue(), 70004);
		return authorized;
	}

	/**
	 * Returns -1 for an unmapped class id, including when the class info load failed and the map
	 * is empty.
	 */
	private static Integer getBacClassId(int classId) {
		if(!initialized) {init();}
		Integer bacId = classIdToBacClassIdMap.get(new Integer(classId));
		if(bacId == null) {
			return -1;
		}
		return bacId;
	}

	/**
	 * On failure the map is left as it was and initialized is cleared, so the next lazy call
	 * retries.
	 */
	private static void loadBacClassIdMap() {
		Collection<ObjectClass> classes = callGetClassInfo();
		if(classes == null) {
			logger.error("Failed to load classes.");
			initialized = false;
			return;
		}
		for(ObjectClass oClass : classes) {
			Integer fID = oClass.getId();
			Integer bID = oClass.getBacnetClassid();
			classIdToBacClassIdMap.put(fID, bID);
		}
	}


	/**
	 * Requests class info for all classes with filter 4. A null error string throws a
	 * RuntimeException. Any other error string besides the empty literal shows an error box and
	 * returns null. Otherwise class names are filled from the dictionary and the classes are
	 * returned.
	 */
	private static Collection<ObjectClass> callGetClassInfo() {
		GetClassInfoDirectable getClasses = (GetClassInfoDirectable)MetasysComponentFactory.instance().createGetClassInfoDirectable();
		getClasses.setReference(null);//for class list this is always null
		getClasses.setClassId(null);//for class names this is always null
		getClasses.setClassVersion(null);//for all names this is always null
		getClasses.setFilter(new Integer(4));

		getClasses.execute();

		String errString = getClasses.getErrorString();

		if (errString == null) {
			throw new RuntimeException(LangStringResources.getString("Wizard.GetClassInfoFailed"));
		}
		else if (errString != "") {
			WizardUtil.displayErrorBox(JOptionPane.getRootFrame(), errString);
			return null;
		}
		else {
			getClasses.populateNamesFromDictionary(); //get the names of the classes from the dictionary object
			return getClasses.getReturnedClasses();
		}
	}
	
	/**
	 * Registers a running modify thread so killActiveModifyThreads can reach it.
	 * removeActiveModifyThread drops it again.
	 */
	public static void addActiveModifyThread(ModifyAttributesCmd.ModifyThread t) {
		activeModifyThreads.add(t);
	}
	
	public static void removeActiveModifyThread(ModifyAttributesCmd.ModifyThread t) {
		activeModifyThreads.remove(t);
	}
	
	/**
	 * Interrupts each non-null registered thread, then empties the registry. A thread stops only
	 * if its own code responds to the interrupt.
	 */
	public static void killActiveModifyThreads() {
		if(!activeModifyThreads.isEmpty()) {
			for(ModifyAttributesCmd.ModifyThread t : activeModifyThreads) {
				if(t == null) { continue; }
				logger.debug("Terminating active Modify Thread: " + t.getId());
				t.interrupt();
			}
			activeModifyThreads.clear();
		}
	}

}
