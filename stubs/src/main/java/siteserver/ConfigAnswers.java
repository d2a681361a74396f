/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Configuration mode: the archive's start, inserting items and extensions with the wizards.
 */
package siteserver;

import org.w3c.dom.Element;

final class ConfigAnswers implements Area {

    private final Site s;

    ConfigAnswers(Site s) {
        this.s = s;
        s.include("config");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            default:
                return null;
        }
    }
}
