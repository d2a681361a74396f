package com.rennovio.lct;

import com.rennovio.domain.command.CancelCommand;
import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.domain.graph.CommonDomainObj;
import com.rennovio.domain.graph.lct.GMFDocument;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.graph.editor.EditorAppImpl;
import com.rennovio.graph.editor.GraphExt;
import com.rennovio.graph.editor.JCIDialogData;
import com.rennovio.graph.editor.MenuButton;
import com.rennovio.graph.editor.SoapModule;
import com.rennovio.lct.ui.JCNodeUI;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.GetNavigationViewRmtCmd;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.ServerException;
import com.rennovio.metasys.ui.component.CommandView;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.PropertyListDirectable;
import com.rennovio.metasys.version.VersionNumber;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.ui.TSERectangularUI;
import com.ralrotro.graph.TSNode;

import java.beans.PropertyChangeEvent;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

//............................................... 
// Sub-class of SOAP module to do released stuff
//...............................................
public class JCSoap extends SoapModule implements Comparator
{
 
private static final Logger logger = LogManager.getLogger(JCSoap.class);
private List soapClassData = null;
//  Hawk instance
private Tomahawk instance;
//  CPM
private PropertySubject cpm;
//  Listener
private CPMTestListener listener;
//  Flag that indicates whether this is a recently created system
private boolean newlyCreatedSystem = false;
// Indicates if palette has finished being built.
private boolean palletBuilt = false;

// List of properties returned from RCS call
private Collection theProperties = null;

//  Default list item, after references are retrieved, this is set to the first item in the list of the appropriate type 
private String defaultListItem;
//  Used to test reading zipped files
private String testXMLFile = null;

static final int WRITE_ERROR= 79;

// ......................................................................
// Value type codes passed on with each LCT value
// ......................................................................
static final int VAL_TYPE_FLOAT		= 0;
static final int VAL_TYPE_INT		= 1;
static final int VAL_TYPE_BOOLEAN	= 2;
static final int VAL_TYPE_ULONG		= 3;
static final int VAL_TYPE_DEFAULT	= 4;

public JCSoap(Tomahawk tomahawk)
{
  super(tomahawk);
  this.instance = tomahawk;
}


// Aggregate and sort
final public Vector<JCEnumSet> getSoapEnum(int id)
{
	// get the enums
	Vector enums = getEnumSet(id);
	TreeMap tree = new TreeMap();
	Vector<JCEnumSet> temp = new Vector<JCEnumSet>();
	
	// create each
	for(int i = 0; i < enums.size(); i++) {
		JCEnumNode node = (JCEnumNode)enums.get(i);
		// The default list item is taken from the first entry of the dictionary, which is sorted
		// by id, not from the first entry after the name sort below.
		if(i == 0) {
			setDefaultListItem(node.getValue());
		}
		// The map is keyed by display text, so enums sharing a value keep only the last id, and
		// the output comes out in string order of the text rather than dictionary order.
		tree.put(node.getValue(), new Integer(node.getID()));
	}
	
	// add to output vector
	for(int i = 0; i < tree.size(); i++) {
		// The key set is turned into an array on every pass, so this loop costs the square of the
		// entry count; the order is still the TreeMap's ascending key order.
		Object key = tree.keySet().toArray()[i];
		Integer value = new Integer(((Integer)tree.get(key)).toString());
		temp.add(new JCEnumSet(key.toString(), value.intValue(), instance));
	}
	// and blast it
	return (temp);
}

// Aggregate and sort
final public Vector<JCEnumNode> getSoapEnumValues(int id)
{
	// get the enums
	Vector enums = getEnumSet(id);
	TreeMap tree = new TreeMap();
	Vector<JCEnumNode> temp = new Vector<JCEnumNode>();
	
	// create each
	for(int i = 0; i < enums.size(); i++) {
		JCEnumNode node = (JCEnumNode)enums.get(i);
		if(i == 0) {
			setDefaultListItem(node.getValue());
		}
		// Nodes with the same display value replace each other, so only the last one read for a
		// given text is returned.
		tree.put(node.getValue(), node);
	}
	
	// add to output vector
	for(int i = 0; i < tree.size(); i++) temp.add((JCEnumNode)tree.get(tree.keySet().toArray()[i]));
	
	// and blast it
	return (temp);
}

// Constant enums, sorted by name
final public Vector getConstantEnums()
{
  // Bring in the enums
  //......................................
	return(getSoapEnum(551));
}

// Enums of the given set, sorted by name
final public Vector getEnumList(int id)
{
	return (getSoapEnum(id));
}

// Marks whether the palette has been built.
public void setPaletteBuilt( boolean flag )
{
	palletBuilt=flag;
}

public boolean getPaletteBuilt()
{
	return(palletBuilt);
}

// Reads the menu buttons, their children and the class data from menu.xml
final public boolean getMenuArrays(List buttons, List childs)
{
  // Nothing to fill
  //.......................
  if((buttons == null)||(childs == null))
  {
    return(false);
  }

  // Clear old items
  //.....................
  buttons.clear();
  childs.clear();
  
  // Protect ourselves
  //.......................
  try
  {
    // Open the menu XML
    //.........................
    DOMParser parser = new DOMParser();
	// Parser to read the menu.xml file.
	//......................................
	parser.parse(new InputSource(getClass().getClassLoader().getResourceAsStream(("com/rennovio/lct/xml/menu.xml"))));
	// Getting the Child Nodes of the Parser.
	//............................................
    NodeList list = parser.getDocument().getChildNodes();
    
    // Walk the top level nodes
    //....................
    for(int i = 0; i < list.getLength(); i++)
    {
      // Check the tagname
      //.....................
      Node node = list.item(i);
      if(node.getNodeName().equals("menu"))
      {
        // loop through children
        //..........................
        node = node.getFirstChild();
        while(node != null)
        {
          // button
          //........
          if(node.getNodeName().equals("button"))
          {
            // process
            //.........
            processButtonNode(buttons, childs, node);
          }
          // class
          //.........
          else if(node.getNodeName().equals("classdata"))
          {
            processClassData(node);
          }
          
          // next
          //..........
          node = node.getNextSibling();
        }                        
      }
    }    
  }
  catch(Exception e)
  {
    logger.debug("JCSoap.getMenuArrays:exception " + e);
    logger.error(e);
    return(false);
  }
  // Done
  //.........
  palletBuilt = true;
  return(true);
}


// WatchWindow method to retrieve the Constant Units String change
//.................................................................
public Vector getConstantUnits()
{
  return(getSoapEnumValues(507));
}

// WatchWindow method to retrieve the Value Enum Values
//......................................................
public Vector getEnumValues(int id)
{
  return(getSoapEnumValues(id));
}

// WatchWindow method to retrieve the Enum Value for the Value Object clicked on
//..............................................................................
public Vector getEnumSet(int id)
{
  return(getDictionary(id));
}

// WatchWindow method to retrieve the Dict for Display Precision
public Vector getDisplayPrecision()
{
  return(getDictionary(0));
}

// Method to retrieve the object for the add
public JCSoapSystem getSystemObject(String reference, String classID)
{
  JCSoapSystem temp = null;
  
  // Legacy class ids are looked up as -1
  //........
  if((classID != null)&&((classID.equals("336"))||(classID.equals("359")))) classID = "-1";
  
  // Get the props
  //.................
  if(getPropertyList(reference, classID, "1"))
  {
    // This object is filled in but never returned.
    JCSoapSystem temp2 = new JCSoapSystem();
    temp2.setName(reference);
    temp2.setClassid(classID);
    
    // Count it
    int size = theProperties.size();

    // Make it
    //.........
    temp = new JCSoapSystem();
    temp.setClassid(classID);
    temp.setName(reference);     
    temp.setBGColor("#cdcdff");
    
    // Get the enum string
    //.....................
    Vector enums = getEnumSet(509);
    for(int i = 0; i < size; i++)
    {
      // get it
      //.........
      Property p = (Property)theProperties.toArray()[i];
      
      // type: 3 plain, 4 "xor", 5 "ior"
      //........
      int type = 3;
      if(p.getUse().equals("xor"))
      {
        type = 4;
      }
      else if(p.getUse().equals("ior"))
      {
        type = 5;
      }
      
      // Default
      //.............
      boolean isDefaulted = false;
      if(p.getDefaultVal() != null)
      {
        if(p.getDefaultVal().booleanValue() == true)
        {
          isDefaulted = true;
        }
      }

      // label?
      //........
      String label = p.getName();
		// With no label, the caption comes from the dictionary 509 entry whose id matches the
		// property id. If none matches, the property name is kept.
		if(( p.getLabel() == null ) || (p.getLabel().trim().length() <=0))
		{
        	for(int k = 0; k < enums.size(); k++)
			{
	          JCEnumNode node = (JCEnumNode)enums.get(k);
    	      if(node.getID() == p.getId().intValue())
        	  {
		            label = node.getValue();
    		        break;
				  }
			}
		}
		else
		{
			label = p.getLabel();
		}

      // Add it        
      //........
      temp.addNode(new JCSoapSystemNode(label, type, isDefaulted, p.getId().intValue()));
    }
  }
  // Returns null when the property list could not be fetched.
  return(temp);
}

// WatchWindow method to retrieve the Attribute Change
//.....................................................
public Vector<String> getAttributeNamesForObject(String reference, String classID, boolean allFlag)
{
  // Holder
  //..........
  Vector<String> temp = new Vector<String>();
  
  // No
  //....
  if((reference == null)||(classID == null))
  {
    // This path returns null, but a failed property fetch returns an empty vector.
    return(null);
  }
  
  // Legacy class ids are looked up as -1
  //........
  if((classID.equals("336"))||(classID.equals("359"))) classID = "-1";
  
  // flag
  //..........
  String flag = "2";
  if(allFlag)
  {
    flag = "1";
  }
  
  // Get the props
  //.................
  if(getPropertyList(reference, classID, flag))
  {
    // Count it
    int size = theProperties.size();
    
    // Get the enum string
    //.....................
    Vector enums = getEnumSet(509);
    for(int i = 0; i < size; i++)
    {
      // get it
      //.........
      Property p = (Property)theProperties.toArray()[i];
      if((p.getName() != null)&&(p.getName().trim().length() > 0))
      {
        // Names and labels are appended, so a property that adds both a name and a label
        // gives two entries.
        temp.add(p.getName());
        // The default item follows whichever of name or label was inserted last for the first
        // property.
        if(i == 0) setDefaultListItem(p.getName());
      }

      // label?
      //........
	 if(( p.getLabel() == null ) || (p.getLabel().trim().length() <= 0))
	 {
        for(int k = 0; k < enums.size(); k++)
        {
          JCEnumNode node = (JCEnumNode)enums.get(k);
          if((node.getID() == p.getId().intValue())&&(node.getValue() != null)&&(node.getValue().trim().length() > 0))
          {
            temp.add(node.getValue());
            if(i == 0) setDefaultListItem(node.getValue());
            break;
          }
        }
      }
	  else
	  {
		temp.add(p.getLabel());
		if(i == 0) setDefaultListItem(p.getLabel());
	  }
    }
    
    // Sort
    //.........
    Collections.sort(temp);
  }
  
  // Done
  //.........
    return(temp);
}

// WatchWindow method to get the ClassName for the System Data entered
//...................................................................... 
public final JCSoapClassData getClassData(String number)
{
  // what do they want?
  JCSoapClassData temp = null;
  
  // Bad
  //....
  if((number == null)||(soapClassData == null))
  {
    return(temp);
  }
  
  // Scan it
  //..........
  for(Iterator i = soapClassData.iterator(); (temp == null)&&(i.hasNext()); )
  {
    // Get it
    //.........
    JCSoapClassData check = (JCSoapClassData)i.next();
    if(check.getClassid().equals(number))
    {
      // Got
      temp = check;
    }
  }
  
  // out
  return(temp);
}


//
// WatchWindow method to retrieve the Psychrometric Data.
//
public final JCSoapPsych[] getPsychrometric()
{
  // Scroll and get them
  //.......................
  Vector temp = new Vector();
  for(Iterator i = instance.getMenuChildList().iterator(); (i != null)&&(i.hasNext()); )
  {
    // get it
    //..........
    JCMenuChild child = (JCMenuChild)i.next();
    if(child.getType().equals("psych"))
    {
      // Make it
      //.........
      StringTokenizer data = new StringTokenizer(child.getData(), ",");
      // Each psych child's data must hold at least three comma-separated tokens. Fewer tokens
      // throw NoSuchElementException. The third token turns into a boolean, where only "true" in
      // any case gives true.
      temp.add(new JCSoapPsych(child.getText(), data.nextToken(), data.nextToken(), "true".equalsIgnoreCase(data.nextToken())));
    } 
  }
    // Transfer
    //............
    JCSoapPsych[] psychData = new JCSoapPsych[temp.size()];

    // transfer
    //.........
    for(int i = 0; i < temp.size(); i++)
    {
      // Get it
      //...........
      psychData[i] = (JCSoapPsych)temp.get(i);
    }    
	
  // Out it
  //...............
  return(psychData);
}


//
// Name:                -   objectWizard
// Objective:           -   To run the object wizard for the graph's system.
// Inputs:              -   References to the tomahawk instance, reference Id & classId of object selected. 
// Outputs:             -   true if a reference and class id were returned
//
public boolean objectWizard(Tomahawk tomahawk, StringBuffer refId, StringBuffer classId)
{
  boolean cmdExecuted = false;
   JCSoapObjectWizardCmd ow = new JCSoapObjectWizardCmd( tomahawk.getGraph().getSystemName());

  // Protect yourself      
  try
  {
    // execute it
    //.............
	
    ow.execute();

    // Both values must come back before anything is appended. The buffers are appended to, not
    // cleared, so callers should pass empty ones.
    if((ow.getReference() != null) && (ow.getClassId() != null))
    {
      refId.append(ow.getReference());
      classId.append(ow.getClassId());
      cmdExecuted = true;
    }
  }
  catch(Throwable t)
  {
    logger.debug(t);
    logger.error(t);
  }
  
  return (cmdExecuted);
}     

// SoapModule attribute
// Write out the TS file to SOAP
//...............................
@Override
public boolean writeTSFile(EditorAppImpl tomahawk) throws Exception
{
	// Save off the file name
	//...........................	
	String refName = tomahawk.getGraphName();
	//...................................

	// Set up to get SOAP data
	//...........................
    String dobj = tomahawk.writeGraphFile();
    
    Object stream = null;

    Properties props = new Properties();
    props.load(SOAPWriteTSFile.class.getResourceAsStream("soapwritetsfile.properties"));
    
    SOAPWriteTSFile cmd = new SOAPWriteTSFile(props);
    cmd.setReference(refName);
    
    if(tomahawk.isReadOnly())
    {
      cmd.setParseFile(false);
    }
    else
    {
      cmd.setParseFile(true);
    }
          
    // The compression setting is whatever the last readTSFile found. Graphs read compressed are
    // written back compressed.
    if(supportsCompression == true)
    {
      String zippedObjFile = ZipAndEncode.zipAndEncodeAsString(dobj);
      cmd.setZippedLctFile(zippedObjFile);
    }
    else
    {
      cmd.setLctFile(dobj);
    }
                   
    // Get the information for mve validation during the write.
    //.............................................................
    MVEData mveData = MVEUtil.performValidationIfRequired(refName);
	// Check the mvedata is null or not
	//...................................
    if (mveData != null)
    {
      // If the user hits cancel we should not process any further
      //...............................................................
      if (mveData.wasCanceled())
      {
        // A canceled validation is reported to the caller as a RemoteException, so nothing is
        // sent.
        throw new RemoteException();
      }

      // Set the MVE headers in the command.
      //.......................................
      cmd.setSigHeader(mveData.getSigHeader());
      cmd.setAnnHeader(mveData.getAnnotation());
    }
	
    // Send the command to write the LCT file to the server.
    //..................................................................................
    cmd.processCommand();
    
    // Get reply
    //.............
    String result = LangStringResources.getString("lct.soapException");
    Element el = cmd.getElement();
	// Check if the Element is null or not.
	//............................................
    if (el != null)
      result = cmd.getElement().getFirstChild().getNodeValue();

		// Display the error message if there is one.
		//..............................................
		if (!result.equalsIgnoreCase("OK"))
		{
				// Display appropriate error message.
				//.....................................
			  javax.swing.JOptionPane.showMessageDialog(instance,
                                  result,
                                  LangStringResources.getString("lct.saveFailed.Dialog"),
                                  javax.swing.JOptionPane.ERROR_MESSAGE);

        		return false;
		
		}
		
        // Access control check
        //........................
		if(MetasysProperties.serviceModeIsConfig() == false)
		{
			FullyQualifiedReference fqr = FullyQualifiedReference.parse(getGraphName(instance)).getDeviceFullyQualifiedReference();
			if (isLegacyChildDevice(fqr))
      {
				// Archive the device if the user may do so
				//..........................................
				if(MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 3))
				{
					if(sendDeviceArchive(fqr.getDeviceReference(), mveData))
					{
						// Returns false when archiving fails even though the file itself was
						// written.
						return true;
					}

					// Display appropriate error message.
					//..................................
					javax.swing.JOptionPane.showMessageDialog(instance,
                                  LangStringResources.getString("lct.archiveFailed.Text"),
                                  LangStringResources.getString("lct.archiveFailed.Dialog"),
                                  javax.swing.JOptionPane.ERROR_MESSAGE);
					return false;
				}
				else
				{
					javax.swing.JOptionPane.showMessageDialog(instance,
                                  LangStringResources.getString("lct.archiveError.Message"),
                                  LangStringResources.getString("lct.archive.Dialog"),
                                  javax.swing.JOptionPane.WARNING_MESSAGE);
				}
	
			}
		}


