package com.rennovio.framework.ui.component.type;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.core.StructProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryLibrary;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.EntryDialog;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The destination addresses of an email property, as its "..." button opens them: a user who
 * closes the Remove All warning window instead of confirming it keeps every address. A date-time
 * pattern property whose date and time are still unset opens its dialog from its "..." button too.
 */
public class EmailAddressesDialogTest {

    @Before
    public void display() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    public void closingTheRemoveAllWarningKeepsTheAddresses() throws Exception {
        AtomicReference<EmailAddressesDialog> closed = new AtomicReference<EmailAddressesDialog>();
        // the dialog is modal: it is made and shown, and returns once closed, as the field's button does
        SwingUtilities.invokeLater(() -> closed.set(new EmailAddressesDialog("ann@site.com,bob@site.com", 256)));
        EmailAddressesDialog dialog = Shown.find(EmailAddressesDialog.class);

        SwingUtilities.invokeLater(() -> Shown.button(dialog, "Remove All").doClick());
        // the user closes the warning window
        Shown.answer();
        SwingUtilities.invokeLater(() -> Shown.button(dialog, "OK").doClick());

        for (int i = 0; i < 100 && closed.get() == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("ann@site.com,bob@site.com", closed.get() == null ? null : closed.get().getEmailAddresses());
    }

    private static StructElementProp element(int id, String type) {
        StructElementProp element = new StructElementProp();
        element.setId(id);
        element.setType(type);
        element.setUniqueProp(new UniqueProp());
        return element;
    }

    @Test
    public void unsetDateTimePatternOpensItsDialog() throws Exception {
        // the dialog reads the server's time
        HttpServer server = StandInLogin.setUp("online");
        // the struct's member names (date 163, time 14), as the site's dictionary gives them
        DictionaryUtil.setDictionaryLibrary(new DictionaryLibrary() {
            public EnumDictionary getDictionary(int enumSetId, FullyQualifiedReference fqr) {
                EnumDictionary names = new EnumDictionary(enumSetId);
                names.put(163, "date");
                names.put(14, "time");
                return names;
            }

            public EnumDictionary getDictionary(int enumSetId, List<Integer> enumIndexes, Map<Integer, String> nameOverrides, FullyQualifiedReference fqr) {
                return getDictionary(enumSetId, fqr);
            }

            public List<EnumDictionary> getAllCustomEnumSets(FullyQualifiedReference fqr) {
                return new ArrayList<EnumDictionary>();
            }
        });
        StructProp members = new StructProp();
        members.setStructElementProp(new ArrayList<StructElementProp>(Arrays.asList(element(163, "date"), element(14, "time"))));
        UniqueProp pattern = new UniqueProp();
        pattern.setCategory(DataType.BACNET_DATE_TIME_PATTERN_CATEGORY);
        pattern.setStructProp(members);
        Data data = new Data();
        // a new value: its date and time are nil
        data.setStruct(DomainObjectUtilities.createNewStructObject(members));
        data.setUniqueProp(pattern);
        DateTimePatternTypeField field = new DateTimePatternTypeField();
        field.setDataType(DataTypeFactory.getDataType(data), true, true);

        // the dialog is modal: the button is pressed later on the event thread
        SwingUtilities.invokeLater(Shown.button(field, LangStringResources.getString("ButtonTextField.dots"))::doClick);

        try {
            EntryDialog dialog = Shown.find(EntryDialog.class);
            Shown.button(dialog.getContentPane(), LangStringResources.getString("schedule.Ok"));
        } finally {
            server.stop(0);
        }
    }
}
