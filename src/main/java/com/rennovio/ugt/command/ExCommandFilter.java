package com.rennovio.ugt.command;

import com.ralrotro.drawing.command.TSAddEdgeCommand;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editorx.ui.TSEImageNodeUI;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.command.TSCommandListener;
import com.ralrotro.util.command.TSCommandTransmitter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This is an example TSCommandFilter class. The filter prevents an action from
 * executing by not retransmitting the command to listeners. This class is used
 * to ensure that images cannot be added to the graph as a target node of an
 * edge.
 * 
 * This example also demonstrates how a filter class might display an error
 * message or take other actions based on the command, then have the graph
 * window update itself. Often this can be done by updating the invalid region
 * rectangle in the graph window then repainting.
 * 
 */
public class ExCommandFilter implements TSCommandListener, TSCommandTransmitter
{
	// The GUI component to parent error messages to.
	TSEGraphWindow graphWindow;
	
	// A list of listeners for filtered commands.
	List listeners;

	/**
	 * Create a command filter for a graph window, used to parent error
	 * messages and to repaint after a refused command.
	 */
	public ExCommandFilter(TSEGraphWindow graphWindow)
	{
		super();
		this.listeners = new ArrayList();
		this.graphWindow = graphWindow;
	}

	/**
	 * Filters out a command from retransmission. This example does this if an
	 * edge is attempting to add an image as a target.
	 */
	public boolean filter(TSCommand command)
	{
		if (command instanceof TSAddEdgeCommand)
		{
			// Only the target node is checked; the cast assumes every edge target here is a
			// TSENode, so any other node type would throw ClassCastException.
			if (((TSENode) ((TSAddEdgeCommand) command).getTargetNode()).getUI() instanceof TSEImageNodeUI)
			{
				// Returning false keeps the edge command from reaching any listener, so the edge
				// is never added.
				return false;
			}
		}
		return true;
	}

	/**
	 * The action listener. Filters on each listened command then passes unless
	 * filtered.
	 */
	public int listen(TSCommand command)
	{
		// Every command goes through filter first; only commands it passes are forwarded, in
		// listener order.
		boolean pass = filter(command);
		
		if (pass)
		{
			transmit(command);
		}
		else
		{
			// Illegal command.
			JOptionPane.showMessageDialog(graphWindow,
					"The last action was refused by the example filter.",
					"Command refused.", JOptionPane.ERROR_MESSAGE);

			// Handle error condition.
			graphWindow.updateInvalidRegion();
			graphWindow.repaint();
		}
		// The same value is returned whether the command passed or was refused, so callers can't
		// use it to tell the two apart.
		return 1;
	}
	
	/**
	 * Transmits a command.
	 * 
	 * @param command
	 *           The command to transmit.
	 */
	public int transmit(TSCommand command)
	{
		Iterator iter = listeners.iterator();

		while (iter.hasNext())
		{
			((TSCommandListener) iter.next()).listen(command);
		}
		
		return 1;
	}
	
	/**
	 * Adds a command listener.
	 * 
	 * @param l
	 *           The listener to add.
	 */
	public void addCommandListener(TSCommandListener l)
	{
		listeners.add(l);
	}

	/**
	 * Removes a command listener.
	 * 
	 * @param l
	 *           The listener to remove.
	 */
	public void removeCommandListener(TSCommandListener l)
	{
		listeners.remove(l);
	}

	/**
	 * Returns an <code>ArrayList</code> of command listeners.
	 * 
	 * @return an <code>ArrayList</code> of command listeners.
	 */
	public List getCommandListeners()
	{
		// This is the live list, so changes made through it affect later transmits.
		return listeners;
	}
}
