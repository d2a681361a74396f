/*
 * Turns the graph editor's menu, toolbar and keyboard commands into actions on the editor's
 * window, graph and dialogs. actionPerformed is the single entry point: it matches the action
 * command string and calls the matching handler here or a method on the shared editor instance.
 * Every handler works through the editor held in the tomahawk field, and most edit handlers do
 * nothing while the editor is read-only. The edit-mode commands "offline", "save" and "lct_cancel"
 * also use the editor's soap object, suspending, resuming, adding or removing the editor as its
 * property-change listener as editing starts and ends.
 */
package com.rennovio.lct;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.graph.editor.EditorAppActions;
import com.rennovio.graph.editor.GraphExt;
import com.rennovio.lct.command.ExSnapToGridCommand;
import com.rennovio.metasys.MetasysProperties;
import com.ralrotro.editor.TSEWindowTool;
import com.ralrotro.editor.command.TSELayoutCommand;
import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.editor.tool.TSEInteractiveZoomTool;
import com.ralrotro.editor.tool.TSEPanTool;
import com.ralrotro.editor.tool.TSEPasteTool;
import com.ralrotro.editor.tool.TSESelectTool;
import com.ralrotro.editor.tool.TSEZoomTool;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.layout.jlayout.TSLayoutInputTailor;
import com.ralrotro.service.layout.jlayout.TSOrthogonalLayoutInputTailor;
import com.ralrotro.service.layout.jlayout.client.TSLayoutProxy;
import com.ralrotro.util.TSSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Contains {@link Tomahawk} specific action implementations. 
 *
 * @see EditorAppActions
 */

public class TomahawkActions extends EditorAppActions {

    /**
     * Used for layout failures, load and cancel errors, legacy-device lookup errors and
     * unrecognised commands.
     */
    private static final Logger logger = LogManager.getLogger(TomahawkActions.class);
    /**
     * The editor this object acts on. The constructor sets it, and clearReferences sets it to
     * null, so no handler may run after that.
     */
    private Tomahawk tomahawk;
    /**
     * When false, onCopyGraph skips the cannot-copy dialog and copies anyway. onCutGraph does not
     * read this flag.
     */
    private boolean displayErrorDialogs = true;

    /**
     * Constructor taking the application instance as input.
     */
    public TomahawkActions(Tomahawk tomahawk) {
        // The superclass receives the same instance; this class keeps its own typed field so it
        // can call editor methods the superclass does not expose.
        super(tomahawk);
        this.tomahawk = tomahawk;
    }

    /**
     * Cycles the window tool: select goes to pan, pan goes to zoom, and zoom goes to interactive
     * zoom. Any other tool, including interactive zoom itself, goes back to select.
     */
    public void onNextState() {
        TSEWindowTool tool = tomahawk.getGraphWindow().getCurrentTool();
        if (tool instanceof TSESelectTool) {
            onSwitchToPan();

        } else if (tool instanceof TSEPanTool) {
            onSwitchToZoom();

        } else if (tool instanceof TSEZoomTool) {
            onSwitchToInteractiveZoom();

        } else {
            onSwitchToSelect();
        }
    }

    /**
     * Lays out the whole graph in orthogonal style through the layout service proxy.
     */
    public void onAutoLayout() {
        TSLayoutProxy layoutProxy = null;
        // If the proxy cannot be created, an error is logged and the method returns before any
        // layout input is built, so the graph is left unchanged.
        try {
            layoutProxy = new TSLayoutProxy();
            
        }
        catch (TSServiceException e) {
            logger.error("TS Layout Server Is Not Intalled - Layout Could Not Be Performed");
            return;
        }

        // Both tailors write their settings into this one inputData object, so the orthogonal
        // style set below is the style the layout command receives.
        TSEAllOptionsServiceInputData inputData = new TSEAllOptionsServiceInputData(tomahawk.getGraphManager());
        TSLayoutInputTailor inputTailor = new TSLayoutInputTailor(inputData);
        inputTailor.setGraphManager(tomahawk.getGraphManager());
        TSOrthogonalLayoutInputTailor lintTailor = new TSOrthogonalLayoutInputTailor(inputData, tomahawk.getGraph());
        lintTailor.setAsCurrentLayoutStyle();
        try {
            // The layout runs as a command transmitted through the graph window, not by calling
            // the proxy directly.
            tomahawk.getGraphWindow().transmit(new TSELayoutCommand(tomahawk.getGraphWindow(), layoutProxy, inputData));
        }
        catch (TSServiceException e) {
            // A service failure is logged with its error code and not rethrown, so callers see no
            // error.
            int errorcode = e.getErrorCode();
            logger.error("Layout failed. Error code: " + errorcode);
            e = null;
        }
    }

    /**
     * Updates both the "interactivezoom" and "zoomCustom" button states, because either can
     * reflect the active zoom mode.
     */
    public void onSwitchToInteractiveZoom() {
        tomahawk.getGraphWindow().switchTool(new TSEInteractiveZoomTool());
        tomahawk.correlateButtons("interactivezoom");
        tomahawk.correlateButtons("zoomCustom");
    }

