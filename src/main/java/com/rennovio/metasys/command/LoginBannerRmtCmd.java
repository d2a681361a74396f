package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.ui.component.login.LoginBannerModel;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * Retrieve the login banner model from the server.
 * 
 */
public class LoginBannerRmtCmd extends AbstractRemoteCommand {
	/**
	 * Fetches the login banner model from the server; any failure falls back to a default model so
	 * login is never blocked.
	 */
	private static final long serialVersionUID = 1L;

	private LoginBannerModel model;

	/**
	 * Constructor.
	 */
	public LoginBannerRmtCmd(final Properties properties) {
		super(properties);
	}

	/**
	 * In case of any error, we want to create this default model rather than throw the error out. This
	 * way, if there is a problem retrieving the model from the server, not ONLY is the user able to
	 * login, but ALSO the acknowledgement button will not be displayed in the Login Banner
	 * 
	 * @return default LoginBannerModel
	 */
	private LoginBannerModel createDefaultLoginBannerModel() {
		return new LoginBannerModel(false);
	}

	/**
	 * After the command is executed, use getLoginBannerModel to retrieve the model.
	 * 
	 * @throws CommandExecutionException
	 */
	@Override
	public void execute() throws CommandExecutionException {
		// Declared outside the try so that the finally block can close whatever dispatcher was
		// obtained.
		Dispatcher dispatcher = null;
		try {
			// Send the command to the server via the dispatcher
			dispatcher = DispatcherHome.getInstance().getDispatcher();
			// A null response is treated like a failure and gets the default model.
			Element responseDoc = dispatcher.dispatch(this);

			if (responseDoc != null) {
				// Translate the return XML into a LoginBannerModel model
				model = (LoginBannerModel) BusinessObjectFactory.createBusinessObject(LoginBannerModel.class, responseDoc, true);
			} else {
				model = createDefaultLoginBannerModel();
			}
		} catch (CommandExecutionException e) {
			// If we get this exceptions we want the user to at least be able to login
			model = createDefaultLoginBannerModel();
		} finally {
			if (dispatcher != null) {
				dispatcher.close();
			}
		}

	}

	/**
	 * Retrieve the login banner model
	 * 
	 * @return the login banner model
	 */
	public LoginBannerModel getLoginBannerModel() {
		// Null until execute has run.
		return model;
	}
}
