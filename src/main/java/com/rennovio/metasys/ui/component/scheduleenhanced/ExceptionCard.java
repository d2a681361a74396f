package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.ui.component.DateEntity;
import com.rennovio.metasys.ui.component.DateEntityConstants;
import com.rennovio.metasys.ui.component.EntryDialog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The <code>ExceptionCard</code> class allows the user to edit the Exception Dates for Schedule.
 */

public class ExceptionCard extends JPanel implements ListSelectionListener, ViewerSelectionListener, ViewerEventChangeListener{

    //----------------------------------------------------------------------------------------------------------------
	// User Interface Component Declarations
	//----------------------------------------------------------------------------------------------------------------

	/** The <code>jExNewButton</code> defines the add exception button. */
	public JButton jExNewButton;

	/** The <code>jExDeleteButton</code> defines the remove exception button. */
	public JButton jExDeleteButton;


	/** The <code>jExEvtDeleteButton</code> defines the remove exception event button. */
	public JButton jExEvtDeleteButton;


	/** The <code>jExEvtNewButton</code> defines the add exception event button. */
	public JButton jExEvtNewButton;

	// logger for this class
	private static final Logger logger = LogManager.getLogger(ExceptionCard.class.getName());


	/** The <code>listData</code> is the text represented in list. */
	private Vector listData = new Vector(3, 1);


	/** The <code>exceptionArrayList</code> is the ArrayList of exceptions on schedule. */
	private ArrayList exceptionArrayList = new ArrayList(3);


	/** The <code>exception_viewer1</code> defines the viewer of exception events. */
	private ExceptionViewer exception_viewer1;
	/** The <code>exceptionDialog</code> is a dialog for setting Exception info. */
	private EntryDialog exceptionDialog = null;

	private CaptionColorInfo ccInfo = null;

	private boolean bEnabled = true;

	private String siteAndDevice = null;

	/** The <code>parentFrame</code> defines the parent frame. */
	private static Frame parentFrame = JOptionPane.getRootFrame();

	/** The <code>parentDeck</code> defines the parent deck. */
	private Deck parentDeck = null;



	/** The list of exception descriptions. */
	JList jExceptionList = new JList();


	private static Icon addIcon = IconResources.getIcon("scheduleview.add");
	private static Icon removeIcon = IconResources.getIcon("scheduleview.remove");
	private static final Dimension ADD_REMOVE_BTN_SIZE = new Dimension(20,20);

	/** exception event panel size. */
	private static final Dimension EXCEPTION_EVT_PANEL_SIZE = new Dimension(400,ExceptionCard.ADD_REMOVE_BTN_SIZE.height);



	//================================================================================================================
	// CONSTRUCTORS
	//================================================================================================================



	/**
	 * This constructor initializes the <code>ExceptionCard</code> with the specified parent deck (passed in)
	 * @param d parent deck
	 * @param modelType model type passed on to the exception dialog
	 */

	public ExceptionCard(Deck d, int modelType) {
		parentDeck = d;
		try {
			jbInit(modelType);
		} catch (Exception e) {
			logger.error(e);
		}
	}

	//================================================================================================================
	// METHODS
	//================================================================================================================


    //----------------------------------------------------------------------------------------------------------------
	// User Interface Component Interaction Methods
	//----------------------------------------------------------------------------------------------------------------

	/**
	 * This method initializes the components on the panel.
	 *
	 * @exception    Exception - Generic exception.
	 */

