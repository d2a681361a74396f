package com.rennovio.metasys.dataaccess.properties.messaging;

import com.rennovio.framework.mve.MVEData;
import com.rennovio.metasys.dataaccess.properties.ItemReadRequest;
import com.rennovio.metasys.dataaccess.properties.ItemReadRequestCallback;
import com.rennovio.metasys.dataaccess.properties.ItemRequestCallback;
import com.rennovio.metasys.dataaccess.properties.ItemWriteRequest;
import com.rennovio.metasys.dataaccess.properties.ItemWriteRequestCallback;

import java.util.Collection;

/**
 * Requests go through this manager to the transport. Responses come back through the
 * MessagingReceiver methods.
 */
public interface MessagingManagerIF extends MessagingReceiver
{

  /**
   * Must be called before any request or cancel. Those methods throw IllegalStateException while
   * the transport is null.
   */
  void setTransport(MessagingTransport transport);

  /**
   *  Cancels messages for the given callbacks.
   *   If message is in transport then send cancel
   *   remove  objRef from internal map
   */
  void cancelRequestsByCallback(Collection<ItemRequestCallback> callbacks);
  
  /**
   *  Cancels messages for the given item requests.
   *   If message is in transport then send cancel
   *   remove  objRef from internal map
   */
  void cancelRequestsByItemRequest(Collection<ItemReadRequest> itemRequests);

  /**
   * Posts to transport
   */
  void readPropertiesRequest(ItemReadRequest itemRequest, ItemReadRequestCallback callback);

  /**
   * Posts to transport
   */
  void writePropertiesRequest(ItemWriteRequest itemRequest, MVEData mveData, ItemWriteRequestCallback callback);

}
