package com.rennovio.lct;

import com.rennovio.graph.dataobject.TopologyExt;
import com.rennovio.graph.editor.ApplicationObject;
import com.rennovio.graph.editor.EditorAppImpl;
import com.rennovio.graph.editor.GraphExt;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
* Topology data object
*/

public class JCTopology extends TopologyExt
{

	private EditorAppImpl editorApp;

	/**
	 * Using a HashSet means an edge added more than once is kept only once.
	 */
	private Set edgeList = new HashSet();

	public JCTopology()
    {
    }

	public JCTopology(EditorAppImpl editorApp)
    {
		super(editorApp);
        this.editorApp = editorApp;	
    }

	public void fillDataContainer(ApplicationObject obj)
    {
		super.fillDataContainer(obj);

		GraphExt graph = (GraphExt)obj; 
		if(editorApp==null)
		{
			// With the no-argument constructor, editorApp is taken from the first filled graph,
			// which must be a JCGraph.
			editorApp = ((JCGraph)graph).getTomahawk();
		}

		edgeList.addAll(graph.edges());
    }

	public void setEditorApp(EditorAppImpl editorApp)
    {
		super.setEditorApp(editorApp);
		this.editorApp = editorApp;
    }

	public ApplicationObject getDataContainer()
    {
		fillDataContainer ( editorApp.getGraph() );	
		return this;
    }
    /**
     * Adds an edge to the list
     */
	public void addEdge(JCEdge edge) throws IndexOutOfBoundsException
    {
        edgeList.add(edge);
    }
    /**
     * Returns the edges as a vector; while the graph is being constructed
     * they come from the collected list, otherwise from the graph
     */
	public Vector getEdgeList()
    {
		// editorApp must be set by the constructor or by fillDataContainer, or this throws
		// NullPointerException.
		if(editorApp.getGraph().isConstructingGraph())
		{
	    	return new Vector(edgeList);
		}
		return new Vector(editorApp.getGraph().edges());
	}

    /**
     * Removes all edges from the list.
     */
	public void removeAllEdge()
    {
		edgeList.clear();
    }

    /**
     * Replaces the list with the given edges.
     */
	public void setEdgeList(Vector _edgeList)
    {
        edgeList.clear();
        edgeList.addAll(_edgeList);
    }

	public void clearReferences()
	{
		super.clearReferences();
		if(edgeList!=null)
		{
			Iterator links = edgeList.iterator();
			while(links.hasNext())
			{
				com.rennovio.lct.JCEdge edge = (com.rennovio.lct.JCEdge)links.next();
				edge.clearReferences();
			}
			edgeList.clear();
			// Once this is set to null, addEdge, setEdgeList and fillDataContainer throw
			// NullPointerException, so the object must not be reused after clearReferences.
			edgeList = null;
		}
		editorApp = null;
	}
}
