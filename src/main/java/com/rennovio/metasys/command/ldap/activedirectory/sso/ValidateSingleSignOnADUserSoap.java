package com.rennovio.metasys.command.ldap.activedirectory.sso;

import javax.jws.HandlerChain;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The action and wrapper names must stay identical to those used by MseaSoapHandler, which
 * rewrites the body to ValidateSingleSignOn and reads the ValidateSingleSignOnResult tag by text.
 */
@WebService(name = "ValidateSingleSignOnADUserSoap", targetNamespace = "http://johnsoncontrols.com/MetasysIII/WebServices/ActiveDirectory/")
@HandlerChain(file="ValidateSingleSignOnADUserSoap_handler.xml")
public interface ValidateSingleSignOnADUserSoap {


    /**
     * 
     * @param encryptedData
     * @return
     *     returns com.rennovio.metasys.command.ldap.activedirectory.sso.LoginResult
     */
    @WebMethod(operationName = "ValidateSingleSignOn", action = "http://johnsoncontrols.com/MetasysIII/WebServices/ActiveDirectory/ValidateSingleSignOn")
    @WebResult(name = "ValidateSingleSignOnResult", targetNamespace = "http://johnsoncontrols.com/MetasysIII/WebServices/ActiveDirectory/")
    @RequestWrapper(localName = "ValidateSingleSignOn", targetNamespace = "http://johnsoncontrols.com/MetasysIII/WebServices/ActiveDirectory/", className = "com.rennovio.metasys.command.ldap.activedirectory.sso.ValidateSingleSignOn")
    @ResponseWrapper(localName = "ValidateSingleSignOnResponse", targetNamespace = "http://johnsoncontrols.com/MetasysIII/WebServices/ActiveDirectory/", className = "com.rennovio.metasys.command.ldap.activedirectory.sso.ValidateSingleSignOnResponse")
    public LoginResult validateSingleSignOn(
        @WebParam(name = "encryptedData", targetNamespace = "http://johnsoncontrols.com/MetasysIII/WebServices/ActiveDirectory/")
        ValidateSingleSignOn.EncryptedData encryptedData);

}
