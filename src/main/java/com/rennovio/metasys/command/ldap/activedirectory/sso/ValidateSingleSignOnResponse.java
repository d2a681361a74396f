package com.rennovio.metasys.command.ldap.activedirectory.sso;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper. The result element is bound as a LoginResult in the ActiveDirectory namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "validateSingleSignOnResult"
})
@XmlRootElement(name = "ValidateSingleSignOnResponse")
public class ValidateSingleSignOnResponse {

    // The element name must stay "ValidateSingleSignOnResult", because MseaSoapHandler extracts
    // the inbound payload by that exact tag.
    @XmlElement(name = "ValidateSingleSignOnResult", namespace = "http://johnsoncontrols.com/MetasysIII/WebServices/ActiveDirectory/")
    protected LoginResult validateSingleSignOnResult;

    /**
     * Gets the value of the validateSingleSignOnResult property.
     * 
     * @return
     *     possible object is
     *     {@link LoginResult }
     *     
     */
    public LoginResult getValidateSingleSignOnResult() {
        return this.validateSingleSignOnResult;
    }

    /**
     * Sets the value of the validateSingleSignOnResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link LoginResult }
     *     
     */
    public void setValidateSingleSignOnResult(LoginResult value) {
        this.validateSingleSignOnResult = value;
    }

}
