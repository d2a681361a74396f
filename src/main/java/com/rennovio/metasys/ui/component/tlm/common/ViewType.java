/*
 * Picks which content TLMViewPanel shows and which component TLMView prints.
 */
package com.rennovio.metasys.ui.component.tlm.common;

public enum ViewType
{
    GRAPH_VIEW,
    TABLE_VIEW,
    GENERIC_OBJECT_VIEW;
}
