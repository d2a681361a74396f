/*
 * Answers user-views requests with the unique IDs of every object view the current user may see.
 * getUserViewPermissions gathers the views assigned directly to the user, then fetches each group
 * in the user's role list through SecurityAdminServiceWS.getGroupDetail and adds that group's
 * views. addUserViewToList drops empty and duplicate IDs and keeps them in first-seen order.
 * process wraps the list in a GetUserViewsResponse, and any exception yields a response whose list
 * is null.
 */
package com.rennovio.framework.ui.component.xamlgraphic.authorization;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.domain.objectview.ObjectView;
import com.rennovio.domain.security.MetasysGroup;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.xamlgraphic.OutboundMessageProcessor;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.authorization.GetUserViewsResponse;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.component.security.SecurityGroupModel;
import com.rennovio.metasys.ui.component.security.SecurityUserModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.LogManager;

public class GetUserViewsProcessor extends OutboundMessageProcessor<GetUserViewsResponse> {

    public GetUserViewsProcessor(DataServiceTaskID sourceTaskID, DataServiceTaskID destinationTaskID, ITransport transport) {
        super(sourceTaskID, destinationTaskID, LogManager.getLogger(GetUserViewsProcessor.class), transport);
    }

    @Override
    protected BACnetEncoder<GetUserViewsResponse> getResponseEncoder() {
        return GetUserViewsResponse.ENCODER;
    }

    @Override
    protected DataServiceMessageType getResponseMessageType() {
        return DataServiceMessageType.GET_USER_VIEWS_RESPONSE;
    }

    @Override
    public DataServiceMessageType getRequestMessageType() {
        return DataServiceMessageType.GET_USER_VIEWS_REQUEST;
    }

    @Override
    protected GetUserViewsResponse process() {
        GetUserViewsResponse getUserViewsResponse = null;

        try {
            // An exception anywhere in the gathering, including a failed remote group lookup,
            // discards all views collected so far and replies with a null list instead.
            List<String> userViews = getUserViewPermissions();

            getUserViewsResponse = new GetUserViewsResponse(userViews);
        } catch (Exception e) {
            logger.error("Error getting the user views", e);
            getUserViewsResponse = new GetUserViewsResponse(null);
        }
        return getUserViewsResponse;
    }

    private static List<String> getUserViewPermissions() throws CommandExecutionException {
        // With no current user, this empty list is returned as is, which differs from the null
        // list sent on failure.
        List<String> userViews = new ArrayList<String>();
        SecurityUserModel userObject = MetasysProperties.getUser();

        if (userObject != null) {
            //populate the permissions
            if (userObject.getViews() != null) {
                // The unchecked cast assumes getViews holds ObjectView elements; any other element
                // type fails with a ClassCastException, which process catches.
                for (ObjectView ov : (Collection<ObjectView>) userObject.getViews()) {
                    addUserViewToList(ov, userViews);
                }
            }

            // Look up the permissions for all groups the user is a member of (and add it to the list)
            if (userObject.getRoleList() != null) {
                for (MetasysGroup role : (Collection<MetasysGroup>) userObject.getRoleList()) {
                    // Each role costs one remote lookup, so the request time grows with the number
                    // of groups; a null result would throw on the next line and is caught in
                    // process.
                    SecurityGroupModel currentGroup = SecurityAdminServiceWS.getGroupDetail(role.getId());
                    if (currentGroup.getViews() != null) {
                        for (ObjectView ov : (Collection<ObjectView>) currentGroup.getViews()) {
                            addUserViewToList(ov, userViews);
                        }
                    }
                }
            }
        }

        return userViews;
    }

    private static List<String> addUserViewToList(ObjectView ov, List<String> list) {
        // A null view entry throws here, and process turns that into a null list for the whole
        // response.
        if (ov == null) {
            throw new NullPointerException("view cannot be null");
        }

        if (list == null) {
            throw new NullPointerException("list cannot be null");
        }

        String uniqueId = ov.getUniqueId();
        // Example: view IDs "A", "", "A", "B" give ["A", "B"]; a view whose getUniqueId returns
        // null throws here and ends in the same null-list response.
        if (!uniqueId.isEmpty() && !list.contains(uniqueId)) {
            list.add(uniqueId);
        }

        return list;
    }
}
