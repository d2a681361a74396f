/*
 * Overview window whose content is an ExTSEOverviewComponent, with that component's listeners
 * registered while the window is shown and deregistered when it is hidden or disposed.
 */
package com.ralrotro.editor.overview;

import com.ralrotro.editor.TSEGraphWindow;

import java.awt.Frame;

public class ExTSEOverviewWindow extends TSEOverviewWindow{
    
    public ExTSEOverviewWindow(Frame owner, String title, TSEGraphWindow w){
        super(owner, title, new ExTSEOverviewComponent(w));
    }
    
    public void setVisible(boolean b){
        super.setVisible(b);
        if(b){
            ((ExTSEOverviewComponent)overviewComponent).registerListeners();
        }else{
            ((ExTSEOverviewComponent)overviewComponent).deregisterListeners();
        }
    }
    
    /**
     * The window is disposed first, then the component deregisters its listeners and drops its
     * references.
     */
    public void dispose(){
        super.dispose();
        ((ExTSEOverviewComponent)overviewComponent).clearReferences();
        overviewComponent = null;
    }
    
    
}
