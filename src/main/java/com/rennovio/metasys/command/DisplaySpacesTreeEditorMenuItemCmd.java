package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DefaultViewer;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree.SpacesTreeView;

import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * <p><strong>DisplaySpacesTreeEditorMenuItemCmd</strong><br>
 * The DisplaySpacesTreeEditorMenuItemCmd class is used to perform checks and ensure valid state
 * before the SpacesTreeEditorView objects is displayed.</p>
 */
public class DisplaySpacesTreeEditorMenuItemCmd extends AbstractCommand {
	/**
	 * Create an anonymous instance of DisplaySpacesTreeEditorMenuItemCmd.
	 */
	DisplaySpacesTreeEditorMenuItemCmd() {
		super();
	}

	/**
	 * <p><strong>execute</strong><br>
	 * Display the SpacesTreeEditorView objects.</p>
	 * @throws CommandExecutionException if the command cannot be executed.
	 */
	public void execute() throws CommandExecutionException {

		// The current display panel into which to add the viewer.
		DisplayPanel panel;

		// Add the spaces tree view into the current display panel tab/view.
		panel = ((DisplayFrame) this.getTarget()).getCurrentLayout().getDefaultDisplayPanel();
		// With no default display panel the command does nothing, and the site lookup below is
		// skipped.
		if (panel != null) {
			// Add the Spaces Tree Display to the default display panel.
			DefaultViewer defaultViewer = new DefaultViewer();

			// Add the Spaces Tree Editor View to Metasys.
			// ask the user which site they want to edit the spaces tree for
			String selectedSiteName = "";
			try {
				String[] siteMonikers = ArchiveWS.getSiteDirectorsWhoSupportSpacesAndEquipment(MetasysProperties.getArchiveName());
				// The user is only prompted when there is more than one site. None shows a
				// warning, and exactly one is used directly.
				if (siteMonikers.length == 0) {
					// none of the sites support spaces or equipment
					JOptionPane.showMessageDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("spacestreeeditor.noSitesThatSupportSpacesAndEquipment"), LangStringResources.getString("common.error"), JOptionPane.WARNING_MESSAGE);
					return;
				} else if (siteMonikers.length == 1) {
					// single site picked, use it
					selectedSiteName = siteMonikers[0];
					// The site moniker becomes a site reference by appending "/$site". For
					// example, "ADS1" becomes "ADS1/$site".
					selectedSiteName = (selectedSiteName + "/" + "$site");

				} else {
					TitledBorder border = BorderFactory.createTitledBorder(new EmptyBorder(20, 10, 0, 5), LangStringResources.getString("spacestreeeditor.siteList"));
					JPanel panelSites = new JPanel(new GridBagLayout());
					panelSites.setBorder(border);

					JList sitesJList = new JList(siteMonikers);
					sitesJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					JScrollPane scrollPaneSites = new JScrollPane(sitesJList);

					panelSites.setLayout(new BoxLayout(panelSites, BoxLayout.PAGE_AXIS));
					panelSites.add(scrollPaneSites);
					panelSites.add(Box.createRigidArea(new Dimension(1, 10)));
					
					// Only one button is supplied. Closing the dialog returns CLOSED_OPTION, which
					// the check below treats as a cancel.
					Object[] options = {LangStringResources.getString("tailoredsummary.sumDefView.initialDef.OK")};
				
					int value = JOptionPane.showOptionDialog(MetasysProperties.metasysFrameRootPane, panelSites, LangStringResources.getString("spacestreeeditor.selectSite"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
	
	                // The OK button is at index 0, which equals OK_OPTION, so only that button
	                // lets the command go on.
	                if (value != JOptionPane.OK_OPTION) {
	                 	return;
	                }

	                // No site was chosen in the list.
	                if (sitesJList.getSelectedIndex() < 0) {
	                	return;
	                }

	                // Single selection mode means the selected index maps to exactly one moniker.
	                selectedSiteName = siteMonikers[sitesJList.getSelectedIndex()];
	                selectedSiteName = (selectedSiteName + "/" + "$site");
				}
			} catch (CommandExecutionException e) {
				// A lookup failure is only logged. The view is still created, using the empty site
				// name.
				logger.error("initialize: Unable to get a list of sites that support spaces and equipment.", e);
			}
			
			SpacesTreeView spacesTreeView = (SpacesTreeView) MetasysComponentFactory.instance().createSpacesTreeEditorView(null, selectedSiteName);
			spacesTreeView.initialize();
			defaultViewer.addChild(spacesTreeView);
			
			panel.addViewer(LangStringResources.getString("spacestreeeditor.title"), defaultViewer);

		}
	}

}
