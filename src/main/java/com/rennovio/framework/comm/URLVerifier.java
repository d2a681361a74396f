package com.rennovio.framework.comm;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Provides asynchronous methods to check for existence of URLs.
 */
public class URLVerifier {

    /**
     * Checks the a URL exists on an asynchronous call.
     * 
     * @param url
     *            Address to test.
     * @return a Future Boolean representing if the site exists (True if it does, false if not).
     */
    public static Future<Boolean> checkURLExists_AsynchronousCall(final URL url) {
        URLExistsVerifier verifier = new URLExistsVerifier(url);
        // Each call creates a new executor that is shut down after submission, so its thread ends
        // after the check.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Boolean> result = executor.submit(verifier);
        executor.shutdown();
        return result;
    }

    /**
     * Checks if a URL exists on the same thread.
     * 
     * @param url
     *            - Address to test.
     * @return boolean representing if the site exists (true if it does, false if not).
     */
    public static boolean checkURLExists_SynchronousCall(final URL url) {
        return checkURLExists(url);
    }

    /**
     * Checks if the URL exists.
     * 
     * @param url Verifies that the given URL exists for the model.
     * @return true if the url returns a 200 return code, false on all other cases.
     */
    private static boolean checkURLExists(final URL url) {
        HttpURLConnection con = null;
        boolean exists = false;

        try {
            con = (HttpURLConnection) url.openConnection();
            // Only 200 counts as existing; redirects and every other code give false.
            int code = con.getResponseCode();

            if (code == HttpURLConnection.HTTP_OK) {
                exists = true;
            }

        } catch (IOException e) {
            exists = false;
        } finally {
            if (con != null) {
                // Disconnect runs even on failure so the connection is released.
                con.disconnect();
            }
        }

        return exists;
    }

    /**
     * The Class URLExistsVerifier.
     */
    private static class URLExistsVerifier implements Callable<Boolean> {

        /** The url. */
        private URL url;

        /**
         * Instantiates a new uRL exists verifier.
         * 
         * @param url
         *            the url
         */
        private URLExistsVerifier(final URL url) {
            this.url = url;
        }

        @Override
        public Boolean call() throws Exception {
            return checkURLExists(url);
        }

    }
}
