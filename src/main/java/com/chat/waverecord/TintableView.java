/*
 * Gets and sets a single tint color on a view.
 */
package com.chat.waverecord;

public interface TintableView {
    int getTint();
    void setTint(int color);
}
