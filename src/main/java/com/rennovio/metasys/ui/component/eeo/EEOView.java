package com.rennovio.metasys.ui.component.eeo;

import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.DisplayPanelUpdateDropListenerEvent;
import com.rennovio.framework.ui.component.event.GetViewEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.WritePropertyMultipleException;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Collection;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EEOView extends AbstractExtensionView implements ModelListener,
		ChildListener {

	private static final Logger logger = LogManager.getLogger(EEOView.class);

	private EventParamsPanel theView = null;
	private boolean activated = false;
	private boolean editable = true;
	private boolean editMode = false;
	private boolean configuring = false;
	private EditModePanel editModePanel = new EditModePanel();
	private JScrollPane theScrollPane = null;

	private String reference = null; // cache the reference for practical purposes

	public EEOView(String reference, boolean editable, boolean configuring) {
		super(reference, 44, editable, reference,
				5);

		initialize(reference, editable, configuring);
	}

	public EEOView(String reference, boolean editable, boolean configuring,
			int category) {
		super(reference, 44, editable, reference, category);

		initialize(reference, editable, configuring);
	}

	private void initialize(String reference, boolean editable,
			boolean configuring) {
		this.reference = reference;
		try {
			setLayout(new BorderLayout());

			theView = new EventParamsPanel(this, reference, editable,
					configuring);

			theScrollPane = new JScrollPane(theView);
			this.add(theScrollPane, BorderLayout.CENTER);

			setupEditPanelListeners();
			// configuring and editMode are stored after the panel is built; prepareNewModel later
			// reuses them when it rebuilds the panel.
			this.configuring = configuring;
			this.editMode = editable;
			editModePanel.setEditMode(editable);

			this.add(editModePanel, BorderLayout.NORTH);

			updateValidation();
			// 70004: permission to edit this view
			if (!(MetasysProperties.userAuthorizationRecord
					.getPermissionForAction(this.getCategory(),
							70004))) {
				editModePanel.disableEditButton();
			}

		} catch (Exception e) {
			logger.error("Initialization Error", e);
		}
	}

	public void setEditMode(boolean newEdit) {
		if (editMode == newEdit)
			return;

		// Leaving edit mode goes through cancel, so any unsaved edits are discarded rather than
		// written.
		if (editMode)
			cancelButtonPressed();
		else
			editButtonPressed();
	}

	/**
	 * Set the model associated with the view.
	 * 
	 * @param theModel
	 *            the object model
	 */
	public void setModel(EEOViewModel theModel) {
		theModel.addModelChangeListener(this);
		theView.setModel(theModel);
		receivedNewValues();

		return;
	}

	/**
	 * Get the model associated with the view.
	 * 
	 * @return the model associated with the view.
	 */
	public EEOViewModel getViewModel() {
		if (theView == null)
			return null;
		else
			return theView.getModel();
	}

	public void parentActivated() {

	}

	public boolean prepareForDelete() {
		if (getViewModel() != null) {
			// Without a model there is nothing to release, so deletion may proceed.
			return getViewModel().prepareForDelete();
		} else
			return true;
	}

	/**
	 * This method sends an event to the Navigation Controller which updates the
	 * System Tree's panel with a reference to this view thus binding it (the
	 * view) to the System Tree.
	 */
	private void setupTable() {
		fireComponentChangedEvent(new DisplayPanelUpdateDropListenerEvent(
				new ViewSourceContainer(this)));
	}

	/**
	 * Requests fresh view data unless the view is being edited.
	 */
	public void refresh() {
		// Refreshing while editing would replace the model and lose the user's unsaved changes.
		if (isInEditMode())
			return; // cannot refresh while editing

		fireComponentChangedEvent(new GetViewEvent(this));
	}

	/**
	 * Called when the user clicks the tab for the view.
	 */
	public synchronized void prepareForShow() {
		if (!activated) {

			// A model is fetched only on the first show; refresh is asynchronous, so the model may
			// still be null when checked again below.
			if (getViewModel() == null) // if there is not a model, retrieve one
			{
				refresh();
				setupTable();
			}

			if (getViewModel() != null)
				getViewModel().prepareForShow();

			// The activated flag keeps repeated tab clicks from re-fetching or re-preparing the
			// model until prepareForHide clears it.
			activated = true;
		}

		super.prepareForShow();
	}

	/**
	 * Called when the user selects another tab or closes the view.
	 */
	public synchronized void prepareForHide() {
		if (activated) {
			if (getViewModel() != null)
				getViewModel().prepareForHide();

			activated = false;
		}
	}

	@Override
	public void unselect() {
		if (theView != null) {
		}
	}

	public void setViewEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isInEditMode() {
		return editMode;
	}

	/**
	 * Called when a panel queries whether or not this view is editable.
	 * 
	 * @return boolean: true if the view is editable.
	 */
	public boolean isViewEditable() {
		return editable;
	}

	/**
	 * Get the Component to use when printing the view.
	 * 
	 * @return Component to use when printing.
	 */
	@Override
	public Component getPrintableComponent() {
		return theView;
	}

	public Container getContainer() {
		return this;
	}

	public void prepareNewModel(View viewData) {
		// The old panel is dropped and a fresh one built because the panel's editable state is
		// fixed at construction.
		theScrollPane.getViewport().remove(theView);

		theView = new EventParamsPanel(this, reference, editMode, configuring);
		theScrollPane.getViewport().setView(theView);

		EEOViewModel newModel = new EEOViewModel(editMode, configuring);
		newModel.setReference(this.getReference());
		newModel.setViewData(viewData);

		// setModel registers this view as a listener and then calls receivedNewValues, which
		// requires theView to already hold the new panel.
		this.setModel(newModel);

		this.validate(); // perform the necessary calculations for the new
							// layout
	}

	// Handle the ActionEvents from the EditModePanel.
	private void editButtonPressed() {
		editMode = true;
		editModePanel.setEditMode(true);
		fireComponentChangedEvent(new ViewEnterEditModeEvent(
				new ViewSourceContainer(this)));

		// create a new EEOViewModel for this view with its editable field set to true
		prepareNewModel(getViewModel().getViewData(true));
	}

	private void saveButtonPressed() {
		View newViewData = getViewModel().getModifiedViewData();
		if (newViewData != null) {
			// In config service mode a modification warning is raised before the write is
			// attempted.
			if (MetasysProperties.serviceModeIsConfig()) {
				DomainObjectUtilities.throwPropModificationWarning(newViewData);
			}
			try {
				ItemMonitoringAndCommandingWS.writePropertyMultiple(newViewData, this
						.getReference(), 190, null);
			} catch (WritePropertyMultipleException e) {
				logger.error("Remote call Failed", e);
				WizardUtil.displayErrorBox(this, e
						.getLocalizedErrorMessage());
				return;
			} catch (MVEValidationCanceledException e) {
				return;
			} catch (RemoteException e) {
				logger.error("Remote call Failed", e);
				WizardUtil
						.displayErrorBox(this, LangStringResources
								.getString("Wizard.FailedWrite"));
				return;
			}

			// Edit mode is left only after a successful write; any write error or a canceled
			// validation keeps the user in edit mode.
			editMode = false;
			editModePanel.setEditMode(false);
			fireComponentChangedEvent(new ViewExitEditModeEvent(
					new ViewSourceContainer(this)));
			// create a new EEOViewModel for this view with its editable field set to false
			prepareNewModel(getViewModel().getViewData(true));

		} else {

			String message = LangStringResources.getString("eeo.data.has.not.changed");
			JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(
					JOptionPane.getRootFrame()), message, LangStringResources
					.getString("info.dialogbox.title"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	private void cancelButtonPressed() {
		editMode = false;
		editModePanel.setEditMode(false);
		fireComponentChangedEvent(new ViewExitEditModeEvent(
				new ViewSourceContainer(this)));
		// Cancel requests fresh data from the server instead of restoring the local copy, so edits
		// made in the panel are thrown away.
		fireComponentChangedEvent(new GetViewEvent(this));

		this.validate();
	}

	private void setupEditPanelListeners() {
		editModePanel.addEditActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editButtonPressed();
			}
		});

		editModePanel.addSaveActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveButtonPressed();
			}
		});

		editModePanel.addCancelActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButtonPressed();
			}
		});

		editModePanel.addRefreshListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});

	}

	public void hideEditButtons() {
		this.remove(editModePanel);
		this.validate();
	}

	/**
	 * The panel is removed first so that repeated calls never add it twice.
	 */
	public void unhideEditButtons() {
		hideEditButtons();
		this.add(editModePanel, BorderLayout.NORTH);
		this.validate();
	}

	public void receivedNewValues() {

		int eventType = getViewModel().getEventType();
		int eventSize = getViewModel().getEventSize();
		Collection params = getViewModel().getParams();

		String inputRefFullRef = getViewModel().getInputRefFullRef();
		String inputRefName = getViewModel().getInputRefName();
		Integer inputRefAttr = getViewModel().getInputRefAttr();
		boolean readProps =  getViewModel().getReadProps();

		Integer delay = null;

		if (params != null) {

			// only the first ListElement in the params Collection is used
			ListElement ele = (ListElement) (params.toArray())[0];

			if (ele != null) {

				if (ele.getUnsignedShort() != null) {
					delay = ele.getUnsignedShort().getValue();
				} else if (ele.getUnsignedLong() != null) {
					// An unsigned-long delay is narrowed to int by a plain cast, so values above
					// Integer.MAX_VALUE wrap to a negative delay.
					long delayL = (ele.getUnsignedLong()).getValue().longValue();
					delay = new Integer((int) delayL);
				} else {
					// An element carrying neither an unsigned short nor an unsigned long counts as
					// a zero delay, not as absent.
					delay = 0;
				}

			} else {
				delay = 0;
			}

		}

		theView.setEventType(eventType);
		theView.setInputRefFullRef(inputRefFullRef, inputRefName, inputRefAttr, readProps);
		theView.displayRadioButton(eventSize);
		theView.setParams(params, delay, readProps);

		// The original values recorded here are the baseline the model compares against when
		// deciding whether the user changed anything.
		theView.getModel().setOriginalFullInputRef(inputRefFullRef);
		theView.getModel().setOriginalInputRefName(inputRefName);
		if (inputRefAttr == null)
			theView.getModel().setOriginalInputRefAttr(-1);
		else
			theView.getModel().setOriginalInputRefAttr(inputRefAttr);
		theView.getModel().setOriginalEventType(eventType);
		theView.getModel().setOriginalParams(params);
		// A null delay (params was null) is stored as -1, the same sentinel used for a missing
		// input attribute, so the original values stay distinct from a real zero.
		if (delay == null)
			theView.getModel().setOriginalDelay(-1);
		else
			theView.getModel().setOriginalDelay(delay);

		updateValidation();
	}

	public void retrieveNewValues() {
	}

	@Override
	public void accept(Visitable v) {
		((MetasysVisitable) (v)).visit(this);
	}

	public void updateValidation() {
		// With no panel the view is reported invalid and saving stays disabled.
		boolean validate = validateItem();
		if (getViewModel() != null) {
			getViewModel().setValid(validate);
		}
		if (!validate)
			editModePanel.disableSaveButton();
		else
			editModePanel.enableSaveButton();
	}

	public boolean validateItem() {
		// theView becomes null after cleanUp, so validation after cleanup returns false instead of
		// throwing.
		if (theView == null) return false;
		
		return theView.validateItem();
	}

	/**
	 * Each field is nulled after cleanup, so a second call does nothing but repeat super.cleanUp;
	 * the view must not be used afterwards.
	 */
	public void cleanUp() {
		if ( theView != null ) {
			theView.cleanUp();
			theView = null;
		}
		if ( editModePanel != null ) {
			editModePanel.cleanUp();
			editModePanel = null;
		}
		if ( theScrollPane != null ) {
			theScrollPane.removeAll();
			theScrollPane = null;
		}
		
		super.cleanUp();
	}
}
