/*
 * Runs a one-step wizard that creates a controller template from the choices on its form.
 * initialize registers a placeholder page and the form page, and keeps the form for finish to
 * read. finish fetches the device list and picks a site device, automatically when there is only
 * one and otherwise through a list dialog. It then uploads an optional CAF file in pieces through
 * postFileToSctServer and sends the template name, definition details, CAF path and device
 * reference in one ArchiveWS call. Results are shown in message boxes.
 */
package com.rennovio.metasys.ui.wizard.createControllerTemplate;

import com.rennovio.domain.fileTransfer.JCIFileInfo;
import com.rennovio.domain.objects.Item;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.framework.util.filetransfer.FileTransfer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.FileTransferWSImpl;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.InsertControllerTemplateForm;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.GridBagLayout;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CreateControllerTemplatePanel extends LayeredPanel 
{
	private static final Logger logger = LogManager.getLogger(CreateControllerTemplatePanel.class);

	private InsertControllerTemplateForm form;
	private List<Item> controllerTemplateList = null;
	private List<Item> equipmentDefinitionList = null;
	/**
	 * Static, so one web service client is shared by every instance of this panel.
	 */
	private static FileTransferWSImpl fileTransferWebService = new FileTransferWSImpl();
	
	public CreateControllerTemplatePanel(List<Item> controllerTemplateList, List<Item> equipmentDefinitionList) 
	{
		// The panel has a single step, so the last step is also 1.
		super(1);
		super.setLastStep(1);
		this.controllerTemplateList = controllerTemplateList;
		this.equipmentDefinitionList = equipmentDefinitionList;
	}

	public void initialize() 
	{
		// Page 0 is a placeholder; the real content lives at step 1.
		addPage(
			new DefaultWizardPage(1, this),
			0);
		
		addPage(
			MetasysComponentFactory.instance().createInsertControllerTemplateForm(this, controllerTemplateList, equipmentDefinitionList),
			1);
		
		// The cast requires the factory to return an InsertControllerTemplateForm. finish reads
		// every value from this field, so initialize must run before finish.
		form = (InsertControllerTemplateForm) getPage(1);
		
		
	}		

	@Override
	public void move(StepTransitionEvent action)
	{
		super.move(action);
	}

	/**
	 * Returns false only when the device list or the archive call throws. Every other path returns
	 * true, including a cancelled dialog, a missing site device and a failure that was reported to
	 * the user.
	 */
	@Override
	public boolean finish(StepTransitionEvent action) 
	{
		//First have the user choose the source of the Source Points
		TitledBorder deviceBorder = BorderFactory.createTitledBorder(new EmptyBorder(20, 10, 0, 5), LangStringResources.getString( "reportscheduling.devicelist.label"));
		JPanel devicePanel = new JPanel(new GridBagLayout());
        devicePanel.setBorder(deviceBorder);

		Vector<String> deviceListName = new Vector<String>();
		
		// Raw list; each element is cast to DefaultNavNodeModel below.
		List controllerDeviceList;
		try
		{
			controllerDeviceList = ItemMonitoringAndCommandingWS.getDeviceList(true);
		} 
		catch (CommandExecutionException e)
		{
			return false;
		}
		
		List<DefaultNavNodeModel> siteDeviceList = new ArrayList<DefaultNavNodeModel>();
		
		//only site devices are offered for selection
		for (Iterator iterator = controllerDeviceList.iterator(); iterator.hasNext();) 
		{
			DefaultNavNodeModel navNodeModel = (DefaultNavNodeModel) iterator.next();
			if(navNodeModel.isSiteDevice())
			{
				siteDeviceList.add(navNodeModel);
				// Names are added in the same iteration as the nodes, so an index into the JList
				// matches the same index in siteDeviceList.
				deviceListName.add(navNodeModel.getName());
			}
		}
		
		String selectedReference;
		
		if(siteDeviceList.size() == 0)
		{// nothing to choose from without a site device
			WizardUtil.displayMessageBox(
				MetasysProperties.metasysFrameRootPane,
				LangStringResources
				.getString("InsertControllerTemplate.message.noSite"));
			
			return true;
		}
		else if(siteDeviceList.size() == 1)
		{
			// If there is only one site device, load by default.
			selectedReference = siteDeviceList.get(0).getReference();
		}
		else
		{
			JList deviceList = new JList(deviceListName);
			deviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			JScrollPane listScroller = new JScrollPane(deviceList);
			devicePanel.setLayout(new BoxLayout(devicePanel, BoxLayout.PAGE_AXIS));
			devicePanel.add(listScroller);
	        // With a single option, showOptionDialog returns 0 for OK and
	        // JOptionPane.CLOSED_OPTION (-1) when the dialog is closed. The x != 0 test treats
	        // closing as cancelling.
	        Object[] options = {LangStringResources.getString("tailoredsummary.sumDefView.initialDef.OK")};
			
	        int x = JOptionPane.showOptionDialog(MetasysProperties.metasysFrameRootPane, 
						devicePanel,
						LangStringResources.getString("globalsearchviewer.selectScope"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.PLAIN_MESSAGE,
						null,
						options,
						options[0]);
			if(x != 0)
			{
				return true;
			}
			
			// getSelectedIndex is -1 when OK is pressed with nothing selected, so this returns
			// without creating anything.
			int selectedIndex = deviceList.getSelectedIndex();
			if(selectedIndex < 0)
			{
				return true;
			}
            
			selectedReference = siteDeviceList.get(selectedIndex).getReference();
		}
		
		// Stays empty when no CAF file was chosen, and the empty string is passed on to the
		// server.
		String cafServerPath = "";
		File cafFileInfo = form.getCafFile();
		if(cafFileInfo != null)
		{
			// A null result means any step of the upload failed, and the user sees an error
			// instead of a partly built template.
			cafServerPath = postFileToSctServer(cafFileInfo);
			if(cafServerPath == null)
			{
				WizardUtil.displayMessageBox(
						MetasysProperties.metasysFrameRootPane,
						LangStringResources
						.getString("InsertControllerTemplate.message.errorUploadingCaf"));
				return true;
			}	
		}
		
		DefaultNavNodeModel baseEquipmentNavNodeModel = form.getSelectedNode();
		// An empty string stands for "no base equipment selected".
		String baseEquipmentReference = baseEquipmentNavNodeModel == null ? "" : baseEquipmentNavNodeModel.getReference();
		
		
		DefaultNavNodeModel existingEquipmentDefinitionNavNodeModel = form.getExistingEquipmentDefinition();
		String existingEquipmentDefinitionReference = existingEquipmentDefinitionNavNodeModel == null ? "" : existingEquipmentDefinitionNavNodeModel.getReference();
		// When an existing definition is chosen, both its reference and its name are used.
		// Otherwise the reference is empty and the name typed on the form is used.
		String equipmentDefinitionName = existingEquipmentDefinitionNavNodeModel == null ? form.getDefinitionName() : existingEquipmentDefinitionNavNodeModel.getName();
		
		String templateName = form.getTemplateName();
		int spaceLevel = form.getSpaceLevel();
		// A return value of 0 maps to true; any other value maps to false.
		boolean includeControllerName = form.includeControllerName() == 0;
		
		
		boolean result = false;
		try
		{
			result = ArchiveWS.addControllerTemplateAndDefinitionBySourcePointList(
				templateName, 
				spaceLevel, 
				includeControllerName,
				equipmentDefinitionName, 
				existingEquipmentDefinitionReference, 
				cafServerPath, 
				baseEquipmentReference, 
				selectedReference);
		} 
		catch (NumberFormatException e)
		{
			return false;
		} 
		catch (CommandExecutionException e)
		{
			return false;
		}
		
		if (result)
		{	
			WizardUtil.displayMessageBox(
				MetasysProperties.metasysFrameRootPane,
				MessageFormat.format(LangStringResources
						.getString("EqpDef.CreateFromTemplate.OK"), templateName));
		}
		else
		{
	        // The second format argument is passed as an empty string.
	        String failMessage = MessageFormat.format(LangStringResources.getString("ConTem.Create.Fail"), templateName, "");
	         
	        logger.error(failMessage);
	        
	        WizardUtil.displayMessageBox(
	    			MetasysProperties.metasysFrameRootPane,
	        		failMessage);
		}
		return true;
	}

	/**
	 * Returns the server path on success and null as soon as any remote step fails. The steps run
	 * in order: ask the server where to put the file by its name, post each base64 piece with its
	 * index under one message id, release the local file, then finalize the remote file.
	 */
	private String postFileToSctServer(File postFile) {
		
		// The id is a random value seeded with the current time, in the range 0 to
		// Integer.MAX_VALUE - 1. It ties all the pieces and the finalize call together.
		String messageId = ""+ new Random(new Date().getTime()).nextInt(Integer.MAX_VALUE);
		String serverPath = null;

		try {
			serverPath = ArchiveWS.getServerPathForCafFile(postFile.getName());
		} catch (CommandExecutionException e) {			
			logger.error("error getting the file post path on the sct server : " + e);
			return null;
		}
		
		
		FileTransfer fileTransferLocal = new FileTransfer();
		JCIFileInfo fileInfo = fileTransferLocal.ReadFileInfo(postFile.getAbsolutePath(), true, messageId);

		for (int i = 0; i < fileInfo.pieces; ++i) 
		{
			String dataB64 = fileTransferLocal.ReadFile(postFile.getAbsolutePath(), i, messageId);

			// Empty pieces are skipped, but their index is still consumed, so later pieces keep
			// their positions.
			if (!dataB64.isEmpty()) 
			{
				try 
				{
					fileTransferWebService.PostFile(""/*originalPath*/, serverPath/*remoteDest*/, i, dataB64, messageId);

				} catch (CommandExecutionException e) {
					logger.error("Failed to postFile for Database Import", e);
					return null;
				}
			}
		}
		fileTransferLocal.DoneWithFile(postFile.getAbsolutePath(), false, false, messageId);
		
		try {
			fileTransferWebService.FinalizeFile("", serverPath, messageId);
		} catch (CommandExecutionException e) {
			logger.error("Failed to finalize file when posting to the sct server", e);
			return null;
		}
		
		return serverPath;
	}

	private void handleDisplayAndLogError(final Vector<String> errors,
			final String errorMessage, final String exceptionMessage) {
		errors.add(errorMessage);
		displayMessage(errors);
		logger.error(exceptionMessage);
	}

	/**
	 * Joins the errors with newlines and removes the trailing one, so ["a","b"] becomes "a\nb" in
	 * a single error box. An empty vector shows the success message instead.
	 */
	private static void displayMessage(final Vector<String> cafExportErrors) {
		if (cafExportErrors.size() > 0) {
			String errtxt = "";

			for (final Iterator<String> errIterator = cafExportErrors.iterator(); errIterator
					.hasNext();) {
				errtxt = errtxt + errIterator.next() + "\n";
			}
			errtxt = errtxt.substring(0, errtxt.lastIndexOf('\n'));
			WizardUtil.displayErrorBox(MetasysProperties
					.metasysFrameRootPane, LangStringResources
					.getString("Wizard.JOptionAlert"), LangStringResources
					.getString("CafExport.ExportFailed"), errtxt, null);
		} else {
			WizardUtil.displayMessageBox(MetasysProperties
					.metasysFrameRootPane, LangStringResources
					.getString("CafExport.ExportSuccess"));
		}
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
	}

}
