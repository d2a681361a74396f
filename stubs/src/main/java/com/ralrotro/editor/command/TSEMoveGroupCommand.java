// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.command;

import com.ralrotro.diagramming.command.TSMoveGroupCommand;
import com.ralrotro.drawing.geometry.TSConstPoint;

import java.util.List;

/**
 * Moves the selected objects of a window's graphs.
 */
public class TSEMoveGroupCommand extends TSMoveGroupCommand {

    public TSEMoveGroupCommand(List graphs, List nodes, List pathNodes, List edgeLabels, List nodeLabels,
                               List connectorLabels, TSConstPoint from, TSConstPoint to) {
        super(graphs, nodes, pathNodes, edgeLabels, nodeLabels, connectorLabels, from, to);
    }
}
