/*
 * Implemented by objects that occupy a rectangular area, returned as a RectF.
 */
package com.evtania.app.base.model;

import android.graphics.RectF;

/**
 * 有区域的对象
 */
public interface IBound {

    RectF getBound();
}
