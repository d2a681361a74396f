/*
 * Command trigger event that carries only its source.
 */
package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

public class ToggleValidationSettingsEvent extends CommandTriggerEvent
{
    /**
     * An explicit version, so deserialization does not depend on a computed UID.
     */
    private static final long serialVersionUID = 50L;

    public ToggleValidationSettingsEvent(Object source)
    {
        super(source);
    }
}
