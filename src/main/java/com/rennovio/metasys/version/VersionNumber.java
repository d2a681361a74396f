/*
 * Splits a dot-separated version string into five text parts: major, minor and revision, then
 * optional build and timestamp. Versions are ordered by comparing those parts as numbers from left
 * to right. Equality and hashing compare the raw strings, and the less-than checks are built from
 * equals and isGreaterThan.
 */
package com.rennovio.metasys.version;

public class VersionNumber {

	private static final int BUILD_NUMBER_INDEX = 3;
	/**
	 * Defaults for a missing build or timestamp; toString leaves out a part equal to its default,
	 * so "1.2.3" and "1.2.3.0000" print alike and are equal.
	 */
	private static final String DEFAULT_BUILD_NUMBER = "0000";
	private static final String DEFAULT_TIMESTAMP = "0000000000";
	private static final int MAJOR_VERSION_INDEX = 0;
	private static final int MINOR_VERSION_INDEX = 1;
	private static final int REVISION_NUMBER_INDEX = 2;
	private static final int TIMESTAMP_INDEX = 4;
	private final String buildNumber;
	private final String majorVersion;
	private final String minorVersion;
	private final String revisionNumber;
	private final String timestamp;

	/**
	 * Accepts any string the constructor accepts, which means at least three parts; parts are not
	 * checked to be numeric here, so "a.b.c" counts as valid. Any exception, such as the one a
	 * null input causes, gives false.
	 */
	public static boolean isVaildVersionNumber(String version) {
		try {
			new VersionNumber(version);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public VersionNumber(String version) {
		String[] versionSplit = version.split("\\.");
		majorVersion = versionSplit[MAJOR_VERSION_INDEX];
		minorVersion = versionSplit[MINOR_VERSION_INDEX];
		revisionNumber = versionSplit[REVISION_NUMBER_INDEX];
		if (versionSplit.length > BUILD_NUMBER_INDEX) {
			buildNumber = versionSplit[BUILD_NUMBER_INDEX];
		} else {
			buildNumber = DEFAULT_BUILD_NUMBER;
		}
		if (versionSplit.length > TIMESTAMP_INDEX) {
			timestamp = versionSplit[TIMESTAMP_INDEX];
		} else {
			timestamp = DEFAULT_TIMESTAMP;
		}
	}

	/**
	 * Compares all five parts as text, so leading zeros matter here, though not in the numeric
	 * comparisons.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final VersionNumber other = (VersionNumber) obj;
		if (buildNumber == null) {
			if (other.buildNumber != null)
				return false;
		} else if (!buildNumber.equals(other.buildNumber))
			return false;
		if (majorVersion == null) {
			if (other.majorVersion != null)
				return false;
		} else if (!majorVersion.equals(other.majorVersion))
			return false;
		if (minorVersion == null) {
			if (other.minorVersion != null)
				return false;
		} else if (!minorVersion.equals(other.minorVersion))
			return false;
		if (revisionNumber == null) {
			if (other.revisionNumber != null)
				return false;
		} else if (!revisionNumber.equals(other.revisionNumber))
			return false;
		if (timestamp == null) {
			if (other.timestamp != null)
				return false;
		} else if (!timestamp.equals(other.timestamp))
			return false;
		return true;
	}

	public boolean areMajorMinorEqual(VersionNumber other) {
		if(getMajorVersionAsInt() != other.getMajorVersionAsInt()) {
			return false;
		} else if(getMinorVersionAsInt() != other.getMinorVersionAsInt()) {
			return false;
		}
		return true;
	}


	/**
	 * Hashes the same five strings that equals compares, so equal versions get equal hash codes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((buildNumber == null) ? 0 : buildNumber.hashCode());
		result = prime * result + ((majorVersion == null) ? 0 : majorVersion.hashCode());
		result = prime * result + ((minorVersion == null) ? 0 : minorVersion.hashCode());
		result = prime * result + ((revisionNumber == null) ? 0 : revisionNumber.hashCode());
		result = prime * result + ((timestamp == null) ? 0 : timestamp.hashCode());
		return result;
	}

	public boolean isGreaterThan(VersionNumber other) {
		if(getMajorVersionAsInt() > other.getMajorVersionAsInt()) {
			return true;
		} else if(getMajorVersionAsInt() == other.getMajorVersionAsInt()) {
			if(getMinorVersionAsInt() > other.getMinorVersionAsInt()) {
				return true;
			} else if(getMinorVersionAsInt() == other.getMinorVersionAsInt()) {
				if(getRevisionNumberAsInt() > other.getRevisionNumberAsInt()) {
					return true;
				} else if(getRevisionNumberAsInt() == other.getRevisionNumberAsInt()) {
					if(getBuildNumberAsInt() > other.getBuildNumberAsInt()) {
						return true;
					} else if(getBuildNumberAsInt() == other.getBuildNumberAsInt()) {
						// The timestamp is parsed as a long because a ten-digit value can exceed
						// the int range.
						return getTimestampAsLong() > other.getTimestampAsLong();
					}
				}
			}
		}
		return false;
	}

	public boolean isGreaterThanOrEqualTo(VersionNumber other) {
		return isGreaterThan(other) || equals(other);
	}

	public boolean isLessThan(VersionNumber other) {
		return !equals(other) && !isGreaterThan(other);
	}

	public boolean isLessThanOrEqualTo(VersionNumber other) {
		return isLessThan(other) || equals(other);
	}

	public boolean isSameFamily(VersionNumber other) {
		return getMajorVersionAsInt() == other.getMajorVersionAsInt()
		&& getMinorVersionAsInt() == other.getMinorVersionAsInt()
		&& getRevisionNumberAsInt() == other.getRevisionNumberAsInt();
	}

	@Override
	public String toString() {
		String version = majorVersion + "." + minorVersion + "." + revisionNumber;
		if(!buildNumber.equals(DEFAULT_BUILD_NUMBER)) {
			version += "." + buildNumber;
		}
		if(!timestamp.equals(DEFAULT_TIMESTAMP)) {
			version += "." + timestamp;
		}
		return version;
	}

	/**
	 * These helpers re-parse the stored text on every call, and a non-numeric part throws
	 * NumberFormatException out of the comparison methods.
	 */
	private int getBuildNumberAsInt() {
		return Integer.parseInt(buildNumber);
	}

	private int getMajorVersionAsInt() {
		return Integer.parseInt(majorVersion);
	}

	private int getMinorVersionAsInt() {
		return Integer.parseInt(minorVersion);
	}

	private int getRevisionNumberAsInt() {
		return Integer.parseInt(revisionNumber);
	}

	private long getTimestampAsLong() {
		return Long.parseLong(timestamp);
	}

}
