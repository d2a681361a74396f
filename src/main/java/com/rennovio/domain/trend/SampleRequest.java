/*
 * Describes a request for trend samples: a start and end time stamp, a set of trends, and two
 * flags returned as the strings "true" or "false". Dates default to empty strings and both flags
 * to false.
 */
package com.rennovio.domain.trend;

import com.rennovio.framework.command.remote.AbstractBusinessObject;
import com.rennovio.metasys.ui.component.trendviewer.TimeStampUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class SampleRequest extends AbstractBusinessObject
{
	private String startDate = "";
	private String endDate = "";
	private boolean countSamples = false;
	private boolean getHistory = false;
	private Collection<Trend> trends = new ArrayList<Trend>();

	public SampleRequest() {

	}
	
	/**
	 * Copies the fields, but the trends collection is shared, not copied, so adding a trend to
	 * either request shows in both.
	 */
	public SampleRequest(SampleRequest copySampleRequest) {
		this.setStartDate(copySampleRequest.getStartDate());
		this.setEndDate(copySampleRequest.getEndDate());
		this.setCountSamples(copySampleRequest.countSamples);
		this.setGetHistory(copySampleRequest.getHistory);
		this.setTrends(copySampleRequest.getTrends());
	}

	/**
	 * Builds a single-trend request for attRef with both dates as GMT time stamps from
	 * TimeStampUtils and sample counting turned on; getHistory stays false.
	 */
	public SampleRequest(String attRef, Date startTime, Date endTime) {
		this.setStartDate(TimeStampUtils.getGMTTimeStampForDate(startTime));
		this.setEndDate(TimeStampUtils.getGMTTimeStampForDate(endTime));
		Trend trend = new Trend();
		trend.setItemReference(attRef);
		this.addTrend(trend);
		this.setCountSamples(true);
	}

	public void addTrend(Trend trend) { trends.add(trend); }
	public void setTrends(Collection<Trend> list) { this.trends = list;	}
	
	public void setStartDate(String startDate) { this.startDate = startDate;	}
	public void setEndDate(String endDate) { this.endDate = endDate; }
	public void setCountSamples(boolean countSamples) { this.countSamples = countSamples; }	
	public void setGetHistory(boolean getHistory) {	this.getHistory = getHistory; }

	public Collection<Trend> getTrends() { return trends; }

	public String getStartDate() { return startDate; }
	public String getEndDate() { return endDate; }

	public String getCountSamples() {
		return countSamples?"true":"false";
	}
	
	public String getGetHistory() {
		return getHistory?"true":"false";
	}	
}
