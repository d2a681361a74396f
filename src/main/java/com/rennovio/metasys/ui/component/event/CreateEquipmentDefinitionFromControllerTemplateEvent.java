/*
 * Adds no fields to EventObject, so only its class distinguishes this event.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class CreateEquipmentDefinitionFromControllerTemplateEvent extends EventObject {

    public CreateEquipmentDefinitionFromControllerTemplateEvent(Object source) {
        super(source);
    }
    
}
