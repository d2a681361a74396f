/*
 * Copies one selected tree node to the system clipboard as newline-separated text that starts with
 * the current archive name, and only in config service mode. execute takes the selection from
 * AbstractSelectionCommand, rejects multiple selections and certain class ids and references with
 * localized warning dialogs, and writes the text for every other single node. convertNodeToString
 * fixes the field order of that text.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JOptionPane;

/**
 * Command used by the tree menu selection of Copy.
 * 
 *  
 */
public class ArchiveCopyObjectMenuItemCmd extends AbstractSelectionCommand {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 3300830655478774350L;

    /**
     * Constructor.
     */
    ArchiveCopyObjectMenuItemCmd() {
        super();
    }

    /**
     * Executes the command; stores object into clipboard.
     */
    public void execute() {
        // Outside config mode the command returns silently, without a dialog.
        if (!(MetasysProperties.serviceModeIsConfig())) {
            return;
        }
        NavNode[] nodes = getSelection();
        // Multiple selection is checked before an empty or null first entry, so two nodes always
        // give the SelectOneItem warning.
        if (nodes.length > 1) {
            // more than one node selected error
            this.displayErrorMessage("archivecopypaste.SelectOneItem");
            return;
        } else if (nodes.length == 0 || nodes[0] == null)
        {
            return;
        } else if (Integer.valueOf(nodes[0].getClassId()).intValue() == 286) 
        {
            // Class id 286 is refused with the NoSiteCopy warning before any reference check.
            this
                    .displayErrorMessage("archivecopypaste.NoSiteCopy");
            return;
        } // if user trees folder, no copy
        else if (Integer.valueOf(nodes[0].getClassId()).intValue() == 176
                && nodes[0].getReference().endsWith("$site.UserTrees")) {
            this.displayErrorMessage("archivecopypaste.NoUserTreeFolderCopy");
            return;
        } 
        else if (Integer.valueOf(nodes[0].getClassId()).intValue() != 2011 
                && (Integer.valueOf(nodes[0].getClassId()).intValue() != 176 || 
                        !(nodes[0].getReference().endsWith("$site.SummaryDefs")))) 
        {
            // Reached for any class id except 2011, and for 176 only when the reference does not
            // end in "$site.SummaryDefs"; 2011 and that 176 case get NoSumDefFolderCopy instead.
            // Example: class 176 with a reference ending in "$site.Reports" passes the UserTrees
            // check, lands here, is not 2006, and so is copied.
            if(Integer.valueOf(nodes[0].getClassId()).intValue() == 2006)
            {
                this.displayErrorMessage("archivecopypaste.NoControllerTemplateFolderCopy");
                return;
            }
            else
            {
                String archiveName = MetasysProperties.getArchiveName();
                // valid non-grouping object
                StringSelection o =
                    new StringSelection(convertNodeToString(nodes[0], archiveName));
                // The same StringSelection serves as contents and owner, replacing whatever the
                // clipboard held.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                        o, o);
            
            }

        } else {
            // grouping object with no copy right
            this.displayErrorMessage("archivecopypaste.NoSumDefFolderCopy");
            return;
        }

    }

    /**
     * Override toString and report.
     * 
     * @return String
     */
    public String toString() {
        return getClass().toString();

    } 
    
  
  /**
   * The argument is a resource key, not display text; the title comes from
   * "archivecopypaste.WizardName" and the dialog is modal with no parent.
   */
  private void displayErrorMessage(String message)
   {
      JOptionPane.showMessageDialog(null, LangStringResources 
                                        .getString(message), LangStringResources
                                        .getString("archivecopypaste.WizardName"), 
                                        JOptionPane.WARNING_MESSAGE);
   }
  
  //convert the NavNode to a string value for the clipboard
  private String convertNodeToString(NavNode source, String archiveName)
   {
      // Builds fourteen lines, each ending in "\n": archive name, literal "false", reference,
      // isParent, class id, type, device, label, name, class version, allowsChildren, graphic
      // alias, valid parent and view type. A null archive name or string field appends "null", but
      // a null class id throws NullPointerException.
      StringBuffer buffer = new StringBuffer();
      buffer.append(archiveName);
      buffer.append("\n");
      buffer.append("false");
      buffer.append("\n");
      buffer.append(source.getReference());
      buffer.append("\n");
      buffer.append(String.valueOf(source.isParent()));
      buffer.append("\n");
      buffer.append(source.getClassId().toString());
      buffer.append("\n");
      buffer.append(source.getType());
      buffer.append("\n");
      buffer.append(String.valueOf(source.getDevice()));
      buffer.append("\n");
      buffer.append(source.getLabel());
      buffer.append("\n");
      buffer.append(source.getName());
      buffer.append("\n");
      buffer.append(source.getClassVersion());
      buffer.append("\n");
      buffer.append(String.valueOf(source.getAllowsChildren()));
      buffer.append("\n");
      buffer.append(source.getGraphicAlias());
      buffer.append("\n");
      buffer.append(String.valueOf(source.getValidParent()));
      buffer.append("\n");
      buffer.append(String.valueOf(source.getViewType()));
      buffer.append("\n");
      return buffer.toString();
   }
  
} // *class
