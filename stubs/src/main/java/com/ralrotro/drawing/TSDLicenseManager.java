// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing;

/**
 * Licences of drawing features. The stand-in holds no licence, so every check answers false.
 */
public final class TSDLicenseManager {

    public static final int MULTI_PAGE_PRINT = 1;

    private TSDLicenseManager() {
    }

    public static boolean checkLicense(int feature) {
        return false;
    }
}
