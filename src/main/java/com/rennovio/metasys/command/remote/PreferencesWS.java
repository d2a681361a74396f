package com.rennovio.metasys.command.remote;

import com.rennovio.domain.preferences.PreferencesList;
import com.rennovio.domain.preferences.UserPreferenceList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.mve.MVEData;

import java.rmi.RemoteException;

/**
 * Static helpers of the preferences service: reads and saves system and user preferences on the
 * device.
 */
public class PreferencesWS
{
    /** Request parameter that carries the preferences list being saved. */
    public static final String PREF_REQUEST_TAG = "preferences";

    private PreferencesWS()
    {
    }

    /**
     * @param preferencesType sum of the PREF_TYPE ids wanted (configured, default)
     * @return the preferences the device holds, or null when it returned none
     */
    public static PreferencesList getPreferences(int preferencesType) throws CommandExecutionException
    {
        // This command is built with no properties argument, unlike the commands in the other
        // services here.
        GetPreferencesRmtCmd command = new GetPreferencesRmtCmd();
        command.setPreferencesType(preferencesType);
        command.processCommand();
        return command.getResult();
    }

    /**
     * @return the preferences of the user and the system default user preferences, or null
     */
    public static UserPreferenceList getUserPreferences(String userId) throws CommandExecutionException
    {
        GetPreferencesRmtCmd command = new GetPreferencesRmtCmd();
        // Only the user id is set, so the preferences type is whatever the command starts with.
        command.setUserId(userId);
        command.processCommand();
        PreferencesList result = command.getResult();
        // A null result gives null, not an empty list.
        return (result == null) ? null : result.getUserPrefList();
    }

    public static void setPreferences(PreferencesList preferences) throws RemoteException
    {
        // No validation runs before this save; the command gets null MVE data.
        setPreferences(preferences, null);
    }

    public static void setPreferences(PreferencesList preferences, MVEData mveData) throws RemoteException
    {
        // The command is created and run in one expression, and a failed save surfaces as
        // RemoteException.
        SetPreferencesRmtCmd.createDefaultCommand(preferences, mveData).setPreferences();
    }
}
