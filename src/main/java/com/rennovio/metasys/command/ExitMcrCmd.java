package com.rennovio.metasys.command;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.security.SessionManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Exit the Metasys UI.
 */
class ExitMcrCmd extends AbstractMacroCommand {

	private static final Logger logger = LogManager.getLogger(ExitMcrCmd.class);
	
    public ExitMcrCmd()
    {
    	super();
    }
    
    @Override
    public void execute() throws CommandExecutionException
    {
        // The target decides whether exit may go ahead; if it refuses, nothing is logged out or
        // closed.
        if( okToProceed() )
        {
        	// Simulation mode has no server session, so the logout call and the session manager
        	// are skipped.
        	if (!MetasysProperties.serviceModeIsSimulation()) {
        		try {
        			// logout reason code sent to the server
        			SecurityAdminServiceWS.logout(43);
        		}
        		catch (Exception e) {
        			// A failed server logout is logged but does not stop the client from exiting.
        			logger.error("Unable to logout of server. UI logout continuing. " + e.getMessage());
        		}
        		/*
        		 * stop the session manager
        		 */
        		SessionManager.stop();
        	}
        	
        	/*
        	 * Properly clean up any resources allocated for the NativeInterface and exit the JVM.
        	 */
        	if (NativeInterface.isOpen()) {
        		FrameworkUIUtilities.gracefulExit();
		
			}
		}
    }
    
    /**
     * Delegate this responsibility to the object that will actually be deleted.
     *
     */
    protected boolean okToProceed()
    {
        // The target must be a MetasysComponentDirector, or the cast throws.
        return( ((MetasysComponentDirector)getTarget()).prepareForDelete() );
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer( 100 );

        
        buf.append( this.getClass().toString() );

        return( buf.toString() );
    }
}
