/*
 * Holds the inputs for restoring an archive database, a backup file path and an overwrite flag,
 * and passes them to listeners by firing a RestoreArchiveDatabaseEvent from
 * restoreArchiveDatabase. The numeric result is stored back with setReturnValue and read either as
 * a raw code or, through getErrorString, as a name from the error-code dictionary.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.event.RestoreArchiveDatabaseEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.EventObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The directable component for restoring an archive database.
 * 
 */
public class RestoreArchiveDatabaseDirectable implements DirectableComponent {

    private static final Logger cat = LogManager.getLogger(RestoreArchiveDatabaseDirectable.class);
    public static final int ARCHIVE_EXISTS_ERROR_CODE = 1001;

    private DirectableComponentHelper componentHelper = null;

    /**
     * Starts as an empty string rather than null.
     */
    private String backupFilePath = new String("");
    private boolean overwrite;
    /**
     * Null until a result is stored; getErrorString reports that state as null.
     */
    private Integer returnValue = null;

    public RestoreArchiveDatabaseDirectable() {
        super();
        setComponentHelper(new DirectableComponentHelper());
    }

    public void restoreArchiveDatabase() {
        fireComponentChangedEvent(new RestoreArchiveDatabaseEvent(this));
    }

    /*
     * Setters and Getters
     */
    public void setBackupFilePath(String backArchiveName) {
        backupFilePath = backArchiveName;
    }

    public String getBackupFilePath() {
        return backupFilePath;
    }

    public void setOverwrite(boolean i) {
        overwrite = i;
    }

    public boolean getOverwrite() {
        return overwrite;
    }

    public void setReturnValue(Integer bInt) {
        returnValue = bInt;
    }

    public Integer getReturnValue() {
        return returnValue;
    }

    public Integer getErrorCode() {
        // Returns the same value as getReturnValue.
        return returnValue;
    }

    public String getErrorString() {
        // Three outcomes: null when there is no result yet, an empty string for code 0, and
        // otherwise the name looked up in the error-code dictionary.
        Integer err = getReturnValue();
        if (err == null) {
            return null;
        }
        if (err.intValue() == 0) {
            return new String("");
        }

        return WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, err);
    }

    /*
     * Component Helper methods
     */
    public void addComponentChangedListener(ComponentChangedListener componentChangedListener) {
        getComponentHelper().addComponentChangedListener(componentChangedListener);
    }

    public void fireComponentChangedEvent(EventObject event) {
        getComponentHelper().fireComponentChangedEvent(event);
    }

    public void removeComponentChangedListener(ComponentChangedListener componentChangedListener) {
        getComponentHelper().removeComponentChangedListener(componentChangedListener);
    }

    /*
     * Getters and Setters
     */
    private DirectableComponentHelper getComponentHelper() {
        return componentHelper;
    }

    private void setComponentHelper(DirectableComponentHelper componentHelper) {
        this.componentHelper = componentHelper;
    }
}
