/*
 * Parses a Clips element into a three-level tree: each Clip holds Areas, and each Area holds Path
 * objects plus an optional CTM matrix. One parse call walks all levels with nested loops, each
 * leaving at its own end tag. So the reader must start on the Clips start tag and is left on its
 * end tag. The nested Area and Clip classes are append-only containers, and paths get their area's
 * matrix applied as they are added.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdClips;
import com.evtania.app.ofd.api.OfdPathObject;
import com.evtania.app.ofd.io.OfdXmlUtils;
import org.codehaus.stax2.XMLStreamReader2;
import com.evtania.app.utils.TransformUtils;
import javax.xml.stream.XMLStreamException;

class OfdClipsImpl implements OfdClips {
    private OfdClip[] clips;
    /**
     * Read from the Clips element and only stored; nothing in this class uses it.
     */
    private boolean transFlag;

    OfdClipsImpl() {
    }

    @Override
    public void addClip(OfdClip ofdClip) {
        // Appends by allocating an array one slot larger and copying, which keeps document order.
        // getClips returns null until the first clip is added.
        if (this.clips == null) {
            this.clips = new OfdClip[]{ofdClip};
        } else {
            OfdClip[] ofdClipArray = new OfdClip[this.clips.length + 1];
            System.arraycopy(this.clips, 0, ofdClipArray, 0, this.clips.length);
            ofdClipArray[this.clips.length] = ofdClip;
            this.clips = ofdClipArray;
        }
    }

    @Override
    public OfdClip[] getClips() {
        return this.clips;
    }

    @Override
    public boolean getTransFlag() {
        return this.transFlag;
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        int attributeCount = reader.getAttributeCount();
        for (int i = 0; i < attributeCount; ++i) {
            if ("TransFlag".equals(reader.getAttributeName(i).getLocalPart())) {
                this.transFlag = reader.getAttributeAsBoolean(i);
            }
        }
        while (reader.hasNext()) {
            int eventType = reader.next();
            if (OfdXmlUtils.isStartElement(reader, eventType, "Clip")) {
                // The clip is registered before its areas are read, so a Clip with no Area still
                // appears as an entry whose area list is null.
                OfdClip ofdClipImpl = new OfdClipImpl();
                this.addClip(ofdClipImpl);
                // each Clip holds Area elements, each Area holds Path elements
                while (reader.hasNext()) {
                    int clipEventType = reader.next();
                    if (OfdXmlUtils.isStartElement(reader, clipEventType, "Area")) {
                        OfdClipArea ofdAreaImpl = new OfdAreaImpl();
                        // The area is likewise attached first and then filled in place.
                        ofdClipImpl.addArea(ofdAreaImpl);
                        int areaAttributeCount = reader.getAttributeCount();
                        // CTM must be set before any Path is added, because addPath applies the
                        // matrix at the moment of adding. An Area without CTM passes a null matrix
                        // to applyMatrix.
                        for (int i = 0; i < areaAttributeCount; ++i) {
                            if ("CTM".equals(reader.getAttributeName(i).getLocalPart())) {
                                ofdAreaImpl.setContentMatrix(TransformUtils.parseMatrix(reader.getAttributeValue(i)));
                            }
                        }
                        while (reader.hasNext()) {
                            int areaEventType = reader.next();
                            // Path children go through the same path parser used for appearance
                            // path objects; other child elements of an Area are skipped.
                            if (OfdXmlUtils.isStartElement(reader, areaEventType, "Path")) {
                                PathObjectImpl pathObjectImpl = new PathObjectImpl();
                                pathObjectImpl.parse(reader);
                                ofdAreaImpl.addPath(pathObjectImpl);
                                continue;
                            }
                            if (OfdXmlUtils.isEndElement(reader, areaEventType, "Area")) {
                                break;
                            }
                        }
                        continue;
                    }
                    // Elements inside a Clip other than Area are skipped until the Clip end tag.
                    if (OfdXmlUtils.isEndElement(reader, clipEventType, "Clip")) {
                        break;
                    }
                }
                continue;
            }
            if (OfdXmlUtils.isEndElement(reader, eventType, "Clips")) {
                break;
            }
        }
    }

    /**
     * Holds one clip area's paths in the order added, along with the matrix applied to each of
     * them.
     */
    private static class OfdAreaImpl implements OfdClipArea {
        private OfdPathObject[] paths;
        private double[][] contentMatrix;

        public OfdAreaImpl() {
        }

        @Override
        public void addPath(OfdPathObject ofdPathObject) {
            // Null paths are ignored entirely: they are neither stored nor given the matrix.
            if (ofdPathObject != null) {
                if (this.paths == null) {
                    this.paths = new OfdPathObject[]{ofdPathObject};
                } else {
                    OfdPathObject[] ofdPathObjectArray = new OfdPathObject[this.paths.length + 1];
                    System.arraycopy(this.paths, 0, ofdPathObjectArray, 0, this.paths.length);
                    ofdPathObjectArray[this.paths.length] = ofdPathObject;
                    this.paths = ofdPathObjectArray;
                }
                // The matrix current at add time is used, so setting a new matrix later does not
                // affect paths already added.
                ofdPathObject.applyMatrix(this.contentMatrix);
            }
        }

        @Override
        public OfdPathObject[] getPath() {
            return this.paths;
        }

        @Override
        public void setContentMatrix(double[][] matrix) {
            this.contentMatrix = matrix;
        }
    }

    /**
     * Holds one clip's areas in document order. getClipArea returns null until an area is added.
     */
    private static class OfdClipImpl implements OfdClip {
        private OfdClipArea[] areas;

        public OfdClipImpl() {
        }

        @Override
        public void addArea(OfdClipArea ofdClipArea) {
            if (this.areas == null) {
                this.areas = new OfdClipArea[]{ofdClipArea};
            } else {
                OfdClipArea[] ofdClipAreaArray = new OfdClipArea[this.areas.length + 1];
                System.arraycopy(this.areas, 0, ofdClipAreaArray, 0, this.areas.length);
                ofdClipAreaArray[this.areas.length] = ofdClipArea;
                this.areas = ofdClipAreaArray;
            }
        }

        @Override
        public OfdClipArea[] getClipArea() {
            return this.areas;
        }
    }
}
