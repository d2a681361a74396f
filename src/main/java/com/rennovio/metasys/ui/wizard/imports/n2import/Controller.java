/*
 * Turns imported points into import objects inside an ImportData handler, one addPoint call per
 * point. addPoint gives the point a name that is unique against every name this Controller has
 * already used, fills in the units' enum number with convStrToUnits, and creates the object. It
 * then writes the name, class list, raw name, id, instance and units properties onto the handler's
 * current object. The first addPoint call also adds base objects for the common properties,
 * guarded by commonPropsAdded. The type set through setType decides part of each class list in
 * addClassIdProp, so it should be set before points are added.
 */
package com.rennovio.metasys.ui.wizard.imports.n2import;

import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getImportData.CommonProperties;
import com.rennovio.domain.getImportData.ImportData;
import com.rennovio.domain.util.DomainObjectBuilderUtilities;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.HashMap;
import java.util.Vector;

public class Controller
{    
	/**
	 * Read by addClassIdProp to pick extra class entries; it is 0 until setType is called.
	 */
	private int type;
	/**
	 * Every name this Controller has already given to a point. It is never cleared, so the
	 * suffixes keep names unique across all points of one import.
	 */
	private Vector<String> nameList;
	/**
	 * Set by the first addPoint call so the common base objects are added to the handler only once
	 * per Controller.
	 */
	private boolean commonPropsAdded = false;
	
	// low states that would cause a duplicate in the import
	private DupLoTwoStateHashMap dupLoTwoStateMap;
	
	// two state hi state name to enum value
	private TwoStateHiStateConversionHashMap twoStateHiStateConversionHashMap;
	
	// two state low state name to enum value
	private DefaultLowStateHashMap defaultLowStateHashMap;
	
	
    public Controller()
    {
        type = 0;
        nameList = new Vector<String>(5);
        dupLoTwoStateMap = new DupLoTwoStateHashMap();
        twoStateHiStateConversionHashMap = new TwoStateHiStateConversionHashMap();
        defaultLowStateHashMap = new DefaultLowStateHashMap();
    }

    public void setType(int i)
    {
        type = i;
    }    

    public int getType()
    {
        return type;
    }
    
	
	//////////////////////
	// PUBLIC FUNCTIONS //
	//////////////////////
	
