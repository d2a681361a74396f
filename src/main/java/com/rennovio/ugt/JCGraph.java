/*
 * Holds a graph's background image and builds its nodes and UI from stored data; it also opens web
 * pages in a browser. A picked file is read and Base64-encoded by getImageAsString and kept as
 * backgroundImageData. setBackgroundImageData later decodes that text into a TSEImage or a
 * TSESVGImage, chosen by backgroundImageType, and hands it to the JCGraphUI. constructGraph sets
 * isConstructingGraph and currentNode so that newNode returns the node being rebuilt instead of
 * making a new one. getBounds and getFrameBounds add the UI's image rectangle to the graph extent,
 * and clearReferences releases the images, selections and UI links.
 */
package com.rennovio.ugt;

import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.graph.dataobject.LayoutExt;
import com.rennovio.graph.dataobject.MarginSpacingExt;
import com.rennovio.graph.dataobject.TopologyExt;
import com.rennovio.graph.dataobject.UIExt;
import com.rennovio.graph.editor.ApplicationObject;
import com.rennovio.graph.editor.EditorAppImpl;
import com.rennovio.ugt.ui.JCGraphUI;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEImage;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.ui.TSEGraphUI;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphCleaner;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSSystem;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.batik.util.ParsedURLData;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.soap.encoding.soapenc.Base64;

/**
 * Jci specific version of Graph.
 *
 */
public class JCGraph extends ExGraph {
    //log4j logger
    private static Logger logger = LogManager.getLogger(JCGraph.class);
    /**
     * Set true for the span of constructGraph and set back to false when it ends or fails; the
     * shown code only writes it.
     */
    private boolean readMode = false;
    /**
     * Base64 text of the background image; the literal "NULL" means no image and is turned into
     * null by setBackgroundImageData.
     */
    private String backgroundImageData = null;
    private String advancedImageData = null;
    /**
     * One of NO_IMAGE, NON_SVG_IMAGE or SVG_IMAGE; it picks the decoder in setBackgroundImageData
     * and makeByteFromImage.
     */
    public int backgroundImageType = NO_IMAGE;
    public TSEImage graphImage;
    public TSESVGImage graphSVGImage;
    private boolean hasBackgroundImage;
    private JCUGEditorApp editorApp;
    private TSConstRect newRectangle;
    public TSConstRect newRect;
    private TSConstPoint point;
    private boolean saveBackgroundImageFlag = true;
    /**
     * Node that constructGraph is rebuilding; newNode returns it while isConstructingGraph is
     * true, so node creation during construction reuses this instance.
     */
    private JCNode currentNode;

	/**
	 * Windows identifier.
	 */
    private static final String WIN_ID = "Windows";

	/**
	 * Windows path. Used to call Internet Explorer.
	 */
    private static final String WIN_PATH = "rundll32 ";

	/**
	 * Windows flag (actually, flag passed to rundll32). Used to call Internet Explorer.
	 */
    private static final String WIN_FLAG = "url.dll,FileProtocolHandler ";

	/**
	 * Unix path. Used to call Netscape.
	 */
    private static final String UNIX_PATH = "netscape";

	/**
	 * Unix flag. Used to call Netscape.
	 */
	    private static final String UNIX_FLAG = "-remote openURL";

    /**
     * Filled by makeByteFromImage: the raw decoded bytes for non-SVG images, or the SVG text
     * re-encoded with the platform default charset.
     */
    private byte[] ImageBytes = null;

    // background image types
    public static final int NO_IMAGE = 0;
    public static final int NON_SVG_IMAGE = 1;
    public static final int SVG_IMAGE = 2;

    /**
     * Default no-arg constructor
     */
    public JCGraph() {
    }

    /**
     * constructor
     *
     * @param newApp the UGT version of the simulation app
     */
    public JCGraph(JCUGEditorApp newApp) {
        // A null app falls back to getEditorApp, which looks at the graph window and may still
        // leave editorApp null.
        if (newApp != null)
            editorApp = newApp;
        else
            editorApp = this.getEditorApp();
    }

