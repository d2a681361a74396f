package com.rennovio.metasys.command.ldap.activedirectory.sso;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for the authentication header type that the single sign-on login result extends:
 * the name and id of the authenticated user.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserAuthenticationHeader", propOrder = {
    "userName",
    "userId"
})
@XmlSeeAlso({
    // Tells JAXB about the LoginResult subtype, so it is known whenever this type is bound.
    LoginResult.class
})
public class UserAuthenticationHeader
{
    // The XML element names are capitalized, and the propOrder above writes UserName before
    // UserId.
    @XmlElement(name = "UserName")
    protected String userName;

    // A primitive int, so a missing UserId element leaves 0 rather than null.
    @XmlElement(name = "UserId")
    protected int userId;

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String value)
    {
        this.userName = value;
    }

    public int getUserId()
    {
        return userId;
    }

    public void setUserId(int value)
    {
        this.userId = value;
    }
}
