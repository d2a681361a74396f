/*
 * Lets the user pick object-list files in a delete dialog, asks the server to delete them, and
 * reports each problem. execute shows FileDeleteDlg, reads the cancel flag and selections,
 * disposes the dialog, then passes the chosen directories and files to
 * FileAndDirectoryServices.deleteFile. The returned DirectoryList is walked directory by directory
 * and file by file. Each problem goes through handleError, which logs it and shows an error box
 * over the main frame.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.filelists.DirectoryList;
import com.rennovio.domain.filelists.DirectoryListEntry;
import com.rennovio.domain.filelists.FileListEntry;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.FileAndDirectoryServices;
import com.rennovio.metasys.ui.component.filedlg.FileDeleteDlg;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JOptionPane;

public class DeleteObjListCmd extends AbstractCommand
{
	public void execute() throws CommandExecutionException 
	{
		Frame parentFrame = JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane);
		FileDeleteDlg dlg = new FileDeleteDlg(parentFrame, "Object Lists");

		// When the dialog failed while being built it is never shown, and the command ends without
		// any message.
		if (dlg.exceptionOccurred()) // dialog is not visible
			return;
		
		int dlgWidth = 270;
		int dlgHeight = 400;

		dlg.setSize(new Dimension(dlgWidth, dlgHeight));
		dlg.setLocation(10, 10);
		// setLocationRelativeTo runs after setLocation, so the position relative to the parent
		// frame is the one that holds.
		dlg.setLocationRelativeTo(parentFrame);  	
		dlg.setVisible(true);
		
		// Cancel state and selections are read before the dialog is disposed a few lines below.
		boolean bCancelled = dlg.wasCancelled();
		String[] filesSelected = dlg.getFileNames();
		String[] dirSelected = dlg.getDirNames();
		logger.debug("User selected Dir: " + dirSelected + " and File: " + filesSelected);

		dlg.dispose();
		
		if (bCancelled)
		{
			logger.debug("User Cancelled the Dialog");
			return;
		}
		
		// Only the directory selection is checked. With none chosen the request is skipped and
		// only a log line records it; the user sees no message.
		if ( (dirSelected==null) ||( dirSelected.length <= 0))
		{
			logger.error("Delete File Command allowed OK with no selections. Ignoring.");
		}
		else
		{
			try
			{
				DirectoryList result = FileAndDirectoryServices.deleteFile(dirSelected, filesSelected);
		
				// A null result is reported to the user as a communication failure.
				if (result == null)
				{
					handleError(LangStringResources.getString("common.error.commfailure"));
					return;
				}
				if ((result.getTheDirs() == null) || (result.getTheDirs().size() == 0))
				{
					handleError(LangStringResources.getString("SaveObjListCmd.error.nofiles"));
					return;				
				}
		
				
				// Per-directory and per-file problems use continue, so one bad entry is reported
				// and the walk goes on with the rest; one run can therefore show several error
				// boxes.
				for (int iCtr=0; iCtr < result.getTheDirs().size(); iCtr++)
				{
					DirectoryListEntry tmpDirListEntry = result.getTheDirs().get(iCtr);
		
					if ((tmpDirListEntry.getTheFiles() == null) || (tmpDirListEntry.getTheFiles().size() == 0))
					{
						handleError(LangStringResources.getString("SaveObjListCmd.error.nofiles"));
						continue;				
					}
		
					for (int jCtr=0; jCtr < tmpDirListEntry.getTheFiles().size(); jCtr++)
					{    
						FileListEntry tmpFileListEntry = tmpDirListEntry.getTheFiles().get(jCtr);
		
						if (tmpFileListEntry == null)
						{
							handleError(LangStringResources.getString("SaveObjListCmd.error.nullEntry"));
							continue;	
						}
		
						int readError = tmpFileListEntry.getReadError();
		
						// A non-zero readError counts as a failure for that file. The code is
						// turned into a name through DictionaryUtil.ERROR_CODE_NAMES and shown as
						// "dir/file - name".
						if (readError != 0)
						{
							String errStr = WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, readError);
							String FileStr = tmpFileListEntry.getDirName() + "/" + tmpFileListEntry.getFileName() + " - " + errStr;
							handleError(FileStr);
						}       
					}        
				}
			}
			catch (CommandExecutionException ce)
			{
				// A failed remote call is shown as one combined message and is not rethrown, so
				// execute returns normally.
				handleError(LangStringResources.getString("FileDeleteDlg.error") + "  " + LangStringResources.getString("common.error.commfailure"));
			}
		}				
	}

	/**
	 * Logs the message, then shows it in an error box parented to the main application frame.
	 */
	private void handleError(String msg)
	{
		logger.error(msg);

		Frame parentFrame = JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane);        		
   		WizardUtil.displayErrorBox(parentFrame, msg);
	}		
}
