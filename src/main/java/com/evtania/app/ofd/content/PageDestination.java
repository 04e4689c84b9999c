/*
 * Holds a target inside the document: page id, a rectangle given by left, top, right and bottom, a
 * zoom factor and a fit type. All of it comes from attributes of the element the reader is on when
 * parse is called; nothing else sets the fields.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdPageDestination;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

/**
 * 跳至文档中的固定页的目的地
 */
public class PageDestination implements OfdPageDestination {
    /**
     * 跳转的页面ID
     */
    private int pageId;
    /**
     * Coordinates and zoom stay 0 when their attribute is absent, and fitType stays null without a
     * Type attribute.
     */
    private double left;
    private double top;
    private double right;
    private double bottom;
    private double zoom;
    /**
     * 显示的类型
     */
    private FitType fitType;

    @Override
    public double getBottom() {
        return bottom;
    }

    @Override
    public FitType getFitType() {
        return fitType;
    }

    @Override
    public double getLeft() {
        return left;
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public double getRight() {
        return right;
    }

    @Override
    public double getTop() {
        return top;
    }

    @Override
    public double getZoom() {
        return zoom;
    }

    @Override
    public void parse(XMLStreamReader2 sr) throws XMLStreamException {
        // Reads attributes only and leaves the reader where it was; unknown names fall through the
        // empty default branch, and a value that is not a number makes the typed getter throw.
        int attCnt = sr.getAttributeCount();
        for (int i=0; i<attCnt; i++) {
            String localPart = sr.getAttributeName(i).getLocalPart();
            switch (localPart) {
                case "PageID":
                    pageId = sr.getAttributeAsInt(i);
                    break;
                case "Left":
                    left = sr.getAttributeAsDouble(i);
                    break;
                case "Top":
                    top = sr.getAttributeAsDouble(i);
                    break;
                case "Right":
                    right = sr.getAttributeAsDouble(i);
                    break;
                case "Bottom":
                    bottom = sr.getAttributeAsDouble(i);
                    break;
                case "Zoom":
                    zoom = sr.getAttributeAsDouble(i);
                    break;
                case "Type":
                    fitType = FitType.parse(sr.getAttributeValue(i));
                    break;
                default:
            }
        }
    }
}
