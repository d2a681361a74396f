/*
 * Bean with three boxed fields, classid, enumsetsize and presValWritable, each null until set.
 * enumsetsize holds a Boolean and presValWritable an Integer, so null tells an unset field from
 * any real value.
 */
package com.rennovio.domain.globalcommand;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class GCLimit extends AbstractBusinessObject
{
	private Integer classid = null;
	private Boolean enumsetsize = null;
	private Integer presValWritable = null;
	
	public Integer getClassid() 
	{
		return classid;
	}
	
	public void setClassid(Integer classid) 
	{
		this.classid = classid;
	}
	
	public Boolean getEnumsetsize() 
	{
		return enumsetsize;
	}
	
	public void setEnumsetsize(Boolean enumsetsize) 
	{
		this.enumsetsize = enumsetsize;
	}

	public Integer getPresValWritable() 
	{
		return presValWritable;
	}

	public void setPresValWritable(Integer presValWritable) 
	{
		this.presValWritable = presValWritable;
	}



}
