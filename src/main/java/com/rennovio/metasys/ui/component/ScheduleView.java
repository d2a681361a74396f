package com.rennovio.metasys.ui.component;

import com.rennovio.domain.core.Date;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.schedule.ModelChangedListener;
import com.rennovio.metasys.ui.component.schedule.ScheduleModel;
import com.rennovio.metasys.ui.wizard.view.WizardSchedule;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ScheduleView displays information regarding a schedule object instance.
 * There are three cards (in a CardLayout):
 * <OL>
 * <LI> a ScheduleItems card containing a list of items controlled by the
 * schedule object instance.
 * <LI> a ExceptionSchedule card containing a list of schedule exceptions.
 * <LI> a WeeklySchedule card containing a weekly schedule.
 * </OL>
 * A JRadioButton on the ScheduleView selects the card to display.
 *
 * Methods are provided to set the reference of the schedule object instance being
 * displayed and to retrieve the getView property of that object instance:
 * <P>
 * setReference(String reference)<BR>
 * public void getScheduleView()<BR>
 *
 */
public class ScheduleView extends PrintableComponent implements View, DirectableComponent, ModelChangedListener, IDisposable
{
	/**
     * serial version UID
     */
    private static final long serialVersionUID = 31L;

	private static final Logger logger = LogManager.getLogger(ScheduleView.class);

    // Private member declarations
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagMainPanel = new GridBagLayout();
    JRadioButton jItemsRadioButton = new JRadioButton();
    JRadioButton jExceptionRadioButton = new JRadioButton();
    JRadioButton jWeeklyRadioButton = new JRadioButton();
    ButtonGroup group = new ButtonGroup();
    protected com.rennovio.framework.ui.component.EditModePanel editModePanel = new com.rennovio.framework.ui.component.EditModePanel();
    private JPanel mainPanel = new JPanel();
    // Scroll pane around the main panel.
    private JScrollPane jScrollPane1 = new JScrollPane(mainPanel);

    private com.rennovio.metasys.ui.component.schedule.Deck deck = new com.rennovio.metasys.ui.component.schedule.Deck(this);
    private com.rennovio.framework.ui.component.DirectableComponentHelper dcHelper = null;
    private com.rennovio.domain.getview.View scheduleViewData = null;
	/**
	 * Static, so every ScheduleView shares one owner frame; cleanUp disposes it for all instances.
	 */
	private static java.awt.Frame parentFrame = JOptionPane.getRootFrame();
    private boolean editable = true;
    private boolean editMode = false;
    private String reference = null;
    private int m_viewId = -1;
    private String title = "??";
    private boolean bActivated = false;
	/**
	 * Cleared when the effective-period dialog reports an error or a remote write fails, or when
	 * edits are cancelled; the save handler reads it to decide whether to leave edit mode, then
	 * sets it back to true.
	 */
	private boolean saveGood = true;
    private Property effectivePeriodProp = null;
    private com.rennovio.metasys.ui.component.schedule.ScheduleModel model = null;
	/**
	 * The same value is written again in initialize, so a class id set before initialize runs is
	 * replaced; setClassId afterwards does take effect.
	 */
	private int configClassId = 263;
	private String configClassVersion = "1.0";
	private com.rennovio.metasys.ui.component.schedule.EffectivePeriodDialog effPeriodDialog = null;
	protected boolean isCreateObject = false;
	protected int itemCategory = 5;
	protected boolean bViewPermitted = true;
	/**
	 * Guards prepareForDelete so the model, the dialog and the cards are torn down only once; a
	 * second call would dereference the dialog, which is null after the first call.
	 */
	private boolean prepareForDeleteCalled = false;
	
	JButton jEffectivePeriodButton =
        com.rennovio.framework.ui.component.BaseComponentFactorySingleton.instance().createJciButton();

	/**
	 * Constructor
	 *
	 * @param reference Property reference
	 * @param viewId numeric id of the getView list to return
	 * @param editMode Flag indicating if view should be displayed in edit mode
	 */

	public ScheduleView( String reference, int viewId, boolean editMode)
	{
	    initialize( reference, viewId, editMode );
	}

        /**
	 * Constructor
	 *
	 * @param reference Property reference
	 * @param viewId numeric id of the getView list to return
	 * @param editMode Flag indicating if view should be displayed in edit mode
	 * @param category category define in the class MetasysProperties
	 * @param version class version
	 */

