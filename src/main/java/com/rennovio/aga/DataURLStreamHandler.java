/*
 * Handles the "data" URL protocol. parseURL skips normal parsing and stores the whole spec as the
 * URL's ref with protocol "data" and an empty host, path and query. openConnection returns a
 * DataURLConnection for the URL, and the proxy variant ignores the proxy. The setURL overrides
 * only add logging.
 */
package com.rennovio.aga;

import com.rennovio.aga.protocol.data.DataURLConnection;

import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class DataURLStreamHandler extends URLStreamHandler 
{
	public DataURLStreamHandler() 
	{
		super();
		AGALogger.println("DataURLStreamHandler called");		
	}

	protected URLConnection openConnection(URL u) 
	{
		AGALogger.println("DataURLStreamHandler: openConnection called.");
		return new DataURLConnection(u);
	}

	protected URLConnection openConnection(URL arg0, Proxy arg1) 
	{
		return openConnection(arg0);
	}

	protected void parseURL(URL u, String spec, int start, int limit) 
	{
		AGALogger.println("DataURLStreamHandler: parseURL called.");
		// After this call, getRef() returns the full spec, including the scheme prefix.
		setURL(u,"data","",0,"","","","",spec);
	}

	protected void setURL(URL u, String protocol, String host, int port,String authority, String userInfo, String path, String query, String ref) 
	{
		super.setURL(u, protocol, host, port, authority, userInfo, path, query, ref);
		AGALogger.println("setURL 1 called");
	}

	protected void setURL(URL u, String protocol, String host, int port,String file, String ref) 
	{
		super.setURL(u, protocol, host, port, file, ref);
		AGALogger.println("setURL 2 called");
	}
}
