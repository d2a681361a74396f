/*
 * Last link of the service chain. It executes nothing; at debug level it only logs the offline XML
 * file name built from the command's class and where that resource resolves.
 */
package com.rennovio.framework.command;

import com.rennovio.framework.Profiler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;

/**
 * Last handler of the chain; it only logs the name and resource of the
 * command's offline XML file.
 */
public class CommandServiceOffLine extends CommandService
{
  static Logger logger = LogManager.getLogger(CommandServiceOffLine.class.getName());

  public void processCommand(Command command) throws CommandExecutionException 
  {
    if(Profiler.isEnabled(logger))
    { Profiler.enter(logger, "start execute:"+command); }

    DOMParser parser = new DOMParser();
    // Example: class a.b.FetchCmd gives FetchCmdOffLine.xml; being relative, the name is looked up
    // by getResource in the package of the command's class.
    String xmlFileName = command.getClass().getName().substring(command.getClass().getName().lastIndexOf(".")+1)+"OffLine.xml";

    if (logger.isDebugEnabled()) {
        logger.debug(new StringBuffer().append("XML file: ").append(xmlFileName).append(" Resource: ").append(command.getClass().getResource(xmlFileName)).toString());
    }
  }
  
  public String getName()
  {
    return "Offline";
  }
}
