/*
 * Remote command that asks the server for its RSA public key. execute dispatches with the default
 * namespace turned on and reads the text of the first RSAKeyValue element. It compares that text,
 * ignoring case, with the not-needed message. If they differ, it keeps the whole response element
 * and the text of Modulus and Exponent. Until a key is read, the modulus and exponent strings stay
 * empty and keyNeeded stays true.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.util.XmlUtil;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Get the public RSA key of the server.
 * If the server answers that no key is needed, keyNeeded is false;
 * otherwise the key element, its modulus and its exponent are kept.
 */

public class GetPublicKeyRmtCmd extends AbstractRemoteCommand
{
    /**
     * Compared, ignoring case, with the RSAKeyValue text to decide keyNeeded.
     */
    private static final String KEY_NOT_NEEDED = "Do not need the key.";
    private static final String mod = "Mod";
    private static final String exp = "Exp";

    private static Logger logger = LogManager.getLogger ( GetPublicKeyRmtCmd.class.getName() );
    private Element   key;
    private String modString = "";
    private String expString = "";
    /**
     * True until execute reads the not-needed message.
     */
    private boolean keyNeeded = true;

    public GetPublicKeyRmtCmd ( Properties props )
    {
        super(props);
    }
    /**
    * get the key
    */


    public Element getKey()
    {
        return key;
    }

    public String getModString()
    {
        return modString;
    }

    public String getExpString()
    {
        return expString;
    }

    public Boolean getKeyNeeded()
    {
        return new Boolean(keyNeeded);
    }

    public void execute() throws CommandExecutionException
    {

        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        // Set on this dispatcher before dispatch so that the exchange uses the default namespace.
        dispatcher.setUseDefaultNamespace(true);
        try
        {
            logger.debug("CALLING Get key");
            Element responseElement = dispatcher.dispatch(this);

            String keyNodeValue = responseElement.getElementsByTagName("RSAKeyValue").item(0).getFirstChild().getNodeValue();
            // Any text other than this message means a key is needed. For example, "do not need
            // the key." counts as not needed because case is ignored.
            keyNeeded = !KEY_NOT_NEEDED.equalsIgnoreCase(keyNodeValue);

            if (keyNeeded)
            {
                // The whole response element is kept as the key, not only the RSAKeyValue child.
                key = responseElement;
                modString = responseElement.getElementsByTagName("Modulus").item(0).getFirstChild().getNodeValue();
                expString = responseElement.getElementsByTagName("Exponent").item(0).getFirstChild().getNodeValue();
            }

            logger.debug(XmlUtil.getElementAsString(responseElement));

        }
        catch(Throwable x)
        {
            // Any failure, including a missing element, is logged and rethrown as
            // CommandExecutionException with its message; earlier field values stay as they were.
            logger.error(x);
            throw new CommandExecutionException(x.getMessage());
        }
        finally
        {
            dispatcher.close();
        }
    }
}
