/*
 * Subclasses NullGrid without adding or overriding any member.
 */
package com.rennovio.lct;

import com.rennovio.graph.editor.NullGrid;

public class JCNullGrid extends NullGrid {

}
