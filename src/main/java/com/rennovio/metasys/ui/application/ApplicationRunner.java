package com.rennovio.metasys.ui.application;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.logging.LoggingConfigurator;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.laf.JCINimbusLAF;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Starts the application: ApplicationRunner &lt;host[:port]&gt; &lt;service mode&gt; [&lt;start item&gt;
 * [eventviewer|auditviewer]].
 */
public class ApplicationRunner
{
   public static void main(String[] args) throws Exception
   {
      // Runs on the main thread, so bad arguments throw out of main before any window or native
      // interface is opened.
      final ApplicationArgs applicationArgs = setUp(args);
      // Opened before the frame; the exit command closes the program only through an open native interface.
      NativeInterface.open();
      // The frame is created on the event dispatch thread, as Swing requires for building
      // components.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            handOnStart(applicationArgs, new MetasysFrame().director);
         }
      });
   }

   /** The start item and viewer of the arguments, which the director opens after the login. */
   static void handOnStart(ApplicationArgs applicationArgs, MetasysComponentDirector director)
   {
      director.setStartItem(applicationArgs.getStartItem());
      director.setStartViewer(applicationArgs.getStartViewer());
   }

   /**
    * Everything before the frame: logging, the server's framework and Metasys properties, and the
    * look and feel.
    */
   static ApplicationArgs setUp(String[] args) throws Exception
   {
      // The order matters: logging is set up from the arguments before later steps can log.
      ApplicationArgs applicationArgs = new ApplicationArgs(args);
      LoggingConfigurator.configureLogging(applicationArgs);
      // The returned instance is not kept; the call is made here so the properties exist before
      // the frame does. The framework properties take the server address, and the Metasys
      // properties take the service mode.
      FrameworkProperties.getFrameworkPropertiesInstance(applicationArgs.getServerAddress());
      MetasysProperties.getMetasysPropertiesInstance(applicationArgs.getServiceMode());
      // Set before any component exists, so the frame and its children are created with this look
      // and feel.
      UIManager.setLookAndFeel(new JCINimbusLAF());
      return applicationArgs;
   }
}
