/*
 * Remote command that fetches a version list. execute dispatches through the shared dispatcher,
 * turns the first child of the reply into a VersionList for getVersions, and always closes the
 * dispatcher. Any failure is logged by message only and rethrown as a CommandExecutionException.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getversions.VersionList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class GetVersionsRmtCmd extends AbstractRemoteCommand
{

   private static final Logger logger = LogManager.getLogger(
	      GetVersionsRmtCmd.class.getName());
   /**
    * Null until execute succeeds.
    */
   private VersionList versions = null;

   public void execute() throws CommandExecutionException
   {		
      Dispatcher m_dipatcher = DispatcherHome.getInstance().getDispatcher();
      try
      {
         Element elementResponse = m_dipatcher.dispatch(this);

         // walk the elements
         Element element = (Element) elementResponse.getFirstChild();

         // A null reply throws a NullPointerException at getFirstChild, and a non-element child
         // fails the cast. Both are caught and rethrown below.
         this.versions = (VersionList) BusinessObjectFactory
                 .createBusinessObject(VersionList.class, element);

      } catch (Exception t)
      {
         logger.error(t.getMessage());
         // The exception's stack is not logged, and only its message is carried by the new
         // exception.
         throw new CommandExecutionException(t.getMessage());	
      } finally
      {
         // Runs on both the success and the rethrow path.
         m_dipatcher.close();
      }
   }

   public GetVersionsRmtCmd(Properties r_properties)
   {
      super(r_properties);
   }

   public VersionList getVersions()
   {
      return this.versions;
   }
}
