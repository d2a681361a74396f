package com.rennovio.domain.createitem;

import com.rennovio.framework.command.remote.AbstractBusinessObject;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;

/**
 * Outcome of a create request: a status code and, on failure, the object name, property index and
 * list index that getErrorString turns into a localized message.
 */
public class CreateItemResult extends AbstractBusinessObject {
    public static final int STATUS_OK = 0;
    private Integer statusCode;
    private String failedObject;
    private Integer failedProperty;
    private Integer failedIndex;
    private String note;
    private static String NEWLINE = "\n";

    public CreateItemResult() {
    }

    // Getters / Setters

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public void setFailedObject(String failedObject) {
        this.failedObject = failedObject;
    }

    public String getFailedObject() {
        return failedObject;
    }

    public void setFailedProperty(Integer failedProperty) {
        this.failedProperty = failedProperty;
    }

    public Integer getFailedProperty() {
        return failedProperty;
    }

    public void setFailedIndex(Integer failedIndex) {
        this.failedIndex = failedIndex;
    }

    public Integer getFailedIndex() {
        return failedIndex;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    /**
     * This method constructs error string based on current values of this class
     *
     * @return error string
     */
    public String getErrorString() {
        String errorString = null;
        // A null status gives null, STATUS_OK gives "", and any other status needs all three
        // failure fields or gives null. The null check must come before the comparison with
        // STATUS_OK, because that comparison unboxes statusCode.
        try {
            // Do not call assembleErrorMessage method if we have a null
            // statusCode.
            if (statusCode == null) {
                // a null is as good as a string with length 0
                return errorString;
            }

            // Do not call assembleErrorMessage method if the object got
            // created.
            if (statusCode == STATUS_OK) {
                return "";
            }

            // We had an error with the creation of the object.
            // Make sure we have all values correctly filled.
            if (failedObject == null) return errorString;
            if (failedProperty == null) return errorString;
            if (failedIndex == null) return errorString;

            // Assemble and return the error message
            errorString = assembleErrorMsg(statusCode, failedObject, failedProperty, failedIndex, note);
        } catch (Exception e) {
            // Any exception from the resource or dictionary lookups also gives null, the same
            // result as missing data.
            errorString = null;
        }
        return errorString;
    }

    /**
     * This method assembles the error string.
     *
     * @param failedStatusCode
     * @param nameOfFailedObj
     * @param indexOfProperty
     * @param indexOfList
     * @param noteString
     * @return String with Error Message
     */
    private String assembleErrorMsg(Integer failedStatusCode, String nameOfFailedObj, Integer indexOfProperty, Integer indexOfList, String noteString) {
        String errorMsg;

        // Nothing to report if the object got created.
        if (failedStatusCode == STATUS_OK) {
            return "";
        }
        errorMsg = new String("");
        // Message shape: the error-creating text and the object name. Then either " - ", the note
        // and the attribute text, or the in-attribute text alone. Then the property name from the
        // dictionary.
        errorMsg = LangStringResources.getString("directableerror.errorcreating") + nameOfFailedObj;
        if (noteString != null && noteString.length() > 0) {
            errorMsg += " - " + noteString + LangStringResources.getString("directableerror.attribute");
        } else {
            errorMsg += LangStringResources.getString("directableerror.inattribute");
        }
        errorMsg += DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, indexOfProperty);

        // Assemble index if it is not 0.
        if (indexOfList != 0) {
            errorMsg += LangStringResources.getString("directableerror.atindex") + indexOfList.toString();
        }

        // The error-code text is trimmed and starts on a new line, followed directly by the code's
        // dictionary name.
        errorMsg += NEWLINE + LangStringResources.getString("directableerror.witherrorcode").trim();
        errorMsg += DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, failedStatusCode);

        return errorMsg;
    }
}
