package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.CommonDomainObj;

/**
 * The shape element of a node geometry of a graph document.
 */
public class Shape extends CommonDomainObj {
}
