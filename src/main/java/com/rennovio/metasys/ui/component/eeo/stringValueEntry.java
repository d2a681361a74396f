/*
 * Shows one editable string value in a bordered row with a check box to its left, for a parent
 * ChildListener that re-validates whenever the text changes. Each document change calls the
 * parent's validateItem and then updateValidation. Pressing Enter in the field, clicking the check
 * box or clicking the panel calls updateValidation. Hovering switches between a raised and an
 * etched border, and isSelected reports the state of the check box.
 */
package com.rennovio.metasys.ui.component.eeo;

import com.rennovio.domain.core.DomainString;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class stringValueEntry extends JCIVertFlowPanel
{
	  
     private BorderLayout        valueLayout = new BorderLayout();
     private JPanel              valuePanel = new JPanel();
     private JTextField          theValue = new JTextField();
     private Dimension           strValueDim = new Dimension(300,20);
     /**
      * Set by a click on the panel and cleared by unselectYourself; isSelected() reads the check
      * box instead of this field.
      */
     private boolean        	 isSelected;
     private ChildListener       myParent = null;
     private boolean             editMode = false;
     /**
      * The raised border is shown while the pointer is over the panel, the etched one otherwise.
      */
     private Border              cursorBorder = BorderFactory.createRaisedBevelBorder();
     private Border              nonCursorBorder = BorderFactory.createEtchedBorder();
     private JCheckBox           checkBox = new JCheckBox();
     
	public stringValueEntry(ChildListener theParent, boolean emode){
  	
		super(false);
         isSelected = false;
         myParent = theParent;
         editMode = emode;

         this.setBorder(nonCursorBorder);

         // The text is cleared before setupListeners runs, so construction sends no validation
         // callbacks to the parent.
         theValue.setText("");
         theValue.setMinimumSize(strValueDim);
         theValue.setPreferredSize(strValueDim);
         theValue.setEnabled(editMode);
                  
         checkBox.setText("");
         // In view mode the check box is both disabled and hidden.
         enableCheckBox(editMode);
         
         valueLayout.setHgap(20);
         valueLayout.setVgap(20);
      		
         valuePanel.setLayout(valueLayout);
         valuePanel.add(theValue, BorderLayout.CENTER);
         // The check box sits at the west edge, and the text field fills the remaining center
         // width.
         valuePanel.add(checkBox, BorderLayout.WEST);
         
         this.addVertically(valuePanel);
         setupListeners();
}

	/**
	 * Wraps the current text in a new DomainString on each call.
	 */
	public DomainString getValue(){
 		DomainString mystrval = new DomainString(theValue.getText());
   		
   		return mystrval;
	}
	
	/**
	 * Setting the text goes through the document, so the document listener can fire and the parent
	 * re-validates.
	 */
	public void setValue(DomainString value){
		theValue.setText(value.getString());
	}
	
	public void valueChanged() {
		    myParent.updateValidation();
	}
	
	public void enableCheckBox(boolean enable){
		checkBox.setEnabled(enable);
		checkBox.setVisible(enable);
	}
	
	private void setupListeners(){
 	      // Shared by the check box and the text field; for the field it fires when Enter is
 	      // pressed.
 	      ActionListener actionListener = new ActionListener()
 	        {
 	            @Override
 	            public void actionPerformed(ActionEvent e)	{
 	                valueChanged();
 	            }
 	        };
 	        checkBox.addActionListener(actionListener);
 	        theValue.addActionListener(actionListener);
 	        
 	        addMouseListener(new MouseAdapter()
 	        {
 	            @Override
 	            public void mouseClicked(final MouseEvent e)
 	            {
 	            	handleMouseClicked(e);
 	            }

 	            @Override
 	            public void mouseEntered(final MouseEvent e)
 	            {
 	            	handleMouseEntered(e);
 	            	
 	            }

 	            @Override
 	            public void mouseExited(final MouseEvent e)
 	            {
 	            	handleMouseExited( e);
 	            }
 	        });
 	        addMouseMotionListener(new MouseMotionAdapter()
 	        {
 	            @Override
 	            public void mouseMoved(final MouseEvent e)
 	            {
 	            	handleMouseMoved(e);
 	            }
 	            
 	        });
 	     
 	        // Every insertion, removal or attribute change in the text triggers validation by the
 	        // parent, so the parent's state tracks each keystroke.
 	        theValue.getDocument().addDocumentListener(new DocumentListener()
 	        {
 	            @Override
 	            public void changedUpdate(final DocumentEvent e)
 	            {
					myParent.validateItem();
					myParent.updateValidation();
 	            }

 	            @Override
 	            public void removeUpdate(final DocumentEvent e)
 	            {
					myParent.validateItem();
					myParent.updateValidation();
 	            }

 	            @Override
 	            public void insertUpdate(final DocumentEvent e)
 	            {
					myParent.validateItem();
					myParent.updateValidation();
 	            }
 	        });
 	      
	}
	
    /**
     * Informs the parent of a click on this panel.
     * 
     * @param e
     *            The mouse event
     */
    void handleMouseClicked(MouseEvent e)
    {
    	myParent.updateValidation();
       	// Only the field is set; the check box, which isSelected() reads, keeps its state.
       	isSelected = true;
    }
    
    /**
     * Clears both the field and the check box, so a following isSelected() returns false.
     */
    public void unselectYourself() {
    	isSelected = false;
    	checkBox.setSelected(false);
    }
    
    /**
     * True only when the check box is ticked.
     */
    public boolean isSelected() {
    	    	
    	boolean result = false;
    	result = checkBox.isSelected();
    	return result;
    }
    
        
    /**
     * Just the hover over the selection panel to indicate it can be selected.
     * 
     * @param e
     *            The MouseEvent
     */
    void handleMouseEntered(MouseEvent e)
    {
        // The raised border stays until handleMouseExited puts back the etched one.
        this.setBorder(cursorBorder);
    }

    /**
     *  Frame yourself properly again
     * 
     * @param e
     *            The MouseEvent
     */
    void handleMouseExited(MouseEvent e)
    {
    	this.setBorder(nonCursorBorder);
    }

    void handleMouseMoved(MouseEvent e){
    	
    	
    }

}
