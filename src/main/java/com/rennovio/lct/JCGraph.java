/*
 * JCGraph extends the editor graph with logic-diagram state. It rebuilds nodes and edges from
 * loaded data objects. It numbers nodes into an execution sequence. It packs input and output
 * nodes into 24 attribute slots, which are tracked by two bit masks. While constructGraph runs,
 * currentNode and currentEdge hold the object being built, so the newNode and newEdge factories
 * hand that object back; at other times the factories create fresh objects and register their IDs
 * with the Tomahawk editor. Changes to the loop-edge and logic-error lists invalidate regions of
 * the graph window and repaint it.
 */
package com.rennovio.lct;

import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.graph.dataobject.LayoutExt;
import com.rennovio.graph.dataobject.MarginSpacingExt;
import com.rennovio.graph.dataobject.TopologyExt;
import com.rennovio.graph.dataobject.UIExt;
import com.rennovio.graph.editor.ApplicationObject;
import com.rennovio.graph.editor.EditorAppImpl;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.ui.TSEGraphUI;
import com.ralrotro.editorx.ui.TSETextNodeUI;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * JCGraph is a TSGraph that contains extra data
 * The dataContainer classes are used to contain this extra data.
 * Basically this class is the same as the TSGraph superclass.
 * During file loading construction is done for JCGraph objects
 * that use data objects, instead of the TSGraph class itself.
 */
public class JCGraph extends ExGraph {
	private static final Logger logger = LogManager.getLogger(JCGraph.class);
    /**
     * True only while constructGraph is running; the flag is cleared on both normal and
     * exceptional exit.
     */
    private boolean readMode = false;
    private String systemName = "";
    private List loopEdges;
    private List logicErrors;
    /**
     * Editor application. It may start null, in which case getTomahawk resolves it lazily.
     */
    private Tomahawk tomahawk;
    private boolean showSequence = false;
    public String transferError = null;
	private int refreshPeriod = 15;
    /**
     * Bit i set means input attribute slot i (0 to 23) is taken; setIONodes reads and rewrites
     * this mask, and the output mask below works the same way.
     */
    private int inputAttributeMask = 0;
	private int outputAttributeMask = 0;
	private boolean copyMode = false;
	/**
	 * Object being built by constructGraph; newNode returns it instead of creating a node while
	 * isConstructingGraph is true.
	 */
	private JCNode currentNode;
	private JCEdge currentEdge;
    private TSConstPoint point;
    private JCLogicSequence logicSequence;

    public JCGraph() {
        super();
    }

    public JCGraph(Tomahawk tomahawk) {
        this.tomahawk = tomahawk;
    }

    public void fillDataContainer(ApplicationObject container) {
    }

    public ApplicationObject getDataContainer() {
        fillDataContainer(this);

        return this;
    }

    protected TopologyExt getTopologyInstance() {
        return new JCTopology(tomahawk);
    }

    protected UIExt getUIInstance() {
        return new JCUI();
    }

    public LayoutExt getLayoutInstance() {
        return new JCLayout();
    }

    public MarginSpacingExt getMarginSpacingInstance() {
        return new JCMarginSpacing();
    }

    public void setTSCenterPoint() {
        String centerPoint = getCenterPoint();

        if (centerPoint != null) {
            StringTokenizer st2 = new StringTokenizer(centerPoint);
            // Parses the center point as two whitespace-separated numbers, so "120.5 80" gives the
            // point (120.5, 80); extra tokens are ignored, and fewer than two make StringTokenizer
            // throw NoSuchElementException.
            point = new TSConstPoint(new Double(st2.nextToken()), new Double(st2.nextToken()));
        }
    }
    /**
     * Returns the topology's node list when setNodes is true,
     * otherwise its edge list.
     */
    public Vector getObjectList(boolean setNodes) {
        JCTopology jct = (JCTopology) getTopology();
        // The editor app is handed to the topology before its node or edge list is read.
        jct.setEditorApp(tomahawk);

        Vector result;

        if (jct != null && setNodes) {
            result = jct.getNodeList();
        } else {
            result = jct.getEdgeList();
        }

        return result;
    }

