/*
 * Property grid for a single destination. It passes fixed values 21 and 30 to GenericObjectView
 * along with the reference, index, edit mode and category. The editor, renderer and cleanup
 * overrides only delegate to the superclass.
 */
package com.rennovio.metasys.ui.component.device;

import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;

public class DestinationGOV extends GenericObjectView
{

	public DestinationGOV(String fqr, int index, boolean isInEditMode, int itemCategory)
	{
		super(fqr, index, isInEditMode, itemCategory, 21, 30);
	}

	protected DataTypeCellEditor getNewEditor(DataTypeCellEditorComponentMap componentMap)
	{
		return super.getNewEditor(componentMap);
	}

	protected DataTypeCellRenderer getNewRenderer(DataTypeCellRendererComponentMap componentMap)
	{
		return super.getNewRenderer(componentMap);
	}

	public void cleanUp()
	{
		super.cleanUp();
	}

	
}
