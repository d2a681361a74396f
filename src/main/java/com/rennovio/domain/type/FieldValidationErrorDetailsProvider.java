package com.rennovio.domain.type;

import java.util.List;

/**
 * Validation error details provider.
 */
public interface FieldValidationErrorDetailsProvider {
    /**
     * Indicates whether or not validation error details exist.
     * @return true if info about validation issues exists, false otherwise
     */
    boolean hasErrorDetails();

    /**
     * Provides size of error list.
     * @return list size.
     */
    int listSize();

    /**
     * Retrieves list of errors which would be caused by failure to validate the field.
     * @return List of error messages. The size of the list is zero if no errors exist.
     */
    List<String> getErrorDetailsList();

    /**
     * Returns the name of the field.
     * @return field name
     */
    String getFieldName();

    /**
     * Returns flag if this field is valid (is por point - can be validated)
     * @return boolean
     */
    boolean isValid();

    /**
     * Flag, if the field is configurable
     * @return boolean
     */
    boolean isConfigurable();
    
    /**
     * Get writable flag for the field
     * @return boolean writable flag
     */
    boolean isWritable();
    
    /**Add Validation Error Message.
     *
     * @param errorMessage String
     */
    void addErrorDetailsMessage(String errorMessage);

    /**
     * Remove all validation errors.
     */
    void removeAll();
}
