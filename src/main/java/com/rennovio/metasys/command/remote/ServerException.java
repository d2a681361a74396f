/*
 * RemoteException that carries a numeric server status code.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;

import java.rmi.RemoteException;

public class ServerException extends RemoteException
{
	private static final long serialVersionUID = 31L;
	protected int statusCode;

	public ServerException(int statusCode)
    {
		this.statusCode = statusCode;
	}

	public int getStatusCode()
    {
		return statusCode;
	}

	public String getLocalizedErrorMessage()
    {
        StringBuilder sb = new StringBuilder();
        
        // Builds a single line: the localized label, a space, the dictionary name for the code,
        // the code in parentheses, and a trailing newline. For a status code of N, that is "label
        // name (N)" plus the newline.
        sb.append(LangStringResources.getString("metasys.command.remote.statusCode")).append(" ")
        	.append(DictionaryUtil.getErrorName(getStatusCode())).append(" (")
        	.append(getStatusCode()).append(")\n");
        	
		return sb.toString();
	}
}