    /**
     * Builds the graph UI, then constructs the nodes and edges
     * from the loaded data objects.
     */
    protected void constructGraph(EditorAppImpl appImpl, boolean isConstructingGraph) {
        ApacheSOAPDispatcher.LogToFile("Begin Graph Construction", false, true);
        // While this flag is set, the newNode and newEdge factories return currentNode and
        // currentEdge instead of creating objects.
        this.isConstructingGraph = isConstructingGraph;

        tomahawk = (Tomahawk) appImpl;
        // Records this graph's ID among the editor's used IDs, which getId consults when it picks
        // IDs for other objects.
        tomahawk.getObjectIDsSet().add(getId());

        setReadMode(true);
        setTSCenterPoint();

        JCUI uie = (JCUI) getUi();

        String className = uie.getName();

        try {
            setBoundsUpdatingEnabled(true);
            updateBounds();

            // Creates the UI object for the class name stored in the loaded UI data, then copies
            // the stored background color onto it.
            TSEObjectUI objUI = (TSEObjectUI) getObjectInstance(className);

            //set background color
            if (objUI instanceof TSEGraphUI) {
                if (uie.getBackgroundColor() != null) {
                    ((TSEGraphUI) objUI).setBackgroundColor(new TSEColor(uie.getBackgroundColor()));
                }
            }

            ApacheSOAPDispatcher.LogToFile("Begin Formatting Graph", false, true);
            ApacheSOAPDispatcher.LogToFile("End Formatting Graph", false, true);
            setUI(objUI);

            Vector nodes = getObjectList(true);
            JCNode node;

            ApacheSOAPDispatcher.LogToFile("Begin Node Construction", false, true);

            // Nodes are built before edges. currentNode is set before each constructNode call, so
            // a newNode call made during that step yields this very node.
            for (int i = 0; i < nodes.size(); i++) {
                node = (JCNode) nodes.get(i);
                currentNode = node;
                node.constructNode(appImpl, isConstructingGraph);
            }

            ApacheSOAPDispatcher.LogToFile("End Node Construction", false, true);

            Vector edges = getObjectList(false);
            JCEdge edge;

            ApacheSOAPDispatcher.LogToFile("Begin Edge Construction", false, true);

            // currentEdge is set the same way, so newEdge here and in JCGraphManager returns the
            // edge being constructed.
            for (int i = 0; i < edges.size(); i++) {
                edge = (JCEdge) edges.get(i);
                currentEdge = edge;
                edge.constructEdge(appImpl, isConstructingGraph);
            }

            ApacheSOAPDispatcher.LogToFile("End Edge Construction", false, true);

            // Watermark settings are applied to the installed graph UI after every node and edge
            // has been constructed.
            if (getUI() instanceof TSEGraphUI) {
                //set watermark image
                if (uie != null) {
                    ((TSEGraphUI) getUI()).setBackgroundImageStyle(uie.getImageStyle());
                    ((TSEGraphUI) getUI()).setBackgroundImageTiled(uie.getImageTiled());
                    ((TSEGraphUI) getUI()).setBackgroundImageMinimumTileStep(uie.getImageMinTileStep());
                    ((TSEGraphUI) getUI()).setBackgroundImageX(uie.getImageX());
                    ((TSEGraphUI) getUI()).setBackgroundImageY(uie.getImageY());
					((TSEGraphUI) getUI()).setOwner(this);
                }
            }
        }
        catch (Exception e) {
            // The exception is logged and not rethrown, so the caller continues with whatever part
            // of the graph was built.
            setReadMode(false);
            this.isConstructingGraph = false;
			logger.error(e); 
		}

        setReadMode(false);
        this.isConstructingGraph = false;

        ApacheSOAPDispatcher.LogToFile("End Graph Construction", false, true);
    }

	/**
	 * Outside construction this creates a JCNode with the given index and registers its ID in both
	 * the editor's map and its set, provided both exist.
	 */
	protected TSNode newNode(int newIndex) {
		TSNode node;
		if( isConstructingGraph && (currentNode != null))
		{
			node = currentNode;
		}
		else
		{
			node = new JCNode(newIndex, getTomahawk());
			if (getTomahawk() != null && getTomahawk().getObjectIDsMap() != null)
			{
				getTomahawk().getObjectIDsMap().put(((JCNode)node).getId(), node);
				getTomahawk().getObjectIDsSet().add(((JCNode)node).getId());
			}
		}
        return node;
    }

