/*
 * Checks that graph documents survive conversion between the editor's data objects and the domain
 * objects. The first test builds a graphics-editor graph with one text node, wraps it in a
 * JCGMFDocument, and hands it to MarshalHelper through a stub editor. It checks the domain node,
 * then has the same UnMarshalHelper rebuild the document and compares each field. The second test
 * marshals a logic block to XML with Castor, zips and encodes it, and loads it into a second
 * Tomahawk through its SOAP test hook. The third checks that filled connectors validate and
 * marshal their attribute numbers.
 */
package com.rennovio.graph.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.graph.CommonDomainObj;
import com.rennovio.domain.graph.ugt.GMFDocument;
import com.rennovio.domain.graph.ugt.Node;
import com.rennovio.graph.dataobject.JCGMFDocument;
import com.rennovio.graph.editor.EditorApp;
import com.rennovio.graph.editor.GraphExt;
import com.rennovio.graph.xml.marshal.MarshalHelper;
import com.rennovio.graph.xml.unmarshal.UnMarshalHelper;
import com.rennovio.ugt.JCGraph;
import com.rennovio.ugt.JCNode;
import com.rennovio.ugt.JCUGEditorApp;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.lct.JCSoap;
import com.rennovio.lct.Tomahawk;
import com.rennovio.lct.ui.JCLogicNodeUI;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editorx.ui.TSEPolygonNodeUI;

import org.exolab.castor.xml.Marshaller;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * A graph document built in the editor's data objects is turned into the domain document
 * by MarshalHelper and read back by UnMarshalHelper unchanged. The class mappings are the shipped
 * ones of the graphics editor (com/rennovio/graph/schema/ugt), so the graph is the editor's own.
 */
public class GraphDocumentRoundTripTest {

    /**
     * Builds a stub editor that answers only from the given document: the graph and the app
     * document come from it, and no domain document is held, since the getter returns null and the
     * setter discards its argument.
     */
    private static EditorApp editorWith(final JCGMFDocument document) {
        return new EditorApp() {
            public GraphExt getGraph() {
                return document.getGraph();
            }

            public CommonDomainObj getGMFDocument() {
                return null;
            }

            public void setGMFDocument(CommonDomainObj graphDocument) {
            }

            public boolean isLCT() {
                return false;
            }

            public JCGMFDocument getAppGMFDocument() {
                return document;
            }

            public String getVersion() {
                return "1";
            }
        };
    }

    @Test
    public void documentIsReadBackAsItWasWritten() throws Exception {
        // The graph comes from a fresh graphics-editor app so that it is a JCGraph; the casts on
        // the node and on the read-back graph rely on that class.
        JCGraph graph = (JCGraph) new JCUGEditorApp("AHU-1 Logic").getGraph();
        graph.setSystemName("AHU-1 Logic");
        graph.setGraphicName("ahu1");
        graph.setCenterPoint("10.5 20");
        graph.setZoomLevel(1.5);
        graph.setBackgroundImageType(2);
        JCNode node = (JCNode) graph.addNode();
        node.setTypeStr(JCNode.TEXTNODE);
        node.setTitleString("Zone temp");
        node.setOrientation(JCNode.ORIENTATION_LEFT);
        node.setHyperlinkText("http://ahu1/zone");

        JCGMFDocument document = new JCGMFDocument();
        document.setCreator("Graph Editor Toolkit for Java");
        document.setComment("TSEGraph File");
        document.setVersion("7.0");
        document.addSection("header");
        document.addSection("body");
        document.setGraph(graph);

        // One UnMarshalHelper is given to MarshalHelper and later reads the domain document back,
        // so both steps use the same instance and the same false flag.
        UnMarshalHelper unMarshalHelper = new UnMarshalHelper(false);
        CommonDomainObj domain = new MarshalHelper(editorWith(document), unMarshalHelper, false)
            .createGMFDocumentFromAppData();
        // The added text node is expected first in the domain topology's list; the read-back graph
        // is later asserted to hold exactly one node.
        Node saved = ((GMFDocument) domain).getGraph().getTopology().getNodeList().get(0);
        assertEquals("Zone temp", saved.getTitleString());
        assertEquals(JCNode.ORIENTATION_LEFT, saved.getOrientation());
        assertEquals("http://ahu1/zone", saved.getHyperlinkText());
        JCGMFDocument readBack = unMarshalHelper.createAppGMFDocument(domain);

        assertNotNull(readBack);
        assertEquals("Graph Editor Toolkit for Java", readBack.getCreator());
        assertEquals("TSEGraph File", readBack.getComment());
        assertEquals("7.0", readBack.getVersion());
        // The sections are copied into a Vector so that List.equals compares them element by
        // element in order, so "header" must still come before "body".
        assertEquals(Arrays.asList("header", "body"), new Vector(readBack.getSection()));

        assertTrue(readBack.getGraph() instanceof JCGraph);
        JCGraph graphBack = (JCGraph) readBack.getGraph();
        assertEquals("AHU-1 Logic", graphBack.getSystemName());
        assertEquals("ahu1", graphBack.getGraphicName());
        assertEquals("10.5 20", graphBack.getCenterPoint());
        // A delta of 0.0 requires the zoom level to come back as exactly 1.5.
        assertEquals(1.5, graphBack.getZoomLevel(), 0.0);
        assertEquals(2, graphBack.getBackgroundImageType());
        assertEquals(1, graphBack.getTopology().getNodeCount());
    }

