/*
 * Maps equipment type codes to alarm priorities in three tiers: central plant types get 20, air
 * handler, heat pump and unit ventilator get 50, VAV and fan coil get 100, and any other code gets
 * 70.
 */
package com.rennovio.metasys.ui.component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class SystemSelection {

	public static final int CentralHeating = 2060;
	public static final int CentralCooling = 2050;
	public static final int CentralSimple = 2070;
	public static final int AirHandler = 2005;
	public static final int HeatPump = 2075;
	public static final int UnitVentilator = 2035;
	public static final int Vav = 2095;
	public static final int FanCoil = 2015;
	public static final int Miscellaneous = -1;
	
	private static Collection<Integer> tier1 = new ArrayList<Integer>(Arrays.asList(CentralHeating, CentralCooling, CentralSimple));
	private static Collection<Integer> tier2 = new ArrayList<Integer>(Arrays.asList(AirHandler, HeatPump, UnitVentilator));
	private static Collection<Integer> tier3 = new ArrayList<Integer>(Arrays.asList(Vav, FanCoil));
	
    public static final int DefaultAlarmPriority = 70;	
    
    /**
     * The getters return the static lists themselves, so changes made through them alter every
     * later priority lookup.
     */
    public Collection<Integer> getTier1() { return tier1; }
    public Collection<Integer> getTier2() { return tier2; }
    public Collection<Integer> getTier3() { return tier3; }
    
    public static int getEquipmentTypeByStandardName(String standardName) {
    	if (standardName == null || standardName.isEmpty())
    		return Miscellaneous;
    	
    	// Example: "2060.x" yields 2060, so the priority is 20; a name without "." throws
    	// StringIndexOutOfBoundsException, and a non-numeric prefix throws NumberFormatException.
    	String typeInfo = standardName.substring(0, standardName.indexOf("."));    	
    	return Integer.parseInt(typeInfo);
    }
    
    public static int getAlarmPriorityByEquipmentType(int equipmentType) {
    	if (tier1.contains(equipmentType)) return 20;
    	if (tier2.contains(equipmentType)) return 50;
    	if (tier3.contains(equipmentType)) return 100;
    	
    	return DefaultAlarmPriority;
    }
}
