/*
 * Runs the object wizard with class id 176 and the folder wizard's base name and title, starting
 * from the frame's framework-tree selection. When the wizard returns, the command reads the new
 * item and its parent, then disposes the container. A null item ends the command after disposing
 * the wizard. Otherwise each hardware tree receives the same node, a status-changed event fires in
 * config service mode, and DisposableUtil releases the wizard.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizard;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InsertFolderCmd
extends AbstractMacroCommand
{
    /**
     * Used only for the warning when no hardware tree is available.
     */
    private static final Logger cat = LogManager.getLogger(InsertFolderCmd.class);

    /**
     * Package-private, so only code in this package can create the command.
     */
    InsertFolderCmd() {}

    /**
     * Executes the AbstractCommand
     */
    public void execute()
    throws CommandExecutionException
    {
        NavFrame frame = (NavFrame)getTarget();
        ObjectWizard objectWizard;
        // Only the starting parent; insertion uses getParentItem from the wizard.
        DefaultNavNodeModel parent = WizardUtil.getFrameworkTreeSelection(frame);

        objectWizard = new ObjectWizard(new Boolean(false),
                                        0,
                                        new Integer(176),
                                        null, new Boolean(true), parent,
                                        LangStringResources.getString("FolderWizard.DefaultBaseName"));
        DefaultWizardContainer wizardContainter = objectWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                                                                           LangStringResources.getString("InsertFolderWizard.Title"));
        // Both results are read before the container is disposed.
        DefaultNavNodeModel newItem = objectWizard.getNewItem();
        DefaultNavNodeModel parentItem = objectWizard.getParentItem();

        if(wizardContainter != null)
        {
            wizardContainter.dispose();
            wizardContainter = null;
        }

        // A null item is treated as cancel: only the wizard is disposed, and there is no insertion
        // or event.
        if(newItem == null) // cancel hit
        {
            dispose(objectWizard);
            return;
        }

        Vector hardwareTrees = WizardUtil.getHardwareTrees(frame);
        // A null or empty list logs a warning and returns without inserting or firing the event.
        if(hardwareTrees == null || hardwareTrees.size() == 0)
        {
            cat.warn("No Hardware NavTreeView available.");
            dispose(objectWizard);
            return;
        } else
        {
            Enumeration e = hardwareTrees.elements();
            while(e.hasMoreElements())
            {
                NavTreeView hardwareTree = (NavTreeView)e.nextElement();
                // The same node instance is inserted under parentItem in every tree.
                hardwareTree.insertNewChild(parentItem, newItem);
            }
            // Fired only in config service mode, after every tree holds the node.
            if(MetasysProperties.serviceModeIsConfig())
                fireComponentChangedEvent(new NavNodeStatusChangedEvent(newItem.getReference()));
        }

        // Only the success path releases the wizard through DisposableUtil; both early returns use
        // dispose.
        DisposableUtil.dispose(objectWizard);

    }
}
