/*
 * Nested containers: the set holds clips, each clip holds areas, and each area holds path objects
 * and takes a content matrix. The whole set parses from XML and carries a boolean flag.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

/**
 * OFD 裁剪区集合
 */
public interface OfdClips extends OfdFileXmlParser {

    interface OfdClipArea {

        void addPath(OfdPathObject pathObject);

        OfdPathObject[] getPath();

        void setContentMatrix(double[][] matrix);
    }

    interface OfdClip {

        void addArea(OfdClipArea area);

        OfdClipArea[] getClipArea();
    }

    void addClip(OfdClip clip);

    OfdClip[] getClips();

    boolean getTransFlag();
}
