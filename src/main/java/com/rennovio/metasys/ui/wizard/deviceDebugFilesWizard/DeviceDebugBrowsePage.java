/*
 * Wizard page where the user picks a download folder for device debug files. A directories-only
 * file chooser without its own buttons reports selection changes. Each change stores the folder's
 * canonical path and asks the owner to revalidate, and the page is valid only while a path is
 * held. The panel reads getPath for both the summary and the download.
 */
package com.rennovio.metasys.ui.wizard.deviceDebugFilesWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeviceDebugBrowsePage extends JPanel implements ChildListener, IDisposable {
	
	private final static Logger logger = LogManager.getLogger(DeviceDebugBrowsePage.class);
	
	HeaderPanel titlePanel = new HeaderPanel();
	ChildListener owner;
	/**
	 * Null until a directory is chosen. Keeps its last value when a later selection is null or not
	 * a directory.
	 */
	String path = null;
	
	public DeviceDebugBrowsePage(ChildListener owner) {
		this.owner = owner;
		
		initUI();

	}
	
	private void initUI() {
		this.setLayout(new BorderLayout());
		removeAll();
		
		// Set title and instruction labels colors.
		titlePanel.setBackground(UIManager.getColor("JCI.background"));
		titlePanel.setForeground(UIManager.getColor("JCI.foreground"));
		titlePanel.setHeaderText(LangStringResources.getString("devicediagnostics.debugfiles.wizard.browse.header"));
		add(titlePanel, BorderLayout.NORTH);
		
        JFileChooser debugFileChooser = new JFileChooser();
        debugFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        debugFileChooser.setControlButtonsAreShown(false);
        // make sure the file filter is null
        debugFileChooser.setFileFilter(null);

        // Listens only to selected-file changes, so browsing between folders without selecting one
        // leaves path alone.
        debugFileChooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				File newFile = (File) evt.getNewValue();
				// A cleared or non-directory selection leaves path unchanged, but the owner is
				// still asked to revalidate.
				if(newFile != null && newFile.isDirectory()) {
				    try {
						path = newFile.getCanonicalPath();
					} catch (IOException e) {
						// Clearing path here makes validateItem false instead of keeping an older
						// folder.
						path = null;
						logger.error("Unable to get the canonical path of the directory selected.");
					}
				}

				updateValidation();
			}
        });
        
        add(debugFileChooser, BorderLayout.CENTER);
 
	}
	
	/**
	 * Obtain the download path of the debug file.
	 * 
	 * @return The directory path to where files will be put.
	 */
	public String getPath() {
		return path;
	}

	@Override
	public void cleanUp() {
		
	}

	@Override
	public void updateValidation() {
		this.owner.updateValidation();
	}

	@Override
	public boolean validateItem() {
		return (path != null);
	}

	
	
}
