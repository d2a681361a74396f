/*
 * Reloads the language strings and clears the dictionary cache, then returns a LoginView when the
 * banner model asks for a banner with non-empty text, or a bare LoginPanel otherwise.
 */
package com.rennovio.metasys.ui.component.login;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;

public class LoginViewFactory {

	private LoginViewFactory() {

	}

	public static LoginViewComponent createLoginView() {
		// reloading language strings and reloading dictionaries
		LangStringResources.reloadLangStringResources();
		LangStringResources.reloadUIStrings();
		DictionaryUtil.clearDictionaryCache();

		LoginBannerModel loginBannerModel = MetasysProperties.getLoginBannerModel();
		// An enabled banner with empty text falls back to the plain panel.
		if (loginBannerModel.isDisplayBanner() && !loginBannerModel.getBannerText().isEmpty()) {
			return new LoginView(loginBannerModel);
		} else {
			return new LoginPanel();
		}
	}
}
