package com.rennovio.ugt;

import com.rennovio.domain.graph.ugt.StateColor;
import com.rennovio.domain.graph.ugt.StateColors;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.graph.dataobject.GeometryExt;
import com.rennovio.graph.dataobject.NodeLabelExt;
import com.rennovio.graph.dataobject.UIExt;
import com.rennovio.graph.editor.ApplicationObject;
import com.rennovio.graph.editor.EditorAppImpl;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.ugt.dialog.JCAnalogFillBindingInfoDialog;
import com.rennovio.ugt.dialog.JCCommonBindingInfoDialog;
import com.rennovio.ugt.dialog.JCDialGaugeBindingInfoDialog;
import com.rennovio.ugt.dialog.JCFanBladeBindingInfoDialog;
import com.rennovio.ugt.dialog.JCHyperlinkInfoDialog;
import com.rennovio.ugt.dialog.JCShapeBindingInfoDialog;
import com.rennovio.ugt.dialog.JCSwitchBindingInfoDialog;
import com.rennovio.ugt.dialog.JCTextDialog;
import com.rennovio.ugt.dialog.JCValueDisplayBindingInfoDialog;
import com.rennovio.ugt.ui.JCAnimatedFanBladesNodeUI;
import com.rennovio.ugt.ui.JCAnimatedImageNodeUI;
import com.rennovio.ugt.ui.JCAnimatedNodeUI;
import com.rennovio.ugt.ui.JCDialGaugeComponentNodeUI;
import com.rennovio.ugt.ui.JCJButtonNodeUI;
import com.rennovio.ugt.ui.JCTextNodeUI;
import com.rennovio.ugt.ui.JCValueDisplayNodeUI;
import com.rennovio.ugt.ui.TSESVGImageNodeUI;
import com.ralrotro.diagramming.command.TSResizeGraphObjectCommand;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.ui.TSEAnnotatedUI;
import com.ralrotro.editor.ui.TSEJComponentNodeUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.editor.ui.TSERectangularUI;
import com.ralrotro.util.TSProperty;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds all data for a Graphic Node.
 */
public class JCNode extends ExNode implements ApplicationObject
{
	int groupNumber = 0;
	
    String typeStr = null;
    
    String nodeStyle = "Right";  
    
    String titleString;
    
    String nodeImage;
    
    JDialog dialog;
    
    /**
     * The color of this node
     */
    private TSEColor backGroundColor;

    /**
     * The string with the hyperlinks
     */
    private String hyperlinkText = null;

    /**
     * The name of the object this node is bound to
     */
    private String bindingObjectNameText = null;

    /**
     * The text to display on the node, when the node type is HVAC
     */
    private String nodeDisplayText = null;

    /**
     * the boundAttrNumber
     */
    private int boundAttrNumber = 813;

    /**
     * The class ID
     */
    private int classId = 0;

    /**
     * Width percent fill
     */
    private String widthPercentages = "null";

    /**
     * Height percent fill
     */
    private String heightPercentages = "null";

    /**
     * the high limit value
     */
    private int highLimit = 100;

    /**
     * the low limit value
     */
    private int lowLimit = 0;

    /**
     * the current value
     */
    private int currentValue = 0;

    /**
     * the current color
     */
    private Color currentColor = Color.blue;

    /**
     * the current value font
     */
    private Font currentValueFont;

    /**
     * If true, display units
     */
    private boolean checkBoxUnits = false;

    /**
     * If true, display status
     */
    private boolean checkBoxStatus = false;

    /**
     * true if the node is hidden, false if its not
     */
    private boolean hidden = false;

    /**
     * true if the node is aliased, false if its not
     */
    private boolean alias = false;

    /**
     * the alias string
     */
    private String graphicAliasString = "";

    /**
     * the number of states for the jcgraph node
     */
    private int numberOfStates = 2;

    /**
     * Boolean whether to show object name
     */
    private boolean checkBoxShowObjectName = false;

    /**
     * the boolean for vertical slider
     */
    private boolean sliderTypeVertical = false;

    /**
     * to keep track of the dynamic switch state
     */
    private int previousSwitchState = 0;

    /**
     * current editor app
     */
    private JCUGEditorApp editorApp;

    /**
     * the orientation of this object
     */
    private int orientation = 0;

    /**
     * the add mode flag
     */
    private boolean addMode = false;

    /**
     * True if addOutput mode is true otherwise false
     */
    private boolean addOutputMode = false;

    /** The default node type name */
    public static final String DEFAULT = "Default";


    // BUTTONNODE
    public static final String BUTTONNODE = "buttonnode";


    // TEXTNODE
  

    public static final String TEXTNODE = "textnode";


    // HVAC
    public static final String HVACNODE = "hvacnode";

    public static final String STATICHVACNODE = "statichvacnode";

    public static final String ANIMATEDHVACNODE = "animatedhvacnode";

    // Dynamic HVAC
    public static final String DYNAMICHVACNODE = "dynamichvacnode";


    // DIALGAUGE
    public static final String DIALGAUGENODE = "dialgaugenode";


    // SLIDER
    public static final String SLIDERBARHORIZONTALNODE = "sliderbarhorizontalnode";

    public static final String SLIDERBARVERTICALNODE = "sliderbarverticalnode";

    public static final String SLIDERBARNODE = "sliderbarnode";

    // Dynamic 2D
    public static final String DYNAMIC2DNODE = "dynamic2Dnode";


    // DUCT
    public static final String DUCTNODE = "ductnode";


    // SHAPE
    public static final String SHAPENODE = "shapenode";


    /**
     * Attribute constant
     */
    public static final int ATTRIBUTE_HEIGHT = 25;

    /**
     * Orientation up constant
     */
    public static final int ORIENTATION_UP = 0;

    /**
     * Orientation down constant
     */
    public static final int ORIENTATION_DOWN = 1;

    /**
     * Orientation left constant
     */
    public static final int ORIENTATION_LEFT = 2;

    /**
     * Orientation right constant
     */
    public static final int ORIENTATION_RIGHT = 3;

    private static Logger logger = LogManager.getLogger(JCNode.class);

    /**
     * StateColors object to hold jcnodes colors
     */
    private StateColors stateColors = new StateColors();


    /**
     * Default constructor
     */
    public JCNode()
    {
        super();
    }

    /**
     * Creates an empty node with editor app.
     *
     * @param editorApp the owner editor app.
     */
    public JCNode(JCUGEditorApp editorApp)
    {
        super();
        this.editorApp = editorApp;
    }

    /**
     * Creates a node of the given menu type.
     *
     * @param iD the ID of this node.
     * @param editorApp the owner editor app.
     */
    public JCNode(int iD, JCUGEditorApp editorApp)
    {
        super();
        this.editorApp = editorApp;
        this.setType(iD);
        if (this.editorApp != null)
        {
            JCMenuChild node = this.editorApp.getMenuChild(iD);
            this.typeStr = node.getType();
           

            if (isDynamic2DNode())
            {
                setNodeStyle(node.getStyle());
            }

            // setup a variable to hold the image type
            if (isHVACNode())
            {
                nodeImage = node.getImageType();
            }
        }
    }

