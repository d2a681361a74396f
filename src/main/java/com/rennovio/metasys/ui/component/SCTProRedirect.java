package com.rennovio.metasys.ui.component;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.util.BrowserControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * SCTProRedirect is a class used to provide URL redirection to SCT Pro common web services.<BR>
 */
public class SCTProRedirect
{

   /**
    * Log4j handle.
    */
   private static final Logger log = 
   	LogManager.getLogger(SCTProRedirect.class);


     private String subURLPath;

     /**
      * Built once when the class loads, so a host name change after that is not reflected in any
      * link.
      */
     private static final String SCTPRO_URL = "https://" + 
                                              FrameworkProperties.getHostName() +
                                              "/SCTPro";

     /**
      *  Utility method that cleanly returns "Dashboards" URL.
      */
     public static SCTProRedirect getDashboardsLink() 
     { 
        return new SCTProRedirect("/Dashboard"); 
     }


     /**
      *  Utility method that cleanly returns "Action Queue" URL.
      */
     public static SCTProRedirect getActionQueueLink() 
     { 
        return new SCTProRedirect("/ActionQueue"); 
     }


     /**
      *  Utility method that cleanly returns "Manage Archive" URL.
      */
	public static SCTProRedirect getManageArchiveLink()
	{
		return new SCTProRedirect("/ManageArchive");
	}


     /**
      * Instantiate the class with the web services servlet name.
      * This helps abstract the URL required to execute the 
      * desired web service function.
      * 
      * @param subURLPath SCT-Pro web services servlet name, e.g. "/ManageArchive"
      */
	public SCTProRedirect(String subURLPath) 
     {
		this.subURLPath = subURLPath;
	}


     /**
      * Simply provides the URL part.
      *  
      */
	public String getRedirectPath()
     {
		return SCTPRO_URL + subURLPath;
	}


     /**
      * Redirect to the web service for a particular button press event.
      */	
	public void addRedirectToButton(AbstractButton button)
     {
		button.addActionListener(new RedirectListener());
	}


     /**
      * Redirect to the WebWorx help reference of the loaded page
      * for a particular button press event.
      */	
	public void addGraphicsHelpToButton(AbstractButton button)
     {
		// This listener ignores the stored sub path and opens graphics help instead.
		button.addActionListener(new internalGraphicsListener());
	}


     /**
      * Perform the desired redirection.
      */
	public void performRedirect()
     {
		// Passes the stored path, though the redirect target is always built from
		// getRedirectPath().
		redirectToSubURL(subURLPath);
	}


     /**
      * Private utility method that really performs the redirection.
      */
	private void redirectToSubURL(String subURL)
     {
		try 
          {
			BrowserControl.displayURL(getRedirectPath());
		} 
          catch (Exception e) 
          {
            // Failures to open the browser are only logged, never shown to the user or rethrown.
            log.error(e.getMessage());
		}
	}


     /**
      * Private internal class to handle redirection button press events.
      */
	private class RedirectListener implements ActionListener 
     {
		public void actionPerformed(ActionEvent e)
		{
			performRedirect();
		}
	}


	/**
      * Private internal class to handle WebWorx graphics help button press events.
      */
	private class internalGraphicsListener implements ActionListener
     {
		public void actionPerformed(ActionEvent e)
		{
			WebWorxHelp.getGraphicsHelp().execute();
		}
	}
}
