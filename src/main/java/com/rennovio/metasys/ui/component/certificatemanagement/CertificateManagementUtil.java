/*
 * Parses certificate and CSR attributes from XML DOM nodes into SSLCertificate and CSR objects,
 * then walks issuer links among a device's certificates to decide whether a chain is complete,
 * which parent is missing, which certificates belong together and how far to indent each one. The
 * chain walks use validateCertificateChain to decide whether one certificate issued another.
 * Verification results arrive as bit flags in MetasysCertVerificationStatus, which getByOrdinal
 * splits into a list that the icon and tooltip builders read. The class also writes certificates,
 * with an optional private key, to .pem or .crt files. It reads each site's certificate renewal
 * period through the web service so it can warn about expired or soon-to-expire certificates
 * before a download.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.navigationtreeeditor.NavigationTreeUtils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.util.io.pem.PemObject;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Holds only static helpers, and the logger is its only field, so no state carries between calls.
 */
public class CertificateManagementUtil
{
	private static final Logger logger = LogManager.getLogger( CertificateManagementUtil.class );

	/**
	 * Builds one CSR per node, in node order. Every node must carry all eight attributes:
	 * getNamedItem returns null for an absent attribute, and the following getNodeValue call then
	 * throws NullPointerException, which ends the whole parse.
	 */
	public static List<CSR> parseCSRs( NodeList csrs )
	{
		List<com.rennovio.metasys.ui.component.certificatemanagement.CSR> parsedCsrs =
			new ArrayList<com.rennovio.metasys.ui.component.certificatemanagement.CSR>();
		
		for( int i = 0; i < csrs.getLength(); i++ )
		{
			NamedNodeMap attributes = csrs.item(i).getAttributes();
			String deviceName = attributes.getNamedItem( "Reference" ).getNodeValue();
			String requestedDate = attributes.getNamedItem( "requesteddate" ).getNodeValue();
			String contactEmail = attributes.getNamedItem( "email" ).getNodeValue();
			String orgName = attributes.getNamedItem( "orgname" ).getNodeValue();
			String orgunit = attributes.getNamedItem( "orgunit" ).getNodeValue();
			String city = attributes.getNamedItem( "city" ).getNodeValue();
			String state = attributes.getNamedItem( "state" ).getNodeValue();
			String country = attributes.getNamedItem( "country" ).getNodeValue();
			
			// The constructor takes the requested date first and the device name second, which is
			// not the order the attributes are read in.
			CSR csr = new CSR( requestedDate, deviceName, contactEmail, orgName, orgunit, city, state, country );
			parsedCsrs.add( csr );
		}
		
		return parsedCsrs;
	}
	
	/**
	 * Builds one SSLCertificate per node. UsageCount, Reference, AKID and SKID are optional and
	 * are caught through NullPointerException. CertificateType, StartDate, EndDate, CertificateId,
	 * Issuer and Subject are required, and a missing one throws out of the method.
	 */
	public static List<SSLCertificate> parseCertificates( NodeList certificates )
	{
		List<SSLCertificate> sslCerts = new ArrayList<SSLCertificate>();
		
		for( int i = 0; i < certificates.getLength(); i++ )
		{
			NamedNodeMap attributes = certificates.item(i).getAttributes();

			String type = attributes.getNamedItem( "CertificateType" ).getNodeValue();
			
			int usageCount = 0;
			try
			{
				// Only an absent attribute is tolerated here; a non-numeric value raises
				// NumberFormatException, which is not caught.
				usageCount = Integer.parseInt( attributes.getNamedItem( "UsageCount" ).getNodeValue() );
			}
			catch( NullPointerException e )
			{
				//A missing value leaves the count at 0
			}
			
			// A Server certificate keeps its own Reference, or "None". For any other type the
			// usage count is summarized: 0 gives "None", 1 gives "Single" and 2 or more gives
			// "Multiple". A negative count leaves the empty string. checkHostnamesMatch and
			// getCertRenewalPeriod test these exact words.
			String deviceReference = "";
			if( type.equals( "Server" ) )
			{
				try
				{
					deviceReference = attributes.getNamedItem( "Reference" ).getNodeValue();
				}
				catch( NullPointerException e )
				{
					deviceReference = "None";
				}
			}
			else if( usageCount == 0 )
			{
				deviceReference = "None";
			}
			else if( usageCount == 1 )
			{
				deviceReference = "Single";
			}
			else if( usageCount > 1 )
			{
				deviceReference = "Multiple";
			}
						
			String validFrom = attributes.getNamedItem( "StartDate" ).getNodeValue();
			String validTo = attributes.getNamedItem( "EndDate" ).getNodeValue();

			String certificateId =  attributes.getNamedItem( "CertificateId" ).getNodeValue();
			String issuer =  attributes.getNamedItem( "Issuer" ).getNodeValue();
			String subject =  attributes.getNamedItem( "Subject" ).getNodeValue();
			
			String akid = "";
			try
			{
				akid =  attributes.getNamedItem( "AKID" ).getNodeValue();
				
				String kidIdentifier = "KeyID=";
				// Strips the prefix and uppercases the rest, for example "KeyID=ab12" becomes
				// "AB12". validateCertificateChain compares it case-sensitively with a parent's
				// SKID. An AKID without the prefix is kept as read.
				if( akid.startsWith( kidIdentifier ) )
				{
					kidIdentifier = akid.substring( akid.indexOf( kidIdentifier ) + kidIdentifier.length(), akid.length() );
					akid = kidIdentifier.toUpperCase();
				}
			}
			catch( NullPointerException e )
			{
				//If this value is missing, N/A is set instead
				akid =  "N/A";
			}
			
			String skid = "";
			try
			{
				skid =  attributes.getNamedItem( "SKID" ).getNodeValue();
			}
			catch( NullPointerException e )
			{
				skid = "N/A";
			}
			
			SSLCertificate cert = new SSLCertificate( issuer, type, deviceReference, validFrom, validTo, certificateId,
				subject, akid, skid, usageCount, false, "", "", "" );
			
			cert.getHostname();
					
			sslCerts.add( cert );
		}
		
		return sslCerts;
	}
	
