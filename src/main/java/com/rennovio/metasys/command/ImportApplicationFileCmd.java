/*
 * Lets the user pick an application file from disk, loads it into the object selected in the
 * navigation tree, and then records the file's name on that object. execute first checks the tree
 * selection and its class, then calls browseForFile, which fills theFile and updates the shared
 * currentDirectory. Next it calls transmitApplicationFileAfterEncoding, which encodes the file,
 * zipping it first when it is large, and sends it. A nonzero or null status ends the command in an
 * error dialog; otherwise the name is written to property 902. User messages gather in one Vector
 * that the display helpers join into a single dialog.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.util.FileChooserFilter;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.DetailedStatus;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.WritePropertyMultipleException;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Cursor;
import java.io.File;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ImportApplicationFileCmd extends AbstractMacroCommand {
	/**
	 * Passed to FileChooserFilter so that the chooser lists only files with this extension.
	 */
	private static final String FILE_EXTENSION = "caf";
	private static final String HOME_DIRECTORY = System.getProperty("user.home");
	protected String FILE_TYPE_DESC;
	public File theDirectory = null;
	/**
	 * Set by browseForFile and read by execute only after browseForFile has returned true.
	 */
	public File theFile = null;
	/**
	 * Static, so every instance shares it and the chooser reopens at the last folder used; the
	 * first constructor call seeds it with the user's home folder.
	 */
	public static File currentDirectory;

	public ImportApplicationFileCmd() {	
		FILE_TYPE_DESC = LangStringResources.getString("CafImport.CafFile");
		if (currentDirectory == null) currentDirectory = new File(HOME_DIRECTORY);
	}
	
	/**
	 * The order matters: the selection is checked, then the file is picked, sent and checked for
	 * status, then the name is written, then the view is refreshed. Each failure before the name
	 * write returns early with its own message.
	 */
	public void execute()throws CommandExecutionException{			
		Vector<String> errorMsgs = new Vector<String>();
		DefaultNavNodeModel selection = WizardUtil.getFrameworkTreeSelection((NavFrame) getTarget());
		// A selected node whose reference is empty counts the same as no selection.
		if (selection == null || selection.getReference() == null || selection.getReference().length() <= 0) {
			String errorMsg = LangStringResources.getString("CafImport.InvalidSelection");
			handleDisplayAndLogError(errorMsgs, errorMsg, "Invalid Tree Selection (no node is selected) in ImportApplicationFileCmd");
			return;
		}
		
		Collection<Integer> supportedClasses = new ArrayList<>();
		supportedClasses.add(236);
		// Only nodes of class 236 are accepted; any other class gets the general import error.
		if (!supportedClasses.contains(selection.getClassId()))
		{
			String errorMsg = LangStringResources.getString("CafImport.ImportError");
			handleDisplayAndLogError(errorMsgs, errorMsg, "Invalid Tree Selection (node class not supported) in ImportApplicationFileCmd");
			return;			
		}
		
		// A cancelled dialog, or a file that no longer exists, ends the command without any
		// message.
		if (!browseForFile()) return;
		
		JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		DetailedStatus resultStatus;
		try {
			resultStatus = transmitApplicationFileAfterEncoding (selection.getReference(), theFile.getAbsolutePath());
		} catch (Exception e) {
			resultStatus = new DetailedStatus();
			resultStatus.status = 32793;			
		} finally {
			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
		// A null status means encoding or transmission failed and was already logged; a general
		// import error box is shown in that case.
		if (resultStatus == null || resultStatus.status != 0) {
			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			if (resultStatus != null)
			{
				String statusToUse;
				// A negative status is shown as the raw number, so -1 appears as "-1"; zero or
				// above is turned into a name through the error-code dictionary.
				if (resultStatus.status < 0) {
					statusToUse = Integer.toString(resultStatus.status);
				}
				else {
					statusToUse = DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, resultStatus.status);
				}
				// License details take precedence over model details; the dialog lists the status
				// line, a blank line, and then one detail line.
				if (resultStatus.isMissingLicense && (resultStatus.hasLicenseDetails() || resultStatus.hasModelDetails()))
				{
					String errorMsg = MessageFormat.format(LangStringResources.getString("CafImport.ImportErrorStatus"), statusToUse);
					errorMsgs.add(errorMsg);
					errorMsgs.add("");
					if (resultStatus.hasLicenseDetails())
					{
						errorMsg = MessageFormat.format(LangStringResources.getString("PackageStatus.MissingLicense.WithDetails"), resultStatus.requestedFeatureName + " " + resultStatus.requestedFeatureVersion);
						errorMsgs.add(errorMsg);
					} 					
					else if (resultStatus.hasModelDetails())
					{
						errorMsg = MessageFormat.format(LangStringResources.getString("PackageStatus.MissingLicense.WithoutDetails"), resultStatus.deviceModelBeingChecked);
						errorMsgs.add(errorMsg);
					}
					displayErrorMessage(errorMsgs);
				} else if (resultStatus.isMissingPackage && resultStatus.hasModelDetails()) {
					String errorMsg = MessageFormat.format(LangStringResources.getString("CafImport.ImportErrorStatus"), statusToUse);
					errorMsgs.add(errorMsg);
					errorMsgs.add("");
					errorMsg = MessageFormat.format(LangStringResources.getString("PackageStatus.MissingPackage"), resultStatus.deviceModelBeingChecked);
					errorMsgs.add(errorMsg);
					displayErrorMessage(errorMsgs);
				} else {
					String errorMsg = MessageFormat.format(LangStringResources.getString("CafImport.ImportErrorStatus"), statusToUse);
					handleDisplayAndLogError(errorMsgs, errorMsg, "Error writing CAF in ImportApplicationFileCmd");;
				}
			}
			else
			{
				handleDisplayAndLogError(errorMsgs, LangStringResources.getString("CafImport.ImportError"), "Error encoding or transmitting CAF in ImportApplicationFileCmd");
			}

			return; 
		}	
		
		// Only the bare name is recorded, so a file at C:\apps\plant.caf is stored as "plant.caf".
		String fileString = theFile.getName();


		//update the Application File Name
		try {
			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Builds the value for property 902: a struct whose first element is the file name,
			// followed by the boolean false elements and an empty list element.
			Data data = new Data();
			Struct struct = new Struct();
			Collection<StructElement> s = new ArrayList<StructElement>();

			StructElement filename = new StructElement();
			filename.setString(fileString);
			s.add(filename);

			StructElement fileType = new StructElement();
			fileType.setBooleanVal(new BooleanPointer(Boolean.valueOf(false)));
			s.add(fileType);

			s.add(fileType);
			StructElement structElement_4 = new StructElement();
			structElement_4.setListof(new ValueList());
			s.add(structElement_4);

			struct.setStructElement(s);
			data.setStruct(struct);
			
			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Writes property 902 on the selected reference with class 236, passing -1 as the
			// final argument.
			WritePropertyMultipleResponseData rpdRsp = ItemMonitoringAndCommandingWS.writePropertyMultiple(selection.getReference(), 902L, data, 236, -1);
			// 441 is the code logged when no response comes back; a response with a nonzero code
			// replaces it.
			Integer statusCode = 441;		
			if (rpdRsp == null) {
				errorMsgs.add(LangStringResources.getString("CafImport.ApplicationFileNameError"));
				logger.error("Error writing CAF file name in ImportApplicationFileCmd Status Code: " + statusCode.toString());
			} else if (rpdRsp.getStatusCode() != 0) {
				statusCode = rpdRsp.getStatusCode();
				errorMsgs.add(LangStringResources.getString("CafImport.ApplicationFileNameError"));
				logger.error("Error writing CAF file name in ImportApplicationFileCmd Status Code: " + statusCode.toString());
			}
		} catch (RemoteException | MVEValidationCanceledException e) {
			Integer statusCode = 441;	
			if (e instanceof WritePropertyMultipleException) {
				statusCode = (((WritePropertyMultipleException) e).getStatusCode());
			}
			errorMsgs.add(LangStringResources.getString("CafImport.ApplicationFileNameError"));
			logger.error("Error writing CAF file name in ImportApplicationFileCmd Status Code: " + statusCode.toString());
		} finally {
			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
		// A NavFrame target is refreshed; any other target gets a success dialog that ends with a
		// blank line and a hint to refresh.
		Object cmdTarget = getTarget();
		if (cmdTarget instanceof NavFrame) {
			((NavFrame) cmdTarget).refresh();
		} else {
			errorMsgs.add("");
			errorMsgs.add(LangStringResources.getString("CafImport.ImportSuccessRefresh"));
			displaySuccessMessage(errorMsgs);
		}
	}
	
	/**
	 * Joins the messages with newlines and then cuts the final newline, so ["A", "", "B"] builds
	 * "A\n\nB\n" and shows "A\n\nB". An empty list shows the plain success text.
	 */
	private static void displaySuccessMessage (Vector<String> msgs)
	{
		if (msgs.size() <= 0)
		{
			WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("CafImport.ImportSuccess"));
		} else {
			String msg = "";
			for (Iterator<String> it = msgs.iterator(); it.hasNext(); ) {
				msg = msg + it.next() + "\n";
			}
			msg = msg.substring(0, msg.lastIndexOf('\n'));
			WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, 
						LangStringResources.getString("CafImport.ImportSuccess"), 
						LangStringResources.getString("CafImport.ImportSuccess"), 
						msg, 
						null);
			
		}
	}
	
	/**
	 * Joins messages the same way as displaySuccessMessage, but shows them in an error box titled
	 * with the import-failed text.
	 */
	private static void displayErrorMessage (Vector<String> msgs)
	{
		if (msgs.size() <= 0)
		{
			WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("CafImport.ImportSuccess"));
		} else {
			String msg = "";
			for (Iterator<String> it = msgs.iterator(); it.hasNext(); ) {
				msg = msg + it.next() + "\n";
			}
			msg = msg.substring(0, msg.lastIndexOf('\n'));
			WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane, 
						LangStringResources.getString("CafImport.ImportFailed"), 
						LangStringResources.getString("CafImport.ImportFailed"), 
						msg, 
						null);
			
		}
	}
	
	/**
	 * The new message is appended before display, so the dialog also shows any messages already in
	 * the list.
	 */
	private void handleDisplayAndLogError (Vector<String> errorMsgs, String userErrorMsg, String errorLog)
	{
		errorMsgs.add(userErrorMsg);
		displayErrorMessage(errorMsgs);
		logger.error(errorLog);
	}
	
    /**
     * Returns true only when the user approves an existing file. currentDirectory is updated only
     * in that case, so a cancel keeps the previous folder.
     */
    private boolean browseForFile() {
        JFileChooser fileChooser = new JFileChooser() {
        	public void approveSelection() {
        		super.approveSelection();
        	}
        };

		fileChooser.setMultiSelectionEnabled(false);
		FileChooserFilter filter = new FileChooserFilter(FILE_EXTENSION, FILE_TYPE_DESC);
		fileChooser.addChoosableFileFilter(filter);
		// Turning off the accept-all filter leaves the extension filter as the only choice.
		fileChooser.setAcceptAllFileFilterUsed(false); //do not allow selection of AcceptAll filter
		
		// Because the field is public and static, it can be cleared elsewhere; the chooser's own
		// default folder is used in that case.
		if (currentDirectory == null) currentDirectory = fileChooser.getCurrentDirectory();
		fileChooser.setCurrentDirectory(currentDirectory);
		int returnValue = fileChooser.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("CafImport.Import"));

		if (returnValue != JFileChooser.APPROVE_OPTION){
			return false;
		}
        theFile = fileChooser.getSelectedFile();
        if( (theFile == null) || !theFile.exists() )
        {
        	return false;
        }
        currentDirectory = fileChooser.getCurrentDirectory();
        return true;        
	}
	
	/**
	 * Returns the service status. It returns null when encoding yields no data or when sending
	 * throws, and execute then shows the general encode-or-send error.
	 */
	private DetailedStatus transmitApplicationFileAfterEncoding(String targetReference, String filename) {
		ZipAndEncode zipAndEncodeObj = new ZipAndEncode(filename);	
		boolean zipFile = false;
		File tempFile = new File(filename);
		if(tempFile.exists()){
			long fsize = tempFile.length();
			// Zips only above 32000 bytes and only outside configuration service mode. For
			// example, 40000 bytes is zipped in normal mode but only encoded in configuration
			// mode, and a missing file is only encoded.
			if (!MetasysProperties.serviceModeIsConfig() && fsize > 32000){
				zipFile = true;
			}
		}

		if (zipFile){
			zipAndEncodeObj.ZipAndEncodeTheFile();
		}
		else{
			zipAndEncodeObj.EncodeTheFile();
		}	
		
		try
		{
			String encodedFileData = zipAndEncodeObj.getBase64EncodedFileStream();
			if (encodedFileData == null) return null;
			return ItemMonitoringAndCommandingWS.writeLmeApplicationCaf(targetReference, encodedFileData);
		}
		catch(CommandExecutionException e)
		{
			logger.error("FAILED TO WRITE IMPORT FILE: " + filename, e);
		}
		catch(Exception e)
		{
			logger.error("FAILED TO IMPORT FILE: " + filename, e);
		}
		return null;
	}
}