    /**
     * Casts dc but copies nothing into it, so the data container is this graph unchanged.
     */
    public void fillDataContainer(ApplicationObject dc) {
        JCGraph graph = (JCGraph) dc;
    }

    /**
     * Returns an Object that contains all of the Data Elements
     * for this component
     *
     * @return ApplicationObject
     */
    public ApplicationObject getDataContainer() {
        // The graph acts as its own data container, so callers get this same instance back.
        fillDataContainer(this);
        return this;
    }

    /**
     * The topology receives editorApp as it is at this call; getNodes sets it again later.
     */
    protected TopologyExt getTopologyInstance() {
        return new JCTopology(editorApp);
    }

    protected UIExt getUIInstance() {
        return new JCUI();
    }

    public com.rennovio.graph.dataobject.LayoutExt getLayoutInstance() {
        return new JCLayout();
    }

    public com.rennovio.graph.dataobject.MarginSpacingExt getMarginSpacingInstance() {
        return new JCMarginSpacing();
    }

    /**
     * Overrides getBounds by adding image bound to the existing bounds
     *
     * @return TSConstRect
     */
    public TSConstRect getBounds() {
        // Unions the node bounds with the image rectangle, so an image placed outside the nodes
        // widens the graph; for example, nodes at 0..100 and an image at 80..300 on x give 0..300.
        TSConstRect bound = super.getBounds();
        TSConstRect imageBound = ((JCGraphUI) getUI()).getImageRect();
        if (imageBound != null)
            bound = bound.union(imageBound);
        return bound;
    }

    /**
     * Overrides getFrameBounds by adding image frame bound to the existing frame bounds
     *
     * @return TSConstRect
     */
    public TSConstRect getFrameBounds() {
        TSConstRect frameBound = super.getFrameBounds();
        TSConstRect imageBound = ((JCGraphUI) getUI()).getImageRect();
        if (imageBound != null)
            frameBound = frameBound.union(imageBound);
        return frameBound;
    }

    /**
     * While a graph is being constructed, the framework's request for a node gets the JCNode
     * already being rebuilt, not a new one.
     */
    protected com.ralrotro.graph.TSNode newNode(int nodeId) {
        if (isConstructingGraph && currentNode != null)
            return currentNode;
        return new JCNode(nodeId,  this.getEditorApp());
    }

    protected com.ralrotro.graph.TSNode newNode() {
        if (isConstructingGraph && currentNode != null)
            return currentNode;
        return new JCNode(this.getEditorApp());
    }

    public String getImageAsString(String fileName) throws IOException {
        String imgStr = null;
        // A null name or the literal "NULL" counts as no file, and null is returned.
        if (fileName != null && !"NULL".equals(fileName)) {
            RandomAccessFile imgFile = new RandomAccessFile(fileName, "r");
            // The whole file is read into memory before its size is checked, and its length is
            // cast to int.
            byte[] imgBytes = new byte[(int) imgFile.length()];
            imgFile.readFully(imgBytes, 0, (int) imgFile.length());
            imgFile.close();
            imgFile = null;
            // Images over 1,000,000 bytes are rejected with an error dialog, and null is returned
            // instead of encoded text.
            if (imgBytes.length > 1000000) {
                JOptionPane.showMessageDialog(null, LangStringResources.getString("graphics.fileTooLarge"), LangStringResources.getString("graphics.fileTooLarge.title"), JOptionPane.ERROR_MESSAGE);
                imgBytes = null;
                return imgStr;
            }
            Base64 base64 = new Base64();
            // Base64 turns each 3 bytes into 4 characters, so the largest allowed file, 1,000,000
            // bytes, becomes about 1,333,336 characters.
            String baseImg = base64.encode(imgBytes);
            imgBytes = null;
            String baseImgStr = new String(baseImg);
            baseImg = null;
            imgStr = baseImgStr;

        }
        return imgStr;
    }

    public TSEImage getImageAsImage(String imageString) throws IOException {
        // Decode the image
        Base64 base64 = new Base64();
        // The string must be valid Base64 produced by getImageAsString or an equivalent encoder.
        byte[] imageBytes = base64.decode(imageString);

        // Read the image
        Image image = Toolkit.getDefaultToolkit().createImage(imageBytes);
        imageString = null;
        imageBytes = null;

        TSEImage retValue = new TSEImage(image);
        // The AWT image is flushed right after being wrapped, which releases its cached pixel
        // data; it can be rebuilt from its source later.
        image.flush();

        image = null;
        return retValue;
    }