	protected TSNode newNode() {
		TSNode node;
		if( isConstructingGraph && (currentNode != null))
		{
			node = currentNode;
		}
		else
		{
			node = new JCNode(getTomahawk());
			if (getTomahawk() != null && getTomahawk().getObjectIDsMap() != null)
			{
				getTomahawk().getObjectIDsMap().put(((JCNode)node).getId(), node);
				getTomahawk().getObjectIDsSet().add(((JCNode)node).getId());
			}
		}
        return node;
    }

	public JCEdge getCurrentEdge() {
		return currentEdge;
	}
                
    /**
     * The index is ignored; edges come from the same reuse-or-create logic as newEdge().
     */
    protected TSEdge newEdge(int newIndex) {
        return newEdge();
    }

	protected TSEdge newEdge() {
		TSEdge edge;
		if( isConstructingGraph && (currentEdge != null) )
		{
			edge = currentEdge;
		}
		else
		{
			edge = new JCEdge(getTomahawk());
			if (getTomahawk() != null && getTomahawk().getObjectIDsMap() != null)
			{
				getTomahawk().getObjectIDsMap().put(((JCEdge)edge).getId(), edge);
				getTomahawk().getObjectIDsSet().add(((JCEdge)edge).getId());
			}
		}
        return edge;
	}
	
    public String getSystemName() {
        return systemName;
    }

	public int getOutputAttributeMask()
	{
		return outputAttributeMask;
	}
	
	public void setOutputAttributeMask(int attrMask)
	{
		outputAttributeMask = attrMask;
	}
	
	public int getInputAttributeMask()
	{
		return inputAttributeMask;
	}
	
	public void setInputAttributeMask(int attrMask)
	{
		inputAttributeMask = attrMask;
	}
	
    public void setSystemName(String cat) {
        systemName = cat;
    }

	/**
	 * Builds a new sequence on every call from getReferenceSequence, so a value stored through
	 * setLogicSequence is replaced rather than returned.
	 */
	public JCLogicSequence getLogicSequence()
	{
		logicSequence = new JCLogicSequence();
		Vector vRef = getReferenceSequence();
		logicSequence.setReference(vRef);
		return logicSequence;
	}
	
    public void setLogicSequence(JCLogicSequence seq)
	{
		logicSequence = seq;
	}

	/**
	 * Every element must be a JCEdge or the cast fails. Each edge is marked, and the window
	 * repaints once after all have been added.
	 */
	public void addLoopEdges(List coll) {
		Iterator iter = coll.iterator();
		while(iter.hasNext()) {
			Object obj = iter.next();
			addLoopEdges((JCEdge)obj);
		}
		getTomahawk().getGraphWindow().repaintNow();
	}
	
    /**
     * The list is created on first use, and the edge's own loop flag is set alongside it.
     */
    public void addLoopEdges(JCEdge edge)
	{
        if (loopEdges == null)
		{
            loopEdges = new ArrayList();
        }
        loopEdges.add(edge);        
		edge.setLoopEdge(true);
    }

	/**
	 * Unmarks each loop edge and detaches its logic node, then repaints, and only then drops the
	 * list.
	 */
	public void clearLoopEdges()
	{
        if (loopEdges != null)
		{			
			Iterator iter = loopEdges.iterator();
			while(iter.hasNext())
			{
				JCEdge edge = (JCEdge)iter.next();
				edge.setLoopEdge(false);
				edge.setLogicNode(null);
			}			
        }
		
		getTomahawk().getGraphWindow().repaintNow();
		
		loopEdges = null;
    }
	
	public void invalidateLoopEdges()
	{
        if (loopEdges != null)
		{
			getTomahawk().getGraphWindow().addInvalidRegion(loopEdges);
        }
		
		getTomahawk().getGraphWindow().repaintNow();
    }

	public List getLogicErrors()
	{
		return logicErrors;
	}
	
