/*
 * A Viewer that only shows a title and a reference line stacked in the middle of the panel. It has
 * no views, model or selection: the Viewer methods either do nothing or return fixed values. Only
 * the title can change, and it is read back from its label.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.viewer.ViewerDataModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessageViewer extends JPanel implements Viewer
{
    private JLabel titleLabel = new JLabel();
    private JLabel refLabel   = new JLabel();
    /**
     * Always empty, so getViews returns a zero-length array and getViewCount returns 0.
     */
    private View[] views      = new View[0];

    public MessageViewer(String title, String reference)
    {
        super();

        setOpaque(false);
        setLayout(new GridBagLayout());

        titleLabel.setText(title);
        refLabel.setText(reference);

        // Row 0 holds the title and row 1 the reference. Both have zero weight and no fill, so
        // they keep their preferred size and are centered together in the panel.
        add(titleLabel, new GridBagConstraints(
            0, 0,
            1, 1,
            0.0, 0.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5),
            0, 0));

        add(refLabel, new GridBagConstraints(
            0, 1,
            1, 1,
            0.0, 0.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5),
            0, 0));
    }

    public View[] getViews()
    {
        return views;
    }

    public int getViewCount()
    {
        return views.length;
    }

    /**
     * Returns null for every index, which matches the zero view count.
     */
    public View getViewAt(int index)
    {
        return null;
    }

    public ViewerDataModel getModel()
    {
        return null;
    }

    public View getSelectedView()
    {
        return null;
    }

    public boolean isLocked()
    {
        return false;
    }

    public void setLocked(boolean locked)
    {
    }

    /**
     * Returns a fixed string, not the reference text passed to the constructor.
     */
    public String getReference()
    {
        return "Message Viewer";
    }

    public int getClassId()
    {
        return 0;
    }

    public void prepareForShow()
    {
    }

    public void prepareForHide()
    {
    }

    public void parentActivated()
    {
    }

    public void parentDeactivated()
    {
    }

    public void setViewEditable(boolean available)
    {
    }

    public void setEditMode(boolean enabled)
    {
    }

    public boolean isViewEditable()
    {
        return false;
    }

    public boolean isInEditMode()
    {
        return false;
    }

    /**
     * Always agrees to deletion, since there is no state to save.
     */
    public boolean prepareForDelete()
    {
        return true;
    }

    public Container getContainer()
    {
        return this;
    }

    /**
     * The title is kept only in the label, so setTitle changes what is shown and what is returned
     * here.
     */
    public String getTitle()
    {
        return titleLabel.getText();
    }

    public void setTitle(String title)
    {
        titleLabel.setText(title);
    }

    public void refresh()
    {
    }

    public void setCategory(int id)
    {
    }

    public int getCategory()
    {
        return -1;
    }

    public void setViewPermitted(boolean viewPermitted)
    {
    }

    public boolean getViewPermitted()
    {
        return false;
    }

    public void unselect()
    {
    }

    public EventObject getEvent()
    {
        return null;
    }

    public Object getSelectedData(String selectionContext)
    {
        return null;
    }

    public Component getComponent()
    {
        return this;
    }

    public void accept(Visitable v)
    {
    }

    public void cleanUp()
    {
    }

    public boolean supportsDragDrop()
    {
        return false;
    }
}
