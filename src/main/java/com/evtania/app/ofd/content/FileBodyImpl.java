/*
 * Parses the DocBody part of the package entry file: DocInfo is handed to a DocumentMeta, and each
 * DocRoot text becomes a DocRootImpl appended in order. The roots are only created here, not
 * loaded; their loadDocument and loadAnnotations must be called before the getValid accessors
 * return filled content. Those accessors all use the first root and return null when none was
 * parsed.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdDocRoot;
import com.evtania.app.ofd.api.OfdDocument;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdFileBody;
import com.evtania.app.ofd.api.OfdFileMeta;
import com.evtania.app.ofd.io.OfdXmlUtils;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

/**
 * Describe {@link OfdFileBody} 的实现类
 * 代表版式文件的主体
 *
 */
public class FileBodyImpl implements OfdFileBody {
    private final OfdFileMeta docInfo;

    private OfdDocRoot[] docRoots;

    public FileBodyImpl() {
        this.docInfo = new DocumentMeta();
    }

    @Override
    public OfdFileMeta getDocInfo() {
        return this.docInfo;
    }

    /**
     * 代表版式文件的内容区, 可能是一个或多个版式文档的列表
     */
    @Override
    public OfdDocRoot[] getDocRoot() {
        return this.docRoots;
    }

    /**
     * 获取基准路径 标准的版式文件的基准路径只有一个
     */
    @Override
    public OfdDocRoot getValidDocRoot() {
        if (docRoots == null || docRoots.length <= 0) {
            return null;
        }
        // Later roots are kept in the array but ignored by all three getValid methods.
        return docRoots[0];
    }

    /**
     * 获取文档对象
     */
    @Override
    public OfdDocument getValidDocument() {
        if (docRoots == null || docRoots.length <= 0) {
            return null;
        }
        return docRoots[0].getDocument();
    }

    /**
     * 获取文档中的资源对象
     */
    @Override
    public OfdDocumentResources getValidDocumentResource() {
        if (docRoots == null || docRoots.length <= 0) {
            return null;
        }
        return docRoots[0].getDocumentResources();
    }

    @Override
    public void parse(XMLStreamReader2 xml) throws XMLStreamException {
        // Expects the reader positioned inside DocBody; it stops at the DocBody end tag or at the
        // end of the stream.
        while (xml.hasNext()) {
            int type = xml.next();
            if (OfdXmlUtils.isStartElement(xml, type, "DocInfo")) {
                docInfo.parse(xml);
            } else if (OfdXmlUtils.isStartElement(xml, type, "DocRoot")) {
                // The DocRoot text is the document XML path, e.g. "Doc_0/Document.xml", from which
                // DocRootImpl takes its folder.
                String docRoot = xml.getElementText();
                OfdDocRoot[] _filedoc;
                if (docRoots == null) {
                    docRoots = new OfdDocRoot[1];
                    docRoots[0] = new DocRootImpl(docRoot);
                } else {
                    _filedoc = new OfdDocRoot[(docRoots.length + 1)];
                    System.arraycopy(docRoots, 0, _filedoc, 0, docRoots.length);
                    _filedoc[docRoots.length] = new DocRootImpl(docRoot);
                    docRoots = _filedoc;
                }
            } else if (OfdXmlUtils.isEndElement(xml, type, "DocBody")) {
                break;
            }
        }
    }
}