    /**
     * Starts from curBounds and unions the bounds of every checker node that has a node; null
     * rectangles are skipped. For example, with curBounds null and errors with rectangles A and B,
     * the result is A ∪ B.
     */
    private TSConstRect getLogicErrorBounds(TSConstRect curBounds)
	{
		TSConstRect newBounds = curBounds;

		if (logicErrors != null)
		{
			Iterator iter = logicErrors.iterator();
			
			while(iter.hasNext())
			{
				JCLogicCheckerNode checkerNode = (JCLogicCheckerNode) iter.next();
				if (checkerNode.getNode() != null)
				{
					TSConstRect rect = checkerNode.getBounds();
					if (newBounds == null)
					{
						newBounds = rect;
					}
					else if (rect != null)
					newBounds = rect.union(newBounds);
				}
			}
		}
		
		return newBounds;
    }
	
	/**
	 * Bounds of the old errors are taken before the list is swapped, then widened by the new
	 * errors. This means both the markers that disappear and the ones that appear are repainted.
	 */
	public void setLogicErrors(List coll)
	{
		TSConstRect bounds = getLogicErrorBounds(null);
		logicErrors = coll;
		bounds = getLogicErrorBounds(bounds);
		getTomahawk().getGraphWindow().addInvalidRegion(bounds);
		getTomahawk().getGraphWindow().repaintNow();
	}
	
	/**
	 * Returns true when every node gets a sequence number and both I/O slot assignments succeed.
	 * checkIO only controls whether a sequencing failure is reported in a dialog.
	 */
	public boolean setNodeSequence(boolean checkIO)
	{
		  Vector inNodes = new Vector();
		  Vector outNodes = new Vector();
		  boolean fail = false;
		  
		  // Resets every node to 0, which marks it as unsequenced for the passes below.
		  for( Object nodeObj : nodes() )	//clean up the nodes
		  {
			   if( nodeObj instanceof JCNode )
			   {
				   JCNode node = (JCNode)nodeObj;
				   node.setSequence(0);
		   
			   }
		  }
			
		  int sequence = 1;
		  int passCount = 0;
		  int added;
		  int incomplete;
		  
		  // Each pass numbers every unsequenced non-delay node whose non-delay predecessors are
		  // already numbered. For A→B→C visited as C, B, A: pass 0 gives A 1, pass 1 gives B 2,
		  // pass 2 gives C 3 and leaves nothing incomplete. A cycle with no delay block adds
		  // nothing, so the loop stops with incomplete above 0.
		  do	//find the first unsequenced 
		  {
			  added = 0;
			  incomplete = 0; 
		 
			   for( Object nodeObj : nodes() )
			   {
				   if( nodeObj instanceof JCNode )
				   {
					   JCNode node = (JCNode)nodeObj;
					   
					  if ((node.getSequence() == 0) && !node.isDelayBlock())
					  {
						   if (allSequenced(node) == true)
						   {
							   added++;
							   node.setSequence(sequence++);	//set to current sequence and increment sequence
						   }
						   else
						   {
							   incomplete++;
						   }
					   }
					  else if (node.isDelayBlock())	//dont sequence the delay blocks yet
						   continue;
					  else if ((passCount == 0) && node.getNodeType().equalsIgnoreCase("input"))
						   inNodes.add(node);
					  else if ((passCount == 0) && node.getNodeType().equalsIgnoreCase("output"))
						   outNodes.add(node);
				   }
			   }
		   
			   passCount++;
			   
			   if ( (added == 0) || (incomplete == 0) )
				   break;
		  } while (true);
					   
		   // Delay blocks are numbered last. A delay block waits until the delay blocks it feeds
		   // are numbered, so for a chain D1→D2, D2 gets its number before D1.
		   if (incomplete == 0)	//continue with the delay block sequencing
		   {
				do	//find the first unsequenced 
				{
					added = 0;
					incomplete = 0;               
					
					for( Object nodeObj : nodes() )
					{
						if( nodeObj instanceof JCNode )
						{
							JCNode node = (JCNode)nodeObj;
							
							if ((node.getSequence() == 0) && node.isDelayBlock())
							{
								if (allDelaySequenced(node) == true)
								{
									added++;
									node.setSequence(sequence++);	//set to current sequence and increment sequence
								}
								else
									incomplete++;
							}
						}
					}
					
					if ( (added == 0) || (incomplete == 0) )
						break;
				}while (true);
			}
		   
		   //at this point the graph is sequenced, but we need to properly sequence the input and output blocks
		   fail = (incomplete != 0);
	    
	    // Outputs are processed only if inputs succeeded. The sequencing-failure dialog appears
	    // only when both I/O steps succeed.
	    if (!setIONodes(inNodes, true))
			fail = true;
		else if (!setIONodes(outNodes, false))
			fail = true;
		else if (fail && checkIO)
			JOptionPane.showMessageDialog(getTomahawk(), Tomahawk.getResources().getString("string.UnableSequence") + "\n\n" + Tomahawk.getResources().getString("string.CantSave"), Tomahawk.getResources().getString("string.SaveGraph"), JOptionPane.ERROR_MESSAGE);
		   
		return !fail;
	}
	
