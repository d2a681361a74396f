/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Configuration mode's field tools: rapid archive creation and parameter sheets, controller
 * application (CAF) files, the field-bus passthru tools and equipment discovery
 * (site-field.properties, items-field.properties).
 */
package siteserver;

import org.w3c.dom.Element;

final class FieldAnswers implements Area {

    private final Site s;

    FieldAnswers(Site s) {
        this.s = s;
        s.include("field");
    }

    @Override
    public String answer(String path, String method, Element call) throws Exception {
        return null;
    }
}