	/**
	 * Returns true without comparing names when the certificate has no device ("None") or is an
	 * Intermediate or Root. Otherwise the names are compared ignoring case, and a null
	 * deviceHostName gives false.
	 */
	public static boolean checkHostnamesMatch( SSLCertificate cert, String deviceHostName )
	{
		if( cert.getDeviceReference().equals( "None" ) || cert.getType().equals( "Intermediate" ) || cert.getType().equals( "Root" ) )
		{
			//If cert is not associated with an object or if cert is intermediate/root cert, hostname is not relevant
			return true;
		}
		
		String certificateHostName = cert.getHostname();
		
		return certificateHostName.equalsIgnoreCase( deviceHostName );
	}
	
	/**
	 * The arguments come from two certificates: the candidate parent's subject and SKID, and the
	 * child's issuer and AKID. For example, a child with issuer "CN=CA" and AKID "AB12" pairs with
	 * a parent whose subject is "CN=CA" or whose SKID is "AB12". If either key identifier is
	 * "N/A", only the names count.
	 */
	public static boolean validateCertificateChain( String certSubject, String certIssuer, String certSkid, String certAkid )
	{
		if( certAkid.equals( "N/A" ) || certSkid.equals( "N/A" ) )
		{
			//Without key identifiers, check subject == issuer for pairing
			return certSubject.equals( certIssuer );
		}
		
		//If the skid and akid match, or the subject and issuer match, the "chain" exists and this is a pair
		return certAkid.equals( certSkid ) || certSubject.equals( certIssuer );
	}
	
	/**
	 * Recursively follows the first certificate in the list that validates as the issuer. A Root
	 * type, or finding the certificate itself as its own issuer, gives true. Reaching a
	 * certificate with no issuer in the list gives false.
	 */
	public static boolean isCertChainComplete( List<SSLCertificate> deviceCertificates, SSLCertificate cert )
	{
		boolean isChainComplete = false;
		
		String certIssuer = cert.getIssuer();
		String certAkid = cert.getAkid();
			
		if( cert.getType().equals( "Root" ) )
		{
			//Root certificates are treated as the end of a complete chain
			return true;
		}
		else
		{
			for( int i = 0; i < deviceCertificates.size(); i++ )
			{
				SSLCertificate nextInChain = deviceCertificates.get( i );
				
				if( validateCertificateChain( nextInChain.getSubject(), certIssuer, nextInChain.getSkid(), certAkid ) )
				{
					if( nextInChain.getId().equals( cert.getId() ) )
					{
						//If a certificate is its own next in chain, it is self signed, and the root of the chain
						isChainComplete = true;
						break;
					}
					else
					{
						isChainComplete = isCertChainComplete( deviceCertificates, nextInChain );
						break;
					}
				}
			}
		}
		
		return isChainComplete;
	}
	
	/**
	 * Checks the chain of the first Server certificate only. It returns null when that chain is
	 * complete, a placeholder named after the first absent issuer when it is not, or the "No
	 * Server Certificate" placeholder when the device has no Server certificate.
	 */
	public static SSLCertificate getMissingCertificate( SecureDevice device )
	{
		List<SSLCertificate> certificates = device.getCertificates();
		for( SSLCertificate cert : certificates )
		{
			if( cert.getType().equals( "Server" ) )
			{
				return findMissingCertificate(certificates, cert );
			}
		}
		
		//no server cert found
		return new SSLCertificate("No Server Certificate", true);
	}
	