	public void addPoint(ImportData dataHandler, int domainObject_classIDBACnet, int pointNumber, DataTypeEnum units, 
						 DataTypeEnum name, DataTypeEnum bacId, int instance, boolean device)
	{		
		// Copy taken before the duplicate check changes name.sEnum, so the unsuffixed text can
		// still be stored as property 32590; if cloning fails, a blank DataTypeEnum is used
		// instead.
		DataTypeEnum rawName;
		try
		{
			rawName = (DataTypeEnum)(name.clone());
		}
		catch (CloneNotSupportedException e)
		{
			rawName = new DataTypeEnum();
		}
		
		
		// do a check for duplicate names.
		int dupVal = 1;
		// The outer loop runs only once; a rescan is done by resetting i to -1, not by another
		// pass.
		int pass = 1;
		while (pass != 0)
		{
			for (int i = 0; i < nameList.size(); ++i)
			{
				// Suffixes are always built from rawName, so they never pile up. Example: with
				// "Fan" and "Fan-2" already listed, "Fan" becomes "Fan-2", the rescan finds that
				// and makes "Fan-3", and the next full scan finds no match.
				if (name.sEnum.equals(nameList.toArray()[i]))
				{
					name.sEnum = rawName.sEnum + "-" + String.valueOf(++dupVal);
					// restart the scan from the first name
					i = -1;
				}
			}
			pass = 0;
		}
		
		// The caller's name object keeps the suffixed text as well, since sEnum is changed in
		// place.
		nameList.add(name.sEnum);
		
		// Must run before the units property is written below, because it fills in units.enumNum;
		// its return value is not used here.
		convStrToUnits(units);
		
		// create the object
		dataHandler.addObject(DomainObjectBuilderUtilities.createObject(domainObject_classIDBACnet, null));
        
		// add the default properties
		switch(domainObject_classIDBACnet)
		{
            // Each default helper called here has an empty body, and other class IDs match no
            // case, so the object's properties come only from the calls below.
            case 147: // AI - form
            	addDefaultAIProperties(dataHandler);
    			break;
    			
            case 150: // BO - form
            	addDefaultBOProperties(dataHandler);
					break;
			
            case 149: // AO - form
            	addDefaultAOProperties(dataHandler);
					break;
			
            case 148: // BI - form
            	addDefaultBIProperties(dataHandler);
					break;
		}
		
		// add the properties for the object
		addEnumTypeProp(dataHandler, 2390, name, true, true, false);
		// Writes property 50012 with the class list, or nothing at all for a BACnet id number that
		// addClassIdProp does not handle.
		addClassIdProp(dataHandler, bacId.enumNum, instance, device);
		// The raw name is stored as not required and not visible, next to the possibly suffixed
		// visible name.
		addEnumTypeProp(dataHandler, 32590, rawName, false, false, false);
		addEnumTypeProp(dataHandler, 807, bacId, true, false, false);
		DomainObjectBuilderUtilities.addUShortProperty(808, instance, true, false, false,dataHandler.getCurrentObject());
		
		// units from set 507 are only added when they have an enum number.
		if (units.enumSet == 507)
		{
			// For set 507 with a non-null string, convStrToUnits has already set enumNum to a
			// looked-up number or 95. So -1 is only seen when sEnum was null and the caller had
			// preset -1.
			if (units.enumNum != -1)
			{
				addEnumTypeProp(dataHandler, 117, units, true, true, false);
			}
		}
		else // if it isn't 507, it must have a proper set....
		{
			// Every other set goes to property 931, including 801 two-state values and -1, which
			// addEnumTypeProp writes as a plain string.
			addEnumTypeProp(dataHandler, 931, units, true, true, false);            
		}		
		
		// The base objects are added after the first point's properties, and only once.
		if (commonPropsAdded == false)
		{
			commonPropsAdded = true;
			addCommonProperties(dataHandler);
		}
	}
	
	// fills in the enum number of a data type enum from its string, returns whether the enum set isn't handled.
	public boolean convStrToUnits(DataTypeEnum type)
	{
		// string was not null.
		if (type.sEnum != null)
		{
			// Only reached for a non-null string; with a null string nothing is changed and the
			// method returns false.
			switch (type.enumSet)
			{
				// look up the units, 95 if not found
				case 507:
					// Keys are lowercase, so "Deg F" and "deg f" find the same entry.
					Integer integer = N2ImpConst.UNITS_ENUM_SET_HASH_MAP.get(type.sEnum.toLowerCase());
					
					if (integer != null)
					{
						type.enumNum = integer.intValue();
					}
					else
					{
						type.enumNum = 95;
					}
					break;
					
				// if the units need to be two state
				case 801:
					// useDefaultTwoState wins when both flags are set. Both maps are keyed in
					// lowercase, while the dictionary lookup gets the text unchanged.
					if (type.useDefaultTwoState == true)
					{
						integer = defaultLowStateHashMap.get(type.sEnum.toLowerCase());
					}
					else if (type.useHiTwoState == true)
					{
						integer = twoStateHiStateConversionHashMap.get(type.sEnum.toLowerCase());
					}
					else
					{
						integer = DictionaryUtil.getEnumDictionary(DictionaryUtil.TWO_STATE_NAMES).getKey(type.sEnum, false);
					}
					
					if (integer != null)
					{
						type.enumNum = integer.intValue(); 
					}
					else
					{
						// When the chosen source has no match, enumNum becomes 83, the same number
						// DefaultLowStateHashMap holds for "off".
						type.enumNum = 83;
					}
					break;
					
				// other sets get no enum number.
				default:
					// Sets other than 507 and 801, including -1, get enumNum -1, and these are the
					// only cases that return true.
					type.enumNum = -1;
					return true;
			}	
		}
		return false;
	}
	
