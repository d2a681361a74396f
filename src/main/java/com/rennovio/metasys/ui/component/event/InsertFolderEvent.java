/*
 * No state beyond the source, and EventObject rejects a null source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class InsertFolderEvent extends EventObject {

    public InsertFolderEvent(Object source){
        super(source);
    }
}
