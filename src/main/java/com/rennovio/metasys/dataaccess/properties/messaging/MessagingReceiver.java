/*
 * Declares the six notifications delivered for reads and writes: a result, an error code or a
 * timeout. Each one is identified by the callback that was handed over with the request.
 * MessagingManager implements this interface and forwards each notification to that callback.
 */
package com.rennovio.metasys.dataaccess.properties.messaging;

import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.metasys.dataaccess.properties.ItemReadRequestCallback;
import com.rennovio.metasys.dataaccess.properties.ItemWriteRequestCallback;

/**
 * Interface both the transport and the messaging manager must conform to receive messages 
 * 
 */
public interface MessagingReceiver
{

  void readPropertiesResponse(ItemReadRequestCallback callback, Objects objects);

  void readError(ItemReadRequestCallback callback, int errorCode);

  void readTimeout(ItemReadRequestCallback callback);

  void writePropertiesResponse(ItemWriteRequestCallback callback, WritePropertyMultipleResponseData response);

  void writeError(ItemWriteRequestCallback callback, int errorCode);

  void writeTimeout(ItemWriteRequestCallback callback);

}
