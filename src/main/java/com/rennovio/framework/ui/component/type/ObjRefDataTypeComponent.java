/*
 * Panel that shows an object reference as a name row and a reference row, lets the user choose a
 * new reference through a selection dialog or by dropping navigation nodes, and notifies
 * registered listeners of the change. setDataType fills both rows from an ObjRefInterface and
 * decides whether the "..." button is shown. The button handler opens the selection pane, writes
 * the chosen NavNode (or null for a blank choice) back into the data type, fires change events and
 * stops the current cell editor. jbInit builds the layout and can be overridden; editMode and
 * gbConst are shared between jbInit, setDataType and addButtonCompToPanel.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.ObjRefDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.ObjRefInterface;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.DropComponent;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.util.DefaultListenerList;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.ClassIdConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel for showing and selecting an object reference; usable as a cell editor and as a drop target.
 * 
 */
public class ObjRefDataTypeComponent extends JPanel implements DataTypeComponent, CellEditorComponent, DropComponent {

	private static final Logger logger = LogManager.getLogger(ObjRefDataTypeComponent.class);
	
	private GridBagLayout gbLayout = new GridBagLayout();
	private JLabel objRefNmLbl = new JLabel();
	protected JLabel objRefNameLabel = new JLabel();
	protected JButton objRefSelectionButton = new JButton();
	private JLabel objRefLabel = new JLabel();
	/**
	 * Shows the reference string; created in jbInit so overriding jbInit implementations can
	 * supply their own.
	 */
	protected DataTypeLabel objRefField = null;
	private ObjRefInterface dataType = null;
	
	protected JPanel objectSelectionPanel = null;
	JPanel objectReferencePanel;

	private ListenerList<ActionListener> listenerList = new DefaultListenerList<ActionListener>();
    /**
     * Editor stopped after every selection-dialog outcome; it may be replaced by
     * AttrRefDataTypeField's static editor first.
     */
    private DataTypeCellEditor curCellEditor;
    /**
     * Set by setDataType; it controls whether the selection button is added and whether drags are
     * accepted.
     */
    private boolean editMode;
    /**
     * Kept as a field so addButtonCompToPanel can reuse and modify the constraints jbInit left
     * behind.
     */
    protected GridBagConstraints gbConst = null;
	
	public ObjRefDataTypeComponent()
	{
        // A failure in jbInit is only logged, so the panel may be left partly built.
        try {
            jbInit();
        }
        catch (Exception exception) {
        	logger.error(exception);
        }
	}
	
