package com.rennovio.domain.core;

/*
 * This is java class for BACoid: a BACnet object identifier. The id attribute is the object type
 * and the element content the instance number (as text); name, type and status are the optional
 * attributes that come with it.
 *
 * Simple POJO class to map BACoid items
 */

public class BACoid extends TypePointer
{
  private Integer id;
  private String content;
  private String name;
  private String type;
  private Integer status;

  /**
   * A fresh BACoid is nil until an id or content is set.
   */
  public BACoid()
  {
    super();
    setNil(true);
  }

  /**
   * Does not mark nil first. setId and setContent both clear nil, so this constructor always
   * yields a non-nil BACoid, even with null arguments.
   */
  public BACoid(Integer id, String content, String name)
  {
    setId(id);
    setContent(content);
    setName(name);
  }

  public Integer getId()
  {
    return id;
  }

  public void setId(Integer id)
  {
    setNil(false);
    this.id = id;
  }

  public String getContent()
  {
    return isNil() ? null : content;
  }

  public void setContent(String content)
  {
    setNil(false);
    this.content = content;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    // Unlike setId and setContent, this leaves the nil flag as it is.
    this.name = name;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public Integer getStatus()
  {
    return status;
  }

  public void setStatus(Integer status)
  {
    this.status = status;
  }

  public boolean equals(Object obj)
  {
    if(obj instanceof BACoid) {
      BACoid other = (BACoid)obj;
      // Only nil, id and content decide equality. Name, type and status are ignored, matching
      // hashCode.
      return isNil() == other.isNil() && equals(getId(), other.getId()) && equals(getContent(), other.getContent());
    }
    return false;
  }

  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((id == null) ? 0 : id.hashCode());
    result = prime * result + ((content == null) ? 0 : content.hashCode());
    return result;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("BACoid [");
    builder.append("id=").append(id).append(", ");
    builder.append("content=").append(content).append(", ");
    builder.append("name=").append(name).append("]");
    return builder.toString();
  }
}
