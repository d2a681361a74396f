/*
 * Bean for one class entry used by global commands, holding id, bacnetClassId and version as boxed
 * values that stay null until set; GCClasses collects these objects.
 */
package com.rennovio.domain.globalcommand;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class GCClass extends AbstractBusinessObject
{
	private Integer id = null;
	private Integer bacnetClassId = null;
	private Float version = null;	

	public Integer getId() 
	{
		return id;
	}

	public void setId(Integer id) 
	{
		this.id = id;
	}

	public Integer getBacnetClassId() 
	{
		return bacnetClassId;
	}

	public void setBacnetClassId(Integer bacnetClassId) 
	{
		this.bacnetClassId = bacnetClassId;
	}


	public Float getVersion() 
	{
		return version;
	}

	public void setVersion(Float version) 
	{
		this.version = version;
	}

}
