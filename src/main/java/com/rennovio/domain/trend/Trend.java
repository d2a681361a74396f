/*
 * Names one trend to fetch: an item reference and attribute reference, which default to empty
 * strings, and an optional aggregate function and interval, which stay null until set. Setters
 * store values as given, with no checks.
 */
package com.rennovio.domain.trend;

public class Trend
{
	private String itemReference = "";
	private String attributeReference = "";
	private String aggregateFunction = null;
	private String aggregateInterval = null;

	public void setAggregateInterval(String aggregateInterval) {
		this.aggregateInterval = aggregateInterval;
	}

	public void setAggregateFunction(String aggregateFunction) {
		this.aggregateFunction = aggregateFunction;
	}

	public void setItemReference(String itemReference) {
		this.itemReference = itemReference;
	}

	public void setAttributeReference(String attributeReference) {
		this.attributeReference = attributeReference;
	}

	public String getAggregateInterval() {
		return aggregateInterval;
	}

	public String getAggregateFunction() {
		return aggregateFunction;
	}

	public String getItemReference() {
		return itemReference;
	}

	public String getAttributeReference() {
		return attributeReference;
	}
}
