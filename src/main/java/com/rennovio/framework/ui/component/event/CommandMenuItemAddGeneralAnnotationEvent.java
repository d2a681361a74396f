/*
 * Carries only its source object; listeners recognise it purely by its class type.
 */
package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

public class CommandMenuItemAddGeneralAnnotationEvent extends EventObject {

		public CommandMenuItemAddGeneralAnnotationEvent(Object source) {
			super(source);
		}
	
		
}
