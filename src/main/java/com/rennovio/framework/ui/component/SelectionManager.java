package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;

import java.util.EventObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SelectionManager implements DirectableComponent {

	/**
	 * Selection state changes only through activateContainer and setLastSelectedComponent, and
	 * both fire component changed events.
	 */
	private static final Logger logger = LogManager.getLogger(SelectionManager.class.getName());
	
	/*
	 * Use "activateContainer(Activateable)" to set the active container, then
	 * "setLastSelectedComponent(Selectable)" to set the lastSelectedComponent.
	 */
	private Selectable lastSelectedComponent;	
	private DirectableComponentHelper componentHelper = new DirectableComponentHelper();
	private Activateable parentActivateable;

    private void setComponentHelper(DirectableComponentHelper componentHelper) {
		this.componentHelper = componentHelper;
	}


	private DirectableComponentHelper getComponentHelper() {
		return componentHelper;
	}


	@Override
	public void addComponentChangedListener(ComponentChangedListener l) {
        getComponentHelper().addComponentChangedListener(l);
    }


	@Override
	public void fireComponentChangedEvent(EventObject event) {
		getComponentHelper().fireComponentChangedEvent(event);
	}


	@Override
	public void removeComponentChangedListener(ComponentChangedListener l) {
        getComponentHelper().removeComponentChangedListener(l);
    }

    /**
     * Makes the given container the active one: deactivates the previous container,
     * activates the new one and fires a change event for its last selected component.
	 * @param activateable
	 */
	public void activateContainer(Activateable activateable) {
		// A null container is ignored, so the current state and listeners are left unchanged.
		if (activateable == null){
			//no parent to activate
			return;
		}
		
		Activateable myActivateable = getParentActivateable();
		// Re-activating the active container fires no event.
		if (myActivateable == activateable) {
			//already active, nothing to do
			
		}
		else {			

			//deactivate old Activateable
			if(myActivateable != null)	{
				myActivateable.deactivateContainer();
				
			}

			//now activate new Activateable
			activateable.activateContainer();
			
			Selectable lastSelected = activateable.getLastSelected();
			if (lastSelected != null) {
				// The event fires before lastSelectedComponent is updated, so listeners still see
				// the previous selection through the getter.
				fireComponentChangedEvent(lastSelected.getEvent());
			}

			lastSelectedComponent = lastSelected;
			
			//now set new Activatable
			setParentActivateable(activateable);			

		}		
	}
	
	
	/* This method is repsonsible for setting the panel provided in the parameter 
	 * as the last selected and fires a component changed event for it. 
	 * A null selection fires an event for an empty selection.
	 */
	public void setLastSelectedComponent(Selectable selected) {
		if (logger.isDebugEnabled()) {
			logger.debug("setLastSelectedComponent");
		}
		if (selected == null){

			// An empty selection only fires an event. The stored selection and container are kept.
			fireComponentChangedEvent(new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(null)));
			return;

		}
		
		/* the Activateable and the Selectable may be different objects,
		 * so the container of the selection is looked up separately
		 */
		Activateable myActivateable = getParentActivateable();
		Activateable nuw = FrameworkUIUtilities.getActivateableContainer(selected);
		Selectable mine = getLastSelectedComponent();

		if (myActivateable == nuw) {
			//
			//Unselect the old node if it is different, but leave the containers
			//the same.
			if (logger.isDebugEnabled()) {
				logger.debug("same Activateable but new Selectable - unselect old Selectable");
			}
			if (mine != null){
				// The old selection is unselected only when it is a different object, so
				// reselecting the same item keeps it selected.
				if (mine != selected) {
					mine.unselect();
				}
			}
			
			//make sure the own container is active
			if (nuw != null) {
				nuw.activateContainer();
			}

		}

		else {
			//deactivate old Activateable
			if (logger.isDebugEnabled()) {
				logger.debug("different Activateable - deactivate old Activateable");
			}

			if(myActivateable != null)	{
				myActivateable.deactivateContainer();
			}

			if (nuw != null) {
				nuw.activateContainer();
			}
				
		}

		if (logger.isDebugEnabled()) {
			logger.debug("fire events, update UI");
		}
		if(selected != null)	{
			// Listeners are notified only after the new container has been activated.
			fireComponentChangedEvent(selected.getEvent());
		}
		if (nuw != null) {
			nuw.setLastSelected(selected);
		}
		this.lastSelectedComponent = selected;
		// This may become null when the selection has no activateable container.
		setParentActivateable(nuw);
	}

	/**
	 * @param parentActivateable The parentActivateable to set.
	 */
	public void setParentActivateable(Activateable parentActivateable) {
		this.parentActivateable = parentActivateable;
	}
	/**
	 * @return Returns the lastSelectedComponent.
	 */
	public Selectable getLastSelectedComponent() {
		return lastSelectedComponent;
	}
	/**
	 * @return Returns the parentActivateable.
	 */
	public Activateable getParentActivateable() {
		return parentActivateable;
	}
}
