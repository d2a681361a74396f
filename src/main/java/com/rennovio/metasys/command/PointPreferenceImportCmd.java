package com.rennovio.metasys.command;

import com.rennovio.domain.fileTransfer.JCIFileInfo;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.filetransfer.FileTransfer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.FileTransferWSImpl;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.resourceFileExtensionWizard.ResourceFileFilter;

import java.io.File;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Random;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Imports the point preferences from a local CSV file.
 */
public class PointPreferenceImportCmd extends AbstractCommand {

	public static String currentUserName = null;
	public static File currentDirectory = new File(System.getProperty("user.home"));
	private static FileTransferWSImpl fileTransferWebService = new FileTransferWSImpl();

	/**
	 * Common execution code for immediate or deferred execution.
	 */
	public void execute() 
		throws CommandExecutionException 
	{
		File localFile = browseForFiles();
		if (localFile == null)
			return;
		
		//Check to see if file exists.
		if (!localFile.exists())
		{
			 JOptionPane.showMessageDialog(MetasysProperties.metasysFrameRootPane, MessageFormat.format(LangStringResources.getString("common.filedosentexist"), localFile.getName()), 
	       		    LangStringResources.getString("common.filechooser.openDialogTitleText"), JOptionPane.WARNING_MESSAGE);
			 return;
		}
		
		// A random non-negative int, seeded from the current time, tags every read and post for
		// this one transfer.
		String guid = "" + new Random(new Date().getTime()).nextInt(Integer.MAX_VALUE);
		
		//Get the new file name to copy the file to on the workstation.
		String fileName = ArchiveWS.GetPointPreferenceImportPath(localFile.getName());
		
		FileTransfer ft = new FileTransfer();
		
		// ReadFileInfo is assumed to return non-null; the loop dereferences fileInfo.pieces with
		// no check.
		JCIFileInfo fileInfo = ft.ReadFileInfo(localFile.getAbsolutePath(), true, guid);
		
		//Piece by piece, copy the file to the server.
		for(int pieceNumber = 0; pieceNumber < fileInfo.pieces; pieceNumber++)
		{
			// Empty pieces are skipped instead of posted; a failed post stops the transfer
			// without finalizing or importing the file.
			String piece = ft.ReadFile(localFile.getAbsolutePath(), pieceNumber, guid);
						
			if(piece.isEmpty() == false)
			{				
				try
				{
					fileTransferWebService.PostFile("", fileName, pieceNumber, piece, guid);
				}
				catch(CommandExecutionException cee)
				{
					logger.error("Failed to postFile for Database Import", cee);
					ft.DoneWithFile(localFile.getAbsolutePath(), false, false, guid);
					WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("pointpreferences.internalErrorImport"));
					return;
				}
			}
		}
				
		// The local file handle is released before the server finalizes the file.
		ft.DoneWithFile(localFile.getAbsolutePath(), false, false, guid);

		try
		{
			fileTransferWebService.FinalizeFile("", fileName, guid);
			
			// File Successfully Copied...
			// Now call the import command with the new file name on the workstation
			String result = null;
			try
			{
				// Any failure of the import call shows the generic internal error and returns
				// before the status is parsed.
				result = ArchiveWS.ImportPointPreferences(fileName);
			}
			catch(Exception ex)
			{
				logger.error("exception caught for import point preferences file ", ex);
				WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("pointpreferences.internalErrorImport"));
				return;
			}
			
			try
			{
				//If status is 0 then the import was successful.
				int status = Integer.parseInt(result);
							
				if (status == 0)
				{
					// * Report success to the user
					WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("pointpreferences.importSuccess"));
				}
				else
				{	
					// Status 12049 is reported as a file that has not been saved with Excel; every
					// other non-zero status gets the generic error.
					if(status == 12049)
					{
						logger.error("Point preference file has not been saved using Excel.");
						WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("pointpreferences.importSameFile"));	
					}
					else
					{
						//An error occurred while importing the file.
						logger.error("Error status for import point preference file " + status);
						WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("pointpreferences.internalErrorImport"));	
					}	
				}
			}
			catch(Exception e)
			{
				//The status was not an int. Therefore there was an error on the workstation.
				WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, result);
			}
		}
		catch(CommandExecutionException cmdEx)
		{
			logger.error("Failed to finalize file for pointpreferences import", cmdEx);
		}
	}
	
	/**
	 * Browses the file system for the file to import.
	 */
	private File browseForFiles () 
	{
		if (null == currentUserName || !currentUserName.equals(FrameworkProperties.getUserName()))
		{
			currentUserName = FrameworkProperties.getUserName();
			currentDirectory = new File(System.getProperty("user.home"));
		}
		JFileChooser fc = new JFileChooser();
																			
		fc.setMultiSelectionEnabled(false);
		String[] suffices = new String[1];	
	    
		suffices[0] = "csv";
		
		ResourceFileFilter resFilter = new ResourceFileFilter(suffices, LangStringResources.getString("pointPreferences.fileType"));
		fc.addChoosableFileFilter (resFilter);
		fc.setFileFilter (resFilter);
		
		//Set current directory if it is set
		if(currentDirectory != null)
			fc.setCurrentDirectory(currentDirectory);
			
		fc.setDialogTitle(LangStringResources.getString("pointPreferences.import.title"));
						
		//Show the import directory.
		int returnVal = fc.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("rapidArchive.importRoomScheduleWizard.import"));
		
		if ( returnVal != JFileChooser.APPROVE_OPTION )
			return null;
				
		// The file is returned without an extension check; whether it exists is checked in
		// execute.
		File localFile = fc.getSelectedFile();
			
		if (localFile != null)
		{
			currentDirectory = fc.getCurrentDirectory();								
		}	
		return localFile;
	}
}