    public TSESVGImage getImageAsSVGImage(String imageString) throws IOException {
        // Decode the image
        Base64 base64 = new Base64();
        ApacheSOAPDispatcher.LogToFile("        Begin decode()",false,true);
        byte[] imageBytes = base64.decode(imageString);
        ApacheSOAPDispatcher.LogToFile("        End decode()",false,true);
        ApacheSOAPDispatcher.LogToFile("        Begin stream creation",false,true);
        ByteArrayInputStream bais = new ByteArrayInputStream(imageBytes);
        ApacheSOAPDispatcher.LogToFile("        End stream creation",false,true);
        // The SVG document is parsed from the decoded bytes in memory, with no file involved.
        TSESVGImage retValue = new TSESVGImage().loadImage(bais);

        imageString = null;
        imageBytes = null;
        bais.close();

        return retValue;
    }
    public byte[] getImageBytes()
    {
        return ImageBytes;
    }

    /**
     * Decodes the Base64 text into ImageBytes; SVG data goes through a character reader, and a
     * gzip-compressed SVG comes out as plain text.
     */
    public void makeByteFromImage(String imageString)
    {
        Base64 base64 = new Base64();
        byte[] imageBytes = base64.decode(imageString);
        if(getBackgroundImageType()!=SVG_IMAGE)
        {
            ImageBytes = imageBytes;
        }
        else
        {
            ByteArrayInputStream bais = new ByteArrayInputStream(imageBytes);
            try{
                StringBuffer sb = new StringBuffer();
                char[] b = new char[1024];
                int n;
                // the SVG data may be gzip compressed
                Reader r = new InputStreamReader(ParsedURLData.checkGZIP(bais));
                // Reads 1024 characters at a time until read returns -1 at end of stream.
                while ((n = r.read(b, 0, b.length)) > 0) {
                    sb.append(b, 0, n);
                }
                // On an IOException, ImageBytes keeps its previous value and the error is only
                // logged.
                ImageBytes = sb.toString().getBytes();
                r = null;

            }catch(IOException ioe){logger.error(ioe);}
        }
    }


    public void setBackgroundImageData(String imageStr) {
        backgroundImageData = imageStr;
    }

    public String getBackgroundImageData() {
        return backgroundImageData;
    }


    public void setAdvancedImageData(String imageStr) {
        advancedImageData = imageStr;
    }

    public String getAdvancedImageData() {
        return advancedImageData;
    }

    /**
     * Accessor to check if graph has background image or not.
     *
     * @return boolean
     */
    public boolean hasBackgroundImage() {
        return hasBackgroundImage;
    }

    /**
     * Passing false clears all image data, both decoded images and the type; passing true changes
     * nothing else.
     */
    public void setHasBackgroundImage(boolean arg) {
        hasBackgroundImage = arg;
        if (!hasBackgroundImage) {
            backgroundImageData = null;
            graphImage = null;
            advancedImageData = null;
            graphSVGImage = null;
            backgroundImageType = JCGraph.NO_IMAGE;
        }
    }

    public Vector getNodes() {
        Vector retVal = null;
        // Returns the topology's node list after reattaching editorApp, which the topology does
        // not keep through deserialization.
        JCTopology tp = (JCTopology) getTopology();
        // NOTE: topology editorApp is not retained during jcgraph deserialization,
        //     set editorApp to topology
        tp.setEditorApp(editorApp);
        if(tp != null)
            retVal = tp.getNodeList();
        return retVal;
    }

