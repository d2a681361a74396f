package com.rennovio.lct;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.graph.editor.EditorAppImpl;
import com.rennovio.graph.editor.GraphManager;
import com.rennovio.graph.editor.JCIDialogData;
import com.rennovio.lct.command.JCNodeUpdateCommand;
import com.rennovio.lct.ui.JCEdgeUI;
import com.rennovio.lct.ui.JCIONodeUI;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEInnerCanvas;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.event.TSEViewportChangeEvent;
import com.ralrotro.editor.event.TSEViewportChangeEventData;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.editor.ui.TSERectangularUI;
import com.ralrotro.editorx.ui.TSEImageNodeUI;
import com.ralrotro.editorx.ui.TSEPolygonNodeUI;
import com.ralrotro.util.TSProperty;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  A child of the ExGraphWindow used mainly for keeping track of flow chart objects to be added.
 */
public class JCGraphWindow extends ExGraphWindow {
	
	/**
	 * long generated id
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * logging mechanism
	 */
	private static final Logger logger = LogManager.getLogger(JCGraphWindow.class.getName());

	/**
	 * true if the window has an add mode enabled
	 */
	private boolean addMode;
	
	/**
	 * node under the mouse in add mode
	 */
	private JCNode addModeMouseOver;
	
	/**
	 * Node being added
	 */
	private JCNode addModeNode;
	
	/**
	 * Current output node
	 */
	private JCNode addOutputNode;
	
	private Boolean authorized = true;
	
	private Boolean unauthorizedObjectsRequested = false;
	
	StringBuffer argStrBuffer = new StringBuffer();
	
	/**
	 * acceptable actions set to copy/ move
	 */
	private int acceptableActions = DnDConstants.ACTION_COPY_OR_MOVE;
	
	/**
	 * Message to show when user tries to add object they don't have permission to modify
	 */
	private final String NO_PERMISSION_MESSAGE = LangStringResources.getString("security.ui.nomodifyattrref.list");
	
	/**
	 * Title of permission error dialog
	 */
	private final String NO_PERMISSION_TITLE = LangStringResources.getString("security.ui.nomodify");
	
	/**
	 * Detailed message in permission error message
	 */
	private final String NO_PERMISSION_FOOTER = LangStringResources.getString("security.ui.nomodifyattrref.footer");

	/**
	 * Vector of references from the object wizard
	 */
	private Vector<String> fromObjectWizard;

	/**
	 * Application window set while a paste runs
	 */
	public static Tomahawk tomahawkWhilePaste = null;

	/**
	 * Main application window
	 */
	private Tomahawk tomahawk;

	/**
	 * 
	 * @param graphManager Graph manager from TS
	 * @param alignmentSnaps flag passed on to the parent window
	 * @param tomahawk Main Application window
	 */
	public JCGraphWindow(GraphManager graphManager, boolean alignmentSnaps, 
						 Tomahawk tomahawk) {
		super(graphManager,alignmentSnaps);
		setCanvas(new TSEInnerCanvas(this));
		this.tomahawk = tomahawk;
	}
	
	/**
	 * 
	 * @return Application
	 */
	public EditorAppImpl getEditorApp() {
		return tomahawk;
	}
	
	/**
	 * creates graphwindow tooltip
	 * @return JToolTip Tooltip object
	 */
	public JToolTip createToolTip() {
		JToolTip tip = super.createToolTip();
		tip.setBackground(new Color(0xFF,0xFF,0xCC));
		return tip;
	}
	
