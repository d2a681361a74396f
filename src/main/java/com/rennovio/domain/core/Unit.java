package com.rennovio.domain.core;

import com.rennovio.framework.util.DictionaryUtil;

/*
 * This is java class for Unit: the engineering units of a numeric property. The content is the enumeration value as text;
 * propId, when set, names the property the value is to be taken from instead.
 *
 * Simple POJO class to map Unit items
 */

public class Unit
{
  private String content;
  private Integer value;
  private String propId;

  public String getContent()
  {
    return content;
  }

  /**
   * Sets the text content; numeric text also sets the value, while a unit's name as text keeps the
   * value read from its attribute.
   */
  public void setContent(String content)
  {
    this.content = content;
    try
    {
      // Blank or null text leaves the previous value untouched. Numeric text is trimmed first, so
      // " 62 " sets the value to 62 while content keeps the spaces.
      if (content != null && content.trim().length() > 0)
      {
        this.value = Integer.valueOf(content.trim());
      }
    }
    catch (NumberFormatException e)
    {
      // not a number: the unit's name
    }
  }

  public Integer getValue()
  {
    return value;
  }

  public void setValue(Integer value)
  {
    this.value = value;
    // Keeps content in step with value: setValue(62) stores the content "62", and null clears
    // both.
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

  /**
   * The display name of the unit, or an empty string when no unit value is set.
   */
  public String getFormattedString()
  {
    return (value == null) ? "" : DictionaryUtil.getUnitName(value.intValue());
  }

  /**
   * Compares content and propId, not value. Content "62" and " 62" therefore differ even though
   * both give the value 62.
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof Unit)
    {
      Unit other = (Unit) obj;
      return (content == null ? other.content == null : content.equals(other.content))
          && (propId == null ? other.propId == null : propId.equals(other.propId));
    }
    return false;
  }

  /**
   * Uses the same two fields as equals.
   */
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
    return "Unit [content=" + content + ", propId=" + propId + "]";
  }
}
