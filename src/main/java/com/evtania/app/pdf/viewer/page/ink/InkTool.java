/*
 * Declares how a drawing view drives an ink tool: touch events with a canvas, drawing buffered
 * ink, eraser switching, paint changes, clearing and release; ToolType names three tool kinds.
 */
package com.evtania.app.pdf.viewer.page.ink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public interface InkTool {
    // 工具类型
    enum ToolType {
        BRUSH,   // 笔刷工具
        LINEAR,  // 线性工具
        ERASER   // 橡皮擦工具
    }

    void clear();

    void destroy();

    Context getContext();

    boolean isEmpty();

    boolean isEraserActivated();

    void onDraw(Canvas canvas);

    boolean onTouchEvent(MotionEvent event, Canvas canvas);

    void setEraserActivated(boolean eraserActivated);

    void setupPaint(Paint paint);


}
