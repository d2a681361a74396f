/*
 * Trend extension viewer that shows trend views or trend-list views and finds the generic object
 * view behind whichever one is selected. getGOV looks inside the selected view's container.
 * Printing defers to the base class for trend viewers, and to that generic object view when the
 * list is in generic-object mode. Otherwise the selected view prints itself.
 */
package com.rennovio.metasys.ui.component.tlm.extension;

import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.View;
import com.rennovio.metasys.ui.component.extensionviewer.TrendExtensionViewer;
import com.rennovio.metasys.ui.component.tlm.common.TLMView;
import com.rennovio.metasys.ui.component.tlm.common.ViewType;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;
import com.rennovio.metasys.ui.component.trendviewer.definition.DefinitionView;

import java.awt.Component;
import java.awt.Container;

public class TLMTrendExtensionViewer extends TrendExtensionViewer {
    public TLMTrendExtensionViewer(String itemReference, int locationId, boolean isConfigurable,
                                   String navText, int locationWidth, int locationHeight) {

        super(itemReference, locationId, isConfigurable, navText, locationWidth, locationHeight);
    }




    /**
     * The TLMView check comes last, so it overrides an earlier match. Returns null when nothing is
     * selected or no case fits. The get-view listener is added on each call that finds a view.
     */
    public GenericObjectView getGOV() {

        View view = getSelectedView();
        GenericObjectView gov = null;
        if (view != null) {

            Container cont = view.getContainer();
            if (cont instanceof GenericObjectView) {
                gov = (GenericObjectView)cont;
            } else if (cont instanceof TrendViewer) {
                // The definition sub-view is looked up by its label and cast to DefinitionView;
                // any other type throws ClassCastException.
                gov = ((DefinitionView)((TrendViewer)cont).getSubViewByName(TrendViewer.getViewLabelDefinition())).getGOV();
            }

            if (cont instanceof TLMView) {
                gov = ((TLMView)cont).getTLMModel().getGenericObjectView();
            }
            if (gov != null) {
                gov.addGOVGetViewListener(GOVVIEW_LISTENER);
            }
        }
        return gov;


    }

    @Override
    protected void loadSelectedView() {
        // The base class loads the selection only when it is itself a TrendExtensionViewer; other
        // views are left untouched.
        if (getSelectedView() instanceof TrendExtensionViewer) {
            super.loadSelectedView();
        }
    }

    @Override
	public Component getPrintableComponent()    {
		View selectedView = this.getSelectedView();
		if (selectedView instanceof TrendViewer) {
			return super.getPrintableComponent();
		} else {
            // Any selection that is not a TrendViewer is cast to TLMView, so another type throws
            // ClassCastException here. A null selection fails with NullPointerException on the
            // next line.
            TLMView definitionView = (TLMView)this.getSelectedView();
            // In generic-object mode getGOV runs again, which also adds its listener, and a null
            // result from it throws.
            if (definitionView.getTLMModel().getViewType() == ViewType.GENERIC_OBJECT_VIEW) {
              //getPrintableComponent from Generic Object Viewer
               return getGOV().getPrintableComponent();

            } else {
                return definitionView.getPrintableComponent();
            }
        }
	}
}