    public void fillDataContainer(ApplicationObject container)
    {
    }

    public ApplicationObject getDataContainer()
    {
        return this;
    }

    /**
     * Command dialog to command the object.
     */
    public void onCommandDialog()
    {
        if (!isButtonNode() && typeStr != null)
        {
            // only command the object outside of config mode
            if (!MetasysProperties.serviceModeIsConfig())
            {
                if (this.getBindingObjectNameText() != null)
                {
                    JCSoap commandSoap = (JCSoap) (this.getEditorApp().getSoap());
                    commandSoap.commandObject(this);
                }
            }
        }
    }

    /**
     * Method called when user double clicks on the object to and we launch the view editor.
     */
    public void viewAttributesOnDoubleClick()
    {
        if (!this.isButtonNode() && (this.getBindingObjectNameText() != null))
        {
            ((JCSoap) this.getEditorApp().getSoap()).focusView(this.getClassId(),
                                                               this.getBindingObjectNameText(),
                                                               editorApp,
                                                               this.getGraphicAliasString(),
                                                               null);
        }
    }

    /**
     * Method called when user single clicks on the object to and we launch a hyperlink
     */
    public void viewAttributesOnSingleClick()
    {
        if (this.isButtonNode())
        {
            String text = getHyperlinkText();
            if (text == null || text.equals("null") || text.equals(""))
            { 
                return;
            }
            if (text.indexOf("<app>") >= 0)
            {
            	try
                {
                    // launch the user specified additional tool
                    Runtime.getRuntime().exec(text.substring("<app>".length(), text.length()));
                }
                catch (Exception ex)
                {
                    logger.error("Error launching user defined tool. " + ex.getMessage());
                    WizardUtil.displayErrorBox(JOptionPane.getRootFrame(),
                                                         LangStringResources.getString("additionaltool.error"));
                }
            }
            else if (URLUtil.isValidURLFormat(text))
            {
                ((JCGraph) this.getEditorApp().getGraph()).displayURL(text);
            }
            else if (WizardUtil.isStringAnItemReference(text))
            {	
            	view(-1, text);    	
            
            }
            else if (WizardUtil.isStringAUserViewFolderReference(text))
            {
                view(2001, text);     
            }
            else
            {
                WizardUtil.displayErrorBox(JOptionPane.getRootFrame(),
                                                     LangStringResources.getString("graphics.error.cannotDetermineHyperlinkType"));
            }

        }
        else if (isDynamicHVACNode())
        {
            final TSESVGImageNodeUI ugtNodeUI = (TSESVGImageNodeUI) this.getUI();
            if (ugtNodeUI != null)
            {
                String resource = ugtNodeUI.getImage().getResource();
                if ("images/3waytoggle_up.svg".equalsIgnoreCase(resource))
                {
                    // switch from up to midpoint
                    resource = "images/3waytoggle_mid.svg";
                    previousSwitchState = 0;
                }
                else if ("images/3waytoggle_mid.svg".equalsIgnoreCase(resource) && (previousSwitchState == 0))
                {
                    // switch from midpoint to bottom
                    resource = "images/3waytoggle_dwn.svg";
                }
                else if ("images/3waytoggle_dwn.svg".equalsIgnoreCase(resource))
                {
                    // switch from bottom to midpoint
                    resource = "images/3waytoggle_mid.svg";
                    previousSwitchState = 1;
                }
                else if ("images/3waytoggle_mid.svg".equalsIgnoreCase(resource) && (previousSwitchState == 1))
                {
                    // switch from midpoint to top
                    resource = "images/3waytoggle_up.svg";
                }
                // now update the image via resource
                ugtNodeUI.setProperty(new TSProperty("image", resource));
                // now force an update
                redraw(true);
            }
        }
    }

    private void view(int viewType, String text)
    {
    	try{
        	String labelTag = null;
            if(this.getTag() instanceof String)
            {
            	labelTag = (String) getTag();
            }
            JCSoap commandSoap = (JCSoap) this.getEditorApp().getSoap();
            commandSoap.focusView(viewType, text, editorApp, this.getGraphicAliasString(), labelTag);
    	}
    	catch(Exception ex)
    	{}
    	
    }
    /**
     * Takes a string representation of a font and turns it in to an actual font
     *
     * @param fontString the string to parse
     * @param delim the delimiter to hand off to the StringTokenizer
     * @return a font representation of the String
     */
    public Font getFontFromString(final String fontString, final String delim)
    {
        final StringTokenizer fontTokens = new StringTokenizer(fontString, delim);
        final String fontName = fontTokens.nextElement().toString();
        int fontStyle = 0;
        int fontSize = 10;
        final String classIdStr = fontTokens.nextElement().toString();

        try
        {
            fontStyle = Integer.parseInt(classIdStr);
            fontSize = Integer.parseInt(fontTokens.nextElement().toString());
        }
        catch (NumberFormatException nfe)
        {
           logger.error("Error reading in graphic objects font style or size.");
        }
        return (new Font(fontName, fontStyle, fontSize));
    }

    /**
     * Returns the Value Font
     *
     * @return String describing value font
     */
    public String getValueFont()
    {
        if (this.getCurrentValueFont() == null)
        {
            return super.getValueFont();
        }
        return (this.getCurrentValueFont().getName() + "," +
                this.getCurrentValueFont().getStyle() + "," +
                this.getCurrentValueFont().getSize());
    }

    /**
     * Set the value font from the super class
     */
    public void setValueFont()
    {
    	
        this.setCurrentValueFont(this.getFontFromString(super.getValueFont(), ","));
    }

    /**
     * Sets the value font in the super class
     * @param valueFont Value font to set
     */
    public void setValueFont(String valueFont)
    {
		super.setValueFont(valueFont);
	}

    /**
     * Set the background color from the super class
     */
    public void setBgColor()
    {
        if (this.getBgColor() != null && !this.getBgColor().equals("null"))
        {
            this.backGroundColor = this.getColorFromString(this.getBgColor());
        }
    }

