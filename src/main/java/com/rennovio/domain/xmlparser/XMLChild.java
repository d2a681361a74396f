/*
 * Value holder for one child collection field: the field name and the classes whose elements may
 * be added to it. SerialUtils.buildXMLChild creates it from the field's annotations.
 */
package com.rennovio.domain.xmlparser;

public class XMLChild
{
    private String dataMemberName = null;

    private Class[] dataMemberTypes = null;

    /**
     * Starts true and the constructor leaves it so; only setIsCollection changes it.
     */
    private boolean isCollection = true;

    public XMLChild(String fieldName, Class[] childTypes)
    {
        setDataMemberName(fieldName);
        setDataMemberTypes(childTypes);
    }

    public String getDataMemberName()
    {
        return dataMemberName;
    }

    public void setDataMemberName(String dataMemberName)
    {
        this.dataMemberName = dataMemberName;
    }

    public Class[] getDataMemberTypes()
    {
        return dataMemberTypes;
    }

    public void setDataMemberTypes(Class[] dataMemberTypes)
    {
        this.dataMemberTypes = dataMemberTypes;
    }

    public boolean isCollection()
    {
        return isCollection;
    }

    public void setIsCollection(boolean isCollection)
    {
        this.isCollection = isCollection;
    }

}
