/*
 * Loads the .properties resource named after a remote command class, turning a read failure into a
 * CommandExecutionException with a localized message.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.i18n.LangStringResources;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

public class WSUtils {

	static String getPropertyFileName (Class<?> c) {
		// For example, class a.b.Cmd maps to "/a/b/Cmd.properties", an absolute classpath path.
		return '/' + c.getName().replace ('.', '/') + ".properties";
	}
	
    public static Properties getProperties(Class<? extends AbstractRemoteCommand> cmdClass) throws CommandExecutionException 
    {
    	InputStream istream = null;
        try {
			istream = cmdClass.getResourceAsStream(getPropertyFileName(cmdClass));
			Properties props = new Properties();
			props.load(istream);
			return props;
		}
        catch (IOException e) 
        {
            throw new CommandExecutionException(MessageFormat.format(LangStringResources.getString("exception.propertyfile"),
                    "command", cmdClass.getName()));
		} finally {
			try {
				// Closing in finally releases the stream whether loading succeeds or fails; a
				// failure while closing is ignored.
				if (istream != null) istream.close();
			}
			catch (IOException ignore) {}
		}
    }
}