	/**
	 * Differs from isCertChainComplete in ending on subject equals issuer rather than on the Root
	 * type, and in returning a placeholder rather than false. Like that method, it follows only
	 * the first matching issuer at each step.
	 */
	private static SSLCertificate findMissingCertificate( List<SSLCertificate> deviceCertificates, SSLCertificate cert )
	{
		String certIssuer = cert.getIssuer();
		String certSubject = cert.getSubject();
		
		if( certSubject.equals( certIssuer ) )
		{
			//A self signed cert ends the chain, so nothing is missing
			return null;
		}
		
		String certAkid = cert.getAkid();
		
		for( int i = 0; i < deviceCertificates.size(); i++ )
		{
			SSLCertificate nextInChain = deviceCertificates.get( i );
			String nextSubject = nextInChain.getSubject();
			String nextSkid = nextInChain.getSkid();
			
			if( validateCertificateChain( nextSubject, certIssuer, nextSkid, certAkid ) )
			{
				if( nextInChain.getId().equals( cert.getId() ) )
				{
					//If a certificate is its own next in chain, the chain is complete
					return null;
				}
				else
				{
					return findMissingCertificate( deviceCertificates, nextInChain );
				}
			}
		}
		
		//No issuer was found among the device certificates, so it is the first parent cert not uploaded
		return new SSLCertificate( certIssuer, true );
	}
	
	/**
	 * Collects each certificate whose reference equals deviceReference, followed by all of its
	 * ancestors. No duplicates are removed, so a parent shared by two matching certificates is
	 * added twice.
	 */
	public static List<SSLCertificate> getAssociatedCertificates( List<SSLCertificate> allCertificates, String deviceReference )
	{		
		List<SSLCertificate> associatedCerts = new ArrayList<SSLCertificate>();

		for( SSLCertificate cert : allCertificates )
		{
			if( cert.getDeviceReference().equals( deviceReference ) )
			{
				//This cert is associated with the device by reference
				associatedCerts.add( cert );
				
				//Step back, crawl toward roots, add issuer/subject pairs
				if( !cert.isSelfSigned() )
				{
					List<SSLCertificate> associatedParents =
						findAssociatedCertificates( allCertificates, cert );
					
					associatedCerts.addAll( associatedParents );
				}
			}
		}
		
		return associatedCerts;
	}
	
	/**
	 * Unlike the other walks, adds every certificate that validates as an issuer, not just the
	 * first one, and recurses from each. Results are ordered depth-first, each parent before its
	 * own ancestors.
	 */
	private static List<SSLCertificate> findAssociatedCertificates( List<SSLCertificate> allCertificates,
		SSLCertificate associatedCertNode )
	{
		List<SSLCertificate> associatedCerts = new ArrayList<SSLCertificate>();

		String certIssuer = associatedCertNode.getIssuer();
		String certAkid = associatedCertNode.getAkid();
		
		if( associatedCertNode.getSubject().equals( certIssuer ) )
		{
			//A self signed cert ends the chain, so it has no parents to add
			return associatedCerts;
		}
		
		for( SSLCertificate cert : allCertificates )
		{
			if( validateCertificateChain( cert.getSubject(), certIssuer, cert.getSkid(), certAkid ) )
			{
				if( !cert.getId().equals( associatedCertNode.getId() ) )
				{
					associatedCerts.add( cert );
					
					List<SSLCertificate> associatedParents =
							findAssociatedCertificates( allCertificates, cert );
						
					associatedCerts.addAll( associatedParents );
				}
			}
		}

		return associatedCerts;
	}
	
	/**
	 * Returns the indentation for cert, four spaces per issuer link below it. For a server issued
	 * by an intermediate, which in turn is issued by a root, all in the list, the server gets "" +
	 * getTabLevel(intermediate, "    "). That becomes "    " + getTabLevel(root, "    "), and the
	 * Root returns its tabs, giving eight spaces.
	 */
	public static String getTabLevel( SecureDevice device, SSLCertificate cert, String currentTabs )
	{
		String certIssuer = cert.getIssuer();
		String certAkid = cert.getAkid();

		if( !cert.isMissing() && !cert.getType().equals( "Root" ) )
		{			
			// A certificate that validates against its own fields is treated as self-issued and
			// gets no extra indent. Because its own fields failed this test, the loop below can
			// never match cert itself.
			if( !validateCertificateChain( cert.getSubject(), certIssuer, cert.getSkid(), certAkid ) )
			{
				List<SSLCertificate> certificates = device.getCertificates();
				for( SSLCertificate nextInChain : certificates )
				{
					if( validateCertificateChain( nextInChain.getSubject(), certIssuer, nextInChain.getSkid(), certAkid ) )
					{
						return currentTabs + getTabLevel( device, nextInChain, "    " );
					}
				}
				
				// No issuer was found among the device certificates, so the certificate is
				// indented one level under the missing parent.
				return currentTabs + "    ";
			}
		}
		
		return currentTabs;
	}
	
