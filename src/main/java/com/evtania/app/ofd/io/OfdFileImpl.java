/*
 * Opens an OFD package stored as a zip file and parses its root entry "OFD.xml". The constructor
 * checks the file, prepares an emptied work directory under a cache directory made for the source,
 * and then calls open(). A built instance has therefore already read the root's namespace, DocType
 * and Version and passed the DocBody element to the body parser, or it has thrown. Entries are
 * always read straight from the source zip through unpack, and loadEntry wraps them in a StAX
 * reader. close removes the work and cache directories.
 */
package com.evtania.app.ofd.io;

import com.evtania.app.ofd.api.InvalidOfdFileException;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdFile;
import com.evtania.app.ofd.api.OfdFileBody;
import com.evtania.app.ofd.content.FileBodyImpl;
import org.codehaus.stax2.XMLStreamReader2;
import com.evtania.app.utils.IOUtils;
import javax.xml.stream.XMLStreamException;
import com.evtania.app.zip.ZipFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

public class OfdFileImpl implements OfdFile {

  /**
   * Defaults, kept when the root element of OFD.xml has no DocType or Version attribute.
   */
  private String docType = "OFD";
  /**
   * Created once; open fills it when it meets a DocBody start element.
   */
  private final OfdFileBody docBody = new FileBodyImpl();
  private String namespace = "http://www.ofdspec.org";
  private String version = "1.0";
  private final File source;
  private final File cacheDirectory;
  private final File workDirectory;
  /**
   * Null until setDocumentResources is called; this class never sets it itself.
   */
  private OfdDocumentResources documentResources;
  /**
   * Set only by setModified and never cleared; close checks it.
   */
  private boolean modified;

  public OfdFileImpl(File source)
      throws InvalidOfdFileException, OfdIOException, FileNotFoundException {
    // A null, missing or non-regular file is rejected. The exception message is the absolute path,
    // or null when source is null.
    if (null == source || !source.isFile()) {
      throw new FileNotFoundException(source != null ? source.getAbsolutePath() : null);
    }
    this.source = source;
    try {
      // Any Throwable while preparing the directories, including the OfdIOException below, is
      // rethrown as InvalidOfdFileException.
      cacheDirectory = IOUtils.createCacheDirectory(source);
      if (null == cacheDirectory) {
        throw new OfdIOException("Create cache folder failed!");
      }
      workDirectory = new File(cacheDirectory, IOUtils.getFileName(source));
      // Files left by an earlier open of a file with the same name are removed.
      if (workDirectory.exists()) {
        File[] cacheFiles = workDirectory.listFiles();
        if (cacheFiles != null && cacheFiles.length > 0) {
          IOUtils.batchDeleteFiles(Arrays.asList(cacheFiles));
        }
      } else {
        workDirectory.mkdirs();
      }
      System.currentTimeMillis();
    } catch (Throwable e) {
      throw new InvalidOfdFileException(e);
    }
    // Called outside the try, so a parse failure reaches the caller as OfdIOException rather than
    // InvalidOfdFileException.
    open();
  }

  /**
   * Does nothing unless the work directory exists as a directory. Its contents are deleted before
   * it, and it is deleted before the cache directory that holds it.
   */
  @Override
  public void close() throws OfdIOException {
    if (null != workDirectory && this.workDirectory.isDirectory()) {
      if (isModified()) {
        System.err.println("尚不支持持久化更改的板式文档内容！");
      }
      File[] cacheFiles = this.workDirectory.listFiles();
      if (null != cacheFiles) {
        IOUtils.batchDeleteFiles(Arrays.asList(cacheFiles));
      }
      IOUtils.delete(this.workDirectory);
      IOUtils.delete(this.cacheDirectory);
    }
  }

  @Override
  public void closeQuietly() {
    try {
      close();
    } catch (OfdIOException e) {
      System.err.println("Failed to close ofd resource");
      e.printStackTrace();
    }
  }

  @Override
  public OfdFileBody getDocBody() {
    return this.docBody;
  }

  @Override
  public String getDocType() {
    return this.docType;
  }

  @Override
  public String getNamespace() {
    return this.namespace;
  }

  @Override
  public OfdDocumentResources getResources() {
    return this.documentResources;
  }

  @Override
  public File getSource() {
    return this.source;
  }

  @Override
  public String getVersion() {
    return this.version;
  }

  /**
   * True only when reading the entry returns non-null bytes; any failure, such as a missing
   * source, gives false.
   */
  @Override
  public boolean hasResource(String path) {
    try {
      // Looks in the source zip, where unpack reads entries from.
      return ZipFileUtils.readEntryBytes(this.source, path) != null;
    } catch (Throwable e) {
      return false;
    }
  }

  @Override
  public boolean isModified() {
    return this.modified;
  }
  
  /**
   * Reads the whole entry into memory and returns a new reader over it, which the caller must
   * close.
   */
  @Override
  public XMLStreamReader2 loadEntry(String path) throws OfdIOException, XMLStreamException {
    byte[] infoBytes = unpack(path);
    return OfdXmlUtils.createReader(infoBytes);
  }
  
  /**
   * Reads every event of OFD.xml. Each OFD start element overwrites namespace and, when present,
   * DocType and Version. On a DocBody start the same reader goes to docBody.parse, and the loop
   * resumes wherever parse leaves it. Any exception becomes OfdIOException, and the reader is
   * closed in finally with close errors ignored.
   */
  @Override
  public void open() throws OfdIOException {
    XMLStreamReader2 sr = null;
    try {
      byte[] infoBytes = unpack("OFD.xml");
      sr = OfdXmlUtils.createReader(infoBytes);
      while (sr.hasNext()) {
        int event = sr.next();
        if (OfdXmlUtils.isStartElement(sr, event, "OFD")) {
          this.namespace = sr.getNamespaceURI();
          int c = sr.getAttributeCount();
          if (c > 0) {
            for (int i = 0; i < c; ++i) {
              String name = sr.getAttributeLocalName(i);
              String value = sr.getAttributeValue(i);
              if ("DocType".equals(name)) {
                this.docType = value;
              }
              if ("Version".equals(name)) {
                this.version = value;
              }
            }
          }
        } else if (OfdXmlUtils.isStartElement(sr, event, "DocBody")) {
          this.docBody.parse(sr);
        }
      }
      
    } catch (Exception e) {
      throw new OfdIOException(e);
    } finally {
      if (sr != null) {
        try {
          sr.close();
        } catch (XMLStreamException e) {
          // ignore
        }
      }
    }
  }

  @Override
  public void setDocumentResources(final OfdDocumentResources resources) {
    this.documentResources = resources;
  }

  @Override
  public void setModified() {
    this.modified = true;
  }

  /**
   * Reads the named entry from the source zip; any failure is wrapped in an OfdIOException that
   * names the entry.
   */
  @Override
  public byte[] unpack(String entryName) throws OfdIOException {
    try {
      return ZipFileUtils.readEntryBytes(this.source, entryName);
    } catch (Exception e) {
      throw new OfdIOException("unpack odf document resource failed: " + entryName, e);
    }
  }

}
