package com.rennovio.framework.ui.component.type;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.core.AttrRef;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.AttrRefInterface;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An attribute reference edited in its field against the site stand-in (which lists the
 * referenced item's attributes): the attribute already chosen stays chosen when the field is
 * loaded.
 */
public class AttrRefDataTypeComboBoxTest {

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void chosenAttributeStaysWhenLoaded() throws Exception {
        AttrRef ref = new AttrRef();
        ref.setContent("Site1:SD-1/Floor1.ZN-T");
        ref.setItemName("ZN-T");
        // Present Value, listed after the item's Name and Description
        ref.setId(85);
        Data data = new Data();
        data.setAttrref(ref);
        AttrRefInterface attrRef = (AttrRefInterface) DataTypeFactory.getDataType(data);

        new AttrRefDataTypeField(true).setDataType(attrRef, true, false);

        assertEquals(Integer.valueOf(85), ref.getId());
    }
}
