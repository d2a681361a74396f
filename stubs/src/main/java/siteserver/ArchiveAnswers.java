/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Configuration mode: the archive life-cycle, tree editors, equipment, templates, rapid archive,
 * loading and field tools.
 */
package siteserver;

import org.w3c.dom.Element;

final class ArchiveAnswers implements Area {

    private final Site s;

    ArchiveAnswers(Site s) {
        this.s = s;
        s.include("archive");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            default:
                return null;
        }
    }
}
