/*
 * Toolbar action that switches the shared trend model to the generic object view when fired. The
 * icon and tooltip are passed as resource keys, with no name and the value 10 handed to the base
 * action.
 */
package com.rennovio.metasys.ui.component.tlm.definition;

import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.common.ViewType;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;

import java.awt.event.ActionEvent;

public class GenericViewAction extends TLMAction {
    private static final String ICON_NAME = "trendviewer.definition";
    private static final String TOOL_TIP = "trendviewer.view.definition.tooltip";

    public GenericViewAction(TLMModel model) {
        super(model, null, ICON_NAME, TOOL_TIP, 10);
    }

    public void actionPerformed(ActionEvent e) {
        tlmModel.setViewType(ViewType.GENERIC_OBJECT_VIEW);
    }

}
