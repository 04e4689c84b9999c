/*
 * Holds a decoded image with final fields: pixel width and height, a colour space name, the sample
 * bytes and an optional mask image. ImageDecoder fills it with three bytes per pixel for DeviceRGB
 * and one byte per pixel for a DeviceGray mask of the same size. The byte array is stored as given
 * and not copied, so later changes to it show through getData.
 */
package com.evtania.app.pdf.toolbox.image;

/**
 * 解码后的图像：8 位采样（DeviceRGB 或 DeviceGray）与可选的透明度蒙版
 */
public class DecodedImage {

    private final int width;
    private final int height;
    private final String colorSpace;
    private final byte[] data;
    private final DecodedImage maskImage;

    public DecodedImage(int width, int height, String colorSpace, byte[] data, DecodedImage maskImage) {
        this.width = width;
        this.height = height;
        this.colorSpace = colorSpace;
        this.data = data;
        this.maskImage = maskImage;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getColorSpace() {
        return colorSpace;
    }

    public byte[] getData() {
        return data;
    }

    public DecodedImage getMaskImage() {
        return maskImage;
    }
}
