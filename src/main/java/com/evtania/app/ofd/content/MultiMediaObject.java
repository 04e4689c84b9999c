/*
 * Immutable description of a multimedia resource: its id, folder and file names, media type and
 * format. The format is fixed at construction, either as given or derived from the file name when
 * none is supplied.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdMultiMedia;
import com.evtania.app.utils.IOUtils;

public class MultiMediaObject implements OfdMultiMedia {

    private final int id;
    private final String resourceFolder, localFile;
    private final MediaType mediaType;
    private final MediaFormat mediaFormat;

    MultiMediaObject(int id, String resourceFolder, String localFile, MediaType mediaType, MediaFormat mediaFormat) {
        this.id = id;
        this.resourceFolder = resourceFolder;
        this.localFile = localFile;
        this.mediaType = mediaType;
        // With no explicit format, the extension of localFile, obtained with "jpg" passed as the
        // fallback argument, is turned into a format by MediaFormat.format.
        if (mediaFormat != null) {
            this.mediaFormat = mediaFormat;
        } else {
            String suffix = IOUtils.getExtension(localFile, "jpg");
            this.mediaFormat = MediaFormat.format(suffix);
        }
    }

    @Override
    public OfdBox getBoundary() {
        return null;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getLocalFile() {
        return localFile;
    }

    @Override
    public MediaFormat getMediaFormat() {
        return mediaFormat;
    }

    @Override
    public MediaType getMediaType() {
        return mediaType;
    }

    @Override
    public String getResourceFolder() {
        return resourceFolder;
    }

    @Override
    public byte[] toByteArray() {
        // Content is not loaded here; a new empty array is returned.
        return new byte[0];
    }

    @Override
    public String toString() {
        return "{" +
                "localFile='" + localFile + '\'' +
                ", mediaType=" + mediaType +
                ", format=" + mediaFormat +
                '}';
    }
}
