package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.CommonDomainObj;

/**
 * The edge label element of a geometry of a graph document.
 */
public class EdgeLabel extends CommonDomainObj {
}
