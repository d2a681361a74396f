package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.domain.command.Command;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.CommandView;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.audit.OkCancelBaseDialog;
import com.rennovio.metasys.ui.component.command.DefaultCVModel;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;

public class CommandSelection
{
    private CommandData commandData;
    private String reference;
    private CommandView commandView;

    public CommandSelection(CommandData commandData)
    {
        // A command view with a list reference is required; it is used as the view's reference and
        // the default dialog title.
        if ( commandData == null || commandData.getCommandData() == null || commandData.getCommandData().getCommandList().getRef() == null )
        {
            throw new IllegalArgumentException("data");
        }
        this.commandData = commandData;
        this.reference = this.commandData.getCommandData().getCommandList().getRef(); 
        this.commandView = (CommandView) MetasysComponentFactory.instance().createCommandView(reference);
    }

    /**
     * displays a modal dialog for the CommandView (no buttons), titled with the reference.
     * 
     * It returns the selected command, if any
     */
    public Command getDesiredCommandFromUser()
    {
        return getDesiredCommandFromUser( reference );
    }


    /**
     * Blocks until the modal dialog closes. Returns the selected command only when OK was pressed,
     * otherwise null.
     */
    public Command getDesiredCommandFromUser( String title )
    {
        Command commandFilter = null;
        DefaultCVModel model = new DefaultCVModel(commandData.getCommandData());
        commandView.setModel(model, getItemCategory(commandData));
        commandView.setButtonsVisible( false );

        final OkCancelBaseDialog commandSelectDialog = 
                                          new OkCancelBaseDialog( JOptionPane.getRootFrame() );
        commandView.setParent(commandSelectDialog);
        commandSelectDialog.setSize(335, 360);
        commandSelectDialog.setModal(true);
        commandSelectDialog.setTitle(title);
        // add command view to dialog and set visible
        commandSelectDialog.getContentPane().add( commandView, BorderLayout.CENTER );
        commandSelectDialog.validate();
        InterfaceUtil.centerWindow( commandSelectDialog, JOptionPane.getRootFrame()  );
        // With no enabled command, OK is disabled and its listener removed, so only cancel can
        // close the dialog.
        if ( !commandView.isACommandItemEnabled() )
        {
            commandSelectDialog.removeOKButtonActionListener();
            commandSelectDialog.setEnabledOkButton( false );
        }
        // Modal, so the OK check below runs only after the dialog is dismissed.
        commandSelectDialog.setVisible( true );
        
        if ( commandSelectDialog.isOkPressed() )
            commandFilter = model.getSelectedModel().getCommand();
        return commandFilter;
    }

    /** The list's item category, or 5 when it has none. */
    private static int getItemCategory( CommandData commandData )
    {
        Integer category = commandData.getCommandData().getCommandList().getItemCategory();
        return category != null ? category.intValue() : 5;
    }

    /**
     * This method tests permissions.  If insufficent permissions
     * exist to write any of the commands, this will return false.  Otherwise it will return
     * true.
     * @param commandData
     * @param safetyValue if this command is prioritized, we need to pass a value
     * representing the user's current value for life safety or not
     */
    public static boolean testPermissions( CommandData commandData, Integer safetyValue )
    {
        if ( commandData == null ||
             commandData.getCommandData() == null )
            return false;
    
        int category = getItemCategory(commandData);
        // Requires action 70008 on the item category first.
        if ( !MetasysProperties.userAuthorizationRecord.getPermissionForAction( category, 
                                                                               70008 ) )
            return false;
        
        // One command is enough: the first permitted command that passes the priority checks
        // returns true.
        Object[] commandList = commandData.getCommandData().getCommandList().getCommandDefns().getCommands().toArray();
        for (int inx = 0; inx < commandList.length; inx++)
        {
            Command command = (Command) commandList[inx];
            if ( MetasysProperties.userAuthorizationRecord.getPermissionForAction( category, 
                                                                                   Integer.parseInt( command.getUserId() ) ) )
            {
                // if it's a prioritized command, make sure they also have permissions to override it 
                if ( command.getPrioritized() == null || command.getPrioritized() == false )
                {
                    return true;
                }
                else
                {
                    // if it's a prioritied command, we must explicitly ask if we care about the saftey value
                    // for the command we're checking permission for
                    if ( safetyValue == null || isLifeSafety( safetyValue ) == false)
                        return true;
                    // check for override
                    if ( MetasysProperties.userAuthorizationRecord.getPermissionForAction( 9999, 90000 ) )
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Values 1 and 2 count as life safety.
     */
    public static boolean isLifeSafety(int i)
    {
        if ( i >= 1 && i <= 2 )
            return true;
        return false;
    }
    
    public void close()
    {
        commandView.dispose();
    }

    public static void displayPermissionsError()
    {
        JOptionPane.showMessageDialog( null, 
                                       LangStringResources.getString("security.ui.nocommandinterlock2"), 
                                       LangStringResources.getString("security.ui.nocommand"), 
                                       JOptionPane.ERROR_MESSAGE );
    }
}
