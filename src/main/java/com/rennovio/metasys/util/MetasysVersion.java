package com.rennovio.metasys.util;

import java.io.Serializable;
import java.util.StringTokenizer;

public class MetasysVersion implements Comparable<MetasysVersion>, Serializable {

	private final static String DELIM_DOT = ".";
	private int major;
	private int minor;
	private int patch;
	private String build;

	public int getRelaseNumber() {
		// Weights are 100, 10 and 1, so 5.1.0 gives 510; a minor or patch of 10 or more spills
		// into the next digit, so 1.10.0 (200) equals 2.0.0.
		return major * 100 + minor * 10 + patch;
	}

	/**
	 * Primary constructor. Other constructors run this one to do the work.
	 */
	public MetasysVersion(int major, int minor, int patch, String build) {
		setMajor(major);
		setMinor(minor);
		setPatch(patch);
		setBuild(build);
	}

	/**
	 * Secondary constructor. Sets build to "".
	 */
	public MetasysVersion(int major, int minor, int patch) {
		this(major, minor, patch, "");
	}

	/**
	 * Secondary constructor. Sets patch to 0, and build to "".
	 */
	public MetasysVersion(int major, int minor) {
		this(major, minor, 0, "");
	}

	/**
	 * Creates and returns a new instance of this class based on the input string.
	 * 
	 * @param versionString a dot-separated string: major number, minor number, optional patch number, and optional build.
	 */
	public static MetasysVersion parseBuildVersion(String versionString) {
		// Empty tokens are skipped, so "5..1" reads as major 5, minor 1; fewer than two tokens
		// throws NoSuchElementException, and a non-numeric major or minor throws
		// NumberFormatException.
		StringTokenizer stok = new StringTokenizer(versionString, DELIM_DOT);
		int major = Integer.parseInt(stok.nextToken());
		int minor = Integer.parseInt(stok.nextToken());
		int patch;
		// A missing or non-numeric third token both leave patch at 0.
		try {
			patch = Integer.parseInt(stok.nextToken());
		} catch (Exception e) {
			patch = 0;
		}
		String build;
		try {
			// Only the fourth token is kept as build; any tokens after it are dropped.
			build = stok.nextToken();
		} catch (Exception e) {
			build = "";
		}
		return new MetasysVersion(major, minor, patch, build);
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMajor() {
		return major;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public int getMinor() {
		return minor;
	}

	public void setPatch(int patch) {
		this.patch = patch;
	}

	public int getPatch() {
		return patch;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public String getBuild() {
		return build;
	}



	@Override
	public int compareTo(MetasysVersion o) {

		// Compares only the release number from getRelaseNumber; build is ignored, so 5.1.0.A and
		// 5.1.0.B compare as equal.
		return getRelaseNumber() - o.getRelaseNumber() ;
	}

	@Override
	public String toString() {
		// The build and its dot are left out when build is null or empty, so 5.1.0 with build ""
		// prints "5.1.0".
		return major + DELIM_DOT + minor + DELIM_DOT + patch + (build == null || build.length() == 0? "" : DELIM_DOT + build);
	}
}
