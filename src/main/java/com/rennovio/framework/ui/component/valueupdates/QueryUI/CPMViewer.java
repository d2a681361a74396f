/*
 * Wraps a MainPanel, built on the Metasys frame root pane with flags false and true, in a JPanel
 * that satisfies the Viewer interface. Most Viewer methods return a fixed answer or do nothing: no
 * views or model, itself as selected view, container and component, and viewing always permitted.
 * The only work beyond construction happens in prepareForDelete, which tells the MainPanel to drop
 * its registrations before deletion is approved.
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

public class CPMViewer extends JPanel implements Viewer {
    /**
     * Looked up once when the viewer is created; setTitle later replaces it, and nothing reloads
     * it.
     */
    private String title = LangStringResources.getString("cpmviewer.title");
    /**
     * The root pane is read during field initialisation, so the value current at construction is
     * the one this panel uses; DeviceStatesViewer passes the opposite flag pair.
     */
    private MainPanel content = new MainPanel(MetasysProperties.metasysFrameRootPane, false, true);
    public CPMViewer() {
        this.add(content);
    }

    public int getViewCount() {
        return 0;
    }

    public View getViewAt(int index) {
        return null;
    }

    public View[] getViews() {
        return new View[0];
    }

    public ViewerDataModel getModel() {
        return null;
    }

    public View getSelectedView() {
        // Returns this panel even though getViews is empty, so callers that ask for the selected
        // view still get a usable object.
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

    public void setEditMode(boolean whether) {
    }

    public boolean isViewEditable() {
        return false;
    }

    public boolean isInEditMode() {
        return false;
    }

    /**
     * Cleanup runs first, then true is returned, so deletion is never vetoed.
     */
    public boolean prepareForDelete() {
        content.cleanupRegistrations();
        return true;
    }

    public Container getContainer() {
        return this;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String newTitle) {
        this.title = newTitle;
    }

    public void refresh() {
    }

    public void setCategory(int cat) {
    }

    /**
     * Fixed at 5 whatever setCategory was given, because setCategory ignores its argument.
     */
    public int getCategory() {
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
