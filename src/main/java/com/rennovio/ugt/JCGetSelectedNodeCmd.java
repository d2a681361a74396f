package com.rennovio.ugt;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.tree.NavNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Command that reads the reference and class id of the node selected in the
 * target frame's tree view.
 *
 */
public class JCGetSelectedNodeCmd extends AbstractCommand
{
	// logging instance
	private static final Logger cat = LogManager.getLogger(JCGetSelectedNodeCmd.class);

	//***********************************
	// private members
	//***********************************

	private String reference=null;
	private String classId=null;

	//***********************************
	// package constructors
	//***********************************

	/** constructor */
	JCGetSelectedNodeCmd()
	{
	}

	//***********************************
	// public methods
	//***********************************

	/**
	 * Execute
	 *
	 @exception  CommandExecutionException If there is an exception during the command execution
	 *
	 */
	public void execute() throws CommandExecutionException
	{
			// Get the succesful target
			NavFrame navFrame = (NavFrame) getTarget();

			// The target is cast to NavFrame before the null check; a non-NavFrame target throws
			// ClassCastException rather than reaching this branch.
			if( navFrame == null )
			{
				cat.error( "null target navFrame." );
				// On any early return, reference and classId keep their previous values, which
				// are null on a fresh instance.
				return;
			}

			NavTreeView treeView = (NavTreeView) navFrame.getSelectedView();
			if( treeView == null )
			{
				cat.error( "No Selected NavTreeView available." );
				return;
			}

            // With no selected node, the fields keep their previous values.
            NavNode selectedNode = treeView.getSelectedNode();
            if( selectedNode == null )
            {
                cat.error( "No Selected node available." );
                return;
            }
            reference=selectedNode.getReference();
            classId=selectedNode.getClassId().toString();
	}

    /**
     * This method is used to get the reference, which is a string
     * @return  a reference
     */
	public String getReference()
	{
		return reference;
	}

	/**
	 * This method is used to get the classId, which is an string.
	 * @return   classId
	 */
	public String getClassId()
	{
		return classId;
	}
}
