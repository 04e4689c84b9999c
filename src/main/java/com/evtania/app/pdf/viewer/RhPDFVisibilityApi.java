/*
 * Three visibility changes (show, gone and hide), each for one view or a varargs list.
 */
package com.evtania.app.pdf.viewer;

import android.view.View;

/**
 * 带动画地显示、隐藏视图
 */
public interface RhPDFVisibilityApi {

    void visibilityShow(View view);

    void visibilityShow(View... views);

    void visibilityGone(View view);

    void visibilityGone(View... views);

    void visibilityHide(View view);

    void visibilityHide(View... views);
}
