/*
 * Maps a 2D point through the scale and translation parts of an affine matrix parsed from six
 * space-separated numbers. Each step builds a homogeneous [x, y, 1] row vector and a 3x3 matrix
 * for MatrixMultiplier.
 */
package com.evtania.app.utils;

public class TransformUtils {


    public static double[] transformPoint(double[] point, double[][] ctm) {
        if (null != ctm) {
            // Only ctm[0][0], ctm[1][1] and the bottom row are used; the off-diagonal entries are
            // not applied. With "2 0 0 3 10 20", the point (1, 1) scales to (2, 3) and then
            // translates to (12, 23).
            double[] in = {point[0], point[1]};
            double[] tmp_1 = applyScale(in, new double[]{ctm[0][0], ctm[1][1]});
            double[] tmpIn_2 = new double[]{tmp_1[0], tmp_1[1]};
            double[] transformed = applyTranslation(tmpIn_2, new double[]{ctm[2][0], ctm[2][1]});
            // The caller's array is overwritten in place and also returned. A null ctm returns
            // point untouched.
            point[0] = (double) transformed[0];
            point[1] = (double) transformed[1];
        }
        return point;
    }

    private static double[] applyScale(double[] srcPoint, double[] scale) {

        double[] dot2D_xy = MatrixMultiplier.multiply(new double[]{
                srcPoint[0], srcPoint[1], 1
        }, new double[][]{
                {
                        scale[0], 0, 0
                },
                {
                        0, scale[1], 0
                },
                {
                        0, 0, 1
                },
        });
        double[] values = new double[]{
                dot2D_xy[0], dot2D_xy[1]
        };
        return values;
    }

    public static double[][] parseMatrix(String ctm) {
        if (null != ctm) {
            double[] posNums = StringUtils.toDoubles(ctm);
            // The layout is [[a, b, 0], [c, d, 0], [e, f, 1]], with the translation in the bottom
            // row. Fewer than six numbers throw ArrayIndexOutOfBoundsException.
            return new double[][]{
                    {
                            posNums[0], posNums[1], 0
                    },
                    {
                            posNums[2], posNums[3], 0
                    },
                    {
                            posNums[4], posNums[5], 1
                    }
            };
        }
        return null;
    }

    private static double[] applyTranslation(double[] srcPoint, double[] translation) {
        double[] dot2D_xy = MatrixMultiplier.multiply(new double[]{
                srcPoint[0], srcPoint[1], 1
        }, new double[][]{
                {
                        1, 0, 0
                },
                {
                        0, 1, 0
                },
                {
                        translation[0], translation[1], 1
                },
        });
        double[] values = {
                dot2D_xy[0], dot2D_xy[1]
        };
        return values;
    }


}