	void jbInit(int modelType) throws Exception
	{

		// create components


		//Create the Exception Group Label
		JLabel exGrpLabel = new JLabel();
		exGrpLabel.setFont(UIManager.getFont("JCI.Bold"));
		exGrpLabel.setText(LangStringResources.getString("schedule.ExceptionList"));


		//Create the New Exception Button
		jExNewButton = new JButton();
		jExNewButton.setIcon(addIcon);
		jExNewButton.setMaximumSize(new Dimension(20, 20));
		jExNewButton.addActionListener(new java.awt.event.ActionListener()
									   {
			public void actionPerformed(ActionEvent e)
			{
				jExNewButton_actionPerformed(e);
			}
		}
		);


		//Create the Delete Exception Button
		jExDeleteButton = new JButton();
		jExDeleteButton.setIcon(removeIcon);
		jExDeleteButton.setMaximumSize(new Dimension(20, 20));
		jExDeleteButton.setEnabled(false);
		jExDeleteButton.addActionListener(new java.awt.event.ActionListener()
										  {
			public void actionPerformed(ActionEvent e)
			{
				jExDeleteButton_actionPerformed(e);
			}
		}
		);

		//Add list listener
		jExceptionList.addListSelectionListener(this);
	    jExceptionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    jExceptionList.addMouseListener(new MouseAdapter() {
	    	public void mousePressed(MouseEvent e) {
	    		jExceptionList_mousePressed(e);
	    	}
	    	
	    	public void mouseClicked(MouseEvent e) {
	    		jExceptionList_mouseClicked(e);
	    	}
	    });

	    JScrollPane listScrollPane = new JScrollPane();
	    listScrollPane.getViewport().add(jExceptionList,null);
	    listScrollPane.setPreferredSize(new Dimension(430,80));

		//Create the Exception Events Label
		JLabel exEvtLabel = new JLabel();
		exEvtLabel.setFont(UIManager.getFont("JCI.Bold"));
		exEvtLabel.setText(LangStringResources.getString("schedule.ExceptionEvents"));


		//Create the New Exception Event Button
		jExEvtNewButton = new JButton();
		jExEvtNewButton.setIcon(addIcon);
		jExEvtNewButton.setMaximumSize(new Dimension(20, 20));
		jExEvtNewButton.addActionListener(new java.awt.event.ActionListener()
									   {
			public void actionPerformed(ActionEvent e)
			{
				jExEvtNewButton_actionPerformed(e);
			}
		}
		);


		//Create the Delete Exception Event Button
		jExEvtDeleteButton = new JButton();
		jExEvtDeleteButton.setIcon(removeIcon);
		jExEvtDeleteButton.setMaximumSize(new Dimension(20, 20));
		jExEvtDeleteButton.setEnabled(false);
		jExEvtDeleteButton.addActionListener(new java.awt.event.ActionListener()
											 {
			public void actionPerformed(ActionEvent e)
			{
				jExEvtDeleteButton_actionPerformed(e);
			}
		}
		);


		//Create the Exception Event Viewer
		exception_viewer1 = new ExceptionViewer();
		exception_viewer1.addSelectionListener(this);
		exception_viewer1.addEventChangeListener(this);
		exception_viewer1.setMinimumSize(new Dimension(530,100));
		exception_viewer1.setPreferredSize(new Dimension(530,100));


		//Set the tooltips
		jExEvtNewButton.setToolTipText(LangStringResources.getString("schedule.ExceptionNewEventButton"));
		jExEvtDeleteButton.setToolTipText(LangStringResources.getString("schedule.ExceptionDeleteEventButton"));
		jExNewButton.setToolTipText(LangStringResources.getString("schedule.ExceptionNewExceptionButton"));
		jExDeleteButton.setToolTipText(LangStringResources.getString("schedule.ExceptionDeleteExceptionButton"));
		jExceptionList.setToolTipText(LangStringResources.getString("schedule.ExceptionListTip"));

		jExNewButton.setPreferredSize(ADD_REMOVE_BTN_SIZE);
		jExDeleteButton.setPreferredSize(ADD_REMOVE_BTN_SIZE);
		//Set the positions of the components
		listScrollPane.setBounds(new Rectangle(21, 30, 453, 104));
		jExEvtNewButton.setPreferredSize(ADD_REMOVE_BTN_SIZE);
		jExEvtDeleteButton.setPreferredSize(ADD_REMOVE_BTN_SIZE);
		exception_viewer1.setBounds(new Rectangle(12, 170, 490, 75));
		FlowLayout f = new FlowLayout();
		f.setAlignment(FlowLayout.LEFT);
		f.setVgap(0);
		JPanel ep = new JPanel(f);
		ep.setPreferredSize(EXCEPTION_EVT_PANEL_SIZE);
		ep.setSize(EXCEPTION_EVT_PANEL_SIZE);
		ep.setLocation(new Point(5, 4));
		ep.add(exGrpLabel);
		ep.add(jExNewButton);
		ep.add(jExDeleteButton);

		JPanel evtPan = new JPanel(f);
		evtPan.setPreferredSize(EXCEPTION_EVT_PANEL_SIZE);
		evtPan.setSize(EXCEPTION_EVT_PANEL_SIZE);
		evtPan.setLocation(new Point(5, 150));
		evtPan.add(exEvtLabel);
		evtPan.add(jExEvtNewButton);
		evtPan.add(jExEvtDeleteButton);

		// panel holding the viewer, the list and both header rows
		JPanel viewPan = new JPanel(null);
		viewPan.setMinimumSize(new Dimension(500,250));
		viewPan.setPreferredSize(new Dimension(500,250));
		viewPan.add(exception_viewer1);
		viewPan.add(listScrollPane);
		viewPan.add(ep);
		viewPan.add(evtPan);
		setLayout(new GridBagLayout());
		GridBagConstraints lc = new GridBagConstraints();
		lc.insets = new Insets(0, 0, 100, 0);
		lc.fill = GridBagConstraints.NONE;
		lc.weightx = 0.01;
		lc.anchor = GridBagConstraints.FIRST_LINE_START;
		add(viewPan, lc);
		lc.weightx = 1.0;
		lc.fill = GridBagConstraints.HORIZONTAL;
		lc.gridwidth = GridBagConstraints.REMAINDER;
		add(new JLabel(" "), lc);

		initExceptionDialog(viewPan, modelType); // the dialog is positioned relative to the panel

    }

