/*
 * Reads one Action element from a StAX stream into three values: an event kind from the element's
 * own Event attribute, a jump built from a nested Goto/Dest, and a link taken from a URI child's
 * attribute. Call parse while the reader sits on the Action start tag, because it reads attributes
 * there first. It then consumes events up to the matching Action end tag. The getters only return
 * what parse stored and give null for anything the element did not contain.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdAction;
import com.evtania.app.ofd.io.OfdXmlUtils;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

public class OfdActionImpl implements OfdAction {
    private OfdAction.Event event;
    private OfdAction.Goto jump;
    private String uri;

    @Override
    public OfdAction.Event getEvent() {
        return this.event;
    }

    @Override
    public OfdAction.Goto getGoto() {
        return this.jump;
    }

    @Override
    public String getURI() {
        return this.uri;
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        // Event is looked up by name only when the element has attributes. If other attributes
        // exist but Event does not, the StAX lookup yields null, and that null is passed to
        // Event.parse.
        if (reader.getAttributeCount() > 0) {
            this.event = OfdAction.Event.parse(reader.getAttributeValue(null, "Event"));
        }
        while (reader.hasNext()) {
            int eventType = reader.next();
            if (OfdXmlUtils.isStartElement(reader, eventType, "Goto")) {
                // read the destination until the Goto element is closed
                while (reader.hasNext()) {
                    int innerEventType = reader.next();
                    // Each Dest replaces any earlier one, so when a Goto holds several Dest
                    // children the last one becomes the jump.
                    if (OfdXmlUtils.isStartElement(reader, innerEventType, "Dest")) {
                        PageDestination pageDestination = new PageDestination();
                        pageDestination.parse(reader);
                        this.jump = new GotoAction(pageDestination);
                        continue;
                    }
                    if (OfdXmlUtils.isEndElement(reader, innerEventType, "Goto")) {
                        break;
                    }
                }
                continue;
            }
            if (OfdXmlUtils.isStartElement(reader, eventType, "URI")) {
                if (reader.getAttributeCount() > 0) {
                    this.uri = reader.getAttributeValue(null, "URI");
                }
                continue;
            }
            if (OfdXmlUtils.isEndElement(reader, eventType, "Action")) {
                break;
            }
        }
    }
}
