/*
 * A Swing panel that shows a table of notification recipients for one object reference and
 * switches between read-only and edit modes. The table's RecipientsViewModel is installed through
 * setModel, and the view asks for fresh data by firing GetViewEvent. In edit mode, the add,
 * details, remove, up and down buttons change model rows, and add and details open a modal
 * RecipientDetails dialog. Save writes the model's view property back with a remote
 * multiple-property write, and cancel re-reads the property; each then leaves edit mode, fires an
 * exit event and requests a new view. The shared editMode flag decides which button panel is shown
 * and which buttons enableButtons touches.
 */
package com.rennovio.metasys.ui.component.notification;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.DisplayPanelUpdateDropListenerEvent;
import com.rennovio.framework.ui.component.event.GetViewEvent;
import com.rennovio.framework.ui.component.event.RequestNavNodeEvent;
import com.rennovio.framework.ui.component.event.SetSelectionEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.component.gov.GOVHeaderRenderer;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.WritePropertyMultipleException;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;
import com.rennovio.metasys.ui.component.extensionviewer.ViewTable;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecipientsView extends AbstractExtensionView implements ChangeListener {
	private static final long serialVersionUID = 0x1f;
	private static final Logger logger = LogManager.getLogger(RecipientsView.class);

	/**
	 * Single-selection table whose model is replaced by setModel; cleanUp sets it to null, so no
	 * method that reads it may run after cleanUp.
	 */
	private ViewTable table = null;

	//This variable is used to prevent the view from being refreshed multiple times unnecessarily
	private boolean activated = false;

	/**
	 * Holds the node most recently given to setSelectedNode; getSelectedNode returns it and clears
	 * it when the model has no rows.
	 */
	private NavNode selectedNavNode = null;
	/**
	 * Stored and returned by setViewEditable and isViewEditable only; it does not by itself switch
	 * the view into or out of edit mode.
	 */
	private boolean editable = true;
	/**
	 * Read by enableButtons, editPressed and refresh; setEditMode changes only this flag, so
	 * callers rearrange the panels themselves.
	 */
	private boolean editMode = false;
	private EditModePanel editModePanel = new EditModePanel();
	private JScrollPane tableScrollPane = null;
	/**
	 * Horizontal box holding editModePanel and, depending on mode, either addremovePanel or
	 * editButtonPanel.
	 */
	private JPanel buttonsPanel = new JPanel();

	// holds the details button outside edit mode:
	private JPanel editButtonPanel = new JPanel();

	// for add, remove, up, down buttons:
	private JPanel addremovePanel = new JPanel();

	private JButton addButton = BaseComponentFactorySingleton.instance().createJciButton();
	private JButton editButton = BaseComponentFactorySingleton.instance().createJciButton();
	private JButton removeButton = BaseComponentFactorySingleton.instance().createJciButton();
	private JButton upButton = BaseComponentFactorySingleton.instance().createJciButton();
	private JButton downButton = BaseComponentFactorySingleton.instance().createJciButton();

	//host device defaults that get passed around
	private int hostUDPport = -1;
	/**
	 * Cached by cacheHostDeviceDefaults and passed to each new RecipientDetails from addPressed;
	 * -1 means not yet read, or the last read failed.
	 */
	private int hostNetNum = -1;

	//details panel returned as the printable component while its dialog is open
	private RecipientDetails theDetails = null;

	/**
	 * Shared Data with an empty ValueList, sent by saveButtonPressed when the model has no view
	 * property, so the written view holds an empty list instead of null.
	 */
	private static final Data emptyData;

	static {
		emptyData = new Data();
		emptyData.setListof(new ValueList());
	}

	/**
	 * Creates the view with the default tab ordinal.
	 *
	 * @param inReference The reference of the object that this view is displaying
	 * @param inEditable Start in edit mode?
	 */
	public RecipientsView(String inReference, boolean inEditable){
		// Delegates all layout and listener setup to initialize; only the tab ordinal differs from
		// the other constructor.
		super(inReference, 54, inEditable, inReference, 5);
		initialize(inReference, inEditable);
	}

	/**
	 * Creates the view with the given tab ordinal.
	 *
	 * @param inReference The reference of the object that this view is displaying
	 * @param inEditable Start in edit mode?
	 * @param ordinal The tab ordinal
	 */
	public RecipientsView(String inReference, boolean inEditable, int ordinal){
		// Same setup as the two-argument constructor, with the caller's ordinal passed to the
		// superclass.
		super(inReference, 54, inEditable, inReference, ordinal);
		initialize(inReference, inEditable);
	}

	/**
	 * Initialize the class.
	 *
	 * @param inReference The reference for this object
	 * @param inEditable Is this view editable?
	 */
	private void initialize(String inReference, boolean inEditable){
		// initialize the GUI
		this.setLayout(new java.awt.BorderLayout());

		//Create the table
		table = new ViewTable();
		// Wraps the table header's existing renderer instead of replacing it, so the default
		// header look is kept inside GOVHeaderRenderer.
		table.getTableHeader().setDefaultRenderer(
			new GOVHeaderRenderer(table.getTableHeader().getDefaultRenderer()));
		table.getTableHeader().setBackground(UIManager.getColor("JCI.headerBackground"));
			tableScrollPane = new JScrollPane(table);
		this.add(tableScrollPane, java.awt.BorderLayout.CENTER);


			addButton.setText(LangStringResources.getString("Wizard.AddButton"));
		editButton.setText(LangStringResources.getString("Wizard.DetailsButton"));
		removeButton.setText(LangStringResources.getString("Wizard.RemoveButton"));
		upButton.setText("/\\");
		downButton.setText("\\/");


		addremovePanel.add(addButton);
		addremovePanel.add(removeButton);
		addremovePanel.add(upButton);
		addremovePanel.add(downButton);

		// A Swing component has only one parent, so the add to editButtonPanel on the next line
		// moves editButton out of addremovePanel again; the editable branch below moves it back.
		addremovePanel.add(editButton);

		editButtonPanel.add(editButton);


		buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
		buttonsPanel.add(editModePanel);

		editModePanel.setBackground( UIManager.getColor( "JCI.editpanelBackground" ) );
		buttonsPanel.setBackground( UIManager.getColor( "JCI.editpanelBackground" ) );
		addremovePanel.setBackground( UIManager.getColor( "JCI.editpanelBackground" ) );
		editButtonPanel.setBackground( UIManager.getColor( "JCI.editpanelBackground" ) );

		// Editable views show the add/remove row with the details button and read the host device
		// defaults at once; read-only views show only the details button.
		if (inEditable) {
			addremovePanel.add(editButton);
			buttonsPanel.add(addremovePanel);
			cacheHostDeviceDefaults();
		} else {
			buttonsPanel.add(editButtonPanel);
		}

		this.add(buttonsPanel, java.awt.BorderLayout.NORTH);

		this.setupEditPanelListeners();
		// editMode must be set before enableButtons runs, because enableButtons reads isInEditMode
		// to decide whether remove, up and down are touched too.
		editMode = inEditable;

		editModePanel.setEditMode(inEditable);
		this.enableButtons(false);
		this.setupTable();

		//check for permission, and customize the buttons if necessary
		if(!MetasysProperties.userAuthorizationRecord.getPermissionForAction(this.getCategory(), 70004))
		{
			editModePanel.disableEditButton();
		}

	}

   /**
	* This method is used to change between read-only and editable mode
	*
	* @param newValue new state
	 */
	public void setEditMode(boolean newValue) {
		// if already in this mode - return
		if(editMode == newValue){
			// Returning early keeps repeated calls cheap; nothing besides the flag is updated here
			// in either case.
			return;
		}

		// update the internal flag
		editMode = newValue;
	}

	public RecipientsViewModel getModel(){
		TableModel model = this.table.getModel();
		// Returns null when the table still holds a model of another type, such as the default one
		// it was created with.
		return (model instanceof RecipientsViewModel) ? (RecipientsViewModel)model : null;
	}

	/**
	 * Set the model (and add the update listener) for the extension
	 *
	 * @param inModel The model to add
	 */
	public void setModel(RecipientsViewModel inModel){
		// Registers this view so stateChanged can switch the save button whenever the model's
		// error rows change.
		inModel.addValidityChangeListener(this);
		this.table.setModel(inModel);

		TableColumn[] cols = inModel.getColumns();

		// Builds a fresh column model from the model's own TableColumn objects, so column widths
		// and renderers come from the model rather than from auto-created columns.
		DefaultTableColumnModel colModel = new DefaultTableColumnModel();
		for (int i = 0; i < cols.length; i++) {
			colModel.addColumn(cols[i]);
		}
		colModel.setColumnSelectionAllowed(false);

		table.setColumnModel(colModel);
		TableUtilities.sizeToFitTableColumn(this.table);
	}

	/**
	 * Get the table model for the view.
	 *
	 * @return The view's table model
	 */
	public RecipientsViewModel getTableModel(){
		RecipientsViewModel retVal = null;
		if(this.table.getModel() instanceof RecipientsViewModel){
			retVal = (RecipientsViewModel)this.table.getModel();
		}
		return retVal;
	}

	/**
	 * Called when the parent tab of this component is activated.
	 * Nothing to do here.
	 */
	public void parentActivated() {
	}

	/**
	 * Lets the table model prepare for deletion.
	 *
	 * @return the table model's result, or true if there is no model
	 */
	public boolean prepareForDelete(){
		// With no RecipientsViewModel installed there is nothing to release, so deletion may go
		// ahead.
		if(this.getTableModel() != null){
			return this.getTableModel().prepareForDelete();
		}
		return true;
	}

   /**
	 * Enable the details button and, in edit mode, the remove, up and down buttons
	 *
	 * @param isEnabled
	 */
	private void enableButtons( boolean isEnabled ){
		// The details button is active in both modes because it can show a recipient read-only.
		editButton.setEnabled(isEnabled);

		// Outside edit mode only the details button changes; the add button is never touched here.
		if (isInEditMode() != true)
			return;

		removeButton.setEnabled(isEnabled);

		upButton.setEnabled(isEnabled);
		downButton.setEnabled(isEnabled);
	}

   private void handleTableClicked( MouseEvent e ){

	  // Grab the row that was selected
     int row = table.rowAtPoint(e.getPoint());

	 // rowAtPoint gives -1 for a release below the last row, which disables the buttons instead of
	 // selecting a row.
	 if (row >= 0) {
	    //set the table selection
		table.setRowSelectionInterval(row, row);

		//enable the buttons
		enableButtons(true);

	 } else
	 	enableButtons(false);

	 // Fired on every release, even when nothing is selected, so listeners can read the new
	 // selection state.
	 fireComponentChangedEvent( new SetSelectionEvent(new ObjectInstanceWrapper( this ) ));

   }

	/**
	 * Setup the table and provide a mouse listener.
	 */
	private void setupTable(){
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Lets the display panel register this view as a drop target.
		this.fireComponentChangedEvent(new DisplayPanelUpdateDropListenerEvent(new ViewSourceContainer(this)));

		table.addMouseListener(new MouseInputAdapter(){
			public void mouseReleased(MouseEvent e){
				handleTableClicked(e);
			}
		});
	}

	public void refresh(){
		// Skipped in edit mode so a reload can't replace rows the user is still editing;
		// prepareNewModel fires the same event directly and is not blocked by this check.
		if (isInEditMode()){
			return;
		}
		this.fireComponentChangedEvent(new GetViewEvent(this));
	}

	public synchronized void prepareForShow() {
		// The activated flag makes repeated show calls do the model work only once, until
		// prepareForHide resets it.
		if(!activated){
			// With no model yet, refresh asks for the view before the model is told to prepare.
			if(this.getTableModel() == null){
				this.refresh();
				this.setupTable();
			}
			if(this.getTableModel() != null){
				this.getTableModel().prepareForShow();
			}
			activated = true;
		}
		super.prepareForShow();
	}

	public synchronized void prepareForHide() {
		// Only a view that was shown tells its model to hide, which keeps show and hide calls
		// paired.
		if(activated){
			if(this.getTableModel() != null){
				this.getTableModel().prepareForHide();
			}
			activated = false;
		}
	}

	public void unselect(){
	}

	public void setViewEditable(boolean isEditable){
		this.editable = isEditable;
	}

	public boolean isInEditMode(){
		return editMode;
	}

	public boolean isViewEditable(){
		return editable;
	}

	public void setSelectedNode(NavNode node){
		this.selectedNavNode = node;
	}

	public NavNode getSelectedNode(){
		RecipientsViewModel model = this.getTableModel();
		if(model == null ){
			return null;
		}else{
			// When rows exist, listeners are asked for the node; the method then returns whatever
			// selectedNavNode holds once the event has been handled, and listeners may set it
			// through setSelectedNode.
			if(model.getRowCount() > 0){
				//fire a component changed event to
				//request the node selection from the navmanager
				this.fireComponentChangedEvent( new RequestNavNodeEvent(ObjectInstanceWrapper.newView(this)));
			}else{
				this.selectedNavNode = null;
			}
			return this.selectedNavNode;
		}
	}

	public Component getPrintableComponent(){
		// While editPressed has its modal dialog open, printing targets the details panel instead
		// of the table.
		if (theDetails != null)
			return theDetails;
		return table;
	}

	// support cut copy and paste of the extension
	public java.awt.Container getContainer() {
		return this;
	}

	public void prepareNewModel(Property newData){


		// Releases the current model before asking listeners for a new view through GetViewEvent,
		// then revalidates the layout.
		if (getModel() != null) {
			getModel().prepareForDelete();
		}

		this.fireComponentChangedEvent(new GetViewEvent(this));

		this.validate();

		return;
	}

	/**
	 * Enters edit mode: moves editButton from editButtonPanel back into addremovePanel and shows
	 * that panel.
	 */
	private void editButtonPressed (){

		editModePanel.setEditMode(true);
		buttonsPanel.remove(editButton);
		buttonsPanel.remove(editButtonPanel);
		addremovePanel.add(editButton);
		buttonsPanel.add(addremovePanel, BorderLayout.EAST);

		// Starts with remove, up and down disabled, so one of them can be used only after a row is
		// clicked.
		this.enableButtons(false);

		// Makes sure the host defaults are read before addPressed needs them; read-only views
		// skipped this in initialize.
		cacheHostDeviceDefaults();

		// turn on edit mode...
		this.setEditMode(true);

		// The flag is set before the event so listeners already see isInEditMode as true.
		this.fireComponentChangedEvent(new ViewEnterEditModeEvent(new ViewSourceContainer(this)));

		//update the model and view objects
		this.prepareNewModel(this.getTableModel().getViewProperty());

		return;
	}
	/**
	 * Writes the current rows back; on any failure the method returns early and the view stays in
	 * edit mode with its rows intact.
	 */
	private void saveButtonPressed (){

		//prepopulate the data
		Property vp = this.getTableModel().getViewProperty();
		// The view type given to createView; cancelButtonPressed reads the property with the same
		// number.
		int viewType = 102;
		Data data = null;
		if (vp != null)
			data = vp.getData();
		else
			data = emptyData;
		View view = DomainObjectUtilities.createView(Integer.valueOf(viewType), data);

		try {

			// The three catches cover a failed write with a status code (shown by name), a
			// validation the user canceled (silent return), and a remote failure (generic
			// message).
			ItemMonitoringAndCommandingWS.writePropertyMultiple(view,getReference() ,313,null);
		} catch (WritePropertyMultipleException e) {
			logger.error("Remote call Failed", e);
			WizardUtil.displayErrorBox(this, LangStringResources.getString("Wizard.FailedWrite") + "\n" +
				DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES,e.getStatusCode()));

			return;
		} catch (MVEValidationCanceledException e1) {
			// validation was canceled during the operation, so just exit
			return;
		} catch (RemoteException e) {
			logger.error("Remote call Failed", e);
			WizardUtil.displayErrorBox(this, LangStringResources.getString("Wizard.FailedWrite"));
			return;
		}

		// Only after a successful write is the panel switched back to read-only: editButton
		// returns to editButtonPanel and stays disabled until a row is clicked again.
		editModePanel.setEditMode(false);
		buttonsPanel.remove(addremovePanel);
		addremovePanel.remove(editButton);
		editButtonPanel.add(editButton);
		editButton.setEnabled(false); // disable edit button
		buttonsPanel.add(editButtonPanel, BorderLayout.EAST);

		// turn off edit mode...
		this.setEditMode(false);

		this.fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(this)));

		//update the model and view objects
		this.prepareNewModel(this.getTableModel().getViewProperty());

	}

	/**
	 * Leaves edit mode without writing; the panels switch back first, and then the property is
	 * read again from the server.
	 */
	private void cancelButtonPressed () {
		editModePanel.setEditMode(false);
		buttonsPanel.remove(addremovePanel);
		addremovePanel.remove(editButton);
		editButtonPanel.add( editButton );
		editButton.setEnabled(false); // disable edit button
		buttonsPanel.add(editButtonPanel, BorderLayout.EAST);

		// get the data from the server
		ReadPropertiesDirectable readProperties = (ReadPropertiesDirectable) MetasysComponentFactory.instance().createReadPropertiesDirectable();
		readProperties.setSingleObjectAttr(this.getReference(), 102);
		readProperties.readTheAttributes();
		Property prop = readProperties.getReturnedProperty(0,102);
		// A failed read is only logged; the view still leaves edit mode and requests a new view.
		if(prop == null){
			logger.error("Problem reading recipients attr.");
		}

		// turn off edit mode...
		this.setEditMode(false);

		this.fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(this)));

		this.prepareNewModel(prop);

		return;
	}

	/**
	 * Fixed size for both recipient dialogs, applied after pack, so it replaces the packed size.
	 */
	static private final Dimension THE_DIALOG_SIZE = new Dimension(500, 600);

	/**
	 * Adds a recipient through a modal dialog; setVisible blocks until the dialog closes, so the
	 * results are read afterwards.
	 */
	private void addPressed () {

		// create the dialog...
		JDialog infoDialog = new JDialog(
			JOptionPane.getFrameForComponent(
				MetasysProperties.metasysFrameRootPane
				)
			, LangStringResources.getString("NotificationWizard.RecipientTitle"), true);

		// create the panel

		RecipientDetails details = new RecipientDetails(infoDialog,
			editMode,
			hostNetNum,
			hostUDPport);

		infoDialog.getContentPane().add("Center", details);
		infoDialog.pack();
		infoDialog.setSize(THE_DIALOG_SIZE);
		infoDialog.setVisible(true);

		// A cancelled dialog adds nothing; a dialog that returns null data shows an error and also
		// adds nothing.
		if (details.cancelled()) return;

		Struct data = details.getRecipientData();
		if (data == null) {
			WizardUtil.displayErrorBox(this, LangStringResources.getString("NotificationWizard.ErrorSavingRecipient"));
			return;
		}

		getTableModel().insertObjectRow(data);
		this.validate();
	} // addPressed

	/**
	 * Works only with exactly one selected row; after the removal it keeps a selection near the
	 * old position.
	 */
	private void removePressed () {
		if (table.getSelectedRowCount() != 1) {
			return;
		}

		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			return;
		}

		getTableModel().removeRow(selectedRow);
		// reselect...
		if (table.getRowCount() <= 0) {
			this.enableButtons(false);
		} else {
			// Example: with three rows and row 2 removed, two rows remain and 2 is no longer
			// valid, so row 1 is selected; removing row 0 keeps index 0 selected.
			if (table.getRowCount() <= selectedRow) {
				selectedRow --;
			}
			table.setRowSelectionInterval(selectedRow, selectedRow);
		}
		this.fireComponentChangedEvent( new SetSelectionEvent(new ObjectInstanceWrapper( this ) ));
		this.validate();
	} // remove Pressed

	/**
	 * Shows the selected recipient in a modal dialog; in read-only mode the dialog is only for
	 * viewing and nothing is written back.
	 */
	private void editPressed () {

		if (table.getSelectedRowCount() != 1) {
			return;
		}

		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			return;
		}

		RecipientsViewModel model = getTableModel();

		// get the object row...
		Struct data = model.getObjectRow(selectedRow);

		// create the dialog...
		JDialog infoDialog = new JDialog(
			JOptionPane.getFrameForComponent(
				MetasysProperties.metasysFrameRootPane
				)
			, LangStringResources.getString("NotificationWizard.RecipientTitle"), true);

		// create the panel

		RecipientDetails details = new RecipientDetails(infoDialog,
			editMode,
			-1,
			-1);

		details.updateView(data);

		// Set only while the modal dialog is open, so getPrintableComponent returns the details
		// panel during that time.
		theDetails = details;

		infoDialog.getContentPane().add("Center", details);
		infoDialog.pack();
		infoDialog.setSize(THE_DIALOG_SIZE);
		infoDialog.setVisible(true);
		theDetails = null;
		if (details.cancelled()) return;
		// Outside edit mode the dialog's data is discarded even if it was not cancelled.
		if (editMode != true) return;

		data = details.getRecipientData();
		if (data == null) {
			WizardUtil.displayErrorBox(this, LangStringResources.getString("NotificationWizard.ErrorSavingRecipient"));
			return;
		}
		// Replaces the row in place, so the row index and position in the list stay the same.
		model.replaceObjectRow(selectedRow, data);

		// reselect...
		table.setRowSelectionInterval(selectedRow, selectedRow);
		this.validate();
	} // edit Pressed

	private void upPressed () {
		if (table.getSelectedRowCount() != 1) {
			return;
		}

		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			return;
		}

		// Row 0 is already first, so there is nowhere to move it.
		if (selectedRow == 0) {
			return; // nothing to do here.
		}

		//move it up the list
		getTableModel().moveRow(selectedRow, selectedRow - 1);

		//and now reselect it...
		table.setRowSelectionInterval(selectedRow - 1, selectedRow -1);

	return;
	}

	private void downPressed () {
		if (table.getSelectedRowCount() != 1) {
			return;
		}

		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			return;
		}

		// Example: with four rows the last index is 3, so row 3 stays put and rows 0 to 2 move
		// down by one.
		if (selectedRow >= (table.getRowCount() - 1)) {
			return; // nothing to do here.
		}

		//move it down the list
		getTableModel().moveRow(selectedRow, selectedRow + 1);

		//and now reselect it...
		table.setRowSelectionInterval(selectedRow + 1, selectedRow +1);

	return;
	} //down Pressed

	/**
	 * Connects each button to its handler once; called from initialize, so calling it again would
	 * add a second listener to each button.
	 */
	private void setupEditPanelListeners() {
		upButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				upPressed();
			}
		});
		downButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				downPressed();
			}
		});

		addButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				addPressed();
			}
		});

		editButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				editPressed();
			}
		});

		removeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				removePressed();
			}
		});

		editModePanel.addEditActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				editButtonPressed();
			}
		});

		editModePanel.addSaveActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				saveButtonPressed();
			}
		});

		editModePanel.addCancelActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				cancelButtonPressed();
			}
		});

		editModePanel.addRefreshListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				refresh();
			}

		});

	}

	/**
	 * Hide the edit buttons
	 */
	public void hideEditButtons(){
		// The panel is rebuilt when shown again; revalidating applies the removal at once.
		buttonsPanel.remove( editModePanel );
		this.validate();
	}

	/**
	 * Unhide the edit buttons
	 */
	public void unhideEditButtons(){
		// Removing first means the panel is never added twice, even if it was still showing.
		hideEditButtons();
		buttonsPanel.add( editModePanel, BorderLayout.WEST );
		this.validate();

	}

	/**
	 * @see javax.swing.event.ChangeListener#stateChanged(ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e){

		// Save stays disabled while the model reports any error row, so invalid rows can't be
		// written.
		RecipientsViewModel tableModel = this.getTableModel();

		if(tableModel != null){

			if(tableModel.getErrorRowCount() > 0)
				editModePanel.disableSaveButton();
			else
				editModePanel.enableSaveButton();
		}
	}

	/**
	 * @param visitor The visitor
	 */
	public void accept(Visitable visitor) {
		((MetasysVisitable)visitor).visit(this);
	}

	private void cacheHostDeviceDefaults(){
		// Both values are read together, so a single negative value makes the device be read
		// again.
		if ((hostUDPport >= 0) && (hostNetNum >= 0)) {
			return;
		}

		String hostDeviceReference = WizardUtil.getHostDeviceFullRef(getReference());
		ReadPropertiesDirectable readProperties = (ReadPropertiesDirectable) MetasysComponentFactory.instance().createReadPropertiesDirectable();

		readProperties.setSingleObjectAttr(hostDeviceReference, 1223);
		readProperties.addObjectAttr(hostDeviceReference, 875);
		readProperties.readTheAttributes();
		String err = readProperties.getErrorString();

		// On a read error the message is shown and both values stay at -1, so the next call tries
		// again.
		if (err != null) {
			WizardUtil.displayErrorBox(this, err);
			return;
		}

		// Both values come from the first object of the read, the host device, each stored as an
		// unsigned short.
		hostUDPport = readProperties.getReturnedProperty(0,1223).getData().getUnsignedShort().getValue();
		hostNetNum = readProperties.getReturnedProperty(0,875).getData().getUnsignedShort().getValue();

	}

	/**
	 * Releases child panels and references before calling the superclass cleanup; afterwards most
	 * fields are null, so this view can't be shown or used again.
	 */
	public void cleanUp(){

		this.table = null;
		this.selectedNavNode = null;

		if (this.editModePanel != null) {
			this.editModePanel.cleanUp();
			this.editModePanel = null;
		}

		if (this.tableScrollPane != null) {
			this.tableScrollPane.removeAll();
			this.tableScrollPane = null;
		}

		if (this.buttonsPanel != null) {
			this.buttonsPanel.removeAll();
			this.buttonsPanel = null;
		}

		if (this.editButtonPanel != null) {
			this.editButtonPanel.removeAll();
			this.editButtonPanel = null;
		}

		if (this.addremovePanel != null) {
			this.addremovePanel.removeAll();
			this.addremovePanel = null;
		}

		super.cleanUp();
	}

}
