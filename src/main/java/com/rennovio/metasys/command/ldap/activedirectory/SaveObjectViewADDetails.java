/*
 * Saves an object view's details as the Active Directory variant of the navigation-view save
 * command. setNavView places the view in the command under objectViewDetail, and
 * saveNavViewDetails runs execute, wrapping failures as RemoteExecutionException. getStatus
 * reports whether a dispatch has completed.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.domain.security.MetasysNavView;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.metasys.command.SaveNavViewDetailRmtCmd;

import java.rmi.RemoteException;
import java.util.Properties;

public class SaveObjectViewADDetails extends SaveNavViewDetailRmtCmd {

    private static final long serialVersionUID = 31L;
    private static final String PROPERTY_PATH = "saveobjectviewaddetails.properties";
    private static final Properties DEFAULT_PROPERTIES = 
        createDefaultProperties(SaveObjectViewADDetails.class, PROPERTY_PATH);
    private static final String OBJECT_VIEW_DETAIL_KEY = "objectViewDetail"; 
    private MetasysNavView view;
    
    /**
     * Starts false and is set only by execute, so it reads false before any save and after a first
     * save that fails.
     */
    private boolean successfulSave = false;

    private SaveObjectViewADDetails(MVEData data) {
        super(DEFAULT_PROPERTIES, data);
    }

    public static SaveObjectViewADDetails createDefaultCommand(MVEData data) {
        return new SaveObjectViewADDetails(data);
    }

    /* (non-Javadoc)
     * @see com.rennovio.metasys.command.SaveNavViewDetailRmtCmd#saveNavViewDetails()
     */
    public void saveNavViewDetails() throws RemoteException {
        try {
            execute();
        } catch (CommandExecutionException e) {
            throw new RemoteExecutionException(getErrorMessage(), e);
        }        
    }

    /* (non-Javadoc)
     * @see com.rennovio.metasys.command.SaveNavViewDetailRmtCmd#execute()
     */
    public void execute() throws CommandExecutionException {
        dispatch();
        // The reply is not examined: reaching this line after dispatch returns is what counts as a
        // successful save.
        successfulSave = true;
    }

    /* (non-Javadoc)
     * @see com.rennovio.metasys.command.SaveNavViewDetailRmtCmd#setNavView(com.rennovio.domain.security.MetasysNavView)
     */
    public void setNavView(MetasysNavView view) {
        this.view = view;
        // The view itself, not a value object, is what the request sends.
        put(OBJECT_VIEW_DETAIL_KEY, view);
    }

    /* (non-Javadoc)
     * @see com.rennovio.metasys.command.SaveNavViewDetailRmtCmd#getStatus()
     */
    public boolean getStatus() {
        return successfulSave;
    }

    
}
