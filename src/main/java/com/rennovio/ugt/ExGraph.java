package com.rennovio.ugt;

import com.rennovio.graph.editor.GraphExt;

/**
 * Base graph of the graphics editor; JCGraph supplies the node factory methods.
 */
public abstract class ExGraph extends GraphExt
{
}
