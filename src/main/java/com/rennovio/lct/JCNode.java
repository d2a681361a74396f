package com.rennovio.lct;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.graph.dataobject.ConnectorExt;
import com.rennovio.graph.dataobject.GeometryExt;
import com.rennovio.graph.dataobject.NodeLabelExt;
import com.rennovio.graph.dataobject.UIExt;
import com.rennovio.graph.editor.ApplicationObject;
import com.rennovio.graph.editor.EditorAppImpl;
import com.rennovio.graph.editor.JCIDialogData;
import com.rennovio.lct.ui.JCIONodeUI;
import com.rennovio.lct.ui.JCPolygonNodeUI;
import com.rennovio.lct.ui.JCTextNodeUI;
import com.rennovio.metasys.MetasysProperties;
import com.ralrotro.diagramming.command.TSResizeGraphObjectCommand;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEGrid;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.ui.TSEJComponentNodeUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.editor.ui.TSERectangularUI;
import com.ralrotro.editorx.ui.TSEPolygonNodeUI;
import com.ralrotro.editorx.ui.TSETextNodeUI;

import java.awt.Font;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JCNode extends ExNode implements ApplicationObject {

    private static final Logger logger = LogManager.getLogger(JCNode.class);

    private String nodeType = null;

    private int numberOfInputs;

    private int maxNumberOfInputs;

    private int minNumberOfInputs;

    private java.lang.String titleString;

    private int numberOfOutputs;

    private JCDialog attrDialog;

    private java.util.Vector<JCAttribute> attributeList;

    private String unitType;

    private String precision;

    private TSEColor bgColor;

    private String reference = null;

    private String referenceOverride = null;

    private String attrType;

    private String muxString;

    private JCModeList modeList;

    private String differential;

    private boolean referenceObject;

    private String classid = null;

    private String setup = null;

    private String calcUnits = null;

    private boolean loopNode = false;

    private int sequence = 0;

    private java.util.List<JCLogicCheckerNode> logicNodes = null;

    private String errorText = null;

    private String enumCategory = null;

    private int enumCategoryID = 0;

    private int enumSetID = 0;

    private int enumUnitsID = 0;

    private boolean trigger = false;

    private String increment = "0";

    private Tomahawk tomahawk;

    private boolean usingEnumIDs = false;

    private String jciID;

    private String menuData;

    private java.util.Vector<String> menuDataVector;

    private int duration;

    private int rateLimit = 20;

    private int clampHigh = 1;

    private int clampLow = 1;

    private int proactive = 1;

    private int blockId = 0;

    private double minOff = 600;

    private double minOn = 600;

    private double interstageOn = 1200;

    private double interstageOff = 1200;

    private double startupValue = 0;

    private String elevation = null;

    private String enumSet = null;

    private String attributeName = null;

    private String makeLimit = null;

    private String breakLimit = null;

    private String constantValue = null;

    public final static String OBJECT = "object";
    public final static String SYSTEM = "system";
    public final static String INPUT = "input";
    public final static String OUTPUT = "output";
    public final static String INPUT_REF = "inref";
    public final static String OUTPUT_REF = "outref";
    public final static String MUX = "mux";
    public final static String MATHNODE = "logic";
    public final static String COMPNODE = "compare";
    public final static String CONST_CONST = "const";
    public final static String CONST_ENUM = "enum";
    public final static String CONST_FLOAT = "float";
    public final static String PSYCHROMETRIC = "psych";
    public final static String BOOLEAN = "bool";
    public final static String DELAY = "delay";
    public final static String TIMER = "timer";
    public final static String SPAN = "span";
    public final static String RATE = "rate";
    public final static String SEQUENCE = "sequence";
    public final static String DEFAULT = "Default";
    public final static String textBlock = "textBlock"; // returned by getNodeType() for text nodes

    public final static int ATTRIBUTE_HEIGHT = 25;

    public final static int ATTRIBUTE_LIMIT = 24;

    public boolean hidden;

    public JCConnector currentConnector;

    public JCNodeLabel currentNodeLabel;

    public JCNode() {
    }

    public JCNode(Tomahawk tomahawk) {
        this.tomahawk = tomahawk;
    }

    /******************************************************************************
     * Constructor used when a new JCNode is added from the menu.
     ******************************************************************************/
    public JCNode(int childId, Tomahawk tomahawk) {
        this.tomahawk = tomahawk;
        JCMenuChild mc = tomahawk.getMenuChild(childId);
        nodeType = mc.getType();
        numberOfOutputs = 1; // Set to one by default

        setMenuChildData(mc);

        if (isMathNode() || isBooleanNode() || isDelayBlock()) {
            titleString = mc.getText();
            maxNumberOfInputs = mc.getMax();
            minNumberOfInputs = mc.getMin();
            numberOfInputs = minNumberOfInputs;
            if (isDelayBlock()) { // force value to 0
                setStartupValue(0.0);
            }
        } else if (isSequencer()) {
            titleString = mc.getText();
            maxNumberOfInputs = mc.getMax();
            minNumberOfInputs = mc.getMin();
            numberOfInputs = minNumberOfInputs;
            // The sequencer's menu minimum sets the output count, and the inputs follow as
            // 2*outputs + 3. For example, 2 outputs give 7 inputs.
            numberOfOutputs = mc.getMin();
            numberOfInputs = (numberOfOutputs * 2) + 3;
            setTitleString(Tomahawk.getResources().getString("string.Sequencer"));
        } else if (isMuxNode()) {
            titleString = mc.getText();
            maxNumberOfInputs = mc.getMax();
            minNumberOfInputs = mc.getMin();
            numberOfInputs = minNumberOfInputs;
            numberOfOutputs = 1;
            // The mux starts with item 0 claiming mode 0 and item 1 as the default for every other
            // mode.
            setMuxString("1,-1");
            setEnumSetID(90);
            setEnumCategoryID(801);
        } else if (isPsychrometricNode()) {
            titleString = mc.getText();
            maxNumberOfInputs = 2;
            minNumberOfInputs = 2;
            numberOfOutputs = 1;
            numberOfInputs = minNumberOfInputs;
            unitType = "0";
            calcUnits = "0";
        } else if (isFeatureNode()) {
            // Feature nodes take their type, reference and class from the dialog data of the
            // window. Without dialog data they start with an empty attribute list and 0 inputs and
            // outputs.
            JCIDialogData dialogData = ((JCGraphWindow)getTomahawk().getGraphWindow()).getDialogData();
            if (dialogData != null) {
                titleString = dialogData.type;
                this.setTag(dialogData.type);
                this.setReference(dialogData.type);
                this.setReferenceObject(dialogData.reference);
                this.setClassid(dialogData.classId);
            }
            attributeList = new java.util.Vector<JCAttribute>();
            if (dialogData != null) {
                JCSoapSystem soapSys = ((JCSoap)getTomahawk().getSoap()).getSystemObject(dialogData.type,
                        dialogData.classId);

                TSEColor newColor = soapSys.getTSEColor();
                if (newColor != null) {
                    this.setBGColor(newColor);
                }

                // Add all attributes with default flag True
                for (int loop = 0; loop < soapSys.getNodeCount(); loop++) {
                    if (soapSys.getNode(loop).isDefault()) {
                        JCAttribute newAtt = new JCAttribute(soapSys.getNode(loop).getAttrNum(),
                                soapSys.getNode(loop).getType(), soapSys.getNode(loop).getDefaultIO());
                        attributeList.add(newAtt);
                    }
                }

            }
            this.setNumberOfInputs(countInputs());
            this.setNumberOfOutputs(countOutputs());
        } else if (isConstantNode()) {
            titleString = mc.getText();
            maxNumberOfInputs = 0;
            minNumberOfInputs = 0;
            numberOfInputs = 0;
            numberOfOutputs = 1;
            setConstantValue("0");
            if (getNodeType().equalsIgnoreCase(JCNode.CONST_FLOAT)) {
                setEnumUnitsID(95); // Set a default for Numeric Constant
                titleString = "1";
                setConstantValue("1");
            } else if (getNodeType().equalsIgnoreCase(JCNode.CONST_ENUM)) {
                setEnumCategoryID(801);
                setEnumSetID(6);
                setEnumUnitsID(0);
            }
            // Value 1 is the same resizability that input/output nodes get below.
            setResizability(1);
        } else if (isInputOutputNode()) {

            if (getNodeType().equalsIgnoreCase(JCNode.INPUT)) {
                numberOfInputs = 0;
                numberOfOutputs = 1;
                setEnumUnitsID(95); // Set a default for INPUT Attr Only
            } else if (getNodeType().equalsIgnoreCase(JCNode.INPUT_REF)) {
                numberOfInputs = 1;
                numberOfOutputs = 1;
                setEnumUnitsID(95); // Set a default for INPUT Ref Only
            } else {
                numberOfInputs = 1;
                numberOfOutputs = 0;
            }
            setResizability(1);
        }
    }

    /******************************************************************************
     * METHOD: getGeometryInstance DESCRIPTION: Creates and returns a JCGeometry
     * Object so that geometry for the node and subobjects can be saved.
     ******************************************************************************/
    @Override
    protected GeometryExt getGeometryInstance() {
        return new JCGeometry();
    } // getGeometryInstance

    /*******************************************************************************
     * METHOD: getUIInstance DESCRIPTION : Creates and returns a JCUI Object so
     * that properties for the node and subobjects can be saved.
     ******************************************************************************/
    @Override
    protected UIExt getUIInstance() {
        return new JCUI();
    } // getUIInstance

    /*******************************************************************************
     * METHOD: getNodeLabelInstance DESCRIPTION: Creates and returns a
     * JCNodeLabel Object so that properties for the node and subobjects can be
     * saved.
     ******************************************************************************/
    @Override
    protected NodeLabelExt getNodeLabelInstance() {
        return new JCNodeLabel();
    }// getNodeLabelInstance

    /*******************************************************************************
     * METHOD: getUi DESCRIPTION: Returns the node ui object with its polygon.
     * METHOD PARAMETERS: NONE
     ******************************************************************************/
    @Override
    public UIExt getUi() {
        UIExt obj = super.getUi();

        // create the polygon object
        if (isGraphInit) {
            return obj;
        }
        JCPolygon jcPoly = new JCPolygon();
        JCPoints jcPoints = getShapePoints();

        if (jcPoints != null) {
            jcPoly.setPoints(jcPoints);
            jcPoly.setContents(getShapePointsString(jcPoints.getPoint()));
        }
        ((JCUI)obj).setPolygon(jcPoly);
        obj.setIsNodeUI(true);
        return obj;
    }// getUi

    /**
     * Example: two points give "[ 2 (0.0, 0.0) (14.0, 21.0) ]".
     */
    public String getShapePointsString(Vector<JCPoint> vec) {
        StringBuffer sB = new StringBuffer("[ " + vec.size() + " ");
        JCPoint jp = null;
        for (int i = 0; i < vec.size(); i++) {
            sB.append("(");
            jp = vec.get(i);
            sB.append(jp.getX() + ", " + jp.getY());
            sB.append(") ");
        }
        sB.append("]");
        return sB.toString();
    }

    /**
     * Parses the text form written by getShapePointsString, "[ n (x, y) (x, y) ]", back into
     * points. An empty or shorter string throws StringIndexOutOfBoundsException.
     */
    public java.util.Vector<JCPoint> getShapePoints(String contents)
    {
        java.util.Vector<JCPoint> pointsVector = new java.util.Vector<JCPoint>();
        String c = contents.trim();

        // remove the brackets
        c = c.substring(1, c.length() - 1).trim(); // "2 (0.0, 0.0) (14.0, 21.0)"
        // below line throws exception if there is no point in the polygon
        c = c.substring(c.indexOf(" "), c.length() - 1); // "(0.0, 0.0) (14.0, 214.0)"

        // tokenize the string
        java.util.StringTokenizer tokens = new java.util.StringTokenizer(c, ")");
        String token = null;
        double x;
        double y;
        JCPoint jcPoint;
        while (tokens.hasMoreTokens())
        {
            token = tokens.nextToken().trim();
            x = Double.parseDouble(token.substring(1, token.indexOf(",")).trim());
            y = Double.parseDouble(
                    token.substring(token.indexOf(",") + 1, token.length() - 1).trim());

            // create and add a point to the array
            jcPoint = new JCPoint();
            jcPoint.setX(x);
            jcPoint.setY(y);
            pointsVector.add(jcPoint);
        }
        return pointsVector;
    }

    /******************************************************************************
     * METHOD: getShapePoints DESCRIPTION PARAMETERS: NONE.
     ******************************************************************************/
    public JCPoints getShapePoints() {

        {
            JCPoints jcPoints = null;

            // Get the polygon shape of the node (if we are referring to a polygonal node)
            TSPolygonShape polyShape;

            TSShape shape = this.getShape();

            if (shape instanceof TSPolygonShape) {
                polyShape = (TSPolygonShape)shape;
                jcPoints = new JCPoints();
                jcPoints.setNoOfPoints(polyShape.points().size());
                List<?> points = polyShape.points();
                java.util.Vector<JCPoint> ptsVector = new java.util.Vector<JCPoint>();
                JCPoint jcPoint;
                TSConstPoint tsConstPt;
                for (int i = 0; i < points.size(); i++)
                {
                    jcPoint = new JCPoint();
                    tsConstPt = (TSConstPoint)points.get(i);
                    jcPoint.setX(tsConstPt.getX());
                    jcPoint.setY(tsConstPt.getY());
                    ptsVector.add(jcPoint);
                }

                jcPoints.setPoint(ptsVector);
                jcPoints.setContents(getShapePointsString(jcPoints.getPoint()));
            }
            return jcPoints;
        }
    }// getShapePoints

    /******************************************************************************
     * METHOD: getGeometry DESCRIPTION: Returns the node geometry object.
     * METHOD PARAMETERS: NONE.
     ******************************************************************************/
    @Override
    public GeometryExt getGeometry() {
        GeometryExt obj = super.getGeometry();

        // Process the shape of the node geometry:
        if (isGraphInit) {
            return obj;
        }
        JCShape jcShape = new JCShape();
        jcShape.setEditorVersion(tomahawk.getVersion());
        TSShape shape = this.getShape();
        jcShape.setName(shape.getClass().getName());
        if (shape instanceof TSPolygonShape) {
            jcShape.setPoints(getShapePoints());
        } // if(isPolygonShape)
        ((JCGeometry)obj).setShape(jcShape);

        // done processing the shape
        obj.setIsNodeGeometry(true);
        return obj;
    }// getGeometry

    /*******************************************************************************
     * METHOD: setConnectors DESCRIPTION: Save the connectors for this Node.
     * METHOD PARAMETERS: ext - parentClass
     ******************************************************************************/
    @Override
    protected void setConnectors(GeometryExt ext) {
        Vector cons = new Vector<>();

        for (ListIterator<?> i = this.connectors().listIterator(); i.hasNext();) {
            TSConnector tsCon = (TSConnector)i.next();
            GeometryExt conGeom = ((JCConnector)tsCon).getGeometry();
            conGeom.setVisible(tsCon.isVisible());
            conGeom.setOffsetX(tsCon.getConstantXOffset());
            conGeom.setOffsetY(tsCon.getConstantYOffset());
            conGeom.setMagnifiedX(tsCon.getProportionalXOffset());
            conGeom.setMagnifiedY(tsCon.getProportionalYOffset());
            ((JCConnector)tsCon).setGeometry(conGeom);
            int effAttrNum = ((JCConnector)tsCon).getEffectiveAttrNum();
            int realAttrNum = ((JCConnector)tsCon).getAttrNum();
            ((JCConnector)tsCon).setAttrNum(effAttrNum); // now set it to the effective attrNum
            if (effAttrNum != realAttrNum)
            {
                ((JCConnector)tsCon).setAttrNumReal(realAttrNum); // if different, make sure to keep
                                                                    // track of the real one
            }
            cons.add(tsCon);
        }
        ext.setConnector(cons);
    }// setConnectors

    public void fillDataContainer(ApplicationObject container) {
    }// fillDataContainer

    /*******************************************************************************
     * METHOD: getDataContainer DESCRIPTION: Return this node as the data
     * container. METHOD PARAMETERS: NONE.
     ******************************************************************************/
    public ApplicationObject getDataContainer() {
        return this;
    }// getDataContainer

    /*******************************************************************************
     * METHOD: setBgColor() SOAP records data for BGColor as a string. Need to
     * convert to TSEColor if it isn't blank or null.
     ******************************************************************************/
    public void setBgColor() {
        // A stored "null" string is treated as no color.
        if ((getBgColor() != null) && (!getBgColor().equals("null"))) {
            bgColor = getColorFromString(getBgColor());
        }
    }

    /*******************************************************************************
     * METHOD: constructNode DESCRIPTION: Registers this node with the editor
     * application and builds its UI, label, connectors and attributes.
     * PARAMS: app - the editor application object.
     ******************************************************************************/
    protected void constructNode(EditorAppImpl app, boolean hasBeenLocked) {
        this.tomahawk = (Tomahawk)app;
        this.isGraphInit = hasBeenLocked;

        app.getObjectIDsMap().put(this.getId(), this);
        app.getObjectIDsSet().add(this.getId());
        if (titleString != null) {
            this.setTag(titleString);
        }

        if (nodeType.equals(JCNode.textBlock)) { // POSSIBLY TEXT BLOCK SO WE SHOULD SET TEXT
            if (text != null) {
                this.setTag(text);
            }
        }
        JCUI jcUI = (JCUI)this.getUi();

        TSEObjectUI tsUI = (TSEObjectUI)com.rennovio.ugt.JCGraph.getObjectInstance(jcUI
                .getName());
        this.setUI(tsUI);
        JCGeometry geometry = (JCGeometry)this.getGeometry();

        // Get the external point array from the string array in the data.
        if (tsUI != null) {
            // set the shape
            if (tsUI instanceof TSEPolygonNodeUI) {
                Vector<JCPoint> vecPoints = geometry.getShape().getPoints().getPoint();
                // Newer saves keep only the contents string, so the point vector is parsed from it
                // when it is empty.
                if (vecPoints == null || vecPoints.size() == 0) {
                    // need to get the shape points here, if we have used the new UGT format
                    vecPoints = getShapePoints(geometry.getShape().getPoints().getContents());
                }
                java.awt.Polygon polygon = new java.awt.Polygon();
                JCPoint jp = null;
                for (int i = 0; i < vecPoints.size(); i++) {
                    jp = vecPoints.get(i);
                    // Point coordinates are truncated to int for java.awt.Polygon.
                    polygon.addPoint((int)jp.getX(), (int)jp.getY());
                }
                ((TSEPolygonNodeUI)tsUI).setPolygon(polygon);
            }
        }
        this.setBgColor();
        ((TSENodeUI)this.getUI()).setOwner(this);
        if (jcUI.getFillColor() != null) {
            ((TSENodeUI)tsUI).setFillColor(new TSEColor(jcUI.getFillColor()));
        }
        if (jcUI.getFont() != null) {
            ((TSENodeUI)tsUI).setFont(new TSEFont(jcUI.getFont()));
        }
        try {
            app.setUIAttributes("nodeUI." + nodeType, this.getUI());
            if (this.getType() == 0) {
                app.getGraphWindow().addNode(geometry.getX(), geometry.getY(),
                        (TSENodeUI)this.getUI(), app.getGraph());
            } else {
                app.getGraphWindow().addNode(this.getType(),
                        geometry.getX(), geometry.getY(), (TSENodeUI)this.getUI(),
                        app.getGraph());
            }

        } // try
        catch (Exception e) {
            logger.error(e);
        }

        setNodeDimensions();
        setTitleString();

        currentNodeLabel = (JCNodeLabel)geometry.getNodeLabel();
        addNodeLabel();
        if (this.getUI() instanceof TSEJComponentNodeUI) {
            if (jcUI.getMinJCSize() > 0) {
                ((TSEJComponentNodeUI)this.getUI()).setMinimumJComponentSize(jcUI
                        .getMinJCSize());
            }
            if (jcUI.getMaxJCSize() > 0) {
                ((TSEJComponentNodeUI)this.getUI()).setMaximumJComponentSize(jcUI
                        .getMaxJCSize());
            }
        }
        if (this.getUI() instanceof TSERectangularUI) {
            ((TSERectangularUI)this.getUI())
                    .setTransparent(jcUI.getTransparent());
            if (jcUI.getBorderColor() != null) {
                ((TSERectangularUI)this.getUI()).setBorderColor(
                        getColorFromString(jcUI.getBorderColor()));
            }
        }
        // Get the list of connectors and
        // create the connector objects
        Vector<ConnectorExt> connectors = geometry.getConnector();

        if (connectors != null) {
            for (int i = 0; i < connectors.size(); i++) {
                ConnectorExt con = connectors.get(i);
                currentConnector = (JCConnector)con;
                con.constructConnector(app, this, hasBeenLocked);
                updateConnectorOffset(con);
                con.setOwner(this);
            }
        }
        setResizability(geometry.getResize());
        constructAttributeList();
        // I/O nodes of class 336 or 359 take their attribute name from the referenced system.
        // Others look it up by attribute number in enum set 509.
        if (isInputOutputNode()) {
            setResizability(1);
            if ((null != getClassid()) && ((getClassid().equals("336")) || (getClassid().equals("359")))) {
                refreshAttributeName(); // we have a class id so use it to
                                            // capture the attReference text
            } else {
                setAttributeName(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, getAttrNum()));
            }
        } else if (isBooleanNode() || isMathNode() || isDelayBlock()
                || isPsychrometricNode()) {
            // Block nodes with a block id replace their tag with the language string for that
            // block when one exists.
            if (this.blockId > 0) {
                StringBuffer sb = new StringBuffer();
                sb.append("lct.Block.").append(this.blockId).append(".text");
                String lStr = LangStringResources.getString(sb.toString());
                if (lStr != "**Missing Resource**") {
                    this.setTag(lStr); // STORE NEW LANGUAGE STRING AS THE TAG
                }
            }
        }

        this.isGraphInit = false;
        updateConnectors();
    }

    public void constructAttributeList()
    {
        if (attributeList != null) {
            for (int loop = 0; loop < attributeList.size(); loop++) {
                // set the connectorObj for this attribute
                JCAttribute myAtt = attributeList.get(loop);
                if (myAtt.getInputConnectorObj() != null) {
                    currentConnector = myAtt.getInputConnectorObj();
                } else if (myAtt.getOutputConnectorObj() != null) {
                    currentConnector = myAtt.getOutputConnectorObj();
                }

                myAtt.constructAttribute(this.getTomahawk(), this, this.isGraphInit);
                addAttribute(myAtt, false, true);
            } // for(int loop = 0; loop < attributeList.size(); loop++)
        }
    }

    /******************************************************************************
     * METHOD: updateConnectorOffset DESCRIPTION : adjust connectors that sit
     * exactly on the node edge by the connector width.
     * METHOD PARAMETERS: con - the connector.
     ******************************************************************************/
    private void updateConnectorOffset(ConnectorExt con)
    {
        double currentProportXOffset = con.getProportionalXOffset();
        if (((currentProportXOffset == 0.5) ||
                (currentProportXOffset == -0.5)) &&
                (!this.isInputOutputNode()) &&
                (!this.isMuxNode())) {
            con.setProportionalXOffset(currentProportXOffset - (currentProportXOffset * (con.getWidth() / this.getWidth())));
        }
    }

    /*******************************************************************************
     * METHOD: editAttributes DESCRIPTION: Called by an action event of the
     * context menu. Brings up a JCDialog to view and edit the attributes of this
     * JCNodeObject. METHOD PARAMETERS: eventPoint - point used in dialog location.
     ******************************************************************************/
    public void editAttributes(Point eventPoint) {
        attrDialog = null;
        if (getTomahawk().isReadOnly())
        {
            // This is read only mode. Exit immediately.
            return;
        } else if (this.isBooleanNode() || this.isMathNode()) {
            createMathDialog(eventPoint);
        } else if (this.isMuxNode()) {
            createMuxDialog(eventPoint);
        } else if (this.isPsychrometricNode()) {
            createPsychrometricDialog(eventPoint);
        } else if (this.isDelayBlock()) {
            createDelayDialog(eventPoint);
        } else if (this.isFeatureNode()) {
            createFeatureDialog(eventPoint);
        } else if (this.isInputOutputNode()) {
            createAttributeDialog(eventPoint);
        } else if (this.isConstantNode()) {
            createConstantDialog(eventPoint);
        } else if (this.isSequencer()) {
            createSequencerDialog(eventPoint);
        } else if (this.getUI() instanceof JCTextNodeUI) {
            createTextDialog(eventPoint);
        }
        // The dialog is disposed after use. A confirmed dialog marks the editor changed.
        if (attrDialog != null) {
            if (attrDialog.displayDialog()) {
                tomahawk.setChanged(true);
            }
            attrDialog.dispose();
            attrDialog = null;
        }
    } // editAttributes

    /*******************************************************************************
     * METHOD: createMathDialog Call from JCNode.editAttributes. METHOD
     * PARAMETERS: eventPoint - point used in dialog location.
     ******************************************************************************/
    public void createMathDialog(Point eventPoint) {
        if (attrDialog != null) {
            attrDialog.dispose();
        }
        if (isTimerNode()) {
            attrDialog = new JCTimerDialog(getTomahawk().getOwnerFrame(), this, eventPoint);
        } else if (isRateLimitNode()) {
            attrDialog = new JCRateDialog(getTomahawk().getOwnerFrame(), this, eventPoint);
        } else if (isSpanNode()) {
            attrDialog = new JCSpanDialog(getTomahawk().getOwnerFrame(), this, eventPoint);
        } else if (getNodeType().equalsIgnoreCase(JCNode.COMPNODE)) {
            attrDialog = new JCCompareDialog(getTomahawk().getOwnerFrame(), this, eventPoint);
        } else if (maxNumberOfInputs == minNumberOfInputs && getSelectGroup() == null) { // need to check for subsequent
                                                                                            // blocks with different id
            return;
        } else {
            attrDialog = new JCMathDialog(getTomahawk().getOwnerFrame(), this, eventPoint);
        }
        if (this.getTag() != null) {
            attrDialog.setTitle(this.getTag().toString());
        }
    }

    /*******************************************************************************
     * METHOD: createTextDialog Call from JCNode.editAttributes. METHOD
     * PARAMETERS: eventPoint - point used in dialog location.
     ******************************************************************************/
    public void createTextDialog(Point eventPoint) {
        if (attrDialog != null) {
            attrDialog.dispose();
        }
        attrDialog = new JCTextDialog(getTomahawk().getOwnerFrame(), this, eventPoint);
    }

    /*******************************************************************************
     * METHOD: createMuxDialog Call from JCNode.editAttributes. METHOD
     * PARAMETERS: eventPoint - point used in dialog location.
     ******************************************************************************/
    public void createMuxDialog(Point eventPoint) {
        if (attrDialog == null) {
            attrDialog = new JCMuxDialog(getTomahawk().getOwnerFrame(), this, eventPoint);
            if (this.getTag() != null) {
                attrDialog.setTitle(this.getTag().toString());
            }
        }
    } // createMuxDialog

    /*******************************************************************************
     * METHOD: createPsychrometricDialog Call from JCNode.editAttributes. The
     * dialog is only shown if the psychrometric block maintains an elevation.
     * METHOD PARAMETERS: eventPoint - point used in dialog location.
     ******************************************************************************/
    public void createPsychrometricDialog(Point eventPoint) {
        // The dialog opens only when the matching psychrometric entry keeps an elevation.
        int existsFlag = 0;
        JCSoapPsych psy[] = ((JCSoap)getTomahawk().getSoap()).getPsychrometric();
        for (int loop = 0; (psy != null) && (loop < psy.length) && (existsFlag == 0); loop++) {
            if (psy[loop].getText().equalsIgnoreCase((String)this.getTag())) {
                if (psy[loop].getMaintElevation()) {
                    existsFlag = 1;
                }
            }
        }
        if (existsFlag == 0) {
            return; // Don't let them change

        } // Else, still provide the dialog

        if (attrDialog == null) {
            attrDialog = new JCPsychDialog(getTomahawk().getOwnerFrame(), this, eventPoint);
            if (this.getTag() != null) {
                attrDialog.setTitle(this.getTag().toString());
            }
        }
    } // createPsychrometricDialog

    /*******************************************************************************
     * METHOD: createFeatureDialog Call from JCNode.editAttributes. METHOD
     * PARAMETERS: eventPoint - point used in dialog location.
     ******************************************************************************/
    public void createFeatureDialog(Point eventPoint) {
        attrDialog = new JCFeatureDialog(getTomahawk().getOwnerFrame(), this, eventPoint);
        attrDialog.setTitle(Tomahawk.getResources().getString("string.SystemDialog"));
    } // createFeatureDialog

    /*******************************************************************************
     * METHOD: createConstantDialog Call from JCNode.editAttributes. METHOD
     * PARAMETERS: eventPoint - point used in dialog location.
     ******************************************************************************/
    public void createConstantDialog(Point eventPoint) {
        if (getNodeType() != null && (getNodeType().equalsIgnoreCase(JCNode.CONST_ENUM) ||
                getNodeType().equalsIgnoreCase(JCNode.CONST_FLOAT))) {
            attrDialog = new JCConstDialog(getTomahawk().getOwnerFrame(), this, eventPoint);
            if (this.getTag() != null) {
                attrDialog.setTitle(this.getTag().toString());
            }
        }
    } // createConstantDialog

    /*******************************************************************************
     * METHOD: createAttributeDialog Call from JCNode.editAttributes. METHOD
     * PARAMETERS: eventPoint - point used in dialog location.
     ******************************************************************************/
    public void createAttributeDialog(Point eventPoint) {
        if (isAttributeReference()) {
            attrDialog = new JCReferenceDialog(getTomahawk().getOwnerFrame(), this, eventPoint);
        } else {
            attrDialog = new JCAttributeDialog(getTomahawk().getOwnerFrame(), this, eventPoint, getTomahawk());
        }
    } // createAttributeDialog

    /*******************************************************************************
     * METHOD: createDelayDialog Call from JCNode.editAttributes. METHOD
     * PARAMETERS: eventPoint - point used in dialog location.
     ******************************************************************************/
    public void createDelayDialog(Point eventPoint) {
        attrDialog = new JCDelayDialog(getTomahawk().getOwnerFrame(), this, eventPoint);
        if (this.getTag() != null) {
            attrDialog.setTitle(this.getTag().toString());
        }
    }

    /*******************************************************************************
     * METHOD: createSequencerDialog Call from JCNode.editAttributes. METHOD
     * PARAMETERS: eventPoint - point used in dialog location.
     ******************************************************************************/
    public void createSequencerDialog(Point eventPoint) {
        attrDialog = new JCSequencerDialog(getTomahawk().getOwnerFrame(), this, eventPoint);
        if (this.getTag() != null) {
            attrDialog.setTitle(this.getTag().toString());
        }
    }

    /*******************************************************************************
     * METHOD: isBooleanNode DESCRIPTION: checks Nodetype to find if it is a
     * boolean node METHOD PARAMETERS: NONE RETURNS: boolean t/f
     ******************************************************************************/
    public boolean isBooleanNode() {
        return (getNodeType() != null && getNodeType().equalsIgnoreCase(BOOLEAN));
    }

    /*******************************************************************************
     * METHOD: isMathNode DESCRIPTION: checks Nodetype to find if it is a math
     * node METHOD PARAMETERS: NONE RETURNS: boolean t/f
     ******************************************************************************/
    public boolean isMathNode() {
        return (getNodeType() != null &&
                (getNodeType().equalsIgnoreCase(MATHNODE) ||
                        getNodeType().equalsIgnoreCase(COMPNODE) ||
                        getNodeType().equalsIgnoreCase(BOOLEAN) ||
                        getNodeType().equalsIgnoreCase(TIMER) ||
                        getNodeType().equalsIgnoreCase(SPAN) ||
                        getNodeType().equalsIgnoreCase(RATE)));
    } // isMathNode

    /*******************************************************************************
     * METHOD: isFeatureNode DESCRIPTION: returns true if this is a feature node
     * METHOD PARAMETERS: NONE
     ******************************************************************************/
    public boolean isFeatureNode() {
        return isFeatureNode(getNodeType());
    }

    /*******************************************************************************
     * METHOD: isFeatureNode DESCRIPTION: returns true if this is a feature node
     * METHOD PARAMETERS: String - node type
     ******************************************************************************/
    public static boolean isFeatureNode(String nodeType) {
        return (nodeType != null && (nodeType.equalsIgnoreCase(JCNode.SYSTEM) || nodeType
                .equalsIgnoreCase(JCNode.OBJECT)));
    }// isFeatureNode

    /*******************************************************************************
     * METHOD: isInputOutputNode DESCRIPTION: returns true if this is a
     * input/output node METHOD PARAMETERS: NONE
     ******************************************************************************/
    public boolean isInputOutputNode() {
        return isInputOutputNode(getNodeType());
    }

    /*******************************************************************************
     * METHOD: isInputOutputNode DESCRIPTION: returns true if this is a
     * input/output node METHOD PARAMETERS: String - node type
     ******************************************************************************/
    public static boolean isInputOutputNode(String nodeType) {
        return isInputNode(nodeType) || isOutputNode(nodeType);
    }

    /*******************************************************************************
     * METHOD: isInputNode DESCRIPTION: returns true if this is an input node
     * METHOD PARAMETERS: NONE
     ******************************************************************************/
    public boolean isInputNode() {
        return isInputNode(getNodeType());
    }

    /*******************************************************************************
     * METHOD: isInputNode DESCRIPTION: returns true if this is an input node
     * METHOD PARAMETERS: String - node type
     ******************************************************************************/
    public static boolean isInputNode(String nodeType) {
        return (nodeType != null && (nodeType.equalsIgnoreCase(JCNode.INPUT) || nodeType
                .equalsIgnoreCase(JCNode.INPUT_REF)));
    }//isInputNode

    /*******************************************************************************
     * METHOD: isInputAttr DESCRIPTION: returns true if this is an input
     * attribute node METHOD PARAMETERS: NONE
     ******************************************************************************/
    public boolean isInputAttr() {
        return isInputAttr(getNodeType());
    }

    /*******************************************************************************
     * METHOD: isInputAttr DESCRIPTION: returns true if this is an input
     * attribute node METHOD PARAMETERS: String - node type
     ******************************************************************************/
    public static boolean isInputAttr(String nodeType) {
        return (nodeType != null && (nodeType.equalsIgnoreCase(JCNode.INPUT)));
    }//isInputAttr


    /*******************************************************************************
     * METHOD: isInputRef DESCRIPTION: returns true if this is an input
     * reference node METHOD PARAMETERS: NONE
     ******************************************************************************/
    public boolean isInputRef() {
        return isInputRef(getNodeType());
    }

    /*******************************************************************************
     * METHOD: isInputRef DESCRIPTION: returns true if this is an input
     * reference node METHOD PARAMETERS: String - node type
     ******************************************************************************/
    public static boolean isInputRef(String nodeType) {
        return (nodeType != null && (nodeType.equalsIgnoreCase(JCNode.INPUT_REF)));
    }//isInputRef


    /*******************************************************************************
     * METHOD: isOutputNode DESCRIPTION: returns true if this is an output node
     * METHOD PARAMETERS: NONE
     ******************************************************************************/
    public boolean isOutputNode() {
        return isOutputNode(getNodeType());
    }

    /*******************************************************************************
     * METHOD: isOutputNode DESCRIPTION: returns true if this is an output node
     * METHOD PARAMETERS: String - node type
     ******************************************************************************/
    public static boolean isOutputNode(String nodeType) {
        return (nodeType != null && (nodeType.equalsIgnoreCase(JCNode.OUTPUT) || nodeType
                .equalsIgnoreCase(JCNode.OUTPUT_REF)));
    }//isOutputNode

    /*******************************************************************************
     * METHOD: isAttributeReference DESCRIPTION: returns true if this is an
     * inref/outref METHOD PARAMETERS: NONE
     ******************************************************************************/
    public boolean isAttributeReference() {
        return isAttributeReference(getNodeType());
    }

    /*******************************************************************************
     * METHOD: isAttributeReference DESCRIPTION: returns true if this is an
     * inref/outref METHOD PARAMETERS: String - node type
     ******************************************************************************/
    public static boolean isAttributeReference(String nodeType) {
        return (nodeType != null && (nodeType.equalsIgnoreCase(JCNode.INPUT_REF) || nodeType
                .equalsIgnoreCase(JCNode.OUTPUT_REF)));
    }//isAttributeReference()

    /*******************************************************************************
     * METHOD: isConstantNode DESCRIPTION: returns true if this is a constant
     * node METHOD PARAMETERS: NONE
     ******************************************************************************/
    public boolean isConstantNode() {
        return (getNodeType() != null && (getNodeType().equalsIgnoreCase(JCNode.CONST_CONST)
                || getNodeType().equalsIgnoreCase(JCNode.CONST_ENUM) ||
                getNodeType().equalsIgnoreCase(JCNode.CONST_FLOAT)));
    } // isConstantNode

    /*******************************************************************************
     * METHOD: isPsychrometricNode DESCRIPTION: returns true if this is a
     * Psychrometric node METHOD PARAMETERS: NONE
     ******************************************************************************/
    public boolean isPsychrometricNode() {
        return getNodeType() != null && isPsychrometricNode(getNodeType());
    }

    /*******************************************************************************
     * METHOD: isPsychrometricNode DESCRIPTION: returns true if this is a
     * Psychrometric node METHOD PARAMETERS: String - node type
     ******************************************************************************/
    public static boolean isPsychrometricNode(String nodeType) {
        return (nodeType != null && (nodeType.equalsIgnoreCase(JCNode.PSYCHROMETRIC)));
    } // isPsychrometricNode

    /*******************************************************************************
     * METHOD: isMuxNode DESCRIPTION: returns true if this is a Multiplexer node
     * METHOD PARAMETERS: NONE
     ******************************************************************************/
    public boolean isMuxNode() {
        return isMuxNode(getNodeType());
    }

    /*******************************************************************************
     * METHOD: isMuxNode DESCRIPTION: returns true if this is a Multiplexer node
     * METHOD PARAMETERS: String - node type
     ******************************************************************************/
    public static boolean isMuxNode(String nodeType) {
        return (nodeType != null && (nodeType.equalsIgnoreCase(JCNode.MUX)));
    }

    /*******************************************************************************
     * METHOD: isDelayBlock DESCRIPTION: returns true if this is a Delay
     * Compensation node METHOD PARAMETERS: NONE
     ******************************************************************************/
    public boolean isDelayBlock() {
        return (JCNode.DELAY).equals(getNodeType());
    }

    /*******************************************************************************
     * METHOD: isTimerNode DESCRIPTION: returns true if this is a Timer Node
     * METHOD PARAMETERS: NONE
     ******************************************************************************/
    public boolean isTimerNode() {
        return (JCNode.TIMER).equals(getNodeType());
    }
    /*******************************************************************************
     * METHOD: isRateLimitNode DESCRIPTION: returns true if this is a Rate Limit Node
     * METHOD PARAMETERS: NONE
     ******************************************************************************/
    public boolean isRateLimitNode() {
        return (JCNode.RATE).equals(getNodeType());
    }

    /*******************************************************************************
     * METHOD: isSpanNode DESCRIPTION: returns true if this is a Span Node
     * METHOD PARAMETERS: NONE
     ******************************************************************************/
    public boolean isSpanNode() {
        return (JCNode.SPAN).equals(getNodeType());
    }

    /*******************************************************************************
     * METHOD: isSequencer DESCRIPTION: returns true if this is a
     * Sequencer node METHOD PARAMETERS: NONE
     ******************************************************************************/
    public boolean isSequencer() {
        return isSequencer(getNodeType());
    }

    /*******************************************************************************
     * METHOD: isSequencer DESCRIPTION: returns true if this is a
     * Sequencer node METHOD PARAMETERS: String nodeType
     ******************************************************************************/
    public static boolean isSequencer(String nodeType) {
        return (JCNode.SEQUENCE).equals(nodeType);
    }

    /*******************************************************************************
     * METHOD: getNodeType DESCRIPTION: returns the nodeType of this class. If
     * node contains text field, returns textBlock. METHOD PARAMETERS: NONE.
     ******************************************************************************/
    public String getNodeType() {
        if (this.getUI() instanceof TSETextNodeUI) {
            return JCNode.textBlock;
        }
        return nodeType;
    } // getNodeType

    /*******************************************************************************
     * METHOD: setNodeType DESCRIPTION: sets the type parameter of this class.
     * METHOD PARAMETERS: nodetype - keyword to describe the type of node.
     ******************************************************************************/
    public void setNodeType(String nodetype) {
        this.nodeType = nodetype;
    }// setNodeType

    /**
     * @return Returns the numberOfInputs.
     */
    public int getNumberOfInputs() {
        return this.numberOfInputs;
    }// getNumberOfInputs

    /**
     * @param numberOfInputs The numberOfInputs to set.
     */
    public void setNumberOfInputs(int numberOfInputs) {
        this.numberOfInputs = numberOfInputs;
    } // setNumberOfInputs

    /**
     * @return Returns the numberOfOutputs.
     */
    public int getNumberOfOutputs() {
        return this.numberOfOutputs;
    } // getNumberOfOutputs

    /**
     * @param numberOfOutputs The numberOfOutputs to set.
     */
    public void setNumberOfOutputs(int numberOfOutputs) {
        this.numberOfOutputs = numberOfOutputs;
    }// setNumberOfOutputs

    /******************************************************************************
     * METHOD: updateConnectorCount DESCRIPTION: Update Connector Count
     * depending on XOffSet METHOD PARAMETERS: numberOfConnectors, - number of
     * connectors XOffSet - positive for outs, negative for in
     ******************************************************************************/
    private void updateConnectorCount(int numberOfConnectors, double XOffSet) {
        int count = 0;
        JCConnector current;
        List<?> conn = connectors();
        Iterator<?> iter = conn.iterator();

        List<?> edges;
        if (XOffSet < 0.0) {
            edges = inEdges();
        } else {
            edges = outEdges();
        }

        ArrayList<TSConnector> removeList = new ArrayList<TSConnector>();
        int connPos = 0;
        while (iter.hasNext()) {
            current = (JCConnector)iter.next();
            if (XOffSet < 0.0) {
                if (current.getProportionalXOffset() < 0.0) {
                    count++;
                }
            } else {
                if (current.getProportionalXOffset() > 0.0) {
                    count++;
                }
            }
            // Check for connectors that aren't set, so remove them.
            if (current.getAttrNum() == 0
                    && current.getProportionalXOffset() == 0) {
                // Do not remove immediately since iterator.
                removeList.add(current); // Save for later

            } else if (current.getAttrNum() != 0
                    && current.getProportionalXOffset() == 0) {
                connPos = current.getAttrNum();
                removeList.add(current); // Save for later

            } else if (current.getAttrNum() == 0
                    && current.getProportionalXOffset() != 0) {
                if (connPos > 0) {
                    current.setAttrNum(connPos);
                }

            }

        } // end while

        // Removals are deferred to here because removing from connectors() while iterating it
        // would break the iterator.
        for (int loop = 0; loop < removeList.size(); loop++) { // cant remove while
                                                                // iterating so save till now.
            connectors().remove(removeList.get(loop));
        }

        if (count < numberOfConnectors) {
            for (int i = 1; i <= (numberOfConnectors - count); i++) {
                JCConnector con = (JCConnector)addConnector();
                con.getGeometry().setSpecified(true);
                // New logic connectors are 5x5, and their offset is pulled inward by their share
                // of the node width. For example, on a 50-wide node the offset -0.5 becomes -0.5 +
                // 0.5*5/50 = -0.45. I/O and mux connectors stay zero-size, exactly on the edge.
                if (!this.isInputOutputNode() && !this.isMuxNode()) {
                    con.setSize(5.0, 5.0);
                    con.setProportionalXOffset(XOffSet - (XOffSet * (con.getWidth() / this.getWidth())));
                } else {

                    con.setProportionalXOffset(XOffSet);
                    con.setSize(0, 0);
                }
                // Each new inref input connector gets 2567 so that it is never saved with
                // attribute 0. setAttrNum leaves this value alone.
                if (this.isInputRef() && XOffSet < 0) {
                    con.setAttrNum(2567); // inref input connectors get a fixed attribute so 0 is not saved
                }
            }
        } else {
            // Only connectors with no attached edge are removed. They are inserted at the front,
            // so the last unattached ones found are removed first.
            if (count > numberOfConnectors) {
                count = count - numberOfConnectors;
                Iterator<?> iterator = this.connectors().iterator();
                Vector<JCConnector> v = new Vector<JCConnector>();
                JCConnector con;
                while (iterator.hasNext() && count != 0) {
                    con = (JCConnector)iterator.next();

                    if (((XOffSet < 0.0) && (con.getProportionalXOffset() < 0.0)) ||
                            ((XOffSet > 0.0) && (con.getProportionalXOffset() > 0.0))) {
                        Iterator<?> iterator2 = edges.iterator();
                        boolean conn2 = false;

                        // See if there are any edges to connect to and if so then we need to leave it.
                        while (iterator2.hasNext() && (conn2 == false)) {
                            JCEdge edge = (JCEdge)iterator2.next();
                            if ((edge.getSourceConnector() == con) ||
                                    (edge.getTargetConnector() == con)) {
                                conn2 = true;
                            }
                        }
                        // No edges to connect to the connector so we can remove it.
                        if (!conn2) {
                            v.insertElementAt(con, 0);

                        }
                    }
                }
                // This assumes at least count connectors were found unattached. If fewer were
                // found, v.get throws.
                for (int i = 0; i < count; i++) {
                    connectors().remove(v.get(i));
                }
            }
        }

    }// updateConnectorCount

    /**
     * METHOD: updateConnectorsForFeatureNodes DESCRIPTION: Updates the features
     * nodes connectors based on nodes attributes. METHOD PARAMETERS: NONE
     */
    public void updateConnectorsForFeatureNodes() {

        java.util.List<JCAttribute> attributeList;
        JCAttribute jcAtt;

        // Feature nodes show all attributes on their connectors.
        int attCount = 00;
        double YOffSet = 0.0;
        double right = 0.0;
        double bottom = 0.0;

        right = Math.max(getNumberOfInputs(), getNumberOfOutputs()) + 1;
        bottom = 1.2;
        attributeList = this.getAttribute();

        if (attributeList == null) {
            return;
        }

        // take care of all input attributes:
        attCount = 0;
        for (Iterator<JCAttribute> iter = attributeList.iterator(); iter.hasNext();) {
            jcAtt = iter.next();
            YOffSet = (0.5 - (((double)attCount + bottom) / right));
            JCConnector con = jcAtt.getInputConnectorObj();
            if (jcAtt.getIoValue() != 1) {
                if (con == null) {
                    con = (JCConnector)addConnector();
                    con.getGeometry().setSpecified(true);
                    con.setProportionalXOffset(0.0 - 0.5);
                    con.setProportionalYOffset(YOffSet);
                    jcAtt.setInputConnectorObj(con);

                } else { // Connector exists, but just reposition
                    con.setProportionalYOffset(YOffSet);

                }
                attCount++;

            } else { // iff output attribute and inputconnector do exists then we remove it

                if (con != null) {
                    jcAtt.setInputConnectorObj(null); // set connector obj null
                    remove(con); // remove from node

                }

            }
        } // end of looping through all attributes

        // take care of all output attributes:
        attCount = 0;
        for (Iterator<JCAttribute> iter = attributeList.iterator(); iter.hasNext();) {
            jcAtt = iter.next();
            YOffSet = (0.5 - (((double)attCount + bottom) / right));
            JCConnector con = jcAtt.getOutputConnectorObj();
            if (jcAtt.getIoValue() != 0) {
                if (con == null) {
                    con = (JCConnector)addConnector();
                    con.getGeometry().setSpecified(true);
                    con.setProportionalXOffset(0.0 + 0.5);
                    con.setProportionalYOffset(YOffSet);
                    jcAtt.setOutputConnectorObj(con);

                } else { // Connector Exists but just reposition
                    con.setProportionalYOffset(YOffSet);

                }
                attCount++;

            } else {

                if (con != null) {
                    jcAtt.setOutputConnectorObj(null);

                    remove(con);

                }

            }

        } // end of looping through all attributes

    }// updateConnectorsForFeatureNodes

    /*******************************************************************************
     * METHOD : updateConnectorsForMuxNodes DESCRIPTION : Updates the `mux` nodes
     * connectors based on nodes attributes. METHOD PARAMETERS: NONE
     ******************************************************************************/
    public void updateConnectorsForMuxNodes() {

        Iterator<?> iter = connectors().iterator();
        JCConnector con = null;
        double YOffSet = 0.0;

        // adjust the number of mux "in" connectors as per attributes.
        updateConnectorCount(numberOfInputs + 1, -0.5);
        updateConnectorCount(numberOfOutputs, +0.5);

        double delta = (1.0 / (numberOfInputs + 1.5)); // 1.5 leaves room for the mode connector at the top
        YOffSet = (0.5 - (delta * 2.0));
        boolean next = false;

        // Shift the position of the connector
        for (iter = connectors().iterator(); iter.hasNext();) {
            con = (JCConnector)iter.next();
            if (con.getProportionalXOffset() < 0) {
                // The first left connector in list order is treated as the mode connector. This
                // relies on connectors() keeping its creation order.
                if (!next) {
                    con.setProportionalYOffset(0.5 - (delta / 4.0));

                    next = true;
                } else {
                    con.setProportionalYOffset(YOffSet);
                    YOffSet -= delta;
                }

            } else if (con.getProportionalXOffset() > 0.0) {
                con.setProportionalYOffset(-delta * 0.75);
            }
        } // while(iter.hasNext())
    }// updateConnectorsForMuxNodes

    /*******************************************************************************
     * METHOD : updateConnectorsForSequenceNodes DESCRIPTION : Updates the
     * `sequence` nodes connectors based on nodes attributes. METHOD PARAMETERS:
     * NONE
     ******************************************************************************/
    public void updateConnectorsForSequenceNodes() {

        Iterator<?> iter = connectors().iterator();
        JCConnector con = null;
        double YOffSet = 0.0;

        // adjust the number of in and out connectors as per attributes.
        updateConnectorCount(this.numberOfInputs, -0.5);
        updateConnectorCount(this.numberOfOutputs, 0.5);

        double delta = (1.0 / ((numberOfOutputs * 2) + 6));
        int previous = 0;
        int next = 0;
        // Shift the position of the connector
        for (iter = connectors().iterator(); iter.hasNext();) {
            con = (JCConnector)iter.next();
            if (con.getProportionalXOffset() < 0) {
                if (previous < 3) {
                    YOffSet = 0.5 - (delta * (previous + 2));
                } // for the middle in Connectors
                else {
                    YOffSet = 0.5 - (delta * (previous + 3.5));
                }

                con.setProportionalYOffset(YOffSet);
                previous++;

            } // for the Input Connectors

            else if (con.getProportionalXOffset() > 0.0) {
                YOffSet = 0.5 - (delta * ((next * 2) + 7));
                con.setProportionalYOffset(YOffSet);
                next++;
            } // for the OutputConnectors
        } // while(iter.hasNext())

    }// updateConnectorsSequenceNodes()

    /*******************************************************************************
     * METHOD : updateConnectorsForNonFeatureNodes DESCRIPTION : Updates a `non
     * feature` node connectors based on nodes attributes. METHOD PARAMETERS: NONE
     ******************************************************************************/
    public void updateConnectorsForNonFeatureNodes() {
        double XOffSet = 0.0;
        double YOffSet = 0.0;

        // adjust the number of in/out connectors as per attributes.
        updateConnectorCount(numberOfInputs, -0.5);
        updateConnectorCount(numberOfOutputs, 0.5);

        Iterator<?> iter = connectors().iterator();
        YOffSet = (0.5 - (1.0 / (numberOfInputs + 1)));

        // Reference I/O nodes use fixed y offsets instead of the even spread.
        if (isAttributeReference()) {
            if (isInputRef()) {
                YOffSet = -0.375;
            } else {
                YOffSet = 0.125;
            }

        }

        double delta = (1.0 / (numberOfInputs + 1));

        this.getBounds();

        for (iter = this.connectors().iterator(); iter.hasNext();) {
            JCConnector con = (JCConnector)iter.next();

            XOffSet = con.getProportionalXOffset();
            if (XOffSet < 0.0) {
                con.setProportionalYOffset(YOffSet);
                YOffSet -= (delta);
            }// if(XOffSet < 0.0)
        }// for(iter = this.connectors().iterator(); ...

        YOffSet = (0.5 - (1.0 / (numberOfOutputs + 1)));

        if (isAttributeReference()) {
            YOffSet = 0.125;
        }
        delta = (1.0 / (numberOfOutputs + 1));
        for (iter = this.connectors().iterator(); iter.hasNext();) {
            JCConnector con = (JCConnector)iter.next();
            XOffSet = con.getProportionalXOffset();
            if (XOffSet > 0.0) {

                con.setProportionalYOffset(YOffSet);
                YOffSet -= (delta);

            }// if(XOffSet > 0.0)
        }// for(iter = this.connectors().iterator(); ...
    }// updateConnectorsForNonFeatureNodes

    /*******************************************************************************
     * METHOD : updateConnectors DESCRIPTION : Update connectors at appropriate
     * spots depending on the node type. METHOD PARAMETERS: NONE RETURNS: NONE
     ******************************************************************************/
    public void updateConnectors() {

        if (this.isFeatureNode()) {
            updateConnectorsForFeatureNodes();
        } else if (this.isMuxNode()) {
            updateConnectorsForMuxNodes();
        } else if (this.isSequencer()) {
            updateConnectorsForSequenceNodes();
        } else {
            updateConnectorsForNonFeatureNodes();
        }
        this.validateEdges();
        this.updateConnectorAttributes();
    }

    /**
     * Discards the edges of this node that lost their source or target connector.
     */
    public void validateEdges() {

        List<Object> in = new ArrayList<>();
        in.addAll(this.inEdges());
        in.addAll(this.outEdges());
        TSEEdge edge;
        ListIterator<?> iter = in.listIterator();
        boolean removedConnection = false;
        while (iter.hasNext()) {
            edge = ((TSEEdge)iter.next());
            if (edge.getSourceConnector() == null || edge.getTargetConnector() == null) {
                this.getTomahawk().getGraphWindow().addInvalidRegion(edge);
                this.getTomahawk().getGraph().discard(edge);
                removedConnection = true;
            }

        }
        if (removedConnection) {
            this.getTomahawk().getGraphWindow().repaintNow();
        }
    }

    /**
     * METHOD : updateConnectorAttributes DESCRIPTION : Updates the `node`
     * connectors based on nodes attributes. METHOD PARAMETERS: NONE
     *
     */
    private void updateConnectorAttributes() {
        if (this.isFeatureNode()) {
            updateConnectorAttributesForFeatureNodes();
        } else {
            updateConnectorAttributesForLogicNodes();
        }
    }

    /**
     * METHOD : updateConnectorAttributesForFeatureNodes DESCRIPTION : Updates the
     * `feature` nodes attribute names and connector attribute numbers from the
     * system object. METHOD PARAMETERS: NONE
     *
     */
    private void updateConnectorAttributesForFeatureNodes() {
        JCSoapSystem soapSys = ((JCSoap)getTomahawk().getSoap()).getSystemObject(this.getReferenceValue(),
                this.getClassid());
        if (attributeList == null || soapSys == null) {
            return;
        }

        for (JCAttribute at : attributeList) {
            for (int i = 0; i < soapSys.getNodeCount(); i++) {
                // FOUND THE ATTRIBUTE
                if (soapSys.getNode(i).getAttrNum() == at.getAttrNum()) {

                    at.setAttrName(soapSys.getNode(i).getName());
                    if (at.getInputConnectorObj() instanceof JCConnector) {
                        at.getInputConnectorObj().setAttrNum(soapSys.getNode(i).getAttrNum());
                    }
                    if (at.getOutputConnectorObj() instanceof JCConnector) {
                        at.getOutputConnectorObj().setAttrNum(soapSys.getNode(i).getAttrNum());
                    }

                    break; // break for
                } // if(soapSys.getNode(i).getAttrNum() == at.getAttrNum())

            }
        }// loop through .. attributeList
    }

    /**
     * METHOD : updateConnectorAttributesForLogicNodes DESCRIPTION : Updates the
     * `logic` math and delay connectors based on nodes attributes. METHOD
     * PARAMETERS: NONE
     *
     */
    private void updateConnectorAttributesForLogicNodes() {
        JCSoapClassData classData = null;
        if (this.getTomahawk() != null) {
            if (this.getTomahawk().getSoap() != null) {
                classData = ((JCSoap)getTomahawk().getSoap()).getClassData(this.getClassid());
            }
        }

        Iterator<?> iter = connectors().iterator();
        JCConnector con = null;
        int attributeOutIndex = 0;
        int attributeInIndex = 0;
        double YOffSet = (0.5 - (1.0 / (numberOfInputs + 1.5)));
        // For an inref, every left connector gets the attribute in menu data entry 1. A
        // non-numeric entry throws NumberFormatException. This loop uses up the shared iterator.
        if (this.isInputRef() && (this.getMenuData(1) != null)) {
            // need to set all the input connectors to be this one if inref
            int realAtt = Integer.parseInt(this.getMenuData(1).trim());
            while (iter.hasNext()) {
                Object obj = iter.next();
                if (obj instanceof JCConnector) {
                    con = (JCConnector)obj;
                    if (con.getProportionalXOffset() < 0) {
                        con.setAttrNum(realAtt);
                    }
                }
            }
        }
        while (classData != null && iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof JCConnector) {
                con = (JCConnector)obj;

                if (con.getProportionalXOffset() < 0) {
                    if (this.isMuxNode() && con.getProportionalYOffset() > YOffSet) {
                        con.setAttrNum(classData.getMode());
                    } else {
                        con.setAttrNum(classData.getInput(attributeInIndex++));
                    }
                } else {
                    con.setAttrNum(classData.getOutput(attributeOutIndex++));
                }
            }
        }
    }// updateConnectorAttributesForLogicNodes

    /******************************************************************************
     * METHOD: copy DESCRIPTION: Copies the data of the passed node into this
     * node. METHOD PARAMETERS: obj - the node to copy from.
     ******************************************************************************/
    @Override
    public void copy(Object obj) {
        super.copy(obj);

        JCNode copyObj = (JCNode)obj;
        this.nodeType = copyObj.nodeType;
        this.numberOfInputs = copyObj.numberOfInputs;
        this.maxNumberOfInputs = copyObj.maxNumberOfInputs;
        this.minNumberOfInputs = copyObj.minNumberOfInputs;
        this.titleString = copyObj.titleString;
        this.numberOfOutputs = copyObj.numberOfOutputs;
        this.unitType = copyObj.unitType;
        this.bgColor = copyObj.bgColor;

        // referenceOverride is taken from this node, not from copyObj, so the copy keeps its own
        // override.
        this.referenceOverride = this.getReferenceOverride();

        /* Copy attributes */
        if (copyObj.getAttribute() != null) {
            Iterator<JCAttribute> iterator = copyObj.getAttribute().iterator();
            this.attributeList = new java.util.Vector<JCAttribute>();
            // Attributes are copied one by one, so the two nodes never share JCAttribute objects.
            while (iterator.hasNext()) {
                JCAttribute attr = iterator.next();
                this.attributeList.add(attr.copy());
            }
        }
    }// copy

    /******************************************************************************
     * METHOD: fillModeList DESCRIPTION : fill the modes in the mode vector, so
     * that when this node is saved, it shows up in this order.
     *
     ******************************************************************************/
    private java.util.Vector<Long> fillModeList() {
        java.util.Vector<Long> modeList = null;
        if (getMuxString() != null && getMuxString().trim().length() != 0) {
            java.util.Vector<JCEnumNode> enumList = ((JCSoap)getTomahawk().getSoap())
                    .getEnumSet(getEnumSetID());
            // Falls back to 63 items when the enum set can't be found.
            int numItems = 63;
            if (enumList != null) {
                numItems = enumList.size();
            }
            long defaultValue = -1;
            long[] array = new long[numItems];

            for (int i = 0; i < array.length; i++) {
                array[i] = -1;
            }

            for (int i = 0; i < numItems; i++) {
                long val = getMuxInt(i);

                // A -1 in muxString marks this item as the default for every mode that no mask
                // claims.
                if (val == -1) {
                    defaultValue = i;
                } else if (val != 0) {
                    int index = 0;
                    // Walks the mask bit by bit from bit 0. Each set bit sends that mode index to
                    // item i. A later item with the same bit overwrites the earlier one.
                    while (val > 0) {
                        if ((val & 1) == 1) {
                            array[index] = i;
                        }

                        val = val / 2;
                        index++;
                    }
                }

            }

            modeList = new java.util.Vector<Long>();
            for (int i = 0; i < numItems; i++) {
                // When no item was marked default, defaultValue stays -1, so unclaimed modes are
                // saved as 0.
                long val = (array[i] != -1) ? array[i] : defaultValue;
                modeList.add(val + 1);
            }

        }
        return modeList;
    }

    /*******************************************************************************
     * METHOD: redraw DESCRIPTION: resize the node to fit its current number of
     * connectors and repaint it.
     *
     * PARAMS: boolean undo - give the command an undo record.
     ******************************************************************************/
    public void redraw(boolean undo) {
        double nOHeight = getHeight();
        double nOTop = getTop();
        double nOBottom = getBottom();

        if (this.isFeatureNode()) {
            this.setNumberOfInputs(countInputs());
            this.setNumberOfOutputs(countOutputs());

            int height = Math.max(this.numberOfInputs, this.numberOfOutputs) + 1;
            if (height == 1) {
                height += 1;
            }
            nOHeight = height * JCNode.ATTRIBUTE_HEIGHT;

        } else if (this.isBooleanNode() || this.isMathNode() || this.isConstantNode() || this.isPsychrometricNode() || this.isDelayBlock()) {
            int height = Math.max(Math.max(this.numberOfInputs,
                    this.numberOfOutputs) + 1, 2);
            nOHeight = height * 10.0;

        } else if (this.isSequencer()) {
            nOHeight = (numberOfInputs + 3) * 10.0;
        } else if (this.isMuxNode()) {
            nOHeight = (this.numberOfInputs + 1.5) * JCNode.ATTRIBUTE_HEIGHT;
        }

        nOBottom = nOTop - nOHeight;

        TSEGraphWindow currentGraphWindow = this.getTomahawk().getGraphWindow();
        currentGraphWindow.addInvalidRegion(this.getUI().getBounds());
        TSEGrid gd = currentGraphWindow.getGrid();
        if (gd == null) {
            gd = this.getTomahawk().getLineGrid();
        }

        TSConstRect map = new TSConstRect(this.getLeft(), nOTop, this.getRight(),
                nOBottom);
        TSResizeGraphObjectCommand resize = new TSResizeGraphObjectCommand(this,
                map, map);
        resize.setAddToUndoStack(undo);
        // Connectors are relaid before the resize command is sent, and the old and new areas of
        // the node and its edges are invalidated so the repaint covers both.
        this.updateConnectors();
        currentGraphWindow.transmit(resize);

        currentGraphWindow.addInvalidRegion(this.getUI().getInvalidRegion(
                currentGraphWindow.getTransform(),
                ((TSEGraph)this.getOwnerGraph()).getLocalToMainDisplayGraphTransform()));
        Iterator<JCEdge> iter;
        JCEdge edge;
        for (iter = ((List<JCEdge>)(List<?>)this.inEdges()).iterator(); iter.hasNext();) {
            edge = iter.next();
            currentGraphWindow.addInvalidRegion(edge.getUI().getBounds());
        }
        for (iter = ((List<JCEdge>)(List<?>)this.outEdges()).iterator(); iter.hasNext();) {
            edge = iter.next();
            currentGraphWindow.addInvalidRegion(edge.getUI().getBounds());
        }
        currentGraphWindow.updateInvalidRegion();

    }// redraw

    /**
     * METHOD: countInputs DESCRIPTION: For counting the number of inputs
     */
    public int countInputs() {
        java.util.ListIterator<JCAttribute> attributeIter = this.attributeList
                .listIterator();
        int attCount = 0;
        // only check for input copy
        while (attributeIter.hasNext()) {
            JCAttribute attribute = attributeIter.next();
            if (attribute.getIoValue() != 1) {
                attCount++;
            }
        }
        return attCount;
    }// countInputs

    /**
     * METHOD: countOutputs DESCRIPTION: For counting number of outputs
     */
    public int countOutputs() {
        java.util.ListIterator<JCAttribute> attributeIter = this.attributeList
                .listIterator();
        int attCount = 0;
        // only check for output copy
        while (attributeIter.hasNext()) {
            JCAttribute attribute = attributeIter.next();
            if (attribute.getIoValue() != 0) {
                attCount++;
            }
        }
        return attCount;
    }// countOutputs



    /**
     * METHOD: updateAttributeList DESCRIPTION: For updating the attribute list
     * from a new list of attributes
     */
    public void updateAttributeList(java.util.List<JCAttribute> attList) {
        // Removes Attribute that are already in our list but not returned
        if (attList == null) {
            this.attributeList = null;
            return;
        }

        if (this.attributeList == null) {
            this.attributeList = new Vector<JCAttribute>();
        }

        for (Iterator<JCAttribute> iter = this.attributeList.iterator(); iter.hasNext();) {
            JCAttribute att = iter.next();
            if (attList.contains(att) == false) {
                iter.remove();
                removeAttribute(att); // get rid of the connectors for the removed
                                        // attributes
                continue;
            }

            // If we have it but the inputs/outputs have changed we need to update
            // that too
            JCAttribute replacementAtt = attList.get(attList.indexOf(att));
            att.setIoValue(replacementAtt.getIoValue());
        }

        // Add Attributes to graphNode that don't exist
        for (JCAttribute a : attList) {
            if (this.attributeList.contains(a) == false) {
                addAttribute(a);
            }
        }
    }// updateAttributeList

    /**
     * METHOD: Vector<JCAttribute> getAttribute() DESCRIPTION: for getting the
     * attribute list
     */
    public Vector<JCAttribute> getAttribute() {
        return attributeList;
    }// getAttribute

    /**
     * METHOD: getHidden DESCRIPTION: for whether it is hidden or not.
     */
    public boolean getHidden() {
        return hidden;
    }
    /**
     * METHOD: setHidden DESCRIPTION: Sets if this node is hidden or not.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Returns copies of the attributes so that modifications do not affect the
     * node itself until passed back through the update method.
     */
    public java.util.List<JCAttribute> getAttributeListCopy() {
        if (this.attributeList == null) {
            return null;
        }
        java.util.List<JCAttribute> retVal = new java.util.ArrayList<JCAttribute>();
        Iterator<JCAttribute> iter = this.attributeList.iterator();

        while (iter.hasNext()) {
            JCAttribute a = iter.next();
            retVal.add(a.copy());
        }

        return retVal;
    }// getAttributeListCopy

    /**
     * METHOD: addAttribute DESCRIPTION: for adding an attribute and its
     * connectors.
     */
    public void addAttribute(JCAttribute attr) {
        addAttribute(attr, true, false);
    }// addAttribute

    /**
     * skipAdd is used when an attribute is already in the list, during construction. addConnector
     * false reuses connectors that were already built.
     */
    public void addAttribute(JCAttribute attr, boolean addConnector,
            boolean skipAdd) {
        if (this.attributeList == null) {
            this.attributeList = new Vector<JCAttribute>();
        }

        if (!skipAdd) {
            this.attributeList.add(attr);
        }
        if (addConnector) {
            // ioValue 1 is output-only and 0 is input-only. Any other value gets both connectors.
            if (attr.getIoValue() != 1) {
                attr.setInputConnectorObj((JCConnector)this.addConnector());
                attr.getInputConnectorObj().getGeometry().setSpecified(true);
                attr.getInputConnectorObj().setProportionalXOffset(-0.5);
            }
            if (attr.getIoValue() != 0) {
                attr.setOutputConnectorObj((JCConnector)this.addConnector());
                attr.getOutputConnectorObj().getGeometry().setSpecified(true);
                attr.getOutputConnectorObj().setProportionalXOffset(0.5);
            }
        }
    }// addAttribute

    public void removeAttribute(JCAttribute attr) {
        if (this.attributeList.contains(attr)) {
            this.attributeList.remove(attr);
        }
        if (attr.getInputConnectorObj() != null) {
            this.remove(attr.getInputConnectorObj());
        }
        if (attr.getOutputConnectorObj() != null) {
            this.remove(attr.getOutputConnectorObj());
        }
    }// removeAttribute

    /**
     * METHOD: setAttribute DESCRIPTION: For setting the attributeList
     */
    public void setAttribute(Vector<JCAttribute> attribute) {
        this.attributeList = attribute;
    }// setAttribute

    /**
     * METHOD: setReferenceObj()
     */
    public void setReferenceObj(boolean reference) {
        this.referenceObject = reference;
    }

    /**
     * METHOD: getTitleString()
     */
    public String getTitleString() {
        return titleString;
    }

    /**
     * Only attribute references and triggers have a trigger reference. It is the owning system's
     * name unless an override is set.
     */
    public String getTriggerRef()
    {
        String triggerRef = null;
        if (this.isAttributeReference() || this.isTrigger()) {
            String owner = ((JCGraph)this.getOwner()).getSystemName();
            if (this.getReferenceOverride() != null) {
                owner = this.getReferenceOverride();
            }
            triggerRef = owner;
        }
        return triggerRef;

    }/* getTriggerRef() */

    public void setTriggerRef(String triggerRef) {
    } // setTriggerRef

    /**
     * METHOD: setTitleString()
     */

    public void setTitleString(java.lang.String titleString) {
        this.titleString = titleString;
        // The tag is left alone while editor data is initializing.
        if (tomahawk != null && !tomahawk.isEditorAppDataInitializing()) {
            this.setTag(titleString);
        }
    }// setTitleString()


    /* Sets the font size of the node title depending on the class data and the
     * length of the title.
     ****/
    public void setTitleString()
    {
        // Short titles get larger fonts: 14 for short titles, and 20 for a one-character tag when
        // the class has no I/O text. Attribute references always use 8.
        if (!this.isFeatureNode())
        {
            JCSoapClassData theClassData = ((JCSoap)getTomahawk().getSoap())
                    .getClassData(this.getClassid());

            // Set the font size now
            float fontSize = 10;


            if (theClassData != null && (theClassData.getInputText(0) != null || theClassData.getOutputText(0) != null)) {
                if (this.getTag() != null && (((String)this.getTag()).length() < 3)) {
                    fontSize = 14f;
                }
            } else if ((titleString != null) && (titleString.length() < 4)) {
                fontSize = 14;
                if (this.getTag() != null && (((String)this.getTag()).length() == 1)) {
                    fontSize = 20;
                }
            }
            if (this.isAttributeReference()) {
                fontSize = 8;
            }

            TSEObjectUI ui = this.getUI();
            if (ui instanceof TSEPolygonNodeUI) {
                Font f = ((TSEPolygonNodeUI)ui).getFont().getFont();
                Font newFont = f.deriveFont(fontSize);
                ((TSEPolygonNodeUI)ui).setFont(new TSEFont(newFont));
            }
            if (ui instanceof JCIONodeUI) {
                ((JCIONodeUI)ui).reset();
            }
        }
    }// setTitleString()

    /**
     * METHOD: getMinNumberOfInputs NOTE: If you are trying to get the number of
     * inputs this object has, use getCalculatedMinNumberOfInputs.
     */
    public int getMinNumberOfInputs() {
        return minNumberOfInputs;
    }// getMinNumberOfInputs

    /**
     * METHOD: getCalculatedMinNumberOfInputs NOTE: Returns the larger of the
     * minimum number of inputs and the number of incoming edges. For a mux node
     * the edge attached to its mode connector is not counted.
     */
    public int getCalculatedMinNumberOfInputs() {
        int conCount = 0;
        if (this.isMuxNode()) {

            Iterator<?> iter = connectors().iterator();
            JCConnector con = null;
            while (iter.hasNext()) {
                con = (JCConnector)iter.next();
                if (con.getProportionalXOffset() == -0.5) {
                    break;
                }
            }

            for (ListIterator<?> i = this.inEdges().listIterator(); i.hasNext();) {
                Object edge = i.next();
                if (edge instanceof ExEdge && ((ExEdge)edge).getTargetConnector().equals(con))
                {
                    conCount = 1;
                    break;
                }
            }

        }

        return Math.max(minNumberOfInputs, inEdges().size() - conCount);
    }

    /**
     * METHOD : getMaxNumberOfInputs DESCRIPTION : get the maximum allowed input
     * connectors, based on the class selected for the node
     */
    public int getMaxNumberOfInputs() {
        return maxNumberOfInputs;
    }// getMaxNumberOfInputs

    /**
     * METHOD: setMinNumberOfInputs DESCRIPTION: For setting the minimumum number
     * of inputs
     */
    public int setMinNumberOfInputs(int minNumberOfInputs) {
        this.minNumberOfInputs = minNumberOfInputs;
        return this.minNumberOfInputs;
    }// setMinNumberOfInputs

    /**
     * METHOD : setMaxNumberOfInputs DESCRIPTION : set the maximum allowed input
     * connectors, based on the class selected for the node.
     */
    public int setMaxNumberOfInputs(int maxNumberOfInputs) {
        this.maxNumberOfInputs = maxNumberOfInputs;
        return this.maxNumberOfInputs;
    }// setMaxNumberOfInputs

    /**
     * METHOD: getNodeConnector DESCRIPTION: returns the connector which is close
     * to the passed point
     */

    public JCConnector getNodeConnector(boolean isInverted, TSConstPoint point) {
        if (getUI() instanceof JCPolygonNodeUI) {
            JCPolygonNodeUI polyUI = (JCPolygonNodeUI)getUI();
            return (JCConnector)polyUI.getNodeConnector(isInverted, point);
        }

        return null;
    }

    /**
     * METHOD: getUnitType()
     */
    public String getUnitType() {
        return unitType;
    }// getUnitType()

    /**
     * METHOD: setUnitType()
     */
    public void setUnitType(java.lang.String unitType) {
        this.unitType = unitType;
    }// setUnitType()

    /**
     * METHOD: setMenuData() DESCRIPTION: Create the MenuDataVector from string
     * and put it in the actual variables as well.
     */
    public void setMenuData(java.lang.String menuData) {
        this.menuData = menuData;
        if (menuData != null) {
            menuDataVector = new java.util.Vector<String>();

            java.util.StringTokenizer menuDataTokens = new java.util.StringTokenizer(
                    menuData, ",");
            while (menuDataTokens.hasMoreTokens()) {
                menuDataVector.add(menuDataTokens.nextToken());
            }
        } else {
            menuDataVector = null;
        }

    }// setMenuData()

    /**
     * METHOD: getMenuData()
     */
    public java.lang.String getMenuData() {
        return menuData;
    }// getMenuData()

    /**
     * METHOD: getMenuData()
     */
    public java.lang.String getMenuData(int index) {

        if (menuDataVector == null)
        {
            return null;
        }
        return menuDataVector.get(index);

    }// getMenuData()

    /**
     * METHOD: getMenuDataCount() DESCRIPTION: for getting the number of datas in
     * the vector
     */

    public int getMenuDataCount() {
        if (menuDataVector == null || menuDataVector.isEmpty()) {
            return 0;
        }

        return menuDataVector.size();
    }// getMenuDataCount()

    /**
     * METHOD: viewAttributes() DESCRIPTION: for viewing the attributes
     * properties
     */
    public void viewAttributes(Point eventPoint) {
        if (!MetasysProperties.serviceModeIsConfig()) {
            ((JCSoap)getTomahawk().getSoap()).commandObject(this);
        }
    }// viewAttributes()

    /**
     * METHOD: setBGColor() DESCRIPTION: for setting the background color of this
     * node
     */
    public void setBGColor(TSEColor bgColor) {
        this.bgColor = bgColor;
    }// setBGColor()

    /**
     * METHOD: getBGColor() DESCRIPTION: for getting the background color of this
     * node
     */
    public TSEColor getBGColor() {
        return bgColor;
    }// getBGColor()

    /**
     * METHOD: setReference
     *
     * MISC: Set the reference on the object version. It is returned as the
     * reference value of feature nodes.
     */
    public void setReference(String reference) {
        this.reference = reference;
    }// setReference()

    /**
     * METHOD: setReferenceOverride()
     *
     * MISC: if you set remember to set it to null if you are going to use the
     * default.
     */
    public void setReferenceOverride(String referenceOverride) {
        this.referenceOverride = referenceOverride;
    }// setReferenceOverride()

    /**
     * METHOD: getReferenceOverride()
     */
    public String getReferenceOverride() {
        return referenceOverride;
    }// getReferenceOverride()

    public boolean isUsingEnumIDs() {
        return usingEnumIDs;
    }

    /**
     * METHOD: getReferenceValue()
     *
     * MISC: Feature nodes return their reference. In read only mode the jci id
     * is used. Otherwise the override value is used for overridden, attribute
     * reference and reference object nodes, the system name for output and plain
     * input nodes, and a calculated reference for the rest.
     */
    public String getReferenceValue() {
        if (this.isFeatureNode()) {
            return reference;
        }

        String retVal = null;
        if (this.getTomahawk() != null && this.getTomahawk().isReadOnly()
                && this.getJciID() != null) {
            retVal = this.getJciID();
        } else if ((this.referenceOverride != null) ||
                (this.isAttributeReference()) ||
                (this.isReferenceObject())) {
            retVal = referenceOverride;
        } else {
            if ((this.isOutputNode()) || (this.isInputNode() && !this
                    .isAttributeReference() && !this.isTrigger())) {
                retVal = ((JCGraph)this.getTomahawk().getGraph()).getSystemName();
            } else {
                retVal = this.getReferenceCalculate();
            }
        }
        return retVal;
    }// getReferenceValue()

    /**
     * METHOD: getReference()
     */
    public String getReference() {
        // An input or reference object that is also an attribute reference always reports its
        // calculated reference.
        String ref = getReferenceValue();

        if ((this.isInputNode() || this.isReferenceObject()) && this.isAttributeReference()) {
            ref = this.getReferenceCalculate();
        }

        return ref;
    }// getReference()

    public String getReferenceString() {
        return reference;
    }

    /**
     * METHOD: getReferenceCalculate() DESCRIPTION: Returns a reference
     * calculated from the value of the node
     */
    public String getReferenceCalculate() {

        if (this.getTomahawk() != null && this.getTomahawk().isReadOnly()
                && this.getJciID() != null) {
            return this.getJciID();
        }
        return ((JCGraph)this.getTomahawk().getGraph()).getSystemName() + ".$"
                + this.getId();

    }// getReferenceCalculate()

    /**
     * METHOD: getPrecision()
     */
    public String getPrecision() {
        return precision;
    }// getPrecision()

    /**
     * METHOD: setPrecision()
     */
    public void setPrecision(java.lang.String precision) {
        this.precision = precision;
    }// setPrecision()

    /**
     * METHOD: getAttrType()
     */
    public String getAttrType() {
        return attrType;
    }// getAttrType

    /**
     * METHOD: setAttrType()
     */
    public void setAttrType(String attrType) {
        this.attrType = attrType;
    }// setAttrType

    /**
     * Encodes a bit mask as a comma list of bit positions counted from 0, with runs of three or
     * more bits written as "first-last". For example l = 11 (bits 0, 1 and 3) gives "0,1,3": the
     * two-bit run is written out and the single bit stands alone. A value of -1 gives DEFAULT.
     */
    public static String intToMuxStr(long l) {
        boolean isInSequence = false; // Tracks whether we are currently working down a list of contiguous bits.
        StringBuffer sb = new StringBuffer();
        long lastTrueBit = 0L;
        if (l == -1L) { // This is default
            return JCNode.DEFAULT;
        }
        // A run is written only when a clear bit follows it, so each run is emitted at the bit
        // after its last set bit.
        for (long i = 0L; i < 64L; i++) {
            long val = l & (1L << (int)i);
            if (val != 0L) { // Bit is true
                if (!isInSequence) { // New Sequence
                    isInSequence = true;
                    lastTrueBit = i + 1L;
                }
            } else {
                if (isInSequence) {
                    isInSequence = false;
                    if (sb.length() > 0) {
                        sb.append(',');
                    }

                    long val1 = lastTrueBit - 1;
                    long val2 = i - 1;

                    // lastTrueBit is one past the run's first bit. When it equals i, the run was a
                    // single bit.
                    if (lastTrueBit == i) { // Sequence of single bit
                        sb.append(val1);
                    } else if (lastTrueBit == i - 1L) { // Sequence of two bits
                        sb.append(val1 + "," + val2);
                    } else { // Sequence of 3+ bits
                        sb.append(val1 + "-" + val2);
                    }
                }
            }
        } // for loop
        return sb.toString();
    }

    /**
     * Decodes a comma list of one-based positions, where "a-b" marks a range, into a bit mask. For
     * example "1,2" sets bits 0 and 1 and gives 3. DEFAULT gives -1. A non-numeric token throws
     * NumberFormatException.
     */
    public static long muxStrToInt(java.lang.String st) {
        if (st.equals(JCNode.DEFAULT)) {
            return -1L;
        }
        int val = 0;
        StringTokenizer commaTokens = new StringTokenizer(st, ",");
        while (commaTokens.hasMoreElements()) {
            String firstTokenSet = commaTokens.nextToken();
            StringTokenizer minusTokens = new StringTokenizer(firstTokenSet, "-");
            long first = Long.parseLong(minusTokens.nextToken());
            if (minusTokens.hasMoreTokens()) {
                long last = Long.parseLong(minusTokens.nextToken());
                long end = last;
                for (long i = first - 1; i < end; i++) {
                    // The shift is done on an int, so only positions up to 32 fit in the result.
                    val |= 1 << i;
                }
            } else {
                val |= 1 << (first - 1);
            }

        } // while loop

        return val;
    } // method

    /**
     * Returns the i-th comma-separated integer of muxString. It returns 0 when muxString is null
     * or has fewer than i+1 entries. A non-numeric entry throws NumberFormatException.
     */
    public long getMuxInt(int i) {
        long val = 0;
        if (muxString == null) {
            return 0;
        }
        int count = 0;
        StringTokenizer commaTokens = new StringTokenizer(muxString, ",");
        while (commaTokens.hasMoreTokens() && count <= i) {
            String firstTokenSet = commaTokens.nextToken();
            if (count == i) {
                val = Long.parseLong(firstTokenSet);
                break;
            }
            count++;

        } // while loop

        return val;
    } // method

    /**
     * METHOD: getMuxString()
     */

    public String getMuxString() {
        return muxString;
    }// getMuxString

    /**
     * METHOD: setMuxString()
     */
    public void setMuxString(String muxString) {
        this.muxString = muxString;
    }// setMuxString

    /**
     * METHOD: getModeList()
     */
    public JCModeList getModeList() {
        java.util.Vector<Long> modeList = fillModeList();
        if (modeList != null) {
            this.modeList = new JCModeList();
            this.modeList.setMode(modeList);
        }
        return this.modeList;
    }// getModeList

    /**
     * METHOD: setModeList()
     */
    public void setModeList(JCModeList modeList) {
        this.modeList = modeList;
    }// setModeList

    /**
     * METHOD: setDifferential()
     */
    public void setDifferential(java.lang.String differential) {
        this.differential = differential;
    }// setDifferential

    /**
     * METHOD: getDifferential()
     */
    public String getDifferential() {
        return differential;
    }// getDifferential

    /* getSelectGroup*****************************************************
     * PURPOSE: Looks through whole MenuChild Data Vector set and returns a list
     * of dataObjects that share the same SelectOption TYPE as this Node (based on
     * Title String). Return null if no similarities found.
     *****************************************************/
    public java.util.List<JCMenuChild> getSelectGroup() {
        List<JCMenuChild> DList = new ArrayList<JCMenuChild>();
        java.util.List<JCMenuChild> menuList = this.getTomahawk().getMenuChildList();
        if (menuList == null) {
            return null;
        }
        Iterator<JCMenuChild> iter = menuList.iterator();
        String targetType = null;
        String childText = "";
        while (iter.hasNext() && targetType == null) {
            JCMenuChild child = iter.next();
            childText = new String("\"" + child.getText() + "\"");
            if (child.getText().equals(titleString) || childText.equals(titleString)) {
                targetType = child.getSelectType();
            }
        }
        // Put together list of siblings from Type
        iter = menuList.iterator();
        while (targetType != null && iter.hasNext()) {
            JCMenuChild child = iter.next();
            if (targetType.equals(child.getSelectType())) {
                DList.add(child);
            }
        }

        // Return if List exists of 1 or more
        if (DList.size() == 0) {
            DList = null;
        }

        return DList;
    }// getSelectGroup

    /**
     * METHOD: isReferenceObject() DESCRIPTION: is used for getting the reference
     */
    public boolean isReferenceObject() {
        return referenceObject;
    }// isReferenceObject()

    /**
     * METHOD: setReferenceObject() DESCRIPTION: is used for setting the reference
     */
    public void setReferenceObject(boolean referenceObject) {
        this.referenceObject = referenceObject;
    }// setReferenceObject()

    /**
     * METHOD: setSetup DESCRIPTION: is used for setting Setup
     */
    public void setSetup(String setup) {
        this.setup = setup;

    }// setSetup()

    /**
     * METHOD: getSetup DESCRIPTION: is used for getting Setup
     */
    public String getSetup() {
        return setup;

    }// getSetup()

    /**
     * METHOD: setCalcUnits DESCRIPTION: is used for setting the Calculated Units
     */
    public void setCalcUnits(String calcUnits) {
        this.calcUnits = calcUnits;

    }// setCalcUnits()

    /**
     * METHOD: getCalcUnits DESCRIPTION: is used for getting the Calculated Units
     */
    public String getCalcUnits() {
        return calcUnits;

    }// getCalcUnits()

    /**
     * METHOD: setBlockId DESCRIPTION: is used for setting the block id.
     */
    public void setBlockId(int id) {
        blockId = id;
    }

    /**
     * METHOD: getBlockId DESCRIPTION: is used getting the block id.
     */
    public int getBlockId() {
        return blockId;
    }

    /**
     * METHOD: setClassid DESCRIPTION: is used for setting the classid
     */
    public void setClassid(String classid) {
        this.classid = classid;

    }// setClassid()

    /**
     * METHOD: getClassid DESCRIPTION: is used for getting the classid
     */
    public String getClassid() {
        return classid;

    }// getClassid()

    /**
     * METHOD: setMenuChildData DESCRIPTION: is used for setting the set of data
     * that exists in a menuChild on this node.
     */
    public void setMenuChildData(JCMenuChild mc) {

        setClassid(mc.getClassid());
        setTitleString(mc.getText());
        setMaxNumberOfInputs(mc.getMax());
        setMinNumberOfInputs(mc.getMin());
        setSetup(mc.getSetup());
        setMenuData(mc.getData());
        setBlockId(mc.getID());
        // An out value of 1 leaves numberOfOutputs as it is.
        if (mc.getOut() != 1) {
            this.setNumberOfOutputs(mc.getOut());
        }
    }

    /**
     * METHOD: setAttrNum DESCRIPTION: Set the Attribute Number on the
     * connectors of an input or output node.
     */
    public void setAttrNum(int attrNum) {
        Iterator<?> iter = this.connectors().iterator();
        while (this.isInputOutputNode() && iter.hasNext()) {
            JCConnector c = (JCConnector)iter.next();

            if ((c != null) &&
                    (!(this.isInputRef() && (c.getProportionalXOffset() < 0)))
                    // We don't want to make the inref negative connector attrNum override the outref positive connector attrRef
            ) {
                c.setAttrNum(attrNum);
            }
        }
    } // setAttrNum()

    /**
     * METHOD: getAttrNum() DESCRIPTION: Get the Attribute Number from a
     * connector
     */

    public int getAttrNum() {
        int attrNum = -1;
        Iterator<?> iter = this.connectors().iterator();
        while (iter != null && this.isInputOutputNode() && iter.hasNext()) {
            JCConnector c = (JCConnector)iter.next();

            if ((c != null) &&
                    ((((c.getProportionalXOffset() > 0.0) && (this.isInputNode()))) ||
                            (((c.getProportionalXOffset() < 0.0) && (this.isOutputNode()))))) {
                attrNum = c.getAttrNum();
            }
        }
        return attrNum;
    } // getAttrNum()

    /**
     * Maps an I/O slot index to its attribute number. Only indexes 0-23 are mapped; any other
     * index gives -1. For example, input index 5 gives 2365 and output index 1 gives 2506.
     */
    public static int getIOAttrNum(int index, boolean in) {
        int attrNum = -1;
        if (index < 24) // All others are ignored
        { // 20 in, 4 out
            if (in) { // Input Attributes
                // Inputs 0 and 1 map to 50083 and 50084. Inputs 2-19 map to 2362-2379, and inputs
                // 20-23 map to 2500-2503.
                if (index < 2) {
                    attrNum = 50083 + index; // INIT1/2
                } else if (index < 20) {
                    attrNum = 2360 + index; // IN01/IN20
                } else {
                    attrNum = 2480 + index; // SPIN01/04
                }
            } else { // Output Attributes
                attrNum = 2505 + index; // OUT01/04 Always starts at 2505
            }
        }
        return attrNum;
    }// getIOAttrNum

    /**
     * METHOD: getInspectorPropertyIDs()
     */
    @Override
    public void getInspectorPropertyIDs(List properties) {
        // Only handle text nodes
        if (this.getUI() instanceof TSETextNodeUI) {
            if (this.getUI() instanceof TSENodeUI) {
                ((TSENodeUI)this.getUI()).getInspectorPropertyIDs(properties);
            }
            if (this.getChildGraph() instanceof TSEInspectable) {
                ((TSEInspectable)this.getChildGraph()).getInspectorPropertyIDs(properties);
            }
        }// handle text nodes
    }// getInspectorPropertyIDs

    /**
     * Call to create this object's label.
     *
     * @return a new instance of JCNodeLabel
     */
    @Override
    protected TSNodeLabel newLabel() {
        // During graph initialization the prebuilt label and connector are handed back, so the
        // framework reuses them instead of creating new ones.
        if (isGraphInit && currentNodeLabel != null) {
            return currentNodeLabel;
        }
        return new JCNodeLabel();
    }// newLabel

    /**
     * Call to create a new connector for this node
     *
     * @return a new connector
     */
    protected TSConnector newConnector() {
        if (currentConnector != null && isGraphInit) {
            return currentConnector;
        }
        JCConnector connector = new JCConnector();
        connector.setOwner(this);
        if (getTomahawk() != null) {
            if (getTomahawk().getObjectIDsMap() != null) {
                getTomahawk().getObjectIDsMap().put(connector.getId(), connector);
                getTomahawk().getObjectIDsSet().add(connector.getId());
            }
        }
        return connector;
    }// newConnector

    public void setLoopNode(boolean value) {
        if (this.loopNode != value) {
            this.loopNode = value;
            getTomahawk().getGraphWindow().addInvalidRegion(getBounds());
        }
    }

    public boolean isLoopNode() {

        return this.loopNode;
    }

    /**
     * I/O and constant nodes report -1 because they take no place in the sequence.
     */
    public int getSequence() {
        if (isInputOutputNode() || isConstantNode()) {
            return -1;
        }
        return sequence;
    }

    public void setSequence(int seq) {
        this.sequence = seq;
    }

    public void addLogicNode(JCLogicCheckerNode l) {
        if (this.logicNodes == null) {
            logicNodes = new java.util.ArrayList<JCLogicCheckerNode>();
        }
        this.logicNodes.add(l);
    }

    public void clearLogicNodes() {
        this.logicNodes = null;
    }

    public java.util.List<JCLogicCheckerNode> getLogicNodes() {
        return logicNodes;
    }

    public String getErrorText() {
        return errorText;
    }

    /**
     * The old and new bounds are both invalidated. The check compares string references, not
     * contents.
     */
    public void setErrorText(String x) {
        if (x != errorText) {
            getTomahawk().getGraphWindow().addInvalidRegion(getBounds());
            this.errorText = x;
            getTomahawk().getGraphWindow().addInvalidRegion(getBounds());
        }
    }

    public String getEnumCategory() {
        return this.enumCategory;
    }

    /**
     * METHOD: getTomahawk() DESCRIPTION: Gets the Tomahawk Object to get any
     * needed data.
     */
    public Tomahawk getTomahawk() {
        if ((tomahawk == null) && (this.getOwner() != null)
                && (this.getOwner() instanceof JCGraph)) {
            JCGraph myGraph = ((JCGraph)this.getOwner());
            tomahawk = myGraph.getTomahawk();
        }
        return tomahawk;
    }

    public String getToolTip() {
        if (this.isAttributeReference()) {
            return getReferenceOverride();
        }
        StringBuffer sb = new StringBuffer();

        sb.append("lct.Block.").append(blockId).append(".tooltip");

        String lStr = LangStringResources.getString(sb.toString());
        if (lStr == "**Missing Resource**") {
            return this.getText();
        }
        return lStr;
    }

    /**
     * To ensure that these do not get held onto, reset these here when we are
     * supposed to be not using the graph.
     */
    @Override
    public void clearReferences() {
        this.tomahawk = null;
        this.attrDialog = null;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * While the graph shows the sequence, the text is the sequence number. Enum constants show
     * their current enum value. Surrounding double quotes are stripped.
     */
    @Override
    public String getText() {
        String retVal;
        if ((this.getOwner() instanceof JCGraph) &&
                ((JCGraph)this.getOwner()).isShowSequence()) {
            retVal = Integer.toString(this.getSequence());
        } else {
            retVal = super.getText();
            // We only need to do this if we are using an enumeration (which can change)
            if (JCNode.CONST_ENUM.equalsIgnoreCase(this.getNodeType())) {
                java.util.Vector<JCEnumNode> items = ((JCSoap)this.getTomahawk().getSoap())
                        .getEnumSet(this.getEnumSetID());
                String enumStr = getEnumString(items, this.getEnumUnitsID());
                if (null != enumStr) {
                    retVal = enumStr;
                }
            }
        }
        if (retVal != null && retVal.startsWith("\"") && retVal.endsWith("\"")) {
            retVal = retVal.substring(1, retVal.length() - 1);
        }
        return retVal;
    }

    private static String getEnumString(java.util.Vector<JCEnumNode> items, int id) {
        String retVal = "";
        if (items != null) {
            for (int loop = 0; loop < items.size(); loop++) {
                JCEnumNode node = items.get(loop);
                if (node.getID() == id) {
                    retVal = node.getValue();
                    loop = items.size();
                }
            }
        }
        return retVal;
    }

    /**
     * Numeric I/O nodes look their units up by enum set id. Float constants and references use the
     * units id. The result has a leading space.
     */
    public String getUnits() {
        String retVal = "";
        if ((this.getNodeType() != null && JCNode.CONST_FLOAT.equalsIgnoreCase(this.getNodeType())) ||
                (this.isInputOutputNode() && (this.isAttributeReference() || "Numeric".equals(this.getAttrType())))) {
            int id = this.getEnumUnitsID();
            if (this.isInputOutputNode() && !this.isAttributeReference()) { // Numeric Inputs
                id = this.getEnumSetID();
            }
            retVal = " " + getEnumString(((JCSoap)this.getTomahawk().getSoap()).getConstantUnits(), id);
        }
        return retVal;
    }

    public void setEnumCategoryID(int id) {
        this.enumCategoryID = id;
        usingEnumIDs = true;
    }

    public int getEnumCategoryID() {
        return this.enumCategoryID;
    }

    public void setEnumSetID(int id) {
        this.enumSetID = id;
        usingEnumIDs = true;
    }

    public int getEnumSetID() {
        return this.enumSetID;
    }

    public void setConstantValue(String val) {
        this.constantValue = val;
    }

    public String getConstantValue() {
        return this.constantValue;
    }

    public void setRealAttrNum(int att) {
        // The value is controlled by the connector.
    }

    public int getRealAttrNum() {
        return this.getAttrNum();
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    /**
     * An attribute reference without an override returns null.
     */
    public String getAttributeName() {
        if (this.attributeName != null && this.isAttributeReference()) {
            if (this.getReferenceOverride() != null) {
                return this.attributeName;
            }
            return null; // This is an internal reference and we don't want to show these names
        }
        return this.attributeName;
    }

    public void setEnumSet(String enumSet) {
        this.enumSet = enumSet;
    }

    public String getEnumSet() {
        return this.enumSet;
    }

    public void setUnits(String units) {
    }

    public void setEnumUnitsID(int enumUnitsID) {
        this.enumUnitsID = enumUnitsID;
        usingEnumIDs = true;
    }

    public int getEnumUnitsID() {
        return enumUnitsID;
    }

    /**
     * Snaps the bounds to the grid of the graph window, if there is one.
     */
    @Override
    public void setBounds(double left, double bottom, double right, double top) {
        if (getTomahawk() != null && getTomahawk().getGraphWindow() != null) {
            if (getTomahawk().getGraphWindow().getGrid() != null) {
                TSEGrid grid = getTomahawk().getGraphWindow().getGrid();
                double preLeft = left;
                left = grid.getNearestGridX(left);
                right = right + (left - preLeft);
                double preTop = top;
                top = grid.getNearestGridY(top);
                bottom = bottom + (top - preTop);
            }

        }

        if ((this.getUI() instanceof JCTextNodeUI) && ((this.getResizability() & 2) != 0)) {
            super.setBounds(left, bottom, right, top);
        }
        super.setBounds(left, bottom, right, top);

    }

    @Override
    public void remove(TSConnector c) {
        super.remove(c);
    }

    @Override
    public void setBounds(TSConstRect rect) {
        if (getTomahawk() != null && getTomahawk().getGraphWindow() != null) {
            if (getTomahawk().getGraphWindow().getGrid() != null) {
                TSEGrid grid = getTomahawk().getGraphWindow().getGrid();
                double preLeft = rect.getLeft();
                double newLeft = grid.getNearestGridX(preLeft);
                double newRight = newLeft + rect.getWidth();
                double preTop = rect.getTop();
                double newTop = grid.getNearestGridY(preTop);
                double newBottom = newTop - rect.getHeight();
                rect = new TSConstRect(newLeft, newTop, newRight, newBottom);
            }

        }
        if ((this.getUI() instanceof JCTextNodeUI) && ((this.getResizability() & 2) != 0)) {
            super.setBounds(rect);
        }
        super.setBounds(rect);
    }

    /*
     * The purpose of this is to ensure that the points we draw if we do in between lines are moved so that they 
     * aren't jagged. When the shape is saved and the y value of those points changes
     * from 0 you can see missing pixel artifacts in the corner of the node. We do our own calculation
     * and ensure that the result is rounded to a multiple of 5.
     */
    public double scalePointY(double perc) {
        TSConstRect bounds = this.getBounds();
        double scaledPercent = Math.round(((perc * bounds.getHeight()) / 100 + bounds.getBottom()) / 5) * 5 - bounds.getBottom();
        return 100 * scaledPercent / bounds.getHeight();
    }

    public void refreshAttributeName() {
        if (!isAttributeReference())
        {
            return;
        }
        String foundName = null;
        JCSoapSystem sys = ((JCSoap)tomahawk.getSoap()).getSystemObject(this.getReferenceOverride(),
                this.getClassid());
        for (int x = 0; (sys != null && foundName == null && x < sys.getNodeCount()); x++) {
            JCSoapSystemNode sysNode = sys.getNode(x);
            if (sysNode.getAttrNum() == this.getAttrNum()) {
                foundName = sysNode.getName();
            }
        }
        this.setAttributeName(foundName);
    } // refreshAttributeName

    public void setTrigger(boolean b)
    {
        this.trigger = b;
    } // setTrigger

    public int getTriggerAttr() {
        return this.getAttrNum();
    }

    public void setTriggerAttr(int a) {
        this.setAttrNum(a);
    }

    public boolean isTrigger() {
        return this.trigger;
    }

    public boolean getTrigger() {
        return this.trigger;
    }

    public void setIncrement(String s) {
        this.increment = s;
    }

    public String getIncrement() {
        return this.increment;
    }

    public String getJciID() {
        return jciID;
    }

    public void setJciID(String id) {
        this.jciID = id;
    }

    // Delay
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * A timer with no duration reports 5.
     */
    public int getDuration() {
        int retVal = this.duration;
        if (duration == 0 && isTimerNode()) {
            retVal = 5;
        }
        return retVal;
    }

    // rate limit
    public void setRateLimit(int rateLimit) {
        this.rateLimit = rateLimit;
    }

    public int getRateLimit() {
        return this.rateLimit;
    }

    public void setClampHigh(int clamp) {
        this.clampHigh = clamp;
    } // Hi Limit/Break

    public int getClampHigh() {
        return this.clampHigh;
    }

    public void setClampLow(int clamp) {
        this.clampLow = clamp;
    } // Lo Limit/Break

    public int getClampLow() {
        return this.clampLow;
    }

    // sequencer
    public void setProactive(int proactive) {
        this.proactive = proactive;
    }

    /**
     * The sequencer settings below read as 0 on any other node type.
     */
    public int getProactive() {
        if (isSequencer()) {
            return this.proactive;
        }
        return 0;
    }

    public void setMinOffTime(double minOff) {
        this.minOff = minOff;
    }

    public double getMinOffTime() {
        if (isSequencer()) {
            return this.minOff;
        }
        return 0;
    }

    public void setMinOnTime(double minOn) {
        this.minOn = minOn;
    }

    public double getMinOnTime() {
        if (isSequencer()) {
            return this.minOn;
        }
        return 0;
    }

    public void setInterstageOnDelay(double interDelay) {
        this.interstageOn = interDelay;
    }

    public double getInterstageOnDelay() {
        if (isSequencer()) {
            return interstageOn;
        }
        return 0;
    }

    public void setInterstageOffDelay(double interDelay) {
        this.interstageOff = interDelay;
    }

    public double getInterstageOffDelay() {
        if (isSequencer()) {
            return interstageOff;
        }
        return 0;
    }

    public String getMakeLimit() {
        return makeLimit;
    }

    public void setMakeLimit(String makeLimit) {
        this.makeLimit = makeLimit;
    }

    public String getBreakLimit() {
        return breakLimit;
    }

    public void setBreakLimit(String breakLimit) {
        this.breakLimit = breakLimit;
    }

    public double getStartupValue() {
        return startupValue;
    }

    public void setStartupValue(double startupValue) {
        this.startupValue = startupValue;
    }

    public String getElevation() {
        return elevation;
    }

    public void setElevation(String elevation) {
        this.elevation = elevation;
    }

    public int getId() {
        if (id > 0) {
            return this.id;
        }
        this.id = (int)this.getID();
        if (getTomahawk() != null) {
            while ((getTomahawk().getObjectIDsSet().contains(this.id))) {
                this.id = EditorAppImpl.counter++; // take the next free id

            }
        }
        return this.id;
    }

    /**
     * Creates a shallow copy of this Object with fields copied by reference.
     * The ids of the copy and of its connectors are reset to zero and new ids
     * are registered with the editor application.
     *
     * @return a shallow copy of this Object.
     */
    @Override
    @SneakyThrows
    public Object clone() {
        JCNode clone = (JCNode)super.clone();
        clone.setId(0);
        this.getTomahawk().getObjectIDsSet().add(clone.getId());
        this.getTomahawk().getObjectIDsMap().put(clone.getId(), clone);
        // The reference is fixed here, while the clone still computes it, because a calculated
        // reference embeds the node id.
        clone.setReference(clone.getReference());
        for (JCConnector connector : (List<JCConnector>)(List<?>)clone.connectors()) {
            connector.setId(0);
            this.getTomahawk().getObjectIDsSet().add(connector.getId());
            this.getTomahawk().getObjectIDsMap().put(connector.getId(), connector);
        }
        return clone;
    }

}