	public ScheduleView( String reference, int viewId, boolean editMode, int category, String version)
	{
            // Category and class version must be set before initialize, because jbInit reads
            // itemCategory for the permission checks.
            setCategory(category);	
	    setClassVersion(version);
	    initialize( reference, viewId, editMode );
	}	

	private void initialize(String reference, int viewId, boolean editMode)
    {

        // The dialog must exist before setEditMode is called below, since setEditMode passes the
        // mode on to it.
        effPeriodDialog =
            new com.rennovio.metasys.ui.component.schedule.EffectivePeriodDialog( parentFrame,
                    LangStringResources.getString( "schedule.EffectivePeriod" ), false );
        effPeriodDialog.setLocationRelativeTo( mainPanel ); // display dialog approximate center
        effPeriodDialog.setSize( 508, 240 );
        
        dcHelper = new com.rennovio.framework.ui.component.DirectableComponentHelper();

        // setReference parses the site and device from ref, so ref must not be null.
        setReference(reference);
        setViewId(viewId);
        setEditMode(editMode);
        configClassId = 263;

	    // Layout and listeners are wired only after the edit mode is set; the initial radio
	    // selection is made at the end of jbInit.
	    jbInit();
	    
        if (MetasysProperties.serviceModeIsUILite())
            editModePanel.setShowEditButton( true );
    }

    /**
     * Starts polling only on the first show after a hide. A model must already be set, because
     * there is no null check here, unlike prepareForHide.
     */
    public void prepareForShow()
    {
        if ( !bActivated )
        {
            bActivated = true;
            getModel().cpmPoll( true );
        }
    }

    public void prepareForHide()
    {
        bActivated = false;
        if (getModel() != null) {
            getModel().cpmPoll( false );
        }
    }

    /**
     * Only records the flag; nothing in this class reads it except isViewEditable.
     */
    public void setViewEditable( boolean editable )
    {
        if ( this.editable == editable )
            return; // no change
        this.editable = editable;
    }

    public void setClassVersion(String classversion){
		this.configClassVersion = classversion;	
	}

	public void setClassId(int classid){
		this.configClassId = classid;	
	}

    public void setReference(String ref)
    {
        this.reference = ref;
        // The exception card is given the site and device prefix of the reference: for
        // "900/SC:102" that is "900". It gets "" if the reference lacks a '/' or a ':' past the
        // first character.
        deck.getExceptionCard().setSiteAndDevice(parseSiteAndDeviceFromItemRef(ref));
    }

    public void setViewId(int viewId)
    {
        // id of getView property list
        this.m_viewId = viewId;
    }

    /**
     * Specify whether the fields on the ScheduleView Weekly and ExceptionSchedule
     * cards are enabled (editable) or not.
     *
     * @param editMode
     */
    public void setEditMode(boolean editMode)
    {
        // Both the weekly and exception cards are first set to editMode; setButtonStatus then
        // disables them whenever the items list is empty, so no schedule can be edited without
        // scheduled items.
        this.editMode = editMode;
        deck.getWeeklyCard().setEnabled(editMode);
        deck.getWeeklyCard().getWeeklyViewer().setEditMode(editMode);
        deck.getExceptionCard().getExceptionViewer().setEditMode(editMode);
        deck.getExceptionCard().setEnabled(editMode);
        deck.getItemsCard().setEnabled(editMode);
        deck.getItemsCard().setEditMode(editMode);
        effPeriodDialog.setEditMode( editMode );
        setButtonStatus();
    }

    public void setTitle( String title )
    {
        this.title = title;
    }
    
    /**
     * A model being replaced has its polling stopped and is released before the new one is
     * attached, so only one model is ever polled. The new model must not be null.
     */
    public void setModel( com.rennovio.metasys.ui.component.schedule.ScheduleModel model ) 
    {
        if ( this.model != null )
        {
            this.model.cpmPoll( false );
            this.model.prepareForDelete();
        }
        
        this.model = model;
        this.model.setParentDeckRef( deck );
        // copy the reference to the ScheduleModel
        this.model.setReference( this.reference );
        this.model.addModelChangedListener( this );
        showModelData( model.isConfiguring() );
    }
    