	/**
	 * Called when a button is pressed.
	 * Adds the appropriate object to the canvas where the button was released.
	 * @param pressedButton The Systray button being pressed - used to determine the type of object to create
	 * @param currentPoint The point being acted upon
	 */
	public void processButton(JCToggleButton pressedButton, Point currentPoint) {
	    
	    Class uiClass = pressedButton.getUIClass();

	    String typeName = pressedButton.getNodeType();

	    String title = null;

		int enumSetID = 0;
		int enumUnitsID = 0;
		String attrType = null;
		int enumCategoryID = 0;
		boolean trigger = false; 	// flag used in Binary and Accumulates editor
		String increment = "0";		// increment value used in Binary and Accumulates editor

		try {
			TSENodeUI ui = (TSENodeUI) uiClass.newInstance();
			getEditorApp().setUIAttributes("nodeUI." + typeName, ui);

			// node type of the menu entry behind the button
			String nodeType = ((Tomahawk)getEditorApp()).getMenuChild(pressedButton.getType()).getType();

			NavNode[] selectedArray = ((LCTEditor)getEditorApp()).getSelectedNodes();
			int operKount = 1;
			int incrementX = 0;
			int incrementY = 0;
			if (selectedArray != null && selectedArray.length != 0) {
				// only create multiple numbers of input/output nodes
				if ( JCNode.isInputOutputNode(nodeType) && JCNode.isAttributeReference(nodeType) ) {
					operKount = selectedArray.length;
				}
				else {
					operKount = 1;
				}
			}

			Vector addVector = new Vector();
			for (int i=0; i<operKount; ++i) {
				// set the image if it is Image class object
				if (ui instanceof TSEImageNodeUI) {
					String imagePath = pressedButton.getImagePath();
					if (!(new File(imagePath).exists())) {
						// The image path is tried as given, then under "com.rennovio.lct/", then under
						// "classes/com.rennovio.lct/"; the property is set only when the path as given
						// does not exist.
						if (!(new File("com.rennovio.lct/" + imagePath).exists())
						) {
							ui.setProperty(new TSProperty("imageUsed","classes/com.rennovio.lct/"+imagePath));
						}
						else {
							ui.setProperty(new TSProperty("imageUsed","com.rennovio.lct/"+imagePath));
						}
					}
				}
		
				// clear selection - see if a selection is already active, so that it
				// does not try to move/position active branch
				deselectAll(false);
		
				if (JCNode.isFeatureNode(nodeType)) {
					StringBuffer outBuffer1 = new StringBuffer();
					StringBuffer outBuffer2 = new StringBuffer();
		
					// this will make the user pick the object
					boolean bObjectPicked = ((JCSoap)getEditorApp().getSoap()).objectWizard( (Tomahawk) getEditorApp(), outBuffer1, outBuffer2 );
					// get the focus back on the rootpane
					getEditorApp().getRootPane().requestFocus();
					// Cancelling the object wizard leaves the method at once, so no node is added
					// and the permission dialog at the end is not shown.
					if (! bObjectPicked) 
						return;							// don't show the popup flowchart object
					else {
						if (fromObjectWizard == null) {
							fromObjectWizard = new Vector<String>();
						}
						JCIDialogData dialogData;
						fromObjectWizard.add(outBuffer1.toString());
						dialogData = new JCIDialogData();
						dialogData.reference = false;
						dialogData.label = outBuffer1.toString();
						dialogData.type = outBuffer1.toString();
						dialogData.classId = outBuffer2.toString();
						setDialogData(dialogData);
					}
				}
				else if (JCNode.isInputOutputNode(nodeType) && !JCNode.isAttributeReference(nodeType) ) {	// input/ output nodes
					// see if # of i/o nodes exceeded 24th. limitation of 24
					boolean bIsInput = "input".equalsIgnoreCase(nodeType);
					// Adding a plain input or output node is refused once the graph already has 24
					// of that direction; canDuplicate applies the same limit.
					if (((JCGraph)getGraph()).getIONodeCount(bIsInput) >= 24)
						return;
					// screen point of the drop location, used to place the dialogs
					Point newPoint = new Point(currentPoint);
					SwingUtilities.convertPointToScreen(newPoint, getEditorApp().getGraphWindow().getRootPane());

					attrType = new JCAttributeWizard(getEditorApp().getOwnerFrame(), newPoint ).showDialog();
					// return focus to rootpone
					getEditorApp().getRootPane().requestFocus();
					// A null attribute type means the wizard was cancelled; the method returns
					// before any node is created.
					if (attrType == null) {		// assign attribute
						return;			// since dialog not OK, leave with no change
					}
					
					JCAttributeDialog attrDialog =
					    new JCAttributeDialog(getEditorApp().getOwnerFrame(), attrType, newPoint, JCNode.isInputNode(nodeType), ((Tomahawk)getEditorApp()));
					// return focus to rootpone
					getEditorApp().getRootPane().requestFocus();
					boolean ok = attrDialog.showDialog();
			
					if (!ok) {
						return;
					} else {
					    title = attrDialog.getName();
						enumSetID = attrDialog.getEnumSetID();
						enumUnitsID = attrDialog.getEnumUnitsID();
						enumCategoryID = attrDialog.getEnumCategoryID();
						trigger = attrDialog.getTrigger();
						increment = attrDialog.getIncrement();
					}
				}
			
				boolean bIsOutref = (nodeType.equalsIgnoreCase("outref"));						// holds outref selection status
				JCNode node = null;
				authorized = true;
			
				// Outref nodes get a permission check against the navigation node at the same
				// index, one per iteration; any other type skips the check and stays authorized.
				if (bIsOutref && (selectedArray.length != 0)) {
					checkPermission(selectedArray[i]);
				}
			
				if (!authorized) {
					// Unauthorized references are gathered here and reported once in a single
					// dialog after the loop, instead of failing on the first one.
					argStrBuffer.append(selectedArray[i].getName()+"\n");
				} 
				else {
					//*********************
					// add node to canvas *
					//*********************
					node = (JCNode) addNode(pressedButton.getType(), getTransform().xToWorld((int)currentPoint.getX()),
											  getTransform().yToWorld((int)currentPoint.getY())-incrementY*incrementX, ui);
					node.setBlockId (((Tomahawk)getEditorApp()).getMenuChild(pressedButton.getType()).getID());
					if (node.isFeatureNode()) {
						TSEColor bgc = node.getBGColor();
						// copy the fill color from JCNode
						TSERectangularUI nodeUI = (TSERectangularUI)node.getUI();
						if (bgc != null && nodeUI != null) {
							nodeUI.setFillColor(bgc);
						}
						addInvalidRegion(node.getUI().getBounds());
						node.setWidth(node.getWidth()*6);			// 6x normal
						node.redraw(false);
					}
					else if (node.isSequencer()) {
						addInvalidRegion(node.getUI().getBounds());
						node.setWidth(node.getWidth()*2);			// 2x normal
						node.redraw(false);
					}
					else if (node.isMuxNode()) {
						addInvalidRegion(node.getUI().getBounds());
						node.setWidth(node.getWidth()*3);			// 3x normal
						node.redraw(false);
					}
					else {
						if (node.isMathNode() || node.isBooleanNode() || node.isConstantNode() ||
							node.isPsychrometricNode() || node.isDelayBlock() ) {
							node.setTag(node.getTitleString());
						}
						else {
							node.setTag(typeName);
						}
						// pick a font size for short tags
						if (((String)(node.getTag())).length() <= 3) {
							JCSoapClassData ocData = ((JCSoap)getEditorApp().getSoap()).getClassData(node.getClassid());
							float nudge = 14f;
							if (ocData != null && (!(ocData.getInputText(0) == null && ocData.getOutputText(0) == null))) {
								nudge = 10f;
								if (node.getTag() != null && ((String)(node.getTag())).length() < 3) {
									nudge = 14f;
								}
							} else {
								// have only one character, in tag, so make font larger
								if (((String)(node.getTag())).length() == 1) {
									nudge = 20f;
								}
							}

							if (node.isAttributeReference()) {
								nudge = 8f;	// for input/ outputs
							}

							TSEObjectUI nodeUI = node.getUI();
							if (nodeUI instanceof TSEPolygonNodeUI) {
								Font fontOld = ((TSEPolygonNodeUI)nodeUI).getFont().getFont();
								Font fontNew = fontOld.deriveFont(nudge);
								((TSEPolygonNodeUI)nodeUI).setFont(new TSEFont(fontNew));
							}
						}

						// constant nodes have some special attributes
						if (node.isConstantNode()) {
							TSEObjectUI nodeUI = node.getUI();
							if (nodeUI instanceof TSEPolygonNodeUI) {
								TSEPolygonNodeUI polUI = (TSEPolygonNodeUI)nodeUI;
								polUI.setFillColor(new TSEColor(153,153,153));
								polUI.setTextColor(new TSEColor(255,255,255));
							}
						}

						// resize the i/o node
						double xScale = 1;
						double yScale = 1;
						if (node.isInputOutputNode()) {
							xScale = 1.5;
							if (!node.isAttributeReference()) {		// adjust size of Input/ output nodes
								yScale = .5;
							}
							String nodeType1 = ((Tomahawk)getEditorApp()).getMenuChild(pressedButton.getType()).getType();
							if (node.getUI() instanceof JCIONodeUI) {
								((JCIONodeUI)(node.getUI())).setType(nodeType1);						// set the attribute type for parsing later
								((JCIONodeUI)(node.getUI())).reset();
							}

							// input/ outputs have special attr's/ constants: title, name, enumerations, cat. ID
							if ( !node.isAttributeReference() ) {	// not for In/ out refernces 
								node.setTitleString(title);
								node.setEnumSetID(enumSetID);
								node.setEnumUnitsID(enumUnitsID);
								node.setAttrType(attrType);
								node.setEnumCategoryID(enumCategoryID);
								node.setTrigger(trigger);
								node.setIncrement(increment);
							}
						}
			
						// The old bounds and the new bounds are both invalidated around the
						// resize, so the area the node leaves is repainted as well.
						addInvalidRegion(node.getUI().getBounds());
			
						node.setSize(new TSConstSize(node.getWidth() * xScale,node.getHeight() * yScale));
						addInvalidRegion(node.getUI().getBounds());
						updateInvalidRegion();
						node.redraw(false);
						fastRepaint();
					}
		
					//if an attribute object is added and user has permission then set properties
					if (node.isAttributeReference() && (selectedArray.length != 0) && authorized ) {
						setAttributeProperties(node,selectedArray[i]);
					}
					addVector.add(node);
					// stack multiple added nodes below each other
					if (selectedArray != null && operKount > 1) {
						// The step height is taken once from the first node, plus 1 so that
						// stacked nodes do not overlap.
						if (incrementY == 0) incrementY = (int)(node.getUI().getBounds().getHeight()) + 1;
						++incrementX;
					}
				}
			}
			// All added nodes are selected at the end, so the user can move a batch as one group.
			for (int i=0; i<addVector.size(); ++i) {
				TSEObject object = (TSEObject)addVector.get(i);
				selectObject(object,true);
			}
		} catch (Exception ef) {
			logger.debug("Wrong UI object passed");
			logger.error(ef);
		}
		
		// show not authorized message if authorized object is found 
		if (unauthorizedObjectsRequested) {
			WizardUtil.displayMessageBox(JOptionPane.getRootFrame(), NO_PERMISSION_TITLE, NO_PERMISSION_MESSAGE,argStrBuffer.toString() ,NO_PERMISSION_FOOTER);
			argStrBuffer.setLength(0);		// clear
			unauthorizedObjectsRequested = false;
		}
		getEditorApp().getRootPane().requestFocus();
	}
	
/**
 * Get the tool tip text for the mouse event
 */
	public String getToolTipText(MouseEvent event) {
		// Logic checker markers are checked before edges, so their text wins when both lie under
		// the mouse.
		TSConstPoint worldPoint = ((TSEWindowInputTool)getDefaultTool()).getWorldPoint(event);
		List logicErrors = ((JCGraph)getEditorApp().getGraph()).getLogicErrors();
		if (logicErrors != null) {
			Iterator iterator = logicErrors.iterator();
			while (iterator.hasNext()) {
				JCLogicCheckerNode node = (JCLogicCheckerNode) iterator.next();
				if (node.contains(worldPoint, this.getTransform())) {
					return node.getText();
				}
			}
		} 
		
		List edges = this.getGraph().edges();
		if(edges!=null){
			Iterator iterator = edges.iterator();
			while (iterator.hasNext()) {
				Object o = iterator.next();
				if (o instanceof JCEdge) {
					JCEdge edge = (JCEdge)o;
					JCEdgeUI ui = (JCEdgeUI)edge.getUI();
					TSConstRect rect = ui.getBounds();
					if (rect != null) {
						if (rect.contains(worldPoint)) {
							String tip = edge.getErrorText();
							// An edge shows a tip only when it has non-empty error text; otherwise
							// the search moves on to the next edge.
							if (tip != null && tip.length() > 0) {
								return tip;
							}
						}
					}
				}
			}
		}
		return super.getToolTipText(event);
	}



