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
import com.rennovio.metasys.ui.wizard.extensionWizard.ExtensionWizard;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizard;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Runs the object wizard with no preset class id, starting from the frame's framework-tree
 * selection, and inserts the created item into every hardware tree. After startWizard returns, the
 * new item and parent are read and the wizard container is disposed. A null item ends the command
 * with only wizard disposal. On success a status-changed event fires in config service mode.
 * Unless the item's class id is 191, an ExtensionWizard is then started for the new item, and its
 * dialog and both wizards are disposed afterwards.
 */
public class InsertObjectCmd
extends AbstractMacroCommand
{
    /**
     * Used only for the warning when no hardware tree is available.
     */
    private static final Logger cat = LogManager.getLogger(InsertObjectCmd.class);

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

        // The class id argument is null here, whereas the other insert commands in this package
        // pass a fixed id.
        objectWizard = new ObjectWizard(new Boolean(true),
                                        1,
                                        null, null, new Boolean(true), parent,
                                        LangStringResources.getString("ObjectWizard.DefaultBaseName"));
        DefaultWizardContainer wizardContainter = objectWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                                                                           LangStringResources.getString("InsertObjectWizard.Title"));
        // Both values are read before the container is disposed.
        DefaultNavNodeModel newItem = objectWizard.getNewItem();
        DefaultNavNodeModel parentItem = objectWizard.getParentItem();

        if(wizardContainter != null)
        {
            wizardContainter.dispose();
            wizardContainter = null;
        }

        // A null item is treated as cancel: only the wizard is disposed, and no extension wizard
        // is offered.
        if(newItem == null) // cancel hit
        {
            dispose(objectWizard);
            return;
        }

        Vector hardwareTrees = WizardUtil.getHardwareTrees(frame);
        // A null or empty list logs a warning and returns before any insertion, event or extension
        // wizard.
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
                // Each hardware tree gets the same node instance under parentItem.
                hardwareTree.insertNewChild(parentItem, newItem);
            }
            // Fired only in config service mode, before the extension wizard opens.
            if(MetasysProperties.serviceModeIsConfig())
                fireComponentChangedEvent(new NavNodeStatusChangedEvent(newItem.getReference()));

            // The null check keeps an item without a class id on the extension path. Only an item
            // with class id 191 returns here.
            if(newItem.getClassId() != null && newItem.getClassId().intValue() == 191)
                return;
            // Offer the extension wizard for the new object
            ExtensionWizard extensionWizard = new ExtensionWizard(newItem);
            // This runs only after the new item is in every tree, because the extension wizard is
            // built from that item.
            JDialog wizardDialog = extensionWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                                                               LangStringResources.getString("ExtensionWizard.Title"));
            // The returned dialog is disposed only when it is non-null.
            if(wizardDialog != null)
            {
                wizardDialog.dispose();
                wizardDialog = null;
            }

            // The extension wizard is released first, then the object wizard.
            dispose(extensionWizard);

            dispose(objectWizard);
            return;
        }

    }
  }
