/*
 * Table model for email shared settings that decides which fields are enabled based on the
 * SSL-enabled and authentication-type cells. It keeps a map from property id to an enabled flag.
 * setViewData and the view's change listeners both call the same update methods, and each update
 * fires a TableModelEvent so the view repaints. When data is collected, fields that don't match
 * the selected authentication type are blanked, and required fields left empty are added to the
 * invalid-field names.
 */
package com.rennovio.metasys.ui.component.email;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.device.SharedConfigGOVModel;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.event.TableModelEvent;

public class EmailSharedConfigGOVModel extends SharedConfigGOVModel implements
		EmailConstants {

	/**
	 * Its keys are the conditional properties; a property missing from the map gets null from
	 * isPropertyEnabled and counts as unconditional.
	 */
	private HashMap<Integer,Boolean> enablePropertyList = new HashMap<Integer, Boolean>();
	/**
	 * Stays false until updateAuthenticationChanges finds the authentication cell in edit mode;
	 * the editor, renderer and getModifiedData check it.
	 */
	private boolean hasAuthenticationProperty = false;

	
	public EmailSharedConfigGOVModel() {
		super();
		initEnablePropertyList();
	}
	
	/**
	 * All six conditional fields start disabled; each update later overwrites its entries with
	 * put.
	 */
	public void initEnablePropertyList(){
		
		enablePropertyList.put(SSL_EMAIL_IGNORE_ERRORS_ATTR, new Boolean(false));
		
		enablePropertyList.put(SMTP_USER_NAME_PROP_ID, new Boolean(false));
		enablePropertyList.put(SMTP_PASSWORD_PROP_ID, new Boolean(false));
		
		enablePropertyList.put(POP_SERVER_NAME_PROP_ID, new Boolean(false));
		enablePropertyList.put(POP_USER_NAME_PROP_ID, new Boolean(false));
		enablePropertyList.put(POP_PASSWORD_PROP_ID, new Boolean(false));

	}

	public void setViewData(View objectViews) {
		// The base class loads the cells first, so the updates below can read the SSL and
		// authentication values.
		super.setViewData(objectViews);
		updateConditionalFields();
	}

	private void updateConditionalFields() {
		// mainly for edit mode. 
		// make sure we update the SSL and Authentication related fields state.
		updateSslChanges();
		updateAuthenticationChanges();
	}
	
	public void updateSslChanges() {
		
		// Outside edit mode the flags are left unchanged.
		if ( !isEditMode() ) {
			return;
		}
		
		DataType dataType = getCellDataType(SSL_EMAIL_ENABLED_ATTR);
		
		// A view without the SSL-enabled cell leaves the ignore-errors flag unchanged.
		if( dataType != null) {
			
			Data data = (Data)dataType.getDomainObject();
			
			// Assumes the cell's domain object is a Data with a boolean value; ignore-errors is
			// enabled exactly when SSL is.
			boolean isSSLenable =data.getBooleanVal().getValue();
			
			enablePropertyList.put(SSL_EMAIL_IGNORE_ERRORS_ATTR, new Boolean(isSSLenable));
			
			// The event fires even when the flag did not change, so the table repaints after every
			// SSL edit.
			fireModelChangedEvent(new TableModelEvent(this));
		}
		
		
	}

	public Object getModifiedData() {

		// Without the authentication property, the base data is returned with no clearing.
		if( !hasAuthenticationProperty )
			return super.getModifiedData();
		
		DataType authenticationdt = getCellDataType(AUTHENTICATION_TYPE_PROP_ID);
		DataType smtpUserNameDt = getCellDataType(SMTP_USER_NAME_PROP_ID);
		DataType smtpPasswordDt = getCellDataType(SMTP_PASSWORD_PROP_ID);
		DataType popServerNameDt = getCellDataType(POP_SERVER_NAME_PROP_ID);
		DataType popUserNameDt = getCellDataType(POP_USER_NAME_PROP_ID);
		DataType popPasswordDt = getCellDataType(POP_PASSWORD_PROP_ID);
		
		// These compare by reference, so the cell must hold the same instance the dictionary
		// returns; when neither matches, both groups below are cleared.
		boolean smtpSelected = (authenticationdt.getData() == DictionaryUtil.getEnumItem(1056, 1));
		boolean popSelected = (authenticationdt.getData() == DictionaryUtil.getEnumItem(1056, 2));
		
		//clear SMTP fields unless SMTP authentication is selected
		if( !smtpSelected ){
			
			// Only non-empty fields are marked modified and cleared, so empty ones add no change;
			// for example, with POP selected, an SMTP user name of "x" becomes "" and the POP
			// fields are kept.
			if( !smtpUserNameDt.getData().equals("") ){
				smtpUserNameDt.setModified(true);
				smtpUserNameDt.setData("");
			}
			
			if( !smtpPasswordDt.getData().equals("") ){
				smtpPasswordDt.setModified(true);
				smtpPasswordDt.setData("");
			}

		}
		
		//clear POP fields unless POP authentication is selected
		if( !popSelected ){
			
			if( !popServerNameDt.getData().equals("") ){
				popServerNameDt.setModified(true);
				popServerNameDt.setData("");
			}
			
			if( !popUserNameDt.getData().equals("") ){
				popUserNameDt.setModified(true);
				popUserNameDt.setData("");
			}
			
			if( !popPasswordDt.getData().equals("") ){
				popPasswordDt.setModified(true);
				popPasswordDt.setData("");
			}
			
		}

		// The blanking happens before delegating, so the base result is computed after it.
		return super.getModifiedData();
	}

	public Boolean isPropertyEnabled( int propertyId){
		// Boxing the id lets it match the Integer keys by equals; the result is null for
		// properties that are not conditional.
		return enablePropertyList.get(new Integer(propertyId));
	}
	
	public void updateAuthenticationChanges() {

		if ( !isEditMode() ) {
			return;
		}

		
		
		DataType dataType = getCellDataType(AUTHENTICATION_TYPE_PROP_ID);
		
		// Without the authentication cell, the flags and hasAuthenticationProperty keep their
		// previous values.
		if( dataType == null){
			return;
		}
		
		//now we know the view contains the AUTHENTICATION_TYPE_PROP_ID field.
		this.hasAuthenticationProperty = ( dataType != null );
		// At most one of these is true; if neither is, all five SMTP and POP fields are disabled.
		boolean smtpSelected = (dataType.getData() == DictionaryUtil.getEnumItem(1056, 1));
		boolean popSelected = (dataType.getData() == DictionaryUtil.getEnumItem(1056, 2));
		
		enablePropertyList.put(SMTP_USER_NAME_PROP_ID, new Boolean(smtpSelected));
		enablePropertyList.put(SMTP_PASSWORD_PROP_ID, new Boolean(smtpSelected));
		
		enablePropertyList.put(POP_SERVER_NAME_PROP_ID, new Boolean(popSelected));
		enablePropertyList.put(POP_USER_NAME_PROP_ID, new Boolean(popSelected));
		enablePropertyList.put(POP_PASSWORD_PROP_ID, new Boolean(popSelected));

		fireModelChangedEvent(new TableModelEvent(this));
	}

	public String[] getInvalidFieldNames() {

		// Without the authentication cell, the base list is returned as it is.
		DataType dataType = getCellDataType(AUTHENTICATION_TYPE_PROP_ID);
		if( dataType == null ){
			return super.getInvalidFieldNames();
		}
		// The base names are copied into a list so names can be appended.
		ArrayList invalidDataTypeList = new ArrayList();
		String[] invalidFieldNames = super.getInvalidFieldNames();
		for (int i = 0; i < invalidFieldNames.length; i++) {
			invalidDataTypeList.add(invalidFieldNames[i]);
		}

		boolean smtpSelected = (dataType.getData() == DictionaryUtil.getEnumItem(1056, 1));
		boolean popSelected = (dataType.getData() == DictionaryUtil.getEnumItem(1056, 2));

		// invalid for smtp.user_name if SMTP authentication specified and user_name is empty.
		if (smtpSelected) {
			DataType username = getCellDataType(SMTP_USER_NAME_PROP_ID);

			// Only an exact empty string counts as missing here; a null value is not reported.
			if (username.getData() != null && username.getData().equals("")) {
				//users set smtp authentication but left username empty.
				String smtpUserNameStr = DictionaryUtil.getPropertyName(SMTP_USER_NAME_PROP_ID);

				// The contains check stops a name from appearing twice when the base list already
				// has it.
				if (!invalidDataTypeList.contains(smtpUserNameStr))
					invalidDataTypeList.add(smtpUserNameStr);
			}
		}


		// invalid for pop.server_name/pop.user_name if POP authentication specified and they are empty.
		if (popSelected) {
			DataType servername = getCellDataType(POP_SERVER_NAME_PROP_ID);

			if (servername.getData() != null && servername.getData().equals("")) {
				//users set pop authentication but left servername empty.
				String popServerNameStr = DictionaryUtil.getPropertyName(POP_SERVER_NAME_PROP_ID);

				if (!invalidDataTypeList.contains(popServerNameStr))
					invalidDataTypeList.add(popServerNameStr);
			}

			DataType username = getCellDataType(POP_USER_NAME_PROP_ID);

			if (username.getData() != null && username.getData().equals("")) {
				//users set pop authentication but left username empty.
				String popUserNameStr = DictionaryUtil.getPropertyName(POP_USER_NAME_PROP_ID);

				if (!invalidDataTypeList.contains(popUserNameStr))
					invalidDataTypeList.add(popUserNameStr);
			}
		}

		// The base names come first, followed by the SMTP user name, POP server name and POP user
		// name, in that order.
		return (String[]) invalidDataTypeList.toArray(new String[invalidDataTypeList.size()]);
	}
	
	/**
	 * The renderer compares this column index and applies its disabled and required styling to
	 * that column only.
	 */
	public int getDataTypeColumn(){
		return 2;
	}

	public boolean containsAuthenticationProperty() {
		return hasAuthenticationProperty;
	}
}
