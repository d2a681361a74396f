/*
 * Presents a parameter sheet for the field controllers of one integration. It combines a table
 * driven by a RapidArchiveController, a view-mode combo box, an edit panel and an online/archive
 * toggle with a connection dialog. The constructor builds the controller, whose status callback
 * enables editing and reads data once loading is reported done. It then lays out the components
 * and loads the integration and template maps. prepareForShow runs a one-time setup dialog and
 * then sets loaded; until then the combo and toggle handlers change settings but skip their data
 * reads.
 */
package com.rennovio.metasys.ui.component.rapidarchive;

import com.rennovio.components.Callback;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.ToggleButton;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.trunkutilities.ParameterDefinitionDialog;
import com.rennovio.metasys.ui.component.trunkutilities.ViewModeOption;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This view class provides the UI functionality required by the Parameter Sheet
 * View.
 */
public class ParameterSheetView extends AbstractParameterView {
    
    private static Logger logger = LogManager.getLogger(ParameterSheetView.class);
    
    private JLabel viewLabel;
    private JLabel modeLabel;
    private JButton connectionBtn = BaseComponentFactorySingleton.instance().createJciButton();
    /**
     * Holds the save-both checkbox; it is shown only while the toggle is online and the view is in
     * edit mode.
     */
    private JPanel southPanel; 
    private ToggleButton modeSwitchBox;
    private JCheckBox boxSaveBothLocations;
    private final String title;
    private final String integrationReference;
    /**
     * Set at the end of the first prepareForShow run; it gates the data reads and connection
     * dialog in the combo and toggle handlers and keeps the setup dialog from appearing again.
     */
    private boolean loaded = false;
    
    /**
     * Shared by the setup dialog and the connection dialog; Swing moves the component into
     * whichever panel adds it last.
     */
    private ConnectionPanel connectionPanel;
    /**
     * May be null, in which case prepareForShow populates existing controllers from the
     * integration reference instead.
     */
    private final Collection<DefaultNavNodeModel> controllers;
    
    public ParameterSheetView(String integrationReference, Collection<DefaultNavNodeModel> controllers){
        super(LangStringResources.getString("rapidArchive.fieldController.title"), 97);
        this.title = LangStringResources.getString("parameterSheet.title");
        this.integrationReference = integrationReference;
        this.controllers = controllers;
        
        String siteDeviceRef;
        // The site device reference comes from parsing the integration reference; on failure the
        // constructor logs and returns before the connection panel, controller and components are
        // created.
        try {
            siteDeviceRef = FullyQualifiedReference.parse(integrationReference).getSiteDeviceReference();
        } catch (Exception e) {
            logger.error("Caught exception parsing integrationReference : " + integrationReference);
            return;
        }
        // The connection panel targets a nav node built from the full integration reference.
        DefaultNavNodeModel cafSelectionTarget = new DefaultNavNodeModel(integrationReference);
        this.connectionPanel = new ConnectionPanel(cafSelectionTarget);
        
        showRACdata = false;
        // The status callback takes an optional String as its first argument and shows anything
        // else as an empty status. A message containing the localized done-loading text enables
        // the edit button and reads data for the currently selected view mode.
        controller = new RapidArchiveController(true, siteDeviceRef, false, null, new Callback() {
            final String doneLoading = LangStringResources.getString("rapidArchive.fieldController.doneLoading");
            @Override
            public void execute(Object... objects) {
                final String message;
                if (objects != null && objects.length >= 1 && objects[0] instanceof String) {
                    message = (String)objects[0];
                } else {
                    message = "";
                }
                // Components are touched only on the event dispatch thread; from any other thread,
                // invokeAndWait blocks the caller until the status has been applied.
                if (SwingUtilities.isEventDispatchThread()) {
                    ParameterSheetView.this.setStatusMessage(message);
                    if (message.contains(doneLoading)) {
                        editModePanel.enableEditButton();
                        controller.readCafData((ViewModeOption) viewModeComboBox.getSelectedItem());
                    }
                } else {
                    try {
                        SwingUtilities.invokeAndWait(new Runnable() {
                            @Override
                            public void run() {
                                ParameterSheetView.this.setStatusMessage(message);
                                if (message.contains(doneLoading)) {
                                    editModePanel.enableEditButton();
                                    controller.readCafData((ViewModeOption) viewModeComboBox.getSelectedItem());
                                }
                            }
                        });
                    } catch (InvocationTargetException | InterruptedException e) {
                        // A failure or interruption while waiting is only logged.
                        logger.error("failed to set rapid archive status message", e);
                    }
                }
            }
        });
        
        setupTable();
        createUIComponents();
        setupDropTargets();
        
        controller.updateRacOptions(false, false);
        
        // get Supervisor integration map
        controller.loadSupervisorIntegrationMap();

        // get templates
        controller.loadTemplateMap();
        
        // cannot click template checkbox of rac view
        controller.getModel().setAllowTemplateModification(false);
    }

