/*
 * Runs the object wizard to create a device under the frame's framework-tree selection, then adds
 * the result to every hardware tree. After startWizard returns, execute reads the new item, its
 * parent and the refresh flag, disposes the wizard container, and stops if no item came back.
 * Otherwise the item is typed "device", inserted into each hardware tree, and announced with a
 * status-changed event in config service mode. The trees are refreshed if the wizard asked for it.
 * Each of the three return paths passes the wizard to the private dispose, which calls its
 * cleanUp.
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
import com.rennovio.metasys.ui.wizard.WizardConstants;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizard;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InsertDeviceCmd
extends AbstractMacroCommand
{
    /**
     * Used only for the warning when the frame has no hardware tree.
     */
    private static final Logger cat = LogManager.getLogger(InsertDeviceCmd.class);

    /**
     * Package-private, so only code in this package can create the command.
     */
    InsertDeviceCmd() {}

    /**
     * Executes the AbstractCommand
     */
    public void execute()
    throws CommandExecutionException
    {
        // The command target must be a NavFrame; any other target makes this cast throw
        // ClassCastException.
        NavFrame frame = (NavFrame)getTarget();
        // This is only the wizard's starting parent; the insertions below use getParentItem from
        // the wizard instead.
        DefaultNavNodeModel parent = WizardUtil.getFrameworkTreeSelection(frame);
        ObjectWizard objectWizard = new ObjectWizard(new Boolean(true),
                                                     5,
                                                     new Integer(WizardConstants.CURRENT_PRODUCT_DEFAULT_CLASS_ID),
                                                     null, new Boolean(true), parent,
                                                     LangStringResources.getString("DeviceWizard.DefaultBaseName"));
        // The getters are read right after this call, so the code relies on startWizard returning
        // only once the wizard is finished or cancelled.
        DefaultWizardContainer wizardContainter = objectWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                                                                        LangStringResources.getString("InsertDeviceWizard.Title"));
        DefaultNavNodeModel newItem = objectWizard.getNewItem();
        // The type is set before the node reaches any tree, so every tree receives the
        // already-typed node.
        if(newItem != null)
            newItem.setType("device");
        DefaultNavNodeModel parentItem = objectWizard.getParentItem();
        // Read here, before the container is disposed and the wizard cleaned up, because it is
        // only used after both steps.
        boolean refreshRequired = objectWizard.getRefreshTreeRequired();

        if(wizardContainter != null)
        {
            wizardContainter.dispose();
            wizardContainter = null;
        }

        // A null item is the only cancel signal checked; nothing is inserted and no event is
        // fired.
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
                // The same newItem instance goes to each tree, each time under parentItem.
                hardwareTree.insertNewChild(parentItem, newItem);
            }
            if(MetasysProperties.serviceModeIsConfig())
                fireComponentChangedEvent(new NavNodeStatusChangedEvent(newItem.getReference()));
            if(refreshRequired)
            {
                // A new enumeration is needed because the first one is exhausted; refresh runs
                // only after every insertion.
                e = hardwareTrees.elements();
                while(e.hasMoreElements())
                {
                    NavTreeView hardwareTree = (NavTreeView)e.nextElement();
                    hardwareTree.refresh();
                }
            }
            dispose(objectWizard);
            return;
        }
    }

    /**
     * Null-safe; releases the wizard through its cleanUp.
     */
    private void dispose(ObjectWizard wizard)
    {
        if(wizard != null)
        {
            wizard.cleanUp();
            wizard = null;
        }
    }
}