    /**
     * Replaces the alias wildcard in the binding object name with the graphic alias
     */
    public void setBindingObjectNameText()
    {
        //translate the bindingObjectName into its alias before binding
        String binding = this.getBindingObjectNameText();
        String alias = ((UGTEditor) editorApp).getGraphicAlias();
        String originalBinding = "null";
        String aliasWildCard = "*";
        String aliasedBinding = "";
        if (binding != null)
        {
            for (int j = 0; j < binding.length(); j++)
            {
                if (aliasWildCard.indexOf(binding.charAt(j)) != -1 && alias != null && !alias.equals(""))
                {
                    aliasedBinding += ((UGTEditor) editorApp).getGraphicAlias();
                }
                else
                {
                    aliasedBinding += binding.charAt(j);
                }
            }
        }
        binding = aliasedBinding;
        if (binding != null &&
            !binding.equals(originalBinding) &&
            !binding.equals(""))
        {
            if (binding.length() > 2 && binding.startsWith("\"") && binding.endsWith("\""))
            {
                binding = binding.substring(1, binding.length() - 1);
            }
        }
        else
        {
            binding = null;
        }
        this.bindingObjectNameText = binding;
    }

    /**
     * Sets the Current Colors
     */
    public void setCurrentColor()
    {
        final String nodeColor = trimQuotes(this.getCurrentColor());
        if (nodeColor != null)
        {
            String delimiter = " ";
            if (nodeColor.indexOf(delimiter) == -1)
            {
                delimiter = "-";
            }
            final StringTokenizer nodeColorToken = new StringTokenizer(trimQuotes(this.getCurrentColor()), delimiter);
            final int red = Integer.parseInt(nodeColorToken.nextElement().toString());
            final int green = Integer.parseInt(nodeColorToken.nextElement().toString());
            final int blue = Integer.parseInt(nodeColorToken.nextElement().toString());
            this.setCurrentColor(new Color(red, green, blue));
        }
    }

    /**
     * Add a node label from somewhere else
     *
     * @return the TS node label object
     */
    public TSNodeLabel addNodeLabel()
    {
        Object obj = this.getGeometry().getNodeLabel();
        if (obj == null)
        {
            obj = this.newLabel();
        }
        ((TSNodeLabel) obj).setTag(this.getText());
        this.insert((TSNodeLabel) obj);
        return (TSNodeLabel) obj;
    }

    /**
     * Builds the node from its stored data, creating UIs that extend
     * JCUI rather than generic ones.
     */
    protected void constructNode(EditorAppImpl ea, boolean isGraphInit)
    {
        
        this.editorApp = (JCUGEditorApp) ea;
        this.isGraphInit = isGraphInit;

        // set the tag if we have one
        if (text != null)
        {
            super.setTag(text);
        }
        else if (this.getTag() != null)
        {

            super.setTag(this.getTag());
        }

        final JCUI tmpUI = (JCUI) this.getUi();

        // the UI object used for the visual representation of the node
        final TSEObjectUI objectUI = (TSEObjectUI) JCGraph.getObjectInstance(tmpUI.getName());
        this.setUI(objectUI);

        //gets the label image
        StringBuffer imageBuffer = new StringBuffer();
        imageBuffer.append("images/");
        imageBuffer.append(trimQuotes(nodeImage));
        imageBuffer.append(".svg");
        String image = imageBuffer.toString();

        if (tmpUI.getFont() != null)
        {
            ((TSENodeUI) objectUI).setFont(new TSEFont(tmpUI.getFont()));
        }

        // apply the stored colors, font and justification to annotated UIs
        if (objectUI instanceof TSEAnnotatedUI)
        {
            TSEAnnotatedUI annotatedUI = (TSEAnnotatedUI) objectUI;
            // attempt to set the fill color if it is set
            if (tmpUI.getFillColor() != null)
            {
                annotatedUI.setFillColor(new TSEColor(tmpUI.getFillColor()));
            }

            // attempt to set the text color if it is set
            if (tmpUI.getTextColor() != null)
            {
                annotatedUI.setTextColor(new TSEColor(tmpUI.getTextColor()));
            }

            if (((TSEAnnotatedUI) objectUI).getFont() != null)
            {
                // use the font that was saved out
                final Font tmpFont = Font.decode(tmpUI.getFont());
                annotatedUI.setFont(new TSEFont(tmpFont));
            }
            
            annotatedUI.setJustification(tmpUI.getJustification());
        }

        // set the image for SVG based and dynamic HVAC nodes
        if (this.getUI() instanceof TSESVGImageNodeUI || isDynamicHVACNode())
        {
            this.getUI().setProperty(new TSProperty("image", image));
        }
        
        this.setValueFont();
        this.setBgColor();
        this.setCurrentColor();

        // assigns the owner object to this node
        ((TSENodeUI) this.getUI()).setOwner(this);

        try
        {
            // Sets the UI attributes for this node type
            ea.setUIAttributes("nodeUI." + this.getTypeStr(), this.getUI());
            // get the geometry and the X,Y points from it
            final JCGeometry geo = (JCGeometry) this.getGeometry();
            // now add the graph node, with its type if it has one
            if (this.getType() == 0)
            {
                ea.getGraphWindow().addNode(geo.getX(), geo.getY(),
                                            (TSENodeUI) this.getUI(), ea.getGraph());
            }
            else
            {
                ea.getGraphWindow().addNode(this.getType(), geo.getX(), geo.getY(),
                                            (TSENodeUI) this.getUI(), ea.getGraph());
            }

            // now set the node size attributes
            ((JCGraphWindow) ea.getGraphWindow()).setSizeAttributes(this, (TSENodeUI) this.getUI(), false);
        }
        catch (Exception e)
        {
        	logger.error(e);
        }
        this.setNodeDimensions();

        // fill in remaining drawing ui attributes into the ui for this node
        // now fill out the UI based upon what was stored in the data object
        if ((this.getUI() instanceof TSEJComponentNodeUI))
        {
            if (tmpUI.getMinJCSize() > 0)
            {
                // add the min UI support for any UI object that is a JComponent based UI object
                ((TSEJComponentNodeUI) this.getUI()).setMinimumJComponentSize(tmpUI.getMinJCSize());
            }

            if (tmpUI.getMaxJCSize() > 0)
            {
                // add the max UI support for any UI object that is a JComponent based UI object
                ((TSEJComponentNodeUI) this.getUI()).setMaximumJComponentSize(tmpUI.getMaxJCSize());
            }
        }

        if (this.getUI() instanceof TSERectangularUI)
        {
            ((TSERectangularUI) this.getUI()).setTransparent(tmpUI.getTransparent());
            if (!(this.getUI() instanceof TSEJComponentNodeUI) && !(this.getUI() instanceof TSESVGImageNodeUI))
            {
                ((TSERectangularUI) this.getUI()).setBorderDrawn(tmpUI.getDrawBorder());
            }
            if (tmpUI.getBorderColor() != null)
            {
                ((TSERectangularUI) this.getUI()).setBorderColor(this.getColorFromString(tmpUI.getBorderColor()));
            }
        }

        this.setBindingObjectNameText();

        // now set node connectors
        final Vector connectors = this.getGeometry().getConnector();
        if (connectors != null)
        {
            this.initConnectorValues(connectors);
        }

        // sets the resize flag on a node
        this.setResizability(this.getGeometry().getResize());

        // graph initialization of this node is finished
        this.isGraphInit = false;
    }

