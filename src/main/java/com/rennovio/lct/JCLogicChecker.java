/*
 * Checks a JCGraph for logic errors and reports them as JCLogicCheckerNode entries. checkGraph
 * first walks every node looking for unconnected outputs, inputs or attribute connectors. It then
 * adds loops found by a strong-components run with delay blocks taken out, duplicate input/output
 * names and delay-to-output edges, and attaches each error to its node or first edge so it can be
 * drawn. checkForSave runs the same tests but stops at the first hit, shows a dialog and decides
 * whether saving may go on. The class is also its own Comparator, ordering the TreeSets used for
 * tracing and de-duplication by hash code.
 */
package com.rennovio.lct;

import com.rennovio.framework.i18n.LangStringResources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

///////////////////////////////////////////////////////////////////////////////
// 
//     filename: JCLogicChecker.java
// 
//      Comments: This class coordinates the logic checking process.
//                It calls the strong connected components algorithm for
//                finding loops.  Also calls the traverse functions for finding
//                disconnected nodes.
///////////////////////////////////////////////////////////////////////////////
public class JCLogicChecker implements java.util.Comparator {

    /**
     * Used only to report an exception thrown by the strong-components run.
     */
    private static final Logger logger = LogManager.getLogger(JCLogicChecker.class);

    /**
     * Taken from the Tomahawk at construction; every check reads it, and the loop search removes
     * and reinserts nodes on it.
     */
    private JCGraph graph;
    /**
     * Owner of the graph, also used as the parent component of the dialogs shown by checkForSave.
     */
    private Tomahawk instance;

    /**
     * Error type codes stored in JCLogicCheckerNode and mapped to message text there.
     */
    public static final int OUTPUT_NOT_CONNECTED = 1;
    public static final int ATTRIBUTE_NOT_CONNECTED = 2;
    public static final int LOOP_IN_CONNECTIONS = 3;
    public static final int INPUT_NOT_CONNECTED = 4;
    public static final int DUPLICATE_NAME = 5;
    // An edge that goes from a delay block directly to an output node
    // is considered invalid.
    public static final int INVALID_CONNECTION = 6;

    // ------------------------------------------------------------------------
    // Name : JCLogicChecker
    // Description : Constructor.
    // ------------------------------------------------------------------------
    public JCLogicChecker(Tomahawk newInstance) {
        super();
        instance = newInstance;
        // The checker works on whatever graph this Tomahawk returns, so each static helper below
        // checks the graph of graph.getTomahawk().
        graph = (JCGraph)instance.getGraph();
    }

    // ------------------------------------------------------------------------
    // Name : checkOutputConnections
    // Description : Called to check if all outputs are connected.  It returns
    //               true as soon as it finds one not connected.
    // Arguments :  graph - The Tomahawk graph to check.
    // ------------------------------------------------------------------------
    public static boolean checkOutputConnections( JCGraph graph )
    {
    	return new JCLogicChecker(graph.getTomahawk()).checkOutputConnections();
    }
    
    // ------------------------------------------------------------------------
    // Name : checkInputConnections
    // Description : Called to check if all inputs are connected.  It returns
    //               true as soon as it finds one not connected.
    // Arguments :  graph - The Tomahawk graph to check.
    // ------------------------------------------------------------------------
    public static boolean checkInputConnections( JCGraph graph )
    {
    	return new JCLogicChecker(graph.getTomahawk()).checkInputConnections();
    }
    
    // ------------------------------------------------------------------------
    // Name : checkGraph
    // Description : Sends the graph through the logic checker.  Returns a list
    //               of connection errrors, or null if there are none.  Goes
    //               through each node making sure all outputs are connected.
    //               If the node has a type other than an input reference it
    //               makes sure all inputs are connected, as well.
    // Arguments :  graph - The Tomahawk graph to check.
    // ------------------------------------------------------------------------
    public static List checkGraph( JCGraph graph )
    {
        return new JCLogicChecker(graph.getTomahawk()).checkGraph();
    }
    
    // ------------------------------------------------------------------------
    // Name : checkForSave
    // Description : Checks the graph for errors before saving.  Returns false
    //               if the graph should not be saved.
    // Arguments : graph - The Tomahawk graph to test.
    // ------------------------------------------------------------------------
    public static boolean checkForSave( JCGraph graph )
    {
        return new JCLogicChecker(graph.getTomahawk()).checkForSave();
    }
    
