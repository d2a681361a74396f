/*
 * Static helpers that assemble import objects and related domain pieces. createObject builds an
 * object with a class id, an object id and an empty property list. Each add…Property method then
 * wraps one value in a Data holder, wraps that in a Property tagged with the class id, sets the
 * C/W/F flags and appends it to that list. The add methods therefore need an object whose property
 * list is non-null, which createObject provides. The remaining methods build enum data types,
 * numeric range constraints and named subgroups; the only shared state is the logger.
 */
package com.rennovio.domain.util;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.ListofProp;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.Range;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.type.EnumDataType;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Helpers for building import objects, their properties and related domain
 * types.
 */
@SuppressWarnings(
        value = { "synthetic-access" })
public class DomainObjectBuilderUtilities
{
    // Only createEnumDataType writes to this logger, at debug level, when building an enum type
    // fails.
    private static final Logger logger =
            LogManager.getLogger(DomainObjectBuilderUtilities.class);

    /**
     * Default constructor.
     */
    public DomainObjectBuilderUtilities()
    {

    }
    
    // The classId is boxed, while objectId is passed through unchanged, so it may be null. The
    // list capacity of 10 only sizes the list at first; it grows as properties are added.
    public static com.rennovio.domain.getImportData.Object createObject(int classId, Integer objectId)
    {
        com.rennovio.domain.getImportData.Object importObject = new com.rennovio.domain.getImportData.Object();
        importObject.setClassId(new Integer(classId));
        importObject.setObjectid(objectId);    

        // objects do have a property list
        importObject.setProperty(new ArrayList<>(10));
        return importObject;
    }

    // The setValue goes into the enum's set field, and text and content are stored as given. Each
    // call appends a new property, so using the same classId twice gives two entries rather than
    // replacing the first.
    public static void addEnumProperty(int classId, int setValue, String text, String content, boolean isC, boolean isW,
            boolean isF, com.rennovio.domain.getImportData.Object importObject)
    {
        Data tempData = new Data();
        com.rennovio.domain.core.Enum tempEnum = new com.rennovio.domain.core.Enum();
        tempEnum.setSet(new Integer(setValue));
        tempEnum.setText(text);
        tempEnum.setContent(content);
        tempData.setEnum(tempEnum);
        
        Property tempProp = new Property(tempData, new Integer(classId),"");
        // Flags are set only when the argument is true; a false argument leaves the flag as the
        // Property constructor left it instead of storing an explicit false.
        if (isC)
            tempProp.setC(new Boolean(isC));
        if (isW)
            tempProp.setW(new Boolean(isW));
        if (isF)
            tempProp.setF(new Boolean(isF));
        importObject.getProperty().add(tempProp);        
    }
    
    // This method follows the same wrap-and-append steps as addEnumProperty, with propValue stored
    // in the string slot exactly as passed.
    public static void addStringProperty(int classId, String propValue, boolean isC, boolean isW,
            boolean isF, com.rennovio.domain.getImportData.Object importObject)
    {
        Data tempData = new Data();
        tempData.setString(propValue);
        Property tempProp = new Property(tempData, new Integer(classId),"");
        if (isC)
            tempProp.setC(new Boolean(isC));
        if (isW)
            tempProp.setW(new Boolean(isW));
        if (isF)
            tempProp.setF(new Boolean(isF));
        importObject.getProperty().add(tempProp);
    }   
    
    public static void addFloatProperty(int classId, float propValue, boolean isC, boolean isW,
            boolean isF, com.rennovio.domain.getImportData.Object importObject)
    {
        Data tempData = new Data();
        // The primitive float is boxed and then held in a FloatPointer, the holder type the Data
        // float slot takes.
        tempData.setFloatVal(new FloatPointer((new Float(propValue))));
        Property tempProp = new Property(tempData, new Integer(classId),"");
        if (isC)
            tempProp.setC(new Boolean(isC));
        if (isW)
            tempProp.setW(new Boolean(isW));
        if (isF)
            tempProp.setF(new Boolean(isF));
        importObject.getProperty().add(tempProp);
    }
    
