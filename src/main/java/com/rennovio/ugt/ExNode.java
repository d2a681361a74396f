package com.rennovio.ugt;

import com.rennovio.graph.editor.NodeExt;

/**
 * Base node of the graphics editor; the data, geometry and label handling come from NodeExt.
 */
public class ExNode extends NodeExt
{
}