	/**
	 * 
	 * @param newMouseOver node now under the mouse, or null
	 */
	public void setAddModeMouseOver(JCNode newMouseOver) {
		
		// Only the old node and the new node are invalidated, so a repaint happens only when the
		// hover target really changes.
		if (addModeMouseOver == newMouseOver) {
			return;
		}
		
		if (addModeMouseOver != null) {
			addInvalidRegion(addModeMouseOver);
		}
		
		addModeMouseOver = newMouseOver;
		
		if (addModeMouseOver != null) {
			addInvalidRegion(addModeMouseOver);
		}
		
		repaintNow();
	}

	public void setAddOutputNode(JCNode newAddOutputNode) {
		if (addOutputNode == newAddOutputNode) {
			return;
		}
		
		if (addOutputNode != null) {
			addInvalidRegion(addOutputNode);
		}
		
		addOutputNode = newAddOutputNode;
		
		if (addOutputNode != null) {
			addInvalidRegion(addOutputNode);
		}
		
		repaintNow();
	}

	/**
	 * 
	 * @param addModeFlag true to enable add mode
	 * @param connection node being added, kept only while add mode is on
	 */
	public void setAddMode(boolean addModeFlag, JCNode connection) {
		
		if (addModeFlag == addMode) {
			return;
		}
		
		addMode = addModeFlag;
		// The connection is kept only while add mode is on; turning it off always clears it.
		addModeNode = addModeFlag ? connection : null;
		
		// Every JCNode is invalidated because add mode changes how all nodes are drawn, not only
		// the one being added.
		Iterator i = getGraph().nodes().iterator();
		
		while (i.hasNext()) {

			Object o = i.next();
			
			if (o instanceof JCNode) {
				JCNode node = (JCNode)o;
				addInvalidRegion(node);
			}
		}
		repaintNow();
	}

