/*
 * Graph editing window that creates nodes when a toolbar button is dropped on it and loads a graph
 * when a file list is dropped on it. Drops go through the inner DropListener, which picks a data
 * flavor: a file list goes to the editor's graph loading, and a button goes to processButton.
 * processButton creates one node per selected navigation node, laid out in a grid, binds each
 * node, sizes it through setSizeAttributes and marks regions for repaint. The window also fits the
 * viewport to a rectangle or to the whole graph, and tracks the add-mode, mouse-over and
 * add-output nodes, invalidating and repainting the affected nodes on each change.
 * setGraphWindowDropTarget must be called before any drop is handled.
 */
package com.rennovio.ugt;

import com.rennovio.domain.graph.ugt.StateColor;
import com.rennovio.domain.graph.ugt.StateColors;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.graph.editor.EditorAppImpl;
import com.rennovio.graph.editor.GraphManager;
import com.rennovio.graph.editor.JCIDialogData;
import com.rennovio.metasys.ui.component.preferences.ISystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.ugt.ui.JCDialGaugeComponentNodeUI;
import com.rennovio.ugt.ui.JCSliderGaugeComponentNodeUI;
import com.rennovio.ugt.ui.JCValueDisplayNodeUI;
import com.rennovio.ugt.ui.TSESVGImageNodeUI;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.event.TSEViewportChangeEvent;
import com.ralrotro.editor.event.TSEViewportChangeEventData;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.command.TSCommand;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JToolTip;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JCGraphWindow extends ExGraphWindow {
	private static final Logger logger = LogManager.getLogger(JCGraphWindow.class);

	/**
	 * These world-unit sizes serve twice: as the sizes given to new nodes and, plus one, as the
	 * spacing between nodes that processButton creates together.
	 */
	public int VALUE_BOX_WIDTH = 89;
	public int VALUE_BOX_HEIGHT = 20;

	public int BUTTON_WIDTH = 125;
	public int BUTTON_HEIGHT = 18;

	public int SHAPE_AND_FAN_WIDTH = 40;
	public int SHAPE_AND_FAN_HEIGHT = 40;

	public int DIAL_GAUGE_WIDTH = 120;
	public int DIAL_GAUGE_HEIGHT = 80;

	public int ANALOG_FILL_WIDTH = 120;
	public int ANALOG_FILL_HEIGHT = 70;

	public int SWITCH_WIDTH = 60;
	public int SWITCH_HEIGHT = 60;

	/**
	 * Set to null by clearReferences, so getEditorApp returns null after that call.
	 */
	private JCUGEditorApp editorApp;

	//adds supports for "add mode"
	private boolean addMode;
	private JCNode addModeMouseOver; //the node that the mouse is over
	private JCNode addModeNode; //the node targeted based on mouse click location when in add mode
	/**
	 * The single node flagged with setAddOutput(true), or null; setAddOutputNode unflags the
	 * previous node before flagging a new one.
	 */
	private JCNode addOutputNode;

	//this is the node that started the setInRunMode() as true if it not null
	private JCNode setInRunModeSourceNode = null;

	/**
	 * Filters the actions in drag events and in drops, and is also the action passed to
	 * acceptDrop.
	 */
	private int acceptableActions = DnDConstants.ACTION_COPY_OR_MOVE;
	JCIDialogData data;

	private ISystemPreferenceManager systemPref;

	public JCGraphWindow(GraphManager graphManager, boolean insets, JCUGEditorApp editorApp) {
		super(graphManager, insets);

		systemPref = SystemPreferenceManager.getInstance();
		
		setBackground(new Color(0xDD, 0xDD, 0xDD));
		this.editorApp = editorApp;
	}
	
	public JToolTip createToolTip()
	{
		JToolTip JTT = super.createToolTip();
		JTT.setBackground(new Color(255,255,204));
		return JTT;
	}

	/**
	 * The zoom is the smaller of the width and height ratios, so the whole rectangle fits. If that
	 * zoom exceeds the maximum, the rectangle is enlarged so the fit lands exactly on the maximum.
	 * Example: device 800x600 and rect 100x100 give xZoom 8 and yZoom 6, so zoom 6; with a maximum
	 * of 4, diff is 1.5, the rect becomes 150x150, and 600/150 gives 4.
	 */
	public void fitRectInWindow(TSConstRect rect, boolean maintainLevel) {
		TSConstRect refreshRect = rect;

		// The event manager context is captured before the transform changes and restored before
		// the viewport event, so the event fires under the caller's context.
		int origContext = getGraphManager().getEventManager().getContext();

		// A null or zero-sized rectangle leaves the view unchanged; this also keeps the zoom
		// divisions below from dividing by zero.
		if (refreshRect == null || refreshRect.getWidth() == 0 || refreshRect.getHeight() == 0) {
			return;
		}

		double zoomTo = 1;

		double yZoom = getTransform().getDeviceBounds().height / refreshRect.getHeight();
		double xZoom = getTransform().getDeviceBounds().width / refreshRect.getWidth();

		zoomTo = Math.min(xZoom, yZoom);

		if (zoomTo > getMaxZoomLevel()) {
			double diff = Math.min(xZoom, yZoom);
			diff = diff / getMaxZoomLevel();
			TSRect tempRect = new TSRect(refreshRect);
			tempRect.setHeight(refreshRect.getHeight() * diff);
			tempRect.setWidth(refreshRect.getWidth() * diff);
			refreshRect = tempRect;
		}
		Cursor oldCursor = showWaitCursorOnCanvas();
		getTransform().fitToDevice(refreshRect);

		resetWorkBounds();
		getGraphManager().getEventManager().setContext(origContext);
		// The old and new zoom are both the current zoom, read after the fit.
		getGraphManager().getEventManager().fireEvent(new TSEViewportChangeEvent(-1L, new TSEViewportChangeEventData(
			this, getZoomLevel(), getZoomLevel())));
		// With maintainLevel the graph is redrawn and repainted at once; otherwise the whole world
		// area is only invalidated for a later repaint.
		if (maintainLevel) {
			drawGraph();
			fastRepaint();
		} else {
			addInvalidRegion(getTransform().getWorldBounds());
		}
		setCursorOnCanvas(oldCursor);
	}

	/**
	 * The same maximum-zoom clamp is applied to the default dimensions before fitting and updating
	 * the scroll bars. The clamped rect is then passed to fitRectInWindow, which fits it again,
	 * fires the viewport event and handles the repaint.
	 */
	public void fitInWindow(boolean maintainZoom) {
		TSConstRect refreshRect = getDefaultGraphDimensions();
		double yZoom = getTransform().getDeviceBounds().height / refreshRect.getHeight();
		double xZoom = getTransform().getDeviceBounds().width / refreshRect.getWidth();
		double zoomTo = Math.min(xZoom, yZoom);
		if (zoomTo > getMaxZoomLevel()) {
			double diff = Math.min(xZoom, yZoom);
			diff = diff / getMaxZoomLevel();
			TSRect tempRect = new TSRect(refreshRect);
			tempRect.setHeight(refreshRect.getHeight() * diff);
			tempRect.setWidth(refreshRect.getWidth() * diff);
			refreshRect = tempRect;
		}
		getTransform().fitToDevice(refreshRect);
		resetWorkBounds();
		updateScrollBarValues();
		fitRectInWindow(refreshRect, maintainZoom);
	}

	/**
	 * Uses the graph's frame bounds unless the graph has no nodes and no background image, in
	 * which case the device bounds are used instead.
	 */
	public TSConstRect getDefaultGraphDimensions()
	{
		TSConstRect defaultDimensions = null;
		if (getGraph().numberOfNodes() == 0 && !((JCGraph) getGraph()).hasBackgroundImage()) {

			double xmin = getTransform().getDeviceBounds().getX();
			double xmax = getTransform().getDeviceBounds().getX()
					+ getTransform().getDeviceBounds().getWidth();
			double ymin = getTransform().getDeviceBounds().getY();
			double ymax = getTransform().getDeviceBounds().getY()
					+ getTransform().getDeviceBounds().getHeight();
			// an empty graph uses the device bounds so that no division by 0 happens
			defaultDimensions = new TSConstRect(xmin, ymin, xmax, ymax);
		} else {
			defaultDimensions = getGraph().getFrameBounds();
		}

		return defaultDimensions;
	}

	/**
	 * The branches are tested in order and only the first match applies, so an animated HVAC node
	 * always gets the fixed 34x44 size. Nodes matching no branch keep their size. Dynamic 2D nodes
	 * get the shape size but stay resizable, while most other branches set resizability to 0. When
	 * dropOffset is true, text nodes also get their status and units check boxes set.
	 */
	public void setSizeAttributes(JCNode newNode, TSENodeUI dragAndDropUI, boolean dropOffset) {
		if (newNode.isHVACNode() && !newNode.isAnimatedHVACNode()) {
			newNode.setSize(SWITCH_WIDTH, SWITCH_HEIGHT);
		} else if (newNode.isAnimatedHVACNode()) {
			newNode.setSize(34.0, 44.0);
			newNode.setResizability(0);
		} else if (newNode.isButtonNode()) {
			newNode.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
			newNode.setResizability(0);
		} else if (newNode.isTextNode()) {
			newNode.setSize(VALUE_BOX_WIDTH, VALUE_BOX_HEIGHT);
			
			if (dragAndDropUI instanceof JCValueDisplayNodeUI)
			{
				((JCValueDisplayNodeUI) newNode.getUI()).setNodeText("????");
			}
			newNode.setResizability(0);
			if (dropOffset) {
				newNode.setCheckBoxStatus(true);
				newNode.setCheckBoxUnits(true);
			}
		} else if (newNode.isDialGaugeNode()) {
			newNode.setSize(DIAL_GAUGE_WIDTH, DIAL_GAUGE_HEIGHT);
			if (dragAndDropUI instanceof JCDialGaugeComponentNodeUI)
			{
				((JCDialGaugeComponentNodeUI) dragAndDropUI).setValueBoxText("????");
			}
			newNode.setResizability(0);
		} else if (newNode.isDynamic2DNode()) {
			newNode.setSize(SHAPE_AND_FAN_WIDTH, SHAPE_AND_FAN_HEIGHT);
		}
	}

	/**
	 * The UI class is created with its no-argument constructor, and that single UI instance is
	 * passed to every node created in this call.
	 */
	public void processButton(JCToggleButton button, Point loc) {
		Class selectedUIClass = button.getUIClass();
		String selectedNodeType = button.getNodeType();
		((JCUGEditorApp) getEditorApp()).getMenuChild(button.getType()).getType();

		try {
			TSENodeUI dragAndDropUI = (TSENodeUI) selectedUIClass.newInstance();
			// Editor UI attributes are looked up under the key "nodeUI." plus the button's node
			// type.
			getEditorApp().setUIAttributes("nodeUI." + selectedNodeType, dragAndDropUI);
			if (dragAndDropUI instanceof TSESVGImageNodeUI) {
				String selectedNodeImagePath = button.getNodeImagePath();
				TSProperty property = new TSProperty("image", selectedNodeImagePath);
				dragAndDropUI.setProperty(property);
			}
			deselectAll(false);
			getEditorApp().getRootPane().requestFocus();
			// The number of nodes created follows the selected navigation nodes. A null, empty or
			// single-entry selection yields exactly one node.
			NavNode[] nodeArr = ((UGTEditor) getEditorApp()).getSelectedNodes();
			int selLength = 0;
			int xValueOffset = 0;
			int yValueOffset = 0;
			int multiXCount = 0;
			int multiYCount = 0;
			if (nodeArr != null) {
				selLength = nodeArr.length;
				// Spacing applies only when several nodes are selected, and is the node size for
				// the button type plus one. Example: type 1 with three nodes selected gives
				// offsets 126 and 19.
				if (selLength > 1) {
					xValueOffset = VALUE_BOX_WIDTH + 1;
					yValueOffset = VALUE_BOX_HEIGHT + 1;
					if (button.getType() == 1) {
						xValueOffset = BUTTON_WIDTH + 1;
						yValueOffset = BUTTON_HEIGHT + 1;
					} else if (button.getType() == 3 || button.getType() == 4
							|| button.getType() == 5 || button.getType() == 6) {
						xValueOffset = SHAPE_AND_FAN_WIDTH + 1;
						yValueOffset = SHAPE_AND_FAN_HEIGHT + 1;
					} else if (button.getType() == 7) {
						xValueOffset = ANALOG_FILL_WIDTH + 1;
						yValueOffset = ANALOG_FILL_HEIGHT + 1;
					} else if (button.getType() == 8) {
						xValueOffset = DIAL_GAUGE_WIDTH + 1;
						yValueOffset = DIAL_GAUGE_HEIGHT + 1;
					} else if (button.getType() == 9) {
						xValueOffset = SWITCH_WIDTH + 1;
						yValueOffset = SWITCH_HEIGHT + 1;
					}
					// any other type keeps the value box size
				} else
					selLength = 1;
			} else
				selLength = 1;
			// Nodes fill columns of ten. Each node steps yValueOffset lower in world y, and the
			// eleventh starts a new column xValueOffset to the right. Example: with value boxes,
			// node index 11 is placed at x+90 and y-21.
			for (int i = 0; i < selLength; i++) {

				String elemDoc = "";
				// multiple nodes are laid out in columns of 10
				if (multiYCount == 10) {
					multiYCount = 0;
					multiXCount++;
				}
				JCNode newNode = (JCNode) addNode(button.getType(), getTransform().xToWorld(
					(int) loc.getX())
						+ xValueOffset * multiXCount, getTransform().yToWorld((int) loc.getY())
						- yValueOffset * multiYCount, dragAndDropUI);
				// An empty array still creates one node, but that node is left unbound.
				if (nodeArr != null && nodeArr.length > 0) {
					NavNode currentNode = nodeArr[i];
					if (newNode.isButtonNode()) {
						String doc = currentNode.getReference();
						String signalName = currentNode.getName();
						// the navNode might be just an object or some
						// combination of object and property, so the object
						// name is extracted from the reference
						String commandObject = DomainObjectUtilities.getObjectName(doc);

						// With a multi-node selection, the first selected entry whose class id is
						// 344 provides the hyperlink for button nodes whose own class id is not
						// 344. Every button node in a multi-node selection is also given an alias
						// equal to its own reference.
						if (selLength > 1) {
							for (int k = 0; k < selLength; k++) {
								if (nodeArr[k].getClassId().toString().equalsIgnoreCase(
									new Integer(344).toString())) {
									elemDoc = nodeArr[k].getReference();
									break;
								}
							}
							newNode.setAliasString(doc);// Item alias
							newNode.setAlias(true);// Item alias
						}
						if (nodeArr[i].getClassId().toString().equalsIgnoreCase("344")) {
							newNode.setHyperlinkText(doc); // Hyperlink
						} else if (!elemDoc.equals("")) {
							newNode.setHyperlinkText(elemDoc); // Hyperlink
						} else {
							newNode.setHyperlinkText(doc); // Hyperlink
						}
						newNode.setBindingObjectNameText(commandObject);
						newNode.setText(signalName);
					} else if (newNode.isDynamic2DNode()) {
						newNode.setNodeStyle("Left");
						newNode.setBindingObjectNameText(currentNode.getReference());
					} else {

						newNode.setBindingObjectNameText(currentNode.getReference());
					}
					// The class id is parsed from its string form. A non-numeric id throws, and
					// the outer catch then stops creating the remaining nodes.
					newNode.setClassId(new Integer(currentNode.getClassId().toString()));
				}
				// dropOffset is true here, so text nodes created by a drop get their check box
				// flags set.
				setSizeAttributes(newNode, dragAndDropUI, true);
				TSENodeLabel tryLabel = null;
				// This runs after setSizeAttributes, so the analog fill size here wins for slider
				// nodes. A hidden label at the bottom carries the binding name as its tag. The
				// shared UI is cast to the slider UI type.
				if (newNode.isSliderBarNode()) {
					newNode.setSize(ANALOG_FILL_WIDTH, ANALOG_FILL_HEIGHT);
					newNode.setOriginalSize(ANALOG_FILL_WIDTH, ANALOG_FILL_HEIGHT);
					tryLabel = (TSENodeLabel) newNode.addLabel();
					tryLabel.setOffset("bottom", 10);
					tryLabel.setTag(newNode.getBindingObjectNameText());
					tryLabel.setVisible(false);
					((JCSliderGaugeComponentNodeUI) dragAndDropUI).setValueBoxText("????");
					newNode.setResizability(0);
				}
				// Shape nodes get fresh state colors from system preferences: states 0 to 3 each
				// get their own color, and -1 covers every other state.
				if (newNode.isShapeNode()) {
					newNode.setStateColors(new StateColors());
					StateColor sc = new StateColor(0, systemPref.getState0AsColor().getRGB());
					newNode.addNewStateColor(sc);
					sc = new StateColor(1, systemPref.getState1AsColor().getRGB());
					newNode.addNewStateColor(sc);
					sc = new StateColor(2, systemPref.getState2AsColor().getRGB());
					newNode.addNewStateColor(sc);
					sc = new StateColor(3, systemPref.getState3AsColor().getRGB());
					newNode.addNewStateColor(sc);
					sc = new StateColor(-1,  systemPref.getAllOtherStatesAsColor().getRGB());
					newNode.addNewStateColor(sc);
				}
				// Both the node and its optional label are invalidated, then the whole world area,
				// before the node redraws itself.
				addInvalidRegion(newNode);
				if (tryLabel != null) {
					addInvalidRegion(tryLabel);
				}
				addInvalidRegion(getTransform().getWorldBounds());
				newNode.redraw(true);

				multiYCount++;
			}

		} catch (Exception ex) {
			// Any exception ends the loop, and nodes already added stay on the graph.
			logger.debug("Wrong UI object passed");
			logger.error(ex);
		}
	}

	/**
	 * Synchronized, so concurrent callers are serialized on this window's monitor.
	 */
	synchronized public void updateInvalidRegion(boolean repaintImmediately) {
		super.updateInvalidRegion(repaintImmediately);
	}

	public void setGraphWindowDropTarget() {
		// The drop target listens on the canvas and is created active, with the inner DropListener
		// handling events.
		setDropTarget(new DropTarget(getCanvas(), acceptableActions,
				new DropListener(), true));
	}

	public JCIDialogData getDialogData() {
		return data;
	}

	public void setDialogData(JCIDialogData data) {
		this.data = data;
	}

	public void undo() {
		super.undo();
	}

	/**
	 * The drop listener for drag and drop support. The window can support both
	 * the drop of buttons for creating new shapes, etc and also for the drop of
	 * another .ugt files.
	 * 
	 */
	class DropListener implements DropTargetListener {

		/**
		 * Drags are accepted only when they offer a file list or a toolbar button.
		 */
		private boolean isDragFlavorSupported(DropTargetDragEvent dtde) {
			boolean ok = false;
			if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
					|| dtde.isDataFlavorSupported(ButtonSelection.buttonFlavor)) {
				ok = true;
			}
			return ok;
		}

		private DataFlavor chooseDropFlavor(DropTargetDropEvent dtde) {
			// A file list takes precedence when both flavors are offered.
			if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				return DataFlavor.javaFileListFlavor;
			} else if (dtde.isDataFlavorSupported(ButtonSelection.buttonFlavor)) {
				return ButtonSelection.buttonFlavor;
			}
			return null;
		}

		/**
		 * Autoscroll is switched off for rejected drags and on for accepted ones, so it follows
		 * the most recent drag check.
		 */
		private boolean isDragOk(DropTargetDragEvent dtde) {
			if (!isDragFlavorSupported(dtde)) {
				setAutoscrolls(false);
				return false;
			}
			// weed out any operations that aren't supported...
			if ((dtde.getDropAction() & acceptableActions) == 0) {
				setAutoscrolls(false);
				return false;
			}
			// the user dragged in supported data; enable auto scrolling before
			// returning
			setAutoscrolls(true);
			return true;
		}

		public void dragEnter(DropTargetDragEvent dtde) {

			if (!isDragOk(dtde)) {
				dtde.rejectDrag();

				return;
			}

			((UGTEditor) getEditorApp()).setParentActivated();
			dtde.acceptDrag(dtde.getDropAction());
		}

		public void dragOver(DropTargetDragEvent dtde) {
			if (!isDragOk(dtde)) {
				dtde.rejectDrag();
				return;
			}
			dtde.acceptDrag(dtde.getDropAction());
		}

		public void dropActionChanged(DropTargetDragEvent dtde) {
			if (!isDragOk(dtde)) {
				dtde.rejectDrag();
				return;
			}
			dtde.acceptDrag(dtde.getDropAction());
		}

		public void dragExit(DropTargetEvent dte) {
		}

		public void drop(DropTargetDropEvent dtde) {
			/*
			 * See if we can handle the data in the drop
			 */
			DataFlavor transferFlavor = chooseDropFlavor(dtde);
			if (transferFlavor == null) {
				dtde.rejectDrop();

				return;
			}
			// weed out any operations that aren't supported...
			if ((dtde.getSourceActions() & acceptableActions) == 0) {
				dtde.rejectDrop();

				return;
			}

			Object data = null;
			try {
				// The drop is accepted before the data is read. Any failure while reading,
				// including null data, ends the drop as unsuccessful.
				dtde.acceptDrop(acceptableActions);
				data = dtde.getTransferable().getTransferData(transferFlavor);
				if (data == null) {
					throw new NullPointerException();
				}
			} catch (Throwable t) {
				logger.error("Could not get transfer data: " + t.getMessage());

				dtde.dropComplete(false);

				return;
			}

			if (data instanceof java.util.List) {
				// The graph file name is set once per dropped file, so only the last name is in
				// place when loadGraph runs. Example: dropping a.ugt and b.ugt loads b.ugt.
				List fileList = (List) data;
				Object[] objFile = fileList.toArray();
				try {
					for (int i = 0; i < fileList.size(); i++) {
						getEditorApp().setGraphFileName(objFile[i].toString());
					}

					// After a successful load the graph is fitted to the window and the changed
					// flag is cleared; a failed load only repaints.
					if (getEditorApp().loadGraph()) {
						getEditorApp().onFitInWindow();
						getEditorApp().setChanged(false);

					} else {
						repaint();
					}

				} catch (ClassCastException cce) {
					logger.error("Strange object dropped");
				} catch (Exception ex) {
					logger.debug(ex.toString());
				}
			} else if (data instanceof JCToggleButton) {

				// Shows the wait cursor while the nodes are created and restores the previous
				// cursor afterwards.
				Cursor oldCursor = showWaitCursorOnCanvas();
				processButton(((JCToggleButton) data), dtde.getLocation());
				setCursorOnCanvas(oldCursor);
			} else {

				// Data that is neither a list nor a button ends the drop unsuccessfully.
				dtde.dropComplete(false);
				return;
			}

			// Reached after list or button handling, even when that handling logged an exception,
			// so the drop is reported as successful.
			dtde.dropComplete(true);
			return;
		}
	}

	public boolean canCopy() {
		return false;
	}

	public boolean canDuplicate() {
		return false;
	}

	// overridden since the object wizard is not used. The user drag and drops
	// components
	public Vector getFromObjectWizard() {
		return null;
	}

	/**
	 * Turns add mode off and clears the node that was in add mode
	 */
	public void clearAddMode() {
		setAddMode(false, null);
	}

	/**
	 * Sets the given node to be in add mode; clears previous node that was in
	 * add mode, if needed
	 * 
	 * @param isEnableAddMode
	 *            true if node is to be put into add mode
	 * @param newAddModeNode
	 *            the node to either add to from it, or add the node to
	 */
	public void setAddMode(boolean isEnableAddMode, JCNode newAddModeNode) {
		// Nothing happens when the mode is unchanged. Calling this with true while add mode is
		// already on keeps the old target node. Every JCNode on the graph receives the new mode
		// and is invalidated.
		if (isEnableAddMode == addMode) {
			return;
		}
		addMode = isEnableAddMode;
		addModeNode = isEnableAddMode ? newAddModeNode : null;
		for (Object byNode : getGraph().nodes()) {
			if (byNode instanceof JCNode) {
				JCNode jcgNode = (JCNode) byNode;
				jcgNode.setAddMode(addMode);
				addInvalidRegion(jcgNode);
			}
		}
		repaintNow();
	}

	/**
	 * Compares by reference, and a null add-mode node never matches.
	 */
	public boolean isAddModeNode(JCNode testNode) {
		if (addModeNode != null && addModeNode == testNode) {
			return true;
		}
		return false;
	}

	/**
	 * Compares by reference, so passing null returns true while no node is under the mouse.
	 */
	public boolean isAddMouseOver(JCNode toTestNode) {
		return addModeMouseOver == toTestNode;
	}

	/**
	 * Drops this window's references to the dialog data, the editor and the tracked nodes after
	 * the superclass clears its own.
	 */
	public void clearReferences() {
		super.clearReferences();

		data = null;
		editorApp = null;

		setInRunModeSourceNode = null;

		addModeMouseOver = null;
		addModeNode = null;

		addOutputNode = null;

	}

	public JCNode getRunModeSourceNode() {
		return setInRunModeSourceNode;
	}
	
	/**
	 * Called to set the graph and all elements on it into run mode
	 * @param visualSourceNode the source (visual) node that caused the setInRunMode(boolean) to be called
	 */
	public void setInRunMode(boolean isInRunMode, JCNode visualSourceNode) {
		// The source is recorded before the superclass call, so getRunModeSourceNode already
		// returns it while run mode is being applied.
		setInRunModeSourceNode = visualSourceNode;
		super.setInRunMode(isInRunMode);
	}
	
	
	/**
	 * Sets the run mode without a source (visual) node
	 * @param isInRunMode
	 */
	public void setInRunMode(boolean isInRunMode) {
		setInRunModeSourceNode = null;
		super.setInRunMode(isInRunMode);
	}	
	
	/**
	 * Marks the editor as changed when the command was executed
	 */
	public int transmit(TSCommand command)
	{
		boolean isGraphChanged = false;
		// Only a return code of 1 marks the editor as changed; any other code leaves the flag as
		// it was.
		int retcode = super.transmit(command);
		if (retcode == 1) {
			isGraphChanged = true;
		}
		if (isGraphChanged) {
			getEditorApp().setChanged(true);
		}
		return retcode;
	}

	public void setAddOutputNode(JCNode addOutputNode) {
		// Passing the current node does nothing, and passing null only unflags the previous node.
		// Both the old and new nodes are invalidated so both repaint.
		if (this.addOutputNode == addOutputNode) {
			return;
		} else if(this.addOutputNode != null) {
			this.addOutputNode.setAddOutput(false);
			addInvalidRegion(this.addOutputNode);
		}
		this.addOutputNode = addOutputNode;
		if (this.addOutputNode != null) {
			addInvalidRegion(addOutputNode);
			addOutputNode.setAddOutput(true);
		}
		repaintNow();
	}

	/**
	 * @param addModeMouseOver the addModeMouseOver to set
	 */
	public void setAddModeMouseOver(JCNode addModeMouseOver) {
		// Both the previous and the new mouse-over nodes are invalidated, so the highlight is
		// erased from one and drawn on the other.
		if (this.addModeMouseOver == addModeMouseOver) {
			return;
		}
		if (this.addModeMouseOver != null)
		{
			addInvalidRegion(this.addModeMouseOver);
		}
		this.addModeMouseOver = addModeMouseOver;
		if (this.addModeMouseOver != null)
		{
			addInvalidRegion(this.addModeMouseOver);
		}
		repaintNow();
	}

	/**
	 * @return the editorApp
	 */
	public EditorAppImpl getEditorApp() {
		return editorApp;
	}
}
