package com.rennovio.metasys.ui.component.rapidarchive;

import com.rennovio.components.Callback;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.command.ImportRoomScheduleCmd;
import com.rennovio.metasys.ui.component.ViewConstants;
import com.rennovio.metasys.ui.component.trunkutilities.ParameterDefinitionDialog;
import com.rennovio.metasys.ui.component.trunkutilities.ViewModeOption;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Displays the list of Field Controllers for Rapid Archive.
 *
 * @see RapidArchiveController
 * @see RapidArchiveFieldControllerModel
 */
public class RapidArchiveFieldControllerWizard extends AbstractParameterView
{
    private static Logger logger = LogManager.getLogger(RapidArchiveFieldControllerWizard.class);

    private JLabel viewLabel;

    // Runs the import command.
    private JButton importButton =
    	BaseComponentFactorySingleton.instance().createJciButton("rapidArchive.fieldController.import");

    // Runs the export command for the devices listed in the table.
    private JButton exportButton =
    	BaseComponentFactorySingleton.instance().createJciButton("rapidArchive.fieldController.export");

    // Runs the merge command for the server of the listed devices.
    private JButton mergeButton =
    	BaseComponentFactorySingleton.instance().createJciButton("rapidArchive.fieldController.merge");

    // Used to insert a new row into the table model.
    private JButton addButton =
    	BaseComponentFactorySingleton.instance().createJciButton();

    // Used to delete selected rows from the table model.
    private JButton removeButton =
    	BaseComponentFactorySingleton.instance().createJciButton();

    private JCheckBox boxRecreatePoints =
    	new JCheckBox(LangStringResources.getString("rapidArchive.options.RecreatePointsLabel"));

    private JCheckBox boxCreateMuiObjects =
    	new JCheckBox(LangStringResources.getString("rapidArchive.options.CreateMuiObjectsLabel"));

	private JLabel labelPreserveCafParams =
			new JLabel(LangStringResources.getString("rapidArchive.options.PreserveCafParamsLabel"));


	private static Icon addIcon =IconResources.getIcon("datafilter.add");
	private static Icon removeIcon =IconResources.getIcon("datafilter.remove");
	private String _siteDirectorReference;
	private boolean preserveCafParams;
  private ViewModeOption preservedSheet = null;

	public RapidArchiveFieldControllerWizard(ArrayList<NavNode> existingFieldControllers,
      String siteDirectorReference, boolean preserveCafParams, ViewModeOption sheetSelectedOnEditMode,
      String pmmValueMap)
	{
		super(LangStringResources.getString("rapidArchive.fieldController.title"),
				ViewConstants.VIEW_ID_DEFAULT);

	  this.preserveCafParams = preserveCafParams;
    this.preservedSheet = sheetSelectedOnEditMode;
        _siteDirectorReference=siteDirectorReference;
		Callback statusCallback = new Callback(){
			final String doneLoading =
				LangStringResources.getString("rapidArchive.fieldController.doneLoading");
			
			@Override
			public void execute(Object... args) {
				String message;
				if (args!=null && args.length>=1 && args[0] instanceof String){
					message=(String) args[0];
				} else {
					// A missing or non-String first argument clears the status message instead of
					// failing.
					message="";
				}
				// On the event thread the message is shown directly, and the done-loading text
				// triggers the end of the initial load.
				if (SwingUtilities.isEventDispatchThread()){
					setStatusMessage(message);
					if (message.contains(doneLoading)){
						doneWithInitialControllerLoad();
					}
				} else {
					try {
						SwingUtilities.invokeAndWait(new Runnable(){
							@Override public void run() {
								setStatusMessage(message);
							}});
					} catch (InvocationTargetException | InterruptedException e) {
						logger.error("failed to set rapid archive status message", e);
					}
				}
			}};
		
	    // The table and UI components are built only after the controller exists, because they
	    // read controller state such as the recreatePoints and createMuiObjects flags.
	    controller = new RapidArchiveController(
                            false,
                            siteDirectorReference, // to SiteDirector
                            preserveCafParams, // preserveCafParams flag
                            pmmValueMap,
                            statusCallback     // callback to display MMS status messages
                            );
	    setupTable();
        createUIComponents();
        setupDropTargets();

        // Loading starts after the UI is built, so status callbacks always have a panel to write
        // to.
        controller.populateExistingControllers(existingFieldControllers);

        // Read the list of SupervisorIntegration objects.
        controller.loadSupervisorIntegrationMap();

        controller.loadTemplateMap();
	}