	private void initExceptionDialog(JPanel p, int modelType)
	{
		exceptionDialog = new EntryDialog(parentFrame, LangStringResources.getString("schedule.ExceptionDetail"), false, parentDeck, modelType, DateEntityConstants.SCHEDULE_TYPE);
		exceptionDialog.setBounds(0,0,500,300);
		exceptionDialog.setLocationRelativeTo(p);
	}

	public JButton getNewExceptionButtonRef()
	{
		return jExNewButton;
	}

	public void setEnableAddNewEvent(boolean bVal)
	{
		exception_viewer1.bAddEventEnableFlag = bVal;
	}



	/**
	 * This method defines the process when the jExNewButton is pressed.
	 *
	 * @param e The event fired.
	 */
    void jExNewButton_actionPerformed(ActionEvent e)
	{
		DateEntity dateEntity = new DateEntity(); // create empty model
		dateEntity.setScheduleOnDevice(siteAndDevice);
	    exceptionDialog.initialize();
		exceptionDialog.setDateEntity(dateEntity);
		exceptionDialog.setVisible(true);

		if(exceptionDialog.entitySaved())
		{
			 // getEntityFromDialog is called twice, once for the entity and once for its
			 // description; both must refer to the same saved entry.
			 exceptionArrayList.add(exceptionDialog.getEntityFromDialog());
			 listData.add(exceptionDialog.getEntityFromDialog().getDescription());
			 // The description list and exceptionArrayList are kept index-aligned, so list row N
			 // always shows entity N; every add, remove or replace must touch both.
			 jExceptionList.setListData(listData);
			 jExceptionList.setSelectedIndex(listData.size() - 1);

			 // load viewer with last exception
			 exception_viewer1.loadException((DateEntity)exceptionArrayList.get(listData.size() - 1));
			 exception_viewer1.setDirty(true);
			 jExDeleteButton.setEnabled(true);
		}


	}

