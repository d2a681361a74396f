package com.rennovio.domain.core;

/*
 * This is java class for Precision: the display precision of a numeric property. The content is the enumeration value as text;
 * propId, when set, names the property the value is to be taken from instead.
 *
 * Simple POJO class to map Precision items
 */

public class Precision
{
  private String content;
  private Integer value;
  private String propId;

  public String getContent()
  {
    return content;
  }

  /**
   * Sets the text content; numeric text also sets the value.
   */
  public void setContent(String content)
  {
    this.content = content;
    try
    {
      // Blanks around the text are trimmed before parsing, so " 3 " gives 3. Blank or non-integer
      // text such as "3.5" gives a null value, while content keeps the raw text.
      this.value = (content == null || content.trim().length() == 0) ? null : Integer.valueOf(content.trim());
    }
    catch (NumberFormatException e)
    {
      this.value = null;
    }
  }

  public Integer getValue()
  {
    return value;
  }

  public void setValue(Integer value)
  {
    this.value = value;
    this.content = (value == null) ? null : value.toString();
  }

  public String getPropId()
  {
    return propId;
  }

  public void setPropId(String propId)
  {
    this.propId = propId;
  }

  public boolean equals(Object obj)
  {
    if (obj instanceof Precision)
    {
      Precision other = (Precision) obj;
      // value is left out because each setter derives one of content and value from the other.
      // hashCode uses the same two fields.
      return (content == null ? other.content == null : content.equals(other.content))
          && (propId == null ? other.propId == null : propId.equals(other.propId));
    }
    return false;
  }

  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((content == null) ? 0 : content.hashCode());
    result = prime * result + ((propId == null) ? 0 : propId.hashCode());
    return result;
  }

  public String toString()
  {
    return "Precision [content=" + content + ", propId=" + propId + "]";
  }
}
