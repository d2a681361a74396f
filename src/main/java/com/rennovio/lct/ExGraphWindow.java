/*
 * Extends the graph window with a file name, a status string, a changed flag and a key mover built
 * at construction. Key moves go through move and finalizeMove to that mover until clearReferences
 * drops it, after which both do nothing. Hovering over a node yields a tooltip taken from the
 * node's own text, cut at the first '|'. On Java 1.3 or later, line breaks in that text become
 * HTML breaks inside a localized format.
 */
package com.rennovio.lct;

import com.rennovio.graph.editor.GraphWindow;
import com.rennovio.ugt.state.ExMoveSelectedKeyAdapter;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSSystem;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

public abstract class ExGraphWindow extends GraphWindow
{
	private String status;

	private boolean changed;


	private String graphFileName;

	ExMoveSelectedKeyAdapter moveAdapter;

    public ExGraphWindow(TSEGraphManager gm, boolean useOverview)
    {
		super(gm, useOverview);
		moveAdapter = new ExMoveSelectedKeyAdapter(this);
	}
	public void setGraphFileName(String s) 
	{
		graphFileName = s;
	}
	public String getGraphFileName() 
	{
		return graphFileName;
	}
	/**
	 * Returns false unless the inherited hasFileName flag is set. A null stored name matches only
	 * a null argument; otherwise names match ignoring case, so 'Plan' matches 'PLAN'.
	 */
	protected boolean ownsSameGraphFile(String fileName) 
	{
		if(!hasFileName)
			return false;

		if(graphFileName == null)
			return (fileName == null);

		return graphFileName.equalsIgnoreCase(fileName);
	}

	public String getToolTipText(MouseEvent e)
	{
		String tip = null;

		double x = getTransform().xToWorld(e.getX());
		double y = getTransform().yToWorld(e.getY());

		// see if user hit one of the nodes
		List hitObjects = getHitTesting().getNodeListAt(new TSConstPoint(x, y), getGraph(), false);

		if(!hitObjects.isEmpty())
		{
			// Only the first node in the hit list is used. Its tip comes from getToolTip for a
			// JCNode, or else from the tag cast to String.
			TSGraphObject graphObj = (TSGraphObject)hitObjects.get(0);

			if(graphObj != null)
			{
				 String tipString;

				 // get the tip string
				 if ( graphObj instanceof JCNode )
					  tipString = ( (JCNode) graphObj ).getToolTip( );
				 else
					  tipString = (String)graphObj.getTag( );
			
				if ( (tipString != null) && (tipString.length() > 0) )
				{
					// For 'Pump\nMain|extra' the text becomes 'Pump\nMain'. It then becomes
					// 'Pump<br>Main', put in place of %TOOLTIP% in the format, or 'Pump...' on
					// older JVMs.
					int ind = tipString.indexOf( '|' );
					if ( ind != -1 )
						tipString = tipString.substring( 0, ind );

					// replace any carriage returns with the proper character
					int len;
					if ( TSSystem.isJVM13orAbove() )
					{
						// Need to support some newer features that are only on 1.3
						ind = 0;
						while ( (ind = tipString.indexOf( "\n", ind )) != -1 )
							tipString = tipString.substring( 0, ind ) +
										"<br>" +
										tipString.substring( ind + 1 );

						tip = TSSystem.replace(
								 Tomahawk.getResources().getStringResource(
														"string.tooltipFormat" ),
								 "%TOOLTIP%", tipString );
					}
					else
					{
						if ( (len = tipString.indexOf( "\n" )) >= 0 )
							tipString = tipString.substring( 0, len ) + "...";
	
						tip = tipString;
					}
				}
			}
		}

		return tip;
	}
	public int getDefaultTimerDelay()
	{
		return 100;
	}
	public void setStatus(String s)
	{
		status = s;
	}

	public String getStatus()
	{
		return status;
	}

	public void setChanged(boolean b)
	{
		changed = b;
	}

	public boolean isChanged()
	{
		return changed;
	}

	/**
	 * Handles timer events by passing them to onTimer.
	 *
	 * @param event The event that triggered this method call.
	 */
	public void actionPerformed(ActionEvent event)
	{
		// Events other than timer events are ignored.
		if(isTimerEvent(event))
		{
			onTimer();

		}

	}

	public void clearReferences()
	{
		moveAdapter= null;
		graphFileName = null;
		status = null;
		super.clearReferences();
	}

	public void move(int keyCode)
	{
		if(moveAdapter != null)
		{
			moveAdapter.move(keyCode);
		}
	}

	public void finalizeMove()
	{
		if(moveAdapter != null)
			moveAdapter.finalizeTool();
	}
}
