/*
 * Decodes an image file with BitmapFactory, then splits each packed ARGB pixel into three RGB
 * bytes and one alpha byte. The alpha plane becomes a DeviceGray mask only when some pixel is not
 * fully opaque; otherwise the mask is null.
 */
package com.evtania.app.pdf.toolbox.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.MalformedURLException;

/**
 * 把图像文件解码成 PDF 图像所需的 8 位 RGB 采样，透明度另作 DeviceGray 蒙版
 */
public class ImageDecoder {

    /**
     * @throws MalformedURLException 文件不是可读的图像
     */
    public static DecodedImage decode(String path) throws MalformedURLException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new MalformedURLException("无法读取图像: " + path);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, row by row, with the stride equal to the width.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgb = new byte[pixels.length * 3];
        byte[] alpha = new byte[pixels.length];
        boolean transparent = false;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Each narrowing cast keeps the low eight bits, e.g. p = 0x80FF2000 gives R 0xFF, G
            // 0x20, B 0x00 and alpha 0x80.
            rgb[i * 3] = (byte) (p >> 16);
            rgb[i * 3 + 1] = (byte) (p >> 8);
            rgb[i * 3 + 2] = (byte) p;
            alpha[i] = (byte) (p >>> 24);
            // The unsigned shift yields alpha in 0..255, and a single pixel below 0xFF is enough
            // to keep the mask.
            transparent |= (p >>> 24) != 0xFF;
        }
        DecodedImage mask = transparent ? new DecodedImage(width, height, "DeviceGray", alpha, null) : null;
        return new DecodedImage(width, height, "DeviceRGB", rgb, mask);
    }
}
