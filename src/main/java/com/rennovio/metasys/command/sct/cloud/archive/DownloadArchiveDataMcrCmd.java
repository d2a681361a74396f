/*
 * Runs a cloud archive download for the parameters carried by the command source and reports the
 * outcome in a dialog. The source supplies the reference, date-time and full flag, which are
 * copied into a DownloadArchiveDataRmtCmd configured from a bundled properties resource before it
 * is processed. Its return value picks the message, and the return value and payload are then
 * written back to the source. Any failure during setup is logged and not rethrown.
 */
package com.rennovio.metasys.command.sct.cloud.archive;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ExportArchiveDataDirectable;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;

import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DownloadArchiveDataMcrCmd extends AbstractCommand
{
    private static final Logger cat = LogManager.getLogger(DownloadArchiveDataMcrCmd.class);
    
    public DownloadArchiveDataMcrCmd() 
    {
    }


    public void execute() throws CommandExecutionException
    {    
        try
        {
            // The source must implement ExportArchiveDataDirectable; otherwise the
            // ClassCastException reaches the outer catch and is only logged, with no dialog shown.
            final ExportArchiveDataDirectable exportParams = (ExportArchiveDataDirectable) getSource();
    
            String reference = exportParams.getReference();
            String dateTime = exportParams.getDateTime();
            Boolean full = exportParams.getFull();
    
            Properties properties = new Properties();
            // The resource name is resolved relative to this class's package.
            properties.load(getClass().getResourceAsStream("DownloadArchiveDataRmtCmd.properties"));
            DownloadArchiveDataRmtCmd cmd = new DownloadArchiveDataRmtCmd(properties);
    
            cmd.setReference(reference);
            cmd.setDatetime(dateTime);
            cmd.setFull(full);
    
            boolean remoteFailed = false;
            try
            {
                // Errors are logged here and reported below as a failed export.
                cmd.processCommand();
            }
            catch(Exception e)
            {
                cat.error( "remoteExecute Error:  " + e.getMessage() );
                remoteFailed = true;
            }
    
            String errorMsg = null;
            
            // There are three outcomes. An exception from processCommand gives the plain failure
            // text. A non-zero return value, such as the 1023 the remote command records on a null
            // reply, is named from ERROR_CODE_NAMES and appended to the failure text. Zero gives
            // the success text.
            if (remoteFailed)
            {
                errorMsg = LangStringResources.getString("Wizard.FailedExport");
            }
            else if (cmd.getReturnValue() != 0)
            {
                String defDescriptionText = DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, cmd.getReturnValue());
                errorMsg = LangStringResources.getString("Wizard.FailedExport") + " "+ defDescriptionText ;
            }
            else
            {
                errorMsg = LangStringResources.getString("ExportInt.Success");
            }

            
            final String statusMessage = errorMsg;
            // The dialog is queued on the Swing event thread, so execute goes on to update the
            // source without waiting for it to be shown.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    JOptionPane.showMessageDialog(MetasysProperties.metasysFrame, statusMessage);
                }
            });
    
            // These are written back even on failure, so the source sees the error code and
            // whatever payload was received, possibly null.
            exportParams.setReturnValue(cmd.getReturnValue());
            exportParams.setPayload(cmd.getPayload());
        }
        catch (Exception e)
        {
            cat.error( "Command Execution Error:  " + e.getMessage());
        }
    } 
}
