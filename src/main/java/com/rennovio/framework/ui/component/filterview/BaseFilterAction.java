/*
 * Common base for filter actions: it holds the viewer id, an untyped controller, the data filter
 * model and, optionally, the filter view, which subclasses read through the getters. It extends
 * MouseAdapter and implements Action, but every Action method here is a no-op or returns a fixed
 * value, so subclasses supply their behaviour by overriding actionPerformed.
 */
package com.rennovio.framework.ui.component.filterview;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

public class BaseFilterAction extends MouseAdapter implements Action {
    
    private DataFilterModel dataFilterModel = null;
    /**
     * Stays -1 unless a viewer id is given; ApplyAction treats 1 as the audit viewer and 2 as the
     * event viewer.
     */
    private int viewerId = -1;
    /**
     * Held as Object because its type depends on the viewer id; ApplyAction casts it to the audit
     * or event controller.
     */
    private Object auditController = null;
    /**
     * Stays null until setDataFilterView is called; ApplyAction checks for null before reading it.
     */
    private DataFilterViewImpl filterview = null; 
    
	/**
	 * The constructor. Creates a filter action for the given viewer,
	 * controller and data filter model.
	 *
	 */
    public BaseFilterAction(int aViewId, Object acontroller, DataFilterModel dm) 
	{
		// The mouse handlers inherited from MouseAdapter are empty unless a subclass overrides
		// them.
		super();
		viewerId = aViewId;
		auditController = acontroller;
		dataFilterModel = dm;
	}
    
    public void setDataFilterView(DataFilterViewImpl filterview) {
        this.filterview = filterview;
    }
    
    public DataFilterViewImpl getDataFilterView() {
        return filterview;
    }
    
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
    
	public void actionPerformed(ActionEvent arg0) {
	}

    /* (non-Javadoc)
     * @see javax.swing.Action#addPropertyChangeListener(java.beans.PropertyChangeListener)
     */
    
    public void addPropertyChangeListener(PropertyChangeListener arg0) {

    }

    /* (non-Javadoc)
     * @see javax.swing.Action#getValue(java.lang.String)
     */
    
    public Object getValue(String arg0) {
  	   // Returns null for every key, and putValue discards what it is given, so no Action property
  	   // is kept.
  	   return null;
    }

    /* (non-Javadoc)
     * @see javax.swing.Action#isEnabled()
     */
    
    public boolean isEnabled() {
        // Always reports disabled, and setEnabled ignores its argument, so this result cannot be
        // changed on an instance of this class.
        return false;
    }

    /* (non-Javadoc)
     * @see javax.swing.Action#putValue(java.lang.String, java.lang.Object)
     */
    
    public void putValue(String arg0, Object arg1) {   
        
    }

    /* (non-Javadoc)
     * @see javax.swing.Action#removePropertyChangeListener(java.beans.PropertyChangeListener)
     */
    
    public void removePropertyChangeListener(PropertyChangeListener arg0) {
        
    }

    /* (non-Javadoc)
     * @see javax.swing.Action#setEnabled(boolean)
     */
    
    public void setEnabled(boolean arg0) {
        
    }

    /**
     * Returned as given and uncast; callers need the viewer id to know which controller type to
     * cast to.
     */
    public Object getAuditController() {
        return auditController;
    }


	
    public void setAuditController(Object auditController) {
        this.auditController = auditController;
    }


	
    public DataFilterModel getDataFilterModel() {
        return dataFilterModel;
    }


	
    public void setDataFilterModel(DataFilterModel dataFilterModel) {
        this.dataFilterModel = dataFilterModel;
    }

	public int getViewerId() {
		return viewerId;
	}

	public void setViewerId(int viewerId) {
		this.viewerId = viewerId;
	}
    
}
