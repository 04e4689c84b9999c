package com.evtania.app.pdf.viewer.page.util;

import android.graphics.PointF;

public class GeometryUtils {

    /**
     * Determines whether a point lies inside a triangle: the signs of all three edge tests must agree.
     *
     * @param pt 判断点
     * @param v1 三角形第一个顶点
     * @param v2 三角形第二个顶点
     * @param v3 三角形第三个顶点
     * @return 判断点是否在三角形内部
     */
    public static boolean isPointInTriangle(PointF pt, PointF v1, PointF v2, PointF v3) {
        float d1, d2, d3;
        d1 = triangleSign(pt, v1, v2);
        d2 = triangleSign(pt, v2, v3);
        d3 = triangleSign(pt, v3, v1);
        boolean neg1 = d1 < 0.0f;
        boolean neg2 = d2 < 0.0f;
        boolean neg3 = d3 < 0.0f;
        // Only agreement of the three signs matters, so either vertex winding order works. A zero
        // result counts as non-negative.
        return neg1 == neg2 && neg2 == neg3;
    }

    private static float triangleSign(PointF p1, PointF p2, PointF p3) {
        return crossProduct(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
    }

    private static float crossProduct(float xA, float yA, float xB, float yB, float xC, float yC) {
        float dXac = xA - xC;
        float dYbc = yB - yC;
        float dXbc = xB - xC;
        float dYac = yA - yC;
        // 2D cross product of (A-C) and (B-C). Example: A=(1,0), B=(0,1), C=(0,0) gives 1*1 - 0*0
        // = 1.
        return dXac * dYbc - dXbc * dYac;
    }

    /**
     * Lower bounds clamp on coordinate. Returns a {@code >= min} value.
     */
    public static float clampMin(float val, float min) {
        return (val < min) ? min : val;
    }

    /**
     * Upper bounds clamp on coordinate. Returns a {@code <= max} value.
     */
    public static float clampMax(float val, float max) {
        return (val > max) ? max : val;
    }

    /**
     * Full clamp on coordinates. Returns a value in range [min, max].
     */
    public static float clamp(float val, float min, float max) {
        return (val <= min) ? min : (val >= max) ? max : val;
    }

    public static int roundToInt(float val) {
        return (int) (val + 16384.5) - 16384;
    }

    public static int floorToInt(float val) {
        // The offset keeps the value positive, so the truncating int cast acts as a floor.
        // Example: -2.3 becomes 16381.7, which truncates to 16381 and yields -3. This holds only
        // for val above -16384.
        return (int) (val + 16384.0) - 16384;
    }
}
