/*
 * Holds document-level metadata read from a DocInfo element by a streaming XML reader; parse fills
 * the fields and the getters only return them. Fields stay null until parse meets their element,
 * and nothing is computed or copied on the way out. Custom data and cover are not read: those
 * getters return an empty array and null.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdFileMeta;
import com.evtania.app.ofd.api.OfdFileUsage;
import com.evtania.app.ofd.api.OfdImageObject;
import com.evtania.app.ofd.io.OfdXmlUtils;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

public class DocumentMeta implements OfdFileMeta {
    private String documentId;
    private String title; // 标题
    private String author; // 创建者
    private String subject; //主题
    private String summary; // 摘要
    private String creationDate; // 创建日期
    private String modDate; //修改日期
    private OfdFileUsage docUsage; //文档用途
    private String creatorApp; //创建文档应用程序的名称
    private String creatorAppVersion;  //创建文档应用程序的版本
    /**
     * Set only from a KeyWords element by splitting its text on commas with no trimming, so "a, b"
     * gives ["a", " b"]; null if the element never appears.
     */
    private String[] keyWords;

    @Override
    public String getAbstract() {
        return summary;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public String getCreationDate() {
        return creationDate;
    }

    @Override
    public String getCreatorApp() {
        return creatorApp;
    }

    @Override
    public String getCreatorAppVersion() {
        return creatorAppVersion;
    }

    @Override
    public OfdCustomMetaData[] getCustomData() {
        // A new zero-length array on every call, whatever the DocInfo held.
        return new OfdCustomMetaData[0];
    }

    @Override
    public OfdImageObject getCover() {
        return null;
    }

    @Override
    public OfdFileUsage getDocUsage() {
        return docUsage;
    }

    @Override
    public String getDocumentId() {
        return documentId;
    }

    @Override
    public String[] getKeyWords() {
        return keyWords;
    }

    @Override
    public String getModDate() {
        return modDate;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void parse(XMLStreamReader2 sr) throws XMLStreamException {
        int event;
        // Advances the shared reader until the DocInfo end tag or the end of the stream;
        // getElementText consumes each matched element through its end tag, so the loop resumes
        // after it. Tags are matched by name wherever they occur, and a repeated tag overwrites
        // the earlier value.
        while (sr.hasNext()) {
            event = sr.next();
            if (OfdXmlUtils.isStartElement(sr, event, "DocID")) {
                documentId = sr.getElementText();
            } else if (OfdXmlUtils.isStartElement(sr, event, "Title")) {
                title = sr.getElementText();
            } else if (OfdXmlUtils.isStartElement(sr, event, "Author")) {
                author = sr.getElementText();
            } else if (OfdXmlUtils.isStartElement(sr, event, "Subject")) {
                subject = sr.getElementText();
            } else if (OfdXmlUtils.isStartElement(sr, event, "Abstract")) {
                summary = sr.getElementText();
            } else if (OfdXmlUtils.isStartElement(sr, event, "CreationDate")) {
                creationDate = sr.getElementText();
            } else if (OfdXmlUtils.isStartElement(sr, event, "ModDate")) {
                modDate = sr.getElementText();
            } else if (OfdXmlUtils.isStartElement(sr, event, "DocUsage")) {
                // The raw text goes through OfdFileUsage.safeValueOf rather than a plain enum
                // lookup, so its handling of unknown values is defined there.
                docUsage = OfdFileUsage.safeValueOf(sr.getElementText());
            } else if (OfdXmlUtils.isStartElement(sr, event, "Creator")) {
                creatorApp = sr.getElementText();
            } else if (OfdXmlUtils.isStartElement(sr, event, "CreatorVersion")) {
                creatorAppVersion = sr.getElementText();
            } else if (OfdXmlUtils.isStartElement(sr, event, "KeyWords")) {
                String keywords = sr.getElementText();
                this.keyWords = keywords.split(",");
            } else if (OfdXmlUtils.isEndElement(sr, event, "DocInfo")) {
                break;
            }
        }
    }
}