	/**
	 * 
	 * @param node node to check
	 */
	public boolean isAddModeNode(JCNode node) {
		if (addModeNode != null &&
			addModeNode == node) {
			return true;
		}
		return false;
	}
	
	public boolean isAddMouseOver(JCNode node) {
		return (addModeMouseOver == node);
	}

	public void duplicate() {
		
		// Deselect edges whose ends are not both selected before duplicating
		
		if(canDuplicate()) {
		
			
			ListIterator i = getGraph().selectedEdges().listIterator();
		
			Vector v = new Vector();
			
			while (i.hasNext()) {
				TSEEdge edge = (TSEEdge)i.next();
				Object source = edge.getSourceNode();
				Object target = edge.getTargetNode();
				
				// An edge is duplicated only when both of its ends are selected; the others are
				// deselected so the copy does not get edges hanging loose.
				if (((JCNode)source).isSelected() && ((JCNode)target).isSelected()) {
					continue;
				} 
				
				v.add(edge);
			}
			
			for (int j=0; j<v.size(); ++j) {
				((TSEEdge)v.get(j)).setSelected(false);
			}
			
			super.duplicate();

			checkConnectorEdges();
		}
		else {
			logger.debug("Cant duplicate");
		}
	}


	public void cut() {
		
		// Cut all selected nodes, remove the selected edges that connect
		// a selected node with an unselected one
		
		int selectedNodeCount = getGraph().selectedNodes().size();

		// nothing selected, nothing to cut
		if (selectedNodeCount == 0) {
			return;
		}
		
		ListIterator i = getGraph().selectedEdges().listIterator();
		
		Vector edgesToRemove = new Vector();
		
		while (i.hasNext()) {
			
			JCEdge edge = (JCEdge)i.next();
			JCNode source = (JCNode)edge.getSourceNode();
			JCNode target = (JCNode)edge.getTargetNode();

			boolean isNodeSourceSelected = isNodeSelected(source);
			boolean isNodeTargetSelected = isNodeSelected(target);

			// Only edges with exactly one selected end are removed before the cut; edges with both
			// ends selected are cut together with their nodes.
			if ( (isNodeSourceSelected && !isNodeTargetSelected) || (!isNodeSourceSelected && isNodeTargetSelected) ) {
				edgesToRemove.add(edge);
			}
		}
		
		// Cut edges that are not on the selected nodes
		
		if (edgesToRemove.size() > 0) {

			for (int j=0; j<edgesToRemove.size();++j) {
				JCEdge edge = (JCEdge)edgesToRemove.get(j);
				edge.clearReferences();
				getGraph().remove(edge);
			}
		}

		super.cut();
		
		repaintNow();
	}


