/*
 * Holds one annotation read from an Annot element. parse first copies the known attributes into
 * fields by local name. It then scans child events for an Appearance element, hands it to an
 * appearance parser, and stops at the Annot end tag. The reader must be on the Annot start tag
 * when parse is called. Fields with no matching attribute keep their Java defaults, except
 * visibility, which starts true.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdAnnotation;
import com.evtania.app.ofd.api.OfdAnnotationAppearance;
import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.io.OfdXmlUtils;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

public class OfdAnnotationImpl implements OfdAnnotation {
    private OfdAnnotationAppearance appearance;
    private OfdBox boundary;
    private String creator;
    private int id;
    private String lastModified;
    private boolean noRotate;
    private boolean noZoom;
    private boolean printable;
    private boolean readOnly;
    private String remark;
    private String subtype;
    private Type type;
    /**
     * Starts true so an annotation without a Visible attribute counts as visible; every other flag
     * starts false.
     */
    private boolean visible = true;

    @Override // com.evtania.app.ofd.api.OfdAnnotation
    public OfdAnnotationAppearance getAppearance() {
        return this.appearance;
    }

    @Override // com.evtania.app.ofd.api.OfdAnnotation
    public OfdBox getBoundary() {
        return this.boundary;
    }

    @Override // com.evtania.app.ofd.api.OfdAnnotation
    public String getCreator() {
        return this.creator;
    }

    @Override // com.evtania.app.ofd.api.OfdAnnotation
    public int getId() {
        return this.id;
    }

    @Override // com.evtania.app.ofd.api.OfdAnnotation
    public String getLastModified() {
        return this.lastModified;
    }

    @Override // com.evtania.app.ofd.api.OfdAnnotation
    public String getRemark() {
        return this.remark;
    }

    @Override // com.evtania.app.ofd.api.OfdAnnotation
    public String getSubtype() {
        return this.subtype;
    }

    @Override // com.evtania.app.ofd.api.OfdAnnotation
    public Type getType() {
        return this.type;
    }

    @Override // com.evtania.app.ofd.api.OfdAnnotation
    public boolean isNoRotate() {
        return this.noRotate;
    }

    @Override // com.evtania.app.ofd.api.OfdAnnotation
    public boolean isNoZoom() {
        return this.noZoom;
    }

    @Override // com.evtania.app.ofd.api.OfdAnnotation
    public boolean isPrintable() {
        return this.printable;
    }

    @Override // com.evtania.app.ofd.api.OfdAnnotation
    public boolean isReadOnly() {
        return this.readOnly;
    }

    @Override // com.evtania.app.ofd.api.OfdAnnotation
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        // Attribute order in the element does not matter. A repeated name overwrites the earlier
        // value, and names not listed fall to the default case and are ignored.
        int attributeCount = reader.getAttributeCount();
        for (int i = 0; i < attributeCount; ++i) {
            String localPart = reader.getAttributeName(i).getLocalPart();
            switch (localPart) {
                case "Boundary":
                    // Boundary is null when its text does not yield exactly four numbers.
                    this.boundary = OfdBoxImpl.parseBox(reader.getAttributeValue(i));
                    break;
                case "NoZoom":
                    this.noZoom = reader.getAttributeAsBoolean(i);
                    break;
                case "Remark":
                    this.remark = reader.getAttributeValue(i);
                    break;
                case "Creator":
                    this.creator = reader.getAttributeValue(i);
                    break;
                case "ReadOnly":
                    this.readOnly = reader.getAttributeAsBoolean(i);
                    break;
                case "Subtype":
                    this.subtype = reader.getAttributeValue(i);
                    break;
                case "ID":
                    // ID and the boolean attributes are converted by the stax2 typed accessors, so
                    // text they cannot convert raises an exception out of parse instead of leaving
                    // a default.
                    this.id = reader.getAttributeAsInt(i);
                    break;
                case "Type":
                    // Type holds whatever Type.parse returns for the raw attribute text.
                    this.type = Type.parse(reader.getAttributeValue(i));
                    break;
                // The Print attribute fills the printable flag. LastModDate, read further down, is
                // kept as raw text with no date parsing.
                case "Print":
                    this.printable = reader.getAttributeAsBoolean(i);
                    break;
                case "LastModDate":
                    this.lastModified = reader.getAttributeValue(i);
                    break;
                case "NoRotate":
                    this.noRotate = reader.getAttributeAsBoolean(i);
                    break;
                case "Visible":
                    this.visible = reader.getAttributeAsBoolean(i);
                    break;
                default:
                    break;
            }
        }
        while (reader.hasNext()) {
            int eventType = reader.next();
            if (OfdXmlUtils.isStartElement(reader, eventType, "Appearance")) {
                // A fresh appearance is created per Appearance element, so if several appear the
                // last one wins. The nested parse consumes up to its own Appearance end tag, so
                // its children never reach this loop.
                this.appearance = new OfdAnnotationAppearanceImpl();
                this.appearance.parse(reader);
                continue;
            }
            if (OfdXmlUtils.isEndElement(reader, eventType, "Annot")) {
                break;
            }
        }
    }
}
