/*
 * Lists the page interaction modes, each with a Chinese display label. It converts from constant
 * name strings and PDFViewMode values, and to integer context values. Each converter falls back to
 * VIEW or 0 for anything it does not map.
 */
package com.evtania.app.pdf.viewer.page;

import com.evtania.app.pdf.params.PDFViewMode;

public enum RhPDFPageViewType {
    /**
     * 浏览模式，默认模式
     */
    VIEW("阅读视图"),

    /**
     * 文字模式，可选择文本用的
     */
    TEXT("文本模式"),

    /**
     * 手写模式，主要是在这个模式进行手写签名
     */
    HAND_SIGNATURE("手写批注"),

    /**
     * 盖章模式，主要是用于选择印章进行盖章的模式
     */
    STAMPING("电子签章"),

    /**
     * 批注模式，主要是用于手写和键入文本的
     */
    DIGITAL_NOTE("文本批注"),

    /**
     * 文本批注
     */
    TEXT_NOTE("文字批注"),

    /**
     * 图片批注
     */
    IMAGE_NOTE("图片批注"),

    /**
     * 只读
     */
    READ_ONLY("只读")
    ;

    /**
     * Display label only; fromName matches constant names, not this text.
     */
    private final String typeName;

    RhPDFPageViewType(String typeName) {
        this.typeName = typeName;
    }

    public static RhPDFPageViewType fromName(String typeName) {
        // Matches constant names exactly and case-sensitively; null, "VIEW", "READ_ONLY" and
        // unknown strings all give VIEW.
        if ("TEXT".equals(typeName)) {
            return TEXT;
        } else if ("HAND_SIGNATURE".equals(typeName)) {
            return HAND_SIGNATURE;
        } else if ("STAMPING".equals(typeName)) {
            return STAMPING;
        } else if ("DIGITAL_NOTE".equals(typeName)) {
            return DIGITAL_NOTE;
        } else if ("TEXT_NOTE".equals(typeName)) {
            return TEXT_NOTE;
        } else if ("IMAGE_NOTE".equals(typeName)) {
            return IMAGE_NOTE;
       } else {
            return VIEW;
        }
    }

    public static RhPDFPageViewType fromViewMode(PDFViewMode mode) {
        if (mode != null) {
            switch (mode) {
                case CONTENT:
                    return TEXT;
                case WRITE:
                // Three editing modes all map to HAND_SIGNATURE, so this mapping is many-to-one;
                // no mode gives DIGITAL_NOTE.
                case ANNOTATE:
                case PEN_ANNOTATE:
                    return HAND_SIGNATURE;
                case SIGN:
                    return STAMPING;
                case READ:
                    return VIEW;
                case TEXT_ANNOTATE:
                    return TEXT_NOTE;
                case IMAGE_ANNOTATE:
                    return IMAGE_NOTE;
                case READ_ONLY:
                    return READ_ONLY;
                default:
                    return VIEW;
            }
        } else {
            return VIEW;
        }
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Only four types have their own value: HAND_SIGNATURE 1, TEXT 2, STAMPING 3 and DIGITAL_NOTE
     * 4; VIEW, TEXT_NOTE, IMAGE_NOTE and READ_ONLY all give 0.
     */
    public int toContextValue() {
        if (TEXT.equals(this)) {
            return 2;
        }
        if (HAND_SIGNATURE.equals(this)) {
            return 1;
        }
        if (STAMPING.equals(this)) {
            return 3;
        }
        if (DIGITAL_NOTE.equals(this)) {
            return 4;
        }

        return 0;
    }
}
