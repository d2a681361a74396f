/*
 * Builds and shows a modal OK/Cancel dialog for adding a filter criterion (index -1) or modifying
 * an assigned one, with a combo of criteria above the chosen criterion's value editor.
 * contentPanel keeps the combo panel at position 0 and the current editor at position 1. Choosing
 * another criterion in the combo runs CriteriaSelectionAction, which calls setValueUpdateComponent
 * to swap position 1. On OK, OKOrCancelAction reads the selected criterion, checks its value and
 * passes it to filterModel.addCriteria before closing the dialog.
 */
package com.rennovio.framework.ui.component.criteriavalueupdate;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.filterview.DataFilterModel;
import com.rennovio.framework.ui.component.filterview.FilterCriteria;
import com.rennovio.framework.ui.component.filterview.FilterCriteriaImpl;
import com.rennovio.framework.ui.component.type.DataTypeTextField;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.audit.OkCancelBaseDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * <p>Description</p>
 * This is view Class for Criteria Value Update UI
 */
public class CriteriaValueUpdateViewImpl implements CriteriaValueUpdateView
{
	/** Contains the Default Criteria List obtained from outside
	 * This List is used to initially populate the criterion combobox
	 */
	private Vector<FilterCriteria> defaultCriteriaList = null;
	private int viewerId = -1;
	private Object viewerController = null;
	/**
	 * Rebuilt on each showCriteriaValueUpdateDialog call; OKOrCancelAction reads its selection
	 * when OK is pressed.
	 */
	private javax.swing.JComboBox criterionCmb;
	/**
	 * Set only once a criterion is selected in the dialog; setValueUpdateComponent relies on it
	 * holding two children.
	 */
	private javax.swing.JPanel contentPanel = null;
	
	private DataFilterModel filterModel = null;
	private OkCancelBaseDialog dialog = null;
	
	
	/**
	 * @param model
	 * @param viewerId
	 * @param viewerController
	 */
	public CriteriaValueUpdateViewImpl(DataFilterModel model, int viewerId, Object viewerController)
	{
		this.filterModel = model;
		// Starts as the unassigned criteria; showCriteriaValueUpdateDialog reloads it every time,
		// with the unassigned or the assigned ones.
		this.defaultCriteriaList = model.getUnassignedCriteria();
		this.viewerId = viewerId;
		this.viewerController = viewerController;
	}
	/**
	 * @param index Index of the Selected row
	 */
	public void showCriteriaValueUpdateDialog(int index) 
	{

        // A new dialog is created on each call; the field always points to the latest one, which
        // is the one OKOrCancelAction disposes.
        dialog = new OkCancelBaseDialog(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane));
 		dialog.setModal(true);
		dialog.setSize(new Dimension(330, 170));

		JPanel criteriaMjrPnl = new JPanel(new GridBagLayout());	
		
		
		if(index==-1)
        {
        	dialog.setTitle(LangStringResources.getString("datafilter.addtitle"));
        	defaultCriteriaList = filterModel.getUnassignedCriteria();
        	// List selections left in these criteria's editors from earlier use are cleared before
        	// the add dialog shows them.
        	clearSelection(defaultCriteriaList);
			criterionCmb = new JComboBox(defaultCriteriaList.toArray());
			
			
        }
        else
        {
        	dialog.setTitle(LangStringResources.getString("datafilter.modifytitle"));
        	//Add the current assigned criteria to the list
        	defaultCriteriaList = filterModel.getAssignedCriteria(index);
        	criterionCmb = new JComboBox(defaultCriteriaList.toArray());
        	// In modify mode the criterion is fixed; only its value can be changed.
        	criterionCmb.setEnabled(false);
        	
        } 
		        
