/*
 * Serves as the JAX-WS client service for the single sign-on web service. Callers build it and
 * call getValidateSingleSignOnADUserSoap to get a typed port proxy for calls. The @HandlerChain
 * annotation attaches the handlers listed in the named configuration file to ports created from
 * this service.
 */
package com.rennovio.metasys.command.ldap.activedirectory.sso;

import java.net.URL;

import javax.jws.HandlerChain;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "ValidateSingleSignOnADUser", targetNamespace = "http://johnsoncontrols.com/MetasysIII/WebServices/ActiveDirectory/", wsdlLocation = "")
@HandlerChain(file="ValidateSingleSignOnADUser_handler.xml")
public class ValidateSingleSignOnADUser
    extends Service
{

    /**
     * Set to null in the static block, so the no-argument constructor passes a null WSDL location
     * to Service.
     */
    private final static URL VALIDATESINGLESIGNONADUSER_WSDL_LOCATION;

    static {
        URL url = null;
        VALIDATESINGLESIGNONADUSER_WSDL_LOCATION = url;
    }

    public ValidateSingleSignOnADUser(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ValidateSingleSignOnADUser() {
        super(VALIDATESINGLESIGNONADUSER_WSDL_LOCATION, new QName("http://johnsoncontrols.com/MetasysIII/WebServices/ActiveDirectory/", "ValidateSingleSignOnADUser"));
    }

    /**
     * 
     * @return
     *     returns ValidateSingleSignOnADUserSoap
     */
    @WebEndpoint(name = "ValidateSingleSignOnADUserSoap")
    public ValidateSingleSignOnADUserSoap getValidateSingleSignOnADUserSoap() {
        // The port QName must match the endpoint's name in the service namespace for getPort to
        // bind the proxy.
        return super.getPort(new QName("http://johnsoncontrols.com/MetasysIII/WebServices/ActiveDirectory/", "ValidateSingleSignOnADUserSoap"), ValidateSingleSignOnADUserSoap.class);
    }

}
