package com.rennovio.metasys.ui.component.userdefinedenumerations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.enumDic.CustomEnumDictionary;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.util.CustomDictionaryUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The user-defined enumerations editor against the site stand-in (behind the licence
 * notice, online, with device messaging): the user's sets are listed from the site director's
 * (Site1:Site1) custom enumerations as UserDefEnumGetViewCmd lists them; a state renamed is saved
 * over device messaging and read back; two states of one text (one of them maybe a state just
 * added) make the model invalid, and nothing is saved.
 */
public class UDEControllerTest {

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
        // as the login's security thread does before the main screen begins messaging
        MetasysProperties.setUser(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN));
        // Messaging begins only after the user is set above, in the order the login's security
        // thread uses.
        OSServicesFactory.getClientOSServices().beginMessaging();
    }

    @AfterClass
    public static void stop() {
        OSServicesFactory.getClientOSServices().stopMessaging();
        server.stop(0);
    }

    /** The editor of the enumeration item, its sets listed as UserDefEnumGetViewCmd lists them. */
    private static UDEController open() throws Exception {
        FullyQualifiedReference item = FullyQualifiedReference.parse("Site1:Site1");
        UDEController controller = new UDEController(item);
        DictionaryUtil.reloadCustomEnumerations(item);
        CustomEnumDictionary names = (CustomEnumDictionary) DictionaryUtil.getEnumDictionary(802,
                FullyQualifiedReference.parse(item.getSiteDeviceReference()), false);
        // Keys compare without case, so set names differing only in case share one entry. A later
        // put keeps the first name and takes the later number.
        TreeMap<String, Integer> sets = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
        for (Object key : names.getSortedKeyList()) {
            sets.put(names.get((Integer) key), (Integer) key);
        }
        controller.getEnumEntriesModel().setUDEList(sets);
        controller.setEditMode(true);
        return controller;
    }

    @Test
    public void renamedStateIsSavedAndReadBack() throws Exception {
        // Only this test saves. The two refused edits leave the set as read, so the checks hold
        // whichever order the tests run in.
        UDEController controller = open();
        assertTrue(controller.getUDEList().contains("Fan Modes"));
        controller.selectEnumDictionary("Fan Modes");
        UDEModel model = controller.getEnumEntriesModel();
        assertEquals(3, model.getRowCount());
        // Row 2 is the third state of Fan Modes, and column 0 holds its text.
        assertEquals("High", ((com.rennovio.framework.type.DataType) model.getValueAt(2, 0)).getData());
        ((com.rennovio.framework.type.DataType) model.getValueAt(2, 0)).setData("Boost");
        assertTrue(controller.saveEnumeration());

        // Both caches are cleared so that the read back does not reuse the dictionaries read
        // before the save.
        CustomDictionaryUtil.clearCache();
        DictionaryUtil.clearDictionaryCache();
        UDEController reread = open();
        reread.selectEnumDictionary("Fan Modes");
        assertEquals("Boost", ((com.rennovio.framework.type.DataType) reread.getEnumEntriesModel().getValueAt(2, 0)).getData());
    }

    @Test
    public void twoStatesOfOneTextAreRefused() throws Exception {
        UDEController controller = open();
        controller.selectEnumDictionary("Fan Modes");
        UDEModel model = controller.getEnumEntriesModel();
        ((com.rennovio.framework.type.DataType) model.getValueAt(1, 0)).setData("Off");
        // Row 1 now has the text "Off", which another state of the set already has.
        assertFalse(model.isValid());
        assertFalse(controller.saveEnumeration());
    }

    @Test
    public void aStateAddedWithATextInUseIsRefused() throws Exception {
        UDEController controller = open();
        controller.selectEnumDictionary("Fan Modes");
        // The three states grow to four, and the new state is row 3.
        controller.setEnumSetSize(4);
        UDEModel model = controller.getEnumEntriesModel();
        ((com.rennovio.framework.type.DataType) model.getValueAt(3, 0)).setData("Off");
        assertFalse(model.isValid());
        // The invalid model is not saved, and the save returns false.
        assertFalse(controller.saveEnumeration());
    }
}
