package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.WritePropertyMultipleException;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.event.EnhancedScheduleGetViewEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Schedule editor for schedule objects with the enhanced schedule attributes: the schedule object's
 * attributes (effective period, schedule default, schedule type...) in a {@link ScheduleGOV} above
 * a deck with the today's, weekly, exception and scheduled items cards.
 */
public class EnhancedScheduleView extends PrintableComponent
		implements View, DirectableComponent, ModelChangedListener, IDisposable {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LogManager.getLogger(EnhancedScheduleView.class);

	protected EditModePanel editModePanel = new EditModePanel();
	protected boolean isCreateObject = false;
	/**
	 * This is replaced by setCategory in the constructor before any permission check.
	 */
	protected int itemCategory = 5;
	protected boolean bViewPermitted = true;

	private final JRadioButton todaysRadioButton = new JRadioButton(ScheduleConstants.getTodaysSchedule());
	private final JRadioButton weeklyRadioButton = new JRadioButton(ScheduleConstants.getWeeklySchedule());
	private final JRadioButton exceptionRadioButton = new JRadioButton(ScheduleConstants.getExceptionSchedule());
	private final JRadioButton itemsRadioButton = new JRadioButton(ScheduleConstants.getScheduleItems());

	private final Deck deck;
	private final ScheduleGOV scheduleGOV;
	private DirectableComponentHelper dcHelper = new DirectableComponentHelper();
	private ScheduleModel model = null;

	private String reference;
	private int viewId;
	private boolean editMode = false;
	private boolean editable = true;
	private boolean saveGood = true;
	private String title = "??";
	/**
	 * These defaults are sent with writePropertyMultiple until setClassId and setClassVersion are
	 * called.
	 */
	private int configClassId = 263;
	private String configClassVersion = "1.0";
	private boolean prepareForDeleteCalled = false;

	/**
	 * @param reference the schedule object
	 * @param viewId id of the getView property list
	 * @param editMode whether the view opens in edit mode
	 * @param category the object category, for the permission checks
	 * @param deviceRef the device holding the schedule
	 */
	public EnhancedScheduleView(String reference, int viewId, boolean editMode, int category, String deviceRef) {
		// The category is set first because jbInit reads itemCategory for the edit and view
		// permission checks; without it the field default of 5 would be checked.
		setCategory(category);
		this.reference = reference;
		this.viewId = viewId;
		// The deck must exist before jbInit, which puts it in the split pane, and before
		// setEditMode, which reaches into its cards.
		deck = new Deck(this, deviceRef);
		// The exception card tags each new exception with this value; it is "" when the reference
		// cannot be parsed.
		deck.getExceptionCard().setSiteAndDevice(parseSiteAndDeviceFromItemRef(reference));
		scheduleGOV = new ScheduleGOV(reference, viewId, true, category);
		jbInit();
		setEditMode(editMode);
		if (MetasysProperties.serviceModeIsUILite()) {
			editModePanel.setShowEditButton(true);
		}
	}

	private void jbInit() {
		setLayout(new BorderLayout());

		ButtonGroup group = new ButtonGroup();
		JRadioButton[] buttons = { todaysRadioButton, weeklyRadioButton, exceptionRadioButton, itemsRadioButton };
		JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		headerPanel.add(editModePanel);
		for (final JRadioButton button : buttons) {
			group.add(button);
			headerPanel.add(button);
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The button text is passed as the card name; the labels come from the same
					// ScheduleConstants getters that are passed to showCard below.
					deck.showCard(button.getText());
					setButtonStatus();
				}
			});
		}

		editModePanel.addEditActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setEditMode(true);
				getModel().setEditMode(true);
				editModePanel.setEditMode(true);
				fireComponentChangedEvent(new ViewEnterEditModeEvent(new ViewSourceContainer(EnhancedScheduleView.this)));
				validate();
			}
		});
		// Edit mode is left only when the save succeeded; otherwise the changes stay pending.
		editModePanel.addSaveActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				checkForChangesAndSave();
				if (saveGood) {
					setEditMode(false);
					getModel().setEditMode(false);
					editModePanel.setEditMode(false);
				}
				// This is reset after every save so that one failure does not keep the next
				// attempt from leaving edit mode; checkForChangesAndSave only ever sets it to
				// false.
				saveGood = true;
				// This is fired whether or not the save succeeded, so a listener must read
				// isInEditMode to learn the resulting mode.
				fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(EnhancedScheduleView.this)));
				validate();
			}
		});
		// Cancelling reads the schedule again, so edits not written are replaced by server data.
		editModePanel.addCancelActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setEditMode(false);
				getModel().setEditMode(false);
				editModePanel.setEditMode(false);
				// The items card is reset from the model before new data is requested, so added or
				// removed items that were not written are dropped.
				deck.getItemsCard().setRefsList(model.getScheduledObjectsFromModel());
				getScheduleView();
				saveGood = true;
				fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(EnhancedScheduleView.this)));
				validate();
			}
		});
		editModePanel.setShowRefreshButton(false);

		// disable edit button if no edit permission
		if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(itemCategory, 70004)) {
			editModePanel.disableEditButton();
		}
		bViewPermitted = MetasysProperties.userAuthorizationRecord.getPermissionForAction(itemCategory, 70008);

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scheduleGOV, deck);
		// The attribute table gets 30% of any extra height and the deck gets 70%.
		splitPane.setResizeWeight(0.3);
		add(headerPanel, BorderLayout.NORTH);
		add(splitPane, BorderLayout.CENTER);

		// A new schedule needs its items before the other cards can be used.
		if (this instanceof com.rennovio.metasys.ui.wizard.view.WizardView) {
			itemsRadioButton.setSelected(true);
			deck.showCard(ScheduleConstants.getScheduleItems());
		} else {
			weeklyRadioButton.setSelected(true);
			deck.showCard(ScheduleConstants.getWeeklySchedule());
		}
	}

	/**
	 * Requests the view data of the schedule.
	 */
	public void getScheduleView() {
		fireComponentChangedEvent(new EnhancedScheduleGetViewEvent(this));
	}

	/**
	 * Sets the model and shows its data; a null model is only recorded.
	 */
	public void setModel(ScheduleModel newModel) {
		// The old model is released only when a different one replaces it; passing the current
		// model again keeps it alive.
		if (model != null && model != newModel) {
			model.prepareForDelete();
		}
		model = newModel;
		if (model == null) {
			return;
		}
		// The deck and reference are set before showModelData, which fills every card from the
		// model and may reselect the items card.
		model.setParentDeckRef(deck);
		model.setReference(reference);
		model.addModelChangedListener(this);
		showModelData(model.isConfiguring());
	}

	public ScheduleModel getModel() {
		return model;
	}

	/**
	 * Loads the cards and the schedule object attributes from the model. The items come first,
	 * since the key item decides the captions of the weekly and exception events.
	 */
	private void showModelData(boolean configuring) {
		// While configuring, every card gets an empty list and a fresh caption info instead of
		// model data.
		if (configuring) {
			deck.getItemsCard().setRefsList(new ArrayList<SchedulePropRef>(1));
		} else {
			deck.getItemsCard().setRefsList(model.getScheduledObjectsFromModel());
		}

		// Only a DefaultScheduleModel supplies the attribute table; with another model the table
		// keeps its previous model.
		if (model instanceof DefaultScheduleModel) {
			DefaultScheduleModel defaultModel = (DefaultScheduleModel) model;
			defaultModel.loadGOVModel(this);
			scheduleGOV.setModel(defaultModel.getGOVModel());
		}

		CaptionColorInfo ccInfo = configuring ? new CaptionColorInfo(10) : model.getCCInfo();
		deck.getTodaysCard().setCaptionColorInfo(ccInfo);
		deck.getWeeklyCard().setCaptionColorInfo(ccInfo);
		deck.getWeeklyCard().setWeeklyTVPairs(configuring ? new ArrayList<TimeValuePair>(1) : model.getWeeklyTVPairsFromModel());
		deck.getExceptionCard().setCaptionColorInfo(ccInfo);
		deck.getExceptionCard().addExceptions(configuring ? new ArrayList<com.rennovio.metasys.ui.component.DateEntity>(1)
				: model.getExceptionsFromModel());

		if (!configuring) {
			// A card whose property could not be read cannot be chosen.
			weeklyRadioButton.setEnabled(isValid(model.getWeeklyScheduleProperty()));
			exceptionRadioButton.setEnabled(isValid(model.getExceptionScheduleProperty()));
			// When the selected card's radio button has just been disabled, the items card is
			// selected instead, so the deck never stays on a card that cannot be chosen.
			if (weeklyRadioButton.isSelected() && !weeklyRadioButton.isEnabled()) {
				itemsRadioButton.setSelected(true);
				deck.showCard(ScheduleConstants.getScheduleItems());
			} else if (exceptionRadioButton.isSelected() && !exceptionRadioButton.isEnabled()) {
				itemsRadioButton.setSelected(true);
				deck.showCard(ScheduleConstants.getScheduleItems());
			}
		}
		setButtonStatus();
	}

	private static boolean isValid(com.rennovio.domain.getview.Property property) {
		// A missing property and one read with an error both count as invalid.
		return property != null && property.getError() == null;
	}

	/**
	 * Copies the changed cards and attributes into the model and writes them.
	 */
	private void checkForChangesAndSave() {
		boolean changes = false;
		// The dirty flags are read before they are cleared below so they can be restored if the
		// write fails.
		boolean weeklyDirty = deck.getWeeklyCard().isDirty();
		boolean exceptionDirty = deck.getExceptionCard().isDirty();
		boolean itemsDirty = deck.getItemsCard().isDirty();
		if (weeklyDirty) {
			model.saveWeeklyPropChanges(deck.getWeeklyCard().getWeeklyViewer().getWeeklyTVPArrayList());
			deck.getWeeklyCard().setDirty(false);
			changes = true;
		}
		if (exceptionDirty) {
			model.saveExceptionPropChanges(deck.getExceptionCard().getExceptionArrayList());
			deck.getExceptionCard().setDirty(false);
			changes = true;
		}
		if (itemsDirty) {
			model.saveListOfPropRefsChanges(deck.getItemsCard().getRefsList());
			deck.getItemsCard().setDirty(false);
			changes = true;
		}
		// Editing is stopped before the dirty check below reads the attribute table model.
		scheduleGOV.stopEditing();
		// The instanceof check also rules out a null model.
		if (scheduleGOV.getModel() instanceof ScheduleGOVModel && ((ScheduleGOVModel) scheduleGOV.getModel()).isDirty()) {
			model.saveGOVModelPropChanges();
			changes = true;
		}
		// With nothing changed, no write is made and saveGood stays true, so the save button
		// leaves edit mode.
		if (!changes) {
			return;
		}
		com.rennovio.domain.getview.View modifiedView = (com.rennovio.domain.getview.View) model.getModifiedData();
		// A null modified view is handled the same way: nothing is written and the save counts as
		// good.
		if (modifiedView == null) {
			return;
		}
		try {
			// The class version must parse as a float, e.g. "1.0" gives 1.0f.
			ItemMonitoringAndCommandingWS.writePropertyMultiple(modifiedView, getReference(), getClassId(),
					new Float(getClassVersion()));
		} catch (WritePropertyMultipleException wpme) {
			logger.error("Remote call Failed", wpme);
			JOptionPane.showMessageDialog(this, wpme.getLocalizedErrorMessage());
			saveGood = false;
		} catch (RemoteException re) {
			logger.error("Remote call Failed", re);
			JOptionPane.showMessageDialog(this, re.getMessage());
			saveGood = false;
		} catch (MVEValidationCanceledException mvce) {
			saveGood = false;
		}
		if (!saveGood) {
			// The card flags go back to their earlier values so that the next save writes the same
			// cards again.
			deck.getWeeklyCard().setDirty(weeklyDirty);
			deck.getExceptionCard().setDirty(exceptionDirty);
			deck.getItemsCard().setDirty(itemsDirty);
		}
	}

	/**
	 * The weekly and exception cards are enabled only in edit mode and when items are scheduled.
	 */
	private void setButtonStatus() {
		boolean enable = editMode && hasScheduleItems();
		deck.getWeeklyCard().setEnabled(enable);
		deck.getExceptionCard().setEnabled(enable);
	}

	/**
	 * @return the key item of the scheduled items, or null
	 */
	public SchedulePropRef getKeyItem() {
		return deck.getItemsCard().getKeyItem();
	}

	/**
	 * @return whether any item is scheduled
	 */
	public boolean hasScheduleItems() {
		return deck.getItemsCard().getRefListSize() > 0;
	}

	/**
	 * @return whether the weekly or exception schedule holds any event
	 */
	public boolean hasScheduledEvents() {
		// A null list counts as empty.
		ArrayList<TimeValuePair> weekly = deck.getWeeklyCard().getWeeklyViewer().getWeeklyTVPArrayList();
		ArrayList<?> exceptions = deck.getExceptionCard().getExceptionArrayList();
		return (weekly != null && !weekly.isEmpty()) || (exceptions != null && !exceptions.isEmpty());
	}

	/**
	 * A change of the schedule's data type. From the cards (sync), the schedule object
	 * attributes follow the new type; from the attributes, the cards follow it.
	 */
	public void notifyDataTypeChange(CaptionColorInfo ccInfo, boolean sync) {
		if (sync) {
			if (scheduleGOV.getModel() instanceof ScheduleGOVModel) {
				ScheduleGOVModel govModel = (ScheduleGOVModel) scheduleGOV.getModel();
				// The second argument is true only when the schedule type is
				// SCHED_TYPE_FROM_VALUES.
				govModel.notifyDataTypeChange(ccInfo,
						ScheduleConstants.SCHED_TYPE_FROM_VALUES.equals(govModel.getScheduleType()));
			}
		} else {
			deck.getTodaysCard().setCaptionColorInfo(ccInfo);
			deck.notifyDataTypeChange(ccInfo, false);
		}
	}

	/**
	 * The key item is to decide the data type again.
	 */
	public void notifyKeyItemSelection() {
		deck.getItemsCard().notifyKeyItemSelection();
	}

	/**
	 * The events or items changed.
	 */
	public void notifyEventsChanged() {
		setButtonStatus();
		scheduleGOV.repaint();
	}

	/**
	 * Property change polling runs only while the view is shown.
	 */
	public void prepareForShow() {
		if (model instanceof DefaultScheduleModel) {
			((DefaultScheduleModel) model).cpmPoll(true);
		}
	}

	public void prepareForHide() {
		if (model instanceof DefaultScheduleModel) {
			((DefaultScheduleModel) model).cpmPoll(false);
		}
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// setButtonStatus runs last because it reads the editMode field set above.
		deck.getWeeklyCard().getWeeklyViewer().setEditMode(editMode);
		deck.getExceptionCard().getExceptionViewer().setEditMode(editMode);
		deck.getItemsCard().setEnabled(editMode);
		deck.getItemsCard().setEditMode(editMode);
		scheduleGOV.setEditMode(editMode);
		setButtonStatus();
	}

	public boolean isInEditMode() {
		return editMode;
	}

	public void setSaveGood(boolean saveGood) {
		this.saveGood = saveGood;
	}

	public void setViewEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isViewEditable() {
		return editable;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public String getReference() {
		return reference;
	}

	public int getViewId() {
		return viewId;
	}

	public void setClassId(int classId) {
		configClassId = classId;
	}

	public int getClassId() {
		return configClassId;
	}

	public void setClassVersion(String classVersion) {
		configClassVersion = classVersion;
	}

	public String getClassVersion() {
		return configClassVersion;
	}

	/**
	 * Returns the major part of the class version, or -1 when the version is no number.
	 */
	public int getClassMajorVersion() {
		try {
			// The cast drops the fraction: "1.0" gives 1 and "2.7" gives 2.
			return (int) Float.parseFloat(configClassVersion);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public void setCategory(int category) {
		itemCategory = category;
	}

	public int getCategory() {
		return itemCategory;
	}

	public void setViewPermitted(boolean permitted) {
		bViewPermitted = permitted;
	}

	public boolean getViewPermitted() {
		return bViewPermitted;
	}

	public boolean getIsCreateObject() {
		return isCreateObject;
	}

	/**
	 * Skipped in edit mode so that a refresh does not overwrite unsaved edits.
	 */
	public void refresh() {
		if (!editMode) {
			getScheduleView();
		}
	}

	@Override
	public void modelChanged(ModelChangedEvent e) {
		// The event source must be a ScheduleModel; configuring is read from it, not from the held
		// model.
		showModelData(((ScheduleModel) e.getSource()).isConfiguring());
	}

	public boolean prepareForDelete() {
		// Only the first call releases anything; later calls return true at once.
		if (!prepareForDeleteCalled) {
			prepareForDeleteCalled = true;
			if (model != null) {
				model.prepareForDelete();
			}
			deck.getTodaysCard().prepareForDelete();
			deck.getWeeklyCard().prepareForDelete();
			deck.getExceptionCard().prepareForDelete();
		}
		return true;
	}

	/**
	 * Returns the text before the first '/' of a reference such as "900/SC:102", or "" when the
	 * reference has no ':' or '/'.
	 */
	private static String parseSiteAndDeviceFromItemRef(String ref) {
		int delimIndex = ref.indexOf(':');
		int slashIndex = ref.indexOf('/');
		// Index 0 counts as absent, so "/SC:102" also gives "". The ':' may come before or after
		// the '/'.
		if (delimIndex > 0 && slashIndex > 0) {
			return ref.substring(0, slashIndex);
		}
		logger.error("Improper item reference string! Can't parse device name from:" + ref);
		return "";
	}

	// DirectableComponent

	public Container getContainer() {
		return this;
	}

	public void addComponentChangedListener(ComponentChangedListener listener) {
		dcHelper.addComponentChangedListener(listener);
	}

	public void fireComponentChangedEvent(EventObject eventObj) {
		dcHelper.fireComponentChangedEvent(eventObj);
	}

	public void removeComponentChangedListener(ComponentChangedListener listener) {
		dcHelper.removeComponentChangedListener(listener);
	}

	// View, Selectable

	public Component getPrintableComponent() {
		// Only the deck is printed, not the header or the attribute table.
		return deck;
	}

	public EventObject getEvent() {
		return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
	}

	public void unselect() {
	}

	public Object getSelectedData(String context) {
		return null;
	}

	public Component getComponent() {
		return getContainer();
	}

	public void parentActivated() {
	}

	public void parentDeactivated() {
	}

	public void accept(Visitable v) {
		((MetasysVisitable) v).visit(this);
	}

	public void cleanUp() {
		// editModePanel and dcHelper are null after this, so fireComponentChangedEvent and the
		// listener methods cannot be used afterwards.
		if (editModePanel != null) {
			editModePanel.cleanUp();
			editModePanel = null;
		}
		scheduleGOV.cleanUp();
		if (dcHelper != null) {
			dcHelper.cleanUp();
			dcHelper = null;
		}
		super.cleanUp();
	}
}