    public static void addUByteProperty(int classId, int propValue, boolean isC, boolean isW,
            boolean isF, com.rennovio.domain.getImportData.Object importObject)
    {
        Data tempData = new Data();
        // The int is stored as given; this method does not check that it fits an unsigned byte.
        tempData.setUnsignedByte(new IntegerPointer((new Integer(propValue))));
        Property tempProp = new Property(tempData, new Integer(classId),"");
        if (isC)
            tempProp.setC(new Boolean(isC));
        if (isW)
            tempProp.setW(new Boolean(isW));
        if (isF)
            tempProp.setF(new Boolean(isF));
        importObject.getProperty().add(tempProp);
    }
    
    public static void addUShortProperty(int classId, int propValue, boolean isC, boolean isW,
            boolean isF, com.rennovio.domain.getImportData.Object importObject)
    {
        Data tempData = new Data();
        // This uses the same IntegerPointer holder as the unsigned-byte case; only the Data setter
        // differs, and the range is not checked here.
        tempData.setUnsignedShort(new IntegerPointer((new Integer(propValue))));
        Property tempProp = new Property(tempData, new Integer(classId),"");
        if (isC)
            tempProp.setC(new Boolean(isC));
        if (isW)
            tempProp.setW(new Boolean(isW));
        if (isF)
            tempProp.setF(new Boolean(isF));
        importObject.getProperty().add(tempProp);
    }    
    
    // Besides the value list, the data gets a UniqueProp whose ListofProp type is an empty string
    // and whose category is arrayCount; for example, arrayCount 3 stores category 3.
    public static void addValueListProperty(int classId, ValueList propValue, boolean isC, boolean isW,
            boolean isF, int arrayCount, com.rennovio.domain.getImportData.Object importObject)
    {
        Data tempData = new Data();
        tempData.setListof(propValue);
        UniqueProp unique = new UniqueProp();
        ListofProp listofProp = new ListofProp();
        listofProp.setType(new String(""));
        unique.setListofProp(listofProp);
        unique.setCategory(arrayCount);
        tempData.setUniqueProp(unique);
        Property tempProp = new Property(tempData, new Integer(classId),"");
        if (isC)
            tempProp.setC(new Boolean(isC));
        if (isW)
            tempProp.setW(new Boolean(isW));
        if (isF)
            tempProp.setF(new Boolean(isF));
        importObject.getProperty().add(tempProp);
    }

    // The content is the decimal text of contentValue, for example 7 becomes "7", and no text
    // field is set. If the EnumDataType constructor throws, the exception is only logged at debug
    // and the method returns null, so callers must check for null.
    public static EnumDataType createEnumDataType(int setValue, int contentValue)
    {
        Data data = new Data();
        Object property = null;
        
        com.rennovio.domain.core.Enum tempEnum = new com.rennovio.domain.core.Enum();
        tempEnum.setSet(new Integer(setValue));
        tempEnum.setContent(String.valueOf(contentValue));
        data.setEnum(tempEnum);
        
        EnumDataType enumType = null;
        try 
        {
            enumType = new EnumDataType(data, null);
        }
        catch ( Exception e) {
            logger.debug( "Error creating enum data type.");
        }
        
        return enumType;
    }

    // Both limits stay as strings, with no parsing and no check that low is below high. For
    // example, "0" and "100" give a UniqueProp whose only part is a numeric range from 0 to 100.
    public static UniqueProp createRange(String lowLimit, String highLimit)
    {
        UniqueProp unique = new UniqueProp();  
        NumericProp numericProp = new NumericProp();
        Range range = new Range();
        range.setLowLimit(lowLimit);
        range.setHiLimit(highLimit);        
        numericProp.setRange(range);
        unique.setNumericProp(numericProp); 
        
        return unique;
    }
    
    // The name and the collection are handed to the SubGroup setters exactly as passed.
    public static SubGroup createSubGroup(String name, Collection<Property> properties)
    {
        SubGroup subGroup = new SubGroup();
        subGroup.setName(name);
        subGroup.setProperty(properties);
        return subGroup;
    }
}