    /**
     * Takes effectivePeriodProp from the current model on every call, so it follows model changes.
     */
    private void showModelData( boolean configuring )
    {
        effectivePeriodProp = model.getEffectivePeriodProperty();
        
        // While configuring, every card is loaded empty instead of from the model.
        if ( configuring )
        {
            // Load up blank models
            deck.getItemsCard().setRefsList( new ArrayList(1) );
            deck.getWeeklyCard().setCaptionColorInfo( new com.rennovio.metasys.ui.component.schedule.CaptionColorInfo( 10 ) );
            deck.getWeeklyCard().setWeeklyTVPairs( new ArrayList(1) );
            deck.getExceptionCard().setCaptionColorInfo( new com.rennovio.metasys.ui.component.schedule.CaptionColorInfo( 10 ) );
            deck.getExceptionCard().addExceptions( new ArrayList(1) );
            //write *.*.*.* to both start and end item on the effective period object
            if (effectivePeriodProp.getData().getArray().getDate() == null)
            {
                
                Date[] dates = new Date[2];
                dates[0] = new Date();
                dates[1] = new Date();
                dates[0].setDate("*.*.*.*");
                dates[1].setDate("*.*.*.*");
                this.effectivePeriodProp.getData().getArray().setDate(dates);
                // The following is only for display
                this.effPeriodDialog.setDates("*.*.*.*","*.*.*.*");
            }
            else
            {
                // Expects exactly two dates: start at index 0, end at index 1.
                Date[] dates= this.effectivePeriodProp.getData().getArray().getDate();
                this.effPeriodDialog.setDates(dates[0].getDate(), dates[1].getDate());
            }
        }
        else
        {
            // Load up models from the schedule model
            ArrayList list = model.getScheduledObjectsFromModel();
            deck.getItemsCard().setRefsList( list );
            list = model.getWeeklyTVPairsFromModel();
            deck.getWeeklyCard().setCaptionColorInfo( model.getCCInfo() );
            deck.getWeeklyCard().setWeeklyTVPairs( list );
            Property weeklyProp = model.getWeeklyScheduleProperty();
            // When the weekly property is missing or has an error, the weekly tab is disabled. If
            // it was selected, the view switches to the exception card so that a disabled card is
            // not left showing.
            if ( weeklyProp == null || weeklyProp.getError() != null )
            {
                jWeeklyRadioButton.setEnabled(false);
                if ( jWeeklyRadioButton.isSelected() )
                {
                    jExceptionRadioButton.setSelected( true );
                    jExceptionRadioButton_actionPerformed( null );
                }
            }
            else
                jWeeklyRadioButton.setEnabled(true);
            deck.getExceptionCard().setCaptionColorInfo( model.getCCInfo() );
            list = model.getExceptionsFromModel();
            deck.getExceptionCard().addExceptions( list );
            Property exceptionProp = model.getExceptionScheduleProperty();
            // Mirrors the weekly case. If both properties fail, each handler selects the other
            // card, and both buttons end up disabled.
            if ( exceptionProp == null || exceptionProp.getError() != null )
            {
                jExceptionRadioButton.setEnabled(false);
                if ( jExceptionRadioButton.isSelected() )
                {
                    jWeeklyRadioButton.setSelected( true );
                    jWeeklyRadioButton_actionPerformed( null );
                }
            }
            else
                jExceptionRadioButton.setEnabled(true);
            //get the effective period prop.
            Date[] dates = this.effectivePeriodProp.getData().getArray().getDate();
            this.effPeriodDialog.setDates(dates[0].getDate(), dates[1].getDate());
            
         }
    }
    
    public void setSaveGood(boolean saveGood)
    {
        this.saveGood = saveGood;
    }

    /**
     *
     * @return the title for the Scheduleview
     */
	public String getTitle() {
	    return title;
	}

    /**
     *
     * @return true if the Scheduleview is in edit mode.
     */
    public boolean isInEditMode() {
	    return editMode;
	}

    /**
     *
     * @return true if the ScheduleView is editable.
     */
    public boolean isViewEditable() {
	    return editable;
	}

    /**
     * Gets the reference of the ScheduleObject associated with the ScheduleView.
     *
     * @return the property reference ie "900/SC:102"
     */
    public String     getReference()
    {
        return reference;
    }

