/*
 * Saves the active global search as an object list file. When the active display panel's current
 * viewer is a GlobalSearchView, a search object is built from it, the user picks a directory and
 * file name in a save dialog, and ObjListServices.saveFile sends the search. The returned
 * DirectoryList is walked directory by directory and file by file. Each problem (no reply, no
 * directories, a directory without files, a null entry, a nonzero read error, or a
 * CommandExecutionException) goes to handleError, so one save can raise several error boxes.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.filelists.DirectoryList;
import com.rennovio.domain.filelists.DirectoryListEntry;
import com.rennovio.domain.filelists.FileListEntry;
import com.rennovio.domain.objlist.GlobalSearch;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ObjListServices;
import com.rennovio.metasys.ui.component.filedlg.FileSaveDlg;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Command class that saves a get global search
 */
public class SaveObjListCmd extends AbstractCommand
{
	private static final Logger cat = LogManager.getLogger( SaveObjListCmd.class );
	
	/**
	 * Extracts the model from the source.  Values for the command are
	 * called from the source.
	 * 
	 */
	public void execute() throws CommandExecutionException
	{
		DirectoryList list = null;
        FileSaveDlg saveDlg = null;
        boolean isObjectList = true;
        // The target must be a DisplayFrame, or this cast throws ClassCastException; the viewer
        // comes from the active panel of the frame's current layout.
        final DisplayFrame metasysFrame = (DisplayFrame)getTarget();
        final DisplayPanel displayPanel = metasysFrame.getCurrentLayout().getActiveDisplayPanel();
        final Viewer view = displayPanel.getCurrentViewer();

        // Any other viewer type, or no viewer, skips the save and shows the
        // Wizard.GetViewListFailed error.
        if ( ( view != null ) && ( view instanceof GlobalSearchView ) )
        {
            final GlobalSearchView globalSearchView = (GlobalSearchView) displayPanel.getCurrentViewer();
            final GlobalSearch globalSearch = globalSearchView.buildGlobalSearchObject();

            // The same frame lookup is used in handleError, so the save dialog and any error boxes
            // share one parent frame.
            final Frame frame = JOptionPane.getFrameForComponent( MetasysProperties.metasysFrameRootPane );

            //"Save" the object list.
            saveDlg = new FileSaveDlg( frame, "Object Lists", isObjectList );
            saveDlg.setSize( new Dimension( 280, 400 ) );
            saveDlg.setLocation( 10, 10 );
            saveDlg.setLocationRelativeTo( frame );
            saveDlg.setVisible( true );

            // The cancel flag, file name and directory are read once setVisible returns, and
            // before dispose, so they hold the user's choice from that dialog.
            boolean dlgCancelled = saveDlg.wasCancelled();

            String filename = saveDlg.getFileName();
            String fileDirectory = saveDlg.getDirName();
            logger.debug( "User selected Dir: " + fileDirectory + " and File: " + filename );

            if ( saveDlg != null )
            {
                saveDlg.dispose();
            } 

            if ( dlgCancelled )
            { // User Cancelled, don't do anything.
                logger.debug( "User Cancelled the Dialog" );
            }
            else
            {
                //Do the save
               	try
                {
                    // isObjectList is true on every path here, so the dialog and saveFile both get
                    // the object-list mode.
                    list = ObjListServices.saveFile( fileDirectory, filename, globalSearch, isObjectList );

                    // A null list is reported as a communication failure rather than as an empty
                    // result.
                    if ( ( list == null ) )
                    {
                        handleError( LangStringResources.getString( "common.error.commfailure" ) );
                    }//end if
                    else if ( ( list.getTheDirs() == null ) || ( list.getTheDirs().size() == 0 ) )
                    {
                        handleError( LangStringResources.getString( "SaveObjListCmd.error.nofiles" ) );
                    }//end else if
                    else
                    {
                        // The loop goes on past a directory with no files, so each such directory
                        // adds its own error box.
                        for (int counter = 0; counter < list.getTheDirs().size(); counter++)
                        {
                            DirectoryListEntry dirEntry = list.getTheDirs().get( counter );

                            if ( ( dirEntry.getTheFiles() == null )
                                    || ( dirEntry.getTheFiles().size() == 0 ) )
                            {
                                handleError( LangStringResources.getString( "SaveObjListCmd.error.nofiles" ) );
                            }//end if
                            else
                            {
                                for (int fileCounter = 0; fileCounter < dirEntry.getTheFiles().size(); fileCounter++)
                                {
                                    FileListEntry fileEntry = dirEntry.getTheFiles()
                                            .get( fileCounter );
                                    if ( fileEntry == null )
                                    {
                                        handleError( LangStringResources.getString( "SaveObjListCmd.error.nullEntry" ) );
                                    }//end if
                                    else if ( fileEntry.getReadError() != 0 )
                                    { // Errors, Display File/Directory with error and then the error.
                                        // The numeric read error is turned into text through
                                        // DictionaryUtil.ERROR_CODE_NAMES, giving a message such
                                        // as dirName/fileName - errorText.
                                        String returnedMsg = WizardUtil.getEnumString( DictionaryUtil.ERROR_CODE_NAMES,
                                                fileEntry.getReadError() );
                                        handleError( fileEntry.getDirName() + "/" + fileEntry.getFileName()
                                                + " - " + returnedMsg );
                                    }//end else if
                                }//end for
                            }//end else
                        }//end for
                    }//end else
                }//end try
                catch ( CommandExecutionException ce )
                {
                    // The user sees only the localized save-failure text, while the log line
                    // appends the exception message for diagnosis.
                    String errMsg = LangStringResources.getString("FileSaveDlg.error.saveobjectlist");
                    cat.error( errMsg + " " + ce.getMessage() );
                    handleError( errMsg );
                }//end catch
            }//end else
        }//end if
        else
        {
            //error message = "Wizard.GetViewListFailed"
            handleError( LangStringResources.getString("Wizard.GetViewListFailed") );
        }//end else
	}//end execute

    /**
     * Logs the message, then shows it in a modal-style error box over the main frame, so each call
     * yields one visible dialog.
     */
    private void handleError( String message )
    {
        logger.error( message );
        
        WizardUtil.displayErrorBox( JOptionPane.getFrameForComponent( MetasysProperties.metasysFrameRootPane ),
                message);
    }//end handleError

}//end SaveObjListCmd
