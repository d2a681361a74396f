/*
 * Source-only event whose class is all that separates it from others.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class InsertEquipmentDefinitionEvent extends EventObject {

    public InsertEquipmentDefinitionEvent(Object source){
        super(source);
    }
}