	// returns whether the binary low value sent in for a two state point is going to cause a duplicate in the import
	public boolean isTwoStateLoValDuplicate(String loState)
	{
		// Only whether the lowercased key exists matters; the numbers stored in dupLoTwoStateMap
		// are never compared. A null argument throws NullPointerException from toLowerCase.
		if ((Integer)(dupLoTwoStateMap.get(loState.toLowerCase())) != null)
		{
			return true;
		}
		
		return false;
	}
	
	// returns the enum value for a two state point's binary hi state
	public String getTwoStateHiStateConversion(String hiState)
	{		
		// The argument is not lowercased here, although the map's keys are, so "high" gives "164"
		// while "High" misses. A miss makes get return null, and toString then throws
		// NullPointerException.
		return (twoStateHiStateConversionHashMap.get(hiState)).toString();
	}
	    
	// returns the enum value for a two state point's binary low state
	public String getDefaultLowStateHashMap(String loState)
	{		
		// Same rule here: the key must be exact lowercase text, so "off" gives "83", and an
		// unknown key throws NullPointerException.
		return (defaultLowStateHashMap.get(loState)).toString();
	}
    
	///////////////////////
	// PRIVATE FUNCTIONS //
	///////////////////////

	// no default AI properties are added
	private void addDefaultAIProperties(ImportData dataHandler)
	{
	}

	private void addDefaultAOProperties(ImportData dataHandler)
	{        
	}

	private void addDefaultBIProperties(ImportData dataHandler)
	{
	}
	
	private void addDefaultBOProperties(ImportData dataHandler)
	{
	}

	// adds a string property when there is no enum set, otherwise an enum property
	private void addEnumTypeProp(ImportData dataHandler, int propId, DataTypeEnum value, boolean required, boolean visible, boolean readOnly)
	{
		// -1 marks a value with no enum set, as DataTypeEnum.reset leaves it. Then the text is
		// passed through WizardUtil.removeInvalidChars and stored as a string property; otherwise
		// the set, the text and enumNum as decimal text go into an enum property.
		if (value.enumSet == -1)
		{
			DomainObjectBuilderUtilities.addStringProperty(propId, WizardUtil.removeInvalidChars(value.sEnum, false), required, visible, readOnly, dataHandler.getCurrentObject());
		}
		else
		{
			DomainObjectBuilderUtilities.addEnumProperty(propId, value.enumSet, value.sEnum, String.valueOf(value.enumNum), required, visible, readOnly, dataHandler.getCurrentObject());
		}
	}
    
