/*
 * Resets the application behind the selected navigator node through ArchiveWS.resetApplication and
 * reports the outcome in message boxes. execute rejects a missing or empty node reference with an
 * error box. It asks for confirmation only when the node's class id is 236, then shows a wait
 * cursor around the remote call. A returned code of "0" counts as success: the target NavFrame is
 * refreshed, or, when the target is not a NavFrame, a success box advises refreshing the
 * navigator. A null code, any other code, or a CommandExecutionException goes through
 * handleDisplayAndLogError, which adds a message to the collected parts, shows them in an error
 * box and logs.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Cursor;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
* 
* For Enterprise Server application "reset"
* 
*  
*/
public class ResetApplicationCmd extends AbstractMacroCommand
{
  private static final String FILE_EXTENSION="caf";
  protected String FILE_TYPE_DESC; 
 
  private static final String HOME_DIRECTORY = System.getProperty("user.home");
  public static File currentDirectory;
  
  public File theDirectory = null;
  public File theFile = null;

  /**
   *
   *  @exception CommandExecutionException  when something goes wrong :)
   */
  public void execute() throws CommandExecutionException
  {
    Vector<String> errorMessageParts = new Vector<>();
    String returnCode = null;
    // The target is cast to NavFrame before the selection is read, so a non-null target of another
    // type raises ClassCastException here.
    DefaultNavNodeModel node = WizardUtil.getFrameworkTreeSelection((NavFrame)getTarget());
    
    //Check the path
    if ((node == null) ||
        (node.getReference() == null) ||
        (node.getReference().length() <= 0))
    {
      // Shows the selection error and stops before any remote call is made.
      handleDisplayAndLogError (errorMessageParts,
                                LangStringResources.getString("ResetApplication.InvalidSelection"),                                
                                "Invalid Tree Selection (no node is selected) in ResetApplicationCmd");
      return;
    }
    else
    { //ok we have the path
      // Only class id 236 triggers the confirmation; nodes of any other class go straight to the
      // reset.
      Collection nodeTypes = new ArrayList();
      nodeTypes.add (new Integer (236) );
      if (nodeTypes.contains(node.getClassId()))
      { //we have an Installation node, so validate it
		  boolean isCancelled = false;
        // A true answer means the user backed out, so the command returns without calling the
        // server.
        if (isCancelled = validateSelectionForReset())
        {
          return;
        }  
      }
    }
   
    
    
    int returnCodeInt=32793;
    try
    {
      // The wait cursor is set on the shared root frame; the finally block restores the default
      // cursor even when the call fails.
      JOptionPane.getRootFrame().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
      
      // On CommandExecutionException returnCode stays null, which sends the flow to the error
      // branch below.
      returnCode = ArchiveWS.resetApplication(node.getReference());
      
     
    }
    catch (CommandExecutionException cee)
    {
      errorMessageParts.add(LangStringResources.getString("ResetApplication.ResetError"));
      logger.error("Error resetting application in ResetApplicationCmd Status Code: " + returnCodeInt);
    }
    finally
    {
      JOptionPane.getRootFrame().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    }
    
       
    // Only the exact string "0" counts as success; null, "1" or any other text is treated as
    // failure.
    if( ( returnCode != null ) && ( returnCode.equals("0") ) )
    {    	
        Object target = getTarget();
  	  	if (target instanceof NavFrame ){
  	    	((NavFrame)target).refresh();
  	    	
  	  	}else{
  	  	  //success - post warning that navigator should be refreshed
		    errorMessageParts.add("");
		    // The empty strings become blank lines, so the box shows a blank line, the
		    // default-application note, a blank line and then the refresh advice.
		    errorMessageParts.add(LangStringResources.getString("ResetApplication.ResetSuccessDefaultApplication"));
		    errorMessageParts.add("");
		    errorMessageParts.add(LangStringResources.getString("ResetApplication.ResetSuccessRefresh"));
		    
		    displaySuccessMessage(errorMessageParts);         
  	  	}
    }
    else
    {
      handleDisplayAndLogError (errorMessageParts,
                                LangStringResources.getString("ResetApplication.ResetError"),
                                "Error resetting application in ResetApplicationCmd");
    }
  }
  
  /**
   * Asks the user to confirm the reset.
   * @return true if the user declined or closed the question box
   */
  private boolean validateSelectionForReset()
  {
    StringBuffer message = new StringBuffer();
    message.append(LangStringResources.getString("ResetApplication.VerifyResetAction"));
    message.append("\n\n");
    message.append(LangStringResources.getString("ResetApplication.VerifyResetClearing"));    

    int response = WizardUtil.displayQuestionBox(MetasysProperties.metasysFrameRootPane,
                                                 (new String(message)),
                                                 LangStringResources.getString("ResetApplication.ResetAction"));

    // Any answer other than No or closing the window, such as Yes, lets the reset go ahead.
    if( response != JOptionPane.NO_OPTION && response != JOptionPane.CLOSED_OPTION)
    {
      return  false;
    }else{
      return true;
    }
    
  }

  private static void displaySuccessMessage(Vector<String> successParts) 
  {  

    if( successParts.size() <= 0 )
    { //no parts
      WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("ResetApplication.ResetSuccess"));      
    }
    else
    { //display extended message
      String text="";
      for( Iterator iter = successParts.iterator() ; iter.hasNext() ; )
      {
        text += (String)iter.next() + "\n";
      }//for loop
      // Every part was followed by a newline, and cutting at the last one drops the trailing
      // newline, so parts '', 'A', '', 'B' give a leading newline, A, a blank line and B with
      // nothing after B.
      text = text.substring( 0, text.lastIndexOf( '\n' ) );
      WizardUtil.displayMessageBox( MetasysProperties.metasysFrameRootPane, 
              LangStringResources.getString("ResetApplication.ResetSuccess"), // Main Message                                    
              LangStringResources.getString("ResetApplication.ResetSuccess"), // Title                                    
              text, // Extended Message
              null ); // Extended message frame title      
    }
  }

  private static void displayErrorMessage(Vector<String> errorParts) 
  {  

    if( errorParts.size() <= 0 )
    { //no parts
      WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane,
              LangStringResources.getString("ResetApplication.ResetSuccess"));      
    }
    else
    { //display extended message
      String text="";
      for( Iterator iter = errorParts.iterator() ; iter.hasNext() ; )
      {
        text += (String)iter.next() + "\n";
      }//for loop
      // Joined the same way as in displaySuccessMessage and shown as the extended text of an error
      // box.
      text = text.substring( 0, text.lastIndexOf( '\n' ) );
      WizardUtil.displayErrorBox( MetasysProperties.metasysFrameRootPane, 
              LangStringResources.getString("ResetApplication.ResetFailed"), // Main Message                                    
              LangStringResources.getString("ResetApplication.ResetFailed"), // Title                                    
              text, // Extended Message
              null ); // Extended message frame title
    }
  }
    
  /**
   * The message is appended last, so any part added earlier, such as the one from a failed remote
   * call, appears above it in the box.
   */
  private void handleDisplayAndLogError( Vector<String> messageParts,
                                         String message,
                                         String logMessage)
  {
    messageParts.add(message);
    displayErrorMessage(messageParts);
    logger.error(logMessage);
  }
  
  
  
} // end class