    public void onSwitchToPan() {
        tomahawk.getGraphWindow().switchTool(new TSEPanTool());
        tomahawk.correlateButtons("pan");
    }

    /**
     * actionPerformed calls this before every command except "zoomChange" and "moveDone", which
     * return before reaching it.
     */
    public void onAbortAction() {
        tomahawk.getGraphWindow().cancelAction();
    }

    /**
     * drawGraph rebuilds the drawing and repaint then puts it on screen, so both calls are needed.
     */
    public void onRefresh() {
        tomahawk.getGraphWindow().drawGraph();
        tomahawk.getGraphWindow().repaint();
    }

    /**
     * Does nothing while the editor is read-only. If the window cannot copy and at least one node
     * is selected, an error dialog is shown and the cut is dropped. If the window cannot copy but
     * no nodes are selected, the cut still goes ahead.
     */
    public void onCutGraph() {
        if (!tomahawk.isReadOnly()) {
            if (!tomahawk.getGraphWindow().canCopy()) {
                if ((tomahawk.getGraph().selectedNodes()).size() > 0) {
                    JOptionPane.showMessageDialog(null, Tomahawk.getResources().getStringResource("string.CantCopy"), null, JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            TSEAllOptionsServiceInputData inputData = tomahawk.getServiceInputData(tomahawk.getGraphWindow().getGraphManager());
            tomahawk.getGraphWindow().cut(inputData);
            // Paste is enabled only after a cut has been made.
            tomahawk.correlateButtonAbility("paste", true);
        }
    }

    /**
     * Same guard as onCutGraph, except that displayErrorDialogs set to false lets a blocked copy
     * go ahead without the dialog.
     */
    public void onCopyGraph() {

        if (!tomahawk.isReadOnly()) {
            if (!tomahawk.getGraphWindow().canCopy() && (tomahawk.getGraph().selectedNodes()).size() > 0 && displayErrorDialogs) {
                JOptionPane.showMessageDialog(null, Tomahawk.getResources().getStringResource("string.CantCopy"), null, JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Must run before the copy so that edges with an unselected end are already deselected
            // and are left out of the clipboard.
            evaluateCopyCommand();
            ((JCGraph)tomahawk.getGraph()).setCopyMode(true);
            // The graph's copy mode is switched on only around this copy call and switched off
            // right after it.
            TSEAllOptionsServiceInputData inputData = tomahawk.getServiceInputData(tomahawk.getGraphWindow().getGraphManager());
            tomahawk.getGraphWindow().copy(inputData);
            ((JCGraph)tomahawk.getGraph()).setCopyMode(false);
            // All button states are refreshed first, then paste is enabled explicitly.
            tomahawk.checkAllButtons();
            tomahawk.correlateButtonAbility("paste", true);
        }
    }

    /**
     * Deselects the selected edges whose source or target node is not
     * part of the current selection, so that they are not copied.
     */    
    private void evaluateCopyCommand() {
    	// Example: with nodes A and B selected, a selected edge A to B stays selected, while a
    	// selected edge A to C is deselected because C is not selected.
    	JCEdge selectedEdge = null;
	    // The count is read once before the loop; each edge is then looked up again by index in
	    // selectedEdges.
	    int selectedEdgesCount = tomahawk.getGraph().selectedEdges().size();
        List<JCEdge> edgeErrorList = new ArrayList<>();
        // Edges are only collected in this loop, so the selection does not change while it is
        // being scanned.
        for (int i = 0; i < selectedEdgesCount; i++) {
        	//copied edge
			selectedEdge = (JCEdge) tomahawk.getGraph().selectedEdges().get(i);
			//if the ends of the selected edge are not included in the current selection, the edge is marked with an error
			if(!(tomahawk.getGraph().selectedNodes().contains(selectedEdge.getSourceNode())) ||
					!(tomahawk.getGraph().selectedNodes().contains(selectedEdge.getTargetNode())))
				edgeErrorList.add(selectedEdge);
        }

        //unselect the marked edges
        for (int i = 0; i < edgeErrorList.size(); i++) {
        	// Deselection happens in a second pass, after every edge has been checked.
        	JCEdge errorBeanEdge = edgeErrorList.get(i);
        	errorBeanEdge.setSelected(false);
		}
    }
    
    
    /**
     * Does not paste at once; it switches to the paste tool, which then places the copied objects.
     * If the paste tool is already active, nothing happens.
     */
    public void onPasteGraph() {
        if (!tomahawk.isReadOnly()) {
            TSEWindowTool currentTool = tomahawk.getGraphWindow().getCurrentTool();
            if (!(currentTool instanceof TSEPasteTool)) {
                tomahawk.getGraphWindow().switchTool(new TSEPasteTool());
                tomahawk.showStatus("Pasting");
                tomahawk.correlateButtonSelection("paste", true);
            }
        }
    }

    public void onDuplicateGraph() {
        if (!tomahawk.isReadOnly()) {
            tomahawk.getGraphWindow().duplicate();
        }
    }

    /**
     * After a delete, the object ID map is pruned so it no longer points at objects that were
     * removed.
     */
    public void onDeleteSelected() {
        if (!tomahawk.isReadOnly()) {
            tomahawk.getGraphWindow().deleteSelected();
            updateObjectIDsMap();
        }
    }

    /**
     * Removes every map entry whose object no longer belongs to the current graph. Graph entries
     * stay only if they are this exact graph instance. Node and edge entries stay only if the
     * graph contains them. Label and connector entries are judged by their owner. Entries with a
     * null owner, and objects of any other type, are always kept.
     */
    private void updateObjectIDsMap() {
        HashMap objectIDsMap = (HashMap) tomahawk.getObjectIDsMap();
        GraphExt jcgraph = tomahawk.getGraph();
        // The keys are copied into a separate Vector so that entries can be removed from the map
        // while the loop walks the copy.
        Vector vObjectIDs = new Vector();
        vObjectIDs.addAll(objectIDsMap.keySet());
        for (int i=0; i < vObjectIDs.size(); i++) {
            boolean invalid = false;
            Integer iObjID = (Integer) vObjectIDs.get(i);
            Object oJCObject = objectIDsMap.get(iObjID); 
            // Example: after deleting node N, the entries for N, for a label owned by N and for a
            // connector owned by N all fail their containment check and are removed.
            if (oJCObject instanceof JCGraph) {
                if (oJCObject != jcgraph) {
                    invalid = true;
                }
            } else if (oJCObject instanceof JCNode) {
                if (!jcgraph.contains((JCNode) oJCObject)) {
                    invalid = true;
                }
            } else if (oJCObject instanceof JCNodeLabel) {
                TSGraphObject nlOwner = ((JCNodeLabel) oJCObject).getOwner();
                if (nlOwner != null) {
                    // The owner is cast to JCNode, so node labels are expected to be owned by
                    // nodes.
                    if (!jcgraph.contains((JCNode) nlOwner)) {
                        invalid = true;
                    }
                } 
            } else if (oJCObject instanceof JCConnector) {            
                JCNode cOwner = ((JCConnector) oJCObject).getOwnerJCNode();
                if (cOwner != null) {
                    if (!jcgraph.contains(cOwner)) {
                        invalid = true;
                    }
                } 
            } else if (oJCObject instanceof JCEdge) {
                if (!jcgraph.contains((JCEdge) oJCObject)) {
                    invalid = true;
                }
            } else if (oJCObject instanceof JCEdgeLabel) {
                TSGraphObject elOwner = ((JCEdgeLabel) oJCObject).getOwner();
                if (elOwner != null){
                    // The owner is cast to JCEdge, so edge labels are expected to be owned by
                    // edges.
                    if (!jcgraph.contains((JCEdge) elOwner)) {
                        invalid = true;
                    }
                } 
            }
            if (invalid) {
                objectIDsMap.remove(iObjID);
            }
        }
    }
    
    /**
     * Hides or shows the selected edges. Only edges whose hidden state differs from bHidden are
     * changed, and selected entries that are not JCEdge are skipped.
     */
    public void onHideSelected(boolean bHidden) {
        boolean bRepaintNow = false;
        List selectedEdges = tomahawk.getGraph().selectedEdges();
        for (Iterator eIter = selectedEdges.iterator(); eIter.hasNext();){
            Object selectedObject = eIter.next();
            if (selectedObject instanceof JCEdge) {
                if (((JCEdge)selectedObject).isHidden() != bHidden) {
                    bRepaintNow = true;
                    // The bounds are invalidated before and after the change, so both the old area
                    // and the new area are redrawn.
                    tomahawk.getGraphWindow().addInvalidRegion(((JCEdge)selectedObject).getBounds());
                    ((JCEdge)selectedObject).setHiddenValue(bHidden);
                    tomahawk.getGraphWindow().addInvalidRegion(((JCEdge)selectedObject).getBounds());
                }
            }
        }
        // The window repaints at once only when at least one edge changed; otherwise no repaint
        // happens.
        if (bRepaintNow) { 
            tomahawk.getGraphWindow().repaintNow();
        }
    }

    /**
     * Scrolls 20 units per arrow key, on the axis and in the direction the key names. Any other
     * key code is ignored.
     */
    public void onScrollGraph(int direction) {
        switch (direction) {
        case KeyEvent.VK_LEFT:
            tomahawk.getGraphWindow().scrollBy(-20, 0, true);
            break;

        case KeyEvent.VK_UP:
            tomahawk.getGraphWindow().scrollBy(0, -20, true);
            break;

        case KeyEvent.VK_RIGHT:
            tomahawk.getGraphWindow().scrollBy(20, 0, true);
            break;

        case KeyEvent.VK_DOWN:
            tomahawk.getGraphWindow().scrollBy(0, 20, true);
            break;

        default:
        }
    }

    /**
     * Selects everything in one call, passing true so the selection is updated at once.
     */
    public void onSelectAll() {
    	tomahawk.getGraphWindow().selectAll(true);
    }

    /**
     * Replaces the selection with all nodes. Deselecting passes false and only the final select
     * passes true, the same pattern onSelectLabels uses.
     */
    public void onSelectNodes() {
        tomahawk.getGraphWindow().deselectAll(false);
        tomahawk.getGraphWindow().selectAllNodes(true);
    }

    /**
     * Replaces the selection with all edges, using the same false-then-true pattern.
     */
    public void onSelectEdges() {
        tomahawk.getGraphWindow().deselectAll(false);
        tomahawk.getGraphWindow().selectAllEdges(true);
    }

    public void onSelectLabels() {
        tomahawk.getGraphWindow().deselectAll(false);
        // Optimize by eliminating updates of selections in between.
        tomahawk.getGraphWindow().selectAllEdgeLabels(false);
        // Only this last call passes true, so node and edge labels appear as one selection change.
        tomahawk.getGraphWindow().selectAllNodeLabels(true);
    }

    /**
     * Applies the text of the zoom combo box. Empty text or "Fit In Window" fits the graph to the
     * window.
     */
    public void onZoomChange() {
        String zoomText = tomahawk.zoomLevel.getSelectedItem().toString();
        if (zoomText.equals("") || zoomText.equals("Fit In Window")) {
            tomahawk.onFitInWindow();
        }
        // Example: "150%" becomes "150". Text that cannot be parsed, including "Fit In Window",
        // ends in the empty catch, so it is silently ignored.
        if (zoomText.endsWith("%")) {
            zoomText = zoomText.substring(0, zoomText.length() - 1);
        }
        try {
            double zoom = Double.valueOf(zoomText).doubleValue();
            // The window stores zoom as a fraction, so 1.5 becomes 150.0. Selecting "150%" at that
            // zoom then changes nothing.
            double orgZoom = 100.0 * tomahawk.getGraphWindow().getZoomLevel();
            // A negative entry is treated as its absolute value; for example, -50 becomes 50.
            if (zoom < 0.0) {
                zoom = Math.abs(zoom);
            }
            if (orgZoom != zoom) {
                // For example, "200%" at zoom 1.0 calls onZoom("zoom.200.0").
                onZoom("zoom." + zoom);
            }
        }
        catch (Exception e) {
        }
    }
    
    /**
     * Reads the integer after the last dot of the command; for example, "gridSize.20" gives 20.
     * With no dot, a dot at the start, or a tail that is not an integer, the value stays -1 and
     * nothing changes.
     */
    @Override
    public void onGridSize(String gridSize) {
        int newGridSize = -1;
        int index = gridSize.lastIndexOf('.');
        if (index > 0) {
            try {
                newGridSize = Integer.parseInt(gridSize.substring(index + 1));
            }
            catch (NumberFormatException e) {
            }
        }
        // The new spacing is applied to both axes of the line, point and null grids. The grid is
        // then redrawn, and the button group is synced to the full command string.
        if (newGridSize != -1) {
            tomahawk.getLineGrid().setXSpacing(newGridSize);
            tomahawk.getLineGrid().setYSpacing(newGridSize);
            tomahawk.getPointGrid().setXSpacing(newGridSize);
            tomahawk.getPointGrid().setYSpacing(newGridSize);
            tomahawk.getNullGrid().setXSpacing(newGridSize);
            tomahawk.getNullGrid().setYSpacing(newGridSize);
            tomahawk.getGraphWindow().drawGraph();
            tomahawk.getGraphWindow().repaint();
            tomahawk.correlateButtons(gridSize);
        }
    }

    /**
     * Asks the user for a grid spacing. The dialog is pre-filled with the line grid's current X
     * spacing. Cancelling gives null, which skips every change but still redraws the grid.
     */
    public void onCustomGridSize() {
        // Get the start grid size in use
        double gridSize = tomahawk.getLineGrid().getXSpacing();
        // Get grid size from user
        String newGridSizeString = (String) JOptionPane.showInputDialog(tomahawk, tomahawk.getResources().getStringResource("dialog.gridSize.message"), tomahawk.getResources().getStringResource("dialog.gridSize.title"), JOptionPane.PLAIN_MESSAGE, null,
                null, Double.toString(gridSize));

        // Only the line and point grids are updated here; the null grid keeps its spacing.
        double newGridSize;
        // Check new grid size
        if (newGridSizeString != null && newGridSizeString.length() > 0) {
            try {
                newGridSize = Double.valueOf(newGridSizeString).doubleValue();
                // Zero, negative and unparseable input all show the same error dialog and change
                // nothing.
                if (newGridSize <= 0.0) {
                    JOptionPane.showMessageDialog(tomahawk, tomahawk.getResources().getStringResource("dialog.gridSizeError.message"), tomahawk.getResources().getStringResource("dialog.gridSizeError.title"), JOptionPane.ERROR_MESSAGE);
                }
                else {
                    // Spacing is set only when it differs, but the zoomCustom button sync below
                    // runs for any valid entry.
                    if (newGridSize != gridSize) {
                        tomahawk.getLineGrid().setXSpacing(newGridSize);
                        tomahawk.getLineGrid().setYSpacing(newGridSize);
                        tomahawk.getPointGrid().setXSpacing(newGridSize);
                        tomahawk.getPointGrid().setYSpacing(newGridSize);
                    }
                    tomahawk.correlateButtons("zoomCustom");
                }
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(tomahawk, tomahawk.getResources().getStringResource("dialog.gridSizeError.message"), tomahawk.getResources().getStringResource("dialog.gridSizeError.title"), JOptionPane.ERROR_MESSAGE);
            }
        }
        // Redraw with the current grid
        tomahawk.getGraphWindow().drawGraph();
        // The graph is redrawn on every path, including cancel and error.
        tomahawk.getGraphWindow().repaint();
    }

    /**
     * Snap selected objects to nearest grid intersections
     */    
    @Override
    public void onSnapToGrid() {
        // Snapping runs as a command transmitted through the graph window.
        tomahawk.getGraphWindow().transmit(new ExSnapToGridCommand(tomahawk.getGraphWindow()));
    }

    /**
     * Shows the current zoom as a percentage rounded to two decimals. For example, a zoom level of
     * 1.23456 gives 12345.6, which rounds to 12346 and shows as 123.46.
     */
    public void onCustomZoom() {
        double currentZoom = Math.round(100 * tomahawk.getGraphWindow().getZoomLevel() * 100) / 100.0;
        String currentZoomString = String.valueOf(currentZoom);
        // A whole value drops its ".0", so 150.0 is shown as "150".
        if (currentZoomString.endsWith(".0")) {
            currentZoomString = currentZoomString.substring(0, currentZoomString.lastIndexOf(".0"));
        }
        // Get new desired zoom from user
        String newZoomString = (String) JOptionPane.showInputDialog(tomahawk, tomahawk.getResources().getStringResource("dialog.zoom.message"), tomahawk.getResources().getStringResource("dialog.zoom.title"),
                JOptionPane.PLAIN_MESSAGE, null, null, currentZoomString);

        if (newZoomString != null && newZoomString.length() > 0) {
            try {
                double newZoom = Double.valueOf(newZoomString).doubleValue();
                // Only values above 0.1 and at most 5000 are accepted. Anything else throws, and
                // the shared catch shows the range error.
                if (newZoom <= 0.1 || newZoom > 5000) {
                    throw new Exception();
                }
                // Converts the percentage to the window's fraction; for example, 250 becomes 2.5.
                newZoom /= 100;
                if (newZoom != currentZoom) {
                    tomahawk.getGraphWindow().setZoomLevel(newZoom, true);
                }
                tomahawk.correlateButtons("zoomCustom");
            }
            catch (Exception e) {
                // The catch handles both out-of-range input and parse failures. The message
                // placeholders %X% and %Y% are filled with the same bounds the check above uses.
                String s = tomahawk.getResources().getStringResource("dialog.zoomError.message");
                s = TSSystem.replace(s, "%X%", "0.1");
                s = TSSystem.replace(s, "%Y%", "5000");
                JOptionPane.showMessageDialog(tomahawk, s, tomahawk.getResources().getStringResource("dialog.zoomError.title"), JOptionPane.ERROR_MESSAGE);
            }
        }
        tomahawk.getGraphWindow().repaint();
    }

    /**
     * Below 45 the window zooms in by a step of 0.1; at 45 or above the zoom level is set to 5000
     * instead.
     */
    public void onZoomIn() {
        if (tomahawk.getGraphWindow().getZoomLevel() < 45) {
            tomahawk.getGraphWindow().zoom(0.1, true);
        }
        else {
            tomahawk.getGraphWindow().setZoomLevel(5000, true);
        }
        tomahawk.correlateButtons("zoomCustom");
    }

    /**
     * Above 0.01 the window zooms out by a step of 0.1; otherwise the zoom level is set to 0.01.
     */
    public void onZoomOut() {
        if (tomahawk.getGraphWindow().getZoomLevel() > 0.01) {
            tomahawk.getGraphWindow().zoom(-0.1, true);
        }
        else {
            tomahawk.getGraphWindow().setZoomLevel(0.01, true);
        }
        tomahawk.correlateButtons("zoomCustom");
    }

    /**
     * Any Throwable from redo is caught and shown as an information dialog. Buttons are refreshed
     * whether or not redo succeeded.
     */
    public void onRedoAction() {
        try {
            tomahawk.getGraphWindow().redo();
        }
        catch (Throwable redoErr) {
            JOptionPane.showMessageDialog(tomahawk, tomahawk.getResources().getStringResource("dialog.redoError.message"), tomahawk.getResources().getStringResource("dialog.redoError.title"), JOptionPane.INFORMATION_MESSAGE);
        }
        tomahawk.checkAllButtons();
    }

    /**
     * Only RuntimeException is caught here; other throwables from undo propagate, so the button
     * refresh below is skipped in that case.
     */
    public void onUndoAction() {
        try {
            tomahawk.getGraphWindow().undo();
        }
        catch (RuntimeException UndoErr) {
            JOptionPane.showMessageDialog(tomahawk, tomahawk.getResources().getStringResource("dialog.undoError.message"), tomahawk.getResources().getStringResource("dialog.undoError.title"), JOptionPane.INFORMATION_MESSAGE);
        }
        tomahawk.checkAllButtons();
    }

    /**
     * Dispatches in two chains. The first chain handles zoom-combo and move commands; every other
     * command finalizes any pending move. Then onAbortAction runs, and the second chain runs the
     * command itself.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String eventCommand = e.getActionCommand();
        tomahawk.getGraphWindow().getCanvas().requestFocus();
        // The soap object is cast for every command, even though only the save and LCT branches
        // use it.
        JCSoap soap = (JCSoap) tomahawk.getSoap();
        // Returns before the current action is aborted and before focus moves to the root pane.
        if ("zoomChange".equals(eventCommand)) {
            onZoomChange();
            return;
        }
        else if ("moveLeft".equals(eventCommand)) {
            // Moves are ignored while the editor is read-only. The move commands pass codes 3, 4,
            // 1 and 2 for left, right, up and down.
            if (!tomahawk.isReadOnly()) {
                ((ExGraphWindow) tomahawk.getGraphWindow()).move(3);
            }
        }
        else if ("moveRight".equals(eventCommand)) {
            if (!tomahawk.isReadOnly()) {
                ((ExGraphWindow) tomahawk.getGraphWindow()).move(4);
            }
        }
        else if ("moveUp".equals(eventCommand)) {
            if (!tomahawk.isReadOnly()) {
                ((ExGraphWindow) tomahawk.getGraphWindow()).move(1);
            }
        }
        else if ("moveDown".equals(eventCommand)) {
            if (!tomahawk.isReadOnly()) {
                ((ExGraphWindow) tomahawk.getGraphWindow()).move(2);
            }
        }
        else if ("moveDone".equals(eventCommand)) {
            // Returns without aborting the current action or finalizing a move.
            return;
        }
        else {
            ((ExGraphWindow) tomahawk.getGraphWindow()).finalizeMove();
        }
        // Move commands also reach this point, so the current action is cancelled after each move
        // step.
        onAbortAction();
        if ("copy".equals(eventCommand)) {
            onCopyGraph();
        }
        else if ("cut".equals(eventCommand)) {
            onCutGraph();
        }
        else if ("delete".equals(eventCommand)) {
            onDeleteSelected();
        }
        else if ("duplicate".equals(eventCommand)) {
            onDuplicateGraph();
        }
        else if ("load".equals(eventCommand)) {
            onLoadGraph();
        }
        else if ("scrollLeft".equals(eventCommand)) {
            onScrollGraph(KeyEvent.VK_LEFT);
        }
        else if ("scrollRight".equals(eventCommand)) {
            onScrollGraph(KeyEvent.VK_RIGHT);
        }
        else if ("scrollUp".equals(eventCommand)) {
            onScrollGraph(KeyEvent.VK_UP);
        }
        else if ("scrollDown".equals(eventCommand)) {
            onScrollGraph(KeyEvent.VK_DOWN);
        }
        else if ("new".equals(eventCommand)) {
            tomahawk.onNewGraph();
        }
        else if ("overview".equals(eventCommand)) {
            tomahawk.onShowOverviewWindow();
        }
        else if ("inspector".equals(eventCommand)) {
            tomahawk.onShowInspectorWindow();
        }
        else if ("partialSelection".equals(eventCommand)) {
            tomahawk.onPartialSelection();
        }
        else if ("paste".equals(eventCommand)) {
            onPasteGraph();
        }
        else if ("print setup".equals(eventCommand)) {
            tomahawk.onPrintSetup();
        }
        else if ("print preview".equals(eventCommand)) {
            tomahawk.onPrintPreview();
        }
        else if ("print".equals(eventCommand)) {
            tomahawk.onPrintGraph();
        }
        else if ("redo".equals(eventCommand)) {
            onRedoAction();
        }
        else if ("refresh".equals(eventCommand)) {
            onRefresh();
        }
        else if ("save".equals(eventCommand)) {
            // The listener is changed only after a successful save. A newly created system gets
            // the editor added as a listener and its flag cleared; an existing one has its
            // suspended listener resumed.
            if (onSaveGraph()) {
                if (soap.getNewlyCreatedSystem()) {
                    soap.addPropertyChangeListener(tomahawk);
                    soap.setNewlyCreatedSystem(false);                    
                } else {
                    soap.resumePropertyChangeListener(tomahawk); 
                } 
            }
        }
        else if ("selectAll".equals(eventCommand)) {
            onSelectAll();
        }
        else if ("select edges".equals(eventCommand)) {
            onSelectEdges();
        }
        else if ("select labels".equals(eventCommand)) {
            onSelectLabels();
        }
        else if ("select nodes".equals(eventCommand)) {
            onSelectNodes();
        }
        else if ("undo".equals(eventCommand)) {
            onUndoAction();
        }
        else if ("zoomCustom".equals(eventCommand)) {
            onCustomZoom();
        }
        else if ("fit".equals(eventCommand)) {
            tomahawk.onFitInWindow();
        }
        else if ("in".equals(eventCommand)) {
            onZoomIn();
        }
        else if ("out".equals(eventCommand)) {
            onZoomOut();
        }
        else if ("showTooltips".equals(eventCommand)) {
            tomahawk.onShowToolTips();
        }
        else if ("dockableWindows".equals(eventCommand)) {
            tomahawk.onDockableWindows();
        }
        else if ("select".equals(eventCommand)) {
            onSwitchToSelect();
        }
        else if ("zoom".equals(eventCommand)) {
            onSwitchToZoom();
        }
        else if ("interactivezoom".equals(eventCommand)) {
            onSwitchToInteractiveZoom();
        }
        else if ("pan".equals(eventCommand)) {
            onSwitchToPan();
        }
        else if ("next".equals(eventCommand)) {
            onNextState();
        }
        else if (eventCommand.startsWith("addNode")) {
            tomahawk.onUseNewNodeUI(eventCommand);
        }
        else if (eventCommand.startsWith("addEdge")) {
            tomahawk.onUseNewEdgeUI(eventCommand);
        }
        else if (eventCommand.startsWith("zoom")) {
            onZoom(eventCommand);
        }
        else if (eventCommand.startsWith("gridType")) {
            onGridType(eventCommand);
        }
        else if ("gridSizeCustom".equals(eventCommand)) {
            onCustomGridSize();
        }
        else if (eventCommand.startsWith("gridSize")) {
            onGridSize(eventCommand);
        }
        else if (tomahawk.isMenuButton(eventCommand)) {
            tomahawk.onMenuSet(eventCommand);
        }
        else if ("hideSelectedEdge".equals(eventCommand)) {
            onHideSelected(true);
        }
        else if ("unhideSelectedEdge".equals(eventCommand)) {
            onHideSelected(false);
        }
        else if ("offline".equals(eventCommand)) { // LCT buttons
            // An incompatible version shows a warning and returns before edit mode starts, which
            // also skips the final focus request.
            if (!isVersionCompatible()) {
                JOptionPane.showMessageDialog(tomahawk, LangStringResources.getString("lct.invalidversion.text"), 
                        LangStringResources.getString("lct.warn.title"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            // The palette menus are built on first use and reused after that.
            if (!soap.getPaletteBuilt()) {
                // Build the palette menus if they are not built yet
                soap.getMenuArrays(tomahawk.getButtonList(), tomahawk.getNodeList());
            } 
            
            // The listener stays suspended during editing; a successful save resumes it and cancel
            // removes it.
            soap.suspendPropertyChangeListener(tomahawk);
            ((LCTEditor) tomahawk).enterEditMode(); 
            // The changed flag is cleared after entering edit mode, so edit mode starts with no
            // pending changes.
            tomahawk.setChanged(false);
            setZoomLevel();
            try {
              boolean isLegacy = soap.isLegacyChildDevice(FullyQualifiedReference.parse(tomahawk.getReference())
                      .getDeviceFullyQualifiedReference());
              // The archive warning appears only for a legacy child device when the user lacks the
              // permission checked here. Any failure, for example while parsing the reference, is
              // logged and edit mode still continues.
              if (isLegacy && !MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 3)) {
                JOptionPane.showMessageDialog(null, LangStringResources.getString("lct.archiveWarning.Message"), LangStringResources.getString("lct.archive.Dialog"), 
                        JOptionPane.WARNING_MESSAGE);
              }
            } catch (Exception ex) {
              logger.error(ex.getMessage(),ex);
            }
            // The navigation view list for the graph's system name is loaded and then synced
            // through the soap object.
            tomahawk.setNavViewVector(soap.getNavViewList(tomahawk.getGraph().getSystemName())); 
            soap.navViewListSync(tomahawk, tomahawk.getNavViewVector());
        }
        else if ("lct_refresh".equals(eventCommand)) {
            // Reads the current values again and updates the edge labels.
            soap.getLctValues(tomahawk);
            tomahawk.setEdgeLabels();
        }
        else if ("lct_cancel".equals(eventCommand)) {
            ((LCTEditor) tomahawk).exitEditMode(false);    
            // Cancel discards the edit: the listener is removed and the graph is reloaded. A load
            // failure is only logged at debug level, and the remaining steps still run.
            soap.removePropertyChangeListener(tomahawk); 
            tomahawk.navViewListClear(false);
            try{
                tomahawk.loadGraph();
            }
            catch(Exception ex){
                logger.debug("Exception occurred while loading the graph during 'CANCEL' operation");
            }
            soap.getLctValues(tomahawk);
            tomahawk.setEdgeLabels();
            // The editor returns to read-only mode with the graph fitted to the window and no
            // pending changes.
            tomahawk.setReadOnly(true);
            tomahawk.onFitInWindow();
            setZoomLevel();
            tomahawk.setChanged(false);
        }
        else if ("moveLeft".equals(eventCommand) || "moveRight".equals(eventCommand) || "moveUp".equals(eventCommand) || "moveDown".equals(eventCommand)
                || "moveDone".equals(eventCommand)) {
            // Move commands are already handled above
        }
        else if ("logic".equals(eventCommand)) {
            onLogicCheck();
        }
        else if ("sequence".equals(eventCommand)) {
            onSequenceToggle();
        }
        else if ("lct_tracemode".equals(eventCommand)) {
            onTraceMode();
        }

        else {
            // Unknown commands are logged as warnings; empty commands, "abort" and
            // "comboBoxEdited" are ignored without a log entry.
            if (eventCommand.length() > 0 && !"abort".equals(eventCommand) && !"comboBoxEdited".equals(eventCommand)) {
                logger.warn("Unhandled command: " + "\"" + eventCommand + "\"");
            }
        }
        // Focus moves to the root pane after every command that does not return early.
        tomahawk.getRootPane().requestFocus();
    }

    /**
     * Runs the logic checker, stores its result on the graph and invalidates loop edges before
     * showing the dialog. A null result shows the no-warnings message; any non-null list, even an
     * empty one, shows the warnings message.
     */
    public void onLogicCheck() {
        List violations = JCLogicChecker.checkGraph((JCGraph)tomahawk.getGraph());
        ((JCGraph)tomahawk.getGraph()).setLogicErrors(violations);
        ((JCGraph)tomahawk.getGraph()).invalidateLoopEdges();
        if (violations == null) {
            JOptionPane.showMessageDialog(null, tomahawk.getResources().getString("string.NoWarnings"), tomahawk.getResources().getString("string.LogicChecker"), JOptionPane.INFORMATION_MESSAGE);
        }
        else {
            JOptionPane.showMessageDialog(null, tomahawk.getResources().getString("string.ConfigurationWarnings"), tomahawk.getResources().getString("string.LogicChecker"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Flips the sequence display. Turning it on also calls setNodeSequence(false). The window is
     * then repainted at once.
     */
    public void onSequenceToggle() {
        JCGraph jcg = (JCGraph) tomahawk.getGraph();
        jcg.setShowSequence(!jcg.isShowSequence());
        if (jcg.isShowSequence()) {
            jcg.setNodeSequence(false);
        }
        ((JCGraphWindow)jcg.getGraphWindow()).repaintNow();
    }

    /**
     * Asks for a file name; cancelling gives null and changes nothing. A successful load fits the
     * graph and clears the changed flag; a failed load only repaints. Exceptions are logged and
     * give false. Buttons are refreshed on every path.
     */
    public boolean onLoadGraph() {
        boolean loaded = false;
        String fileName = tomahawk.getFileName(true);
        if (fileName != null) {
            tomahawk.setGraphFileName(fileName);
            try {
                if (tomahawk.loadGraph()) {
                    tomahawk.onFitInWindow();
                    tomahawk.setChanged(false);
                   
                    loaded = true;
                }
                else {
                    tomahawk.getGraphWindow().repaint();
                }
            }catch (Exception e) {
                logger.error(e);
            }
        }
        tomahawk.checkAllButtons();
        return loaded;
    }

    /**
     * getFileName is called with true as a check; if it returns non-null, the stored name comes
     * from a second call with false.
     */
    public boolean onSaveGraph() {
        if (tomahawk.getFileName(true) != null) {
            tomahawk.setGraphFileName(tomahawk.getFileName(false));
        }
        // Saving goes ahead only if node sequencing succeeds. Because of short-circuit evaluation,
        // the save-time logic check runs only when sequencing has succeeded.
        if (((JCGraph) tomahawk.getGraph()).setNodeSequence(true) && JCLogicChecker.checkForSave((JCGraph) tomahawk.getGraph())) {
            // The sequence display is switched off before the graph is written.
            if (((JCGraph) tomahawk.getGraph()).isShowSequence()) {
                onSequenceToggle();
            }
            // A successful save clears the changed flag and exits edit mode with true, the value
            // that lct_cancel passes as false.
            if (tomahawk.saveGraph()) {
                tomahawk.setChanged(false);
                ((LCTEditor) tomahawk).exitEditMode(true);
                return true;
            }
            tomahawk.getGraphWindow().repaint();
            // After a failed save, values are read again only when the object ID map has entries.
            if (tomahawk.getObjectIDsMap()!= null && tomahawk.getObjectIDsMap().size() > 0) {
                ((JCSoap)tomahawk.getSoap()).getLctValues(tomahawk);
            }
            return false;
        }
        tomahawk.getGraphWindow().repaint();
        return false;
    }

    /**
     * Toggles trace mode and invalidates the regions of every edge, so all edges are redrawn with
     * the new mode.
     */
    public void onTraceMode() {
        tomahawk.setTraceMode(!tomahawk.isTraceMode());
        tomahawk.getGraphWindow().addInvalidRegion(tomahawk.getGraph().edges());
        tomahawk.getGraphWindow().repaintNow();
    }

    /**
     * The superclass clears its own references first. After this call, tomahawk is null, so no
     * handler may be called again.
     */
    @Override
    public void clearReferences() {
        super.clearReferences();
        tomahawk = null;
    }
    
    // Controls whether the error dialog is shown when the selection can't be copied.
    public void setDisplayErrorDialogs(boolean displayErrorDialogs) {
        this.displayErrorDialogs = displayErrorDialogs;
    }
}
