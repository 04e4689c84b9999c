/*
 * Turns a raw PDF image sample stream into PNG bytes. decode first picks 1, 3 or 4 samples per
 * pixel from the colour space name. It uses the stream as is when its length matches exactly, and
 * otherwise inflates it. It then builds opaque ARGB pixels, compresses them to PNG and frees the
 * bitmap.
 */
package com.evtania.app.pdf.params;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 把 PDF 图像流（8 位采样，可为 Flate 压缩）转换成 PNG 字节
 */
public class ImageStreamDecoder {

    public static byte[] decode(byte[] stream, int width, int height, int bitsPerComponent, String colorSpace)
            throws IOException {
        // Only 8-bit samples are handled, so each pixel's component is exactly one byte of the
        // sample array.
        if (bitsPerComponent != 8) {
            throw new IOException("不支持的采样位数: " + bitsPerComponent);
        }
        // Any colour space other than DeviceGray or DeviceCMYK, including null, is read as three
        // RGB samples.
        int components = "DeviceGray".equals(colorSpace) ? 1 : "DeviceCMYK".equals(colorSpace) ? 4 : 3;
        int expected = width * height * components;
        // A stream exactly as long as the raw samples is taken as uncompressed. For example, a 2x1
        // RGB image expects 6 bytes, and any other length goes through inflate.
        byte[] samples = stream.length == expected ? stream : inflate(stream);
        // Extra bytes past the expected count are ignored, and fewer bytes are rejected.
        if (samples.length < expected) {
            throw new IOException("图像数据不完整");
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int r;
            int g;
            int b;
            if (components == 1) {
                r = g = b = samples[i] & 0xFF;
            } else if (components == 4) {
                int k = samples[i * 4 + 3] & 0xFF;
                // CMYK to RGB subtracts the ink plus black from 255, clamped at 0. For example,
                // c=100 and k=50 give r=255-150=105.
                r = 255 - Math.min(255, (samples[i * 4] & 0xFF) + k);
                g = 255 - Math.min(255, (samples[i * 4 + 1] & 0xFF) + k);
                b = 255 - Math.min(255, (samples[i * 4 + 2] & 0xFF) + k);
            } else {
                r = samples[i * 3] & 0xFF;
                g = samples[i * 3 + 1] & 0xFF;
                b = samples[i * 3 + 2] & 0xFF;
            }
            pixels[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static byte[] inflate(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                // Stops on truncated input instead of looping forever, and returns what was
                // inflated so far; decode then rejects it as too short.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
