package com.rennovio.metasys.ui.component;

import com.rennovio.domain.getviewlist.ViewListData;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.event.GetViewListEvent;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.Collection;
import java.util.EventObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * GetViewListDirectable works with the JCITabbedView infrastructure to provide a facade
 * to the getViewlist command.
 * 
 * 
 * 
 */
public class GetViewListDirectable implements DirectableComponent {
	private static final Logger cat = LogManager.getLogger(
			GetViewListDirectable.class);
	/**
	 * All listener handling is delegated to this helper, which the constructor creates.
	 */
	private DirectableComponentHelper componentHelper = null;
	
	private String reference = null;
	
	private boolean activeViewsOnly = false;
	private boolean returnDefaultView = false;
	private boolean editMode = false;
	
	private ViewListData returnValue = null;
	
	public GetViewListDirectable(){
		setComponentHelper( new DirectableComponentHelper() );
	}
	
	/**
	 * Invoke the getViewList command asynchronously.
	 */
	public void getTheViews() {		
		// Fires the event synchronously; the view list only arrives once a listener calls
		// setReturnValue.
		fireComponentChangedEvent(new GetViewListEvent(this));
	}	
	
	/**
	 * @return a string representing the addressable agent we wish to acquire 
	 * the view list(s) from  
	 */
	public String getReference() {
		return reference;
	}

	/**
	 * This flag mimics the flag in the getViewList.
	 * 
	 *  The default is false => return all available view(s).
	 *  true  => only active view(s).
	 * 
	 * @return
	 */
	public boolean isActiveViewsOnly() {
		return activeViewsOnly;
	}

	/**
	 * A flag to indicate that the default view should be set
	 * 
	 * @return
	 */
	public boolean isReturnDefaultView() {
		return returnDefaultView;
	}

	/**
	 * A flag used to indicate that symbol generation should not be attempted
	 * on the view list
	 * @return
	 */
	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Return the entire ViewListData object so we can have access to
	 * symbol tables and graphic data.
	 * @return
	 */
	public ViewListData getViewListData() {
		return returnValue;
	}
	
	/**
	 * Return the viewDefns collection from the ViewListData returned
	 * by the host.
	 * 
	 * @return
	 */
	public Collection getViewDefns() {
		// Null here means the list has not been fetched yet.
		if(returnValue == null) {
			return null;
		}

		// These methods provide slightly different String results
		//   so we are calling the method which will return the 
		//   correct error String
		String errorString = getErrorString();
		// Only an empty string counts as success. Null cannot occur at this point because
		// returnValue was checked above.
		if (errorString == null || !errorString.equals("")) {
			return null;
		}
		// A successful reply may still carry no view definitions, so this returns null instead of
		// throwing.
		if (returnValue.getViewDefns() == null) {
			return null;
		}
		return returnValue.getViewDefns().getViewDefn();       
	}

	/** 
	 * Get the error string out of the view list object, composes a new error string
	 * if there is an error.
	 * 
	 * @return String representation of the error that occurred
	 */
	public String getErrorString(){
		ViewListData vl = getViewListData();
		if(vl == null) {
			// Null means no data yet, while "" means data without an error, and callers tell the
			// two apart.
			return null;
		}
		com.rennovio.domain.core.Error error = vl.getError();
		if(error == null) {
			return "";
		} else {
			// An error object whose code is 0 still comes back as "", which means success.
			return assembleErrorMsg(error.getCode(), error.getContent());
		}		
	}
	
	/**
	 * Build up an error message string from the parts contained in this component.
	 * 
	 * @param errorCode
	 * @param errorContent
	 * @return
	 */
	private String assembleErrorMsg(Integer errorCode, String errorContent) {
		// Code 0 means no error even when an Error object is present; an error without a code is
		// shown by its text alone.
		if (errorCode != null && errorCode.intValue() == 0) return "";
		String err = new String("");
		String msg;

		if (null != errorContent) {
			msg = errorContent;
		}
		else {
			msg = LangStringResources.getString("comon.error.occured");
		}

		// The message and the dictionary text are joined by two spaces, giving "<message>
		// <dictionary text>".
		err += msg;
		if (errorCode != null)
			err += "  " + getEnumString(DictionaryUtil.ERROR_CODE_NAMES, errorCode.intValue());

		return err;
	}
	
	/** getEnumString
	 *
	 * A simple abstraction on DictionaryUtil.getEnumItem().   The purpose
	 * is to ensure that if any translation error occurs, log the details
	 * and return the default case.
	 */
	private String getEnumString(int setId, int itemId) {
		// When the dictionary has no entry for this set and id, the raw id is logged and returned
		// in its place, so the message still shows something.
		String retVal = DictionaryUtil.getEnumItem(setId, itemId);
		if (retVal == null) {
			retVal = Integer.toString(itemId);
			String tempStr = Integer.toString(setId);
			cat.error("Missing dictionary entry: Set = " + tempStr + " : id = " + retVal);
		}
		return retVal;
	}


	/**
	 * Sets the address of the agent that we wish the get the view list(s) from.
	 * 
	 * @param reference
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * Set the flag to tells us if we are requesting only active views or all views
	 *  
	 * @param activeViewsOnly
	 */
	public void setIsActiveViewsOnly(boolean activeViewsOnly) {
		this.activeViewsOnly = activeViewsOnly;
	}

	/**
	 * Flag indicating if this also the default view
	 * 
	 * @param returnDefaultView
	 */
	public void setIsReturnDefaultView(boolean returnDefaultView) {
		this.returnDefaultView = returnDefaultView;
	}

	/**
	 * Setter used to set the edit mode flag 
	 * @param editMode
	 */
	public void setIsEditMode(boolean editMode) {
		this.editMode = editMode;
	}
	
	public void setReturnValue(ViewListData returnValue) {
		this.returnValue = returnValue;
	}

	public void addComponentChangedListener(ComponentChangedListener listener) {
		getComponentHelper().addComponentChangedListener(listener);
	}
	/**
	 * Delivered through the helper to every listener currently registered.
	 */
	public void fireComponentChangedEvent(EventObject event) {
		getComponentHelper().fireComponentChangedEvent(event);
	}
	public void removeComponentChangedListener(ComponentChangedListener listener) {
		getComponentHelper().removeComponentChangedListener(listener);
	}
	private DirectableComponentHelper getComponentHelper() {
		return componentHelper;
	}
	private void setComponentHelper(DirectableComponentHelper componentHelper) {
		this.componentHelper = componentHelper;
	}

}
