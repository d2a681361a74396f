package com.rennovio.aga;

import java.util.HashMap;

/**
 * Shared store of bound reference data.
 */

public class BoundRefDB {
	/**
	 * Shared by every user through this static field, with no synchronization of its own.
	 */
	public static HashMap boundref_db;

	static {
		boundref_db = new HashMap(5);
	}
}
