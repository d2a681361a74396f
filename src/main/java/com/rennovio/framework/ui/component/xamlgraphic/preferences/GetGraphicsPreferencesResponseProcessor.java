/*
 * Outbound processor that answers graphics-preferences requests. It reads colors and flash
 * settings from the system preference manager singleton, packs them into a GraphicsPreferences
 * value and wraps that in a GetGraphicsPreferencesResponse. The overrides give the
 * OutboundMessageProcessor base class the request type this processor answers, the encoder for the
 * response and the response message type. The constructor only forwards the Java and C# task ids,
 * a logger for this class and the transport to that base.
 */
package com.rennovio.framework.ui.component.xamlgraphic.preferences;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.xamlgraphic.OutboundMessageProcessor;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.preferences.GetGraphicsPreferencesResponse;
import com.rennovio.framework.ui.component.xamlgraphic.mms.preferences.GraphicsPreferences;
import com.rennovio.metasys.ui.component.preferences.ISystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;

import org.apache.logging.log4j.LogManager;

public class GetGraphicsPreferencesResponseProcessor extends OutboundMessageProcessor<GetGraphicsPreferencesResponse> {

    public GetGraphicsPreferencesResponseProcessor(DataServiceTaskID javaTaskID, DataServiceTaskID cSharpTaskID,
                                                   ITransport transport) {
        super(javaTaskID, cSharpTaskID, LogManager.getLogger(GetGraphicsPreferencesResponseProcessor.class), transport);
    }

    @Override
    protected BACnetEncoder<GetGraphicsPreferencesResponse> getResponseEncoder() {
        // Must be the encoder for the same type that process returns, or the response cannot be
        // encoded correctly.
        return GetGraphicsPreferencesResponse.GetGraphicsPreferencesResponseEncoder.INSTANCE;
    }

    @Override
    protected DataServiceMessageType getResponseMessageType() {
        // Paired with the request type returned by getRequestMessageType below.
        return DataServiceMessageType.GRAPHIC_PREFERENCES_RESPONSE;
    }

    @Override
    protected GetGraphicsPreferencesResponse process() {
        // Gather the preferences to send over to C#
        ISystemPreferenceManager systemPreferenceManager = SystemPreferenceManager.getInstance();
        // The values are read afresh on each call, so every response reflects the preferences as
        // they are at that moment.
        java.awt.Color fanStoppedColor = systemPreferenceManager.getFanStoppedAsColor();
        java.awt.Color fanRunningColor = systemPreferenceManager.getFanRunningAsColor();
        // Apart from the flash type (a short) and the flash rate (an int), every value gathered
        // here is an AWT Color.
        short basicShapeFlashType = systemPreferenceManager.getBasicShapeFlashType();
        int flashRate = systemPreferenceManager.getFlashRate();
        java.awt.Color flashAlternativeColor = systemPreferenceManager.getFlashAltAsColor();
        java.awt.Color statusNormalColor = systemPreferenceManager.getStatusNormalAsColor();
        java.awt.Color statusOutOfServiceColor = systemPreferenceManager.getStatusOutOfServiceAsColor();
        java.awt.Color state0Color = systemPreferenceManager.getState0AsColor();
        java.awt.Color state1Color = systemPreferenceManager.getState1AsColor();
        java.awt.Color state2Color = systemPreferenceManager.getState2AsColor();
        java.awt.Color state3Color = systemPreferenceManager.getState3AsColor();
        java.awt.Color otherStatesColor = systemPreferenceManager.getAllOtherStatesAsColor();
        java.awt.Color statusAlarmColor = systemPreferenceManager.getStatusAlarmAsColor();
        java.awt.Color statusTroubleColor = systemPreferenceManager.getStatusTroubleAsColor();
        java.awt.Color statusOfflineColor = systemPreferenceManager.getStatusOfflineAsColor();
        java.awt.Color statusInaccessibleColor = systemPreferenceManager.getStatusInaccessibleAsColor();
        java.awt.Color statusAboveSetpointColor = systemPreferenceManager.getStatusAboveSetpointAsColor();
        java.awt.Color statusBelowSetpointColor = systemPreferenceManager.getStatusBelowSetpointAsColor();
        java.awt.Color statusOverriddenColor = systemPreferenceManager.getStatusOverriddenAsColor();
        java.awt.Color statusUnoccupiedColor = systemPreferenceManager.getStatusUnoccupiedAsColor();

        // Convert them to an intermediate object that we'll send to C#
        GraphicsPreferences preferences = new GraphicsPreferences(
                fanStoppedColor,
                fanRunningColor,
                basicShapeFlashType,
                flashRate,
                flashAlternativeColor,
                statusNormalColor,
                statusOutOfServiceColor,
                state0Color,
                state1Color,
                state2Color,
                state3Color,
                otherStatesColor,
                statusAlarmColor,
                statusTroubleColor,
                statusOfflineColor,
                statusInaccessibleColor,
                statusAboveSetpointColor,
                statusBelowSetpointColor,
                statusOverriddenColor,
                statusUnoccupiedColor
        );

        // Wrap it all in a response for sending to C#
        return new GetGraphicsPreferencesResponse(preferences);
    }

    @Override
    public DataServiceMessageType getRequestMessageType() {
        // This is the request type that this processor answers with the response built in process.
        return DataServiceMessageType.GRAPHIC_PREFERENCES_REQUEST;
    }
}
