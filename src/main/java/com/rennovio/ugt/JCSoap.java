/*
 * Links a graph editor to a SOAP server and a client property manager. It builds the palette menu
 * from a bundled XML resource, and it reads and writes graph files through SOAP commands, zipped
 * or plain depending on how the server last answered. addPropertyChangeListener scans the open
 * graph, registers a CPMTestListener per bound node (plus a status listener for some nodes),
 * starts one ImmediatePoller per host device and subscribes to device-list updates. Listener
 * callbacks and device-state changes update node UIs on the Swing event thread. suspend, resume
 * and remove rely on the cpm and listenerList set by addPropertyChangeListener, so they must come
 * after it; clearReferences drops all of that shared state.
 */
package com.rennovio.ugt;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.graph.CommonDomainObj;
import com.rennovio.domain.graph.ugt.GMFDocument;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.ui.component.devicelist.DeviceListListener;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.event.OpenGraphicViewerEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.graph.editor.EditorAppImpl;
import com.rennovio.graph.editor.MenuButton;
import com.rennovio.graph.editor.SoapModule;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.CommandView;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.ugt.ui.JCAnimatedFanBladesNodeUI;
import com.rennovio.ugt.ui.JCAnimatedNodeUI;
import com.rennovio.ugt.ui.JCCircleNodeUI;
import com.rennovio.ugt.ui.JCDialGaugeComponentNodeUI;
import com.rennovio.ugt.ui.JCSliderGaugeComponentNodeUI;
import com.rennovio.ugt.ui.JCSquareNodeUI;
import com.rennovio.ugt.ui.JCTriangleNodeUI;
import com.rennovio.ugt.ui.JCValueDisplayNodeUI;
import com.rennovio.ugt.ui.TSESVGImageNodeUI;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.util.TSProperty;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Inherits graph reading and writing support from SoapModule, and receives online and offline
 * changes as a DeviceListListener once addPropertyChangeListener has registered it with
 * DeviceListServer.
 */
public class JCSoap extends SoapModule implements DeviceListListener
{
	/**
	 * Fallback text for a value that formats to an empty string, and the text set on a value
	 * display bound to attribute number 112 when its device goes offline.
	 */
	private static final String UNKNOWN_TEXT = "????";
	/** Logger */
	private static final Logger logger = LogManager.getLogger(JCSoap.class);
	/** Used to prevent too many CPM requests at once. */
	private static int RPM_POOL = 0;
	/**
	 * Upper bound on concurrent forced polls; with 5, a sixth ImmediatePoller sleeps in 250 ms
	 * steps until the shared count drops below 5.
	 */
	private static final int RPM_POOL_MAX = 5;
	/**
	 * Every node of the graph, captured by addPropertyChangeListener; null before that and after
	 * clearReferences.
	 */
	private List<JCNode> nodeList;
	/**
	 * Nodes whose binding resolved to a host device; the list is synchronized because listener
	 * callbacks iterate it under its own lock while device-state updates also read it.
	 */
	private List<JCNode> nodeWithObjectList;
	/**
	 * All listeners registered with cpm. A null value marks "not started or shut down", and
	 * updateUIValues checks it to drop late callbacks.
	 */
	private Vector<CPMTestListener> listenerList;
	/**
	 * The property manager used for registration; suspend, resume and remove must go through this
	 * same instance so they match what was registered.
	 */
	private PropertySubject cpm;
	/**
	 * Editor this module serves; cleared by clearReferences.
	 */
	protected JCUGEditorApp editorApp;
	/** Use for testing purposes only. This overloads the XML file that is read in. This should not be used in
	 * production. */
	private String testXMLFile = null;

	/**
	 * Keeps the editor both in the superclass and in the typed editorApp field.
	 */
	public JCSoap(JCUGEditorApp editor)
	{
		super(editor);
		editorApp = editor;
	}

	/**
	 * Returns false for null lists or any parse or number-format failure. On failure the lists may
	 * already hold some items, because entries are appended as each button is processed.
	 */
	public final boolean getMenuArrays(List<MenuButton> itemSet, List<JCMenuChild> imgSet)
	{
		if (itemSet == null || imgSet == null)
		{
			return false;
		}
		// Both lists are emptied first, so repeated calls rebuild the menu instead of appending
		// duplicates.
		itemSet.clear();
		imgSet.clear();
		try
		{
			DOMParser parser = new DOMParser();
			// The resource path is resolved from the classpath root through the class loader.
			parser.parse(new InputSource(this.getClass().getClassLoader()
					.getResourceAsStream("com/rennovio/ugt/xml/jcugmenu.xml")));
			NodeList children = parser.getDocument().getChildNodes();
			Node node;
			Node child;
			for (int i = 0; i < children.getLength(); i++)
			{
				node = children.item(i);
				// Only document-level children named menu are read, so the root element of the
				// resource must be named menu; top-level comments and processing instructions are
				// skipped.
				if (!node.getNodeName().equals("menu"))
				{
					continue;
				}
				// Whitespace text nodes and any non-button elements under menu are passed over by
				// the name check.
				for (child = node.getFirstChild(); child != null; child = child.getNextSibling())
				{
					if (child.getNodeName().equals("button"))
					{
						processButtonNode(itemSet, imgSet, child);
					}
				}
			}
			return true;
		}
		catch (Exception ex)
		{
			logger.debug("JCSoap.getMenuArrays:exception " + ex);
			logger.error(ex);
		}
		return false;
	}

