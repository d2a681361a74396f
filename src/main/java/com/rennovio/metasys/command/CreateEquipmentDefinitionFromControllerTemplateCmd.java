/*
 * Interactive command that creates an equipment definition from the controller template selected
 * in the navigation tree. It checks the tree selection, lets the user pick a site that supports
 * facility UI, reduces that site's reference to its site device reference, and loads the equipment
 * definitions that server already has. It then asks for a name until the name matches no existing
 * definition by reference or user name. It asks the archive web service to create the definition
 * and reports success, or the failure key it returns, in a message box. Nothing is created if the
 * selection is invalid, no site is chosen, the site reference cannot be parsed, or the user
 * cancels the name prompt.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.objects.Item;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CreateEquipmentDefinitionFromControllerTemplateCmd extends AbstractMacroCommand
{
    private static final Logger logger = LogManager.getLogger(CreateEquipmentDefinitionFromControllerTemplateCmd.class);

    public CreateEquipmentDefinitionFromControllerTemplateCmd()
    {
        super();
    }

    @Override
    public void execute() throws CommandExecutionException
    {
        // Holds the messages for the error dialog; in this method it only ever gets the one
        // invalid-selection message.
        Vector<String> undeletable = new Vector<String>();
        
        // The target must be the NavFrame whose tree selection supplies the template reference;
        // any other target type fails the cast with ClassCastException.
        DefaultNavNodeModel node = WizardUtil.getFrameworkTreeSelection((NavFrame)getTarget());
        
        // Validate the node being operated on
        if ((node == null) || (node.getReference() == null) || (node.getReference().length() <= 0))
        {
            handleDisplayAndLogError(undeletable, LangStringResources.getString("menuframe.action.createEquipmentDefByTemplate"),
                    "Invalid Tree Selection (no node is selected) in CreateEquipmentDefinitionFromControllerTemplateCmd");
            return;
        }
        
        // Null here covers three cases: no site supports equipment definitions, the user closes
        // the site chooser, or the user presses OK with nothing selected.
        String siteReference = getSelectedSite();
        if (siteReference == null)
        {
            logger.error("Cannot find suitable site which supports equipment definitions.");
            return;
        }
        
        // getSiteDeviceReference from a said site reference
        FullyQualifiedReference fqr = null;
        
        try
        {
            fqr = FullyQualifiedReference.parse(siteReference);
        }
        catch (FullyQualifiedReferenceFormatException ex)
        {
            logger.error("Error caught while parsing the site node " + siteReference + 
                    " to find the site device reference, " + ex);
            return;
        }
        
        // Only the site device part of the parsed reference is kept. It scopes the lookup below
        // and is the prefix of each candidate definition reference.
        siteReference = fqr.getSiteDeviceReference();
        
        // Get existing Equipment names by server reference
        List<Item> existingEqpObjs = ArchiveWS.GetAllEquipmentDefinitionsByServer(siteReference);
        
        String bootLabel = null;  // initial text of the name input dialog
        boolean confirmReject = false;
        String equipmentName = bootLabel;
        
        // getting a unique name
        do {
            // On the first pass the field starts empty. After a clash the field starts with the
            // localized error text, so the user sees why the last name was refused.
            bootLabel = confirmReject ? LangStringResources.getString("EqpDef.InputName.Error") : ""; 
            
            equipmentName = JOptionPane.showInputDialog(
                    LangStringResources.getString("EqpDef.InputName"),
                    bootLabel);
            
            // user cancelled or entered no name
            if ((equipmentName == null) || (equipmentName.isEmpty()))
                return;
            
            boolean unique = true;
            // For example, site device reference "S1" and name "AHU" give the candidate reference
            // "S1/definitions.AHU".
            String newEqpDefRef = siteReference + "/definitions." + equipmentName;
            
            // verify if the new name is ok
            for (Item item : existingEqpObjs)
            {
                // The comparison ignores case, so "ahu" clashes with an existing "AHU". A clash on
                // either the full reference or the user name rejects the name and loops back to
                // the prompt.
                if (   (item.getReference().equalsIgnoreCase(newEqpDefRef))
                    || (item.getUsername().equalsIgnoreCase(equipmentName))    )
                {
                    unique = false;
                    confirmReject = true;
                    break;
                }
            }
            
            if (unique)
                break;
            
        } while (true);
        
        // A null result is taken as success. Any other value is a failure key, which is shown with
        // the name and the template reference.
        String failKey = ArchiveWS.AddEquipmentDefinitionByControllerTemplate(
                node.getReference(), siteReference, equipmentName);

        
        if (failKey != null)
        {
            // The localized pattern gets the name, the template reference and the failure key as
            // arguments 0, 1 and 2.
            String msg = MessageFormat.format(LangStringResources.getString("EqpDef.CreateFromTemplate.Fail"),
                                equipmentName, node.getReference(), failKey);
            
            logger.error(msg);
            
            msg = MessageFormat.format(LangStringResources.getString("EqpDef.CreateFromTemplate.Fail"),
                    equipmentName, node.getReference(), failKey);

            WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, msg);
        }
        else
            WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, 
                     MessageFormat.format(LangStringResources.getString("EqpDef.CreateFromTemplate.OK"),
                     equipmentName));
        
    }

    
    /**
     *  Pop up a list of sites supporting equipment definitions and let user select a site
     *  
     * @return null if no supporting site is found, or user cancels
     */
    private String getSelectedSite()
    {
        // Only sites for which siteSupportsFacilityUI returns true are offered, in the order
        // getSiteNodes returns them.
        List<DefaultNavNodeModel> siteNodes = NodeUtil.getSiteNodes();
        List<DefaultNavNodeModel> siteNodesWithFacilities = new ArrayList<DefaultNavNodeModel>();
        
        for(DefaultNavNodeModel node : siteNodes )
        {
            if ( NodeUtil.siteSupportsFacilityUI(node))
            {
                siteNodesWithFacilities.add(node);
            }
        }
        
        // With no such site the caller gets null. With exactly one, its reference is returned at
        // once and no dialog is shown.
        if ( siteNodesWithFacilities.isEmpty() )
            return null;
        
        else if ( siteNodesWithFacilities.size() == 1)
            return siteNodesWithFacilities.get(0).getReference();
        
        // The empty-border insets add white space around the titled list inside the chooser
        // dialog.
        TitledBorder siteTitleBorder = BorderFactory.createTitledBorder(
                new EmptyBorder(20,10,0,5), // create white space insets
                LangStringResources.getString("reportscheduling.devicelist.label"));
        
        JPanel siteViewerPanel = new JPanel(new GridBagLayout());
        siteViewerPanel.setBorder(siteTitleBorder);
        
        
        // Names are added in the same order as siteNodesWithFacilities, so a list index maps
        // straight back to the matching node below.
        Vector<String> selectableSitesList = new Vector<String>();

        for (DefaultNavNodeModel model : siteNodesWithFacilities)
        {
            selectableSitesList.add(model.getName());
        }

        JList sitesList = new JList(selectableSitesList);
        sitesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new JScrollPane(sitesList);
        siteViewerPanel.setLayout(new BoxLayout(siteViewerPanel, BoxLayout.PAGE_AXIS));
        siteViewerPanel.add(scrollPane);
        
        Object[] options = new Object[] {
                LangStringResources.getString("tailoredsummary.sumDefView.initialDef.OK") };

        // With custom options the dialog returns the index of the button pressed. The single OK
        // button gives 0, which equals OK_OPTION. Closing the window returns CLOSED_OPTION and
        // leads to null.
        if (JOptionPane.showOptionDialog(MetasysProperties.metasysFrameRootPane,
                siteViewerPanel, LangStringResources.getString("globalsearchviewer.selectScope"),
                JOptionPane.OK_OPTION, JOptionPane.DEFAULT_OPTION, null, options, options[0]) == JOptionPane.OK_OPTION)
        {
            // Return the selected value, if any
            int selectedIndex = sitesList.getSelectedIndex();
            // Pressing OK with no row selected gives index -1, which also ends in null.
            if (selectedIndex >= 0)
                return siteNodesWithFacilities.get(selectedIndex).getReference();
        }
        
        //user cancels out
        return null;
        
    }

    
    /**
     * The user-facing text is added to the passed vector before display, so the dialog lists every
     * entry gathered in it; the separate log text goes only to the logger.
     */
    private void handleDisplayAndLogError(Vector<String> undeletable, String userPopup, String log)
    {
        undeletable.add(userPopup);
        displayMessage(undeletable);
        logger.error(log);
    }

    
    private static void displayMessage(Vector<String> undeletable)
    {
        // An empty vector shows a success message instead of an error box; the only caller in this
        // class always adds an entry first.
        if (undeletable.size() <= 0)
        {
            String message = LangStringResources.getString("CafExport.ExportSuccess");
            WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, message);
        }
        else
        {
            String msg = "";
            for (String eachLine : undeletable)
            {
                // Each entry ends with a newline and the substring below trims the last one, so
                // entries "A" and "B" become "A\nB".
                msg += eachLine + "\n";
            }
            String title = LangStringResources.getString("Wizard.JOptionAlert");
            String label = LangStringResources.getString("CafExport.ExportFailed");
            int lastIndex = msg.lastIndexOf('\n');
            String theMessage = msg.substring(0, lastIndex);

            WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane, title, label, theMessage, null);
        }
    }
    
}
