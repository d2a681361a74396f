package com.rennovio.bacnet;

/**
 * An element of a BACnet sequence that may be absent from the stream. A missing value carries a
 * default (null for MISSING_VALUE) that getValueOrDefault() returns in place of the value.
 */
public final class Optional<T> {

	@SuppressWarnings("rawtypes")
	public static final Optional MISSING_VALUE = new Optional<Object>(false, null);

	public final boolean hasValue;
	private final T value;

	private Optional(boolean hasValue, T value) {
		this.hasValue = hasValue;
		this.value = value;
	}

	public static <T> Optional<T> valueOf(T value) {
		return new Optional<T>(true, value);
	}

	@SuppressWarnings("unchecked")
	public static <T> Optional<T> missingValue() {
		return MISSING_VALUE;
	}

	/**
	 * @throws NullPointerException when no value is present.
	 */
	public T getValue() {
		if (!hasValue) {
			throw new NullPointerException("The optional element has no value");
		}
		return value;
	}

	public T getValueOrDefault() {
		// For MISSING_VALUE this is null. Use the one-argument form to pick another default.
		return value;
	}

	public T getValueOrDefault(T defaultValue) {
		return hasValue ? value : defaultValue;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Optional)) {
			return false;
		}
		Optional<?> other = (Optional<?>) obj;
		return hasValue == other.hasValue && (value == null ? other.value == null : value.equals(other.value));
	}

	@Override
	public int hashCode() {
		// A missing value hashes to 0 and a present null to 31, so the two stay apart, as they do
		// in equals().
		return hasValue ? 31 + (value == null ? 0 : value.hashCode()) : 0;
	}

	@Override
	public String toString() {
		return hasValue ? String.valueOf(value) : "<missing>";
	}
}
