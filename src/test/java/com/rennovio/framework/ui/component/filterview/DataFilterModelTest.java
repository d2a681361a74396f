package com.rennovio.framework.ui.component.filterview;

import static org.junit.Assert.assertSame;

import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data filter's model against the site stand-in (the criteria's fields read the site's
 * settings and the logged-in user): after the user switches from the standard category to a custom one,
 * the criteria offered for adding are the custom category's.
 */
public class DataFilterModelTest {

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logInAndBeginMessaging("online");
    }

    @AfterClass
    public static void stop() {
        OSServicesFactory.getClientOSServices().stopMessaging();
        server.stop(0);
    }

    @Test
    public void switchedCategoryOffersItsOwnCriteria() {
        DataFilterModel model = new DataFilterModel(new AuditFilterCategoryImpl());
        FilterCategory custom = new EventFilterCategoryImpl();
        model.setCurrentFilterCategory(custom);

        assertSame(custom.getUnassignedCriteria(), model.getUnassignedCriteria());
    }
}
