/*
 * Holds one SSL certificate's fields for the certificate tables, with checks for expiry,
 * self-signed status and names derived from the subject. Four shorter constructors delegate to the
 * full one and leave the fields they do not take empty, with a usage count of zero. Validity
 * strings are parsed into dates once at construction, and the display and expiry methods read
 * those dates. A certificate marked missing answers the expiry checks with false and the
 * expiration text with a placeholder.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SSLCertificate extends CertificateManagementDataType  {

	private final String  issuer;
	private final String  type;
	private final String  id;
	private       Date    validFrom    = null;
	private       Date    validTo      = null;
	private final String  subject;
	private final String  akid;
	private final String  skid;
	private final int     usageCount;
	private final boolean missing;
	private final String  certificate;
	private final String  key;
	private final String  filename;
	/**
	 * The number of days ahead that isAboutToExpire looks. It stays 0 until set, which makes that
	 * check the same as isExpired.
	 */
	private       int     certRenewalPeriod = 0;

	public SSLCertificate(String subject, String type, String certificate, String key) {
		this("", type, "", "", "", "", subject, "", "", 0, false, certificate, key, "");
	}

	public SSLCertificate(String subject, String certificate, String key, File file) {
		this("", "", "", "", "", "", subject, "", "", 0, false, certificate, key, file.getName());
	}
	
	public SSLCertificate(String subject, boolean missing) {
		this("", "", "", "", "", "", subject, "", "", 0, missing, "", "", "");		
	}

	public SSLCertificate(String id, String subject) {
		this("", "", "", "", "", id, subject, "", "", 0, false, "", "", "");		
	}
	
	public SSLCertificate(String issuer, String type, String reference,  
			              String validFrom, String validTo, String id, String subject, String akid, 
			              String skid, int usageCount, boolean missing, String certificate, String key, String filename) {
		super(reference);
		// hh is the 12-hour field of SimpleDateFormat. A 'T' separator between date and time is
		// replaced by a space before parsing, so both forms are accepted.
		DateFormat       format    = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		this.selected      = false;
		this.type          = type;
		try {
			this.validFrom   = format.parse(validFrom.replace('T',' '));
			this.validTo     = format.parse(validTo.replace('T', ' '));
		} catch (ParseException x) {
			this.validFrom = new Date();
			this.validTo   = new Date();
		}
		this.expanded      = false;
		this.id            = id;
		this.issuer        = issuer;
		this.subject       = subject;
		this.akid          = akid;
		this.skid          = skid;
		this.usageCount    = usageCount;
		this.missing       = missing;
		this.certificate   = certificate;
		this.key           = key;
		this.filename      = filename;
	}
	
	public int getUsageCount() {
		return usageCount;
	}

	public String getType() {
		return type; 
	}
	
	public Date getValidFromDate() {
		return validFrom; 
	}
	
	public Date getValidToDate() {
		return validTo; 
	}

	public String getValidFrom() {
		if (validFrom != null) {
			return validFrom.toString();
		}
		return "---"; 
	}
	
	public String getValidTo() {
		if (validTo != null) {
		    return validTo.toString();
		}
		return "---";
	}
	
	public String getExpiration() {
		if (this.isMissing()) {
			return "???";          // Unknown
		}
		if (validTo == null) {
			return "---";       // Never
		}
		// Shows only the date part of validTo; the time of day is dropped.
		return "" + (new SimpleDateFormat("yyyy-MM-dd")).format(validTo);  
	}

	public String getId() {
		return id; 
	}
	
	public String getIssuer() {
		return issuer;
	}

	public String getSubject() {
		return subject; 
	}
	
	public String getIssuedTo() {
		if (missing) {
			return subject;
		}
		// Returns the text after the first "CN=" in the first comma-separated part that contains
		// it, so "CN=srv,O=Org" gives "srv". A subject with no such part gives "---".
		return getCommonName(subject);
		
	}
	
	/**
	 * Joins the common name with every DC component in order, each prefixed by a dot, so
	 * "CN=srv,DC=corp,DC=local" gives "srv.corp.local". Only the text between the first and second
	 * '=' of each part is used.
	 */
	public String getHostname() {
		String[] parts = subject.split(",");
		String   commonName = "";
		String   domainName = "";
		for (String s:parts) {
			if (s.trim().startsWith("CN=")) {
				commonName = s.split("=")[1];
			} else if (s.trim().startsWith("DC=")) {
				domainName += "." + s.split("=")[1];
			}
		}
		return commonName + domainName;
	}

	private String getCommonName(String subject) {
		String   commonName = "---";
		String[] parts = subject.split(",");
		for (String s:parts) {
			if (s.contains("CN=")) {
				commonName = s.split("=")[1];
				break;
			}
		}
		return commonName;
	}
	
	public String getAkid() {
		return akid; 
	}

	public String getSkid() {
		return skid; 
	}
	
	public boolean isMissing() {
		return missing;
	}
	
	public void setCertRenewalPeriod(int certRenewalPeriod) {
		this.certRenewalPeriod = certRenewalPeriod;
	}
	
	public int getCertRenewalPeriod() {
		return certRenewalPeriod;
	}
	
	public boolean isAboutToExpire() {
		if (missing) {
			return false;
		}
		Calendar cal = Calendar.getInstance();
		// The cutoff is now plus certRenewalPeriod days. With a period of 30, a certificate ending
		// in ten days, or one already past its end, counts as about to expire.
		cal.add(Calendar.DATE, certRenewalPeriod);
		return validTo.before(cal.getTime());
	}

	public boolean isExpired() {
		if (missing) {
			return false;
		}
		Calendar cal = Calendar.getInstance();
		return validTo.before(cal.getTime());
	}
	
	public boolean isSelfSigned() {
		// Root certificates are never reported as self-signed; every other type is judged by the
		// chain check on subject, issuer and both key identifiers.
		if (type.equals("Root")) {
			return false;
		}
		return CertificateManagementUtil.validateCertificateChain(subject, issuer, skid, akid);
	}

	public String getCertificateInfo() {
		return certificate;
	}

	public String getKey() {
		return key;
	}
	
	public String getFilename() {
		return filename;
	}
	
}