	/*
	 * The controller has now completed retrieval of all FieldController objects.
	 */
    private void doneWithInitialControllerLoad()
    {
        // Editing stays disabled from createButtonPanel until every FieldController has been
        // retrieved.
        editModePanel.enableEditButton();

        // If we are in preserveCafParams mode, read the Caf Data for the preserved sheet.

		if ( controller.preserveCafParams )
		{
            // The preserved sheet's CAF data is read before edit mode is switched on.
            controller.readCafData( preservedSheet );

			editModePanel.setEditMode( true );
		}

    }


	/*
	 * The combo box allows the user to change the visibility of table columns.
	 */
	@Override
	protected void createComboBox()
	{
		String string = LangStringResources.getString("rapidArchive.fieldController.viewLabel");
		viewLabel = new JLabel(string);

	    DefaultComboBoxModel<ViewModeOption> viewModeModel = new DefaultComboBoxModel<ViewModeOption>() {

            @Override
            public int getSize()
            {
                // Reserves five fixed slots ahead of the model's own entries: Definition,
                // Parameter, a separator, Manage View and a second separator. With three model
                // entries the combo box reports eight items.
                return super.getSize() + 5;
            }

            @Override
            public ViewModeOption getElementAt(int index)
            {
                if (index == 0)
                    return ViewModeOption.DEFINITION;
                if (index == 1)
                    return ViewModeOption.PARAMETER;
                if (index == 2)
                    return ViewModeOption.SEPARATOR;
                if (index == 3)
                    return ViewModeOption.MANAGE_VIEW;
                if (index == 4)
                    return ViewModeOption.SEPARATOR;

                // Indexes from 5 upward map back onto the model's own list, so index 5 returns the
                // model's first element. The offset must match the fixed slots counted in
                // getSize().
                return super.getElementAt(index - 5);
            }

	    };

        viewModeComboBox =	new JComboBox<ViewModeOption>(viewModeModel) {

            /*
             * Override selection to control whether a view-mode is valid.
             * Also ignore/disallow attempts to select or scroll the separator.
             */
            @Override
            public void setSelectedItem(Object anObject)
            {
                // Anything that is not a ViewModeOption, null included, is ignored and leaves the
                // current selection unchanged.
                if (!(anObject instanceof ViewModeOption))
                {
                    return;
                }
                ViewModeOption selectedOption = (ViewModeOption)anObject;
                // Separators are never selected, so clicking or scrolling onto one keeps the
                // previous view mode.
                if (selectedOption == ViewModeOption.SEPARATOR)
                {
                    return;
                }
                else if (selectedOption == ViewModeOption.MANAGE_VIEW)
                {
                    // Manage views pops a modal edit dialog for the Paramater Definition object.
                    ParameterDefinitionDialog dialog = new ParameterDefinitionDialog();
                    // The dialog is modal, so the view-mode list is refreshed only after it
                    // closes. MANAGE_VIEW itself never becomes the selection.
                    dialog.setVisible(true);

                    // The user may have deleted or changed names on Paramater Definition objects.
                    // Refresh the ComboBox list of views.
                    repopulateViewModes();
    				return;
                }

                // If the MMS is busy, then we disallow the user to change the list contents or change modes.
                if (controller.hasOngoingRequests())
                    return;

				// Options that are not selectable are dropped silently, and the current mode
				// stays.
				if (selectedOption.isSelectable())
                {
                    if (selectedOption != ViewModeOption.DEFINITION)
                    {
                        // For any sheet other than Definition, the CAF columns are added before
                        // the data is read. This lets the read fill the columns that were just
                        // created.
                        controller.addCafColumns(selectedOption);
                        controller.readCafData(selectedOption);
                    }

	        	    // The selection is committed only after the columns exist. Column hiding and
	        	    // sizing then act on the final column set.
	        	    super.setSelectedItem(selectedOption);

		            hideColumns();

			        TableUtilities.sizeToFitTableColumn(fieldControllerTable);
                }
			}
		};

		// The list has to be filled before the initial selection, or setSelectedItem would find no
		// matching model entry for a preserved sheet.
		repopulateViewModes();

        ViewModeOption viewModeOption = ViewModeOption.DEFINITION;

        // Start in the preserved sheet if one was given.
		if (null != preservedSheet) viewModeOption = preservedSheet;

        // This goes through the overridden setSelectedItem. If the controller already has pending
        // requests, the initial mode is not applied.
        viewModeComboBox.setSelectedItem(viewModeOption);

		// In preserveCafParams mode the sheet is fixed. The combo box is hidden and the label
		// names the chosen view instead.
		if ( preserveCafParams )
		{
			viewModeComboBox.setVisible( false );

			string += viewModeOption;
			viewLabel.setText(string);
		}
	}


