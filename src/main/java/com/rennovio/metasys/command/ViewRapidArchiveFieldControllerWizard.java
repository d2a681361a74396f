/*
 * Opens the Rapid Archive field controller wizard for one or more supervisory devices. execute
 * first uses the supervisory devices selected in the navigation tree. If there are none, it uses a
 * single selected controller template: it asks for a CAF file to write into that template and for
 * a parameter sheet, then lets the user pick supervisory devices of the archived site. Each chosen
 * device must report the "insert-object" capability and must have integrations. Only then is the
 * wizard built by the component factory, wrapped in a DefaultViewer and added to the default
 * display panel. Each failed check ends the command early, mostly after an error dialog or log
 * entry.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.objects.DeviceModel;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DefaultViewer;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.util.FileChooserFilter;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.DetailedStatus;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;
import com.rennovio.metasys.ui.component.trunkutilities.ViewModeOption;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * This command creates and loads the Rapid Archive field controller wizard.
 */
public class ViewRapidArchiveFieldControllerWizard extends AbstractCommand
{

	private static final Logger logger = LogManager.getLogger(ViewRapidArchiveFieldControllerWizard.class);
	
	/**
	 * Becomes true only after the selected template's CAF file was written with status 0; it then
	 * makes a parameter sheet required, and it is passed to the wizard.
	 */
	private boolean preserveCafParams = false;
	/**
	 * Parameter sheet chosen by the user and passed to the wizard; it is not set when no template
	 * CAF was written.
	 */
	private ViewModeOption preservedSheet = null;
	/**
	 * Name of the selected template node, passed to the wizard.
	 */
	private String selectedTemplate = null;
	private static final String FILE_EXTENSION = "caf";

