/*
 * Callback asking a listener to switch the action queue frame, with commands and a reload flag.
 */
package com.rennovio.metasys.ui.component.actionq;

import java.util.ArrayList;
import java.util.EventListener;

public interface ChangeFrameListener extends EventListener
{
    public abstract void changeFrame(int frame, ArrayList<ActionQCmdClass> cmd, boolean updateActionQ);
}