	/**
	 * Each status other than TRUSTED is a distinct power of two, so several can be ORed into one
	 * int; TRUSTED is 0, meaning no flag is set. The display strings are looked up once, when the
	 * enum is first initialized.
	 */
	public enum MetasysCertVerificationStatus
	{
		TRUSTED(0, LangStringResources.getString("https.certificate.Trusted")),
		UNDETERMINED(1, LangStringResources.getString("https.certificate.undetermined")),
		SELF_SIGNED(2, LangStringResources.getString("https.certificate.SelfSigned.detail")),
		OUTSIDE_VALIDITY_PERIOD(4, LangStringResources.getString("https.certificate.OutsideValidityPeriod")),
		HOSTNAME_MISMATCH(8, LangStringResources.getString("https.certificate.InvalidHostName")),
		INCOMPLETE_CHAIN(16, LangStringResources.getString("https.certificate.InvalidChain")),
		REVOKED(32, LangStringResources.getString("https.certificate.revoked")),
		CRL_NOT_FOUND(64, LangStringResources.getString("https.certificate.downloadCRLError"));

		public final int status;
		public final String displayString;

		MetasysCertVerificationStatus(int status, String displayString)
		{
			this.status = status;
			this.displayString = displayString;
		}

		/**
		 * Splits a bitmask into its flag values in ascending order. For example, 20 (16 | 4) gives
		 * [4, 16], and 0 gives [0]. Bits above 64 are ignored, so they yield an empty list.
		 */
		public static List<Integer> getByOrdinal(int ordinal)
		{
			List<Integer> returnList = new ArrayList<Integer>();
			if(ordinal == TRUSTED.status)
			{
				returnList.add(TRUSTED.status);
			}
			if((ordinal & UNDETERMINED.status) > 0)
			{
				returnList.add(UNDETERMINED.status);
			}
			if((ordinal & SELF_SIGNED.status) > 0)
			{
				returnList.add(SELF_SIGNED.status);
			}
			if((ordinal & OUTSIDE_VALIDITY_PERIOD.status) > 0)
			{
				returnList.add(OUTSIDE_VALIDITY_PERIOD.status);
			}
			if((ordinal & HOSTNAME_MISMATCH.status) > 0)
			{
				returnList.add(HOSTNAME_MISMATCH.status);
			}
			if((ordinal & INCOMPLETE_CHAIN.status) > 0)
			{
				returnList.add(INCOMPLETE_CHAIN.status);
			}
			if((ordinal & REVOKED.status) > 0)
			{
				returnList.add(REVOKED.status);
			}
			if((ordinal & CRL_NOT_FOUND.status) > 0)
			{
				returnList.add(CRL_NOT_FOUND.status);
			}

			return returnList;
		}
	}

	/**
	 * Returns 0 for untrusted, 1 for self-signed and 2 for trusted. These are not the enum's flag
	 * values. An expired certificate, a broken chain or a hostname mismatch outranks self-signed.
	 */
	public static int getCertificateStatus( List<SSLCertificate> deviceCertificates, SSLCertificate cert, String deviceHostName )
	{
		int status = 0;

		boolean expired = cert.isExpired();
		boolean missingCert = findMissingCertificate(deviceCertificates, cert) != null;
		boolean invalidHostname = !checkHostnamesMatch(cert, deviceHostName);

		//0 = untrusted, 1 = self-signed, 2 = trusted
		if( expired || missingCert || invalidHostname )
		{
			status = 0;
		}
		else if( cert.isSelfSigned() )
		{
			status = 1;
		}
		else
		{
			status = 2;
		}

		return status;
	}

	/**
	 * Builds an HTML tooltip. Problems found are collected first. With none, the text is the
	 * trusted or self-signed wording; otherwise it is the untrusted header plus each problem, and
	 * a contact line. Entries are joined with "<br>", and the first one follows the header
	 * directly.
	 */
	public static String getCertificateStatusTooltip( List<SSLCertificate> deviceCertificates, SSLCertificate cert, String deviceHostName )
	{
		List<String> errorMessages = new ArrayList<String>();
		String tooltip = new String("<html>");

		if( cert.isExpired() )
		{
			SimpleDateFormat sf = new SimpleDateFormat("MM/dd/yyyy");
			String validFrom = sf.format(cert.getValidFromDate());
			String validTo = sf.format(cert.getValidToDate());

			// The message pattern takes the start date as {0} and the end date as {1}, both
			// formatted as MM/dd/yyyy.
			String expiredMessage = MessageFormat.format(LangStringResources.getString("https.certificate.Expired"), validFrom, validTo);
			errorMessages.add(expiredMessage);
		}
		if(findMissingCertificate(deviceCertificates, cert) != null)
		{
			errorMessages.add(LangStringResources.getString("https.certificate.InvalidChain"));
		}
		if(!checkHostnamesMatch(cert, deviceHostName))
		{
			errorMessages.add(LangStringResources.getString("https.certificate.InvalidHostName"));
		}

		if(errorMessages.isEmpty())
		{
			if(cert.isSelfSigned())
			{
				tooltip += LangStringResources.getString("https.certificate.SelfSigned");
				errorMessages.add(LangStringResources.getString("https.certificate.SelfSigned.detail"));
			}
			else
			{
				errorMessages.add(LangStringResources.getString("https.certificate.Trusted"));				
			}
		}
		else
		{
			tooltip += LangStringResources.getString("https.certificate.untrusted");
			if(cert.isSelfSigned())
			{
				errorMessages.add("&bull;  " + LangStringResources.getString("https.certificate.SelfSigned.detail"));
			}
			errorMessages.add(LangStringResources.getString("https.certificate.contact"));	
		}

		for(int i = 0; i < errorMessages.size(); i++)
		{
			if(i > 0)
			{
				tooltip += "<br>";
			}
			tooltip += errorMessages.get(i);
		}

		return tooltip;
	}
	
