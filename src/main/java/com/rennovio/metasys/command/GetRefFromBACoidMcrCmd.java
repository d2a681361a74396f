/*
 * Forwards a BACnet object lookup from the UI to a remote command. execute reads a reference,
 * class id, device class id and two instance numbers from the source directable. It builds a
 * GetRefFromBACoidRmtCmd from a properties resource stored beside this class, runs it, and writes
 * the remote command's return value back to the directable. Errors are logged and never thrown to
 * the caller.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.GetRefFromBACoidDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetRefFromBACoidMcrCmd extends AbstractCommand {
   private static final Logger cat;

	 static {
      cat = LogManager.getLogger(GetClassInfoMcrCmd.class);
   }

   /**
    * Package-private, so only code in this package can create the command.
    */
   GetRefFromBACoidMcrCmd() {
   }

   public void execute() throws CommandExecutionException {
      try {
         GetRefFromBACoidDirectable directable = (GetRefFromBACoidDirectable)this.getSource();
         String reference = directable.getReference();
         Integer classID = directable.getClassId();
         Integer deviceClassID = directable.getDeviceClassId();
         Integer bacInstance = directable.getBacnetInstance();
         Integer deviceBACInstance = directable.getDeviceBacnetInstance();
         Properties props = new Properties();
         // The resource name is resolved relative to this class's package. If it is missing, load
         // fails and the outer catch logs it, so the directable is never given a return value.
         props.load(GetRefFromBACoidMcrCmd.class.getResourceAsStream("GetRefFromBACoidRmtCmd.properties"));
         GetRefFromBACoidRmtCmd cmd = new GetRefFromBACoidRmtCmd(props);
         cmd.setReference(reference);
         cmd.setClassId(classID);
         cmd.setBacnetInstance(bacInstance);
         cmd.setDeviceClassId(deviceClassID);
         cmd.setDeviceBacnetInstance(deviceBACInstance);

         try {
            cmd.processCommand();
         } catch (Exception e) {
            cat.error("remoteExecute Error:  " + e.getMessage());
         }

         directable.setReturnValue(cmd.getReturnValue());
      } catch (Exception e) {
         cat.error("Command Execution Error:  " + e.getMessage());
      }

   }

   /**
    * Produces only the class description, for example "class
    * com.rennovio.metasys.command.GetRefFromBACoidMcrCmd".
    */
   public String toString() {
      StringBuffer sb = new StringBuffer(100);
      sb.append(this.getClass().toString());
      return sb.toString();
   }
}
