package com.rennovio.metasys.ui.component.syslog;

import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.device.AbstractDestinationsView;
import com.rennovio.metasys.ui.component.event.GetSyslogViewEvent;

import java.awt.Dimension;

/**
 * <p>A view for displaying information pertaining to the Syslog object of a device.
 * This view supports configuring a list of Syslog destinations, as well as specifying
 * whether or not the Syslog object is enabled.
 */
public class SyslogView extends AbstractDestinationsView
{
	/** The view that provides access to sharedConfigModel's data. */
    private GenericObjectView sharedDataView;

    /**
	 * Creates the view.
	 * 
	 * @param iconResourceID the icon resource path.
	 * @param viewIndex the index of this view.
	 * @param isNonEditable <code>true</code> indicates that the view
	 * data can not be edited; <code>false</code> implies the opposite
	 * @param viewId the id of this view.
	 */
	public SyslogView(String iconResourceID, int viewIndex,
			boolean isNonEditable, int viewId)
	{
		super(iconResourceID, viewIndex, isNonEditable, viewId);
		
		// A second view shows the shared config (the enabled flag) above the destinations list.
		// Its edit buttons are hidden and it is given a fixed preferred height of 205.
		sharedDataView = new GenericObjectView(iconResourceID, viewIndex, isNonEditable, viewId);
		getSharedDataView().hideEditButtons();
		getSharedDataView().setPreferredSize(new Dimension(10, 205));
		getContentPanel().add("North", getSharedDataView());
	}

	@Override
	protected void refreshModelData()
	{
		// Polling stops before the view event is fired, so the old model stops updating while new
		// data is fetched.
		if ( getModel() != null )
		{
			getModel().stopPolling();
		}
		fireComponentChangedEvent(new GetSyslogViewEvent(this));
	}
	
	@Override
	protected GenericObjectView getSharedDataView()
	{
		return sharedDataView;
	}

	@Override
	public void accept(Visitable visitor)
	{
		 ((MetasysVisitable)visitor).visit(this);
	}
	
	@Override
	public void cleanUp()
	{
		// The null check lets cleanUp run more than once. The shared view is released before the
		// base cleanup.
		if (sharedDataView != null)
		{
			sharedDataView.prepareForDelete();
			sharedDataView = null;
		}
		
		super.cleanUp();
	}
}
