/*
 * Lays out a container's children left to right in rows, wrapping to a new row when the next
 * child's preferred width would overflow the inner width. layoutContainer first fills cached
 * per-child size requirements through checkRequests. It then groups the children into rows, has
 * SizeRequirements tile each row across the full width and align its heights, and stacks the rows
 * by their preferred height. The cache is kept until invalidateLayout clears it.
 * preferredLayoutSize works its answer out separately, from preferred sizes and the parent's
 * current width, without using the cache.
 */
package com.rennovio.framework.ui.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.SizeRequirements;

/**
 * This is Custom made Flow layout derived from existing box layout.
 * <br/> Description
 * This class enable custom layout that allows components to be layed out in flow and resizing in flow.
 * 
 * 
 */
public class WrapBoxLayout extends BoxLayout
{
	private static final long serialVersionUID = -7205867410199933497L;
	/**
	 * Cached horizontal requirements, one per child in container order; null until checkRequests
	 * builds them, and null again after invalidateLayout.
	 */
	private transient SizeRequirements[] xChildren;
	private transient SizeRequirements[] yChildren;

	public WrapBoxLayout(Container target)
	{
		// Always X_AXIS: rows run horizontally, and the wrapping supplies the vertical stacking.
		super(target, BoxLayout.X_AXIS);
	}

	public void layoutContainer(Container target)
	{
		int[] xCoordinates;
		int[] yCoordinates;
		int[] widths;
		int[] heights;
		int nChildren;
		int newCoordinateY;
		nChildren = target.getComponentCount();
		xCoordinates = new int[nChildren];
		widths = new int[nChildren];
		yCoordinates = new int[nChildren];
		heights = new int[nChildren];
		newCoordinateY = 0;
		Dimension targetSize = target.getSize();
		Insets targetInsets = target.getInsets();
		// Rows are fitted into the area inside the insets; the insets are added back when the
		// bounds are set.
		targetSize.width -= (targetInsets.left + targetInsets.right);
		targetSize.height -= (targetInsets.top + targetInsets.bottom);
		synchronized (this)
		{
		    checkRequests(target);

		    boolean tiling = true;
		    // endIndex carries over between passes, so each row starts at the first child the
		    // previous row left out.
		    int endIndex = 0;
		    while(tiling)
		    {
		    	ArrayList<SizeRequirements> xChildrenAr = new ArrayList<SizeRequirements>();
		    	ArrayList<SizeRequirements> yChildrenAr = new ArrayList<SizeRequirements>();
		    	
		    	boolean first = true;
		    	int sum = 0;
		    	// collect the components of the current row, continuing where the previous row ended
		    	for(; endIndex < nChildren; endIndex++)
		    	{
		    		if (first)//in this case always add at least one element to the list
		    		{
		    			first = false;
		    			sum = xChildren[endIndex].preferred; 
		    		}
		    		else
		    		{
		    			// Example: an inner width of 100 and preferred widths of 40, 40, 40 give a
		    			// row of two (40+40=80, then 120>100 breaks) and a second row holding the
		    			// third. A first child wider than the row is still placed, alone.
		    			if((sum + xChildren[endIndex].preferred) > targetSize.width)
		    				break;
		    			sum += xChildren[endIndex].preferred;
		    		}
		    		xChildrenAr.add(xChildren[endIndex]);
		    		yChildrenAr.add(yChildren[endIndex]);
		    	}
		    	
		    	
		    	// Stop once every child is placed; with no children this is true on the first
		    	// pass, which lays out one empty row.
		    	if(endIndex >= nChildren)
		    	{
		    		tiling = false;
		    	}
		    	
		    	int rowCount = xChildrenAr.size();
		    	int[] rowXCoordinates = new int[rowCount];
				int[] rowWidths = new int[rowCount];
				int[] rowYCoordinates = new int[rowCount];
				int[] rowHeights = new int[rowCount];
		    	
				SizeRequirements[] xChildrenT = new SizeRequirements[rowCount];
				SizeRequirements[] yChildrenT = new SizeRequirements[rowCount];
				xChildrenAr.toArray(xChildrenT);
				yChildrenAr.toArray(yChildrenT);
				
				
			    SizeRequirements tiledRequest = SizeRequirements.getTiledSizeRequirements(xChildrenT);
			    SizeRequirements alignedRequest = SizeRequirements.getAlignedSizeRequirements(yChildrenT);
				
				// Widths are spread over the whole inner width, so a row's children are stretched
				// or shrunk within their min and max rather than kept at preferred size.
				SizeRequirements.calculateTiledPositions(targetSize.width, tiledRequest, xChildrenT, rowXCoordinates, rowWidths, true);
				// Heights are aligned within the row's own preferred height, not the container's
				// height.
				SizeRequirements.calculateAlignedPositions(alignedRequest.preferred, alignedRequest, yChildrenT, rowYCoordinates, rowHeights);
				
				for(int i = xChildrenAr.size(); i > 0; i--)
				{
					// Maps row slot to container index: with endIndex 5 and a row of 2, i=2 writes
					// child 3 from slot 0 and i=1 writes child 4 from slot 1.
					xCoordinates[endIndex - i] = rowXCoordinates[xChildrenAr.size() - i];
					widths[endIndex - i] = rowWidths[xChildrenAr.size() - i];
					

					yCoordinates[endIndex - i] = rowYCoordinates[xChildrenAr.size() - i] + newCoordinateY;
					heights[endIndex - i] = rowHeights[xChildrenAr.size() - i];
				}
				// Rows stack downward; rows that fall past the container height are still given
				// bounds.
				newCoordinateY += alignedRequest.preferred; //height of the current row
		    }
		}

		// The components are layout from left to right in the
		// direction specified by the orientation.
		
		for (int i = 0; i < nChildren; i++)
		{
			Component c = target.getComponent(i);
		    // Adding in long and capping at Integer.MAX_VALUE keeps a huge offset from wrapping to
		    // a negative int.
		    int left = (int) Math.min((long) targetInsets.left + xCoordinates[i], Integer.MAX_VALUE);
		    int top = (int) Math.min((long) targetInsets.top + yCoordinates[i], Integer.MAX_VALUE);
		    c.setBounds(left, top, widths[i], heights[i]);
		}
	}

