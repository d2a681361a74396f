package com.rennovio.domain.core;

/*
 * This is java class for AttrRef: a reference to one attribute (id) of an item. The element
 * content is the item reference; the attributes carry the attribute id and name and, like ObjRef,
 * the item's name, BACoid, device BACoid and address.
 *
 * Simple POJO class to map AttrRef items
 */

public class AttrRef extends TypePointer
{
  private String content;
  private Integer id;
  private String name;
  private String itemName;
  private String BACoid;
  private String devBACoid;
  private String address;

  /**
   * A fresh reference is nil until something is set.
   */
  public AttrRef()
  {
    super();
    // Called after super(), so every new reference starts nil whatever TypePointer sets up.
    setNil(true);
  }

  public String getContent()
  {
    // Only content is hidden while nil. The other getters return their field whatever the flag
    // says.
    return isNil() ? null : content;
  }

  /**
   * Any setter clears the nil flag, as in ObjRef.
   */
  public void setContent(String content)
  {
    setNil(false);
    this.content = content;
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

  /**
   * The attribute id (same value as getId()).
   */
  public Integer getIdValue()
  {
    return id;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    setNil(false);
    this.name = name;
  }

  public String getItemName()
  {
    return itemName;
  }

  public void setItemName(String itemName)
  {
    setNil(false);
    this.itemName = itemName;
  }

  public String getBACoid()
  {
    return BACoid;
  }

  public void setBACoid(String value)
  {
    setNil(false);
    this.BACoid = value;
  }

  public String getDevBACoid()
  {
    return devBACoid;
  }

  public void setDevBACoid(String value)
  {
    setNil(false);
    this.devBACoid = value;
  }

  public String getAddress()
  {
    return address;
  }

  public void setAddress(String value)
  {
    setNil(false);
    this.address = value;
  }

  public boolean equals(Object obj)
  {
    if(obj instanceof AttrRef) {
      AttrRef other = (AttrRef)obj;
      // The nil flags must match first. A nil reference reports its content as null, so two nil
      // references whose other fields match are equal even if their stored content differs.
      return isNil() == other.isNil() &&
        equals(getContent(), other.getContent()) &&
        equals(getId(), other.getId()) &&
        equals(getName(), other.getName()) &&
        equals(getItemName(), other.getItemName()) &&
        equals(getBACoid(), other.getBACoid()) &&
        equals(getDevBACoid(), other.getDevBACoid()) &&
        equals(getAddress(), other.getAddress());
    }
    return false;
  }

  public int hashCode() {
    final int prime = 31;
    // Only content and id are hashed on top of TypePointer's hash. The other fields take part in
    // equals only.
    int result = super.hashCode();
    result = prime * result + ((content == null) ? 0 : content.hashCode());
    result = prime * result + ((id == null) ? 0 : id.hashCode());
    return result;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("AttrRef [");
    // Prints the stored content even when the reference is nil, unlike getContent.
    builder.append("content=").append(content).append(", ");
    builder.append("id=").append(id).append(", ");
    builder.append("name=").append(name).append(", ");
    builder.append("itemName=").append(itemName).append(", ");
    builder.append("BACoid=").append(BACoid).append(", ");
    builder.append("devBACoid=").append(devBACoid).append(", ");
    builder.append("address=").append(address).append("]");
    return builder.toString();
  }
}
