/*
 * Holds one upgrade log entry as plain mutable fields, each starting with a non-null default. The
 * archive, timestamp, type, version and reference setters turn null into that default, so readers
 * can use those values without null checks; the four message and source setters store whatever
 * they are given.
 */
package com.rennovio.metasys.ui.component.upgradelog.models;

import java.util.Calendar;

public class UpgradeLogEntryModel {

	private String archive = "";
	/**
	 * Defaults to the moment of construction; getTimeStamp hands out this same Calendar, so
	 * changing it changes the entry.
	 */
	private Calendar timeStamp = Calendar.getInstance();
	private String englishMessage = "";
	private String englishSource = "";
	private String internationalMessage = "";
	private String internationalSource = "";
	private String reference = "";
	private Types type = Types.INFO;
	private String version = "";

	public UpgradeLogEntryModel() {
		super();
	}

	public String getArchive() {
		return this.archive;
	}

	public Calendar getTimeStamp() {
		return this.timeStamp;
	}

	public String getEnglishMessage() {
		return this.englishMessage;
	}

	public String getEnglishSource() {
		return this.englishSource;
	}

	public String getInternationalMessage() {
		return this.internationalMessage;
	}

	public String getInternationalSource() {
		return this.internationalSource;
	}

	public Types getType() {
		return this.type;
	}

	public String getVersion() {
		return this.version;
	}

	public String getReference() {
		return this.reference;
	}

	public void setArchive(String archive) {
		this.archive = (archive != null) ? archive : "";
	}

	public void setTimeStamp(Calendar timeStamp) {
		// Null becomes the current time rather than an empty value.
		this.timeStamp = (timeStamp != null) ? timeStamp : Calendar.getInstance();
	}

	public void setEnglishMessage(String message) {
		this.englishMessage = message;
	}

	public void setEnglishSource(String source) {
		this.englishSource = source;
	}

	public void setInternationalMessage(String message) {
		this.internationalMessage = message;
	}

	public void setInternationalSource(String source) {
		this.internationalSource = source;
	}

	public void setType(Types type) {
		this.type = (type != null) ? type : Types.INFO;
	}

	public void setVersion(String version) {
		this.version = (version != null) ? version : "";
	}

	public void setReference(String reference) {
		this.reference = (reference != null) ? reference : "";
	}

	/**
	 * Entry severities; the entry view maps each one to a localized label and an option pane icon.
	 */
	public static enum Types {
		ERROR, INFO, WARNING;
	}

}
