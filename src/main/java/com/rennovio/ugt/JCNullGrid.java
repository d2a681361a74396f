package com.rennovio.ugt;

import com.rennovio.graph.editor.NullGrid;

/**
 * Extended null grid class.
 */
public class JCNullGrid extends NullGrid {
}
