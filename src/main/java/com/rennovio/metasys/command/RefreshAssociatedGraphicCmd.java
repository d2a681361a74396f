package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.TabbedItemViewer;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;

/**
 * Command that refreshes the associated graphic control.
 */
public class RefreshAssociatedGraphicCmd extends AbstractCommand {

    /**
     * Refreshes the associated graphic of the current viewer if it is a
     * TabbedItemViewer.
     *
     * @throws com.rennovio.framework.command.CommandExecutionException
     *          declared by the command contract
     */
    public void execute() throws CommandExecutionException {
        DisplayPanel displayPanel;

        // The source must be a ViewSourceContainer. The parent panel is assumed non-null here.
        displayPanel = FrameworkUIUtilities
                .getParentDisplayPanel(((ViewSourceContainer) getSource())
                        .getView());

        // Any other viewer type is left untouched.
        if (displayPanel.getCurrentViewer() instanceof TabbedItemViewer) {
            ((TabbedItemViewer) displayPanel.getCurrentViewer())
                    .refreshAssociatedGraphic();
        }
    }
}