	/**
	 * Depth-first, pre-order walk: a device node comes before the devices below it. A null child
	 * list marks a leaf.
	 */
	public static List<Node> getAllDeviceNodes( Node parentNode )
	{
		List<Node> deviceNodes = new ArrayList<Node>();
		
		if( NavigationTreeUtils.isDevice( parentNode ) )
		{
			deviceNodes.add( parentNode );
		}
		
		if( parentNode.getNode() != null )
		{
			for( Node childNode : parentNode.getNode() )
			{
				deviceNodes.addAll( getAllDeviceNodes( childNode ) );
			}
		}
		
		return deviceNodes;
	}
	
	/**
	 * Same walk as getAllDeviceNodes, but it keeps nodes whose type is exactly "site", compared
	 * case-sensitively.
	 */
	public static List<Node> getAllSiteNodes( Node parentNode )
	{
		List<Node> siteNodes = new ArrayList<Node>();
		
		if( parentNode.getType().equals( "site" ) )
		{
			siteNodes.add( parentNode );
		}
		
		if( parentNode.getNode() != null )
		{
			for( Node childNode : parentNode.getNode() )
			{
				siteNodes.addAll( getAllSiteNodes( childNode ) );
			}
		}
		
		return siteNodes;
	}
	
	/**
	 * Returns OK_OPTION without showing a dialog when nothing has expired. Otherwise it returns
	 * the user's choice, which is CLOSED_OPTION if the dialog is dismissed.
	 */
	public static int checkDownloadExpiration( JComponent container, CertificateManagementController controller, List<NavNode> selectedNodes )
	{
		String message = getExpirationWarning( controller, selectedNodes );
		
		int selectedOption = JOptionPane.OK_OPTION;

		if( null != message )
		{
			message += LangStringResources.getString( "certificatemanagement.expirationwarning.download" );

			selectedOption = JOptionPane.showConfirmDialog(
				container,
				message,
				LangStringResources.getString( "certificatemanagement.expirationwarning.title" ),
				JOptionPane.OK_CANCEL_OPTION );
		}

		return selectedOption;
	}
	
	/**
	 * Returns the warning HTML, or null when no associated certificate is expired or within its
	 * renewal period. With several nodes selected, a node's name is written once, before its first
	 * such certificate. With one node selected, a line break is added for every certificate,
	 * whether or not it warns.
	 */
	public static String getExpirationWarning( CertificateManagementController controller, List<NavNode> selectedNodes )
	{
		String message = LangStringResources.getString( "certificatemanagement.expirationwarning.message" );
			
		boolean hasExpired = false;
		List<SSLCertificate> allCertificates = controller.getAllCertificates();
		
		//This operation does a readProperties for the certificate renewal time attr
		HashMap<Node, Integer> sysCfgCertRenewalPeriods = getCertRenewalPeriods();
		
		for( NavNode selectedNode : selectedNodes )
		{
			boolean headerWritten = false;
			String nodeName = selectedNode.getReference();
			List<SSLCertificate> certs = getAssociatedCertificates( allCertificates, nodeName );

			for( SSLCertificate cert : certs )
			{
				int certRenewalPeriod =
					getCertRenewalPeriod( sysCfgCertRenewalPeriods, cert.getDeviceReference() );
				// The renewal period is set on each certificate before the isAboutToExpire checks
				// that follow.
				cert.setCertRenewalPeriod( certRenewalPeriod );
				
				if( selectedNodes.size() > 1 && ( cert.isExpired() || cert.isAboutToExpire() ) )
				{
					if( !headerWritten )
					{
						headerWritten = true;
						message += "<br><br>" + nodeName + ":";
					}
				}
				else if( selectedNodes.size() == 1 )
				{
					message += "<br>";
				}
				
				if( cert.isExpired() )
				{
					hasExpired = true;
					String issuedTo = cert.getIssuedTo();

					String expirationMessage =
						LangStringResources.getString( "certificatemanagement.expirationwarning" );
					expirationMessage = MessageFormat.format( expirationMessage, issuedTo );
					
					message += expirationMessage;
				}
				else if( cert.isAboutToExpire() )
				{
					// Certificates about to expire also set the flag, so they alone are enough to
					// produce a warning.
					hasExpired = true;
					String issuedTo = cert.getIssuedTo();

					String expirationMessage =
						LangStringResources.getString( "certificatemanagement.abouttoexpirewarning" );
					expirationMessage = MessageFormat.format( expirationMessage, issuedTo );
					
					message += expirationMessage;
				}
			}
		}

		if( !hasExpired )
		{
			message = null;
		}
		
		return message;
	}
	
