/*
 * Table header cell renderer that paints the header background with the painter registered under
 * TableHeader.backgroundPainter, then lets the label draw its text on top.
 */
package com.rennovio.metasys.ui.laf;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Painter;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class MetasysTableHeaderRenderer extends DefaultTableCellRenderer
{
	private Painter<Object>	headerPainter	= null;

	public MetasysTableHeaderRenderer()
	{
		super();
		Object out = UIManager.get("TableHeader.backgroundPainter");
		
		// Any other value, or none, leaves the painter null, and the cell is painted by the label
		// alone.
		if (out instanceof Painter)
			headerPainter=(Painter<Object>)out;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#paintComponent(java.awt.Graphics)
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		if(headerPainter!=null){
			headerPainter.paint((Graphics2D)g, this, getWidth(), getHeight());
		}
		// The painter has already filled the cell, so the renderer's own background colour is
		// cleared before the label paints its text over it.
		super.setBackground(null);
	  super.paintComponent(g);
	}

}
