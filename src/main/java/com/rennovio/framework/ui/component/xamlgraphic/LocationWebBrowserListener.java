package com.rennovio.framework.ui.component.xamlgraphic;

import chrriis.dj.nativeswing.swtimpl.components.WebBrowserAdapter;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserNavigationEvent;

import com.rennovio.framework.ui.component.xamlgraphic.cov.COVEndpoint;

/**
 * Listens for location changes on the WebBrowser
 */
public class LocationWebBrowserListener extends WebBrowserAdapter {

	/** End point */
	private COVEndpoint covEndpoint;
	
	/** Boolean to determine if we have loaded the initial browser with the page */
	private Boolean isInitialLoad = true;
	
	/**
	 * Constructor for Location Change Listener
	 * @param endpoint the endpoint to clean up when the location changes
	 */
	public LocationWebBrowserListener(COVEndpoint endpoint){
		this.covEndpoint = endpoint;
	}

	/**
	 * A location change has been requested - the endpoint is cleaned up on every change after the initial load.
	 * @param e the notification event
	 */
	@Override
	public void locationChanging(WebBrowserNavigationEvent e) {
		// The first navigation is the page load itself, so COV state is cleaned up only on later
		// location changes.
		if(!this.isInitialLoad){
			this.covEndpoint.cleanUp();
		}
		else{
			this.isInitialLoad = false;
		}
	}
}
