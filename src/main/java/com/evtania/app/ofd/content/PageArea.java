/*
 * Immutable holder for the four boxes of a page area, physical, application, content and bleed,
 * set once in the package-private constructor; Page2 builds it from parsed Area text.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdPageArea;

public class PageArea implements OfdPageArea {
    private final OfdBox physicalBox;
    private final OfdBox applicationBox;
    private final OfdBox contentBox;
    private final OfdBox bleedBox;

    PageArea(OfdBox physicalBox, OfdBox applicationBox, OfdBox contentBox, OfdBox bleedBox) {
        this.physicalBox = physicalBox;
        this.applicationBox = applicationBox;
        this.contentBox = contentBox;
        this.bleedBox = bleedBox;
    }

    @Override
    public OfdBox getApplicationBox() {
        return applicationBox;
    }

    @Override
    public OfdBox getBleedBox() {
        return bleedBox;
    }

    @Override
    public OfdBox getContentBox() {
        return contentBox;
    }

    @Override
    public OfdBox getPhysicalBox() {
        return physicalBox;
    }
}