	// adds properties that need to be in all objects that are being imported. This is used to
	// base the common (non-editable) objects on. 
	private void addCommonProperties(ImportData dataHandler)
	{
		com.rennovio.domain.getImportData.Object obj;
		
		// analog input common props base object
        obj = DomainObjectBuilderUtilities.createObject(147, N2ImpConst.CLASSID_TO_BACID_HASH_MAP.get(new Integer(147)));
        addCommonProperties(obj);
        // Default units come from the same lowercase units map that convStrToUnits uses.
        DomainObjectBuilderUtilities.addEnumProperty(117, DictionaryUtil.UNIT_NAMES, "", (N2ImpConst.UNITS_ENUM_SET_HASH_MAP.get("deg f")).toString(), true, true, false, obj);
        // CommonProperties is created only if the handler has none yet, before the first base
        // object is added; the later adds in this method rely on it existing.
        if (dataHandler.getCommonProperties() == null)
		{
			dataHandler.setCommonProperties(new CommonProperties());					
		}
        dataHandler.getCommonProperties().getObject().add(obj);
		
		// binary input common props base object
		obj = DomainObjectBuilderUtilities.createObject(148, N2ImpConst.CLASSID_TO_BACID_HASH_MAP.get(new Integer(148)));		
	    addCommonProperties(obj);
        // The default two-state value is 83, the number DefaultLowStateHashMap stores for "off".
        DomainObjectBuilderUtilities.addEnumProperty(931, DictionaryUtil.TWO_STATE_NAMES, "", (defaultLowStateHashMap.get("off")).toString(), true, true, false, obj);
        dataHandler.getCommonProperties().getObject().add(obj);

		// analog output common props base object
		obj = DomainObjectBuilderUtilities.createObject(149, N2ImpConst.CLASSID_TO_BACID_HASH_MAP.get(new Integer(149)));	
        addCommonProperties(obj);
        DomainObjectBuilderUtilities.addEnumProperty(117, DictionaryUtil.UNIT_NAMES, "", (N2ImpConst.UNITS_ENUM_SET_HASH_MAP.get("%")).toString(), true, true, false, obj);
        dataHandler.getCommonProperties().getObject().add(obj);

		// binary output common props base object
		obj = DomainObjectBuilderUtilities.createObject(150, N2ImpConst.CLASSID_TO_BACID_HASH_MAP.get(new Integer(150)));		
        addCommonProperties(obj);
        DomainObjectBuilderUtilities.addEnumProperty(931, DictionaryUtil.TWO_STATE_NAMES, "", (defaultLowStateHashMap.get("off")).toString(), true, true, false, obj);
        dataHandler.getCommonProperties().getObject().add(obj);

		// class 151 common props base object
		obj = DomainObjectBuilderUtilities.createObject(151, N2ImpConst.CLASSID_TO_BACID_HASH_MAP.get(new Integer(151)));			
        addCommonProperties(obj);
        // For 151 and 152 the default is the fixed number 101 from the multistate names set, with
        // a null string instead of "".
        DomainObjectBuilderUtilities.addEnumProperty(931, DictionaryUtil.MULTISTATE_NAMES, null, String.valueOf(101), true, true, false, obj);
        dataHandler.getCommonProperties().getObject().add(obj);

		// class 152 common props base object
		obj = DomainObjectBuilderUtilities.createObject(152, N2ImpConst.CLASSID_TO_BACID_HASH_MAP.get(new Integer(152)));			
        addCommonProperties(obj);
        DomainObjectBuilderUtilities.addEnumProperty(931, DictionaryUtil.MULTISTATE_NAMES, null, String.valueOf(101), true, true, false, obj);
        dataHandler.getCommonProperties().getObject().add(obj);

		// class 153 common props base object
		obj = DomainObjectBuilderUtilities.createObject(153, N2ImpConst.CLASSID_TO_BACID_HASH_MAP.get(new Integer(153)));		
        addCommonProperties(obj);
        DomainObjectBuilderUtilities.addEnumProperty(117, DictionaryUtil.UNIT_NAMES, "", (N2ImpConst.UNITS_ENUM_SET_HASH_MAP.get("counts")).toString(), true, true, false, obj);
        dataHandler.getCommonProperties().getObject().add(obj);
	}	
	
	private void addCommonProperties(com.rennovio.domain.getImportData.Object obj)
	{		
		// The five properties hold null values. Their required and visible flags match the ones
		// addPoint and addClassIdProp use for the same IDs on each point.
		DomainObjectBuilderUtilities.addStringProperty(2390, null, true, true, false, obj);
        DomainObjectBuilderUtilities.addStringProperty(50012, null, true, true, false, obj);
        DomainObjectBuilderUtilities.addStringProperty(32590, null, false, false, false, obj);
        DomainObjectBuilderUtilities.addStringProperty(807, null, true, false, false, obj);
        DomainObjectBuilderUtilities.addStringProperty(808, null, true, false, false, obj);
	}
	