    /**
     * Dispatches on the image type: "NULL" clears the data, a raster or SVG image is decoded and
     * installed on the UI, and NO_IMAGE changes nothing. Decode errors surface as IOException.
     */
    public void setBackgroundImageData() throws IOException {
        if ("NULL".equals(getBackgroundImageData())) {
            graphImage = null;
            backgroundImageData = null;
        }
        else if (getBackgroundImageType()== NON_SVG_IMAGE) {
            ApacheSOAPDispatcher.LogToFile("    Begin getImageAsImage()",false,true);
            graphImage = this.getImageAsImage(getBackgroundImageData());
            ApacheSOAPDispatcher.LogToFile("    End getImageAsImage()",false,true);

            ApacheSOAPDispatcher.LogToFile("    Begin setBackgroundImage()",false,true);
            ((JCGraphUI) getUI()).setBackgroundImage(graphImage);
            ApacheSOAPDispatcher.LogToFile("    End setBackgroundImage()",false,true);
            this.setHasBackgroundImage(true);

        } else if (getBackgroundImageType()== SVG_IMAGE) {
            ApacheSOAPDispatcher.LogToFile("    Begin getImageAsSVGImage()",false,true);
            graphSVGImage = this.getImageAsSVGImage(getBackgroundImageData());
            ApacheSOAPDispatcher.LogToFile("    End getImageAsSVGImage()",false,true);

            ApacheSOAPDispatcher.LogToFile("    Begin setBackgroundSVGImage()",false,true);
            ((JCGraphUI) getUI()).setBackgroundSVGImage(graphSVGImage);
            ApacheSOAPDispatcher.LogToFile("    End setBackgroundSVGImage()",false,true);
            this.setHasBackgroundImage(true);

        }

    }

     /**
      * Starts a new max-priority thread that decodes the image and repaints, then returns at once
      * without waiting for it.
      */
     public void setBackgroundImage() {
		SettingBackground settingBackground = new SettingBackground();
		settingBackground.setPriority(Thread.MAX_PRIORITY);
		settingBackground.start();
	}