    /**
     * Adds a list of Exceptions to the Schedule. The Exceptions should be DateEntity Objects.
     * @param exceptions ArrayList of DateEntity Objects.
     */
    public void addExceptions(ArrayList<DateEntity> exceptions) {
    	// A null or empty input clears the list, the entity list and the viewer, then returns, so
    	// the select-and-load steps below never run on an empty list.
    	if (exceptions == null || exceptions.size() == 0) {
    		if (jExceptionList != null) {
    			jExceptionList.removeAll();
    		}
    		if (listData != null) {
    			listData.clear();
    			jExceptionList.setListData(listData);
    		}
    		if (exceptionArrayList != null) {
    			exceptionArrayList.clear();
    		}
			if (exception_viewer1 != null) {
				exception_viewer1.clearEvents();
			}
    		return;
    	}

    	// Only the Vector behind the list is cleared here; the JList shows the new contents once
    	// setListData is called after the loop.
    	jExceptionList.removeAll();
    	listData.clear();
    	exceptionArrayList.clear();

    	for (int i = 0; i < exceptions.size(); i++) {
    		DateEntity entity = exceptions.get(i);
    		listData.addElement(entity.getDescription());
    		exceptionArrayList.add(entity);
    	}

    	jExceptionList.setListData(listData);
    	// Selecting row 0 and loading entity 0 keeps the viewer in step with the highlighted row
    	// after a bulk load.
    	jExceptionList.setSelectedIndex(0);
    	exception_viewer1.loadException((DateEntity)exceptionArrayList.get(0));
	}

    /**
     * This method defines the process when the jExDeleteButton is pressed.
     *
     * @param e The event fired.
     */
    void jExDeleteButton_actionPerformed(ActionEvent e) {

		//Remove the exception
		int index = jExceptionList.getSelectedIndex();
		// The selected index is used without a range check, so this relies on the delete button
		// being enabled only while a row is selected (see valueChanged).
		listData.removeElementAt(index);
		exceptionArrayList.remove(index);
		// setListData replaces the model and drops the selection, so the viewer is cleared rather
		// than reloaded and the delete button is turned off by valueChanged.
		jExceptionList.setListData(listData);
		exception_viewer1.clearEvents();
		exception_viewer1.setDirty(true);

		//If there are no more exceptions, disable the delete button
		if (jExceptionList.getModel().getSize() <= 0) {
			jExDeleteButton.setEnabled(false);
		}


    }


	void jExEvtDeleteButton_actionPerformed(ActionEvent e)
	{
		exception_viewer1.removeEvent();
		exception_viewer1.setDirty(true);
	}
	
	void jExceptionList_mouseClicked(MouseEvent e) {
		// An empty list has no selection, so this early return prevents get(-1) on a double click.
		if(exceptionArrayList.isEmpty())
		{
			return;
		}
		
		// Only a double click opens the editor; a single press is handled in
		// jExceptionList_mousePressed, which loads the viewer.
		if(e.getClickCount() == 2)
		{
			exceptionDialog.setDateEntity((DateEntity)exceptionArrayList.get(jExceptionList.getSelectedIndex()));
			exceptionDialog.setVisible(true);
			
			if(exceptionDialog.entitySaved())
			{
				// Only the description text is replaced; the saved entity is the same object that
				// is already in exceptionArrayList, so the entity list is not touched here.
				listData.setElementAt(exceptionDialog.getEntityFromDialog().getDescription(), jExceptionList.getSelectedIndex());
				exception_viewer1.setDirty(true);
				jExceptionList.repaint();
			}
		}
	}

	/**
	 * This method defines the process when the jExceptionList is clicked.
	 *
	 * @param e
	 */
	void jExceptionList_mousePressed(MouseEvent e)
	{
		loadSelectedException();
	}

