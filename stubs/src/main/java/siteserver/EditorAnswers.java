/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Item editors of each object kind: schedules, calendars, interlocks, groups, destinations,
 * settings, field hardware and the other editors' reads and writes.
 */
package siteserver;

import org.w3c.dom.Element;

final class EditorAnswers implements Area {

    private final Site s;

    EditorAnswers(Site s) {
        this.s = s;
        s.include("editor");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            default:
                return null;
        }
    }
}
