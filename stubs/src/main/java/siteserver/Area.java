/*
 * Part of the site-server stand-in (see SiteServer): one service area of the stand-in, answering the
 * calls of that area from the site files (Site).
 */
package siteserver;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

interface Area {

    /** The inner XML of the method's Result element, or null for a method of another area. */
    String answer(String path, String method, Element call) throws Exception;

    /**
     * The reply to a post that is not a SOAP call (the device-messaging module), or null for a post
     * of another area.
     */
    default byte[] post(String path, Map<String, List<String>> headers, byte[] body) throws Exception {
        return null;
    }

    /**
     * The answer to one message that the device-messaging module (MessagingAnswers) received and
     * unwrapped, as the program's own decoded message object; the reply message to send back, or
     * null for a message of another area.
     */
    default Object routed(Object message) throws Exception {
        return null;
    }
}