	/**
	 * Writes an optional private key, then the certificate, into one PEM file. Any exception is
	 * logged and turns into false.
	 */
	public static boolean createPemFile( SSLCertificate cert, String filePath )
	{
		JcaPEMWriter writer = null;
		try
		{
			X509Certificate x509Cert = createX509Certificate( cert.getCertificateInfo() );

			File certFile = new File( filePath, cert.getIssuedTo() + ".pem" );
			int copyId = 1;
			// Avoids overwriting an existing file by trying "name.pem", then "name (1).pem", "name
			// (2).pem" and so on, until a name is free.
			while( certFile.exists() )
			{
				certFile = new File( filePath, cert.getIssuedTo() + " (" + copyId + ").pem" );
				copyId++;
			}
			
			FileWriter fileWriter = new FileWriter( certFile );
			writer = new JcaPEMWriter( fileWriter );
			
			Base64.Decoder decoder = Base64.getDecoder();
			
			String pk = cert.getKey();
			// An empty key string means the certificate was stored without a key, so only the
			// certificate block is written.
			if( !pk.equals( "" ) )
			{
				byte[] pkBytes = decoder.decode( pk ); 
				
				//If cert was uploaded with pk, add to file
				try
				{
					//Attempt generation with default RSA key
					PKCS8EncodedKeySpec x509KeySpec = new PKCS8EncodedKeySpec( pkBytes ); 
					// Needs the BCFIPS provider to be registered. The key bytes must be PKCS#8
					// RSA, and any other layout goes to the catch below.
					PrivateKey privKey = KeyFactory.getInstance( "RSA", "BCFIPS" ).generatePrivate( x509KeySpec );
					writer.writeObject( privKey );
				}
				catch( InvalidKeySpecException e )
				{
					//If the key does not match the generation format, write straight to file as pem binary data
					PemObject pem = new PemObject( "RSA PRIVATE KEY", pkBytes );
					// The raw decoded bytes are written under the "RSA PRIVATE KEY" label, without
					// being parsed.
					writer.writeObject( pem );
				}
			}
		
			//Next, add cert to pem file
			writer.writeObject( x509Cert );

			writer.close();
		}
		catch( Exception e )
		{
			logger.error( "Error creating pem file", e );
			return false;
		}

		return true;
	}
	
	/**
	 * Writes the certificate's DER encoding, from getEncoded, to a .crt file, using the same "
	 * (n)" naming as createPemFile when a file already exists. Failures are logged and return
	 * false.
	 */
	public static boolean createCrtFile( SSLCertificate cert, String filePath )
	{
		try
		{
			X509Certificate x509Cert = createX509Certificate( cert.getCertificateInfo() );
			
			File certFile = new File( filePath, cert.getIssuedTo() + ".crt" );
			
			int copyId = 1;
			while( certFile.exists() )
			{
				certFile = new File( filePath, cert.getIssuedTo() + " (" + copyId + ").crt" );
				copyId++;
			}
			
			FileOutputStream stream = new FileOutputStream( certFile );
			stream.write( x509Cert.getEncoded() );
			stream.flush();
			stream.close();
		}
		catch( Exception e )
		{
			logger.error( "Error creating crt file", e );
			return false;
		}

		return true;
	}
	
	/**
	 * certificateInfo must be standard Base64 of an encoded certificate. The basic decoder rejects
	 * line breaks and other characters outside its alphabet with IllegalArgumentException. Without
	 * a registered BCFIPS provider, getInstance throws NoSuchProviderException.
	 */
	private static X509Certificate createX509Certificate( String certificateInfo ) throws Exception
	{
		CertificateFactory certificateFactory = CertificateFactory.getInstance( "X.509", "BCFIPS" );
		
		Base64.Decoder decoder = Base64.getDecoder();
		byte[] certBytes = decoder.decode( certificateInfo ); 
		
		X509Certificate x509Cert = ( X509Certificate )certificateFactory.generateCertificate(
			new ByteArrayInputStream( certBytes ) );

		return x509Cert;
	}
	
