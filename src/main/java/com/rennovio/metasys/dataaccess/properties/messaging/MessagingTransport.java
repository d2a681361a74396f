package com.rennovio.metasys.dataaccess.properties.messaging;

import com.rennovio.framework.mve.MVEData;
import com.rennovio.metasys.dataaccess.properties.ItemReadRequestCallback;
import com.rennovio.metasys.dataaccess.properties.ItemRequestCallback;
import com.rennovio.metasys.dataaccess.properties.ItemWriteRequestCallback;

import java.util.Collection;
import java.util.List;

/**
 * Interface the underlying transport layer must implement. 
 */
public interface MessagingTransport
{
  /**
   * The given receiver gets every response, error and timeout for requests posted through this
   * transport.
   */
  void setMessagingCallback(MessagingReceiver messagingCallback);

  boolean requestInProcessFor(ItemRequestCallback callback);

  /**
   * Does not block. Puts the readPropertiesRequest message on a message queue. Calls back when response obtained.
   * @param objectReference
   * @param propertyIDList
   * @param propertyRequestCallback
   */
  void readPropertiesRequest(String objectReference, List<Integer> propertyIDList, String archiveName, String customerId, ItemReadRequestCallback propertyRequestCallback);

// Write management
  void writePropertiesRequest(String userName, com.rennovio.domain.getview.Object object, String archiveName, String customerId, MVEData mveData, ItemWriteRequestCallback itemWriteRequestCallback);
  
  /**
   * Entries may be null when a request had no mapped callback.
   */
  void cancelRequests(Collection<ItemRequestCallback> callbacks);
}
