/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Trends and extensions: trend samples, trend studies and the extensions of an item.
 */
package siteserver;

import org.w3c.dom.Element;

final class TrendAnswers implements Area {

    private final Site s;

    TrendAnswers(Site s) {
        this.s = s;
        s.include("trend");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            default:
                return null;
        }
    }
}
