/*
 * Pager screen that puts a shared-data panel, with its edit buttons hidden, in the north of the
 * content panel; the base class supplies the destinations view. A refresh stops any polling on the
 * current model, then fires GetPagerViewEvent for listeners to reload. Cleanup releases the shared
 * panel before the base cleanup runs.
 */
package com.rennovio.metasys.ui.component.pager;

import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.device.AbstractDestinationsView;
import com.rennovio.metasys.ui.component.event.GetPagerViewEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class PagerView extends AbstractDestinationsView
{
	private GenericObjectView sharedDataView;

	public PagerView(String n, int defaultViewID, boolean defautViewReadOnly, int nvo)
	{
		super(n, defaultViewID, defautViewReadOnly, nvo);

		sharedDataView = new GenericObjectView(n, defaultViewID, defautViewReadOnly, nvo);
		getSharedDataView().hideEditButtons();
		// BorderLayout's north region uses the preferred height, so the panel stays 205 pixels
		// tall.
		getSharedDataView().setPreferredSize(new Dimension(10, 205));
		getContentPanel().add(BorderLayout.NORTH, getSharedDataView());
	}

	protected void refreshModelData()
	{
		if (getModel() != null)
		{
			getModel().stopPolling();
		}

		fireComponentChangedEvent(new GetPagerViewEvent(this));
	}

	protected GenericObjectView getSharedDataView()
	{
		return sharedDataView;
	}
	/**
	 * Any visitor that is not a MetasysVisitable throws ClassCastException here.
	 */
	public void accept(Visitable v)
	{
		((MetasysVisitable) v).visit(this);
	}

	public void cleanUp()
	{
		if (sharedDataView != null)
		{
			sharedDataView.prepareForDelete();
			// Nulled so that a repeated cleanUp skips this panel.
			sharedDataView = null;
		}

		super.cleanUp();
	}
}