    /**
     * The loop condition stops at the first failing node, so false means every node passed. Unlike
     * checkGraph, feature nodes are tested here as well.
     */
    public boolean checkOutputConnections()
    {
        boolean error = false;
        for( Iterator itNode = graph.nodes().iterator(); itNode.hasNext() && !error; )
        {
            if( !areAllOutputsConnected( (JCNode)itNode.next() ) )
            {
                error = true;
            }
        }
        return error;
    }

    /**
     * Mirror of checkOutputConnections for input connectors and incoming edges; here no node type
     * is exempt, "inref" nodes included.
     */
    public boolean checkInputConnections()
    {
        boolean error = false;
        for( Iterator itNode = graph.nodes().iterator(); itNode.hasNext() && !error; )
        {
            if( !areAllInputsConnected( (JCNode)itNode.next() ) )
            {
                error = true;
            }
        }
        return error;
    }

    /**
     * Builds a fresh error list each call and returns null rather than an empty list when nothing
     * is wrong. The if/else chain below gives each node at most one output or input error.
     */
    public List checkGraph()
    {
        JCNode tempNode;
        List logicErrorList = new ArrayList();

        for( Iterator itNode = graph.nodes().iterator(); itNode.hasNext(); )
        {
            tempNode = (JCNode)itNode.next();
            // Marks from an earlier run are dropped first, since the loop at the end of this
            // method adds new ones to the nodes.
            tempNode.clearLogicNodes();
            // Feature nodes get only the per-connector attribute check; other nodes are checked
            // for outputs first, and only a node whose outputs all pass goes on to the input
            // check.
            if( tempNode.isFeatureNode() )
            {
                getAttributesNotConnected( tempNode, logicErrorList );
            }
            else if( !areAllOutputsConnected( tempNode ) )
            {
                logicErrorList.add( new JCLogicCheckerNode( OUTPUT_NOT_CONNECTED, tempNode, null, null ) );
            }

            // Make sure that all of the inputs are connected, too.
            else if( tempNode.getNodeType() != null && !( tempNode.getNodeType().equalsIgnoreCase("inref") ) )
            {
                if( !areAllInputsConnected( tempNode ) )
                {
                    logicErrorList.add( new JCLogicCheckerNode( INPUT_NOT_CONNECTED, tempNode, null, null ) );
            	}
            }
        }
        graph.edges().iterator();
        // Checks for loops.
        getStronglyConnectedErrors( logicErrorList );
        checkDuplicateAttributeNames( logicErrorList );
        checkInvalidConnections( logicErrorList );
        if( logicErrorList.size() == 0 )
        {
            logicErrorList = null;
        }
        else
        {
            // This helps the display draw the logic errors
            JCLogicCheckerNode checkerNode;
            for( Iterator itNode = logicErrorList.iterator(); itNode.hasNext(); )
            {
                checkerNode = (JCLogicCheckerNode)itNode.next();
                // Loop and invalid-connection errors carry no node, so their mark goes on the
                // first edge of their list, and a missing or empty list leaves them unmarked.
                // Every other error is added to its node, which can hold several, for example one
                // per unconnected attribute connector.
                if( checkerNode.getType() == LOOP_IN_CONNECTIONS || checkerNode.getType() == INVALID_CONNECTION )
                {
                    if( checkerNode.getEdgeList() != null && checkerNode.getEdgeList().size() > 0 )
                    {
                        ((JCEdge)(checkerNode.getEdgeList().get(0))).setLogicNode( checkerNode );
                    }
                }
                else if( checkerNode.getNode() != null )
                {
                    checkerNode.getNode().addLogicNode( checkerNode );
                }
            }
        }
        return logicErrorList;
    }