    /**
     * Rebuilds the graph from stored data: center point, bounds, UI instance, then nodes in a
     * fixed category order, then the background image and image styling. Each node is set as
     * currentNode before its constructNode call.
     */
    protected void constructGraph(EditorAppImpl app, boolean isConstructingGraph) {
        ApacheSOAPDispatcher.LogToFile("Begin Graph Construction", false, true);
        // newNode reads this flag, so it must be set before any node is constructed.
        this.isConstructingGraph = isConstructingGraph;
        // Graph construction is done for GraphWindow
        editorApp = ((JCUGEditorApp) app);

        setReadMode(true);
        setTSCenterPoint();
        JCUI ui = (JCUI) getUi();
        String uiClass = ui.getName();
        try {
            setBoundsUpdatingEnabled(true);
            updateBounds();
            // The UI object is created from the class name stored in JCUI; the stored background
            // color is copied only when the UI is a TSEGraphUI and the color is not null.
            TSEObjectUI objectUI = (TSEObjectUI) getObjectInstance(uiClass);
            if (objectUI instanceof TSEGraphUI && ui.getBackgroundColor() != null)
                ((TSEGraphUI) objectUI).setBackgroundColor(
                        new com.ralrotro.editor.TSEColor(ui.getBackgroundColor()));

            ApacheSOAPDispatcher.LogToFile("Begin Formatting Graph", false, true);
            ApacheSOAPDispatcher.LogToFile("End Formatting Graph", false, true);
            setUI(objectUI);
            ((JCGraphUI) getUI()).setBackgroundImageType(getBackgroundImageType());

            Vector vecNodes = getNodes();
            Vector buttonNodeVector = new Vector();
            Vector nonDisplayNodeVector = new Vector();
            Vector customUiNodeVector = new Vector();
            Vector shapeNodeVector = new Vector();
            Vector nodeVector = new Vector();
            ApacheSOAPDispatcher.LogToFile("Begin Node Construction", false, true);
            // Sorting order matters: a node is tested as a button first, so a node that is both a
            // button and a text node is built with the buttons. A node of type -1 counts as
            // non-display.
            for (int i = 0; i < vecNodes.size(); i++) {
                JCNode node = (JCNode) vecNodes.get(i);
                if (node.isButtonNode()) {
                    buttonNodeVector.add(node);
                } else if (node.getType() == -1 || node.isTextNode()) {
                    nonDisplayNodeVector.add(node);
                } else if (node.isHVACNode() || node.isSliderBarNode() ||
                        node.isDialGaugeNode() || node.isDynamic2DNode()) {
                    customUiNodeVector.add(node);
                } else if (node.isShapeNode()) {
                    shapeNodeVector.add(node);
                } else {
                    nodeVector.add(node);
                }
            }
            // Nodes are built in this order: shapes, plain nodes, custom-UI nodes, non-display
            // nodes, and buttons last.
            for (JCNode node : (Vector<JCNode>) shapeNodeVector) {
                currentNode = node;
                node.constructNode(app, isConstructingGraph);
            }
            for (JCNode node : (Vector<JCNode>) nodeVector) {
                currentNode = node;
                node.constructNode(app, isConstructingGraph);
            }
            for (JCNode node : (Vector<JCNode>) customUiNodeVector) {
                currentNode = node;
                node.constructNode(app, isConstructingGraph);
            }
            for (JCNode node : (Vector<JCNode>) nonDisplayNodeVector) {
                currentNode = node;
                node.constructNode(app, isConstructingGraph);
            }
            for (JCNode node : (Vector<JCNode>) buttonNodeVector) {
                currentNode = node;
                node.constructNode(app, isConstructingGraph);
            }
            ApacheSOAPDispatcher.LogToFile("End Node Construction", false, true);
            ApacheSOAPDispatcher.LogToFile("Start setBackgroundImageData", false, true);
            // Unlike setBackgroundImage, this decodes the image on the calling thread after all
            // nodes exist.
            setBackgroundImageData();
            ApacheSOAPDispatcher.LogToFile("End setBackgroundImageData", false, true);
            //Setting Advanced Imagedata if exists
            if("NULL".equals(getAdvancedImageData()))
                advancedImageData=null;
            else
                advancedImageData=getAdvancedImageData();

            ApacheSOAPDispatcher.LogToFile("Begin format.getGraphObjectTable()", false, true);
            ApacheSOAPDispatcher.LogToFile("End format.getGraphObjectTable()", false, true);
            // applies the background image settings to the graph UI

            if (getUI() instanceof TSEGraphUI && ui != null) {
                ((TSEGraphUI) getUI()).setBackgroundImageStyle(ui.getImageStyle());
                ((TSEGraphUI) getUI()).setBackgroundImageTiled(ui.getImageTiled());
                ((TSEGraphUI) getUI()).setBackgroundImageMinimumTileStep(ui.getImageMinTileStep());
                ((TSEGraphUI) getUI()).setBackgroundImageX(ui.getImageX());
                ((TSEGraphUI) getUI()).setBackgroundImageY(ui.getImageY());
            }
            ((JCGraphUI) getUI()).setOwner(this);
        } catch (Exception ex) {
            // Any exception skips the remaining steps, including setOwner, and is logged; the
            // flags are still reset below.
            setReadMode(false);
            logger.error(ex);
            logger.error(ex);
        }

        setReadMode(false);
        // From here on newNode builds fresh nodes again, even though currentNode still points at
        // the last rebuilt node.
        this.isConstructingGraph = false;

        ApacheSOAPDispatcher.LogToFile("End Graph Construction", false, true);
    }


    public void setBackgroundImageType(int imgType) {
        this.backgroundImageType = imgType;
    }

    public int getBackgroundImageType() {
        return backgroundImageType;
    }


    public TSEImage getGraphImage() {
        return this.graphImage;
    }


    public TSConstRect getBackgroundRect() {
        return newRect;
    }

    public boolean getCopyMode() {
        return false;
    }

    /**
     * Parses a whitespace-separated "x y" string; for example "10.5 20" gives the point (10.5,
     * 20.0). A missing token or a non-number throws.
     */
    public void setTSCenterPoint() {
        String temp = getCenterPoint();
        if (temp != null) {
            StringTokenizer st = new StringTokenizer(temp);
            double x = Double.valueOf(st.nextToken()).doubleValue();
            double y = Double.valueOf(st.nextToken()).doubleValue();

            point = new TSConstPoint(x, y);
        }
    }

