package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.ITreeLoader;
import com.rennovio.metasys.ui.component.event.LoadTreeEvent;

/**
 * Loads tree data for the node path carried by the trigger event. It is Runnable so the same work
 * can run on another thread.
 */
public class LoadTreeCmd extends AbstractCommand implements Runnable {

	/**
	 * Constructor.
	 */
	public LoadTreeCmd() {
	}

	/**
	 * Load the data for the node path of the trigger event into the source tree loader.
	 * 
	 * @see com.rennovio.framework.command.AbstractCommand#execute()
	 */
	public void execute() throws CommandExecutionException {
		run();
	}

	@Override
	public void run() {
		ITreeLoader treeLoader = (ITreeLoader) getSource();
		LoadTreeEvent treeE = (LoadTreeEvent) getTriggerEvent();

		// Does nothing when no loader or no LoadTreeEvent trigger is present.
		if (treeLoader != null && treeE != null) {
			treeLoader.loadDataForNode(treeE.getNodePath());
		}
	}

}