		JLabel criterionLbl = new JLabel(LangStringResources.getString("datafilter.Criterion"));
		criterionLbl.setMaximumSize(new Dimension(100, 25));
		criteriaMjrPnl.add(criterionLbl, new GridBagConstraints(0, 4, 1, 1, 0, 0, 
    			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 0), 0, 0));
    	
		//Set the Action Listener
		criterionCmb.setPreferredSize(new Dimension(180, 25));
    	criterionCmb.setMaximumSize(new Dimension(180, 25));
    	// Registered after the combo is filled, so the default selection of the first item does
    	// not fire it; that item's editor is added directly below instead.
    	criterionCmb.addActionListener(new CriteriaSelectionAction(CriteriaValueUpdateViewImpl.this,defaultCriteriaList, viewerId, viewerController));
		criteriaMjrPnl.add(criterionCmb, 
        		new GridBagConstraints(1, 4, 1, 1, .75, 0, GridBagConstraints.CENTER, 
        				GridBagConstraints.HORIZONTAL, new Insets(0, 20, 10, 10), 0, 0));
		
		// The first item is selected by default; an empty list leaves this null and no dialog is
		// shown.
		FilterCriteria criteria = (FilterCriteria)criterionCmb.getSelectedItem();
		if(criteria == null)
		{
			dialog.dispose();
			return;
		}
		        	        
	        
	        contentPanel = new JPanel();
	        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
	        
	        contentPanel.add(criteriaMjrPnl);
	        // The editor has to sit at position 1 of contentPanel, the slot
	        // setValueUpdateComponent removes and replaces.
	        contentPanel.add(criteria.getValueEditorComponent());
	        
	        dialog.getContentPane().add(contentPanel, BorderLayout.NORTH);

			//Validate and display location
	        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	        dialog.replaceOKButtonActionListener(new OKOrCancelAction());
	        dialog.setLocationRelativeTo(MetasysProperties.metasysFrameRootPane);
	        // Because the dialog is modal, this call blocks until the dialog is disposed.
	        dialog.setVisible(true);
		
	}

	/**
	 * Clears the Selection of any JList Components
	 * @param criteriaList
	 */
	public void clearSelection(Vector<FilterCriteria> criteriaList)
	{
		// Preconditions: every criterion is a FilterCriteriaImpl whose editor is a JPanel made of
		// JPanels, and any non-empty sub-panel has a second child; otherwise a cast or an index
		// fails. Only JLists placed directly in a scroll pane's viewport are cleared.
		int criterionCount = criteriaList.size();
		
		 for(int i=0;i<criterionCount;i++)
		 {
			FilterCriteriaImpl criteria = (FilterCriteriaImpl)criteriaList.get(i);
			JComponent valueUpdateComponent = criteria.getValueEditorComponent();
			
			Component[] valueUpdateSubComponents= ((JPanel)valueUpdateComponent).getComponents();
			
			for(int k=0;k<valueUpdateSubComponents.length;k++)
			{
				if(( (JPanel)valueUpdateSubComponents[k]).getComponentCount()>0){
					Component listSub = ((JPanel)valueUpdateSubComponents[k]).getComponent(1);
					if(listSub instanceof JScrollPane)
					{
						Component[] listComps = ((JScrollPane)listSub).getComponents();
						// Assumes the scroll pane's first child is its viewport, whose children
						// are the scrolled views.
						Component[] lstSubComps = ((JViewport)listComps[0]).getComponents();
						for(int j=0;j<lstSubComps.length;j++)
						{						
							JComponent comp = (JComponent)lstSubComps[j];
							if(comp instanceof JList)
							{
								((JList)comp).clearSelection();
							}										
						}
					}					
				}			
			}
		}
		
	}
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.criteriavalueupdate.CriteriaValueUpdateView#setValueUpdateComponent(javax.swing.JComponent)
	 */
	public void setValueUpdateComponent(JComponent component) 
	{
		//Remove Existing Component
		contentPanel.remove(1);
		
		//Add New Component
		contentPanel.add(component);
		//Refresh Panel
		contentPanel.repaint();
        // Revalidating lays the panel out again for the new editor once the old one at position 1
        // has been removed.
        contentPanel.revalidate();
	}
	
	/**
	 * This class performs ok for cancel action
	 */
	private class OKOrCancelAction implements ActionListener 
	{
		public void actionPerformed(ActionEvent e) 
		{
	        // OK is matched against the localized label ignoring case, while Cancel is matched to
	        // the literal command string.
	        if (e.getActionCommand().equalsIgnoreCase(LangStringResources.getString("auditviewer.OkCancelBaseDialog.ok")))
	        {
	            	FilterCriteriaImpl criteria = (FilterCriteriaImpl)criterionCmb.getSelectedItem();
	            	// Name key 7 has two bound fields: the first two sub-panels of its editor each
	            	// hold a DataTypeTextField at position 1.
	            	if(criteria.getNameKey() == 7)
	            	{
	            		Component[] valueUpdateSubComponents= ((JPanel)(criteria.getValueEditorComponent())).getComponents();
	            		String empty = "";
	            		int lowerBoundInt = 0;
	            		int upperBoundInt = 0;
	            		String lowerBound = (((DataTypeTextField)(((JPanel)valueUpdateSubComponents[0]).getComponent(1))).getText());
	            		String upperBound = (((DataTypeTextField)(((JPanel)valueUpdateSubComponents[1]).getComponent(1))).getText());
	            		// If either bound is blank, the no-value message shows and the method
	            		// returns, leaving the dialog open.
	            		if(lowerBound.trim().equals(empty) || upperBound.trim().equals(empty))
	            		{
	            			JOptionPane.showMessageDialog(null,LangStringResources.getString("datafilter.novalue"));
	            			return;
	            		}
	            		// Text that is not an integer makes parseInt throw NumberFormatException
	            		// here.
	            		lowerBoundInt = Integer.parseInt(lowerBound);
	            		upperBoundInt = Integer.parseInt(upperBound);
	            		// Equal bounds pass; for example, a lower bound of 5 and an upper bound of
	            		// 3 show the range error and keep the dialog open.
	            		if(lowerBoundInt > upperBoundInt)
	            		{
	            			 JOptionPane.showMessageDialog(null, LangStringResources.getString("datafilter.priority.range.error"));
	            			 return;
	            		}
	            	}
	            	
	            	// A true result is treated as no value: the message shows and the dialog stays
	            	// open for correction.
	            	if(criteria.setCurrentValueString())
	            	{
	            		JOptionPane.showMessageDialog(null,LangStringResources.getString("datafilter.novalue"));
	            		return;
	            	}
	            	
	            	// The criterion is added only after every check passes; the dialog then
	            	// closes, which ends the modal wait in showCriteriaValueUpdateDialog.
	            	filterModel.addCriteria(criteria);
	    		dialog.dispose();
	            	
	        }
	        else  if (e.getActionCommand().equals("Cancel")) 
	        {
	        	dialog.dispose();	  
	        	
			}
	       
		}
	  
	  
	}
}
