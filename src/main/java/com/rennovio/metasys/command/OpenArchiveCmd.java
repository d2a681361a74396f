/*
 * Runs the open archive wizard in a dialog owned by the main frame, then disposes the dialog and
 * the wizard. When the wizard's displayActionQ result is true, a ViewActionQEvent is fired from
 * the source menu item.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.framework.ui.component.DirectableMenuItem;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.event.ViewActionQEvent;
import com.rennovio.metasys.ui.wizard.archive.OpenArchiveWizard;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class OpenArchiveCmd  extends AbstractCommand{

    OpenArchiveCmd(){};
	public void execute() throws CommandExecutionException {

        OpenArchiveWizard openArchiveWiz = new OpenArchiveWizard();
       	JDialog dlg = openArchiveWiz.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources.getString("OpenArchiveWizard.Title"));

        // The result is read from the wizard before the dialog and wizard are disposed.
        boolean reopen = openArchiveWiz.displayActionQ();

    	// startWizard may return null, so only a real dialog is disposed.
    	if (dlg != null) {
			dlg.dispose();
		}

    	if (reopen) {
    		// The source is cast to DirectableMenuItem only on this path, so other sources work
    		// when no event is needed.
    		DirectableMenuItem source = (DirectableMenuItem) getSource();
    		source.fireComponentChangedEvent(new ViewActionQEvent(source));
    	}
    	
		// The wizard is disposed last, after any event has been fired.
		DisposableUtil.dispose(openArchiveWiz);
	}
}