	/**
	 * Expects a list such as the one getByOrdinal returns, and chooses a trusted, self-signed or
	 * invalid icon. It returns null when UNDETERMINED is present in a list that is not a single
	 * trusted or self-signed entry.
	 */
	public static ImageIcon getHttpsIcon( List<Integer> verificationResult, boolean scaled )
	{
		ImageIcon httpsIcon = null;

		String iconId = "https.icon";

		if(verificationResult.size() == 1 && verificationResult.get(0) == MetasysCertVerificationStatus.TRUSTED.status)
		{
			//Trusted
			iconId += ".trusted";
		}
		else if(verificationResult.size() == 1 && verificationResult.get(0) == MetasysCertVerificationStatus.SELF_SIGNED.status)
		{
			//Self-Signed
			iconId += ".selfsigned";
		}
		else if(verificationResult.contains(MetasysCertVerificationStatus.UNDETERMINED.status))
		{
			//Undetermined
			return httpsIcon;
		}		
		else if(verificationResult.size() == 1 && !MetasysProperties.performCrlCheck &&
				(verificationResult.get(0) == MetasysCertVerificationStatus.REVOKED.status || verificationResult.get(0) == MetasysCertVerificationStatus.CRL_NOT_FOUND.status))
		{
			//Revoked or CRL-missing certificate with CRL check disabled is a trusted connection
			iconId += ".trusted";
		}
		else
		{
			//Not trusted
			iconId += ".invalid";
		}
		
		if( scaled )
		{
			httpsIcon = IconResources.getIcon( iconId );
			// The stored icon is redrawn at 17 by 19 pixels.
			Image scaledImage = getScaledImage( httpsIcon.getImage(), 17, 19 );
			httpsIcon = new ImageIcon( scaledImage );
		}
		else
		{
			httpsIcon = IconResources.getIcon( iconId );
		}

		return httpsIcon;
	}
	
	/**
	 * Stretches the image to exactly w by h without keeping its aspect ratio. ARGB keeps
	 * transparent pixels, and bilinear interpolation smooths the scaling.
	 */
	private static Image getScaledImage( Image srcImg, int w, int h ) {
		BufferedImage resizedImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = resizedImg.createGraphics();

		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
		RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.drawImage(srcImg, 0, 0, w, h, null);
		g2.dispose();

		return resizedImg;
	}
	
	/**
	 * Follows the same branch order as getHttpsIcon, so the tooltip matches the icon, and returns
	 * null in the undetermined case. For [4, 8] the result is "<html>", the untrusted header, the
	 * validity text, "<br>", the hostname text, "<br>" and the contact line.
	 */
	public static String getHttpsTooltipText( List<Integer> ordinalList )
	{
		String tooltip = new String("<html>");

		if(ordinalList.size() == 1 && ordinalList.get(0) == MetasysCertVerificationStatus.TRUSTED.status)
		{
			tooltip += MetasysCertVerificationStatus.TRUSTED.displayString;
		}
		else if(ordinalList.size() == 1 && ordinalList.get(0) == MetasysCertVerificationStatus.SELF_SIGNED.status)
		{
			tooltip += LangStringResources.getString( "https.certificate.SelfSigned");
			tooltip += "&bull;  " + MetasysCertVerificationStatus.SELF_SIGNED.displayString;
		}
		else if(ordinalList.contains(MetasysCertVerificationStatus.UNDETERMINED.status))
		{
			return null;
		}
		else if(ordinalList.size() == 1 && !MetasysProperties.performCrlCheck &&
				(ordinalList.get(0) == MetasysCertVerificationStatus.REVOKED.status || ordinalList.get(0) == MetasysCertVerificationStatus.CRL_NOT_FOUND.status))
		{
			//Revoked or CRL-missing certificate with CRL check disabled is a trusted connection
			tooltip += MetasysCertVerificationStatus.TRUSTED.displayString;
		}
		else
		{
			tooltip += LangStringResources.getString("https.certificate.untrusted");
			if(ordinalList.contains(MetasysCertVerificationStatus.SELF_SIGNED.status))
			{
				tooltip += "&bull;  " + MetasysCertVerificationStatus.SELF_SIGNED.displayString + "<br>";
			}
			if(ordinalList.contains(MetasysCertVerificationStatus.OUTSIDE_VALIDITY_PERIOD.status))
			{
				tooltip += MetasysCertVerificationStatus.OUTSIDE_VALIDITY_PERIOD.displayString + "<br>";
			}
			if(ordinalList.contains(MetasysCertVerificationStatus.HOSTNAME_MISMATCH.status))
			{
				tooltip += MetasysCertVerificationStatus.HOSTNAME_MISMATCH.displayString + "<br>";
			}
			if(ordinalList.contains(MetasysCertVerificationStatus.INCOMPLETE_CHAIN.status))
			{
				tooltip += MetasysCertVerificationStatus.INCOMPLETE_CHAIN.displayString + "<br>";
			}
			// Revocation and missing-CRL lines are shown only while CRL checking is on, in line
			// with the trusted treatment above.
			if(MetasysProperties.performCrlCheck)
			{
				if(ordinalList.contains(MetasysCertVerificationStatus.REVOKED.status))
				{
					tooltip += MetasysCertVerificationStatus.REVOKED.displayString + "<br>";
				}
				if(ordinalList.contains(MetasysCertVerificationStatus.CRL_NOT_FOUND.status))
				{
					tooltip += MetasysCertVerificationStatus.CRL_NOT_FOUND.displayString + "<br>";
				}
			}

			tooltip += LangStringResources.getString("https.certificate.contact");
		}

		return tooltip;
	}
	
