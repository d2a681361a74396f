/*
 * Subclasses UIExt without adding members, giving it a type in this package.
 */
package com.rennovio.ugt;

import com.rennovio.graph.dataobject.UIExt;

public class JCUI extends UIExt {
}