	/**
	 * Places the given nodes into 24 slots and updates the input or output mask. It fails only
	 * when there are more than 24 nodes, and in that case the mask is left untouched.
	 */
	private boolean setIONodes(Vector thisNodes, boolean isInput)
	{
		 boolean success = true;
		 int mask = (isInput ? inputAttributeMask : outputAttributeMask);
		 String tooMany = (isInput ? Tomahawk.getResources().getString("string.tooManyInputs") : Tomahawk.getResources().getString("string.tooManyOutputs"));
		 
		 if (thisNodes.size() > 24)
		 {
			 JOptionPane.showMessageDialog(getTomahawk(), tooMany, Tomahawk.getResources().getString("string.SaveGraph"), JOptionPane.ERROR_MESSAGE);
			 success = false;
		 }
		 else
		 {   
			 JCNode ioNodes[] = new JCNode[24];  
			 int attrNumRefs[] = new int[24];
			 Vector badNodes = new Vector();
			 boolean fitted = false;
			 int targetMask = 0;
			 int availableCount = 0;
			 
			 // attrNumRefs[i] is the reference attribute number for slot i. availableCount counts
			 // the slots whose bit is still clear.
			 for (int i = 0; i < 24; i ++)
			 {                
				  attrNumRefs[i] = JCNode.getIOAttrNum(i, isInput);
				  ioNodes[i] = null;    
				  if ((mask & (1<<i)) == 0)
					  availableCount++;
			 }
			 
			 // A node keeps its slot when its attribute number matches a slot not yet taken in
			 // this call. Nodes that do not match are collected for reassignment.
			 for (int i = 0; i < thisNodes.size(); i ++)  //place nodes on their refernece
			 {
				 JCNode node = (JCNode)thisNodes.get(i);
				 fitted = false;
				 
				 for (int j = 0; j < 24; j ++) 
				 {
					 if ((node.getAttrNum() == attrNumRefs[j]) && (ioNodes[j] == null))
					  {
						  ioNodes[j] = node;
						  fitted = true;
						  
						  if ((mask & (1<<j)) == 0)
						  {
							  availableCount--;
							  mask |= (1<<j);
						  }
						  
						  targetMask |= (1<<j);
						  break;   
					 }
				 }
				 
				 if (!fitted)
					 badNodes.add(node);
			 }
			 
			 // When there are too few free slots, earlier reservations are dropped and only the
			 // slots claimed in this call stay reserved.
			 if (badNodes.size() > availableCount)
			 {
				 JOptionPane.showMessageDialog(getTomahawk(), Tomahawk.getResources().getString("string.ReuseAttribute"), Tomahawk.getResources().getString("string.SaveGraph"), JOptionPane.WARNING_MESSAGE);     
				 mask = targetMask;
			 }
			 
			 int index = 0;
			 int reference = 0;
			 
			 // Each unplaced node takes the lowest slot that is both empty and unreserved. For
			 // example, with mask 0b101 and one matched node in slot 1, the mask becomes 0b111,
			 // and a leftover node gets slot 3 and attrNumRefs[3].
			 while (index < badNodes.size())
			 {               
				 JCNode node = (JCNode)badNodes.get(index);   
				 
				 while ((ioNodes[reference] != null) || ((mask & (1<<reference)) != 0))
					 reference++;
				 
				 mask |= (1<<reference);
				 node.setAttrNum(attrNumRefs[reference++]);
				 index++;
			 }
			 
			 if (isInput)
				 inputAttributeMask = mask;  //update the inAttr mask
			 else
				 outputAttributeMask = mask;
		 }								
		
		return success;
	}
	