    /**
     * Returns false when saving should stop. Nodes are scanned for unconnected inputs only until
     * the first hit. A duplicate name or a delay-to-output edge then replaces that message and
     * sets messageId to 1, which turns the prompt into a plain error that always blocks the save.
     * An input-only problem instead asks the user, and the save goes ahead on Yes.
     */
    public boolean checkForSave()
    {
        JCNode tempNode;
        String message = null;
        int messageId = 0;
        boolean save = true;
        for( Iterator itNode = graph.nodes().iterator(); itNode.hasNext() && message == null; )
        {
            tempNode = (JCNode)itNode.next();
            // The nodes checked are those with no type, those not of type "inref", and "inref"
            // nodes with no outgoing edges; an "inref" node that feeds something is skipped.
            // Feature nodes are skipped by the next test.
            if( tempNode.getNodeType() == null || !( tempNode.getNodeType().equalsIgnoreCase("inref") ) || !( tempNode.outDegree() > 0 ) )
            {
                if( !tempNode.isFeatureNode() && !areAllInputsConnected( tempNode ) )
                {
                    message = LangStringResources.getString("lct.errors.InputsNotConnected");
            	}
            }
        }
        // Passing null makes both checks return at the first hit without building error entries.
        if( checkDuplicateAttributeNames( null ) )
        {
            message  = LangStringResources.getString("lct.errors.DuplicateName");
            messageId = 1;
        }
        else if( checkInvalidConnections( null ) )
        {
            message = LangStringResources.getString("lct.errors.InvalidEdge");
            messageId = 1;
        }
    
        if( message != null )
        {
            if( messageId != 0 )
            {
                // Called for its side effect of attaching error marks to nodes and edges; the
                // returned list is not kept here.
                checkGraph();
                JOptionPane.showMessageDialog( instance, message, Tomahawk.getResources().getString("string.SaveGraph"),
                    JOptionPane.ERROR_MESSAGE );
                save = false;
            }
            else if( JOptionPane.showConfirmDialog( instance, message, Tomahawk.getResources().getString("string.SaveGraph"),
                JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE ) != JOptionPane.YES_OPTION )
            {
                save = false;
        
                // When the user declines, the full list is stored on the graph; it is null if
                // checkGraph found nothing.
                List logicErrorList = checkGraph();
                graph.setLogicErrors( logicErrorList );
        
            }
        }
        else
        {
            // No longer have problem so clear the list
            graph.setLogicErrors( null );
        }
        return save;
    }

    /**
     * Returns the node plus every node and edge reachable upstream and downstream of it, merged
     * into one set ordered by this comparator.
     */
    public TreeSet traceNode( JCNode node )
    {
        TreeSet relatedObjects = new TreeSet( this );
        relatedObjects = traceNode( node, true );
        relatedObjects.addAll( traceNode( node, false ) );
        return relatedObjects;
    }

    /**
     * Each component list with more than one member becomes one LOOP_IN_CONNECTIONS error holding
     * that list, and its members are marked on the graph as loop edges; single-member components
     * are not reported.
     */
    private void getStronglyConnectedErrors( List  logicErrorList )
    {
        // Old loop marks are cleared first so that loops which no longer exist stop showing.
        graph.clearLoopEdges();
        List stronglyConnectedList = getStronglyConnectedList();
        // Null when the algorithm threw, in which case no loop errors are added.
        if( stronglyConnectedList != null )
        {
            List connectedList;
            for( Iterator itConnectedList = stronglyConnectedList.iterator(); itConnectedList.hasNext(); )
            {
                connectedList = (List )(itConnectedList.next());
                if( connectedList.size() > 1 )
                {
                    graph.addLoopEdges( connectedList );
                    logicErrorList.add( new JCLogicCheckerNode( LOOP_IN_CONNECTIONS, null, null, connectedList ) );
                }
            }
        }
    }

    /**
     * Returns the component lists from TSStrongComponentsAlgorithm, or null if it threw.
     */
    private List getStronglyConnectedList()
    {
        // A copy is iterated because graph.remove changes graph.nodes() during the loop.
        List nodeList = new ArrayList( graph.nodes() );
        List delayNodeList = new ArrayList();
        List returnList = null;
        // Delay blocks are taken out while looking for loops
        for( Iterator itNodeList = nodeList.iterator(); itNodeList.hasNext(); )
        {
            JCNode tempNode = (JCNode)itNodeList.next();
            // While delay blocks are out of the graph, a cycle that passes through one is not
            // found, so only cycles without a delay block are reported as loops.
            if( tempNode.isDelayBlock() )
            {
                delayNodeList.add( tempNode );
                graph.remove( tempNode );
            }
        }

        try
        {
            TSStrongComponentsAlgorithm tab = new TSStrongComponentsAlgorithm();
            tab.setGraph( graph );
            tab.run();
            returnList = tab.getEdgeComponentList();
        }
        catch( Exception ex )
        {
            logger.debug("Exception: " + ex);
            logger.error( ex );
        }

        // Reinsertion comes after the try/catch, so the delay blocks return to the graph even when
        // the algorithm throws.
        for( Iterator itDelay = delayNodeList.iterator(); itDelay.hasNext(); )
        {
            graph.insert( (JCNode)itDelay.next() );
        }
        return returnList;
    }

