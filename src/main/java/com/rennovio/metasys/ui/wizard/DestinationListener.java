package com.rennovio.metasys.ui.wizard;

import java.util.EventListener;

import javax.swing.event.TreeSelectionEvent;

/**
 * DestinationListener allows for notification of items selected in a
 * WizardTree.
 */
public interface DestinationListener extends EventListener
{
        /**
         * Called with the tree's selection event after the tree panel has handled the change
         * itself.
         */
        void destinationChanged(TreeSelectionEvent e);
}
