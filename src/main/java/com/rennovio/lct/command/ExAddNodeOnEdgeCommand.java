package com.rennovio.lct.command;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.command.TSEAddNodeCommand;
import com.ralrotro.editor.ui.TSENodeUI;

/**
 * This example shows how to implement a customized add node command. The customization allows the new node to
 * have the same width and height as the owner node of the given node UI.
 */
public class ExAddNodeOnEdgeCommand extends TSEAddNodeCommand
{
  /**
   * Kept so doAction, undoAction and redoAction can redraw and repaint the window after the graph
   * changes.
   */
  TSEGraphWindow graphWindow;

  /**
   * This constructor creates the command for the given location and node UI. The edge argument is not used.
   */
  public ExAddNodeOnEdgeCommand(TSEGraphWindow graphWindow, TSEEdge edge, double x, double y, TSENodeUI ui)
  {
    // The graph comes from the window, and the window's setting decides whether the new node gets
    // a label.
    super(graphWindow.getGraph(), x, y, ui, graphWindow.isNodeCreatedWithLabel());
    this.graphWindow = graphWindow;
  }


  protected void undoCleanup()
  {
    super.undoCleanup();
  }


  protected void doAction() throws Throwable
  {
    super.doAction();
    // getNode() is valid only after super.doAction() has created the node.
    TSENode node = (TSENode) getNode();
    // disable resizing while the size is copied from the UI's owner node
    node.setResizability(0);
    node.setSize(((TSENodeUI)getUI()).getOwnerNode().getWidth(),
        ((TSENodeUI)getUI()).getOwnerNode().getHeight());
    node.setOriginalSize(((TSENodeUI)getUI()).getOwnerNode().getWidth(),
        ((TSENodeUI)getUI()).getOwnerNode().getHeight());
    // Resizability is restored from the owner node, not from the value the node had before this
    // command.
    node.setResizability(((TSENodeUI)getUI()).getOwnerNode().getResizability());

    // The graph is redrawn before the repaint so that the repaint shows the new node.
    graphWindow.drawGraph();
    graphWindow.fastRepaint();
  }

  protected void undoAction() throws Throwable
  {
    super.undoAction();

    // Without this redraw and repaint, the removed node would stay visible until the next repaint.
    graphWindow.drawGraph();
    graphWindow.fastRepaint();

  }


  protected void redoAction() throws Throwable
  {
    super.redoAction();

    graphWindow.drawGraph();
    graphWindow.fastRepaint();

  }

}
