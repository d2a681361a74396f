package com.rennovio.framework.ui.component.osservices;

import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.Messages;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.LogUtility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Message transport of this client: the messages the OS services send are queued and posted, as one
 * encoded and packaged batch (Messages), to the data-refresh module of the server
 * (FrameworkProperties.dataRefreshServerModule) every dataRefreshPollDelay ms, in turbo mode every
 * turboRefreshPollDelay ms for turboRefreshPollDuration ms. The server's reply, a batch of the same
 * form, is handed to the TransportHandler (decodeData, then transportData). The message headers
 * (setMsgHeaders: the session token, the archive) go with each post as HTTP headers, and the number
 * of messages acknowledged (ackMessages) with the next post, in the MsgAck header.
 */
public class MessageTransportImpl implements MessageTransport {

	private static final Logger logger = LogManager.getLogger(MessageTransportImpl.class);

	/**
	 * Identifies this client process in routed messages and in the filters it registers with the
	 * server; different for every run.
	 */
	public static final String UNIQUE_STRING = UUID.randomUUID().toString();

	/** Request header that carries the number of received messages acknowledged since the last post. */
	public static final String ACK_HEADER = "MsgAck";

	private TransportHandler theHandler;
	private Hashtable<String, Object> msgHeaders;
	/** Messages waiting for the next post. */
	private List<Message> outbox = new ArrayList<Message>();
	/** Number of posts done; a sender waits until the post that carries its message is done. */
	private long postCount = 0;
	/** Whether a post is under way (the messages queued now go with the post after it). */
	private boolean posting = false;
	/**
	 * Number of received messages acknowledged since the last post; it goes in the MsgAck header
	 * of the next post and is added back when a post fails before its reply.
	 */
	private int acknowledged = 0;
	private boolean running = false;
	/**
	 * Cuts the poller's current wait short; cleared when the poller takes the next batch.
	 */
	private boolean postNow = false;
	/**
	 * Time in ms until which the turbo delay applies; 0 means turbo is off.
	 */
	private long turboUntil = 0;
	/**
	 * Null until start, and while null sendMessage posts on its own. After stop it stays set, so a
	 * send then queues its message and returns without waiting.
	 */
	private Thread poller;
	/** Held by a post of its own (before messaging begins), one at a time. */
	private final Object postAlone = new Object();

	/**
	 * Anything but a Messages batch is ignored; counts add up until the next post takes them.
	 */
	public synchronized void ackMessages(Object msgs) {
		if (msgs instanceof Messages) {
			acknowledged += ((Messages) msgs).getMessageCount();
		}
	}

	/**
	 * Queues the message for the next post and returns once that post is done, or the transport
	 * stopped. Before messaging begins (simulation mode never begins it) the OS services still
	 * allow sends: such a message goes at once in a post of its own, whose reply is handed on.
	 */
	public void sendMessage(Message theMessage) {
		synchronized (this) {
			if (poller != null) {
				outbox.add(theMessage);
				// A post under way took its batch before this message was added, so the wait
				// covers the post after it too. Example: with postCount 5 and posting, the sender
				// waits for postCount 7. Failed posts do not count.
				long post = postCount + (posting ? 2 : 1);
				while (postCount < post && running) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				return;
			}
		}
		Messages alone = new Messages(FrameworkProperties.dataRefreshMaxMsgSize);
		alone.setUniqueString(UNIQUE_STRING);
		alone.addMessage(theMessage);
		// Posts of their own run one at a time, and the ack count is taken inside, so each count
		// goes with exactly one post.
		synchronized (postAlone) {
			int ack;
			synchronized (this) {
				ack = acknowledged;
				acknowledged = 0;
			}
			postAndHandOn(alone, ack);
		}
	}

	public synchronized void sendAllMessagesNow() {
		postNow = true;
		notifyAll();
	}

	public void setTheHandler(TransportHandler theHandler) {
		this.theHandler = theHandler;
	}

	/**
	 * Each call restarts the window from now rather than adding to it.
	 */
	public synchronized void startTurboMode() {
		turboUntil = System.currentTimeMillis() + FrameworkProperties.turboRefreshPollDuration;
		notifyAll();
	}

	public synchronized void stop() {
		running = false;
		notifyAll();
	}

	/**
	 * A second start while running does nothing. After stop, a new poller replaces the old one,
	 * which exits at its next check. Daemon, so it never keeps the JVM alive.
	 */
	public synchronized void start() {
		if (running) {
			return;
		}
		running = true;
		poller = new Thread(new Runnable() {
			public void run() {
				poll();
			}
		}, "MessageTransport");
		poller.setDaemon(true);
		poller.start();
	}

	public void setMsgHeaders(Hashtable<String, Object> headers) {
		msgHeaders = headers;
	}

