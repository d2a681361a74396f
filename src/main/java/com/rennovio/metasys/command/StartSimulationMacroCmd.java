/*
 * Starts a simulation for the device selected in the navigation tree, then launches the simulator
 * user interface as a separate process. Each step has to succeed before the next runs. If a
 * simulation may still be running, it is stopped and a modal wait dialog is shown. The device is
 * then loaded and the simulation started through web services, each on a worker thread while a
 * modal dialog blocks the caller. Any failure is collected into one message that names the device.
 * On success the start-simulation menu item is disabled, and it is enabled again only after the
 * launched simulator has closed.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.menu.MenuEnablementDescriptor;
import com.rennovio.framework.util.ApplicationLauncher;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.SimulationManager;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.SimulationWS;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.event.SetMenuEnablementEvent;
import com.rennovio.metasys.ui.component.menu.MenuFactory;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URISyntaxException;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StartSimulationMacroCmd extends AbstractMacroCommand
{
	static final Logger cat = LogManager.getLogger(StartSimulationMacroCmd.class);

    /**
     * Milliseconds, so 60000 is one minute; TimerThread closes the wait dialogs after this long.
     */
    public static final int ONE_MINUTE = 60000;

    public void execute()
    {
    	// The reference of the selected tree node identifies the device; it is passed to the load
    	// and start calls and appended to any error message.
    	String device = WizardUtil.getFrameworkTreeSelection( (NavFrame)getTarget()).getReference();//Device to start simulation on
    	String archive = MetasysProperties.getArchiveName();//Archive of the Device
    	
    	String error = null;
    	
    	// Stays null when the status check throws, and null is then handled like a running
    	// simulation, so a stop is still attempted.
    	Integer status = null;
    	try {
    		 status = SimulationWS.IsSimulationStarted();
    	} catch (CommandExecutionException cee) {
    		cat.error("Exception thrown when executing IsSimulationStarted WS");
   			error = LangStringResources.getString("simulation.LoadingError");
    	}
    	
    	// Any missing or non-zero status means a simulation may be active, so it is stopped before
    	// a new one is loaded.
    	if(status == null || status.intValue()!=0) {//stop a simulation that may still be running
	    	try {
				SimulationWS.StopSimulation();
				
				SimulationServiceDialog sd = new SimulationServiceDialog(LangStringResources.getString("simulation.Loading"));
		    	// The timer must start before setVisible, because the modal dialog blocks here
		    	// until TimerThread disposes it about a minute later, giving the stop time to take
		    	// effect.
		    	new TimerThread(sd).start();
		        sd.setVisible(true);
		        
		        // The status is checked a second time after the wait; a simulation still reported
		        // as active aborts the start with AlreadyStartedError.
		        status = SimulationWS.IsSimulationStarted();
		        if(status == null || status.intValue()!=0) {
		        	error = LangStringResources.getString("simulation.AlreadyStartedError");
		        }
	    	} catch (Exception e)  {
					cat.error("Exception thrown when trying to stop previous Simulation");
		   			error = LangStringResources.getString("simulation.LoadingError");
	    	}
    	}
    	
    	// Load and start run only when nothing failed above, and start runs only if load returned
    	// 0.
    	if(error==null) {
	    	SimulationServiceDialog sd = new SimulationServiceDialog(LangStringResources.getString("simulation.Loading"));
	    	SimulationService ss = new SimulationService(device, sd, SimulationService.LOAD_WS);
	        // Returns only after the worker thread has disposed the modal dialog, so the result
	        // read next is final.
	        runWithDialog(sd, ss);
	        
	        // Null here means the load web service threw; any value other than 0 is also treated
	        // as a loading error.
	        status = ss.getResult();
		    
	        if(status != null && status.intValue()== 0) {
	        	sd = new SimulationServiceDialog(LangStringResources.getString("simulation.Starting"));
	        	// This constructor is the only one that passes the archive, which only the
	        	// START_WS call uses.
	        	ss = new SimulationService(archive, device, sd, SimulationService.START_WS);
	        	runWithDialog(sd, ss);
	        	
	        	status = ss.getResult();
	        	if(status != null && status.intValue()==0) {
	        	}
	        	else {
	       			error = LangStringResources.getString("simulation.StartingError");	        		
	        	}
	        }
	        else {
	   			error = LangStringResources.getString("simulation.LoadingError");
	        }	    	
    	}

        if(error != null) {
            // The message is the localized error, a space, then the device reference, for example
            // "<LoadingError text> <device>".
            StringBuffer buffer = new StringBuffer(error);
            buffer.append(" ");
            buffer.append(device);
        	
            JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), buffer, LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
        }
        else {
        	//Launch Simulation app.
        	new LaunchSimulationService().start();
        	
        	//Panel have to be disabled
            Vector<MenuEnablementDescriptor> v = new Vector<MenuEnablementDescriptor>();
            // Disabling is done twice: once through an event for listeners and once directly on
            // the shared MenuFactory instance.
            v.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ACTION_START_SIMULATION, false));
            fireComponentChangedEvent(new SetMenuEnablementEvent(v));
            MenuFactory.getInstance().setMenuItemEnablement(MetasysMenuItemSpecification.ACTION_START_SIMULATION, false);
        }
    }
    
    /**
     * The worker starts only when the dialog opens. If it disposed the dialog before setVisible,
     * the modal dialog would then open and block with nothing left to close it.
     */
    private void runWithDialog(SimulationServiceDialog sd, final SimulationService ss) {
    	sd.addWindowListener(new WindowAdapter() {
    		public void windowOpened(WindowEvent e) {
    			ss.start();
    		}
    	});
    	sd.setVisible(true);
    }

    /**
     * Daemon thread that disposes a given dialog after ONE_MINUTE; an interrupt cuts the wait
     * short and still disposes the dialog.
     */
    private class TimerThread extends Thread {
    	
    	SimulationServiceDialog sd;
    	
    	public TimerThread(SimulationServiceDialog sd) {
    		this.sd = sd;
    		this.setDaemon(true);
    		this.setName("Metasys Simulation Timer Thread");
    	}

    	public void run() {
    		try {
				Thread.sleep(ONE_MINUTE);
			} catch (InterruptedException e) {
			}
    		
    		sd.dispose();
    	}    
    }

    /**
     * Runs off the calling thread because it waits until the simulator closes; the menu item is
     * re-enabled only on the success path.
     */
    private class LaunchSimulationService extends Thread {
    	
    	LaunchSimulationService() {
    		this.setDaemon(true);
    		this.setName("Metasys Launch Simulation Service thread");
    	}
		
    	@Override
		public void run() {
    		
    		try {
				SimulationManager sm = new SimulationManager();
				
				String exePath = "";
				File f = null;
				try {
					// The code source of this class (a jar or class folder) becomes a File;
					// exePath is its parent folder plus a separator.
					f = new File(StartSimulationMacroCmd.class.getProtectionDomain().getCodeSource().getLocation().toURI());
					exePath = f.getParent() + "" + File.separator;
				} catch (URISyntaxException e3) {
					logger.error("Error starting simulation - getting file path.");

	       			JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources.getString("simulation.LaunchingError"), LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
					
					return;
				}
				// Climbs three levels from the code source to the base folder. For
				// /a/b/c/d/app.jar, exePath is /a/b/c/d/ and f ends as /a/b.
				f = f.getParentFile();
				f = f.getParentFile();
				f = f.getParentFile();
				
				// The ui, dictionary and language folders under the base folder, each in a
				// subfolder named by the configured version, supply the classpath.
				String jarFile = f.getPath() + "" + File.separator + "ui" + "" + File.separator + MetasysProperties.getUIVersion() + "" + File.separator;					
				String dictionaryFile = f.getPath() + "" + File.separator + "dictionary" + "" + File.separator + MetasysProperties.getDefaultDictionaryVersion() + "" + File.separator;
				String languageFile = f.getPath() + "" + File.separator + "language" + "" + File.separator + MetasysProperties.getDefaultLanguageVersion() + "" + File.separator;

				String cmdLine = "";
				// The launched JVM is the Javaw.exe under jre\bin in exePath, quoted because the
				// path may contain spaces.
				cmdLine += "" + "\"" + exePath + "" + "jre\\bin\\Javaw.exe" + "\"";
				cmdLine += " -Xms256m -Xmx512m";
				cmdLine += " -cp ";
				// Classpath entries are wildcard folders joined with ';' inside one pair of
				// quotes.
				cmdLine += " \"" + jarFile + "*;";
				cmdLine +=  dictionaryFile + "*;";
				cmdLine +=  languageFile + "*\" ";

				final String EXE = cmdLine;
				// The main class is given the arguments "localhost" and "simulation".
				ApplicationLauncher.launchApplicationAlternative(EXE + "com.rennovio.metasys.ui.application.ApplicationRunner localhost " + "simulation");
				
				// The closing dialog and the menu re-enable below happen only after waitForClose
				// returns.
				sm.waitForClose();
				
		       	SimulationServiceDialog sd = new SimulationServiceDialog(LangStringResources.getString("simulation.Closing"));
		       	TimerThread t = new TimerThread(sd);		       	
		        Frame frame = (JOptionPane.getRootFrame());
		    	// The wait cursor is set before the modal closing dialog blocks and reset once
		    	// TimerThread has disposed it.
		    	frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		       	t.start();
		        sd.setVisible(true);
		        frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		        
		        //Panel have to be enabled
	            Vector<MenuEnablementDescriptor> v = new Vector<MenuEnablementDescriptor>();
	            v.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ACTION_START_SIMULATION, true));
	            fireComponentChangedEvent(new SetMenuEnablementEvent(v));
	            MenuFactory.getInstance().setMenuItemEnablement(MetasysMenuItemSpecification.ACTION_START_SIMULATION, true);
			} catch (Exception e) { 
				// Any failure while launching, waiting or closing ends up here, and the
				// start-simulation menu item stays disabled.
				cat.error("Exception thrown when either launching or closing Simulation");
   				JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources.getString("simulation.LaunchingError"), LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
			}
    		
    	}
    }

    /**
     * Modal message box that the user cannot close; only a dispose from a worker or TimerThread
     * closes it.
     */
    private class SimulationServiceDialog extends JDialog  {
    	SimulationServiceDialog(String message) {
    		super(JOptionPane.getFrameForComponent(JOptionPane.getRootFrame()), true);

    		InterfaceUtil.centerWindow(this, JOptionPane.getRootFrame());
    		// The second centering, on the main frame, replaces the first.
    		InterfaceUtil.centerWindow(this, JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane));
			this.getContentPane().add(new JLabel(message));
			this.setSize(300, 50);
			this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    	}
    }

    /**
     * Worker that makes one web-service call chosen by ws, stores its status in result, and always
     * disposes the dialog when done.
     */
    private class SimulationService extends Thread {
    	public static final int LOAD_WS  = 0;
    	public static final int START_WS = 1;
    	
    	private String reference;
    	private String archive;
    	/**
    	 * Stays null if the call throws or ws is neither LOAD_WS nor START_WS.
    	 */
    	private Integer result;
    	private JDialog dlg;
    	private int ws;
    	
    	/**
    	 * The argument order is archive before reference, unlike the constructor below.
    	 */
    	SimulationService(String archive, String reference, JDialog dlg, int ws) {
    		this.reference = reference;
    		this.archive = archive;
    		this.dlg = dlg;
    		this.ws = ws;
    		result = null;
    		
    		this.setDaemon(true);
    		this.setName("Metasys Simulation Service thread");
    	}
    	
    	/**
    	 * Leaves the archive null; it is meant for LOAD_WS, which does not use the archive.
    	 */
    	SimulationService(String reference, JDialog dlg, int ws) {
    		this.reference = reference;
    		this.archive = null;
    		this.dlg = dlg;
    		this.ws = ws;
    		result = null;
    		
    		this.setDaemon(true);
    		this.setName("Metasys Simulation Service thread");
    	}
    	
    	public void run() {
    		try {
    			if(ws == LOAD_WS) {
    				result = ArchiveWS.LoadSimulationDevice(reference);
    			}
    			else if(ws == START_WS) {
    				result = SimulationWS.StartSimulation(archive, reference);
    			}
    		}
    		catch(CommandExecutionException cee) {
    			if(ws == LOAD_WS) {
    				cat.error("Exception thrown when executing LoadSimulationDevice WS");
    				logger.debug(LangStringResources.getString("simulation.LoadingError"));    				
    			}
    			else {
    				cat.error("Exception thrown when executing StartSimulation WS");
    				logger.debug(LangStringResources.getString("simulation.StartingError"));
    			}
    		}
    		finally {
    			// the modal dialog must close on failure too
    			dlg.dispose();
    		}
    	}

    	/**
    	 * Read after runWithDialog returns; 0 means success to the caller, and null means the call
    	 * failed.
    	 */
    	public Integer getResult() {
    		return result;
    	}
	}

}