	/**
	 * Unknown attributes are logged and ignored. A non-integer id or columns value throws
	 * NumberFormatException, which reaches getMenuArrays and aborts menu loading.
	 */
	protected MenuButton processMenuButton(NamedNodeMap attributes)
	{
		MenuButton mb = new MenuButton();
		int iVal;
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Node attribChild = attributes.item(i);
			if (attribChild.getNodeName().equals("image"))
			{
				mb.setImage(attribChild.getNodeValue());
			}
			else if (attribChild.getNodeName().equals("id"))
			{
				// For example id="3" sets button id 3 and looks up the label key
				// graphics.Cat.3.text.
				iVal = Integer.parseInt(attribChild.getNodeValue());
				mb.setId(iVal);
				// Setup the label information for this button to be from resource.
				String tmp = LangStringResources.getString("graphics.Cat." + Integer.parseInt(attribChild.getNodeValue()) + ".text");
				if (tmp != "**Missing Resource**")
				{
					mb.setText(tmp);
				}
			}
			else if (attribChild.getNodeName().equals("columns"))
			{
				iVal = Integer.parseInt(attribChild.getNodeValue());
				mb.setColumns(iVal);
			}
			else
			{
				logger.debug("JCSoap.processMenuButton:unknowntag:" + attribChild.getNodeName());
			}
		}
		return mb;
	}

	/**
	 * Maps each palette-item attribute onto a new JCMenuChild. As with buttons, non-integer id,
	 * min or max values throw and abort the whole menu load.
	 */
	private JCMenuChild processMenuChild(NamedNodeMap attributes)
	{
		JCMenuChild imgItem = new JCMenuChild();
		int iVal;
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Node attribChild = attributes.item(i);
			if (attribChild.getNodeName().equals("image"))
			{
				imgItem.setImage(attribChild.getNodeValue());
			}
			else if (attribChild.getNodeName().equals("icon"))
			{
				imgItem.setIcon(attribChild.getNodeValue());
			}
			else if (attribChild.getNodeName().equals("type"))
			{
				imgItem.setType(attribChild.getNodeValue());
			}
			else if (attribChild.getNodeName().equals("select"))
			{
				imgItem.setSelectType(attribChild.getNodeValue());
			}
			else if (attribChild.getNodeName().equals("style"))
			{
				imgItem.setStyle(attribChild.getNodeValue());
			}
			else if (attribChild.getNodeName().equals("nodeImage"))
			{
				imgItem.setImageType(attribChild.getNodeValue());
			}
			else if (attribChild.getNodeName().equals("id"))
			{
				// For example id="7" sets item id 7 and looks up the label key
				// graphics.Block.7.text.
				iVal = Integer.parseInt(attribChild.getNodeValue());
				imgItem.setID(iVal);
				// Setup the label information for this child item to be from resource.
				String tmp = LangStringResources.getString("graphics.Block." + Integer.parseInt(attribChild.getNodeValue()) + ".text");
				if (tmp != "**Missing Resource**")
				{
					imgItem.setText(tmp);
				}
			}
			else if (attribChild.getNodeName().equals("min"))
			{
				iVal = Integer.parseInt(attribChild.getNodeValue());
				imgItem.setMin(iVal);
			}
			else if (attribChild.getNodeName().equals("max"))
			{

				iVal = Integer.parseInt(attribChild.getNodeValue());
				imgItem.setMax(iVal);
			}
			else if (attribChild.getNodeName().equals("classid"))
			{
				imgItem.setClassid(attribChild.getNodeValue());
			}
			else if (attribChild.getNodeName().equals("setup"))
			{
				imgItem.setSetup(attribChild.getNodeValue());
			}
			else
			{
				logger.debug("JCSoap.processMenuChild:unknowntag:" + attribChild.getNodeName());
			}

		}
		return imgItem;
	}

	/**
	 * The button is added to itemSet before its children are read. Each direct or child element
	 * becomes an item that is attached to the button and also appended to imgSet, so imgSet ends
	 * up as a flat list of every palette item across all buttons. If a button has several direct
	 * elements, the last one read stays set as its direct item.
	 */
	private void processButtonNode(List<MenuButton> itemSet, List<JCMenuChild> imgSet, Node node)
	{
		NamedNodeMap attributes;
		Node child;
		MenuButton item;
		JCMenuChild imgItem;
		item = processMenuButton(node.getAttributes());
		if (item != null)
		{
			itemSet.add(item);
			for (child = node.getFirstChild(); child != null; child = child.getNextSibling())
			{
				// Text nodes return null attributes here, but those values are only used for
				// direct and child elements, which have attributes.
				attributes = child.getAttributes();
				if (child.getNodeName().equals("direct"))
				{
					imgItem = processMenuChild(attributes);
					item.setDirect(imgItem);
					imgSet.add(imgItem);
				}
				if (child.getNodeName().equals("child"))
				{
					imgItem = processMenuChild(attributes);
					item.addChild(imgItem);
					imgSet.add(imgItem);
				}
			}

		}
	}

	/**
	 * Convert an xml soap String into a Node
	 */
	public static Node stringToNode(String xmlString) throws Exception
	{
		// Returns the Document node itself, not its root element. The two features stop the parser
		// from fetching external general and parameter entities while parsing.
		DOMParser docBuilder = new DOMParser();
		// Do not resolve external entities
		docBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuilder.parse(new InputSource(new StringReader(xmlString)));
		return docBuilder.getDocument();
	}

	/**
	 * Focus on this graphic view.
	 * 
	 * @param classId class identification of graphic type view
	 * @param ref full reference for the possible object type
	 * @param editorApp editor application that opens the view
	 * @param alias graphic name
	 * @param label optional label to be used for the tab text.
	 */
	public void focusView(int classId, String ref, JCUGEditorApp editorApp, String alias, String label)
	{
		// Wraps a navigation model for ref in an OpenGraphicViewerEvent and fires it through the
		// editor. A null label leaves the model's default tab text in place.
		DefaultNavNodeModel t;
		t = new DefaultNavNodeModel(ref);
		if (label != null)
		{
			t.setLabel(label);
		}
		// The passed editor is cast to UGTEditor when the event is fired, so it must be one or a
		// ClassCastException results.
		t.setClassId(new Integer(classId));
		t.setGraphicAlias(alias);

		((UGTEditor) editorApp).fireComponentChangedEvent(new OpenGraphicViewerEvent(ObjectInstanceWrapper.newNavNode(t)));
	}

	/**
	 * Save the current graph to the SOAP server.
	 * 
	 * @param edApp editor application holding the graph.
	 */
	@Override
	public boolean writeTSFile(EditorAppImpl edApp) throws Exception
	{
		// Serializes the graph, builds a SOAPWriteTSFile from its bundled properties, runs MVE
		// validation if required and then sends the command. It returns true only after
		// processCommand completes; failures surface as exceptions. A cancelled validation throws
		// RemoteException before anything is sent.
		String ref = edApp.getGraphName();
		String xml = edApp.writeGraphFile();

		Object navFactory = null;
		// Property file for the function
		Properties properties = new Properties();
		// Populate the property file
		properties.load(SOAPWriteTSFile.class.getResourceAsStream("soapwritetsfile.properties"));
		Object command = new SOAPWriteTSFile(properties);
		// Specify the reference
		((SOAPWriteTSFile) command).setReference(ref);
		((SOAPWriteTSFile) command).setParseFile(false);
		// The inherited supportsCompression flag is set by readTSFile from the form of the
		// server's last reply, so a read before a write decides whether the payload is zipped.
		if (supportsCompression)
		{
			// Compress the string
			String zipped = ZipAndEncode.zipAndEncodeAsString(xml);
			// Set on the command
			((SOAPWriteTSFile) command).setZippedUgtFile(zipped);
		}
		else
		{
			((SOAPWriteTSFile) command).setUgtFile(xml);
		}

		// Call MVE Validation routine if required
		MVEData d = MVEUtil.performValidationIfRequired(ref);
		// A null result means no validation was needed, and no signature or annotation headers are
		// attached.
		if (d != null)
		{
			// Check to see if the validation was cancelled
			if (d.wasCanceled())
			{
				// Throw a remote exception to indicate that the user cancelled
				throw new RemoteException();
			}
			// Set the signature and annotation headers on the command
			((SOAPWriteTSFile) command).setSigHeader(d.getSigHeader());
			((SOAPWriteTSFile) command).setAnnHeader(d.getAnnotation());
		}

		// Contents of command is created and send to SOAP server
		((SOAPWriteTSFile) command).processCommand();
		return true;
	}

	/**
	 * Empties and nulls the lists and drops cpm and the editor. Call removePropertyChangeListener
	 * first while listeners are registered, since it needs cpm and listenerList; once cleared,
	 * queued updateUIValues calls return early.
	 */
	public void clearReferences()
	{
		if (listenerList != null)
		{
			listenerList.clear();
			listenerList = null;
		}
		if (nodeList != null)
		{
			nodeList.clear();
			nodeList = null;
		}
		if (nodeWithObjectList != null)
		{
			nodeWithObjectList.clear();
			nodeWithObjectList = null;
		}
		cpm = null;
		editorApp = null;
	}

	/**
	 * Reads the response of the server's standard ISAPI endpoint.
	 * 
	 * @param ref not used.
	 * @param embedded not used.
	 */
	@Deprecated
	public Reader readTSFile(String ref, boolean embedded) throws Exception
	{
		// Issues a GET to the host's StdISAPI endpoint and wraps the whole body in a StringReader.
		// Any failure while setting up or opening the connection is logged and null is returned. A
		// read error partway through the body is also logged, and the reader then covers only the
		// characters read so far.
		StringBuffer sb = null;
		InputStream aIStream = null;
		Reader rdr = null;
		try
		{
			// URL string value depends on server
			URL aServletURL = new URL(FrameworkProperties.getHostAddress() + "/isapi/StdISAPI.dll?");
			// URL connection is opened
			final HttpURLConnection urlconn = (HttpURLConnection) aServletURL.openConnection();

			// A local PrivilegedAction, so the stream is opened with this code's own permissions
			// when a security manager is active. Opening errors are logged and the action returns
			// null.
			class UrlGetInputStream implements PrivilegedAction
			{
				@Override
				public Object run()
				{
					InputStream stream = null;
					try
					{
						stream = urlconn.getInputStream();
					}
					catch (Exception ex1)
					{
						logger.error(ex1);
					}

					return stream;
				}
			}
			aIStream = (InputStream) AccessController.doPrivileged(new UrlGetInputStream());
			BufferedInputStream bin = new BufferedInputStream(aIStream);
			int ic;
			sb = new StringBuffer();
			try
			{
				while ((ic = bin.read()) != -1)
				{
					// Each byte becomes one char, so multi-byte encodings are not decoded.
					sb.append((char) ic);
				}
				bin.close();
				aIStream.close();
				urlconn.disconnect();
				bin = null;
			}
			catch (Exception ex)
			{
				aIStream.close();
				bin.close();
				logger.error(ex);
			}
			rdr = new StringReader(sb.toString());
		}
		catch (Exception aex)
		{
			logger.error(aex);
		}
		return rdr;
	}

	/**
	 * Sends SOAPReadTSFile for ref and inspects the first child of the response element. A zip tag
	 * gives a Reader over the unzipped text, and text starting with <GMFDocument> gives a Reader
	 * over that text. Otherwise it returns the test override as a Reader, or a GMFDocument
	 * business object built from the element. Callers must therefore handle a Reader, a
	 * CommonDomainObj or null. Exceptions are logged and null is returned unless the object was
	 * already built.
	 */
	public Object readTSFile(EditorAppImpl edApp, String ref, boolean embedded) throws Exception
	{
		String xml = null;
		Object command = null;
		String decompressed = null;
		CommonDomainObj obj = null;
		Object result = null;
		try
		{
			// Property file for the function
			Properties properties = new Properties();
			// Populate the property file
			properties.load(SOAPReadTSFile.class.getResourceAsStream("soapreadtsfile.properties"));
			// Create the command instance
			command = new SOAPReadTSFile(properties);
			// Specify the reference
			((SOAPReadTSFile) command).setReference(ref);
			// Contents of command is created and send to SOAP server
			((SOAPReadTSFile) command).processCommand();
			// Get the response and parse the contents from the first data element in the return value
			Node element = ((SOAPReadTSFile) command).getElement();
			Node child = null;
			String nodeName = null;
			// With no response element and no test override there is nothing to read, so null is
			// returned.
			if ((element == null) && (testXMLFile == null))
			{
				return result;
			}
			if (element != null)
			{

				child = element.getFirstChild();

				xml = child.getNodeValue();
				nodeName = child.getNodeName();
				// Decompress if the nodename is the ziptag
				if ((nodeName != null) && nodeName.equals(ZipAndEncode.BASE64_ZIP_TAG))
				{
					// Records that the server speaks the compressed form, so later writeTSFile
					// calls zip their payload.
					supportsCompression = true;
					decompressed = ZipAndEncode.decodeAndUnzipTheString(child.getTextContent());
					return new StringReader(decompressed);
				}
				// Any reply not in the zipped form switches compression off for later writes.
				supportsCompression = false;
				// A string based graphic file is read directly
				if ((xml != null) && xml.startsWith("<GMFDocument>"))
				{
					ApacheSOAPDispatcher.LogToFile("Begin Reader Creation WS SOAPReadTSFile", false, true);
					Reader rdr = new StringReader(xml);
					ApacheSOAPDispatcher.LogToFile("End Reader Creation WS SOAPReadTSFile", false, true);
					return rdr;
				}
			}
			// The test override is reached when no element came back, or when the reply was
			// neither zipped nor a GMFDocument string. It must be zipped and encoded like a server
			// payload, since it goes through decodeAndUnzipTheString.
			if (testXMLFile != null)
			{
				decompressed = ZipAndEncode.decodeAndUnzipTheString(testXMLFile);
				return new StringReader(decompressed);
			}
			// Handle the result in a creation of the business object instance.
			ApacheSOAPDispatcher.LogToFile("Begin Reader Creation WS SOAPReadTSFile", false, true);
			// Both cases with a null element have returned above, so element is non-null here.
			obj = createBusinessObject(new GMFDocument(), GMFDocument.class, getGMFDocumentNode(element), embedded);
			ApacheSOAPDispatcher.LogToFile("End Reader Creation WS SOAPReadTSFile", false, true);
			return obj;
		}
		catch (Exception aex)
		{
			logger.error(("Exception while reading Graphic file: " + aex.getMessage()));
		}
		return obj;
	}

	@Override
	public void addPropertyChangeListener(EditorAppImpl edApp)
	{
		// Nodes qualify when they have a binding name that is not the literal "null" in any case,
		// are not button nodes, contain no "*" wildcard and resolve to a host device. Each
		// qualifying node gets a value listener on (binding, bound attribute), and any value
		// returned at registration is applied at once. Nodes with the status check box or an
		// animated UI also get a status listener on attribute 512. Polling and the device-list
		// subscription happen only when the graph has nodes.
		cpm = (PropertySubject) MetasysComponentFactory.instance().createClientPropertyManager();
		if (cpm != null)
		{
			Object info = null;
			int i = 0;

			boolean bListenerNotSet = false;
			boolean bStatusListenerNotSet = false;

			String bindingName = null;
			String statusName = null;
			// Get list of nodes for current graph
			nodeList = edApp.getGraphWindow().getGraph().nodes();
			// Recreated on every call, so nodes from an earlier call are dropped from device-state
			// and value updates.
			nodeWithObjectList = Collections.synchronizedList(new ArrayList<JCNode>());
			// Create and attach the listener to each node for this graphic
			listenerList = new Vector<CPMTestListener>();
			Iterator it;
			TSEObjectUI nodeUI;
			JCNode nodeTemp;
			if (nodeList.size() > 0)
			{
				it = nodeList.iterator();
				while (it.hasNext())
				{
					nodeTemp = (JCNode) it.next();
					bindingName = null;

					nodeUI = nodeTemp.getUI();

					bindingName = nodeTemp.getBindingObjectNameText();
					// Short-circuit order matters: getHostDeviceFullRef is only called for names
					// that passed the null and wildcard checks.
					if ((bindingName != null)
							&& (bindingName.compareToIgnoreCase("null") != 0)
							&& !nodeTemp.isButtonNode()
							&& ((bindingName.indexOf("*") == -1) && (WizardUtil.getHostDeviceFullRef(bindingName) != null)))
					{

						nodeWithObjectList.add(nodeTemp);
						if (!bListenerNotSet)
						{
							// A registration failure is logged at debug level and the node is left
							// without a value listener. It stays in nodeWithObjectList, so
							// device-state changes still reach it.
							CPMTestListener tmp = new CPMTestListener(bindingName, nodeTemp.getBoundAttrNumber());
							try
							{
								info = cpm.addPropertyChangeListener(bindingName, nodeTemp.getBoundAttrNumber(), tmp);
								listenerList.add(tmp);
								if (null != info)
								{
									tmp.updateUIValues((Property) info, true, false, -1);
								}
								bListenerNotSet = false;

							}
							catch (Exception asex)
							{
								logger.debug(("Failed to register with CPM - " + asex));
							}// end try
						}

						// Add listener for check box of the object
						if (!bStatusListenerNotSet)
						{
							if ((nodeTemp.getCheckBoxStatus() == true) || (nodeUI instanceof JCAnimatedNodeUI))
							{
								// The status listener's name carries the STATUS123 suffix, but it
								// is registered under the plain binding name. Later code finds the
								// suffix to tell status listeners apart and strips it back off;
								// for example AHU1 becomes AHU1STATUS123 with the suffix at index
								// 4.
								statusName = bindingName + "STATUS123";
								CPMTestListener tmpStatus = new CPMTestListener(statusName, 512);
								try
								{
									info = cpm.addPropertyChangeListener(bindingName, 512,
											tmpStatus);

									listenerList.add(tmpStatus);
									if (null != info)
									{
										i = statusName.indexOf("STATUS123");
										tmpStatus.updateUIValues((Property) info, false, true, i);
									}
									bStatusListenerNotSet = false;

								}
								catch (Exception exp)
								{
									logger.debug(("Failed to register with CPM - " + exp));
								}// end try
							}
						}

					}
				}
				// Now go through the list of valid loaded nodes, and request them one by one
				pollAllDevicesImmediately();
				// Subscribes this module to device online and offline changes, which arrive in
				// updateDeviceStates; removePropertyChangeListener unsubscribes it.
				DeviceListServer.instance().addListener(this);
			}

		}
	}

	/**
	 * Requests the immediate polling of every device attached to this UGT app, once per device.
	 */
	private void pollAllDevicesImmediately()
	{
		MetasysComponentFactory.instance().createClientPropertyManager();
		logger.debug("UGT forcing immediate poll.");
		// Nothing is polled before any listener exists.
		if (listenerList == null || listenerList.size() < 1)
		{
			return;
		}
		PropertySubject immediateCPM = (PropertySubject) MetasysComponentFactory.instance()
				.createClientPropertyManager();
		// track the devices so that we do not replicate the queries
		Map<String, Object> doneMe = new HashMap<String, Object>();
		// The null check is repeated on each pass, so the loop stops if the list is cleared while
		// it runs.
		for (int x = 0; (listenerList != null && x < listenerList.size()); x++)
		{
			// see if we have already done this one
			String fullRef = listenerList.get(x).name;
			String fullSrcRef = WizardUtil.getHostDeviceFullRef(fullRef);
			if (fullSrcRef != null)
			{
				if (doneMe.containsKey(fullSrcRef) == false)
				{
					// The map is used as a set of host device refs. Listeners whose names resolve
					// to the same device start only one poller, so three listeners on two devices
					// start two threads.
					doneMe.put(fullSrcRef, null);
					new ImmediatePoller(immediateCPM, fullSrcRef).start();
				}
			}
			else
			{
				logger.error("Invalid ref name in listener: " + fullRef);
			}
		}
	}

	@Override
	public void suspendPropertyChangeListener(EditorAppImpl edApp)
	{
		// Each listener is suspended under the name it was registered with; status listener names
		// have the STATUS123 suffix cut off first.
		if (listenerList != null && listenerList.size() >= 1)
		{
			Iterator iter = listenerList.iterator();
			final String statusStr = "STATUS123";
			String name;
			while (iter.hasNext())
			{
				CPMTestListener job = (CPMTestListener) iter.next();
				name = job.name;
				int i = -1;
				i = name.indexOf(statusStr);

				if (i >= 0)
				{
					// For example AHU1STATUS123 is cut at index 4 to AHU1.
					name = name.substring(0, i);
					cpm.suspendPropertyChangeListener(name, job);
				}
				else
				{
					cpm.suspendPropertyChangeListener(name, job);
				}
			}
		}
	}

	@Override
	public void resumePropertyChangeListener(EditorAppImpl edApp)
	{
		// Resumes each listener under its registered name, then forces a poll so values missed
		// while suspended are refreshed.
		if (listenerList != null && listenerList.size() >= 1)
		{
			Iterator iter = listenerList.iterator();
			final String statusStr = "STATUS123";
			String name;
			while (iter.hasNext())
			{
				CPMTestListener job = (CPMTestListener) iter.next();
				name = job.name;
				int i = -1;
				i = name.indexOf(statusStr);

				if (i >= 0)
				{
					name = name.substring(0, i);
					cpm.resumePropertyChangeListener(name, job);
				}
				else
				{
					cpm.resumePropertyChangeListener(name, job);
				}
			}
			// we might as well request immediate updates now
			pollAllDevicesImmediately();
		}
	}

	@Override
	public void removePropertyChangeListener(EditorAppImpl edApp)
	{
		// Status listeners are removed with attribute 512 and value listeners with their own
		// attribute number, matching how each was registered. The list is then nulled, which makes
		// queued updateUIValues calls return, and the device-list subscription is dropped.
		if (listenerList != null && listenerList.size() >= 1)
		{
			Iterator iter = listenerList.iterator();
			final String statusStr = "STATUS123";
			String name;
			while (iter.hasNext())
			{
				CPMTestListener job = (CPMTestListener) iter.next();
				name = job.name;
				int i = -1;
				i = name.indexOf(statusStr);

				if (i >= 0)
				{
					name = name.substring(0, i);
					cpm.removePropertyChangeListener(name, 512, job);
				}
				else
				{
					cpm.removePropertyChangeListener(name, job.attrNum, job);
				}
			}
			listenerList.removeAllElements();
			listenerList = null;
			DeviceListServer.instance().removeListener(this);
		}
	}

	public void updateDeviceStates(Collection<DeviceState> deviceStates)
	{
		// The thread is checked once. Off the event thread, each device state is queued as its own
		// Runnable with its host name and flag captured as finals, so node UIs are touched only on
		// the Swing thread.
		boolean onEventQThread = SwingUtilities.isEventDispatchThread();
		Iterator iter = deviceStates.iterator();
		while (iter.hasNext())
		{
			DeviceState ds = (DeviceState) iter.next();
			final String hostName = ds.getHostName();
			final boolean offLine = ds.is_isOffline();
			if (!onEventQThread)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						updateDeviceState(hostName, offLine);
					}
				});
			}
			else
			{
				updateDeviceState(hostName, offLine);
			}
		}
	}

	private void updateDeviceState(String hostName, boolean offLine)
	{
		JCNode nodeTemp;
		TSEObjectUI nodeUI;
		Iterator it;
		// Each bound node whose device host name equals hostName gets its supervisory state set to
		// the opposite of offLine. Animated and value-display UIs are redrawn here; gauge UIs only
		// receive the state.
		if (nodeWithObjectList != null && nodeWithObjectList.size() > 0)
		{
			it = nodeWithObjectList.iterator();
			while (it.hasNext())
			{
				nodeTemp = (JCNode) it.next();
				// if the device that this node refs to has changed states... set the device op status
				if (WizardUtil.getHostNameOfDevice(nodeTemp.getBindingObjectNameText()).equals(hostName))
				{
					nodeUI = nodeTemp.getUI();
					if (nodeUI instanceof JCAnimatedNodeUI)
					{
						((JCAnimatedNodeUI) nodeUI).setSupervisoryState(!offLine);
						((JCAnimatedNodeUI) nodeUI).redraw();
					}
					else if (nodeUI instanceof JCValueDisplayNodeUI)
					{
						((JCValueDisplayNodeUI) nodeUI).setSupervisoryState(!offLine);
						// Only a value display bound to attribute number 112 has its text replaced
						// when the device goes offline; the text stays until a new value arrives.
						if (offLine && nodeTemp.getBoundAttrNumber() == 112)
						{
							((JCValueDisplayNodeUI) nodeUI).setNodeText(UNKNOWN_TEXT);
						}
						((JCValueDisplayNodeUI) nodeUI).redraw();
					}
					else if (nodeUI instanceof JCDialGaugeComponentNodeUI)
					{
						((JCDialGaugeComponentNodeUI) nodeUI).setSupervisoryState(!offLine);
					}
					else if (nodeUI instanceof JCSliderGaugeComponentNodeUI)
					{
						((JCSliderGaugeComponentNodeUI) nodeUI).setSupervisoryState(!offLine);
					}
				}
			}
		}
	}

	/**
	 * Launch the command dialog for the object bound to the node.
	 * 
	 * @param node node whose bound object is commanded
	 */
	public void commandObject(JCNode node)
	{
		// Does nothing for a null node, or when the bound object yields no command view or no
		// commands.
		if (node == null)
		{
			return;
		}
		CommandView tempCmd = null;
		tempCmd = (CommandView) MetasysComponentFactory.instance().createCommandView(node.getBindingObjectNameText());
		if (tempCmd == null || tempCmd.isNoCommands())
		{
			return;
		}
		final JDialog cmdDlg = new JDialog(node.getEditorApp().getOwnerFrame());
		tempCmd.setParent(cmdDlg);
		// Commands are checked again after loading, because an empty set only shows once the data
		// is loaded; in that case the dialog is created but never shown.
		tempCmd.loadCommandData();
		// If there are commands, then add the view to the dialog
		if (!tempCmd.isNoCommands())
		{
			cmdDlg.getContentPane().add(tempCmd, BorderLayout.CENTER);
			cmdDlg.setLocationRelativeTo(MetasysProperties.metasysFrameRootPane);
			cmdDlg.setSize(335, 360);
			cmdDlg.setTitle(node.getReference());
			cmdDlg.setModal(true);
			// The dialog is modal, and setVisible blocks, so showing it is queued on the event
			// thread instead of blocking inside this call.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					cmdDlg.setVisible(true);
				}
			});
		}
	}

	/**
	 * One instance per registered name and attribute. Its fields carry the last value, enum,
	 * status and units between callbacks, so a node update can use values stored by earlier events
	 * for the same listener. A name containing STATUS123 marks a status listener.
	 */
	class CPMTestListener implements CPMListener
	{
		private String name = null;
		private int attrNum;
		private String unitText = "";
		/**
		 * Starts at "0", so status parsing in the node updates succeeds before any status has
		 * arrived.
		 */
		private String enumStatusText = "0";
		private float unitFloatData = 0;
		private int enumPV = 0;
		private String displayString = null;

		CPMTestListener(String obectName, int attr)
		{
			super();
			name = obectName;
			attrNum = attr;
		}

		/**
		 * Faults are ignored.
		 */
		public void handleFault(String objRef, int attrNum, Object newFault)
		{
		}

		/**
		 * Updates the UI for every changed property.
		 */
		public void propertyChange(PropertyChangeEvent propertyEvent)
		{
			final String statusStr = "STATUS123";

			// The new value is expected to be a collection of Property objects, each applied in
			// order.
			Collection newData = (Collection) propertyEvent.getNewValue();
			Iterator i = null;
			i = newData.iterator();

			final String objNameFinal = name;
			boolean attr85;
			boolean attr512;
			// Status listeners carry the status suffix in their name
			final int currIndex = objNameFinal.indexOf(statusStr);
			if (currIndex >= 0)
			{
				attr512 = true;
				attr85 = false;
			}
			else
			{
				attr85 = true;
				attr512 = false;
			}
			while (i.hasNext())
			{
				Property newProp = (Property) i.next();
				updateUIValues(newProp, attr85, attr512, currIndex);
			}
		}

		// Check if the data object is really numeric
		public boolean isNumericAttr(Data data)
		{
			// Data counts as numeric only when none of the listed accessors returns a value. Data
			// with no value set at all also counts as numeric.
			boolean numerType = true;
			if (data.getArray() != null)
			{
				numerType = false;
			}
			else if (data.getAttrref() != null)
			{
				numerType = false;
			}
			else if (data.getBACoid() != null)
			{
				numerType = false;
			}
			else if (data.getBits() != null)
			{
				numerType = false;
			}
			else if (data.getDate() != null)
			{
				numerType = false;
			}
			else if (data.getHexBinary() != null)
			{
				numerType = false;
			}
			else if (data.getList() != null)
			{
				numerType = false;
			}
			else if (data.getListof() != null)
			{
				numerType = false;
			}
			else if (data.getNone() != null)
			{
				numerType = false;
			}
			else if (data.getObjref() != null)
			{
				numerType = false;
			}
			else if (data.getOid() != null)
			{
				numerType = false;
			}
			else if (data.getString() != null)
			{
				numerType = false;
			}
			else if (data.getStruct() != null)
			{
				numerType = false;
			}
			else if (data.getTime() != null)
			{
				numerType = false;
			}
			return numerType;
		}

		/**
		 * Formats the property, keeps the last numeric, boolean, enum and unit values in fields,
		 * then updates every matching bound node according to its UI type. A status event with an
		 * empty or Release text changes nothing. A reliability above zero appends "???" to the
		 * text.
		 */
		public void updateUIValues(final Property newProp, final boolean attr85, final boolean attr512,
				final int currIndex)
		{
			// this is when we're shutting our text listeners down
			if (listenerList == null)
			{
				return;
			}
			// Off the event thread the call re-queues itself; the queued call repeats the
			// listenerList check, so updates queued before removal are dropped.
			if (!SwingUtilities.isEventDispatchThread())
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						updateUIValues(newProp, attr85, attr512, currIndex);
					}
				});
			}
			else
			{
				com.rennovio.domain.core.Enum enumValues = null;
				BooleanPointer boolValues = null;
				// is numeric record?
				boolean bNumerType = false;

				// The display text comes from the DataType formatter, while enum and boolean
				// values are read directly from the data.
				DataType dt = DataTypeFactory.getDataType(newProp, null);
				if (newProp.getData() != null)
				{
					Data data = newProp.getData();
					enumValues = data.getEnum();
					boolValues = data.getBooleanVal();
					bNumerType = isNumericAttr(data);
				}
				// For example a formatted value of "72.5" is used as display text; the same string
				// is parsed below for numeric data.
				displayString = dt.getFormatedData();
				// If is 512 listener and no value for status, then nothing to do.
				if ((attr512 == true) && ((displayString == "") || (displayString.compareTo(LangStringResources.getString("schedule.Release")) == 0)))
				{
					return;
				}


				// If the reliability status has failed, show it in a string format
				if ((newProp.getReliability() != null) && (newProp.getReliability().intValue() > 0))
				{
					// append question marks to the text to show unreliability
					displayString += "???";
				}

				// if no enums, then get units and etc
				if (enumValues == null)
				{
					if (null != boolValues)
					{
						// Boolean Value
						if (boolValues.getValue() == false)
						{
							// Booleans map to 0 or 1 so animated nodes treat true as running.
							unitFloatData = Float.parseFloat("0");
						}
						else
						{
							unitFloatData = Float.parseFloat("1");
						}
					}
					else
					{
						// Get units
						if ((displayString != "") && (displayString.compareTo(LangStringResources.getString("schedule.Release")) != 0))
						{
							// First attempt to just convert for most units.
							if (bNumerType)
							{
								try
								{
									// Locale-aware parsing: in an English locale "1,234.5" gives
									// 1234.5. A parse failure is logged and the previous stored
									// value is kept.
									unitFloatData = NumberFormat.getInstance().parse(displayString).floatValue();
								}
								catch (ParseException e)
								{
									logger.error("ParseException : " + e);
								}
							}

						}
						// The units text is refreshed on every non-enum, non-boolean event, even
						// when the value text is empty.
						unitText = dt.getProp();
					}

				}
				else
				{
					if (attr85 == true && enumValues != null)
					{
						if (enumValues.getContent() != null)
						{
							// Enum content is parsed as an int; non-numeric content throws
							// NumberFormatException, which is not caught in this method.
							enumPV = Integer.parseInt(enumValues.getContent());
						}
					}
					if (attr512 == true && enumValues != null)
					{
						if (enumValues.getContent() != null)
						{
							enumStatusText = enumValues.getContent().toString();
						}
					}
				}

				// This fallback runs after the reliability suffix, so an unreliable empty value
				// shows "???" rather than "????".
				if (displayString == "")
				{
					displayString = UNKNOWN_TEXT;
				}
				String checkBindingName;

				// The list is a synchronized wrapper, and iterating it requires holding its lock
				// by hand.
				if (nodeWithObjectList.size() > 0)
				{
					Iterator iter;
					synchronized (nodeWithObjectList)
					{
						iter = nodeWithObjectList.iterator();
						while (iter.hasNext())
						{
							JCNode node = (JCNode) iter.next();
							if (currIndex >= 0)
							{
								// For example AHU1STATUS123 with currIndex 4 gives AHU1, matching
								// the node's binding name.
								checkBindingName = name.substring(0, currIndex);
							}
							else
							{
								checkBindingName = name;
							}
							if (node.getBindingObjectNameText().equals(checkBindingName))
							{
								// && binds tighter than ||, so a node matches when its bound
								// attribute equals this listener's attribute, or when this is a
								// status listener on 512. A status listener therefore updates
								// every node bound to the object.
								if (node.getBoundAttrNumber() == attrNum || attrNum == 512
										&& attr512)
								{
									TSEObjectUI nodeUI = node.getUI();
									// need to check if instance of the animated node... All those classes have
									// different functions for setup
									if (nodeUI instanceof JCAnimatedNodeUI)
									{
										// The animation runs for any positive value, so 0.0 or a
										// false boolean stops it.
										if ((attr85 == true) && (enumValues == null))
										{
											// set the animation on/off depending on Present Value
											if (unitFloatData > 0)
											{
												((JCAnimatedNodeUI) nodeUI).setAnimated(true);
											}
											else
											{
												((JCAnimatedNodeUI) nodeUI).setAnimated(false);
											}
											if ((boolValues != null) && (boolValues.getValue() != null))
											{
												// A non-null boolean also sets the state to 1 or 0.
												int state = (boolValues.getValue().booleanValue() == true) ? 1 : 0;
												((JCAnimatedNodeUI) nodeUI).setState(state);
											}

										}
										else if ((attr85 == true) && (enumValues != null))
										{
											// set enum
											if (enumPV == 0)
											{
												((JCAnimatedNodeUI) nodeUI).setState(0);
												// Fan blades also stop at enum state 0 and spin for
												// any other state.
												if (nodeUI instanceof JCAnimatedFanBladesNodeUI)
												{
													((JCAnimatedNodeUI) nodeUI).setAnimated(false);
												}
											}
											else
											{
												((JCAnimatedNodeUI) nodeUI).setState(enumPV);
												if (nodeUI instanceof JCAnimatedFanBladesNodeUI)
												{
													((JCAnimatedNodeUI) nodeUI).setAnimated(true);
												}
											}
										}

										// The stored status text is parsed and set on the node.
										// Square, circle and triangle shapes animate for any
										// non-zero status.
										if (attr512)
										{

											((JCAnimatedNodeUI) nodeUI).setStatusNumber(new Integer(enumStatusText));
											int status = (new Integer(enumStatusText)).intValue();

											if ((nodeUI instanceof JCSquareNodeUI)
													|| (nodeUI instanceof JCCircleNodeUI)
													|| (nodeUI instanceof JCTriangleNodeUI))
											{
												if (status != 0)
												{
													((JCAnimatedNodeUI) nodeUI).setAnimated(true);
												}
												else
												{
													((JCAnimatedNodeUI) nodeUI).setAnimated(false);
												}

											}
										}

									}
									else
									{
										// TODO: we need to get rid of this switch if, use polymorphism
										// Dial Gauges
										if (nodeUI instanceof JCDialGaugeComponentNodeUI)
										{

											if (attr85)
											{
												// The level comes from the stored float, or from the
												// enum value converted to a float. For example 72.9
												// sets the level to 72.9 and the current value to
												// 72.
												float PVData = 0;
												boolean is_Enum = false;
												if (null == enumValues)
												{
													PVData = unitFloatData;
												}
												else
												{
													PVData = (new Integer(enumPV)).floatValue();
													is_Enum = true;
												}
												((JCDialGaugeComponentNodeUI) nodeUI).getInteractiveComponent().setLevel(
														PVData);
												String strWithUnit = displayString;
												// Units are appended only for non-enum values and
												// only when the node's units check box is set.
												node.setCurrentValue((int) PVData);
												// Does this node have the units check box set?
												if (node.getCheckBoxUnits() && !is_Enum)
												{
													// Add Units
													strWithUnit += " " + unitText;
												}
												// modify value and text
												((JCDialGaugeComponentNodeUI) nodeUI).setValueBoxText(strWithUnit);
											}
											// Status is shown only when the node's status check
											// box is set.
											if (attr512 && node.getCheckBoxStatus())
											{
												((JCDialGaugeComponentNodeUI) nodeUI).setStatusNumber(Integer
														.valueOf(enumStatusText));
											}

										}
										// End Dial Gauges
										else

										// Slider Gauges
										if (nodeUI instanceof JCSliderGaugeComponentNodeUI)
										{

											// Same handling as the dial gauge: the level comes
											// from the float or enum value, units are added for
											// non-enum values and status depends on the check box.
											if (attr85)
											{
												float PVData = 0;
												boolean is_Enum = false;
												if (null == enumValues)
												{
													PVData = unitFloatData;
												}
												else
												{
													PVData = (new Integer(enumPV)).floatValue();
													is_Enum = true;
												}
												((JCSliderGaugeComponentNodeUI) nodeUI).getInteractiveComponent()
														.setLevel(PVData);
												String strWithUnit = displayString;
												node.setCurrentValue((int) PVData);
												// Does this node have the units check box set?
												if (node.getCheckBoxUnits() && !is_Enum)
												{
													// Add Units
													strWithUnit += " " + unitText;
												}
												// modify value and text
												((JCSliderGaugeComponentNodeUI) nodeUI).setValueBoxText(strWithUnit);
											}
											if (attr512 && node.getCheckBoxStatus())
											{
												((JCSliderGaugeComponentNodeUI) nodeUI).setStatusNumber(Integer
														.valueOf(enumStatusText));
											}

										}
										// End Slider Gauges
										else

										// SVG Nodes
										if (nodeUI instanceof TSESVGImageNodeUI)
										{
											// Value events swap the SVG image according to the
											// last stored enum value, even when the current value
											// is not an enum.
											if (attr85)
											{
												// Get the Image Reference containing state number
												TSESVGImageNodeUI uiImage = (TSESVGImageNodeUI) node.getUI();
												if (uiImage != null)
												{
													String imgFileName = uiImage.getImage().getResource();
													// 0 maps to State0; 1 maps to State1, or to State2
													// on a two-state node; 2 and 3 map to State2. Any
													// other value sets the node's current image again.
													if (enumPV == 0)
													{
														imgFileName = "images/State0.svg";
													}
													else if (enumPV == 1)
													{
														if (node.getNumberOfStates() == 2)
														{
															imgFileName = "images/State2.svg";
														}
														else
														{
															imgFileName = "images/State1.svg";
														}

													}
													else if (enumPV == 2)
													{
														imgFileName = "images/State2.svg";
													}
													else if (enumPV == 3)
													{
														imgFileName = "images/State2.svg";
													}
													// Updates the Image
													uiImage.setProperty(new TSProperty("image", imgFileName));
													// Redraw this item
													node.redraw(true);
												}
											}
										}
										// End SVG Nodes
										else

										// Value Boxes
										if (nodeUI instanceof JCValueDisplayNodeUI)
										{
											// The same text, with units only when the check box is
											// set, becomes both the node title and its displayed
											// text.
											if (attr85)
											{
												String strWithUnit = null;

												// Does this node have the units check box set?
												if (node.getCheckBoxUnits())
												{
													strWithUnit = displayString + " " + unitText;
												}
												else
												{
													// update w/ no units
													strWithUnit = displayString;
												}
												node.setTitleString(strWithUnit);
												((JCValueDisplayNodeUI) nodeUI).setNodeText(strWithUnit);
											}
											if (attr512 && node.getCheckBoxStatus())
											{
												((JCValueDisplayNodeUI) nodeUI).setStatusNumber(Integer
														.valueOf(enumStatusText));
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A thread that waits for room under RPM_POOL_MAX, then forces one poll of a single device
	 * through the given property manager and releases its slot.
	 */
	public class ImmediatePoller extends Thread
	{
		private PropertySubject cpm;
		private String devRef;

		public ImmediatePoller(PropertySubject immediateCPM, String devRef)
		{
			super();
			cpm = immediateCPM;
			this.devRef = devRef;
		}

		@Override
		public void run()
		{
			// sleep while there are too many
			while (RPM_POOL >= RPM_POOL_MAX)
			{
				try
				{
					// Interruptions are ignored and the wait continues until there is room.
					Thread.sleep(250);
				}
				catch (InterruptedException iex)
				{
				}
			}
			// increment our usage (not thread safe)
			RPM_POOL++;
			// The shared count is raised just before this call and lowered just after it, so it
			// tracks polls currently in progress.
			cpm.forceImmediatePoll(devRef);
			RPM_POOL--;
		}
	}

	/**
	 * Use for testing purposes only. This overloads the XML file that is read in. This should not be used in
	 * production.
	 * 
	 * @return the testXMLFile
	 */
	public String getTestXMLFile()
	{
		return testXMLFile;
	}

	/**
	 * @param testXMLFile the testXMLFile to set
	 */
	public void setTestXMLFile(String testXMLFile)
	{
		// Must be set before readTSFile to take effect, and must hold a zipped and encoded string.
		this.testXMLFile = testXMLFile;
	}
}
