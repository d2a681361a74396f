/*
 * Holds one certificate signing request's subject details (email, organisation, unit, city, state,
 * country) for a device, plus an optional request time. Only the second constructor sets the time,
 * by parsing a string. getRequestedOn turns that time into a day-only string, or returns the
 * inherited UNKNOWN_VALUE when no time was set or parsing failed.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CSR extends CertificateManagementDataType
{
	private static final Logger logger = LogManager.getLogger(CSR.class);

	private Date requestedOn;
	private final String emailAddress, orgName, orgUnitName, city, state, country;

	public CSR (String deviceReference, String emailAddress, String orgName, String orgUnitName, String city, String state, String country)
	{
		super(deviceReference);
		this.emailAddress = emailAddress;
		this.orgName = orgName;
		this.orgUnitName = orgUnitName;
		this.city = city;
		this.state = state;
		this.country = country;
	}

	public CSR (String requestedOn, String deviceReference, String emailAddress, String orgName, String orgUnitName, String city, String state, String country)
	{
		super(deviceReference);

		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		try
		{
			// A 'T' between date and time is swapped for a space, so ISO-style timestamps also
			// match the "yyyy-MM-dd hh:mm:ss" pattern.
			this.requestedOn = dateFormat.parse(requestedOn.replace('T', ' '));
		} catch (ParseException e)
		{
			// On a parse failure the error is only logged: requestedOn stays null and the object
			// is still built.
			logger.error("Incorrectly formatting date: "+requestedOn, e);
		}
		this.emailAddress = emailAddress;
		this.orgName = orgName;
		this.orgUnitName = orgUnitName;
		this.city = city;
		this.state = state;
		this.country = country;
	}

	/**
	 * The time of day is dropped; only year, month and day are shown.
	 */
	public String getRequestedOn()
	{
		if(requestedOn != null)
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			return dateFormat.format(requestedOn);
		}
		else
			return UNKNOWN_VALUE;
	}

	public String getEmailAddress()
	{
		return this.emailAddress;
	}

	public String getOrgName()
	{
		return this.orgName;
	}

	public String getOrgUnitName()
	{
		return this.orgUnitName;
	}

	public String getCity()
	{
		return this.city;
	}


	public String getState()
	{
		return this.state;
	}


	public String getCountry()
	{
		return this.country;
	}
}
