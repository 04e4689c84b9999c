/*
 * Describes an image placed on a page, read from the attributes of its start element: its own id,
 * the id of the image resource it shows, and its boundary box.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdImageObject;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

import java.util.Objects;

public class ImageObject implements OfdImageObject {
    private int id;
    private int resourceId;
    private OfdBox boundary;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageObject that = (ImageObject) o;
        // Equality and hashCode use the resource id only, so two placements of the same image
        // resource with different ids or boundaries are equal.
        return resourceId == that.resourceId;
    }

    @Override
    public OfdBox getBoundary() {
        return boundary;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getResourceId() {
        return resourceId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(resourceId);
    }

    @Override
    public void parse(XMLStreamReader2 sr) throws XMLStreamException {
        // Reads only the attributes of the element the reader is on and does not advance it;
        // absent attributes leave 0 or null, and unknown names are ignored.
        int attrCnt = sr.getAttributeCount();
        for (int i=0; i<attrCnt; i++) {
            String localPart = sr.getAttributeName(i).getLocalPart();
            switch (localPart) {
                case "ID":
                    id = sr.getAttributeAsInt(i);
                    break;
                case "ResourceID":
                    resourceId = sr.getAttributeAsInt(i);
                    break;
                case "Boundary":
                    boundary = OfdBoxImpl.parseBox(sr.getAttributeValue(i));
                    break;
                default:
            }
        }
    }
}
