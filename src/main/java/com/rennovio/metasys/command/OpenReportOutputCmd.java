/*
 * Loads one file through FileAndDirectoryServices and hands its contents to the ReportOutputViewer
 * that raised the command. The source must be that viewer and the trigger event must be an
 * OpenReportOutputEvent carrying the directory and file name; otherwise the casts throw. Every
 * directory and file in the returned list is visited, so if several files are readable the viewer
 * keeps the content of the last one. Each problem, from a null list to a read error, is shown as
 * an error box through handleError.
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
import com.rennovio.metasys.ui.component.actionq.outputviewer.ReportOutputViewer;
import com.rennovio.metasys.ui.component.event.OpenReportOutputEvent;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import javax.swing.JOptionPane;

public class OpenReportOutputCmd extends AbstractCommand
{

  /**
   * Opens the file specified by the from the ReportOutputViewer and determins if
   * the file was opened successfully or not.  If it opened the file, the file
   * contents are set to the viewer.  If an error occured, an error box is
   * displayed.
   */
  public void execute() throws CommandExecutionException
  {
    String errStr = "";
    ReportOutputViewer view = (ReportOutputViewer) getSource();
    String fileDir = ((OpenReportOutputEvent) getTriggerEvent()).getFileDir();
    String fileName = ((OpenReportOutputEvent) getTriggerEvent()).getFileName();
    // Only a CommandExecutionException from the file service is caught here. Other exceptions
    // leave the method.
    try
    {
      DirectoryList theDirList = FileAndDirectoryServices.getFileContents(fileDir, fileName);
      if (theDirList == null)
      {
        handleError(LangStringResources.getString("common.error.commfailure"));
      }
      else
      {
        if (theDirList.getTheDirs() == null || theDirList.getTheDirs().size() == 0)
        {
          // A null or empty directory list, an empty file list and a null entry all share the
          // invalid-results message.
          handleError(LangStringResources.getString("common.error.fileinvalidresults"));
        }
        else
        {
          // should only be 1 dir  ( thats all we send down)
          for(int x = 0; x < theDirList.getTheDirs().size(); x++ )
          {
            DirectoryListEntry dir = theDirList.getTheDirs().get(x);
            if (dir.getTheFiles() == null || dir.getTheFiles().size() == 0)
            {
              handleError(LangStringResources.getString("common.error.fileinvalidresults"));
            }
            else
            {
              // should only be 1 file  ( thats all we request)
              for(int y = 0; y < dir.getTheFiles().size(); y++)
              {
                FileListEntry file = dir.getTheFiles().get(y);
                if (file == null)
                {
                  handleError(LangStringResources.getString("common.error.fileinvalidresults"));
                }
                else
                {
                  int readError = file.getReadError();
                  if (readError == 0)
                  {
                    // Each readable file replaces whatever content the viewer was given before it.
                    view.setFileContent(file.getContent());
                  }
                  else
                  {
                    // A read error code is mapped to its name. The message becomes that name, a
                    // colon, the file name, a line break and the save-error text.
                    errStr = WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, readError);
                    handleError(errStr + ": " + file.getFileName() + "\n" +
                                LangStringResources.getString("reportoutputviewer.save.error"));

                  }
                }
              }
            }
          }
        }
      }
    }
    catch (CommandExecutionException e)
    {
      errStr = LangStringResources.getString("common.error.commfailure");
      // A service failure is shown as the open-file error text, a space, then the communication
      // failure text.
      handleError(LangStringResources.getString("common.error.openfile") + " " + errStr);
    }

  }

  /**
   * Displays the error string
   *
   * @param theErrMsg error message
   */
  private void handleError(String theErrMsg)
  {
    // Shows the message in an error box over the frame of the main root pane. Nothing is logged.
    WizardUtil.displayErrorBox(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                               theErrMsg);
  }

}