	public byte[] encodeMsgs(Messages msgs) {
		return DomainServicesFactory.getDomainServices().doPackaging(null,
				DomainServicesFactory.getDomainServices().encodeMessages(msgs));
	}

	/** Posts the queued messages and hands on the reply, until stopped. */
	private void poll() {
		while (true) {
			Messages msgs = new Messages(FrameworkProperties.dataRefreshMaxMsgSize);
			msgs.setUniqueString(UNIQUE_STRING);
			int ack;
			ArrayList<Message> sent;
			synchronized (this) {
				// An old poller still posting when stop and start ran exits here.
				if (!running || poller != Thread.currentThread()) {
					// Wakes waiting senders so they see that the transport stopped.
					notifyAll();
					return;
				}
				// A copy, because outbox is cleared and refilled during the post, and a failed
				// batch must be put back.
				sent = new ArrayList<Message>(outbox);
				msgs.setMessages(sent);
				outbox.clear();
				ack = acknowledged;
				acknowledged = 0;
				postNow = false;
				posting = true;
			}
			boolean failed = postAndHandOn(msgs, ack);
			synchronized (this) {
				if (failed) {
					// At the front, so a failed batch goes out before messages queued during the
					// post.
					outbox.addAll(0, sent);
				} else {
					postCount++;
				}
				posting = false;
				notifyAll();
				long now = System.currentTimeMillis();
				long delay = now < turboUntil ? FrameworkProperties.turboRefreshPollDelay : FrameworkProperties.dataRefreshPollDelay;
				long end = now + delay;
				while (running && !postNow && now < end) {
					try {
						wait(end - now);
					} catch (InterruptedException e) {
						// An interrupt stops the poller as stop does.
						running = false;
					}
					now = System.currentTimeMillis();
					// Turbo started during the wait shortens it to the turbo delay from now.
					if (now < turboUntil) {
						end = Math.min(end, now + FrameworkProperties.turboRefreshPollDelay);
					}
				}
			}
		}
	}

	/**
	 * Posts the messages as one batch and hands the reply on. Returns whether the poller's post
	 * failed, so its messages go again with the next post (not when they could not be encoded).
	 */
	private boolean postAndHandOn(Messages msgs, int ack) {
		boolean posted = false;
		byte[] body = null;
		try {
			body = encodeMsgs(msgs);
			byte[] reply = post(body, ack);
			posted = true;
			if (reply.length > 0) {
				Object data = theHandler.decodeData(reply);
				if (data != null) {
					theHandler.transportData(data);
				}
			}
		} catch (Exception e) {
			logger.error("Data refresh post to " + FrameworkProperties.dataRefreshServerModule + " failed", e);
			// Once the server has replied, a failure in the handler does not undo the
			// acknowledgement.
			if (!posted) {
				synchronized (this) {
					acknowledged += ack;
					// Only the poller retries, and only when the body was encoded; a post of its
					// own is dropped after logging.
					return body != null && Thread.currentThread() == poller;
				}
			}
		}
		return false;
	}

	/** Posts the bytes with the message headers, the bytes of the server's reply. */
	private byte[] post(byte[] body, int ack) throws Exception {
		URL url = new URL(FrameworkProperties.getHostAddress() + FrameworkProperties.dataRefreshServerModule);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setConnectTimeout(FrameworkProperties.DRSocketTimeout);
		con.setReadTimeout(FrameworkProperties.DRSocketTimeout);
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/octet-stream");
		con.setRequestProperty(ACK_HEADER, Integer.toString(ack));
		Hashtable<String, Object> headers = msgHeaders;
		if (headers != null) {
			for (Map.Entry<String, Object> header : headers.entrySet()) {
				con.setRequestProperty(URLEncoder.encode(header.getKey(), "UTF-8"),
						URLEncoder.encode(headerValue(header.getValue()), "UTF-8"));
			}
		}
		OutputStream out = con.getOutputStream();
		out.write(body);
		out.close();
		// Any status but 200 is a failed post: the messages are queued again and the ack count
		// restored.
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IllegalStateException("HTTP " + con.getResponseCode() + " " + con.getResponseMessage());
		}
		InputStream in = con.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			reply.write(buf, 0, n);
		}
		in.close();
		LogUtility.toBinaryFile("Posted=" + body.length + " Received=" + reply.size());
		return reply.toByteArray();
	}

	/**
	 * A header's value: an element (the session token) as its XML, anything else as its text. Names
	 * and values go URL-encoded (UTF-8), as a header name may not hold a space.
	 */
	private static String headerValue(Object value) throws Exception {
		if (value instanceof Element) {
			StringWriter xml = new StringWriter();
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource((Element) value), new StreamResult(xml));
			return xml.toString();
		}
		return String.valueOf(value);
	}
}
