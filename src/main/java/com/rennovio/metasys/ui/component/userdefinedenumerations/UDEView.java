/*
 * Builds a horizontal split pane with the enumeration list on the left and the editor on the
 * right, both wired back to this view, around a controller made for the site reference parsed from
 * the view name. Most interface methods forward to that controller; the select methods then
 * refresh the editor. A permission check at construction sets canEdit, which gates the edit button
 * and every edit-mode change. Entering or leaving edit mode updates the controller and fires the
 * matching view events, and showing or refreshing fires GetViewEvent.
 */
package com.rennovio.metasys.ui.component.userdefinedenumerations;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.GetViewEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Collection;

import javax.swing.JOptionPane;
import javax.swing.JSplitPane;

/**
 * User defined Enumerations View
 *
 *
 */
public class UDEView extends AbstractExtensionView implements UDEViewController {

	/** The controller for this view  	 */
	private UDEController controller;

	/** Edit panel */
	private UDEEditor editPanel;

	/** List panel */
	private UDEList listPanel;

	/** The main panel */
	private JSplitPane mainPanel;

	/** Whether the user may edit **/
	private boolean canEdit = true;

	/**
	 * Constructor
	 *
	 * @param name,
	 *            the view name
	 * @param category
	 *            the class category
	 * @param overrideClassAccess
	 *            whether class access is overridden
	 * @param classOrder
	 *            the order
	 */
	public UDEView(String name, int category, boolean overrideClassAccess, int classOrder) {
		super(name, category, overrideClassAccess, "", classOrder);
		// Starts from an empty reference so that, if parsing fails, the stack trace is printed and
		// the controller is still built with this default.
		FullyQualifiedReference siteDeviceReference = new FullyQualifiedReference();
		try {
			siteDeviceReference = FullyQualifiedReference.parse(name);
		} catch (FullyQualifiedReferenceFormatException e) {
	    	e.printStackTrace();
		}
		// The controller is created before init so that it already exists when the panels are
		// built with this view.
		controller = new UDEController(siteDeviceReference);
		init();
		// Must follow init, because a failed edit check calls disableEditButton, which reaches
		// editPanel.editModePanel and would fail while editPanel is still null.
		checkUserPermissions();
	}

	/**
	 * Initialize the component
	 */
	private void init() {
		editPanel = new UDEEditor(this);
		listPanel = new UDEList(this);

		mainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPanel, editPanel);

		// Places the divider 175 pixels from the left, which fixes the list panel's starting
		// width.
		mainPanel.setDividerLocation(175);
		this.setLayout(new BorderLayout());
		this.add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Accept a visitor
	 *
	 * @param visitor
	 *            the visitor
	 */
	@Override
	public void accept(Visitable visitor) {
		((MetasysVisitable) visitor).visit(this);
	}

	/**
	 * Check the user's permissions for viewing and editing user defined
	 * enumerations
	 */
	public void checkUserPermissions() {
		// Checks run in order and stop at the first failure: a missing record or a failed first
		// action blocks viewing, while a failed class-level or special action only turns editing
		// off.
		if (MetasysProperties.userAuthorizationRecord == null) {
			this.setViewPermitted(false);
		} else if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(),
				70008)) {
			this.setViewPermitted(false);
		} else if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(),
				70004, getClassId())) {
			canEdit = false;
			disableEditButton();
		}else{ //check if user has special permission for user-defined enumerations
			if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70038)) {
				canEdit = false;
				disableEditButton();
			}
		}
	}

	@Override
	public void createNewEnumSet() {
		controller.createNewEnumSet();
	}

	@Override
	public void deleteEnumSet(String aName){
		// Nothing is deleted unless the user answers YES in the confirmation dialog.
		if (WizardUtil.displayConfirmBox( null, LangStringResources.getString( "userDefEnums.delete.question" ),
											LangStringResources.getString( "userDefEnums.delete.title" ) ) ==
			                                	JOptionPane.YES_OPTION){
			// The controller drops the set first, and only then is the editor cleared.
			controller.deleteEnumSet(aName);
			editPanel.deleteEnumSet();
		}
	}

	@Override
	public void disableEditButton() {
		editPanel.editModePanel.disableEditButton();
	}

	@Override
	public void enterEditMode() {
		controller.setEditMode(true);
		fireComponentChangedEvent(new ViewEnterEditModeEvent(new ViewSourceContainer(this)));
	}

	@Override
	public void exitEditMode() {
		controller.setEditMode(false);
		fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(this)));
		// Leaving edit mode also fires GetViewEvent, the same event that prepareForShow and
		// refresh send.
		fireComponentChangedEvent(new GetViewEvent(this));
	}

	@Override
	public Container getContainer() {
		return this;
	}

	@Override
	public UDEController getController() {
		return this.controller;
	}

	@Override
	public UDEModel getEnumEntriesModel() {
		return controller.getEnumEntriesModel();
	}

	@Override
	public int getNumOfEnums(){
		return controller.getNumOfEnums();
	}

	@Override
	public Collection<String> getUDEList() {
		return controller.getUDEList();
	}

	/**
	 * @return canEdit
	 */
	public boolean canEdit(){
		return canEdit;
	}

	@Override
	public void parentActivated() {
		// Do nothing
	}

	@Override
	public void prepareForHide() {
		// Do nothing
	}

	@Override
	public void prepareForShow() {
		fireComponentChangedEvent(new GetViewEvent(this));
	}

	@Override
	public void refresh() {
		fireComponentChangedEvent(new GetViewEvent(this));
	}

	@Override
	public boolean saveEnumeration() {
		return controller.saveEnumeration();
	}

	@Override
	public void selectAndEditEnumDictionary(String aString){
		controller.selectEnumDictionary(aString);
		editPanel.refresh();
		// A read-only user still gets the selection and the refreshed editor, but never the edit
		// button or edit mode.
		if (canEdit){
			editPanel.editModePanel.enableEditButton();
			editPanel.enterEditMode();
		}
	}

	@Override
	public void selectEnumDictionary(String aString){
		controller.selectEnumDictionary(aString);
		editPanel.refresh();
		if (canEdit){
			editPanel.editModePanel.enableEditButton();
		}
	}

	@Override
	public void cleanThenSelectEnumDictionary(String aString){
		// Differs from selectEnumDictionary only in the controller call; the editor refresh and
		// the edit-button handling are the same.
		controller.cleanThenSelectEnumDictionary(aString);
		editPanel.refresh();
		if (canEdit){
			editPanel.editModePanel.enableEditButton();
		}
	}

	@Override
	public void setEditMode(boolean edit){
		// When canEdit is false the request is dropped silently, so the base view, list and editor
		// all keep their current mode.
		if (canEdit){
			super.setEditMode(edit);
			listPanel.setEditMode(edit);
			editPanel.setEditMode(edit);
		}
	}

	@Override
	public void setEnumSetSize(Integer aSize){
		controller.setEnumSetSize(aSize);
	}

	/**
	 * Set the model and configure the views
	 *
	 * @param model
	 *            the model
	 */
	public void setModel(UDEModel model) {
		// The controller receives the model before the list refreshes, and the editor gets the
		// same instance last.
		controller.setModel(model);
		listPanel.refresh();
		editPanel.setModel(model);
	}

	@Override
	public void setViewEditable(boolean canEdit) {
		// Do nothing
	}

	@Override
	public void unselect() {
		// Do nothing
	}
}