	public void clearAddMode() {
		setAddMode(false, null);
	}

	public void paste() {
		
		JCGraph innerGraph = (JCGraph)getGraph();
		innerGraph.setTransferError(null);
		
 		try {
			// The static field gives code that runs during the paste access to the application
			// window. It is cleared only on success; if the paste throws, it keeps the old value.
			JCGraphWindow.tomahawkWhilePaste = ((Tomahawk)getEditorApp());

			// paste what the window's copy or cut kept
			super.paste();

			// redraw the screen to get those vagrant edge images to disappear
			repaintNow();
			
			JCGraphWindow.tomahawkWhilePaste = null;

			getEditorApp().setChanged(true);			// mark the flowchart as changed
			
			// Edge cleanup runs after the paste, because the pasted objects are what is selected at
			// that point.
			removeUndesiredEdgesAfterPaste();
			checkConnectorEdges();
		}
		catch (RuntimeException e) {
			logger.debug("RuntimeException: " + e);
			logger.error(e);
			if (innerGraph.getTransferError() != null) {
				JOptionPane.showMessageDialog((Tomahawk)getEditorApp(), innerGraph.getTransferError(), "title",
																		 JOptionPane.ERROR_MESSAGE);	
			}
		}
		catch (Exception e) {
			logger.debug("Exception: " + e);
			if (innerGraph.getTransferError() != null) {
				JOptionPane.showMessageDialog((Tomahawk)getEditorApp(), innerGraph.getTransferError(), "title",
																		JOptionPane.ERROR_MESSAGE);	
			}
		}
	}

	
	public boolean canDuplicate() {
		boolean result = true;
		int inputIO = 0;
		int outputIO = 0;
		ListIterator i = getGraph().selectedNodes().listIterator();
		// Any feature node makes the selection impossible to duplicate. More than 24 inputs or
		// more than 24 outputs also blocks it.
		while (i.hasNext() && result) {
			Object item = i.next();
			if (item instanceof JCNode) {
				if (((JCNode)item).isFeatureNode()) {
					result = false;
				}
				else if ("input".equalsIgnoreCase(((JCNode)item).getNodeType())){
					inputIO++;
				}
				else if ("output".equalsIgnoreCase(((JCNode)item).getNodeType())){
					outputIO++;
				}
			}
		}
		if (inputIO > 24 || outputIO > 24) {
			result = false;
		}
		return result;
	}
	
