/*
 * Keeps a stack of viewers in a Swing frame and shows only the top one in the lower view panel,
 * under a back button. addViewer hides the current top, then pushes and shows the new one; goBack
 * hides and pops the top and reshows the one beneath it; clearHistory calls prepareForDelete on
 * every held viewer and empties both the stack and the panel.
 */
package com.rennovio.aga;

import com.rennovio.framework.ui.component.Viewer;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class AGAFrame extends JFrame
{
    /**
     * The last element is the viewer on screen; earlier ones are what goBack returns to, in
     * reverse order.
     */
    private List<Viewer> history = new ArrayList<Viewer>();
    private JButton backButton = new JButton();
    private String displayPanelId = "";
    private JPanel mainPanel = new JPanel();
    private JPanel viewPanel = new JPanel();
    
    public AGAFrame(String displayPanelId)
    {
        super();
        this.displayPanelId = displayPanelId;
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(backButton, BorderLayout.NORTH);
        mainPanel.add(viewPanel, BorderLayout.SOUTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);
    }
    
    public String getDisplayPanelId()
    {
        return displayPanelId;
    }
        
    public void clearHistory()
    {
        for(Viewer x:history)
        {
            x.prepareForDelete();
        }
        history.clear();
        viewPanel.removeAll();
    }
    
    private void removeCurrentViewer()
    {
        if(history.size() > 0)
        {
            // Only the top viewer gets prepareForHide, and it stays in history, so a later goBack
            // can show it again.
            history.get(history.size() - 1).prepareForHide();
            viewPanel.removeAll();
            viewPanel.revalidate();
            viewPanel.repaint();
        }
    }
    
    private void showViewer(Viewer v)
    {
        v.prepareForShow();
        // The layout is set on every show because removeAll leaves the panel empty but keeps
        // whatever layout it had.
        viewPanel.setLayout(new BorderLayout());
        viewPanel.add(v.getComponent(), BorderLayout.CENTER);
        viewPanel.revalidate();
        viewPanel.repaint();
    }
    
    public void addViewer(Viewer v)
    {
        removeCurrentViewer();
        history.add(v);
        showViewer(v);
    }

    public void goBack()
    {
        if(history.size() == 0)
        {
            return;
        }
        
        removeCurrentViewer();
        // The pop must follow removeCurrentViewer, which hides the element at the end of history;
        // swapping them would hide the viewer underneath instead.
        history.remove(history.size() - 1);
        
        // Going back from the only viewer leaves the panel empty.
        if(history.size() == 0)
        {
            return;
        }
        
        showViewer(history.get(history.size() - 1));
    }
}
