/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Tools: device discovery, diagnostics, network interfaces, certificates, preferences, help.
 */
package siteserver;

import org.w3c.dom.Element;

final class ToolsAnswers implements Area {

    private final Site s;

    ToolsAnswers(Site s) {
        this.s = s;
        s.include("tools");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            default:
                return null;
        }
    }
}
