/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Device messaging: the data-refresh module's routed messages (value updates, device states,
 * diagnostics, messenger).
 */
package siteserver;

import org.w3c.dom.Element;

final class MessagingAnswers implements Area {

    private final Site s;

    MessagingAnswers(Site s) {
        this.s = s;
        s.include("messaging");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            default:
                return null;
        }
    }
}
