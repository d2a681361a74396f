/*
 * Opens the device debug files wizard for the node selected in the navigation tree of the target
 * frame. The selected nodes are converted to DefaultNavNodeModel objects. The wizard gets an empty
 * list when nothing is selected or more than one node is selected. The wizard is disposed after
 * startWizard returns, and any exception is logged.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.deviceDebugFilesWizard.DeviceDebugFilesWizard;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetDebugFilesCmd extends AbstractCommand
{
	private final static Logger cat = LogManager.getLogger(GetDebugFilesCmd.class);

	GetDebugFilesCmd()
	{
	}

    public void execute() throws CommandExecutionException
    {
    	DeviceDebugFilesWizard debugWizard;

		try
		{
			ArrayList selections = getFrameworkTreeSelections();
			// Clearing the list instead of keeping the first node means that a multi-selection
			// opens the wizard as if nothing were chosen.
			if (selections.size() > 1) selections.clear();  //only a single selection is supported

			debugWizard = new DeviceDebugFilesWizard(selections);
			debugWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
				LangStringResources.getString("devicediagnostics.debugfiles.wizard.title"));

			DisposableUtil.dispose(debugWizard);
		}
		catch (Exception e)
		{
			cat.error((e.getClass() + ":" + e.getMessage()), e);
		}

    }

	private ArrayList getFrameworkTreeSelections()
	{
	    NavNode[]            selected = null;
		NavFrame             target   = (NavFrame) getTarget();

		if (target == null) return new ArrayList();
		// Throws ClassCastException if the selected view is not a NavTreeView; the catch in
		// execute logs it.
		NavTreeView selectedView = (NavTreeView) target.getSelectedView();
		if (selectedView == null) return new ArrayList();
		
		selected = selectedView.getSelectedNodes();

		ArrayList result = new ArrayList(selected.length);
		// Each NavNode is wrapped in a new DefaultNavNodeModel, keeping the selection order.
		for (int i = 0; i < selected.length; i++) result.add(new DefaultNavNodeModel(selected[i]));
		return result;
	}

}
