/*
 * Lets an animator read and set a view's width through a "width" property.
 */
package com.chat.waverecord;

public interface ResizableView {
    void setWidth(int width);
    int getWidth();
}
