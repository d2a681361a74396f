package com.rennovio.metasys.ui.component;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.util.BrowserControl;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

/**
 * 
 * A class that is used to encapsulate the ability to launch the webworx help.
 * 
 */
public class WebWorxHelp {
	
	/**
	 * A relative path. The server address is prepended only when the help is displayed.
	 */
	private String helpFilePath;
	
	public static WebWorxHelp getMetasysHelp() {
		// Each factory method returns a new instance that points at one PDF under "doc/".
		return new WebWorxHelp("doc" + "/" + "MetasysSystemExtendedArchitectureHelp.pdf");
	}
	
	public static WebWorxHelp getFXHelp() {
		return new WebWorxHelp("doc" + "/" + "FacilityExplorerSiteManagementPortalHelp.pdf");
	}
	
	public static WebWorxHelp getSctHelp() {
		return new WebWorxHelp("doc" + "/" + "MSEA_SCT_Help.pdf");
	}
	
	public static WebWorxHelp getODSHelp() {
		return new WebWorxHelp("doc" + "/" + "OpenDataServerWorkstationHelp.pdf");
	}
	
	public static WebWorxHelp getGraphicsHelp() {
		return new WebWorxHelp("doc" + "/" + "MetasysGraphicsPlusRuntimeHelp.pdf");
	}
	
	public static WebWorxHelp getOASHelp() {
		return new WebWorxHelp("doc" + "/" + "MetasysOASHelp.pdf");
	}
	
	/**
	 * Constructs an object that can be used to launch the specified webworx help.
	 * @param filePath path of the webworx help.  Will have <code>FrameworkProperties.getServerAddressString()</code>
	 * prepended to it to construct the full help path.
	 */
	public WebWorxHelp(String filePath) {
		this.helpFilePath = filePath;
	}
	
	/**
	 * Returns the path to the help
	 * @return the full path that should be used for the help
	 */
	public String getHelpFilePath() {
		return FrameworkProperties.getServerAddressString() + helpFilePath;
	}
	
	public void addHelpToButton(AbstractButton button) {
		button.addActionListener(new internalListener());
	}
	
	public void addGraphicsHelpToButton(AbstractButton button) {
		button.addActionListener(new internalGraphicsListener());
	}
	
	public void execute() {
		// The argument is not used here, because the URL is always rebuilt from the field via
		// getHelpFilePath().
		executeHelpInLauncher(helpFilePath);
	}
	
	public void executeToDestination(String destination) {
		try {
			// The destination is appended as a URL fragment so the help opens at that anchor. Any
			// failure to launch the browser shows the generic help dialog instead of propagating.
			BrowserControl.displayURL(getHelpFilePath() + "#" + destination);
		}catch (Exception ex) {
			showError();
		}
	}

	private void executeHelpInLauncher(String helpFilePath) {
		try {
			BrowserControl.displayURL(getHelpFilePath());
		} catch (Exception e) {
			showError();
		}
	}
	
	/**
	 * The dialog has no parent frame, so it is centered on the screen rather than tied to a
	 * window.
	 */
	private void showError() {
		JOptionPane.showMessageDialog(
				(Frame) null
				, LangStringResources.getString("help.dialog.message")
				, LangStringResources.getString("help.dialog.title")
				, JOptionPane.INFORMATION_MESSAGE);
	}
	
	private class internalListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			execute();
		}
		
	}
	
	private class internalGraphicsListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Always opens the Graphics+ help, whatever file this instance points at.
			getGraphicsHelp().execute();
		}
	}
}
