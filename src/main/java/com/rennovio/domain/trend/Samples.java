/*
 * Holds a batch of trend samples with the property they belong to, a flag for further samples, a
 * name, a count and an order flag. Units come from the property when one is set.
 */
package com.rennovio.domain.trend;

import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.Unit;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;

public class Samples  extends AbstractBusinessObject
{
	private Collection<Sample> samples;
	private UniqueProp uniqueProp;
	/**
	 * Both boolean flags default to false until set.
	 */
	private boolean moreSamples;

	private String name;
	private Integer count;
	private boolean mostRecentFirst;

	public Samples() {

	}
	
	/**
	 * setSamples must be called first, since the collection field starts null and is never created
	 * here.
	 */
	public void addSample(Sample sample)
	{
		samples.add(sample);
	}

	public void setSamples(Collection<Sample> samples)
	{
		this.samples = samples;
	}
	
	public void setUniqueProp(UniqueProp uniqueProp)
	{
		this.uniqueProp = uniqueProp;
	}
	
	public void setMoreSamples(boolean moreSamples)
	{
		this.moreSamples = moreSamples;
	}
	
	public Collection<Sample> getSamples()
	{
		return samples;
	}
	
	public UniqueProp getUniqueProp()
	{
		return uniqueProp;
	}
	
	public boolean getMoreSamples()
	{
		return moreSamples;
	}

	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Integer getCount() {
		return count;
	}
	
	public void setCount(Integer count) {
		this.count = count;
	}
	
	public boolean getMostRecentFirst() {
		return mostRecentFirst;
	}
	
	public void setMostRecentFirst(boolean mostRecentFirst) {
		this.mostRecentFirst = mostRecentFirst;
	}
	
	/**
	 * Without a property this returns an empty string, while getUnits returns null.
	 */
	public String getUnitsString() {
		if (uniqueProp != null) {
			return uniqueProp.getUnitsString();
		} else {
			return "";
		}
	}
	
	public Unit getUnits() {
		if (uniqueProp != null) {
			return uniqueProp.getUnits();
		} else {
			return null;
		}
	}
}
