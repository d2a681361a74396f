package com.rennovio.metasys.ui.component;

import com.rennovio.domain.retrieveExportNames.ExportData;
import com.rennovio.domain.retrieveExportNames.RetrieveExportNames;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.event.RetrieveExportNamesEvent;

import java.util.Collection;
import java.util.EventObject;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Fire the RetrieveExportNamesEvent to perform export file list
 * retrieval.  Results of export file list retrieval are available
 * as the Collection of Strings returned by getReturnedExportNames().
 */
public class RetrieveExportNamesDirectable implements DirectableComponent {
    private static final Logger cat = 
        LogManager.getLogger(RetrieveExportNamesDirectable.class);

	private DirectableComponentHelper componentHelper = null;
	private RetrieveExportNames returnValue = null;
    	
	/**
	 * The helper must exist before any listener is added or event fired, since those calls go
	 * straight to it.
	 */
	public RetrieveExportNamesDirectable() {
        /* initialize component helper */
		setComponentHelper( new DirectableComponentHelper() );		
	}


    /**
     * Fire the RetrieveExportNamesEvent to perform export file list
     * retrieval.  Results of export file list retrieval are available
     * as the Collection of Strings returned by
     * getReturnedExportNames().  This Collection is only valid when
     * getErrorString() returns "".
     */
    public void retrieveExportNames() {
        // Only announces the request; the reply arrives later through setReturnValue, so results
        // read right after this call may belong to an earlier reply or be absent.
        fireComponentChangedEvent(new RetrieveExportNamesEvent(this));
    }


	/** Called in response to reception of the messages
     * This is called from the network model.  May only be called when the
     * getExports export file list RetrieveExportNames message has been received
     * from the gateway.
     *
     * @param retvalue The RetrieveExportNames object received from the gateway.
	*/
	public void setReturnValue(RetrieveExportNames retvalue) {
		// Replaces any earlier reply; all getters read this field, so it decides what they report.
		this.returnValue = retvalue;
	} /*Procedure*/


	/**
     * This is called from the network model.  May only be called when the
     * GetExportsRetval has been received from the gateway.
     *
     * @return The RetrieveExportNames object received from the gateway.
     */
	public RetrieveExportNames getReturnValue() {
        return this.returnValue;
	} /*Procedure*/

    /**
     * Get the Collection of Strings that are the file names of the
     * export files known by the gateway.  This Collection is only valid when
     * getErrorString() returns "".
     *
     * @return The Collection of Strings that represent the present export
     *      file list on the gateway.
     */
    public Collection getReturnedExportNames() {
        String errorStr = getErrorString();

        // The result list is built only when a reply exists and carries no error; a null error
        // string means no reply has arrived yet, so both cases return null.
        if ((errorStr != null) && (errorStr.equals("")) ) { 
            RetrieveExportNames retVal = getReturnValue();
            Collection exportsList = retVal.getExports();
                int count = exportsList.size();
                // Sized to the export count, so an empty export list gives an empty Vector rather
                // than null.
                Vector exportNames = new Vector(count);
                for (int i = 0; i < count; i++) { 
                    // Converts the whole collection to an array on every pass, so with n exports
                    // this copies n times; the cast fails if an element is not ExportData.
                    ExportData exportData = (ExportData)exportsList.toArray()[i];
                    exportNames.add(exportData.getFileName());
                } /* endfor */
          
            return exportNames;
        }
        else {
            return null;
        }
    }

    public Collection getReturnedExportData() {
        String errorStr = getErrorString();

        if ((errorStr != null) && (errorStr.equals("")) ) { 
            RetrieveExportNames retVal = getReturnValue();
            // Unlike getReturnedExportNames, this guards the reply for null itself before reading
            // its exports.
            return retVal != null ? retVal.getExports() : null;
        }
        return null;
        
    }



    /**
	 * Returns null if no return value has been received, and an empty string
     * if no error occurred. Otherwise the error message assembled from the
     * error code and content is returned.
     *
     * @return The Error text of the return value.
	 */
	public String getErrorString() {
        RetrieveExportNames retVal = getReturnValue();
        // Null here is what callers read as "no reply received yet", distinct from the empty
        // string for success.
        if(retVal == null) return null;
        com.rennovio.domain.core.Error errObj = retVal.getError();

		if (errObj == null) {
           return "";
		}
		else {
			return assembleErrorMsg(errObj.getCode(), errObj.getContent());
        }
	} /*Procedure*/


    /*
	 ************************************************************************
	 * Method     : assembleErrorMsg
	 * 				Finishes off the formatting of the error message.
	 * Parameter	: error code
	 * 				: error content
	 ************************************************************************
     */
	private String assembleErrorMsg(Integer code, String content) {
        // A code of zero counts as no error even when an Error object is present, so
        // getErrorString then returns "" and the results are treated as valid.
        if(code != null && code.intValue() == 0) return("");
		String errorMsg = new String();
		if (content != null) {
			errorMsg = content;
		}
		else {
			// Used only when the reply gives no content text, so the message is never empty before
			// the code text is appended.
			errorMsg = LangStringResources.getString("comon.error.occured");
		} /*else*/
        // The code's text is looked up in dictionary enumeration set 516; a missing entry falls
        // back to the number. An error without a code is shown by its text alone.
        if (code != null)
            errorMsg += "  " + getEnumString(DictionaryUtil.ERROR_CODE_NAMES, code);
		return errorMsg;
	} /*Procedure*/
	


	/*
	 ************************************************************************
	 * Method     : getEnumString
	 ************************************************************************
	 */
	private String getEnumString(int setId, int itemId) {
		String returnStr = DictionaryUtil.getEnumItem(setId, itemId);
		if (returnStr == null) {
			// Falls back to the numeric id, e.g. code 7 with no entry gives "7", and logs the
			// missing set and id.
			returnStr = Integer.toString(itemId);
			String setStr = Integer.toString(setId);
            cat.error( "Missing dictionary entry: Set = " + setStr + " : " + "id = " + returnStr);			
		} /*if*/
		return returnStr;
	} /*Procedure*/


	/**
	 * Adds a listener to the component.
	 *
	 * @param listener <code>ComponentChangedListener</code> to be added
	 */
	public void addComponentChangedListener( ComponentChangedListener listener) {
		getComponentHelper().addComponentChangedListener( listener );
	}

	/**
	 * Posts an EventObject with the listeners.
	 * 
	 * @param evt Event object to be posted
	 */
	public void fireComponentChangedEvent( EventObject evt ) {
		getComponentHelper().fireComponentChangedEvent( evt );
	}

	/**
	 * Removes a listener from the component.
	 *
	 * @param listener ComponentChangedListener to be removed
	 */
	public void removeComponentChangedListener( ComponentChangedListener listener) {
		getComponentHelper().removeComponentChangedListener( listener );
	}

	/**
	 * Returns the componentHelper of this directable component.
	 * @return DirectableComponentHelper
	 */
	private DirectableComponentHelper getComponentHelper() {
		return componentHelper;
	}

	/**
	 * Sets the componentHelper.
	 * @param componentHelper The componentHelper to set
	 */
	private void setComponentHelper(DirectableComponentHelper componentHelper) {
		this.componentHelper = componentHelper;
	}
} /* Class */
