/*
 * Lets the user pick an object list file in a file dialog rooted at the Object Lists directory,
 * loads the file through FileAndDirectoryServices, and opens each readable list as a global search
 * view in the default display panel. The target must be a MultipleTargetComponentMap holding the
 * display frame and the selection manager. Every directory and every file in the returned
 * DirectoryList is visited. Each file with read error 0 whose content converts to a GlobalSearch
 * gets its own view, and the other failure cases go to handleError. The command ends with no
 * message if the display panel is missing, the dialog failed to build or the dialog was cancelled.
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
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.FileAndDirectoryServices;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.filedlg.FileAndDirectoryUtils;
import com.rennovio.metasys.ui.component.filedlg.FileOpenDlg;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JOptionPane;

public class OpenObjListCmd extends AbstractCommand
{
    /**
     * Base directory that the file dialog opens in.
     */
    public static final String OBJ_LIST_BASE_DIR = "Object Lists";
    public void execute() throws CommandExecutionException
    {

        MultipleTargetComponentMap displayPanelPanelMap = (MultipleTargetComponentMap) getTarget();
        DisplayFrame displayFrame = (DisplayFrame) displayPanelPanelMap.get(MultipleTargetComponentMap.DISPLAY_FRAME);
        DisplayPanel displayPanel = displayFrame.getCurrentLayout().getDefaultDisplayPanel();
        if (displayPanel == null)
        {
            return;
        }

        SelectionManager selectionManager = (SelectionManager) displayPanelPanelMap.get(MultipleTargetComponentMap.SELECTION_MANAGER);
        Frame rootFrame = JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane);

        // If building the dialog raised an exception, the command stops silently.
        FileOpenDlg dlg = new FileOpenDlg(rootFrame, OBJ_LIST_BASE_DIR);
        if (dlg.exceptionOccurred())
        {
            return;
        }
        // The dialog is 270 by 400 pixels, and setLocationRelativeTo then centres it over the root
        // frame.
        dlg.setSize(new Dimension(270, 400));
        dlg.setLocation(10, 10);
        dlg.setLocationRelativeTo(rootFrame);
        dlg.setVisible(true);

        // The user's choices are read after setVisible returns and before dispose releases the
        // dialog.
        boolean canceled = dlg.wasCancelled();
        String theFileName = dlg.getFileName();
        String theDirName = dlg.getDirName();
        logger.debug("User selected Dir: " + theDirName + " and File: " + theFileName);
        // Done with the dialog.  Go ahead and release the resources.
        if (dlg != null)
        {
            dlg.dispose();
        }
        // Checked after dispose, so the dialog is released on the cancel path as well.
        if (canceled)
        {
            logger.debug("User Cancelled the Dialog");
            return;
        }


        String errStr = null;
        try
        {
            DirectoryList dirList = FileAndDirectoryServices.getFileContents(theDirName, theFileName);
            if (dirList == null)
            {
                // A null list is reported as a communication failure.
                handleError(LangStringResources.getString("common.error.commfailure"));
            }
            else
            {
                // A null or empty directory list and a directory with no files both produce the
                // no-files message.
                if (dirList.getTheDirs() == null || dirList.getTheDirs().size() == 0)
                {
                    handleError(LangStringResources.getString("SaveObjListCmd.error.nofiles"));
                }
                else
                {
                    // should only be 1 dir  ( thats all we send down)
                    for(int x = 0; x < dirList.getTheDirs().size(); x++ )
                    {
                        DirectoryListEntry dir = dirList.getTheDirs().get(x);
                        if (dir.getTheFiles() == null || dir.getTheFiles().size() == 0)
                        {
                            handleError(LangStringResources.getString("SaveObjListCmd.error.nofiles"));
                        }
                        else
                        {
                            // should only be 1 file  ( thats all we request)
                            for(int y = 0; y < dir.getTheFiles().size(); y++)
                            {
                                FileListEntry file = dir.getTheFiles().get(y);
                                if (file == null)
                                {
                                    handleError(LangStringResources.getString("SaveObjListCmd.error.nullEntry"));
                                }
                                else
                                {
                                    int readError = file.getReadError();
                                    if (readError == 0)
                                    {
                                        // If the content does not convert to a GlobalSearch, the
                                        // file is skipped with no message.
                                        GlobalSearch domainObj = FileAndDirectoryUtils.getDomainObjFromObjListFileContents(file.getContent());
                                        if (domainObj != null)
                                        {
                                            GlobalSearchView view =
                                                    (GlobalSearchView) MetasysComponentFactory.instance().createGlobalSearchView(domainObj);
                                            displayPanel.addViewer(LangStringResources.getString("globalsearchviewer.title"), view);
                                            // Makes the panel holding the new view the active
                                            // container and records it as the last selected
                                            // component in the selection manager.
                                            selectionManager.activateContainer(displayPanel);
                                            selectionManager.setLastSelectedComponent(displayPanel);
                                            displayPanel.revalidate();
                                            displayPanel.repaint();
                                        }
                                    }
                                    else
                                    {
                                        // A non-zero read error is turned into its name through
                                        // the error code table. The message is then the directory,
                                        // a slash, the file name, " - " and that name; for
                                        // example, directory "Lists" and file "a" give "Lists/a -
                                        // " followed by the name.
                                        errStr = WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, readError);
                                        handleError(file.getDirName() + "/" + file.getFileName() + " - " + errStr);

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
            // A failure from the file service is shown as the dialog error text, two spaces, then
            // the communication failure text.
            errStr = LangStringResources.getString("common.error.commfailure");
            handleError(LangStringResources.getString("FileOpenDlg.error") + "  " + errStr);
        }

    }


    /**
     * Logs the message at error level and shows it in an error box over the frame of the main root
     * pane.
     */
    private void handleError(String errMsg)
    {
        logger.error(errMsg);
        WizardUtil.displayErrorBox(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), errMsg);
    }
}
