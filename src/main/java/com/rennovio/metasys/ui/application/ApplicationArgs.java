package com.rennovio.metasys.ui.application;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.comm.ServerAddress;
import com.rennovio.metasys.ServiceMode;

import java.net.URL;

/**
 * The start arguments of the application: the server host (optionally with a port, e.g.
 * "localhost:8080", or with a scheme) and the service mode name (config, online, uilite, simulation);
 * optionally a start item (an item's reference), opened after the login, and the query key of a
 * viewer to open on it instead (StartableViewer: eventviewer or auditviewer).
 */
public class ApplicationArgs
{
   private static final String USAGE =
      "Usage: ApplicationRunner <host[:port]> <config|online|uilite|simulation> [<start item> [eventviewer|auditviewer]]";

   private final ServerAddress serverAddress;
   private final ServiceMode serviceMode;
   private final String startItem;
   private final StartableViewer startViewer;

   public ApplicationArgs(String[] args)
   {
      // A null array or fewer than two arguments fails at once, with the usage text as the
      // exception message.
      if (args == null || args.length < 2)
      {
         throw new IllegalArgumentException(USAGE);
      }
      // The mode is resolved before the address because its root location forms the end of the
      // server address.
      serviceMode = ServiceMode.determineServiceModeFromName(args[1]);
      // The server root is the host followed by the mode's root location; a host given without a
      // scheme is reached over http, as the simulation address is built in MetasysProperties.
      String host = args[0].contains("://") ? args[0] : FrameworkProperties.HTTP + args[0];
      serverAddress = new ServerAddress(host + serviceMode.getRootLocation());
      // Optional; the getter returns null when no start item was given.
      startItem = args.length > 2 ? args[2] : null;
      startViewer = args.length > 3 ? StartableViewer.getStartableViewer(args[3]) : null;
      // An unrecognised viewer key fails with the usage text rather than being dropped. Arguments
      // after the fourth are never read.
      if (args.length > 3 && startViewer == null)
      {
         throw new IllegalArgumentException(USAGE);
      }
   }

   public ServerAddress getServerAddress()
   {
      return serverAddress;
   }

   public URL getServerAddressURL()
   {
      return serverAddress.getServerAddressURL();
   }

   public ServiceMode getServiceMode()
   {
      return serviceMode;
   }

   public String getStartItem()
   {
      return startItem;
   }

   public StartableViewer getStartViewer()
   {
      return startViewer;
   }
}