	public boolean canCopy() {
		boolean result = false;
		ListIterator i = getGraph().selectedNodes().listIterator();
		// An empty selection cannot be copied, and neither can a selection that holds a feature
		// node.
		if (i.hasNext()) {
			result = true;
		}
		while (i.hasNext() && result) {
			if (((JCNode)i.next()).isFeatureNode()) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * @return references picked in the object wizard
	 */
	public Vector<String> getFromObjectWizard() {
		return fromObjectWizard;
	}

	/**
	 * Removes in-edges of connector owners that do not target the node itself
	 */
	void checkConnectorEdges() {
		
		ListIterator nl = getGraph().nodes().listIterator();
		
		while (nl.hasNext()) {
			JCNode node = (JCNode)nl.next();
			node.updateConnectors();
			ListIterator cl = node.connectors().listIterator();
			while (cl.hasNext()) {
				JCConnector connector = (JCConnector)cl.next();
				// An owner's in-edge is removed unless it targets the node being scanned. Path
				// edges are checked through their owning edge, but the raw list item is what gets
				// removed.
				if (connector.getOwnerJCNode().inEdges() == null) {
					continue;
				}
				Vector deleteList = null;
				Object object = null;
				Iterator iterator = connector.getOwnerJCNode().inEdges().iterator();
				while (iterator.hasNext()) {
					object = iterator.next();
					Object object1 = object;
					if (object instanceof TSPEdge) {
						object = ((TSPEdge)object).getOwner();
					}
					if (object instanceof JCEdge) {
						Object targetObject = ((JCEdge)object).getTargetNode();
						if (node != targetObject) {
							if (deleteList == null) {
								deleteList = new Vector();
							}
							deleteList.add(object1);
						}
					} else {
						logger.debug("Cant figure out " + object);
					}
				}
				
				if (deleteList != null) {
					for (int j=0; j<deleteList.size(); ++j) {
						connector.getOwnerJCNode().inEdges().remove(deleteList.get(j));
					}
				}
			}
		}
	}

	public void clearReferences() {
		super.clearReferences();
		tomahawk = null;
		addModeMouseOver = null;
		addModeNode = null;
		addOutputNode = null;
		// The list is emptied before being dropped, so anyone still holding the vector from
		// getFromObjectWizard sees it empty.
		if (fromObjectWizard != null) {
			fromObjectWizard.clear();
			fromObjectWizard = null;
		}
	}

	public void setGraphWindowDropTarget() {
		setDropTarget(
				new DropTarget( getCanvas(), acceptableActions, new DropListener(), true));
			
	}
	
	/*class inner class
	 * Manages dragAndDrop of buttons from Systray onto the drawing canvas.
	 */
	class DropListener implements DropTargetListener {

		/**
		 * Determines if the drag is acceptable based on flavor of data
		 * available
		 * @param event  The drag being checked.
		 */
		private boolean isDragFlavorSupported(DropTargetDragEvent event) {
			boolean result = false;
		
			// Check if the data available is Flavored as a java file list
			if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				result = true;
			} 
			// Check if the data available is Flavored as a Jtoggle button
			// DataFlavor for the flow chart add here
			else if (event.isDataFlavorSupported(ButtonSelection.buttonFlavor)) {
				result = true;
			}
		
			return result;
		}
	    
		/**
		 * Determines the type of DataFlavor to Drop
		 * @param event - Drag event.
		 */
		private DataFlavor chooseDropFlavor(DropTargetDropEvent event) {
	    
			// if data available is a java file list, then return
			if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) { 
				return DataFlavor.javaFileListFlavor;
			} else if (event.isDataFlavorSupported(ButtonSelection.buttonFlavor)) {
				return ButtonSelection.buttonFlavor;
			}
	    
			return null;
		}
	    
		/**
		 * Checks for flavor and action type support
		 * @param event - Drag event.
		 */
		private boolean isDragOk(DropTargetDragEvent event) {
	    
			if (!isDragFlavorSupported(event)) {
				setAutoscrolls(false);
				return false;
			}
	    
			// A drag is accepted only if its action is copy or move; autoscroll is on only while
			// the drag is acceptable.
			if ((event.getDropAction() & acceptableActions) == 0) {
				setAutoscrolls(false);
				return false;
			}
	    
			setAutoscrolls(true);
	    
			return true;
		}
	    
		/**
		 * Called while a drag operation is ongoing, when the mouse pointer enters
		 * the operable part of the drop site for the DropTarget registered with
		 * this listener.
		 */
		public void dragEnter(DropTargetDragEvent event) {
	    
			if (!isDragOk(event)) {
				event.rejectDrag();
				return;
			}
			
			((LCTEditor)getEditorApp()).setParentActivated();
			event.acceptDrag(event.getDropAction());
	    
		}
	    
		/**
		 * Called when a drag operation is ongoing, while the mouse pointer is still
		 * over the operable part of the drop site for the DropTarget registered
		 * with this listener.
		 */
		public void dragOver(DropTargetDragEvent event) {
	 
			if (!isDragOk(event)) {
				event.rejectDrag();
				return;
			}
	    
			event.acceptDrag(event.getDropAction());
			
		}
	    
		/**
		 * Called if the user has modified the current drop gesture.
		 */
		public void dropActionChanged(DropTargetDragEvent event) {
	    
			if (!isDragOk(event)) {
				event.rejectDrag();
	      

				return;
			}
	    
			event.acceptDrag(event.getDropAction());
	    
		}
	    
		/**
		 * The drag operation has departed the DropTarget without dropping.
		 */
		public void dragExit(DropTargetEvent event) {
		}
	    
		/**
		 * Called when the data is dropped onto the canvas.
		 */
		public void drop(DropTargetDropEvent event) {
	    
			// chooses the DataFlavor to work with
			DataFlavor flavor = chooseDropFlavor(event);
	    
			// checks to see what type of flavor it is
			if (flavor == null) {
				event.rejectDrop();
				return;
			}
	    
			if ((event.getSourceActions() & acceptableActions) == 0) {
				event.rejectDrop();
				return;
			}
	    
			Object data;
	    
			try {
		  
				// Ok, get it
				event.acceptDrop(acceptableActions);
				// The drop is accepted before the data is read; if reading fails,
				// dropComplete(false) still ends the gesture.
				data = event.getTransferable().getTransferData(flavor);
		  
				if (data == null) {
					throw new NullPointerException();
				}
			} catch (Throwable t) {
				logger.error("Could not get transfer data: " + t.getMessage());
				event.dropComplete(false);
				return;
			}	    
			
			// if the data is an instance of Jtogglebutton
			if (data instanceof JCToggleButton) {
				Cursor restore = showWaitCursorOnCanvas();
				processButton((JCToggleButton)data, event.getLocation());
				setCursorOnCanvas(restore);			//previous cursor
				event.dropComplete(true);
			}
			else {
				event.dropComplete(false);
			}
		}
	}
	
