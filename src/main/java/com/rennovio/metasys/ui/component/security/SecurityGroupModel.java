/*
 * Extends the entity contract with a user collection and a copy method that may throw
 * CloneNotSupportedException.
 */
package com.rennovio.metasys.ui.component.security;

import java.util.Collection;

/**
 * Interface for a security group model.
 */
public interface SecurityGroupModel extends SecurityEntityModel 
{
  
    public SecurityGroupModel copy() throws CloneNotSupportedException;
    public void setUsers(Collection users);
    public Collection getUsers();

}
