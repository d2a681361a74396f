/*
 * Sends remote commands as SOAP requests over HTTP and returns the element holding the method's
 * result, or reads a bundled XML file per command class when services are offline. Each attempt in
 * dispatch builds a new envelope. addOutgoingParameters turns the command's properties into the
 * body element and applies any CommandAttributes XPath edits, getSOAPHeader adds session headers
 * plus an optional signature and annotation, and sendOutgoingMessage posts the envelope through
 * GetSoapDocumentFromReader and turns a response Fault into a SOAPFaultException. Faults on the
 * first attempt lead to a re-login, a forced logout through handleSFE, or a clock sync followed by
 * one resend. Per-instance state is the owning pool, the session header table and a namespace flag
 * that is reset after every message; the XPath cache, SOAP date format and traffic logger are
 * static and shared by all dispatchers.
 */
package com.rennovio.framework.command.remote;

import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.Command;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.logging.LoggingConfigurator;
import com.rennovio.framework.ui.util.LoginProgressBar;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.JCILogger;
import com.rennovio.framework.util.LogoutUtil;
import com.rennovio.framework.util.XmlUtil;
import com.rennovio.metasys.command.remote.CommandAttribute;
import com.rennovio.metasys.command.remote.CommandAttributeException;
import com.rennovio.metasys.command.remote.CommandAttributes;
import com.rennovio.metasys.command.remote.SuppressParameterWrapper;
import com.rennovio.metasys.ui.component.login.LoginController;
import com.rennovio.metasys.ui.component.preferences.ExpertPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.IExpertPreferenceManager;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.naming.AuthenticationException;
import javax.swing.JOptionPane;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.soap.Body;
import org.apache.soap.Envelope;
import org.apache.soap.Fault;
import org.apache.soap.Header;
import org.apache.soap.SOAPException;
import org.apache.soap.messaging.Message;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.http.SOAPHTTPConnection;
import org.apache.soap.util.xml.QName;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ApacheSOAPDispatcher implements Dispatcher {
	
	/**
	 * Counts the first send plus one retry; handleSFE also compares against it to decide whether a
	 * time-sync retry is still possible.
	 */
	private static final int MAX_DISPATCH_ATTEMPTS = 2;
	public static final String SOAP_ELEMENT = "SOAP_Element";
	public static final String SOAP_ENC_NS_URI = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String SOAP_ENV_NS_URI = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final Logger logger = LogManager.getLogger(ApacheSOAPDispatcher.class);
	/**
	 * Caches compiled XPath expressions keyed by the CommandAttribute annotation instance, so each
	 * expression is compiled on first use and reused by every dispatcher afterwards.
	 */
	private static Map<CommandAttribute, XPathExpression> xpaths = new HashMap<CommandAttribute, XPathExpression>();
	private DispatchPool pool;
	/**
	 * When true, the method element gets an explicit xmlns attribute; addOutgoingParameters sets
	 * it back to true after each message, so a false value applies to one message only.
	 */
	private boolean useDefaultNamespace = true;
	private static final int MEGABYTE = 1048576;

	private static final JCILogger wsLogger = new JCILogger();
	/**
	 * Stays null until setSOAPHeaders is called; while null, getSOAPHeader adds no entries at all,
	 * not even the signature or annotation.
	 */
	private Hashtable<String,Object> soapHeaders;

	/**
	 * Static and shared, so each constructor call sets its time zone to UTC again on the same
	 * instance.
	 */
	private static DateFormat fmt = DateUtil.getSOAPDateFormat();
	
	ApacheSOAPDispatcher() { 
		try {
			fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		} catch (Throwable t) {
			logger.error("Unable to set UTC timezone",t);
		}
	}
	
	ApacheSOAPDispatcher(DispatchPool pool) {
		try {
			fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		} catch (Throwable t) {
			logger.error("Unable to set UTC timezone",t);
		}
		this.pool = pool;
	}

	@Override
	public Element dispatch(AbstractRemoteCommand command)
			throws CommandExecutionException {
		// Passing null for both leaves the header with only the session entries.
		return dispatch(command, null, null);
	}

	@Override
	public Element dispatch(final AbstractRemoteCommand command, final Signature signature,
			final Annotation annotation) throws CommandExecutionException {
		// In offline mode the signature and annotation are ignored and the response comes from a
		// file bundled next to the command class.
		if (FrameworkProperties.servicesOffline) {  
			return dispatchOffline(command);
		}
		
		Element result = null;
		// Starts at 1 so that handleSFE sees 2 on the last allowed attempt and rethrows instead of
		// trying a time sync.
		int attempts = 1;
		while (attempts <=MAX_DISPATCH_ATTEMPTS) {
			// create the envelope
			Envelope aSOAPEnvelope = new Envelope();
			// set the encoding style attribute
			aSOAPEnvelope.setAttribute(
					new QName(SOAP_ENV_NS_URI, "encodingStyle"),
					SOAP_ENC_NS_URI
					);
			// add the method call as the body of the envelope
			Body aBody = new Body();
			if (logger.isDebugEnabled()) {
				logger.debug("propertyNames="+command.propertyNames());
			}

            // A new document per attempt owns the body and header elements; the envelope built in
            // the previous pass is discarded.
            Document doc = XmlUtil.createNewDocument();
            final Element elem = addOutgoingParameters(command,doc);
			
			// Outbound traffic goes through the Element overload, which ignores the instrumenting
			// setting and logs whenever expert logging is on.
			LogToFile(elem, true);
			
			@SuppressWarnings("unchecked") Vector<Element> bodyEntries = new Vector<Element>(1);
			bodyEntries.add(elem);
			aBody.setBodyEntries(bodyEntries);
			aSOAPEnvelope.setBody(aBody);
			
			// The header is built after the body, and is attached only if it ends up with at least
			// one entry.
			UpdateHeaderInformation(command, signature, annotation, aSOAPEnvelope, doc);
			try {
				result = sendOutgoingMessage(command, aSOAPEnvelope);
			} catch (SOAPFaultException e) {
				// Only the first attempt reacts to these two session errors by logging in again;
				// any other fault, or any fault on the second attempt, goes to handleSFE.
				if (attempts == 1 && e.getDetail() != null && (e.getDetail().contains("Session Store did not start") || e.getDetail().contains("Invalid session token."))) {
					// make another attempt, with a new network connection;
					AttemptReEstablishOfNetworkConnection();
					UpdateHeaderInformation(command, signature, annotation, aSOAPEnvelope, doc);
				} else {
					String commandName = command.getClass().getName();
					// The short class name is used only in a debug message, e.g.
					// "com.a.b.GetItemCommand" becomes "GetItemCommand".
					handleSFE(e, attempts, commandName.substring(commandName.lastIndexOf(".")+1), false);
				}
				// Reached only when handleSFE returned without throwing (logout or time sync), or
				// after a re-login; the loop then rebuilds the whole message and sends again.
				attempts++;
				continue;
			}
			// Leaves the loop on the first send that came back without a fault.
			break;
		}
		// Null when the loop ran out of attempts without a result, e.g. handleSFE logged the user
		// out on attempt 2, or when the response had no element named after the method plus
		// "Result".
		return result;
	}

	private void UpdateHeaderInformation(final AbstractRemoteCommand command,
			final Signature signature, final Annotation annotation,
			Envelope aSOAPEnvelope, final Document doc) {
		// A Header is always returned, but its entry list can be empty, which is why the size is
		// checked before attaching it.
		Header h = getSOAPHeader(command.getURI(),doc,soapHeaders,signature,annotation);
		if (h.getHeaderEntries()!=null && h.getHeaderEntries().size()>0) {
			aSOAPEnvelope.setHeader(h);
		}
	}

	/**
	 * Logs in again with the credentials held in FrameworkProperties; a failed login only prints
	 * the stack trace, so dispatch still goes on to its second attempt.
	 */
	private void AttemptReEstablishOfNetworkConnection() {
		try {
			String domain = FrameworkProperties.domain;
			String password = FrameworkProperties.password;
			String userName = FrameworkProperties.userName; 
			String customerId = FrameworkProperties.customerId;
			
			new LoginController().login(userName, password, domain, customerId, true);
		} catch (AuthenticationException e) {
			// TODO log that exception
			e.printStackTrace();
		} catch (CommandExecutionException e) {
			// TODO log that exception
			e.printStackTrace();
		}
	}

	/**
	 * Returning normally tells the caller to resend; throwing ends the dispatch. The checks run in
	 * a fixed order: device restart, then invalid session, then whether a time-sync retry is
	 * allowed.
	 */
	public static void handleSFE(final SOAPFaultException sfe, final int attempts, final String commandName, final boolean isRestart) throws SOAPFaultException {
		final String detail = sfe.getDetail();
		
		//Is this a device restart exception, if so, force logout
		if (isDeviceRestarting(sfe, isRestart))	{
			final String msgKey;
			// 12003: system shutting down
			if (sfe.getFaultCode().intValue() == 12003) {
				msgKey = "systemShuttingDown";
			} else {
				msgKey = "systemNotStarted";
			}
			logout(LangStringResources.getString(msgKey), true);
		} else if (detail != null && detail.indexOf("Invalid session token.  You must first log in to receive a valid token")!=-1) {
			// If the session is invalid, set our reference to reflect this change and bring up a dialog describing the problem
			logout(LangStringResources.getString("systemTerminatedSession.dialog"), false);
		} //If not restart and we have retries left, check for bad time sync and below
		else if (attempts == MAX_DISPATCH_ATTEMPTS || detail == null || detail.indexOf("Authentication failed") == -1) {
			throw sfe;
		} else // Else lets attempt to sync the client and server time and resend the command 
		{
			logger.debug("Dispatcher attempting to synchronize time with server.");
			try {
				// Attempt to sync client time up with server and run command again
				ServerTimeUtil.syncTimeWithServer();
			} catch (Exception e) {
				logger.debug("Dispatcher failed to sync time with server. ");
				throw sfe;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Dispatcher resending command: " + commandName);
			}
		}
	}
	


	/**
	 * Returns null if any exception occurs or if one read call returns fewer bytes than the file's
	 * length; the bytes are decoded with the platform's default charset.
	 */
	public static String readFileToString(File file)
	{
		String result;
		try{
			int len=(int)file.length();
			byte [] buf=new byte[len];
			FileInputStream bfr=new FileInputStream(file);
			if(bfr.read(buf)!=file.length()){
				return null;
			}
			result=new String(buf);
		}catch(Exception e){
			result=null;
		}
		return result;
	}

	/**
	 * Synchronized so that concurrent dispatchers do not interleave writes in the shared log file.
	 * The size limit is the preference in megabytes times 1048576, e.g. 5 becomes 5242880 bytes.
	 */
	public static synchronized void LogToFile(final String xml, final boolean outbound, final boolean useLimits) 
	{
		IExpertPreferenceManager expertPreferences = ExpertPreferenceManager.getInstance();
		// useLimits makes the instrumenting preference an extra condition; with useLimits false,
		// only the general logging switch matters.
		if (expertPreferences.getEnableLogging() && (!useLimits || expertPreferences.getWsEnabledInstrumenting())) {
			String logfile = LoggingConfigurator.getLOGGING_FILE_EXPERT();
			wsLogger.log(logfile, xml, outbound, expertPreferences.getMaxLogFileSize().intValue()*MEGABYTE, expertPreferences.getNumBkupLogFiles().intValue());
		}
		
	}
	
	private void LogToFile(final Element e, final boolean outbound) 
	{
		// Passes false for useLimits, so the dispatcher's own request and response logging depends
		// only on the logging switch.
		LogToFile(XmlUtil.getElementAsCleanedString(e), outbound,false);
	}
	
	public static void LogToFile(final String xml, final boolean outbound) 
	{
		// Public callers go through the stricter path that also requires instrumenting to be
		// enabled.
		LogToFile(xml, outbound, true);
	}

	protected Element dispatchOffline(final Command command) throws CommandExecutionException {
		// The resource name is the command's simple class name plus a suffix, e.g. GetItemCommand
		// looks for "GetItemCommandOffLine.xml" in the same package as the class.
		final String fileName = command.getClass().getName().substring(command.getClass().getName().lastIndexOf(".")+1)+"OffLine.xml";
		logger.debug("Looking for XML named: "+fileName);
		final InputStream is = command.getClass().getResourceAsStream(fileName);
		org.w3c.dom.Document doc = null;
		Element outElem = null;
		try {
			doc =  XmlUtil.createDocumentFromStream(is);
			// The document's first child is taken as the response element, in the same role as the
			// Result element returned by an online call.
			outElem = (Element)doc.getChildNodes().item(0);
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Could not parse input file",e);
			}
			// Any parse problem is reported with a fixed message; the cause is only visible in the
			// debug log.
			throw new CommandExecutionException("Failed to parse offline data");
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				logger.debug("Unable to close InputStream",e);
			}
		}
		// Canned files can hold a SOAP Fault, which is raised as a SOAPFaultException just as a
		// live response would be.
		final Fault f = checkFault(outElem);
		if (null != f) {
			throw new SOAPFaultException(f);
		}
		return outElem;
	}

	@SuppressWarnings("unchecked")
	public static Fault checkFault(final Element e) {
		Element fc, fs, fd;
		// The Fault element is matched by the SOAP envelope namespace, while faultcode,
		// faultstring and detail below are found by plain tag name as the first match anywhere
		// under e.
		if (0<e.getElementsByTagNameNS(SOAP_ENV_NS_URI, "Fault").getLength())
		{
			logger.debug("Parsing SOAPFault");
			Fault f = new Fault();
			fc = (Element)e.getElementsByTagName("faultcode").item(0);
			fs = (Element)e.getElementsByTagName("faultstring").item(0);
			fd = (Element)e.getElementsByTagName("detail").item(0);
			if (logger.isDebugEnabled()) {
				logger.debug("@@@faultcode: "+ XmlUtil.getElementAsString(fc));
				logger.debug("@@@faultstring: "+XmlUtil.getElementAsString(fs));
			}
			// Both faultcode and faultstring must be present and contain text, or this line and
			// the next fail.
			f.setFaultCode(fc.getFirstChild().getNodeValue());
			f.setFaultString(parseFaultString(fs.getFirstChild().getNodeValue()));
			if (null != fd) {
				// The detail entries keep only a whole-number text value: "<detail>42</detail>"
				// gives [42], while non-numeric text or an empty detail gives an empty list.
				Vector<Integer> v = new Vector<Integer>(1);
				if (null != fd.getFirstChild()) {
					String detail = fd.getFirstChild().getNodeValue();
					if (detail != null) {
						try {
							v.add(new Integer(detail));
						} catch (NumberFormatException nfe) {
							//do nothing
						}
					}
				}
				f.setDetailEntries(v);
			}
			return f;
		}

		return null;
	}
	
	/*
	 * Add all the string and object values of the command to the SOAP message
	 */
	private Element addOutgoingParameters(final AbstractRemoteCommand command, final Document doc) {
		// add the properties;
		Enumeration<?> e = command.propertyNames();
		// The element name is the command's method, placed in the command's namespace; every
		// parameter becomes a child of it.
		Element wtf = doc.createElementNS(command.getURI(), command.getMethod());
		if (useDefaultNamespace) {
			wtf.setAttribute("xmlns", command.getURI());
		}
		while (e.hasMoreElements()) {
			String param = (String) e.nextElement();
			Object value = command.get(param);
			// Properties with a null value are skipped and produce no element.
			if (value != null) {
				if (value instanceof String) {
					Element elem = doc.createElementNS(command.getURI(),param);
					elem.appendChild(doc.createTextNode(value.toString()));
					wtf.appendChild(elem);
				} else if (value instanceof Element) {
					Element nd =(Element)value;
					// The element is deep-imported because it belongs to another document and
					// cannot be appended to doc directly.
					Node nd2 = doc.importNode(nd, true);
					Element param2 = doc.createElementNS(command.getURI(), param);
					param2.appendChild(nd2);
					wtf.appendChild(param2);
				} else if (value instanceof String[]) {
					Element param2 = doc.createElementNS(command.getURI(), param);
					for (int i=0;i<((String[])value).length;i++) {
						Element elem = doc.createElementNS(command.getURI(),"string");
						elem.appendChild(doc.createTextNode(((String[])value)[i].toString()));
						param2.appendChild(elem);
					}
					wtf.appendChild(param2);
				} else if (value instanceof BusinessObject) {
					// With SuppressParameterWrapper the business object is written straight into
					// the method element, with no element named after the parameter.
					if (command.getClass().isAnnotationPresent(SuppressParameterWrapper.class)) {
						try {
							BusinessObjectFactory.serializeBusinessObject((BusinessObject)value, wtf);
						} catch (Exception e1) {
							logger.error(e1);
							if (logger.isDebugEnabled()) {
								logger.debug("Exception thrown in ApacheSoapDispatcher.dispatch() add parameters:",e1);
							}
						}
					} else {
						// If serialization fails, the exception is logged at debug level and this
						// parameter is left out of the message without any error being raised.
						Element param2 = doc.createElementNS(command.getURI(), param);
						try {
							BusinessObjectFactory.serializeBusinessObject((BusinessObject)value,param2);
							wtf.appendChild(param2);
						} catch (Exception e2) {
							if (logger.isDebugEnabled()) {
								logger.debug("Exception thrown in ApacheSoapDispatcher.dispatch() add parameters:",e2);
							}
						}
					}
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("Unsupported value type: "+value.getClass());
					}
					// Any other value type stops the message from being built.
					throw new RuntimeException("Unsupported value type: "+value.getClass());
				}
			}
		}
		// Resetting here means setUseDefaultNamespace(false) covers only the message currently
		// being built.
		useDefaultNamespace = true;
		// Attribute edits run after every parameter has been added, so the XPath expressions can
		// reach serialized parameter content.
		if (command.getClass().isAnnotationPresent(CommandAttributes.class)) {
			CommandAttributes block = command.getClass().getAnnotation(CommandAttributes.class);
			final CommandAttribute[] attributes = block.attributes();
			for (CommandAttribute ca : attributes) {
				final XPathExpression x = xpaths.get(ca);
				NodeList nodes;
				try {
					XPathExpression expression = x;
					if (expression == null) {
						expression = XPathFactory.newInstance().newXPath().compile(ca.xpath());
						xpaths.put(ca,expression);
					}
					// Expressions are evaluated with the method element as the context node.
					nodes = (NodeList) expression.evaluate(wtf, XPathConstants.NODESET);
					for (int i=0;i<nodes.getLength();i++) {
						Node n = nodes.item(i);
						if (!(n instanceof Element)) {
							String msg = "Node is of type: " + n.getClass()+", but should be of type org.w3c.dom.Element";
							logger.debug(msg);
							// An XPath that matches attributes or text instead of elements aborts
							// the whole message.
							throw new CommandAttributeException(msg,ca.xpath());
						}
						Element el = Element.class.cast(n);
						final String attrName = ca.name();
						// remove() takes priority: the named attribute is stripped from each
						// matched element, otherwise it is set to value() and any existing value
						// is replaced.
						if (ca.remove()) {
							el.removeAttribute(attrName);
						} else {
							el.setAttribute(attrName,ca.value());
						}
					}
				} catch (XPathExpressionException e3) {
					if (logger.isDebugEnabled()) {
						logger.debug("Failed to reset attributes",e3);
					}
					throw new CommandAttributeException("Failed to reset attributes",e3,ca.xpath());
				}
			}
		}
		return wtf;
	}
	
	@SuppressWarnings("unchecked")
	public static Header getSOAPHeader(String namespaceURI, Document doc, Hashtable htSessionHeaders, Signature signature, Annotation annotation) {
		org.apache.soap.Header soapHeader = new org.apache.soap.Header();
		Vector<Element> v = new Vector<Element>();
		// The signature and annotation are added only inside this block, so they are sent only
		// when session headers have been set.
		if (null != htSessionHeaders) {
			java.util.Iterator<Object> it = htSessionHeaders.keySet().iterator();
			Element elem;
			Object key = null;
			while (it.hasNext()) {
				key = it.next();
				// Session entries use the caller's namespace; the signature and annotation below
				// use a fixed event-and-audit namespace.
				elem = produceHeaderElement(doc, namespaceURI,key.toString(),htSessionHeaders.get(key.toString()));
				v.add(elem);
			}
			if (null != signature) {
				elem = produceHeaderElement(doc, "http://johnsoncontrols.com/MetasysIII/2002/1/EventAndAudit", "signature", signature);
				v.add(elem);
			}
			if (null != annotation) {
				elem = produceHeaderElement(doc, "http://johnsoncontrols.com/MetasysIII/2002/1/EventAndAudit", "annotation", annotation);
				v.add(elem);
			}
		}
		soapHeader.setHeaderEntries(v);
		return soapHeader;
	}

	private static Element produceHeaderElement(final Document doc, final String namespaceURI, final String key, final Object value) {
		Element elem = null;
		if (value instanceof String) {
			// A String value becomes an element named after the key, with no namespace attribute.
			elem = doc.createElement(key);
			elem.appendChild(doc.createTextNode(((String)value)));
		} else if (value instanceof Element) {
			logger.debug("Adding element to SOAP header: "+key);
			Element e = (Element)value;
			// An Element value is deep-cloned so that setting xmlns does not change the caller's
			// element.
			elem = (Element)e.cloneNode(true);
			elem.setAttribute("xmlns", namespaceURI);
		} else if (value instanceof BusinessObject) {
			try {
				// The placeholder is only a temporary parent for serialization; its first child is
				// the element that ends up in the header.
				Element tmpElem = doc.createElement("IAMDUMMY");
				BusinessObjectFactory.serializeBusinessObject((BusinessObject)value, tmpElem);
				// The result is imported into doc so it belongs to the same document as the body.
				elem = (Element) doc.importNode(tmpElem.getFirstChild(), true);
				elem.setAttribute("xmlns", namespaceURI);
			} catch (Exception e) {
				if (logger.isDebugEnabled()) {
					logger.debug("Exception serializing SOAP header.",e);
				}
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Error serializing SOAP header.  Unable to handle object of type "+value.getClass().getName());
			}
		}
		// Null when the value type is not handled or serialization failed.
		return elem;
	}

	private Element sendOutgoingMessage(final AbstractRemoteCommand command,
			Envelope aSOAPEnvelope) 
	throws CommandExecutionException {
		Element resultElement = null;
		Document doc = null;
        doc = GetSoapDocumentFromReader(command, aSOAPEnvelope);
        // The fault check covers the whole response document, not only the body.
        final Fault f = checkFault(doc.getDocumentElement());
        if (f != null) {
            //session might have expired.  We should not get fault when this occurs.  the connection will be reset in dispatch.
            throw new SOAPFaultException(f);
        }
        // The result is the first element named after the method plus "Result", e.g. method
        // "GetItem" gives "GetItemResult".
        resultElement = (Element) doc.getDocumentElement().getElementsByTagName(command.getMethod()+"Result").item(0);
        if (logger.isDebugEnabled()) {
            logger.debug("resultElement="+resultElement);
        }
        return resultElement;
	}

	/**
	 * If there is a problem with the return, (i.e. 404) the stream wont be a valid XML stream.
	 * Hold on to the XML, and make sure it is valid before creating a document from it.
	 * @param command AbstractRemoteCommand used to make the SOAP call
	 * @param aSOAPEnvelope Envelope from the SOAP Call
	 * @return a Document constructed from the response from the SOAPMessage
	 * @throws CommandExecutionException
	 */
	private Document GetSoapDocumentFromReader(final AbstractRemoteCommand command, Envelope aSOAPEnvelope) 
		throws CommandExecutionException {
		Document doc;
		// create the transport and set parameters
		Message aRpcMessage = new Message();
        try {
            final String endpoint = command.getEndpoint();
            final URL url = new URL(endpoint);
            final SOAPHTTPConnection st = new SOAPHTTPConnection();
            // Proxy settings are applied to each new connection, so changes made through the 407
            // dialog carry over to later calls.
            ProxyProperties.setConnectionProperties(st);
            
            Hashtable<String,String> httpProperties = st.getHeaders();
            if (httpProperties == null) {
                httpProperties = new Hashtable<String,String>();
            }
            // disable caching
            httpProperties.put("Expires", "0");
            httpProperties.put("pragma", "no-cache");
            httpProperties.put("cache-control", "private");            
            aRpcMessage.setSOAPTransport(st);
            // The timeout is read on every call, so a change to the framework property applies to
            // the next send.
            st.setTimeout(FrameworkProperties.SOAPHTTPConnectionTimeout);
            if(ProxyProperties.hasCredentials()){
                st.setProxyUserName(ProxyProperties.getProxyUsername());
                st.setProxyPassword(ProxyProperties.getProxyPassword());
            }
		
            // invoke method
            int statusCode = st.metasysSend(url, command.getSOAPAction(), httpProperties, aSOAPEnvelope, null, new SOAPContext(), command.getHttpVersion());

            //Keep trying to log in, if proxy username and password credentials fail (407: proxy authentication required). 
            while( statusCode == 407){
                // A modal dialog asks for proxy credentials again for as long as the proxy answers
                // 407, until the user cancels.
                ProxyUserNamePasswordDialog proxyUserNamePasswordDialog=new ProxyUserNamePasswordDialog(JOptionPane.getRootFrame(),true);
                proxyUserNamePasswordDialog.setLocationRelativeTo(JOptionPane.getRootFrame());
                proxyUserNamePasswordDialog.setVisible(true);

                if(proxyUserNamePasswordDialog.isCancled()){
                    break;
                }else{
                    ProxyProperties.setProxyUsername(proxyUserNamePasswordDialog.getUserName());
                    ProxyProperties.setProxyPassword(proxyUserNamePasswordDialog.getPassword());
                    st.setProxyUserName(ProxyProperties.getProxyUsername());
                    st.setProxyPassword(ProxyProperties.getProxyPassword());
                    // invoke method again
                    statusCode = st.metasysSend(url, command.getSOAPAction(), httpProperties, aSOAPEnvelope, null, new SOAPContext() );                 
                } // else
            } // while
            
            // The response reader comes from the transport, which keeps the reply of the last
            // send, including after a cancelled proxy prompt.
            final BufferedReader b = aRpcMessage.getSOAPTransport().receive();
            if (b == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("No response - Missing body envelope " + statusCode);
                }
                throw new CommandExecutionException("No response - Missing body envelope "+statusCode);
            }
            
            //Sanity check the content type returned by the server.  Assuming that if it is declared to be XML, then it should be XML.  
            if (!isXML(st)) {
                throw new CommandExecutionException(LangStringResources.getString("http.error")+ " " + statusCode);
            }
            
            //Any errors validating the XML in the response, throw an exception
            doc = XmlUtil.createDocumentFromReader(b);
            // The reader is closed only after a successful parse; the document is the sole product
            // of this method.
            b.close();
            if (doc == null) {
                throw new CommandExecutionException(LangStringResources.getString("exception.xml"));
            }
            if (logger.isDebugEnabled()) {
                logger.debug("doc:"+doc.getDocumentElement().toString());
            }
		} catch (SOAPException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Error making soap call: " + e.getRootException().getMessage());
			}
			// All SOAP transport errors map to one localized network message; the root cause is
			// only logged.
			throw new CommandExecutionException(LangStringResources.getString("exception.network"));
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug("dispatch() send the request: "+command.getMethod(),e);
			}
			// Exceptions thrown inside the try, including the CommandExecutionExceptions above,
			// are wrapped again here, and only their message is kept.
			throw new CommandExecutionException(e.getMessage());
		}
		// Inbound traffic is logged only after the response parsed as a document.
		LogToFile(doc.getDocumentElement(), false);
		Node firstEntry = doc.getDocumentElement().getFirstChild();
		// Only the root's first child node is checked, so a leading whitespace text node means an
		// error tag after it is not detected.
		if (firstEntry instanceof Element) {
			if ("error".equals(((Element)firstEntry).getTagName())) {
				if (logger.isDebugEnabled()) {
					logger.debug("Error tag in soap response");
				}
				throw new CommandExecutionException("Error tag in SOAP response"+firstEntry);
			}
		}
		return doc;
	}

	public static String parseFaultString(final String faultString) {
		// Returns the input unchanged; checkFault sends every fault string through it.
		return faultString;
	}

	public static String splitUserNameFromDomain(final String identity) {
		int start = 0;
		int end = identity.length();

		// Without a slash or backslash the name is the part before the first "@": "jdoe@corp"
		// gives "jdoe", and "jdoe" stays "jdoe".
		if ((!identity.contains("/")) && (!identity.contains("\\"))) {
			final int at = identity.indexOf("@");
			if (at >= 0) {
				end = at;
			}
		} else {
			// With separators the name is whatever follows the last "/", or the last "\" if there
			// is no "/": "CORP\jdoe" gives "jdoe", and "a\b/c" gives "c".
			if (identity.lastIndexOf("/") >= 0) {
				start = identity.lastIndexOf('/') + 1;
			} else {
				start = identity.lastIndexOf('\\') + 1;
			}
		}

		return identity.substring(start, end);
	}

	public static String splitDomainFromUserName(final String identity) {
		int start = 0;
		int end = identity.length();

		if ((identity.contains("/")==false) && (identity.contains("\\")==false)) {
			// If there is no "@", indexOf returns -1, so start becomes 0 and the whole string is
			// returned: "jdoe" gives "jdoe", while "jdoe@corp" gives "corp".
			start = identity.indexOf("@") + 1; // Add 1, so that this is not
			// part of the splitting operation
		} else {
			// The domain ends at the first "/" (preferred) or the first "\": "CORP\jdoe" gives
			// "CORP", and "a/b/c" gives "a", while the user split above gives "c".
			if (identity.indexOf("/") >= 0) {
				end = identity.indexOf('/');
			} else {
				end = identity.indexOf('\\');
			}
		}

		return identity.substring(start, end);
	}
	
	private boolean isXML(SOAPHTTPConnection st) {
		final boolean isXML = false;
		final SOAPContext context = st.getResponseSOAPContext();
		// The block at this level only writes proxy and header details to the debug log and does
		// not affect the returned value.
		if (logger.isDebugEnabled()) {
			try {
				logger.debug("Proxy Host: " + st.getProxyHost());
				logger.debug("Proxy Port: " + st.getProxyPort());
				final Enumeration<?> headerNames = st.getHeaders().keys();
				while (headerNames.hasMoreElements()) {
					Object n = headerNames.nextElement();
					logger.debug("(HTTP)ResponseHeader: " + n + " = " + st.getHeaders().get(n.toString()));
				}
				if (logger.isDebugEnabled()) {
					logger.debug("ResponseContext: " + context.toString());
					logger.debug("Response mime type#" + context.getContentType() + "#");
					logger.debug("Text#" + "text/html" + '#');
				}
			} catch (MessagingException e) {
				if (logger.isDebugEnabled()) {
					logger.debug("Error printing debug statements", e);
				}
			}
		}
		try {
			// A substring match also accepts values with parameters, such as "text/xml;
			// charset=utf-8"; a type such as "text/html" gives false.
			if (context.getContentType() != null && context.getContentType().indexOf("text/xml") >= 0) {
				return true;
			}
		} catch (MessagingException e) {
			logger.debug("Error checking header info.", e);
			return isXML;
		}
		return isXML;
	}
	
	@Override
	public void close() {
		// Resets the flag before the dispatcher goes back to the pool, so the next user starts
		// with the default.
		setUseDefaultNamespace(true);
		if (null != pool) {
			// Without a pool (the no-argument constructor), closing only resets the flag.
			pool.objectClosed(this);
		}
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.command.remote.Dispatcher#setSOAPHeaders(java.util.Hashtable)
	 */
	@Override
	public void setSOAPHeaders(final Hashtable<String,Object> soapHeaders) {
		this.soapHeaders = soapHeaders;
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.command.remote.Dispatcher#setUseDefaultNamespace(boolean)
	 */
	@Override
	public void setUseDefaultNamespace(final boolean in) {
		useDefaultNamespace = in;
	}

	/**
	 * 
	 * @param message - Message displayed to the user as to why they are being logged out.
	 * @param bWarn true if the logout should proceed even when the session is already invalidated
	 */
	private static void logout(final String message, final boolean bWarn)
	{
		// Without bWarn, a session already marked invalid gets no second logout or dialog.
		if (bWarn || !FrameworkProperties.getSessionInvalidated()) {
			// Swing work has to run on the event dispatch thread, so the logout runs here directly
			// when already on it, and is otherwise handed over to it.
			if (EventQueue.isDispatchThread()) {
				try {
					FrameworkProperties.setSessionInvalidated(true);
					// Stop the login progress bar so that it doesn't hold up the event queue and we can destroy the login dialog
					LoginProgressBar.stop();
					// After processing the current dispatch section fully, Flash through the logon as quickly as possible.
					// This broadcasts the message that the session has expired.
					LogoutUtil.forceLogout(LangStringResources.getString("systemTerminatedSession"), 106);
					// Display the session invalid/expired notification message to the user
					JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), message);
				} catch (final Throwable t) {
					logger.error("Unable to Logout.", t);
					//do nothing 	       			
				}
			} else {
				// Construct a task to be performed as soon as the event queue is available
				final Runnable task = new Runnable() {
					@Override
					public void run() {
						// Display the session invalid/expired notification message to the user
						if (!FrameworkProperties.getSessionInvalidated()) {
							FrameworkProperties.setSessionInvalidated(true);
							JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), message);
						}
						// Put up the login box in an expired caption state
						LoginProgressBar.stop();
						LogoutUtil.forceLogout(LangStringResources.getString("systemTerminatedSession"), 106);
					}
				};
				// Perform the task when the event queue is available (Flash through the logon as quickly as possible)
				try {
					// invokeAndWait blocks the calling thread until the logout has finished on the
					// event thread, so handleSFE returns only after it.
					EventQueue.invokeAndWait(task);
				} catch (final Throwable t) {
					logger.error("Unable to Logout.", t);
					//do nothing 	       			
				}
			}
		}
	}
	
	/**
	 * Detemine if the exception is the result of the device we are trying to log into is restarting
	 * 
	 * @param e SOAPFaultException
	 * @param bWarn true if the warning message should be displayed
	 * @return true if the network is offline
	 */
	private static synchronized boolean isDeviceRestarting(final SOAPFaultException e, final boolean bWarn) {
		boolean rc = false;
		// A missing fault code becomes -1, which matches none of the codes below.
		final int faultCode = (e.getFaultCode() == null) ? -1 : e.getFaultCode().intValue();
		//Search for the ip address of the forced restart in the detail string
		final String detail = e.getDetail();
		// Once the session is marked invalid, this always returns false, so only the first restart
		// fault leads to a forced logout.
		if ((FrameworkProperties.getSessionInvalidated() == false) &&
				(faultCode == 12003 || faultCode == 12000 || faultCode == 12001)) {
			// With bWarn set, the restart is accepted without checking which device it refers to.
			if (bWarn) {
				//If this is an internal call for a restart
				rc = true;
				FrameworkProperties.setSessionInvalidated(true);
			} else {
				// The device reference is the text between the first "(" and the first ")", e.g.
				// "restarting (DEV1)" gives "DEV1", compared with the root device reference
				// ignoring case; a "(" at index 0 is not accepted.
				final int start = detail.indexOf('(');
				final int end = detail.indexOf(')');
				//If the detail from our sfe includes this reference, then we must logout
				if (start > 0 && end > start
						&& detail.substring(start+1, end).equalsIgnoreCase(FrameworkProperties.getRootDeviceReference())) {
					rc = true;
					FrameworkProperties.setSessionInvalidated(true);
				}
			}
		}
		return rc;
	}

}
