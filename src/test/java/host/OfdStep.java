/*
 * Sets up an OFD document and opens it through the document SDK in a running host script. run
 * builds a fresh temp folder, starts a FontServer there (filled by startFontServer, or left empty
 * for "nofonts"), picks the file (the sample from makeSample, or a path given by the script) and
 * hands both to the SDK: the file as a local source, the server's URL as the reader's resource
 * server. The server and file stay in the public static fields after run returns.
 */
package host;

import com.evtania.app.ofd.params.OfdReaderProperties;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.RhDocumentApi;

import docserver.FontServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Step "ofd [FILE]": starts the font server stand-in (stubs/docserver/FontServer) with a default
 * font and the font the sample names, writes a one-page sample OFD file (or takes FILE), and opens
 * it through the SDK's OFD API as an app would. "ofd nofonts" does the same with a font server
 * that has no fonts.
 */
public class OfdStep {
    public static File lastFile;
    public static FontServer fonts;
    /**
     * Namespace attribute added to the root element of every XML entry in the sample, so each
     * "ofd:" prefix resolves.
     */
    static final String NS = "xmlns:ofd=\"http://www.ofdspec.org/2016\"";

    public static void run(Host h, String rest) throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        // A new temp folder on each call keeps fonts and sample from earlier runs apart.
        File dir = Files.createTempDirectory("ofd").toFile();
        boolean noFonts = rest.trim().equals("nofonts");
        // For "nofonts" the fonts folder is neither created nor filled, so the server has nothing
        // to serve.
        fonts = noFonts ? new FontServer(new File(dir, "fonts")) : startFontServer(new File(dir, "fonts"));
        // The sample is written when the argument is empty or "nofonts"; any other argument is
        // taken as a path, so "ofd /tmp/a.ofd" opens that file as it is.
        File ofd = rest.trim().isEmpty() || noFonts ? makeSample(new File(dir, "sample.ofd")) : new File(rest.trim());
        lastFile = ofd;
        h.print("font server " + fonts.url() + ", OFD file " + ofd);
        RhDocumentApi api = DocumentsLibrary.getInstance().newSDKInstance(h.front());
        api.initialize("YOUR_LICENSE_KEY");
        Params params = new Params(Params.SourceType.LOCAL);
        params.setDocumentLocalAddress(ofd.getAbsolutePath());
        params.setDocumentTitle(ofd.getName());
        OfdReaderProperties properties = new OfdReaderProperties();
        properties.setResourceServer(fonts.url());
        api.openLocalOfdDocument(params, properties);
    }

    /** A font server with the default font and LiberationSans (PDFBox's bundled font). */
    public static FontServer startFontServer(File folder) throws IOException {
        folder.mkdirs();
        // Both names get the same LiberationSans bytes: the fallback font and the one the sample
        // names. REPLACE_EXISTING lets the copy run again on a folder that already has them.
        for (String name : new String[]{"default", "LiberationSans"}) {
            // getResourceAsStream gives null when the font is not on the test classpath, and
            // Files.copy then throws.
            try (InputStream in = OfdStep.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf")) {
                Files.copy(in, new File(folder, name + ".ttf").toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return new FontServer(folder);
    }

    /**
     * One page 100 x 50 mm: a framed rectangle, the text "OFD page" in LiberationSans and, below
     * it, a text without DeltaX.
     */
    public static File makeSample(File file) throws IOException {
        // Closing the ZipOutputStream writes the archive's central directory, so the file is
        // complete only once the try block ends.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "OFD.xml", "<ofd:OFD " + NS + " DocType=\"OFD\" Version=\"1.0\"><ofd:DocBody>"
                    + "<ofd:DocInfo><ofd:DocID>sample</ofd:DocID><ofd:Title>sample</ofd:Title></ofd:DocInfo>"
                    + "<ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot></ofd:DocBody></ofd:OFD>");
            // MaxUnitID 6 is the highest object ID the sample uses: page 1, font 2, layer 3, path
            // 4, texts 5 and 6.
            put(zip, "Doc_0/Document.xml", "<ofd:Document " + NS + "><ofd:CommonData><ofd:MaxUnitID>6</ofd:MaxUnitID>"
                    + "<ofd:PublicRes>PublicRes.xml</ofd:PublicRes></ofd:CommonData>"
                    + "<ofd:Pages><ofd:Page ID=\"1\" BaseLoc=\"Pages/Page_0/Content.xml\"/></ofd:Pages></ofd:Document>");
            put(zip, "Doc_0/PublicRes.xml", "<ofd:Res " + NS + " BaseLoc=\"Res\"><ofd:Fonts>"
                    + "<ofd:Font ID=\"2\" FontName=\"LiberationSans\" FamilyName=\"LiberationSans\"/></ofd:Fonts></ofd:Res>");
            // In the OFD standard's DeltaX, "g 7 4" means seven gaps of 4 mm, one between each
            // pair of the 8 characters in "OFD page".
            put(zip, "Doc_0/Pages/Page_0/Content.xml", "<ofd:Page " + NS + "><ofd:Area><ofd:PhysicalBox>0 0 100 50</ofd:PhysicalBox></ofd:Area>"
                    + "<ofd:Content><ofd:Layer ID=\"3\">"
                    + "<ofd:PathObject ID=\"4\" Boundary=\"10 10 80 30\" LineWidth=\"50\" Stroke=\"true\">"
                    + "<ofd:StrokeColor Value=\"255 0 0\"/><ofd:AbbreviatedData>M 0 0 L 80 0 L 80 30 L 0 30 C</ofd:AbbreviatedData></ofd:PathObject>"
                    + "<ofd:TextObject ID=\"5\" Boundary=\"20 20 60 10\" Font=\"2\" Size=\"6\"><ofd:FillColor Value=\"0 0 255\"/>"
                    + "<ofd:TextCode X=\"0\" Y=\"6\" DeltaX=\"g 7 4\">OFD page</ofd:TextCode></ofd:TextObject>"
                    + "<ofd:TextObject ID=\"6\" Boundary=\"12 42 80 6\" Font=\"2\" Size=\"4\"><ofd:FillColor Value=\"0 0 0\"/>"
                    + "<ofd:TextCode X=\"0\" Y=\"4\">Without DeltaX</ofd:TextCode></ofd:TextObject>"
                    + "</ofd:Layer></ofd:Content></ofd:Page>");
        }
        return file;
    }

    private static void put(ZipOutputStream zip, String name, String xml) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        // Each entry starts with an XML declaration naming UTF-8, the same charset its bytes are
        // encoded in.
        zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
