package com.rennovio.framework.ui.component.filterview;

import com.rennovio.framework.ui.component.criteriavalueupdate.CriteriaValueUpdateController;
import com.rennovio.framework.ui.component.criteriavalueupdate.CriteriaValueUpdateViewImpl;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  Edit values Action for the Data filter component.
 * 	This Class will be called when the user double clicks on a 
 * 	particular criteria or presses Enter on it
 * to edit the values for the criteria.
 * 
 *
 */
@SuppressWarnings("serial")
public class EditValuesAction extends BaseFilterAction implements KeyListener, ListSelectionListener {
   
	/**
	 * Key to store the nameKey of the selected criteria
	 */
   private int nameKey = -1;
	/**
	 * Constructor for the EditValuesAction
	 * @param dataFilterModel - The DataFilterModel
	 */
	public  EditValuesAction(int viewerId, Object auditController, DataFilterModel dataFilterModel){
		super(viewerId, auditController, dataFilterModel);
       
    }
	/**
	 * Getter for the nameKey.
	 * @return The nameKey of the selected criteria
	 */
   public int getNameKey()
   {
       return nameKey;
   }
   
   /**
    * Setter for the nameKey
    * @param nameKey of the selected criteria
    * 
    */
   public void setNameKey(int nameKey)
   {
       this.nameKey = nameKey;
   }

   /* (non-Javadoc)
    * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
    */
  @Override
  public void mouseClicked(MouseEvent e) 
   {
       // The row index is used directly on the model's list, so this relies on the table row order
       // matching the model; with no selection, row is -1 and the click is ignored.
       if(e.getClickCount() == 2) 
       {
           final JTable table = (JTable) e.getSource();
           final int row = table.getSelectedRow();
           if(row < 0) return;
           final FilterCriteriaImpl criteria = (FilterCriteriaImpl)getDataFilterModel().getSelectedList().get(row);
           this.showCriteriaValueUpdateDialog(criteria.getNameKey());
        
       }
   }	
/* (non-Javadoc)
 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
 */
  @Override
  public void mouseReleased(MouseEvent e) 
  {
      if( e.isPopupTrigger() )
      {
      }
  }
   
   /**
    * This method shall create a dialog to update the values for the particular criteria.
    * @param nameKey - The nameKey of the selected criteria
    */
   public void showCriteriaValueUpdateDialog(int nameKey){
     // A new value update controller and dialog are created on every edit, sharing this action's
     // model, viewer id and audit controller.
     CriteriaValueUpdateController valueUpdateController = new CriteriaValueUpdateController(getDataFilterModel(),getViewerId(), getAuditController());
     final CriteriaValueUpdateViewImpl criteriaValueUpdateViewImpl = (CriteriaValueUpdateViewImpl)valueUpdateController.getValueUpdateView();
     criteriaValueUpdateViewImpl.showCriteriaValueUpdateDialog(nameKey);
   }
  /**
   * Helper method to diable the component.
   * @param component
   */
  public void disableComp(final JComponent component){
  	((javax.swing.JButton)component).setEnabled(false);
  }
  
	/**
	 * (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent e) {
	}
	/**
	 * (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyReleased(KeyEvent e) {
	}
	 /**
     * Invoked when a key has been pressed.
     * 
     */
	@Override
	public void keyPressed(KeyEvent e) {
       // Enter is detected by its key char, with the same selected-row rules as a double click.
       if(e.getKeyChar() == '\n'){
    	   final JTable table = (JTable) e.getSource();
           final int row = table.getSelectedRow();
           if(row < 0) return;
           final FilterCriteriaImpl criteria = (FilterCriteriaImpl)getDataFilterModel().getSelectedList().get(row);
           this.showCriteriaValueUpdateDialog(criteria.getNameKey());
       }
	}

	/**
	 * Handles the valueChanged event for the selection model of the table for the DataFilterViewImpl
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Each selection change re-checks whether the remove button may be enabled.
		this.getDataFilterView().setRemoveBtnStatus();		
	}
  
}
