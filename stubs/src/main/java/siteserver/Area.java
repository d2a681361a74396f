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

    /** A file the stand-in makes for a GET of that path (its help pages), or null for one it serves from its files. */
    default byte[] get(String path) throws Exception {
        return null;
    }

    /**
     * The answer to one request message that the device-messaging module (MessagingAnswers)
     * received, a routed one (routing task 24, type 25) unwrapped: message is the program's own
     * com.rennovio.domain.osservices.Message (getTheHeader(): destination task, message type, source
     * task, request tracker id; getTheContents(): the payload bytes, to decode with the program's
     * own payload class). Returns the message to queue for the client (MessagingAnswers.reply(request,
     * payload) builds a reply, MessagingAnswers.request(...) a message the server sends on its own),
     * a collection of such messages (empty: answered, nothing to send), or null for a message of
     * another area. MessagingAnswers.send(message, user) queues a message later, and
     * MessagingAnswers.currentUser() names the user of the post being answered.
     */
    default Object routed(Object message) throws Exception {
        return null;
    }
}
