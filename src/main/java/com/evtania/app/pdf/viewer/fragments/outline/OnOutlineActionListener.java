/*
 * Callback that OutlineAdapter calls when a different outline entry is clicked.
 */
package com.evtania.app.pdf.viewer.fragments.outline;

import com.evtania.app.jni.DocumentHandle;

public interface OnOutlineActionListener {
    void onOutlineClicked(DocumentHandle.Bookmark2 outline);
}