	@Override
	public void fitRectInWindow(TSConstRect rect, boolean considerSelection) {
		// The viewport change event fires before the fit, carrying the current zoom level as both
		// values.
		getGraphManager().getEventManager().fireEvent(new TSEViewportChangeEvent(1L,
				new TSEViewportChangeEventData(this, getZoomLevel(), getZoomLevel())));
		super.fitRectInWindow(rect, considerSelection);
	}
	
	
	/**
	 * Removes the selected edges whose ends are not both selected
	 */
	private void removeUndesiredEdgesAfterPaste() {
		
		ListIterator i = getGraph().selectedEdges().listIterator();
		
		Vector edgesToRemove = new Vector();
		
		while (i.hasNext()) {
			
			JCEdge edge = (JCEdge)i.next();
			JCNode source = (JCNode)edge.getSourceNode();
			JCNode target = (JCNode)edge.getTargetNode();

			boolean isNodeSourceSelected = isNodeSelected(source);
			boolean isNodeTargetSelected = isNodeSelected(target);

			// After a paste, any selected edge without both ends selected is removed.
			if ( isNodeSourceSelected && isNodeTargetSelected ) {
				continue;
			} 
			
			edgesToRemove.add(edge);
		}
		
		// Cut edges that are not on the selected nodes
		
		if (edgesToRemove.size() > 0) {

			for (int j=0; j<edgesToRemove.size();++j) {
				JCEdge edge = (JCEdge)edgesToRemove.get(j);
				edge.clearReferences();
				getGraph().remove(edge);
			}
		}
		repaintNow();
	}

	
	private boolean isNodeSelected(JCNode node) {
		boolean result = false;
		ListIterator i = getGraph().selectedNodes().listIterator();

		while (i.hasNext()) {
			// Nodes are compared by identity, not with equals.
			if (i.next() == node) {
				result = true;
				break;
			}
		}

		return result;
	}