	private static final String HOME_DIRECTORY = System.getProperty("user.home");
	/**
	 * Static, so the directory last used in the file chooser is shared by all instances and reused
	 * on the next browse.
	 */
	public static File currentDirectory;
	public File theDirectory = null;
	/**
	 * Set by browseForFile to the chosen file and read afterwards by updateCafFileInTemplate.
	 */
	public File theFile = null;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.framework.command.Command#execute()
	 */
	public void execute() throws CommandExecutionException
	{
		try
		{
			MultipleTargetComponentMap cmap = (MultipleTargetComponentMap) getTarget();
			DisplayPanel panel =
				((DisplayFrame) cmap.get(MultipleTargetComponentMap.DISPLAY_FRAME)).getCurrentLayout().getDefaultDisplayPanel();
			SelectionManager manager = (SelectionManager) cmap.get(MultipleTargetComponentMap.SELECTION_MANAGER);
			
			// Collects references of the chosen supervisory devices that have the "insert-object"
			// capability; it is later compared against the site's devices to count those with
			// integrations.
			List<String> selectRefList = new ArrayList<String>();
			String supervisorCanonical = null;

			// This list is also what the wizard receives; in the template branch it starts empty
			// and is filled from the archive further down.
			ArrayList<NavNode> selectedSupervisoryDeviceList = getSelectedDevices(cmap);
			if(!selectedSupervisoryDeviceList.isEmpty()) {
				for(NavNode supervisoryDeviceNode : selectedSupervisoryDeviceList)
				{
					// A single device without the capability ends the whole command after an error
					// dialog, even if earlier devices passed.
					if(ArchiveWS.hasCapability(supervisoryDeviceNode.getReference(), "insert-object"))
					{
						selectRefList.add(supervisoryDeviceNode.getReference());
					}
					else
					{
						sendErrorMessage(LangStringResources.getString("common.error"),
								MessageFormat.format(LangStringResources.getString("PackageStatus.MissingLicense.WithoutDetails"), supervisoryDeviceNode.getName()));
						return;
					}
				}
				// The site is taken from the first selected device's reference and is used below
				// to fetch that site's supervisory devices.
				supervisorCanonical = FullyQualifiedReference.parse(selectRefList.get(0)).getSiteReference();
			}
			else
			{
				// Reached when no supervisory device is selected; a single selected controller
				// template is then used instead, if there is one.
				NavNode templateNode =  getSelectedTemplate(cmap);
				if (templateNode != null) {
					String refreshSctRef = templateNode.getReference();
					this.selectedTemplate = templateNode.getName();
					try {
						// A false result means the user cancelled the file chooser, picked a file
						// that does not exist, or the write returned a nonzero status.
						if (!updateCafFileInTemplate(refreshSctRef))
						{
							logger.error("Rapid Archive could not update the CAF for '" + refreshSctRef + "'");
							logger.error("Exiting Rapid Archive wizard...");
							
							// don't even continue if there was an error saving the refreshed CAF
							return;
						}

						preserveCafParams = true;
					}
					catch (Exception e){
						logger.error("Rapid Archive could not update the CAF for '" + refreshSctRef + "' with exception:\n" + e.getMessage());
						logger.error("Exiting Rapid Archive wizard...");
					}
				}
				
				if (preserveCafParams)
				{
					// Attempt to get a user preferred parameter sheet. Initially get a listing of all Graphics that
					// can be used to display parameters.
					preservedSheet = getPreservedParameterSheet();
					if (preservedSheet == null)
					{
						// No usable parameter sheet was selected, so log the error and exit.
						logger.error("User selection of parameter sheet not found");
						logger.error("Exiting Rapid Archive wizard...");
						
						// kick us out of the wizard
						return;
					}
				}
				
				// Create the border
				TitledBorder tb1 = BorderFactory.createTitledBorder(new EmptyBorder(20, 10, 0, 5),
				                                                    LangStringResources
				                                                    .getString("reportscheduling.devicelist.label"));

				// Create the container
				final JPanel listPanel = new JPanel(new GridBagLayout());
				listPanel.setBorder(tb1);
	
				Vector listElements = new Vector();
				// Reads the archived devices; the site of the first entry decides which site's
				// supervisory devices are offered in the picker.
				List<DefaultNavNodeModel> archivedDevices = ItemMonitoringAndCommandingWS.getDeviceList(true);
				
				// guards from an empty archive
				if(archivedDevices.isEmpty()) {
					logger.error("Rapid Archive will not open because the archive is empty");
					return;
				}
				String key = archivedDevices.get(0).getReference();
				FullyQualifiedReference fqr = FullyQualifiedReference.parse(key);
				supervisorCanonical = fqr.getSiteReference();
				// List the supervisory devices of the site for the user to choose from.
				List<DeviceModel> liveSupervisorDevices = ArchiveWS.getAllSupervisoryDevicesBySite(supervisorCanonical);
				// Usernames are added in the same order as liveSupervisorDevices, so each list row
				// index maps straight back to that list.
				for(DeviceModel liveSupervisorDevice : liveSupervisorDevices) {
					listElements.add(liveSupervisorDevice.getDevice().getUsername());
				}
				
				JList list = new JList(listElements);
				list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				JScrollPane pane = new JScrollPane(list);
				listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.PAGE_AXIS));
				listPanel.add(pane);		
				listPanel.add(Box.createRigidArea(new Dimension(1,10)));	
				listPanel.add(new JLabel(LangStringResources.getString("rapidArchive.preValidation.CanMultiSelect")));
					
				Object[] options =
				{
					LangStringResources.getString("tailoredsummary.sumDefView.initialDef.OK"),
				};

				// The dialog has a single OK button; pressing it returns index 0, which equals
				// JOptionPane.OK_OPTION, while closing the window returns CLOSED_OPTION (-1).
				int selected = JOptionPane.showOptionDialog(MetasysProperties.metasysFrameRootPane,
						listPanel, LangStringResources.getString("globalsearchviewer.selectScope"),
						JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
			
				if (selected != JOptionPane.OK_OPTION) {
					logger.info("User canceled the RAC device picker.");
					return;
				} else {	
					// With no rows selected the array is empty, so selectRefList stays empty and
					// the integration check below passes with zero out of zero.
					int[] selection = list.getSelectedIndices();
					for (int i : selection) {
						// Index i points into liveSupervisorDevices because the list rows were
						// added in that order.
						DeviceModel tmpDevice = liveSupervisorDevices.get(i);
						String deviceRef = tmpDevice.getDevice().getReference();
						if(ArchiveWS.hasCapability(deviceRef, "insert-object")) {
							selectRefList.add(deviceRef);
						} else {
							sendErrorMessage(LangStringResources.getString("common.error"),
									MessageFormat.format(LangStringResources.getString("PackageStatus.MissingLicense.WithoutDetails"),tmpDevice.getDevice().getUsername()));
							return;
						}
					}
				}
				
				// The device list is read again before matching; every archived device whose
				// reference was selected is added.
				archivedDevices = ItemMonitoringAndCommandingWS.getDeviceList(true);
				// each archived device that matches the selection is added
				for(DefaultNavNodeModel deviceModel : archivedDevices) {
					// Only archived devices whose reference equals one of the chosen references
					// are passed to the wizard.
					if(selectRefList.contains(deviceModel.getReference())) {
						selectedSupervisoryDeviceList.add(deviceModel);
					}
				}	
			}
			
			// Fetched for the site found above, so the integrations of each chosen device can be
			// checked.
			List<DeviceModel> devices = ArchiveWS.getAllSupervisoryDevicesBySite(supervisorCanonical);
			int numberWithIntegrations = 0;
			for (DeviceModel device : devices)
			{
				// A device counts only if it was chosen and has a non-null, non-empty integration
				// list.
				if (selectRefList.contains(device.getDevice().getReference()) && (device.getIntegrations()!=null) && !device.getIntegrations().isEmpty())
				{
					numberWithIntegrations++;
				}
			}
			
			// Every chosen device must have integrations. For example, with three chosen and two
			// having integrations, 3 != 2, so an error dialog is shown and the command ends.
			if (!(selectRefList.size() == numberWithIntegrations))
			{
				JPanel listPanel = new JPanel();
				listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.PAGE_AXIS));
				listPanel.add(Box.createRigidArea(new Dimension(1,10)));
				listPanel.add(new JLabel(LangStringResources.getString("rapidArchive.preValidation.engineHasNoIntegrations")));
				listPanel.add(Box.createRigidArea(new Dimension(1,10)));
				listPanel.add(Box.createRigidArea(new Dimension(1,10)));
				
