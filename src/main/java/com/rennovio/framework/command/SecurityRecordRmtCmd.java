/*
 * Setters fill in the request (id, entity type, record type, action map flag); getters return the
 * UserSecurityRecord and the action Map.
 */
package com.rennovio.framework.command;

import com.rennovio.domain.security.UserSecurityRecord;

import java.util.Map;

public interface SecurityRecordRmtCmd
{
      public void setId( String newId);
      public void setEntityType( String newType);
      public void setIncludeActionMap( boolean newFlag);
      public void setRecordType(String newType);
      public UserSecurityRecord getRecord();
      public Map getActionMap();
}
