/*
 * Plain holder for one trend sample: a time stamp string, time zone, the property it belongs to,
 * its data value and a status. Every field starts null and is set only through its setter, with no
 * checks.
 */
package com.rennovio.domain.trend;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.UniqueProp;

public class Sample
{
	private String timeStamp;
	private Integer timeZone;
	private UniqueProp uniqueProp;
	private Data data;
	private Integer status;
	
	public void setUniqueProp(UniqueProp uniqueProp)
	{
		this.uniqueProp = uniqueProp;
	}
	public void setTimeZone(Integer timeZone)
	{
		this.timeZone = timeZone;
	}
	public void setTimeStamp(String timeStamp)
	{
		this.timeStamp = timeStamp;
	}
	public void setData(Data data)
	{
		this.data = data;
	}
	public void setStatus(Integer status)
	{
		this.status = status;
	}
	public UniqueProp getUniqueProp()
	{
		return uniqueProp;
	}
	public Integer getTimeZone()
	{
		return timeZone;
	}
	public String getTimeStamp()
	{
		return timeStamp;
	}
	public Data getData()
	{
		return data;
	}
	public Integer getStatus()
	{
		return status;
	}
}
