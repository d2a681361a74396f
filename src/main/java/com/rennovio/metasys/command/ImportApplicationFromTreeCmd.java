/*
 * Copies an application from one tree object to another, using two objects of class 236. The
 * source is chosen in a selection dialog and the target is the object selected in the navigation
 * tree. execute reads the source's property 902 as text through readFile and writes it to the
 * target through writeFile. If the write returns status 0, it reads the source's file-name
 * property with readFileNameProperty, extracts the name with readApplicationFilenameFromProperty,
 * and writes it to the target with WriteApplicationFileNameAttribute. Messages from the name step
 * gather in one Vector and are shown only in the success dialog; failures before the write, and a
 * failed write, get their own error dialog.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.WritePropertyMultipleException;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Cursor;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ImportApplicationFromTreeCmd extends AbstractMacroCommand {
	public void execute()throws CommandExecutionException{			
		Vector<String> errorMsgs = new Vector<String>();
		DefaultNavNodeModel selection = WizardUtil.getFrameworkTreeSelection((NavFrame) getTarget());
		if (selection == null || selection.getReference() == null || selection.getReference().length() <= 0) {
			String errorMsg = LangStringResources.getString("CafImport.InvalidSelection");
			handleDisplayAndLogError(errorMsgs, errorMsg, "Invalid Tree Selection (no node is selected) in ImportApplicationFromTreeCmd");
			return;
		}
		
		// A selection of any other class ends the command silently, with no dialog and no log
		// entry.
		Collection<Integer> classes = new ArrayList<>();
		classes.add(236);
		if (!classes.contains(selection.getClassId()))
		{
			return;			
		}	
		
		//select the application to read from
		ObjectRefSelectionPane selPane = (ObjectRefSelectionPane) MetasysComponentFactory.instance().createObjectRefSelectionPane();
		// The picker is limited to objects of class 236 and has no clear button.
		selPane.showClearButtonOnDialog(false);
		ArrayList<Integer> types = new ArrayList<Integer>(2);
		types.add(236);
		// Only the first node returned is used, even if several are picked.
		NavNode [] resultNodes = selPane.showMultipleObjectSelectionDialogWithShowFilter(types, false, true);
		if (resultNodes == null || resultNodes.length <= 0 || resultNodes[0] == null) {
			return;
		}	
		
		try
		{
			String targetReference = selection.getReference();
			String sourceReference = resultNodes[0].getReference();
			// The check compares reference strings, so copying an object onto itself is refused
			// before anything is read.
			if (targetReference.equals(sourceReference)){
				String errorMsg = MessageFormat.format(LangStringResources.getString("CafImport.ImportReadFromTreeReferenceError"), sourceReference);
				handleDisplayAndLogError(errorMsgs, errorMsg, "Error Selected Application is the same as Target Application: " + sourceReference + " in ImportApplicationFromTreeCmd");
				return;
			}
			
			String cafString = "";
			cafString = readFile(sourceReference);
			// readFile returns "" when the read throws, so a failed read and an empty application
			// both reach this message.
			if ((cafString == null) || cafString.equals("")) {
				String errorMsg = MessageFormat.format(LangStringResources.getString("CafImport.ImportReadFromTreeError"), sourceReference);			
				handleDisplayAndLogError(errorMsgs, errorMsg, "Error reading CAF from: " + sourceReference + " in ImportApplicationFromTreeCmd");
				return;
			}
			// The wait cursor set here is reset in the outer finally, even on early returns and
			// exceptions.
			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// writeFile returns the service status, or -1 when the write throws.
			int status = writeFile(targetReference, cafString);
			if (status == 0) {
				boolean fileNameErr = false;
				String extResNameString = null;
				try {
					// readFileNameProperty returns null when the read fails.
					// readApplicationFilenameFromProperty then returns "", which leads to the
					// empty-name branch below rather than the catch.
					extResNameString = readApplicationFilenameFromProperty(readFileNameProperty(sourceReference));
				} catch (Exception e) {
					fileNameErr = true;
					errorMsgs.add(LangStringResources.getString("CafImport.ApplicationFileNameError"));
					logger.error("Exception writing CAF file name in ImportApplicationFromTreeCmd: " + e.toString());
				}				
				if (!fileNameErr && !(extResNameString == null) && !extResNameString.equals("")) {
					try {
						WritePropertyMultipleResponseData rpdRsp = WriteApplicationFileNameAttribute(targetReference, extResNameString);
						// 441 is the code logged when no response comes back; a response with a
						// nonzero code replaces it.
						Integer statusCode = 441;
						if (rpdRsp == null) {
							errorMsgs.add(LangStringResources.getString("CafImport.ApplicationFileNameError"));
							logger.error("Error writing CAF file name in ImportApplicationFromTreeCmd Status Code: " + statusCode.toString());
						} else if (rpdRsp.getStatusCode() != 0) {
							statusCode = rpdRsp.getStatusCode();
							errorMsgs.add(LangStringResources.getString("CafImport.ApplicationFileNameError"));
							logger.error("Error writing CAF file name in ImportApplicationFromTreeCmd Status Code: " + statusCode.toString());
						}
					} catch (RemoteException | MVEValidationCanceledException e) {
						Integer statusCode = 441;		
						// A WritePropertyMultipleException carries its own status code, which
						// replaces 441 in the log entry.
						if (e instanceof WritePropertyMultipleException) {
							statusCode = (((WritePropertyMultipleException) e).getStatusCode());
						}
						errorMsgs.add(LangStringResources.getString("CafImport.ApplicationFileNameError"));
						logger.error("Error writing CAF file name in ImportApplicationFromTreeCmd Status Code: " + statusCode.toString());
						logger.error("Exception writing CAF file name in ImportApplicationFromTreeCmd: " + e.toString());
					}	
				} else {
					errorMsgs.add(LangStringResources.getString("CafImport.ApplicationFileNameError"));
					logger.error("Error empty file name in ImportApplicationFromTreeCmd for : " + sourceReference);
				}				
				// Name-step messages are shown only when the target is not a NavFrame; a NavFrame
				// target is refreshed instead.
				Object cmdTarget = getTarget();
				if (cmdTarget instanceof NavFrame) {
					((NavFrame) cmdTarget).refresh();
				} else {
					errorMsgs.add("");
					errorMsgs.add(LangStringResources.getString("CafImport.ImportSuccessRefresh"));
					displaySuccessMessage(errorMsgs);
				}
			} else {		
				String statusToUse;
				// A negative status such as writeFile's -1 is shown as the raw number; zero or
				// above is named through the error-code dictionary.
				if (status < 0) {
					statusToUse = Integer.toString(status);
				}
				else {
					statusToUse = DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, status);
				}
				String errorMsg = MessageFormat.format(LangStringResources.getString("CafImport.ImportErrorStatus"), statusToUse);
				handleDisplayAndLogError(errorMsgs, errorMsg, "Error writing CAF in ImportApplicationFromTreeCmd");
			}
		}
		catch(Exception e)
		{
			logger.error("FAILED TO IMPORT FILE: " + e);
		}	
		finally {
			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	/**
	 * Reads property 902 of the given object as text; on CommandExecutionException it logs the
	 * error and returns "".
	 */
	private static String readFile(String targetReference) {
		String resultString = "";
		try {
			resultString = ItemMonitoringAndCommandingWS.readFile(targetReference, 902);
		} catch (CommandExecutionException e) {
			logger.error("Failed to read File from: " + targetReference + " Error: " + e);
		}
		return resultString;
	}
	
	/**
	 * Builds a single-object, single-property request for property 902 and runs it against the
	 * root device reference. It returns null if the directable reports a non-empty error string or
	 * has no entry for the reference.
	 */
	private static com.rennovio.domain.getview.Object readFileNameProperty(String reference) {	
		Vector<ReadPropertiesInputs> infoList = new Vector<ReadPropertiesInputs>();
		Vector<ReadPropertiesProp> propertyList = new Vector<ReadPropertiesProp>();
		ReadPropertiesProp prop = new ReadPropertiesProp();
		prop.setId(902);
		propertyList.add(prop);
		ReadPropertiesInputs ri = new ReadPropertiesInputs();
		ri.setReadProps(propertyList);
		ri.setName(reference);
		infoList.add(ri);
		ReadProperties rpi = new ReadProperties();
		rpi.setObjects(infoList);

		ReadPropertiesDirectable rpDir = (ReadPropertiesDirectable) MetasysComponentFactory.instance().createReadPropertiesDirectable();
		rpDir.setObjects(rpi);
		rpDir.setReference(FrameworkProperties.getRootDeviceReference());
		rpDir.readTheAttributes();	

		String appNameErr = rpDir.getErrorString();
		if (!(appNameErr == null) && !(appNameErr.isEmpty())) {
			return null;
		}
		
		Integer index = rpDir.getObjectIndex(reference);
		if (index == null) {
			logger.error("Error occurred retrieving Resource File Name properties for: " + reference);
			return null;
		}				

		return rpDir.getObjectAtIndex(index);
	}
	
	/**
	 * Uses two passes. The first looks in struct elements for a non-empty string; break leaves
	 * only the inner loop, so a later property with a struct can replace an earlier match. If that
	 * finds nothing, the second pass takes the first property whose plain string is non-empty. A
	 * null response gives "". For example, a struct ["", "app.caf"] gives "app.caf".
	 */
	private static String readApplicationFilenameFromProperty(com.rennovio.domain.getview.Object response) {
		String fileNameStr = "";
		if (response != null) {
			for (Property property : response.getProperty()) {			
				if (property.getData().getStruct() != null) {
					for (StructElement element : property.getData().getStruct().getStructElement()) {
						DomainString data = element.getString(); 
						if (data != null && data.getString() != null && !data.getString().isEmpty()) {
							fileNameStr = data.getString();
							break;
						}
					}
				}
			}		
			
			if (fileNameStr.equals("")) {
				for (Property     property : response.getProperty()) {				
					DomainString data = property.getData().getString(); 
					if (data != null && data.getString() != null && !data.getString().isEmpty()) {
						fileNameStr = data.getString();
						break;
					}
				}				
			}			
		}
		return fileNameStr;
	}
	
	/**
	 * Passes both flags as true. Any CommandExecutionException is logged and becomes -1, which
	 * execute treats as a failed write.
	 */
	private int writeFile (String targetReference, String cafText) {
		try
		{
			return ItemMonitoringAndCommandingWS.writeFileAndReturnRespose(targetReference, 902, cafText, true, true);
		}
		catch(CommandExecutionException e)
		{
			logger.error("FAILED TO WRITE IMPORT FILE to" + targetReference + " " + e);
		}
		return -1;
	}
	
	/**
	 * Builds the same struct as the file import does: the name, the boolean false elements and an
	 * empty list. It writes property 902 with class 236; remote and validation exceptions go to
	 * the caller.
	 */
	private static WritePropertyMultipleResponseData WriteApplicationFileNameAttribute(String selection, String fileString) throws RemoteException, MVEValidationCanceledException{		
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
		
		return ItemMonitoringAndCommandingWS.writePropertyMultiple(selection, 902L, data, 236, -1);
	}	
	
	/**
	 * Joins the messages with newlines and removes the last one, so ["X", "", "Y"] is shown as
	 * "X\n\nY"; an empty list shows the plain success text.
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
	 * Uses the same joining as displaySuccessMessage, but shows the text in an error box titled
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
	 * The new message is appended before display, so earlier entries in the list appear in the
	 * same dialog.
	 */
	private void handleDisplayAndLogError (Vector<String> errorMsgs, String userErrorMsg, String errorLog)
	{
		errorMsgs.add(userErrorMsg);
		displayErrorMessage(errorMsgs);
		logger.error(errorLog);
	}
}
