package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Event to launch the new Equipment Definition editor.
 */
public class EquipmentDefinitionEditorGetViewEvent extends EventObject
{
	/**
	 * Default constructor.
	 * 
	 * Constructs an event associated with the source object.
	 * @param source The source object.
	 */
	public EquipmentDefinitionEditorGetViewEvent(Object source)
	{
		// Carries nothing beyond the source; the type opens the editor.
		super(source);
	}
	
}