    // Success
      //...........
    return(true);
}

public boolean isLegacyChildDevice(FullyQualifiedReference fqr)
{
	if(fqr.isSiteDirectorDevice() == false)
	{
		VersionNumber deviceVer = getDeviceVersionNumber(fqr.getDeviceReference());
		return deviceVer != null && deviceVer.isLessThan(new VersionNumber("12.0.0.0"));
	}

	return false;
}

public VersionNumber getDeviceVersionNumber(String deviceReference)
{
	String deviceVerNo = null;
	VersionNumber ver = null;
	try
	{
	    // attribute 44 holds the device version
	    deviceVerNo = ItemMonitoringAndCommandingWS.getRemoteObjectAttribute(deviceReference, 44);
		// An empty or missing attribute leaves the version null, so the device is not treated as
		// legacy.
		if(deviceVerNo != null && !deviceVerNo.isEmpty())
		{
			ver = new VersionNumber(deviceVerNo);
		}
	}
	catch(CommandExecutionException e)
	{
		// A failed read gives null, and isLegacyChildDevice then returns false.
		logger.error(e.getMessage(), (Throwable)e);
	}
	return ver;
}


//...........................................
// Read the file from the framework.  We will unzip if it is compressed.
//...................................................................


public Object readTSFile(EditorAppImpl editor, String reference, boolean sequential)
                  throws Exception
{
  // Get it, always do data object creation.
  //...........................................
  Object newObj = null;
  CommonDomainObj data = null;
  StringReader sreader = null;
  // get it
    //...........
  try
  {

    Properties props = new Properties();
    props.load(SOAPReadTSFile.class.getResourceAsStream("soapreadtsfile.properties"));
    
    SOAPReadTSFile cmd = new SOAPReadTSFile(props);
    cmd.setReference(reference);
      
    // Execute the SOAP
    //..................
    cmd.processCommand();
	    
    // Reply
    //........
    Element ele = cmd.getElement();
    // When the server returns no element and no test file is set, the result is null. With a test
    // file set, reading goes on from that file.
    if(ele == null && testXMLFile == null)
    {
      return(null);
    }
    
    // Can we handle compression
    //...........................
    if(ele != null )
    {
        Node n1 = ele.getFirstChild();
        String value = n1.getNodeValue();
        String nodeType = n1.getNodeName();


        // Encoded String
        //...................
        if(nodeType != null && nodeType.equals(ZipAndEncode.BASE64_ZIP_TAG))
        {
            // Remembers that the server takes compressed data, so writeTSFile sends a compressed
            // file back.
            supportsCompression = true;

            // Unzip
            //........
            String results = ZipAndEncode.decodeAndUnzipTheString(n1.getTextContent());
                
            // Out it
            //........
            return(new StringReader(results));
        }
        // Plain text
        //...............
        else
        {
            supportsCompression = false;

            // Plain text is handed back only if it starts with <GMFDocument>. Other text falls
            // through to the business-object path below.
            if(( value != null ) && value.startsWith("<GMFDocument>") )
            {
            ApacheSOAPDispatcher.LogToFile( "Begin Reader Creation WS SOAPReadTSFile", false, true );
            StringReader inputString = new StringReader(value);
            ApacheSOAPDispatcher.LogToFile( "End Reader Creation WS SOAPReadTSFile", false, true );
            return( inputString );
            }

        }			
    
    }
    // The test file is expected to be zipped and encoded in the same format the server uses.
    if(testXMLFile != null)
    {
    	String zippedObjFile = testXMLFile;
      	String results = ZipAndEncode.decodeAndUnzipTheString(zippedObjFile);
      	StringReader inputString = new StringReader(results);

    	return( inputString );
    }

    // The return type is Object because the result can be either a StringReader from above or a
    // domain object from here.
    data = createBusinessObject(new GMFDocument(), GMFDocument.class, getGMFDocumentNode(ele), sequential);

  }

  catch(Exception e)
  {
	  
    // Errors are logged and null is returned, so callers can't tell a failure from an empty
    // result.
    logger.error("Exception while reading LCT file: " + e.getMessage());
  }

      //...........
      return(data);
}

