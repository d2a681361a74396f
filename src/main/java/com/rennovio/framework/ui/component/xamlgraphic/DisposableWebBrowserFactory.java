package com.rennovio.framework.ui.component.xamlgraphic;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import com.rennovio.metasys.ui.component.MetasysComponentDirector;

import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Factory for {@link DisposableWebBrowser} instances
 */
public class DisposableWebBrowserFactory implements DisposableWebBrowserOwner {

    /** The browsers to pull from when requested */
    private final SynchronizedListOfBrowsers syncBrowsers;
    
    private final String preLoadUrl;

	/** flag for whether or not a validation is going on, to determine whether to set properties, or save*/
	private boolean validationInProgress = false;

    /**
     * Creates a factory without any browsers and with a validation marked as in progress
     */
    public DisposableWebBrowserFactory() {
        // This instance has no browser list, so browserClosed, closeAll and createWebBrowser would
        // fail on it.
        validationInProgress = true;
        syncBrowsers = null;
        this.preLoadUrl = null;
    }

    /**
     * Creates a factory and its first cached browser
     * @param preLoadUrl - the URL to preload into each browser instance
     */
    public DisposableWebBrowserFactory(String preLoadUrl) {
    	this.preLoadUrl = preLoadUrl;
        // Creating the list immediately builds and preloads the first cached browser.
        this.syncBrowsers = new SynchronizedListOfBrowsers();
    	this.validationInProgress = false;
    }

    @Override
    public void browserClosed(DisposableWebBrowser dWeb) {
        // Remove this from the list
        this.syncBrowsers.remove(dWeb);
    }

    /**
     * Used to close all the browsers when destroying
     */
    public void closeAll() {
        this.syncBrowsers.clear();
    }

    /**
     * Returns an instance of {@link DisposableWebBrowser}. One instance of the browser is always available. On each
     * call, new native browser is created and pushed in the cache. This newly
     * created instance of native browser shall be returned to next consumer.
     * @return the {@link DisposableWebBrowser} with its handlers set up properly
     */
    public DisposableWebBrowser createWebBrowser() {
        // This returns the already-loaded cached browser and caches a fresh one to take its place.
        return this.syncBrowsers.getNextWebBrowser();
    }

	/**
	 * Sets the flag for validation in progress
	 * 
	 * @param validationInProgress the new flag value
	 */
	public void setValidationInProgress(boolean validationInProgress) {
		this.validationInProgress = validationInProgress;
	}

	/**
	 * Returns flag for whether or not a validation is in progress
	 * 
	 * @return true if a validation is in progress
	 */
	public boolean isValidationInProgress() {
		return this.validationInProgress;
	}

	/**
     * List of browsers with a lock to assist in clearing and creating browsers properly
     */
    private class SynchronizedListOfBrowsers {

        /** The cached browsers */
        private List<DisposableWebBrowser> browsers;

        /** Passes the object we need to lock on to the clear and create methods to keep them in synch */
        private final Object stateLock;

        /**
         * Default constructor that creates the list and makes sure there is a strong ref to at least one
         * <p/>
         * Loads the first browser while in the construction so it is ready when we need to use it
         */
        public SynchronizedListOfBrowsers() {
            this.browsers = new LinkedList<>();
            this.stateLock = new Object();
            synchronized (this.stateLock) {
                this.createNewCachedBrowser();
            }
        }

        /**
         * Clears the list while resetting the engine
         */
        public void clear() {
            synchronized (this.stateLock) {
                for(DisposableWebBrowser br : this.browsers){
                    // Passing the factory as the requester stops shutDown from calling back into
                    // remove while the list is being iterated.
                    br.shutDown(DisposableWebBrowserFactory.this);
                    br = null;
                }
                this.browsers.clear();
                // The native interface is restarted only after every browser has been shut down,
                // and then a fresh cached browser is created.
                this.restartNativeInterface();
                this.createNewCachedBrowser();
            }
        }

        /**
         * Creates a new browser for future caching<br/>
         * Note: callers hold the state lock so that
         * we do not have to lock in here
         */
        private void createNewCachedBrowser() {
            final DisposableWebBrowser newBrowser = new DisposableWebBrowser(DisposableWebBrowserFactory.this);
            if (SwingUtilities.isEventDispatchThread()) {
            	newBrowser.navigate(preLoadUrl);
                newBrowser.setVisible(false);
            }
            else {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                    	newBrowser.navigate(preLoadUrl);
                        newBrowser.setVisible(false);
                    }
                });
            }// end else
            // The browser is added right away, even when its navigation is still queued on the
            // event dispatch thread.
            this.browsers.add(newBrowser);
            MetasysComponentDirector.addComponentToInvisibleBrowserPanel(newBrowser);
        }

        /**
         * Returns the next browser in the list.
         * @return the next browser
         */
        public DisposableWebBrowser getNextWebBrowser() {
        	DisposableWebBrowser ret;
            synchronized (this.stateLock) {
                // The last element is always the spare browser created most recently, and the list
                // is never empty while the lock is held.
                ret = this.browsers.get(this.browsers.size() - 1);
                MetasysComponentDirector.removeComponentFromInvisibleBrowserPanel(ret);

                ret.setVisible(true);
                this.createNewCachedBrowser();
            }
            return ret;
        }

        /**
         * Removes the passed in browser from the list if it is still around
         * @param web the browser to remove
         */
        public void remove(DisposableWebBrowser web) {
            synchronized (this.stateLock) {
                // When removing a browser leaves only the cached spare, every browser is reset and
                // the native interface is restarted. clear reacquires the same lock reentrantly.
                if (this.browsers.remove(web) && this.browsers.size() == 1) {
                    this.clear();
                }
            }
        }

        /**
         * Restarts the native interface
         */
        private void restartNativeInterface() {
            NativeInterface.close();
            NativeInterface.open();
        }

    }// end class SynchronizedListOfBrowsers

}// end class DisposableWebBrowserFactory
