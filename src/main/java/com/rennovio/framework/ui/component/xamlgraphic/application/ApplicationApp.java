/*
 * Launches the given application string through the shared ApplicationLauncher.
 */
package com.rennovio.framework.ui.component.xamlgraphic.application;

import com.rennovio.framework.util.ApplicationLauncher;

public class ApplicationApp {

    public void execute(String app) {
        ApplicationLauncher.launchApplication(app);
    }

}
