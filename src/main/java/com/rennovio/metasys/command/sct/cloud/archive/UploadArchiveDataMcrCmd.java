/*
 * Runs a cloud archive upload for the reference, Base64 data and full flag taken from the command
 * source, reports the result in a dialog and writes the return value back to the source. The
 * remote command is configured from a bundled properties resource. An exception while it is
 * processed is logged, and the message is still chosen from the return value. Any exception during
 * setup is logged and not rethrown.
 */
package com.rennovio.metasys.command.sct.cloud.archive;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ImportArchiveDataDirectable;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;

import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UploadArchiveDataMcrCmd extends AbstractCommand
{
    private static final Logger cat = LogManager.getLogger(UploadArchiveDataMcrCmd.class);
    
    public UploadArchiveDataMcrCmd() 
    {
    }


    public void execute() throws CommandExecutionException
    {
        try
        {
            /*
             * Create a remote command object 
             * and fill it with the needed data. 
             */ 

            Properties props = new Properties();
            // The resource name is resolved relative to this class's package.
            props.load(getClass().getResourceAsStream("UploadArchiveDataRmtCmd.properties"));
            UploadArchiveDataRmtCmd cmd = new UploadArchiveDataRmtCmd(props);

            // The source must implement ImportArchiveDataDirectable for its reference, Base64 data
            // and full flag to be read.
            ImportArchiveDataDirectable params = (ImportArchiveDataDirectable) getSource();
           
            cmd.setReference(params.getReference());
            cmd.setPayload(params.getBase64());
            cmd.setFull(params.getFull());
            /*
             * Execute the Command
             */
            try
            {
                // No failure flag is kept here, so the outcome depends only on what getReturnValue
                // holds afterwards.
                cmd.processCommand();
            }
            catch(Exception e)
            {
                cat.error( "remoteExecute Error:  " + e.getMessage() );
            }
    
            String errorMsg = null;
            
            // A return value of 0 gives the success text. Any other value, for example a code
            // parsed from the reply, is named from ERROR_CODE_NAMES and appended to the failure
            // text.
            if (cmd.getReturnValue().intValue() != 0)
            {
                String defDescriptionText = DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, cmd.getReturnValue().intValue());
                errorMsg = LangStringResources.getString("Wizard.FailedImport") + " "+ defDescriptionText ;
            }
            else
            {
                errorMsg = LangStringResources.getString("ImportInt.Success");
            }

            
            final String statusMessage = errorMsg;
            // The dialog is shown later on the Swing event thread, and execute does not wait for
            // it.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    JOptionPane.showMessageDialog(MetasysProperties.metasysFrame, statusMessage);
                }
            });
    
            // The same Integer the remote command parsed is handed back to the source.
            params.setReturnValue(cmd.getReturnValue());
        }
        catch (Exception e)
        {
            cat.error( "Command Execution Error:  " + e.getMessage());
        }
    } 
}