    /**
     * Gets the view id.
     *
     * @return the view id
     */
    public int getViewId()
    {
        return m_viewId;
    }

    /**
     * getContainer implements the method in the interface DirectableComponent
     */
	public java.awt.Container getContainer() {
	    return this;
	}

    /**
     * Requests the getView property data for the schedule reference by firing
     * a ScheduleGetViewEvent.
     *
     */
    public void getScheduleView()
    {
        fireComponentChangedEvent(new com.rennovio.metasys.ui.component.event.ScheduleGetViewEvent(this) );
    }

    public com.rennovio.domain.getview.View getCurrentViewData() {
        return scheduleViewData;
    }

    /**
     * Cleanup resources
     */
    public boolean prepareForDelete()
    {
        if (!prepareForDeleteCalled)
        {
            prepareForDeleteCalled = true;
            if (model != null)
            {
                model.cpmPoll( false );
                model.prepareForDelete();
            }
            effPeriodDialog.dispose();
            effPeriodDialog = null;
            deck.getExceptionCard().prepareForDelete();
            deck.getWeeklyCard().prepareForDelete();
        }
        return true;
    }
	public String getClassVersion() {
	   return configClassVersion;  
	}

    /** Extracts and returns the major portion of the class version as an int
    **
    ** @return class Major Version
    **/
    public int getClassMajorVersion()
    {
        int major = 0;
        try
        {
            major = (int)Float.parseFloat(configClassVersion);
        }
        catch (NumberFormatException e)
        {
            major = -1;
        }
        return major;
    }
    
	public int getClassId() {
	   return configClassId;  
	}


    // implementation of the Inerface DirectableComponent
    /**
     * The component adds an ComponentChangedListener object.
     *
     * @param listener the listener object.
     */
    public void addComponentChangedListener( com.rennovio.framework.ui.component.ComponentChangedListener listener ) {
        dcHelper.addComponentChangedListener( listener );
    }

    /**
     * The component fires a ComponentChangedEvent object.
     *
     * @param eventObj the event object.
     */
    public void fireComponentChangedEvent( java.util.EventObject eventObj ) {
         dcHelper.fireComponentChangedEvent( eventObj );
    }

    /**
     * The component removes an ComponentChangedListener object.
     *
     * @param listener the listener object.
     */
    public void removeComponentChangedListener( com.rennovio.framework.ui.component.ComponentChangedListener listener ) {
        dcHelper.removeComponentChangedListener( listener );
    }

