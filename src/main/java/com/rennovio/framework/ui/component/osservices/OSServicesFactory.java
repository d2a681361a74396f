package com.rennovio.framework.ui.component.osservices;

/**
 * Holds the one client OS services instance of this process and the device number of the device
 * the user is logged in to.
 */
public class OSServicesFactory {

	private static ClientOSServices clientOSServices;

	/**
	 * The server local device until a login sets another.
	 */
	private static int loggedInDevice = ClientOSServices.SERVER_LOCAL_DEVICE;

	private OSServicesFactory() {
	}

	/**
	 * Creates the services and transport and wires them to each other on first call; synchronized
	 * so the process gets one instance.
	 */
	public static synchronized ClientOSServices getClientOSServices() {
		if (clientOSServices == null) {
			ClientOSServicesImpl services = new ClientOSServicesImpl();
			MessageTransport transport = new MessageTransportImpl();
			transport.setTheHandler(services);
			services.setTransport(transport);
			clientOSServices = services;
		}
		return clientOSServices;
	}

	public static synchronized int getLoggedInDevice() {
		return loggedInDevice;
	}

	public static synchronized void setLoggedInDevice(int device) {
		loggedInDevice = device;
	}
}