    /**
     * Get the editor application instance pointer.
     */
    public JCUGEditorApp getEditorApp() {
        // Resolves the app from the graph window once and caches it; it stays null if there is no
        // window yet.
        if (editorApp == null && getGraphWindow() != null) {
            editorApp = (JCUGEditorApp) (((JCGraphWindow) getGraphWindow()).getEditorApp());
        }

        return editorApp;
    }

    /**
     * Runs clearReferences when the graph is garbage-collected, then the superclass finalizer.
     */
    protected void finalize() throws Throwable {
         clearReferences();
         super.finalize();
    }

    /**
     * Breaks the links to the UI and the images, empties node and selection lists, then runs
     * TSGraphCleaner before the superclass cleanup.
     */
    public void clearReferences() {
        editorApp = null;

        // Anything thrown while detaching the UI is logged, so the rest of the cleanup still runs.
        try {
            JCGraphUI gui = ((JCGraphUI) getUI());
            if (gui != null) {
                gui.setOwner(null);
                gui.clearReferences();
                gui = null;
            }
        } catch (Throwable t) {
            logger.error(t);
        }
        if (graphSVGImage != null) {
                graphSVGImage.clearReferences();
                graphSVGImage = null;
        }
        if (graphImage != null && graphImage != null && graphImage.getImage() != null) {
            graphImage.getImage().flush();
            graphImage.setImage(null);
            graphImage = null;
        }
        currentNode = null;
        newRect = null;
        newRectangle = null;
        point = null;
        backgroundImageData = null;
        advancedImageData = null;
        if (this.nodes() != null)
            this.nodes().clear();
        if(this.selectedNodeLabels()!= null)
            this.selectedNodeLabels().clear();
        if(this.selectedEdgeLabels() != null)
            this.selectedEdgeLabels().clear();
        if(this.selectedEdges() != null)
            this.selectedEdges().clear();
        if(this.selectedNodes() != null)
            this.selectedNodes().clear();
        if(this.selectedPathNodes() != null)
            this.selectedPathNodes().clear();
        // The cleaner runs after the lists are emptied and before super.clearReferences.
        TSGraphCleaner gc = new TSGraphCleaner(this);
        gc.clean();
        gc = null;

        super.clearReferences();
    }


    /**
     * Discards edges first, then nodes, then disconnected edges, always taking element 0 until the
     * list is empty. Each loop only ends because discard removes the element from its list.
     */
    public void clearTopology() {
        try {
            if (this.edges() != null) {

                while (edges().size() != 0) {
                    com.ralrotro.graph.TSEdge tpEdge = (com.ralrotro.graph.TSEdge) edges().get(0);
                    discard(tpEdge);
                }
            }
            if (nodes() != null) {
                while (nodes().size() != 0) {
                    com.ralrotro.graph.TSNode tpNode = (com.ralrotro.graph.TSNode) (nodes().get(0));

                    discard(tpNode);
                }
            }
            if (this.disconnectedEdges() != null) {
                while (disconnectedEdges().size() != 0) {
                    com.ralrotro.graph.TSEdge disEdge = (com.ralrotro.graph.TSEdge) disconnectedEdges().get(0);
                    discard(disEdge);
                }
            }
        }
        catch (Exception e) {logger.error(e);}
        // These asserts run even after a caught exception, so a partial clear is still checked.
        TSSystem.tsAssert(numberOfEdges() == 0);
        TSSystem.tsAssert(numberOfNodes() == 0);
        TSSystem.tsAssert(disconnectedEdges().size() == 0);
    }

    public TSESVGImage getBackgroundSVGImage() {
        return this.graphSVGImage;
    }

   public void setReadMode(boolean state)
   {
       readMode = state;
   }

