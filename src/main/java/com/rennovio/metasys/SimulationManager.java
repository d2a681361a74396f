package com.rennovio.metasys;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Handles the keep-alive connection between the server and a simulation. It waits for a
 * simulation to connect on the keep-alive port and keeps a started simulation's connection alive.
 *
 * @see KeepAliveThread
 */
public class SimulationManager {

	/**
	 * Logger
	 */
	private static final Logger logger = LogManager.getLogger(SimulationManager.class);
	
	/**
	 * Amount of time we will wait for the simulation to respond on its port
	 */
	private int SIMULATION_STARTUP_TIMEOUT = MetasysProperties.simulationStartTimeout;
	private static final int SIMULATION_KEEPALIVE_TIMEOUT = 10000;
	private static final int SIMULATION_KEEPALIVE_INTERVAL = 5000;

	private static final int SCT_PORT = MetasysProperties.simulationKeepAlivePort;

	private KeepAliveThread keepAliveThread = null;

	/**
	 * Waits for the simulation to connect on the keep-alive port and blocks until
	 * that connection is closed or times out.
	 */
	public void waitForClose() {


		ServerSocket sctServerSocket = null;

		try {
			sctServerSocket = new ServerSocket();
			// This timeout limits only how long accept() waits for the simulation to connect, and
			// expiry ends up in the SocketTimeoutException branch.
			sctServerSocket.setSoTimeout(SIMULATION_STARTUP_TIMEOUT);
			sctServerSocket.bind(new InetSocketAddress(SCT_PORT));
			// A read that times out also raises SocketTimeoutException, so it is logged as a
			// startup failure even after a successful connect.
			Socket simulationConnectionSocket = sctServerSocket.accept();

			InputStream simulationInputStream = simulationConnectionSocket.getInputStream();

			// After connecting, the simulation must send at least one byte every 10 seconds; the
			// loop then reads until end of stream. KeepAliveThread writes a byte every 5 seconds,
			// leaving room for one late write.
			simulationConnectionSocket.setSoTimeout(SIMULATION_KEEPALIVE_TIMEOUT);
			while (simulationInputStream.read() >= 0);

			// On the exception paths the accepted socket is not closed here; only the server
			// socket is closed in finally.
			simulationConnectionSocket.close();

		} catch (SocketException e) {
			//this is an expected exception so we shouldn't log it an error
			logger.debug("Connection lost ", e);
		} catch (SocketTimeoutException e1) {
			logger.error("Simulation did not start within " + SIMULATION_STARTUP_TIMEOUT + "ms", e1);
		} catch (UnknownHostException e2) {
			logger.error("Error waiting for simulation.", e2);
		} catch (IOException e3) {
			logger.error("Error waiting for simulation.", e3);
		} finally {
			try {
				if (sctServerSocket != null) {
					sctServerSocket.close();
				}
			} catch (IOException e) {
				logger.error("Error waiting for simulation.", e);
			}
		}

	}

	public synchronized void simulationStarted() {
		// At most one keep-alive thread exists, and repeated start calls while it runs do nothing.
		if (keepAliveThread != null) {
			return;
		}

		try {
			Socket simulationSocket = new Socket("localhost", SCT_PORT);
			this.keepAliveThread = new KeepAliveThread(simulationSocket);
			this.keepAliveThread.start();
		} catch (UnknownHostException e1) {
			logger.error("Error starting simulation.", e1);
		} catch (IOException e2) {
			logger.error("Error starting simulation.", e2);
		}
	}

	public synchronized void simulationFinished() {
		if (this.keepAliveThread == null) {
			return;
		}

		// end() only clears the flag, so the thread may send one more byte and sleep up to 5
		// seconds before it exits and closes its socket.
		this.keepAliveThread.end();
		this.keepAliveThread = null;
	}


	/**
	 * Sends a keep-alive byte to the simulation at a fixed interval until ended.
	 *
	 */
	private class KeepAliveThread extends Thread {

		private Socket simulationSocket;

		/**
		 * This flag is not volatile, so the thread is not guaranteed to see end() promptly.
		 */
		private boolean keepAlive = true;

		public KeepAliveThread(Socket simulationSocket) {

			this.simulationSocket = simulationSocket;
		}

		public void end() {
			keepAlive = false;
		}

		public void run() {
			try {
				OutputStream outputStream = simulationSocket.getOutputStream();
				while (keepAlive) {
					outputStream.write(1);
					outputStream.flush();
					sleep(SIMULATION_KEEPALIVE_INTERVAL);
				}
			} catch (InterruptedException e) {
				logger.error("error sending keepalive", e);
			} catch (IOException e) {
				logger.error("error sending keepalive", e);
			} finally {
				try {
					simulationSocket.close();
				} catch (IOException e) {
					logger.error("error closing socket keepalive", e);
				}
			}
		}
	}	
}
