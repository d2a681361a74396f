/*
 * Carries one export entry as a bean: a reference, a class id and class version, an export
 * version, a flag, a user, a time string, a file name and two integer fields, each with a plain
 * getter and setter.
 */
package com.rennovio.domain.retrieveExportNames;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class ExportData extends AbstractBusinessObject 
{
    
    /**
     * No field has an initializer, so every getter returns null until its setter runs; the wrapper
     * types such as Boolean and Integer let each value stay unset.
     */
    private String reference;
    private Integer classid;
    private Float classVersion;
    private Float exportVersion;
    private Boolean type;
    private String user;
    /**
     * The time is held as a String and is never parsed or checked here.
     */
    private String datetime;
    /**
     * The field is spelled filename but its accessors are getFileName and setFileName, so code
     * that goes by property names sees FileName.
     */
    private String filename;
    private Integer exists;
    private Integer valid;

    public String getReference() 
    {
        return reference;
    }

    public Integer getClassid() 
    {
        return classid;
    }

    public Float getClassVersion()
    {
        return classVersion;
    }

    public Float getExportVersion()
    {
    	return exportVersion;
    }
    
	public Boolean getType()
	{
		return type;
	}

    public String getUser()
    {
        return user;
    }

    public String getDatetime()
    {
        return datetime;
    }
    
    public String getFileName()
    {
        return filename;
    }
    
    public Integer getExists()
    {
        return exists;
    }
    
    public Integer getValid()
    {
        return valid;
    }

    public void setReference(String reference) 
    {
        this.reference = reference;
    }

    public void setClassid(Integer classid) 
    {
        this.classid = classid;
    }

    public void setClassVersion(Float classVersion)
    {
        this.classVersion = classVersion;
    }

    public void setExportVersion(Float exportVersion)
    {
    	this.exportVersion = exportVersion;
    }
    
	public void setType(Boolean type)
	{
		this.type = type;
	}

    public void setUser(String user)
    {
        this.user = user;
    }

    public void setDatetime(String datetime)
    {
        this.datetime = datetime;
    }
    
    public void setFileName(String filename)
    {
        this.filename = filename;
    }
    
    public void setExists(Integer exists)
    {
        this.exists = exists;
    }
    
    public void setValid(Integer valid)
    {
        this.valid = valid;
    }
}
