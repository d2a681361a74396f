/*
 * Acts as a JAX-WS SOAP handler that rewrites outbound single sign-on requests and captures
 * inbound results. On the way out, createSOAPBody empties the body and adds an empty
 * ValidateSingleSignOn element in the service namespace. createSOAPHeader then replaces the
 * SOAPAction MIME header and makes sure an envelope header exists. On the way in, the serialized
 * message is cut down to the text inside its first ValidateSingleSignOnResult tags. That text is
 * rewrapped as a standalone XML document and stored as the result on the shared SsoMediator
 * instance. Both directions return true so the handler chain carries on.
 */
package com.rennovio.metasys.command.ldap.activedirectory.sso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * SOAP handler that rewrites outbound ValidateSingleSignOn requests and stores
 * the inbound ValidateSingleSignOnResult in the SsoMediator.
 */

public class MseaSoapHandler implements SOAPHandler<SOAPMessageContext> {

    /**
     * Suffix of a prefixed body tag; deduceNamespaceForBody searches for it and handleMessage
     * appends it back to the prefix found.
     */
    private static final String BODY = ":Body";
    private static final Logger logger = LogManager.getLogger(MseaSoapHandler.class);

    @Override
    public Set<QName> getHeaders() {
        // Null means this handler declares no header blocks that it processes.
        return null;
    }
    
    /**
     * Returns the prefix of the first ":Body" tag. For "<soap:Envelope ...><soap:Body>", the text
     * before ":Body" ends in "<soap", and the part after its last "<" is "soap". If ":Body" is
     * absent, indexOf gives -1 and substring throws StringIndexOutOfBoundsException; a null string
     * throws NullPointerException.
     */
    private String deduceNamespaceForBody(String xmlToParse) {
        int namespaceTagIndex = xmlToParse.indexOf(BODY);
        String namespace = xmlToParse.substring(0, namespaceTagIndex);
        int nsEndIndex = namespace.lastIndexOf("<");
        int i = namespaceTagIndex;
        
        namespace = namespace.substring(nsEndIndex + 1, i);
        
        return namespace;
    }

    // This method will perform different tasks based upon the direction of the processing
    // of the SOAP message.
    @Override
    public boolean handleMessage(SOAPMessageContext context) {
        // The context stores MESSAGE_OUTBOUND_PROPERTY as a Boolean; its string form parses back
        // to the same true or false.
        boolean outbound = Boolean.parseBoolean(context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY).toString());

        if (outbound) {
            // The body is rewritten before the message is serialized, so the string searched for
            // the body prefix already holds the new ValidateSingleSignOn element.
            createSOAPBody(context);
            String node = deduceNamespaceForBody(getSOAPAsString(context)) + BODY;
            
            createSOAPHeader(context);

            // This second serialization shows both the rewritten body and the added header.
            logger.debug(getSOAPAsString(context));
        }
        else {
            SsoMediator mediator = SsoMediator.getInstance();
            
            // Example: a response holding
            // "<ValidateSingleSignOnResult><UserName>x</UserName></ValidateSingleSignOnResult>" is
            // stored as the XML declaration followed by that same element. The search matches only
            // the exact unprefixed tag with no attributes. If it finds no closing tag,
            // getElementValue throws StringIndexOutOfBoundsException.
            mediator.setResult("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<ValidateSingleSignOnResult>" + extractSOAPPart(getSOAPAsString(context), "ValidateSingleSignOnResult") + "</ValidateSingleSignOnResult>");
            
            logger.debug("Received single sign on SOAP response.");
        }

        // Returning true passes the message on to the next handler in both directions.
        return true;
        
    }
    
    protected void createSOAPHeader(SOAPMessageContext smc) {

        try {

            SOAPMessage msg = smc.getMessage();
            
            MimeHeaders headers = msg.getMimeHeaders();
            
            // Removing first leaves exactly one SOAPAction value, not an extra value beside any
            // set earlier.
            headers.removeHeader("SOAPAction");
            
            headers.addHeader("SOAPAction", "http://johnsoncontrols.com/MetasysIII/WebServices/ActiveDirectory/ValidateSingleSignOn");

            SOAPEnvelope env = msg.getSOAPPart().getEnvelope();

            // check if header exist or not - null if header does not exist.
            if (env.getHeader() == null) {
                // SAAJ's addHeader throws SOAPException when a header already exists, so it is
                // only called when none is present.
                env.addHeader();
            }
        } catch (SOAPException se) {
            // The error is logged and not rethrown, so the message goes on with whatever changes
            // were made before the failure.
            logger.error(se.getMessage(), se);
        }
    }

    protected void createSOAPBody(SOAPMessageContext smc) {

        try {

            Name name;
            SOAPBody body;
            SOAPFactory factory;
            SOAPMessage msg;
            String namespace;

            namespace = "http://johnsoncontrols.com/MetasysIII/WebServices/ActiveDirectory/";
            
            factory = SOAPFactory.newInstance();
            
            // Get SOAP Message from message context - header and body
            msg = smc.getMessage();
            SOAPEnvelope env = msg.getSOAPPart().getEnvelope();
            
            // Clean out the body and replace it with an empty ValidateSingleSignOn element.
            body = env.getBody();
            // Everything already in the body is discarded, including any parameters JAX-WS
            // serialized into it.
            body.removeContents();

            // An empty prefix with a namespace URI puts ValidateSingleSignOn in the default
            // namespace.
            name = factory.createName("ValidateSingleSignOn", "", namespace);

            body.addChildElement(name);

        } catch (SOAPException se) {
            logger.error(se.getMessage(), se);
        }
    }

    /**
     * Writes the whole message into the byte buffer; sr wraps the same stream, so toString decodes
     * that buffer with the platform default charset. Returns null if writing fails, since the
     * errors are only logged.
     */
    public String getSOAPAsString(SOAPMessageContext smc) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StreamResult sr;
        SOAPMessage msg;
        String soap;

        soap = null;

        try {
            
            sr = new StreamResult();
            
            sr.setOutputStream(baos);
            msg = smc.getMessage();
            
            msg.writeTo(baos);
            soap = sr.getOutputStream().toString();

        } catch (SOAPException se) {
            logger.error(se.getMessage(), se);
        } catch (IOException ie) {
            logger.error(ie.getMessage(), ie);
        }

        return (soap);
    }
    
    private String extractSOAPPart(String soap, String tag) {
        return SsoMediator.getInstance().getElementValue(soap, tag);
    }

    @Override
    public boolean handleFault(SOAPMessageContext smc) {
        // Faults are passed on unchanged.
        return true;
    }

    @Override
    public void close(MessageContext context) {
    }
    
    
    private void printSOAP(SOAPMessageContext smc) {
        try {
            SOAPMessage msg = null;

            logger.info("SOAP Request Sent:");

            msg = smc.getMessage();

            msg.writeTo(System.out);
            logger.debug(smc.getMessage());

        } catch (SOAPException se) {
            logger.error(se.getMessage(), se);
        } catch (IOException ie) {
            logger.error(ie.getMessage(), ie);
        }
    }


}
