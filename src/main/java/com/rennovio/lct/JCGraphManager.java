/*
 * Creates the graphs and edges for the graph manager as JCGraph and JCEdge objects, registering
 * each new object's ID in the Tomahawk editor's map and set when that map exists. While the
 * window's graph is being constructed and holds a current edge, newEdge returns that edge instead
 * of creating one. The index-taking and intergraph variants all delegate to newEdge() or
 * newGraph().
 */
package com.rennovio.lct;

import com.rennovio.graph.editor.GraphManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;

/***************************************************************************
 * JCGraphManager is a GraphManager that contains extra data
 * The dataContainer classes are used to contain this extra data.
 * Basically this class is the same as the GraphManager superclass.
 */
public class JCGraphManager extends GraphManager
{
	private Tomahawk tomahawk = null;
	
	public JCGraphManager()
	{
		super();
	}

	public JCGraphManager(Tomahawk tomahawk)
	{
		this.tomahawk = tomahawk;
	}

	protected TSEdge newEdge(int newIndex)
	{
        return newEdge();
	}

	/**
	 * Every condition must hold, with null checks first, for the graph's edge under construction
	 * to be reused.
	 */
	protected TSEdge newEdge()
	{
		TSEdge edge;
		if (getGraphWindow() != null && getGraphWindow().getGraph() != null
			&& ((JCGraph) getGraphWindow().getGraph()).isConstructingGraph() 
			&& ((JCGraph) getGraphWindow().getGraph()).getCurrentEdge() != null)
		{
			edge = ((JCGraph) getGraphWindow().getGraph()).getCurrentEdge();
		}
		else
		{
			edge = new JCEdge(tomahawk);
			if (tomahawk != null && tomahawk.getObjectIDsMap() != null)
			{
				tomahawk.getObjectIDsMap().put(((JCEdge)edge).getId(), edge);
				tomahawk.getObjectIDsSet().add(((JCEdge)edge).getId());
			}
		}
		return edge;
	}

	/**
	 * Without an editor the graph uses the no-argument constructor and its ID goes unregistered.
	 */
	protected TSGraph newGraph()
	{
		JCGraph graph = null;
		if (tomahawk != null)
		{
			graph = new JCGraph(tomahawk);
		}
		else
		{
			graph = new JCGraph();
		}
		if (tomahawk != null && tomahawk.getObjectIDsMap() != null)
		{
			tomahawk.getObjectIDsMap().put(graph.getId(), graph);
			tomahawk.getObjectIDsSet().add(graph.getId());
		}
		return graph;
	}

    protected TSGraph newGraph(int newIndex)
    {
        return newGraph();
    }

	protected TSGraph newIntergraph()
	{
		return newGraph();
	}

    protected TSGraph newIntergraph(int newIndex)
    {
        return newGraph();
    }


	public void clearReferences()
	{
		super.clearReferences();
		tomahawk = null;
	}
}