	/**
	 * Stacks two rows vertically: the selection panel (bold label, name label, optional button)
	 * and the reference panel (bold label, reference field).
	 */
	protected void jbInit() throws Exception
	{
	    GridBagLayout objectSelectionPanelLayout = new GridBagLayout();
        GridBagLayout objectReferencePanelLayout = new GridBagLayout();
        this.setLayout(gbLayout);

        objectSelectionPanel = new JPanel();
        objectSelectionPanel.setLayout(objectSelectionPanelLayout);

        objectReferencePanel = new JPanel();
        objectReferencePanel.setLayout(objectReferencePanelLayout);


        objRefNmLbl.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        objRefNmLbl.setText(LangStringResources.getString("attrref.object")); // i18n

        objRefLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        objRefField = new DataTypeLabel();
        objRefLabel.setText(LangStringResources.getString("attrref.reference")); // i18n

        objRefSelectionButton.setText(LangStringResources.getString("ButtonTextField.dots"));
        objRefSelectionButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                objRefSelectionButton_actionPerformed(e);
            }
        });

        gbConst = new GridBagConstraints();

        // Add Object Name label.
        gbConst.gridwidth = 1;
        gbConst.gridheight = 1;
        gbConst.anchor = GridBagConstraints.WEST;
        gbConst.insets = new Insets(0, 2, 2, 2);
        
        objectSelectionPanel.add(objRefNmLbl, gbConst);
        
        // Add ReferenceLabel.
        gbConst.weightx = 1;
        gbConst.fill = GridBagConstraints.HORIZONTAL;
        gbConst.anchor = GridBagConstraints.WEST;

        // During construction editMode still has its default false, so the name label takes the
        // rest of its row and the button is not added here.
        if (editMode == false){
            gbConst.gridwidth = GridBagConstraints.REMAINDER;
        }
        objectSelectionPanel.add(objRefNameLabel, gbConst);

        // Is not called if not in edit mode.
        if(editMode)
        {
            addButtonCompToPanel();
        }
        
        // Add Object Reference Label.
        GridBagConstraints gbConst2 = new GridBagConstraints();
        gbConst2.gridwidth = 1;
        gbConst2.gridheight = 1;
        gbConst2.insets = new Insets(0, 2, 2, 2);
        objectReferencePanel.add(objRefLabel, gbConst2);
        
        // Add Object Reference Field.
        gbConst2.weightx = 1.0;
        gbConst2.weighty = 1.0;
        gbConst2.fill = GridBagConstraints.HORIZONTAL;
        gbConst2.gridwidth = GridBagConstraints.REMAINDER;
        objectReferencePanel.add(objRefField, gbConst2);
        
        // Add Object Selection Panel.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        this.add(objectSelectionPanel, gridBagConstraints1);

        this.add(objectReferencePanel, gridBagConstraints1);
        
	    // Routed through the overridden setBackground, so the child labels and panels get the same
	    // colour.
	    this.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
	}
	
	public DataType getDataType() {
		return this.dataType;
	}
	
    /**
     * This is called when the Renderer Component needs the contents of the Data Type.
     * 
     * @param aDataType DataType The object reference data type.
     * @param anEditMode boolean Whether the component is in edit mode.
     * @param aConfigProp boolean Whether the property is a configuration property.
     */
    public void setDataType(DataType aDataType, boolean anEditMode, boolean aConfigProp) {
        // aDataType must be a non-null ObjRefInterface: another type fails the cast with
        // ClassCastException and null fails at the getObjRef call.
        this.editMode = anEditMode;
        this.dataType = (ObjRefInterface)aDataType;
        if (this.dataType.getObjRef() != null) {
            this.objRefNameLabel.setText( this.dataType.getObjRef().getDisplayValue());
        }
        else {
            this.objRefNameLabel.setText("");
        }
      
        // -- Set the visibility of the object ref button.
        this.objRefSelectionButton.setVisible(DataTypeUtilities.isWritableOrConfigurable(anEditMode, aConfigProp, aDataType));

        // The field first shows the data type's own text; setObjRefData then replaces it with the
        // reference string when one exists.
        this.objRefField.setDataType(aDataType, anEditMode, aConfigProp);
        this.setObjRefData();
        // Re-adding the same button to the same panel moves it rather than duplicating it, because
        // Swing removes a component from its current parent when it is added again.
        if (anEditMode) {
            this.addButtonCompToPanel();
        }
        // Needed because the button may have been added after the panel was last laid out.
        this.revalidate();
        this.repaint();
    }

    public void addButtonCompToPanel(){
        // Places the button right-aligned in column 2 of the first row without stretching; these
        // values overwrite the shared gbConst.
        this.gbConst.gridy = 0;
        this.gbConst.gridx = 2;
        this.gbConst.weightx = 0.0;
        this.gbConst.weighty = 0.0;
        this.gbConst.insets = new Insets(2, 2, 2, 2);
        this.gbConst.fill = GridBagConstraints.NONE;
        this.gbConst.gridwidth = GridBagConstraints.REMAINDER ;
        this.gbConst.anchor = GridBagConstraints.EAST ;
        this.objectSelectionPanel.add(this.objRefSelectionButton, this.gbConst);

    }

    // -- Shows the reference of the current object in the reference field.
    public void setObjRefData()
    {
        // Only an ObjRefDataType with a non-null reference changes the field; otherwise the text
        // set by DataTypeLabel stays.
        if (getDataType() instanceof ObjRefDataType && ((ObjRefDataType)getDataType()).getObjRef() != null)
        {
        	// Only reached when the data type is an ObjRefDataType with a reference object.
        	String sElement = ((ObjRefDataType)getDataType()).getObjRef().getReference();
        	    objRefField.setText(sElement);
        }
    }

	///////////////////////////////////////////////
	/**
	 * If the Object Reference Button is pressed, this method is called to launch
	 * the object selection dialog and store the selected object reference.
	 **/
    protected void objRefSelectionButton_actionPerformed(ActionEvent e) {

        // Every outcome below finishes by stopping the cell editor; the data type and listeners
        // change only when the pane returns a node.
        ObjectRefSelectionPane objectRefSelectionPane = createObjRefSelectionPane();
        boolean showFilter = true;

        // -- Apply all of the Filter ClassId's to the ReferenceSelection Pane.
        ArrayList<Integer> filteredClassIds = this.dataType.getFilteredClassIds();

        // -- If the only Filtered ClassId is 344 or 717 then do not show the filter on the ObjectReferencePane.
        if ((filteredClassIds != null) && (filteredClassIds.size() == 1)
                && ((filteredClassIds.contains(344)) ||
                        (filteredClassIds.contains(717)))
           ) {
            showFilter = false;
        }

        // -- If the Filtered ClassId's are exactly 344 and 717 then do not show the filter on the ObjectReferencePane.
        if ((filteredClassIds != null) && (filteredClassIds.size() == 2)
                && (filteredClassIds.contains(344)) && (filteredClassIds.contains(717))
           ) {
            showFilter = false;
        }

        // Example: filteredClassIds [344] or [344, 717] hide the filter, while [344, 9] or an
        // empty list keep it shown.
        NavNode navigation = objectRefSelectionPane.showObjectSelectionDialogWithShowFilter(filteredClassIds, showFilter);
        // With no node returned, the data type is left unchanged and only the editor is stopped.
        if (navigation == null) {
            // The static editor from AttrRefDataTypeField, when present, replaces curCellEditor
            // before it is stopped.
            if (AttrRefDataTypeField.getCellEditor() != null) {
            	setCellEditor(AttrRefDataTypeField.getCellEditor());
            }
            if (this.curCellEditor != null) {
            	curCellEditor.stopCellEditing();
            }
        }
        else {
        	// An empty reference string means the reference is cleared: the data type gets a null
        	// object reference.
        	if (navigation.getReference().equals("")) {
        		// load it with blank data
            	boolean isModified = true;
            	
            	// If the name label already shows this node's name, the clear is recorded as not
            	// modified.
            	if (objRefNameLabel.getText().equals(navigation.getName())) {
            		isModified = false;
            	}
            	
            	objRefNameLabel.setText("");
            	objRefField.setText("");
            	this.dataType.setObjRef(null);
            	this.dataType.setModified(isModified);
            	// Listeners receive id 0 and an empty command, so only the source identifies what
            	// changed.
            	fireObjRefChangeEvent(new ActionEvent(this, 0, ""));
                if (AttrRefDataTypeField.getCellEditor() != null) {
                	setCellEditor(AttrRefDataTypeField.getCellEditor());
                }
                if (this.curCellEditor != null) {
                	curCellEditor.stopCellEditing();
                }
            }
            else {
                // A real selection stores the node, copies its reference into the field through
                // setObjRefData, and then notifies listeners.
                this.objRefNameLabel.setText(navigation.getName());
                this.dataType.setObjRef(navigation);
                this.setObjRefData();
                fireObjRefChangeEvent(new ActionEvent(this, 0, ""));

                if (AttrRefDataTypeField.getCellEditor() != null) {
                	setCellEditor(AttrRefDataTypeField.getCellEditor());
                }
                if (this.curCellEditor != null) {
                	curCellEditor.stopCellEditing();
                }
            }
        }
    }

    protected ObjectRefSelectionPane createObjRefSelectionPane() {
        ObjectRefSelectionPane objectRefSelectionPane = null;
        // Example: parent reference "ABC:XYZ/child" gives site name "ABC" and site filter
        // "ABC:ABC/$site". A non-null parent reference must contain ':', otherwise substring
        // throws StringIndexOutOfBoundsException.
        String parentRef = this.dataType.getParentReference();
        if (parentRef != null) {
            // -- Left side of parent ref - qualifier - site name should be folded into the qualifier for the site level filter.
            String parentSiteName = parentRef.substring(0, parentRef.indexOf(':'));
            StringBuffer siteSelectRef = new StringBuffer(parentSiteName);
            siteSelectRef.append(':');
            siteSelectRef.append(parentSiteName);
            siteSelectRef.append('/');
            siteSelectRef.append("$site");
            String siteSelectRefStr = siteSelectRef.toString();

            // -- No site reference limiter for SCT:SCT/$site.
            if (siteSelectRefStr.equalsIgnoreCase("SCT:SCT/$site")) {
                siteSelectRefStr = null;
            }
            objectRefSelectionPane =
                    (ObjectRefSelectionPane)BaseComponentFactorySingleton.instance().createObjectRefSelectionPane(siteSelectRefStr);
        }
        else {
            // Without a parent reference, the pane is created with no site limiter.
            objectRefSelectionPane = (ObjectRefSelectionPane)BaseComponentFactorySingleton.instance().createObjectRefSelectionPane();
        }
        return objectRefSelectionPane;
    }

    /**
	 * If a listener is registered, this component will trigger an event which is a result of a new
	 * object reference being selected.
	 **/
	public void addObjRefChangeListener(ActionListener ActionListener)
	{
		this.listenerList.add(ActionListener);
	}

	public void removeObjRefChangeListener(ActionListener ActionListener)
	{
		this.listenerList.remove(ActionListener);
	}

	private void fireObjRefChangeEvent(ActionEvent actionEvent)
	{
		// Listeners are called one after another on the calling thread.
		for (ActionListener listener : this.listenerList.getListeners())
		{
			listener.actionPerformed(actionEvent);
		}
	}

	public void refresh() {
	}
	
    /**
     * Only delegates; ObjRefDataTypeField builds its minimum height on this result.
     */
    public Dimension getPreferredSize() {
        return super.getPreferredSize();
    }
    
	///////////////////////////////////////////////////////////////////
    // -- Add the Tool Tip Text to the Object Reference Label
	public String getToolTipText(MouseEvent event) {
        // Over the reference field, the tooltip shows the object name unless it is blank or the
        // "unavailable" text; elsewhere it shows the reference string of an ObjRefDataType.
        String toolTipText = null;
        Point p = event.getPoint();
        if (this.objRefField.contains(p)) {
            if (objRefNameLabel.getText().equals(LangStringResources.getString("attrref.unavailable")) ||
                    ((this.objRefNameLabel.getText() != null) && (this.objRefNameLabel.getText().trim().equals("")))) {
                toolTipText = null;
            }
            else {
                toolTipText = this.objRefNameLabel.getText();
            }
        }
        else {
            if (getDataType() instanceof ObjRefDataType && ((ObjRefDataType)getDataType()).getObjRef() != null) {
                toolTipText = ((ObjRefDataType)getDataType()).getObjRef().getReference();
            }
        }
        // A blank tooltip becomes null so that Swing shows no tooltip at all.
        if ((toolTipText != null) && (toolTipText.trim().length() == 0)) {
            toolTipText = null;
        }

        return toolTipText;
    }

    public void setCellEditor(DataTypeCellEditor cellEditor) {
        this.curCellEditor = cellEditor;
    }

    
    /**
     * The null checks matter because JPanel's constructor can install look-and-feel colours
     * through setBackground before this class's field initializers have run.
     */
    public void setBackground(Color color) {
        super.setBackground(color);
        if (objRefNmLbl != null) {
            objRefNmLbl.setBackground(color);
        }
        if (objRefNameLabel != null) {
            objRefNameLabel.setBackground(color);
        }
        if (objRefLabel != null) {
            objRefLabel.setBackground(color);
        }
        if (objRefField != null) {
            objRefField.setBackground(color);
        }
        if (objectSelectionPanel != null) {
            objectSelectionPanel.setBackground(color);
        }
        if (objectReferencePanel != null) {
            objectReferencePanel.setBackground(color);
        }
    }
    
    @Override
    public int acceptDrag(DropTargetDragEvent event) {
    	// Drags are considered only in edit mode and only when they carry NavNode arrays under the
    	// "NavTreePaths" flavour.
    	if (editMode && event.getTransferable().isDataFlavorSupported(new DataFlavor(NavNode[].class, "NavTreePaths"))) {
    		// In online mode the data type must be writable; in configuration mode it must be
    		// configurable.
    		if ((MetasysProperties.serviceModeIsOnline() && !dataType.isWritable()) || (MetasysProperties.serviceModeIsConfig() && !dataType.isConfigurable())) {
    			return DnDConstants.ACTION_NONE;
    		}
    		
    		// Starts from an empty array so the loops below need no null check if extraction
    		// fails.
    		NavNode[] nodes = new NavNode[0];
    		try {
    			nodes = (NavNode[]) event.getTransferable().getTransferData(new DataFlavor(NavNode[].class, "NavTreePaths"));
    		} catch (UnsupportedFlavorException | IOException e) {
    			logger.error("Failed to exract drop transferable", e);
    		}
    		
    		// need to check if class ids are restricted or not in class id set
    		ArrayList<Integer> classIds = dataType.getFilteredClassIds();
    		
    		// With a filter list, every dragged node's class id must be in it; without one, any
    		// node whose class id is in RESTRICTED_CLASSIDS refuses the drag. Example: filter
    		// [344] with nodes of class 344 and 9 gives ACTION_NONE.
    		if (classIds != null && classIds.size() > 0) {
    			for (NavNode node : nodes) {
    				if (!classIds.contains(node.getClassId())) {
    					return DnDConstants.ACTION_NONE;
    				}
    			}
    		} else {
    			for (NavNode node : nodes) {
    				if (ClassIdConstants.RESTRICTED_CLASSIDS.contains(node.getClassId())) {
    					return DnDConstants.ACTION_NONE;
    				}
    			}
    		}

    		return DnDConstants.ACTION_LINK;
    	} else {
    		return DnDConstants.ACTION_NONE;
    	}
    }

    @Override
    public void drop(DropTargetDropEvent event) throws UnsupportedFlavorException, IOException, InvalidPropertyException {
    	// The transferable must hold at least one node; only the first one is stored in the data
    	// type.
    	NavNode[] nodes = (NavNode[]) event.getTransferable().getTransferData(new DataFlavor(NavNode[].class, "NavTreePaths"));

    	// only need to worry about the first node
    	dataType.setObjRef(nodes[0]);
    }

}
