/*
 * Each constant names the help page for one screen and holds a separate link for each of four
 * service modes; openHelpTopic picks the help window and the link for the mode the application
 * reports.
 */
package com.rennovio.framework.ui.component.help;

import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.WebWorxHelp;

/**
 * Enumeration of help topic file names for launching context sensitive help from various screens in SCT.
 */

public enum HelpTopic {
    MODIFY_DIALOG("Modify Dialog"),
    SPACES_TREE_EDITOR (null, null, "Edit Spaces Tree", null),    
    ALL_ITEMS_ORGANIZER("All Items Organizer");
    
    private final String oasHelpLink, odsHelpLink, sctHelpLink, smpHelpLink;

    HelpTopic(String oasHelpLink, String odsHelpLink, String sctHelpLink, String smpHelpLink) {
    	this.oasHelpLink = oasHelpLink;
    	this.odsHelpLink = odsHelpLink;
    	this.sctHelpLink = sctHelpLink;
    	this.smpHelpLink = smpHelpLink;
    }

    /**
     * Uses one link for all four modes, so MODIFY_DIALOG opens the same page in every mode.
     */
    HelpTopic(String helpLink){
    	this(helpLink, helpLink, helpLink, helpLink);
    }    
    
    
    /**
     * Opens a help topic based on the current service mode.
     */
	public void openHelpTopic() {
		WebWorxHelp helpInstance;
		String helpTopic;

		// Checked in this order, so config service mode wins over the ODS and OAS checks;
		// SPACES_TREE_EDITOR passes a null link outside config mode.
		if(MetasysProperties.serviceModeIsConfig()) {
			helpInstance = WebWorxHelp.getSctHelp();
			helpTopic = this.sctHelpLink;
		} else if(MetasysProperties.isODS()) {
			helpInstance = WebWorxHelp.getODSHelp();
			helpTopic = this.odsHelpLink;
		} else if (MetasysProperties.isOAS()) {
			helpInstance = WebWorxHelp.getOASHelp();
			helpTopic = this.oasHelpLink;
		} else {
			helpInstance = WebWorxHelp.getMetasysHelp();
			helpTopic = this.smpHelpLink;
		}

		helpInstance.executeToDestination(helpTopic);
	}    
}
