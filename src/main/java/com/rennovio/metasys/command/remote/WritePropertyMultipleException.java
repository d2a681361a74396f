package com.rennovio.metasys.command.remote;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;

/**
 * It is used to encapsulate the write property multiple exception.  This
 * thowed when a writeProperty multi has a simple ACK status errorCode returned.
 */
public class WritePropertyMultipleException extends ServerException {

	/**
	 * Changing this breaks deserialization of instances that were serialized earlier.
	 */
	private static final long serialVersionUID = 31L;
	/**
	 * String the remote object id
	 */
	protected String failedObject;
	/**
	 * int the  property id
	 */
	protected int failedProperty;
	/**
	 * int is the index to where the failure occured
	 */
	protected int failedIndex;
	/**
	 * text note for the last failure
	 */
	protected String note;

	/**
	 * Constructor
	 *
	 * @param statusCode the status code
	 * @param failedObject the failed object id
	 * @param failedProperty the failed property id
	 * @param failedIndex the index of the failure
	 * @param note text note for the failure
	 */
	public WritePropertyMultipleException(final int statusCode, final String failedObject, final int failedProperty, final int failedIndex, final String note) {
		// The status code is stored by ServerException and read back through getStatusCode.
		super(statusCode);
		this.failedObject = failedObject;
		this.failedProperty = failedProperty;
		this.failedIndex = failedIndex;
		this.note = note;
	}

	/**
	 * Getter method to retrieve the failed object
	 */
	public String getFailedObject() {
		return failedObject;
	}

	/**
	 * Getter method to retrieve the failed property
	 */
	public int getFailedProperty() {
		return failedProperty;
	}

	/**
	 * Getter method to retrieve the failed index
	 */
	public int getFailedIndex() {
		return failedIndex;
	}

	/**
	 * Getter method to retrieve the note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * This will return the error messages that reflect the fields in the multi.
	 */
	@Override
	public String getLocalizedErrorMessage() {
		// Builds one line per field, each a localized label followed by a space and the value.
		StringBuilder sb = new StringBuilder();
		
		// Shows the error name followed by the numeric code, for example "Name (12)" for status
		// code 12.
		sb.append(LangStringResources.getString("writeProp.statusCode")).append(" ").append(DictionaryUtil.getErrorName(getStatusCode())).append(" (").append(getStatusCode()).append(")\n");
		sb.append(LangStringResources.getString("writeProp.failedObject")).append(" ").append(getFailedObject()).append("\n");
		// The property id is shown by its dictionary name, not by number.
		sb.append(LangStringResources.getString("writeProp.failedProperty")).append(" ").append(DictionaryUtil.getPropertyName(getFailedProperty())).append("\n");
		sb.append(LangStringResources.getString("writeProp.failedIndex")).append(" ").append(getFailedIndex()).append("\n");
		// A null note is appended as the text "null".
		sb.append(LangStringResources.getString("writeProp.note")).append(" ").append(getNote()).append("\n");
		
		return sb.toString();
        
	}

}