// Convert, client side
public static Node stringToNode(String text) throws Exception
{
  // make it, without resolving external entities
  
  DOMParser parser = new DOMParser();
  // External entities and DTDs are turned off so parsing a string never fetches outside resources.
  parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
  parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
  parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
  parser.parse(new InputSource(new StringReader(text)));
  return(parser.getDocument());
}

//............................
// Property Change Listener
//............................
@Override
public void addPropertyChangeListener(EditorAppImpl tomahawk)
{
		// get the CPM
	//..................
	cpm = (PropertySubject)MetasysComponentFactory.instance().createClientPropertyManager();
	
  if(cpm != null)
  {
    // Get a listener
    //.................
    listener = new CPMTestListener((Tomahawk)tomahawk);
    
    // Try to listen
    //................
    try
    {
	   // This compares references, not contents. Only an empty string literal that is the same
	   // object matches, and such a system is marked as new instead of registered.
	   if(getGraphName(tomahawk) == "")
	   {
		newlyCreatedSystem=true;
	   }
	    // Spy on framework
		else
		{
	        // Listens for changes to attribute 2171 of the graph's object. When a change comes in,
	        // the LCT values are read again.
	        cpm.addPropertyChangeListener(getGraphName(tomahawk), 2171, listener);
		}
	}
    catch(Exception e)
    {
      logger.debug(("Failed to register with CPM" + e));
    }
  }
}

