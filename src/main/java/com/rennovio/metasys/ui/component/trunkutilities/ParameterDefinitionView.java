/*
 * Pairs a parameter definition view's name with its CAF objects model in two public, mutable
 * fields.
 */
package com.rennovio.metasys.ui.component.trunkutilities;

import com.rennovio.domain.trunkutilities.CafObjectsModel;

/**
 * Container for an existing CAF Parameter Definition View
 */
public class ParameterDefinitionView
{
    public String name;
    public CafObjectsModel cafObjModel;

    /**
     * Either argument may be null, as when the parsed file has no view name or no document.
     */
    public ParameterDefinitionView(String name, CafObjectsModel cafObjModel)
    {
        this.name = name;
        this.cafObjModel = cafObjModel;
    }
}