    @Override
    protected void createComboBox() {
        // prefix
        viewLabel = new JLabel(LangStringResources.getString("rapidArchive.fieldController.viewLabel"));

        // A virtual model: the five fixed entries take indices 0 to 4, and any elements held by
        // the underlying list follow them. getSize is therefore the stored count plus five, and
        // index 6 returns the stored element at index 1.
        final DefaultComboBoxModel<ViewModeOption> viewModes = new DefaultComboBoxModel<ViewModeOption>() {
            @Override
            public int getSize() {
                return super.getSize() + 5;
            }

            @Override
            public ViewModeOption getElementAt(int index) {

                if (index == 0) {
                    return ViewModeOption.PARAMETER;
                } else if (index == 1) {
                    return ViewModeOption.APPLICATION_OPTIONS;
                } else if (index == 2) {
                    return ViewModeOption.SEPARATOR;
                } else if (index == 3) {
                    return ViewModeOption.MANAGE_VIEW;
                } else if (index == 4) {
                    return ViewModeOption.SEPARATOR;
                } else {
                    return super.getElementAt(index - 5);
                }
            }
        };
        // Selection is filtered. Non-options and separators are ignored, and Manage View opens the
        // definition dialog and rebuilds the list without changing the selection. Other options
        // are refused while requests are pending, when they are not selectable, or during edit
        // mode.
        viewModeComboBox = new JComboBox<ViewModeOption>(viewModes){
            public void setSelectedItem(Object item) {
                if(!(item instanceof ViewModeOption)) {
                    return;
                }
                ViewModeOption option = (ViewModeOption) item;
                if (option == ViewModeOption.SEPARATOR) {
                    return;
                }
                if(option == ViewModeOption.MANAGE_VIEW) {
                    new ParameterDefinitionDialog().setVisible(true);
                    repopulateViewModes();
                    return;
                }
                if(controller.hasOngoingRequests()) {
                    return;
                }
                if (option.isSelectable() && ! controller.getModel().isEditMode()) {
                    // The Definition option is selected without adding columns or reading data.
                    if (option != ViewModeOption.DEFINITION) {
                        controller.addCafColumns(option);
                        controller.getModel().isViewApplicationOptions(option == ViewModeOption.APPLICATION_OPTIONS);
                        
                        // Data is read only once prepareForShow has set loaded; earlier selections
                        // just configure columns and the application-options flag.
                        if(loaded) {
                            controller.readCafData(option);
                        }
                    }
                    
                    super.setSelectedItem(option);
                    hideColumns();
                    TableUtilities.sizeToFitTableColumn(fieldControllerTable);
                }
            }
        };
        // The list is filled before the initial selection; with loaded still false, selecting
        // Parameter only sets up its columns.
        repopulateViewModes();
        viewModeComboBox.setSelectedItem(ViewModeOption.PARAMETER);         
    }
    
