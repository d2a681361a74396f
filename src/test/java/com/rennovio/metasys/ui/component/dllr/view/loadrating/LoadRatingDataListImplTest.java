package com.rennovio.metasys.ui.component.dllr.view.loadrating;

import static org.junit.Assert.assertEquals;

import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.laf.JCINimbusLAF;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.Arrays;

import javax.swing.UIManager;

import org.junit.Assume;
import org.junit.Test;

/**
 * The load rating list written back and read again, as the load rating dialog's model copies it;
 * and the load rating view laid out in its container.
 */
public class LoadRatingDataListImplTest {

    @Test
    public void rowWithZeroSavingsIsKeptBesideTheShedToRow() {
        LoadRatingDataListImpl list = new LoadRatingDataListImpl();
        list.addNewRowAt(0);
        list.addNewRowAt(1);
        list.getEnergySavingsDataTypeAt(0).setData("10");
        list.getEnergySavingsDataTypeAt(1).setData("0");
        list.getShedFromDataTypeAt(1).setData("20");

        LoadRatingDataList copy = list.createCopy();
        assertEquals(Arrays.asList(10F, 0F), copy.getEnergySavings());
        assertEquals(Float.valueOf(20F), copy.getAnalogShedFromValues().get(1));
    }

    /** The load rating view sized in its container: its titled panel fills it inside the view's 5 pixel margin. */
    @Test
    public void viewFillsItsSize() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // the view's cell editors read the site's enumerations and take the program's look
        HttpServer server = StandInLogin.logIn("online");
        try {
            UIManager.setLookAndFeel(new JCINimbusLAF());
            LoadRatingViewImpl view = new LoadRatingViewImpl();
            view.setSize(600, 400);
            view.doLayout();
            assertEquals(new Rectangle(5, 5, 590, 390), view.getComponent(0).getBounds());
        } finally {
            server.stop(0);
        }
    }
}
