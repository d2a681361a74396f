package com.rennovio.framework.ui.component.criteriavalueupdate;

import com.rennovio.framework.ui.component.filterview.FilterCriteria;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * <p>Description</p>
 * This class holds the Criteria List to update the values accroding selection on combo box
 */
public class CriteriaSelectionAction extends AbstractAction {
	private Vector<FilterCriteria> filterList = null;
	private int viewerId = -1;
	private Object viewerController = null;
	private CriteriaValueUpdateViewImpl valueUpateView = null;
	/**
	 * @param valueUpateView
	 * @param filterList
	 * @param viewerId
	 * @param viewerController
	 */
	public CriteriaSelectionAction(CriteriaValueUpdateViewImpl valueUpateView, Vector<FilterCriteria> filterList, int viewerId,
			Object viewerController) {
		
		this.valueUpateView = valueUpateView;
		this.filterList = filterList;
		this.viewerId = viewerId;
		this.viewerController = viewerController;
	}
	
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) 
	{		
		// The source must be a JComboBox holding FilterCriteria items; a null selection fails at
		// the next line.
		FilterCriteria eventsource = (FilterCriteria)((JComboBox)event.getSource()).getSelectedItem();
		JComponent comp = eventsource.getValueEditorComponent();
		// The view swaps its editor panel for the chosen criterion's value editor.
		valueUpateView.setValueUpdateComponent(comp);
	}
}
