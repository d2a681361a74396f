// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.util;

/**
 * Licence handling of the library. The stand-in grants nothing and checks nothing.
 */
public final class TSLicenseManager {

    private TSLicenseManager() {
    }

    /**
     * Called once when an editor starts; it neither grants nor checks any licence here.
     */
    public static void axSuzszgQomlyiri() {
    }
}
