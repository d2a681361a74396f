/*
 * Remote command that asks for the unmapped points of one class under a trunk and controller. The
 * setters store string parameters with put: "reference", "referenceTrunk", "referenceController"
 * and "classId". A null argument leaves its key unset, and the last three setters log an error
 * when that happens. execute sends the command through the shared dispatcher and turns the first
 * child of the reply into a ClassInfo for getReturnValue. Failures are logged, not thrown, so a
 * null return value is the only sign of failure. main is a standalone driver with a fixed
 * reference.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getUnmappedPoints.ClassInfo;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Element;

public class GetUnmappedPointsRmtCmd extends AbstractRemoteCommand
{

   private static final Logger logger = LogManager.getLogger(
	      GetUnmappedPointsRmtCmd.class.getName());

   public GetUnmappedPointsRmtCmd(Properties r_properties)
   {
      super(r_properties);
   }

   /**
    * Stays null until a reply parses, and also after a null reply or any caught exception.
    */
   private ClassInfo returnValue = null;

   public GetUnmappedPointsRmtCmd()
   {
   }

   public static final void main(String[] args)
   {
      Configurator.initialize(new DefaultConfiguration());

      GetUnmappedPointsRmtCmd command = null;

      try
      {
         Properties properties = new Properties();
         // Resolved relative to this class's package.
         properties.load(new GetUnmappedPointsRmtCmd().getClass().getResourceAsStream(
	           "GetUnmappedPointsrmtcmd.properties"));

         command = new GetUnmappedPointsRmtCmd(properties);
         command.setReference("N50");
         command.processCommand();

      
      } catch (Exception e)
      {
      	
      }
   }

   public void setReference(String r_reference)
   {
      // Unlike the other setters, this one ignores a null reference without logging anything.
      if (r_reference != null)
         put("reference", r_reference);
   }

   public void setReferenceTrunk(String referenceTrunk)
   {
      // A null value logs an error and leaves "referenceTrunk" unset, so the request goes out
      // without it.
      if (referenceTrunk == null)
      {
         logger.error("NULL referenceTrunk in GetUnmappedPoints");
         return;
      }

      put("referenceTrunk", referenceTrunk);
   }

   public void setClassId(Integer classId)
   {
      if (classId == null)
      {
         logger.error("NULL classId in GetUnmappedPoints");
         return;
      }

      // Stored as a decimal string; for example, the Integer 42 is put as "42".
      put("classId", classId.toString());
   }

   public void setReferenceController(String referenceController)
   {
      if (referenceController == null)
      {
         logger.error(
		           "NULL referenceController in GetUnmappedPoints");
         return;
      }

      put("referenceController", referenceController);

   }

   public void execute() throws CommandExecutionException
   {
      Dispatcher m_dipatcher = DispatcherHome.getInstance().getDispatcher();
      try
      {
         Element elementResponse = m_dipatcher.dispatch(this);

         // A null reply logs a warning and leaves returnValue as it was.
         if (elementResponse == null)
         {
            logger.warn("Command failed? Response is null");
            return;
         }

         // walk the elements
         Element element = (Element) elementResponse.getFirstChild();

         // Casts the reply's first child to Element. A non-element node throws, and the exception
         // is caught and logged below.
         this.returnValue = (ClassInfo) BusinessObjectFactory
		           .createBusinessObject(ClassInfo.class, element);
         return;

      } catch (Exception t)
      {
         // Logged only; callers of processCommand see no exception.
         logger.error(t.getMessage(), t);
         return;
      } finally
      {
         // Releases the dispatcher on every exit path, including both returns.
         m_dipatcher.close();
      }
   }

   public ClassInfo getReturnValue()
   {
      return this.returnValue;
   }

   public String toString()
   {
      // Returns just the class description string.
      StringBuffer stringBuffer = new StringBuffer(100);
      stringBuffer.append(this.getClass().toString());

      return stringBuffer.toString();
   }

}
