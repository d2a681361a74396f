package com.rennovio.framework.ui.component.gsi;

import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.list.DefaultToolTipDataObject;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Enum for Global Status defined in the "MMS ByteArray" Workstation to FSS communications spec. Each enum value is
 * assigned an integer, which is used for communication. There is also an "enum string id" that corrisponds to a string
 * in the Enum localization file, which is the location agnostic display string for Global Status in the UI.
 * 
 */
public enum GlobalStatus implements DefaultToolTipDataObject
{

    /**
     * The integer values are the codes used on the wire; getStatus maps them back, so each must be
     * unique.
     */
    NORMAL(0, "status.normal"),
    LOW_WARNING(10, "status.lowwarning"),
    HIGH_WARNING(15, "status.highwarning"),
    SAB_DEVICE_WARNING(25, "status.sabdevicewarning"),
    LOW_ALARM(30, "status.lowalarm"),
    HIGH_ALARM(34, "status.highalarm"),
    ALARM(38, "status.alarm"),
    UNRELIABLE(70, "status.unreliable"),
    SAB_DEVICE_ALARM(73, "status.sabdevicealarm"),
    OFFLINE(112, "status.offline"),
    /**
     * This status takes its display name from a language string instead of the enum dictionary.
     */
    SOAP_FAULT(9999, "status.soapfault"),
    MMS_AUTHENTICATION_FAULT(555, "status.mmsauthfault");

    private static final Logger logger = LogManager.getLogger(GlobalStatus.class);
    private static final Map<GlobalStatus, String> statusToNameMap;
    private static final Map<Integer, GlobalStatus> idToStatusMap;
    
    private final int value;
    /**
     * The helper text is kept on the shared enum constant, so setting it affects every user of
     * that status.
     */
    private String tooltipHelper;
    private Icon icon;
    
    // this block initializes the static maps containing the status-to-string mappings
    // and the status-to-numeric-id mappings
    static {
        EnumDictionary dict = DictionaryUtil.getEnumDictionary(505);

        Map<GlobalStatus, String> nameMap = new EnumMap<GlobalStatus, String>(GlobalStatus.class);
        Map<Integer, GlobalStatus> idMap = new HashMap<Integer, GlobalStatus>();
        for (GlobalStatus s : GlobalStatus.values()) {
        	if(s!=SOAP_FAULT)
        		// Get the localized display name for the status
        		nameMap.put(s, dict.get(s.intValue()));
        	else
        		nameMap.put(s, LangStringResources.getString("soapfault.status"));	
            idMap.put(s.intValue(), s);
        }

        statusToNameMap = Collections.unmodifiableMap(nameMap);
        idToStatusMap = Collections.unmodifiableMap(idMap);
    }

    /**
     * The icon is loaded while the constant is built, which happens before the static maps exist.
     */
    GlobalStatus(int id, String nameKey) {
        value = id;
        // load the icon
        this.icon = IconResources.getIcon(nameKey);
    }
    
    public Icon getIcon() {
        return icon;
    }

    /**
     * Get a the enum's assigned display string
     * @param s the enum to display
     * @return the enum's assigned display string
     */
    public static String getDisplayName(GlobalStatus s) {
        return statusToNameMap.get(s);
    }

    /**
     * Utility method to get a status from the integer that is received from the systems
     * 
     * @param theInt
     * @return the status as defined by the enum
     */
    public static GlobalStatus getStatus(Integer theInt) {
        if (!idToStatusMap.containsKey(theInt)) {
            logger.info("Unrecognized Global Status: id=" + theInt + ". Using NORMAL Global Status, instead.");
            // Unknown codes fall back to NORMAL and are logged, so callers never receive null.
            return NORMAL;
        }
        return idToStatusMap.get(theInt);
    }
    
    /**
     * Utility method that checks if an integer corrisponds to an element in the enum
     * @param theInt
     * @return true if integer corrisponds to an element in the enum
     */
    public static boolean isValidGlobalStatus(Integer theInt) {
        return idToStatusMap.containsKey(theInt);
    }

    /**
     * Utility method that checks if a long corrisponds to an element in the enum
     * @param theLong
     * @return true if long corrisponds to an element in the enum
     */
    public static boolean isValidGlobalStatus(Long theLong) {
        // Only the low 32 bits are kept; a long beyond the int range could wrap to a valid code.
        return isValidGlobalStatus(new Long(theLong).intValue());
    }

    /** {@inheritDoc} */
    @Override
    public String getToolTipText() {
        // normal should never show tooltip text
        if (this == NORMAL) {
            return null;
        }
        // otherwise, it's the translated string helper and any helper text appended thereto.
        String text = getDisplayName(this);
        if (tooltipHelper != null) {
            text += " " + tooltipHelper;
        }
        return text; 
    }
    
    /**
     * Set some helper text. Will be appended to the default tooltip text. 
     * 
     * @param helper the helper to add
     */
    public void setToolTipHelper(String helper) {
        this.tooltipHelper = helper;
    }

    /**
     * Get the value of this constant.
     * 
     * @return the value.
     */
    public int intValue() {
        return value;
    }
    
    @Override
    public String toString() {
        // toString gives the wire code, for example "38" for ALARM, not the constant name.
        return value + "";
    }

}
