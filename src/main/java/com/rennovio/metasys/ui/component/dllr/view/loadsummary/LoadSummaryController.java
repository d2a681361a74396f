package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.getview.ViewPruner;
import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.ServerException;
import com.rennovio.metasys.dataaccess.properties.PropertiesDAManager;
import com.rennovio.metasys.dataaccess.properties.ReadPropertiesResponseCallback;
import com.rennovio.metasys.dataaccess.properties.ReadPropertiesResponseCallbackEvent;
import com.rennovio.metasys.dataaccess.properties.WritePropertiesResponse;
import com.rennovio.metasys.dataaccess.report.GetLoadListData;
import com.rennovio.metasys.ui.component.dllr.DLLRConstants;
import com.rennovio.metasys.ui.component.dllr.LoadType;
import com.rennovio.metasys.ui.component.dllr.view.DLLRHeaderPanel;
import com.rennovio.metasys.ui.component.dllr.view.ViewModel;
import com.rennovio.metasys.ui.component.dllr.view.loadassociation.LoadAssociationController;
import com.rennovio.metasys.ui.component.dllr.view.loadratingprint.HiddenPrintableDialog;
import com.rennovio.metasys.ui.component.dllr.view.loadsummary.multiedit.MultiEditController;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoadSummaryController implements DirectableComponent, ReadPropertiesResponseCallback { 
    
    private static final Logger logger = LogManager.getLogger(LoadSummaryController.class);
    
    private final DirectableComponentHelper dcHelper = new DirectableComponentHelper();
    private View domainView;
    private final EditModePanel editModePanel = new EditModePanel();
    private Thread getLoadDataThread = null;
    private Thread getLoadListThread = null;
    private boolean loadListSaveNeeded = false;
    private LoadRequestController loadRequestController = null;
    private boolean loadsAssociated = false;
    private JButton copyToClipboardButton = new JButton();
    private final JRadioButton runtimeButton = new JRadioButton(LangStringResources.getString("dllr.loadsummary.runtime"));
    private RuntimePanel runtimeCard = null;
    private final JRadioButton setupButton = new JRadioButton(LangStringResources.getString("dllr.loadsummary.setup"));
    private SetupPanel setupCard = null;
    private boolean showTimeOutMessage = true;
    private LoadSummaryView summaryView;
    private UnavailablePanel unavailableCard;
    private ViewModel viewModel;
    private List<String> selectedloads;
    
    public LoadSummaryController(ViewDefinition viewDef) {
        
        super();
        viewModel = new ViewModel(viewDef);        
        createView();
    }
    
    
    
    
	/**
     * Add a ComponentChangedListener to this view.  This view also adds the
     * ComponentChangedListener to it's summaryView
     */
    public void addComponentChangedListener(ComponentChangedListener listener) {
        
        dcHelper.addComponentChangedListener(listener);
        // The summary view may not exist yet. The listener is then held only by the helper and is
        // not added to a view created later.
        if (summaryView != null) {
            summaryView.addComponentChangedListener(listener);
        }
    }

    
    
    
    /**
     * Implementation of ReadPropertiesResponseCallback error callback.
     * Calls setErrorForLoad, and increments loadRequestController.
     * 
     * (non-Javadoc)
     * @see com.rennovio.metasys.dataaccess.properties.ReadPropertiesResponseCallback#error(java.lang.String, int)
     */
    @Override
    public void error(String reference, int errorCode) {
                  
        logger.debug("Error: " + errorCode + " (" + DictionaryUtil.getErrorName(errorCode) + ") response for: " + reference);
        // An error marks the load in the table and still counts toward the batch, so one failing
        // load does not stall the remaining batches.
        summaryView.getCurrentCard().setErrorForLoad(reference, errorCode);
        loadRequestController.increment();
    }

    
    
    
    /**
     * Fires component changed event.
     * 
     * @param event
     */
    public void fireComponentChangedEvent(EventObject event) {
        
        dcHelper.fireComponentChangedEvent(event);
    }
    
    
    
    
    /**
     * This method returns the domain view pruned to the Load List property.  The 
     * Load List property ONLY is returned.
     * 
     * @return The view created from the Load List property
     */
    public View getLoadListView() {
        
        // A modified load list is read from the current card, but the result is pruned from
        // domainView below. So the returned view contains only the load list property as held in
        // domainView.
        if (summaryView.getCurrentCard().isLoadsListModified())
        {
            Property property = DomainObjectUtilities.getPropertyFromView( domainView, null, null, DLLRConstants.LOAD_LIST_ATTR);
            property = summaryView.getCurrentCard().getLoadListProperty();            
        }
                
        // The pruned view keeps only LOAD_LIST_ATTR, so writing it touches no other attribute of
        // the item.
        Vector<Integer> propIdvec = new Vector<Integer>();
        propIdvec.add(DLLRConstants.LOAD_LIST_ATTR);
        return ViewPruner.prune(domainView, propIdvec);        
    }
    
    
    
    
    /**
     * Returns the summary view, creating it first if needed.
     */
    public DirectableComponent getView() {
        
        // The view is created lazily, and only once per null summaryView.
        if (summaryView == null) createView();
        return summaryView;
    }
    
    
    
    
    /**
     * Perform the actual get with the Metasys Backend.
     */
    public void performGetLoadsList() {
        
        // Only one load-list fetch runs at a time. A refresh while one is in progress is ignored,
        // and getLoadListThread is cleared when the fetch chain finishes.
        if (getLoadListThread == null) {
            synchronized (this) {
                getLoadListThread = new Thread(new GetLoadsListRunnable(), "LoadSummary Get Load List");
            }            
            getLoadListThread.setDaemon(true);
            // Editing is disabled during the fetch and re-enabled when the load list turns out
            // empty or the last batch completes.
            editModePanel.disableEditButton();
            summaryView.getCurrentCard().hideGatheringLabel(false);
            getLoadListThread.start();
        }
    }
    
    
    
    
    /**
     * Implementation of ReadPropertiesResponseCallback receivedReadResponse.
     * Update the table model from the response for each load returned.
     * Increment LoadRequestController request count expected to be returned.
     * 
     * (non-Javadoc)
     * @see com.rennovio.metasys.dataaccess.properties.ReadPropertiesResponseCallback#receivedReadResponse(com.rennovio.metasys.dataaccess.properties.ReadPropertiesResponseCallbackEvent)
     */
    @Override
    public synchronized void receivedReadResponse(ReadPropertiesResponseCallbackEvent event)
    {
        logger.debug("Received Read response.");
        // Each response carries a batch of domain objects. A null collection still counts as one
        // answered request, so the batch can complete.
        Collection domainObjects = event.getResponse().getObjects().getObject();               
        if ( domainObjects != null) {
            summaryView.getCurrentCard().updateLoadsData( domainObjects );
        }
        
        loadRequestController.increment();
    }
    
    
    
    
    /**
     * Remove a ComponentChangedListener to this view.  This view also removes the
     * ComponentChangedListener to it's summaryView
     */
    public void removeComponentChangedListener(ComponentChangedListener listener) {
        
        dcHelper.removeComponentChangedListener(listener);
        summaryView.removeComponentChangedListener(listener);
    }
    
    
    
    /**
     * Initiate requests to the Read Engine to get data for the specified loads.
     * 
     * @param loadReferences List of loads to retrieve data for
     */
    public void requestLoadData(List<String> loadReferences){
        
        // Loads hosted off the root device are removed here and marked with error 423 in the
        // table, so only same-host loads are requested.
        List<String> filteredLoadReferences = filterLoadRequestsForOffBox(loadReferences);
                        
        // A new controller is only created when none exists. Otherwise the loads are appended, and
        // a finished controller restarts itself.
        if (loadRequestController == null) {
            // Resetting the flag lets the next timeout in this new request sequence show the
            // warning dialog again.
            showTimeOutMessage = true;
            synchronized (this) {
                loadRequestController = new LoadRequestController(filteredLoadReferences);
                loadRequestController.start();
            }
        } else {
            showTimeOutMessage = true;
            loadRequestController.appendToRequest(filteredLoadReferences);
        }
    }
    
    
    
    
    /**
     * This method controls swapping between the runtime and setup cards.
     * 
     * @param showRuntime - true to show the runtime card, false to show the setup card
     */
    public void setShowRuntime(boolean showRuntime){
       // Use the view to remove listeners and cleanup.
       summaryView.removeListenersFromCurrentPanel();
       
       //update toolbar button states
       this.setViewEditable(!showRuntime);
        
       // Move to either runtime/setup card and initialize.
       if(summaryView.getCurrentCard().isRuntime()){
           
           // The runtime card is only swapped out if it agrees to hide. If prepareForHide returns
           // false, the runtime card stays current.
           if( !showRuntime){
                // runtimeCard is only created in online mode. Outside online mode the setup card
                // is current, so this branch is not reached.
                if ( runtimeCard.prepareForHide() ) {
                    runtimeCard.setVisible(false);
                    summaryView.remove(runtimeCard);
                    summaryView.add(setupCard, BorderLayout.CENTER);
                    setupCard.prepareForShow();
                    setupCard.setVisible(true);
                    setupCard.revalidate();
                    summaryView.setCurrentCard(setupCard);
                }
           }
       }
       else{
           if( showRuntime){
               // The setup card can refuse to hide, for example to keep unsaved edits. In that
               // case it stays current.
               if( setupCard.prepareForHide() ) {
                   setupCard.setVisible(false);
                   summaryView.remove(setupCard);
                   summaryView.add(runtimeCard, BorderLayout.CENTER);
                   runtimeCard.prepareForShow();
                   runtimeCard.setVisible(true);
                   runtimeCard.revalidate();
                   summaryView.setCurrentCard(runtimeCard);
               }
           }
       }
       
       //Add Listeners to newshown panel.
       summaryView.setListenersOnCurrentPanel();
    }
    
    
    
    
    /**
     * Set whether the view is editable and whether the edit button is shown.  If the
     * user lacks permission, the view is made non-editable and the edit button is hidden.
     * 
     * @param editable
     */
    public void setViewEditable( boolean editable )
    {
        // Without permission, the view is forced read-only and the edit button is hidden, whatever
        // was requested.
        if ( checkUserPermissions() == true )
        {
            viewModel.setViewEditable(editable);
            editModePanel.setShowEditButton(editable);
        }
        else
        {
            viewModel.setViewEditable(false);
            editModePanel.setShowEditButton(false);
        }
    }

    
    
    
    /**
     * Implementation of ReadPropertiesResponseCallback timeout callback.
     * Calls setTimeOutForLoad, increments loadRequestController and displays a
     * warning to the user.
     * 
     * (non-Javadoc)
     * @see com.rennovio.metasys.dataaccess.properties.ReadPropertiesResponseCallback#timeout(java.lang.String)
     */
    @Override
    public void timeout(String reference) {
        
        logger.debug("Timeout response for: " + reference);
        logger.debug("Should show the dialog: " + showTimeOutMessage);
        // A timed-out load is marked and counted like any other response, so batching continues.
        summaryView.getCurrentCard().setTimeOutForLoad(reference);
        loadRequestController.increment();
        // The warning is shown only for the first timeout after each requestLoadData call. Later
        // timeouts in the same request sequence are marked silently.
        if (showTimeOutMessage) {
            showTimeOutMessage = false;
            StringBuilder message = new StringBuilder("<html>");
            message.append(LangStringResources.getString("dllr.loadsummary.error.timeout1"));
            message.append("<br>");
            message.append("<b>");
            message.append(reference);
            message.append("</b>");
            message.append("<br>");
            message.append(LangStringResources.getString("dllr.loadsummary.error.timeout2"));
            message.append("</html>");
			JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), message.toString(), LangStringResources.getString("dllr.loadsummary.error.timeout"), JOptionPane.WARNING_MESSAGE);
        }
    }
    
    
    
    
    /**
     * Check the user's authorization record for permission to perform action 70035
     * on the item's category.
     * 
     * @return True if the user has permission, False otherwise.
     */
    private boolean checkUserPermissions()
    {
        return MetasysProperties.userAuthorizationRecord.getPermissionForAction(viewModel.getItemCategory(), 70035 );
    }
    
    
    
    
    private void copyToClipboard( ){
        
        // The model needs to be kept in a variable, because the clipboard contents 
        // are set asynchronously.  If another copy occurs, the model may change 
        // before the clipboard data is saved.
        final AbstractLoadSummaryTableModel model = summaryView.getCurrentCard().getTableModel(); 
        final int[] selectedRows;   
        // Always copy only the selected rows if there is a selection, otherwise, copy all data.
        if ( summaryView.getCurrentCard().getSelectedTableRows() != null 
                && summaryView.getCurrentCard().getSelectedTableRows().length != 0) {
            selectedRows = summaryView.getCurrentCard().getSelectedTableRows();
        } else {
            // Nothing is selected, copy all rows.
            selectedRows = new int[model.getRowCount()];
            for (int i = 0; i < selectedRows.length; i++){
                selectedRows[i] = i;
            }
        }
        // The formatting runs off the calling thread because fillLoadRatingFields may make a call
        // per row for load ratings that are not yet loaded.
        new Thread() {
            @Override
            public void run() {
                CopyFormatter copyFormatter = new CopyFormatter();                
                String strToCopy = copyFormatter.formatString(model, selectedRows);            
                StringSelection contents = new StringSelection(strToCopy);
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Clipboard clip = toolkit.getSystemClipboard();
                clip.setContents(contents, contents);
            }
        }.start();
    }
    
    
    
    /**
     * Private helper method that creates the UI for this component.  In online mode the
     * runtime view is shown initially, otherwise the setup view.  In simulation mode
     * the unavailable card is created and displayed instead.  The LoadSummaryActions
     * are also set here.
     */
    private void createView(){
                    
            // Initialize Views for summary node.
            summaryView = new LoadSummaryView(viewModel);
            
            // If not simulation mode then create the UI for setup and runtime views.  Otherwise,
            // show a panel indicating that the Load Summary is unavailable.
            if ( MetasysProperties.serviceModeIsSimulation() == false){
                
                // Create setup and runtime view panels (the runtime card only in online mode).
                setupCard = new SetupPanel(viewModel);
                setupCard.setCopytoClipboardAction(new CopyToClipBoardAction());
                // The runtime card and its header are created only in online mode. Otherwise the
                // setup card is current from the start.
                if (MetasysProperties.serviceModeIsOnline()){
                    runtimeCard = new RuntimePanel(viewModel);
                    runtimeCard.setCopytoClipboardAction(new CopyToClipBoardAction());
                    summaryView.setCurrentCard(runtimeCard);
                    summaryView.setDLLRHeaderPanel( new DLLRHeaderPanel( viewModel.getReference() ) );
                }
                else {
                    summaryView.setCurrentCard(setupCard);
                }
                
                // Setup header panel toggle buttons and copy button. 
                JPanel headerPanel = new JPanel();
                headerPanel.setLayout(new BoxLayout( headerPanel, BoxLayout.X_AXIS) );
                headerPanel.setBorder(new EmptyBorder(5,5,5,5));
                
                ButtonGroup bGroup = new ButtonGroup();
                
                copyToClipboardButton.setAction( new CopyToClipBoardAction() );
                copyToClipboardButton.setText(LangStringResources.getString("common.copy"));
                copyToClipboardButton.setToolTipText( LangStringResources.getString("common.copytoclipboard") );
                headerPanel.add( copyToClipboardButton );
                
                // The runtime/setup toggles are added only in online mode, where both cards exist.
                // They start on runtime, matching the initial card.
                if ( MetasysProperties.serviceModeIsOnline() ) {
                    setupButton.setSelected( false );
                    runtimeButton.setSelected( true );
                    bGroup.add( setupButton );
                    bGroup.add( runtimeButton );
                    
                    headerPanel.add( runtimeButton );
                    headerPanel.add( setupButton );
                }
                
                // Setup panel for editing the ui, and listeners.
                summaryView.setButtonPanel(editModePanel);
                summaryView.setHeaderPanel(headerPanel);
                
                // Set the edit mode button disabled if permissions do not allow.
                editModePanel.setEnabled( checkUserPermissions() );
                
                // The UI must be laid out before setShowRuntime, which removes and adds cards on
                // the summary view.
                summaryView.setupUI();
                
                // This initial call also sets editability and the edit button from the starting
                // card and the user's permission.
                setShowRuntime(MetasysProperties.serviceModeIsOnline());
                
                // Action Listeners and callbacks go here.
                setupListeners();
            }
            else { // Placeholder card needed for simulation mode.
                unavailableCard = new UnavailablePanel();
                summaryView.setCurrentCard(unavailableCard);
                summaryView.setupUI();
                summaryView.setLoadSummaryActions( new LoadSummaryActions() ); 
            }
        
    }
    
    
    
    
    /**
     * Displays an dialog message indicating a communications error has occurred.
     */
    private void displaySoapFaultMessage(){
        
        JOptionPane.showMessageDialog( JOptionPane.getRootFrame(), LangStringResources.getString("common.error.commfailure"));
    }
    
    
    
    
    private boolean displayWriteErrorsMessage( List<WritePropertiesResponse> responses ){
        
        logger.debug( "WriteError Message -- In ");
        
        StringBuilder sb = new StringBuilder("");       
        boolean success = true;
        
        for(WritePropertiesResponse resp : responses){
            
            WritePropertyMultipleResponseData data = resp.getResponse();
            // A null response or a status code of 0 counts as success. Any other code adds an
            // entry with the failed object, property, index and note.
            if ( data != null && data.getStatusCode() != 0 ) {
                success = false;
                StringBuilder statusString = new StringBuilder(LangStringResources.getString("writeProp.statusCode"));
                statusString.append(" ");
                statusString.append(DictionaryUtil.getErrorName(data.getStatusCode()));
                statusString.append(" (");
                statusString.append(data.getStatusCode());
                statusString.append(")\n");
                statusString.append(LangStringResources.getString("writeProp.failedObject"));
                statusString.append(" ");
                statusString.append( data.getFailedObject());
                statusString.append("\n");
                statusString.append(LangStringResources.getString("writeProp.failedProperty"));
                statusString.append(" ");
                statusString.append(DictionaryUtil.getPropertyName(data.getFailedProperty()));
                statusString.append("\n");
                statusString.append(LangStringResources.getString("writeProp.failedIndex"));
                statusString.append(" ");
                statusString.append(data.getFailedIndex());
                statusString.append("\n");
                statusString.append(LangStringResources.getString("writeProp.note"));
                statusString.append(" ");
                statusString.append( data.getNote());
                statusString.append("\n");
                statusString.append("\n");                 
                sb.append( statusString );
            }
        }
        
        // All failures are gathered into one scrolling dialog instead of one dialog per failure.
        if ( success == false ){
            JScrollPane jsp = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            JTextArea jta = new JTextArea( sb.toString() );
            
            JPanel panel = new JPanel( new BorderLayout() );
            
            panel.add( jsp, BorderLayout.CENTER);
            jsp.getViewport().add( jta );
            
            panel.setPreferredSize( new Dimension( 500, 200));
            
            JOptionPane.showMessageDialog( summaryView, panel, LangStringResources.getString("dllr.loadsummary.save.failed"), JOptionPane.WARNING_MESSAGE);
        }
        
        logger.debug("Out returning " + success);
        
        return success;
    }
    
    
    
    /**
     * Utility method to filter load requests by host.  If the site identifier and the
     * host name of the root device are both known and differ, only the loads hosted on
     * the same device as the root device are kept.  For all other loads, error 423 is
     * reported to the load summary table.  Otherwise the list is returned unchanged.
     *  
     * @param loadReferences The list of places to filter
     * @return List<String> with the filtered references
     */
    private List<String> filterLoadRequestsForOffBox(List<String> loadReferences){
        
        List<String> filteredLoads = new ArrayList<String>();

        String rootDeviceReference = FrameworkProperties.getRootDeviceReference();
        String siteIdentifier = WizardUtil.getHostSiteIdentifier( rootDeviceReference );
        String rootDeviceHostName = WizardUtil.getHostNameOfDevice( rootDeviceReference );
        // If the site identifier or root host name is unknown, or they are the same, no host
        // filtering applies. The caller's list is returned as-is, not copied.
        if ( siteIdentifier == null || rootDeviceHostName == null
                || rootDeviceHostName.equals( siteIdentifier )) {
            return loadReferences;
        }
        else {
            for ( String loadRef : loadReferences ) {
                String loadHostName = WizardUtil.getHostNameOfDevice( loadRef );
                // A load whose host name cannot be resolved (null) never equals the root host
                // name, so it is reported with error 423.
                if ( rootDeviceHostName.equals( loadHostName ) ) {
                    filteredLoads.add( loadRef );
                }
                else {
                    // load is on a different host, report error 423
                    summaryView.getCurrentCard().setErrorForLoad(loadRef, StatusConstants.DATA_IS_OFFBOX);
                }
            }
        }
        
        return filteredLoads;
    }
    
    
    
    
    /**
     * Utility method to return the view with id 79 from the ViewData object.  If no
     * such view exists, the last view is returned.
     * 
     * @param v - view data retrieved from the API
     * @return view containing the specified view data
     */
    private View getView(ViewData v) {
        
        // This stays null when v, its object or its view list is null.
        View view = null;
        if (v != null) {
            if (v.getObject() != null) {
                if (v.getObject().getView() != null) {                
                    // The loop stops at the view with id 79. If there is none, the last view
                    // iterated is returned. If the data holds no views, the result is null.
                    for (Iterator iter = v.getObject().getView().iterator(); iter.hasNext();) {
                        view = (View)iter.next();
                        if (view.getId().intValue() == 79) break;
                    }
                }
            }
        }
        
        return view;
    }
    
    
    
    
    /**
     * Private method used to set the edit mode of the LoadSummaryController.  If the edit mode is
     * true, fire a ViewEnterEditModeEvent.  If the edit mode is set to false, fire a 
     * ViewExitEditModeEvent.  If the current card is not editable or the user lacks
     * permission, edit mode is turned off and the editModePanel is disabled.
     * This method is synchronized to prevent the edit mode from being 
     * called concurrently by different threads.
     *
     * @param mode - The edit mode status to set.
     */
    private synchronized void setEditMode(boolean mode)
    {
        // Edit mode only changes when the current card is editable and the user has permission.
        // Otherwise edit mode is forced off and the edit panel is disabled.
        if ( summaryView.getCurrentCard().isEditable() && checkUserPermissions() == true ) {
            if (mode)
            {
                fireComponentChangedEvent(new ViewEnterEditModeEvent( new ViewSourceContainer (summaryView)));
            }
            else
            {
                fireComponentChangedEvent(new ViewExitEditModeEvent( new ViewSourceContainer (summaryView)));
            }
            
            this.editModePanel.setEditMode(mode);
            //update toolbar button states
            runtimeButton.setEnabled(!mode);
            setupButton.setEnabled(!mode);
        }
        else {
            this.editModePanel.setEditMode(false);
            this.editModePanel.setEnabled(false);
        }
        
    }
    
    
    
    
    /**
     * Add EditModePanel ActionListeners to the editModePanel, the Set/Runtime buttons, 
     * as well as to the action listeners for the SetupPanel to the setupCard.  Also add
     * the LoadSummmaryActions to the summaryView.
     */
    private void setupListeners(){
        
        SaveAction saveAction = new SaveAction();
        editModePanel.addSaveActionListener(saveAction);
        
        EditAction editAction = new EditAction();
        editModePanel.addEditActionListener(editAction);
        
        CancelAction cancelAction = new CancelAction();
        editModePanel.addCancelActionListener(cancelAction);
        
        runtimeButton.addActionListener( new SelectRuntimeAction() );
        
        setupButton.addActionListener( new SelectSetupAction() );
        
        if ( setupCard != null ) {
            setupCard.setLoadAssociationAction(new AssociateLoadAction());
            setupCard.setMultiEditAction( new MultiEditAction());
            setupCard.setRemoveAssociationAction( new RemoveLoadAssociationAction());
        }
        
        summaryView.setLoadSummaryActions( new LoadSummaryActions() );
    }
    
    
    
    
    /*
     * Helper class to format data for copy to clipboard.
     */
    private class CopyFormatter {
        
        private AbstractLoadSummaryTableModel model;
        
        final String NEWLINE = "\n";
        
        public String formatString(AbstractLoadSummaryTableModel model, int[] selectedRows){

            this.model = model;
            
            fillLoadRatingFields(selectedRows);
            
            StringBuilder copyString = new StringBuilder();
            
            // Add heading entry.
            copyString.append(model.getHeaderCopyString());
            copyString.append(NEWLINE);
            for(int index = 0; index < selectedRows.length; index++){
                copyString.append(model.getFormattedCopyStringForRow(selectedRows[index]));
                copyString.append(NEWLINE);
            }
            
            return copyString.toString();
        }
        
        private void fillLoadRatingFields(int[] selectedRows){
            
            for (int index = 0; index < selectedRows.length; index++){                
                LoadRatingType lrt = model.getLoadTypeAt(selectedRows[index]).getLoadRatingType();
                // A load rating is fetched only once. After a successful fetch it is marked
                // loaded, and later copies reuse it.
                if ( lrt.isDataLoaded() == false ) {
                    // make the call to load data.
                    Data _lrData = null;
                    _lrData = LoadRatingUtilities.handleMakeCallForLoadRating(lrt.getParentReference());
                    // If the fetch returns null, the row stays unloaded and is copied with
                    // whatever the model already holds.
                    if ( _lrData != null ){
                        try{
                            lrt.setDomainObject( _lrData , null);
                        } 
                        catch (InvalidPropertyException e){
                            logger.error("Not able to set Load Rating Domain Object", e);
                        }
                        // The unique property is copied even when setDomainObject raised
                        // InvalidPropertyException, and the rating is still marked loaded.
                        lrt.getDomainData().setUniqueProp( _lrData.getUniqueProp() );
                        lrt.setDataLoaded(true);
                    }
                }
            }
        }
    }
    
    
    
    /**
     * The LoadSummaryActions class handles the refresh, show, hide and delete
     * commands for the LoadSummaryController.
     */
    class LoadSummaryActions extends AbstractAction {
        
        private final static long serialVersionUID = 31L;        
        
        public static final String PREPARE_FOR_DELETE = "delete";
        
        public static final String PREPARE_FOR_HIDE = "hide";
        
        public static final String PREPARE_FOR_SHOW = "show";
        
        public static final String REFRESH = "refresh";
        
        public void actionPerformed(ActionEvent event) {
                  
            // If the view is still waiting on data from the API, stop the
            // loadRequestController before handling the command.
            if ( loadRequestController != null && !loadRequestController.isDone() ) {
                loadRequestController.stop();
                synchronized (LoadSummaryController.this) {
                    loadRequestController = null;
                }
            } 
            // Commands are compared by reference, so callers must pass these exact constants as
            // the action command.
            if( REFRESH == event.getActionCommand()) {
                refreshActionPerformed( event );
            }
            else if( PREPARE_FOR_SHOW == event.getActionCommand()) {
                prepareForShowActionPerformed( event );
            }
            else if( PREPARE_FOR_HIDE == event.getActionCommand()) {
                prepareForHideActionPerformed( event );
            }
            else if ( PREPARE_FOR_DELETE == event.getActionCommand() ) {
                prepareForDeleteActionPerformed( event );
            }
        }
        
        private void prepareForDeleteActionPerformed( ActionEvent event ) {
            // This stops even a finished controller, so a delete never leaves one registered with
            // the data-access manager.
            if ( loadRequestController != null ) {
                loadRequestController.stop();
                loadRequestController = null;
            }
            summaryView.removeListenersFromCurrentPanel();
            summaryView.getCurrentCard().cleanUp();
            summaryView.cleanUp();
            //Cleanup singleton hidden dlg
            HiddenPrintableDialog.getInstance().destroy();
        }
        
        private void prepareForHideActionPerformed( ActionEvent event ) {
            if ( loadRequestController != null ) {
                loadRequestController.stop();
                loadRequestController = null;
            }
            // Hide work happens only once per activation, so repeated hide commands do not remove
            // listeners twice.
            if(summaryView.getActivated()){
                summaryView.removeListenersFromCurrentPanel();
                summaryView.getCurrentCard().prepareForHide();
                summaryView.setActivated(false);
            }
            HiddenPrintableDialog.getInstance().destroy();
        }
        
        private void prepareForShowActionPerformed( ActionEvent event ) {
            // Setup happens only on the first show after a hide, so listeners are not added twice.
            // prepareForShow still runs on every show.
            if(!summaryView.getActivated()){
                summaryView.refresh();//determine current viewMode and set up panel.
                summaryView.setListenersOnCurrentPanel();
                summaryView.setActivated(true);
            }
            if (summaryView.getCurrentCard() != null )
            {
                summaryView.getCurrentCard().prepareForShow();
            }
        }
        
        private void refreshActionPerformed( ActionEvent event ) {
            summaryView.getCurrentCard().refresh();
            // In simulation mode only the unavailable card exists, so no load list is fetched.
            if (!MetasysProperties.serviceModeIsSimulation()){
                performGetLoadsList();
            }
        }        

    }
    
    
    
    /**
     * Ends a load list fetch that requests no load data: a later refresh may start another
     * fetch, the gathering label is hidden and the edit button is enabled again, after edit
     * mode is left when leaveEditMode is set.
     */
    private void endLoadListFetch(boolean leaveEditMode) {
        synchronized (this) { getLoadListThread = null; }
        summaryView.getCurrentCard().hideGatheringLabel(true);
        if (leaveEditMode) {
            setEditMode(false);
        }
        if(checkUserPermissions()){
            editModePanel.enableEditButton();
        }
    }
    
    
    /*
     * Helper Runnable class that sets the load list on the current card and
     * requests data for the loads it contains.
     */
    private class SetLoadsListRunnable implements Runnable {
        
        public void run() {
            
            if (domainView != null) {
                Property prop = DomainObjectUtilities.getPropertyFromView(domainView, null, null, DLLRConstants.LOAD_LIST_ATTR);            
                
                List<String> loads = summaryView.getCurrentCard().setLoadListProperty(prop);
                // For an empty load list, no LoadRequestController is started. The
                // end-of-gathering steps that done() would perform happen directly here instead.
                if (loads != null && !loads.isEmpty()) {
                    requestLoadData(loads);
                } else {
                    // there aren't any loads, so we are done
                    endLoadListFetch(true);
                }
                
            } else {
                // there isn't a DLLR view, so we are done
                endLoadListFetch(true);
            }
        }
    }
    
    
    
    /*
     * Convenience class to set Runtime card to visible.
     */
    private class SelectRuntimeAction extends AbstractAction{
        
        private final static long serialVersionUID = 31L;
        
        public void actionPerformed( ActionEvent event ){
            
            selectedloads = summaryView.getCurrentCard().getSelectedLoads();
            if ( loadRequestController != null && !loadRequestController.isDone() ) {
                loadRequestController.stop();
                synchronized (LoadSummaryController.this) {
                    loadRequestController = null;
                }
            }
            setShowRuntime( true );
            summaryView.refresh();
        }
    }
    
    
    
    /*
     * Convenience class to set Setup card to visible.
     */
    private class SelectSetupAction extends AbstractAction{
        
        private final static long serialVersionUID = 31L;
        
        public void actionPerformed( ActionEvent event ){            
            
            selectedloads = summaryView.getCurrentCard().getSelectedLoads();            
            if ( loadRequestController != null && !loadRequestController.isDone() ) {
                loadRequestController.stop();
                synchronized (LoadSummaryController.this) {
                    loadRequestController = null;
                }
            }
            setShowRuntime( false );
            summaryView.refresh();
        }
    }
    
    
    
    /*
     * Helper Runnable class that controls the Get attributes for each load reference
     * provided via instantiation.  Get operation is invoked via the
     * PropertiesDAManager instance.
     */
    private class GetLoadDataRunnable implements Runnable {
        
        List<String> loadReferences = null;
        
        public GetLoadDataRunnable(List<String> loadReferences) {
            
            this.loadReferences = loadReferences;
        }

        public void run() {
            
            logger.info("Requesting Data for " + loadReferences.size() + " loads.");
            
            PropertiesDAManager manager = PropertiesDAManager.getInstance();
            List<Integer> propertyList = summaryView.getCurrentCard().getPropertiesList();
            
            // Nothing is requested when the current card lists no properties, but the thread
            // fields are still cleared below.
            if (propertyList != null && propertyList.size() > 0) {
                String dbName = null;
                String customerId = null;
                // The archive name is passed only in config mode, and the customer id only for
                // cloud deployments. Otherwise both stay null.
                if ( MetasysProperties.serviceModeIsConfig() ){
                    dbName = MetasysProperties.getArchiveName();
                    if ( FrameworkProperties.isCloudDeployment() ){
                        customerId = FrameworkProperties.customerId;
                    }
                }
                if (loadReferences != null && loadReferences.size() > 0 ){
                    manager.readPropertiesRequest( loadReferences, propertyList, dbName, customerId, LoadSummaryController.this );
                }
            }
            
            // Both thread fields are cleared after the read request is issued. This lets the next
            // batch start its own thread and lets a later refresh fetch the list again.
            synchronized (LoadSummaryController.this) {
                getLoadDataThread = null;
                getLoadListThread = null;
            }
            
            logger.info("Exiting request for " + loadReferences.size() + " loads.");
        }
    }
    
    
    
    /*
     * Helper Runnable class that controls Absolute viewing of the DLLR view
     * for the associated node.
     */
    private class GetLoadsListRunnable implements Runnable {        

        public void run() {
            
            try {
                // The view is fetched using the model's current edit mode. A null result means
                // there is no load list, and the fetch ends here with the edit button restored.
                ViewData viewData = ItemMonitoringAndCommandingWS.getView(viewModel.getReference(), viewModel.getViewId(), viewModel.isEditMode());                
                if (viewData != null) {
                    domainView = getView(viewData);
                    // Setting the load list and requesting load data run on a separate daemon
                    // thread, so this fetch thread finishes as soon as the view is parsed.
                    Thread thread = new Thread(new SetLoadsListRunnable(), "LoadSummary Set Load List");
                    thread.setDaemon(true);
                    thread.start();
                } else {
                    // no load list available, so we are done                    
                    endLoadListFetch(true);
                    loadListSaveNeeded = false;
                }
            } catch (CommandExecutionException cee) {
                // A command failure is logged and the fetch ends, so a later refresh can start
                // another fetch.
                logger.error(cee);
                endLoadListFetch(false);
            }            
        }
    }
    
    
    /**
     * Internal class to provide edit button callback.
     */
    private class EditAction extends AbstractAction {
        
        private final static long serialVersionUID = 31L;
        
        public void actionPerformed( ActionEvent event ) {
            
            // Record the selected rows of the table.
            selectedloads = summaryView.getCurrentCard().getSelectedLoads();
            setEditMode( true );
            summaryView.getCurrentCard().setLoadsSelected( selectedloads );
            selectedloads = null;
        }
    }
    
    
    
    
    /*
     * Action Listener class to handle copy to clipboard processing.
     */
    private class CopyToClipBoardAction extends AbstractAction{
        
        private final static long serialVersionUID = 31L;
        
        public void actionPerformed( ActionEvent event ){
            
           copyToClipboard();
        }        
    }
    
    
    
    
    /**
     * Internal class to provide save button callback.
     */
    private class SaveAction extends AbstractAction {
        
        private final static long serialVersionUID = 31L;        

        // Any in-progress load requests are stopped first.  If the loads list needs to be
        // saved, it is written before the rest of the data in the table, and the rest is
        // only written when that succeeds.
        public void actionPerformed( ActionEvent event ) {            
           
            logger.debug("LoadSummaryController SAVE ACTION");
            // Nothing is written while any field is invalid, and edit mode stays on so the user
            // can correct the fields.
            if ( summaryView.getCurrentCard().hasInvalidFields()){
                StringBuilder message = new StringBuilder(LangStringResources.getString("dllr.loadsummary.invalidfields"));
                JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), message.toString());
            }
            else {                
                try {
                    editModePanel.disableSaveButton();
                    // Pending reads are stopped before writing, so late responses cannot overwrite
                    // the edited table values.
                    if ( loadRequestController != null ) {
                        logger.debug("LoadSummaryController SAVE ACTION -- stopping LoadRequestController");
                        loadRequestController.stop();
                        synchronized (LoadSummaryController.this) {
                            loadRequestController = null;
                        }
                    } 
                    // The load list is written first. The other table data is written only if that
                    // write succeeds, so load data is never saved against a list that failed to
                    // save.
                    if (loadListSaveNeeded) {
                        if (handleWriteLoadsListAttr()) {
                                                    
                            handleLoadWriteAttributes();
                        }
                    } else {
                        handleLoadWriteAttributes();
                    }
                }
                finally {
                    editModePanel.enableSaveButton();
                    loadListSaveNeeded = false;
                    loadsAssociated = false;
                }
            }
        }        
        
        private void handleLoadWriteAttributes() {
            
            logger.debug("In");
            
            PropertiesDAManager manager = PropertiesDAManager.getInstance();
            try {
                Objects _wpData = summaryView.getCurrentCard().getModifiedData();
                if ( _wpData != null ){
                    
                    String dbName = null;
                    String customerId = null;
                    if ( MetasysProperties.serviceModeIsConfig() ){
                        dbName = MetasysProperties.getArchiveName();
                        if ( FrameworkProperties.isCloudDeployment() ){
                            customerId = FrameworkProperties.customerId;
                        }
                    }
                    // The archive name and customer id follow the same config-mode and cloud rules
                    // as the read requests.
                    List<WritePropertiesResponse> responses = manager.writeProperties( MetasysProperties.getUser().getName(), _wpData, dbName, customerId );       
                    // A null response list is treated as a communication failure. A non-null list
                    // reports any non-zero status codes.
                    if ( responses != null ){
                        displayWriteErrorsMessage( responses );
                    }else {
                        displaySoapFaultMessage();
                        logger.debug("Out returning - responses = null");
                        return;
                    }
                }
            }
            finally {
                setEditMode( false );
                summaryView.refresh();
            }
            
            logger.debug("Out returning");
        }
        
        
        private boolean handleWriteLoadsListAttr() {
            
            logger.debug("In");
            
            try {
                // Only the pruned load-list view is written. Server errors, communication failures
                // and a cancelled validation all return false, so the table data is not written
                // afterwards.
                ItemMonitoringAndCommandingWS.writePropertyMultiple(getLoadListView(), viewModel.getReference(), viewModel.getClassId(), null);
            } catch(ServerException se) {
                logger.error(se.getLocalizedErrorMessage(), se);
                JOptionPane.showMessageDialog(summaryView, se.getLocalizedErrorMessage());
                logger.debug("Out returning false - server exception");
                return false;
            } catch(RemoteException re) {
                logger.error(re.getMessage(), re);
                displaySoapFaultMessage();
                logger.debug("Out returning false - soap fault");
                return false;
            } catch (MVEValidationCanceledException mve) {
            	logger.debug("Out returning false - mve validation");
                return false;
            }
            
            logger.debug("Out returning true");
            
            return true;
        }
    }
    
    
    
    /*
     * Action Listener class to handle removal of loads from the loads list.
     */
    private class RemoveLoadAssociationAction extends AbstractAction{
                
        private final static long serialVersionUID = 31L;
        
        public void actionPerformed( ActionEvent event ){
           
            // Remove the loads.
            List<String> loadsToRemove = summaryView.getCurrentCard().getSelectedLoads();
            // A null selection does nothing. An empty selection shows a message, and only a
            // non-empty selection marks the load list for saving.
            if ( loadsToRemove != null && !loadsToRemove.isEmpty() ){
                
                loadListSaveNeeded = true;
                summaryView.removeLoadAssociations( loadsToRemove );
            }
            else if ( loadsToRemove != null && loadsToRemove.isEmpty() ){
                JOptionPane.showMessageDialog( JOptionPane.getRootFrame(), 
                        LangStringResources.getString("dllr.loadsummary.noloadselected"));
            }
        }
    }
    
    
    /*
     * Action Lister class used for AssociateLoad button callback.
     */
    private class AssociateLoadAction extends AbstractAction{
        
        private final static long serialVersionUID = 31L;
        
        public void actionPerformed( ActionEvent event ){
            
            // Invoke the AssociateLoadDialog.
            selectedloads = summaryView.getCurrentCard().getSelectedLoads();
            editModePanel.disableSaveButton();
            // The association dialog runs on a daemon thread with the save button disabled. The
            // finally block re-enables it even when the dialog throws or returns nothing.
            Thread thread = new Thread( new Runnable(){
               
                public void run(){
                    
                    List<GetLoadListData> newAssociations = null;
                    try {
                        newAssociations = LoadAssociationController.showDialog( JOptionPane.getRootFrame(), "", MetasysProperties.getServiceMode(), viewModel.getReference());
                        if ( newAssociations != null && !newAssociations.isEmpty()){
                            summaryView.getCurrentCard().hideGatheringLabel( false );
                            handleNewLoadAssociation( newAssociations);
                        }
                    }
                    finally {
                        editModePanel.enableSaveButton();
                        // The selection is restored on the event dispatch thread after the dialog
                        // closes, whether or not loads were added.
                        SwingUtilities.invokeLater( new Runnable(){
                            
                            public void run(){
                                
                                summaryView.getCurrentCard().setLoadsSelected( selectedloads );
                                selectedloads = null;
                            }
                        });
                    }
                }
            }, "LoadSummary Associate Load Action");
            thread.setDaemon(true);
            thread.start();
        }
        
        private void handleNewLoadAssociation( List<GetLoadListData> newAssociations){
            
            List<String> loadRefs = summaryView.getCurrentCard().appendToLoadsList(newAssociations);
            
            // References returned by appendToLoadsList are fetched for data. The list is marked
            // for saving, and loadsAssociated keeps edit mode on when the fetch completes.
            if ( loadRefs != null && !loadRefs.isEmpty() ){
                
                // Request Load Data.
                loadsAssociated = true;
                loadListSaveNeeded = true;
                
                // If a loadRequestController exists, append the requests to it.
                // Otherwise, initialize the loadRequest controller.
                if (loadRequestController != null){
                    loadRequestController.appendToRequest(loadRefs);
                }
                else{
                    requestLoadData( loadRefs );
                }
            }
        }
    }    
    
    
    /**
     * Internal class to provide cancel button callback.
     */
    private class CancelAction extends AbstractAction {
        
        private final static long serialVersionUID = 31L;
        
        public void actionPerformed( ActionEvent event ) {
            
            // Record table's selected row selections.
            selectedloads = summaryView.getCurrentCard().getSelectedLoads();            
            // Pending reads are stopped before the edit is cancelled, so late responses cannot
            // refill the cancelled values.
            if ( loadRequestController != null && !loadRequestController.isDone() ) {
                loadRequestController.stop();
                synchronized (LoadSummaryController.this) {
                    loadRequestController = null;
                }
            }
            summaryView.getCurrentCard().hideGatheringLabel(true);
            summaryView.getCurrentCard().cancelEdit();           

            // Both flags are cleared so the next save does not write associations or list changes
            // from the cancelled edit.
            loadsAssociated = false;
            setEditMode( false );
            loadListSaveNeeded = false;
            
            summaryView.getCurrentCard().setLoadsSelected( selectedloads );
            selectedloads = null;
            summaryView.validate();
        }
    }
    
    
    /*
     * Action Listener class to handle Multi Editing of selected loads.
     */
    private class MultiEditAction extends AbstractAction{
        
        private final static long serialVersionUID = 31L;
        
        public void actionPerformed( ActionEvent event ){
            
            boolean success = false;
            List<LoadType> selectedLoads = summaryView.getCurrentCard().getSelectedLoadsForMultiEdit();
            
            // A null list does nothing and an empty list shows a prompt. The view is only
            // revalidated and repainted when the multi-edit dialog reports success.
            if (selectedLoads != null && selectedLoads.isEmpty() == false){                
                success = MultiEditController.showDialog(JOptionPane.getRootFrame(), selectedLoads);
            } else if (selectedLoads != null && selectedLoads.isEmpty() == true){
                JOptionPane.showMessageDialog(summaryView, LangStringResources.getString("dllr.loadsummary.select.rows.for.edit"));
            }
            
            if ( success ) {
                summaryView.validate();
                SwingUtilities.invokeLater( new Runnable() {
                    public void run() {
                        summaryView.repaint();
                    }
                });
            }
        }
    }
    
    
    
    /*
     * Class used to handle multi item requests to
     * the LoadSummary getProperties engine method.
     * The supplied List is used directly.
     * Requests are issued in batches whose size is
     * taken from the loadsummaryGetLoadBatchSize
     * property, or 100 if it is missing or invalid.
     * Upon receiving a start request the
     * LoadRequestController KICKS OFF the first
     * batch of requests.
     */
    private class LoadRequestController {
        
        private final int BATCHSIZE;
        private int expectedloadcount = 0; 
        private boolean isDone;
        private int loadcount = 0;
        private final Object lock = new Object();
        List<String> loadReferences = null;
        
        /**
         * The supplied list is kept and modified in place, with batches removed from the front.
         * The caller's list is emptied as requests are issued.
         */
        public LoadRequestController( List<String> loadReferences ){
            
            this.isDone = false;
            logger.info("Creating a LoadRequestController with " + loadReferences.size() + " requested loads.");
            // The batch size comes from the loadsummaryGetLoadBatchSize property. A missing,
            // unparsable, zero or negative value falls back to 100; for example, "abc" or "-5"
            // both give 100.
            String propValue = FrameworkProperties.getProperty("loadsummaryGetLoadBatchSize");
            int batchsize = 0;
            if (propValue != null){
                try {
                   batchsize = Integer.parseInt(propValue);
                } catch (NumberFormatException nfe) {
                    logger.warn("Property is either missing or invalid, using a batch size of 100 instead.");
                }
            }
            // batchsize stays 0 when parsing fails, which routes the unparsable case into the
            // default below.
            if (batchsize > 0){
                BATCHSIZE = batchsize;
            }
            else{
                BATCHSIZE = 100;
            }
            synchronized( this ){
                this.loadReferences = loadReferences;
                this.expectedloadcount = this.loadReferences.size();
            }            
        }
        
        
        /**
         * Added references join the pending queue. If the previous sequence has already been
         * marked done, start() restarts batching so the new loads are requested too.
         */
        public void appendToRequest( List<String> loadRefs ){
           
            // An empty or null list is ignored, so it never restarts a finished controller.
            if (loadRefs != null && !loadRefs.isEmpty()){
                synchronized(this){
                    logger.debug("appending to loadrequest");
                    loadReferences.addAll(loadRefs);
                }
            } else {
                return;
            }
            if (this.isDone()){
                this.start();
            }
        }
        
        
        
        /**
         * Increment the current number of loads processed by one.
         * If the current number of loads processed are equivalent to
         * the expected loads of the previous request - request the next
         * batch.
         * If the next request is empty the entire get operation is
         * determined to be complete.
         * The count is updated while holding the lock object.
         */
        public void increment(){
            
            // Every read response, error or timeout lands here exactly once per requested load.
            // When the count reaches the size of the current batch, the next batch is issued. For
            // example, 250 loads with a batch size of 100 are requested as 100, then 100, then 50.
            // The fourth call to nextRequest returns 0 and finishes the sequence.
            synchronized( lock ){
                loadcount += 1;
                logger.info("Increment called in LoadRequestController: " + loadcount);
                // An exact match is required, so this only fires if expectedloadcount was set for
                // the batch actually in flight. stop() zeroes both counters, so a late response
                // after a stop lifts loadcount to 1 and never matches.
                if( loadcount == expectedloadcount ){
                    // nextRequest resets loadcount to 0 before issuing the batch, so responses for
                    // the new batch count up from zero.
                    int newrequestcount = nextRequest(BATCHSIZE);
                    if ( newrequestcount == 0 ){
                       done();
                    }
                    else{
                        // nextRequest has reset the loadcount, so expect the new batch size.
                        expectedloadcount = newrequestcount; 
                    }
                }
            }
        }
        
        
        
        /**
         * Is this request done?
         * @return
         */
        public boolean isDone(){
            
            return isDone;
        }
        
        
        
        /**
         * Synchronized.
         * Public ENTRY point for this class.
         * Issue the FIRST batch of requests, sized
         * by the BATCHSIZE parameter.
         */
        public synchronized void start(){
            
            logger.info("Start called in LoadRequestController");
            isDone = false;
            // This issues the first batch. expectedloadcount is only set after nextRequest
            // returns, so the batch size is known before responses arrive and are counted against
            // it.
            int newrequestcount = nextRequest(BATCHSIZE);
            if ( newrequestcount == 0 ){
               done();
            }
            else{
                expectedloadcount = newrequestcount;
            }    
        }
        
        
        /**
         * This method is associated with ceasing this deliveries load requests
         * Ceasing operation will call the stop in the PropertiesDAManager to stop 
         * the engine. 
         */
        public void stop(){
            
            logger.info("Stop called in LoadRequestController");
            PropertiesDAManager manager = PropertiesDAManager.getInstance();
            // The data-access manager is stopped while holding the controller's monitor. This is
            // the same monitor held by receivedReadResponse, so a response being processed
            // finishes before the engine is stopped.
            synchronized ( LoadSummaryController.this ) {
                manager.stop( LoadSummaryController.this );                
            }
            
            // The pending queue is cleared so a restart via appendToRequest starts from only newly
            // added references.
            synchronized( this ){
                if (this.loadReferences != null) {
                    this.loadReferences.clear();
                }
            }
            
            synchronized( lock ){
               this.expectedloadcount = 0; 
               this.loadcount = 0;
            }
            
            // done() runs at most once per stop, so the current card's gathering label is hidden
            // and edit state is restored.
            if (!isDone()){
                done();
            }
        }
        
        /**
         * Finishes the update of the current card when the
         * LoadRequestController is done.  The UI work is
         * performed on the event dispatch thread; when called
         * from another thread, the request is marked done and
         * this method is re-invoked on the event dispatch thread.
         */
        private void done(){
            
            logger.info("Done called in LoadRequestController");
            
            // The card and edit panel are Swing components, so the UI work only runs on the event
            // dispatch thread. From any other thread, this path marks the controller done and
            // reposts itself to the dispatch thread.
            if ( SwingUtilities.isEventDispatchThread() ){
                summaryView.getCurrentCard().hideGatheringLabel( true );
                // When loads were just associated, the update sequence is completed without
                // leaving edit mode, so the user can still save the new associations.
                summaryView.getCurrentCard().completeUpdateSequence( !loadsAssociated );
                if( loadsAssociated == false){                    
                    setEditMode( false );                    
                }
                if(checkUserPermissions()){
                    editModePanel.enableEditButton();
                }
                // This restores the row selection captured before the reload, then clears it so a
                // later completion does not reapply a stale selection.
                summaryView.getCurrentCard().setLoadsSelected( selectedloads );
                selectedloads = null;
            }
            else{
                isDone = true;
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        done();
                    }
                });
            }
        }
        
        
        /*
         * Get the next loads number off of the top of the loadRefences and
         * remove them.  The next load's number is specified by the batch size int.
         * Returns the number of loads requested, or 0 if none remain.
         */
        private int nextRequest(int batchSize){
            
            logger.info("NextRequest called in LoadRequestController");
            logger.info("with a batch size of: " + batchSize);
            
            // If we are the last batch - give everything we can.
            int alterBatchSize = batchSize;
            synchronized(this){
                if ( loadReferences == null || loadReferences.isEmpty() ){
                    logger.info("loadReference is either null or empty, so we are done making requests.");
                    return 0; 
                }
                // The last batch may be smaller than the batch size. For example, 30 remaining
                // references with a batch size of 100 yields a batch of 30, which becomes the
                // expected response count.
                if ( loadReferences.size() < alterBatchSize ){
                    logger.info("loadReference is smaller than batch request size.");
                    // Yield the remaining requests.
                    alterBatchSize = loadReferences.size();
                }
            }
            
            logger.info("batchsize is now: " + alterBatchSize);
            
            // Reset the object status lock count to zero.
            synchronized( lock ){
               loadcount = 0; 
            }

            List<String> loadRefs = null;
            synchronized(this){
                // Take the next batch of requests.
                loadRefs = new ArrayList<String>(loadReferences.subList(0,alterBatchSize));
                // Remove these references.
                loadReferences.removeAll(loadRefs);
            }
            
            if (loadRefs != null){
                performGetLoadData(loadRefs);
            }
            
            // The return value is the number of references handed to performGetLoadData. Callers
            // use it as the number of responses to wait for, and 0 means nothing was left to
            // request.
            return alterBatchSize;
        }
        
        private void performGetLoadData( List<String> loadRefs ){
            
            // A new fetch thread is only started when none is running. GetLoadDataRunnable clears
            // getLoadDataThread once its read request has been issued.
            if (getLoadDataThread == null) {
                
                synchronized (LoadSummaryController.this) {
                    getLoadDataThread = new Thread(new GetLoadDataRunnable(loadRefs), "LoadSummary Get Load Data");
                }
                getLoadDataThread.setDaemon(true);
                getLoadDataThread.start();
            }
        }
    }
}
