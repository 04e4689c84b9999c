/*
 * Holds a signature image's metadata and encoded bytes, turns them into a Bitmap on a background
 * AsyncTask, and serializes itself to bytes or JSON. Supplying bytes through setImageBytes or
 * fromByteArray, or asking getImageDecoded, goes through tryDecoded, which launches an
 * ImageDecodeTask unless a decode is in flight or a live bitmap is cached. The task's
 * onPostExecute hands its result to postOnImageDecoded, which caches it, clears the in-flight
 * state and notifies the DecodeCallback. Raw streams are first expanded by ImageStreamDecoder
 * using width, height, bits per component and color space; other bytes go straight to BitmapUtils.
 * An optional mask supplies the alpha channel.
 */
package com.evtania.app.pdf.params;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.evtania.app.base.model.ByteSource;
import com.evtania.app.base.model.DataEntity;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.BitmapUtils;
import com.evtania.app.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PDFSignatureImageObject implements DataEntity, ByteSource {

    /**
     * May be null, in which case decoded results are only cached in imageDecoded.
     */
    private DecodeCallback mDecodeCallback;

    private ImageDecodeTask mDecodeTask;

    /**
     * True from the moment tryDecoded launches a task until postOnImageDecoded or recycle, and
     * while true tryDecoded starts nothing new.
     */
    private boolean mDecoding;

    public static interface DecodeCallback {
        void onImageDecoded(Bitmap decodedImage);
    }

    private double width;
    private double height;
    private String imageName;
    private String extension;
    private String colorSpace;
    private int bitsPerComponent;
    private byte[] imageBytes;
    private byte[] maskImageBytes;

    /**
     * True means imageBytes is a raw image stream that needs width, height, bitsPerComponent and
     * colorSpace to decode; false means BitmapUtils decodes the bytes directly.
     */
    private boolean rawImageBytes;

    public PDFSignatureImageObject() {
    }

    /**
     * Both state fields are cleared before the callback runs, so a later tryDecoded may start a
     * fresh task; a null result is cached too, so the next getImageDecoded tries again.
     */
    private void postOnImageDecoded(final Bitmap decoded) {
        mDecoding = false;
        imageDecoded = decoded;
        mDecodeTask = null;
        if (mDecodeCallback != null) {
            mDecodeCallback.onImageDecoded(decoded);
        }
    }

    static class ImageDecodeTask extends AsyncTask<byte[], Void, Bitmap> {

        private final PDFSignatureImageObject owner;
        private final boolean rawBytes;

        ImageDecodeTask(final PDFSignatureImageObject owner, final boolean rawImageBytes) {
            this.owner = owner;
            this.rawBytes = rawImageBytes;
        }

        /**
         * Expects two arrays: the image data and the (optional) mask data.
         */
        @Override
        protected Bitmap doInBackground(final byte[]... params) {
            // The task is always executed with exactly two arrays; an absent or empty image array
            // yields a null bitmap.
            if (owner == null || params.length != 2 || params[0] == null || params[0].length <= 0) {
                return null;
            }
            Bitmap decoded;
            Bitmap mask = null;
            if (rawBytes) {
                // Dimensions are truncated to int, so a width of 120.7 decodes as 120.
                int width = (int)owner.getWidth();
                int height = (int)owner.getHeight();
                int bpc = owner.getBitsPerComponent();
                String cs = owner.getColorSpace();
                // Only 8 bits per component are handled; any other depth yields null.
                if (owner.getBitsPerComponent() != 8) {
                    RhLogger.e("Decode none-8-bit image stream not supported yet!");
                    return null;
                }
                try {
                    byte[] decodedBytes = ImageStreamDecoder.decode(params[0], width, height, bpc, cs);
                    decoded = BitmapUtils.decodeBitmap(decodedBytes);
                } catch (IOException e) {
                    return null;
                }
                // The mask is decoded as 8-bit DeviceGray at the image's size; if that fails the
                // image is returned without a mask.
                if (params[1] != null && params[1].length > 0) {
                    try {
                        byte[] maskBytes = ImageStreamDecoder.decode(params[1], width, height, 8, "DeviceGray");
                        mask = BitmapUtils.decodeBitmap(maskBytes);
                    } catch (IOException e) {
                    }
                }
            } else {
                decoded = BitmapUtils.decodeBitmap(params[0]);
            }
            // With no usable mask, white pixels are stripped from the decoded image instead of
            // applying an alpha channel.
            if (decoded != null && mask != null) {
                return applyMask(decoded, mask);
            } else {
                return BitmapUtils.removeWhitePixels(decoded);
            }
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            // A cancelled task's result is dropped so it cannot overwrite state after recycle or a
            // replacement task.
            if (owner == null || this.isCancelled()) {
                return;
            }
            owner.postOnImageDecoded(bitmap);
        }

        /**
         * Uses the red channel of the mask as the alpha channel of the image.
         */
        private Bitmap applyMask(final Bitmap image, final Bitmap mask) {
            if (mask == null) {
                return image;
            }
            int width = image.getWidth();
            int height = image.getHeight();
            Bitmap imageToDraw = image;
            Bitmap maskPicked = mask;
            // Output size: a mask smaller in either dimension is scaled up to the image (image
            // 100x50, mask 80x60 gives 100x50); equal sizes are kept; otherwise the image is
            // scaled to the mask (image 100x50, mask 200x100 gives 200x100).
            if (mask.getWidth() < width || mask.getHeight() < height) {
                maskPicked = Bitmap.createScaledBitmap(mask, width, height, true);
            } else if (mask.getWidth() <= width && mask.getHeight() <= height) {
                width = mask.getWidth();
                height = mask.getHeight();
            } else {
                width = mask.getWidth();
                height = mask.getHeight();
                imageToDraw = Bitmap.createScaledBitmap(image, width, height, true);
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Bitmap maskFinal;
            if (maskPicked.getWidth() != width || maskPicked.getHeight() != height) {
                maskFinal = Bitmap.createScaledBitmap(maskPicked, width, height, true);
            } else {
                maskFinal = maskPicked;
            }
            int[] imagePixels = new int[width * height];
            int[] maskPixels = new int[width * height];
            imageToDraw.getPixels(imagePixels, 0, width, 0, 0, width, height);
            maskFinal.getPixels(maskPixels, 0, width, 0, 0, width, height);
            // Each output pixel takes its alpha from the mask's red channel and its colour from
            // the image, so mask red 0 is fully transparent and 255 fully opaque; results are
            // written back into maskPixels.
            for (int i = 0; i < imagePixels.length; i++) {
                maskPixels[i] = Color.argb(Color.red(maskPixels[i]), Color.red(imagePixels[i]), Color.green(imagePixels[i]), Color.blue(imagePixels[i]));
            }
            bitmap.setPixels(maskPixels, 0, width, 0, 0, width, height);
            return bitmap;
        }

    }

    @Override
    public void fromByteArray(byte[] bytes) {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bais);
        try {
            // Field order must stay identical to toByteArray. An IOException part way through
            // keeps the fields read so far and starts no decode.
            extension = dis.readUTF();
            imageName = dis.readUTF();
            colorSpace = dis.readUTF();
            bitsPerComponent = dis.readInt();
            imageBytes = IOUtils.readBytes(dis);
            maskImageBytes = IOUtils.readBytes(dis);
            rawImageBytes = dis.readBoolean();
            width = dis.readDouble();
            height = dis.readDouble();

            tryDecoded(rawImageBytes);
        } catch (IOException e) {
        }
    }

    public int getBitsPerComponent() {
        return bitsPerComponent;
    }

    /**
     * Delegates to the signature entry, which is set only by the three-argument constructor or
     * setSignatureEntry.
     */
    public RectF getBounds() {
        return mSignatureEntry.getBounds();
    }

    public String getColorSpace() {
        return colorSpace;
    }

    public String getExtension() {
        return extension;
    }

    public double getHeight() {
        return height;
    }

    /**
     * Returns the cached bitmap, which stays null until the background task finishes; the finished
     * result is also delivered through DecodeCallback.
     */
    public Bitmap getImageDecoded() {
        tryDecoded(rawImageBytes);

        return imageDecoded;
    }

    public String getImageName() {
        return imageName;
    }

    public NativeSignatureEntry getSignatureEntry() {
        return mSignatureEntry;
    }

    private NativeSignatureEntry mSignatureEntry;

    public double getWidth() {
        return width;
    }

    @Override
    public void recycle() {
        // Cancelling makes onPostExecute ignore the pending result.
        if (mDecodeTask != null) {
            mDecodeTask.cancel(true);
            mDecodeTask = null;
        }
        mDecoding = false;
        imageName = null;
        extension = null;
        imageBytes = null;
        if (imageDecoded != null && !imageDecoded.isRecycled()) {
            imageDecoded.recycle();
            imageDecoded = null;
        }
    }

    public void setBitsPerComponent(int bitsPerComponent) {
        this.bitsPerComponent = bitsPerComponent;
    }

    public void setColorSpace(String colorSpace) {
        this.colorSpace = colorSpace;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        this.mDecodeCallback = callback;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * If a live decoded bitmap is already cached, tryDecoded returns early and that bitmap stays
     * in place.
     */
    public void setImageBytes(final byte[] imageBytes, final byte[] maskImageBytes, final boolean rawImageBytes) {
        this.rawImageBytes = rawImageBytes;
        this.imageBytes = imageBytes;
        this.maskImageBytes = maskImageBytes;

        tryDecoded(this.rawImageBytes);
    }

    private Bitmap imageDecoded;

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setSignatureEntry(NativeSignatureEntry signatureEntry) {
        this.mSignatureEntry = signatureEntry;
    }

    /**
     * An in-flight decode takes precedence, then a cached bitmap; a recycled bitmap counts as
     * absent and causes a re-decode.
     */
    private void tryDecoded(boolean rawImage) {
        if (mDecoding)
            return;
        if (imageDecoded != null && !imageDecoded.isRecycled()) {
            return;
        }
        if (mDecodeTask != null) {
            mDecodeTask.cancel(true);
        }
        mDecoding = true;
        mDecodeTask = new ImageDecodeTask(this, rawImage);
        // The mask array may be null; doInBackground then skips the mask.
        mDecodeTask.execute(new byte[][]{ imageBytes, maskImageBytes });
    }

    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            IOUtils.writeUTF(dos, extension);
            IOUtils.writeUTF(dos, imageName);
            IOUtils.writeUTF(dos, colorSpace);
            dos.writeInt(bitsPerComponent);
            IOUtils.writeBytes(dos, imageBytes);
            IOUtils.writeBytes(dos, maskImageBytes);
            dos.writeBoolean(rawImageBytes);
            dos.writeDouble(width);
            dos.writeDouble(height);
            // Layout matches fromByteArray; null is returned if writing fails.
            return baos.toByteArray();
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * getImageDecoded may start a decode here, and the imageDecoded key is left out while no
     * bitmap is ready; the bitmap is embedded as Base64 PNG.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("imageName", imageName);
            json.put("extension", extension);
            Bitmap imageBitmap = getImageDecoded();
            if (imageBitmap != null) {
                json.put("imageDecoded", BitmapUtils.encodeBase64Png(imageBitmap));
            }
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * Only records the entry and dimensions; no decode starts until bytes are supplied.
     */
    public PDFSignatureImageObject(final NativeSignatureEntry signatureEntry, double width, double height) {
        this.mSignatureEntry = signatureEntry;
        this.width = width;
        this.height = height;
    }

}
