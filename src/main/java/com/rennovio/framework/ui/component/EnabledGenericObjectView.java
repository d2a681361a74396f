/*
 * Swaps in the Enabled cell editor and renderer for the generic object view and starts the view
 * deactivated. Each new editor is wired to the data type change listener held by the view's model.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.gov.EnabledDataTypeCellEditorWithListener;
import com.rennovio.framework.ui.component.gov.EnabledDataTypeCellRenderer;
import com.rennovio.framework.ui.component.gov.EnabledGOVModel;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;

public class EnabledGenericObjectView extends GenericObjectView
{


    /**
     * Creates the view in the deactivated state.
     */
    public EnabledGenericObjectView( String list,   int titleSize, boolean fitWidth, int columnSize )
    {
        super(list,titleSize,fitWidth, columnSize);
        // Runs after the superclass constructor, so the view is deactivated once construction
        // finishes.
        this.setActivated( false );
    }


    protected DataTypeCellEditor getNewEditor(DataTypeCellEditorComponentMap compMap)
    {
      EnabledDataTypeCellEditorWithListener ted =
               new EnabledDataTypeCellEditorWithListener(compMap);
      // The model must be an EnabledGOVModel, or this cast throws ClassCastException. Every editor
      // created here gets the listener the model holds at that moment.
      ted.setDataTypeChangeListener( ((EnabledGOVModel) getModel()).getDataTypeChangeListener() );
      return ted;
    }

    protected DataTypeCellRenderer getNewRenderer(DataTypeCellRendererComponentMap compMap)
    {
      return new EnabledDataTypeCellRenderer(compMap);
    }

    /**
     * cleanup method
     */

    public void cleanUp()
    {
      super.cleanUp();
    }
}
