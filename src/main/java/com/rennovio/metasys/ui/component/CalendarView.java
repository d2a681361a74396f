package com.rennovio.metasys.ui.component;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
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
import com.rennovio.metasys.ui.component.calendar.CalendarModel;
import com.rennovio.metasys.ui.component.calendar.CalendarYear;
import com.rennovio.metasys.ui.component.calendar.ModelChangedEvent;
import com.rennovio.metasys.ui.component.calendar.ModelChangedListener;
import com.rennovio.metasys.ui.component.event.CalendarGetViewEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A calendar view, as opposed to a schedule view.
 * See CalendarModel for the data storage of the view.
 */
public class CalendarView extends PrintableComponent implements
		View, DirectableComponent, ModelChangedListener {

	private static final Logger logger = LogManager.getLogger(CalendarView.class);

	/** Year view component. */
	private CalendarYear calYear;

	/** Class ID number for to the calendar configuration class. */
	private int configClassId = 161;
	/** Class version number in string format. */
	private String configClassVersion = "1.0";

	/** Container for the entries, increment, decrement and reset buttons. */
	private JPanel controlsPanel = new JPanel();

	/** Helper that dispatches component changed events. */
	private DirectableComponentHelper dcHelper = null;

	/** Changes the view to the previous month. */
	private JButton decrementButton = BaseComponentFactorySingleton.instance().createJciButton();

	/** Changes the View to the previous year. */
	private JButton decrementYearButton = BaseComponentFactorySingleton.instance().createJciButton();

	/** Whether the view is editable by the user. */
	private boolean editable = true;

	/** Whether the view is in edit mode. */
	private boolean editMode = false;

	/** Panel for edit mode events. */
	protected EditModePanel editModePanel = new EditModePanel();

	/** Show the event definitions in an entries dialog. */
	private JButton entriesButton = BaseComponentFactorySingleton.instance().createJciButton();

	/** Layout manager for calendar view. */
	private GridBagLayout gridBagLayout2 = new GridBagLayout();

	/** Increment the view to the next month. */
	private JButton incrementButton = BaseComponentFactorySingleton.instance().createJciButton();

	/** Increment the view to the next year.  */
	private JButton incrementYearButton = BaseComponentFactorySingleton.instance().createJciButton();

	/** Is the item being created or updated. */
	protected boolean isCreateObject = false;

	/** Is the view loaded for the first time (on load). */
	private boolean isViewLoaded = false;

	/** Item category id for retrieving the view.  */
	private int itemCategory = 5;

	/** Is the view locked. */
	private boolean locked;

	/** Holds the main visual components of the view. */
	private JPanel mainPanel = new JPanel();

	/** Model representing data storage for the View. */
	private CalendarModel model = null;

	/** Reference of the object this view represents. */
	private String reference = null;

	/** Reset to default activations & event definitions .*/
	private JButton resetButton = BaseComponentFactorySingleton.instance().createJciButton();

	/** Was the save successful. */
	private boolean saveGood = true;

	/** Title to be associated with the View. */
	private String title = "Untitled Calendar View";

	/** View ID of the view that this view represents. */
	private int viewId = -1;

	/** Is the user allowed to retieve the View. */
	private boolean viewPermitted = true;

	private boolean canModifyCalendar = false;

	/**
	 * Bacnetprotocol revision value retrieved from the DEVICE. We will only read this one time during the calendar
	 * view initialization.
	 */
	private int bacNetProtocolRevisionForDevice = -1;

	/**
	 * Constructor for calendar view.
	 * @param reference the item reference.
	 * @param viewId the id of the view
	 * @param editable whether the view is editable
	 * @param locked whether the view is locked
	 */
	protected CalendarView(String reference, int viewId, boolean editable, boolean locked) {
		initialize(reference, viewId, editable, locked);
	}


	/**
	 * Constructor for CalendarView with an item category.
	 * @param reference the reference of the item
	 * @param viewId the value of the view
	 * @param editable whether the view can be edited.
	 * @param category the category of the item.
	 * @param locked whether the view is locked.
	 */
	protected CalendarView(String reference, int viewId, boolean editable,
			 int category, boolean locked) {
		// The category must be set before initialize(), because buildView() passes getCategory()
		// to the modify-permission check (action 70004). Calling initialize() first would check
		// against the default category of 5.
		setCategory(category);
		initialize(reference, viewId, editable, locked);
	}


	/**
	 * Accepts a visitor that performs some action on this calendar view.
	 * @param   visitable   MetasysVisitable visitor of this view.
	 */
	@Override
	public void accept(Visitable visitable) {
		((MetasysVisitable) visitable).visit(this);
	}


	/**
	 * Adds a <code>ComponentChangedListener</code> object to the list of
	 * receivers which gets notifications when the Displayable state changes.
	 * @param   listener    ComponentChangedListener object to add.
	 */
	public void addComponentChangedListener(ComponentChangedListener listener) {
		dcHelper.addComponentChangedListener(listener);
	}


	/**
	 * Builds Calendar View visual components.
	 */
	private void buildView() {

		setLayout(gridBagLayout2);
		mainPanel.setLayout(new GridBagLayout());

		entriesButton.setText(LangStringResources.getString("schedule.EntryDetail"));

		incrementButton.setText(">");
		incrementButton.addActionListener(
		  		new java.awt.event.ActionListener() {
		  		    @Override
					public void actionPerformed(ActionEvent e) {
		  		        calYear.incrementAllMonths();
		  		    }
			    });

		decrementButton.setToolTipText("");
		decrementButton.setText("<");
		resetButton.setText("*");

		decrementYearButton.setText("<<");
		decrementYearButton.addActionListener(
		  		new java.awt.event.ActionListener() {
		  		    @Override
					public void actionPerformed(ActionEvent e) {
		  		        calYear.decrementYear();
		  		    }
			    });
		incrementYearButton.setText(">>");
		incrementYearButton.addActionListener(
		  		new java.awt.event.ActionListener() {
		  		    @Override
					public void actionPerformed(ActionEvent e) {
		  	          calYear.incrementYear();
		  		    }
			    });

		resetButton.addActionListener(
		  		new java.awt.event.ActionListener() {
		  		    @Override
					public void actionPerformed(ActionEvent e) {
		  	          calYear.resetCalendar();
		  		    }
			    });
		decrementButton.addActionListener(
		  		new java.awt.event.ActionListener() {
		  		    @Override
					public void actionPerformed(ActionEvent e) {
		  	          calYear.decrementAllMonths();
		  		    }
			    });


		entriesButton.addActionListener(
		  		new java.awt.event.ActionListener() {
		  		    @Override
					public void actionPerformed(ActionEvent e) {
		  		        calYear.showDefnDialog();
		  		    }
			    });


		setMinimumSize(new Dimension(200, 200));
		setPreferredSize(new Dimension(400, 350));
		setToolTipText("");
		calYear.setMinimumSize(new Dimension(200, 200));

		editModePanel.addEditActionListener(
			new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setEditMode(true);
					editModePanel.setEditMode(true);
					fireComponentChangedEvent(new ViewEnterEditModeEvent(
					    new ViewSourceContainer(CalendarView.this)));
					CalendarView.this.validate();
				}
		});

		editModePanel.addSaveActionListener(
			new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// saveChanges() reports failure only through saveGood. On failure the view
					// stays in edit mode, so the user can correct and retry. saveGood is then
					// reset to true so that the next save starts from a good state.
					saveChanges();
					if (saveGood) {
						setEditMode(false);
						editModePanel.setEditMode(false);
						if (calYear.getIsDirty()) {
							calYear.setIsDirty(false);
						}
						setSaveGood(true);

						fireComponentChangedEvent(new ViewExitEditModeEvent(
						    new ViewSourceContainer(
						    CalendarView.this)));
						CalendarView.this.validate();
					}
					else {
					// reset saveGood;
						setSaveGood(true);
					}
				}
		}); // end addActionListener

		editModePanel.addCancelActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setEditMode(false);
				editModePanel.setEditMode(false);
				if (calYear.getIsDirty()) {
					calYear.setIsDirty(false);
				}
				// Cancel throws away local edits by clearing the dirty flag and asking for a fresh
				// copy of the view from the server, rather than restoring anything locally.
				fireComponentChangedEvent(new CalendarGetViewEvent(CalendarView.this));
				saveGood = true;

				fireComponentChangedEvent(new ViewExitEditModeEvent(
				    new ViewSourceContainer(CalendarView.this)));
				CalendarView.this.validate();
			} });

		controlsPanel.setLayout(new FlowLayout());

		mainPanel.add(calYear, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0,
		    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		    new Insets(0, 0, 0, 0), 0, 0));
		JScrollPane scrollPane = new JScrollPane(mainPanel);
		add(scrollPane, new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.SOUTH,
		    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		controlsPanel.add(entriesButton);
		controlsPanel.add(decrementYearButton);
		controlsPanel.add(decrementButton);
		controlsPanel.add(resetButton);
		controlsPanel.add(incrementButton);
		controlsPanel.add(incrementYearButton);

		add(editModePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(controlsPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
		    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 12, 0));
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setMinimumSize(new Dimension(400, 500));
		scrollPane.setPreferredSize(new Dimension(500, 627));
		mainPanel.setMinimumSize(new Dimension(200, 200));

	    editModePanel.setShowRefreshButton(false);
	    // This permission is read only once, at build time. A lock change later goes through
	    // updateLockView(), which re-enables the edit button only when this flag is true, so an
	    // unlocked calendar never becomes editable without it.
	    canModifyCalendar = MetasysProperties.userAuthorizationRecord.getPermissionForAction(
	    		getCategory(),
	    		70004
	    );
	    if(!canModifyCalendar){
	    	editModePanel.disableEditButton();
	    }

		viewPermitted = MetasysProperties.userAuthorizationRecord
	    .getPermissionForAction(
	        itemCategory,
	        70008);
	}
	/**
	 * Enables or disables the edit button depending on the lock state and the modify permission.
	 */
	protected void updateLockView() {
		// Locked always wins and disables editing. When unlocked, the button is enabled only with
		// modify permission. Otherwise the button is left in whatever state it already had, which
		// after buildView() is disabled.
		if(isLocked()){
			editModePanel.disableEditButton();
		}
		else if(canModifyCalendar){
			editModePanel.enableEditButton();
		}
	}

	/**
	 * Clean up the current view.
	 */
	@Override
	public void cleanUp() {

		// Each part is released only if it is still present, so calling cleanUp() twice is
		// harmless. After this, any method that uses calYear, dcHelper or the panels without a
		// check will throw a NullPointerException.
		if (mainPanel != null) {
			mainPanel.removeAll();
			mainPanel = null;
		}
		if (dcHelper != null) {
			dcHelper.cleanUp();
			dcHelper = null;
		}
		if (calYear != null) {
			calYear.cleanUp();
			calYear = null;
		}
		model = null;
		if (editModePanel != null) {
			editModePanel.removeAll();
			editModePanel = null;
		}
		if (controlsPanel != null) {
			controlsPanel.removeAll();
			controlsPanel = null;
		}
		super.cleanUp();
	}


	/**
	 *  Fires any expected cross object reference change to the communication
	 *  engine.
	 *  @param event Event object to fire off.
	 */
	public void fireComponentChangedEvent(EventObject event) {
		dcHelper.fireComponentChangedEvent(event);
	}


	/**
	 * Method to get the a calendar view from the server.
	 */
	public void getCalendarView() {
		fireComponentChangedEvent(new CalendarGetViewEvent(this));
	}


	public int getCategory() {
		return itemCategory;
	}


	/**
	 * The class ID of the class whose data is represented by the view.
	 * @return the Class ID of the calendar.
	 */
	@Override
	public int getClassId() {
		return configClassId;
	}


	/**
	 * @return the class version.
	 */
	public String getClassVersion() {
		return configClassVersion;
	}


	/**
	 * @return The major version number of the class.  -1 if the version cannot be parsed.
	 */
	public int getClassMajorVersion() {
		int major = 0;
		try {
			// The version string is parsed as a float and truncated toward zero, so "1.0" gives 1
			// and "2.7" gives 2. A string that does not parse gives -1.
			major = (int) Float.parseFloat(configClassVersion);
		} catch (NumberFormatException e) {
			major = -1;
		}
		return (major);
	}


	/**
	 * Gets the JComponent.
	 * @return Component the JComponent.
	 */
	public Component getComponent() {
 		return this.getContainer();
	}


	/**
	 * Return this as a container for PopupMenuManager.
	 * @return  The calendar view.
	 */
	@Override
	public Container getContainer() {
		return this;
	}


	/**
	 * Gets the <code>EventObject</code> necessary to select this object.
	 * @return the EventObject.
	 */
	public EventObject getEvent() {
		return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
	}


	/**
	 * @return the calendar model.
	 */
	public CalendarModel getModel() {
		return model;
	}


	@Override
	public Component getPrintableComponent() {
		return mainPanel;
	}


	/**
	 * Gets the reference of the object this view represents.
	 * @return the object reference.
	 */
	@Override
	public String getReference() {
		return reference;
	}


	/**
	 * Allows the retrival of data from other components.  (Not implemented)
	 * @param reference The reference of the object to get data for.
	 * @return null
	 */
	@Override
	public Object getSelectedData(String reference) {

		return null;
	}


	/**
	 * Gets the title to associate with the view.
	 * @return the view title.
	 */
	@Override
	public String getTitle() {
		return this.title;
	}


	/**
	 * Gets the view ID of the view.
	 * @return the view id.
	 */
	public int getViewId() {
		return viewId;
	}


	/**
	 * Gets whether the user is allowed to view the view.
	 * @return whether the user can get the view.
	 */
	public boolean getViewPermitted() {
		return viewPermitted;
	}


	/**
	 * This method initializes the calendar view component.
	 * @param refline String item reference
	 * @param viewIdValue int The view id of this view.
	 * @param editableValue boolean True if the view is editable.
	 * @param lockedValue whether this view is locked.
	 */
	private void initialize(String refline,
		int viewIdValue,
		boolean editableValue,
		 boolean lockedValue) {


        // The protocol revision is read once here, before CalendarYear is built, because
        // CalendarYear takes it in its constructor. If the read throws CommandExecutionException
        // or the reply is not numeric, the field keeps -1 and CalendarYear gets that value.
        try {
        	bacNetProtocolRevisionForDevice = Integer.parseInt(
	        	ItemMonitoringAndCommandingWS
	        	.getRemoteObjectAttribute(refline,
        		139));
        } catch (CommandExecutionException e) {
        	logger.warn(
	        		  "Could not read PROTOCOL REVISION ATTRIBUTE for BACNET: "
        			  + e.getMessage());
        } catch (NumberFormatException e) {
        	logger.warn(
	        		  "Invalid PROTOCOL REVISION ATTRIBUTE for BACNET: "
        			  + e.getMessage());
        }

        // calYear and dcHelper must exist before buildView(), which wires button listeners to
        // calYear and sizes it. setLocked and updateLockView must run after buildView(), because
        // buildView sets canModifyCalendar, which updateLockView reads.
        calYear = new CalendarYear(bacNetProtocolRevisionForDevice, this);

        dcHelper = new DirectableComponentHelper();

		setReference(refline);

		setViewId(viewIdValue);
		setViewEditable(editableValue);
		buildView();
		setLocked(lockedValue);
		updateLockView();

		// In UI-lite service mode, the edit button is shown even though the lock and permission
		// checks above have already run.
		if (MetasysProperties.serviceModeIsUILite()) {
			editModePanel.setShowEditButton(true);
		}
	}


	/**
	 * Gets whether the user is in edit mode for this view.
	 * @return whether the view is in edit mode.
	 */
	@Override
	public boolean isInEditMode() {
		return editMode;
	}


	/**
	 * Returns whether the view is locked.
	 * @return whether the view is locked.
	 */
	public boolean isLocked() {
		return locked;
	}


	/**
	 * Gets whether the view is editable.
	 * @return whether the view can be edited.
	 */
	@Override
	public boolean isViewEditable() {

		return editable;
	}


	/**
	 * Handles updates to this view when the model (containing view data) has changed.
	 * @param evt the modle changed event.
	 */
	@Override
	public void modelChanged(ModelChangedEvent evt) {
		CalendarModel aModel = (CalendarModel) evt.getSource();
		//only show the model's entries when we are done configuring the model.
		if (!aModel.isConfiguring()) {
			showModelData(false);
		}
		else {
			showModelData(true);
		}
	}


	/**
	 * Functionality when the parent window is activated (not used).
	 */
	@Override
	public void parentActivated() {
	}

	/**
	 * Functionality when the parent window is deactivated (not used).
	 */
	@Override
	public void parentDeactivated() {
	}


	/**
	 * Prepare the view to be deleted.
	 * @return true if the view is not dirty, otherwise false.
	 */
	@Override
	public boolean prepareForDelete() {
		// Deleting is refused while there are unsaved edits. In that case polling, listeners and
		// the model are all left untouched.
		boolean readyForDelete = !calYear.getIsDirty();
		if (readyForDelete) {
			//turn off cyclic polling in the model
			if (getModel() != null) {
				// Polling is stopped before the model is torn down, and the listener is removed
				// last, so no model change event reaches this view while it is being deleted.
				model.cpmPoll(false);
				model.prepareForDelete();
			}
			calYear.prepareForDelete();
			if (model != null) {
				model.removeModelChangedListener(this);
			}
		}

		return readyForDelete;
	}


	/**
	 * Prepare to hide the view.
	 */
	@Override
	public void prepareForHide() {
		//view is no longer loaded.
		isViewLoaded = false;
		//turn off cyclic polling in the model
		if (getModel() != null) {
			getModel().cpmPoll(false);
		}
	}


	/**
	 * Prepare the view to be shown.
	 */
	@Override
	public void prepareForShow() {
		//Only retrieve the data from the server once when the view loads.
		if (!isViewLoaded) {
			//get calendar view data from the server.
			getCalendarView();
			//set the locked status.
			setLocked(getModel().isCalendarLocked());
			updateLockView();
			//turn on cyclic polling in the model
			isViewLoaded = true;
			// Polling is turned on only after the lock state has been applied, and
			// prepareForHide() turns it off again.
			getModel().cpmPoll(true);
		}
	}


	/**
	 * Perform a refresh of the view by requesting the calendar view data again,
	 * unless the view is in edit mode.
	 */
	@Override
	public void refresh() {
		// Unless we are in Edit mode, refresh the view.
		if (!editMode) {
			getCalendarView();
		}
	}


	/**
	 * Removes a <code>ComponentChangedListener</code> object from the list of
	 * receivers which gets notifications when the Displayable state changes.
	 * @param   listener    ComponentChangedListener object to remove.
	 */
	public void removeComponentChangedListener(ComponentChangedListener listener) {
		dcHelper.removeComponentChangedListener(listener);
	}


	/**
	 * Use the calendar view to determine the contents of the event table.
	 * Then save the contents to the server.
	 */
	public void saveCalendarChanges() {
		if (calYear.getIsDirty()) {
			model.saveCalendarChanges(calYear.getEntryList());
		}
	}


	/**
	 * Method that will write the modified data of the model to the server.
	 */
	public void saveChanges() {
		// Nothing is written unless the year view has unsaved edits. A clean view therefore leaves
		// saveGood untouched, which the save listener treats as success.
		if (calYear.getIsDirty()) {
			saveCalendarChanges();

			com.rennovio.domain.getview.View theCal =
				(com.rennovio.domain.getview.View) this.getModel().getModifiedData();

			// When the model has no modified data, the method returns without writing and without
			// changing saveGood. The caller then exits edit mode as if the save had succeeded.
			if (theCal == null) {
				return;
			}

			try {
			    // The class version string is converted to a Float for the write. A version string
			    // that does not parse throws NumberFormatException here, and that exception is not
			    // caught.
			    ItemMonitoringAndCommandingWS.writePropertyMultiple(theCal,
			        getReference(), getClassId(), new Float(getClassVersion()));
			}

			catch (WritePropertyMultipleException wpme) {
				logger.error("Remote call Failed", wpme);
				JOptionPane.showMessageDialog(this,
				    wpme.getLocalizedErrorMessage());
				setSaveGood(false);

			} catch (RemoteException e) {
				logger.error("Remote call Failed", e);
				JOptionPane.showMessageDialog(this, e.getMessage());
				setSaveGood(false);
			}

			catch (MVEValidationCanceledException mvce) {
				setSaveGood(false);
				return;
			}
		} // end if there is something to save.

	}


	/**
	 * Sets the category of item this view represents.
	 * @param categoryValue the category value.
	 */
	public void setCategory(int categoryValue) {
		this.itemCategory = categoryValue;
	}


	/**
	 * This method sets the configuration class ID for the Configuration Files.
	 * @param cfid int containing the configuration class id number.
	 */
	public void setClassId(int cfid) {
		this.configClassId = cfid;
	}


	/**
	 * Sets the Class Version for the Configuration file.
	 * @param classVer the class version.
	 */
	public void setClassVersion(String classVer) {
		this.configClassVersion = classVer;
	}


	/**
	 * Sets this view to be editable.
	 * @param editMode TRUE to enable editing on the view.
	 */
	@Override
	public void setEditMode(boolean editMode) {
		// calYear is dereferenced without a null check, so calling this after cleanUp() throws a
		// NullPointerException.
		calYear.setEditMode(editMode);
		if (model != null) {
			model.setEditMode(editMode);
		}
		this.editMode = editMode;
	}


	/**
	 * Sets whether this view (calendar) is locked.
	 * @param lock whether this view is locked.
	 */
	public void setLocked(boolean lock) {
		locked = lock;
	}


	/**
	 * @param aModel the calendar model whose object represents data being displayed in the view.
	 */
	public void setModel(CalendarModel aModel) {
		// aModel must not be null, because it is dereferenced right away. The reference passed on
		// is the one stored by initialize(). While the model is configuring, the edit controls are
		// hidden and an empty entry list is shown.
		model = aModel;
		model.setParentCalendarView(this);
		model.setReference(reference);
		model.addModelChangedListener(this);
		if (aModel.isConfiguring()) {
			editModePanel.setVisible(false);
		}
		showModelData(aModel.isConfiguring());
	}


	/**
	 * @param ref the object reference of the item this view represents.
	 */
	public void setReference(String ref) {
		this.reference = ref;
	}


	/**
	 * Sets whether the last save operation was succesful.
	 * @param goodSave Whether the last save operation was successful.
	 */
	public void setSaveGood(boolean goodSave) {
		this.saveGood = goodSave;
	}


	/**
	 * Sets the title the view should display.
	 * @param val the view title.
	 */
	@Override
	public void setTitle(String val) {
		this.title = val;
	}


	/**
	 * Sets whether the view is editable.
	 * @param editable whether the view is editable.
	 */
	@Override
	public void setViewEditable(boolean editable) {

		this.editable = editable;
	}


	/**
	 * Sets the ID of the view this is representing.
	 * @param viewId the view id.
	 */
	public void setViewId(int viewId) {

		this.viewId = viewId;
	}


	/**
	 * Set if the user is permitted to get the view (true means user can get the view).
	 * @param viewPermitted whether the user can get the view.
	 */
	public void setViewPermitted(boolean viewPermitted) {

		this.viewPermitted = viewPermitted;
	}


	/**
	 * Displays Data from the model when there has been a change in the model.
	 * @param configuration Whether we are currently configuring the view or not.
	 */
	private void showModelData(boolean configuration) {
		// During configuration a new empty list is shown, so partial model entries never appear.
		// Once configuring ends, modelChanged() shows the model's real entries.
		if (configuration) {
			calYear.setEntryList(new ArrayList<>());
		}
		else {
			// Populate and display the model's entries in the
			// Calendar year.
			calYear.setEntryList(model.getEntryArrayList());
		}
	}


	/**
	 * Resets any selected views data (not used).
	 */
	public void unselect() {

	}

}
