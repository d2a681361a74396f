package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.component.WizardTree;

/**
 * Local command that updates a wizard tree with read navigation results.
 */
public class PopulateTreeLclCmd extends AbstractCommand {
	
	/**
	 *	Top navigation node read by the remote command, shown in the target tree on execution.
	 */

	private DefaultNavNodeModel topNode = null;

	/**
	 * Package visibility constructor
	 */
	PopulateTreeLclCmd() {
	}
	

	/* (non-Javadoc)
	 * @see com.rennovio.framework.command.AbstractCommand#execute()
	 */
	public void execute() 
		throws CommandExecutionException {
			((WizardTree)getTarget()).updateView(topNode);
	}
	
	
	/**
	 * Sets the read results for use in the execution object
	 */
	void setReadResults(DefaultNavNodeModel topNode) {
		// This must be set before execute runs, because execute hands the node to the target tree
		// as it stands.
		this.topNode = topNode;
	}
}
