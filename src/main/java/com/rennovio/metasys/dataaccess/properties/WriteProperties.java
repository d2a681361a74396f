package com.rennovio.metasys.dataaccess.properties;

import com.rennovio.domain.objects.Objects;

import java.util.List;

/**
 * Each call returns one response per object written.
 */
public interface WriteProperties
{
  /**
   * This method sends Object & property values to server
   * @param userName  The user name.
   * @param objects - objects & properties to write
   * @return list of WritePropertiesResponse
   */
  List<WritePropertiesResponse> writeProperties(String userName, Objects objects);
  
  /**
   * This method sends Object & property values to server
   * @param userName  The user name (needed for message header).
   * @param objects - objects & properties to write
   * @param archiveName - name of the archive to be queried, or null if query to be performed on online data.
   * @param customerId - customer id to be queried, or null if query to be performed on online data.
   * @return list of WritePropertiesResponse
   */
  List<WritePropertiesResponse> writeProperties(String userName, Objects objects, String archiveName, String customerId);
}