    @Override
    protected void createButtonPanel() {
        
        // editModePanel
        editModePanel = new EditModePanel();
        // The edit button stays disabled until the controller reports loading done or
        // prepareForShow finishes.
        editModePanel.disableEditButton();
        buttonPanel = new JPanel(new BorderLayout(3, 0));
        buttonPanel.setAlignmentY(Component.CENTER_ALIGNMENT);
        
        final JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        final JPanel onlinePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel savePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        // Kept as southPanel so the toggle listener and updateEditing can show it only when online
        // and editing.
        this.southPanel = savePanel;
        
        buttonsPanel.add(this.editModePanel);
        
        // view combo box
        buttonsPanel.add(this.viewLabel);
        buttonsPanel.add(this.viewModeComboBox);
        
        // toggle
        
        this.modeLabel = new JLabel(LangStringResources.getString("parameterSheet.mode.Label"));
        this.modeSwitchBox =  new ToggleButton(LangStringResources.getString("parameterSheet.mode.Online"),
                LangStringResources.getString("parameterSheet.mode.Archive"))
        {
            
            // Both clicks and programmatic selections are dropped while the controller has
            // requests pending.
            @Override
            public void setSelected(boolean b)
            {
                // ignore click while requests are ongoing
                if (!controller.hasOngoingRequests())
                {
                    super.setSelected(b);
                }
            }
        };
        // Selected means online: the connection button shows only then, and the save-both choice
        // reaches the controller only when online, as the AND passed to updateViewOptions shows.
        this.modeSwitchBox.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent source)
            {
                // update state of other elements
                connectionBtn.setVisible(modeSwitchBox.isSelected());
                if(modeSwitchBox.isSelected() && isInEditMode()) {
	                southPanel.setVisible(true);
                } else {
	                southPanel.setVisible(false);
                }
                
                controller.updateViewOptions(false, false, modeSwitchBox.isSelected(), modeSwitchBox.isSelected() && boxSaveBothLocations.isSelected());
                
                //save the view information in the view model
                controller.getModel().isParameterSheetViewOnline(modeSwitchBox.isSelected());
                
                // The modal connection dialog completes inside this listener before the queued
                // reload runs, so the reload uses the chosen connection.
                if (modeSwitchBox.isSelected() && loaded) {             
                    displayConnectionPanel();
                }
                
                // reload the data
                if(loaded) {
	                // Deferred to a later event; the model's data is reset before it is read again
	                // for the selected view.
	                SwingUtilities.invokeLater(new Runnable()
	                {
	                    @Override
	                    public void run()
	                    {
	                        controller.getModel().resetCafData();
	                        controller.readCafData((ViewModeOption) viewModeComboBox.getSelectedItem());
	                    }
	                });
                }
            }
        });
        this.modeSwitchBox.setSelected(controller.readWriteOnlineCaf);
        
        // Connection button
        connectionBtn.setText(LangStringResources.getString("parameterSheet.Connection"));
        connectionBtn.setVisible(modeSwitchBox.isSelected());
        connectionBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionevent)
            {
                // ignore click while requests are ongoing
                if (!controller.hasOngoingRequests())
                {
                    // Follows the same sequence as the toggle: pick a connection, then reset and
                    // reread the data on a later event.
                    displayConnectionPanel();
                    // reload the data
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            controller.getModel().resetCafData();
                            controller.readCafData((ViewModeOption) viewModeComboBox.getSelectedItem());
                        }
                    });
                }
            }
        });
        
        onlinePanel.add(this.connectionBtn);
        onlinePanel.add(this.modeLabel);
        onlinePanel.add(this.modeSwitchBox);
        
        // save panel
        this.boxSaveBothLocations = new JCheckBox(LangStringResources.getString("parameterSheet.mode.SaveBothLocations"));
        // The initial state mirrors the controller's write-both setting.
        this.boxSaveBothLocations.setSelected(controller.writeOnlineAndArchiveCaf);
        this.boxSaveBothLocations.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                // update state of other elements
                controller.updateViewOptions(false, false, modeSwitchBox.isSelected(), modeSwitchBox.isSelected() && boxSaveBothLocations.isSelected());
            }
            
        });
        savePanel.add(this.boxSaveBothLocations);
        // Hidden at start; the toggle listener and updateEditing reveal it.
        savePanel.setVisible(false);
        
        buttonPanel.add(buttonsPanel, BorderLayout.WEST);
        buttonPanel.add(onlinePanel, BorderLayout.EAST);
        buttonPanel.add(savePanel, BorderLayout.SOUTH);
    }
    
    /**
     * The table is disabled and a waiting label shown until the save callback runs. Only a Boolean
     * true first result leaves edit mode; any other result keeps the user editing with the table
     * re-enabled.
     */
    @Override
    protected void save(ActionListener callback) {
        editModePanel.showWaitingLabel(true);
        fieldControllerTable.setEnabled(false);
        controller.saveCafModel(new Callback() {
            @Override
            public void execute(Object... results) {
                fieldControllerTable.setEnabled(true);
                editModePanel.showWaitingLabel(false);
                if (results != null && results.length >= 1 && results[0] instanceof Boolean) {
                    boolean isSuccess = (Boolean) results[0];
                    if (isSuccess) {
                        updateEditing(null, false);
                    }
                }
            }
        });
    }
    
    /**
     * Leaving edit mode hides the save panel, and entering it shows the panel only when online.
     * Entering edit mode while in archive mode leaves the panel's visibility unchanged.
     */
    @Override
    protected void updateEditing(final ActionListener callback, boolean isEdit) {
        super.updateEditing(callback, isEdit);
        if(!isEdit) {
	        southPanel.setVisible(false);
        } else if (modeSwitchBox.isSelected()) {
	        southPanel.setVisible(true);
        }
    }
    
    @Override
    public String getTitle() {
        return title;
    }   
    
    /**
     * Runs its setup only on the first call. It asks the user for an initial view and mode,
     * applies them, sets the connection and existing controllers, and then marks the view loaded.
     */
    @Override
    public void prepareForShow()
    {
        super.prepareForShow();
        
        if (!loaded) {
        	// The two fixed views always head the list, and the nav view result adds one option
        	// per child node.
        	List<ViewModeOption> viewModes = new ArrayList<>();
            viewModes.add(ViewModeOption.PARAMETER);
            viewModes.add(ViewModeOption.APPLICATION_OPTIONS);
            
            Node result = null;
            try {
	            result = ItemMonitoringAndCommandingWS.getNavView("SCT:SCT/$site.ParameterSheets", "Hardware", 53, 2 , false,
	            		847, "1.0");
            } catch (CommandExecutionException e) {
            	// A failed nav view request is logged, and the list keeps only the two fixed
            	// options.
            	logger.error("Error Loading Parameter Views", e);
            }
            if (result != null && result.getNode() != null && !result.getNode().isEmpty()) {
                for (Node n : result.getNode()) {
                    viewModes.add(new ViewModeOption(n.getItemName(), n.getReference()));
                }
            }
            
            TitledBorder listBorder = BorderFactory.createTitledBorder(new EmptyBorder(20, 10, 0, 5), 
				LangStringResources.getString("parameterSheet.listbox"));
            JPanel dialogPanel = new JPanel();
            Vector<String> options = new Vector<String>();
            for(ViewModeOption viewMode : viewModes) {
                options.add(viewMode.toString());
            }
            
            JList vmOptions = new JList(options);
            vmOptions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            final JScrollPane listScroller = new JScrollPane(vmOptions);
            listScroller.setBorder(listBorder);
            // The first entry is preselected, so confirming without a choice picks Parameter.
            vmOptions.addSelectionInterval(0, 0);
            
            dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.PAGE_AXIS));
            final JPanel modePanel = new JPanel();
            modePanel.add(new JLabel(LangStringResources.getString("parameterSheet.mode.Label")));
            
            final ToggleButton modeBox = new ToggleButton(LangStringResources.getString("parameterSheet.mode.Online"),
                    LangStringResources.getString("parameterSheet.mode.Archive"));
            
            // The connection panel is shown only while this dialog's toggle is online.
            modeBox.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent arg0)
                {
                    connectionPanel.setVisible(modeBox.isSelected());
                }
            });
            
            modePanel.add(modeBox);
            dialogPanel.add(listScroller);
            dialogPanel.add(modePanel);
            dialogPanel.add(this.connectionPanel);
            this.connectionPanel.setVisible(modeBox.isSelected());
            
            
            dialogPanel.setPreferredSize(new Dimension(320, 320));
            
            Object[] dialogOptions = { 
                    LangStringResources.getString("common.filechooser.openDialogTitleText"), 
                    };
            String dialogTitle = LangStringResources.getString("parameterSheet.initialDef.Title");
            // With one button, pressing it returns YES_OPTION (0); closing the dialog returns
            // another value, so the selection falls back to index 0.
            int result2 = JOptionPane.showOptionDialog(
            		MetasysProperties.metasysFrameRootPane,
                    dialogPanel,
                    dialogTitle,
                    JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE,
                    null,
                    dialogOptions,
                    dialogOptions[0]);
            
            int selectedIndex = 0;
            if (result2 == JOptionPane.YES_OPTION) {
                selectedIndex = vmOptions.getSelectedIndex();
                //if selection is out of range, reset to 0
                if(selectedIndex < 0 || selectedIndex >= viewModes.size()) {
                    selectedIndex = 0;
                }
            }
            
            // Load the view immediately
            final int initialIndex = selectedIndex;
            // If this changes the toggle, its listener runs, but with loaded still false it shows
            // no dialog and reloads nothing.
            this.modeSwitchBox.setSelected(modeBox.isSelected());
            // Selecting the view sets up its columns; with loaded false, no data is read here.
            viewModeComboBox.setSelectedItem(viewModes.get(initialIndex));
            
            // Archive mode clears the controller's connection.
            if(this.modeSwitchBox.isSelected()) {
                controller.setConnection(connectionPanel.getConnection());
            } else {
                controller.setConnection(null);
            }

            //set the existing set of controllers
            if(controllers != null) {
                controller.populateExistingControllers(controllers);
            } else {
                controller.populateExistingControllers(integrationReference);
            }
            editModePanel.enableEditButton();
            
            // Set last so the setters above skip their reads, and so this dialog is never shown
            // again.
            loaded = true;
        }
    }
    
    /**
     * Shows the shared connection panel in a modal dialog, and only OK applies a choice: the
     * panel's connection when the toggle is online, null when in archive mode. Closing the window
     * leaves the controller's connection unchanged.
     */
    public void displayConnectionPanel() {
    
        JPanel dialogPanel = new JPanel();
        dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.PAGE_AXIS));
        this.connectionPanel.setVisible(true);
        dialogPanel.add(connectionPanel);
        dialogPanel.setPreferredSize(new Dimension(280, 180));
        
        Object[] dialogOptions = { 
                LangStringResources.getString("common.ok"), 
                };
        String dialogTitle = LangStringResources.getString("parameterSheet.setConnection.Title");
        int result = JOptionPane.showOptionDialog(
                MetasysProperties.metasysFrameRootPane,
                dialogPanel,
                dialogTitle,
                JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE,
                null,
                dialogOptions,
                dialogOptions[0]);
        
        if (result == JOptionPane.YES_OPTION) {
            if(this.modeSwitchBox.isSelected()) {
                controller.setConnection(connectionPanel.getConnection());
            } else {
                controller.setConnection(null);
            }
        }
    }

}
