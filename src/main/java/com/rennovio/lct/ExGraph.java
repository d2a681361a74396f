/*
 * Makes the graph's node and edge factories produce ExNode and ExEdge, ignoring the index given to
 * the indexed versions.
 */
package com.rennovio.lct;

import com.rennovio.graph.editor.GraphExt;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;

public abstract class ExGraph extends GraphExt
{

	protected TSNode newNode(int index)
	{
		return newNode();
	}

	protected TSNode newNode()
	{
		return new ExNode();
	}

	protected TSEdge newEdge(int index)
	{
		return newEdge();
	}

	protected TSEdge newEdge()
	{
		return new ExEdge();
	}
}
