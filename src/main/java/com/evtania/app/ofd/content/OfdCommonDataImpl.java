/*
 * Immutable holder for document-wide common data: the highest unit id, the public and document
 * resource locations, and a template page. All four are fixed by the package-private constructor
 * and only read back through getters.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdCommonData;
import com.evtania.app.ofd.api.OfdPage;

public class OfdCommonDataImpl implements OfdCommonData {
    private final String documentResource;
    private final int maxUnitId;
    private final String publicResource;
    private final OfdPage templatePage;

    /**
     * The unitId argument is stored as the maximum unit id with no range check; null strings or a
     * null page are kept as given.
     */
    OfdCommonDataImpl(int unitId, String publicRes, String documentRes, OfdPage templatePage) {
        this.maxUnitId = unitId;
        this.publicResource = publicRes;
        this.documentResource = documentRes;
        this.templatePage = templatePage;
    }

    @Override
    public String getDocumentResource() {
        return this.documentResource;
    }

    @Override
    public int getMaxUnitId() {
        return this.maxUnitId;
    }

    @Override
    public String getPublicResource() {
        return this.publicResource;
    }

    @Override
    public OfdPage getTemplatePage() {
        return this.templatePage;
    }
}