    /**
     * Removes from connectorList the connector each edge uses at this node: the target connector
     * for incoming edges (input true), the source connector for outgoing ones. A null edge list
     * leaves the vector unchanged, and whatever remains afterwards has no edge.
     */
    private void removeConsFromVector( List  edges, Vector connectorList,
        boolean input )
    {
        if( edges != null )
        {
            JCEdge tempEdge;
            for( Iterator itEdges = edges.iterator(); itEdges.hasNext(); )
            {
                tempEdge = (JCEdge)itEdges.next();
                connectorList.remove( input ? (JCConnector)(tempEdge.getTargetConnector()) :
                    (JCConnector)tempEdge.getSourceConnector() );
            }
        }
    }

    /**
     * Outputs are the connectors with a positive proportional x offset; the result is true when
     * each one is the source of at least one outgoing edge, and a node with no outputs passes.
     * Example: connectors at 0.5 and -0.5 with one edge leaving the 0.5 connector leave an empty
     * vector, so the result is true.
     */
    private boolean areAllOutputsConnected( JCNode node )
    {
        JCConnector tempCon;
        Vector connectorList = new Vector();
        for( Iterator itCon = node.connectors().iterator(); itCon.hasNext(); )
        {
            tempCon = (JCConnector)itCon.next();
            if( tempCon != null && tempCon.getProportionalXOffset() > 0 )
            {
                connectorList.add( tempCon );
            }
        }

        removeConsFromVector( node.outEdges(), connectorList, false );
        return connectorList.size() == 0;
    }

    /**
     * Inputs are the connectors with a negative x offset, matched against incoming edges; a
     * connector at offset 0 counts as neither input nor output.
     */
    private boolean areAllInputsConnected( JCNode node )
    {
        JCConnector tempCon;
        Vector connectorList = new Vector();
        for( Iterator itCon = node.connectors().iterator(); itCon.hasNext(); )
        {
            tempCon = (JCConnector)itCon.next();
            if( tempCon != null && tempCon.getProportionalXOffset() < 0 )
            {
                connectorList.add( tempCon );
            }
        }

        removeConsFromVector( node.inEdges(), connectorList, true );
        return connectorList.size() == 0;
    }

    /**
     * Every connector of a feature node needs an edge, whichever side it is on. Each connector
     * left unmatched by both the out-edges and the in-edges adds its own ATTRIBUTE_NOT_CONNECTED
     * error naming that connector.
     */
    private void getAttributesNotConnected( JCNode node, List  logicErrorList )
    {
        JCConnector tempCon;
        Vector connectorList = new Vector();
        for( Iterator itCon = node.connectors().iterator(); itCon.hasNext(); )
        {
            tempCon = (JCConnector)itCon.next();
            if( tempCon != null )
            {
                connectorList.add( tempCon );
            }
        }
        removeConsFromVector( node.outEdges(), connectorList, false );
        removeConsFromVector( node.inEdges(), connectorList, true );

        for( int i = 0; i < connectorList.size(); i++ )
        {
            logicErrorList.add( new JCLogicCheckerNode( ATTRIBUTE_NOT_CONNECTED, node,
                (JCConnector)connectorList.get( i ), null ) );
        }
    }

    /**
     * Breadth-first walk from node along incoming edges (toward sources) or outgoing edges (toward
     * targets). Every edge seen is added, but a node is queued only the first time it enters the
     * set, so cycles end the walk instead of repeating.
     */
    private TreeSet traceNode( JCNode node, boolean traceInputs )
    {
        TreeSet returnList = new TreeSet( this );
        returnList.add( node );
        JCNode otherNode;
        LinkedList nodesToTrace = new LinkedList();
        nodesToTrace.add( node );
        while( !nodesToTrace.isEmpty() )
        {
            JCNode tempNode = (JCNode)nodesToTrace.removeFirst();
            for( Iterator itNodeEdges = ( traceInputs ? tempNode.inEdges() :
                tempNode.outEdges() ).iterator(); itNodeEdges.hasNext(); )
            {
                JCEdge tempEdge = (JCEdge)itNodeEdges.next();
                returnList.add( tempEdge );
                otherNode = traceInputs ?
                    (JCNode)tempEdge.getSourceNode() :
                    (JCNode)tempEdge.getTargetNode();
                if( !returnList.contains( otherNode ) )
                {
                    returnList.add( otherNode );
                    nodesToTrace.add( otherNode );
                }
            }
        }
        return returnList;
    }
 
