package com.rennovio.metasys.ui.application;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.comm.ServerAddress;
import com.rennovio.metasys.ServiceMode;

import java.net.URL;

/**
 * The two start arguments of the application: the server host (optionally with a port, e.g.
 * "localhost:8080", or with a scheme) and the service mode name (config, online, uilite, simulation).
 */
public class ApplicationArgs
{
   private final ServerAddress serverAddress;
   private final ServiceMode serviceMode;

   public ApplicationArgs(String[] args)
   {
      if (args == null || args.length < 2)
      {
         throw new IllegalArgumentException("Usage: ApplicationRunner <host[:port]> <config|online|uilite|simulation>");
      }
      serviceMode = ServiceMode.determineServiceModeFromName(args[1]);
      // The server root is the host followed by the mode's root location; a host given without a
      // scheme is reached over http, as the simulation address is built in MetasysProperties.
      String host = args[0].contains("://") ? args[0] : FrameworkProperties.HTTP + args[0];
      serverAddress = new ServerAddress(host + serviceMode.getRootLocation());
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
}
