/*
 * Runs the object wizard with class id 425 to create a node of type "server" under the frame's
 * framework-tree selection. It then adds the node to every hardware tree. After startWizard
 * returns, the new item, its parent and the wizard's refresh flag are read, and the container is
 * disposed. A null item ends the command with only wizard disposal. Otherwise the node is inserted
 * into each tree and a status-changed event fires in config service mode. If the flag is set, all
 * trees are refreshed, and the wizard is disposed on each return path.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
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

public class InsertMetasysServerCmd
extends AbstractMacroCommand
{
    private static final Logger cat = LogManager.getLogger(InsertDeviceCmd.class);

    /**
     * Package-private, so only code in this package can create the command.
     */
    InsertMetasysServerCmd() {}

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

        objectWizard = new ObjectWizard(new Boolean(true),
                                        6,
                                        new Integer(425),
                                        null, new Boolean(true), parent,
                                        LangStringResources.getString("MetasysServerWizard.DefaultBaseName"));
        DefaultWizardContainer wizardContainter = objectWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                                                                           LangStringResources.getString("InsertMetasysServerWizard.Title"));
        DefaultNavNodeModel newItem = objectWizard.getNewItem();
        // The type is set before any tree receives the node, and only when the wizard produced
        // one.
        if(newItem != null)
            newItem.setType("server");
        DefaultNavNodeModel parentItem = objectWizard.getParentItem();
        // Read before the container is disposed, for use after the insertions.
        boolean refreshRequired = objectWizard.getRefreshTreeRequired();

        if(wizardContainter != null)
        {
            wizardContainter.dispose();
            wizardContainter = null;
        }

        // A null item is treated as cancel: only the wizard is disposed, and no tree or event is
        // touched.
        if(newItem == null) // cancel hit
        {
            dispose(objectWizard);
            return;
        }

        Vector hardwareTrees = WizardUtil.getHardwareTrees(frame);
        // A null or empty list logs a warning and returns without inserting, firing the event or
        // refreshing.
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
                // The same node instance is inserted under parentItem in each tree.
                hardwareTree.insertNewChild(parentItem, newItem);
            }
            // Fired only in config service mode, after every tree holds the node.
            if(MetasysProperties.serviceModeIsConfig())
                fireComponentChangedEvent(new NavNodeStatusChangedEvent(newItem.getReference()));
            if(refreshRequired)
            {
                // A fresh enumeration is needed because the insertion loop exhausted the first.
                // Refresh happens only after all insertions.
                e = hardwareTrees.elements();
                while(e.hasMoreElements())
                {
                    NavTreeView hardwareTree = (NavTreeView)e.nextElement();
                    hardwareTree.refresh();
                }
            }
            // The wizard is disposed here and on both earlier returns.
            dispose(objectWizard);
            return;
        }

    }
}
