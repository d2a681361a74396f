/*
 * Records and reports unit-testing mode through the "UnitTesting" system property; the mode is on
 * only when the property is exactly "true", and turning it off removes the property instead of
 * storing "false".
 */
package com.rennovio.framework;

public class UnitTestConstants {
    public static final String SYSTEM_PROPERTY_UNIT_TESTING = "UnitTesting";
    
    public static boolean isUnitTesting() {
        String unitTesingString = System.getProperty(SYSTEM_PROPERTY_UNIT_TESTING); 
        if ((unitTesingString != null) && (unitTesingString.equals("true"))) {
            return true;
        } 
        return false;
    }
    
    public static void setUnitTesting(boolean isUnitTesting) {
        if (isUnitTesting) {
            System.setProperty(SYSTEM_PROPERTY_UNIT_TESTING, "true");
        } else {
            System.clearProperty(SYSTEM_PROPERTY_UNIT_TESTING);
        }
    }
}
