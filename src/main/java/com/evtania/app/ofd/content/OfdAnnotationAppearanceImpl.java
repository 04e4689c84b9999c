/*
 * Parses an annotation's Appearance element. The Boundary attribute becomes a box, and each
 * PathObject child is parsed by its own object and appended in document order. Reading stops at
 * the Appearance end tag, so the caller's loop resumes just after it.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdAnnotationAppearance;
import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdPathObject;
import com.evtania.app.ofd.io.OfdXmlUtils;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

public class OfdAnnotationAppearanceImpl implements OfdAnnotationAppearance {
    private OfdBox boundary;
    private OfdPathObject[] pathObjects;

    /**
     * Grows the array by exactly one slot per call, copying the existing entries so append order
     * is kept. The array stays null until the first append.
     */
    private void appendPathObject(OfdPathObject pathObject) {
        if (this.pathObjects == null) {
            this.pathObjects = new OfdPathObject[]{pathObject};
        } else {
            OfdPathObject[] ofdPathObjectArray = new OfdPathObject[this.pathObjects.length + 1];
            System.arraycopy(this.pathObjects, 0, ofdPathObjectArray, 0, this.pathObjects.length);
            ofdPathObjectArray[this.pathObjects.length] = pathObject;
            this.pathObjects = ofdPathObjectArray;
        }
    }

    @Override
    public OfdBox getBoundary() {
        return this.boundary;
    }

    @Override
    public OfdPathObject[] getPathObjects() {
        // Returns null, not an empty array, when no PathObject child was read.
        return this.pathObjects;
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        int attributeCount = reader.getAttributeCount();
        for (int i = 0; i < attributeCount; ++i) {
            // Only the local name is matched, so a prefixed Boundary attribute is taken too. Text
            // that does not give four numbers leaves the boundary null.
            if ("Boundary".equals(reader.getAttributeName(i).getLocalPart())) {
                this.boundary = OfdBoxImpl.parseBox(reader.getAttributeValue(i));
            }
        }
        while (reader.hasNext()) {
            int eventType = reader.next();
            if (OfdXmlUtils.isStartElement(reader, eventType, "PathObject")) {
                PathObjectImpl pathObjectImpl = new PathObjectImpl();
                pathObjectImpl.parse(reader);
                this.appendPathObject(pathObjectImpl);
                continue;
            }
            if (OfdXmlUtils.isEndElement(reader, eventType, "Appearance")) {
                break;
            }
        }
    }
}
