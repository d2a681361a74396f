package com.rennovio.graph.editor;

import com.rennovio.graph.dataobject.LayoutExt;
import com.rennovio.graph.dataobject.MarginSpacingExt;
import com.rennovio.graph.dataobject.TopologyExt;
import com.rennovio.graph.dataobject.UIExt;
import com.ralrotro.editor.TSEGraph;

/**
 * Graph of the editors together with the data stored for it in the graph document: id, system
 * and graphic names, center point, zoom level, content, topology, UI, layout and margins. It is
 * itself the application object the document stores.
 */
public class GraphExt extends TSEGraph implements ApplicationObject {

    /**
     * Zero or below means unset; getId then falls back to getID().
     */
    protected int id;

    /**
     * True while constructGraph builds the graph from a loaded document.
     */
    protected boolean isConstructingGraph;

    private String systemName;

    private String graphicName;

    private String centerPoint;

    private String content;

    private double zoomLevel;

    private TopologyExt topology;

    private UIExt ui;

    private LayoutExt layout;

    private MarginSpacingExt marginSpacing;

    public GraphExt() {
        super();
    }

    /**
     * The graph holds its own data, so the container is the graph itself.
     */
    public void fillDataContainer(ApplicationObject container) {
    }

    public ApplicationObject getDataContainer() {
        // Passing this lets a subclass that overrides fillDataContainer fill the graph's own
        // fields before they are returned.
        fillDataContainer(this);
        return this;
    }

    /**
     * Builds the graph from the loaded data objects; this class only records that it is being
     * built, subclasses build the nodes and edges.
     */
    protected void constructGraph(EditorAppImpl appImpl, boolean isConstructingGraph) {
        // Only this assignment sets the flag, so an override that skips the super call leaves
        // isConstructingGraph unchanged.
        this.isConstructingGraph = isConstructingGraph;
    }

    /**
     * Makes an instance of the named class with its public no-argument constructor; null when
     * that fails.
     */
    public static Object getObjectInstance(String className) {
        try {
            // Any exception, such as an unknown class, no public no-argument constructor or a
            // throwing constructor, gives null; errors such as a failing static initializer still
            // propagate.
            return Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isConstructingGraph() {
        return isConstructingGraph;
    }

    /**
     * Any id of zero or below counts as unset, and the identifier from getID() is used instead.
     */
    public int getId() {
        // For example, ids 0 and -3 both fall through to getID(); 7 is returned as is.
        if (id > 0) {
            return id;
        }
        return (int) getID();
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getGraphicName() {
        return graphicName;
    }

    public void setGraphicName(String graphicName) {
        this.graphicName = graphicName;
    }

    public String getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(String centerPoint) {
        this.centerPoint = centerPoint;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    /**
     * Subclasses supply the data classes; this class supplies plain ones where they exist.
     */
    protected TopologyExt getTopologyInstance() {
        return new TopologyExt();
    }

    protected UIExt getUIInstance() {
        return new UIExt();
    }

    public LayoutExt getLayoutInstance() {
        return new LayoutExt();
    }

    public MarginSpacingExt getMarginSpacingInstance() {
        return new MarginSpacingExt();
    }

    /**
     * Made on first use.
     */
    public TopologyExt getTopology() {
        if (topology == null) {
            // The overridable factory is called only while the field is null, so a subclass's data
            // class is made on first use and again after clearReferences or setTopology(null).
            topology = getTopologyInstance();
        }
        return topology;
    }

    public void setTopology(TopologyExt topology) {
        this.topology = topology;
    }

    public UIExt getUi() {
        if (ui == null) {
            ui = getUIInstance();
        }
        return ui;
    }

    public void setUi(UIExt ui) {
        this.ui = ui;
    }

    public LayoutExt getLayout() {
        if (layout == null) {
            layout = getLayoutInstance();
        }
        return layout;
    }

    public void setLayout(LayoutExt layout) {
        this.layout = layout;
    }

    public MarginSpacingExt getMarginSpacing() {
        if (marginSpacing == null) {
            marginSpacing = getMarginSpacingInstance();
        }
        return marginSpacing;
    }

    public void setMarginSpacing(MarginSpacingExt marginSpacing) {
        this.marginSpacing = marginSpacing;
    }

    /**
     * Drops the data objects so that they can be collected. The graph's node and edge sets are
     * left to the subclass (the graphics editor's graph cleans them itself before calling this;
     * the logic tool reads its graph's edges and nodes after it).
     */
    public void clearReferences() {
        // Topology and UI clear their own references first; layout and margin spacing are only
        // dropped. Each getter later makes a fresh object. The id, names and constructing flag are
        // kept.
        if (topology != null) {
            topology.clearReferences();
            topology = null;
        }
        if (ui != null) {
            ui.clearReferences();
            ui = null;
        }
        layout = null;
        marginSpacing = null;
    }
}
