/*
 * Describes a path object in content or annotations: its stroke and fill settings, colors, clips,
 * CTM, actions and a list of drawing operations. The nested enums turn XML attribute strings into
 * styles and map each style to an integer code for callers.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

/**
 * OFD正文或者注释中的路径对象{@link OfdPathObject}的表示
 */
public interface OfdPathObject extends OfdObject, OfdFileXmlParser {

    enum LineJoinStyle {
        BEVEL, MITER, ROUND;

        /**
         * The match ignores case, and anything that is neither Bevel nor Miter, null included,
         * becomes ROUND.
         */
        public static LineJoinStyle fromJoinName(final String val) {
            if ("Bevel".equalsIgnoreCase(val)) {
                return BEVEL;
            } else if ("Miter".equalsIgnoreCase(val)) {
                return MITER;
            }
            return ROUND;
        }

        /**
         * Gives BEVEL 2 and ROUND 1; MITER and null both fall through to 0.
         */
        public static int intVal(final LineJoinStyle ljs) {
            if (BEVEL.equals(ljs)) {
                return 2;
            } else if (ROUND.equals(ljs)) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    enum LineCapStyle {
        BUTT, ROUND, PROJECTING_SQUARE;

        /**
         * The match ignores case, and any other value, null included, becomes PROJECTING_SQUARE.
         */
        public static LineCapStyle fromCapName(final String val) {
            if ("Butt".equalsIgnoreCase(val)) {
                return BUTT;
            } else if ("Round".equalsIgnoreCase(val)) {
                return ROUND;
            }
            return PROJECTING_SQUARE;
        }

        /**
         * Gives BUTT 0 and ROUND 1; PROJECTING_SQUARE and null both give 2.
         */
        public static int intVal(final LineCapStyle lcs) {
            if (BUTT.equals(lcs)) {
                return 0;
            } else if (ROUND.equals(lcs)) {
                return 1;
            }else {
                return 2;
            }
        }
    }

    enum FillRule {
        NONE_ZERO("NonZero"), EVEN_ODD("Even-Odd");

        final String value;

        FillRule(String value) {
            this.value = value;
        }

        /**
         * Needs the exact string "Even-Odd"; every other value, null included, selects NONE_ZERO.
         */
        public static FillRule getRule(final String value) {
            if ("Even-Odd".equals(value)) {
                return EVEN_ODD;
            }
            return NONE_ZERO;
        }

        /**
         * Gives EVEN_ODD 2 and everything else, null included, 1.
         */
        public static int intVal(final FillRule rule) {
            if (EVEN_ODD.equals(rule)) {
                return 2;
            }
            return 1;
        }
    }

    enum Op {
        /**
         * Each operation carries a fixed code from 1 to 7 in declaration order, read back by
         * getValue.
         */
        S(1),M(2),L(3),Q(4),B(5),A(6),C(7);

        int value;
        Op(int value) {
            this.value = value;
        }

        public int getValue(){
            return this.value;
        }
    }


    /**
     * A single operation with the numbers for it: push appends one number at a time, and getOffset
     * returns the numbers collected.
     */
    interface AbbreviatedSequence {

        Op getOp();

        void push(final double dim);

        double[] getOffset();
    }

    boolean isStroke();

    boolean isFill();

    OfdColorObject getFillColor();

    OfdColorObject getStrokeColor();

    Float getLineWidth();

    Float getMiterLimit();

    OfdClips getClips();

    double[][] getContentMatrix();

    OfdAction[] getActions();

    LineCapStyle getCapStyle();

    LineJoinStyle getJoinStyle();

    FillRule getFillRule();

    double getWidth();

    double getHeight();

    AbbreviatedSequence[] getAbbreviatedSequence();

    void addAbbreviatedSequence(AbbreviatedSequence sequence);

    void applyMatrix(final double[][] mat);
}
