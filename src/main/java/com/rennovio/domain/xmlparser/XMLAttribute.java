/*
 * Value holder for one XML attribute mapping: the attribute tag, the name of the field it fills,
 * and that field's declared type. SerialUtils creates one for each XMLFieldTag field it finds and
 * stores the list per class.
 */
package com.rennovio.domain.xmlparser;

public class XMLAttribute
{
    private String attrTag = null;

    private String dataMemberName = null;

    private Class dataMemberType = null;

    public XMLAttribute(String tag, String fieldName, Class fieldType)
    {
        setAttrTag(tag);
        setDataMemberName(fieldName);
        setDataMemberType(fieldType);
    }

    public String getAttrTag()
    {
        return attrTag;
    }

    public void setAttrTag(String attrTag)
    {
        this.attrTag = attrTag;
    }

    public String getDataMemberName()
    {
        return dataMemberName;
    }

    public void setDataMemberName(String dataMemberName)
    {
        this.dataMemberName = dataMemberName;
    }

    public Class getDataMemberType()
    {
        return dataMemberType;
    }

    public void setDataMemberType(Class dataMemberType)
    {
        this.dataMemberType = dataMemberType;
    }

}
