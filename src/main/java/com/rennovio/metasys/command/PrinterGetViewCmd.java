/*
 * Loads the view of the device behind a PrinterView source and installs it on that view as a new
 * DefaultPrinterModel. execute reads the reference from the source and looks up the product
 * version of the site director for that reference. It sets that version on the view, then asks the
 * web service for view data. If data comes back, it builds the model from the first View of the
 * returned object, sets the class id, and blocks editing when the device class and version call
 * for it. When the service returns null, the view keeps its previous model, but its product
 * version has already been updated.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.printer.DefaultPrinterModel;
import com.rennovio.metasys.ui.component.printer.PrinterView;
import com.rennovio.metasys.util.DeviceProductVersionUtil;
import com.rennovio.metasys.util.NodeUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * PrinterGetViewCmd
 *
 * Retrieves the View of a device.
 */

public class PrinterGetViewCmd extends AbstractCommand {

    /** Debugging object */
    private static final Logger logger = LogManager.getLogger(PrinterGetViewCmd.class);

    /**
     * PrinterGetViewCmd is package protected since it should be
     * instantiated on the front-end (client) through the
     * CommandFacade.
     */
    PrinterGetViewCmd() {
    }

    /**
     * Performs the retrieval of View information for the PrinterModel
     * of the source PrinterView.
     */
    public void execute() throws CommandExecutionException {

        PrinterView resultDirectable = (PrinterView) getSource();

        String reference = resultDirectable.getReference();
        // The version is resolved and set before the service call, so the view gets it even when
        // no view data comes back.
        Float currentProductVersion = GetCurrentProductVersion(reference);
        resultDirectable.setCurrentProductVersion(currentProductVersion);
        // Edit mode and view id come from the source, so the request matches what the view
        // currently shows.
        ViewData viewResult = ItemMonitoringAndCommandingWS.getView(reference, resultDirectable.getViewId(),
                resultDirectable.isInEditMode());
        
        //null check for viewData
        if (viewResult != null){
        DefaultPrinterModel model = new DefaultPrinterModel();
        int classID = viewResult.getObject().getClassId();
        // The class version is turned into a string because the editing check below takes class id
        // and version as text.
        String devClassVer = viewResult.getObject().getClassVersion().toString();
        // The model gets the same version as the view so both agree on the site director's product
        // level.
        model.setCurrentProductVersion(currentProductVersion);
        model.setReference(resultDirectable.getReference());
        model.setEditMode(resultDirectable.isInEditMode());
        // Only the first element of the object's view collection becomes the model's view data.
        model.setViewData((View) (viewResult.getObject().getView()).toArray()[0]);
        // The model is installed before the class id is set and editing is possibly blocked.
        resultDirectable.setModel(model);
        resultDirectable.setClassId(classID);
        
        // blockEditing is called only when the check passes; otherwise nothing is called here and
        // the view's editing state is left as it was.
        if (DeviceProductVersionUtil.notifiersEditingProhibited(classID, devClassVer)) {
        	resultDirectable.blockEditing();
        	}
        }

    }
    
    
    /**
     * Returns the product version of the site director of the given reference.
     */
    private static Float GetCurrentProductVersion(String reference) {
        // The site reference is derived from the device reference, so any device under a site
        // resolves to the same site director.
        String siteReference = DomainObjectUtilities.getSiteReference(reference);
        NavNode siteDirNode = NodeUtil.getSiteDirNode(siteReference);
        // The version is computed from the site director node's class id and class version, not
        // from the device's own, and is returned as a Float.
        Float siteProductVersion = Float.valueOf(DeviceProductVersionUtil.getCurrentProductVersion(
                siteDirNode.getClassId(), siteDirNode.getClassVersion()));
        return siteProductVersion;
    }
}
