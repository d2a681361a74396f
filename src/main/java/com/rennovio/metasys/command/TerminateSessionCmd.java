/*
 * Logs out in response to a session termination event. It first tells the component director that
 * the session timed out, then always proceeds. The logout text and reason code are read from the
 * triggering TerminateSessionEvent.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.ui.component.event.TerminateSessionEvent;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;

class TerminateSessionCmd extends LogoutMcrCmd
{
	public TerminateSessionCmd()
	{
	}

	@Override
	protected boolean okToProceed()
	{
		((MetasysComponentDirector) getTarget()).sessionTimedOut();

		return true;
	}

	@Override
	protected String getLogoutText()
	{
		// The trigger event must be a TerminateSessionEvent, or this cast fails.
		return ((TerminateSessionEvent) (Object) getTriggerEvent()).getTerminationText();
	}

	@Override
	protected int getReasonCode()
	{
		return ((TerminateSessionEvent) (Object) getTriggerEvent()).getReasonCode();
	}
}