	/**
	 * True when every in-edge source is either numbered or a delay block, and also when there are
	 * no in-edges. Ignoring delay predecessors is what lets a cycle through a delay block be
	 * sequenced.
	 */
	private boolean allSequenced(JCNode node)
	{
		 boolean yes = true;
		   
		 if (node.inEdges() != null)
		 {
		  for( Object link : node.inEdges() )
		  {
			   if ((((JCNode)((JCEdge)link).getSourceNode()).getSequence() == 0) && !((JCNode)((JCEdge)link).getSourceNode()).isDelayBlock())
			   {
				yes = false;  
				break;
			   }
		  }
		 }

	return yes;
	}

	/**
	 * True when no out-edge leads to an unnumbered delay block; edges to non-delay targets are
	 * ignored.
	 */
	private boolean allDelaySequenced(JCNode node)
	{
		 boolean yes = true;
		   
		 if (node.outEdges() != null)
		 {
		  for( Object edgeObj : node.outEdges() )
		  {
			   if ((((JCNode)((JCEdge)edgeObj).getTargetNode()).getSequence() == 0) && ((JCNode)((JCEdge)edgeObj).getTargetNode()).isDelayBlock())
			   {
				yes = false;  
				break;
			   }
		  }
		 }

		return yes;
	}
	   
	/**
	 * Falls back first to the graph window's editor app and then to the paste-time instance; the
	 * result is cached and may still be null.
	 */
	public Tomahawk getTomahawk()
	{
		if (tomahawk == null)
		{
			if (getGraphWindow() != null)
			{
				tomahawk = (Tomahawk)((JCGraphWindow)getGraphWindow()).getEditorApp();
			}
		}
		if (tomahawk == null)
		{
			tomahawk = JCGraphWindow.tomahawkWhilePaste;
		}
		return tomahawk;
	}
	   
    /**
     * Releases editor links and cached lists after the superclass has cleared its own references.
     */
    public void clearReferences() {
		super.clearReferences();
		tomahawk = null;
		currentNode = null;
		currentEdge = null;
        point = null;
        logicSequence = null;
		systemName = null;
		transferError = null;
		if (loopEdges != null) {
			loopEdges.clear();
			loopEdges = null;
		}
		if (logicErrors != null) {
			logicErrors.clear();
			logicErrors = null;
		}
    }

	public int getIONodeCount(boolean input)
	{
		return getIONodeCount(input, false);
	}
	                
	/**
	 * Counts JCNodes whose type is "input" (or "output" when input is false), ignoring case. When
	 * links is true, only selected nodes are counted.
	 */
	public int getIONodeCount(boolean input, boolean links)
	{
		int count = 0;
		for (Iterator iter = links ? selectedNodes().iterator() : nodes().iterator(); iter.hasNext();)
		{
			Object obj = iter.next();
			if (obj instanceof JCNode)
			{
				JCNode node = (JCNode)obj;
				if ((input && "input".equalsIgnoreCase(node.getNodeType())) 
					|| ((!input && "output".equalsIgnoreCase(node.getNodeType()))))
					count++;
			}
		}
		return count;
	}
	
	/**
	 * Builds a vector indexed by sequence number, where index 0 and any gaps hold null and
	 * text-node UIs are skipped. Nodes with sequences 1 and 2 plus one unnumbered node give size
	 * 4, trimmed to [null, ref1, ref2].
	 */
	public Vector getReferenceSequence()
	{
		Vector vRef = new Vector();
		int iMax = 0;
		vRef.setSize(nodes().size() + 1);
		for (Object obj : nodes())
		{
			if (obj instanceof JCNode)
			{
				JCNode node = (JCNode)obj;
				if (node.getUI() instanceof TSETextNodeUI)
				{
					continue;
				}
				int i = node.getSequence();
				if (i > 0)
				{
					vRef.set(i, node.getReferenceValue());
					iMax = Math.max(iMax, i);
				}
			}
		}
		if (vRef.size() > iMax + 1)
		{
			vRef.setSize(iMax + 1);
		}
		
		return vRef;
	}

