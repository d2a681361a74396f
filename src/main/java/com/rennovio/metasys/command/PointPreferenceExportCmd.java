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
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Date;

import javax.swing.JFileChooser;

/**
 * Exports the point preferences to a local CSV file.
 */
public class PointPreferenceExportCmd extends AbstractCommand {
	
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
		String fileName = ArchiveWS.ExportPointPreferences();
		
		if (fileName != null)
		{
			FileTransfer ft = new FileTransfer();						
			
			// The current time in milliseconds tags every web service call and local write for
			// this one transfer, so all pieces and the final assembly share one identifier.
			String guid = "" + (new Date().getTime());

			//Get File Info from web service
			JCIFileInfo fileInfo = null;
			boolean fetchFailed = false;
			try
			{
				fileInfo = fileTransferWebService.GetFileInfoAndPieces("", fileName, guid);
			}
			catch(CommandExecutionException e)
			{
				logger.error("pointpreference.export.GetFileInfoAndPieces Error", e);
				fetchFailed = true;
			}
				
			//Get file from web service
			if (fileInfo != null)
			{												
				// Pieces are fetched in order from zero; a failed fetch or a non-zero write result
				// stops the loop. After a failed fetch the file is not finalized; after a failed
				// write it is still finalized with the pieces already received.
				for(int pieceNumber = 0; pieceNumber < fileInfo.pieces; pieceNumber++)
				{
					String piece = "";
					try
					{
						piece = fileTransferWebService.GetFile("", fileName, pieceNumber, guid);
					} 
					catch(CommandExecutionException e)
					{
						logger.error("pointpreference.export.GetFile Error with Piece:" + pieceNumber, e);
						fetchFailed = true;
						break;
					}
					
					//Write file to local directory
					if (piece != "")
					{
						// A non-zero result from WriteFile counts as failure and stops further
						// writes.
						if (ft.WriteFile(localFile.getAbsolutePath(), pieceNumber, guid, piece) != 0)
							break;
					}
				}
			}
							
			//Remove temp file from the server
			try
			{
				// The server temp file is released even when fetching or writing failed.
				fileTransferWebService.DoneWithTempFile("", fileName, false, true, guid);
			}
			catch(CommandExecutionException e)
			{
				logger.error("pointpreference.export.DoneWithTempFile Error", e);
			}
					
			//Finalize file
			try
			{
				if (fetchFailed)
					return;

				// Overwrite - Do you want to overwrite file ??
				if((localFile.exists()) && (WizardUtil.displayConfirmBox(MetasysProperties.metasysFrameRootPane, 
						LangStringResources.getString("SumDef.overwrite"), 
						LangStringResources.getString("common.confirm.overwrite")) == 0))
				{						
					// Clear the file
					localFile.delete();					
				}

				// When the user declines the overwrite, the existing file is kept, createNewFile
				// returns false, and the export ends with only a logged error.
				boolean createFileFlag = localFile.createNewFile(); 
				
				if(createFileFlag == true)
				{
					// Make the file completed
					if(ft.FinalizeFile(localFile.getAbsolutePath(), guid) == 0)
					{					
						WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("pointpreferences.exportSuccess"));						
					}
				}
				else
				{
					logger.error("could not create the new file");
				}
			}
			catch(IOException ioException)
			{
				logger.error("error creating the export file with exception " + ioException.getMessage());
			}								
		}
	}	
	
	/**
	 * Browses the file system for the export file, adding the .csv extension if needed.
	 */
	private File browseForFiles() 
	{
		// The remembered directory is tied to the logged-in user; a different user starts again
		// from their home directory.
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
			
		fc.setDialogTitle(LangStringResources.getString("pointPreferences.export.title"));
						
		//Show the save dialog.
		int returnVal = fc.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("CafExport.saveFile"));
		
		if ( returnVal != JFileChooser.APPROVE_OPTION )
			return null;
				
		File file = fc.getSelectedFile();
			
		if (file != null)
		{
			currentDirectory = fc.getCurrentDirectory();								
			// A missing extension is appended, so "prefs" becomes "prefs.csv".
			if ( (!file.getName().endsWith(".csv")) )
			{
				String newFileName = file.getName() + ".csv";
				file = Paths.get( file.getParent(), newFileName).toFile();
			}
			
			// Names longer than 200 characters are cut to 196 characters and ".csv" is added,
			// giving exactly 200.
			if( (file.getName().length()) > 200 )
			{				
				//Update File Name
				String newFileName = file.getName().substring(0,196);
				newFileName = newFileName + ".csv";				
				file = Paths.get( file.getParent(), newFileName).toFile();
			}
		}	
		return file;
	}
}