	/**
	 * Loads the selected item's exception definition into the viewer. A selection of -1 (a press
	 * outside any row) loads nothing.
	 */
	private void loadSelectedException()
	{
		int idx = jExceptionList.getSelectedIndex();
		if (idx >= 0) {
			exception_viewer1.loadException((DateEntity)exceptionArrayList.get(idx));
		}
	}

	/**
	 * Gets the Exception DateEntity data.
	 * @return ArrayList of DateEntity Object.
	 */
	public ArrayList<DateEntity> getExceptionArrayList() {
		// The live list is returned, so changes made by the caller show up directly in this card's
		// data.
		return exceptionArrayList;
	}


	public boolean isDirty() {
		return exception_viewer1.isDirty();
	}

	public void setCaptionColorInfo(CaptionColorInfo ccInfo) {
		if (ccInfo == null) {return;}
		this.ccInfo  = ccInfo;
		exception_viewer1.setCaptionColorInfo(ccInfo);
	}

    /**
     * When enabled, the event add and remove buttons follow the list selection; event delete
     * always starts disabled until the viewer reports a selected event in selectionChanged.
     */
    public void setEnabled(boolean enabled) {
    	bEnabled = enabled;
		exception_viewer1.setEnabled(enabled);
		exceptionDialog.setEditMode(enabled);
		if (!enabled) {
			jExDeleteButton.setEnabled(enabled);
			jExNewButton.setEnabled(enabled);
			jExEvtDeleteButton.setEnabled(false);
			jExEvtNewButton.setEnabled(false);
		} else if (enabled) {
			if (jExceptionList.getSelectedIndex() < 0) {
				jExEvtDeleteButton.setEnabled(false);
				jExEvtNewButton.setEnabled(false);
				jExDeleteButton.setEnabled(false);
				jExNewButton.setEnabled(true);
			} else {
				jExEvtDeleteButton.setEnabled(false);
				jExEvtNewButton.setEnabled(true);
				jExDeleteButton.setEnabled(true);
				jExNewButton.setEnabled(true);
			}
		}
	}

	public void notifyDataTypeChange(CaptionColorInfo ccInfo) {
		// this.ccInfo must already have been set through setCaptionColorInfo, or this line throws
		// a NullPointerException.
		int oldType = this.ccInfo.getType();
		int newType = ccInfo.getType();
		exception_viewer1.setDirty(true);
		exception_viewer1.notifyDataTypeChange(ccInfo);

		// events without a value get type 9, all others take the new type
		if (!ScheduleConstants.doesDataTypesMatch(oldType, newType)) {
			for (int i = 0; i < exceptionArrayList.size(); i++) {
				ArrayList dateEntityEvents = ((DateEntity) exceptionArrayList.get(i)).getTVPArrayList();
				for (int j = 0; j < dateEntityEvents.size(); j++) {
					TimeValuePair tvp = (TimeValuePair) dateEntityEvents.get(j);
					if (tvp.getValue() == null) {
						tvp.setValueType(9);
					} else {
						tvp.setValueType(newType);
					}
				}
			}
		} else if (newType == 1){
			for (int i = 0; i < exceptionArrayList.size(); i++) {
				ArrayList dateEntityEvents = ((DateEntity) exceptionArrayList.get(i)).getTVPArrayList();
				for (int j = 0; j < dateEntityEvents.size(); j++) {
					TimeValuePair tvp = (TimeValuePair) dateEntityEvents.get(j);
					if (tvp.getValue() == null) {
						tvp.setValueType(9);
					} else {
						tvp.setValueType(newType);
					}
				}
			}
		} else  {
			for (int i = 0; i < exceptionArrayList.size(); i++) {
				ArrayList dateEntityEvents = ((DateEntity) exceptionArrayList.get(i)).getTVPArrayList();
				for (int j = 0; j < dateEntityEvents.size(); j++) {
					TimeValuePair tvp = (TimeValuePair) dateEntityEvents.get(j);
					if (tvp.getValue() == null) {
						tvp.setValueType(9);
					} else {
						tvp.setValueType(newType);
					}
				}
			}
		}
		// The new caption info is stored only after the loops, so oldType above was read from the
		// previous info.
		setCaptionColorInfo(ccInfo);
		// Reloading the first exception refreshes the viewer with the retyped events, and
		// selecting row 0 keeps the list in step with it.
		if (exceptionArrayList.size() > 0) {

	    	//Load the first exception into the viewer
			exception_viewer1.loadException((DateEntity)exceptionArrayList.get(0));
			jExceptionList.setSelectedIndex(0);
		}

	}



