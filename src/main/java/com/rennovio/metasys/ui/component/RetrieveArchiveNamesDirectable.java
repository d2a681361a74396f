/*
 * Carries a request to list archives, made of an archive name and a flag for backup names, out to
 * listeners through a RetrieveArchiveNamesEvent, and then filters the list that is stored back
 * with setReturnValue. Each reader first calls getErrorString, so archive data is only handed out
 * when a result exists and has either no error or one with code 0. getReturnedArchiveNames also
 * drops archives marked in use and, when asked, those whose build version does not match.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.domain.retrieveArchiveNames.ArchiveData;
import com.rennovio.domain.retrieveArchiveNames.RetrieveArchiveNames;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.event.RetrieveArchiveNamesEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.Collection;
import java.util.EventObject;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RetrieveArchiveNamesDirectable implements DirectableComponent {

    private static final Logger logger = LogManager.getLogger(RetrieveArchiveNamesDirectable.class);

    private DirectableComponentHelper componentHelper = null;

    /**
     * Starts as an empty string rather than null.
     */
    private String archiveName = new String("");
    private RetrieveArchiveNames returnValue = null;

    private boolean getBackupNames = false;

    public RetrieveArchiveNamesDirectable() {
        super();
        setComponentHelper(new DirectableComponentHelper());
    }

    public void retrieveArchiveNames() {
        fireComponentChangedEvent(new RetrieveArchiveNamesEvent(this));
    }

    /*
     * Setters and Getters
     */
    public void setArchiveName(String name) {
        archiveName = name;
    }

    public String getArchiveName() {
        return archiveName;
    }

    public void setIsBackupNames(boolean yesNo) {
        getBackupNames = yesNo;
    }

    public boolean getIsBackupNames() {
        return getBackupNames;
    }

    public void setReturnValue(RetrieveArchiveNames ret) {
        returnValue = ret;
    }

    public RetrieveArchiveNames getReturnValue() {
        return returnValue;
    }

    /**
     * Example: with matchInUse false and sameBuild true, an archive whose in-use flag is true is
     * skipped, while one with a null flag is kept if WizardUtil.matchBuildVersion accepts its
     * version. Passing true for matchInUse keeps archives that are in use.
     */
    public Collection<String> getReturnedArchiveNames(boolean sameBuild, boolean matchInUse) {
        String err = getErrorString();
        // Null means nothing was returned and a non-empty string means an error, so only the empty
        // string goes on.
        if (err == null || err.equals("") == false) {
            return null;
        }

        RetrieveArchiveNames ret = getReturnValue();
        if (ret == null) {
            return null;
        }
        Collection<ArchiveData> arch = ret.getNames();
        if (arch == null) {
            return null;
        }

        // Sized for the case where no archive is filtered out.
        Vector<String> archName = new Vector<>(arch.size());
        for (ArchiveData ad : arch) {
            if (matchInUse == false && ad.getInUse() != null && ad.getInUse()) {
                continue;
            }

            if (sameBuild == false) {
                archName.add(ad.getName());
            } else {
                // make sure the archive we find have the same version as we have.
                if (WizardUtil.matchBuildVersion(ad.getVersion())) {
                    archName.add(ad.getName());
                }
            }
        }
        return archName;
    }
    
    public Collection<ArchiveData> getReturnedArchiveData() {

        String err = getErrorString();
        if (err == null || err.equals("") == false) {
            return null;
        }

        // A non-null error string implies a stored result, so getReturnValue is non-null here; the
        // names collection itself may still be null.
        return getReturnValue().getNames();
    }

    /**
     * @return error string, empty if no error, or null if nothing was returned
     */
    public String getErrorString() {
        RetrieveArchiveNames ret = getReturnValue();
        if (ret == null) {
            return null;
        }
        com.rennovio.domain.core.Error err = ret.getError();
        // A result without an error object counts as success.
        if (err == null) {
            return new String("");
        }

        return this.assembleErrorMsg(err.getCode(), err.getContent());
    }

    /**
     * Code 0 counts as success even when there is content. Otherwise the message is the content,
     * or a generic localized text, followed by two spaces and the code looked up in enum set 516
     * when the error has a code.
     */
    private String assembleErrorMsg(Integer errorCode, String content) {
        if (errorCode != null && errorCode.intValue() == 0) {
            return new String("");
        }

        String errMsg = new String("");
        if (content != null) {
            errMsg = content;
        } else {
            errMsg = LangStringResources.getString("comon.error.occured");
        }

        if (errorCode != null) {
            errMsg += "  ";
            errMsg = errMsg.concat(getEnumString(DictionaryUtil.ERROR_CODE_NAMES, errorCode));
        }
        return errMsg;
    }

    /**
     * Falls back to the numeric code as text and logs the missing entry. With null content and a
     * code such as 7 that has no dictionary name, the message becomes the generic localized text,
     * two spaces and "7".
     */
    private String getEnumString(int enumSetId, int val) {

        String str = DictionaryUtil.getEnumItem(enumSetId, val);
        if (str == null) {
            str = Integer.toString(val);

            String strEnumSetId = Integer.toString(enumSetId);
            logger.error("Missing dictionary entry: Set = " + strEnumSetId + " : id = " + str);
        }
        return str;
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