    /**
     * Compares each input/output node with non-null text, other than attribute references, against
     * every earlier one. With a null list it returns true at the first match; otherwise each
     * clashing node is reported once. Example: with three nodes named "A", the second adds errors
     * for itself and the first, while the third matches both but adds only itself, giving three
     * errors.
     */
    private boolean checkDuplicateAttributeNames( List logicErrorList )
    {
        TreeSet errorsAlreadyAdded = new TreeSet( this );
        Vector nodeList = new Vector();
        boolean hasDuplicateName = false;
        for( Iterator itNode = graph.nodes().iterator(); itNode.hasNext(); )
        {
            JCNode tempNode = (JCNode)itNode.next();
            if( tempNode.isInputOutputNode() && tempNode.getText() != null && !tempNode.isAttributeReference() )
            {
                for( int i = 0; i < nodeList.size(); i++ )
                {
                    JCNode tempNode2 = (JCNode)nodeList.get( i );
                    if( tempNode.getText().equals( tempNode2.getText() ) )
                    {
                        hasDuplicateName = true;
                        if( logicErrorList == null )
                        {
                            return hasDuplicateName;
                        }
                        if( !errorsAlreadyAdded.contains( tempNode ) )
                        {
                            errorsAlreadyAdded.add( tempNode );
                            logicErrorList.add( new JCLogicCheckerNode( DUPLICATE_NAME, tempNode,
                                null, null ) );
                        }
                        if( !errorsAlreadyAdded.contains( tempNode2 ) )
                        {
                            errorsAlreadyAdded.add( tempNode2 );
                            logicErrorList.add( new JCLogicCheckerNode( DUPLICATE_NAME, tempNode2,
                                null, null ) );
                        }
                    }
                }
                nodeList.add( tempNode );
            }
        }
        return hasDuplicateName;
    }

    /**
     * Each edge from a delay block straight into an output node becomes its own INVALID_CONNECTION
     * error. The edge is also marked through addLoopEdges so it is drawn like a loop. With a null
     * list the scan stops at the first such edge and marks nothing.
     */
    private boolean checkInvalidConnections( List logicErrorList )
    {
        boolean hasError = false;
        for( Iterator itEdge = graph.edges().iterator(); itEdge.hasNext(); )
        {
            JCEdge tEdge = (JCEdge)itEdge.next();
            JCNode sourceNode = (JCNode)tEdge.getSourceNode();
            JCNode targetNode = (JCNode)tEdge.getTargetNode();
            if( sourceNode.isDelayBlock() && targetNode.isOutputNode() )
            {
                hasError = true;
                if( logicErrorList == null )
                {
                    break;
                }
                List edgeList = new ArrayList();
                edgeList.add( tEdge );
                logicErrorList.add( new JCLogicCheckerNode( INVALID_CONNECTION, null, null, edgeList ) );
                graph.addLoopEdges( edgeList );
            }
        }
        return hasError;
    }

    /**
     * Orders objects by descending hash code. Objects that are identical, equal either way, or
     * share a hash code compare as 0, so the TreeSets built with this comparator keep only one of
     * them.
     */
    public int compare( Object o1, Object o2 )
    {
        int compareValue;
        if( o1 == o2 || o1.equals( o2 ) || o2.equals( o1 ) ||
            o1.hashCode() == o2.hashCode() )
        {
            compareValue = 0;
        }
        else
        {
            compareValue = -1;
            if( o2.hashCode() > o1.hashCode() )
            {
                compareValue = 1;
            }
        }
        return compareValue;
    }

    /**
     * Equal only to a Comparator that Object.equals accepts, that is the same instance; anything
     * else is unequal.
     */
    public boolean equals( Object o )
    {
        if( o instanceof java.util.Comparator)
        {
            return super.equals( o );
        }
        return false;
    }
}
