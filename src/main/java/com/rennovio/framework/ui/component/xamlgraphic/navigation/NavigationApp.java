/*
 * Acts on navigation requests coming from a graphic. browseItem builds a navigation node for the
 * reference and attaches the graphic alias. It marks the node as a user-defined folder when the
 * reference yields no usable parsed form or looks like a user-view folder rather than an item. It
 * then fires an event on the component to open the graphic viewer. browseURL hands a URL straight
 * to the URL browser.
 */
package com.rennovio.framework.ui.component.xamlgraphic.navigation;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.event.OpenGraphicViewerEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.util.URLBrowser;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NavigationApp {
    private final DirectableComponent directableComponent;
    private static final Logger logger = LogManager.getLogger(NavigationApp.class);
    public static final String EMPTY_STRING = "";

    public NavigationApp(DirectableComponent directableComponent) {
        this.directableComponent = directableComponent;
    }

    public void browseItem(String fqr, String graphicAlias) {
        DefaultNavNodeModel defaultNavNodeModel = new DefaultNavNodeModel(fqr);

        FullyQualifiedReference fullyQualifiedReference = new FullyQualifiedReference();
        try {
            // A parse failure is only logged and keeps the default instance created above, so
            // navigation still goes ahead.
            fullyQualifiedReference = FullyQualifiedReference.parse(fqr);
        } catch (FullyQualifiedReferenceFormatException e) {
            logger.error("Invalid FullyQualifiedReference object format : " + e.getMessage());
        }

        // Folder case: the parsed reference is null or prints as empty, or the raw text is not an
        // item reference but is a user-view folder reference.
        if ((fullyQualifiedReference == null || EMPTY_STRING.equals(fullyQualifiedReference.toString())) || (!WizardUtil.isStringAnItemReference(fqr) && WizardUtil.isStringAUserViewFolderReference(fqr))) {
            defaultNavNodeModel.setType("folder");
            defaultNavNodeModel.setViewType("UserDefined");
            defaultNavNodeModel.setClassId(2001);
        }
        defaultNavNodeModel.setGraphicAlias(graphicAlias);

        // The viewer is opened whether or not the node was turned into a folder.
        directableComponent.fireComponentChangedEvent(new OpenGraphicViewerEvent(ObjectInstanceWrapper.newNavNode(defaultNavNodeModel)));
    }

    public void browseURL(String url) {
        URLBrowser.browseURL(url);
    }
}