	private void checkPermission(NavNode navNode){
		int userRole = MetasysProperties.userAuthorizationRecord.
			getCategoryForPermission(navNode.getReference());
		authorized = 
			MetasysProperties.userAuthorizationRecord.getPermissionForAction(userRole,
					70004);
		// The unauthorized flag only ever goes from false to true here; processButton resets it
		// after showing the dialog.
		if (!authorized && !unauthorizedObjectsRequested) {
			unauthorizedObjectsRequested = true;
		}
	}
	
	private void setAttributeProperties(JCNode node, NavNode navNode){
		node.setReference(navNode.getReference());
		node.setReferenceOverride(navNode.getReference());
		node.setClassid(navNode.getClassId().toString());
		JCSoapSystem objectProperties = 
			((JCSoap)getEditorApp().getSoap()).getSystemObject(node.getReferenceValue(),node.getClassid());
		// Attribute number and name are copied only when the system lookup returned at least one
		// non-null node.
		if ((objectProperties != null) &&(objectProperties.getNodeCount()>0) &&
				(objectProperties.getNode(0) != null)){
			node.setAttrNum(objectProperties.getNode(0).getAttrNum());
			node.setAttributeName(objectProperties.getNode(0).getName());
		}
		// The first constant units entry is taken as the default units, so that list must not be
		// empty.
		node.setEnumUnitsID(((JCEnumNode)((JCSoap)node.getTomahawk().getSoap()).getConstantUnits().get(0)).getID());
		node.setTrigger(false);
		node.setIncrement("0");
		// The node update is sent through the graph window, so the changed properties are passed
		// on.
		node.getTomahawk().getGraphWindow().transmit(new JCNodeUpdateCommand(node));
		node.redraw(false);
	}
}