				Object[] options =
				{
					"OK",
				};
				JOptionPane.showOptionDialog(MetasysProperties.metasysFrameRootPane, listPanel,
						LangStringResources.getString("searchresultstablemodel.error"), JOptionPane.YES_NO_OPTION,
						JOptionPane.ERROR_MESSAGE, null, options, options[0]);
				
				return;
			}
			
			if (panel != null)
			{
				// The site reference is turned into the site device reference that is passed to
				// the wizard.
				supervisorCanonical = FullyQualifiedReference.parse(supervisorCanonical).getSiteDeviceReference();
				
				AbstractExtensionView extensionView = (AbstractExtensionView) MetasysComponentFactory.instance()
				    .createRapidArchiveFieldControllerWizard(selectedSupervisoryDeviceList, supervisorCanonical, preserveCafParams, preservedSheet, selectedTemplate);
				
				// Wrap the extension view in a default viewer
				DefaultViewer viewer = new DefaultViewer();

				// The extension view becomes the child of a DefaultViewer, and the panel shows
				// that viewer under the extension view's title.
				viewer.addChild(extensionView);
				panel.addViewer(extensionView.getTitle(), viewer);
				manager.activateContainer(panel);
				manager.setLastSelectedComponent(panel);
				panel.revalidate();
				panel.repaint();
			}
		}
		catch (Exception e)
		{
			// Exceptions are logged and not rethrown, so execute returns normally on failure.
			logger.error(e.getClass() + ": " + e.getMessage(), e);
		}
		
	}
	
	/**
	 * Shows a modal error dialog with one OK button and returns the chosen option index, which the
	 * callers here ignore.
	 */
	private int sendErrorMessage(String title, String errorMessage)
	{
		JPanel listPanel = new JPanel();
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.PAGE_AXIS));
		listPanel.add(Box.createRigidArea(new Dimension(1,10)));
		listPanel.add(new JLabel(errorMessage));
		listPanel.add(Box.createRigidArea(new Dimension(1,10)));
		listPanel.add(Box.createRigidArea(new Dimension(1,10)));
		
		Object[] options =
		{
			"OK",
		};
		return JOptionPane.showOptionDialog(MetasysProperties.metasysFrameRootPane, listPanel,
				title, JOptionPane.YES_NO_OPTION,
				JOptionPane.ERROR_MESSAGE, null, options, options[0]);
	}
	
	/**
	 * Returns those selected nodes of the navigation frame's current view that NodeUtil classifies
	 * as supervisory devices by class id; the list is empty when there is no frame or no selected
	 * view.
	 */
	private ArrayList<NavNode> getSelectedDevices(MultipleTargetComponentMap tcm)
	{
		ArrayList<NavNode> selectedSupervisoryDevices = new ArrayList<NavNode>();
		NavFrame navFrame = (NavFrame) tcm.get(MultipleTargetComponentMap.NAVIGATION_FRAME);
		if (null != navFrame && null != navFrame.getSelectedView())
		{
			// The selected view is cast to NavTreeView, so another view type throws a
			// ClassCastException, which is caught in execute.
			NavTreeView treeView = (NavTreeView) navFrame.getSelectedView();
			NavNode[] selectedNodes = treeView.getSelectedNodes();
			for (NavNode navNode : selectedNodes)
			{
				Integer modulePrototypeClassID = navNode.getClassId();
				if(NodeUtil.isSupervisoryDevice(modulePrototypeClassID))
				{
					selectedSupervisoryDevices.add(navNode);
				}
			}
		}
		return selectedSupervisoryDevices;
	}

	/**
	 * Returns a template only when exactly one node is selected and NodeUtil reports it as a
	 * controller template; otherwise it returns null.
	 */
	private NavNode getSelectedTemplate(MultipleTargetComponentMap tcm) {
		NavFrame navFrame = (NavFrame) tcm.get(MultipleTargetComponentMap.NAVIGATION_FRAME);
		
		if (null != navFrame && null != navFrame.getSelectedView()) {
			NavTreeView treeView = (NavTreeView) navFrame.getSelectedView();
			
			NavNode[] selectedNodes = treeView.getSelectedNodes();
			if (selectedNodes.length == 1) {
				NavNode template = selectedNodes[0];
				if (NodeUtil.isSctControllerTemplate(template)) {
					return template;
				}
			}
		}
		
		return null;
	}

	/**
	 * Asks for a CAF file, then writes it to the template while a wait cursor is shown; it returns
	 * true only when the write status is 0.
	 */
	private boolean updateCafFileInTemplate(String refreshSctRef) {
		boolean isFileImported;
		isFileImported=browseForFile();
		if (isFileImported) {
			// Make cursor wait
			JOptionPane.getRootFrame().setCursor(
					Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			DetailedStatus detailedStatus = new DetailedStatus();
			try {
				detailedStatus = transmitApplicationFileAfterEncoding(refreshSctRef, theFile
				        .getAbsolutePath());
			} catch (Exception e) {
				// Any exception is turned into the same failure status used for other write
				// errors, so the check below reports it.
				detailedStatus.status = 32793;
			} finally {
				// Restored in finally so the wait cursor is cleared whether or not the transfer
				// throws.
				JOptionPane.getRootFrame().setCursor(
						Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			if (detailedStatus.status == 0) {
				return true;
			} else {
				// On failure the status is logged and an import error is shown; execution then
				// falls through to return false.
				logger.error("Failed to save CAF to template with status code " + detailedStatus.status + ".");
				JOptionPane.showMessageDialog(MetasysProperties.metasysFrameRootPane,
				                              LangStringResources.getString("CafImport.ImportError"));
			}
		}
		
		return false;
	}

	/**
	 * Shows a single-file chooser filtered to .caf files; it returns true only if the user
	 * approves a file that exists, and it then remembers that file's directory.
	 */
	private boolean browseForFile() {

		JFileChooser chooser = new JFileChooser() {
			@Override
			public void approveSelection() {

				super.approveSelection();
			}
		};
		chooser.setMultiSelectionEnabled(false);

		// The first browse starts in the user's home directory.
		if (currentDirectory == null)
			currentDirectory = new File(HOME_DIRECTORY);

		chooser.addChoosableFileFilter(new FileChooserFilter(FILE_EXTENSION,
		                                                     LangStringResources
		                                                         .getString("CafImport.CafFile")));

		chooser.setAcceptAllFileFilterUsed(false);
		if (currentDirectory == null)
			currentDirectory = chooser.getCurrentDirectory();
		chooser.setCurrentDirectory(currentDirectory);

		// Get the file.
		int returnValue = chooser.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("CafImport.Import"));
		// Cancelling or closing the dialog returns false and leaves theFile unchanged.
		if (returnValue != JFileChooser.APPROVE_OPTION)
			return false; // cancelled
		
		theFile = chooser.getSelectedFile();
		if (theFile != null && theFile.exists()) {
			// Save the new directory path.
			currentDirectory = chooser.getCurrentDirectory();
			return true;
		}

		return false;
	}
	
	/*
	 * transmitApplicationFileAfterEncoding will get files and encode them into base64 and then transmit to the template
	 */
	private DetailedStatus transmitApplicationFileAfterEncoding(String sctReference, String fileName) {
		// Reads the file, base64-encodes it (zipped first when large) and writes it to the
		// template's "Resource File1" attribute, then returns the write status.
		ZipAndEncode encode = new ZipAndEncode(fileName);
		boolean zip = false;
		File file = new File(fileName);
		if (file.exists()) {
			long fileSize = file.length();
			// Outside of config mode, files larger than 32000 bytes are zipped
			// to reduce the size of the transmission.
			if ((!MetasysProperties.serviceModeIsConfig()) && (fileSize > 32000))
				zip = true;
		}
		// For example, a 40000-byte file outside config mode is zipped and then encoded, while a
		// 20000-byte file, or any file in config mode, is only encoded; the same zip flag is
		// passed to the write call.
		if (zip)
			encode.ZipAndEncodeTheFile();
		else
			encode.EncodeTheFile();
		DetailedStatus status = new DetailedStatus();
		String PSS = null;
		try {
			PSS = encode.getBase64EncodedFileStream();
			// A null encoded stream yields the same failure status as an exception, and the write
			// is not called.
			if ((PSS == null)) {
				status.status = 32793;
			} else {
				status.status = ItemMonitoringAndCommandingWS.writeFileAndReturnRespose(sctReference + ".Resource File1", 902, PSS, true, zip);
			}
		} catch (CommandExecutionException e) {
			logger.error("FAILED TO WRITE IMPORT FILE: " + fileName, e);
			status.status = 32793;
		} catch (Exception e) {
			logger.error("FAILED TO IMPORT FILE: " + fileName, e);
			status.status = 32793;
		}
		
		return status;
	}
	
	/**
	 * Builds a list of parameter sheets and returns the one the user picks, or null if the picked
	 * option has no item.
	 */
	private ViewModeOption getPreservedParameterSheet()
	{
		final boolean bTREAT_FOLDER_AS_CHILD = false;
		final int iLEVEL = 2;
		int iCLASS = 53;
		int iCONTEXT = 847;

		String sSITE_NODE = "SCT:SCT/$site.ParameterSheets";
		String sTITLE = "Hardware";
		
		List<ViewModeOption> graphics = new ArrayList<ViewModeOption>();

		// The two built-in options always come first, followed by each sheet node returned by the
		// nav view query for the site path above.
		graphics.add(ViewModeOption.PARAMETER);
		graphics.add(ViewModeOption.APPLICATION_OPTIONS);

		Node node = null;

		try
		{
			node = ItemMonitoringAndCommandingWS.getNavView(sSITE_NODE, sTITLE, iCLASS, iLEVEL,
				bTREAT_FOLDER_AS_CHILD, iCONTEXT, "1.0");
		}
		catch (CommandExecutionException e)
		{
			// A failed query is only logged; the list then holds just the two built-in options.
			logger.error("Error Loading Parameter Views", e);
		}

		if (node != null && node.getNode() != null && !node.getNode().isEmpty())
		{
			for (Node tmpNode : node.getNode())
			{
				graphics.add(new ViewModeOption(tmpNode.getItemName(), tmpNode.getReference()));
			}
		}

		// Create the border
		TitledBorder tb1 = BorderFactory.createTitledBorder(new EmptyBorder(20, 10, 0, 5),
			LangStringResources.getString("parameterSheet.listbox"));

		// Create the container
		final JPanel listPanel = new JPanel();
		Vector listElements = new Vector();
		for (ViewModeOption vmo : graphics)
		{
			listElements.add(vmo.toString());
		}
		JList list = new JList(listElements);
		ListSelectionModel selectionModel = list.getSelectionModel();
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane pane = new JScrollPane(list);
		pane.setBorder(tb1);
		// Preselects the first row, so pressing Open without changing anything picks the first
		// built-in option.
		list.addSelectionInterval(0, 0);
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.PAGE_AXIS));
		listPanel.add(pane);
		listPanel.setPreferredSize(new Dimension(320,320)); // this gives the option dialog the size and handles the resizing for us

		Object[] options =
		{
		    LangStringResources.getString("common.filechooser.openDialogTitleText"),
		};

		int selected = JOptionPane.showOptionDialog(MetasysProperties.metasysFrameRootPane, listPanel,
			LangStringResources.getString("parameterSheet.initialDef.Title"), JOptionPane.YES_NO_OPTION,
			JOptionPane.PLAIN_MESSAGE, null, options, options[0]);

		// Defaults to 0, so closing the dialog or an out-of-range index also selects the first
		// entry.
		int selection = 0;
		if (selected == JOptionPane.OK_OPTION)
		{
			selection = list.getSelectedIndex();
			if (selection < 0 || selection >= graphics.size())
			{
				selection = 0;
			}
		}

		// use the selection
		ViewModeOption option = graphics.get(selection);
		// An option without a non-empty item counts as no sheet; execute then ends the wizard.
		if (option != null && option.getItem() != null && !option.getItem().isEmpty())
		{
			return option;
		}
		
		// failed to find or select a graphic
		return null;
	}

}
