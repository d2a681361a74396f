package com.rennovio.metasys.dataaccess.properties;

import com.rennovio.domain.objects.Objects;

/**
 * Response object that provides property values in terms of
 * domain objects.
 * <p> 
 * Once instantiated the state of this class cannot be changed.
 * <p>
 * This class is immutable and therefore thread-safe.
 * 
 *
 */
public class ReadPropertiesResponseImpl implements ReadPropertiesResponse {
	private Objects objects;

	/**
	 * Constructor
	 * 
	 * @param objects Object(s) holding the read property values
	 */
	public ReadPropertiesResponseImpl(Objects objects) {
		// A null objects argument is rejected here, so every constructed response holds data.
		if (objects == null) {
			throw new IllegalArgumentException("objects member cannot be null");
		}

		this.objects = objects;
	}

	public Objects getObjects() {
		return objects;
	}
}
