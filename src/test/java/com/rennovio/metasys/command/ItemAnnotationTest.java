package com.rennovio.metasys.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.util.Collection;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Annotations of an item in simulation mode: an item without annotations gives View
 * Annotation nothing to show (ViewAnnotationMenuCmd then shows the program's own "no annotations"
 * message), and an annotation sent as Add Annotation sends it is read back as View Annotation reads it.
 */
public class ItemAnnotationTest {

    private static final String ZONE = "Site1:SD-1/Floor1.ZN-T";

    private HttpServer server;

    @Before
    public void start() throws Exception {
        server = StandInLogin.logIn("simulation");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void addedAnnotationIsReadBack() throws Exception {
        assertNull(MVEUtil.getObjectAnnotations(ZONE));

        MVEData entered = new MVEData();
        entered.setAnnotationText("Sensor recalibrated");
        AddAnnotationMenuCmd.sendAnnotations(entered, ZONE, new Date());

        Collection<Annotation> annotations = MVEUtil.getObjectAnnotations(ZONE);
        assertEquals(1, annotations.size());
        Annotation read = annotations.iterator().next();
        assertEquals("Sensor recalibrated", read.getText());
        assertEquals("operator", read.getUser());
    }
}