    /**
     * Builds both caches only when one of them is null and otherwise reuses them, so they describe
     * the children present when they were built. Invisible children get zero requirements and so
     * take no width in a row.
     */
    void checkRequests(Container target)
	{
		if ((xChildren == null) || (yChildren == null))
		{
		    int n = target.getComponentCount();
		    xChildren = new SizeRequirements[n];
		    yChildren = new SizeRequirements[n];
		    for (int i = 0; i < n; i++)
		    {
				Component c = target.getComponent(i);
				if (!c.isVisible())
				{
				    xChildren[i] = new SizeRequirements(0, 0, 0, c.getAlignmentX());
				    yChildren[i] = new SizeRequirements(0, 0, 0, c.getAlignmentY());
				}
				else
				{
				    Dimension min = c.getMinimumSize();
				    Dimension typ = c.getPreferredSize();
				    Dimension max = c.getMaximumSize();
				    xChildren[i] = new SizeRequirements(min.width, typ.width, max.width, c.getAlignmentX());
				    yChildren[i] = new SizeRequirements(min.height, typ.height, max.height, c.getAlignmentY());
				}
				
		    }
		}
    }
	
	public Dimension preferredLayoutSize(Container parent) 
	{
		Dimension dim = null;
		synchronized(parent.getTreeLock())
		{
			Vector<Integer> rowWidth = new Vector<Integer>();
			Vector<Integer> rowHeight = new Vector<Integer>();
			Insets i = parent.getInsets();
			
			// Uses the parent's current width: while that is 0, every visible child after the
			// first starts its own row.
			int max_width = parent.getWidth() - (i.left+i.right);
			boolean new_row = true;
			
			dim = new Dimension(0,0);
			int n = parent.getComponentCount();
			
			for (int k=0;k<n;k++)
			{
				Component c = parent.getComponent(k);
				if (c.isVisible())
				{
					Dimension d = c.getPreferredSize();
					// dim.height holds the tallest child seen so far in the whole container, so
					// each row's stored height is at least that of every earlier row.
					dim.height = Math.max(dim.height, d.height);
					if (new_row)
					{
						new_row = false;
						rowWidth.add(0);
						rowHeight.add(0);
						dim.width = 0;
					}
					else
					{
						if (dim.width+d.width > max_width)
						{
							new_row = false;
							rowWidth.add(0);
							rowHeight.add(0);
							dim.width = 0;
						}
					}
					
					dim.width += d.width;
					
					int index = rowWidth.size();
					// Overwrites the last row's entries on each child, so they end as that row's
					// total width and the height reached at its last child.
					rowWidth.set(index-1, Integer.valueOf(dim.width));
					rowHeight.set(index-1, Integer.valueOf(dim.height));
				}
			}

			int width = 0;
			int height = 0;
			
			Iterator<Integer> itr = rowHeight.iterator();
			while(itr.hasNext())
				height += itr.next().intValue();
			
			// Width is the widest of the row widths, so wrapped rows do not add up.
			itr = rowWidth.iterator();
			while(itr.hasNext())
			{
				Integer j = itr.next(); 
				width = Math.max(width, j.intValue());
			}
			// Height is the sum of the rows, and both dimensions add back the insets; with no
			// visible children the result is just the insets.
			dim.width = width + i.left + i.right;
			dim.height = height + i.top + i.bottom;
		}
		return dim;
	}

	public void invalidateLayout(Container target)
	{
		super.invalidateLayout(target);
		// Dropping the caches forces checkRequests to rebuild them on the next layout.
		this.xChildren = null;
		this.yChildren = null;
    }
}
