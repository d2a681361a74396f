/*
 * Holds one scheduled item attribute (the item reference, property id and name in an AttrRef) and
 * fetches that item's details through the read-properties and property-list components. The string
 * constructor runs loadTypeAndCatagory, then updateClassId, then getScheduleAttributes(true), in
 * that order. That fills classId, itemCategory, modifiable and the parallel ids/names/types
 * arrays, and picks a default index. getType, loadCaptions and loadAllProperties read types[index]
 * once those arrays exist. setScheduledAttributeName moves index and the AttrRef id together.
 * Captions for boolean or enum values are loaded lazily into captionList.
 */
package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.domain.core.AttrRef;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.PropertyListDirectable;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SchedulePropRef {
 
	  private static final Logger logger = 
	  	  LogManager.getLogger(SchedulePropRef.class);
	    

	/**
	 * Numeric value-type code, with 10 as the fallback for a type that is not recognised; codes 0
	 * to 9 come from typeMap or from which Data field is set.
	 */
	private int type = 10; 
	private boolean isMaster;
	private int classId = NO_CLASS_ID;//tells class id of destination item of schedule
	/**
	 * Position in ids/names/types of the selected attribute; it stays -1 until
	 * getScheduleAttributes or setScheduledAttributeName picks an entry.
	 */
	private int index = -1;
	private String classVersion = "";
	private boolean modifiable;
	private int itemCategory = 5; // category of the item
		
	private AttrRef attrRef;
		
	/**
	 * Stays null until loadCaptions or loadAllProperties finds a boolean or enum attribute.
	 */
	private ArrayList<String> captionList;
	  
	/**
	 * names, ids and types are parallel arrays built together in getScheduleAttributes, so they
	 * always have the same length and share index.
	 */
	private String[] names;
	private Integer [] ids;
	private int [] types;

	private static final HashMap<String, Integer> typeMap = 
	  	  new HashMap<String, Integer>();
	  
	/**
	 * Marks a class id that is not yet read or has been normalised away; loadTypeAndCatagory only
	 * queries the server while classId equals it.
	 */
	public static int NO_CLASS_ID = -1;
	  
	static {
		// Maps the property type string from the property list to the numeric type codes used by
		// the caption switch; an unmapped type string falls back to type 10 in
		// getScheduleAttributes.
		typeMap.put("enum", 1);
		typeMap.put("boolean", 0);
		typeMap.put("double", 3);
		typeMap.put("float", 2);
		typeMap.put("long", 4);
		typeMap.put("short", 5);
		typeMap.put("unsignedShort", 8);
		typeMap.put("unsignedLong", 7);
		typeMap.put("unsignedByte", 6);
		typeMap.put("numeric", 9);
	}
 
  public SchedulePropRef() {
	  attrRef = new AttrRef();
  }
  
  /**
   * Order matters: the class id must be read before updateClassId normalises it and before
   * getScheduleAttributes passes it to the property list.
   */
  public SchedulePropRef(String scheduledItem, String classVersion){
    isMaster = false;
    this.classVersion = classVersion;
    attrRef = new AttrRef();
    attrRef.setContent(scheduledItem);
    loadTypeAndCatagory();
    updateClassId();
    getScheduleAttributes(true);
  }
  
  /**
   * Only resolves the attribute name from the PROPERTY_NAMES dictionary; classId stays NO_CLASS_ID
   * and the arrays stay null, so getType returns the stored type.
   */
  public SchedulePropRef(AttrRef attrRef) {
	  this.attrRef = attrRef; 
	  // populate the attribute name from the dictionary
	 
	  this.attrRef.setName(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, this.attrRef.getId()));
  }
  
  public void setMaster(boolean isMaster) {
	  this.isMaster = isMaster;
  }
  
  public boolean isMaster() {
	  return isMaster;
  }
  
  /**
   * Once the attribute list is loaded, the cached type is refreshed from types[index], so index
   * must already be selected.
   */
  public int getType() {
	  if (types != null) {
		  type = types[index];
	  }
	  return type;
  }
  

  
  public String getScheduledAttributeName() {
	  return attrRef.getName();
  }
  
  public int getClassId() {
    return classId;
  }
  
  public String getReference() {
    return attrRef.getContent();
  }
  
 
  /**
   * Does nothing before the attribute list is loaded. Otherwise the name is stored even when no
   * entry matches, but index and id change only on the first case-insensitive match.
   */
  public void setScheduledAttributeName(String name) {
	  if (ids != null) {
		  attrRef.setName(name);
		  
		  for (int i = 0; i < ids.length; i++) {
			  if (names[i].equalsIgnoreCase(name)) {
				  index = i;
				  attrRef.setId(ids[index]);
				  return;
			  }
		  }
	  }
  }
  
  /**
   * If loading finds no boolean or enum attribute, captionList stays null and every later call
   * reads from the server again.
   */
  public ArrayList<String> getCaptions() {
	  if (captionList == null) {
		  loadCaptions();
	  }
	  return captionList;
  }
 
  /**
   * A negative class id, or 336 or 359, is reset to NO_CLASS_ID, which is then sent as "-1" to the
   * property list.
   */
  public void updateClassId() {
	  if ((classId < 0) || (classId ==336) || (classId ==359)) {
		  classId = NO_CLASS_ID;
	  }  
  }
  
  /**
   * Returns the accessible property names, or null after a logged error. On success it rebuilds
   * the parallel arrays and sets index.
   */
  public String[] getScheduleAttributes(boolean useDefault) {
    PropertyListDirectable pl =
      (PropertyListDirectable)MetasysComponentFactory.instance().createPropertyListDirectable();
    pl.setClassId(""+classId);
    pl.setReference(attrRef.getContent());
    pl.setClassVersion("");
    pl.setFilter("2");
    pl.getPropertyList();
	String errText = pl.getErrorString();

	// A null error string is treated as a failed call and thrown. A non-empty one is logged and
	// leaves the arrays unchanged. Only an empty string counts as success.
	if (errText == null) {
		throw new RuntimeException(LangStringResources.getString("schedule.GetPropertyListFailed") + " class ID:" + this.getClassId());
	} else if (!errText.isEmpty()) {
		logger.error(pl.getErrorString());
		return null;
	
	}
	
    pl.updatePropertyNames(true);
    Collection props = pl.getReturnedProperties();
    
    // so I have a collection of properties from the list of accessible properties.
    // now I have to create a list of names - both for comboBox displays and mapping 
    // index to direct types
    int size = (props == null) ? 0 : props.size();
    // With no returned properties, the arrays and index keep their earlier values and the earlier
    // names (possibly null) are returned.
    if (size > 0) {
    	ids = new Integer[size];
    	names = new String[size];
    	types = new int[size];
 
    	Iterator iter = props.iterator();
    	for (int i = 0; i < size; i++) {
    		Property prop = (Property)iter.next();
    		ids[i] = prop.getId();
    		names[i] = prop.getName();
    		// For example, a type of "float" maps to 2, and a type string missing from typeMap
    		// maps to 10.
    		Integer mappedType = typeMap.get((prop.getType()));
    		types[i] = (mappedType != null) ? mappedType : 10; 
    	}
   
    	// The default is the property with id 85 when present, else the first entry; both the
    	// AttrRef name and the AttrRef id are overwritten.
    	if (useDefault) {
    		index = 0;
    		for (int i = 0; i < ids.length; i++) {
    			if (ids[i] == 85) {
    				index = i;
    				break;
    			}
    		}
			attrRef.setName(names[index]); 
			attrRef.setId(ids[index]); 
    	} else {
    		// This keeps the attribute already in the AttrRef. If its id is not in the list, index
    		// keeps its previous value, which may be -1.
    		for (int i = 0; i < ids.length; i++) {
    			if (attrRef.getId().equals(ids[i])) {
    				index = i;
    				break;
    			}
    		}
    	}
    }
    
    return names;
  }
  
  /**
   * Builds "key.text" entries from enum dictionary id in sorted key order; a size of zero or less
   * means no key limit.
   */
  private ArrayList<String> getAttributeList(int id, int size){
    EnumDictionary dict = DictionaryUtil.getEnumDictionary(id);
	  List<Integer> keysList = dict.getSortedKeyList();
	  ArrayList<String> list = new ArrayList<String>(dict.size());
	  
	int key;
	for (int i = 0; i < dict.size(); i++) {
		key = keysList.get(i);
		// For example, size 2 keeps only keys 0 and 1, which is how the boolean case (dictionary
		// 90, size 2) gets two captions.
		if ((size <= 0) || (key < size)) {	
			list.add(key + "." + dict.get(key));
		}

	}
    
    return list;
  }
  
  /**
   * Falls back to the reference content when the item name is null or empty.
   */
  public String getItemName() {
	  String name = attrRef.getItemName();
	  if (name ==  null || name.length() <= 0) {
		  name = attrRef.getContent();
	  }
	  return name;
  }
  
  public AttrRef getScheduledAttrRef() {
	  return this.attrRef;
  }
  
  public void setItemName(String itemName) {
	  this.attrRef.setItemName(itemName); 
  }
  
  public boolean isModifiable() {
	  return this.modifiable;
  }
  
  /**
   * Determines the type of the scheduled attribute and loads its captions.
   */
  public void loadCaptions()
  {
    // Reads just the scheduled property of the item, then works out its type and builds captions.
    // If several properties come back, the last boolean or enum one sets captionList.
    ReadPropertiesDirectable rp =
      (ReadPropertiesDirectable)MetasysComponentFactory.instance().createReadPropertiesDirectable();
    
    ReadPropertiesProp idProp = new ReadPropertiesProp();
    idProp.setId(attrRef.getId());
    Vector v = new Vector(1);
    v.add(idProp);
    
    ReadPropertiesInputs inputs = new ReadPropertiesInputs();
    inputs.setReadProps(v);
    inputs.setName(attrRef.getContent());
    Vector v2 = new Vector(1);
    v2.add(inputs);
    
    ReadProperties rps = new ReadProperties();
    rps.setObjects(v2);
    
    rp.setObjects(rps);
    rp.setReference(attrRef.getContent());
    rp.readTheAttributes();
    
	Collection objs;
	 objs = rp.getReturnedProperties(0);
    
    
    // errors are ignored here
    if(objs != null){
       for(com.rennovio.domain.getview.Property prop: (Collection<com.rennovio.domain.getview.Property>)objs){
        Data data = prop.getData();
        
        // The loaded types[index] wins. Otherwise the type is taken from the first non-null Data
        // field, in this fixed order, which can differ from the numeric code order: for example,
        // double is checked before long.
        if(types != null) {
        	type = types[index];
        } else if(data.getBooleanVal() != null){
           type = 0;
        } else if(data.getEnum() != null){
           type = 1;
        } else if(data.getFloatVal() != null){
           type = 2;
        } else if(data.getDoubleVal() != null){
					type = 3;
				} else	if(data.getLongVal() != null){
           type = 4;
        } else	if(data.getShortVal() != null){
           type = 5;
        } else	if(data.getUnsignedLong() != null){
           type = 7;
        } else	if(data.getUnsignedShort() != null){
           type = 8;
        } else	if(data.getUnsignedByte()!= null){
           type = 6;
        } else	if(data.getNumeric()!= null){
           type = 9; 	 
        } else {
           type = 10;
        }
           
        // Only codes 0 and 1 produce captions; every other type leaves captionList as it was.
        switch(type){
          case 0:
            captionList = getAttributeList(90,2);
            break;
          case 1:
            Integer setVal = prop.getData().getEnum().getSet();
            if(setVal == null) {
              logger.error("enum set data not available for property "
                  + prop.getId());
              break;
            }

            String sizeString = prop.getData().getUniqueProp().getEnumProp().getSize();
             
            // A missing enum size gives -1, so getAttributeList keeps every key in the enum set.
            int size = sizeString != null ? Integer.parseInt(sizeString) : -1;
  
            captionList = getAttributeList(setVal,size);
            break;
          default:
            break;
        }
      }
      
    }
    
  }
  
	/**
	 * Reads the class (797) and item category (908) in one request. It returns false and leaves
	 * the fields unchanged when the class property is missing, and returns true once classId,
	 * itemCategory and modifiable are set.
	 */
	public boolean loadTypeAndCatagory() {
		// Skips the server round trip once a class id is known, so repeated calls are cheap.
		if (classId != NO_CLASS_ID) {
			return true;
		}
		ReadPropertiesProp idProp = new ReadPropertiesProp();
		ReadPropertiesProp idProp2 = new ReadPropertiesProp();
		// class
		idProp.setId(new Integer(797));
		// Item Category
		idProp2.setId(new Integer(908));

		Vector v = new Vector(1);
		v.add(idProp);
		v.add(idProp2);

		ReadPropertiesInputs inputs = new ReadPropertiesInputs();
		inputs.setReadProps(v);
		inputs.setName(attrRef.getContent());
		Vector v2 = new Vector(1);
		v2.add(inputs);

		ReadProperties rps = new ReadProperties();
		rps.setObjects(v2);

		ReadPropertiesDirectable rp = (ReadPropertiesDirectable) MetasysComponentFactory
				.instance().createReadPropertiesDirectable();
		rp.setObjects(rps);
		rp.setReference(attrRef.getContent());
		rp.readTheAttributes();

		com.rennovio.domain.getview.Property objTypeProp = rp.getReturnedProperty(0, 797);
		com.rennovio.domain.getview.Property itemCategoryProp = rp.getReturnedProperty(0, 908);

		if (objTypeProp == null) {
			logger.error("The Object's Type Property is null.");
			return false;
		} 

		Data objType = objTypeProp.getData();
		// Assumes the class property holds an enum with numeric content; a missing item category
		// property falls back to the default category.
		classId = Integer.parseInt(objType.getEnum().getContent());
		Data itemCategoryVal = (itemCategoryProp != null) ? itemCategoryProp.getData() : null;
		
		if (itemCategoryVal != null && itemCategoryVal.getEnum().getContent() != null) {
			itemCategory = Integer.parseInt(itemCategoryVal.getEnum().getContent());
		} else {
			itemCategory = 5;
		}
		// Permission is checked for action 70004 against the category and class just read, so it
		// must come after both assignments.
		modifiable = MetasysProperties.userAuthorizationRecord
				.getPermissionForAction(itemCategory, 70004, classId);
		
		return true;
	}
 
	/**
	 * Combines loadTypeAndCatagory and loadCaptions in one request. It reads the class, the
	 * category and the scheduled property, and does not stop early when a class id is already
	 * known.
	 */
	public void loadAllProperties() {
		ReadPropertiesProp idProp = new ReadPropertiesProp();
		ReadPropertiesProp idProp2 = new ReadPropertiesProp();
		ReadPropertiesProp idProp3 = new ReadPropertiesProp();

		// class
		idProp.setId(new Integer(797));
		// Item Category
		idProp2.setId(new Integer(908));
		// destination property
		idProp3.setId(attrRef.getId());

		Vector v = new Vector(3);
		v.add(idProp);
		v.add(idProp2);
		v.add(idProp3);

		ReadPropertiesInputs inputs = new ReadPropertiesInputs();
		inputs.setReadProps(v);
		inputs.setName(attrRef.getContent());
		Vector v2 = new Vector(1);
		v2.add(inputs);

		ReadProperties rps = new ReadProperties();
		rps.setObjects(v2);

		ReadPropertiesDirectable rp = (ReadPropertiesDirectable) MetasysComponentFactory
				.instance().createReadPropertiesDirectable();
		rp.setObjects(rps);
		rp.setReference(attrRef.getContent());
		rp.readTheAttributes();

		Collection objs = rp.getReturnedObjects();
		
		// With no returned objects, all fields keep their earlier values.
		if (objs == null) {
			return;
		}
    
		// there would only be one object per call
		Collection<com.rennovio.domain.getview.Property> properties = ((com.rennovio.domain.getview.Object)objs.iterator().next()).getProperty();
		if (properties == null) {
			return;
		}
		for (com.rennovio.domain.getview.Property prop : properties) {
      
			if (prop.getId().intValue() == 797) {
				classId = Integer.parseInt(prop.getData().getEnum().getContent());
			} else if (prop.getId().intValue() == 908) {
				String itemCategoryContent = prop.getData().getEnum().getContent();
				if (itemCategoryContent != null) {
					itemCategory = Integer.parseInt(itemCategoryContent);
				} else {
					itemCategory = 5;
				}
				// As in loadTypeAndCatagory, this permission check uses the class id; its
				// result depends on whether the category is listed before the class.
				modifiable = MetasysProperties.userAuthorizationRecord
						.getPermissionForAction(itemCategory, 70004, classId);
			} else {
        
				// Any property other than the class and the category is treated as the scheduled
				// attribute and typed the same way as in loadCaptions.
				if (types != null) {
					type = types[index];
				} else {
					Data data = prop.getData();
					if (data.getBooleanVal() != null) {
						type = 0;
					} else if (data.getEnum() != null) {
						type = 1;
					} else if (data.getFloatVal() != null) {
						type = 2;
					} else if (data.getDoubleVal() != null) {
						type = 3;
					} else if (data.getLongVal() != null) {
						type = 4;
					} else if (data.getShortVal() != null) {
						type = 5;
					} else if (data.getUnsignedLong() != null) {
						type = 7;
					} else if (data.getUnsignedShort() != null) {
						type = 8;
					} else if (data.getUnsignedByte() != null) {
						type = 6;
					} else if (data.getNumeric() != null) {
						type = 9;
					} else {
						type = 10;
					}
				}
           
				switch (type) {
					case 0:
						captionList = getAttributeList(90, 2);
						break;
					case 1:
						Integer setVal = prop.getData().getEnum().getSet();
						if (setVal == null) {
							logger.error("enum set data not available for property "
									+ prop.getId());
							break;
						}

						String sizeString = prop.getData().getUniqueProp()
								.getEnumProp().getSize();

						int size = sizeString != null ? Integer
								.parseInt(sizeString) : -1;

						captionList = getAttributeList(setVal, size);
						break;
					default:
						break;
				}
			}
		}
	}
}
