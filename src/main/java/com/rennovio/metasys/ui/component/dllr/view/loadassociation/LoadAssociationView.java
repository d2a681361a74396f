package com.rennovio.metasys.ui.component.dllr.view.loadassociation;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/* This class defines a component for a Load Association View
 * necessary for the Download Load List functionality.
 * It is very loosely based on the MVC paradigm.
 * The basic outline is that the controller manipulates the view via 
 * an instance of this interface.  The interface decouples the view
 * from controller to the degree that different types of views can be 
 * plugged in easily.  The handling of user interaction with the 
 * view is actually accomplished by the controller.
 * For implementation examples, see LoadAssociationViewImpl and LoadAssociationController.
 * */
public interface LoadAssociationView
{
	public void setModel(LoadAssociationModel model);
	public void setSearchAction(Action searchAction);
	public void setStopAction(Action stopAction);
	public void setOkAction(Action okAction);
	public void setCancelAction(Action cancelAction);
	public void setDeviceListRenderer(ListCellRenderer listRenderer);
	/**
	 * Registers a renderer per column class: the controller uses Icon.class for the lock column
	 * and Object.class for the rest.
	 */
	public void setLoadAssociationTableRenderer(Class type, TableCellRenderer cellRenderer);
	public void setInstructions(String instructions);
	/**
	 * The component showDialog puts in the dialog center; embedding code adds it to its own
	 * container.
	 */
	public JComponent getComponent(); 
}
