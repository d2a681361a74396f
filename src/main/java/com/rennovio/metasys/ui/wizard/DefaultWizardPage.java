/*
 * A placeholder wizard page whose split pane holds two empty panels. As a ChildListener it ignores
 * update calls and always reports itself valid. cleanUp empties and releases the split pane and
 * both panels, then removes this page's own children.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.ui.IDisposable;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * A wizard page with a split pane holding two empty panels.
 */
public class DefaultWizardPage extends JPanel implements ChildListener, IDisposable
{
    private JSplitPane jSplitPane1 = new JSplitPane();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel dest = null;
    private JPanel info = null;

    public DefaultWizardPage(int type, ChildListener owner)
    {
        super();
        this.setLayout(borderLayout1);
        jSplitPane1.setBorder(BorderFactory.createLoweredBevelBorder());

        dest = new JPanel();
        jSplitPane1.add(dest, JSplitPane.LEFT);

        info = new JPanel();
        jSplitPane1.add(info, JSplitPane.RIGHT);

        // In the WEST region of a BorderLayout the split pane gets its preferred width and is
        // stretched only vertically.
        this.add(jSplitPane1, BorderLayout.WEST);
        // The divider is placed 50 pixels from the left edge, so the left panel starts 50 pixels
        // wide.
        jSplitPane1.setDividerLocation(50);

    }

    /**
     * Does nothing for this page.
     */
    public void updateValidation()
    {

    }

    /**
     * This page is always valid.
     */
    public boolean validateItem()
    {
        return true;
    }

    public void cleanUp()
    {
        if (jSplitPane1 != null)
        {
            jSplitPane1.removeAll();
            jSplitPane1 = null;
        }
        if (dest != null)
        {
            dest.removeAll();
            dest = null;
        }
        if (info != null)
        {
            info.removeAll();
            info = null;
        }
        // Done last, so the split pane, already emptied, is detached from this page.
        this.removeAll();
    }
}
