package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.CommonDomainObj;

/**
 * The point (bend) element of an edge geometry of a graph document.
 */
public class Point extends CommonDomainObj {
}
