/*
 * Holds one scheduled item: an object reference plus the attribute of that object being scheduled,
 * with that attribute's name, id, type code, caption list and the user's modify permission. Every
 * server read goes through a directable from MetasysComponentFactory. getScheduleAttributes loads
 * the object's property list into the parallel names, ids and types arrays and chooses the current
 * index. loadTypeAndCatagory and loadAllProperties read the class id and item category, and
 * loadCaptions and loadAllProperties read the attribute value to build captions. The
 * reference-and-version constructor runs type and category, then class-id normalisation, then the
 * property list, so the property-list request carries an already normalised class id.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.domain.core.AttrRef;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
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
    
    final static private Logger logger = LogManager.getLogger(SchedulePropRef.class);
    /**
     * Maps the type names found in a property list to the same numeric codes that
     * loadPropertyCaptions derives from value data, so types[i] and type use one numbering; 10 is
     * kept for any other data.
     */
    final private static HashMap<String, Integer> typeMap = new HashMap<String, Integer>();
    static {
        typeMap.put("enum", new Integer(1));
        typeMap.put("boolean", new Integer(0));
        typeMap.put("double", new Integer(3));
        typeMap.put("float", new Integer(2));
        typeMap.put("long", new Integer(4));
        typeMap.put("short", new Integer(5));
        typeMap.put("unsignedShort", new Integer(8));
        typeMap.put("unsignedLong", new Integer(7));
        typeMap.put("unsignedByte", new Integer(6));
        typeMap.put("numeric", new Integer(9));
    }

    /**
     * public static value used when the class id for the schedulePropRef is unknown
     */
    public static int NO_CLASS_ID = -1;

    /**
     * While this is NO_CLASS_ID, loadTypeAndCatagory performs its server read; once it holds
     * another value, that method returns at once.
     */
    private int classId = NO_CLASS_ID;
    private boolean isMaster;
    /**
     * Parallel arrays from the last non-empty property list: names[i], ids[i] and types[i]
     * describe the same property, and all three stay null until getScheduleAttributes fills them.
     */
    private String[] names;
    private Integer[] ids;
    private int[] types;
    /**
     * Type code of the scheduled attribute; 10 until derived, and overwritten from types[index] by
     * getType and loadPropertyCaptions once the arrays exist.
     */
    private int type = 10;
    /**
     * Position of the scheduled attribute in the parallel arrays; -1 until a property list read or
     * a name or id match sets it.
     */
    private int index = -1;
    private ArrayList<String> captionList;
    private AttrRef attrRef;
    /**
     * Starts as the localised default text and changes only through non-null values passed to
     * setStatusLog.
     */
    private String statusLog = LangStringResources.getString("schedule.DefaultStatusLog");
    private String classVersion = "";
    /**
     * Category used in the permission check; 5 is also the fallback when the server returns no
     * category.
     */
    private int itemCategory = 5;
    private boolean modifiable;
    /**
     * Both stay -1 until captions are loaded; loadPropertyCaptions shows how each type code sets
     * them.
     */
    private int enumSetId = -1;
    private int enumSetSize = -1;

    // attributes related to BACnet 
    private static final String UNKNOWN_BACNET_STRING = "???";

    /**
     * Indicates whether the property list was returned when the obj was read.
     */
    private boolean isAccessible = false;

    /**
     * Makes no server calls, so the class id stays NO_CLASS_ID and the arrays stay null.
     */
    public SchedulePropRef(){
        attrRef = new AttrRef();
    }

    public SchedulePropRef(String reference, String classVersion) {
        isMaster = false;
        this.classVersion = classVersion;
        attrRef = new AttrRef();
        attrRef.setContent(reference);
        loadTypeAndCatagory();
        updateClassId();
        // Always fetches the list from the server, so the attribute selected afterwards is
        // property 85 if the object has it, otherwise the first listed property.
        getScheduleAttributes(true);
    }

    /**
     * Wraps an existing reference without any server read and replaces its name with the
     * dictionary name for its id; because ids stays null, a later getScheduleAttributes(false)
     * still fetches the list.
     */
    public SchedulePropRef(AttrRef attrRef) {
        this.attrRef = attrRef;
        this.attrRef.setName(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES,
                this.attrRef.getIdValue().intValue()));
    }

    public void setMaster(boolean list) {
        this.isMaster = list;
    }

    public boolean isMaster() {
        return this.isMaster;
    }

    /**
     * Once the property list is loaded, the result comes from types at the current index instead
     * of the cached field.
     */
    public int getType() {
        if (types != null)
            type = types[index];
        return type;
    }

    public String getScheduledAttributeName() {
        return attrRef.getName();
    }

    public String getStatusLog() {
        return this.statusLog;
    }

    public int getClassId() {
        return this.classId;
    }

    
    
    public String getReference() {
        return this.attrRef.getContent();
    }

    /**
     * Before a property list exists, this changes nothing at all. The name is stored even when no
     * entry matches, and then index and id keep their previous values. Matching ignores case, and
     * the first match wins.
     */
    public void setScheduledAttributeName(String newAttrName) {
        // make sure the ids array has been populated
        if (ids != null) {
            attrRef.setName(newAttrName);
            for (int i = 0; i < ids.length; i++) {
                if (names[i].equalsIgnoreCase(newAttrName)) {
                    this.index = i;
                    attrRef.setId(ids[index]);
                    break;
                }
            }
        }
    }

    /**
     * Loads lazily on first use; if loadCaptions sets no list, the result is still null and the
     * next call reads from the server again.
     */
    public ArrayList<String> getCaptions() {
        if(captionList == null) {
            loadCaptions();
        }
        return captionList;
    } // end of method getCaptions

    public void updateClassId() {
        // Negative ids and class ids 336 and 359 are treated as having no class id
        if (this.classId < 0 || this.classId == 336 || this.classId == 359) {
            this.classId = NO_CLASS_ID;
        }
    }

    /**
     * Returns the property-list names. It returns null when the server reports a non-empty error
     * string, and throws RuntimeException when the error string is null, so an empty string is the
     * only success signal. An empty property list leaves the arrays and index as they were.
     */
    public String[] getScheduleAttributes(boolean getPLFromServer) {
        // Fetch the property list from the server when requested or when none is cached yet
        if ((getPLFromServer) || (ids == null)) {
            PropertyListDirectable propertyListDirectable = (PropertyListDirectable) MetasysComponentFactory
                    .instance().createPropertyListDirectable();
            // The current classId is sent as text, so NO_CLASS_ID goes out as "-1"; this is why
            // the constructor normalises the class id before calling here.
            propertyListDirectable.setClassId("" + this.classId);
            propertyListDirectable.setReference(this.attrRef.getContent());
            propertyListDirectable.setClassVersion("");
            propertyListDirectable.setFilter("2");
            propertyListDirectable.getPropertyList();
            String err = propertyListDirectable.getErrorString();
            if (err == null) {
                throw new RuntimeException(LangStringResources.getString("schedule.GetPropertyListFailed") + 
                        " class ID:" + getClassId());
            } else if( !err.equals("") ) {
                logger.error(propertyListDirectable.getErrorString());
                return null;
            }
            propertyListDirectable.updatePropertyNames(true);
            Collection<Property> collectionPL = propertyListDirectable
                    .getReturnedProperties();
            int collectionSize = (collectionPL == null) ? 0 : collectionPL
                    .size();
            if (collectionSize > 0) {
                ids = new Integer[collectionSize];
                names = new String[collectionSize];
                types = new int[collectionSize];

                Iterator<Property> iterator = collectionPL.iterator();
                // The iterator advances in step with count, so position i in all three arrays
                // refers to the same property.
                for (int count = 0; count < collectionSize; count++) {
                    Property property = iterator.next();
                    ids[count] = property.getId();
                    names[count] = property.getName();
                    types[count] = typeMap.get(property.getType()).intValue();
                }

                // select the current attribute by name, or property 85 when fetching
                // from the server or no name is set
                index = 0;
                String scheduleAttribute = attrRef.getName();
                // For example, with ids {10, 85, 12} and getPLFromServer true, index becomes 1;
                // with no 85 present, index stays 0 and the first property is chosen.
                for (int i = 0; i < ids.length; i++) {
                    if(getPLFromServer || scheduleAttribute == null){
                        if (ids[i].intValue() == 85){
                            index = i;
                            break;
                        }
                    }else if (names[i].equals(scheduleAttribute)) {
                        index = i;
                        break;
                    }
                }
                
                // Writes the chosen entry back so the reference's name and id agree with index for
                // later reads such as loadCaptions.
                attrRef.setName(names[index]);
                attrRef.setId(ids[index]);
            }

        } else {
            // sync the index with the id already set on the attribute reference
            for (int i = 0; i < ids.length; i++) {
                // If the reference's id is not in the cached list, index keeps its previous value.
                if (attrRef.getId().equals(ids[i])) {
                    index = i;
                    break;
                }
            }
        }
        return names;
    } // end of method getScheduleAttributes

    /**
     * Builds captions of the form value.label from the enum dictionary for the given set, in the
     * dictionary's sorted key order. A positive size keeps only keys below it, so size 2 keeps
     * keys 0 and 1, while zero or a negative size keeps every key. An unparsable reference is
     * logged, and a blank FullyQualifiedReference is used for the lookup instead.
     */
    private ArrayList<String> getAttributeList(int enumSetVar, int size) {
        FullyQualifiedReference fqRef = null;
        try {
            fqRef = FullyQualifiedReference.parse( attrRef.getContent() );
        } catch (FullyQualifiedReferenceFormatException e) {
            logger.error("Failed to parse SchedulePropRef attrRef: " + attrRef.getContent());
            fqRef = new FullyQualifiedReference();
        }
        EnumDictionary enumDic = DictionaryUtil.getEnumDictionary(enumSetVar, fqRef);
        List keyList = enumDic.getSortedKeyList();
        Object[] objs = new Object[enumDic.size()];

        int value = 0;
        ArrayList<String> enums = new ArrayList<String>(objs.length);
        for (int i = 0; i < objs.length; i++) {
            value = ((Integer) keyList.get(i)).intValue();
            if (size > 0 && value < size) {
                enums.add(value + "." + enumDic.get(value));
            } else if (size <= 0) {
                enums.add(value + "." + enumDic.get(value));
            }
        }
        return enums;
    } // end of method getAttributeList

    public String getItemName() {
        // Falls back from the item name to the reference content and then to the BACnet string,
        // treating null and empty the same at each step.
        String itemName = attrRef.getItemName();
        if (itemName == null || itemName.length() <= 0) {
            itemName = attrRef.getContent();
            if(itemName == null || itemName.length() <= 0){
                itemName = getBacnetString();
            }
        }
        return itemName;
    } // end of method getItemName

    /**
     * This method returns the object BACnet attributes: device_bacoid,
     * object_bacoid and object_address separated by a white space.
     * 
     * @return the formatted bacnet attributes as a string
     */
    public String getBacnetString() {
        /* construct string for device bacoid */
        String deviceBacoid = "";
        deviceBacoid = attrRef.getDevBACoid();
        if (deviceBacoid == null)
            deviceBacoid = UNKNOWN_BACNET_STRING;

        /* construct string for item bacoid */
        String itemBacoid = "";
        itemBacoid = attrRef.getBACoid();
        if (itemBacoid == null) {
            itemBacoid = UNKNOWN_BACNET_STRING;
        } else {
            try {
                // A BACoid of the form type:instance has its numeric type replaced by the
                // object-type name from the dictionary, so 3:12 becomes that name followed by :12.
                // Any other shape, a missing name, or a parse failure keeps the raw BACoid.
                String[] baCoidSplit = itemBacoid.split(":");

                if (baCoidSplit.length == 2) {
                    String type = DictionaryUtil.getEnumItemValue(DictionaryUtil.OBJECT_NAMES, (Integer.parseInt(baCoidSplit[0])));

                    if ( type != null ) { // Cannot be certain that type will be available
                        itemBacoid = type + ":" + baCoidSplit[1];
                    }
                }
            } catch (Exception e) {
                itemBacoid = attrRef.getBACoid();
            }           
        }

        /* contruct string for item address */
        String itemAddress = "";
        itemAddress = attrRef.getAddress();
        if (itemAddress == null)
            itemAddress = UNKNOWN_BACNET_STRING;

        /* format and return bacnet attributes string */
        StringBuffer bacnetInfoStr = new StringBuffer();
        // Missing parts appear as ???, so the result always has three space-separated fields, such
        // as ??? followed by the item BACoid and ??? when device and address are unknown.
        bacnetInfoStr.append(deviceBacoid).append(" ").append(itemBacoid)
                .append(" ").append(itemAddress);

        return bacnetInfoStr.toString();
    } // end of method getBacnetString

    
    public AttrRef getScheduledAttrRef() {
        // Returns the field itself, so changes made through it alter this object's name, id and
        // content.
        return this.attrRef;
    } // end of method getScheduledAttrRef

    public void setItemName(String itemName) {
        attrRef.setItemName(itemName);
    } // end of method setItemName
    
    public void setStatusLog(String statusLog) {
        // A null argument is ignored, keeping the previous or default text.
        if(statusLog != null){
            this.statusLog = statusLog;            
        }
    }

    /**
     * False until loadTypeAndCatagory or loadAllProperties has run the permission check.
     */
    public boolean isModifiable() {
        return modifiable;
    }
    
    public boolean isAccessible() {
        return this.isAccessible;
    }
    
    /**
     * Reads only the scheduled attribute's current value and derives its captions from it.
     * isAccessible and enumSetSize are reset first, so a read that returns nothing leaves them
     * false and -1. Any returned collection, even an empty one, sets isAccessible.
     */
    public void loadCaptions() {
        
        isAccessible = false;

        enumSetSize = -1;

        final ReadPropertiesDirectable directable = 
                (ReadPropertiesDirectable) MetasysComponentFactory.instance().createReadPropertiesDirectable();

        // Create the Read Properties Property
        final ReadPropertiesProp property = new ReadPropertiesProp();
        // The id chosen by getScheduleAttributes decides which property is read, so that call
        // normally comes first.
        property.setId(this.attrRef.getId());

        // Add the Read Properties property to a Vector
        Vector<ReadPropertiesProp> properties = new Vector<ReadPropertiesProp>(1);
        properties.add(property);

        // Create the Read Properties Inputs object
        ReadPropertiesInputs inputs = new ReadPropertiesInputs();
        inputs.setReadProps(properties);
        inputs.setName(this.attrRef.getContent());

        // Add the Read Properties Inputs object to a Vector
        Vector<ReadPropertiesInputs> propertiesInputs = new Vector<ReadPropertiesInputs>(1);
        propertiesInputs.add(inputs);

        // Create the Read Properties object
        final ReadProperties readProperties = new ReadProperties();
        readProperties.setObjects(propertiesInputs);

        // Initialize the directable
        directable.setObjects(readProperties);
        directable.setReference(this.attrRef.getContent());
        directable.readTheAttributes();

        //Lets get the collection of properties returned
        Collection<com.rennovio.domain.getview.Property> returnedProperties0
        = directable.getReturnedProperties(0);

        // Get the property
        if (returnedProperties0 != null) {
            isAccessible = true;
            Iterator<com.rennovio.domain.getview.Property> propItr = returnedProperties0.iterator();
            com.rennovio.domain.getview.Property prop;
            
            while (propItr.hasNext()) {
                prop = propItr.next();
                
                // Preferentially load the label for the property id in the sched prop ref
                if (this.attrRef.getId().intValue() == prop.getId().intValue()) {
                    String label = prop.getLabel();
                    if (label != null && !label.equals("")) {
                        this.attrRef.setName(label);
                    }
                }
                
                // Every returned property is passed on, so when several come back, the type and
                // captions reflect the last one.
                loadPropertyCaptions(prop);
            }
        }
    }

    /**
     * Loads object_type and item_category, which define the modify permission
     * for the prop ref
     */
    public boolean loadTypeAndCatagory() {

        // Returns true without reading once a class id is known. updateClassId turns 336, 359 and
        // negative ids back into NO_CLASS_ID, so such objects are read again on a later call.
        if (classId != NO_CLASS_ID) {
            return true;
        }

        ReadPropertiesProp prop1 = new ReadPropertiesProp();
        ReadPropertiesProp prop2 = new ReadPropertiesProp();
        
        // The value read under id 797 becomes classId, and the one under 908 becomes itemCategory.
        prop1.setId(new Integer(797));
        prop2.setId(new Integer(908));

        Vector<ReadPropertiesProp> properties = new Vector<ReadPropertiesProp>(1);
        properties.add(prop1);
        properties.add(prop2);

        ReadPropertiesInputs inputs = new ReadPropertiesInputs();
        inputs.setReadProps(properties);
        inputs.setName(this.attrRef.getContent());

        Vector<ReadPropertiesInputs> propertiesInputs = new Vector<ReadPropertiesInputs>(1);
        propertiesInputs.add(inputs);

        final ReadProperties readProperties = new ReadProperties();
        readProperties.setObjects(propertiesInputs);

        final ReadPropertiesDirectable directable = 
                (ReadPropertiesDirectable) MetasysComponentFactory.instance().createReadPropertiesDirectable();
        directable.setObjects(readProperties);
        directable.setReference(this.attrRef.getContent());
        directable.readTheAttributes();

        // Get the property
        com.rennovio.domain.getview.Property p = directable.getReturnedProperty(0, 797);
        com.rennovio.domain.getview.Property p2  = directable.getReturnedProperty(0, 908);

        // Without the first property, the method returns false and leaves classId, itemCategory
        // and modifiable unchanged.
        if (p == null) {
            logger.error("The Object's Type Property is null.");
            return false;
        }

        // Throws a NumberFormatException when the enum content is not numeric. A missing p2 falls
        // back to the default item category.
        this.classId = Integer.parseInt(p.getData().getEnum().getContent());
        
        if (p2 != null && p2.getData().getEnum().getContent() != null) {
            this.itemCategory = Integer.parseInt(p2.getData().getEnum().getContent());
        } else {
            this.itemCategory = 5;
        }

        // The check combines item category, action 70004 and class id; loadAllProperties makes the
        // same check without the class id.
        this.modifiable = MetasysProperties.userAuthorizationRecord.getPermissionForAction
        (itemCategory, 70004, classId);
        return true;
    } 
    /**
     * Uses the ReadProperties directable to load object type, item category and
     * all properties contained in scheduledAttrName
     */
    public void loadAllProperties() {

        // Does the work of loadTypeAndCatagory and loadCaptions in one server read of three
        // properties, and it re-reads the class id even when one is already known.
        isAccessible = false;

        enumSetSize = -1;

        // Create the Read Properties Property
        ReadPropertiesProp p1 = new ReadPropertiesProp();
        ReadPropertiesProp p2 = new ReadPropertiesProp();
        ReadPropertiesProp p3 = new ReadPropertiesProp();
        
        p1.setId(new Integer(797));
        p2.setId(new Integer(908));
        p3.setId(this.attrRef.getId());

        // Add the Read Properties property to a Vector
        Vector<ReadPropertiesProp> properties = new Vector<ReadPropertiesProp>(3);
        properties.add(p1);
        properties.add(p2);
        properties.add(p3);

        // Create the Read Properties Inputs object
        ReadPropertiesInputs inputs = new ReadPropertiesInputs();
        inputs.setReadProps(properties);
        inputs.setName(this.attrRef.getContent());

        // Add the Read Properties Inputs object to a Vector
        Vector<ReadPropertiesInputs> propertiesInputs = new Vector<ReadPropertiesInputs>(1);
        propertiesInputs.add(inputs);

        // Create the Read Properties object
        final ReadProperties readProperties = new ReadProperties();
        readProperties.setObjects(propertiesInputs);

        final ReadPropertiesDirectable directable = 
                (ReadPropertiesDirectable) MetasysComponentFactory.instance().createReadPropertiesDirectable();
        directable.setObjects(readProperties);
        directable.setReference(this.attrRef.getContent());
        directable.readTheAttributes();

        Collection returnedObjects = directable.getReturnedObjects();

        // A missing object or property collection ends the method with isAccessible still false;
        // only the first returned object is examined.
        if (returnedObjects == null) {
            return;
        }

        Iterator i0 = returnedObjects.iterator();
        com.rennovio.domain.getview.Object object0 = (com.rennovio.domain.getview.Object) i0.next();

        Collection<com.rennovio.domain.getview.Property> returnedProperties0 = object0.getProperty();

        if (returnedProperties0 == null) {
            return;
        }

        isAccessible = true;
        Iterator<com.rennovio.domain.getview.Property> propItr = returnedProperties0.iterator();
        com.rennovio.domain.getview.Property prop;
        
        // Each property is handled by its id: the value under 797 sets classId, the value under
        // 908 sets itemCategory and modifiable, and any other id goes to loadPropertyCaptions.
        while (propItr.hasNext()) {

            prop = propItr.next();

            if (prop.getId().intValue() == 797) {
                this.classId = Integer.parseInt(prop.getData().getEnum().getContent());
            } else if (prop.getId().intValue() == 908) {
                String itemCat = prop.getData().getEnum().getContent();
                if (itemCat != null){
                    this.itemCategory = Integer.parseInt(itemCat);
                } else {
                    // A null category falls back to 5 before the permission check, as in
                    // loadTypeAndCatagory.
                    this.itemCategory = 5;
                }
                this.modifiable = MetasysProperties.userAuthorizationRecord.getPermissionForAction
                (itemCategory, 70004);
            } else {
                loadPropertyCaptions(prop);
            }
        }
    } // end of method loadAllProperties

    /**
     * Sets type and enumSetId from one returned property, and for boolean and enum values also
     * captionList and enumSetSize; a property without data changes nothing.
     */
    private void loadPropertyCaptions(com.rennovio.domain.getview.Property prop) {
        
        Data data = prop.getData();
        if (data == null) {
            return;
        }
        
        // A loaded property list takes precedence over the shape of the value, so the value checks
        // below run only before getScheduleAttributes has filled the arrays.
        if (types != null) {
            type = types[index];
        }
        else if (data.getBooleanVal() != null) {
            type= 0; // Boolean
        }
        else if (data.getEnum() != null) {
            type= 1; // Enum
        }
        else if (data.getFloatVal() != null) {
            type= 2; // Float
        }
        else if (data.getDoubleVal() != null) {
            type= 3; // Double
        }
        else if (data.getLongVal() != null) {
            type= 4; // Signed Int
        }
        else if (data.getShortVal() != null) {
            type= 5; // Signed Short
        }
        else if (data.getUnsignedLong() != null) {
            type= 7; // Unsigned Long
        }
        else if (data.getUnsignedShort() != null) {
            type= 8; // Unsigned Short
        }
        else if (data.getUnsignedByte() != null) {
            type= 6; // Unsigned Byte
        }                
        else if (data.getNumeric() != null) {
            type= 9; // Numeric 
        }
        else {
            type= 10; // Any 
        }
        
        // Reset before the switch so that codes without a set, such as 9 and 10, end with -1.
        enumSetId = -1;
        switch (type) {
          case 0:
              // Booleans use enum set 90 capped at size 2, which yields captions for keys 0 and 1
              // only.
              enumSetId = 90;
              int size = 2;
              captionList = getAttributeList(enumSetId, size);
              enumSetSize = size;
              break; 
  
          case 1:
              Integer enumId = prop.getData().getEnum().getSet();
              // Without a set id, captionList keeps its previous contents, enumSetSize keeps the
              // -1 set by the caller, and enumSetId stays -1.
              if (enumId == null) { 
                  logger.debug("enum set data not available for property " + prop.getId());
                  break;
              }
              enumSetId = enumId.intValue();
              // A size from the enum metadata limits captions to keys below it, so size 3 keeps 0,
              // 1 and 2; a missing size keeps every key.
              String enumSetSizeStr = prop.getData().getUniqueProp().getEnumProp().getSize();
              if (enumSetSizeStr != null) {
                  size = Integer.parseInt(enumSetSizeStr);
              }
              else {
                  size = -1;
              }
              enumSetSize = size;
              captionList = getAttributeList(enumId.intValue(), size);
              break; 
                   
          case 5:
          case 2:
          case 3:
          case 7:
          case 8:
          case 6:
          case 4:
              // numeric types take their unit as the enum set id
              if (prop.getData().getUniqueProp() != null && 
                  prop.getData().getUniqueProp().getNumericProp() != null &&
                  prop.getData().getUniqueProp().getNumericProp().getUnit() != null ) {
                  // If any link in the unit chain is missing, enumSetId stays -1 and no captions
                  // are built for numeric types.
                  enumSetId = prop.getData().getUniqueProp().getNumericProp().getUnit().getValue();
              }
              break;              
          
          default: enumSetId = -1;
        }
    }

    /**
     * Meaningful only after captions are loaded; -1 means no set or unit was found.
     */
    public int getEnumSetId() {
        return enumSetId;
    }
    
    /**
     * -1 unless the last load handled a boolean or an enum with size metadata.
     */
    public int getEnumSetSize() {
        return enumSetSize;
    }
    
} // end of class SchedulePropRef
