/*
 * Holds the engine model name strings of application controllers as public string constants. Each
 * constant's name is its model string with the hyphens replaced by underscores.
 */
package com.rennovio.metasys.ui.component;

/**
 * A utility class holding engine model name strings.
 */
public final class EngineModelNameConstants
{
    /**
     * The private constructor blocks instances, and the final class blocks subclasses, so the
     * constants are reached only through the class name.
     */
    private EngineModelNameConstants() { }
    
    /*
     * These constants define the strings used for the engine model name of application controllers.
     */
    public static final String M4_SNE22000_0 = "M4-SNE22000-0";
    public static final String M4_SNE22001_0 = "M4-SNE22001-0";
    public static final String M4_SNC25150_0 = "M4-SNC25150-0";
    public static final String M4_SNC25150_04 = "M4-SNC25150-04";
    public static final String M4_SNC25151_0 = "M4-SNC25151-0";
    public static final String M4_SNC25151_04 = "M4-SNC25151-04";
    public static final String M4_SNC16120_0 = "M4-SNC16120-0";
    public static final String M4_SNC16120_04 = "M4-SNC16120-04";
    public static final String M4_SNC16121_0 = "M4-SNC16121-0";
    public static final String M4_SNC16121_04 = "M4-SNC16121-04";
    /**
     * This is the only constant here whose model string begins with "MS" rather than "M4".
     */
    public static final String MS_NAE5510_3 = "MS-NAE5510-3";
    public static final String M4_SNE22002_0 = "M4-SNE22002-0";
    public static final String M4_SNC25152_0 = "M4-SNC25152-0";
    public static final String M4_SNC25152_04= "M4-SNC25152-04";  
    public static final String M4_SNC16122_0 = "M4-SNC16122-0";
    public static final String M4_SNC16122_04 = "M4-SNC16122-04";

}
