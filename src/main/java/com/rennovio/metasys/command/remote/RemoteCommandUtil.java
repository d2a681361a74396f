/*
 * Loads a command's properties from a classpath resource resolved against the given class. A
 * missing resource gives a null stream, which makes Properties.load fail. That failure, like any
 * other during loading, is turned into a CommandExecutionException with a localized message. A
 * failure to close the stream is only logged, and the loaded properties are still returned.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class RemoteCommandUtil {
    private static final Logger logger = LogManager.getLogger(RemoteCommandUtil.class);

    private RemoteCommandUtil() {
    }

    static Properties getCommandProperties(String file, Class resource) throws CommandExecutionException {
        InputStream stream = null;
        Properties props = new Properties();
        
        try {
            stream = resource.getResourceAsStream(file);
            props.load(stream);
        } catch (Exception e) {
            // The message is formatted with "command" and the resource class name, not the file
            // name. For SimulationWS, the second argument is its fully qualified class name.
            throw (new CommandExecutionException(MessageFormat.format(LangStringResources.getString("exception.propertyfile"), new Object[] {"command", resource.getName()})));
        } finally {
            // stream is null when the resource was not found, so only an opened stream is closed.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    logger.error("Can not load properties.", e);
                }
            }
        }
        
        return props;
    }
}
