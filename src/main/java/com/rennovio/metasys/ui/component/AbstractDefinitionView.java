package com.rennovio.metasys.ui.component;

import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.EventObject;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * An abstract class for a definition view shown as an extension view.
 */
public abstract class AbstractDefinitionView extends AbstractExtensionView implements ChangeListener
{
	protected JPanel mainPanel = new JPanel();

	// Shared controls available to subclasses.
	protected EditModePanel editModePanel;
	protected JButton addBtn;
	protected JButton rmvBtn;
	protected JPanel addRemovePanel;
	
	private static Icon addIcon = IconResources.getIcon("datafilter.add");
	private static Icon removeIcon = IconResources.getIcon("datafilter.remove");

	/**
	 * Sets title, category and index, and creates the main and edit mode panels.
     * @param title Title of view
     * @param category Category to which this view belongs
     * @param isDefinition passed on to the extension view
     * @param colGroup not used; an empty column group is passed on
     * @param index index of the view
	 */
	protected AbstractDefinitionView(final String title,
			final int category, final boolean isDefinition, final String colGroup, int index) {
		// The colGroup argument is ignored and an empty column group is passed to the superclass.
		super(title, category, isDefinition, "", index);
		mainPanel.setLayout(new BorderLayout());
		editModePanel = new EditModePanel();
		setLayout(new BorderLayout());
	}

	/**
	 * Returns the event fired when this view is shown or refreshed.
	 * @return the event for this view
	 */
	protected abstract EventObject GetViewEvent();

	/**
	 * Creates the add and remove buttons and the panel holding them.
	 * 
	 * @param addToolTip tool tip of the add button
	 * @param removeToolTip tool tip of the remove button
	 */
	protected void initializeAddRemoveButtons(String addToolTip,
			String removeToolTip) {
		// Must be called before addBtn, rmvBtn or addRemovePanel are used, since they stay null
		// until then.
		addRemovePanel = new JPanel();
		addRemovePanel.setLayout(new BoxLayout(addRemovePanel, BoxLayout.X_AXIS));
		addBtn = BaseComponentFactorySingleton.instance().createJciButton();	
		// Caps both buttons at 25x25 with no margin so the BoxLayout row keeps them icon-sized.
		addBtn.setMaximumSize(new Dimension(25,25));
		addBtn.setMargin(new Insets(0,0,0,0));
		addBtn.setIcon(addIcon);
		addBtn.setToolTipText(addToolTip);
		rmvBtn = BaseComponentFactorySingleton.instance().createJciButton();	
		rmvBtn.setMaximumSize(new Dimension(25,25));
		rmvBtn.setMargin(new Insets(0,0,0,0));
		rmvBtn.setIcon(removeIcon);
		rmvBtn.setToolTipText(removeToolTip);
		addRemovePanel.add(addBtn);
		addRemovePanel.add(rmvBtn);
	}

	/**
	 * This method checks for user's authorization to edit.
	 * If the user is not an authorized one, then the edit button click is disabled. 
	 */
	protected void disableEditIfAuthorizationFails() {
		if(!ifUserEditingAuthorized()) {
			editModePanel.disableEditButton();
		}
	}

	/**
	 * This method checks the user editing authorization for this category.
	 * 
	 * @return boolean True if a user has permission to edit this view's table.
     * False if not.
	 */
	 private boolean ifUserEditingAuthorized() {
	 	// Action 70004 is the edit permission checked for this view's category.
	 	return MetasysProperties.userAuthorizationRecord.getPermissionForAction(
	 		  getCategory(), 70004);
	 }

	 /**
		* {@inheritDoc}
		*/
	   @Override
	public void prepareForShow() {
	    	// Both showing and refreshing fire the subclass's view event, so listeners reload on
	    	// each.
	    	fireComponentChangedEvent(GetViewEvent());
	}
	 
	 /**
	  * {@inheritDoc}
	  */
	 @Override
	public void prepareForHide() {
	}
	 
	 /**
	  * {@inheritDoc}
	  */
	 @Override
	public void unselect() {
     // Nothing to do here
	 }
	 /**
	  * {@inheritDoc}
	  */
	 @Override
	public void parentActivated() {
     // Nothing to do here
	 }
	 /**
	  * {@inheritDoc}
	  */
	 @Override
	public void refresh() {
	   	fireComponentChangedEvent(GetViewEvent());
	 }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setViewEditable(boolean b) {
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Container getContainer() {
		return this;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void accept(Visitable visitable) 
	{
		((MetasysVisitable)visitable).visit(this);
	}	
}
