// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing;

import com.ralrotro.graph.TSNode;

/**
 * A node with drawing geometry.
 */
public class TSDNode extends TSNode {
}
