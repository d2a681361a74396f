/*
 * Email destinations panel that places an EmailSharedConfigGOV, with its edit buttons hidden, at
 * the top of the inherited content panel. A refresh stops the current model's polling and fires
 * GetEmailViewEvent. cleanUp disposes of the embedded view before the base cleanup.
 */
package com.rennovio.metasys.ui.component.email;

import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.device.AbstractDestinationsView;
import com.rennovio.metasys.ui.component.event.GetEmailViewEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class EmailView extends AbstractDestinationsView {

	private GenericObjectView sharedDataView;

	public EmailView(String name, int objectType, boolean isCap, int pickerSet) {
		super(name, objectType, isCap, pickerSet);
		sharedDataView = new EmailSharedConfigGOV(name, objectType, isCap,
				pickerSet);

		getSharedDataView().hideEditButtons();
		
		getSharedDataView().setPreferredSize(new Dimension(10, 205));
		
		getContentPanel().add(BorderLayout.NORTH, getSharedDataView());
		contentScrollPane.getVerticalScrollBar().setUnitIncrement(15);
	}

	protected void refreshModelData() {
		// The model may not be set yet, so polling is stopped only when one exists.
		if( getModel() != null ){
			getModel().stopPolling();
		}
        fireComponentChangedEvent(new GetEmailViewEvent(this));
	}

	protected GenericObjectView getSharedDataView() {
		return sharedDataView;
	}

	public void accept(Visitable visitor) {
		( (MetasysVisitable )visitor).visit(this);
	}
	
	public void cleanUp() {
		// Setting the field to null after prepareForDelete means a second cleanUp call skips the
		// embedded view.
		if(sharedDataView != null) {
			sharedDataView.prepareForDelete();
			sharedDataView = null;
		}
		super.cleanUp();
	}
}
