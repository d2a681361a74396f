package com.rennovio.lct.command;

import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEGrid;
import com.ralrotro.util.command.TSCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * This class implements a snap to grid command. The selected nodes, path nodes, labels and the bends of
 * selected edges will be snapped to the nearest grid points in the grid of the controlled graph window.
 */
public class ExSnapToGridCommand extends TSCommand
{
  TSEGraphWindow graphWindow;

  /**
   * centers.get(i) holds the starting center of objects.get(i). undoAction depends on both lists
   * keeping this order.
   */
  List centers;
  List objects;

  /**
   * This constructor creates the lists that this command manages. In order to correctly undo it, a list
   * of the initial positions also needs to be stored.
   */
  public ExSnapToGridCommand(TSEGraphWindow graphWindow)
  {
    this.graphWindow = graphWindow;

    objects = new ArrayList();
    centers = new ArrayList();

    // Each selection kind is gathered once, in a fixed order. An object that shows up in more than
    // one kind is stored twice, which does no harm because undo moves it back to the same center
    // both times.
    addToLists(graphWindow.getGraphManager().selectedNodes());
    addToLists(graphWindow.getGraphManager().selectedPathNodes(true));
    addToLists(graphWindow.getGraphManager().selectedNodeLabels());
    addToLists(graphWindow.getGraphManager().selectedEdgeLabels(true));

    List list = new ArrayList();
    // Bends are taken from the graph's own selected edges only, unlike the manager-wide calls
    // above.
    for(Iterator iterator = graphWindow.getGraph().selectedEdges().iterator(); iterator.hasNext();)
    {
      TSEEdge edge = (TSEEdge) iterator.next();
      for(Iterator iterator2 = edge.bendIterator(); iterator2.hasNext();)
      {
        list.add(iterator2.next());
      }
    }
    addToLists(list);
  }

  /**
   * Adds each object in the given list to the objects list and its center to the centers list.
   */
  private void addToLists(List list)
  {
    for(ListIterator iterator = list.listIterator(); iterator.hasNext();)
    {
      TSSolidGeometricObject object = (TSSolidGeometricObject) iterator.next();
      objects.add(object);
      // The center is stored now, before any snap, so that undo can restore the starting position.
      centers.add(object.getLocalCenter());
    }
  }

  /**
   * This method snaps all objects in the objects list to the nearest grid point on the grid of the controlled
   * graph window. If either the objects list or the grid is null, no operation will occur.
   */
  protected void doAction() throws Throwable
  {
    TSEGrid grid = graphWindow.getGrid();
    // When the window has no grid, the command does nothing, and undoing it then just sets each
    // object to the center it already has.
    if(grid == null || objects == null)
      return;

    TSSolidGeometricObject object;
    for(ListIterator iterator = objects.listIterator(); iterator.hasNext();)
    {
      object = (TSSolidGeometricObject) iterator.next();
      // Each object is moved to the grid point nearest its center. An object already on a grid
      // point stays where it is.
      object.setCenter(grid.getNearestGridPoint(object.getLocalCenter()));
    }
  }

  /**
   * This method undoes the snap by moving the objects to the locations they were in prior to the execution of
   * doAction.
   */
  protected void undoAction() throws Throwable
  {
    if(objects == null || centers == null)
      return;

    TSSolidGeometricObject object;
    ListIterator objectIterator = objects.listIterator();
    ListIterator pointIterator = centers.listIterator();
    // The loop stops when the shorter of the two lists runs out. addToLists adds to both lists
    // together, so they are always the same length.
    for(; objectIterator.hasNext() && pointIterator.hasNext();)
    {
      object = (TSSolidGeometricObject) objectIterator.next();
      object.setCenter((TSConstPoint) pointIterator.next());
    }
  }
}
