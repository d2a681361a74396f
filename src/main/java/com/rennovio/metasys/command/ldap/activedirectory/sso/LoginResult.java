package com.rennovio.metasys.command.ldap.activedirectory.sso;

import com.rennovio.framework.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

import org.apache.xerces.dom.ElementNSImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * JAXB binding for the single sign-on login result.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LoginResult", propOrder = {
    "securityToken"
})
public class LoginResult
    extends UserAuthenticationHeader
{

    @XmlElement(namespace = "http://johnsoncontrols.com/MetasysIII/WebServices/ActiveDirectory/")
    protected LoginResult.SecurityToken securityToken;

    /**
     * Gets the value of the securityToken property.
     * 
     * @return
     *     possible object is
     *     {@link LoginResult.SecurityToken }
     *     
     */
    public LoginResult.SecurityToken getSecurityToken() {
        return securityToken;
    }

    /**
     * Sets the value of the securityToken property.
     * 
     * @param value
     *     allowed object is
     *     {@link LoginResult.SecurityToken }
     *     
     */
    public void setSecurityToken(LoginResult.SecurityToken value) {
        this.securityToken = value;
    }
    
    /**
     * Builds a ValidateSingleSignOnResult element holding the user name, user id
     * and the encrypted security token.
     * 
     * @return the result element
     */
    public Element toElement() {
                
        // The cipher element is created first because its owner document is reused below, so every
        // new element belongs to the same document and can be appended without importing.
        Element elEncryptedKey = XmlUtil.cipherDataElement(
                null, 
                this.getSecurityToken().getCipherDataCipherValue(), 
                this.getSecurityToken().getInitVectorValue());
        
        XmlUtil.keyInfoElement(elEncryptedKey, this.getSecurityToken().getKeyInfoCipherValue());

        Document doc = elEncryptedKey.getOwnerDocument();
        
        Element elValidateSingleSignOnResult = doc.createElement("ValidateSingleSignOnResult");
        Element elUserName = doc.createElement("UserName");
        elUserName.setTextContent(this.getUserName());
        Element elUserId = doc.createElement("UserId");
        // The user id is written with String.valueOf, so a numeric id of 42 becomes the text "42".
        elUserId.setTextContent(String.valueOf(this.getUserId()));
        Element elSecurityToken = doc.createElement("securityToken");
        elSecurityToken.appendChild(elEncryptedKey);
        // Children are appended in the order UserName, UserId, securityToken, which is the order
        // consumers of this element see.
        elValidateSingleSignOnResult.appendChild(elUserName);
        elValidateSingleSignOnResult.appendChild(elUserId);
        elValidateSingleSignOnResult.appendChild(elSecurityToken);
        
        return elValidateSingleSignOnResult;
    }
    
    
    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;any processContents='lax' maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "content"
    })
    public static class SecurityToken {

        @XmlMixed
        @XmlAnyElement(lax = true)
        protected List<Object> content;

        /**
         * Gets the value of the content property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the content property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getContent().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Object }
         * {@link String }
         * 
         * 
         */
        public List<Object> getContent() {
            if (content == null) {
                content = new ArrayList<Object>();
            }
            return this.content;
        }
        
        // All three getters read only the first content item and cast it to the Xerces
        // ElementNSImpl, so they depend on that parser producing the DOM.
        public String getKeyInfoCipherValue() {
            
            ElementNSImpl el = (ElementNSImpl) this.getContent().get(0);
            
            // The key info path is searched starting at the first child of that element.
            String innerXml = SsoUtils.getValue(
                    el.getFirstChild(), 
                    "ds:KeyInfo > ed:EncryptedKey > ed:CipherData > ed:CipherValue");
            
            return innerXml;
        }
        
        public String getInitVectorValue() {
            
            ElementNSImpl el = (ElementNSImpl) this.getContent().get(0);
            
            // The init vector and cipher value are searched starting at the second child, so a
            // whitespace text node between children shifts which sibling is used.
            return SsoUtils.getValue(el.getFirstChild().getNextSibling(), "ed:CipherData > ed:InitVector");
        }
        
        public String getCipherDataCipherValue() {

            ElementNSImpl el = (ElementNSImpl) this.getContent().get(0);
            
            return SsoUtils.getValue(el.getFirstChild().getNextSibling(), "ed:CipherData > ed:CipherValue");
        }
    }
}
