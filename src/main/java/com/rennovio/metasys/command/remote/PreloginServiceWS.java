package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.LoginBannerRmtCmd;
import com.rennovio.metasys.command.SaveSecurityRecordRmtCmd;
import com.rennovio.metasys.ui.component.login.LoginBannerModel;

import java.io.IOException;
import java.util.Properties;

/**
 * Web service class for calling commands to gathering login banner data. 
 */
public class PreloginServiceWS {

	/**
	 * Gets the login banner model.
	 * @return LoginBannerModel a collection of login banner properties 
	 */
	public static LoginBannerModel getLoginBanner() throws CommandExecutionException {
		// Stays null only if an exception escapes the try block, so the return below always has a
		// command to read from.
		LoginBannerRmtCmd cmd = null;
		
		try {
			Properties props = new Properties();
			// The resource name is resolved relative to the package of the class passed on, not of
			// this class.
			loadPropertyFile("LoginBannerRmtCmd.properties", props);
			cmd = new LoginBannerRmtCmd(props);
			cmd.processCommand();
		}
		catch (IOException e) {
			// Only the message is carried over; the original IOException is not attached as a
			// cause.
			throw new CommandExecutionException(e.getMessage());
		}
		
		return cmd.getLoginBannerModel();
	}

	/**
	 * Loads the specified property file.
	 * @param propertyFile path to property file.
	 * @param props properties to load
	 * @throws IOException
	 */
	private static void loadPropertyFile(final String propertyFile, final Properties props) throws IOException {
		// Loads relative to SaveSecurityRecordRmtCmd, so the properties file must sit in that
		// class's package.
		loadPropertyFile(propertyFile, props, SaveSecurityRecordRmtCmd.class);
	}

	/**
	 * Loads the property file as a resource of the given class.
	 * @param propertyFile path to property file.
	 * @param props prop list
	 * @param clazz class to use to load the property file.
	 * @throws IOException
	 */
	private static void loadPropertyFile(final String propertyFile, final Properties props, final Class clazz) throws IOException {
		// The stream is not closed here after loading.
		props.load(clazz.getResourceAsStream(propertyFile));
	}		

}
