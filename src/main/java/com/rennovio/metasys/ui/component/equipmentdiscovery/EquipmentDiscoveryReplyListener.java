package com.rennovio.metasys.ui.component.equipmentdiscovery;

import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsReply;

import java.util.EventListener;

/**
 * EventListener used by the EquipmentDiscoveryTransport to notify interested parties when a response to an equipment
 * discovery request comes back. Classes interested in processing the results should implement this interface. The
 * transport will invoke the updateData method with the received data and the requestId (session ID).
 */
public interface EquipmentDiscoveryReplyListener extends EventListener {
  /**
   * Called when a new reply has been received for a request
   *
   * @param requestId the session ID of the request
   * @param data the actual reply payload
   */
  public void updateData(int requestId, EquipmentDiscoveryMmsReply data);
}
