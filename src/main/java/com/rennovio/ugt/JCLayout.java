package com.rennovio.ugt;

import com.rennovio.graph.dataobject.LayoutExt;

/**
 * Extended implementation for the layout data object.
 */
public class JCLayout extends LayoutExt {

}
