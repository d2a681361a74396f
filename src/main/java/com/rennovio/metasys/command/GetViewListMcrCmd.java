/*
 * Local command that connects a view-list directable to the remote view-list command. execute
 * loads properties from a classpath resource, copies the source's reference and its active-only,
 * default-view and edit-mode flags into a GetViewListRemoteCmd, and runs it. The view list data is
 * then passed back through setReturnValue. A properties failure and a remote failure are each
 * logged, and the steps after them still run.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.GetViewListDirectable;

import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * @description Get the View List McrCmd
 *
 */
public class GetViewListMcrCmd extends AbstractCommand
{
   private static final Logger logger = LogManager.getLogger(GetViewListMcrCmd.class);

   /**
    * Package-private, so only code in this package can create the command.
    */
   GetViewListMcrCmd()
   {
   }

   /**
    * Loads the remote command properties, runs the view list remote command
    * with the source's settings and hands the view list data back to the
    * source.
    */
   public void execute() throws CommandExecutionException
   {
      GetViewListDirectable source
              = (GetViewListDirectable) getSource();

      Properties properties = new Properties();

      try
      {
         // The lowercase resource name is resolved relative to this package. If the resource is
         // missing, the null stream makes load throw, which is caught below, and the properties
         // stay empty.
         InputStream inputStream = this.getClass().getResourceAsStream("getviewlistrmtcmd.properties");
         properties.load(inputStream);
         inputStream.close();
      } catch (Exception exception)
      {
         logger.error("Can't load properties.", exception);
      }

      // Runs even if loading failed, so the remote command may be built with empty properties.
      GetViewListRemoteCmd cmd = new GetViewListRemoteCmd(properties);
      cmd.setReference(source.getReference());
      cmd.setActiveViewsOnly(source.isActiveViewsOnly());
      cmd.setReturnDefaultView(source.isReturnDefaultView());
      cmd.setEditMode(source.isEditMode());

      // Only CommandExecutionException is caught here; any other exception leaves execute without
      // updating the source.
      try
      {
         cmd.processCommand();
      } catch (CommandExecutionException c)
      {
         logger.error("Can't execute remote command.", c);
      }

      // Reached after a logged remote failure as well, so the source may receive whatever the
      // remote command holds after failing.
      source.setReturnValue(cmd.getViewListData());
   }

   public String toString()
   {
      // Returns just the class description string.
      StringBuffer stringBuffer = new StringBuffer(100);
      stringBuffer.append(this.getClass().toString());
      return stringBuffer.toString();
   }
}
