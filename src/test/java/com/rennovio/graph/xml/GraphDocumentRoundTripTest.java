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

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * Job 86: a graph document built in the editor's data objects is turned into the domain document
 * by MarshalHelper and read back by UnMarshalHelper unchanged. The class mappings are the shipped
 * ones of the graphics editor (com/rennovio/graph/schema/ugt), so the graph is the editor's own.
 */
public class GraphDocumentRoundTripTest {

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

        UnMarshalHelper unMarshalHelper = new UnMarshalHelper(false);
        CommonDomainObj domain = new MarshalHelper(editorWith(document), unMarshalHelper, false)
            .createGMFDocumentFromAppData();
        Node saved = (Node) ((GMFDocument) domain).getGraph().getTopology().getNodeList().get(0);
        assertEquals("Zone temp", saved.getTitleString());
        assertEquals(JCNode.ORIENTATION_LEFT, saved.getOrientation());
        assertEquals("http://ahu1/zone", saved.getHyperlinkText());
        JCGMFDocument readBack = unMarshalHelper.createAppGMFDocument(domain);

        assertNotNull(readBack);
        assertEquals("Graph Editor Toolkit for Java", readBack.getCreator());
        assertEquals("TSEGraph File", readBack.getComment());
        assertEquals("7.0", readBack.getVersion());
        assertEquals(Arrays.asList("header", "body"), new Vector(readBack.getSection()));

        assertTrue(readBack.getGraph() instanceof JCGraph);
        JCGraph graphBack = (JCGraph) readBack.getGraph();
        assertEquals("AHU-1 Logic", graphBack.getSystemName());
        assertEquals("ahu1", graphBack.getGraphicName());
        assertEquals("10.5 20", graphBack.getCenterPoint());
        assertEquals(1.5, graphBack.getZoomLevel(), 0.0);
        assertEquals(2, graphBack.getBackgroundImageType());
        assertEquals(1, graphBack.getTopology().getNodeCount());
    }
}