@Override
public void removePropertyChangeListener(EditorAppImpl tomahawk)
{
  	// Must match the reference and attribute given at registration. If cpm was never created, this
  	// throws.
  	cpm.removePropertyChangeListener(getGraphName(tomahawk), 2171, listener);
  	listener = null;
}

@Override
public void suspendPropertyChangeListener(EditorAppImpl tomahawk)
{
	// Don't do this to us
	//.........................
	if (listener != null)
	{
		cpm.suspendPropertyChangeListener(getGraphName(tomahawk), listener);
	}
}

@Override
public void resumePropertyChangeListener(EditorAppImpl tomahawk)
{
	// Uses the same reference comparison as addPropertyChangeListener, so unregistered new systems
	// are not resumed.
	if((listener != null)&&(getGraphName(tomahawk) != ""))
	{
    cpm.resumePropertyChangeListener(getGraphName(tomahawk), listener);
	}
}

final public boolean getNewlyCreatedSystem()
{
	return (newlyCreatedSystem);
}

final public void setNewlyCreatedSystem(boolean flag)
{
	newlyCreatedSystem=flag;
}

// MAIN CPM LISTENER....
//........................
class CPMTestListener implements CPMListener
{
	// Hawk instance
	//......................
	private Tomahawk tomahawk;

	// Constructor
	//...................
	CPMTestListener(Tomahawk tomahawk)
	{
		this.tomahawk = tomahawk;
	}

	//
	// SOAP-related fault happened.
	//
	public void handleFault(String referenceId, int attribute, Object fault)
	{
	}

	//
	// CPM generated a PropertyChanged event.
	//
	public void propertyChange(PropertyChangeEvent event)
	{
	// Check some stuff
	//.....................
    if(event == null)
     {
		return;
     } 
    Collection show = (Collection)event.getNewValue();
    if(show == null)
    {
      	return;
    } 
		
	// A null property stops processing of the whole event. Each property that has data triggers a
	// full value refresh.
	for(Iterator i = show.iterator(); i.hasNext(); )
	{
	    com.rennovio.domain.getview.Property t = (com.rennovio.domain.getview.Property)i.next();
	    if(t == null)
	    {
	        return;
         }
	     else if (t.getData() != null)
		{
		   if (tomahawk == null)
		   {
				   return;
		   }	
	   
		   if (((JCSoap) tomahawk.getSoap()) == null)
		   {
				   return;
		   }	

            ((JCSoap) tomahawk.getSoap()).getLctValues(tomahawk);
			
    		tomahawk.setEdgeLabels();
		}
	}
  }

}


//
// Name:                - readLctValues
// Objective:           -  This will get the real time values back from the FC.
// Inputs:              -  Tomahawk
// Outputs:             -  The values read, or null on error.
//
private Vector<LctValue> readLctValues(Tomahawk graphEditor)
{
	Vector<LctValue> vals = new Vector<LctValue>();

		try
		{
			Command cmd = new Command();
			// Command 132 returns one parameter per LCT value.
			cmd.setId("132");
			ParameterList lp = new ParameterList();
			cmd.setParameters(lp);

			cmd = ItemMonitoringAndCommandingWS.sendCommand(graphEditor.getGraphName(), cmd, true);

			if(cmd==null) throw new Throwable("Command did not return result");

			Iterator pli=null;
			if((cmd.getParameters()!=null)&&(cmd.getParameters().getParameter()!=null))
			{
				pli = cmd.getParameters().getParameter().iterator();
			}
			while((pli!=null)&&(pli.hasNext()))
			{
				Object p = pli.next();
				if(p instanceof Parameter)
				{
					Data data = ((Parameter)p).getData();

					if(data.getList()!=null)
					{
						int objID = -1;
						double value = -1;
						int enumID = -1;
            			int valType = VAL_TYPE_FLOAT;
						
						// Each list holds element 0 as the value, element 1 as the object id, and
						// element 2 as the status enum id. Missing elements keep -1.
						int k = 0;
						for(Iterator i2 = data.getList().getListElement().iterator();i2.hasNext();)
						{
							ListElement e = (ListElement)i2.next();
							if(k==0)
							{
                				if(e.getFloatVal()!=null)
                				{
                    				value=e.getFloatVal().getValue().doubleValue();
                    				valType=VAL_TYPE_FLOAT;
                				}
                				else if(e.getEnum()!=null)
                				{
                    				// Enum contents are stored as numbers in value, with
                    				// VAL_TYPE_INT as the type.
                    				value= Float.parseFloat(e.getEnum().getContent());
                    				valType=VAL_TYPE_INT;
                				}
                				else if(e.getBooleanVal() != null)
                				{
                    				if(e.getBooleanVal().getValue())
										value=1;
        							else
										value=0;
                    				valType=VAL_TYPE_BOOLEAN;
                				}
                				else if(e.getUnsignedLong()!=null)
                				{ 
                    				value=e.getUnsignedLong().getValue().doubleValue();
                    				valType=VAL_TYPE_ULONG;
                				}
                				else
                				{
                    				value=0;
                    				valType=VAL_TYPE_FLOAT;
                				}

							}
							else if(k==1)
							{
								// Throws if element 1 is not an unsigned long. The catch then
								// drops the whole result.
								objID = e.getUnsignedLong().getValue().intValue();
							}
							else if(k==2)
							{
								enumID = Integer.parseInt(e.getEnum().getContent());
							}
							k++;
						}
						vals.add(new LctValue(objID,value,enumID,valType));
					}
				}

			}
		}
		catch(Throwable t)
		{
			logger.error("Error reading LCT values: "+t.getMessage());
			// Any failure discards every value, so the caller skips the update entirely.
			vals = null;
		}

    return(vals);
}

