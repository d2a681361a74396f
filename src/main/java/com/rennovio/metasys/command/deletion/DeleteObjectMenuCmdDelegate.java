/*
 * Entry point for deleting the selected navigation tree nodes. execute maps each node's reference
 * to its node and runs MVE validation on the references. Unless that validation is cancelled, it
 * opens a DeleteNodeDialog on the EDT with this object as the dialog's processor. The dialog then
 * calls process for each phase, and doProcess runs that phase on a new thread. There it turns the
 * references back into nodes through the map and hands them to that phase's validator, authority
 * or deletion processor.
 */
package com.rennovio.metasys.command.deletion;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.command.AbstractSelectionCommand;

import java.awt.EventQueue;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeleteObjectMenuCmdDelegate extends AbstractDeleteProcess<DeleteState, String> {
  
  private static final Logger log = LogManager.getLogger(DeleteObjectMenuCmdDelegate.class);
  private NavNode[] nodes;
  private Map<String, NavNode> map;
  private MVEData mveCtx;
  private static Logger logger = LogManager
	.getLogger(DeleteObjectMenuCmdDelegate.class.getName());
  
  public DeleteObjectMenuCmdDelegate(NavNode[] nodes, AbstractSelectionCommand cmd) {
    super(new NodeDeletionContext(nodes, cmd), DeletePhase.VALIDATION, DeletePhase.AUTHORIZATION, DeletePhase.DELETION);
    // Null is rejected after the super call. An empty array is accepted, but execute then only
    // logs.
    if (nodes == null) {
      throw new IllegalArgumentException("nodes");
    }
    this.nodes = nodes;
  }
  
  public void execute() throws CommandExecutionException {
 
	final Frame owner = JOptionPane.getFrameForComponent(((NodeDeletionContext) ctx).tree);
	
	if (nodes != null && nodes.length > 0) {
			
	  // Nodes with the same reference collapse to one entry, and the last one wins. The dialog
	  // lists the keys in the HashMap's iteration order.
	  map = new HashMap<String, NavNode>(nodes.length);
      for (NavNode node : nodes) {
	   // assuming that each node is a NavNode object wrapping fully qualified path
	   map.put(node.getReference(), node);
      }
      
      // now extract fqr of nodes as list of strings
      final ArrayList<String> nodeRefs = new ArrayList<String>(map.keySet());
		  
      // perform validation
      mveCtx = MVEUtil.performValidationIfRequired(nodeRefs);
		  
      // Goes ahead when no validation data came back or when validation was not cancelled.
      if(mveCtx == null || !mveCtx.wasCanceled() ){
	    	     
        EventQueue.invokeLater(new Runnable() {
	         
          @Override
          public void run() {
	     	        
            // An open dialog turns this command into a debug log, since the dialog constructor
            // would otherwise throw.
            if ( DeleteNodeDialog.getNumberOfModalInstances() == 0 ) {
              new DeleteNodeDialog(DeleteObjectMenuCmdDelegate.this, owner, nodeRefs);
		      }
		      else {
		    	logger.debug("Another modal instance of DeleteNodeDialog exists, ignoring delete command");
		      }
		    }
			
		  });          		        
      }
	} else
	  log.debug("No items seleted");
  }

  @Override
  public void doProcess(final Monitor<DeleteState> monitor, final List<String> nodeRefs, final DeletePhase phase) {
    
    final Runnable task = new Runnable() {
      
      @Override
      public void run() {
        
        // Depends on the map filled by execute. doProcess therefore only works after execute has
        // opened the dialog.
        List<NavNode> nodes = new ArrayList<NavNode>(nodeRefs.size());
        for (String nodeRef : nodeRefs) {
          nodes.add(map.get(nodeRef));
        }
        
        Processor<DeleteState, NavNode> processor = null;
        
        switch (phase) {
        case VALIDATION:
          processor = new NodeDeletionValidator(ctx);
          break;
        
        case AUTHORIZATION:
          processor = new NodeDeletionAuthority(ctx);
          break;
          
        case DELETION:
          // The deletion processor also receives the validation data from execute, which may be
          // null.
          processor = new NodeDeletionProcessor(ctx,mveCtx);
          break;

        default:
          break;
        }
        
        if (processor != null) {
          processor.process(monitor, nodes, phase);
        }
                
      }
    };
    
    String name = "Node deletion task: " + phase.toString();
    // Each phase runs on its own thread, so the caller's thread returns at once. Results reach the
    // dialog through monitor.notify.
    new Thread(task, name).start();
        
  }
}