	// adds the list of classes the object implements as a property; unknown classes get no list
	private void addClassIdProp(ImportData dataHandler, int classIdBACnet, int instance, boolean device)
	{
		// Shifted by one before the comparisons below, so instance == 4 matches a caller instance
		// of 3.
		instance = instance + 1;
		
		// the class list for the object, starting with room for 5 entries
		Vector<LongPointer> classList = new Vector<LongPointer>(5);	
				
		switch(classIdBACnet)
		{
			// Entries are added in the order written. A device leaves out 1 and 14 here, and
			// leaves out 4 in the cases that test for it.
			case 1: case 5: classList.add(new LongPointer(new Long(0)));
							classList.add(new LongPointer(new Long(13)));
							if (device == false)
							{
								classList.add(new LongPointer(new Long(1)));
								classList.add(new LongPointer(new Long(14)));
							}
			break;
				
			case 2: classList.add(new LongPointer(new Long(3)));
					if (device == false)
					{
						classList.add(new LongPointer(new Long(4)));
					}
					// Example: BACnet id 2, type 1, caller instance 6 (shifted to 7), device false
					// gives the list 3, 4, 153.
					switch(this.getType())
					{
					case 2:
					case 3:
					case 4:
						if (instance == 4)
						{
							classList.add(new LongPointer(new Long(153)));
						}
						break;
						case 5: 
						case 6:
							classList.add(new LongPointer(new Long(153)));
							break;
							
						case 1: 
							if (instance == 7 || instance == 8)
							{
								classList.add(new LongPointer(new Long(153)));
							}
							break;
					}
				break;
				
			case 3: classList.add(new LongPointer(new Long(1)));
					classList.add(new LongPointer(new Long(14)));
			break;
			
			case 4: classList.add(new LongPointer(new Long(4)));
			break;
			
			case 6: classList.add(new LongPointer(new Long(0)));
					classList.add(new LongPointer(new Long(13)));
					if (device == false)
					{
						classList.add(new LongPointer(new Long(1)));
						classList.add(new LongPointer(new Long(14)));
					}
					    switch(this.getType())
						{
							case 2: case 3:
										break;
							
							case 4:
									break;
							
							case 5: case 6:
							case 8: case 10:
										classList.add(new LongPointer(new Long(153)));
									break;
							
							default:
									break;
						}
			break;
			
			// This case reads the field type directly, which has the same value as getType.
			// Example: type 9, device false adds 0, 13, 1 and 14 because 9 is not excluded, skips
			// 3, then adds 4, giving 0, 13, 1, 14, 4.
			case 7: if (type != 8 && type != 11 && type != 10 && type != 13)
					{
						classList.add(new LongPointer(new Long(0)));
						classList.add(new LongPointer(new Long(13)));
						if (device == false)
						{
							classList.add(new LongPointer(new Long(1)));
							classList.add(new LongPointer(new Long(14)));
						}
					}
					if (type != 9)
					{
						classList.add(new LongPointer(new Long(3)));
					}
					if (device == false)
					{
						classList.add(new LongPointer(new Long(4)));
					}
			break;
			
			case 8: classList.add(new LongPointer(new Long(3)));
			break;
			
			case 9: case 10: classList.add(new LongPointer(new Long(0)));
							 classList.add(new LongPointer(new Long(13)));
							 classList.add(new LongPointer(new Long(1)));
							 classList.add(new LongPointer(new Long(14)));
			break;
			
			case 11: classList.add(new LongPointer(new Long(3)));
					 classList.add(new LongPointer(new Long(4)));
			break;
			
			// For any type other than 8 the list stays empty, and it is still written as an empty
			// value list.
			case 12: switch(this.getType())
					 {
						case 8:
							classList.add(new LongPointer(new Long(153)));
							break;
						
						default:
							break;
					 }
			break;
			
			default:
				// Unknown ids return here, before any property is written.
				return;
		}
		
		// add the list as a valuelist property
		ValueList vl = new ValueList();	
		// Copies the list in order into an array for ValueList.setLongVal.
		LongPointer[] array = new LongPointer[classList.size()];
		for (int i = 0; i < classList.size(); ++i)
		{
			array[i] = (LongPointer)(classList.toArray()[i]);
		}
		vl.setLongVal(array);
	    
	    DomainObjectBuilderUtilities.addValueListProperty(50012, vl, true, true, false, 44, dataHandler.getCurrentObject());
	}
	
