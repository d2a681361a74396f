/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Device messaging: the data-refresh module the client's message transport posts to (the path the
 * served FrameworkProperties names in dataRefreshServerModule), with the session token among its
 * (URL-encoded) headers. Each post is a packaged batch of the
 * client's messages (Packaging around Messages, the program's own encoders); the reply is a batch of
 * the same form with the messages queued for that client (by the batch's unique string), as many as
 * its maximum message size takes. The client acknowledges (MsgAck header) the messages it received
 * with its next post; unacknowledged ones are sent again.
 *
 * Each request message of a batch, a routed one (routing task 24, type 25) unwrapped, goes to the
 * areas' routed() as a com.rennovio.domain.osservices.Message (header and payload bytes; an
 * unwrapped message carries the routed header with the outer message's request tracker id). An area
 * answers with a Message, or a collection of them, to queue for the client: reply(request, payload)
 * builds the reply to a request, request(...) a message the server sends on its own; send(message,
 * user) queues a message for every client (of that user); currentUser() names the user of the post
 * being answered. This area answers:
 * - value updates (task 2): a registration (type 2) is answered with an alias a value, then the
 *   items' current values follow (type 4 to task 1), and each later change of a registered value
 *   (e.g. after a command) with the next poll; type 3 deregisters, type 7 deregisters all;
 * - the device list (task 4): a registration (type 2) is answered with the states of the site's
 *   devices (type 5 to task 7: its items of type device or server, online unless items-messaging.properties
 *   says item.<n>.offline=true); a state the client sends (type 5) replaces the device's state (by
 *   its unique string) and goes to every registered client;
 * - the top event (task 11): a registration (type 2) is answered with the site's top event (type 13
 *   to task 15): none while the site keeps no events;
 * - the messenger (task 20): a registration (type 2, the user's name) sends the list of registered
 *   users (type 19 to task 19) to every registered client and the user's messages (type 18); a
 *   message list (type 18) is kept, each message numbered, and the sender's and the recipient's
 *   message lists go to their clients;
 * - diagnostic queries (type 14 to a task of this area, from task 14): the reply (two-byte
 *   characters) lists that task's state for the client: its registered values, the device states,
 *   the top-event registration, the messenger users; a query no area answers gets an error reply
 *   (type 1), as does a routed message that needs a reply and that no area answers (no route);
 * - the data-refresh shutdown (type 9 to task 0): the client's registrations end.
 */
package siteserver;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetValue;
import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.domain.devicelist.DeviceStateList;
import com.rennovio.domain.event.EventResult;
import com.rennovio.domain.messenger.MessageListPayload;
import com.rennovio.domain.messenger.MessagePayload;
import com.rennovio.domain.messenger.MessengerEntry;
import com.rennovio.domain.messenger.MessengerUserList;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.Messages;
import com.rennovio.domain.osservices.Packaging;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.domain.osservices.RoutedMessage;
import com.rennovio.domain.osservices.RoutedMsgObject;
import com.rennovio.domain.valueupdates.MultiRegisterRequestPayload;
import com.rennovio.domain.valueupdates.MultiRegisterResponsePayload;
import com.rennovio.domain.valueupdates.MultiValueUpdateResponse;
import com.rennovio.domain.valueupdates.ValueUpdateDetail;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

final class MessagingAnswers implements Area {

    private static final Pattern SESSION_TOKEN = Pattern.compile("SessionToken>([^<]*)<");

    private final Site s;
    /** The path the client posts its messages to. */
    private final String module = Site.load("siteserver/web/com/rennovio/framework/FrameworkProperties.properties")
            .getProperty("dataRefreshServerModule");
    /** The clients that post, by the unique string of their batches. */
    private final Map<String, Client> clients = new ConcurrentHashMap<String, Client>();
    /** The client whose post is being answered (routed() answers for it). */
    private final ThreadLocal<Client> current = new ThreadLocal<Client>();

    /** One client process: its user, its queue and its value-update registrations. */
    private static final class Client {
        String user;
        final List<Message> queue = new ArrayList<Message>();
        /** How many of the queue's first messages the last reply carried. */
        int sent;
        long nextAlias = 1;
        /** Registered values: alias to item number, attribute id and reference. */
        final Map<Long, String[]> aliases = new LinkedHashMap<Long, String[]>();
        /** The value last sent for each alias. */
        final Map<Long, String> sentValues = new ConcurrentHashMap<Long, String>();
        boolean deviceStates;
        boolean topEvent;
        /** The user registered with the messenger, or null. */
        String messenger;
    }

    /** The states of the site's devices, by unique string (made from the device items at first use). */
    private final Map<String, DeviceState> devices = new LinkedHashMap<String, DeviceState>();
    /** The messenger's messages, in the order sent. */
    private final List<MessagePayload> messages = new ArrayList<MessagePayload>();

    MessagingAnswers(Site s) {
        this.s = s;
        s.include("messaging");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            default:
                return null;
        }
    }

    @Override
    public byte[] post(String path, Map<String, List<String>> headers, byte[] body) throws Exception {
        if (module == null || !path.equals(module)) {
            return null;
        }
        String user = sessionUser(headers);
        Messages in = Messages.Encoder.INSTANCE.decode(Packaging.Encoder.INSTANCE.decode(body).getBody());
        Client c = clients.computeIfAbsent(String.valueOf(in.getUniqueString()), k -> new Client());
        // one post at a time: an answer may queue messages for other clients
        synchronized (clients) {
            c.user = user;
            int ack = Site.number(first(headers, "MsgAck"), 0);
            c.queue.subList(0, Math.min(ack, c.sent)).clear();
            current.set(c);
            try {
                for (Message m : in.getMessages()) {
                    if (m.getTheHeader().isRequest()) {
                        RoutedMsgObject routed = routed(m);
                        dispatch(c, routed == null ? m : unwrap(m, routed), routed == null ? null : routed.getDestURI());
                    }
                }
                valueChanges(c);
            } finally {
                current.remove();
            }
            Messages out = new Messages(in.getMaxMsgSize());
            out.setUniqueString(in.getUniqueString());
            for (Message m : c.queue) {
                out.addMessage(m);
                if (out.getMessageCount() > 1 && Messages.Encoder.INSTANCE.encode(out).length > in.getMaxMsgSize()) {
                    out.getMessages().remove(out.getMessageCount() - 1);
                    break;
                }
            }
            c.sent = out.getMessageCount();
            return new Packaging(null, Messages.Encoder.INSTANCE.encode(out)).encode();
        }
    }

    /**
     * The user of the session whose token the posted headers carry; a fault for a token of no
     * session. A post with no token comes from simulation mode (no login, so no headers; its
     * transport posts each message alone, messaging never begun): no user, as the simulation
     * service's calls (Site.sessionUser).
     */
    private String sessionUser(Map<String, List<String>> headers) throws Exception {
        boolean token = false;
        for (List<String> values : headers.values()) {
            for (String value : values) {
                Matcher m = SESSION_TOKEN.matcher(URLDecoder.decode(value, "UTF-8"));
                if (m.find()) {
                    token = true;
                    if (s.sessions.containsKey(m.group(1))) {
                        return s.sessions.get(m.group(1));
                    }
                }
            }
        }
        if (!token) {
            return "";
        }
        throw new IllegalArgumentException("Invalid session token.  You must first log in to receive a valid token");
    }

    private static String first(Map<String, List<String>> headers, String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** What a routed message (routing task 24, type 25) carries; null for any other. */
    private static RoutedMsgObject routed(Message m) throws Exception {
        PayloadHeader h = m.getTheHeader();
        if (h.getDestTaskId() != 24 || h.getMsgType() != 25) {
            return null;
        }
        return RoutedMsgObject.Encoder.INSTANCE.decode((byte[]) m.getTheContents());
    }

    /** The message a routed message carries, with the routed message's request tracker id. */
    private static Message unwrap(Message m, RoutedMsgObject routed) {
        RoutedMessage inner = routed.getMessage();
        inner.getTheHeader().setRequestTrackerId(m.getTheHeader().getRequestTrackerId());
        inner.getTheHeader().setInvokeId(m.getTheHeader().getInvokeId());
        return new Message(inner.getTheHeader(), inner.getTheContents());
    }

    /** Hands the request to the areas; the first answer is queued for the client. */
    private void dispatch(Client c, Message request, String route) {
        PayloadHeader h = request.getTheHeader();
        for (Area area : s.areas) {
            try {
                Object answer = area.routed(request);
                if (answer instanceof Message) {
                    c.queue.add((Message) answer);
                    return;
                } else if (answer instanceof Collection) {
                    for (Object m : (Collection<?>) answer) {
                        c.queue.add((Message) m);
                    }
                    return;
                }
            } catch (Exception e) {
                System.out.println("message to task " + h.getDestTaskId() + ", type " + h.getMsgType() + ": " + e);
                return;
            }
        }
        System.out.println("message to task " + h.getDestTaskId() + ", type " + h.getMsgType() + ": not answered");
        String error = null;
        if (h.getMsgType() == 14 && h.getSourceTaskId() == 14) {
            error = "No diagnostics for task " + h.getDestTaskId();
        } else if (route != null && h.isReplyNeeded()) {
            error = "No route to " + route;
        }
        if (error != null) {
            Message reply = reply(request, twoByteBytes(error));
            reply.getTheHeader().setMsgType(1);
            c.queue.add(reply);
        }
    }

    /** The reply to a request: back to its source task, with its type and request tracker id. */
    static Message reply(Message request, byte[] payload) {
        PayloadHeader r = request.getTheHeader();
        PayloadHeader h = new PayloadHeader();
        h.setIsRequest(false);
        h.setDestTaskId(r.getSourceTaskId());
        h.setSourceTaskId(r.getDestTaskId());
        h.setMsgType(r.getMsgType());
        h.setRequestTrackerId(r.getRequestTrackerId());
        h.setIsReplyNeeded(false);
        h.setIsAckNeeded(false);
        return new Message(h, payload);
    }

    /** A message the server sends on its own, to a task of the client, needing no reply. */
    static Message request(int sourceTaskId, int destTaskId, int msgType, byte[] payload) {
        PayloadHeader h = new PayloadHeader();
        h.setIsRequest(true);
        h.setDestTaskId(destTaskId);
        h.setSourceTaskId(sourceTaskId);
        h.setMsgType(msgType);
        h.setIsReplyNeeded(false);
        h.setIsAckNeeded(false);
        return new Message(h, payload);
    }

    /** The user of the post being answered (for an area's routed()), or null outside a post. */
    String currentUser() {
        Client c = current.get();
        return c == null ? null : c.user;
    }

    /** Queues the message for every client (the user's clients, for a user other than null). */
    void send(Message m, String user) {
        synchronized (clients) {
            for (Client c : clients.values()) {
                if (user == null || user.equals(c.user)) {
                    c.queue.add(m);
                }
            }
        }
    }

    @Override
    public Object routed(Object message) throws Exception {
        Message m = (Message) message;
        Client c = current.get();
        PayloadHeader h = m.getTheHeader();
        if (c == null) {
            return null;
        }
        if (h.getMsgType() == 14 && h.getSourceTaskId() == 14) {
            return diagnostics(c, m);
        }
        if (h.getMsgType() == 9 && h.getDestTaskId() == 0) {
            // data-refresh shutdown: the client's registrations end
            c.aliases.clear();
            c.sentValues.clear();
            c.deviceStates = false;
            c.topEvent = false;
            c.messenger = null;
            return new ArrayList<Message>();
        }
        switch (h.getDestTaskId()) {
            case 2:
                return valueUpdates(c, m);
            case 4:
                return deviceList(c, m);
            case 11:
                return topEvent(c, m);
            case 20:
                return messenger(c, m);
            default:
                return null;
        }
    }

    /**
     * Value-update registrations (task 2): type 2 registers (the reply gives each registered value
     * its alias; the values follow with this poll), type 3 deregisters, type 7 deregisters all.
     */
    private Object valueUpdates(Client c, Message m) {
        int type = m.getTheHeader().getMsgType();
        if (type == 7) {
            c.aliases.clear();
            c.sentValues.clear();
            return new ArrayList<Message>();
        }
        MultiRegisterRequestPayload request = new MultiRegisterRequestPayload();
        request.decode((byte[]) m.getTheContents());
        if (type == 3) {
            for (String reference : request.getObjects()) {
                for (int attr : request.getProps(reference)) {
                    c.aliases.values().removeIf(a -> a[2].equals(reference) && a[1].equals(String.valueOf(attr)));
                }
            }
            c.sentValues.keySet().retainAll(c.aliases.keySet());
            return new ArrayList<Message>();
        }
        if (type != 2) {
            return null;
        }
        MultiRegisterResponsePayload reply = new MultiRegisterResponsePayload();
        for (String reference : request.getObjects()) {
            String n;
            try {
                n = s.item(reference);
            } catch (IllegalArgumentException unknown) {
                continue;
            }
            for (int attr : request.getProps(reference)) {
                if (s.items.getProperty("item." + n + ".attr." + attr) != null) {
                    long alias = c.nextAlias++;
                    c.aliases.put(alias, new String[] {n, String.valueOf(attr), reference});
                    reply.addAlias(reference, attr, alias);
                }
            }
        }
        return reply(m, reply.encode());
    }

    /** Queues one value update (to task 1) with each registered value not sent yet or changed since. */
    private void valueChanges(Client c) {
        List<ValueUpdateDetail> details = new ArrayList<ValueUpdateDetail>();
        for (Map.Entry<Long, String[]> e : c.aliases.entrySet()) {
            String line = s.items.getProperty("item." + e.getValue()[0] + ".attr." + e.getValue()[1]);
            if (line == null || line.equals(c.sentValues.get(e.getKey()))) {
                continue;
            }
            c.sentValues.put(e.getKey(), line);
            String[] a = line.split("\\|", 3);
            BACnetValue value;
            int dataType;
            if (a[1].equals("real")) {
                value = BACnetValue.fromReal(Float.parseFloat(a[2]));
                dataType = 4;
            } else if (a[1].startsWith("enum:")) {
                value = BACnetValue.fromEnumerated(Long.parseLong(a[2].trim()));
                dataType = 9;
            } else {
                value = BACnetValue.fromString(a[2]);
                dataType = 7;
            }
            details.add(new ValueUpdateDetail(e.getKey(), value, null, null, dataType, null, ValueUpdateDetail.OK));
        }
        if (!details.isEmpty()) {
            c.queue.add(request(2, 1, 4, MultiValueUpdateResponse.Encoder.INSTANCE.encode(new MultiValueUpdateResponse(details))));
        }
    }

    /** Device list (task 4): type 2 registers (the states follow), 3 deregisters, 5 changes a state. */
    private Object deviceList(Client c, Message m) throws Exception {
        int type = m.getTheHeader().getMsgType();
        List<Message> forClient = new ArrayList<Message>();
        synchronized (devices) {
            if (devices.isEmpty()) {
                for (String n : s.itemNumbers()) {
                    if (Arrays.asList("device", "server").contains(s.items.getProperty("item." + n + ".type"))) {
                        String reference = s.items.getProperty("item." + n + ".reference");
                        String host = reference.substring(reference.indexOf(':') + 1);
                        boolean local = n.equals(s.site.getProperty("messaging.localDevice"));
                        devices.put(reference, new DeviceState(Long.parseLong(n), 1500000L,
                                Boolean.parseBoolean(s.items.getProperty("item." + n + ".offline")), DeviceState.DEVICE_TYPE_SITE,
                                (short) 0, (short) 0, (short) 0, (short) 0, true, false, local, local, 0L, true, false, host, reference));
                    }
                }
            }
            if (type == 2) {
                c.deviceStates = true;
                return request(4, 7, 5, new DeviceStateList(new ArrayList<DeviceState>(devices.values())).encode());
            } else if (type == 3) {
                c.deviceStates = false;
                return forClient;
            } else if (type != 5) {
                return null;
            }
            DeviceState[] changed = DeviceStateList.decode((byte[]) m.getTheContents()).getStates();
            for (DeviceState state : changed) {
                devices.put(state.getUniqueString(), state);
            }
            byte[] payload = new DeviceStateList(changed).encode();
            for (Client other : clients.values()) {
                if (other.deviceStates) {
                    (other == c ? forClient : other.queue).add(request(4, 7, 5, payload));
                }
            }
            return forClient;
        }
    }

    /** Top event (task 11): type 2 registers (the site's top event follows), 3 deregisters. */
    private Object topEvent(Client c, Message m) {
        int type = m.getTheHeader().getMsgType();
        if (type == 3) {
            c.topEvent = false;
            return new ArrayList<Message>();
        }
        if (type != 2) {
            return null;
        }
        for (String key : s.site.stringPropertyNames()) {
            if (key.startsWith("event.") && key.endsWith(".state")) {
                // the stand-in keeps no event data (priority, message) to rank or describe an event
                return null;
            }
        }
        c.topEvent = true;
        return request(11, 15, 13, new EventResult().encode());
    }

    /** Messenger (task 20): type 2 registers the user, 3 deregisters, 18 sends messages. */
    private Object messenger(Client c, Message m) throws Exception {
        int type = m.getTheHeader().getMsgType();
        List<Message> forClient = new ArrayList<Message>();
        synchronized (messages) {
            if (type == 2 || type == 3) {
                c.messenger = type == 2 ? twoByteText((byte[]) m.getTheContents()) : null;
                List<MessengerEntry> users = new ArrayList<MessengerEntry>();
                for (Client other : clients.values()) {
                    if (other.messenger != null) {
                        users.add(new MessengerEntry(0, 0, false, false, other.messenger, null, null));
                    }
                }
                byte[] list = MessengerUserList.Encoder.INSTANCE.encode(
                        new MessengerUserList(new BACnetEncodableList<MessengerEntry>(users)));
                for (Client other : clients.values()) {
                    if (other.messenger != null) {
                        (other == c ? forClient : other.queue).add(request(20, 19, 19, list));
                    }
                }
                if (c.messenger != null) {
                    forClient.add(request(20, 19, 18, messages(c.messenger)));
                }
                return forClient;
            } else if (type != 18) {
                return null;
            }
            MessageListPayload sent = new MessageListPayload();
            sent.decode((byte[]) m.getTheContents());
            for (MessagePayload p : sent.getAll()) {
                p.setMsgIdx(messages.size() + 1);
                messages.add(p);
                for (Client other : clients.values()) {
                    String user = other.messenger;
                    if (user != null && (user.equals(p.getSender()) || user.equals(p.getRecipient()))) {
                        (other == c ? forClient : other.queue).add(request(20, 19, 18, messages(user)));
                    }
                }
            }
            return forClient;
        }
    }

    /** The user's messages: those sent by the user (sent) and those to the user. */
    private byte[] messages(String user) {
        MessageListPayload list = new MessageListPayload();
        for (MessagePayload p : messages) {
            if (user.equals(p.getSender()) || user.equals(p.getRecipient())) {
                list.add(new MessagePayload(p.getMsgIdx(), p.getTimeStamp(), user.equals(p.getSender()), p.getRead(),
                        p.getRecipient(), p.getSender(), p.getText()));
            }
        }
        return list.encode();
    }

    /** Text of two-byte characters (each character byte followed by a zero byte). */
    private static String twoByteText(byte[] b) {
        StringBuilder t = new StringBuilder();
        for (int i = 0; i < b.length; i += 2) {
            t.append((char) (b[i] & 0xFF));
        }
        return t.toString();
    }

    private static byte[] twoByteBytes(String text) {
        byte[] b = new byte[text.length() * 2];
        for (int i = 0; i < text.length(); i++) {
            b[i * 2] = (byte) text.charAt(i);
        }
        return b;
    }

    /**
     * A diagnostic query (type 14) to a task of this area: the reply lists the task's state for the
     * client, one line an entry; a query no area answers is answered as an error (reply type 1).
     */
    private Object diagnostics(Client c, Message m) {
        StringBuilder b = new StringBuilder();
        switch (m.getTheHeader().getDestTaskId()) {
            case 2:
                for (Map.Entry<Long, String[]> e : c.aliases.entrySet()) {
                    String line = s.items.getProperty("item." + e.getValue()[0] + ".attr." + e.getValue()[1]);
                    b.append(e.getKey()).append(' ').append(e.getValue()[2]).append(' ').append(e.getValue()[1]).append(" = ")
                            .append(line == null ? "" : line.split("\\|", 3)[2]).append('\n');
                }
                break;
            case 4:
                synchronized (devices) {
                    for (DeviceState state : devices.values()) {
                        b.append(state).append('\n');
                    }
                }
                break;
            case 11:
                b.append("registered=").append(c.topEvent).append('\n');
                break;
            case 20:
                for (Client other : clients.values()) {
                    if (other.messenger != null) {
                        b.append(other.messenger).append('\n');
                    }
                }
                break;
            default:
                return null;
        }
        return reply(m, twoByteBytes(b.toString()));
    }
}