	void jbInit() {
		// this panel contains 3 cards (a CardLayout)
		//    with config views of the schedule fields.

	    setLayout(gridBagLayout1);

	    mainPanel.setLayout(gridBagMainPanel);
		// sets maximum and minimum sizes
		setMaximumSize(new Dimension(1200, 1100));
		setMinimumSize(new Dimension(560, 100));
		deck.setMinimumSize(new Dimension(100, 100));
		deck.setPreferredSize(new Dimension(660, 320));

		jItemsRadioButton.setBorder(null);
	    jItemsRadioButton.setText( LangStringResources.getString("schedule.ScheduledItems") );
	    jItemsRadioButton.addActionListener( new java.awt.event.ActionListener() {
	            public void actionPerformed( java.awt.event.ActionEvent e ) {
	                jItemsRadioButton_actionPerformed( e );
	            }
	        });

	    jExceptionRadioButton.setText( LangStringResources.getString("schedule.ExceptionSchedule") );
	    jExceptionRadioButton.addActionListener( new java.awt.event.ActionListener()
	        {
	            public void actionPerformed( java.awt.event.ActionEvent e )
	            {
	                jExceptionRadioButton_actionPerformed(e);
	            }
	        });

	    jWeeklyRadioButton.setText( LangStringResources.getString("schedule.WeeklySchedule") );
	    jWeeklyRadioButton.addActionListener( new java.awt.event.ActionListener()
	        {
	            public void actionPerformed( java.awt.event.ActionEvent e ) {
	                jWeeklyRadioButton_actionPerformed(e);
	            }
	        });

	    // Switches the view, the model and the panel into edit mode together, then announces entry
	    // to the container.
	    editModePanel.addEditActionListener( new java.awt.event.ActionListener() {
	            public void actionPerformed( java.awt.event.ActionEvent e ) {
	                // set the ScheduleView, weekly and exception schedules to editable:
	                setEditMode(true);
	                getModel().setEditMode( true );
					editModePanel.setEditMode(true);
	                fireComponentChangedEvent( new com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent( new com.rennovio.framework.command.ViewSourceContainer( ScheduleView.this ) ) );

					validate();
	            }
	        });

	    // write out the changes
	    editModePanel.addSaveActionListener( new java.awt.event.ActionListener()
	      {
	          // Edit mode is left only when the save succeeded. Otherwise the user stays in edit
	          // mode with the changes still pending. saveGood is then reset so that the next save
	          // starts clean.
	          public void actionPerformed( java.awt.event.ActionEvent e )
	          {
				checkForChangesAndSave();
                if ( saveGood )
                {
                    setEditMode( false );
                    getModel().setEditMode( false );
                    editModePanel.setEditMode( false );
                }
                setSaveGood( true );
				fireComponentChangedEvent( new com.rennovio.framework.ui.component.event.ViewExitEditModeEvent( new com.rennovio.framework.command.ViewSourceContainer( ScheduleView.this ) ) );
				validate();
			  }
	      });

	    // cancel the changes, restore the previous values
	    //    to the viewr and set the views to read only.
	    editModePanel.addCancelActionListener( new java.awt.event.ActionListener() 
	    {
	          // Cancelling restores the items list from the model and requests a fresh getView, so
	          // any edits not yet written are replaced by server data.
	          public void actionPerformed( java.awt.event.ActionEvent e )
	          {
                setEditMode(false);
                getModel().setEditMode( false );
                editModePanel.setEditMode( false );
                deck.getItemsCard().setRefsList( model.getScheduledObjectsFromModel() );
                fireComponentChangedEvent( new com.rennovio.metasys.ui.component.event.ScheduleGetViewEvent(ScheduleView.this) );
                saveGood = true;

				fireComponentChangedEvent( new com.rennovio.framework.ui.component.event.ViewExitEditModeEvent( new com.rennovio.framework.command.ViewSourceContainer( ScheduleView.this ) ) );

				validate();
			  }
	    });

	    jEffectivePeriodButton.setText( LangStringResources.getString("schedule.EffectivePeriod") );
	    jEffectivePeriodButton.addActionListener( new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent e)
	            {
	                jEffectivePeriodButton_actionPerformed(e);
	            }
	    });

		// the deck of cards with the weekly, execption and
		// item schedules
		mainPanel.add( this.deck,
		    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));


	    this.add( jExceptionRadioButton,
	        new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0), 0, 0 ) );
	    this.add( jWeeklyRadioButton,
	        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 0, 0 ) );

		this.add( jScrollPane1, new GridBagConstraints(0, 1, 6, 1, 1.0, 1.0
				,GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// save-edit-cancel
		this.add( editModePanel,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

	    this.add( jItemsRadioButton,
	        new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, -1000), 0, 0 ) );


	    // effective period button (next to the edit panel)
	    this.add( jEffectivePeriodButton,
	        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0, 0 ) );


	    // all the radio buttons are added to the same group so that only one is selected at a time
	    group.add( jItemsRadioButton );
	    group.add( jExceptionRadioButton );
	    group.add( jWeeklyRadioButton );

		editModePanel.setShowRefreshButton(false);

		// disable edit button if no edit permission
		if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(itemCategory, 70004))
			editModePanel.disableEditButton();

		// record whether viewing is permitted
		bViewPermitted = MetasysProperties.userAuthorizationRecord.getPermissionForAction(itemCategory, 70008);

		// A wizard opens on the items card, since a new schedule needs items before it can use the
		// weekly and exception cards, which stay disabled while the list is empty.
		if ( this instanceof WizardSchedule )
		{
	    	jItemsRadioButton.setSelected(true);
		}
		else
		{
		    jWeeklyRadioButton.setSelected(true);
		}
	}

	/**
	 * Each dirty card's data is copied into the model and its flag cleared before anything is
	 * written. If the remote write then fails, those flags are set again, so a retry writes the
	 * same changes.
	 */
	private void checkForChangesAndSave()
	{
		boolean prpChanges = false;
		boolean weeklyDirty = deck.getWeeklyCard().isDirty();
		boolean exceptionDirty = deck.getExceptionCard().isDirty();
		boolean itemsDirty = deck.getItemsCard().isDirty();
		boolean periodDirty = effPeriodDialog.isDirty();
        // if the weekly picker has a change made, save it to the model
		if ( weeklyDirty )
		{
	        model.saveWeeklyPropChanges( deck.getWeeklyCard().getWeeklyViewer().getWeeklyTVPArrayList() );
	        deck.getWeeklyCard().setDirty(false);
	        prpChanges = true;
		}

		// if the Exception picker has a change made, save it to the model
		if ( exceptionDirty )
		{
	        model.saveExceptionPropChanges( deck.getExceptionCard().getExceptionArrayList() );
	        deck.getExceptionCard().setDirty(false);
	        prpChanges = true;
		}

		if ( itemsDirty )
		{
		    model.saveListOfPropRefsChanges( deck.getItemsCard().getRefsList() );
		    deck.getItemsCard().setDirty( false );
		    prpChanges = true;
		}

		if ( periodDirty )
		{
	        model.saveEffectivePeriodPropChanges( effPeriodDialog.getStartDate(),
                effPeriodDialog.getEndDate() );
	        effPeriodDialog.setDirty(false);
	        prpChanges = true;
		}

		if (prpChanges)
		{
			// Create datastructure to hold all the changes we're going to write.
			com.rennovio.domain.getview.View modifiedView = 
				(com.rennovio.domain.getview.View)getModel().getModifiedData();
				
			// A null modified view means there is nothing to write; saveGood stays as it is.
			if (modifiedView==null)
				return;
			boolean written = false;

			try
			{	
				// write the property changes
				com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS
						.writePropertyMultiple(modifiedView, getReference(),
						getClassId(), new Float(getClassVersion()));	
				written = true;
			} 
			catch (com.rennovio.metasys.command.remote.WritePropertyMultipleException wpme)
			{
				logger.error( "Remote call Failed", wpme );
				javax.swing.JOptionPane.showMessageDialog(this, wpme.getLocalizedErrorMessage());
                setSaveGood(false);
			}
			catch (java.rmi.RemoteException re)
			{
				logger.error( "Remote call Failed", re );
				javax.swing.JOptionPane.showMessageDialog(this, re.getMessage());
	      setSaveGood(false);
			}
			catch( com.rennovio.framework.mve.MVEValidationCanceledException mvce)
			{
			    setSaveGood(false);
			}
			if (!written)
			{
				if (weeklyDirty) deck.getWeeklyCard().setDirty(true);
				if (exceptionDirty) deck.getExceptionCard().setDirty(true);
				if (itemsDirty) deck.getItemsCard().setDirty(true);
				if (periodDirty) effPeriodDialog.setDirty(true);
			}
		}	    
	}

	/**
	 * Displays the Exception Schedule card.
	 *
	 * @param e the event (unused)
	 */
	void jExceptionRadioButton_actionPerformed(java.awt.event.ActionEvent e)
	{
	    // The card names must match those under which Deck registered its cards.
	    deck.deckCardLayout.show(deck, "Exception Schedule");
		setButtonStatus();

	}

	/**
	 * Displays the Weekly Schedule card.
	 *
	 * @param e the event (unused)
	 */
	void jWeeklyRadioButton_actionPerformed(java.awt.event.ActionEvent e)
	{
	    deck.deckCardLayout.show(deck, "Weekly Schedule");
		setButtonStatus();
	}

	/**
	 * The cards are enabled only while in edit mode and only when at least one item is scheduled.
	 */
	private void setButtonStatus()
	{
		if( deck.getItemsCard().getRefListSize() == 0)
		{
			deck.getExceptionCard().setEnabled(false);
			deck.getWeeklyCard().setEnabled(false);
		}
		else
		{
			if ( editMode)
			{
				deck.getExceptionCard().setEnabled(true);
				deck.getWeeklyCard().setEnabled(true);
			}
		}
	}

	/**
	 * Displays the Scheduled Items card.
	 *
	 * @param e the event (unused).
	 */
	void jItemsRadioButton_actionPerformed(java.awt.event.ActionEvent e)
	{
	    deck.deckCardLayout.show(deck, "Scheduled Items");
	}
	
	/**
	 * @return the schedule model.
	 */
	public com.rennovio.metasys.ui.component.schedule.ScheduleModel getModel() 
	{
	    return model;
	}
	

	/**
	 * The dialog is non-modal (created with false), so isDirty is read immediately after it is
	 * shown, not after the user closes it. Any dates picked later are picked up by
	 * checkForChangesAndSave.
	 */
	void jEffectivePeriodButton_actionPerformed(java.awt.event.ActionEvent e)
	{
	    effPeriodDialog.setVisible(true);
        if ( effPeriodDialog.isDirty() )
        {
            Date[] dates = new Date[2];
            dates[0] = new Date();
            dates[0].setDate( effPeriodDialog.getStartDate() );
            dates[1] = new Date();
            dates[1].setDate( effPeriodDialog.getEndDate() );
            this.effectivePeriodProp.getData().getArray().setDate(dates);
        }
	}

    // Begin implementation of PrintableComponent ///////////////////////////
    public java.awt.Component getPrintableComponent()
    {
        return this.mainPanel;
    }
    // End implementation of PrintableComponent ///////////////////////////

    // Begin implementation of Selectable /////////////////////////////////
    /**
     * getEvent() implements the method in the interface Selectable
     */
    public java.util.EventObject getEvent( )
	{
		return new com.rennovio.framework.ui.component.event.SetSelectedItemEvent(com.rennovio.framework.ui.component.ObjectInstanceWrapper.newSelectable(this));
    }

	public void unselect()
	{

	}
    /**
     * Gets the data selected by this component; always null here.
     *
     * @param context the context of the data type needed.
     * @return the data object.
     */
    public Object getSelectedData( String context )
    {
       return null;
    }
	
    public java.awt.Component getComponent()
    {
        return getContainer();
    }

    public void parentActivated()
    {
    }

    public void parentDeactivated()
    {
    }

    /**
     * Returns the text before the first '/' when ref has both a ':' and a '/', each past index 0,
     * for example "900/SC:102" gives "900". Otherwise it logs an error and returns "". Throws
     * NullPointerException on a null ref.
     */
    private String parseSiteAndDeviceFromItemRef(String ref) {
        String siteAndDevice = "";
        final String DELIMITER = ":";
        int delimIndex = ref.indexOf(DELIMITER,0);
        int slashIndex = ref.indexOf("/");
        if (delimIndex > 0 && slashIndex > 0) {
    		siteAndDevice = ref.substring(0, slashIndex);
        }
        else {
        	logger.error("Improper item reference string! Can't parse device name from:" + ref);
        }
    	return siteAndDevice;
    }

	/**
	 * Skipped in edit mode so that a refresh does not overwrite unsaved edits.
	 */
	public void refresh()
	{
		if (!editMode)
			getScheduleView();
	}

	public boolean getIsCreateObject()
	{
		return isCreateObject;
	}

	public void modelChanged(com.rennovio.metasys.ui.component.schedule.ModelChangedEvent e) 
    {
        // Uses the event's source model, which shadows the field; it may differ from the current
        // model.
        ScheduleModel  model = (ScheduleModel)e.getSource();
        showModelData( model.isConfiguring() );
	}

    public void accept( com.rennovio.framework.ui.component.Visitable v ) 
    {
        ((MetasysVisitable) v).visit( this );
    }
    
    
	public void setCategory(int category)
	{
		itemCategory = category;
	}

	public int getCategory()
	{
		return itemCategory;
	}

	public void setViewPermitted(boolean permitted)
	{
		bViewPermitted = permitted;
	}

	public boolean getViewPermitted()
	{
		return bViewPermitted;
	}

	/**
	 * Also disposes the shared static parent frame, which affects other instances.
	 */
	public void cleanUp()
	{
		if (editModePanel != null)
		{
			editModePanel.cleanUp();
			editModePanel = null;
		}
		if (mainPanel != null)
		{
			mainPanel.removeAll();
			mainPanel = null;
		}
		if (jScrollPane1 != null)
		{
			jScrollPane1.removeAll();
			jScrollPane1 = null;
		}
		if (dcHelper != null)
		{
			dcHelper.cleanUp();
			dcHelper = null;
		}
		parentFrame.dispose();
		
		super.cleanUp();
	}

}