// Read the LCT values and show them on the connectors
public final void getLctValues(Tomahawk graphEditor)
{
	// Live values are not read in config service mode.
	if( MetasysProperties.serviceModeIsConfig() == true)
	{
		return;
	}

	Vector<LctValue> vals = readLctValues(graphEditor);

	if ((vals == null) || (graphEditor.getGraph() == null))
	{
		return;
	}		

	if(graphEditor.getObjectIDsMap() == null)
	{
		return;		
	}


	// Get the map	
	//..................
	Map map = graphEditor.getObjectIDsMap();

			
	// No clue on how many
	//.......................
	String errorTextWriteError = null;
	for(int i = 0; i < vals.size(); i++)
	{
		// get the node
		//.................
		LctValue lctValue = vals.get(i);
		int objID = lctValue.getObjID();
		// The object-id map can hold things other than connectors, and those are skipped.
		Object ntemp = map.get(new Integer(objID));
	
		// Is it connector?
		//...................
		if(ntemp instanceof JCConnector)
		{

			// Get it
			//...........
			JCConnector temp = (JCConnector)ntemp;
			
			// Always update value
			//..........................
			temp.setValue(lctValue.getValue());	
			temp.setValueType(lctValue.getValueType());	
	
			// Set the error string
			//.........................
        	int id = lctValue.getEnumID();

        	// Normal
	        //........
    	    if(id == 0)
        	{
                try
                {
                    if((temp.getErrorText() == null)||(temp.getErrorText().equalsIgnoreCase(errorTextWriteError) == false))
                    {
                        temp.setErrorText(null);
                    }
                }
                catch(Exception e)
                {
                }

        	}
	        // Error
    	    //......
	        else
    	    {
        	    // Dictionary 503 turns the status id into text. Unknown ids show as the number
        	    // itself.
        	    Vector enums = getEnumSet(503);
			    String error = null;
            	for(int k = 0; (error == null)&&(k < enums.size()); k++)
				{
                    JCEnumNode node = (JCEnumNode)enums.get(k);
                    if(node.getID() == id)
                    {                           
            	        error = node.getValue();
					}
				}
            
            	// Save its
				//..........
				if(error == null)
				{
					error = Integer.toString(id);
				}
            	
            	
				temp.setErrorText(error);	
            	
            	// Remember write error
            	//......................
            	if(id == WRITE_ERROR)
            	{
                	errorTextWriteError = error;
            	}
        	}
		}
	}
	// Tie off
	//...........
	graphEditor.getGraphWindow().addInvalidRegion(graphEditor.getGraph().getBounds());
	graphEditor.getGraphWindow().repaintNow();  
}

//
//............................
// Special item navigation
//............................
//
public JTree getReferenceSelector()
{
    JTree navJTree = (NavTreeView)MetasysComponentFactory.instance().createNavTreeView(new DefaultViewDefinition(""));
    ((NavTreeView)navJTree).handleTreeExpansion(null); 
    return(navJTree);
}

public String getTreeNodeData(Object obj)
{
	// Fallback text
	String temp = obj.toString();
	
	// First, what is it?
	if(obj instanceof DefaultMutableTreeNode)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)obj;
		
		// Then the model
		Object obj2 = node.getUserObject();
		if(obj2 instanceof DefaultNavNodeModel)
		{
			// Cast it
			DefaultNavNodeModel model = (DefaultNavNodeModel)obj2;
			
			// Prefer the Reference, then the label
			if(model.getReference() != null)
			{
				temp = model.getReference();
			}
			else if(model.getLabel() != null)
			{
				temp = model.getLabel();
			}
			else
			{
				temp = model.toString();
			}
		}
	}
	
	return(temp);
}

public String getTreeNodeClassId(Object obj)
{
    // Nothing found yet
    String temp = null;
    
    // First, what is it?
    if(obj instanceof DefaultMutableTreeNode)
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)obj;
        
        // Then the model
        Object obj2 = node.getUserObject();
        if(obj2 instanceof DefaultNavNodeModel)
        {
            // Cast it
            DefaultNavNodeModel model = (DefaultNavNodeModel)obj2;
            
            // We want the class id
            if(model.getClassId() != null) temp = model.getClassId().toString();
        }
    }
    
    return(temp);
}


//
// Method to command a value object
//
 public void commandObject(JCNode node)
  {
	// Only attribute references that are not output nodes can be commanded.
	if((node == null)||(node.isAttributeReference() == false)||(node.isOutputNode()))
	{
		// Tie-off
		//...........
		return;
	}
	
    String refName = node.getReferenceOverride();
     
    if (node.getAttributeName() != null)  
    {
		// Make it      
		//............    
		CommandView commandView = (CommandView)MetasysComponentFactory.instance().createCommandView(refName);
		    
		// Try it
		//........
		if((commandView != null)&&(commandView.isNoCommands() == false))
        {
			JDialog dialog = new javax.swing.JDialog(node.getTomahawk().getOwnerFrame());   
			   
			commandView.setParent(dialog);
			commandView.loadCommandData();
			   
			   // Remember, no dialog, no no-commands !
			   //........................................
			if(commandView.isNoCommands() == false)
			{
				// Do it
				//.........
				dialog.getContentPane().add(commandView , "Center");
				dialog.setLocationRelativeTo(MetasysProperties.metasysFrameRootPane);
				dialog.setSize(335, 360);
				dialog.setTitle(refName);
				dialog.setModal(true);
				dialog.setVisible(true);
			}							
        }
	}
}

// Get the nav view list
//.......................
public Vector<com.rennovio.domain.getnavview.Node> getNavViewList(String reference)
{
	Vector<com.rennovio.domain.getnavview.Node> out = new Vector<com.rennovio.domain.getnavview.Node>();
	com.rennovio.domain.getnavview.Node temp;
	Properties props = new Properties();
	try
	{
		props.load(GetNavigationViewRmtCmd.class.getResourceAsStream("getnavigationviewrmtcmd.properties"));
		GetNavigationViewRmtCmd rmtCmd = new GetNavigationViewRmtCmd(props);
		
		rmtCmd.setReference(reference);
		// Asks for one level of the hardware view under the reference, class 336 version 1.0,
		// without extensions.
		rmtCmd.setViewType("Hardware");
		rmtCmd.setViewId("52");
		rmtCmd.setRecursiveDepth("1");
		rmtCmd.setIncludeExtensions(new Boolean(false));
		rmtCmd.setClassId(new Integer(336));
		rmtCmd.setClassVersion("1.0");
		
		rmtCmd.processCommand();
		temp = rmtCmd.getNavigationViewData();
		if(temp!=null && temp.getNode()!=null && !temp.getNode().isEmpty())
		{
			for(Object o : temp.getNode())
			{
				if(o instanceof com.rennovio.domain.getnavview.Node)
				{
					out.add((com.rennovio.domain.getnavview.Node)o);
				}
			}
		}
	}
	catch (Throwable t)
	{
		logger.debug("Error: " + t);
		logger.error(t);
	}

	// Out it
	//..........
	return(out);
}

