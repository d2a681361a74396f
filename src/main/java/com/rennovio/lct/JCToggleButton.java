/*
 * Toolbar toggle button built from an image path, UI class, node type, tooltip and type, always
 * passing null as the fourth superclass argument.
 */
package com.rennovio.lct;

import com.rennovio.graph.editor.ExToggleButton;

public class JCToggleButton extends ExToggleButton
{
		public JCToggleButton(	String imagePath,
							  java.lang.Class uiClass,
							  String nodeType,
							  String toolTip)
    {
		// The four-argument form uses a type of -1.
		this(imagePath, uiClass, nodeType, toolTip, -1);
    }

    public JCToggleButton(String imagePath,
							  java.lang.Class uiClass,
							  String nodeType,
							  String toolTip,
							  int type)
    {
		super(imagePath, uiClass, nodeType, null, toolTip, type);
    }

    /**
     * Returns a new button built from this one's image path, UI class, node type, tooltip and
     * type.
     */
    public JCToggleButton copy()
    {
		return new JCToggleButton( 
						getImagePath(), 
						getUIClass(), 
						getNodeType(), 
						getToolTip(), 
						getType());
    }
}