	/**
	 * Returns each site node mapped to the renewal period read from it. A site whose read fails is
	 * logged and left out, and a failure to fetch the tree returns an empty map.
	 */
	public static HashMap<Node, Integer> getCertRenewalPeriods()
	{
		ReadProperties props = new ReadProperties();
		ArrayList<ReadPropertiesProp> readPropsList = new ArrayList<ReadPropertiesProp>( 1 );
		ArrayList<ReadPropertiesInputs> readPropsInputsList = new ArrayList<ReadPropertiesInputs>( 1 );
		ReadPropertiesInputs readPropsInputs = new ReadPropertiesInputs();		
		ReadPropertiesProp readProp = new ReadPropertiesProp();

		HashMap<Node, Integer> certRenewalPeriodsMap = new HashMap<Node, Integer>();
		
		try
		{
			Node navNode = ItemMonitoringAndCommandingWS.getNavView(
				"", "Hardware", 52, 2, false, -1, "" );
			
			List<Node> siteNodes = getAllSiteNodes( navNode );

			for( Node siteNode : siteNodes )
			{
				try
				{
					// The object name sent for the read is the part of the site's reference before
					// the first "/".
					String siteName = siteNode.getReference().split( "/" )[0];
					readProp.setId( 32646 );
					readPropsList.add( readProp );
					readPropsInputs.setName( siteName );
					readPropsInputs.setReadProps( readPropsList );
					readPropsInputsList.add( readPropsInputs );
					props.setObjects( readPropsInputsList );

					ReadPropertyMultipleResult result = ItemMonitoringAndCommandingWS.readPropertyMultiple( siteName, props );

					if( result != null && result.getItems() != null )
					{
						//Only the first item and its first property are read
						Item i = result.getItems().getItems().iterator().next();
						if( i.getObject() != null && i.getObject().getProperty() != null )
						{
							Property rt = i.getObject().getProperty().iterator().next();
							if( rt.getError() == null && rt.getData() != null )
							{
								// The value arrives as an unsigned short and is stored as an int.
								certRenewalPeriodsMap.put( siteNode, rt.getData().getUnsignedShort().getValue().intValue() );
							}
						}
					}
				}
				catch( Exception e )
				{
					logger.error( "Error reading cert renewal period attr", e );
				}
			}
		}
		catch( CommandExecutionException e )
		{
			logger.error( "Error reading cert renewal period attrs", e );
		}

		return certRenewalPeriodsMap;
	}
	
	/**
	 * For a real device reference, returns the period of the first site, in HashMap order, whose
	 * subtree holds a device with that reference. For null, "None", "Single" or "Multiple", it
	 * returns the smallest period of all sites; for example, sites with 60 and 45 give 45.
	 */
	public static int getCertRenewalPeriod( HashMap<Node, Integer> sysCfgCertRenewalPeriods, String deviceReference )
	{
		// 9999 is a sentinel that any real period below it replaces. If it survives, because the
		// map is empty or every value is 9999 or more, the default of 30 is used.
		int certRenewalPeriod = 9999;

		if( deviceReference != null && 
			( !deviceReference.equals( "None" ) && !deviceReference.equals( "Single" ) && !deviceReference.equals( "Multiple" ) ) )
		{
			for( Node siteNode : sysCfgCertRenewalPeriods.keySet() )
			{
				List<Node> deviceNodes = getAllDeviceNodes( siteNode );
				
				for( Node deviceNode : deviceNodes )
				{
					if( deviceNode.getReference().equals( deviceReference ) )
					{
						return sysCfgCertRenewalPeriods.get( siteNode );
					}
				}				
			}
		}
		else
		{					
			for( Node siteNode : sysCfgCertRenewalPeriods.keySet() )
			{
				if( sysCfgCertRenewalPeriods.get( siteNode ) < certRenewalPeriod )
				{
					certRenewalPeriod = sysCfgCertRenewalPeriods.get( siteNode );
				}
			}

			if( certRenewalPeriod != 9999 )
			{
				return certRenewalPeriod;
			}
		}
		
		//If no certRenewalPeriod found, use the default of 30 days
		return 30;
	}
}