    /**
     * Transfers the contents of the graph passed as parameter to this graph.
     * First checks that the combined input and output node counts of both
     * graphs do not exceed 24; otherwise sets the transfer error and throws.
     *
     * @param  graphToCopy The graph whose elements are to be transferred to the destination graph.
     */
    public void transfer(TSGraph graphToCopy) {
        // For example, 20 input nodes here plus 6 in the other graph make 26, which exceeds 24.
        // The error text is stored and the method throws before super.transfer, so nothing is
        // copied.
        if (graphToCopy instanceof JCGraph) {
            JCGraph jcGraph = (JCGraph) graphToCopy;
            int d1 = getIONodeCount(true);
            int d2 = jcGraph.getIONodeCount(true);
            int i = d1 + d2;
            boolean inIO = i > 24;

            d1 = getIONodeCount(false);
            d2 = jcGraph.getIONodeCount(false);
            i = d1 + d2;

            boolean outIO = i > 24;

            if (inIO || outIO) {
                String ioString = "";

                if (inIO && outIO) {
                    ioString += Tomahawk.getResources().getString("string.Input") + " " + Tomahawk.getResources().getString("string.And") + " " + Tomahawk.getResources().getString("string.Output");
                } else if (inIO) {
                    ioString += Tomahawk.getResources().getString("string.Input");
                } else {
                    ioString += Tomahawk.getResources().getString("string.Output");
                }
                String tooMany = Tomahawk.getResources().getString("string.ResultTransfer") + ioString + Tomahawk.getResources().getString("string.Attributes");

                setTransferError(tooMany);
                throw new RuntimeException(tooMany);
            }
        }
        super.transfer(graphToCopy);
    }

    /**
     * Provides information to the caller about the "properties"
     * supported by this object. No property IDs are returned
     * in this collection.
     */
    public void getInspectorPropertyIDs(List list) {
    }

    /**
     * Returns  the property for the given <code>TSEInspectorPropertyID</code>.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID __id) {
        return super.getInspectorProperty(__id);
    }

    /**
     * Sets the property represented by the <code>TSEInspectorProperty</code>.
     */
    public int setInspectorProperty(TSEInspectorPropertyID __id, TSEInspectorProperty property) {
        return super.setInspectorProperty(__id, property);
    }

    /**
     * Sets the mode for showing or hiding the logic input and output node sequence.
     */
    public void setShowSequence(boolean show) {
        showSequence = show;
    }

    /**
     * Returns whether or not the logic input and output node sequence should be shown.
     */
    public boolean isShowSequence() {
        return showSequence;
    }

    /**
     * Returns whether or not we are reading the data from disk
     */
    public final boolean isReadMode() {
        return readMode;
    }

    /**
     * Sets read mode on/off
     */
    public void setReadMode(boolean mode) {
        readMode = mode;
    }

    public String getTransferError() {
        return transferError;
    }

    public void setTransferError(String text) {
        transferError = text;
    }

	public int getRefreshPeriod() {
		return refreshPeriod;
	}
    
	public void setCopyMode(boolean flag) {
		copyMode = flag;
	}
	
	public boolean getCopyMode() {
		return copyMode;
	}
	
	/**
	 * Once positive, the ID is returned unchanged. Otherwise it starts from getID() and, while the
	 * editor's used-ID set contains it, takes the next value of the shared EditorAppImpl counter,
	 * which advances that counter.
	 */
	public int getId() {
		if( id > 0 )
		{
			return id;
		}
		id = (int)this.getID();
		while( tomahawk != null && tomahawk.getObjectIDsSet().contains(id) )
		{
			// overide the id from the editor
			id = EditorAppImpl.counter++;
		}
		return id;
	}
}
