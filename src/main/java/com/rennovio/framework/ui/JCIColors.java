/*
 * Static helpers for UI colours: averaging two colours, choosing black or white text for a
 * background, picking the background for the current service mode, and mapping integer status
 * codes to preference colours or to an off-normal flag. Status codes are Integer constants matched
 * by intValue equality, so any code not listed falls through to the normal colour or to false.
 * Background choices are read from and written back to UIManager keys.
 */
package com.rennovio.framework.ui;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.preferences.ISystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;

import java.awt.Color;

import javax.swing.UIManager;

public class JCIColors {

    /**
     * Each constant is unboxed with intValue at every comparison, so callers pass plain ints.
     */
    public static final Integer NORMAL_STATUS = 0; /* 0  */
    public static final Integer OS_BELOW_SETPOINT = 7;
    public static final Integer OS_ABOVE_SETPOINT = 8;
    public static final Integer LOW_WARN_STATUS = 10; /* 10 + 0  */
    public static final Integer HIGH_WARN_STATUS = 15; /* 15 + 0  */
    public static final Integer OS_UNOCCUPIED = 17;//TYPE=FLOAT-CONTROLLER-UNOCCUPIED
    public static final Integer TROUBLE_STATUS = 20; /* 15 + 5  */
    public static final Integer SAB_DEVICE_WARNING = 25; /* 25 + 0  */
    public static final Integer LOW_ALARM_STATUS = 30; /* 30 + 0  */
    public static final Integer HIGH_ALARM_STATUS = 34;/* 30 + 4  */
    public static final Integer ALARM_STATUS = 38; /* 30 + 8  */
    public static final Integer UNRELIABLE_STATUS = 70; /* 64 + 6  */
    public static final Integer SAB_DEVICE_ALARM = 73; /* 73 + 0  */
    public static final Integer OVERRIDEN_STATUS = 80; /* 64 + 16  */
    public static final Integer OPERATOR_OVERRIDE_STATUS = 86; /* 64 + 16 + 6  */
    public static final Integer OS_OUT_OF_SERVICE = 108;//TYPE=FLOAT-CONTROLLER-OUT-OF-SERVICE
    public static final Integer OFFLINE_STATUS = 112; /* 112 - Offline */
    public static final Integer DEVICE_OFFLINE = 432; /* 432 - Device Offline */
    public static final Integer VALUE_INACCESSIBLE = 295; /* 295 - VALUE_INACCESSIBLE */

    /**
     * Private constructor prevents instances, since every member is static.
     */
    private JCIColors() {
        super();
    }

    public static Color merge(Color first, Color second) {
        // Each channel is the truncated mean of both inputs, so it stays within 0-255; for
        // example, red values of 200 and 51 give 125.
        int red = (first.getRed() + second.getRed()) / 2;
        int green = (first.getGreen() + second.getGreen()) / 2;
        int blue = (first.getBlue() + second.getBlue()) / 2;
        int alpha = (first.getAlpha() + second.getAlpha()) / 2;

        return new Color(red, green, blue, alpha);
    }

    public static void update() {
        Color background;

        // The checks run in order, so config mode wins over simulation and simulation wins over
        // ODS; config mode picks the cloud key when the deployment is a cloud one.
        if (MetasysProperties.serviceModeIsConfig()) {
            if (FrameworkProperties.isCloudDeployment()) {
                background = UIManager.getColor("JCI.CloudConfigBackground");
            }
            else {
                background = UIManager.getColor("JCI.configBackground");
            }
        }
        else if (MetasysProperties.serviceModeIsSimulation()) {
            background = UIManager.getColor("JCI.simulationBackground");
        }
        else if (MetasysProperties.isODS()) {
            background = UIManager.getColor("JCI.odsBackground");

            // ODS mode also overwrites JCI.background, so a later call that falls to the last
            // branch reads the ODS colour.
            UIManager.put("JCI.background", background);
        }
        else {
            background = UIManager.getColor("JCI.background");
        }

        // Whichever branch ran, the chosen colour ends up under this single key.
        UIManager.put("JCI.serviceModeBackground", background);
    }

    public static String calculateTextFieldForeground(Color backgroundColor) {
        // Plain mean of red, green and blue, with alpha ignored; grey 100 gives 100, below 128, so
        // white text, while 128 itself gives black.
        int averageColor = (backgroundColor.getRed() + backgroundColor.getBlue() + backgroundColor.getGreen()) / 3;
        if (averageColor < 128) {
            return "255,255,255";
        }
        else {
            return "0,0,0";
        }
    }

