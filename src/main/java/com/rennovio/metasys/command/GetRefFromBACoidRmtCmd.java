/*
 * Remote command that sends a reference, a class id and a BACnet instance, plus an optional device
 * class id and device instance, all as string parameters. It then dispatches itself and keeps the
 * text of the response's first child as its return value. Callers fill the parameters with the
 * setters before running the command and read getReturnValue afterwards. main runs a lookup on its
 * own with only a reference set.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Node;

public class GetRefFromBACoidRmtCmd extends AbstractRemoteCommand {
   private static final Logger logger;
   /**
    * execute never clears this field. A later run that fails or gets a null response keeps the
    * value from an earlier success.
    */
   private String returnValue = null;

	public String getReturnValue() {
		return returnValue;
	}

	public GetRefFromBACoidRmtCmd() {
   }

   public GetRefFromBACoidRmtCmd(Properties props) {
      super(props);
   }

   /**
    * Sets up default logging, loads the properties resource next to this class and runs a sample
    * lookup. Any exception is swallowed.
    */
   public static final void main(String[] args) {
      Configurator.initialize(new DefaultConfiguration());

      try {
         Properties props = new Properties();
         props.load((new GetRefFromBACoidRmtCmd()).getClass().getResourceAsStream("GetRefFromBACoidRmtCmd.properties"));
         GetRefFromBACoidRmtCmd cmd = new GetRefFromBACoidRmtCmd(props);
         cmd.setReference("N50");
         cmd.processCommand();
      } catch (Exception e) {
      }

   }

   public void setReference(String ref) {
      // A null reference puts no "reference" entry at all.
      if (ref != null) {
         this.put("reference", ref);
      }

   }

   /**
    * A null class id is logged as an error and no parameter is stored. The device variants below
    * skip null silently. Values are stored as decimal strings, so 42 becomes "42".
    */
   public void setClassId(Integer val) {
      if (val == null) {
         logger.error("NULL classID in GetRefFromBACoid");
      } else {
         this.put("classID", val.toString());
      }
   }

   public void setDeviceClassId( Integer val) {
	  if (val == null) {
		 return;
	  } else {
		 this.put("deviceClassId", val.toString());
	  }
   }

   public void setBacnetInstance(Integer val) {
      if (val == null) {
         logger.error("NULL bacInstance in GetRefFromBACoid");
      } else {
         this.put("BACnetInstance", val.toString());
      }
   }

   public void setDeviceBacnetInstance(Integer val) {
	  if (val == null) {
		 return;
	  } else {
		 this.put("deviceBACnetInstance", val.toString());
	  }
   }

   /**
    * A null response only logs a warning. Otherwise the return value is the node value of the
    * response's first child. For a text node that is its text; for an element child the DOM gives
    * null.
    */
   public void execute() throws CommandExecutionException {
      Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

      try {
         Node response = dispatcher.dispatch(this);
         if (response == null) {
        	 logger.warn("Command failed? Response is null");
         } else {
			// A response with no children makes getFirstChild return null, and the resulting
			// NullPointerException is logged by the catch below.
			returnValue = response.getFirstChild().getNodeValue();
         }
      } catch (Exception e) {
         logger.error(e.getMessage(), e);
         return;
      } finally {
         // Runs on every path, including the early return from the catch.
         dispatcher.close();
      }

   }

   public String toString() {
      StringBuffer sb = new StringBuffer(100);
      sb.append(this.getClass().toString());
      return sb.toString();
   }

   static {
      logger = LogManager.getLogger(GetRefFromBACoidRmtCmd.class.getName());
   }
}
