/*
 * Turns toolbar commands into calls on the editor's graph window and keeps the editor's buttons
 * and zoom box in step with it. Command handlers take the command string, read the value after its
 * first or last '.', switch the tool, zoom or grid, then call correlateButtons with the same
 * string. Once registerListeners has run, the same object receives graph, drawing, selection and
 * viewport events; it marks the editor changed and rewrites the zoom box text. isVersionCompatible
 * reads version properties for the object named by the editor's reference. The handlers all go
 * through the one shared editorApp, which clearReferences drops.
 */
package com.rennovio.graph.editor;

import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.event.TSEAnyChangeAdapter;
import com.ralrotro.editor.event.TSEEventManager;
import com.ralrotro.editor.event.TSESelectionChangeEvent;
import com.ralrotro.editor.event.TSEViewportChangeEvent;
import com.ralrotro.editor.tool.TSEZoomTool;
import com.ralrotro.event.TSEvent;
import com.ralrotro.graph.event.TSGraphChangeEvent;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class EditorAppActions
        extends TSEAnyChangeAdapter implements ActionListener {

    private static final Logger logger =
            LogManager.getLogger(EditorAppActions.class);

    private EditorAppImpl editorApp;

    public EditorAppActions(EditorAppImpl editorApp) {

        this.editorApp = editorApp;
    }

    public void onSwitchToSelect() {

        editorApp.getGraphWindow().switchTool(
                editorApp.getGraphWindow().getDefaultTool());
        editorApp.correlateButtons(EditorAppConstants.SELECT_STATE);
    }

    /**
     * Installs a fresh zoom tool and correlates both the zoom and the custom zoom button states.
     */
    public void onSwitchToZoom() {

        editorApp.getGraphWindow().switchTool(new TSEZoomTool());
        editorApp.correlateButtons(EditorAppConstants.ZOOM_STATE);
        editorApp.correlateButtons(EditorAppConstants.ZOOM_CUSTOM);
    }

    /**
     * Subscribes this object to change events from the graph manager and, for viewport and
     * preference events, from the graph window. The graph change listener is removed again for
     * type 64L right after it is added; 64L and 1L are passed to the library as given.
     */
    public void registerListeners() {

        TSEGraphWindow gw = editorApp.getGraphWindow();
        TSEGraphManager manager = gw.getGraphManager();
        TSEEventManager em = (TSEEventManager) manager.getEventManager();

        em.addGraphChangeListener(manager, this);
        em.removeGraphChangeListener(manager, this, 64L);
        em.addDrawingChangeListener(manager, this);
        em.addComplexityChangeListener(manager, this);
        em.addSelectionChangeListener(manager, this);
        em.addViewportChangeListener(gw, this, 1L);
        em.addPropertyChangeListener(manager, this);
        em.addPreferenceChangeListener(gw, this);
    }

    /**
     * Drops the link to the editor. The command and event handlers dereference editorApp, so call
     * this only once they can no longer run.
     */
    public void clearReferences() {
        editorApp = null;
    }

    /**
     * Reads a percentage after the first '.', so "zoom.150" sets level 1.5. With no '.', a '.' at
     * index 0, or a suffix that is not a number, 100% is used.
     */
    public void onZoom(String milestone) {
        double zoom = 100;
        int idx = milestone.indexOf('.');
        if (idx > 0) {
            try {
                zoom = Double.valueOf(milestone.substring(idx + 1));
            } catch (NumberFormatException ex) {
                //stick with what we have
            }
        }
        editorApp.getGraphWindow().setZoomLevel(zoom / 100d, true);
        editorApp.correlateButtons(milestone);
    }

    public void setZoomLevel() {
        if (editorApp.zoomLevel == null) {
            return;
        }
        // Scales the level to a percentage rounded to two places: 1.23456 gives 12345.6, which
        // rounds to 12346, so the text is "123.46".
        String zoom = String.valueOf(
                Math.round(
                editorApp.getGraphWindow().getZoomLevel() * 100d * 100d)
                / 100d);
        // Drops a whole number's ".0", so level 1.5 shows as "150%".
        if (zoom.endsWith(".0")) {
            zoom = zoom.substring(0, zoom.lastIndexOf(".0"));
        }
        // Firing is paused so the selection made here does not reach the box's action listeners,
        // then turned back on.
        editorApp.zoomLevel.setFireEvent(false);
        editorApp.zoomLevel.setSelectedItem(zoom + "%");
        editorApp.zoomLevel.setFireEvent(true);
    }

    /**
     * Graph and drawing events mark the editor changed and refresh the zoom text, selection events
     * rebuild the button states, and other events are ignored.
     */
    public void anyChange(TSEvent e) {
        if (e instanceof TSGraphChangeEvent
                || e instanceof TSDrawingChangeEvent) {
            editorApp.setChanged(true);
            setZoomLevel();
        } else if (e instanceof TSESelectionChangeEvent) {
            graphSelectionChanged(e);
        }
    }

    public void graphSelectionChanged(TSEvent e) {
        editorApp.checkAllButtons();
    }

    /**
     * Events that come before the graph is initialized do not mark the editor changed.
     */
    public void graphChanged(TSGraphChangeEvent e) {
        if (editorApp.isGraphInitialized()) {
            editorApp.setChanged(true);
            setZoomLevel();
        }
    }

    @Override
    public void drawingChanged(TSDrawingChangeEvent e) {
        // Only drawing events of type 1L mark the editor changed; all of them still go on to the
        // adapter.
        if (e.getType() == 1L) {
            editorApp.setChanged(true);
            setZoomLevel();
        }
        super.drawingChanged(e);
    }

    @Override
    public void viewportChanged(TSEViewportChangeEvent e) {

        // Refreshes the zoom text whenever the viewport changes, if the box exists.
        if(editorApp.zoomLevel != null) {
            setZoomLevel();
        }
        super.viewportChanged(e);
    }

    /**
     * The part after the last '.' picks the grid: "none", "point" or "line". Any other value
     * leaves the grid unchanged but still correlates the buttons.
     */
    public void onGridType(String gridCommand) {
        int idx = gridCommand.lastIndexOf('.');
        if (idx > 0) {
            String type = gridCommand.substring(idx + 1);
            if (type.equals("none")) {
                editorApp.getGraphWindow().setGrid(
                        editorApp.getNullGrid());
            } else if (type.equals("point")) {
                editorApp.getGraphWindow().setGrid(
                        editorApp.getPointGrid());
            } else if (type.equals("line")) {
                editorApp.getGraphWindow().setGrid(
                        editorApp.getLineGrid());
            }
        }
        editorApp.correlateButtons(gridCommand);
    }

    /**
     * For example, "gridSize.20" sets 20 on both axes of all three grids, so switching grid type
     * keeps the spacing. A missing or non-integer value changes nothing and leaves the buttons as
     * they are.
     */
    public void onGridSize(String gridCommand) {
        int idx = gridCommand.lastIndexOf('.');
        int size = -1;
        if (idx > 0) {
            try {
                size = Integer.parseInt(gridCommand.substring(idx + 1));
            } catch (NumberFormatException ex) {
                //do nothing
            }
        }
        if (size != -1) {
            editorApp.getLineGrid().setXSpacing(size);
            editorApp.getLineGrid().setYSpacing(size);
            editorApp.getPointGrid().setXSpacing(size);
            editorApp.getPointGrid().setYSpacing(size);
            editorApp.getNullGrid().setXSpacing(size);
            editorApp.getNullGrid().setYSpacing(size);
            editorApp.getGraphWindow().drawGraph();
            editorApp.getGraphWindow().repaint();
            editorApp.correlateButtons(gridCommand);
        }
    }

    abstract public void onSnapToGrid();
    
    /**
     * Offline mode always counts as compatible. Online, a single read returns properties 44 and
     * 901. Property 44 is compared against 3.0, and property 901 is compared against 6.0 only when
     * 44 gave no usable value. A failed read means not compatible.
     */
    public boolean isVersionCompatible(){
        
        if (!MetasysProperties.serviceModeIsOnline())
            return true;
        
        boolean isCompatible = true;
        String fwVersionStr = null;
        String versionStr = null;
        
        String reference = this.editorApp.getReference();
        
        // The reference must contain a '/'; for example, "A1/B2" queries "A1".
        String vc = reference.substring(0, reference.indexOf("/"));
        
        // check Firmware Version
        ReadProperties req = new ReadProperties();
        final ArrayList propCollection = new ArrayList(1);
        final ArrayList inputsCollection = new ArrayList(1);
        final ReadPropertiesInputs i = new ReadPropertiesInputs();
        final ReadPropertiesProp p = new ReadPropertiesProp();
        p.setId(44);
        propCollection.add(p);
        // check the legacy Version number
        final ReadPropertiesProp p1 = new ReadPropertiesProp();
        p1.setId(901);
        propCollection.add(p1);

        i.setReadProps(propCollection);
        i.setName(vc);
        inputsCollection.add(i);
        req.setObjects(inputsCollection);

        ReadPropertyMultipleResult pmrResult = null;
        try {
            pmrResult =
                    ItemMonitoringAndCommandingWS.readPropertyMultiple(vc, req);
        } catch (CommandExecutionException cmdEx) {
            logger.error("Unable to get the firmware version", cmdEx);
            // On failure pmrResult stays null, and the parsing below is skipped because
            // isCompatible is false.
            isCompatible = false;
        }

        if (isCompatible) {
            // Only the first item is read, matching the single object requested.
            Item nextItem = pmrResult.getItems().getItems().iterator().next();
            if(nextItem.getObject() != null) {
                // get the list of properties
                Iterator<Property> iter =
                        ((Collection<Property>) (Collection) nextItem.getObject().getProperty()).iterator();
                while (iter.hasNext()) { // see if we can find the firmware
                    Property prop = iter.next();
                    if (prop.getId().intValue() == 44) { // firmware version property
                        
                        String fwString = prop.getData().getString().getString();
                        // Keeps the first three characters, so "3.1.0" becomes "3.1". A value
                        // shorter than three characters is logged and treated as absent.
                        if ((fwString != null) && !fwString.isEmpty() && (fwString.length() >= 3)) {
                            fwVersionStr = fwString.substring(0, 3);
                        } else {
                            logger.error("Invalid FirmwareVersion in isCompatible check. Version=" + fwString);
                            fwVersionStr = null;
                        }
                    }
                    else if (prop.getId().intValue() == 901 && fwVersionStr == null) {// legacy version, used only without a firmware version
                        // Joins the struct's unsigned byte values with '.': bytes 5 and 9 give
                        // "5.9.", which becomes "5.9" once the trailing dot is cut. With no
                        // elements the string stays empty and becomes null.
                        StringBuffer buf = new StringBuffer();
                        Collection structElements = prop.getData().getStruct().getStructElement();

                        if (structElements != null) {
                            Iterator it = structElements.iterator();
                            while (it.hasNext()) {
                                StructElement element = (StructElement) it.next();
                                String s = element.getUnsignedByte().getValue().toString();
                                if (s != null) {
                                    buf.append(s + ".");
                                }
                            }
                        }
                        versionStr = buf.toString();
                        if ((versionStr != null) && !versionStr.equals("")) {
                            versionStr = versionStr.substring(0, versionStr.length() - 1);
                        } else {
                            versionStr = null;
                        }
                    }
                }
            }

            if(fwVersionStr != null) { //then compare firmware versions
                // For example, "2.9" gives 2.9, which is below 3.0, so not compatible; "3.1"
                // passes.
                if (Double.valueOf(fwVersionStr) < 3.0) {
                    isCompatible = false;
                }
            } else { // check the legacy version (Rel901)
                // Only the major and minor parts of the legacy value are compared, e.g. "6.2.1"
                // becomes "6.2".
                if ((versionStr != null) && versionStr.indexOf('.', versionStr.indexOf('.') + 1) > 0) {
                    versionStr = versionStr.substring(0, versionStr.indexOf('.', versionStr.indexOf('.') + 1));
                }
                // A missing legacy value is not compatible, and "5.9" from above is below 6.0, so
                // it fails.
                if ((versionStr == null) || Double.valueOf(versionStr) < 6.0) {
                    isCompatible = false;
                }
            }
        }
        
        return isCompatible;
        
    }

}
