/*
 * Builds a read-only generic object view for a reference. A view definition carrying the category
 * is turned into a view by the component factory, and its modes are fixed. The view web service is
 * then asked for view id 23, and the first view it returns becomes the model, along with the class
 * id. Failures while fetching are logged and the view is still returned, possibly without its
 * model.
 */
package com.rennovio.metasys.ui.component.tlm.definition;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GenericObjectViewHelper {
    private static Logger logger = LogManager.getLogger(GenericObjectViewHelper.class);

    /**
     * Modes are set before the fetch. The fetch runs inside this call, so the returned view
     * already carries its model unless the web service call threw.
     */
    public static GenericObjectView createGOV(String reference, int categoryID) {
        ViewDefinition vd = new DefaultViewDefinition(reference);
        vd.setCategoryId(categoryID);        
        GenericObjectView gov = (GenericObjectView) MetasysComponentFactory.instance().createGenericObjectView(vd);
        gov.setConfigMode(false);
        gov.setEditMode(false);
        gov.setViewEditable(true);
        callGetViewWS(gov, reference);
        return gov;
    }

    private static void callGetViewWS(GenericObjectView gov, String reference) {
        try {
            // The view id is stored on the view before the request, so it stays set even when the
            // fetch fails.
            int viewID = 23;
            boolean breLinks = true;
            GenericObjectView genericObjectView = gov;
            gov.setViewId(viewID);
            ViewData  viewData = ItemMonitoringAndCommandingWS.getView(reference, viewID, breLinks);
            // Only the first element of the returned view collection is used. An empty collection
            // makes toArray()[0] throw, and the catch below logs that like any other failure.
            genericObjectView.setModel(createGOVModelFromView((View) viewData.getObject().getView().toArray()[0], reference));
            genericObjectView.setClassId(viewData.getObject().getClassId());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

    }

    private static MetasysGOVModel createGOVModelFromView(View view, String reference) {
        MetasysGOVModel model = new MetasysGOVModel();
        model.setConfiguring(false);
        model.setEditMode(false);
        model.setReference(reference);
        model.setViewData(view);
        return model;
    }

}
