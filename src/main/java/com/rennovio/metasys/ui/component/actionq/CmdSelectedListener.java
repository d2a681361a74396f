/*
 * Callback with no arguments, run when a command is selected.
 */
package com.rennovio.metasys.ui.component.actionq;

import java.util.EventListener;

public interface CmdSelectedListener extends EventListener
{
    public abstract void cmdSelected();
}
