package com.rennovio.framework.comm.https;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sets up the SSL context used by the https connections to the server. The server certificate is
 * checked against the trusted certificates of the JVM and the result is kept in ConnectionQuality,
 * where the UI shows it (trusted, self signed or untrusted, with the problems found).
 */
public class SSLContextFactory {

	private static final Logger logger = LogManager.getLogger(SSLContextFactory.class);

	/**
	 * Guarded by the class lock of initialize(). It stays false when setup fails, so a later call
	 * tries again.
	 */
	private static boolean initialized = false;

	private SSLContextFactory() {
	}

	/**
	 * Installs the SSL context as the default of https connections; later calls do nothing.
	 */
	public static synchronized void initialize() {
		if (initialized) {
			return;
		}
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the JVM's default trusted certificates.
			tmf.init((KeyStore) null);
			X509TrustManager defaultTrustManager = null;
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					defaultTrustManager = (X509TrustManager) tm;
					break;
				}
			}
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new RecordingTrustManager(defaultTrustManager) }, null);
			// Only connections opened after this call pick up the new default factory.
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			initialized = true;
		} catch (GeneralSecurityException e) {
			logger.error("Unable to initialize the SSL context", e);
		}
	}

	/**
	 * Checks the server chain with the JVM's trust manager and records the outcome in
	 * ConnectionQuality; the connection goes on, the UI shows the state to the user.
	 */
	private static class RecordingTrustManager implements X509TrustManager {

		private final X509TrustManager delegate;

		RecordingTrustManager(X509TrustManager delegate) {
			this.delegate = delegate;
		}

		/**
		 * Client certificates go straight to the JVM's trust manager, and only server checks are
		 * recorded.
		 */
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			delegate.checkClientTrusted(chain, authType);
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			try {
				delegate.checkServerTrusted(chain, authType);
				ConnectionQuality.setHttpsState(ConnectionQuality.HttpsState.HTTPS_TRUSTED, null);
			} catch (CertificateException e) {
				List<String> info = new ArrayList<String>();
				// Self signed means a one-certificate chain whose subject equals its issuer, so a
				// longer chain is never counted as self signed.
				boolean selfSigned = chain != null && chain.length == 1
						&& chain[0].getSubjectX500Principal().equals(chain[0].getIssuerX500Principal());
				if (chain != null && chain.length > 0) {
					// The first info line is always the server's subject name, followed by any
					// validity error of that certificate.
					info.add(chain[0].getSubjectX500Principal().getName());
					try {
						chain[0].checkValidity();
					} catch (CertificateException validity) {
						info.add(validity.getMessage());
					}
				}
				// For a self-signed certificate the trust manager's message is left out, and the
				// state alone tells the user.
				if (!selfSigned) {
					info.add(e.getMessage());
				}
				logger.warn("Server certificate not trusted: " + e.getMessage());
				ConnectionQuality.setHttpsState(selfSigned ? ConnectionQuality.HttpsState.HTTPS_SELF_SIGNED
						: ConnectionQuality.HttpsState.HTTPS_UNTRUSTED, info);
			}
		}

		public X509Certificate[] getAcceptedIssuers() {
			return delegate.getAcceptedIssuers();
		}
	}
}
