/*
 * Opens the diagnostic query viewer in the default display panel of the current layout. The target
 * is a map that supplies the display frame and the selection manager. The viewer class is loaded
 * by name through reflection and added under a localized title. The panel is then made the active
 * and last-selected container and is laid out again. Nothing is shown when there is no default
 * panel or the viewer cannot be loaded.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DataRefreshDiagnosticQueryCmd extends AbstractCommand
{
    private static final Logger cat = LogManager.getLogger(DataRefreshDiagnosticQueryCmd.class);
    
    public DataRefreshDiagnosticQueryCmd()
    {            
    }

    /*
     * @see com.rennovio.framework.command.Command#execute()
     */
    public void execute() throws CommandExecutionException 
    {
        MultipleTargetComponentMap targetMap = (MultipleTargetComponentMap) getTarget();
        // The target map must hold both the display frame and the selection manager; a missing
        // frame fails here, before the panel null check below.
        DisplayFrame df = (DisplayFrame) targetMap.get(MultipleTargetComponentMap.DISPLAY_FRAME);
        DisplayPanel dp = df.getCurrentLayout().getDefaultDisplayPanel();
        SelectionManager sm = (SelectionManager) targetMap.get(MultipleTargetComponentMap.SELECTION_MANAGER);
        if (dp != null)
        {
            Class clazz = null;
            String viewerClassName = "com.rennovio.framework.ui.component.diagnostics.DiagnosticQueryUI";
            Viewer viewer = null;
            try
            {
                // Any Throwable from loading or creating the class, such as a missing class or one
                // without a public no-argument constructor, is caught and logged, and the panel is
                // left untouched.
                clazz = Class.forName(viewerClassName);
                if (clazz != null)
                    viewer = (Viewer) clazz.newInstance();
                else
                    return;
            } 
            catch (Throwable ex) 
            {
                cat.error("Unable to load MainPanel", ex);
                return;
            }
            
            
            dp.addViewer(LangStringResources.getString("cpmviewer.title"), viewer);
            // This runs after the viewer is added, so the selection manager treats the panel that
            // holds the new viewer as current. Revalidate and repaint then lay out the new
            // content.
            sm.activateContainer(dp);
            sm.setLastSelectedComponent(dp);
            dp.revalidate();
            dp.repaint();
        }         
    }  
}
