package com.rennovio.metasys.ui.component.printer;

import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.device.AbstractDestinationsView;
import com.rennovio.metasys.ui.component.event.GetPrinterViewEvent;

import java.awt.Dimension;

public class PrinterView
        extends AbstractDestinationsView
{
    private GenericObjectView sharedDataView;
    private Float currentProductVersion;

/**
 * PrinterView constructor comment.
 *
 * @param new_title String - Window Title
 * @param new_viewId int - View Id of this View
 * @param new_editable boolean - Editing allowed on attributes?
 * @param new_theDataSource int - Value matching one of the
 *    ServerConnectionInterface.DATASOURCE_* constants
 */

public PrinterView( final String new_title,
                   final int new_viewId,
                   final boolean new_editable,
                   final int new_theDataSource )
{
    super( new_title, new_viewId, new_editable, new_theDataSource );
    // Created with the same title, view id, editability and data source as this view.
    sharedDataView = new GenericObjectView(new_title, new_viewId, new_editable, new_theDataSource);
    // The edit buttons are hidden on this inner view.
    sharedDataView.hideEditButtons();
    // Only the height of 205 matters in the North region of a BorderLayout; that layout stretches
    // the width to fill the panel.
    sharedDataView.setPreferredSize(new Dimension(10,205));

    // Place the shared data view at the top of the content panel.
    getContentPanel().add("North",sharedDataView);

}/* constructor */

/**
 * @see com.rennovio.metasys.ui.component.MetasysView#refreshModelData()
 */
@Override
protected void refreshModelData()
{
    if (getModel() != null)
    {
        // Polling is stopped before the data is requested again through GetPrinterViewEvent.
        getModel().stopPolling();
    }
    fireComponentChangedEvent(new GetPrinterViewEvent(this));
}

/**
 * Method to return the object specific data view.
 *
 * @return GenericObjectView
 *
 */
@Override
protected GenericObjectView getSharedDataView()
{
    GenericObjectView result = null;

    // Must match the version check in DefaultPrinterModel.getSharedConfigModel, so that the view
    // is offered exactly when its model is.
    if( currentProductVersion != null && currentProductVersion >= PrinterConstants.MIN_VER_TO_SUPPORT_ENABLED_ATTR )
    {
        result = sharedDataView;
    }

    return result;

}/* getSharedDataView() */

/**
 * Call the persistence mechanism to load the view data.
 *
 * @param new_model - Reference to the Visitable object.
 */
@Override
public void accept(Visitable new_model)
{
    ((MetasysVisitable) new_model).visit(this);
}/* accept(Visitable) */

/**
 * @see com.rennovio.metasys.ui.component.device.AbstractDestinationsView#cleanUp()
 */
@Override
public void cleanUp()
{
    // Guards against running cleanUp twice; the field is set to null after the first call, so
    // getSharedDataView returns null from then on.
    if (sharedDataView != null)
    {
        sharedDataView.prepareForDelete();
        sharedDataView = null;

    }
    // Runs after the inner view is released, so the superclass cleans up last.
    super.cleanUp();
}

/**
 * Sets the product version of the current device.
 * @param currentProductVersion
 */
public void setCurrentProductVersion(Float currentProductVersion)
{
    this.currentProductVersion = currentProductVersion;
}
}