// Sync the feature nodes with the nav view list
//.......................
public void  navViewListSync(Tomahawk tomahawk, Vector navNodes)
{
  // STEP 1) Make note of all of the current feature nodes
  //.........................................................
  // Get nodes, makeatemp
  //......................
  Vector<JCNode> temp = new Vector<JCNode>();
  for(JCNode node : (List<JCNode>)(List)tomahawk.getGraph().nodes())
  {
    if(node.isFeatureNode())
    {
      temp.add(node);
    }
  }
  
  // STEP 2) Go through the NAVView list and see if there is a matching feature node for the item.
  //      If no, add it. Remove it from the temp list.
  //....................................................................................................
  for(int i = 0; i < navNodes.size(); i++)
  {
    // get it
    //........
    com.rennovio.domain.getnavview.Node nodeToTest = (com.rennovio.domain.getnavview.Node)navNodes.get(i);
    
    // Look for it in the Feature nodes
    //..................................
    boolean found = false;
    // Nav items with no reference never match, so each one adds a new node.
    for(int k = 0; ((nodeToTest.getReference() != null)&&(k < temp.size())&&(found == false)); k++)
    {
      // Same reference?
      //...............
      JCNode nodeToCheck = temp.get(k);
      if(nodeToTest.getReference().equals(nodeToCheck.getReferenceValue()))
      {
        // yes
        //.....
        found = true;
        
        // remove it
        //............
        temp.remove(k);
      }
    }
    
    // Add?
    //........
    if(found == false)
    {
      // Add child to connect to parent
      //......................................   
      JCIDialogData dialogData = new JCIDialogData();
     
      // label
      //.........  
      dialogData.reference = false ;
      dialogData.label = nodeToTest.getReference();
      dialogData.type = nodeToTest.getReference();
      dialogData.classId = Integer.toString(nodeToTest.getClassId());

      tomahawk.getGraphWindow().setDialogData(dialogData);    
     
      // The new node goes below the graph's current bottom, read before the add.
      double y = tomahawk.getGraph().getBottom();
      JCNode newNode = (JCNode)tomahawk.getGraphWindow().addNode(1, 
                                                                 tomahawk.getGraph().getLocalCenterX(), 
                                                                 tomahawk.getGraph().getBottom(), 
                                                                 new JCNodeUI());
           
      // Set the proper UI Color
      TSERectangularUI ui = (TSERectangularUI)newNode.getUI();
      TSEColor color =  newNode.getBGColor();
      if((color != null)&&(ui != null))
      {
        ui.setFillColor(color);
      }
     
      newNode.setCenterY( y - (newNode.getHeight() * 2/3));
     
      tomahawk.getGraphWindow().addInvalidRegion(newNode.getUI().getBounds());

      // Fix size
	   //...............
      newNode.setWidth(newNode.getWidth() * 6);
      newNode.redraw(false);

    }
  }
  
  // STEP 3) Now remove the remaining feature nodes that are still in our temp list. 
  //     They are gone, there will be no corressponding hardware nodes.
  //...........................................................................................
  for(int i = 0; i < temp.size(); i++)
  {
    // Feature nodes with no matching nav item are removed from the graph.
    tomahawk.getGraph().remove((TSNode)temp.get(i));
  }
}


// Clear the nodes from the tree
//.................................
public void navViewListClear(GraphExt graph, Vector nodeList, Vector deleteList, boolean deleteFromGraph)
{
  // Delete from framework
  //.........................
  if(deleteFromGraph == true)
  {
    // Make temp
    //...........
    Vector<JCNode> temp = new Vector<JCNode>();
    for(JCNode node : (List<JCNode>)(List)graph.nodes())
    {
      if(node.isFeatureNode())
      {
        temp.add(node);
      }
    }  
    
    // Test position
    //...............
    if((nodeList != null)&&(nodeList.size() > 0))
    {
      for(java.util.Iterator i = nodeList.iterator(); i.hasNext(); )
      {
        // get it
        //.........
        com.rennovio.domain.getnavview.Node node = (com.rennovio.domain.getnavview.Node)i.next();
        navViewListClearInspect(node.getReference(), temp);
      }
    }  
  
    // Test delete
    //...............
    if((deleteList != null)&&(deleteList.size() > 0))
    {
      for(java.util.Iterator i = deleteList.iterator(); i.hasNext(); )
      {
        // get it
        //.........
        navViewListClearInspect((String)i.next(), temp);
      }
    }  
  }
  // Delete it
  //.............
  else if(deleteList != null)
  {
    for(int i = 0; i < deleteList.size(); i++)
    {
      deleteObjectFromFramework((String)deleteList.get(i));
    }
  }
  
  // Clean back
  //......................
  if((deleteList != null)&&(deleteList.size() > 0))
  {
    // The delete list is emptied after use, since it is the caller's own list.
    deleteList.removeAllElements();
  }
}

//
// Method to write the node value and save the graph
//
public void viewModeUpdate(JCNode node)
{
  // Write the value
  //....
  writeNodeValue(node);
  
  // Save the graph
  //..............................
  try
  {
        // The node value is written first, then the graph is saved. A failed save is only logged.
        writeTSFile(node.getTomahawk());
  }
  catch(Throwable t)
  {
  	logger.debug("Exception: " + t);
    logger.error(t);
  }  

}

