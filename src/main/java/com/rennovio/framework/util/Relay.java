package com.rennovio.framework.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Class Relay.
 * 
 */
public class Relay extends Thread {

	/** The Constant BUFSIZ. */
	final static int BUFSIZ = 1000;

	/** The in. */
	InputStream in;

	/** The out. */
	OutputStream out;

	/** The buf. */
	byte buf[];

	/** The ta. */
	javax.swing.JTextArea ta;

	/**
	 * Instantiates a new relay.
	 * 
	 * @param in
	 *            the in
	 * @param out
	 *            the out
	 * @param ta
	 *            the ta
	 */
	Relay(InputStream in, OutputStream out, javax.swing.JTextArea ta) {
		this.buf = new byte[BUFSIZ];
		this.in = in;
		this.out = out;
		this.ta = ta;
		// Daemon, so a blocked read never keeps the JVM from exiting.
		setDaemon(true);
		setName("Relay Util");
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public void run() {
		try {
			int n;
			// Stops at end of stream (-1). Each chunk is flushed immediately so output is
			// forwarded without delay.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				out.flush();
				if (ta != null) {
					// Bytes are decoded with the platform charset per chunk. A multi-byte
					// character split across two reads may display wrongly.
					ta.append(new String(buf, 0, n));
				}
			}
		} catch (IOException ex) {

		} finally {
			try {
				// Both streams are closed when the relay stops, including after a read or write
				// error.
				in.close();
				out.close();
			} catch (IOException e) {

			}
		}
	}
}