	/**
	 * Builds an Enum whose content is the number as decimal text; for example, set 5 with content
	 * 87 stores "87".
	 */
	private com.rennovio.domain.core.Enum createEnum(int set, int content)
	{
		com.rennovio.domain.core.Enum tempEnum = new com.rennovio.domain.core.Enum();
		tempEnum.setSet(new Integer(set));
		tempEnum.setContent(String.valueOf(content));
		return tempEnum;
	}
	
	//////////////
	// HashMaps //
	//////////////
	
	private class DupLoTwoStateHashMap extends HashMap<String, Integer>
	{
		public DupLoTwoStateHashMap()
		{
			// Holds the same ten keys as DefaultLowStateHashMap; isTwoStateLoValDuplicate tests
			// only whether a key is present.
			put(new String("auto"), new Integer(1));
			put(new String("disabl"), new Integer(2));
			put(new String("local"), new Integer(3));
			put(new String("low"), new Integer(4));
			put(new String("normal"), new Integer(5));			
			put(new String("off"), new Integer(6));
			put(new String("reset"), new Integer(7));
			put(new String("revers"), new Integer(8));
			put(new String("run"), new Integer(9));
			put(new String("stop"), new Integer(10));
		}
	}
	
	private class DefaultLowStateHashMap extends HashMap<String, Integer>
	{
		public DefaultLowStateHashMap()
		{
			// Keys are lowercase, and convStrToUnits lowercases its text before looking them up
			// here.
			put(new String("auto"), new Integer(87));
			put(new String("disabl"), new Integer(92));
			put(new String("local"), new Integer(157));
			put(new String("low"), new Integer(164));
			put(new String("normal"), new Integer(95));			
			put(new String("off"), new Integer(83));
			put(new String("reset"), new Integer(614));
			put(new String("revers"), new Integer(590));
			put(new String("run"), new Integer(606));
			put(new String("stop"), new Integer(160));
		}
	}

	
	private class TwoStateHiStateConversionHashMap extends HashMap<String, Integer>
	{	
		public TwoStateHiStateConversionHashMap()
		{		
			// Keys are lowercased on insert, so lookups must use lowercase text. Matches are
			// exact, so "normal" gives 597 while "norma" gives 611 and "norm" gives 602.
			put(new String("Manual").toLowerCase(), new Integer(87));
			put(new String("offA").toLowerCase(), new Integer(618));
			put(new String("Enable").toLowerCase(), new Integer(92));
			put(new String("Man").toLowerCase(), new Integer(621));
			put(new String("Normal").toLowerCase(), new Integer(597));
			put(new String("Extern").toLowerCase(), new Integer(628));
			put(new String("Remote").toLowerCase(), new Integer(157));
			put(new String("High").toLowerCase(), new Integer(164));
			put(new String("Norma").toLowerCase(), new Integer(611));
			put(new String("Alarm").toLowerCase(), new Integer(95));
			put(new String("Disabl").toLowerCase(), new Integer(263));
			put(new String("Low").toLowerCase(), new Integer(612));
			put(new String("Replac").toLowerCase(), new Integer(530));
			put(new String("Revers").toLowerCase(), new Integer(3));
			put(new String("Auto").toLowerCase(), new Integer(617));
			put(new String("On").toLowerCase(), new Integer(83));

			put(new String("Reset").toLowerCase(), new Integer(619));
			put(new String("NA").toLowerCase(), new Integer(598));
			put(new String("OffR").toLowerCase(), new Integer(620));
			put(new String("SetR").toLowerCase(), new Integer(614));
			put(new String("Direct").toLowerCase(), new Integer(590));
			put(new String("Forwar").toLowerCase(), new Integer(593));
			put(new String("Norm").toLowerCase(), new Integer(602));
			put(new String("Standb").toLowerCase(), new Integer(606));
			put(new String("Stop").toLowerCase(), new Integer(607));
			put(new String("Run").toLowerCase(), new Integer(160));
			put(new String("Start").toLowerCase(), new Integer(84));
		}
	}
}