// Sort the enum nodes by id
@Override
public int compare(Object obj1, Object obj2)
{
	JCEnumNode temp1 = (JCEnumNode)obj1;
	JCEnumNode temp2 = (JCEnumNode)obj2;

	// This is the comparator handed to the TreeSet in getDictionary. Two enum nodes with the same
	// id compare as equal, so the set keeps only one of them. Subtraction is fine for small ids,
	// but ids far apart in sign would overflow the int result.
	return(temp1.getID() - temp2.getID());
}

	
//
// Write a value to a node
//
public boolean writeNodeValue(JCNode node)
{
	boolean flag = false;
    try
    {
		Command cmd = new Command();	
		Data data = new Data();
		
		// number
		//...........
		if(node.getNodeType().equalsIgnoreCase("float"))
		{
            // Throws NumberFormatException if the title isn't a number. The catch turns that into
            // false.
            data.setFloatVal(new FloatPointer(new Float(node.getTitleString())));
		}
		// enum
		//.........
		else if(node.getNodeType().equalsIgnoreCase("enum"))
		{
            com.rennovio.domain.core.Enum e = new com.rennovio.domain.core.Enum();
            e.setSet(new Integer(node.getEnumSetID()));
            e.setContent(Integer.toString(node.getEnumUnitsID()));
		
			data.setEnum(e);
		}
		// not even there
		//...................
		else
		{
			// Nodes that are neither float nor enum have nothing to write and count as done.
			return(true);
		}
		// first parm
		//...............
		Parameter parm = new Parameter();
		parm.setData(data);
		
		// command parm
		//.................	
		ParameterList parmList = new ParameterList();
		Vector temp = new Vector();
		temp.add(parm);
		parmList.setParameter(temp);
		
		// real first
		//...................
		cmd.setParameters(parmList);	
		// User id "10" is the value this command sends here. sendDeviceArchive uses "3".
		cmd.setUserId("10");			

		// Do it
		//..........
		cmd = ItemMonitoringAndCommandingWS.sendCommand(node.getReferenceString(), cmd, false);

		// A canceled command returns false without logging.
		if((Object)cmd instanceof CancelCommand)
		{
			return(false);
		}
		// and check
		//.............
		else if(cmd == null)
		{
			throw new Throwable("Command not sent or had no result.");
		}
		// Still ok?
		//.............
        else if(cmd.getError()==null)
        {
            flag = true;
        }
    }
    
    catch(Throwable t)
    {
    }
	
	return(flag);
}

//
// Method to send the archive command to the device
//
public boolean sendDeviceArchive(String objRef, MVEData mveData)
{
  boolean flag = false;
  // get ready to bug the server
  //...............................
  try
  {
    Command cmd = new Command();
    cmd.setParameters(new ParameterList());			
    cmd.setUserId("3");			
            
    cmd = ItemMonitoringAndCommandingWS.sendCommand(objRef, cmd, mveData);
	
 
    if((Object)cmd instanceof CancelCommand)
    {
		return(false);
    }    
    
	else if(cmd == null)
	{
      throw new Throwable("Command did not return result");
	}
    // Still ok?
    //.............
    else if(cmd.getError() == null)
    {
      flag = true;
    }               
  }
  catch(Throwable t)
  {
    logger.error(t);
  }

  return(flag);
}
private FullyQualifiedReference getReference()
{
  FullyQualifiedReference fqr;
  try
  {
    // If the reference can't be parsed, an empty reference is used so the dictionary lookup still
    // goes ahead.
    fqr = FullyQualifiedReference.parse(instance.getReference());
  }
  catch (FullyQualifiedReferenceFormatException e)
  {
    fqr = new FullyQualifiedReference();
  }

  return(fqr);
}


// Process a button node
//........................
protected MenuButton processMenuButton(NamedNodeMap attributes)
{
    MenuButton temp = new MenuButton();

    // Traverse
    //.................
    for(int i = 0; i < attributes.getLength(); i++)
    {
      // Check the attribute name
      //.....................
      Node node = attributes.item(i);
      if(node.getNodeName().equals("image")) temp.setImage(node.getNodeValue());
      else if(node.getNodeName().equals("columns")) temp.setColumns(Integer.parseInt(node.getNodeValue()));
      else if(node.getNodeName().equals("id"))
      {
        //  Get id
        //.........
        temp.setId(Integer.parseInt(node.getNodeValue()));
          
        // Get text
        //.............
        String text = LangStringResources.getString("lct.Cat." + temp.getId());
        // Compares references against the missing-resource marker, so the check works only if the
        // same string object is returned.
        if(text != "**Missing Resource**") temp.setText(text);
      }
      else logger.debug("JCSoap.processMenuButton:unknowntag:" + node.getNodeName());
    }
      
    // ought to be good to go
    //.........................
    return(temp);
}

// Process a child node
//.....................
private JCMenuChild processMenuChild(NamedNodeMap attributes)
{
    JCMenuChild temp = new JCMenuChild();

    // Traverse
    //.................
    for(int i = 0; i < attributes.getLength(); i++)
    {
      // Check the attribute name
      //.....................
      Node node = attributes.item(i);
      if(node.getNodeName().equals("image")) temp.setImage(node.getNodeValue());
      else if(node.getNodeName().equals("icon")) temp.setIcon(node.getNodeValue());
      else if(node.getNodeName().equals("type")) temp.setType(node.getNodeValue());
      else if(node.getNodeName().equals("select")) temp.setSelectType(node.getNodeValue());
      else if(node.getNodeName().equals("id"))
      {
          //  Get id
          //.........
          temp.setID(Integer.parseInt(node.getNodeValue()));
          
          // Get text
          //.............
          String text = LangStringResources.getString("lct.Block." + temp.getID() + ".text");
          if(text != "**Missing Resource**") temp.setText(text);
          
          // Get toolTip
          //................
          text = LangStringResources.getString("lct.Block." + temp.getID() + ".tooltip");
          if(text != "**Missing Resource**") temp.setToolTip(text);
          
          // Get data
          //.............
          text = LangStringResources.getString("lct.Block." + temp.getID() + ".data");
          if(text != "**Missing Resource**") temp.setData(text);
      }
      else if(node.getNodeName().equals("min")) temp.setMin(Integer.parseInt(node.getNodeValue()));
      else if(node.getNodeName().equals("max")) temp.setMax(Integer.parseInt(node.getNodeValue()));
      else if(node.getNodeName().equals("classid")) temp.setClassid(node.getNodeValue());
      else if(node.getNodeName().equals("setup")) temp.setSetup(node.getNodeValue());
      else if(node.getNodeName().equals("out")) temp.setOut(Integer.parseInt(node.getNodeValue()));
      else logger.debug("JCSoap.processMenuChild:unknowntag:" + node.getNodeName());
    }
      
      // ought to be good to go
      //.........................
      return(temp);      
}

// Process a class node
//.................................
private void processClassData(Node root)
{
	NamedNodeMap attributes = root.getAttributes();
	JCSoapClassData class1 = new JCSoapClassData();
	
	// Traverse
	//.................
	for(int i = 0; i < attributes.getLength(); i++)
	{
	  // Check the attribute name
	  //.....................
	  Node node = attributes.item(i);
	  if(node.getNodeName().equals("classid"))
	  {
        //  Get id
        //.........
        class1.setClassid(node.getNodeValue());
          
        // Get input text
        //.....................
        String text = LangStringResources.getString("lct.Class." + class1.getClassid() + ".InText");
        if(text != "**Missing Resource**")
        {
          // tokenize
          //...............
		      StringTokenizer st = new StringTokenizer(text, ",");
		      int inC = 0;
		      // Comma-separated labels are stored by position, starting at 0.
		      while(st.hasMoreTokens())
			     class1.setInputText(inC++, st.nextToken());
         }

		// Get output text
		//......................
		text = LangStringResources.getString("lct.Class." + class1.getClassid() + ".OutText");
		if(text != "**Missing Resource**")
		{
			// tokenize
			//...............
			StringTokenizer st = new StringTokenizer(text, ",");
			int inC = 0;
			while(st.hasMoreTokens())
			   class1.setOutputText(inC++ , st.nextToken());
		 }
	  }
	  else if(node.getNodeName().equals("output")) class1.setOutput(Integer.parseInt(node.getNodeValue()));
      else if(node.getNodeName().equals("mode")) class1.setMode(Integer.parseInt(node.getNodeValue()));
	  else if(node.getNodeName().startsWith("input")) class1.setInput(Integer.parseInt(node.getNodeName().substring(5)) - 1, Integer.parseInt(node.getNodeValue()));
	  else if(node.getNodeName().startsWith("output")) class1.setOutput(Integer.parseInt(node.getNodeName().substring(6)) - 1, Integer.parseInt(node.getNodeValue()));
	}
	  
	  // ought to be good to go
	  //
	if(soapClassData == null) soapClassData = new ArrayList<JCSoapClassData>();
	soapClassData.add(class1);
}

