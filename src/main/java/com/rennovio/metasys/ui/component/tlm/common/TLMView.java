/*
 * Hosts a TLM display as a framework view that can also be printed. Construction creates one
 * dispatcher shared by every TLMView and builds a DefaultTLMModel from the definition's reference
 * and the allowed view types. It then places a TLMViewPanel in the center, takes the title from
 * the view-name dictionary and sends the first data request. Later lifecycle calls (refresh, show,
 * hide, delete) go to the model and, once one exists, to the model's generic object view.
 * getPrintableComponent searches the component tree for the widget that matches the current view
 * type.
 */
package com.rennovio.metasys.ui.component.tlm.common;

import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.tlm.chart.TLMChartView;
import com.rennovio.metasys.ui.component.tlm.data.DefaultTLMModel;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;
import com.rennovio.metasys.ui.component.tlm.dispatcher.DefaultTLMDispatcher;
import com.rennovio.metasys.ui.component.tlm.dispatcher.TLMDispatcher;
import com.rennovio.metasys.ui.component.tlm.table.TLMTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

public class TLMView extends PrintableComponent implements View, DirectableComponent
{
    /**
     * Static, so it is shared across all instances; the first constructor call creates it and
     * registers its task, and later views reuse it.
     */
    private static TLMDispatcher dispatcher;
    private String title;
    private DefaultTLMModel tlmModel;
    private ViewDefinition definition;

    public TLMView(ViewDefinition definition, ViewType...viewTypes)
    {
        this.definition = definition;
        initialize(viewTypes);
    }

    public TLMView(ViewDefinition definition, boolean legendVisible, ViewType...viewTypes)
    {
        this(definition, viewTypes);
        // This runs after initialize, which has already sent the first request, so the legend flag
        // is set after that request is out.
        tlmModel.setLegendVisible(legendVisible);
    }

    private void initialize(ViewType...viewTypes)
    {
        setLayout(new BorderLayout());
        if(dispatcher == null)
        {
            dispatcher = new DefaultTLMDispatcher();
            dispatcher.registerTask();
        }
        // The object id is passed as null, so the model depends on the definition's reference
        // being non-null; if both are null, the model throws IllegalArgumentException.
        tlmModel = new DefaultTLMModel(definition.getReference(), null, dispatcher, viewTypes);
        add(new TLMViewPanel(tlmModel), BorderLayout.CENTER);
        setTitle(DictionaryUtil.getEnumItem(DictionaryUtil.VIEW_NAMES, definition.getId()));
        // The initial request goes out last, after the panel and title are in place.
        tlmModel.updateData();
    }

    @Override
    public void accept(Visitable visitable)
    {
        System.out.println(visitable);
    }

    public void addComponentChangedListener(ComponentChangedListener listener)
    {
    }

    public void fireComponentChangedEvent(EventObject eObj)
    {
    }

    public int getCategory()
    {
        return 0;
    }

    @Override
    public int getClassId()
    {
        return definition.getClassId();
    }

    /**
     * Returns this view itself, through getContainer.
     */
    public Component getComponent()
    {
        return getContainer();
    }

    @Override
    public Container getContainer()
    {
        return this;
    }

    public EventObject getEvent()
    {
        return null;
    }

    @Override
    public Component getPrintableComponent()
    {
        // Each view type maps to the descendant that displays it; findComponent returns null if
        // that widget is not attached at the moment, for example before the first reply has
        // switched the panel to the table.
        if(tlmModel.getViewType() == ViewType.TABLE_VIEW)
        {
            return findComponent(this, TLMTable.class);
        }
        else if(tlmModel.getViewType() == ViewType.GRAPH_VIEW)
        {
            return findComponent(this, TLMChartView.class);
        }
        else if(tlmModel.getViewType() == ViewType.GENERIC_OBJECT_VIEW)
        {
            return findComponent(this, GenericObjectView.class);
        }
        else
        {
            // Any other view type prints the whole view.
            return this;
        }
    }

    /**
     * Flattens the tree under the given container, the container included, in depth-first
     * pre-order, and returns the first node that is an instance of the class.
     */
    private Component findComponent(Component container, Class<?> clazz)
    {
        for(Component component : mapComponent(new ArrayList<Component>(), container))
        {
            if(clazz.isInstance(component))
            {
                return component;
            }
        }
        return null;
    }

    private List<Component> mapComponent(ArrayList<Component> components, Component container)
    {
        components.add(container);
        // Every node reached must be a Container, or this cast throws ClassCastException; Swing
        // components satisfy this because JComponent extends Container.
        for(Component component : ((Container)container).getComponents())
        {
            mapComponent(components, component);
        }
        return components;
    }

    @Override
    public String getReference()
    {
        return definition.getReference();
    }

    @Override
    public Object getSelectedData(String paramString)
    {
        return null;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    public boolean getViewPermitted()
    {
        return true;
    }

    @Override
    public boolean isInEditMode()
    {
        return false;
    }

    @Override
    public boolean isViewEditable()
    {
        return false;
    }

    @Override
    public void parentActivated()
    {
    }

    @Override
    public void parentDeactivated()
    {
    }

    @Override
    public boolean prepareForDelete()
    {
        // Disposing the model first detaches it from the dispatcher and cancels its timeout timer.
        // The model still holds the generic object view after removeAll, so that view can be told
        // afterwards.
        tlmModel.dispose();
        removeAll();
        if(tlmModel.getGenericObjectView() != null)
        {
            tlmModel.getGenericObjectView().prepareForDelete();
        }
        return true;
    }

    @Override
    public void prepareForHide()
    {
        if(tlmModel.getGenericObjectView() != null)
        {
            tlmModel.getGenericObjectView().prepareForHide();
        }
    }

    @Override
    public void prepareForShow()
    {
        if(tlmModel.getGenericObjectView() != null)
        {
            tlmModel.getGenericObjectView().prepareForShow();
        }
    }

    @Override
    public void refresh()
    {
        // Sends a new data request, which is asynchronous, so the display changes only when the
        // reply or a timeout event arrives.
        tlmModel.updateData();
        if(tlmModel.getGenericObjectView() != null)
        {
            tlmModel.getGenericObjectView().refresh();
        }
    }

    public void removeComponentChangedListener(ComponentChangedListener listener)
    {
    }

    public void setCategory(int paramInt)
    {
    }

    @Override
    public void setEditMode(boolean arg0)
    {
    }

    @Override
    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public void setViewEditable(boolean arg0)
    {
    }

    public void setViewPermitted(boolean arg0)
    {
    }

    public void unselect()
    {
    }
    
    public TLMModel getTLMModel()
    {
        return tlmModel;
    }
}
