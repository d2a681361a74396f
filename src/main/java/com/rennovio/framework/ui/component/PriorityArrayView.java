package com.rennovio.framework.ui.component;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.priorityarray.PriorityArrayModel;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.EventObject;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * View for a priority array, shown in a modal dialog.
 */
public class PriorityArrayView extends JPanel implements View {
	private static final Logger logger = LogManager.getLogger(PriorityArrayView.class);

	private String title = "";

    private BorderLayout borderLayout1 = new BorderLayout();
    private JTable priorityTable = new JTable();
    private int desiredLocationX;
    private int desiredLocationY;
    private DataTypeCellRendererComponentMap dtcrComponentMap;


    private String objRef;
    private DataType dt;

    /**
     * The dialog is modal and owned by the shared root frame.
     */
    private JDialog dialog = new JDialog(JOptionPane.getRootFrame(), true); 
    private JScrollPane dialogScrollPane = new JScrollPane();
    
	private JLabel noneLabel = new JLabel(LangStringResources.getString("pav.none"));
    
	/**
	 * Failures during construction are only logged, so the view may come out partly built.
	 */
	public PriorityArrayView(String propertyObjRef, DataType dt) {
        try {
            setObjRef(propertyObjRef);
            setDataType(dt);
        	this.dialog.getContentPane().add(dialogScrollPane);
        	this.dialog.setTitle(LangStringResources.getString("priorityarray.title"));
        	
        	// This panel is the scrolled content of the dialog, not something added to another
        	// container.
        	dialogScrollPane.setViewportView(this);
        	priorityTable.setShowGrid(false);
        	priorityTable.setCellSelectionEnabled(false);
            jbInit();
        }
        catch (Exception e) {
        	logger.error(e);
        }
    }

    /*
     * Empty implementation required by View interface but not applicable to priority array view.
     */
    @Override
    public void prepareForShow() { }
    
    /**
     * Pre-view hide cleanup. Do nothing for this view.
     */
    @Override
    public void prepareForHide() { }
    
	/**
	 * Sets the model from the complete request 
	 * @param model PriorityArrayModel The model.
	 */
	public void setModel(PriorityArrayModel model) {
		// Show the "None" label only when the model has no rows
		noneLabel.setVisible((model.getRowCount() == 0));
		
        priorityTable.setModel(model);
        
		// The renderer map is rebuilt for each model, so renderers always match the current model.
		dtcrComponentMap = model.createDTCRComponentMap();
		DataTypeCellRenderer dtcr = new DataTypeCellRenderer(dtcrComponentMap);
        dtcr.setDefaultRenderers(priorityTable);
        TableUtilities.sizeToFitTableColumn(priorityTable, 0);
	}
	
	/**
	 * Displays the priority array in a popup dialog
	 */
	public void showPriorityArray() {
		this.dialog.setLocationRelativeTo(JOptionPane.getRootFrame());
    	this.dialog.pack(); 

		// The dialog takes the larger preferred size of the label and the table, plus padding.
		// Example: label 80x20 and table 200x64 give a 230x114 dialog.
		int maxWidth = ( noneLabel.getPreferredSize().width > priorityTable.getPreferredSize().width)
				 	 ? noneLabel.getPreferredSize().width : priorityTable.getPreferredSize().width;

		int maxHeight= ( noneLabel.getPreferredSize().height > priorityTable.getPreferredSize().height)
		 	 			? noneLabel.getPreferredSize().height : priorityTable.getPreferredSize().height;
	
		this.dialog.setSize(maxWidth + 30 /* <-- padding around the content */  , maxHeight + 50);
		
		// Because the dialog is modal, this call blocks until the dialog is closed.
		this.dialog.setVisible(true);
	}

    /**
     * Not supported by this view.
     */
    @Override
    public void setViewEditable(boolean isEditable) {
        // Callers must not use edit operations on this view, because they throw.
        throw new UnsupportedOperationException("Method setViewEditable() is not implemented.");
    }

    /**
     * Not supported by this view.
     */
    @Override
    public void setEditMode(boolean isEditMode) {
        throw new UnsupportedOperationException("Method setEditMode() is not implemented.");
    }

    /**
     * This view is not editable
     */
    @Override
    public boolean isViewEditable() {
        return false;
    }
    
    /**
     * Required by interface.  This view cannot be edited, so it can never be in edit mode.
     */
    @Override
    public boolean isInEditMode() {
        return false;
    }

    /**
     * Empty implementation required by View interface. 
     * Nothing to do here, but always return true to allow deletion
     */
    @Override
    public boolean prepareForDelete() {
		return true;
	}
 
	@Override
	public Container getContainer() {
		return this;
	}

	/**
	 * Gets the title from the view.
	 * @return java.lang.String The title for the view.
	 */			
	@Override
	public String getTitle() {
		return title;
	}

	/** 
	 * Sets the title for this view.
	 * @param passedTitle java.lang.String The title to be set.
	 */			
	@Override
	public void setTitle(String passedTitle) {
		title = passedTitle;
	}

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
    	
        this.add(noneLabel, BorderLayout.NORTH);
        this.add(priorityTable, BorderLayout.CENTER);
    }

    private void setObjRef(String objRef) {
       this.objRef = objRef;
    }
    
    public String getObjRef() {
    	return objRef;
    }
    
    @Override
    public String getReference() {
		return getObjRef();
	}

    private void setDataType(DataType dt) {
        this.dt = dt;
    }
    
    public DataType getDataType() {
    	return dt;
    }
    
    @Override
    public EventObject getEvent() {
		return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
	}

	@Override
	public void unselect() {
	}
	
	@Override
	public Object getSelectedData(String keyName) { //no selectable nodes
    	return null;
    }
	
	@Override
	public Component getComponent() {
		return getContainer();
	}
    
    @Override
    public void parentActivated() { //nothing to handle
    }
    
    @Override
    public void parentDeactivated() { //nothing to handle
    }
	
	@Override
	public int getClassId() {
		// -1 means this view has no class id.
		return -1;
	}
	
	@Override
	public void refresh() { //nothing to refresh
	}
	
    @Override
    public void accept(Visitable visitor) {
        visitor.visit(this);
    }

	@Override
	public void setCategory(int category) {
	}

	@Override
	public int getCategory() {
		// This view always reports category 5, and setCategory has no effect.
		return 5;
	}

	@Override
	public void setViewPermitted(boolean isViewPermitted) {
	}
	
	@Override
	public boolean getViewPermitted() {
        return(true);
    }
    
    /**
     * After cleanUp the table is null and the dialog is disposed. setModel and showPriorityArray
     * must not be called afterwards.
     */
    @Override
    public void cleanUp() {
    	priorityTable = null;
    	dtcrComponentMap=null;
    	if(dialog!=null) {
    		dialog.dispose();
    	}
    	if(dialogScrollPane!=null) {
    		this.dialogScrollPane.removeAll();
    		dialogScrollPane = null;
    	}
        this.removeAll();
    }
}
