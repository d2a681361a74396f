// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.diagramming.command;

import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.util.command.TSCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves nodes, bend points and labels by the distance from one point to another.
 */
public class TSMoveGroupCommand extends TSCommand {

    private final List graphs;
    private final List objects = new ArrayList();
    private final double dx;
    private final double dy;

    public TSMoveGroupCommand(List graphs, List nodes, List pathNodes, List edgeLabels, List nodeLabels,
                              List connectorLabels, TSConstPoint from, TSConstPoint to) {
        this.graphs = graphs;
        addAll(nodes);
        addAll(pathNodes);
        addAll(edgeLabels);
        addAll(nodeLabels);
        addAll(connectorLabels);
        dx = to.getX() - from.getX();
        dy = to.getY() - from.getY();
    }

    private void addAll(List list) {
        if (list != null) {
            objects.addAll(list);
        }
    }

    public List getGraphs() {
        return graphs;
    }

    private void moveBy(double x, double y) {
        for (Object o : objects) {
            TSSolidGeometricObject s = (TSSolidGeometricObject) o;
            s.setCenter(s.getCenterX() + x, s.getCenterY() + y);
        }
    }

    protected void doAction() throws Throwable {
        moveBy(dx, dy);
    }

    protected void undoAction() throws Throwable {
        moveBy(-dx, -dy);
    }
}
