/*
 * Keeps a series' samples in an ArrayList, in the order they were added, and holds the display
 * settings in plain fields. iterator and getSize read the same list that addData,
 * addDataCollection and sortData change, so calling sortData changes the order every later
 * iterator returns. New series start red, with empty title and labels, continuous plotting and no
 * unit.
 */
package com.rennovio.framework.ui.component.graph;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class DefaultDataSeries implements DataSeries {

	/**
	 * A raw list, so it holds whatever addData is given, while callers of iterator read the
	 * elements as TrendPoint.
	 */
	private ArrayList samples = new ArrayList();

	private Color color = Color.red;
	
	private String title = "";
	
	private String xLabel = "";
	private String yLabel = "";
	
	/**
	 * Each series starts with its own options object, so getGraphingOptions never returns null.
	 */
	private GraphingOptions graphingOptions = new GraphingOptions();

	private int plottingMethod = CONTINUOUS;

	private Integer unit = null;
	
	public void addData(Object o) {
		samples.add(o);
	}

	@SuppressWarnings("unchecked")
	public void addDataCollection(Collection c) {
		samples.addAll(c);
	}

	public Iterator iterator() {
		return samples.iterator();
	}

	/**
	 * Uses the elements' natural ordering, so every sample must be Comparable with the others.
	 * TrendPoint extends Comparable; mixed or non-comparable elements make Collections.sort throw
	 * ClassCastException.
	 */
	public void sortData() {
		Collections.sort(samples);
	}

	public void setPlottingMethod(int plottingMethod) {
		this.plottingMethod = plottingMethod;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setXLabel(String xLabel) {
		this.xLabel = xLabel;
	}

	public void setYLabel(String yLabel) {
		this.yLabel = yLabel;
	}

	/**
	 * A null argument is ignored and the current options stay in place, so the non-null result of
	 * getGraphingOptions holds.
	 */
	public void setGraphingOptions(GraphingOptions graphingOptions) {
		if (graphingOptions != null) {
			this.graphingOptions = graphingOptions;
		}
	}

	public void setUnit(Integer unit) {
		this.unit = unit;
	}

	public int getPlottingMethod(){
		return plottingMethod;
	}

	public Color getColor() {
		return color;
	}
	
	public String getTitle(){
		return title;
	}

	public String getXLabel(){
		return xLabel;
	}
	
	public String getYLabel(){
		return yLabel;
	}
	
	public int getSize() {
		return samples.size();
	}

	public GraphingOptions getGraphingOptions(){
		return graphingOptions;
	}

	public Integer getUnit() {
		return unit;
	}
}
