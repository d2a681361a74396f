/*
 * Callback contract through which an import thread reports its progress and whether it succeeded.
 */
package com.rennovio.metasys.ui.wizard.imports;

import java.util.EventListener;

public interface ImportThreadListener extends EventListener
{
    public void updateProgress(int percent, int current, int total);
    public void threadFinished(boolean success);
}
