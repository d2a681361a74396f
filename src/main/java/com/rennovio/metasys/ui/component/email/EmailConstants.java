/*
 * Holds the property ids, struct element ids and enum values used by the email models, extending
 * DeviceConstants so implementers also see the shared device element ids.
 */
package com.rennovio.metasys.ui.component.email;

import com.rennovio.metasys.ui.component.device.DeviceConstants;

/**
 * Interface which defines various constants used by the Email feature.
 * 
 */
public interface EmailConstants extends DeviceConstants
{

    /**
     * Each of these ids is created with new Integer, so each is its own object; compare them with
     * equals, since == against an autoboxed value of the same number can be false.
     */
    public static final Integer EMAIL_ENABLED_PROP_ID =
        new Integer( 32662 );
    public static final Integer SMTP_SERVER_HOST_PROP_ID =
        new Integer( 32537 );
    public static final Integer SMTP_PORT_PROP_ID =
        new Integer( 32538 );
    public static final Integer AUTHENTICATION_TYPE_PROP_ID =
            new Integer( 3814 );
    public static final Integer SMTP_USER_NAME_PROP_ID =
            new Integer( 3815 );
    public static final Integer SMTP_PASSWORD_PROP_ID =
            new Integer( 3816 );
    public static final Integer POP_SERVER_NAME_PROP_ID =
            new Integer( 32539 );
    public static final Integer POP_USER_NAME_PROP_ID =
            new Integer( 32540 );
    public static final Integer POP_PASSWORD_PROP_ID =
            new Integer( 32541 );
    public static final Integer FAILED_DELIVERY_EMAIL_ADDRESS_PROP_ID =
            new Integer( 32542 );
    public static final Integer EMAIL_DIAGNOSTICS_MSG_PROP_ID =
        new Integer( 3133 );

    /**
     * Used both as the destinations property id and as the only destination config property id in
     * DefaultEmailModel.
     */
    public static final Integer EMAIL_DDA_PROP_ID =
        new Integer( 32568 );

    public static final Integer SSL_EMAIL_ENABLED_ATTR =
        new Integer( 64590 );

    public static final Integer SSL_EMAIL_IGNORE_ERRORS_ATTR =
        new Integer( 64591 );

    /**
     * Escalation elements are appended to the ordered destination elements only when
     * EmailDestinationGOVModel finds escalation supported.
     */
    public static final Integer ESCALATION_DELAY_ELEMENT_ID =
        new Integer( 492 );
    public static final Integer ESCALATION_EMAIL_RECIPIENTS_ELEMENT_ID =
        new Integer( 493 );
    public static final Integer EMAIL_ADDRESS_STRUCT_ELEMENT_ID =
        new Integer( 190 );
    public static final Integer PRIORITY_STRUCT_ELEMENT_ID =
        new Integer( 20 );
    public static final Integer SUBJECT_STRUCT_ELEMENT_ID =
        new Integer( 191 );
    public static final Integer RETRIES_STRUCT_ELEMENT_ID =
        new Integer( 192 );

    /**
     * Identifies the enum set whose values SMTP and POP_BEFORE_SMTP are listed below.
     */
    public static final int AUTHENTICATION_ENUM_SET_ID = 1056;
    
    /**
     * The possible values of AuthenticationType
     */
    public static final int SMTP = 1;
    public static final int POP_BEFORE_SMTP = 2;
    

}