    /**
     * Pop up the modify dialog.
     *
     * @param position the click that triggered this dialog in graph coordinates.
     * @param type the type of the dialog.
     */
    public void editAttributes(final Point position, final int type)
    {
    	dialog = null;
    	JCUGEditorApp appLink = getEditorApp();
        if (appLink.isReadOnly())
        {
            return;
        }
        if (isButtonNode())
        {
            dialog = new JCHyperlinkInfoDialog(appLink.getOwnerFrame(), this, position);
        }

        else if (isDynamicHVACNode())
        {
            dialog = new JCSwitchBindingInfoDialog(appLink.getOwnerFrame(), this, position);
        }

        else if (isHVACNode())
        {
            dialog = new JCCommonBindingInfoDialog(appLink.getOwnerFrame(), this, position);
        }

        else if (this.getUI() instanceof JCAnimatedFanBladesNodeUI)
        {
            // Fan Blades
            dialog = new JCFanBladeBindingInfoDialog(appLink.getOwnerFrame(), this, position);
        }

        else if (this.isShapeNode())
        {
            dialog = new JCShapeBindingInfoDialog(appLink.getOwnerFrame(), this, position);
        }

        else if (getUI() instanceof JCValueDisplayNodeUI)
        {
            dialog = new JCValueDisplayBindingInfoDialog(appLink.getOwnerFrame(), this, position);
        }

        else if (this.getUI() instanceof JCTextNodeUI)
        {
            dialog = new JCTextDialog(appLink.getOwnerFrame(), this, position);
        }

        else if (isDialGaugeNode())
        {
            dialog = new JCDialGaugeBindingInfoDialog(appLink.getOwnerFrame(), this, position);
        }

        else if (this.isSliderBarNode())
        {
            dialog = new JCAnalogFillBindingInfoDialog(appLink.getOwnerFrame(), this, position);
        }

        else
        {
            // fall back to the common binding dialog
            dialog = new JCCommonBindingInfoDialog(appLink.getOwnerFrame(), this, position);
        }
        
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
            	dialog.setVisible(true);
            	
            	// release the dialog once it has been closed
            	dialog.dispose();
 
                dialog = null;
            }
        });
    }

    /**
     * @return <b>true</b> if this is a hvac node.
     */
    public boolean isHVACNode()
    {
        return isHVACNode(this.getTypeStr());
    }

    /**
     * @param typeStr  a node type string.
     * @return <b>true</b> if the given type string is one of the HVAC node types.
     */
    public static boolean isHVACNode(final String typeStr)
    {
        return (typeStr != null) && (typeStr.equalsIgnoreCase(HVACNODE) ||
        							 typeStr.equalsIgnoreCase(STATICHVACNODE) ||
        							 typeStr.equalsIgnoreCase(DYNAMICHVACNODE) ||
        							 typeStr.equalsIgnoreCase(ANIMATEDHVACNODE));
    }
    
    /**
     * @return <b>true</b> if this is a static hvac node.
     */
    public boolean isStaticHVACNode()
    {
        return isStaticHVACNode(this.getTypeStr());
    }

    /**
     * @param typeStr  a node type string.
     * @return <b>true</b> if the given type string is the static HVAC node type.
     */
    public static boolean isStaticHVACNode(final String typeStr)
    {
        return (typeStr != null) && (typeStr.equalsIgnoreCase(STATICHVACNODE));
    }

    
    public boolean isDynamicHVACNode()
    {
        return isDynamicHVACNode(this.getTypeStr());
    }

    public static boolean isDynamicHVACNode(final String typeStr)
    {
        return (typeStr != null) && (typeStr.equalsIgnoreCase(DYNAMICHVACNODE));
    }
    
    public boolean isAnimatedHVACNode()
    {
        return isAnimatedHVACNode(this.getTypeStr());
    }

    public static boolean isAnimatedHVACNode(final String typeStr)
    {
        return (typeStr != null) && (typeStr.equalsIgnoreCase(ANIMATEDHVACNODE));
    }
    
    /**
     * @return <b>true</b> if this is a button node.
     */
    public boolean isButtonNode()
    {
        return isButtonNode(this.getTypeStr());
    }
    
    
    /**
     * @param typeStr  a node type string.
     * @return <b>true</b> if the given type string is the button node type.
     */
    public static boolean isButtonNode(final String typeStr)
    {
        return (typeStr != null) && (typeStr.equalsIgnoreCase(BUTTONNODE));
    }

    /**
     * @return <b>true</b> if this is a text node.
     */
    public boolean isTextNode()
    {
        return isTextNode(this.getTypeStr());
    }
    
    
    /**
     * @param typeStr  a node type string.
     * @return <b>true</b> if the given type string is the text node type.
     */
    public static boolean isTextNode(final String typeStr)
    {
        return (typeStr != null) && (typeStr.equalsIgnoreCase(TEXTNODE));
    }

    /**
     * @return <b>true</b> if this is a dial gauge node.
     */
    public boolean isDialGaugeNode()
    {
        return isDialGaugeNode(this.getTypeStr());
    }

    /**
     * @param typeStr  a node type string.
     * @return <b>true</b> if the given type string is one of the dial gauge node types.
     */
    public static boolean isDialGaugeNode(final String typeStr)
    {
        return (typeStr != null) && (typeStr.equalsIgnoreCase(DIALGAUGENODE));
    }

    /**
     * @return <b>true</b> if this is a slider bar node.
     */
    public boolean isSliderBarNode()
    {
        return isSliderBarNode(this.getTypeStr());
    }

    /**
     * @param typeStr  a node type string.
     * @return <b>true</b> if the given type string is one of the slider bar node types.
     */
    public static boolean isSliderBarNode(final String typeStr)
    {
        return (typeStr != null) && (typeStr.equalsIgnoreCase(SLIDERBARNODE) ||
                                     typeStr.equalsIgnoreCase(SLIDERBARHORIZONTALNODE) ||
                                     typeStr.equalsIgnoreCase(SLIDERBARVERTICALNODE));
    }

    /**
     * @return <b>true</b> if this is a horizontal slider bar node.
     */
    public boolean isHorizontalSliderBarNode()
    {
        return isHorizontalSliderBarNode(this.getTypeStr());
    }

    /**
     * @param typeStr  a node type string.
     * @return <b>true</b> if the given type string is the horizontal slider bar node type.
     */
    public static boolean isHorizontalSliderBarNode(final String typeStr)
    {
        return (typeStr != null) && (typeStr.equalsIgnoreCase(SLIDERBARHORIZONTALNODE));
    }

    /**
     * @return <b>true</b> if this is a vertical slider bar node.
     */
    public boolean isVerticalSliderBarNode()
    {
        return isVerticalSliderBarNode(this.getTypeStr());
    }

    /**
     * @param typeStr  a node type string.
     * @return <b>true</b> if the given type string is the vertical slider bar node type.
     */
    public static boolean isVerticalSliderBarNode(final String typeStr)
    {
        return (typeStr != null) && (typeStr.equalsIgnoreCase(SLIDERBARVERTICALNODE));
    }

    /**
     * @return <b>true</b> if this is a dynamic 2D node.
     */
    public boolean isDynamic2DNode()
    {
        return isDynamic2DNode(this.getTypeStr());
    }

    /**
     * @param typeStr  a node type string.
     * @return <b>true</b> if the given type string is one of the 2D type.
     */
    public static boolean isDynamic2DNode(final String typeStr)
    {
        return (typeStr != null) && (typeStr.equalsIgnoreCase(DYNAMIC2DNODE));
    }

    /**
     * Is this Node a shape Node
     *
     * @return boolean if this a shape Node
     */
    public boolean isShapeNode()
    {
        return isShapeNode(this.getTypeStr());
    }

    /**
     * Is this a shape node
     *
     * @param typeStr the class type of the node
     * @return if the node is a shape Node where type string = shapenode
     */
    public static boolean isShapeNode(final String typeStr)
    {
        return (typeStr != null) && (typeStr.equalsIgnoreCase(SHAPENODE));
    }

    /**
     * @return String the type of this node.
     */
    public String getTypeStr()
    {
        return (this.typeStr);
    }

    /**
     * Sets the data representation for this node.
     *
     * @param typeString the given type of this node
     */
    public void setTypeStr(final String typeString)
    {
        this.typeStr = typeString;
    }

    /**
     * @return the node style string.
     */
    public String getNodeStyle()
    {
        return (this.nodeStyle);
    }

    /**
     * Assigns the node style.
     * @param style the new style
     */
    public void setNodeStyle(final String style)
    {
        this.nodeStyle = style;
    }

    /**
     * This method gets if the node is hidden or not.
     * @return boolean dictating whether the node is hidden
     */
    public boolean getHidden()
    {
        return this.hidden;
    }

    /**
     * This method sets whether or not a node is hidden.
     * @param b boolean dictating whether or not the node is hidden
     */
    public void setHidden(final boolean b)
    {
        this.hidden = b;
    }

    /**
     * Copies all of the attributes of another Node to this Node.
     *
     * @param anObject The source Node to copy attributes from.
     * @param intialize Passed on to the parent copy.
     */
    public void copy(final Object anObject, final boolean intialize)
    {
        super.copy(anObject, intialize);
        final JCNode a = (JCNode) anObject;

        this.typeStr = a.typeStr;
        this.backGroundColor = a.backGroundColor;
        this.setReference(a.getReference());
        this.hyperlinkText = a.hyperlinkText;
        this.bindingObjectNameText = a.bindingObjectNameText;
        this.boundAttrNumber = a.boundAttrNumber;
        this.classId = a.classId;
        this.groupNumber = 0;

        if (isButtonNode())
        {
            this.hidden = a.hidden;
            this.alias = a.alias;
            this.graphicAliasString = a.graphicAliasString;
        }

        if (this.isDynamic2DNode())
        {
            this.nodeStyle = a.nodeStyle;
        }

        if (this.isDialGaugeNode())
        {
        }

        if (this.isSliderBarNode())
        {

        }

        if (this.isAnimatedHVACNode())
        {
        }

        if (this.isStaticHVACNode())
        {
        }

        if (this.isDynamicHVACNode())
        {
        }
    }


    /**
     * @return StreamTokenizer a tokenizer with parameters set for BACview files. Colons are regarded as whitespace.
     */
    public static StreamTokenizer getStreamTokenizer(final Reader rdr)
    {
        final StreamTokenizer strTokenizer = new StreamTokenizer(rdr);

        // printable ASCII characters are word characters
        strTokenizer.wordChars('!', '~');

        // space is whitespace
        strTokenizer.whitespaceChars(' ', ' ');

        // colon is whitespace
        strTokenizer.whitespaceChars(':', ':');

        // change the open quote character to a double
        strTokenizer.quoteChar('"');

        // enable the comment symbols (//, /*)
        strTokenizer.slashSlashComments(true);
        strTokenizer.slashStarComments(true);
        return (strTokenizer);
    }


    /**
     * @param rdr is a reader used to create the StreamTokenizer.
     * @param strTokenizer a tokenizer to reuse, or null to create a new one.
     * @param colonIsWhitespace true if colons are regarded as whitespace.
     * @return StreamTokenizer a tokenizer with parameters set for BACview files.
     */
    public static StreamTokenizer getStreamTokenizer(final Reader rdr, StreamTokenizer strTokenizer, boolean colonIsWhitespace)
    {
        // Create new tokenizer on fresh call, otherwise reuse passed parameter
        //
        if (strTokenizer == null)
        {
            strTokenizer = new StreamTokenizer(rdr);
        }
        // printable ASCII characters are word characters
        strTokenizer.wordChars('!', '~');

        // space is whitespace
        strTokenizer.whitespaceChars(' ', ' ');

        // only include colon as whitespace when requested
        if (colonIsWhitespace)
        {
            strTokenizer.whitespaceChars(':', ':');
        }

        // change the open quote character to a double
        strTokenizer.quoteChar('"');

        // enable the comment symbols (//, /*)
        strTokenizer.slashSlashComments(true);
        strTokenizer.slashStarComments(true);
        return (strTokenizer);
    }

    /**
     * A method to redraw this Node
     *
     * @param undoable determines if this redraw is undoable
     */
    public void redraw(final boolean undoable)
    {

        final double h = this.getHeight();
        final double left = this.getLeft();
        final double right = this.getRight();
        final double top = this.getTop();
        final double bottom = (top - h);

        final JCGraphWindow gw = (JCGraphWindow) this.getEditorApp().getGraphWindow();

        // add invalid region for old bounds
        gw.addInvalidRegion(this.getUI().getBounds());

        // resize the node
        final TSConstRect oldRect = new TSConstRect(left,
                							  top,
                                              right,
                                              bottom);
        final TSConstRect newRect = oldRect;
        final TSResizeGraphObjectCommand cmd = new TSResizeGraphObjectCommand(this, oldRect, newRect);
        // turn the undoable off for external draws
        cmd.setAddToUndoStack(undoable);
        gw.transmit(cmd);

        // get rid of old command
        gw.popUndoStack();

        gw.addInvalidRegion(this.getUI().getInvalidRegion(gw.getTransform(),((TSEGraph) this.getOwnerGraph()).getLocalToMainDisplayGraphTransform()));

        // dial gauge nodes also invalidate their bounds again
        if (this.isDialGaugeNode())
        {
            gw.addInvalidRegion(this.getUI().getBounds());
        }

        gw.updateInvalidRegion();
        gw.fastRepaint();
    }

    /**
     * Gets the string text for the title of this node
     * @return the title as a String
     */
    public String getTitleString()
    {
        return this.titleString;
    }

    public String getNodeImage()
    {
        return this.trimQuotes(nodeImage);
    }

    public void setNodeImage(String image)
    {
        nodeImage = this.trimQuotes(image);
    }

    /**
     * Sets the string text for the title of this node
     * @param s the string to set the title of this node to
     */
    public void setTitleString(final String s)
    {
        this.titleString = s;
    }

    /**
     * Override to set JC specific properties of TSConnector in JCConnector.
     *
     * @param g The GeometryExt to which the connector information is to be added.
     */
    protected void setConnectors(GeometryExt g)
    {
        //do the Connectors
        JCConnector jc = null;
        JCGeometry geom = null;
        //access the nodes connectors
        for (ListIterator iterator = (ListIterator) connectors().listIterator(); iterator.hasNext(); )
        {
            final TSConnector conn = (TSConnector) iterator.next();
            jc = new JCConnector();
            geom = new JCGeometry();
            geom.setVisible(conn.isVisible());
            geom.setOffsetX(conn.getConstantXOffset());
            geom.setOffsetY(conn.getConstantYOffset());
            geom.setMagnifiedX(conn.getProportionalXOffset());
            geom.setMagnifiedY(conn.getProportionalYOffset());
            jc.setGeometry(geom);
            g.addConnector(jc);
        }
    }

    /**
     * @return a new GeometryExt instance.
     */
    protected GeometryExt getGeometryInstance()
    {
        return new JCGeometry();
    }

    /**
     * @return a new UIExt instance.
     */
    protected UIExt getUIInstance()
    {
        return new JCUI();
    }

    /**
     * @return a new NodeLabelExt instance.
     */
    protected NodeLabelExt getNodeLabelInstance()
    {
        return new JCNodeLabel();
    }

    /**
     * Assigns the background color for the JCNode.
     *
     * @param backGroundColor the given color
     */
    public void setBackGroundColor(final TSEColor backGroundColor)
    {
        this.backGroundColor = backGroundColor;
    }

    /**
     * @return the TSEColor
     */
    public TSEColor getBackGroundColor()
    {
        return this.backGroundColor;
    }

    /**
     * Method to set the number of states for this node
     *
     * @param numberOfStates the number of states for this node
     */
    public void setNumberOfStates(int numberOfStates)
    {
        this.numberOfStates = numberOfStates;

    }

    /**
     * Method to return the number of States of this node
     *
     * @return numberofstates for this node
     */
    public int getNumberOfStates()
    {
        return this.numberOfStates;
    }

    /**
     * Returns the orientation
     *
     * @return int describing the orientation
     */
    public int getOrientation()
    {
        return this.orientation;
    }

    /**
     * Sets the orientation
     *
     * @param orientation int orientation
     */
    public void setOrientation(final int orientation)
    {
        this.orientation = orientation;
    }

    /**
     * Translates the state 0 color code into JCNode stateColors:
     * 0 is white, 1 is green, all others red
     * @param color the color integer
     */
    public void setState0Color(Integer color)
    {
        StateColor sc = new StateColor();
        sc.setState(0);
        if(color == 0)
        {
            sc.setColor(Color.white.getRGB());
        }
        else if(color == 1)
        {
            sc.setColor(Color.green.getRGB());
        }
        else
        {
            sc.setColor(Color.red.getRGB());
        }
        getStateColors().getColorMap().put(sc.getState(), sc);
    }

    /**
     * @return always null
     */
    public Integer getState0Color()
    {
        return null;
    }

    /**
     * Translates the state 1 color code into JCNode stateColors:
     * 0 is white, 1 is green, all others red
     *
     * @param color the color integer
     */
    public void setState1Color(Integer color)
    {
        StateColor sc = new StateColor();
        sc.setState(1);
        if(color == 0)
        {
            sc.setColor(Color.white.getRGB());
        }
        else if(color == 1)
        {
            sc.setColor(Color.green.getRGB());
        }
        else
        {
            sc.setColor(Color.red.getRGB());
        }
        getStateColors().getColorMap().put(sc.getState(), sc);
    }

    /**
     * @return always null
     */
    public Integer getState1Color()
    {
        return null;
    }

    /**
     * Getter method for the stateColors
     *
     * @return the stateColors object to return
     */
    public StateColors getStateColors()
    {
        return stateColors;
    }

    /**
     * Setter method for the state colors
     *
     * @param stateColors the stateColors for
     */
    public void setStateColors(final StateColors stateColors)
    {
        this.stateColors = stateColors;
    }

    /**
     * Getter method for the stateColor Object for a node
     *
     * @param state int to get the stateColor object for the node
     * @return the stateColor object if state number is found; NULL otherwise
     */
    public StateColor getStateColorObjectByState(int state)
    {
        return getStateColors().getColorMap().get(state);
    }

    /**
     * Get the color integer for the specified state of this node
     *
     * @param state int to get the color for
     * @return the color the user wants for this object
     */
    public int getStateColorByState(int state)
    {
        StateColor stateColor = getStateColors().getColorMap().get(state);
        if(stateColor == null)
        {
            // fall back to the entry for all other states
            stateColor = getStateColors().getColorMap().get(-1);
        }
        if(stateColor == null)
        {
            return getEditorApp().getSystemPref().getAllOtherStatesAsColor().getRGB();
        }
        return stateColor.getColor();
    }

    /**
     * Method to set the color for a state
     *
     * @param state the state to set the color for
     * @param color the color to set the state<Integer> to
     * @return true if the set was successful, and false if not
     */
    public boolean setStateColorForState(int state, int color)
    {
        boolean setColorSucessfull = false;
        StateColor stateColor = getStateColors().getColorMap().get(state);
        if(stateColor != null)
        {
            stateColor.setColor(color);
            setColorSucessfull = true;
        }
        return setColorSucessfull;
    }

    /**
     * Add a new State Color to this object
     *
     * @param stateColor StateColor to set
     */
    public void addNewStateColor(StateColor stateColor)
    {
        getStateColors().getColorMap().put(stateColor.getState(), stateColor);
    }

    /**
     * Method to set the hyperlink text
     *
     * @param text the text to set
     */
    public void setHyperlinkText(final String text)
    {
        if (text != null && !text.equals("null"))
        {
            if (text.startsWith("<app>"))
            {
                String temp = null;
                try
                {
                    temp = URLDecoder.decode(text, "UTF-8");
                }
                catch (Exception ex)
                {
                    temp = text;
                }
                this.hyperlinkText = temp;
            }
            else
            {
                this.hyperlinkText = trimQuotes(text);
            }
            
        }
        else
        {
            this.hyperlinkText = "";
        }
    }

    /**
     * Method to get the hyperlink text
     *
     * @return the hyperlink text
     */
    public String getHyperlinkText()
    {
        return this.hyperlinkText;
    }

    /**
     * Method to set the binding object name, which is also used as reference and tag
     *
     * @param str the binding object name to set
     */
    public void setBindingObjectNameText(final String str)
    {
        this.bindingObjectNameText = str;
        this.setReference(str);
        super.setTag(str);
    }

    /**
     * Method to get the binding object name
     *
     * @return the binding object name
     */
    public String getBindingObjectNameText()
    {
        return this.bindingObjectNameText;
    }

    /**
     * Method to get the bound attribute number
     *
     * @return bound attribute number
     */
    public int getBoundAttrNumber()
    {
        return this.boundAttrNumber;
    }

    /**
     * Method to set the bound attribute number
     *
     * @param nbr bound attribute number
     */
    public void setBoundAttrNumber(final int nbr)
    {
        this.boundAttrNumber = nbr;
    }

    /**
     * Method to get the class id
     *
     * @return class id
     */
    public int getClassId()
    {
        return this.classId;
    }

    /**
     * Method to set the class id
     *
     * @param classId class id
     */
    public void setClassId(final int classId)
    {
        this.classId = classId;
    }

    /**
     * Sets the node display text
     *
     * @param text to display
     */
    public void setNodeDisplayText(String text)
    {
        if (this.typeStr != null && this.typeStr.equals(DYNAMICHVACNODE))
        {
            if (text != null && !text.equals(""))
            {
                if (text.charAt(0) == '"' && text.charAt(text.length() - 1) == '"')
                {
                    text = text.substring(1, text.length() - 1);
                }
            }
        }
        this.nodeDisplayText = text;
    }

    /**
     * Method to return the node display text
     *
     * @return the hvac display text
     */
    public String getNodeDisplayText()
    {
        return this.nodeDisplayText;
    }
    
    /**
     * Method used to set the highLimit value
     *
     * @param highLimit the high limit to set
     */
    public void setHighLimit(final int highLimit)
    {
        this.highLimit = highLimit;
    }

    /**
     * Method to return the high limit value
     *
     * @return the hvac high limit
     */
    public int getHighLimit()
    {
        return this.highLimit;
    }

    /**
     * Method used to set the lowLimit value
     *
     * @param lowLimit the low limit to set
     */
    public void setLowLimit(final int lowLimit)
    {
        this.lowLimit = lowLimit;
    }

    /**
     * Method to return the low limit value
     *
     * @return the hvac low limit
     */
    public int getLowLimit()
    {
        return this.lowLimit;
    }
    public Font getCurrentValueFont()
    {
        if (this.currentValueFont == null)
        {
            // default to Dialog, style bold, size 12
            this.currentValueFont = new Font("Dialog", Font.BOLD, 12);
        }
        return this.currentValueFont;
    }

    /**
     * Set the value font for this object
     *
     * @param currentValueFont the new valueFont to set
     */
    public void setCurrentValueFont(Font currentValueFont)
    {
        if (currentValueFont != null)
        {

            this.currentValueFont = currentValueFont;
        }
    }

    /**
     * Method to set the current value
     *
     * @param currentValue the initial value to set the watch panel to
     */
    public void setCurrentValue(int currentValue)
    {
        this.currentValue = currentValue;
    }

    /**
     * Method to get the current value
     *
     * @return int to use as watch panel initial value
     */
    public int getCurrentValue()
    {
        return this.currentValue;
    }

    /**
     * Method to return the currentColor
     *
     * @return the currentColor to return
     */
    public Color getCurrentColorCls()
    {
        return this.currentColor;
    }

    /**
     * Method to set the current color
     *
     * @param color1 the new current color
     */
    public void setCurrentColor(Color color1)
    {
        this.currentColor = color1;
        TSEColor color = new TSEColor(this.currentColor);
        final StringBuffer nodeColor = new StringBuffer();
        nodeColor.append(color.toString());
        this.setCurrentColor(String.valueOf(nodeColor));
    }

    /**
     * Method to get the checkBoxUnits boolean
     *
     * @return boolean true if units are displayed
     */
    public boolean getCheckBoxUnits()
    {
        return this.checkBoxUnits;
    }

    /**
     * Method to set the checkBoxUnits boolean
     *
     * @param newColors true to display units
     */
    public void setCheckBoxUnits(boolean newColors)
    {
        this.checkBoxUnits = newColors;
    }

    /**
     * Method to get the checkBoxStatus boolean
     *
     * @return boolean checkBoxStatus
     */
    public boolean getCheckBoxStatus()
    {
        return this.checkBoxStatus;
    }

    /**
     * Sets the checkbox state
     *
     * @param active the new state
     */
    public void setCheckBoxStatus(boolean active)
    {
        this.checkBoxStatus = active;
    }

    /**
     * Method to get the checkBoxShowObjectName boolean
     *
     * @return boolean checkBoxShowObjectName
     */
    public boolean getCheckBoxShowObjectName()
    {
        return this.checkBoxShowObjectName;
    }

    /**
     * Method to set the checkBoxShowObjectName boolean
     *
     * @param active the new state
     */
    public void setCheckBoxShowObjectName(boolean active)
    {
        this.checkBoxShowObjectName = active;
    }

    /**
     * Sets the addMode state
     *
     * @param addMode the new addMode state
     */
    public void setAddMode(boolean addMode)
    {
        this.addMode = addMode;
    }

    /**
     * Sets the addOutputMode state
     *
     * @param addOutputMode the new addOutputMode state
     */
    public void setAddOutput(boolean addOutputMode)
    {
        this.addOutputMode = addOutputMode;
    }

    /**
     * @return the alias flag
     */
    public boolean getAlias()
    {
        return this.alias;
    }

    /**
     * @param b state of the alias flag
     */
    public void setAlias(boolean b)
    {
        this.alias = b;
    }

    /**
     * Get the alias string
     *
     * @return String alias
     */
    public String getAliasString()
    {
        return this.graphicAliasString;
    }

    /**
     * Set the alias string
     *
     * @param aliasString the string to set
     */
    public void setAliasString(String aliasString)
    {
        aliasString = trimQuotes(aliasString);
        this.graphicAliasString = aliasString;
    }

    /**
     * Getter method for slider type ---vertical or horizontal
     *
     * @return boolean slidertype, true if vertical, false if not
     */
    public boolean isSliderTypeVertical()
    {
        return this.sliderTypeVertical;
    }

    /**
     * Getter method for slider type ----vertical or horizontal
     *
     * @return boolean slidertype, true if vertical, false otherwise
     */
    public boolean getSliderTypeVertical()
    {
        return this.sliderTypeVertical;
    }

    /**
     * setter method for slider type
     *
     * @param vert slider type ----vertical or horizontal
     */
    public void setSliderTypeVertical(boolean vert)
    {
        this.sliderTypeVertical = vert;
    }

    /**
     * @return Returns the x percent fill
     */
    public String getPercentWidth()
    {
        return this.widthPercentages;
    }

    /**
     * @return Returns the y percent fill
     */
    public String getPercentHeight()
    {
        return this.heightPercentages;
    }

    public int getGroupNumber()
	{
		return groupNumber;
	}

	public void setGroupNumber(int groupNumber)
	{
		this.groupNumber = groupNumber;
	}

    /**
     * Method used to set the widthPercentages
     *
     * @param pc the string to set
     */
    public void setPercentWidth(final String pc)
    {
        widthPercentages = pc;
    }

    /**
     * Method used to set the heightPercentages
     *
     * @param pc the string to set
     */
    public void setPercentHeight(final String pc)
    {
        heightPercentages = pc;
    }

    /**
     * This method will return a list of JCMenuChild objects that
     * represent this selection group.
     *
     * @return  a list of JCMenuChild objects that represent this selection group.
     */
    public List getSelectGroup()
    {
        List selectGroupList = new ArrayList();

        List menuChildList = getEditorApp().getMenuChildList();
        if (menuChildList == null)
        {
            return(null);
        }

        final Iterator menuChildIter = menuChildList.iterator();

        String selectGroupType = null;
        JCMenuChild menuChild = null;

        while (menuChildIter.hasNext() && selectGroupType == null)
        {
            menuChild = (JCMenuChild) menuChildIter.next();
            if (menuChild.getText().equals(this.titleString))
            {
                selectGroupType = menuChild.getSelectType();
            }
        }


        final Iterator menuChildIter2 = menuChildList.iterator();

        while (selectGroupType != null && menuChildIter2.hasNext())
        {
            menuChild = (JCMenuChild) menuChildIter2.next();
            if (selectGroupType.equals(menuChild.getSelectType()))
            {
                selectGroupList.add(menuChild);
            }
        }
        if (selectGroupList.size() == 0)
        {
            selectGroupList = null;
        }
        return selectGroupList;
    }

    /**
     * Sets the bounds for this node, with an extra call for resizable text nodes.
     *
     * @param top the top of the bounds
     * @param left the left of the bounds
     * @param bottom the bottom of the bounds
     * @param right the right of the bounds
     */
    public void setBounds(double top, double left, double bottom, double right)
    {
        if (getUI() instanceof JCTextNodeUI && (this.getResizability() & 2) != 0)
        {
            super.setBounds(top, left, bottom, right);
        }
        super.setBounds(top, left, bottom, right);
    }

    /**
     * Sets the bounds for this node, with an extra call for resizable text nodes.
     *
     * @param bounds the rectangle to resize to
     */
    public void setBounds(final TSConstRect bounds)
    {
        if (this.getUI() instanceof JCTextNodeUI && (this.getResizability() & 2) != 0)
        {
            super.setBounds(bounds);
        }
        super.setBounds(bounds);
    }

    /**
     * Sets the dimensions of this node.
     *
     * @param width the width to set the node to
     * @param height the height to set the node to
     */
    public void setSize(double width, double height)
    {
        super.setSize(width, height);
    }

    /**
     * Getter for the pointer to the editorApp
     *
     * @return the editor app
     */
    public JCUGEditorApp getEditorApp()
    {
        if (editorApp == null)
        {
            if (this.getOwner() != null)
            {
                // If the root graph, get the pointer to it, then get the editor
                if (this.getOwner() instanceof JCGraph)
                {
                    editorApp = ((JCGraph) this.getOwner()).getEditorApp();
                }
            }
        }
        return editorApp;
    }

    /**
     * Sets the text tag of this node.
     *
     * @param text the new tag
     */
     
    public void setText(String text)
    {
        this.text = text;
        if (text != null)
        {
            if (text.indexOf("\\n") > 0)
            {
                this.text = getFormatText(text, "\\n");
            }
            if (this.text.indexOf("\\") > 0)
            {
                this.text = getFormatText(this.getText(), "\\");
            }
        }
        super.setTag(text);
    }

    /**
     * Sets the tag of this node.
     *
     * @param obj A String to be set as the tag of this node.
     */
    public void setTag(final Object obj)
    {
        this.setText((String) obj);
        super.setTag(obj);
    }

    /**
     * Gets the text tag of this node.
     * @return the String tag.
     */

    public String getText()
    {
        return this.text;
    }

    public static String getFormatText(String str, String delimeter)
    {
        final StringBuffer sbuf = new StringBuffer();
        int start = 0;
        while (str.indexOf(delimeter, start) > 0)
        {
            final int end = str.indexOf(delimeter, start);
            sbuf.append(str.substring(start, end));
            if (delimeter == "\\n")
            {
                sbuf.append("\n");
                start = end + 2;
            }
            else if (delimeter == "\\")
            {
                sbuf.append(str.charAt(end));
                start = end+2;
            }
        }

        if (start < str.length())
        {
            sbuf.append(str.substring(start));
        }

        return sbuf.toString();
    }

    /**
     * @return String the alias string if alias is enabled, null if not
     */
    public String getGraphicAliasString()
    {
        if (this.alias == true)
        {
            return this.graphicAliasString;
        }
        else
        {
            return (null);
        }
    }

    /**
     * Sets the references to null to save memory on open graphs.
     *
     */
    public void clearReferences()
    {
        this.editorApp = null;
        this.dialog = null;
        if (this.getUI() instanceof TSESVGImageNodeUI)
        {
            ((TSESVGImageNodeUI) this.getUI()).clearReferences();
        }
        else if (this.getUI() instanceof JCJButtonNodeUI)
        {
            ((JCJButtonNodeUI) this.getUI()).clearReferences();
        }
        else if (this.getUI() instanceof JCAnimatedImageNodeUI)
        {
            ((JCAnimatedImageNodeUI) this.getUI()).clearReferences();
        }
        else if (this.getUI() instanceof JCTextNodeUI)
        {
            ((JCTextNodeUI) this.getUI()).clearReferences();
        }
        else if (this.getUI() instanceof JCAnimatedNodeUI)
        {
            ((JCAnimatedNodeUI) this.getUI()).clearReferences();
        }
        else if (this.getUI() instanceof JCValueDisplayNodeUI)
        {
            ((JCValueDisplayNodeUI) this.getUI()).clearReferences();
        }
        else if (this.getUI() instanceof JCDialGaugeComponentNodeUI)
        {
            ((JCDialGaugeComponentNodeUI) this.getUI()).clearReferences();
        }
        if(this.connectors() != null)
        {
            this.connectors().clear();
        }
        if(this.labels() != null)
        {
            while(this.labels().size() != 0)
            {
                // remove node labels
                this.labels().clear();
            }
        }
        this.backGroundColor = null;
        this.currentColor = null;
        this.currentValueFont = null;
        this.nodeImage = null;
        super.clearReferences();
    }
}
