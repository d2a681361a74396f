/*
 * Carries just the source, so the class itself identifies the request.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class InsertControllerTemplateEvent extends EventObject {

    public InsertControllerTemplateEvent(Object source){
        super(source);
    }
}