    /**
     * A logic block keeps its outline: the shape written from the logic tool comes back as the
     * polygon of the block when the document is opened again.
     */
    @Test
    public void logicBlockIsOpenedWithItsShape() throws Exception {
        Tomahawk writer = new Tomahawk("host");
        com.rennovio.lct.JCNode and = new com.rennovio.lct.JCNode(writer);
        writer.getGraph().insert(and);
        and.setUI(new JCLogicNodeUI());
        // The UI's name is set to the class name of the logic node UI it was given.
        and.getUi().setName(JCLogicNodeUI.class.getName());
        // The outline has three points, (0,0), (60,0) and (60,40), which are checked in this order
        // after loading.
        List<TSConstPoint> outline = new ArrayList<TSConstPoint>();
        outline.add(new TSConstPoint(0, 0));
        outline.add(new TSConstPoint(60, 0));
        outline.add(new TSConstPoint(60, 40));
        and.setShape(new TSPolygonShape(outline));
        and.setNodeType(com.rennovio.lct.JCNode.BOOLEAN);
        and.setTitleString("AND");

        // Here the Tomahawk itself is the editor passed to MarshalHelper, and both helpers get
        // true, unlike the false used in the first test.
        CommonDomainObj domain = new MarshalHelper(writer, new UnMarshalHelper(true), true)
            .createGMFDocumentFromAppData();
        StringWriter xml = new StringWriter();
        Marshaller marshaller = new Marshaller(xml);
        // With validation off, Castor writes the domain object without checking it first.
        marshaller.setValidation(false);
        marshaller.marshal(domain);

        Tomahawk reader = new Tomahawk("host");
        // The regular expression strips both the opening and closing BASE64_ZIP_TAG elements, so
        // only the encoded payload inside them reaches setTestXMLFile; for example, with a tag T,
        // "<T>abc</T>" becomes "abc".
        String zipped = ZipAndEncode.zipAndEncodeAsString(xml.toString());
        ((JCSoap) reader.getSoap()).setTestXMLFile(zipped.replaceAll("</?" + ZipAndEncode.BASE64_ZIP_TAG + ">", ""));
        assertTrue(reader.loadGraph());
        com.rennovio.lct.JCNode block = (com.rennovio.lct.JCNode) reader.getGraph().nodes().get(0);
        assertEquals("AND", block.getTitleString());
        // The loaded block's UI is cast to the polygon node UI, so the test fails with a
        // ClassCastException if the shape comes back as another UI.
        java.awt.Polygon polygon = ((TSEPolygonNodeUI) block.getUI()).getPolygon();
        assertEquals(Arrays.asList(0, 60, 60), Arrays.asList(polygon.xpoints[0], polygon.xpoints[1], polygon.xpoints[2]));
        assertEquals(Arrays.asList(0, 0, 40), Arrays.asList(polygon.ypoints[0], polygon.ypoints[1], polygon.ypoints[2]));
    }

    /**
     * A logic connector filled as the logic tool writes it (geometry and both attribute numbers)
     * passes validation and is written out whole; so does a graphic's connector filled alike.
     */
    @Test
    public void filledConnectorValidatesAndIsWritten() throws Exception {
        // Fully qualified names keep the logic (lct) and graphic (ugt) domain Connector and
        // Geometry classes apart, as both are used here.
        com.rennovio.domain.graph.lct.Connector connector = new com.rennovio.domain.graph.lct.Connector();
        connector.setId(5);
        connector.setGeometry(new com.rennovio.domain.graph.lct.Geometry());
        connector.setAttrNum(85);
        connector.setAttrNumReal(0);

        assertTrue(connector.isValid());
        StringWriter xml = new StringWriter();
        connector.marshal(xml);
        // The XML is passed as the failure message, so a mismatch shows what was written; both
        // elements must appear next to each other with no whitespace between them.
        assertTrue(xml.toString(), xml.toString().contains("<attrNum>85</attrNum><attrNumReal>0</attrNumReal>"));
        com.rennovio.domain.graph.ugt.Connector graphic = new com.rennovio.domain.graph.ugt.Connector();
        graphic.setId(6);
        graphic.setGeometry(new com.rennovio.domain.graph.ugt.Geometry());
        graphic.setAttrNum(85);
        graphic.setAttrNumReal(0);
        assertTrue(graphic.isValid());
    }
}
