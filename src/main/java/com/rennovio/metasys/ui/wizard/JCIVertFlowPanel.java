/*
 * Stacks components top to bottom in a one-column GridBagLayout inside listPanel. listPanel is
 * pinned to the north of northPanel, and northPanel is placed directly or inside a scroll pane.
 * Each row's gridy equals its index, so the insert and remove methods rebuild the whole list and
 * renumber every row to keep the indexes contiguous from zero. Row layout, including the shared
 * insets, comes from getConstraints. cleanUp releases the inner panels, and the panel is not used
 * after that.
 */
package com.rennovio.metasys.ui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel that stacks components vertically, optionally inside a scroll pane.
 */
public class JCIVertFlowPanel extends JPanel
{
    private JPanel northPanel = new JPanel(); 
    private JPanel listPanel = new JPanel(); 
    private JScrollPane theScroll = new JScrollPane();
    /**
     * Used by getConstraints for each row it builds; each component keeps the insets it was added
     * with.
     */
    private Insets theInsets;

    public JCIVertFlowPanel()
    {
    	this(true);
    }
     
    public JCIVertFlowPanel(boolean aIsScrollable)
    {
        this.theInsets = new Insets(0,0,0,0);

        this.setLayout(new BorderLayout());
        northPanel.setLayout(new BorderLayout());
        listPanel.setLayout(new GridBagLayout());
        // Putting the list in the NORTH slot keeps it at its preferred height at the top instead
        // of stretching it over the free space.
        northPanel.add(listPanel, BorderLayout.NORTH);

        if (aIsScrollable)
        {
        	theScroll.getViewport().setView(northPanel);
        	this.add(theScroll, BorderLayout.CENTER);
        }
        else
        {
            this.add(northPanel, BorderLayout.CENTER);
        }
    }

    public void setInsets(Insets pInsets)
    {
        this.theInsets = pInsets;
        // Only rows added or rebuilt after this call get the new insets; this call only
        // revalidates.
        jCIVFPRevalidate();
    }

    public void addVertically(Component aComponent)
    {
        if (aComponent == null) return;

        // The new component goes into the row numbered by the current count, directly below the
        // last row, which works because rows are kept numbered 0 to count-1.
        GridBagConstraints gbc = getConstraints(listPanel.getComponentCount());

        listPanel.add(aComponent, gbc);
    }

    public void removeVertically(Component aComponent)
    {
        if (aComponent == null) return;

        Component componentList[] = listPanel.getComponents();
        for (int i=0; i<componentList.length; i++)
        {
            if (componentList[i] == aComponent)
            {
                removeVertically(i);
                return;
            }
        }
    }

    /**
     * Add a component vertically at the given index position
     */
    public void addVertically(Component aComponent, int aIndexPosition)
    {
        if (aComponent == null) return;

        int count = listPanel.getComponentCount();
        if (aIndexPosition < 0) aIndexPosition = 0;
        // The index is clamped to 0..count; for example, with 3 rows, -1 becomes 0 and 7 becomes
        // 3, which appends.
        if (aIndexPosition > count) aIndexPosition = count;

        Component componentList[] = listPanel.getComponents();
        // The components are copied out first, because removeAll empties the panel before the rows
        // are added again.
        listPanel.removeAll();

        for (int i=0; i<aIndexPosition; i++)
        {
            listPanel.add(componentList[i], getConstraints(i));
        }

        listPanel.add(aComponent, getConstraints(aIndexPosition));

        // Example: inserting at 1 among 3 rows puts the old rows 1 and 2 at rows 2 and 3.
        for (int i=aIndexPosition; i<count; i++)
        {
            listPanel.add(componentList[i], getConstraints(i+1));
        }
    }

    public void removeVertically(int aComponentIndex)
    {
        int count = listPanel.getComponentCount();
        if (aComponentIndex < 0) return;
        // An index equal to the count passes this check and rebuilds the list unchanged; removing
        // index 1 of 3 moves old row 2 up to row 1.
        if (aComponentIndex > count) return;

        Component componentList[] = listPanel.getComponents();
        listPanel.removeAll();

        for (int i=0; i<aComponentIndex; i++)
        {
            listPanel.add(componentList[i], getConstraints(i));
        }

        for (int i=aComponentIndex+1; i<count; i++)
        {
            listPanel.add(componentList[i], getConstraints(i-1));
        }
    }
    public void removeAllVertically()
    {
        listPanel.removeAll();
    }

    public void jCIVFPRevalidate()
    {
        listPanel.revalidate();
    }

    private GridBagConstraints getConstraints(int gridY)
    {
        // Column 0 with weightx 1.0 and horizontal fill makes each row span the full width, while
        // weighty 0 keeps rows at their preferred height, anchored to the top.
        return new GridBagConstraints(0, gridY, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, theInsets, 0,0);
    }
 
    public void setBackground(Color aBackGroundColor)
    {
        super.setBackground(aBackGroundColor);
        
        // These null checks cover calls made after cleanUp has cleared the inner panels.
        if (northPanel != null) northPanel.setBackground(aBackGroundColor);
        if (listPanel != null) listPanel.setBackground(aBackGroundColor);
    }

    public JScrollPane getScroll()
    {
        return theScroll;
    }

    public int getVerticalCount()
    {
        return listPanel.getComponentCount();
    }
    
    public Component getVerticalComponent(int aIndex)
    {
        if (aIndex < 0)
        	aIndex = 0;
        
        // The index is clamped to the valid range; for example, with 3 rows, -2 reads row 0 and 5
        // reads row 2.
        if (aIndex >= listPanel.getComponentCount())
        	aIndex = listPanel.getComponentCount() - 1;
        
        return listPanel.getComponent(aIndex);        
    }
    
    public JPanel getListPanel()
    {
        return listPanel;
    }

    /**
     * Standard cleanup mechanism for disposing or garbage collecting any UI components.
     */
    public void cleanUp()
    {
        // Other methods use listPanel without a null check, so nothing else may be called on this
        // panel after cleanUp.
        if (northPanel != null)
        {
        	northPanel.removeAll();
        	northPanel = null;
        }
        if (listPanel != null)
        {
        	listPanel.removeAll();
        	listPanel = null;
        }
        if (theScroll != null)
        {
        	theScroll.removeAll();
        	theScroll = null;
        }
        theInsets = null;
        
        this.removeAll();
    }
}
