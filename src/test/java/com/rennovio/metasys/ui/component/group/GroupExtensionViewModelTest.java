package com.rennovio.metasys.ui.component.group;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.getview.View;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The group editor's model in edit mode against the site stand-in's group (behind the licence
 * notice, online), saved as GroupView saves it: a member added is written and read back; a member
 * the site does not have makes an error row, which the view refuses to save.
 */
public class GroupExtensionViewModelTest {

    private static final String GROUP = "Site1:SD-1/Floor1.Zone-Group";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
        // the model reads its members' names through the program's read directable, whose event
        // the component director turns into its command, as MetasysFrame joins them
        MetasysComponentDirector director = new MetasysComponentDirector();
        director.initializeMap();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static GroupExtensionViewModel read() throws Exception {
        GroupExtensionViewModel model = new GroupExtensionViewModel(true);
        model.setReference(GROUP);
        model.setViewData(ItemMonitoringAndCommandingWS.getView(GROUP, 43, true).getObject().getView().iterator().next());
        return model;
    }

    @Test
    public void addedMemberIsSavedAndReadBack() throws Exception {
        GroupExtensionViewModel model = read();
        assertEquals(2, model.getRowCount());
        assertEquals(0, model.getErrorRowCount());

        model.insertObjectRow(null, 85, "Site1:SD-1/Floor1.FAN-S", null);
        assertEquals(0, model.getErrorRowCount());
        View modified = ItemMonitoringAndCommandingWS.constructModifiedData(2572, model.getViewProperty().getData());
        ItemMonitoringAndCommandingWS.writePropertyMultiple(modified, GROUP, 191, null);

        GroupExtensionViewModel reread = read();
        assertEquals(3, reread.getRowCount());
        assertEquals("Site1:SD-1/Floor1.FAN-S", reread.getViewProperty().getData().getListof().getAttrref()[2].getContent());
    }

    @Test
    public void selectedAttributeIsHighlightedInTheMembersAttributeList() throws Exception {
        // a member's attribute list (its row's combo box in edit mode), its selected item drawn
        // in the list as the list draws a selected entry
        JComboBox attributes = (JComboBox) read().getValueAt(0, 2);
        JList list = new JList();
        Component selected = attributes.getRenderer().getListCellRendererComponent(list, attributes.getSelectedItem(), 0, true, false);
        assertEquals(list.getSelectionBackground(), selected.getBackground());
        assertEquals(list.getSelectionForeground(), selected.getForeground());
    }

    @Test
    public void memberTheSiteDoesNotHaveIsAnErrorRow() throws Exception {
        GroupExtensionViewModel model = read();
        model.insertObjectRow(null, 85, "Site1:SD-1/Floor1.NO-SUCH-POINT", null);
        assertEquals(1, model.getErrorRowCount());
    }
}
