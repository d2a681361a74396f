/*
 * An edge label that mirrors its live editor state into persistable JCGeometry and JCUI objects,
 * and that can rebuild itself in the editor from them. Normally getGeometry() and getUi() refresh
 * those objects from the label's current position, size and font before returning them. While
 * isGraphInit is set, they return the stored objects unchanged. constructEdgeLabel() relies on
 * this mode: it registers the id, restores the UI class and font, adds the label to the graph
 * window at the stored coordinates, and applies the stored dimensions. It then leaves the mode so
 * later reads take snapshots again.
 */
package com.rennovio.lct;

import com.rennovio.graph.dataobject.GeometryExt;
import com.rennovio.graph.editor.EditorAppImpl;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.ui.TSEDefaultLabelUI;
import com.ralrotro.editor.ui.TSELabelUI;

import java.util.Vector;

public class JCEdgeLabel extends ExEdgeLabel
{

    public JCEdgeLabel()
    {
    }

    public void constructEdgeLabel(EditorAppImpl app, JCEdge edge, boolean graphInit)
    {
        // Entering init mode first stops getUi() and getGeometry() below from overwriting the
        // loaded data with the state of a label that has not been placed yet.
        isGraphInit = graphInit;
        // The raw id field is registered here, not getId(), so an id assigned before this call is
        // the one recorded in the set.
        app.getObjectIDsSet().add(new Integer(id));
        // Text takes precedence over any existing tag.
        if(getText() != null)
            setTag(getText());
        else
        if(getTag() != null)
            setTag(getTag());
        JCUI ui = getUi();
        String objName = ui.getName();
        // getUi() stores the edge-label UI name when it saves, so the name is mapped back to the
        // default label UI before an instance is obtained from it.
        if(objName.equals("com.ralrotro.editor.ui.TSEDefaultEdgeLabelUI"))
        {
            objName = "com.ralrotro.editor.ui.TSEDefaultLabelUI";
        }
        setUI((TSEObjectUI)com.rennovio.ugt.JCGraph.getObjectInstance(objName));
        JCGeometry geo = (JCGeometry)getGeometry();
        app.getGraphWindow().addEdgeLabel(edge, geo.getX(), geo.getY(), getText(), (TSELabelUI)getUI());
        ((TSELabelUI)getUI()).setFont(new TSEFont(ui.getFont()));
        setNodeDimensions();
        isGraphInit = false;
    }

    protected void setNodeDimensions()
    {
        JCGeometry geo = (JCGeometry)getGeometry();
        double nx = geo.getX();
        double ny = geo.getY();
        double nWidth = geo.getWidth();
        double nHeight = geo.getHeight();
        // The stored X and Y are the centre; for example, x=100 and width=40 give a horizontal
        // span of 80 to 120.
        setBounds(nx - nWidth / 2D, ny - nHeight / 2D, nx + nWidth / 2D, ny + nHeight / 2D);
        setSize(geo.getWidth(), geo.getHeight());
        setOffset(geo.getOffsetX(), geo.getOffsetY());
        setDistanceFromSource(geo.getDistanceFromSource());
    }

    public void setSelected(boolean flag)
    {
    }

    /**
     * In init mode this returns the stored JCUI as is, which may be null. Otherwise it creates one
     * if needed and refreshes its name and font from the current default label UI.
     */
    public JCUI getUi()
    {
        if(isGraphInit)
            return ui;
        if(ui == null)
            ui = new JCUI();
        TSEObjectUI eud = getUI();
        if(eud instanceof TSEDefaultLabelUI)
        {
            TSEDefaultLabelUI eduid = (TSEDefaultLabelUI)eud;
            ui.setName("com.ralrotro.editor.ui.TSEDefaultEdgeLabelUI");
            // The font is saved in its toString() form, and constructEdgeLabel() rebuilds a
            // TSEFont from that string.
            ui.setFont(((TSEDefaultLabelUI)eud).getFont().toString());
        }
        ui.setIsEdgeLabelUI(true);
        return ui;
    }

    public void setUi(JCUI ui)
    {
        this.ui = ui;
    }

    /**
     * Outside init mode the geometry is rewritten from the live label on every call, so the object
     * returned always holds the centre point and current size and offsets.
     */
    public GeometryExt getGeometry()
    {
        if(isGraphInit)
            return geometry;
        if(geometry == null)
            geometry = new JCGeometry();
        geometry.setX(getCenterX());
        geometry.setY(getCenterY());
        geometry.setWidth(getWidth());
        geometry.setHeight(getHeight());
        geometry.setVisible(isVisible());
        geometry.setResize(getResizability());
        geometry.setOffsetX(getOffsetX());
        geometry.setOffsetY(getOffsetY());
        geometry.setDistanceFromSource(getDistanceFromSource());
        geometry.setIsEdgeLabelGeometry(true);
        return geometry;
    }

    public void setGeometry(GeometryExt geo)
    {
        geometry = (JCGeometry)geo;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * A positive id is cached and returned as is. Otherwise it takes the editor's own ID and, if
     * the owner is a JCEdge, advances the shared EditorAppImpl counter. Because the increment is
     * post-increment, id takes the counter's old value. The chosen id is not added to the set
     * here.
     */
    public int getId()
    {
        if(id > 0)
        {
            return id;
        } else
        {
            id = (int)getID();
            if(getOwner() != null && getOwner() instanceof JCEdge)
            {
                // take fresh ids until one is not used yet
                while(((JCEdge)getOwner()).getTomahawk().getObjectIDsSet().contains(new Integer(id)))
                    id = EditorAppImpl.counter++;
            }
            return id;
        }
    }

    /**
     * A new vector holding the four getter names is built on each call.
     */
    public Vector get41AllowedMethods()
    {
        Vector vec = new Vector();
        String mc_methods[] = {
            "getId", "getText", "getGeometry", "getUi"
        };
        for(int cntr = 0; cntr < mc_methods.length; cntr++)
            vec.add(mc_methods[cntr]);

        return vec;
    }

    /**
     * Each owned object is cleared and then dropped. A later getGeometry() or getUi() outside init
     * mode then creates fresh ones.
     */
    public void clearReferences()
    {
        if(geometry != null)
        {
            geometry.clearReferences();
            geometry = null;
        }
        if(ui != null)
        {
            ui.clearReferences();
            ui = null;
        }
    }

    private int id;
    private JCGeometry geometry;
    private JCUI ui;
    private boolean isGraphInit;
}
