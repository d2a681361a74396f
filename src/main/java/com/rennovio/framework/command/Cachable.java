package com.rennovio.framework.command;

/**
 * Cachable is an interface for all objects that a responsibility to cache the result of
 * a command.  The source class implements this interface and the CommandCache uses it. 
 */
public interface Cachable  {

	/**
	 * The signature acts as the unique key to identify the results and 
	 * can be based on the source files or parameters of the command.
	 */
	Object getSignature();
	/**
	 * A null result is treated by the cache link as a miss.
	 */
	Object getResults();
	void setResults(Object results);

}
