/*
 * Collects the image, path and text objects added to one page layer, each kind in its own array in
 * insertion order. Every add copies the current array into a new one longer by one, and a null
 * field means nothing of that kind has been added yet. The getters turn that null into a fresh
 * empty array; otherwise they return the stored array itself, so a caller sees later additions
 * only by calling again.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdImageObject;
import com.evtania.app.ofd.api.OfdPage;
import com.evtania.app.ofd.api.OfdPathObject;
import com.evtania.app.ofd.api.OfdTextObject;

public class PageLayerImpl implements OfdPage.PageLayer {

    private final int index;
    private OfdImageObject[] imageObjects;
    private OfdPathObject[] pathObjects;
    private OfdTextObject[] textObjects;

    /**
     * Package-private, so layers are created from within this package; the index is fixed for the
     * layer's lifetime.
     */
    PageLayerImpl(int index) {
        this.index = index;
    }

    @Override
    public void addImageObject(OfdImageObject imageObject) {
        if (imageObjects == null) {
            imageObjects = new OfdImageObject[1];
            imageObjects[0] = imageObject;
        } else {
            OfdImageObject[] temp = new OfdImageObject[imageObjects.length + 1];
            System.arraycopy(imageObjects, 0, temp, 0, imageObjects.length);
            temp[imageObjects.length] = imageObject;
            imageObjects = temp;
        }
    }

    @Override
    public void addPathObject(OfdPathObject pathObject) {
        if (pathObjects == null) {
            pathObjects = new OfdPathObject[1];
            pathObjects[0] = pathObject;
        } else {
            OfdPathObject[] temp = new OfdPathObject[pathObjects.length + 1];
            System.arraycopy(pathObjects, 0, temp, 0, pathObjects.length);
            temp[pathObjects.length] = pathObject;
            pathObjects = temp;
        }
    }

    @Override
    public void addTextObject(OfdTextObject textObject) {
        if (textObjects == null) {
            textObjects = new OfdTextObject[1];
            textObjects[0] = textObject;
        } else {
            OfdTextObject[] temp = new OfdTextObject[textObjects.length + 1];
            System.arraycopy(textObjects, 0, temp, 0, textObjects.length);
            temp[textObjects.length] = textObject;
            textObjects = temp;
        }
    }

    @Override
    public OfdImageObject[] getImageObjects() {
        // While the layer has no images, each call builds a new zero-length array.
        return imageObjects != null ? imageObjects : new OfdImageObject[0];
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public OfdPathObject[] getPathObjects() {
        return pathObjects != null ? pathObjects : new OfdPathObject[0];
    }

    @Override
    public OfdTextObject[] getTextObjects() {
        return textObjects != null ? textObjects : new OfdTextObject[0];
    }
}
