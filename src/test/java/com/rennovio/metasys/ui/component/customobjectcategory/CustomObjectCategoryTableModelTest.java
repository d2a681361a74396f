package com.rennovio.metasys.ui.component.customobjectcategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.audit.AuditMessage;
import com.rennovio.domain.audit.WriteInfo;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.enumDic.CustomEnumDictionary;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.gov.PropertyText;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.util.CustomDictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.EnumDictionaryCommand;
import com.rennovio.metasys.command.GetCustomEnumSetCmd;
import com.rennovio.metasys.command.GetStandardEnumSetCmd;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.audit.DefaultAuditViewerTableModel;
import com.sun.net.httpserver.HttpServer;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The custom object categories editor of the site director (Site1:Site1) against the site
 * stand-in (behind the licence notice, online, with device messaging), its model filled as
 * CustomObjectCategoryGetViewCmd fills it: a category's text changed is saved over device
 * messaging and read back, and the audit viewer lists the audit of the change the save
 * stored; two categories of one text are an invalid field.
 */
public class CustomObjectCategoryTableModelTest {

    /**
     * The site director's reference is used for the read, the save and the audit lookup alike.
     */
    private static final String SITE_DIRECTOR = "Site1:Site1";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        // Both tests share one server. The save in one test stays on it, and the duplicate test
        // still holds, because Category 1 keeps "Lighting" either way.
        server = StandInLogin.logIn("online");
        // as the login's security thread does before the main screen begins messaging
        MetasysProperties.setUser(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN));
        // Messaging begins only after the user is set, in the order the login uses.
        OSServicesFactory.getClientOSServices().beginMessaging();
    }

    @AfterClass
    public static void stop() {
        // Messaging is stopped before the server it talks to.
        OSServicesFactory.getClientOSServices().stopMessaging();
        server.stop(0);
    }

    private static CustomObjectCategoryTableModel read() throws Exception {
        // The names come from the standard set 33 and the texts from the site director's custom
        // set 33. Both must use the same set id that audited() filters on.
        EnumDictionaryCommand names = new GetStandardEnumSetCmd(null);
        names.setDictionaryID(33);
        names.processCommand();
        EnumDictionaryCommand values = new GetCustomEnumSetCmd(null);
        values.setSiteDeviceReference(FullyQualifiedReference.parse(SITE_DIRECTOR));
        values.setDictionaryID(33);
        values.processCommand();
        CustomObjectCategoryTableModel model = new CustomObjectCategoryTableModel();
        model.setViewData((EnumDictionary) names.getResults(), (CustomEnumDictionary) values.getResults());
        return model;
    }

    /** The text cell of the category row of that name. */
    private static DataType value(CustomObjectCategoryTableModel model, String name) {
        for (int row = 0; row < model.getRowCount(); row++) {
            // Column 1 holds the category's name and column 2 its text. Rows whose label is not
            // PropertyText are passed over.
            Object label = model.getValueAt(row, 1);
            if (label instanceof PropertyText && name.equals(((PropertyText) label).getText())) {
                return (DataType) model.getValueAt(row, 2);
            }
        }
        throw new AssertionError("No row " + name);
    }

    @Test
    public void changedCategoryIsSavedAndReadBack() throws Exception {
        CustomObjectCategoryTableModel model = read();
        assertEquals("Lighting", value(model, "Custom Category 1").getData());
        value(model, "Custom Category 2").setData("Elevators");
        // A return of 0 from save is taken as success.
        assertEquals(0, model.save(FullyQualifiedReference.parse(SITE_DIRECTOR)));

        // The cache is cleared so the second read is not answered from what the first read cached.
        CustomDictionaryUtil.clearCache();
        CustomObjectCategoryTableModel reread = read();
        assertEquals("Elevators", value(reread, "Custom Category 2").getData());
        // Category 1 is checked again to show the save changed only the edited row.
        assertEquals("Lighting", value(reread, "Custom Category 1").getData());

        // 101 is the id in set 33 that the audit of the change to Custom Category 2 carries.
        WriteInfo audited = audited(101);
        assertEquals("Elevators", audited.getPostValue().getData().getString().getString());
    }

    /**
     * The write the audit viewer's model (on the site director, where the category was saved) lists for the custom category
     * (its id in set 33), read anew.
     */
    private static WriteInfo audited(int category) throws Exception {
        final DefaultAuditViewerTableModel audits = new DefaultAuditViewerTableModel(new String[11], SITE_DIRECTOR, false);
        // The audit list fills after this call returns, so the rows are polled below.
        audits.updateAuditList(true);
        final WriteInfo[] found = new WriteInfo[1];
        // This allows up to 100 rounds of about 100 ms each, and stops at the first round that
        // finds the write.
        for (int i = 0; i < 100 && found[0] == null; i++) {
            // The rows are scanned on the event thread, the thread the Swing table model is read
            // on.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (int row = 0; row < audits.getRowCount(); row++) {
                        AuditMessage audit = audits.getAuditForRow(row);
                        WriteInfo write = audit == null ? null : audit.getAuditInfo().getWriteInfo();
                        if (write != null && write.getPropertyEnum().getEnum().getSetPrimitive() == 33
                                && String.valueOf(category).equals(write.getPropertyEnum().getContent())) {
                            // Later matching rows overwrite earlier ones, so the last match in the
                            // table wins.
                            found[0] = write;
                        }
                    }
                }
            });
            // There is no pause once the write is found, and the loop condition then ends the
            // search.
            Thread.sleep(found[0] == null ? 100 : 0);
        }
        // The model is released before the assertion, so this also runs when no audit was found.
        audits.prepareForDelete();
        assertNotNull("the audit viewer lists no audit of category " + category, found[0]);
        return found[0];
    }

    @Test
    public void twoCategoriesOfOneTextAreInvalid() throws Exception {
        CustomObjectCategoryTableModel model = read();
        value(model, "Custom Category 2").setData("Lighting");
        // This is called after the edit so the duplicate check sees the new text.
        model.updateDuplicates();
        assertTrue(model.hasInvalidFields());
    }
}
