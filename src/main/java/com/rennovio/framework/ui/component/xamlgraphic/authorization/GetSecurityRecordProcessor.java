/*
 * Answers security-record requests from the authorization record held in the static
 * MetasysProperties.userAuthorizationRecord. The three overrides give the base
 * OutboundMessageProcessor the response encoder, the response message type and the request type it
 * handles. process builds the reply, filling it with the system permission set and the category
 * permission sets. If no record is present or reading it throws, the reply carries nulls for both.
 */
package com.rennovio.framework.ui.component.xamlgraphic.authorization;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.domain.security.CategoryPermissionSet;
import com.rennovio.domain.security.PermissionSet;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.xamlgraphic.OutboundMessageProcessor;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.authorization.GetSecurityRecordResponse;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.security.UserAuthorizationRecord;

import java.util.List;

import org.apache.logging.log4j.LogManager;

public class GetSecurityRecordProcessor extends OutboundMessageProcessor<GetSecurityRecordResponse> {

    public GetSecurityRecordProcessor(DataServiceTaskID sourceTaskID, DataServiceTaskID destinationTaskID, ITransport transport) {
        super(sourceTaskID, destinationTaskID, LogManager.getLogger(GetSecurityRecordProcessor.class), transport);
    }

    @Override
    protected BACnetEncoder<GetSecurityRecordResponse> getResponseEncoder() {
        return GetSecurityRecordResponse.ENCODER;
    }

    @Override
    protected DataServiceMessageType getResponseMessageType() {
        return DataServiceMessageType.GET_SECURITY_RECORD_RESPONSE;
    }

    @Override
    public DataServiceMessageType getRequestMessageType() {
        return DataServiceMessageType.GET_SECURITY_RECORD_REQUEST;
    }

    @Override
    protected GetSecurityRecordResponse process() {

        // This all-null response is the default returned when no record is set or when reading the
        // record fails.
        GetSecurityRecordResponse sercurityRecordResponse = new GetSecurityRecordResponse(null, null);
        // The record is read from shared static state at request time, so the reply reflects
        // whichever user record is set at that moment.
        UserAuthorizationRecord userAuthorizationRecord = MetasysProperties.userAuthorizationRecord;
        if (null != userAuthorizationRecord) {
            try {
                PermissionSet permissionSet = userAuthorizationRecord.getSystemPermissionSet();
                List<CategoryPermissionSet> categories = userAuthorizationRecord.getCategoryPermissionSets();
                // The default is replaced only after both getters succeed; if
                // getCategoryPermissionSets throws after getSystemPermissionSet has returned, the
                // reply still carries two nulls rather than a partial result.
                sercurityRecordResponse = new GetSecurityRecordResponse(categories, permissionSet);
            } catch (Exception e) {
                // The exception is logged and the null response is still sent, so the requester
                // cannot tell a failure from a missing record.
                logger.error("Error getting the security record response", e);
            }

        }
        return sercurityRecordResponse;
    }
}
