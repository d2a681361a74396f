/*
 * Holds graph drawing settings for lines and arrows: line color, a polygon, arrow width, height
 * and type, bend width and height, and antialiasing. It adds these fields and their accessors to
 * the UI data object it extends.
 */
package com.rennovio.lct;

import com.rennovio.graph.dataobject.UIExt;

/**
 * Stores the drawing settings of this graph
 */
public class JCUI extends UIExt {
	private String _lineColor;
	private JCPolygon _polygon;
	private double _arrowWidth;
	private double _arrowHeight;
	private int _arrowType;
	private double _bendWidth;
	private double _bendHeight;
	private boolean _antiAliasing;

	public boolean getAntiAliasing(){ return _antiAliasing;}
	public double getArrowHeight(){ return _arrowHeight;}
	public int getArrowType(){ return _arrowType;}
	public double getArrowWidth(){ return _arrowWidth;}
	public double getBendHeight(){ return _bendHeight;}
	public double getBendWidth(){ return _bendWidth;}
	public JCPolygon getPolygon(){ return _polygon;}
	
	public void setAntiAliasing(boolean b){ _antiAliasing  = b;}
	public void setArrowHeight(double d){ _arrowHeight = d;}
	public void setArrowType(int i){ _arrowType = i;}
	public void setArrowWidth(double d){ _arrowWidth=d;}
	public void setBendHeight(double d){ _bendHeight=d;}
	public void setBendWidth(double d){ _bendWidth=d;}
	public void setLineColor(String color) 
	{
		_lineColor = color;
	}

	public void setPolygon(JCPolygon polygon){ _polygon = polygon;}
	
}
