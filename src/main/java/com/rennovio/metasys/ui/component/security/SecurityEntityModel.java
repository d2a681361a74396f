/*
 * Declares the contract for an editable security entity: a name, description, id, copy-of id,
 * user-defined flag, view collection and value object, plus a public clone that may throw
 * CloneNotSupportedException.
 */
package com.rennovio.metasys.ui.component.security;

import java.util.Collection;

/**
 * Interface for a security entity model.
 */
public interface SecurityEntityModel extends Cloneable
{
  /**
   * A string id of "-1", shared by every implementation.
   */
  String NEW_ENTITY_ID = "-1";
  
  public Object clone() throws CloneNotSupportedException;
  
  public String getName();
  public void setName(String name);
  
  public String getDescription();
  public void setDescription(String description);
  
  public String getCopyOfId();
  public void setCopyOfId(String id);
  
  public boolean isUserDefined();
  public void setUserDefined(boolean isUserDefined);
  
  public String getId();
  public void setId(String id);
  
  public Object getValueObject();
   
  public Collection getViews();
  public void setViews(Collection list);

}
