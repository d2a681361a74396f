// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.ui;

/**
 * Draws a node that holds a child graph; as the stand-in shows no nesting, it draws the node
 * like a default node.
 */
public class TSEChildGraphUI extends TSEDefaultNodeUI {
}