// Process the button node
//.........................
private void processButtonNode(List<MenuButton> buttons, List<JCMenuChild> childs, Node node)
{
    // get a button
    //................
    MenuButton button = processMenuButton(node.getAttributes());
    if(button != null)
    {    
      // Save off button
      //..................
      buttons.add(button);
      
      // Loop through children
      //........................
      node = node.getFirstChild();
      while(node != null)
      {
        // get it's attributes
        //.................
        NamedNodeMap list = node.getAttributes();
        
        // Direct
        //..........
        if(node.getNodeName().equals("direct"))
        {
          // child
          //........
          JCMenuChild temp = processMenuChild(list);
        
          // Save off
          //.............
          button.setDirect(temp);
          childs.add(temp);
        }
        // child set
        //............
        if(node.getNodeName().equals("child"))
        {
          // child
          //........
          JCMenuChild temp = processMenuChild(list);
  
          // Save off
          //.............
          button.addChild(temp);
          childs.add(temp);
        }
        // next
        //.......
        node = node.getNextSibling();
      }    
    }
}

private void navViewListClearInspect(String reference, Vector list)
{
  boolean found = false;
  for(int i = 0; (i < list.size())&&(found == false); i++) 
  {
    // Throws if reference is null.
    found = reference.equals(((JCNode)list.get(i)).getReferenceValue());
  }

  // Not in the graph, delete it
  //........
  if(found == false)
  {
    deleteObjectFromFramework(reference);
  }
}


// Delete the object in the Metasys Framework.
private void deleteObjectFromFramework(String referenceName)
{
  try
  {
    ItemCreationWS.deleteItem(referenceName);
  }

  
  catch (ServerException sException)
  {   
    // Get Error msg
    //.................
    String errorMsg = DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, sException.getStatusCode());
    javax.swing.JOptionPane.showMessageDialog(instance,
                                  errorMsg,
                                  LangStringResources.getString("DeleteMenu.DeleteErrorTitle"),
                                  javax.swing.JOptionPane.ERROR_MESSAGE);      
  }
  catch (RemoteException rException)
  {  
    // Get Error msg
    //.................
    javax.swing.JOptionPane.showMessageDialog(instance,
                                  rException.getMessage(),
                                  LangStringResources.getString("DeleteMenu.DeleteErrorTitle"),
                                  javax.swing.JOptionPane.ERROR_MESSAGE);      
  }
  
  catch (MVEValidationCanceledException mvee)
  {
    // validation canceled by the user, nothing to do
  }
}


//
// Read an enum dictionary, sorted by id
//........................
//
private Vector getDictionary(int index)
{
	// Holder
	//..............
	Vector temp = new Vector();

    // Protect myself      
    //.....................
    try
    {
		// Get the list
		//...............
		EnumDictionary dict = DictionaryUtil.getEnumDictionary(index, getReference() );
    	Enumeration keys = dict.keys();
    	Enumeration values = dict.elements();
    
		// Process the dictionary
		//..........................
		TreeSet set = new TreeSet(this);
		JCEnumNode enumNode;
		Object obj0 = null;
		// Keys and values are read in step from the same dictionary. If one enumeration runs out
		// first, the loop stops there.
		while((values.hasMoreElements())&&(keys.hasMoreElements()))
		{
			obj0 = values.nextElement();
			Integer temp1 = (Integer)keys.nextElement();
			enumNode = new JCEnumNode(temp1, (String)obj0);
			set.add(enumNode);
		}
		
		// copy out
		//.........
		for(java.util.Iterator i = set.iterator(); i.hasNext(); )
		{
			temp.add(i.next());
		}
		
		// tidy up
		//............
		set.clear();
		obj0 = null;
		set = null;	
    }

    catch(Exception e)
    {
		logger.debug("Exception: " + e);
  		logger.error(e);
    }

    // Returns an empty vector if the dictionary read throws.
    return(temp);
}


//
// Get prop list
//........................
//
private boolean getPropertyList(String referenceId, String classId, String flag)
{
  // Holder
  //..............
  boolean state = false;
  
  // Get out if no can do
  //.........................
  if((referenceId == null)||(classId == null))
  {
    return(state);
  }
  
  // Let them get their list
  //...........................
  try
  {
	
    // make object
    //...............
    PropertyListDirectable property = (PropertyListDirectable)MetasysComponentFactory.instance().createPropertyListDirectable();
    property.setReference(referenceId);
    property.setClassId(classId);
    property.setFilter(flag);
    
    // Do it
    //..........
    property.getPropertyList();
      
      String temp = property.getErrorString();
      // A null error string means the call did not finish. An empty string means success, and any
      // other text is shown to the user.
      if(temp == null)
      {
        throw new RuntimeException("Wizard.GetPropertyListFailed");
      }
      // Error string
      //...............
      else if(temp.trim().length() > 0)
      {
        // While the editor is initializing, the error is stored as the init message, not shown in
        // a dialog.
        if (instance.isInsideInit())
        {
          instance.setInitMessage(temp);
        }
        else
        {
          JOptionPane.showMessageDialog(instance, temp, referenceId, JOptionPane.ERROR_MESSAGE);
        }
      }
      // Property list
      //................
      else
      {                        

        // yippee
        //.........
        theProperties = property.getReturnedProperties();

		if(theProperties != null)
		{
			state = true;
		}
		else
		{
			logger.debug("getPropertyList() failed to retrieve attributes for reference = " + referenceId + ", classId = " + classId +", filter = "+ flag);
		}
      }	  
   }
   
   catch(Throwable t)
   {
     logger.debug(t);
     logger.error(t);
   }
   
   // done
   //........
   return(state);

}


// ........................
// Point to null
//........................
@Override
public void clearReferences()
{
  super.clearReferences();
  soapClassData = null;
  // Unregisters before the references are dropped. If addPropertyChangeListener never ran, cpm is
  // null here.
  cpm.removePropertyChangeListener(getGraphName(instance), 2171, listener);
  listener = null;
  cpm = null;
  
  theProperties = null;
  instance = null;
}

// palette access method for the displayed text
//.....................................................
public String getDefaultListItem()
{
	return(defaultListItem);
}

public void setDefaultListItem(String obj)
{
	defaultListItem = obj;
}

public String getTestXMLFile()
{
  return (testXMLFile);
}

public void setTestXMLFile(String testXMLFile)
{
  this.testXMLFile = testXMLFile;
}

}//.............................................................. End of JCSoap Class