	public void setSiteAndDevice(String sd) {
		this.siteAndDevice = sd;
	}

	void jExEvtNewButton_actionPerformed(ActionEvent e) {
		exception_viewer1.showCreateDialog();
	}
	//----------------------------------------------------------------------------------------------------------------
	// ListSelectionListener Interface Implementation
	//----------------------------------------------------------------------------------------------------------------

	/**
	 * This method defines the process when the selection on the
	 * Exception List is changed.
	 *
	 * @param e The list selection event.
	 */
    public void valueChanged(ListSelectionEvent e) {
		//Load the selected exception, also when the selection moves by keyboard
		loadSelectedException();
		//If there is no exception, set the delete button to false
		if (jExceptionList.getSelectionModel().isSelectionEmpty()) {
			jExDeleteButton.setEnabled(false);
			jExEvtNewButton.setEnabled(false);
			jExEvtDeleteButton.setEnabled(false);
			exception_viewer1.setEnabled(false);
		} else if (bEnabled) {
			jExDeleteButton.setEnabled(true);
			jExEvtNewButton.setEnabled(true);
			exception_viewer1.setEnabled(true);
		}
    }


	//----------------------------------------------------------------------------------------------------------------
	// ViewerSelectionListener Interface Implementation
	//----------------------------------------------------------------------------------------------------------------

	/**
	 * <code>selectionChanged</code> is called when the exception viewer
	 * selection is changed.
	 *
	 * @param event A reference to the generated event.
	 */
	public void selectionChanged(ViewerSelectionEvent event)
	{
		//If events are selected, enable the delete exception event button; otherwise, set it to disabled
		if (bEnabled) {
			if (exception_viewer1.getAreEventsSelected()) {
				jExEvtDeleteButton.setEnabled(true);
			} else {
				jExEvtDeleteButton.setEnabled(false);
			}
		}
	}


	//----------------------------------------------------------------------------------------------------------------
	// ViewerEventChangeListener Interface Implementation
	//----------------------------------------------------------------------------------------------------------------

	/**
	 * <code>eventChanged</code> is called when a event is added, modified,
	 * or removed within the exception viewer for the current exception.
	 *
	 * @param evt A reference to the generated event.
	 */
	public void eventChanged(ViewerEventChangeEvent evt)
	{
		//If the viewer has no more events, notify the parent deck
		if (!exception_viewer1.hasEvents()) {
			parentDeck.notifyEventsChanged();
		}
	}


	/**
	 * Sets the viewer's dirty flag.
	 */
	public void setDirty(boolean b) {
		exception_viewer1.setDirty(b);
	}

	/**
	 * The dialog is disposed and set to null, so setEnabled or the dialog handlers must not run
	 * after this call.
	 */
	public void prepareForDelete() {
		// The listeners are removed last so the viewer stops calling back into this card once it
		// is torn down.
		exceptionDialog.dispose();
		exceptionDialog = null;
		exception_viewer1.prepareForDelete();
		exception_viewer1.removeSelectionListener(this);
		exception_viewer1.removeEventChangeListener(this);
	}

	public ExceptionViewer getExceptionViewer() {
		return exception_viewer1;
	}
}
