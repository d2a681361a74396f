/*
 * Wraps a MainPanel, built on the Metasys frame root pane with flags true and false, in a JPanel
 * that satisfies the Viewer interface. Every Viewer method returns a fixed value or does nothing.
 * It reports no views and no model, returns itself as selected view, container and component, and
 * always permits viewing and deletion.
 */
package com.rennovio.framework.ui.component.valueupdates.QueryUI;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;
import com.rennovio.metasys.MetasysProperties;

import java.awt.Component;
import java.awt.Container;
import java.util.EventObject;

import javax.swing.JPanel;

public class DeviceStatesViewer extends JPanel implements Viewer {
    /**
     * Loaded once from the resource key at construction; setTitle overwrites it, and refresh does
     * not reload it.
     */
    private String title = LangStringResources.getString("devicestates.title");
    /**
     * The root pane is read during field initialisation, so the value current at construction is
     * the one this panel uses; CPMViewer passes the opposite flag pair.
     */
    private MainPanel content = new MainPanel(MetasysProperties.metasysFrameRootPane, true, false);
    public DeviceStatesViewer() {
        this.add(content);
    }

    public View[] getViews() {
        return new View[0];
    }

    public int getViewCount() {
        return 0;
    }

    public View getViewAt(int viewIndex) {
        return null;
    }

    public ViewerDataModel getModel() {
        return null;
    }

    public View getSelectedView() {
        // Returns this panel even though getViewCount is 0, so callers asking for the selected
        // view still get an object.
        return this;
    }

    public boolean isLocked() {
        return false;
    }

    public void setLocked(boolean whether) {
    }

    public String getReference() {
        return "";
    }

    public int getClassId() {
        return 0;
    }

    public void prepareForShow() {
    }

    public void prepareForHide() {
    }

    public void parentActivated() {
    }

    public void parentDeactivated() {
    }

    public void setViewEditable(boolean whether) {
    }

    public void setEditMode(boolean mode) {
    }

    public boolean isViewEditable() {
        return false;
    }

    public boolean isInEditMode() {
        return false;
    }

    public boolean prepareForDelete() {
        // Approves deletion at once, without any cleanup of the MainPanel.
        return true;
    }

    public Container getContainer() {
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String newTitle) {
        this.title = newTitle;
    }

    public void refresh() {
    }

    public void setCategory(int cat) {
    }

    public int getCategory() {
        // Always 5, because setCategory discards its argument.
        return 5;
    }

    public void setViewPermitted(boolean whether) {
    }

    public boolean getViewPermitted() {
        return true;
    }

    public void unselect() {
    }

    public EventObject getEvent() {
        return null;
    }

    public Object getSelectedData(String aspect) {
        return null;
    }

    public Component getComponent() {
        return this;
    }

    public void accept(Visitable visitable) {
    }

    public boolean supportsDragDrop() {
        return false;
    }

    public void cleanUp() {
    }
}