    public static Color getForegroundForBackgroundColor(Color backgroundColor) {
        // Uses the same threshold as calculateTextFieldForeground but returns Color constants
        // instead of an "r,g,b" string.
        int averageColor = (backgroundColor.getRed() + backgroundColor.getBlue() + backgroundColor.getGreen()) / 3;
        if (averageColor < 128) {
            return Color.WHITE;
        }
        else {
            return Color.BLACK;
        }
    }

    public static Color getBackgroundColorForStatus(int intStatus) {
        // Colours are fetched from the preference manager on each call, so a preference change
        // shows on the next lookup.
        ISystemPreferenceManager preferences = SystemPreferenceManager.getInstance();
        // This starting value is replaced in every branch, the final normal fallback included.
        Color temp = Color.white;

        // The alarm check comes first; for example, status 34 returns the alarm colour, while 999
        // matches nothing and reaches the normal fallback.
        if (intStatus == LOW_ALARM_STATUS.intValue() || intStatus == HIGH_ALARM_STATUS.intValue() || intStatus == ALARM_STATUS.intValue()
                || intStatus == SAB_DEVICE_ALARM.intValue()) {
            temp = preferences.getStatusAlarmAsColor();
        }
        else if (intStatus == LOW_WARN_STATUS.intValue() || intStatus == HIGH_WARN_STATUS.intValue() || intStatus == SAB_DEVICE_WARNING.intValue()) {
            temp = preferences.getStatusTroubleAsColor();
        }
        else if (intStatus == TROUBLE_STATUS.intValue()) {
            temp = preferences.getStatusTroubleAsColor();
        }
        else if (intStatus == VALUE_INACCESSIBLE.intValue() || intStatus == DEVICE_OFFLINE.intValue()) {
            temp = preferences.getStatusInaccessibleAsColor();
        }
        else if (intStatus == OFFLINE_STATUS.intValue()) {
            temp = preferences.getStatusOfflineAsColor();
        }
        else if (intStatus == OS_BELOW_SETPOINT.intValue()) {
            temp = preferences.getStatusBelowSetpointAsColor();
        }
        else if (intStatus == OS_ABOVE_SETPOINT.intValue()) {
            temp = preferences.getStatusAboveSetpointAsColor();
        }
        else if (intStatus == OS_UNOCCUPIED.intValue()) {
            temp = preferences.getStatusUnoccupiedAsColor();
        }
        else if (intStatus == OPERATOR_OVERRIDE_STATUS.intValue() || intStatus == OVERRIDEN_STATUS.intValue()) {
            temp = preferences.getStatusOverriddenAsColor();
        }
        else if (intStatus == OS_OUT_OF_SERVICE.intValue()) {
            temp = preferences.getStatusOutOfServiceAsColor();
        }
        else {
            temp = preferences.getStatusNormalAsColor();
        }

        return temp;
    }

    public static boolean isOffNormalStatus(int intStatus) {
        // Any listed alarm, warning, trouble, inaccessible, offline, override or OS_ status gives
        // true; other codes, including NORMAL_STATUS, UNRELIABLE_STATUS and DEVICE_OFFLINE, give
        // false.
        boolean offNormal = false;
        if (intStatus == LOW_ALARM_STATUS.intValue() || intStatus == HIGH_ALARM_STATUS.intValue() || intStatus == ALARM_STATUS.intValue()
                || intStatus == SAB_DEVICE_ALARM.intValue()) {
            offNormal = true;
        }
        else if (intStatus == LOW_WARN_STATUS.intValue() || intStatus == HIGH_WARN_STATUS.intValue() || intStatus == SAB_DEVICE_WARNING.intValue()) {
            offNormal = true;
        }
        else if (intStatus == TROUBLE_STATUS.intValue()) {
            offNormal = true;
        }
        else if (intStatus == VALUE_INACCESSIBLE.intValue()) {
            offNormal = true;
        }
        else if (intStatus == OFFLINE_STATUS.intValue()) {
            offNormal = true;
        }
        else if (intStatus == OPERATOR_OVERRIDE_STATUS.intValue() || intStatus == OVERRIDEN_STATUS.intValue()) {
            offNormal = true;
        }
        else if ((intStatus == OS_ABOVE_SETPOINT.intValue()) || (intStatus == OS_BELOW_SETPOINT.intValue()) || (intStatus == OS_UNOCCUPIED.intValue())
                || (intStatus == OS_OUT_OF_SERVICE.intValue())) {
            offNormal = true;
        }
        return offNormal;
    }
}
