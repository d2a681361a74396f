/*
 * Builds LoginBannerPanel from banner models and finds its first button to check the acknowledge
 * label each banner type gets: DOD and GSA types show the localized OK text, type id 0 the
 * localized Agree text, and a model made with false yields no button at all.
 */
package com.rennovio.metasys.ui.component.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;

import org.junit.Test;

/**
 * Logging in: the login banner built from the server's banner settings.
 */
public class LoginBannerPanelTest {

	/**
	 * Model created with true, then given a type id and HTML banner text.
	 */
	private static LoginBannerModel banner(int type, String text) {
		LoginBannerModel model = new LoginBannerModel(true);
		model.setBannerType(type);
		model.setBannerText(text);
		return model;
	}

	/**
	 * Depth-first search returning the first JButton in component order, or null when none exists
	 * anywhere below the container.
	 */
	private static JButton findButton(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JButton) {
				return (JButton) c;
			}
			if (c instanceof Container) {
				JButton b = findButton((Container) c);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void governmentBannersAreAcknowledgedWithOkOthersWithAgree() {
		JButton dod = findButton(new LoginBannerPanel(banner(LoginBannerModel.WarningBannerType.DOD.getID(), "<html>Notice</html>")));
		JButton gsa = findButton(new LoginBannerPanel(banner(LoginBannerModel.WarningBannerType.GSA.getID(), "<html>Notice</html>")));
		JButton custom = findButton(new LoginBannerPanel(banner(0, "<html>Notice</html>")));

		assertEquals(LangStringResources.getString("common.ok"), dod.getText());
		assertEquals(LangStringResources.getString("common.ok"), gsa.getText());
		assertEquals(LangStringResources.getString("common.agree"), custom.getText());
	}

	@Test
	public void defaultModelBuildsNoBanner() {
		// the model used when the server cannot be asked: no banner, nothing to accept
		assertNull(findButton(new LoginBannerPanel(new LoginBannerModel(false))));
	}
}
