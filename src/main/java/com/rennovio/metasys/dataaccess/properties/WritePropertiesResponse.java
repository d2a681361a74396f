/*
 * Pairs an object reference with the write result received for that object.
 */
package com.rennovio.metasys.dataaccess.properties;

import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;

public interface WritePropertiesResponse
{
  String getObjectReference();
  WritePropertyMultipleResponseData getResponse();
}
