/*
 * Pushes a previously read node model into a navigation tree view under a given parent node, and
 * makes sure the view update runs on the Swing event dispatch thread. Callers set the read results
 * and the parent node first. execute then updates directly when it is already on the dispatch
 * thread, and otherwise blocks in invokeAndWait until the update has run.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;

import java.awt.EventQueue;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UpdateNodeLclCmd extends AbstractCommand
{

   private static final Logger logger = LogManager.getLogger( UpdateNodeLclCmd.class );

   /**
    * Node model supplied by setReadResults and handed to the view as the content to place under
    * parentNode.
    */
   private DefaultNavNodeModel topNode;
   private DefaultMutableTreeNode parentNode;

   UpdateNodeLclCmd() 
   {
      
   }

   /**
    * The thread check keeps invokeAndWait from being called on the dispatch thread itself, where
    * Swing throws an Error. Failures while waiting, including exceptions thrown by update, are
    * only logged and not rethrown, so the caller sees a normal return.
    */
   public void execute() throws CommandExecutionException 
   {
      if( EventQueue.isDispatchThread() ) 
      {
         update();
      } 
      else 
      {
         try 
         {
            SwingUtilities.invokeAndWait( new Runnable() 
            {
               public void run()
               {
                  update();
               }
            } );
         } 
         catch( Exception e ) 
         {
            logger.error( "Failed to update nav tree: " + e );
         }
      }
   }
   
   public String toString()
   {
      StringBuffer buffer = new StringBuffer(100);
      buffer.append( getClass().toString() );
      return buffer.toString();
   }
   
    
   void setReadResults( DefaultNavNodeModel results )
   {
      topNode = results;
   }
   
   public void setParentNode(DefaultMutableTreeNode parentNode) {
	   this.parentNode = parentNode;
   }
   
   public DefaultMutableTreeNode getParentNode() {
	   return this.parentNode;
   }
   
   private void update() 
   {
      // The target must be a NavTreeView; any other target type fails here with a
      // ClassCastException.
      NavTreeView view = ( NavTreeView )getTarget();
      view.updateView( parentNode, topNode);
   }
}