	/**
	 * Displays an HTML page associated with the given anchor.
	 * @param url String
	 */
	public void displayURL(String url)
	{
		// On Windows the URL goes to rundll32 without waiting. Elsewhere Netscape is asked to open
		// it in a running instance, and a non-zero exit starts a new Netscape with the URL.
		boolean windows = isWindowsPlatform();
		String cmd = null;
		try
		{
			if (windows)
			{
				// cmd = 'rundll32 url.dll,FileProtocolHandler http://java.sun.com/'
				cmd = WIN_PATH + WIN_FLAG + url;
				// Passing separate arguments keeps spaces in the URL from splitting it; cmd is
				// only used for log messages.
				Process p = Runtime.getRuntime().exec(new String[] { WIN_PATH.trim(), WIN_FLAG.trim(), url });
			}
			else
			{
				// Under Unix, Netscape has to be running for the "-remote"
				// command to work. So, we try sending the command and
				// check for an exit value.  If the exit command is 0,
				// it worked, otherwise we need to start the browser.
				// cmd = 'netscape -remote openURL(http://www.javaworld.com)'
				cmd = UNIX_PATH + " " + UNIX_FLAG + "(" + url + ")";
				// Splits "-remote openURL" into two tokens; the second gets the URL in
				// parentheses, so "page.html" becomes "openURL(page.html)".
				String[] unixFlags = UNIX_FLAG.split(" ");
				Process p = Runtime.getRuntime().exec(new String[] { UNIX_PATH, unixFlags[0], unixFlags[1] + "(" + url + ")" });
				try
				{
					// wait for exit code -- if it's 0, command worked,
					// otherwise we need to start the browser up.
					int exitCode = p.waitFor();
					// A non-zero exit from the remote call is taken to mean no browser is running,
					// so a new one is started.
					if (exitCode != 0)
					{

						// cmd = 'netscape http://www.javaworld.com'
						cmd = UNIX_PATH + " " + url;
						p = Runtime.getRuntime().exec(new String[] { UNIX_PATH, url });
					}
				}
				catch(InterruptedException x)
				{
					logger.error("Error bringing up browser, cmd='" + cmd + "'");
					logger.error("Caught: " + x);
				}
			}
		}
		catch(IOException x)
		{
			// An IOException, such as a program that cannot be started, is shown to the user in an
			// error dialog.
			JOptionPane.showMessageDialog(null, x.getMessage(),  LangStringResources.getString("browser.title.online"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Test whether this JVM is running under a Windows OS.
	 *
	 * @return true if this is a Windows JVM, otherwise false
	 */
	public static boolean isWindowsPlatform()
	{
		// Checks only the os.name prefix; a value such as "Windows 10" matches, and a missing
		// property counts as non-Windows.
		String os = System.getProperty("os.name");
		if( os != null && os.startsWith(WIN_ID))
			return true;
		else
			return false;
	}

   /**
    * Defaults to true; only this pair of accessors reads and writes the flag.
    */
   public void setSaveBackgroundImageButtonFlag(boolean state)
   {
       saveBackgroundImageFlag = state;
   }

   public boolean getSaveBackgroundImageButtonFlag()
   {
       return saveBackgroundImageFlag;
   }

	/**
	 * Loads the background image data on a separate thread and then
	 * repaints the graph window.
	 */
 public class SettingBackground extends Thread{
	    /**
	     * The constructor only logs a begin and end pair; the decoding happens in run.
	     */
	    public SettingBackground(){
		     ApacheSOAPDispatcher.LogToFile("Begin setBackgroundImagedata()",false,true);
		     ApacheSOAPDispatcher.LogToFile("End setBackgroundImagedata()",false,true);
	    }
	    public void run(){
		   try {
			    ApacheSOAPDispatcher.LogToFile("Begin setBackgroundImagedata()", false, true);
			    // Runs on the background thread, so the UI receives the decoded image from outside
			    // the caller's thread.
			    setBackgroundImageData();

		  	    ApacheSOAPDispatcher.LogToFile("Start of setBackgroundImagedata() repaint ", false, true);
                // The repaint is skipped when no editor app is attached.
                if (editorApp != null) {
                    getEditorApp().getGraphWindow().repaint();  //forcing a repaint of graph window.
                }
                ApacheSOAPDispatcher.LogToFile("End of setBackgroundImagedata() repaint ", false, true);
                ApacheSOAPDispatcher.LogToFile("End setBackgroundImagedata()", false, true);
		   }
		   catch (IOException ex) {
                        // On failure, read mode is reset, the error is logged, and no repaint
                        // happens.
                        setReadMode(false);
			   logger.error(ex);
			   logger.error(ex);
		   }
	    }
 }

}