	/*
	 * The bottom panel has two sets of buttons:
	 * <li>
	 * Set one contains the Import, Export, Merge styled buttons
	 * <li>
	 * Set two contains two Add, Remove Field Controller buttons.
	 */
	@Override
	protected void createButtonPanel()
	{
		editModePanel = new EditModePanel();
        editModePanel.disableEditButton();

		buttonPanel = new JPanel(new BorderLayout(3, 0));
		buttonPanel.setAlignmentY(Component.CENTER_ALIGNMENT);

		JPanel topLeftPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JPanel topRightPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel bottomPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		
		/*
         * The Merge button runs the merge command for the server of the
         * first Field Controller listed in the table.
         */
        mergeButton.setVisible(!preserveCafParams);

        mergeButton.setToolTipText(LangStringResources.getString("rapidArchive.fieldController.merge.tooltip"));

		mergeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				ImportRoomScheduleCmd cmd = new ImportRoomScheduleCmd(controller,
						ImportRoomScheduleCmd.MergeCmd);

				// With an empty table there is no device to take a server from, so the press is
				// ignored.
				if ( fieldControllerTable.getModel().getRowCount() <= 0 )
					return;

				/*
				 * Use the ItemRef of the first table row to find the server.
				 */
				String str =  fieldControllerTable.getValueAt(0, 0).toString();
				String deviceReference;
				try {
					deviceReference =
					    FullyQualifiedReference.parse(str).getDeviceReference();
				} catch (FullyQualifiedReferenceFormatException e) {
					e.printStackTrace();
					return;
				}
		        // The part of the device reference before the first colon is used as the server
		        // ID. A reference with no colon makes indexOf return -1 and substring throw.
		        String reference = deviceReference.substring( 0, deviceReference.indexOf(':')); // just use serverID
	        	// The server ID is repeated for both halves, so "S1:E7" becomes "S1:S1".
	        	cmd.setServerReference( reference + ":" + reference );	// set for both serverID and engineID
			
				try {
					cmd.execute();
				} catch (CommandExecutionException e) {
					logger.error(e.getMessage(), e);
				}
			}
		});

		/*
         * The Import button runs the import command and disables the Save button
         * until the controller has no outstanding requests.
         */
        importButton.setVisible( false );

		importButton.setToolTipText(LangStringResources.getString("rapidArchive.fieldController.import.tooltip"));

		importButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				ImportRoomScheduleCmd cmd =
                    new ImportRoomScheduleCmd(controller,ImportRoomScheduleCmd.ImportCmd);

                SwingWorker<Void,Integer> w = new SwingWorker<Void,Integer>() {

					/*
                     * Doesn't modify any swing stuff at all.
                     */
					@Override
                    protected Void doInBackground() throws Exception
                    {
                        // Wait until the controller has finished its outstanding requests.
                        controller.awaitOngoingRequests();

                        return null;
                    }

                    @Override
                    public void done()
                    {
                        // Re-enable saving on the event thread.
                        SwingUtilities.invokeLater(
						new Runnable(){
							@Override
                            public void run()
                            {
								editModePanel.enableSaveButton();
							}
						});
                    }
                };

                // Save stays disabled, showing the pending-MMS text, until the worker has waited
                // out every outstanding controller request.
                final String pendingMMS = LangStringResources.getString("rapidArchive.fieldController.pendingMMS");

                editModePanel.disableSaveButton( pendingMMS );

				cmd.setServerReference( _siteDirectorReference);

				try {
					// The worker still starts if the command throws, so the Save button is always
					// re-enabled afterwards.
					cmd.execute();
				} catch (CommandExecutionException e) {
					logger.error(e.getMessage(), e);
				}

				try {
                    // Executing a worker starts the thread.
                    w.execute();
                } catch (Exception e) {
                    logger.error("Exception with background-wait worker", e);
                }
			}
		});

		/*
		 * The Export button runs the export command for every distinct device
		 * referenced by the rows of the table.
		 */
        exportButton.setVisible(!preserveCafParams);

        exportButton.setToolTipText(LangStringResources.getString("rapidArchive.fieldController.export.tooltip"));

		exportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				ImportRoomScheduleCmd cmd = new ImportRoomScheduleCmd(controller,
						ImportRoomScheduleCmd.ExportCmd);
				
				int row = 0;
		        int numberOfRows = fieldControllerTable.getModel().getRowCount();

		        if ( numberOfRows <= 0 ) return;	// Ignore button press if no rows present

		        ArrayList<String> engineref = new ArrayList<String> ();
		        String deviceReference = null;
		        for ( row=0; row<numberOfRows; row++ )
		        {
		        	String str =
		        			fieldControllerTable.getValueAt( row, 0 ).toString();
	        		try {
						deviceReference =
								FullyQualifiedReference.parse(str).getDeviceReference();
						// Device references are collected without duplicates, so rows on the same
						// device export once. Rows whose ItemRef cannot be parsed are skipped.
						if ( ! engineref.contains( deviceReference ))
		        			engineref.add( deviceReference );
					} catch (FullyQualifiedReferenceFormatException e) {
						e.printStackTrace();
					}
		        }
		        // If no row parsed, the command still runs with an empty reference list.
		        cmd.setEngineReferences( engineref );
			
				try {
					cmd.execute();
				} catch (CommandExecutionException e) {
					logger.error(e.getMessage(), e);
				}
			}
		});


		/*
		 * The Add button inserts a new Field Controller row.
		 */
        addButton.setVisible( false );

        addButton.setMaximumSize( new Dimension( 25, 25 ) );
        addButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        addButton.setIcon( addIcon );
        addButton.setToolTipText(LangStringResources.getString("equipmentDiscovery.add.tooltip"));

        addButton.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
            		int	selectedRow = fieldControllerTable.getSelectedRow();
                int lastTableRow  = fieldControllerTable.getModel().getRowCount();
                // -1 is passed on when the table is empty and nothing is selected.
                int itemRowToAddAfter = -1;
                
                RapidArchiveFieldControllerModel faltModel =
                		AbstractParameterView.getRapidArchiveModel( fieldControllerTable.getModel() );
                
            		// The new row goes after the selected row, or after the last visible row when
            		// nothing is selected. The view row is mapped to a model index through its
            		// ItemRef, so sorting does not misplace it.
            		if ( selectedRow >= 0 )
            		{
            			String itemRef = fieldControllerTable.getValueAt( selectedRow, 0 ).toString();
            			itemRowToAddAfter = faltModel.getModelIndexByItemRef( itemRef );
            		}
            		else {
                    	if ( lastTableRow >= 1 ) {
			            		String itemRef = fieldControllerTable.getValueAt( lastTableRow-1, 0 ).toString();
			            		itemRowToAddAfter = faltModel.getModelIndexByItemRef( itemRef );
                    	}
                	}
            		
                controller.insertNewFieldController( itemRowToAddAfter );

                // The view scrolls to the last row, which need not be where the new row was
                // inserted.
                fieldControllerTable.scrollRectToVisible( fieldControllerTable.getCellRect(
                					                                  fieldControllerTable.getModel().getRowCount()-1,
                					                                  0,
                					                                  true ) );
            }
        } );

        /*
		 * The Remove button deletes the selected Field Controller rows.
		 */
        removeButton.setVisible( false );

        removeButton.setMaximumSize( new Dimension( 25, 25 ) );
        removeButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        removeButton.setIcon( removeIcon );
        removeButton.setToolTipText(
        		   LangStringResources.getString("equipmentDiscovery.remove.tooltip"));
        removeButton.setEnabled( false );

        removeButton.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
            		// Ignore user remove action if they don't confirm the delete.
                if ( ! controller.userConfirmDeleteDialog() )
                		return;

                RapidArchiveFieldControllerModel faltModel =
                		AbstractParameterView.getRapidArchiveModel( fieldControllerTable.getModel() );

            		if ( faltModel != null )
            		{
	                int[] selectedRows = fieldControllerTable.getSelectedRows();
	                List<Integer> sortedSelectedRows = new ArrayList<Integer>();
	                for (int i : selectedRows) {
	                	sortedSelectedRows.add(i);
	                }
	                // Rows are handled bottom to top, so removing one row does not shift the
	                // indices of rows still to be removed.
	                Collections.sort(sortedSelectedRows, Collections.reverseOrder());
	                ArrayList<String> fullyQualifiedReferences = new ArrayList<String>();
	                ArrayList<Integer> modelRowNumbers = new ArrayList<Integer>();
	
	                for ( Integer row : sortedSelectedRows )
	                {
	                	// Collect the requested rows in the FieldControllerTable JTable from bottom to top
	                    int modelRow = getModelRow( row );
	                    modelRowNumbers.add(modelRow);
						/*
						 * Rows in the NEW state have no existing object to delete,
						 * so their ItemRef is not passed on.
						 */
	                    if ( faltModel.getValueAt( modelRow, 26 )
	                    		!= RapidArchiveFieldControllerModel.State.NEW )
	                    {
		                    // The first column holds the ItemRef.
		                    fullyQualifiedReferences.add( faltModel.getValueAt( modelRow, 0 ).toString() );
	                    }
	                }
					// The model rows are sorted again after conversion, because sorting can leave
					// view order and model order different.
					Collections.sort(modelRowNumbers, Collections.reverseOrder());
	                controller.removeRows(modelRowNumbers);
	                
	                // The table rows are removed first. Deleting the stored objects uses only the
	                // ItemRefs collected beforehand.
	                controller.deleteDeletedFieldControllers( fullyQualifiedReferences );
          		}
            }
        } );


        /*
		 * Two special options, RecreatePoints and CreateMuiObjects, are passed to the controller.
		 */
        boxRecreatePoints.setVisible(false);

		// The checkboxes start from the controller's current flags.
		boxRecreatePoints.setSelected( controller.recreatePoints );

		boxRecreatePoints.setToolTipText(LangStringResources.getString("rapidArchive.options.RecreatePointsTooltip"));

		boxCreateMuiObjects.setVisible(false);

		boxCreateMuiObjects.setSelected( controller.createMuiObjects );

		boxCreateMuiObjects.setToolTipText(LangStringResources.getString("rapidArchive.options.CreateMuiObjectsTooltip"));

		labelPreserveCafParams.setVisible( false );
		
        boxRecreatePoints.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
            		// Both flags are always sent together, so a change to one checkbox resends the
            		// other's current state.
            		controller.updateRacOptions( boxRecreatePoints.isSelected(),
            									 boxCreateMuiObjects.isSelected() );
            }
        } );

        boxCreateMuiObjects.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
          		controller.updateRacOptions( boxRecreatePoints.isSelected(),
          									 boxCreateMuiObjects.isSelected() );
            }
        } );


        // Display the Edit mode controls and ComboBox at bottom left of the screen.
        topLeftPane.add(editModePanel);
        topLeftPane.add(viewLabel);
        topLeftPane.add(viewModeComboBox);

        bottomPane.add(boxRecreatePoints);
        bottomPane.add(boxCreateMuiObjects);
        bottomPane.add(labelPreserveCafParams);

        // Display the Add/Remove, Merge, Import and Export buttons at bottom right of the screen.
        topRightPane.add(addButton);
        topRightPane.add(removeButton);
        topRightPane.add(mergeButton);
		topRightPane.add(importButton);
		topRightPane.add(exportButton);

		buttonPanel.add(topLeftPane, BorderLayout.WEST);
		buttonPanel.add(topRightPane, BorderLayout.EAST);
		buttonPanel.add(bottomPane, BorderLayout.SOUTH);
	}


	/*
	 * Shows the buttons that fit the current edit mode.  In preserveCafParams mode
	 * only the preserve label is shown, and only while editing.
	 */
	@Override
	protected void updateEditing(ActionListener actionListener, boolean isEditing)
	{
		super.updateEditing(actionListener,isEditing);

        // Export and Merge show only outside edit mode. Import, Add, Remove and the options show
        // only while editing, and none of them appear in preserveCafParams mode.
        exportButton.setVisible( ! preserveCafParams && ! isEditing );
        mergeButton.setVisible( ! preserveCafParams && ! isEditing );
        importButton.setVisible( ! preserveCafParams && isEditing);
        addButton.setVisible( ! preserveCafParams && isEditing );
        removeButton.setVisible( ! preserveCafParams && isEditing );
        boxRecreatePoints.setVisible( ! preserveCafParams && isEditing );
        boxCreateMuiObjects.setVisible( ! preserveCafParams && isEditing );
        labelPreserveCafParams.setVisible( preserveCafParams && isEditing );
    }

	/*
	 * This is called to configure the standard parameter view JTable.  The normal operation
	 * is kept in place, with only an extra listener added to enable/Disable buttons on row selection.
	 */
	@Override
	protected void setupTable()
	{
		super.setupTable();

	    ListSelectionListener listDelegate = new ListSelectionListener()
	    {
	        @Override
	        public void valueChanged(ListSelectionEvent e)
	        {
	            // Remove is enabled only while at least one row is selected.
	            removeButton.setEnabled( fieldControllerTable.getSelectedRows().length >= 1 );
	        }
	    };

		fieldControllerTable.getSelectionModel().addListSelectionListener( listDelegate );
	}
}
