/*
 * Stand-in for the Windows look and feel of a Windows JDK, which a Linux JDK lacks. The served
 * jide-oss library tests the installed look and feel against this class (LookAndFeelFactory), so
 * without it every split pane it builds fails with NoClassDefFoundError. This look and feel is
 * never installed: it says it is not supported here, so those tests answer "not Windows".
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicLookAndFeel;

public class WindowsLookAndFeel extends BasicLookAndFeel {

    @Override
    public String getName() {
        return "Windows";
    }

    @Override
    public String getID() {
        return "Windows";
    }

    @Override
    public String getDescription() {
        return "Stand-in for the Windows look and feel; never installed";
    }

    @Override
    public boolean isNativeLookAndFeel() {
        return false;
    }

    @Override
    public boolean isSupportedLookAndFeel() {
        // False even on Windows, where the JDK class returns true.
        return false;
    }
}
