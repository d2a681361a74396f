package com.rennovio.metasys.dataaccess.properties;

/**
 * Delivers a successful read response to a {@link ReadPropertiesResponseCallback}.
 */
public class ReadPropertiesResponseCallbackEvent {

	private final ReadPropertiesResponse response;

	/**
	 * The response is stored as given, with no null check.
	 */
	public ReadPropertiesResponseCallbackEvent(ReadPropertiesResponse response) {
		this.response = response;
	}

	public ReadPropertiesResponse getResponse() {
		return response;
	}
}
