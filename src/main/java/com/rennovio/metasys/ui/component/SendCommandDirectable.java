package com.rennovio.metasys.ui.component;

import com.rennovio.domain.command.Command;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.event.SendCommandEvent;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.EventObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>Class to return the command
 *
 */

public class SendCommandDirectable implements DirectableComponent {

	private static final Logger cat = LogManager.getLogger(SendCommandDirectable.class);
	private DirectableComponentHelper componentHelper = null;

	private Command commandRequest;
	private String reference = new String("");
	private Command returnValue = null;

	/**
	 * The helper is created here because every listener method delegates to it and would fail with
	 * a null helper.
	 */
	public SendCommandDirectable() {
		super();
		setComponentHelper(new DirectableComponentHelper());
	}

	/**
	 * Listeners get a SendCommandEvent whose source is this component; they read the command from
	 * it and are expected to store their reply through setReturnValue.
	 */
	public void sendTheCommand() {
		SendCommandEvent evt = new SendCommandEvent(this);
		fireComponentChangedEvent(evt);
	}

	public void setReference(String ref) {
		reference = ref;
	}

	public String getReference() {
		return reference;
	}

	public void setCommand(Command cmd) {
		commandRequest = cmd;
	}

	public Command getCommand() {
		return commandRequest;
	}

	public void setReturnValue(Command retVal) {
		returnValue = retVal;
	}

	public Command getReturnValue() {
		return returnValue;
	}

	/**
	 * Returns null when no reply has been stored or the reply carries no error, and an empty
	 * string when the error code is zero, so callers must handle both.
	 */
	public String getCreateError() {
		String retVal = null;

		if (returnValue != null) {
			com.rennovio.domain.core.Error err = returnValue.getError();

			if (err != null) {

				retVal = assembleErrorMsg(err.getCode(), err.getContent());

			}
		} 

		return retVal;
	}

	/**
	 * <p>Assemble the error message from the code and/or return message
	 */
	private String assembleErrorMsg(Integer code, String retMessage) {

		// only take the return message if the return code is not success
		if (code != null && code.intValue() == 0)
			return "";

		String msg = new String("");
		if (retMessage != null) {
			msg = retMessage;
		} else {
			msg = LangStringResources.getString("comon.error.occured");
		}
		// an error without a code is shown by its text alone
		if (code != null)
			msg += "  " + getEnumString(DictionaryUtil.ERROR_CODE_NAMES, code);
		return msg;
	}

	/**
	 * <p>
	 * GetEnum from the set/id pair.
	 */
	private String getEnumString(int set, int id) {

		// return definition
		String retVal = "";

		// A missing dictionary entry falls back to the numeric id as text and is logged, so the
		// message always ends with something readable.
		retVal = DictionaryUtil.getEnumItem(set, id);
		if (retVal == null) {
			retVal = Integer.toString(id);

			// get text for the set flag
			String setAsText = Integer.toString(set);

			// log error
			cat.error("Missing dictionary entry: Set = " + setAsText + " : id = " + retVal);
		}
		return retVal;
	}

	/* COMPONENT CHANGED EVENT RELATED METHODS */

	public void addComponentChangedListener(ComponentChangedListener l) {
		getComponentHelper().addComponentChangedListener(l);
	}

	/**
	 * <p>
	 * This method sends an event to all listeners registered on the
	 * component changed listener vector.
	 */
	public void fireComponentChangedEvent(EventObject ev) {
		// Delivery order and listener handling belong to the helper; this class keeps no listener
		// list of its own.
		getComponentHelper().fireComponentChangedEvent(ev);
	}

	public void removeComponentChangedListener(ComponentChangedListener l) {
		getComponentHelper().removeComponentChangedListener(l);
	}

	private DirectableComponentHelper getComponentHelper() {
		return componentHelper;
	}

	private void setComponentHelper(DirectableComponentHelper newComponentHelper) {
		componentHelper = newComponentHelper;
	}
}
