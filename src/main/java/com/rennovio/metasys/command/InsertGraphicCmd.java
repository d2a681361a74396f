/*
 * Runs the object wizard with class id 344 and the graphic wizard's base name and title, starting
 * from the frame's framework-tree selection. After startWizard returns, the new item and parent
 * are read and the container is disposed. A null item ends the command with only wizard disposal.
 * Otherwise every hardware tree gets the same node, a status-changed event fires in config service
 * mode, and the wizard is disposed before returning.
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

public class InsertGraphicCmd
extends AbstractMacroCommand
{
    private static final Logger cat = LogManager.getLogger(InsertSystemCmd.class);

    /**
     * Package-private, so only code in this package can create the command.
     */
    InsertGraphicCmd() {}

    /**
     * Executes the AbstractCommand
     */
    public void execute()
    throws CommandExecutionException
    {
        NavFrame frame = (NavFrame)getTarget();
        ObjectWizard objectWizard;
        // Used only as the wizard's starting parent; the insertions use getParentItem instead.
        DefaultNavNodeModel parent = WizardUtil.getFrameworkTreeSelection(frame);
        objectWizard = new ObjectWizard(new Boolean(false),
                                        0,

                                        new Integer(344),
                                        null, new Boolean(true), parent,
                                        LangStringResources.getString("GraphicWizard.DefaultBaseName"));
        // The root frame of the application owns the dialog, and the results are read once this
        // call returns.
        DefaultWizardContainer wizardContainter = objectWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                                                                               LangStringResources.getString("GraphicWizard.Title"));
        // Both values are read before the container is disposed.
        DefaultNavNodeModel newItem = objectWizard.getNewItem();
        DefaultNavNodeModel parentItem = objectWizard.getParentItem();
        if(wizardContainter != null)
        {
            wizardContainter.dispose();
            wizardContainter = null;
        }
        // A null item is treated as cancel: only the wizard is disposed.
        if(newItem == null) // cancel hit
        {
            dispose(objectWizard);
            return;
        }

        Vector hardwareTrees = WizardUtil.getHardwareTrees(frame);
        // A null or empty list logs a warning and returns without inserting anything or firing the
        // event.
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
                // Every hardware tree receives this same node under parentItem.
                hardwareTree.insertNewChild(parentItem, newItem);
            }
            // The event is fired only in config service mode, after all insertions, and carries
            // the new item's reference.
            if(MetasysProperties.serviceModeIsConfig())
                fireComponentChangedEvent(new NavNodeStatusChangedEvent(newItem.getReference()));
            // The wizard is disposed on this path and on both early returns.
            dispose(objectWizard);
            return;
        }

    }
}
